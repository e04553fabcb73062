/*
 * Makes the child TextToggleButtons of this LinearLayout act as a single-choice group and reports
 * the chosen one through ItemSelectedListener. init collects the children once and registers this
 * view as each button's state listener. setItemChecked selects a child by view id from code.
 * notifyChanged handles state changes that the buttons report. Both move index_item_checked to the
 * chosen child and uncheck every other child.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanmetro.debugtools.DebugLog;
import com.melrator.widget.TextToggleButton;

public class PrivilegesSettingTypeFilter extends LinearLayout implements TextToggleButton.ItemCheckedStateChangedListener  {

	private TextToggleButton[] item_array;
	private int index_item_checked=0;
	private ItemSelectedListener itemselectedlistener;
	/**
	 * True until the first notification in which the current item reports itself checked; only
	 * that one such notification reaches the listener.
	 */
	private boolean earlyLogin = true;
	public PrivilegesSettingTypeFilter(Context context) {
		super(context);
	}
	
    public PrivilegesSettingTypeFilter(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

	private void init() {
		if (item_array == null) {
			DebugLog.log("this.getChildCount(): " + this.getChildCount());
			// The children are captured only on the first call; each must be a TextToggleButton or
			// the cast throws, and children added later are not tracked.
			item_array = new TextToggleButton[this.getChildCount()];
			// Collect the child toggle buttons
			for (int i = 0; i < item_array.length; i++) {
				item_array[i] = (TextToggleButton) this.getChildAt(i);
			}
		}
		for (int i = 0; i < item_array.length; i++) {
			item_array[i].setItemCheckedStateChangedListener((TextToggleButton.ItemCheckedStateChangedListener) this);
		}

		if (item_array[index_item_checked] != null) {
			item_array[index_item_checked].setChecked(true);

		}
	}

	public void setItemChecked(int res_id, boolean update) {
		boolean init = false;
		if (item_array == null) {
			init = true;
			init();
		}
		for (int i = 0; i < item_array.length; i++) {
			if (item_array[i].getId() == res_id) {
				// On the call that built the array, the listener is not fired here. When the item
				// is already checked and update is true, the listener is notified directly.
				if (!init) {
					if (update) {
						if (item_array[i].isChecked()) {
							if (itemselectedlistener != null) {
								itemselectedlistener.itemselected(item_array[i]);
							}
						}
						else {
							item_array[i].setChecked(true);
						}
					}
					else {
						item_array[i].setChecked(true);
					}
				}
				else {
					item_array[i].setChecked(true);
				}
				index_item_checked = i;
			}
			else {
				// An id that matches no child leaves every child unchecked and index_item_checked
				// unchanged.
				item_array[i].setChecked(false);
			}
		}
	}

	public void setItemSelectedListener(ItemSelectedListener listener) {
		itemselectedlistener = listener;
	}

	@Override
	public void notifyChanged(TextToggleButton item, boolean isChecked) {

		boolean itemChecked = false;
		if (item_array == null || item_array[index_item_checked] == null) {
			init();
		}
		// itemChecked is true when the reporting button is not the current one, meaning a new
		// choice.
		if (item != item_array[index_item_checked]) {
			itemChecked = true;
		}

		if (isChecked) {
			for (int i = 0; i < item_array.length; i++) {
				if (item == item_array[i]) {
					index_item_checked = i;
				}
			}
			item_array[index_item_checked].setChecked(true);
			if (itemselectedlistener != null && itemChecked == true) {
				itemselectedlistener.itemselected(item);
			} else if (itemselectedlistener != null && itemChecked == false && earlyLogin == true) {
				earlyLogin = false;
				itemselectedlistener.itemselected(item);
			}
		}
		else {
			// Unchecking the current item is undone, so tapping it again cannot clear the
			// selection.
			if (itemChecked == false) {
				item_array[index_item_checked].setChecked(true);
			}
		}

		for (int i = 0; i < item_array.length; i++) {
			if (i != index_item_checked) {
				item_array[i].setChecked(false);
			}
		}
	}

	public interface ItemSelectedListener {
		public void itemselected(TextToggleButton item);
	}

}
