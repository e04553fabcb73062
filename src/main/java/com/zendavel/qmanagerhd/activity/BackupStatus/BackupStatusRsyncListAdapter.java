/*
 * Backs a list of rsync task rows with a list of string-keyed maps, one per task. getView reuses
 * or inflates a BackupStatusRsyncItem and hands it both listeners before setData, so the item
 * wires its toggle. It then sets the enable toggle from pidStatus, bkTimeString and bSuspedned
 * without notifying the enable listener. The constructors fill the list, setViewList appends to
 * it, and setBackupstatusrsynclist replaces it and refreshes.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.activity.BackupStatus.BackupStatusRsyncItem.RsyncTaskActionNotifyListener;
import com.zendavel.qmanagerhd.activity.BackupStatus.BackupStatusRsyncItem.RsyncTaskEnableNotifyListener;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class BackupStatusRsyncListAdapter extends BaseAdapter{

	private ArrayList<HashMap<String, Object>> backupstatusrsynclist = new ArrayList<HashMap<String, Object>>();
	private Context context;
	private RsyncTaskActionNotifyListener listener;
	private RsyncTaskEnableNotifyListener togglebtncheckedchangelistener;
	LayoutInflater inflater;
	
	/**
	 * Position of the most recent getView call, which is not necessarily a selected or visible
	 * row.
	 */
	private int mPosition=0;
	
	public BackupStatusRsyncListAdapter(Context context)
	{
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Copies the array's entries; a null array leaves the list empty.
	 */
	public BackupStatusRsyncListAdapter(Context context, HashMap<String, Object>[] array_backupstatusrsynclist)
	{
		this(context);
		
		if(array_backupstatusrsynclist != null){
			for(HashMap<String, Object> backupstatusrsyncitem:array_backupstatusrsynclist)
			{
				backupstatusrsynclist.add(backupstatusrsyncitem);
			}
		}
	}
	
	public BackupStatusRsyncListAdapter(Context context, ArrayList<HashMap<String, Object>> array_backupstatusrsynclist, RsyncTaskActionNotifyListener listener, RsyncTaskEnableNotifyListener togglebtncheckedchangelistener)
	{
		this(context, array_backupstatusrsynclist);
		this.listener = listener;
		this.togglebtncheckedchangelistener = togglebtncheckedchangelistener;
		DebugLog.log("listener= "+listener+"\n"+"togglebtncheckedchangelistener= "+togglebtncheckedchangelistener);
	}
	
	/**
	 * Adds the given maps to this adapter's own list, so later additions to the caller's list are
	 * not seen.
	 */
	public BackupStatusRsyncListAdapter(Context context, ArrayList<HashMap<String, Object>> array_backupstatusrsynclist)
	{
		this(context);
		
		if(array_backupstatusrsynclist != null){
			backupstatusrsynclist.addAll(array_backupstatusrsynclist);
		}
	}
	
	
	public BackupStatusRsyncListAdapter(Context context, HashMap<String, Object>[] array_backupstatusrsynclist, RsyncTaskActionNotifyListener listener, RsyncTaskEnableNotifyListener togglebtncheckedchangelistener)
	{
		this(context, array_backupstatusrsynclist);
		this.listener = listener;
		this.togglebtncheckedchangelistener = togglebtncheckedchangelistener;
	}

	
	/**
	 * Appends without clearing the list and without calling notifyDataSetChanged.
	 */
	public void setViewList(HashMap<String, Object>[] array_backupstatusrsynclist)
	{
		for(HashMap<String, Object> backupstatusrsyncitem:array_backupstatusrsynclist)
		{
			backupstatusrsynclist.add(backupstatusrsyncitem);
		}		
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<HashMap<String, Object>> getList()
	{
		return backupstatusrsynclist;
	}
	
	@Override
	public int getCount() {
		return backupstatusrsynclist.size();
	}

	@Override
	public Object getItem(int position) {
		return backupstatusrsynclist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> taskdata = backupstatusrsynclist.get(position);
		BackupStatusRsyncItem item = null;
		
		if(convertView == null)
		{	
			// Inflating with a null parent skips the parent's layout params; the cast requires the
			// layout's root to be a BackupStatusRsyncItem.
			item = (BackupStatusRsyncItem) inflater.inflate(R.layout.widget_backupstatusrsyncitem, null, false);
		}else{
			item = (BackupStatusRsyncItem)convertView;
		}
		
		// Listeners are set before setData because the item's init, run from setData on a fresh
		// row, attaches the toggle only when an enable listener is present.
		item.setRsyncTaskActionNotifyListener(listener);
		item.setRsyncTaskEnableNotifyListener(togglebtncheckedchangelistener);
		
		item.setData(taskdata);
		String pidstatus = (String)taskdata.get("pidStatus");
		String bSuspedned = (String)taskdata.get("bSuspedned");
    	// The toggle ends checked only for an idle task (pidStatus "0") whose bkTimeString lacks
    	// "Replicate Now" and whose bSuspedned is "0"; setJobEnable keeps this change from
    	// reaching the enable listener.
    	if(pidstatus.equals("0")){
    		String bkTimeString = (String)taskdata.get("bkTimeString");
			if(bkTimeString.contains("Replicate Now")){
				item.setJobEnable(false);
			}else if(bSuspedned.equals("0"))
				item.setJobEnable(true);
			else
				item.setJobEnable(false);
    	}else{
    		item.setJobEnable(false);
    	}
    	mPosition = position;
		return item;
	}
	
	public int getPosition(){
		return mPosition;
	}
	/**
	 * Keeps the caller's own list instance, so the caller's later edits show up on the next
	 * refresh.
	 */
	public void setBackupstatusrsynclist(ArrayList<HashMap<String, Object>> arrylist){
		backupstatusrsynclist =arrylist;
		notifyDataSetChanged();
	}
}
