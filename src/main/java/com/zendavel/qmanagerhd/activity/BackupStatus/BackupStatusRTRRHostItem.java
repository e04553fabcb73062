/*
 * Row for one RTRR host, showing the host address, an enable toggle and a vertical list of that
 * host's job rows built by BackupStatusRTRRJobListAdapter. setData binds the host map and the job
 * maps. User toggles are reported through RTRRHostEnableNotifyListener together with host_id.
 * setHostEnable changes the toggle silently by clearing notifychange for a single callback. The
 * job adapter is created on the first setData only, and its job views are rebuilt into the
 * LinearLayout on every call.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendavel.qmanager.R;

import java.util.HashMap;

public class BackupStatusRTRRHostItem extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {
	
	private TextView textview_host_name; 
	private ToggleButton togglebtn_host_switch;
	/**
	 * Must be set before the first setData, because init registers the toggle callback only when
	 * this is non-null.
	 */
	private RTRRHostEnableNotifyListener togglebtncheckedchangelistener;
	private HashMap<String, Object> hostmessage;
	private HashMap<String, Object>[] jobmessage;
	private BackupStatusRTRRJobListAdapter mJoblistadapter;
	private LinearLayout linearlayout_joblist;
	/**
	 * One-shot flag: false suppresses the next onCheckedChanged report, which then sets it back to
	 * true.
	 */
	private boolean notifychange = true;
	
	public BackupStatusRTRRHostItem(Context context) 
	{
		super (context);
		
	}

	public BackupStatusRTRRHostItem(Context context, AttributeSet attrs) 
	{
		super (context, attrs);
	}

	public BackupStatusRTRRHostItem(Context context, AttributeSet attrs, int defStyle) 
	{
		super (context, attrs, defStyle);
	}
	
	private void init(){
		textview_host_name = (TextView) findViewById(R.id.textview_host_name);
		togglebtn_host_switch = (ToggleButton) findViewById(R.id.togglebutton_host_switch);
		linearlayout_joblist = (LinearLayout) findViewById(R.id.linearlayout_joblist);
		if(togglebtncheckedchangelistener != null)
			togglebtn_host_switch.setOnCheckedChangeListener(this);
	}
	
	public void setData(Context context, HashMap<String, Object> hostmessage, HashMap<String, Object>[] jobmessage, final BackupStatusRTRRJobItem.RTRRTaskActionNotifyListener listener) {
	
		if(textview_host_name == null){
			init();
		}
		
		textview_host_name.setText((String)hostmessage.get("host_addr"));
		// host_enable "1" checks the toggle and gives the job rows the task listener. Any other
		// value unchecks it and passes null, so a disabled host's jobs get no action listener.
		// Both happen only while no adapter exists, so later calls keep the first state.
		if(((String) hostmessage.get("host_enable")).equals("1")){
			if(mJoblistadapter == null){
				togglebtn_host_switch.setChecked(true);
				mJoblistadapter = new BackupStatusRTRRJobListAdapter(context,jobmessage, listener);
			}
		}else{
			if(mJoblistadapter == null){
				togglebtn_host_switch.setChecked(false);
				mJoblistadapter = new BackupStatusRTRRJobListAdapter(context,jobmessage, null);
			}
		}
		
		// Old job views are cleared before re-adding, so repeated setData calls don't duplicate
		// rows.
		if(linearlayout_joblist != null && linearlayout_joblist.getChildCount() > 0)
			linearlayout_joblist.removeAllViews();
		
		// Each job view is built fresh, with no recycled view, and added at full width and
		// wrap-content height.
		for(int i = 0; i < mJoblistadapter.getCount(); i++){
			linearlayout_joblist.addView(mJoblistadapter.getView(i, null, null),LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		
		this.hostmessage = hostmessage;
		this.jobmessage = jobmessage;
	}
	
	public void setHostEnable(boolean isChecked){
		// Only acts when the state differs. setChecked with the same value fires no callback, so
		// clearing the flag then would hide the user's next toggle.
		if(isHostEnable() != isChecked){
			// programmatic change: don't report it to the listener
			notifychange = false;
			togglebtn_host_switch.setChecked(isChecked);
		}
	}
	
	public boolean isHostEnable(){
		return togglebtn_host_switch.isChecked();
	}
	
	public void setRTRRHostEnableNotifyListener(RTRRHostEnableNotifyListener listener){
		togglebtncheckedchangelistener = listener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A null hostmessage means setData hasn't run yet, so there is no host_id to report.
		if(notifychange && togglebtncheckedchangelistener != null && hostmessage != null){
			togglebtncheckedchangelistener.enablenotify(this, isChecked, (String)hostmessage.get("host_id"));
		}
		// Reset after every callback, so only one programmatic change is hidden.
		notifychange = true;
	}
	
	public BackupStatusRTRRJobListAdapter getJobListAdapter(){
		return mJoblistadapter;
	}
	
	/**
	 * Receives the host row, the new toggle state and its host_id each time the user flips a
	 * host's switch.
	 */
	public interface RTRRHostEnableNotifyListener {
		public void enablenotify(BackupStatusRTRRHostItem host, boolean enable, String hostID);
	}
}
