/*
 * Feeds a list view with rsync task rows. It holds a list of task HashMaps, and for each position
 * it inflates or reuses a BackupStationRsyncItem, hands it both action listeners and binds the
 * task's map through setData. The constructors take an array or an ArrayList and copy the entries
 * into the adapter's own list. setBackupstatusrsynclist swaps in the caller's list and triggers a
 * refresh.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.activity.BackupStatus.BackupStationRsyncItem.RsyncTaskActionNotifyListener;
import com.zendavel.qmanagerhd.activity.BackupStatus.BackupStationRsyncItem.RsyncTaskEnableNotifyListener;

import java.util.ArrayList;
import java.util.HashMap;

public class BackupStationRsyncListAdapter extends BaseAdapter {
	
	/**
	 * The constructors copy map references into this list. setBackupstatusrsynclist replaces it
	 * with the caller's own list, so later changes the caller makes to that list show up here.
	 */
	private ArrayList<HashMap<String,Object>> backupstatusrsynclist = new ArrayList<HashMap<String,Object>>();
	private Context context = null;
	/**
	 * Position of the most recent getView call, returned by getPosition; it follows drawing order,
	 * not the user's selection.
	 */
	private int mPosition = 0;	
	
	private RsyncTaskActionNotifyListener listener;
	private RsyncTaskEnableNotifyListener togglebtncheckedchangelistener;
	
	LayoutInflater inflater;
	
	
	public BackupStationRsyncListAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public BackupStationRsyncListAdapter(Context context,HashMap<String,Object>[] array_backupstatusrsynclist){
		this(context);
		// A null array leaves the list empty.
		if(array_backupstatusrsynclist!=null){
			for(HashMap<String,Object> backupstatusrsyncitem:array_backupstatusrsynclist){
				this.backupstatusrsynclist.add(backupstatusrsyncitem);
			}
		}
	}
	
	public BackupStationRsyncListAdapter(Context context,
													ArrayList<HashMap<String,Object>> array_backupstatusrsynclist,
													RsyncTaskActionNotifyListener listener,
													RsyncTaskEnableNotifyListener togglebtncheckedchangelistener){
		this(context,array_backupstatusrsynclist);
		this.listener = listener;
		this.togglebtncheckedchangelistener = togglebtncheckedchangelistener;
	}
	
	public BackupStationRsyncListAdapter(Context context,ArrayList<HashMap<String,Object>> array_backupstatusrsynclist){
		this(context);
		if(array_backupstatusrsynclist!=null){
			// Copies element references, so the maps themselves are shared with the caller.
			this.backupstatusrsynclist.addAll(array_backupstatusrsynclist);			
		}
	}
	
	public BackupStationRsyncListAdapter(Context context,HashMap<String,Object>[] array_backupstatusrsynclist,
											RsyncTaskActionNotifyListener listener,
											RsyncTaskEnableNotifyListener togglebtncheckedchangelistener){
		this(context,array_backupstatusrsynclist);
		this.listener = listener;
		this.togglebtncheckedchangelistener = togglebtncheckedchangelistener;
	}
	
	/**
	 * Appends without calling notifyDataSetChanged, so the list view updates only on a later
	 * notify.
	 */
	public void setViewList(HashMap<String,Object>[] array_backupstatusrsynclist){
		for(HashMap<String,Object> backupstatusrsyncitem:array_backupstatusrsynclist){
			this.backupstatusrsynclist.add(backupstatusrsyncitem);
		}
	}
	
	public ArrayList<HashMap<String,Object>> getList(){
		return backupstatusrsynclist;
	}
	
	@Override
	public int getCount() {		
		return backupstatusrsynclist.size() ;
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
		BackupStationRsyncItem view;
		HashMap<String,Object> taskdata = backupstatusrsynclist.get(position);
		// A recycled view is cast straight to BackupStationRsyncItem, so convertView has to come
		// from this adapter's row layout.
		if(convertView == null){
			view = (BackupStationRsyncItem)inflater.inflate(R.layout.widget_backup_station_rsyncitem, null, false);		
		}
		else{
			view = (BackupStationRsyncItem)convertView;
		}
		// Listeners are set again on every bind so a recycled row uses this adapter's callbacks.
		view.setRsyncTaskActionNotifyListener(listener);
		view.setRsyncTaskEnableNotifyListener(togglebtncheckedchangelistener);
		view.setData(taskdata);
		String pidstatus = (String)taskdata.get("pidStatus");
		String bSuspedned = (String)taskdata.get("bSuspedned");
		mPosition = position;
		return view;
	}
	
	public int getPosition(){
		return mPosition;
	}
	
	public void setBackupstatusrsynclist(ArrayList<HashMap<String,Object>> arrylist){
		this.backupstatusrsynclist = arrylist;
		notifyDataSetChanged();
	}
}
