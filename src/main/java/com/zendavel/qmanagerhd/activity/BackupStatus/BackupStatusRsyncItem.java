/*
 * Renders one rsync backup task as a list row. setData reads a string-keyed map, fills the name,
 * path, status, schedule and last-backup text, and sets the start/stop image from pidStatus.
 * Status and schedule strings arrive as '+'-joined parts that contentTransform unquotes and maps
 * to localized resources, and it sets mProgressing when a run is in progress. Taps on the image
 * button and changes of the enable toggle go to the two listener interfaces, with the task's
 * bk_pid parsed as an int, and only after setData has stored the map.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;

public class BackupStatusRsyncItem extends RelativeLayout implements android.widget.CompoundButton.OnCheckedChangeListener{
	private TextView textview_rsync_taskname, textview_rsync_taskschedule, textview_rsync_taskstatus, textview_rsync_tasklaskbackup, textview_rsync_task_source_path, textview_rsync_task_dest_path;	
	private ImageButton imgbtn_rsync_task_start_stop;
	/**
	 * Holds STATUS_PLAY or STATUS_PAUSE. It starts at STATUS_PAUSE, so until data arrives a
	 * tap would map to COMMAND_START.
	 */
	private int executionstatus = STATUS_PAUSE;
    /**
     * The map last passed to setData; it is null until then, which keeps both listener callbacks
     * silent.
     */
    private HashMap<String, Object> message;
    private ToggleButton togglebtn_switch;
    private RsyncTaskActionNotifyListener listener;
    private RsyncTaskEnableNotifyListener togglebtncheckedchangelistener;
    /**
     * setJobEnable clears this just before a programmatic setChecked so onCheckedChanged skips the
     * listener once; onCheckedChanged sets it back to true after every change.
     */
    private boolean notifychange = true;
	public static final int COMMAND_START = 0;
	public static final int COMMAND_STOP = 1;
    
	private static final int STATUS_PLAY = 0;
	private static final int STATUS_PAUSE = 1;
	
	private static final int IMG_TYPE_PAUSE = R.drawable.btn_downloadstation_item_pause;
	private static final int IMG_TYPE_PLAY = R.drawable.btn_downloadstation_item_play;
	/**
	 * setData resets this to false, and contentTransform sets it to true when a status part is the
	 * replicating key, so it reflects only the current map's status string.
	 */
	private boolean mProgressing=false;
	/**
	 * None of the constructors looks up child views; init runs lazily from setData or
	 * updateImagebyType, once the inflated children exist.
	 */
	public BackupStatusRsyncItem(Context context) {
		super(context);
	}
	
	public BackupStatusRsyncItem(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public BackupStatusRsyncItem(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	/**
	 * Caches the child views and wires the start/stop button. The toggle gets this class as its
	 * listener only if an enable listener was already set when init runs; the adapter sets both
	 * listeners before calling setData, which meets this order.
	 */
	private void init(){
		textview_rsync_taskname = (TextView)findViewById(R.id.textview_rsync_taskname);
		textview_rsync_taskschedule = (TextView)findViewById(R.id.textview_rsync_taskschedule);
		textview_rsync_taskstatus = (TextView)findViewById(R.id.textview_rsync_taskstatus);	
		textview_rsync_tasklaskbackup = (TextView)findViewById(R.id.textview_rsync_tasklaskbackup);
		textview_rsync_task_source_path = (TextView)findViewById(R.id.textview_rsync_task_source_path);
		textview_rsync_task_dest_path = (TextView)findViewById(R.id.textview_rsync_task_dest_path);
		imgbtn_rsync_task_start_stop = (ImageButton)findViewById(R.id.imgbtn_rsync_task_start_stop);
		imgbtn_rsync_task_start_stop.setOnClickListener(new btn_rsync_task_start_stop_onclicklistener());
		
		togglebtn_switch = (ToggleButton)findViewById(R.id.togglebtn_switch);
		if(togglebtncheckedchangelistener != null)
			togglebtn_switch.setOnCheckedChangeListener(this);
	}	
	
	class btn_rsync_task_start_stop_onclicklistener implements OnClickListener
	{

		@Override
		public void onClick(View v) {
	    	// Does nothing before setData. Otherwise a paused task asks to start and a running one
	    	// asks to stop, sending bk_pid, which must be a decimal string or Integer.parseInt
	    	// throws.
	    	if(listener != null && message != null){
	    		if(executionstatus == STATUS_PAUSE){
	        		listener.actionnotify(COMMAND_START, Integer.parseInt((String)message.get("bk_pid")));
	    		}else if(executionstatus == STATUS_PLAY){
	        		listener.actionnotify(COMMAND_STOP, Integer.parseInt((String)message.get("bk_pid")));
	    		}	 
	    	}
		}
		
	}
	
	private void updateImagebyType(){
		if(this.imgbtn_rsync_task_start_stop == null){
			this.init();
		}
		
		// The image shows the action a tap will take: a paused task shows the play image, a
		// running one the pause image.
		if(executionstatus == STATUS_PAUSE)
			imgbtn_rsync_task_start_stop.setImageResource(IMG_TYPE_PLAY);
		else if(executionstatus == STATUS_PLAY)
			imgbtn_rsync_task_start_stop.setImageResource(IMG_TYPE_PAUSE);
	}
	
	public void setData(HashMap<String, Object> message){
		if(textview_rsync_taskname == null)
			init();
		
		// This must be cleared before contentTransform runs below, since that call may set it for
		// this map.
		mProgressing=false;
		textview_rsync_taskname.setText((String)message.get("name"));
		textview_rsync_task_source_path.setText((String)message.get("sourcePath"));
		textview_rsync_task_dest_path.setText((String)message.get("destPath"));
		String pidstatus = (String)message.get("pidStatus");
		String bSuspedned = (String)message.get("bSuspedned");

		String pidError = (String)message.get("pidError");
		String piProgress = (String)message.get("piProgress");
		String statusResult="";
		DebugLog.log("pidError = " + pidError);
		
    	// pidStatus "0" counts as idle; any other value is treated as running, which disables the
    	// enable toggle.
    	if(pidstatus.equals("0")){
    		executionstatus = STATUS_PAUSE;

    		String bkTimeString = (String)message.get("bkTimeString");
			// A schedule holding the replicate-now key disables the toggle; any other idle
			// schedule enables it, whatever bSuspedned holds.
			if(bkTimeString.contains("MISC_SCH_NEW_STR27")){
				togglebtn_switch.setEnabled(false);
			}else if(bSuspedned.equals("0"))
				togglebtn_switch.setEnabled(true);
			else
				togglebtn_switch.setEnabled(true);
    	}else{
    		executionstatus = STATUS_PLAY;
    		togglebtn_switch.setEnabled(false);
    	}
    	
    	// When pidError is missing, the status text keeps its previous value and statusResult
    	// stays empty, so the last-backup line shows only bktime_finish.
    	if(pidError != null){
	    	// Example: pidStatus "3", pidError "5" and piProgress "2" show the status prefix, the
	    	// failed string, then the retry label followed by ": 2" in brackets.
	    	if(pidstatus.equals("3") && !pidError.equals("0")){
	    		textview_rsync_taskstatus.setText(getResources().getString(R.string.str_status_with_comma)+ getResources().getString(com.zendavel.qtshttp.R.string.str_failed)+"("+getResources().getString(R.string.str_retry)+": "+piProgress+")");
	    	}
	    	else if(pidError.equals("0")){
	    		String bkstatusstring = (String)message.get("bkStatusString");
	    		String array_status[] = contentTransform(bkstatusstring);
	    		
	    		// The joined parts are built only for the debug log; the display below uses
	    		// array_status[0].
	    		DebugLog.log("before bkstatusstring = "+bkstatusstring);
	    		bkstatusstring="";
	    		for(int index = 0; index<array_status.length;index++)
	    			bkstatusstring+=array_status[index];
	    		DebugLog.log("after bkstatusstring = "+bkstatusstring);
	    		
	    		String status_ready=getResources().getString(R.string.str_job_ready);
	    		statusResult=getResources().getString(R.string.str_job_finished);
	    		
	    		// The contentTransform call above sets mProgressing when any status part is the
	    		// replicating key; in that case piProgress is shown as a percentage after the
	    		// first part.
	    		if(mProgressing){
	        		textview_rsync_taskstatus.setText(getResources().getString(R.string.str_status_with_comma)+ array_status[0]+"( "+piProgress+"% )");
	    		}else{
	    			DebugLog.log("status : "+ array_status[0]);
	    			// A finished first part gets the finish time appended; any other first part is
	    			// shown alone.
	    			if(array_status[0].equals(getResources().getString(R.string.str_finished))){
	        			textview_rsync_taskstatus.setText(getResources().getString(R.string.str_status_with_comma)+ array_status[0]+(String)message.get("bktime_finish"));
	    			}else
	    				textview_rsync_taskstatus.setText(getResources().getString(R.string.str_status_with_comma)+ array_status[0]);
	    		}
	    			
	    	}else if(pidError.equals("-48")){
	    		// Error "-48" gets its own terminated message; every other nonzero error points to
	    		// the log.
	    		statusResult=getResources().getString(R.string.str_job_failed);
	    		textview_rsync_taskstatus.setText(getResources().getString(R.string.str_status_with_comma)+ getResources().getString(R.string.str_job_failed_terminated));
	    	}else{
	    		statusResult=getResources().getString(R.string.str_job_failed);
	    		textview_rsync_taskstatus.setText(getResources().getString(R.string.str_status_with_comma)+ getResources().getString(R.string.str_job_failed_chech_the_log_for_detail));
	    	}
    	}
    	
    	String schedule_start=(String)message.get("bktime_start");
    	String schedule = (String)message.get("bkTimeString");
    	// For a schedule "X+'every '+QUICK03_STR12" the parts become X, "every " and the hour
    	// string; the loop below drops X and joins the rest.
    	String array_schedule[] = contentTransform(schedule);
    	schedule="";
		// The first part is skipped; the rest forms the schedule description
		for(int index = 0; index<array_schedule.length;index++){
			if(index!=0)
				schedule+=array_schedule[index];
		}
    	
    	// Shown as bktime_start, a dash, then the joined schedule; a null bktime_start prints as
    	// "null" through string concatenation.
    	textview_rsync_taskschedule.setText(schedule_start+" - "+schedule);
    	textview_rsync_tasklaskbackup.setText(statusResult+(String)message.get("bktime_finish"));
    	
    	// The image follows executionstatus, which the pidStatus branch above has just set.
    	updateImagebyType();
    	// Stored only after all views are filled; from here on, callbacks send this map's bk_pid.
    	this.message = message;
	}
	
	/**
	 * Needs init to have run, as setData does. It calls setChecked only when the state differs,
	 * since CompoundButton fires its listener only on a real change; clearing notifychange for an
	 * unchanged state would swallow the next user toggle.
	 */
	public void setJobEnable(boolean enable){
		boolean checked = togglebtn_switch.isChecked();
		if(checked != enable){
			notifychange = false;
			togglebtn_switch.setChecked(enable);
		}
	}
	
	public boolean isJobEnable(){
		return togglebtn_switch.isChecked();
	}
	
	public void setRsyncTaskActionNotifyListener(RsyncTaskActionNotifyListener listener){
		this.listener = listener;
	}
	
	public void setRsyncTaskEnableNotifyListener(RsyncTaskEnableNotifyListener listener){
		this.togglebtncheckedchangelistener = listener;
	}

	/**
	 * command is COMMAND_START or COMMAND_STOP, and id is the parsed bk_pid.
	 */
	public interface RsyncTaskActionNotifyListener{
		public void actionnotify(int command, int id);
	}
	
	public interface RsyncTaskEnableNotifyListener{
		public void enablenotify(BackupStatusRsyncItem item, boolean enable, int id);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// User toggles are forwarded only for idle tasks whose data is set. A change made by
		// setJobEnable is skipped once, and the flag is restored either way.
		if(notifychange && togglebtncheckedchangelistener != null && message != null && this.executionstatus == STATUS_PAUSE)
			togglebtncheckedchangelistener.enablenotify(BackupStatusRsyncItem.this, isChecked, Integer.parseInt((String)message.get("bk_pid")));
		notifychange = true;
	}

	// Splits a '+'-joined string, unquoting literal parts and translating known string keys
	public String[] contentTransform(String ori_str){
		// The regex class [+] matches a literal plus; String.split drops empty trailing parts.
		String[] array_ori_str = ori_str.split("[+]");
		for(int i = 0;i < array_ori_str.length;i++){
			// A quoted part keeps the text between its first quote and its last one. Examples:
			// 'abc' gives abc; 'ab with no closing quote gives ab, because lastIndexOf returns 0
			// and the end falls back to the length; a lone ' gives an empty string.
			if(array_ori_str[i].startsWith("\'")){
				if(array_ori_str[i].length()>(array_ori_str[i].indexOf("\'")+1) )
					array_ori_str[i] = array_ori_str[i].substring(array_ori_str[i].indexOf("\'")+1, array_ori_str[i].lastIndexOf("\'") > 0 ? array_ori_str[i].lastIndexOf("\'") : array_ori_str[i].length());
				else
					array_ori_str[i] = "";
			}else if(array_ori_str[i].startsWith("MISC_SCH_NEW_STR")){
				// Only the listed keys are replaced; an unlisted key with this prefix is returned
				// unchanged, as is any part that matches no prefix.
				if(array_ori_str[i].equals("MISC_SCH_NEW_STR18"))
					array_ori_str[i] = getResources().getString(R.string.str_weekly);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR19"))
					array_ori_str[i] = getResources().getString(R.string.str_monthly);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR20"))				
					array_ori_str[i] = getResources().getString(R.string.str_monday);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR21"))
					array_ori_str[i] = getResources().getString(R.string.str_tuesday);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR22"))
					array_ori_str[i] = getResources().getString(R.string.str_wednesday);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR23"))
					array_ori_str[i] = getResources().getString(R.string.str_thursday);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR24"))
					array_ori_str[i] = getResources().getString(R.string.str_friday);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR25"))
					array_ori_str[i] = getResources().getString(R.string.str_saturday);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR26"))
					array_ori_str[i] = getResources().getString(R.string.str_sunday);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR27"))
					array_ori_str[i] = getResources().getString(R.string.str_replicate_now);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR29"))
					array_ori_str[i] = getResources().getString(R.string.str_daily);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR30"))
					array_ori_str[i] = getResources().getString(R.string.str_ready);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR31")){
					array_ori_str[i] = getResources().getString(R.string.str_replicating);
					// Side effect that setData reads to choose the progress display.
					mProgressing=true;
 				}else if(array_ori_str[i].equals("MISC_SCH_NEW_STR32"))
					array_ori_str[i] = getResources().getString(R.string.str_finished);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR33"))
					array_ori_str[i] = getResources().getString(R.string.str_authentication_failure);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR34"))
					array_ori_str[i] = getResources().getString(R.string.str_cannot_create_remote_directory);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR35"))
					array_ori_str[i] = getResources().getString(R.string.str_cannot_replicate_files);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR36"))
					array_ori_str[i] = getResources().getString(R.string.str_failed_to_compress_files);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR37"))
					array_ori_str[i] = getResources().getString(R.string.str_cannot_connect_to_the_remote_host);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR38"))
					array_ori_str[i] = getResources().getString(R.string.str_remote_authentication_failure);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR39"))
					array_ori_str[i] = getResources().getString(R.string.str_remote_destination_path_does_not_exist);
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR40"))
					array_ori_str[i] = getResources().getString(R.string.str_local_source_path_does_not_exist);
			}else if(array_ori_str[i].startsWith("IEI_NAS_STORAGE")){
				if(array_ori_str[i].equals("IEI_NAS_STORAGE130"))
					array_ori_str[i] = getResources().getString(R.string.str_repeat_every);
			}else if(array_ori_str[i].startsWith("QUICK03_STR")){
				if(array_ori_str[i].equals("QUICK03_STR12"))
					array_ori_str[i] = getResources().getString(R.string.str_hour);
			}
		}
		
		// Returns the array from split, modified in place.
		return array_ori_str;
	}
	
}
