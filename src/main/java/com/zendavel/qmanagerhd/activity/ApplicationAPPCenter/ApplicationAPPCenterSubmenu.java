/*
 * A two-item menu of CheckedTextViews in which choosing one checks it, unchecks the other and
 * tells an ItemSelectedListener. The items are gathered and given click handlers on the first
 * setItemChecked, and each click sends the clicked view's id back through setItemChecked.
 */
package com.zendavel.qmanagerhd.activity.ApplicationAPPCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.zendavel.qmanager.R;

public class ApplicationAPPCenterSubmenu extends LinearLayout implements View.OnClickListener {
		
	private CheckedTextView[] item_array; 
	
	/**
	 * -1 means no item has been checked yet.
	 */
	private int  index_item_checked=-1;
	 
	private ItemSelectedListener itemselectedlistener;

	private boolean   earlyLogin=true;
	
	public interface ItemSelectedListener {
		void itemselected(CheckedTextView item);
	}
	
	public ApplicationAPPCenterSubmenu(Context context) {
		super(context);
	}
	
	public ApplicationAPPCenterSubmenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void init() {
		
		if(item_array == null) {
			// The array is sized from the child count, but only indices 0 and 1 are filled, so the
			// layout must have exactly two children.
			item_array = new CheckedTextView[this.getChildCount()];
			item_array[0] = (CheckedTextView) findViewById(R.id.applicationappcenter_function_application);
			item_array[1] = (CheckedTextView) findViewById(R.id.applicationappcenter_function_appcenter);
		}
		
		for(int i=0;i<item_array.length;i++) {
			item_array[i].setOnClickListener(this);
		}
	}
	
	public void setItemChecked(int res_id, boolean update) {
				
		if(item_array ==  null) {
			init();
		}
		
		View v  = findViewById(res_id);
		// An id not found in this layout is ignored.
		if(v == null) return ;
		// Choosing the item that is already checked returns early, so the listener is not called
		// again.
		if(index_item_checked > -1) {
			if(v == item_array[index_item_checked]) return;
		}
		
		for(int i=0;i<item_array.length;i++) {
			if(v != item_array[i]) {
				item_array[i].setChecked(false);
			} else {
				index_item_checked=i;
				item_array[i].setChecked(true);
			}  
		}

		// Runs for calls from code as well as for clicks.
		if(  itemselectedlistener != null ) {
			itemselectedlistener.itemselected(item_array[index_item_checked]);
		}
		
	}
	
	public void setItemSelectedListener(ItemSelectedListener listener) {
		itemselectedlistener = listener;
	}

	@Override
	public void onClick(View v) {
		setItemChecked(v.getId(), true);
	}
}
