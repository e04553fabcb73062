/*
 * Keeps one of three toggle buttons checked, like a radio group, and reports selections to an
 * ItemSelectedListener. The buttons are found by id on first use, each registers this view as its
 * check listener, and index_item_checked tracks the one that is checked. setItemChecked selects a
 * button from code by resource id. notifyChanged reacts to a toggle: it moves the selection,
 * re-checks the current button if it was unchecked, and unchecks the rest.
 */
package com.zendavel.qmanagerhd.activity.SystemTools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zendavel.qmanager.R;
import com.melrator.widget.CompoundToggleButton;

public class SystemToolsFunctionSubmenu extends LinearLayout implements CompoundToggleButton.ItemCheckedStateChangedListener{

	/**
	 * Index into item_array of the checked button, starting at the first slot.
	 */
	private int index_item_checked = 0;

	private CompoundToggleButton item_array[];

	private ItemSelectedListener itemselectedlistener;

	/**
	 * Lets one report through when the already current button is checked again, so a first
	 * selection of the default button still reaches the listener; cleared after that one use.
	 */
	private boolean earlyLogin = true;

	public SystemToolsFunctionSubmenu(Context context) {
		super(context);
	}

	public SystemToolsFunctionSubmenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init() {

		if(item_array==null) {

			// Sized by child count, while the three ids fill slots 0 to 2, so the order here fixes
			// each button's index.
			item_array = new CompoundToggleButton[this.getChildCount()];

			item_array[0] = (CompoundToggleButton) this.findViewById(R.id.systemtools_function_externalstoragedevice);
			item_array[1] = (CompoundToggleButton) this.findViewById(R.id.systemtools_function_blocklist);
			item_array[2] = (CompoundToggleButton) this.findViewById(R.id.systemtools_function_system);
		}

		for(int i=0;i<item_array.length;i++) {

			item_array[i].setItemCheckedStateChangedListener(this);
		}

		if(item_array[index_item_checked]!=null)
			item_array[index_item_checked].setChecked(true);
	}

	/**
	 * If the matching button is already checked, update is true and init did not just run, the
	 * listener gets the current button again instead of a second check. Otherwise that button is
	 * checked. Every other button is unchecked. With an unknown id all are unchecked and the index
	 * is unchanged.
	 */
	public void setItemChecked(int res_id ,boolean update) {
		boolean needInit = false;
		if(item_array==null) {
			needInit = true;
			init();
		}

		for(int i=0;i<item_array.length;i++) {
			if(item_array[i].getId() == res_id) {
				if (!needInit && update && item_array[i].isChecked()) {
					if (itemselectedlistener != null)
						itemselectedlistener.itemselected(item_array[i]);
				}else{
					item_array[i].setChecked(true);
				}

				index_item_checked = i;
			}else {

                item_array[i].setChecked(false);
			}
		}
	}

	public void setItemSelectedListener(ItemSelectedListener itemselectedlistener) {

		this.itemselectedlistener = itemselectedlistener;
	}


	@Override
	public void notifyChanged(CompoundToggleButton item, boolean isChecked) {

		boolean isSelected = false;

		// Lets a callback that arrives before any setItemChecked still find the buttons.
		if(item_array==null || item_array[index_item_checked]==null) {
			init();
		}

		// isSelected means the changed button is not the current one.
		if(item != item_array[index_item_checked]) {
			isSelected = true;
		}

		if(isChecked) {

			for(int i=0;i<item_array.length;i++) {
				if(item == item_array[i]) {
					// The new index is found by identity, not by id.
					index_item_checked = i;
				}
			}

			item_array[index_item_checked].setChecked(true);

			if( (itemselectedlistener != null) && isSelected) {
				itemselectedlistener.itemselected(item);
			}else if((itemselectedlistener != null) && !isSelected && earlyLogin){
				earlyLogin = false;
				itemselectedlistener.itemselected(item);
			}

		}else if(!isSelected) {

			// Unchecking the current button is undone, so one button always stays checked.
			item_array[index_item_checked].setChecked(true);
		}

		// Unchecks every button but the current one after either branch.
		for(int j=0;j<item_array.length;j++) {

			if(j!=index_item_checked) {
				item_array[j].setChecked(false);
			}
		}
	}

	public interface ItemSelectedListener {

		public void itemselected(CompoundToggleButton item);
	}

}
