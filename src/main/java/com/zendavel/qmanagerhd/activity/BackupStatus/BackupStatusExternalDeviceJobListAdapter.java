/*
 * Supplies external-device job rows to a list. It holds job maps in one list and reports the count
 * and items by position. For each position it inflates a new BackupStatusExternalDeviceJobItem,
 * gives it the shared start/stop listener and fills it from that position's map.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BackupStatusExternalDeviceJobListAdapter extends BaseAdapter {
	/**
	 * The backing list of job maps. getList returns this same list, so changes made through it
	 * show up in the adapter.
	 */
	private ArrayList<HashMap<String, Object>> backupstatusexternaldevicejoblist = new ArrayList<HashMap<String, Object>>();
	private Context context;
	
	private BackupStatusExternalDeviceJobItem.ExternalDeviceTaskActionNotifyListener listener;
	
	public BackupStatusExternalDeviceJobListAdapter(Context context) {
		this.context = context;
	}
	
	public BackupStatusExternalDeviceJobListAdapter(Context context, HashMap<String, Object>[] array_backupstatusexternaldevicelist)
	{
		this(context);
		// A null array leaves the list empty.
		if (array_backupstatusexternaldevicelist != null)
		{
			for(HashMap<String, Object> backupstatusexternaldeviceitem : array_backupstatusexternaldevicelist)
			{
				backupstatusexternaldevicejoblist.add(backupstatusexternaldeviceitem);
			}
		}
	}
	
	public BackupStatusExternalDeviceJobListAdapter(Context context, HashMap<String, Object>[] array_backupstatusexternaldevicelist, BackupStatusExternalDeviceJobItem.ExternalDeviceTaskActionNotifyListener listener) {
		this(context, array_backupstatusexternaldevicelist);
		this.listener = listener;
	}
	
	/**
	 * Appends to the current list instead of replacing it; for example, two calls with three maps
	 * each give six rows.
	 */
	public void setViewList(HashMap<String, Object>[] array_backupstatusexternaldevicejoblist) {
		for(HashMap<String, Object> backupstatusexternaldevicejobitem : array_backupstatusexternaldevicejoblist)
		{
			backupstatusexternaldevicejoblist.add(backupstatusexternaldevicejobitem);
		}
	}
	
	public ArrayList<HashMap<String, Object>> getList()
	{
		return backupstatusexternaldevicejoblist;
	}
	
	@Override
	public int getCount() {
		return backupstatusexternaldevicejoblist.size();
	}

	@Override
	public Object getItem(int position) {
		return backupstatusexternaldevicejoblist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row rather than reusing convertView. The listener is set before
		// setData, so it is in place when the row's handlers can fire.
		HashMap<String, Object> taskdata = backupstatusexternaldevicejoblist.get(position);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		BackupStatusExternalDeviceJobItem item =  (BackupStatusExternalDeviceJobItem)inflater.inflate(R.layout.widget_backupstatusexternaldevicejobitem, null,false);
		item.setExternalDeviceTaskActionNotifyListener(listener);
		item.setData(context, taskdata);
		
		return item;
	}
}
