/*
 * A LinearLayout that makes three CompoundToggleButtons (user, group and folder lists) behave as a
 * radio group: after each change, only the remembered index is left checked. The buttons are
 * looked up lazily by init, on the first setItemChecked or notifyChanged. Choices are reported to
 * an ItemSelectedListener.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zendavel.qmanager.R;
import com.melrator.widget.CompoundToggleButton;

public class PrivilegesSettingFunctionSubmenu extends LinearLayout implements
		CompoundToggleButton.ItemCheckedStateChangedListener {

	private CompoundToggleButton[] item_array;
	public interface ItemSelectedListener{
		public void itemselected(CompoundToggleButton selectedItem);
	}
	
	private ItemSelectedListener itemselectedlistener;
	/**
	 * Index of the checked button; init re-checks it, and notifyChanged uses it to tell a new
	 * choice from the current one.
	 */
	private int index_item_checked = 0;
	/**
	 * Lets the current button report itself once, the first time it is checked again; after that
	 * only real changes are reported.
	 */
	private boolean	earlyLogin = true; 
	public PrivilegesSettingFunctionSubmenu(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
	public PrivilegesSettingFunctionSubmenu(Context context){
		super(context);
	}

	
	/**
	 * The array is sized by the child count, but only slots 0 to 2 are filled by id, so the layout
	 * must hold exactly these three toggles. This view is registered as each button's listener.
	 */
	private void init(){ 			
		if (item_array == null) {		
			item_array = new CompoundToggleButton[getChildCount()];
			item_array[0] = (CompoundToggleButton) findViewById(R.id.privilege_user_list);
			item_array[1] = (CompoundToggleButton) findViewById(R.id.privilege_group_list);
			item_array[2] = (CompoundToggleButton) findViewById(R.id.privilege_folder_list);			
		}
		
		for (int i = 0; i < item_array.length; i++) {
			item_array[i].setItemCheckedStateChangedListener(this);
		}
		
		if (item_array[index_item_checked] != null) {
			item_array[index_item_checked].setChecked(true);
		}	
	}
	
	/**
	 * @param res_id
	 * @param update it means that whether this function submenu need to notify that a new option is selected. 
	 */
	public void setItemChecked(int res_id, boolean update) {	
		boolean init = false;
		if (item_array == null) {
			init = true;
			init();
		}
		for (int i = 0; i < item_array.length; i++) {
			if (item_array[i].getId() == res_id) {
				// A tap on the button that is already checked, with update set, fires the listener
				// again; otherwise the button is just checked. Either way its index is remembered
				// and the others are unchecked.
				if (!init && update && item_array[i].isChecked()) {					
					if (itemselectedlistener != null) {
						itemselectedlistener.itemselected(item_array[i]);			
					}
				} else {
					item_array[i].setChecked(true);
				}
				index_item_checked = i;
				
			} else {
				item_array[i].setChecked(false);
			}					
		}			
	}
		
	
	public void setItemSelectedListener(ItemSelectedListener listener){
		itemselectedlistener = listener;	
	}

	@Override
	public void notifyChanged(CompoundToggleButton item, boolean isChecked) {
		
		boolean itemChecked = false; 	
		// Lazy setup in case a button changes before setItemChecked has run.
		if (item_array == null || item_array[index_item_checked] == null) {
			init();
		}		
				
		if (item != item_array[index_item_checked]) {
			itemChecked = true;			
		}
		// A newly checked button becomes current and is reported. Unchecking the current button
		// re-checks it, so there is never a moment with no choice.
		if(isChecked){
			for (int i = 0; i < item_array.length; i++) {
				if(item == item_array[i]){ 
					index_item_checked = i;
				}			
			}
			item_array[index_item_checked].setChecked(true);
			if (itemselectedlistener != null && itemChecked) {
				itemselectedlistener.itemselected(item);

			} else if (itemselectedlistener != null && !itemChecked && earlyLogin) {
				earlyLogin = false;
				itemselectedlistener.itemselected(item);

			}
		}else{
			if (!itemChecked) {
				item_array[index_item_checked].setChecked(true);
			}			
		}

		for (int j = 0; j < item_array.length; j++) {
			if(j == index_item_checked) continue;
			item_array[j].setChecked(false);
		}	
	}
}
