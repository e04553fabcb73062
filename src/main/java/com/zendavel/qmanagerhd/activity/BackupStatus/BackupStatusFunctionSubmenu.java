/*
 * Keeps exactly one of four CheckedTextView items checked, as a single-choice menu of backup
 * types. A click on an item passes its id to setItemChecked, which unchecks the others, records
 * the new index and tells the registered listener. Views and click handlers are bound only on the
 * first setItemChecked call, so the owner must call it once before item clicks take effect.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.zendavel.qmanager.R;

public class BackupStatusFunctionSubmenu extends LinearLayout implements View.OnClickListener{
	private CheckedTextView[] item_array;
	private int index_item_checked = 0;
	private boolean earlyLogin = true;
	
	public interface ItemSelectedListener {
		void itemselected(CheckedTextView item);
	}
	
	private ItemSelectedListener itemselectedlistener;
	
	public BackupStatusFunctionSubmenu(Context context) {
		super(context);
	}

	public BackupStatusFunctionSubmenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Sizes the array from the child count but fills only four slots by id, so the layout is
	 * expected to contain exactly those four items as children.
	 */
	private void init()
	{
		if(item_array == null)
		{
			item_array = new CheckedTextView[getChildCount()];
			
			item_array[0] = (CheckedTextView)findViewById(R.id.backupstatus_type_nastonas);
			item_array[1] = (CheckedTextView)findViewById(R.id.backupstatus_type_rsync);
			item_array[2] = (CheckedTextView)findViewById(R.id.backupstatus_type_rtrr);
			item_array[3] = (CheckedTextView)findViewById(R.id.backupstatus_type_externaldevice);
		}
		
		for (int i = 0; i < item_array.length; i++)
			item_array[i].setOnClickListener(this);
		// index_item_checked starts at 0, so the first item is checked when the array is first
		// built.
		if(item_array[index_item_checked]!=null)
			item_array[index_item_checked].setChecked(true);
	}
	
	/**
	 * Choosing the item that is already checked does nothing and sends no notification. For
	 * example, with item 1 checked, a click on item 3 unchecks items 0 to 2, sets the index to 3
	 * and passes item 3 to the listener.
	 */
	public void setItemChecked(int res_id, boolean update)
	{
		if(item_array == null)
			init();
		
		View v = findViewById(res_id);
		if(v != null)
		{
			if(index_item_checked<0 || v != item_array[index_item_checked] )
			{
				for(int i=0; i<item_array.length; ++i)
					if(v != item_array[i])
						item_array[i].setChecked(false);
					else{
						index_item_checked = i;
						item_array[i].setChecked(true);
					}
						
				if(itemselectedlistener!= null)
					itemselectedlistener.itemselected(item_array[index_item_checked]);
			}
		}
	}
	
	public void setItemSelectedListener(ItemSelectedListener listener)
	{
		itemselectedlistener= listener;
	}

	@Override
	public void onClick(View v) {
		// Each item's click arrives here, because init registers this view as the click listener
		// of every item.
		setItemChecked(v.getId(), true);
	}
}
