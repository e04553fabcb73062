/*
 * Supplies a flat list of replication job rows, each a BackupStationRTRRJobItem filled from one
 * job map. Unlike the host adapter, it recycles convertView and reapplies the listener and data on
 * every getView. When created with a null context it has no inflater, and getView then builds no
 * rows.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class BackupStationRTRRJobListAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> backupstatusrtrrjoblist = new ArrayList<HashMap<String, Object>>();
	private BackupStationRTRRJobItem.RTRRTaskActionNotifyListener listener;
	private LayoutInflater mInflater = null;
	private Context context;

	public BackupStationRTRRJobListAdapter(Context context){
		this.context = context;
		// With a null context no inflater is created, and getView then returns whatever
		// convertView it was given.
		if (context != null) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
	}
	
	public BackupStationRTRRJobListAdapter(Context context,HashMap<String, Object>[] array_backupstatusrtrrlist) {
		this(context);
		
		if(array_backupstatusrtrrlist != null){
			for(HashMap<String, Object> backupstatusrsyncitem:array_backupstatusrtrrlist)
				backupstatusrtrrjoblist.add(backupstatusrsyncitem);
		}
	}
	public BackupStationRTRRJobListAdapter(Context context,HashMap<String, Object>[] array_backupstatusrtrrjoblist,BackupStationRTRRJobItem.RTRRTaskActionNotifyListener listener) {
		this(context, array_backupstatusrtrrjoblist);
		this.listener = listener;
	}
	
	/**
	 * Appends without refreshing the view; the array must not be null, because it is iterated
	 * without a check.
	 */
	public void setViewList(HashMap<String, Object>[] array_backupstatusrtrrjoblist) {
		for(HashMap<String, Object> backupstationrtrrjobitem:array_backupstatusrtrrjoblist)
			backupstatusrtrrjoblist.add(backupstationrtrrjobitem);
	}

	/**
	 * Returns the live list, so changes made through it appear on the next redraw without a
	 * notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> getList() {
		return backupstatusrtrrjoblist;
	}
	
	public int getCount() {
		return backupstatusrtrrjoblist.size();
	}

	public Object getItem(int position) {
		return backupstatusrtrrjoblist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HashMap<String, Object> taskdata = backupstatusrtrrjoblist.get(position);						
		BackupStationRTRRJobItem item = null;
		
		
		if(mInflater !=null){	
			if(convertView==null){
				DebugLog.log("convertView == null");
				item = (BackupStationRTRRJobItem)mInflater.inflate(R.layout.widget_backup_station_rtrr_job_item, null, false);
			}
			else{
				// A recycled row is reused as it is; the setData call below overwrites its text,
				// its menu flags and its job map.
				item = (BackupStationRTRRJobItem)convertView;
			}
			
			if(item != null){
				item.setRTRRTaskActionNotifyListener(this.listener);
				item.setData(context, taskdata, position);
				convertView = item;
			}
		}
		
        return convertView;
	}
}
