/*
 * Makes four TextToggleButton children act as a single-choice filter in which one index stays
 * checked, and reports selections to an ItemSelectedListener. Each button calls back
 * notifyChanged, which moves the checked index, re-checks the current button if the user unchecks
 * it, and clears all the others. setItemChecked selects a button by view id from code and can
 * re-announce one that is already checked.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;
import com.melrator.widget.TextToggleButton;

public class BackupStatusTypeFilter extends LinearLayout implements TextToggleButton.ItemCheckedStateChangedListener {
	private TextToggleButton[] item_array;
	private ItemSelectedListener itemselectedlistener;
	/**
	 * Index of the checked button; it starts at the first one.
	 */
	private int index_item_checked = 0;
	/**
	 * Lets the first report from the button that is already checked reach the listener once; later
	 * reports from that same button are ignored.
	 */
	private boolean earlyLogin = true;
	public BackupStatusTypeFilter(Context context) {
		super(context);
	}

	public BackupStatusTypeFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void init(){
		if(item_array == null){
			DebugLog.log("this.getChildCount(): "+this.getChildCount());
			// The array is sized by child count but only slots 0 to 3 are filled, so the layout is
			// expected to hold four children.
			item_array = new TextToggleButton[this.getChildCount()];
			item_array[0] = (TextToggleButton)findViewById(R.id.backupstatus_type_nastonas);
			item_array[1] = (TextToggleButton)findViewById(R.id.backupstatus_type_rsync);
			item_array[2] = (TextToggleButton)findViewById(R.id.backupstatus_type_rtrr);
			item_array[3] = (TextToggleButton)findViewById(R.id.backupstatus_type_externaldevice);
		}
		
		for(int index = 0; index < item_array.length; index++){
			item_array[index].setItemCheckedStateChangedListener(this);
		}
		
		if(item_array[index_item_checked] != null){
			item_array[index_item_checked].setChecked(true);
		}
	}
	
	public void setItemChecked(int res_id, boolean update){
		boolean init = false;
		if(item_array == null){
			init = true;
			this.init();
		}
		
		for(int index = 0; index < item_array.length; index++){
			if(item_array[index].getId() == res_id){
				// If the target is already checked and update is true, the listener is called
				// directly, since checking it again would change nothing. On the first call, which
				// has just run init, the target is checked instead.
				if(!init && update && item_array[index].isChecked()){
					if(itemselectedlistener != null){
						itemselectedlistener.itemselected(item_array[index]);
					}
				}else{
					item_array[index].setChecked(true);
				}
				index_item_checked = index;
			}else{
				item_array[index].setChecked(false);
			}
		}
	}
	
	public void setItemSelectedListener(ItemSelectedListener listener){
		this.itemselectedlistener = listener;
	}
	@Override
	public void notifyChanged(TextToggleButton item, boolean isChecked) {
		boolean itemChecked=false;
		if(item_array == null || item_array[index_item_checked] == null)
			this.init();
		
		// itemChecked is true when the report comes from a button other than the current one.
		if(item != item_array[index_item_checked]){
			itemChecked=true;
		}
		
		if(isChecked){
			for(int index = 0; index < item_array.length; index++){
				if(item == item_array[index]){
					index_item_checked = index;
				}
			}
			item_array[index_item_checked].setChecked(true);
			
			if(itemselectedlistener != null && itemChecked){
				itemselectedlistener.itemselected(item);
			}else if(itemselectedlistener != null && !itemChecked && earlyLogin){
				earlyLogin = false;
				itemselectedlistener.itemselected(item);
			}
		}else{
			// Unchecking the current button is undone, so the filter never ends with no button
			// checked.
			if(!itemChecked){
				item_array[index_item_checked].setChecked(true);
			}
		}
		
		for(int index = 0; index < item_array.length; index++){
			if(index != index_item_checked){
				item_array[index].setChecked(false);
			}
		}
	}
	
	public interface ItemSelectedListener{
		public void itemselected(TextToggleButton item);
	}
}
