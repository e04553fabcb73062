/*
 * Keeps one of four CompoundToggleButton children selected at a time and reports selection changes
 * to a listener. setItemChecked selects a button by id from code, while notifyChanged reacts to
 * the buttons' own check changes. Both gather the buttons lazily through init, move
 * index_item_checked to the chosen button and uncheck the others.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zendavel.qmanager.R;
import com.melrator.widget.CompoundToggleButton;

public class DownloadStationTypeFilter extends LinearLayout implements CompoundToggleButton.ItemCheckedStateChangedListener {

	public static interface ItemSelectedListener {
		public void itemselected(CompoundToggleButton item);
	}

	private CompoundToggleButton[] item_array;
	private int index_item_checked = 0;
	private ItemSelectedListener itemselectedlistener;
	/**
	 * Lets one re-selection of the current button reach the listener; it is cleared the first time
	 * that happens.
	 */
	private boolean earlyLogin = true;
	
	public DownloadStationTypeFilter(Context context) {
		super(context);
	}
	
	public DownloadStationTypeFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init() {
		
		if(item_array == null) {
			item_array = new CompoundToggleButton[this.getChildCount()];
			item_array[0] = (CompoundToggleButton)this.findViewById(R.id.downloadstation_type_downloading);
			item_array[1] = (CompoundToggleButton)this.findViewById(R.id.downloadstation_type_completed);
			item_array[2] = (CompoundToggleButton)this.findViewById(R.id.downloadstation_type_active);
			item_array[3] = (CompoundToggleButton)this.findViewById(R.id.downloadstation_type_inactive);
		}
		
		for ( int i = 0; i < item_array.length; i++ ) {
			item_array[i].setItemCheckedStateChangedListener(this);
		}

		if (item_array[index_item_checked] != null) {
			item_array[index_item_checked].setChecked(true);			
		}
	}

	public void setItemChecked(int res_id, boolean update) {
		boolean init_status=false;
		
		if (item_array == null) {
			init_status=true;
			init();
		}
				
		for ( int i = 0; i < item_array.length; i++ ) {
			if ( item_array[i].getId()==res_id ) {
				// Only a repeat request after setup, with update true, for a button that is
				// already checked re-fires the listener; every other case just checks the button.
				if (init_status==false && update==true && item_array[i].isChecked()==true) {
					if ( this.itemselectedlistener != null )
						itemselectedlistener.itemselected(item_array[i]);
				} else {
					item_array[i].setChecked(true);
				}
				index_item_checked = i;
			}
			else
				item_array[i].setChecked(false);
				
		}
	}

	public void setItemSelectedListener(ItemSelectedListener l) {
		this.itemselectedlistener = l;
	}

	@Override
	public void notifyChanged(CompoundToggleButton item, boolean isChecked) {
		boolean is_diff_item=false;
		
		if (item_array == null || item_array[index_item_checked] == null) {
			init();
		}

		// Compared before index_item_checked moves, so it tells whether the event concerns a
		// button other than the current one.
		if (item!=item_array[index_item_checked]) {
			is_diff_item=true;
		}
		
		// Example: with downloading at index 0 checked, checking completed moves the index to 1,
		// fires the listener with completed and unchecks the rest; unchecking completed afterwards
		// rechecks it, so the group never ends with nothing selected.
		if ( isChecked ) {

			for ( int i = 0; i < item_array.length; i++ ) {
				if ( item == item_array[i] )
					index_item_checked = i;
			}

			item_array[index_item_checked].setChecked(true);

			// change default type, need to trigger
			if ( this.itemselectedlistener != null && is_diff_item) {
				itemselectedlistener.itemselected(item);
			}
			// just login, force to trigger it
			else if (this.itemselectedlistener!=null && is_diff_item==false && earlyLogin==true) {
				earlyLogin=false;
				itemselectedlistener.itemselected(item);
			}

		} else {
			if(is_diff_item==false)
				item_array[index_item_checked].setChecked(true);
		}
		
		//unset the others
		for ( int i = 0; i < item_array.length; i++ ) {
			if (i != index_item_checked)
				item_array[i].setChecked(false);
		}
	}

}
