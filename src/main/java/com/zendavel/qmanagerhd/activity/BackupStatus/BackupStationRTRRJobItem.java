/*
 * Shows one replication job as a row with its name, schedule and status, and opens a popup menu of
 * Start, Stop and Info actions for it. setData must run before the row is clicked, because it
 * looks up the child views, installs the click handlers and keeps the job map that the menu
 * actions read. setData also turns the job map's numeric codes into localized text and decides
 * which of Start and Stop the menu will offer. The menu handler reports actions through
 * RTRRTaskActionNotifyListener and brackets the time the menu is open with commands that stop and
 * then restart background updates.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;

public class BackupStationRTRRJobItem extends LinearLayout {
	
	private Context mContext;
	
	/**
	 * Receives one of the COMMAND_ values, the job's "job_id" and the popup menu that raised the
	 * action.
	 */
	public interface RTRRTaskActionNotifyListener{
		public void actionnotify(int command,String job_id,PopupMenu popupMenu);	
	}
	private int executionstatus = STATUS_PAUSE;
	
	private static final int STATUS_PAUSE	=	1;
	private static final int STATUS_PLAY	=	0;
	
	private static final int IMG_TYPE_PAUSE	= R.drawable.btn_downloadstation_item_pause;
	private static final int IMG_TYPE_PLAY	= R.drawable.btn_downloadstation_item_play;
	private ImageView imageBtnMore;
	private TextView textview_rtrr_taskname,textview_rtrr_taskschedule,textview_rtrr_taskstatus;
	/**
	 * These flags decide whether the popup keeps its Start and Stop entries; setData recomputes
	 * both on every call.
	 */
	private boolean isShowStart = false;
	private boolean isShowStop = false;
	private RTRRTaskActionNotifyListener listener;
	private int mPosition;
	private HashMap<String, Object> message;
	
	/**
	 * Command codes passed to actionnotify: 0 and 1 come from the Start and Stop menu entries, and
	 * 11 and 12 are sent when the menu opens and closes.
	 */
	public static final int COMMAND_START	=	0;
	public static final int COMMAND_STOP	=	1;
	public static final int COMMAND_STOP_BACKGROUND_UPDATE	=	11;
	public static final int COMMAND_START_BACKGROUND_UPDATE	=	12;
	
	PopupMenu popupMenu = null;
	/**
	 * Inflation from a layout uses this constructor, which leaves mContext unset; setData assigns
	 * it before any click can use it.
	 */
	public BackupStationRTRRJobItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BackupStationRTRRJobItem(Context context) {
		super(context);
		mContext = context;
	}

	public BackupStationRTRRJobItem(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);

	}
	
	/**
	 * Attaches the same click handler to both the More button and the row itself, so tapping
	 * either one opens the menu; setData calls this on every update and replaces the listeners
	 * each time.
	 */
	private void init(){
		textview_rtrr_taskname = (TextView)findViewById(R.id.textview_rtrr_taskname);
		textview_rtrr_taskschedule = (TextView)findViewById(R.id.textview_rtrr_taskschedule);
		textview_rtrr_taskstatus = (TextView)findViewById(R.id.textview_rtrr_taskstatus);
		imageBtnMore = (ImageView)findViewById(R.id.imageButton_More);
		imageBtnMore.setOnClickListener(new ImageBtnMoreOnClickListener());
		setOnClickListener(new ImageBtnMoreOnClickListener());
	}
	
	private void updateImagebyType()
	{
	}
	
	/**
	 * Every value in the job map is read as a String, and most are dereferenced with equals, so
	 * those keys must be present.
	 */
	public void setData(Context context, HashMap<String, Object> message, int position) {
		
		mContext = context;
		init();
		
		textview_rtrr_taskname.setText((String)message.get("job_name"));
		
		String job_pid = (String)message.get("job_pid");
		
		String percent = (String)message.get("job_percent");
		// For example, job_percent "42" becomes " (42%)", which is appended to the synchronizing
		// label further down.
		percent =	" ("+percent+"%)";
		
		String job_start = (String)message.get("job_start");		
		// A job_start of "0" means the job is not running, so the menu offers Start; any other
		// value offers Stop. The schedule checks below can then hide both.
		if(job_start.equals("0")){
			executionstatus = STATUS_PAUSE;
			isShowStart = true;
			isShowStop = false;
		}
		else{
			executionstatus = STATUS_PLAY;
			isShowStart = false;
			isShowStop = true;
		}
		
		String job_schedule = (String)message.get("job_schedule");
		String job_mday = (String)message.get("job_mday");
		String job_wday = (String)message.get("job_wday");
		// Weekday codes "00" to "06" map to the Sunday through Saturday labels; any other value is
		// shown exactly as it came.
		if(job_wday.equals("00"))
			job_wday = getResources().getString(R.string.str_sunday);
		else if(job_wday.equals("01"))
			job_wday = getResources().getString(R.string.str_monday);
		else if(job_wday.equals("02"))
			job_wday = getResources().getString(R.string.str_tuesday);
		else if(job_wday.equals("03"))
			job_wday = getResources().getString(R.string.str_wednesday);
		else if(job_wday.equals("04"))
			job_wday = getResources().getString(R.string.str_thursday);
		else if(job_wday.equals("05"))
			job_wday = getResources().getString(R.string.str_friday);
		else if(job_wday.equals("06"))
			job_wday = getResources().getString(R.string.str_saturday);
		
		String job_hour = (String)message.get("job_hour");
		// For example, job_schedule "6" with job_wday "02", job_hour "03" and job_minute "30"
		// gives the weekly label, then the Tuesday label, then " 03:30".
		String job_minute = (String)message.get("job_minute");
		
		// Schedule codes 64-73 are the same schedules as 0-9, but without start/stop actions
		if(job_schedule.equals("0")){
			// Code "0" also hides both Start and Stop, as codes 64 to 73 do.
			job_schedule = getResources().getString(R.string.str_disabled);
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("1")){
			job_schedule = getResources().getString(R.string.str_replicate_now);		
		}
		else if(job_schedule.equals("2")){
			job_schedule = getResources().getString(R.string.str_real_time);
		}
		else if(job_schedule.equals("3")){
			job_schedule = getResources().getString(R.string.str_periodically)+" "+job_hour+":"+job_minute;
		}
		else if(job_schedule.equals("4")){
			// The hourly schedule shows only the minute, as "---:" followed by job_minute.
			job_schedule = getResources().getString(R.string.str_Hourly)+" ---:"+job_minute;
		}
		else if(job_schedule.equals("5")){
			job_schedule = getResources().getString(R.string.str_daily)+" "+job_hour+":"+job_minute;
		}
		else if(job_schedule.equals("6")){
			job_schedule = getResources().getString(R.string.str_weekly)+" "+job_wday+" "+job_hour+":"+job_minute;
		}
		else if(job_schedule.equals("7")){
			job_schedule = getResources().getString(R.string.str_monthly)+" "+job_mday+" "+job_hour+":"+job_minute;
		}
		else if(job_schedule.equals("8")){
			job_schedule = getResources().getString(com.zendavel.qtshttp.R.string.str_auto);
		}
		else if(job_schedule.equals("9")){
			job_schedule = getResources().getString(R.string.str_occurs_once_at);
		}else if(job_schedule.equals("64")){
			job_schedule = getResources().getString(R.string.str_disabled);
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("65")){
			job_schedule = getResources().getString(R.string.str_replicate_now);	
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("66")){
			job_schedule = getResources().getString(R.string.str_real_time);
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("67")){
			job_schedule = getResources().getString(R.string.str_periodically)+" "+job_hour+":"+job_minute;
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("68")){
			job_schedule = getResources().getString(R.string.str_Hourly)+" ---:"+job_minute;
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("69")){
			job_schedule = getResources().getString(R.string.str_daily)+" "+job_hour+":"+job_minute;
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("70")){
			job_schedule = getResources().getString(R.string.str_weekly)+" "+job_wday+" "+job_hour+":"+job_minute;
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("71")){
			job_schedule = getResources().getString(R.string.str_monthly)+" "+job_mday+" "+job_hour+":"+job_minute;
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("72")){
			job_schedule = getResources().getString(com.zendavel.qtshttp.R.string.str_auto);
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("73")){
			job_schedule = getResources().getString(R.string.str_occurs_once_at);
			isShowStart = false;
			isShowStop = false;
		}
		else{
			// Any unrecognized code falls back to the real-time label and keeps the Start/Stop
			// choice made from job_start.
			job_schedule = getResources().getString(R.string.str_real_time);
			DebugLog.log("job_schedule = "+job_schedule);
		}
		
		textview_rtrr_taskschedule.setText(job_schedule);
		
		
		String job_status = (String)message.get("job_status");
		String job_statistic = (String)message.get("job_statistic");
		String job_endtime = (String)message.get("job_endtime");
		String job_retry = (String)message.get("job_retry");
		String job_maxretry = (String)message.get("job_maxretry");
		String job_countdown = (String)message.get("job_countdown");
		
		// Status codes "0" and "95" both count as finished; the end time is appended unless it is
		// the placeholder "------", which is then shown on its own.
		if(job_status.equals("0")||job_status.equals("95")){
			if(!job_endtime.equals("------")){
				job_status = getResources().getString(R.string.str_job_finished)+"  "+job_endtime;
			}
			else
				job_status = "------";
		}
		else if(job_status.equals("1")){
			// For a running job, job_statistic "1" means progress is known, so the percentage is
			// added; any other value shows the initializing text.
			if(job_statistic.equals("1")){
				job_status = getResources().getString(R.string.str_synchronizing)+percent;
			}
			else
				job_status = getResources().getString(R.string.str_initializing);
		}
		else if(job_status.equals("2")){
			job_status = getResources().getString(R.string.str_standby);
		}
		else if(job_status.equals("3")){
			job_status = getResources().getString(R.string.str_active);
		}
		else if(job_status.equals("-4")){
			job_status = getResources().getString(R.string.str_terminated);
		}
		else{
			
			// Every status not matched above lands here: a job_pid of "-1" shows the failure text,
			// and any other pid shows the retry count and the countdown.
			if(job_pid.equals("-1"))
				job_status = getResources().getString(R.string.str_job_failed_chech_the_log_for_detail);
			else
				job_status = getResources().getString(R.string.str_retry)+": "+job_retry+" "+getResources().getString(R.string.str_countdown)+": "+job_countdown;
		}
			

		textview_rtrr_taskstatus.setText(job_status);			
		
		// Kept for the menu handlers, which read its "job_id" at click time, so they act on the
		// job most recently passed to setData.
		this.message = message;
	}
	
	public void setRTRRTaskActionNotifyListener(RTRRTaskActionNotifyListener listener){
		this.listener = listener;
	}
	class ImageBtnMoreOnClickListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			try {
				// A new PopupMenu is built on each click from the current flags, so the Start and
				// Stop entries reflect the latest setData.
				popupMenu = new PopupMenu(mContext, v);
				
				popupMenu.inflate(R.menu.action_menu_backup_station_rtrr_listitem);
				
				final Menu menu = popupMenu.getMenu();
				if(!isShowStart)
					menu.removeItem(R.id.imageButton_Start);
				if(!isShowStop)
					menu.removeItem(R.id.imageButton_Stop);
				
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case R.id.imageButton_Start:
							// Start and Stop are not carried out here; the listener receives the
							// command and the job id and does the work.
							listener.actionnotify(COMMAND_START,(String)message.get("job_id"),popupMenu);
							break;
			            case R.id.imageButton_Stop:
			            	listener.actionnotify(COMMAND_STOP,(String)message.get("job_id"),popupMenu);
							break;
			            case R.id.imageButton_Info:
			            	// Info opens BackupStatusJobSourceDestination with the job id and a
			            	// JobType of "RTRR".
			            	Intent intent = new Intent();
							intent.setClass(getContext(), BackupStatusJobSourceDestination.class);
							Bundle bundle = new Bundle();
							bundle.putString("job_id", (String)message.get("job_id"));
							bundle.putString("JobType", "RTRR");
							intent.putExtras(bundle);
							mContext.startActivity(intent);
							break;
			            default:
			            	return false;
						}
						
						return true;
					}
				});
				
				// Runs whenever the menu closes, so background updates resume after either a
				// choice or a plain dismissal, balancing the stop command sent before the menu is
				// shown.
				popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
					
					@Override
					public void onDismiss(PopupMenu menu) {
						DebugLog.log("menu = "+menu);
						listener.actionnotify(COMMAND_START_BACKGROUND_UPDATE,(String)message.get("job_id"),popupMenu);
					}
				});
				
				// Pause background updates while the menu is open
				listener.actionnotify(COMMAND_STOP_BACKGROUND_UPDATE,(String)message.get("job_id"),popupMenu);
				
				popupMenu.show();
			} catch (Exception e) {
				DebugLog.log(e);
				return;
			}
			
			
		}		
	}
}
