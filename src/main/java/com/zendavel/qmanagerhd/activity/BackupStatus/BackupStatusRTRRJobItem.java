/*
 * A list row view for one replication job. setData reads string fields from a job map and turns
 * the schedule and status codes into localized text. It also enables or disables the start/stop
 * button and picks that button's play or pause icon. Child views are looked up lazily the first
 * time setData or updateImagebyType runs. Click handlers read the stored map and executionstatus:
 * the start/stop button reports a command and job id to RTRRTaskActionNotifyListener, the arrow
 * and info area toggle a hidden slave menu, and another button opens
 * BackupStatusJobSourceDestination. Because those handlers depend on that state, setData must run
 * before clicks do anything useful.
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

import java.util.HashMap;

public class BackupStatusRTRRJobItem extends RelativeLayout{
		
	/**
	 * Values of executionstatus. STATUS_PLAY means job_start was anything other than "0", so the
	 * job counts as running.
	 */
	private static final int STATUS_PLAY = 0;
	private static final int STATUS_PAUSE = 1;
	
	public static final int COMMAND_START = 0;
	public static final int COMMAND_STOP = 1;
	
	/**
	 * The icon shows the action a tap will take. A paused row shows IMG_TYPE_PLAY and a running
	 * row shows IMG_TYPE_PAUSE.
	 */
	private static final int IMG_TYPE_PAUSE = R.drawable.btn_downloadstation_item_pause;
	private static final int IMG_TYPE_PLAY  = R.drawable.btn_downloadstation_item_play;
	
	public interface RTRRTaskActionNotifyListener
	{
		void actionnotify(int command,String Job_ID);
	}
	public interface SlaveMenuVisibleListener{
	    void notifySlaveMenuVisible(BackupStatusRTRRJobItem parent);
	}
	private TextView textview_rtrr_taskname;
	private TextView textview_rtrr_taskschedule;
	private TextView textview_rtrr_taskstatus;
	private ImageButton imgbtn_rtrr_task_start_stop;
	private ImageButton imgbtn_rtrr_task_more_info;
	private RelativeLayout mRelativeLayout;
	private RelativeLayout mSlaveMenu;
	private ImageButton imgbtn_backupstatus_source_destination;
	
	/**
	 * Stays STATUS_PAUSE until setData reads job_start.
	 */
	private int executionstatus=STATUS_PAUSE;
	private int mPosition;
	private RTRRTaskActionNotifyListener listener;
	/**
	 * Job map from the last completed setData. The click handlers read "job_id" from it.
	 */
	private HashMap<String, Object> message;
	private Context mContext;
	private SlaveMenuVisibleListener slaveMenuVisibleListener;
	public BackupStatusRTRRJobItem(Context context) {
		super(context);
		// Only this constructor stores the context. The two attribute constructors leave mContext
		// null until setData assigns it.
		mContext = context;
	}
	
	public BackupStatusRTRRJobItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}	
	public BackupStatusRTRRJobItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Resolves the child views that the inflated layout holds. A non-null
	 * imgbtn_rtrr_task_start_stop serves as the "already initialised" flag, so this runs once per
	 * view. The more-info arrow and the info area each get their own showSlaveMenuClickListener,
	 * so tapping either one toggles the same menu.
	 */
	private void init()
	{
		textview_rtrr_taskname = (TextView)findViewById(R.id.textview_rtrr_taskname);
		textview_rtrr_taskschedule = (TextView)findViewById(R.id.textview_rtrr_taskschedule);
		textview_rtrr_taskstatus = (TextView)findViewById(R.id.textview_rtrr_taskstatus);
		imgbtn_rtrr_task_start_stop = (ImageButton)findViewById(R.id.imgbtn_rtrr_task_start_stop);
		imgbtn_rtrr_task_start_stop.setOnClickListener(new btn_rtrr_task_start_stop_onclicklistener());
		imgbtn_backupstatus_source_destination=(ImageButton)findViewById(R.id.imgbtn_backupstatus_source_destination);
		imgbtn_backupstatus_source_destination.setOnClickListener(new showJobDetailOnClickListener());
		imgbtn_rtrr_task_more_info = (ImageButton)findViewById(R.id.imgbtn_rtrr_more_info);
        imgbtn_rtrr_task_more_info.setOnClickListener(new showSlaveMenuClickListener());
        mRelativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout_Info);
        mRelativeLayout.setOnClickListener(new showSlaveMenuClickListener());
        mSlaveMenu = (RelativeLayout)findViewById(R.id.itemslavemenu);
	}
	
	private void updateImagebyType()
	{
		// Lazy lookup in case this runs before setData has initialised the views.
		if(imgbtn_rtrr_task_start_stop==null){
			DebugLog.log("Data initial!");
			init();
		}

		
		if(executionstatus==STATUS_PAUSE)
		{
			imgbtn_rtrr_task_start_stop.setImageResource(IMG_TYPE_PLAY);
		}else if(executionstatus==STATUS_PLAY)
		{
			imgbtn_rtrr_task_start_stop.setImageResource(IMG_TYPE_PAUSE);
		}
		
	}
	
	/**
	 * Binds one job map to the row. Every key read below must hold a non-null String, because the
	 * code calls equals on several of them and a missing key throws NullPointerException. Calling
	 * this again on a recycled row overwrites all the text and state.
	 */
	public void setData (Context context,HashMap<String, Object> message,int position) {
		mContext=context;
		if(imgbtn_rtrr_task_start_stop==null){
			init();
		}
		

		textview_rtrr_taskname.setText((String)message.get("job_name"));
		String job_pid = (String)message.get("job_pid");
		// For example, a job_percent of "42" gives " (42%)". This text is only shown while the job
		// is synchronizing.
		String job_percent = " ("+(String)message.get("job_percent")+"%)";
		String jobstatus = (String)message.get("job_start");
		// A job_start of "0" means paused. Any other value, including an empty string, means
		// playing.
		if (jobstatus.equals("0")) {
			executionstatus = STATUS_PAUSE;
		}
		else {
			executionstatus = STATUS_PLAY;	
		}
		String str_job_schedule = (String)message.get("job_schedule");
		String str_job_mday = (String)message.get("job_mday");
		String str_job_wday = (String)message.get("job_wday");
		// Weekday codes "00" to "06" map to Sunday through Saturday. Any other value is passed
		// through unchanged and appears as-is in the weekly label.
		if (str_job_wday.equals("00")) {str_job_wday = getResources().getString(R.string.str_sunday);}
		else if (str_job_wday.equals("01")) {str_job_wday = getResources().getString(R.string.str_monday);}
		else if (str_job_wday.equals("02")) {str_job_wday = getResources().getString(R.string.str_tuesday);}
		else if (str_job_wday.equals("03")) {str_job_wday = getResources().getString(R.string.str_wednesday);}
		else if (str_job_wday.equals("04")) {str_job_wday = getResources().getString(R.string.str_thursday);}
		else if (str_job_wday.equals("05")) {str_job_wday = getResources().getString(R.string.str_friday);}
		else if (str_job_wday.equals("06")) {str_job_wday = getResources().getString(R.string.str_saturday);}
		String str_job_hour = (String)message.get("job_hour");
		String str_job_minute = (String)message.get("job_minute");
		// Codes "0" to "9" each have a twin code that is 64 higher ("64" to "73"). The twin gives
		// the same label but always disables the start/stop button. For example, "5" and "69" both
		// give the daily label with hour and minute; only "5" leaves the button enabled. "0", the
		// disabled schedule, also turns the button off.
		if (str_job_schedule.equals("0")) {
			str_job_schedule = getResources().getString(R.string.str_disabled);
			imgbtn_rtrr_task_start_stop.setEnabled(false);
		}
		else if (str_job_schedule.equals("1")){
			str_job_schedule = getResources().getString(R.string.str_replicate_now);
			imgbtn_rtrr_task_start_stop.setEnabled(true);
		}
		else if (str_job_schedule.equals("2")){
			str_job_schedule = getResources().getString(R.string.str_real_time);
			imgbtn_rtrr_task_start_stop.setEnabled(true);
		}
		else if (str_job_schedule.equals("3")){
			// With job_hour "03" and job_minute "30", this becomes the periodically label followed
			// by " 03:30".
			str_job_schedule = getResources().getString(R.string.str_periodically) + " " + str_job_hour+":"+str_job_minute;
			imgbtn_rtrr_task_start_stop.setEnabled(true);
		}
		else if (str_job_schedule.equals("4")){
			// Only the minute applies here. A job_minute of "15" gives the hourly label followed
			// by " ---:15".
			str_job_schedule = getResources().getString(R.string.str_Hourly) + " ---:"+str_job_minute;
			imgbtn_rtrr_task_start_stop.setEnabled(true);
		}
		else if (str_job_schedule.equals("5")){
			str_job_schedule = getResources().getString(R.string.str_daily) + " "+str_job_hour+":"+str_job_minute ;
			imgbtn_rtrr_task_start_stop.setEnabled(true);
		}
		else if (str_job_schedule.equals("6")){
			str_job_schedule = getResources().getString(R.string.str_weekly) + " "+str_job_wday+" "+str_job_hour+":"+str_job_minute ;
			imgbtn_rtrr_task_start_stop.setEnabled(true);
		}
		else if (str_job_schedule.equals("7")){
			str_job_schedule = getResources().getString(R.string.str_monthly) + " "+str_job_mday+" "+str_job_hour+":"+str_job_minute ;
			imgbtn_rtrr_task_start_stop.setEnabled(true);
		}
		else if (str_job_schedule.equals("8")){
			str_job_schedule = getResources().getString(com.zendavel.qtshttp.R.string.str_auto);
			imgbtn_rtrr_task_start_stop.setEnabled(true);
		}else if (str_job_schedule.equals("9")) {
			str_job_schedule = getResources().getString(R.string.str_occurs_once_at);
			imgbtn_rtrr_task_start_stop.setEnabled(true);
        } else if (str_job_schedule.equals("64")) {
            str_job_schedule = getResources().getString(R.string.str_disabled);
            imgbtn_rtrr_task_start_stop.setEnabled(false);
        } else if (str_job_schedule.equals("65")) {
            str_job_schedule = getResources().getString(R.string.str_replicate_now);
            imgbtn_rtrr_task_start_stop.setEnabled(false);
        } else if (str_job_schedule.equals("66")) {
            str_job_schedule = getResources().getString(R.string.str_real_time);
            imgbtn_rtrr_task_start_stop.setEnabled(false);
        } else if (str_job_schedule.equals("67")) {
            str_job_schedule = getResources().getString(R.string.str_periodically) + " " + str_job_hour + ":"
                    + str_job_minute;
            imgbtn_rtrr_task_start_stop.setEnabled(false);
        } else if (str_job_schedule.equals("68")) {
            str_job_schedule = getResources().getString(R.string.str_Hourly) + " ---:" + str_job_minute;
            imgbtn_rtrr_task_start_stop.setEnabled(false);
        } else if (str_job_schedule.equals("69")) {
            str_job_schedule = getResources().getString(R.string.str_daily) + " " + str_job_hour + ":" + str_job_minute;
            imgbtn_rtrr_task_start_stop.setEnabled(false);
        } else if (str_job_schedule.equals("70")) {
            str_job_schedule = getResources().getString(R.string.str_weekly) + " " + str_job_wday + " " + str_job_hour
                    + ":" + str_job_minute;
            imgbtn_rtrr_task_start_stop.setEnabled(false);
        } else if (str_job_schedule.equals("71")) {
            str_job_schedule = getResources().getString(R.string.str_monthly) + " " + str_job_mday + " " + str_job_hour
                    + ":" + str_job_minute;
            imgbtn_rtrr_task_start_stop.setEnabled(false);
        } else if (str_job_schedule.equals("72")) {
            str_job_schedule = getResources().getString(com.zendavel.qtshttp.R.string.str_auto);
            imgbtn_rtrr_task_start_stop.setEnabled(false);
        } else if (str_job_schedule.equals("73")) {
            str_job_schedule = getResources().getString(R.string.str_occurs_once_at);
            imgbtn_rtrr_task_start_stop.setEnabled(false);
        } else {
			// Any unknown schedule code falls back to the real-time label with the button enabled.
			// The log call then prints that replacement label, because str_job_schedule has
			// already been reassigned.
			str_job_schedule = getResources().getString(R.string.str_real_time);		
			imgbtn_rtrr_task_start_stop.setEnabled(true);
			
			DebugLog.log("job_schedule = "+str_job_schedule);
		}
		textview_rtrr_taskschedule.setText(str_job_schedule);

		String jobstatu = (String)message.get("job_status");
		String job_statistic = (String)message.get("job_statistic");
		String job_endtime = (String)message.get("job_endtime");
		String job_retry = (String)message.get("job_retry");
		String job_maxretry = (String)message.get("job_maxretry");
		String job_countdown = (String)message.get("job_countdown");
		// Status "0" or "95" shows the finished label plus the end time. If job_endtime is the
		// "------" placeholder, only the dashes are shown.
		if (jobstatu.equals("0") || jobstatu.equals("95")) {
			if (!job_endtime.equals("------")) {
				jobstatu = getResources().getString(R.string.str_job_finished)+"  "+job_endtime;
			} else {
				jobstatu = "------";
			}
		}else if (jobstatu.equals("1")) {
			// Status "1" with job_statistic "1" shows the synchronizing label plus the percent,
			// for example "... (42%)". Any other job_statistic shows the initializing label.
			if (job_statistic.equals("1")) {
				jobstatu = getResources().getString(R.string.str_synchronizing) + job_percent;
			} else {
				jobstatu = getResources().getString(R.string.str_initializing);
			}  	
		}else if (jobstatu.equals("2")) {
			jobstatu = getResources().getString(R.string.str_standby);
		}else if (jobstatu.equals("3")) {
			jobstatu = getResources().getString(R.string.str_active);
		}else if (jobstatu.equals("-4")) {
			jobstatu = getResources().getString(R.string.str_terminated);
		}else {
			// Any status not handled above lands here. A job_pid of "-1" shows the failure
			// message. Otherwise the row shows the retry count and countdown, for example
			// job_retry "2" and job_countdown "30" give "<retry>: 2 <countdown>: 30".
			if (job_pid.equals("-1")) {
				jobstatu = getResources().getString(R.string.str_job_failed_chech_the_log_for_detail);
			} else {
				jobstatu = getResources().getString(R.string.str_retry)+": "+job_retry + " " + getResources().getString(R.string.str_countdown)+": "+job_countdown;  	
			}
		}
		textview_rtrr_taskstatus.setText(jobstatu);	

		// Must run after executionstatus is set above, so that the icon matches the new job_start.
		updateImagebyType();
		
		// The map is stored only at the end. If any step above throws, the click handlers keep
		// reading the previous job's map.
		this.message = message;
		
	}
	
	public void setRTRRTaskActionNotifyListener(RTRRTaskActionNotifyListener listener)
	{
		this.listener = listener;
	}
	
	public void setSlaveMenuVisibleListener(SlaveMenuVisibleListener slaveMenuVisibleListener)
	{
		this.slaveMenuVisibleListener = slaveMenuVisibleListener;
	}
	
	 /**
	  * Opens the job's source and destination screen. The job id and the "RTRR" type go in a
	  * Bundle. This needs setData to have run first, since it reads message and starts the
	  * activity through mContext. An open slave menu is collapsed afterwards.
	  */
	 class showJobDetailOnClickListener implements OnClickListener {
	        @Override
	        public void onClick(View arg0) {
	            Intent intent= new Intent();
	            intent.setClass(getContext(), BackupStatusJobSourceDestination.class);
	            Bundle bundle = new Bundle();  
	            bundle.putString("job_id", (String)message.get("job_id"));  
	            bundle.putString("JobType", "RTRR");
	            intent.putExtras(bundle);
	            mContext.startActivity(intent);
	            if(mSlaveMenu.getVisibility()==View.VISIBLE)
                {
                    mSlaveMenu.setVisibility(View.GONE);
                    imgbtn_rtrr_task_more_info.setImageResource(R.drawable.img_arrow_more);
                }
	        }
	    }
	
	/**
	 * Sends COMMAND_STOP when the job is playing and COMMAND_START when it is paused. It does
	 * nothing if there is no listener or no bound map. It never changes executionstatus itself, so
	 * the icon changes only when a later setData brings in a new job_start.
	 */
	class btn_rtrr_task_start_stop_onclicklistener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			if(listener!=null){
				if(message!=null){
					String jobid = (String)message.get("job_id");					
					if (executionstatus == STATUS_PLAY) {
						listener.actionnotify(COMMAND_STOP,jobid );
						if(mSlaveMenu.getVisibility()==View.VISIBLE)
						{
						    mSlaveMenu.setVisibility(View.GONE);
						    imgbtn_rtrr_task_more_info.setImageResource(R.drawable.img_arrow_more);
						}
					}else if (executionstatus == STATUS_PAUSE) {
						listener.actionnotify(COMMAND_START,jobid );	
						if(mSlaveMenu.getVisibility()==View.VISIBLE)
                        {
						    mSlaveMenu.setVisibility(View.GONE);
						    imgbtn_rtrr_task_more_info.setImageResource(R.drawable.img_arrow_more);
                        }
					}
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Toggles the slave menu and sets the arrow to img_arrow_more when the menu is closed and
	 * img_arrow_more_down when it is open. The listener is called only on opening, and it receives
	 * this row.
	 */
	class showSlaveMenuClickListener implements OnClickListener {
        @Override
        public void onClick(View arg0) {
            if(mSlaveMenu.getVisibility()==View.VISIBLE)
            {
                mSlaveMenu.setVisibility(View.GONE);
                imgbtn_rtrr_task_more_info.setImageResource(R.drawable.img_arrow_more);
            }else{
                mSlaveMenu.setVisibility(View.VISIBLE);
                imgbtn_rtrr_task_more_info.setImageResource(R.drawable.img_arrow_more_down);
                if(slaveMenuVisibleListener != null){
                    slaveMenuVisibleListener.notifySlaveMenuVisible(BackupStatusRTRRJobItem.this);
                }

            }
            
        }
    }
}
