/*
 * Shows one external backup device with its jobs. setData looks up the child views, picks a label
 * from host_id_dev_type and fills an inner vertical layout with one view per job. Those job views
 * come from a BackupStationExternalDeviceJobListAdapter used only as a view factory. Because init
 * runs inside setData, the view's layout children must already be inflated before setData is
 * called.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;

import java.util.HashMap;

public class BackupStationExternalDeviceHostItem extends RelativeLayout
{

	private LinearLayout linearlayout_joblist;
	private TextView textview_device_name;
	
	private HashMap<String, Object> devicemessage;
	private HashMap<String, Object>[] jobmessage;
	/**
	 * Looks up the child views by id on every setData call. On a view whose layout children are
	 * not yet inflated, both fields come back null.
	 */
	private void init()
	{		
		textview_device_name = (TextView)findViewById(R.id.textview_device_name);
		linearlayout_joblist = (LinearLayout)findViewById(R.id.linearlayout_joblist);
	}
	
	public BackupStationExternalDeviceHostItem(Context context)
	{
		super(context);
	}
	
	public BackupStationExternalDeviceHostItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public BackupStationExternalDeviceHostItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	
    public void setData(Context context, HashMap<String, Object> devicemessage, HashMap<String, Object>[] jobmessage, BackupStationExternalDeviceJobItem.ExternalDeviceTaskActionNotifyListener listener) 
    {
    	init();    	
    	// "0" gives the USB label and "1" gives the eSATA label. Any other value, such as "2", or
    	// a missing key falls back to the device_name text.
    	final String host_id_dev_type = (String)devicemessage.get("host_id_dev_type");
    	if (host_id_dev_type != null)   
    	{
    		if (host_id_dev_type.equals("0"))//USB DISK
    		{
    			textview_device_name.setText("USB " + getResources().getString(R.string.str_disk));
    		}
    		else if (host_id_dev_type.equals("1"))//E-SATA DISK
    		{    			
    			textview_device_name.setText("eSATA " + getResources().getString(R.string.str_disk)); 
    		}
    		else
    		{
	    		textview_device_name.setText((String) devicemessage.get("device_name"));
    		}
    	}
    	else
    	{
    		textview_device_name.setText((String) devicemessage.get("device_name"));
    	}
    	// The adapter is never attached to a list. Its getView is called with no convertView, so
    	// every job gets a freshly built view.
    	BackupStationExternalDeviceJobListAdapter joblistadapter = new BackupStationExternalDeviceJobListAdapter(context, jobmessage, listener);
    	
    	// Old job views are removed first so that binding the same row again does not append
    	// duplicate jobs.
    	if (linearlayout_joblist != null && linearlayout_joblist.getChildCount() > 0)
    	{
    		linearlayout_joblist.removeAllViews();
    	}
    	for (int i=0; i<joblistadapter.getCount(); i++)
    	{
    		linearlayout_joblist.addView(joblistadapter.getView(i, null, null),LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);    		
    	}
        // Both maps are stored only after the views have been filled.
        this.devicemessage = devicemessage;
        this.jobmessage = jobmessage;
    }
}
