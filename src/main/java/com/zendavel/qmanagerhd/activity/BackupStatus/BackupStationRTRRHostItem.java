/*
 * Shows one RTRR host as a row: its address, a switch for whether the host is enabled, and its job
 * rows stacked under it. The job rows come from a BackupStationRTRRJobListAdapter that is created
 * on the first setData only. Switch changes go to RTRRHostEnableNotifyListener with the host_id,
 * except for one change made through setHostEnable, which notifychange mutes. The listener must be
 * set before the first setData, because init attaches the checked-change handler only if a
 * listener already exists.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;

import java.util.HashMap;

public class BackupStationRTRRHostItem extends LinearLayout implements CompoundButton.OnCheckedChangeListener{
	private TextView textview_host_name;
	private SwitchCompat togglebtn_host_switch = null;
	private RTRRHostEnableNotifyListener togglebtncheckedchangelistener;
	private LinearLayout linearlayout_joblist;
	private HashMap<String, Object> hostmessage;
	private HashMap<String, Object>[] jobmessage;
	private BackupStationRTRRJobListAdapter mJoblistadapter;
	/**
	 * setHostEnable clears this just before changing the switch from code, and every
	 * onCheckedChanged sets it back to true.
	 */
	private boolean notifychange = true;
	
	public BackupStationRTRRHostItem(Context context) {
		super(context);
	}
	public BackupStationRTRRHostItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BackupStationRTRRHostItem(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	private void init(){
		
		textview_host_name = (TextView) findViewById(R.id.textview_host_name);
		togglebtn_host_switch = (SwitchCompat) findViewById(R.id.toggleButton_Btn);
		linearlayout_joblist = (LinearLayout) findViewById(R.id.linearlayout_joblist);
		if(togglebtncheckedchangelistener!=null){
			togglebtn_host_switch.setOnCheckedChangeListener(this);
		}
			
	}
	public void setData(Context context, HashMap<String, Object> hostmessage, HashMap<String, Object>[] jobmessage, BackupStationRTRRJobItem.RTRRTaskActionNotifyListener listener){
		// init runs only once, on the first setData, while textview_host_name is still null.
		if(textview_host_name==null){
			init();
		}

		textview_host_name.setText((String) hostmessage.get("host_addr"));
		//set SwitchButton Enable or Disable		
		if(((String) hostmessage.get("host_enable")).equals("1")){
			if(mJoblistadapter==null){
				togglebtn_host_switch.setChecked(true);
				mJoblistadapter = new BackupStationRTRRJobListAdapter(context,jobmessage,listener);
			}
		}else{
			if(mJoblistadapter==null){
				togglebtn_host_switch.setChecked(false);
				mJoblistadapter = new BackupStationRTRRJobListAdapter(context,jobmessage,null);
			}
		}
		// Old rows are cleared so that repeated setData calls do not stack duplicates.
		if(linearlayout_joblist!=null && linearlayout_joblist.getChildCount() > 0){
			linearlayout_joblist.removeAllViews();
		}
		// Each job row is followed by a one-pixel divider, so n jobs give 2n children.
		for(int i =0; i < mJoblistadapter.getCount();i++){
			linearlayout_joblist.addView(mJoblistadapter.getView(i, null, null), LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
			View line = new View(context);
			line.setBackgroundColor(context.getResources().getColor(R.color.color_list_view_divider));
			line.setMinimumHeight(1);
			linearlayout_joblist.addView(line, LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		this.hostmessage = hostmessage;
		this.jobmessage = jobmessage;

		
	}
	public void setHostEnable(boolean enable){
		// The switch is changed only when its state differs. Setting the same state fires no
		// callback, which would leave notifychange false and mute the next change the user makes.
		if(togglebtn_host_switch.isChecked()!=enable){
			notifychange = false;
			togglebtn_host_switch.setChecked(enable);
		}
	}
	public boolean isHostEnable(){
		return togglebtn_host_switch.isChecked();
	}
	public void setRTRRHostEnableNotifyListener(RTRRHostEnableNotifyListener listener){
		this.togglebtncheckedchangelistener = listener;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(notifychange){
			if(togglebtncheckedchangelistener!=null && hostmessage!=null){
				togglebtncheckedchangelistener.enablenotify(this, isChecked,(String) hostmessage.get("host_id"));
			}
		}
		// Resetting after every callback mutes exactly one change.
		notifychange = true;
	}
	public BackupStationRTRRJobListAdapter getJobListAdapter(){
		return this.mJoblistadapter;
	}
	public interface RTRRHostEnableNotifyListener{
		public void enablenotify(BackupStationRTRRHostItem item, boolean isChecked,String host_id);
	}
}
