/*
 * Binds one external-device backup job, held as a string-keyed map, to a list row. setData looks
 * up the child views, turns the status and schedule codes into localized text, and sets the
 * isShowStart/isShowStop flags. Tapping the row or its more button builds a popup menu filtered by
 * those flags. Start and Stop forward a command and the job_id to
 * ExternalDeviceTaskActionNotifyListener, and Info opens BackupStatusJobSourceDestination. The
 * listener gets command 11 before the menu shows and command 12 when it is dismissed. setData and
 * the listener setter must both run before the row is clicked, because the click handlers read
 * message, mContext and listener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class BackupStationExternalDeviceJobItem extends LinearLayout {
	/**
	 * Command codes passed to actionnotify. Codes 0 and 1 come from menu choices; 11 and 12
	 * bracket the time the popup is open.
	 */
	public static final int COMMAND_START = 0;
	public static final int COMMAND_STOP = 1;
    public static final int COMMAND_STOP_BACKGROUND_UPDATE = 11;
    public static final int COMMAND_START_BACKGROUND_UPDATE = 12;
	private ExternalDeviceTaskActionNotifyListener listener;
	private HashMap<String, Object> message;
	private TextView textview_externaldevice_taskname;
	private TextView textview_externaldevice_taskschedule;
	private TextView textview_externaldevice_taskstatus;
	private ImageView imageBtnMore;

	private static final int  STATUS_PLAY           = 0;
	private static final int  STATUS_PAUSE          = 1;
	/**
	 * setData sets this from job_start: "0" means pause, and any other value means play.
	 */
	private int executionstatus = STATUS_PAUSE;
	private static final int IMG_TYPE_PLAY 	= R.drawable.btn_downloadstation_item_play;
	private static final int IMG_TYPE_PAUSE = R.drawable.btn_downloadstation_item_pause;
	/**
	 * These two flags decide which of the Start and Stop menu items survive in the popup.
	 * job_start sets them first, and the schedule code may then clear both.
	 */
	private boolean isShowStart = false;
	private boolean isShowStop = false;
	private Context mContext;
	private RelativeLayout mRelativeLayout;
	/**
	 * A new menu is created on every click. It is also handed to the listener with each command.
	 */
	PopupMenu popupMenu = null;

	/**
	 * Only this constructor sets mContext. Views built through the other constructors get it when
	 * setData assigns it.
	 */
	public BackupStationExternalDeviceJobItem(Context context) {
		super(context);
		this.mContext = context;
	}

	public BackupStationExternalDeviceJobItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BackupStationExternalDeviceJobItem(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	/**
	 * Looks the child views up again and attaches a new click listener on every call. The row's
	 * layout must already be inflated, or imageBtnMore is null and setOnClickListener throws.
	 */
	private void init(){
		textview_externaldevice_taskname = (TextView) findViewById(R.id.textview_externaldevice_taskname);
		textview_externaldevice_taskschedule = (TextView) findViewById(R.id.textview_externaldevice_taskschedule);
		textview_externaldevice_taskstatus = (TextView) findViewById(R.id.textview_externaldevice_taskstatus);
		imageBtnMore = (ImageView) findViewById(R.id.imageButton_More);
		imageBtnMore.setOnClickListener(new ImageBtnMoreOnClickListener());

		// A tap anywhere on the row opens the same popup as the more button.
		this.setOnClickListener( new ImageBtnMoreOnClickListener());

	}
	
	private void updateImagebyType(){
		init();
		if(executionstatus == STATUS_PAUSE){
			
		}else if(executionstatus == STATUS_PLAY){
			
		}
	}

	/**
	 * job_start, job_status, job_schedule and job_wday are dereferenced on every call, and
	 * job_endtime when the status is "0" or "95". A missing key throws before message and mContext
	 * are stored, so the previous job data stays in place.
	 */
	public void setData(Context context, HashMap<String, Object> message){
		init();
		textview_externaldevice_taskname.setText((String) message.get("job_name"));
		//SetExecutionStatus
		String job_start = (String) message.get("job_start");
		// "0" leaves only Start in the menu; any other value leaves only Stop.
		if(job_start.equals("0")){
			executionstatus = STATUS_PAUSE;
			isShowStart = true;
			isShowStop = false;
		}else{
			executionstatus = STATUS_PLAY;
			isShowStart = false;
			isShowStop = true;
		}
		String job_status = (String) message.get("job_status");
        String job_endtime = (String) message.get("job_endtime");
        // The suffix is built for every status but shown only while synchronizing. For example,
        // job_percent "42" gives " (42%)".
        String job_percent = " (" ;
        job_percent += (String) message.get("job_percent");
        job_percent += "%)";
        String job_statistic = (String) message.get("job_statistic");
        String job_pid = (String) message.get("job_pid");
        String job_retry = (String) message.get("job_retry");
        String job_countdown = (String) message.get("job_countdown");
        // The codes are checked in this order. The job_pid "-1" failure text is used only when
        // job_status matches none of the listed codes. Any other unmatched case falls back to the
        // retry count followed by the countdown value.
        if(job_status.equals("0") || job_status.equals("95")){
            try{
                // This exact end-time string is shown as dashes without being parsed.
                if(job_endtime.toString().equals("1970/01/01 08:00:00")){
                    job_status = "------";
                }else{
                    // Both dates are parsed in the device's default time zone. An end time after
                    // the boundary shows the finished label followed by the raw string, e.g.
                    // "2020/05/01 10:00:00". Text that does not match the pattern throws
                    // ParseException and shows the inactive label.
                    Date time_boundary = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("1970/1/1 00:00:00");
                    Date endtime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(job_endtime);
                    if(endtime!=null) {
                        DebugLog.log("endtime = "+endtime.toString());
                        // If job_endtime is after 1970/1/1 00:00:00 the job is shown as finished, otherwise as inactive
                        if (endtime.getTime() > time_boundary.getTime()) {
                            job_status = getResources().getString(R.string.str_job_finished) + " " + job_endtime;
                        } else {
                            job_status = getResources().getString(R.string.str_inactive);
                        }
                    }
                }
            }catch (ParseException e) {
                job_status = getResources().getString(R.string.str_inactive);
            }
        }else if(job_status.equals("1")){
            // Only job_statistic "1" shows the synchronizing label with the percent suffix; null
            // or any other value shows initializing.
            if(job_statistic!=null && job_statistic.equals("1")){
                job_status = getResources().getString(R.string.str_synchronizing)+job_percent;
            }else{
                job_status = getResources().getString(R.string.str_initializing);
            }
        }else if(job_status.equals("2")){
            job_status = getResources().getString(R.string.str_standby);
        }else if(job_status.equals("3")){
            job_status = getResources().getString(R.string.str_real_time);
        }else if(job_status.equals("-4")){
            job_status = getResources().getString(R.string.str_terminated);
        }else if("-1".equals(job_pid)){
            job_status = getResources().getString(R.string.str_job_failed_chech_the_log_for_detail);
        }else{
            job_status = getResources().getString(R.string.str_retry)+": "+job_retry+" "+ getResources().getString(R.string.str_countdown)+ ": "+job_countdown;
        }

        textview_externaldevice_taskstatus.setText(job_status);
		String job_schedule = (String) message.get("job_schedule");
		String job_mday = (String) message.get("job_mday");
		String job_wday = (String) message.get("job_wday");
		// Codes "00" to "06" become localized day names. Any other value is kept raw and still
		// appears in the weekly and monthly text.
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
		String job_hour = (String) message.get("job_hour");
		String job_minute = (String) message.get("job_minute");
		
		// Codes 0 to 9 pick the label. Codes 64 to 73 use the same labels in the same order, but
		// clear both flags so that only Info stays in the menu; code 0 clears them as well. For
		// example, "70" with wday "02", hour "08" and minute "30" gives the weekly label + " " +
		// the Tuesday name + " 08:30". An unknown code shows the real-time label and is logged.
		if(job_schedule.equals("0"))
		{
			job_schedule = getResources().getString(R.string.str_disabled);
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("1"))
		{
			job_schedule = getResources().getString(R.string.str_replicate_now);
		}
		else if(job_schedule.equals("2"))
		{
			job_schedule = getResources().getString(R.string.str_real_time);
		}
		else if(job_schedule.equals("3"))
		{	
			job_schedule = getResources().getString(R.string.str_periodically)+" "+job_hour+":"+job_minute;
		}
		else if(job_schedule.equals("4"))
		{
			// The hourly text prints dashes in place of the hour, e.g. minute "15" gives the label
			// + " ---:15".
			job_schedule = getResources().getString(R.string.str_Hourly)+" ---:"+job_minute;
		}
		else if(job_schedule.equals("5"))
		{
			
			job_schedule = getResources().getString(R.string.str_daily)+" "+job_hour+":"+job_minute;
		}
		else if(job_schedule.equals("6"))
		{
			job_schedule = getResources().getString(R.string.str_weekly)+" "+job_wday+" "+job_hour+":"+job_minute;
		}
		else if(job_schedule.equals("7"))
		{
			job_schedule = getResources().getString(R.string.str_monthly)+" "+job_mday+" "+job_hour+":"+job_minute;
		}
		else if(job_schedule.equals("8"))
		{
			job_schedule = getResources().getString(com.zendavel.qtshttp.R.string.str_auto);
		}
		else if(job_schedule.equals("9"))
		{
			job_schedule = getResources().getString(R.string.str_occurs_once_at);
		}
		else if(job_schedule.equals("64"))
		{
			job_schedule = getResources().getString(R.string.str_disabled);
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("65"))
		{
			job_schedule = getResources().getString(R.string.str_replicate_now);
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("66"))
		{
			job_schedule = getResources().getString(R.string.str_real_time);
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("67"))
		{	
			job_schedule = getResources().getString(R.string.str_periodically)+" "+job_hour+":"+job_minute;
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("68"))
		{
			job_schedule = getResources().getString(R.string.str_Hourly)+" ---:"+job_minute;
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("69"))
		{
			
			job_schedule = getResources().getString(R.string.str_daily)+" "+job_hour+":"+job_minute;
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("70"))
		{
			job_schedule = getResources().getString(R.string.str_weekly)+" "+job_wday+" "+job_hour+":"+job_minute;
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("71"))
		{
			job_schedule = getResources().getString(R.string.str_monthly)+" "+job_mday+" "+job_hour+":"+job_minute;
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("72"))
		{
			job_schedule = getResources().getString(com.zendavel.qtshttp.R.string.str_auto);
			isShowStart = false;
			isShowStop = false;
		}
		else if(job_schedule.equals("73"))
		{
			job_schedule = getResources().getString(R.string.str_occurs_once_at);
			isShowStart = false;
			isShowStop = false;
		}else{
			job_schedule = getResources().getString(R.string.str_real_time);
			DebugLog.log("job_schedule = "+job_schedule);
		}
		textview_externaldevice_taskschedule.setText(job_schedule);

		// This runs init a second time. message and mContext are stored only after all the text
		// has been set.
		updateImagebyType();
		this.message = message;
		this.mContext = context;
	}
	public void setExternalDeviceTaskActionNotifyListener(ExternalDeviceTaskActionNotifyListener listener){
		this.listener = listener;
	}
	class ImageBtnMoreOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			try{
				// Start and Stop are removed after inflation, based on the flags that the last
				// setData left.
				popupMenu = new PopupMenu(mContext, v);
		        popupMenu.inflate(R.menu.action_menu_backup_station_rtrr_listitem);
				Menu menu = popupMenu.getMenu();
				if(!isShowStart){
					menu.removeItem(R.id.imageButton_Start);
				}
				if(!isShowStop){
					menu.removeItem(R.id.imageButton_Stop);
				}
		        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
		            @Override
		            public boolean onMenuItemClick(MenuItem item) {
		        		// Start and Stop pass the job_id to the listener, and Info starts the
		        		// detail screen with job_id and JobType "ExternalDevice". Any other item
		        		// returns false, so the menu does not consume it.
		        		switch(item.getItemId()){
						case R.id.imageButton_Start:
							listener.actionnotify(COMMAND_START, (String) message.get("job_id"),popupMenu);
							return true;
						case R.id.imageButton_Stop:

							listener.actionnotify(COMMAND_STOP, (String) message.get("job_id"),popupMenu); // 1:stop
							return true;
						case R.id.imageButton_Info:
					        Intent intent=new Intent();
					        intent.setClass(getContext(), BackupStatusJobSourceDestination.class);
					        Bundle bundle = new Bundle(); 
					        bundle.putString("job_id", (String) message.get("job_id"));
					        bundle.putString("JobType", "ExternalDevice");
					        intent.putExtras(bundle);
					        mContext.startActivity(intent);
							return true;
						default:
						}
		                return false;
		            }
		        });

                // Dismissal sends 12 so that the listener can resume its background updates.
                popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        DebugLog.log("menu = "+menu);
                        listener.actionnotify(COMMAND_START_BACKGROUND_UPDATE, (String) message.get("job_id"),popupMenu); // 12:start background update
                    }
                });

                // Command 11 is sent just before show, pairing with the 12 sent on dismiss, so
                // updates are paused while the menu is open.
                listener.actionnotify(COMMAND_STOP_BACKGROUND_UPDATE, (String) message.get("job_id"),popupMenu); // 11:stop background update
		        popupMenu.show();

				
			}catch(Exception e){
				// Any exception while building or showing the menu is only logged, and the click
				// otherwise does nothing.
				DebugLog.log(e);
			}
		}

	}


	//Application popup Detail on click
	class showJobDetailOnClickListener implements OnClickListener{

		/**
		 * Opens the same detail screen as the popup's Info item, with the same extras.
		 */
		@Override
		public void onClick(View v) {
		        Intent intent=new Intent();
		        intent.setClass(getContext(), BackupStatusJobSourceDestination.class);
		        Bundle bundle = new Bundle();
		        bundle.putString("job_id", (String) message.get("job_id"));
		        bundle.putString("JobType", "ExternalDevice");
		        intent.putExtras(bundle);
		        mContext.startActivity(intent);
		}

	}

	/**
	 * Receives the command code, the job_id from the bound map, and the popup that was current
	 * when the command was sent.
	 */
	public interface ExternalDeviceTaskActionNotifyListener{
		public void actionnotify(int Command, String job_id,PopupMenu popupMenu);
	}

	public interface SlaveMenuVisibleListener{
		public void notifySlaveMenuVisible(BackupStationExternalDeviceJobItem item);
	}
}
