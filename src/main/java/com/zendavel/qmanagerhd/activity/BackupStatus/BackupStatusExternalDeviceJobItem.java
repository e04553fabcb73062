/*
 * Shows one external-device backup job as a list row. setData reads string fields from a job map,
 * turns the coded status and schedule values into localized text, and decides whether the
 * start/stop button is enabled and which icon it shows. The row keeps the map and a run flag so
 * its click handlers can act later. The start/stop button reports a start or stop command with the
 * job id to a listener, the info area and the arrow toggle a hidden submenu, and a third button
 * opens a detail screen for the job. Child views are looked up by id on every setData, so the row
 * must be inflated from its layout before setData is called.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class BackupStatusExternalDeviceJobItem extends RelativeLayout{
	/**
	 * The icon is the opposite of the state: a running job shows the pause image and a paused job
	 * shows the play image, so the button offers the other action.
	 */
	private final static int IMG_TYPE_PAUSE = R.drawable.btn_downloadstation_item_pause;
	private final static int IMG_TYPE_PLAY = R.drawable.btn_downloadstation_item_play;
	private TextView textview_externaldevice_taskname;
	private TextView textview_externaldevice_taskschedule;
	private TextView textview_externaldevice_taskstatus;
	private ImageButton imgbtn_externaldevice_task_start_stop;
	private ImageButton imgbtn_externaldevice_task_more_info;
	private ImageButton imgbtn_backupstatus_source_destination;
	private RelativeLayout mRelativeLayout;
	private RelativeLayout mSlaveMenu;

	/**
	 * Command codes passed to ExternalDeviceTaskActionNotifyListener.actionnotify together with
	 * the job id.
	 */
	public static final int COMMAND_START = 0;
	public static final int COMMAND_STOP = 1;
	
	private final static int STATUS_PLAY = 0;
	private final static int STATUS_PAUSE = 1;
	/**
	 * Starts as paused and changes only in setData, from the job_start field. A click does not
	 * change it, so the icon and the next command stay the same until new data arrives.
	 */
	private int executionstatus = STATUS_PAUSE;
	
	private ExternalDeviceTaskActionNotifyListener listener;
	
	/**
	 * Job map from the last setData. The click handlers read job_id from it, and the start/stop
	 * handler ignores clicks while it is still null.
	 */
	private HashMap<String, Object> message;
	
	/**
	 * Only the one-argument constructor sets this. Layout inflation uses the AttributeSet
	 * constructors, so for an inflated row it stays null until setData stores the context passed
	 * in.
	 */
	private Context mContext;
	
	/**
	 * Receives a start or stop request for a job id; the row itself only reports the click.
	 */
	public interface ExternalDeviceTaskActionNotifyListener
	{
		void actionnotify(int command,String jobid);
	}

	
	public BackupStatusExternalDeviceJobItem(Context context,AttributeSet atts, int style) {
		super(context, atts, style);
	}
	public BackupStatusExternalDeviceJobItem(Context context,AttributeSet atts) {
		super(context, atts);
	}
	
	public BackupStatusExternalDeviceJobItem(Context context) {
		super(context);
		mContext = context;
	}
	/**
	 * Binds the child views and attaches the click handlers; the info area and the more-info arrow
	 * share the same toggle behaviour. setData calls this every time, which rebinds the views and
	 * replaces the handlers.
	 */
	private void init()
	{
		textview_externaldevice_taskname = (TextView) findViewById(R.id.textview_externaldevice_taskname);
		textview_externaldevice_taskschedule = (TextView) findViewById(R.id.textview_externaldevice_taskschedule);
		textview_externaldevice_taskstatus = (TextView) findViewById(R.id.textview_externaldevice_taskstatus);
		imgbtn_externaldevice_task_start_stop = (ImageButton) findViewById(R.id.imgbtn_externaldevice_task_start_stop);
		imgbtn_externaldevice_task_start_stop.setOnClickListener(new btn_externaldevice_task_start_stop_onclicklistener());
		
		imgbtn_externaldevice_task_more_info = (ImageButton)findViewById(R.id.imgbtn_externaldevice_more_info);
		imgbtn_externaldevice_task_more_info.setOnClickListener(new showSlaveMenuClickListener());
		
		mRelativeLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Info);
		mRelativeLayout.setOnClickListener(new showSlaveMenuClickListener());
		
		imgbtn_backupstatus_source_destination = (ImageButton) findViewById(R.id.imgbtn_backupstatus_source_destination);
		imgbtn_backupstatus_source_destination.setOnClickListener(new showJobDetailOnClickListener());
		
		mSlaveMenu = (RelativeLayout)findViewById(R.id.itemslavemenu);
	
	}
	
	/**
	 * Binds the views if setData has not run yet, then picks the icon from executionstatus.
	 */
	private void updateImagebyType()
	{
		if(imgbtn_externaldevice_task_start_stop == null)
			init();
		
		if(executionstatus == STATUS_PAUSE)
		{
			imgbtn_externaldevice_task_start_stop.setImageResource(IMG_TYPE_PLAY);
		}
		else if(executionstatus == STATUS_PLAY)
		{
			imgbtn_externaldevice_task_start_stop.setImageResource(IMG_TYPE_PAUSE);
		}
	}

	/**
	 * Every value read is cast to String. job_start, job_status, job_schedule and job_wday are
	 * dereferenced on every path, so those keys must be present; job_statistic may be absent. The
	 * context parameter hides the field and is stored only at the end.
	 */
	public void setData(Context mContext, final HashMap<String, Object> data) {
			
		String key_taskname = "job_name";
		String key_taskschedule = "job_schedule";
		String key_taskstatus = "job_status";
		String key_taskstart = "job_start";
		
		init();
	
		textview_externaldevice_taskname.setText((String)data.get(key_taskname));
		
		String str_job_start = (String)data.get(key_taskstart);
		
		// "0" marks the job as paused; any other value marks it as running. This decides both the
		// icon and the command the button sends.
		if(str_job_start.equals("0"))
		{
			executionstatus = STATUS_PAUSE;
		}
		else
		{
			executionstatus = STATUS_PLAY;
		}
			
		String str_job_status = (String)data.get(key_taskstatus);
		String str_job_endtime = (String)data.get("job_endtime");
		String str_job_percent =  (String)data.get("job_percent");
		// For example, a job_percent of "45" becomes " (45%)", which is appended only to the
		// synchronizing label below.
		str_job_percent = " (" + str_job_percent+ "%)";
		String str_job_statistic = (String)data.get("job_statistic");
		String str_job_pid = (String)data.get("job_pid");
		String str_job_retry = (String)data.get("job_retry");
		String str_job_countdown = (String)data.get("job_countdown");
		
		// For status "0" or "95" the label depends on the end time. The exact string below shows
		// dashes, a parsed time later than the boundary shows the finished label plus the raw
		// end-time text, and an earlier or equal time or an unparsable one shows the inactive
		// label.
		if(str_job_status.equals("0") || str_job_status.equals("95"))
		{
			try {
			if(str_job_endtime.toString().equals("1970/01/01 08:00:00"))
			{
				str_job_status = "------";
			}
			else
			{
				SimpleDateFormat dateFormat   = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss");  
				java.util.Date time_boundary = dateFormat.parse("1970/1/1 00:00:00");  
		        java.util.Date endtime = dateFormat.parse(str_job_endtime);
		        
		        if(endtime != null){
		        	DebugLog.log("endtime = "+endtime.toString());
		        	if(endtime.getTime() > time_boundary.getTime()){
		        		str_job_status = getResources().getString(R.string.str_job_finished) + " " + str_job_endtime;
		        	}
		        	else
		        		str_job_status = getResources().getString(R.string.str_inactive);
		        }
			}
			
			} catch (ParseException e) {
				str_job_status = getResources().getString(R.string.str_inactive);
			}
			
		}
		else if(str_job_status.equals("1"))
		{
			// job_statistic is null-checked because it can be missing; "1" shows the synchronizing
			// label with the percentage, and anything else shows initializing.
			if(str_job_statistic != null && str_job_statistic.equals("1"))
			{
				str_job_status = getResources().getString(R.string.str_synchronizing) + str_job_percent;
			}
			else
			{
				str_job_status = getResources().getString(R.string.str_initializing);
			}
		}
		else if(str_job_status.equals("2"))
		{
			str_job_status = getResources().getString(R.string.str_standby);
		}
		else if(str_job_status.equals("3"))
		{
			str_job_status = getResources().getString(R.string.str_real_time);	
		}
		else if(str_job_status.equals("-4"))
		{
			str_job_status = getResources().getString(R.string.str_terminated);
		}
		else 
		{
			// Any status code not handled above ends here. A job_pid of "-1" gives the failed
			// label; otherwise retry "2" and countdown "30" give the retry label, ": 2 ", the
			// countdown label and ": 30".
			if(str_job_pid.equals("-1"))
			{
				str_job_status = getResources().getString(R.string.str_job_failed_chech_the_log_for_detail);
			}
			else
			{
				str_job_status = getResources().getString(R.string.str_retry) + ": "+str_job_retry+" " +getResources().getString(R.string.str_countdown)+": "+str_job_countdown + "";
			}
		}
		
		textview_externaldevice_taskstatus.setText(str_job_status);
		
		String value = (String)data.get(key_taskschedule);
		
		String job_mday = (String)data.get("job_mday");
		String job_wday = (String)data.get("job_wday");
		// Codes "00" to "06" map to Sunday through Saturday. Any other value is kept as it is and
		// shown raw in the weekly label.
		if(job_wday.equals("00"))
		{
			job_wday = getResources().getString(R.string.str_sunday);
		}
		else if(job_wday.equals("01"))
		{
			job_wday = getResources().getString(R.string.str_monday);
		}
		else if(job_wday.equals("02"))
		{
			job_wday = getResources().getString(R.string.str_tuesday);
		}
		else if(job_wday.equals("03"))
		{
			job_wday = getResources().getString(R.string.str_wednesday);
		}
		else if(job_wday.equals("04"))
		{
			job_wday = getResources().getString(R.string.str_thursday);
		}
		else if(job_wday.equals("05"))
		{
			job_wday = getResources().getString(R.string.str_friday);
		}
		else if(job_wday.equals("06"))
		{
			job_wday = getResources().getString(R.string.str_saturday);
		}
		
		// Hour and minute are inserted as received, with no padding. For example, schedule "6"
		// with job_wday "02", job_hour "3" and job_minute "05" gives the weekly label, the Tuesday
		// label and "3:05".
		String job_hour = (String)data.get("job_hour");
		String job_minute = (String)data.get("job_minute");
		
		// Schedule codes 64 and above are the disabled variants of codes 0..9
		if(value.equals("0"))
		{
			// Every branch sets both the label and the button's enabled flag. Codes 0 and 64 to 73
			// disable the button; 1 to 9 and any unknown code enable it.
			value = getResources().getString(R.string.str_disabled);
			imgbtn_externaldevice_task_start_stop.setEnabled(false);
		}
		else if(value.equals("1"))
		{
			value = getResources().getString(R.string.str_replicate_now);
			imgbtn_externaldevice_task_start_stop.setEnabled(true);
		}
		else if(value.equals("2"))
		{
			value = getResources().getString(R.string.str_real_time);
			imgbtn_externaldevice_task_start_stop.setEnabled(true);
		}
		else if(value.equals("3"))
		{
			value = getResources().getString(R.string.str_periodically) + " " + job_hour + ":" + job_minute;	
			imgbtn_externaldevice_task_start_stop.setEnabled(true);
		}
		else if(value.equals("4"))
		{
			value = getResources().getString(R.string.str_Hourly) + " ---:"+job_minute;
			imgbtn_externaldevice_task_start_stop.setEnabled(true);
		}
		else if(value.equals("5"))
		{
			value = getResources().getString(R.string.str_daily)+" "+job_hour+":"+job_minute+"";
			imgbtn_externaldevice_task_start_stop.setEnabled(true);
		}
		else if(value.equals("6"))
		{
			value = getResources().getString(R.string.str_weekly) + " " + job_wday+" "+ job_hour + ":" + job_minute;	
			imgbtn_externaldevice_task_start_stop.setEnabled(true);
		}
		else if(value.equals("7"))
		{
			value = getResources().getString(R.string.str_monthly) + " " + job_mday+" "+ job_hour + ":" + job_minute;	
			imgbtn_externaldevice_task_start_stop.setEnabled(true);
		}
		else if(value.equals("8"))
		{
			// The auto label comes from a different resource class than the other labels.
			value = getResources().getString(com.zendavel.qtshttp.R.string.str_auto) ;
			imgbtn_externaldevice_task_start_stop.setEnabled(true);
		}
		else if(value.equals("9"))
		{
			value = getResources().getString(R.string.str_occurs_once_at);
			imgbtn_externaldevice_task_start_stop.setEnabled(true);
		}
		else if(value.equals("64"))
		{
			value = getResources().getString(R.string.str_disabled);
			imgbtn_externaldevice_task_start_stop.setEnabled(false);
		}
		else if(value.equals("65"))
		{
			value = getResources().getString(R.string.str_replicate_now);
			imgbtn_externaldevice_task_start_stop.setEnabled(false);
		}
		else if(value.equals("66"))
		{
			value = getResources().getString(R.string.str_real_time);
			imgbtn_externaldevice_task_start_stop.setEnabled(false);
		}
		else if(value.equals("67"))
		{
			value = getResources().getString(R.string.str_periodically) + " " + job_hour + ":" + job_minute;	
			imgbtn_externaldevice_task_start_stop.setEnabled(false);
		}
		else if(value.equals("68"))
		{
			value = getResources().getString(R.string.str_Hourly) + " ---:"+job_minute;
			imgbtn_externaldevice_task_start_stop.setEnabled(false);
		}
		else if(value.equals("69"))
		{
			value = getResources().getString(R.string.str_daily)+" "+job_hour+":"+job_minute+"";
			imgbtn_externaldevice_task_start_stop.setEnabled(false);
		}
		else if(value.equals("70"))
		{
			value = getResources().getString(R.string.str_weekly) + " "  + job_wday+" "+ job_hour + ":" + job_minute;	
			imgbtn_externaldevice_task_start_stop.setEnabled(false);
		}
		else if(value.equals("71"))
		{
			value = getResources().getString(R.string.str_monthly) + " " + job_mday+" "+ job_hour + ":" + job_minute;	
			imgbtn_externaldevice_task_start_stop.setEnabled(false);
		}
		else if(value.equals("72"))
		{
			value = getResources().getString(com.zendavel.qtshttp.R.string.str_auto) ;
			imgbtn_externaldevice_task_start_stop.setEnabled(false);
		}
		else if(value.equals("73"))
		{
			value = getResources().getString(R.string.str_occurs_once_at);
			imgbtn_externaldevice_task_start_stop.setEnabled(false);
		}
		else {
			value = getResources().getString(R.string.str_real_time);
			imgbtn_externaldevice_task_start_stop.setEnabled(true);
			DebugLog.log("job_schedule = "+value);
		}
		
		textview_externaldevice_taskschedule.setText(value);
		
		// Runs after executionstatus has been set from job_start, so the icon matches the current
		// data.
		updateImagebyType();
		
		// Stored last, so the click handlers see this map and this context only after the row is
		// fully filled.
		this.message = data;
		this.mContext = mContext;
	}

	public void setExternalDeviceTaskActionNotifyListener(ExternalDeviceTaskActionNotifyListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Needs both a listener and data, otherwise the click is ignored. It sends the command
	 * opposite to the current state, then closes the submenu if it is open and restores the
	 * collapsed arrow.
	 */
	class btn_externaldevice_task_start_stop_onclicklistener implements OnClickListener
	{

		@Override
		public void onClick(View v) 
		{
			if(listener!=null && message != null)
			{
				if(executionstatus== STATUS_PLAY)
				{
					listener.actionnotify(COMMAND_STOP, (String)message.get("job_id"));
					if(mSlaveMenu.getVisibility() == View.VISIBLE){
						mSlaveMenu.setVisibility(View.GONE);
						imgbtn_externaldevice_task_more_info.setImageResource(R.drawable.img_arrow_more);
					}
				}
				else if(executionstatus == STATUS_PAUSE)
				{
					listener.actionnotify(COMMAND_START, (String)message.get("job_id"));
					if(mSlaveMenu.getVisibility() == View.VISIBLE){
						mSlaveMenu.setVisibility(View.GONE);
						imgbtn_externaldevice_task_more_info.setImageResource(R.drawable.img_arrow_more);
					}
				}
			}
		}
		
	}
	
	/**
	 * Tells the owner when this row's submenu is opened; closing it sends no notification.
	 */
	public interface SlaveMenuVisibleListener {
		void notifySlaveMenuVisible(BackupStatusExternalDeviceJobItem item);
	}

	private SlaveMenuVisibleListener slaveMenuVisibleListener;

	public void setSlaveMenuVisibleListener(SlaveMenuVisibleListener listener)
	{
		this.slaveMenuVisibleListener = listener;
	}
	
	/**
	 * Shared by the arrow button and the info area. Opening shows the down arrow and notifies the
	 * listener with this row; closing restores the arrow without notifying.
	 */
	class showSlaveMenuClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			if(mSlaveMenu.getVisibility() == View.VISIBLE){
				mSlaveMenu.setVisibility(View.GONE);
				imgbtn_externaldevice_task_more_info.setImageResource(R.drawable.img_arrow_more);
			}else{
				mSlaveMenu.setVisibility(View.VISIBLE);
				imgbtn_externaldevice_task_more_info.setImageResource(R.drawable.img_arrow_more_down);
				if(slaveMenuVisibleListener != null){
					slaveMenuVisibleListener.notifySlaveMenuVisible(BackupStatusExternalDeviceJobItem.this);
				}
			}
		}
	}
	
	/**
	 * Opens the source/destination screen for this job, passing job_id and the type
	 * "ExternalDevice" as extras, then closes the submenu. It reads message and mContext, which
	 * setData fills, so it relies on setData having run.
	 */
	class showJobDetailOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent();
			mIntent.setClass(getContext(), BackupStatusJobSourceDestination.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("job_id", (String)message.get("job_id"));
			mBundle.putString("JobType", "ExternalDevice");
	   	 	mIntent.putExtras(mBundle);
	   	 	mContext.startActivity(mIntent);
	   	 	
	   	 	if(mSlaveMenu.getVisibility() == View.VISIBLE){
	   	 		mSlaveMenu.setVisibility(View.GONE);
	   	 		imgbtn_externaldevice_task_more_info.setImageResource(R.drawable.img_arrow_more);
	   	 	}
		}
	}
	
	
}
