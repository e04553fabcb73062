/*
 * Shows one external device with its backup jobs listed under it. setData names the device from
 * host_id_dev_type and fills a LinearLayout with the job rows that
 * BackupStatusExternalDeviceJobListAdapter builds. The rows are added directly rather than through
 * a list view, so every job row is created on each bind.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.activity.BackupStatus.BackupStatusExternalDeviceJobItem.ExternalDeviceTaskActionNotifyListener;

import java.util.HashMap;

public class BackupStatusExternalDeviceHostItem extends RelativeLayout {
	private TextView textview_device_name;
	private LinearLayout linearlayout_joblist;
	private HashMap<String,Object> devicemessage;
	private HashMap<String,Object>[] jobmessage;
	
	public BackupStatusExternalDeviceHostItem(Context context) {
		super(context);
	}
	
	public BackupStatusExternalDeviceHostItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BackupStatusExternalDeviceHostItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void init(){
		textview_device_name = (TextView)findViewById(R.id.textview_device_name);
		linearlayout_joblist = (LinearLayout)findViewById(R.id.linearlayout_joblist);
	}
	
	/**
	 * host_id_dev_type "0" shows a USB disk label and "1" an eSATA disk label; any other value, or
	 * null, falls back to device_name.
	 */
	public void setData(Context context,HashMap<String,Object> devicemessage,HashMap<String,Object>[] jobmessage,
														ExternalDeviceTaskActionNotifyListener listener){
		init();
		
		String host_id_dev_type = (String)devicemessage.get("host_id_dev_type");
		
		if(host_id_dev_type!=null)
		{
			if(host_id_dev_type.equals("0")){
				textview_device_name.setText("USB "+getResources().getString(R.string.str_disk));
			}else if(host_id_dev_type.equals("1")){
				textview_device_name.setText("eSATA "+getResources().getString(R.string.str_disk));
			}else{
				textview_device_name.setText((String)devicemessage.get("device_name"));
			}			
		}else{
			textview_device_name.setText((String)devicemessage.get("device_name"));
		}
		
		BackupStatusExternalDeviceJobListAdapter joblistadapter = new BackupStatusExternalDeviceJobListAdapter(context,jobmessage,listener);
		// Old job rows are cleared before new ones are added, so binding the same view again does
		// not duplicate them.
		if(linearlayout_joblist != null && linearlayout_joblist.getChildCount()>0){
			linearlayout_joblist.removeAllViews();
		}
		
		// getView gets a null convertView and parent, so each job row is a new view, added at full
		// width and wrapped height.
		for(int i=0;i<joblistadapter.getCount();i++){
			linearlayout_joblist.addView(joblistadapter.getView(i,null,null), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		
		this.devicemessage = devicemessage;
		this.jobmessage = jobmessage;
		
		return;
	}
}
