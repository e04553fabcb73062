/*
 * Makes four CheckedTextView children behave as a single-choice group. A click on any child passes
 * its id to setItemChecked, which on first use gathers the four views and registers this view as
 * their click handler. It then checks the clicked view, unchecks the rest, stores its index and
 * tells the selected-item listener. Picking the view that is already checked changes nothing and
 * does not notify.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.zendavel.qmanager.R;

public class DownloadStationNewTypeFilter extends LinearLayout implements View.OnClickListener {

	public static interface ItemSelectedListener {
		public void itemselected(CheckedTextView item);
	}

	private CheckedTextView[] item_array;
	/**
	 * Index of the checked view in item_array; 0, the downloading item, is the one checked when
	 * init runs.
	 */
	private int index_item_checked = 0;
	private ItemSelectedListener itemselectedlistener;
	private boolean earlyLogin = true;
	
	public DownloadStationNewTypeFilter(Context context) {
		super(context);
	}
	
	public DownloadStationNewTypeFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The array is sized by child count but filled only at indexes 0 to 3, so the layout must hold
	 * exactly four children with these ids.
	 */
	private void init() {
		
		if(item_array == null) {
			item_array = new  CheckedTextView[this.getChildCount()];
			item_array[0] = (CheckedTextView)this.findViewById(R.id.downloadstation_type_downloading);
			item_array[1] = (CheckedTextView)this.findViewById(R.id.downloadstation_type_completed);
			item_array[2] = (CheckedTextView)this.findViewById(R.id.downloadstation_type_active);
			item_array[3] = (CheckedTextView)this.findViewById(R.id.downloadstation_type_inactive);
		}
		
		for ( int i = 0; i < item_array.length; i++ ) {
			item_array[i].setOnClickListener(this);
		}

		if (item_array[index_item_checked] != null) {
			item_array[index_item_checked].setChecked(true);			
		}
	}

	public void setItemChecked(int res_id, boolean update) {
		if (item_array == null) {
			init();
		}
		
		View v = this.findViewById(res_id);

		//search the index; nothing to do if the view is missing or already checked
		if( v == null || ( index_item_checked >= 0 && v == item_array[index_item_checked] ) ) {
		} else {
			for ( int i = 0; i < item_array.length; i++ ) {
				if ( v != item_array[i] )
					item_array[i].setChecked(false);
				else {
					index_item_checked = i;
					item_array[i].setChecked(true);
				}
			}
			
			if ( this.itemselectedlistener != null )
				itemselectedlistener.itemselected(item_array[index_item_checked]);
		}
	}

	public void setItemSelectedListener(ItemSelectedListener l) {
		this.itemselectedlistener = l;
	}

	@Override
	public void onClick(View v) {
		setItemChecked(v.getId(), true);
	}

}
