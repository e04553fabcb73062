/*
 * A LinearLayout that works as a single-choice menu of seven CheckedTextView entries. On first use
 * it collects the entries by id, either from a nested container or from itself. It attaches click
 * listeners that pass each tapped entry to notifyChanged. notifyChanged leaves only the entry at
 * index_item_checked checked and reports a newly selected entry to the registered
 * ItemSelectedListener. setItemChecked selects an entry by view id without calling the listener.
 */
package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.zendavel.qmanager.R;

public class ResourceMonitorSubmenu extends LinearLayout {
	/**
	 * Position in item_array of the entry that stays checked; it starts at 0 (system info) and
	 * changes only when an entry matches in setItemChecked or notifyChanged.
	 */
	private int index_item_checked = 0;
	/**
	 * Filled lazily by init rather than in the constructors, because the entries are found by id
	 * and must already be inflated; null means init has not run yet.
	 */
	private CheckedTextView[] item_array;
	private ItemSelectedListener itemselectedlistener;
	
	/**
	 * Receives the entry that notifyChanged was given with isChecked true, after its check mark is
	 * set.
	 */
	public interface ItemSelectedListener {
		public abstract void itemselected(CheckedTextView item);
	}
	
	public ResourceMonitorSubmenu(Context context){
		super(context);
	}
	
	public ResourceMonitorSubmenu(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public ResourceMonitorSubmenu(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	/**
	 * Stores the entries in a fixed order (system info, cpu, memory, disk, bandwidth, process,
	 * online users), so an index always maps to the same menu entry. Listeners are reattached on
	 * every run, and the remembered index is checked again.
	 */
	private void init(){
		if(item_array == null){
			// If a nested container with this id exists, the entries are searched inside it;
			// otherwise they are searched from this view itself.
			View v = findViewById(R.id.resource_submenu_linearLayout);
			if(v != null){
				item_array = new CheckedTextView[7];
				item_array[0] = (CheckedTextView) v.findViewById(R.id.resourcemonitorsubmenuitem_systeminfo);
				item_array[1] = (CheckedTextView) v.findViewById(R.id.resourcemonitorsubmenuitem_cpu);
				item_array[2] = (CheckedTextView) v.findViewById(R.id.resourcemonitorsubmenuitem_memory);
				item_array[3] = (CheckedTextView) v.findViewById(R.id.resourcemonitorsubmenuitem_disk);
				item_array[4] = (CheckedTextView) v.findViewById(R.id.resourcemonitorsubmenuitem_bandwidth);
				item_array[5] = (CheckedTextView) v.findViewById(R.id.resourcemonitorsubmenuitem_process);
				item_array[6] = (CheckedTextView) v.findViewById(R.id.resourcemonitorsubmenuitem_onlineusers);
			}else{
				item_array = new CheckedTextView[getChildCount()];
				item_array[0] = (CheckedTextView) findViewById(R.id.resourcemonitorsubmenuitem_systeminfo);
				item_array[1] = (CheckedTextView) findViewById(R.id.resourcemonitorsubmenuitem_cpu);
				item_array[2] = (CheckedTextView) findViewById(R.id.resourcemonitorsubmenuitem_memory);
				item_array[3] = (CheckedTextView) findViewById(R.id.resourcemonitorsubmenuitem_disk);
				item_array[4] = (CheckedTextView) findViewById(R.id.resourcemonitorsubmenuitem_bandwidth);
				item_array[5] = (CheckedTextView) findViewById(R.id.resourcemonitorsubmenuitem_process);
				item_array[6] = (CheckedTextView) findViewById(R.id.resourcemonitorsubmenuitem_onlineusers);
			}
		}
		// Every click is treated as a check, so tapping the entry that is already checked still
		// reaches the listener.
		for(int i=0;i<item_array.length;i++)
			item_array[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					notifyChanged((CheckedTextView)v, true);
				}
			});

		if(item_array[index_item_checked]!=null)
			item_array[index_item_checked].setChecked(true);
	}
	
	/**
	 * Updates the check marks and the index but does not call the listener. If no entry has
	 * res_id, every entry ends up unchecked while index_item_checked keeps its old value.
	 */
	public void setItemChecked(int res_id){
		if(item_array==null)
			init();
		for(int i=0;i<item_array.length;i++){
			if(item_array[i].getId() == res_id){
				item_array[i].setChecked(true);
				index_item_checked = i;
			}else
				item_array[i].setChecked(false);
		}
	}
	
	public void setItemSelectedListener(ItemSelectedListener l){
		itemselectedlistener = l;
	}
	
	/**
	 * Example: tapping the memory entry sets the index to 2, checks memory, calls the listener
	 * with it, and unchecks entries 0, 1 and 3 to 6. With isChecked false, the current entry is
	 * simply re-checked, so the selection can never be cleared.
	 */
	public void notifyChanged(CheckedTextView item, boolean isChecked){
		if(item_array==null || item_array[index_item_checked]==null)
			init();
		if(isChecked){
			for(int i=0;i<item_array.length;i++){
				// Entries are matched by object identity, not by id.
				if(item == item_array[i])//User has check a new item with it's id.
					index_item_checked = i;
			}
			Log.d("index_item_checked", "result:"+index_item_checked);
			item_array[index_item_checked].setChecked(true);
			//user has checked a new item
			if(itemselectedlistener!=null)
				itemselectedlistener.itemselected(item);
		}
		else{
			//user has unchecked one item
			if(item == item_array[index_item_checked])
				item_array[index_item_checked].setChecked(true);//the checked item must be only one.
		}
		// This final pass enforces a single checked entry whichever branch ran.
		for(int i=0;i<item_array.length;i++){
			if(i!=index_item_checked)
				item_array[i].setChecked(false);
		}
		
			
	}
}
