/*
 * A row of checkable filter items that acts as a single-choice group. A click or a call to
 * setItemChecked checks one item, unchecks the rest, and notifies the listener only when the
 * choice changes.
 */
package com.zendavel.qmanagerhd.activity.SystemMessage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.zendavel.qmanager.R;

public class SystemMessageFilter extends LinearLayout implements View.OnClickListener {
	/**
	 * Filled on first use; slot order is All, Error, Warning, Info.
	 */
	private CheckedTextView[] item_array;
	/**
	 * Starts at 0, so All counts as checked before any call.
	 */
	private int index_item_checked = 0;
	private boolean earlyLogin = true;
	
    public interface ItemSelectedListener {
    	public void itemselected(CheckedTextView item);
    }
    private ItemSelectedListener itemselectedlistener;
	public SystemMessageFilter(Context context) {
		super(context);
	}
	public SystemMessageFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Sizes the array by child count, fills four slots by id, and registers this view as each
	 * item's click handler.
	 */
	private void init() {
		if( item_array == null ) {
			item_array = new CheckedTextView[getChildCount()];
			item_array[0] = (CheckedTextView) findViewById(R.id.filter_all);
			item_array[1] = (CheckedTextView) findViewById(R.id.filter_error);
			item_array[2] = (CheckedTextView) findViewById(R.id.filter_warning);
			item_array[3] = (CheckedTextView) findViewById(R.id.filter_info);
		}
		
		for(int i=0; i<item_array.length; i++ ){
			item_array[i].setOnClickListener(this);
		}
		if( item_array[index_item_checked]!=null)
			item_array[index_item_checked].setChecked(true);
	}
	public void setItemChecked(int res_id, boolean update) {
		if( item_array==null )
			init();
		View v = this.findViewById(res_id);
		// Ignores ids not found here and the item already checked, so checking All on a new filter
		// notifies no one.
		if( v!=null && (index_item_checked<0 || v!=item_array[index_item_checked]) ) {
			for(int i=0; i<item_array.length; i++){
				if( v==item_array[i] ) {
					index_item_checked = i;
					item_array[i].setChecked(true);
				} 
				else {
					item_array[i].setChecked(false);
				}
			}

			if( itemselectedlistener!=null) {
				itemselectedlistener.itemselected(item_array[index_item_checked]);
			}
		}
	}
	public void setItemSelectedListener(ItemSelectedListener listener) {
		itemselectedlistener = listener;
	}
	
	//IMPLEMENTS FUNCTION FOR onClick EVENT=========================================
	@Override
	public void onClick(View v) {
		this.setItemChecked(v.getId(), true);
	}
}
