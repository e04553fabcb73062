/*
 * Gives the same single choice over three CheckedTextView items, driven by clicks. Each click
 * calls setItemChecked with the clicked view's id. That checks the matching item, unchecks the
 * others and notifies the listener only when the selection moves to a different item. Clicking the
 * current item changes nothing, and the update argument is never read.
 */
package com.zendavel.qmanagerhd.activity.SystemTools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.zendavel.qmanager.R;

public class SystemToolsNewFunctionSubmenu extends LinearLayout implements View.OnClickListener {

	private int index_item_checked = 0;

	private CheckedTextView item_array[];

	private ItemSelectedListener itemselectedlistener;

	private boolean earlyLogin = true;

	public SystemToolsNewFunctionSubmenu(Context context) {
		super(context);
	}

	public SystemToolsNewFunctionSubmenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init() {

		if(item_array==null) {

			// Sized by child count, with slots 0 to 2 filled by id in the order that defines each
			// item's index.
			item_array = new CheckedTextView[this.getChildCount()];

			item_array[0] = (CheckedTextView) this.findViewById(R.id.systemtools_function_externalstoragedevice);
			item_array[1] = (CheckedTextView) this.findViewById(R.id.systemtools_function_blocklist);
			item_array[2] = (CheckedTextView) this.findViewById(R.id.systemtools_function_system);
		}

		for(int i=0;i<item_array.length;i++) {

			item_array[i].setOnClickListener(this);
		}

		// Marks the starting item checked on first setup without notifying the listener.
		if(item_array[index_item_checked]!=null) {
			item_array[index_item_checked].setChecked(true);
		}
	}

	public void setItemChecked(int res_id ,boolean update) {

		if(item_array == null)
			init();

		View view = this.findViewById(res_id);

		// A null view from an unknown id, or the item that is already current, leaves the checks
		// and the listener untouched.
		if(view!=null && (index_item_checked < 0 || view != item_array[index_item_checked]) ) {


			for(int i=0;i<item_array.length;i++) {

				if(view == item_array[i]) {
					item_array[i].setChecked(true);
					index_item_checked = i;
				}else {
					item_array[i].setChecked(false);
				}
			}

			if(itemselectedlistener != null) {
				itemselectedlistener.itemselected(item_array[index_item_checked]);
			}
		}
	}

	public void setItemSelectedListener(ItemSelectedListener itemselectedlistener) {

		this.itemselectedlistener = itemselectedlistener;
	}

	@Override
	public void onClick(View v) {
		// Clicks share the code path used when selecting from code.
		this.setItemChecked(v.getId(), true);
	}


	public interface ItemSelectedListener {

		public void itemselected(CheckedTextView item);
	}

}
