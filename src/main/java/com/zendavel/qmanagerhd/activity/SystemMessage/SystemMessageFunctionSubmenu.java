/*
 * Makes a LinearLayout of CheckedTextView children work as a single-choice menu between the
 * event-log and connection-log items. Taps arrive at onClick and go through setItemChecked. That
 * method builds the item array on first use, checks the tapped item and unchecks the rest. It
 * tells the ItemSelectedListener only when the selection actually moves.
 */
package com.zendavel.qmanagerhd.activity.SystemMessage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.zendavel.qmanager.R;

public class SystemMessageFunctionSubmenu extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Index into item_array of the checked item; with 0, the first item is the one init checks.
	 */
	private int index_item_checked = 0;
	private CheckedTextView[] item_array;
	private ItemSelectedListener itemselectedlistener;
	private boolean earlyLogin = true;
	
	public SystemMessageFunctionSubmenu(Context context) {
		super(context);
	}
	
	public SystemMessageFunctionSubmenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Children get this click listener only here, so setItemChecked must run once before taps
	 * reach onClick.
	 */
	private void init(){
		
		if (item_array == null){
			item_array = new CheckedTextView[this.getChildCount()];
			item_array[0] = (CheckedTextView) this.findViewById(R.id.systemmessage_event_log);
			item_array[1] = (CheckedTextView) this.findViewById(R.id.systemmessage_connect_log);
		}
		for (int i = 0; i < item_array.length; i++){
			item_array[i].setOnClickListener(this);
		}
		if (item_array[index_item_checked] != null) {
			item_array[index_item_checked].setChecked(true);
		}
	}
	
	public void setItemChecked(int res_id, boolean update){
		
		if (item_array == null){
			init();
		}
		
		View v = this.findViewById(res_id);
		if (v != null){
			// Choosing the item that is already checked changes nothing and makes no listener
			// call.
			if (index_item_checked >= 0 && v == item_array[index_item_checked]) {
				//Do nothing.
			} else {
				for (int i = 0; i < item_array.length; i++){
					if (v != item_array[i]){
						item_array[i].setChecked(false);
					}else{
						index_item_checked = i;
						item_array[i].setChecked(true);
					}
				}
				//itemselectedlistener with new selection
				if (this.itemselectedlistener != null){
					this.itemselectedlistener.itemselected(item_array[index_item_checked]);
				}
			}
		}
	}
	
	public void setItemSelectedListener(ItemSelectedListener listener){
		this.itemselectedlistener = listener;
	}
	
	public interface ItemSelectedListener{
		public void itemselected(CheckedTextView item);
	}

	@Override
	public void onClick(View v) {
		setItemChecked(v.getId(),true);
	}
}
