/*
 * Turns four CompoundToggleButton children (error, warning, info, all) into a single-selection
 * filter. init builds the array and subscribes to the buttons on first use. Two paths share
 * index_item_checked: setItemChecked selects a button by id from code, and notifyChanged reacts
 * when a button's state changes. Both paths finish by unchecking every button except the selected
 * one.
 */
package com.zendavel.qmanagerhd.activity.SystemMessage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zendavel.qmanager.R;
import com.melrator.widget.CompoundToggleButton;

public class SystemMessageTypeFilter extends LinearLayout implements CompoundToggleButton.ItemCheckedStateChangedListener {
	
	private int index_item_checked = 0;
	private CompoundToggleButton[] item_array;
	private ItemSelectedListener itemselectedlistener;
	/**
	 * Lets notifyChanged report one re-check of the current button; after that, only a move to
	 * another button reaches the listener.
	 */
	private boolean earlyLogin = true;
	
	public SystemMessageTypeFilter(Context context) {
		super(context);
	}
	
	public SystemMessageTypeFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void init(){
		
		if (item_array == null){
			item_array = new CompoundToggleButton[this.getChildCount()];
			item_array[0] = (CompoundToggleButton) this.findViewById(R.id.systemmessage_type_error);
			item_array[1] = (CompoundToggleButton) this.findViewById(R.id.systemmessage_type_warning);
			item_array[2] = (CompoundToggleButton) this.findViewById(R.id.systemmessage_type_info);
			item_array[3] = (CompoundToggleButton) this.findViewById(R.id.systemmessage_type_all);
		}
		for (int i = 0; i < item_array.length; i++){
			item_array[i].setItemCheckedStateChangedListener(this);
		}
		if (item_array[index_item_checked] != null) {
			item_array[index_item_checked].setChecked(true);
		}
	}
	
	public void setItemChecked(int res_id, boolean update){
		boolean init = false;
		
		if (item_array == null){
			// Before the first init, asking for "all" moves the starting index to 3, so init
			// checks "all" rather than the first button.
			if (res_id==R.id.systemmessage_type_all)
			{
				index_item_checked = 3;
			}
			init = true;
			init();
		}
		for (int i = 0; i < item_array.length; i++){
			if (item_array[i].getId() == res_id){
				// After init, an update request for a button that is already checked just re-sends
				// it to the listener.
				if (!init && update && item_array[i].isChecked())
				{
					if (itemselectedlistener != null)
					{
						itemselectedlistener.itemselected(item_array[i]);
					}
				}
				else
				{
					item_array[i].setChecked(true);
				}
				index_item_checked = i;
			}
			else{
				item_array[i].setChecked(false);
			}
		}
	}
	
	public void setItemSelectedListener(ItemSelectedListener listener){
		this.itemselectedlistener = listener;
	}
	
	public interface ItemSelectedListener{
		public void itemselected(CompoundToggleButton item);
	}

	@Override
	public void notifyChanged(CompoundToggleButton item, boolean isChecked) {
		boolean itemChecked = false;
		if (item_array == null || item_array[index_item_checked]==null)
		{
			init();
		}
		// True when the button that changed is not the current selection.
		if (item != item_array[index_item_checked]) itemChecked = true;
		// Example: with error at index 0 checked, checking info sets the index to 2 and notifies
		// the listener with info. The loop below then unchecks error, warning and all.
		if (isChecked){
			for (int i = 0; i < item_array.length; i++){
				if (item == item_array[i]){
					index_item_checked = i;
				}
			}
			item_array[index_item_checked].setChecked(true);
			if (this.itemselectedlistener != null && itemChecked){
				this.itemselectedlistener.itemselected(item);
			}
			else if(this.itemselectedlistener != null && !itemChecked && earlyLogin){
				earlyLogin = false;
				this.itemselectedlistener.itemselected(item);
			}
		}
		else
		{
		    // Unchecking the current selection is undone, so this path never leaves the filter
		    // with nothing chosen.
		    if (!itemChecked)
		        item_array[index_item_checked].setChecked(true);
		}
		for (int i = 0; i < item_array.length; i++){
			if (i == index_item_checked){
				continue;
			}
			item_array[i].setChecked(false);
		}
	}
}
