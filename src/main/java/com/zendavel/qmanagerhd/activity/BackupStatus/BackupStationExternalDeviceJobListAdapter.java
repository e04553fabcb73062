/*
 * Adapts a list of job maps into BackupStationExternalDeviceJobItem rows that all share one action
 * listener. Each getView inflates a fresh row from the layout, attaches the listener and binds the
 * map. The position is used as the item id. getList exposes the backing list itself.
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

public class BackupStationExternalDeviceJobListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> backupstatusexternaldevicejoblist = new ArrayList<HashMap<String, Object>>();
	private BackupStationExternalDeviceJobItem.ExternalDeviceTaskActionNotifyListener listener;
	
	public BackupStationExternalDeviceJobListAdapter(Context context){
		this.context = context;
	}
	public BackupStationExternalDeviceJobListAdapter(Context context,HashMap<String, Object>[] array_backupstatusexternaldevicejoblist){
		this(context);
		// A null array leaves the list empty instead of throwing.
		if(array_backupstatusexternaldevicejoblist!=null){
			for(HashMap<String, Object> backupstatusexternaldeviceitem : array_backupstatusexternaldevicejoblist){
				backupstatusexternaldevicejoblist.add(backupstatusexternaldeviceitem);
			}	
		}
	}
	public BackupStationExternalDeviceJobListAdapter(Context context,HashMap<String, Object>[] array_backupstatusexternaldevicejoblist,BackupStationExternalDeviceJobItem.ExternalDeviceTaskActionNotifyListener listener){
		this(context,array_backupstatusexternaldevicejoblist);
		this.listener = listener;
	}
	
	/**
	 * Entries are appended, not replaced, so calling this twice with the same array lists each job
	 * twice. A null array throws.
	 */
	public void setViewList(HashMap<String, Object>[] array_backupstatusexternaldevicejoblist){
		for(HashMap<String, Object> BackupStationExternalDeviceJobItem : array_backupstatusexternaldevicejoblist){
			backupstatusexternaldevicejoblist.add(BackupStationExternalDeviceJobItem);
		}		
	}

	/**
	 * Returns the live backing list, so changes made through it appear on the next getView.
	 */
	public ArrayList<HashMap<String, Object>> getList(){
		return this.backupstatusexternaldevicejoblist;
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
		return (long) position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		HashMap<String, Object> taskdata = backupstatusexternaldevicejoblist.get(position);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		// convertView is ignored and a new row is inflated on every call. Inflating with a null
		// root means no parent layout params are applied.
		final BackupStationExternalDeviceJobItem item = (BackupStationExternalDeviceJobItem) inflater.inflate(R.layout.widget_backup_station_external_device_job_item, null, false);	
		item.setExternalDeviceTaskActionNotifyListener(this.listener);
		item.setData(context, taskdata);
		return item;
	}

}
