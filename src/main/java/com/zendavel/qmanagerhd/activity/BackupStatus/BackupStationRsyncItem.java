/*
 * Shows one rsync backup task as a list row. setData reads string fields from a HashMap and fills
 * six text views, turning the server's '+'-joined status and schedule tokens into localized text
 * through contentTransform. From pidStatus, bSuspedned and the schedule it sets four flags that
 * decide which of Start, Pause, Enable and Disable stay in the popup menu opened from the more
 * button. Menu choices go out through the two listener interfaces with the task's bk_pid parsed as
 * an int. The more button gets its click listener only when setData runs, so the menu cannot open
 * before a task is bound.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;

public class BackupStationRsyncItem extends LinearLayout {
	/**
	 * Called from the Enable and Disable menu items: isCheckd is true for Enable and false for
	 * Disable, and pid is the task's bk_pid.
	 */
	public interface RsyncTaskEnableNotifyListener {
		public void enablenotify(boolean isCheckd,int pid);
	}
	
	/**
	 * actiontype is COMMAND_START from the Start item or COMMAND_STOP from the Pause item.
	 */
	public interface RsyncTaskActionNotifyListener {
		public void actionnotify(int actiontype,int pid);
	}
	
	public final static int COMMAND_START = 0;
	public final static int COMMAND_STOP = 1;	
	private static final int IMG_TYPE_PLAY = R.drawable.btn_downloadstation_item_play;
	private static final int IMG_TYPE_PAUSE = R.drawable.btn_downloadstation_item_pause;
	/**
	 * Internal run state: setData picks STATUS_PAUSE when pidStatus is "0" and STATUS_PLAY for any
	 * other value.
	 */
	private static final int STATUS_PLAY = 0;
	private static final int STATUS_PAUSE = 1;
	
	private TextView textview_rsync_taskname;
	private TextView textview_rsync_taskschedule;
	private TextView textview_rsync_taskstatus;
	private TextView textview_rsync_tasklaskbackup;	
	private TextView textview_rsync_task_source_path;
	private TextView textview_rsync_task_dest_path;	
	private ImageView imageBtnMore;
	/**
	 * Starts as STATUS_PAUSE, so before any data is bound the menu offers Start and not Pause.
	 */
	private int executionstatus = STATUS_PAUSE;		
	private boolean notifychange = true;
	/**
	 * Set only by contentTransform when it meets MISC_SCH_NEW_STR31. setData clears it before
	 * parsing, so the percentage form of the status line appears only when the current
	 * bkStatusString holds that token.
	 */
	private boolean mProgressing = false;
	/**
	 * Row data from the last setData; the menu handlers read bk_pid from it.
	 */
	private HashMap<String,Object> message;
	private RsyncTaskActionNotifyListener listener;
	private RsyncTaskEnableNotifyListener togglebtncheckedchangelistener;
	private Context mContext = null;
	
	/**
	 * Visibility flags for the four popup items, recomputed on each setData; the click handler
	 * removes every item whose flag is false.
	 */
	private boolean isShowStart = false;
	private boolean isShowPause = false;
	private boolean isShowEnable = false;
	private boolean isShowDisable = false;
	
	
	public BackupStationRsyncItem(Context context) {
		super(context);
		mContext = context;
	}
	
	public BackupStationRsyncItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public BackupStationRsyncItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	/**
	 * Needs the layout's children to exist already. Each call attaches a new click listener to the
	 * more button, replacing the previous one.
	 */
	private void init(){
		textview_rsync_taskname = (TextView)findViewById(R.id.textview_rsync_taskname);
		textview_rsync_taskschedule = (TextView)findViewById(R.id.textview_rsync_taskschedule);
		textview_rsync_taskstatus = (TextView)findViewById(R.id.textview_rsync_taskstatus);
		textview_rsync_tasklaskbackup = (TextView)findViewById(R.id.textview_rsync_tasklaskbackup);
		textview_rsync_task_source_path = (TextView)findViewById(R.id.textview_rsync_task_source_path);
		textview_rsync_task_dest_path = (TextView)findViewById(R.id.textview_rsync_task_dest_path);		
		imageBtnMore = (ImageButton)findViewById(R.id.imgbtn_more);
		imageBtnMore.setOnClickListener(new ImageBtnMoreOnClickListener());
	}
		
	/**
	 * Calls init again, then turns executionstatus into the Start and Pause flags: a paused task
	 * offers only Start, a running one only Pause.
	 */
	private void updateImagebyType(){
		init();
		if(executionstatus == STATUS_PAUSE){
			isShowStart = true;
			isShowPause = false;
		}else if(executionstatus == STATUS_PLAY){ 
			isShowStart = false;
			isShowPause = true;
		}
	}		
	
	/**
	 * pidStatus and bkTimeString must be non-null, since equals, contains and split are called on
	 * them. The same holds for bkStatusString when pidError is "0".
	 */
	public void setData(HashMap<String,Object> message){
		// Child views are looked up on the first bind only; a recycled row keeps the ones it
		// already found.
		if(textview_rsync_taskname == null) init();
		
		// Cleared before contentTransform runs, so a value left over from the previous task bound
		// to this recycled row does not carry over.
		mProgressing = false;
		
		textview_rsync_taskname.setText((String)message.get("name"));
		textview_rsync_task_source_path.setText((String)message.get("sourcePath"));
		textview_rsync_task_dest_path.setText((String)message.get("destPath"));
		
		String pidstatus = (String)message.get("pidStatus");
		String bSuspedned = (String)message.get("bSuspedned");//0:enable 1:disable
		String pidError  = (String)message.get("pidError");		
		String piProgress = (String)message.get("piProgress");
		
		String statusResult = "";
		
		DebugLog.log("pidError = "+pidError);
		// pidStatus "0" means idle. Then a schedule containing MISC_SCH_NEW_STR27 shows neither
		// Enable nor Disable, bSuspedned "0" shows Disable, and any other value shows Enable.
		// Every other pidStatus marks the task running and hides both.
		if(pidstatus.equals("0")){
			executionstatus = STATUS_PAUSE;
			//disenable button condition
			String bkTimeString = (String)message.get("bkTimeString");
			if(bkTimeString.contains("MISC_SCH_NEW_STR27")){
				isShowEnable = false;
				isShowDisable = false;
			}else if(bSuspedned.equals("0")){
				isShowEnable = false;
				isShowDisable = true;
			}else{
				isShowEnable = true;
				isShowDisable = false;
			}
				
		}else{
			executionstatus = STATUS_PLAY;	
			isShowEnable = false;
			isShowDisable = false;
		}
		
		//status result
		if(pidError != null){
			// This test runs first, so pidStatus "3" with any non-zero error, "-48" included,
			// shows the failed text with piProgress in the retry slot.
			if(pidstatus.equals("3") && !pidError.equals("0")){
				textview_rsync_taskstatus.setText(getResources().getString(R.string.str_status_with_comma)
						+getResources().getString(com.zendavel.qtshttp.R.string.str_failed)
						+"("+getResources().getString(R.string.str_retry)+": "+piProgress+")");
			}
			else if(pidError.equals("0")){
				
				// Only array_status[0] reaches the screen; the joined string is just logged.
				// Example: bkStatusString "MISC_SCH_NEW_STR32" gives the single token
				// str_finished, so the status line appends bktime_finish.
				String bkstatusstring = (String)message.get("bkStatusString");
				String[] array_status = contentTransform(bkstatusstring);
				DebugLog.log("before bkstatusstring = "+bkstatusstring);
				bkstatusstring = "";
				for(int j=0;j<array_status.length;j++){
					bkstatusstring = bkstatusstring + array_status[j];
				}
				DebugLog.log("after bkstatusstring = "+bkstatusstring);
				statusResult = getResources().getString(R.string.str_job_ready);
				statusResult = getResources().getString(R.string.str_job_finished);
				
				// True here only if the contentTransform call above met MISC_SCH_NEW_STR31
				// anywhere in the status string.
				if (mProgressing){
					textview_rsync_taskstatus.setText(getResources().getString(R.string.str_status_with_comma)+array_status[0]+"( "+piProgress+"% )");
				}else{
					DebugLog.log("status : "+array_status[0]);
					if (array_status[0].equals(getResources().getString(R.string.str_finished))){
						textview_rsync_taskstatus.setText(getResources().getString(R.string.str_status_with_comma)+ array_status[0] + (String)message.get("bktime_finish"));
					}else{						
						textview_rsync_taskstatus.setText(getResources().getString(R.string.str_status_with_comma)+ array_status[0]);
					}					
				}				
			}
			
			else if(pidError.equals("-48")){
				// Error "-48" gets its own terminated message; any other non-zero error with
				// pidStatus other than "3" gets the check-the-log message.
				statusResult = getResources().getString(R.string.str_job_failed);
				textview_rsync_taskstatus.setText(getResources().getString(R.string.str_status_with_comma)
							+getResources().getString(R.string.str_job_failed_terminated));
			}
			else{
				statusResult = getResources().getString(R.string.str_job_failed);
				textview_rsync_taskstatus.setText(getResources().getString(R.string.str_status_with_comma)
								+getResources().getString(R.string.str_job_failed_chech_the_log_for_detail));
			}
		}
		
		//schedule
		String schedule_start = (String)message.get("bktime_start");
		String schedule = (String)message.get("bkTimeString");
		// The first token is skipped and the rest are joined without separators. Example:
		// "MISC_SCH_NEW_STR18+MISC_SCH_NEW_STR20" leaves only str_monday, shown as bktime_start
		// followed by " - " and that text.
		String[] array_schedule = contentTransform(schedule);
		schedule = "";	
		for(int j=0;j<array_schedule.length;j++){
			if(j==0)continue;
			schedule = schedule + array_schedule[j];
		}	
		
		textview_rsync_taskschedule.setText(schedule_start+" - "+schedule);
		
		//last successful backup
		textview_rsync_tasklaskbackup.setText(statusResult+(String)message.get("bktime_finish"));
		
		// Must come after executionstatus is set above, so the Start and Pause flags match this
		// bind.
		updateImagebyType();
		
		//message
		this.message = message;
		return;
	}
	
	public void setJobEnable(boolean isenable){
			this.notifychange = false;
	}
	
	public boolean isJobEnable(){
		return false;
	}
	
	public void setRsyncTaskActionNotifyListener(RsyncTaskActionNotifyListener listener){
		this.listener  = listener;
	}

	public void setRsyncTaskEnableNotifyListener(RsyncTaskEnableNotifyListener listener){
		this.togglebtncheckedchangelistener  = listener;
	}
	
	/**
	 * Splits on a literal '+' (the class [+] escapes the regex metacharacter). A token that starts
	 * with a quote becomes the text after it, up to the last quote if there is a later one. Known
	 * codes become localized strings, and any other token is kept unchanged. Example: "'ab'" gives
	 * "ab", "'ab" gives "ab", and "'" gives "".
	 */
	public String[] contentTransform(String ori_str){
		String[] array_ori_str = ori_str.split("[+]");
		for(int i=0;i<array_ori_str.length;i++){
			if(array_ori_str[i].startsWith("'")){
				// indexOf is 0 here, so this checks that the token is longer than one character.
				if (array_ori_str[i].length() > array_ori_str[i].indexOf("'")+1){
					// lastIndexOf returns 0 when the opening quote is the only one, so the end
					// index falls back to the token length.
					array_ori_str[i] = array_ori_str[i].substring(array_ori_str[i].indexOf("'")+1,array_ori_str[i].lastIndexOf("'") > 0 ? array_ori_str[i].lastIndexOf("'") : array_ori_str[i].length());
				}else{
					array_ori_str[i]="";
				}				
			}
			else if(array_ori_str[i].startsWith("MISC_SCH_NEW_STR")){//schedule
				if(array_ori_str[i].equals("MISC_SCH_NEW_STR18")){//Weekly
					array_ori_str[i]=getResources().getString(R.string.str_weekly);
				}else if(array_ori_str[i].equals("MISC_SCH_NEW_STR19")){//Monthly
					array_ori_str[i]=getResources().getString(R.string.str_monthly);
				}else if(array_ori_str[i].equals("MISC_SCH_NEW_STR20")){//Monday
					array_ori_str[i]=getResources().getString(R.string.str_monday);
				}else if(array_ori_str[i].equals("MISC_SCH_NEW_STR21")){//Tuesday
					array_ori_str[i]=getResources().getString(R.string.str_tuesday);
				}else if(array_ori_str[i].equals("MISC_SCH_NEW_STR22")){//Wednesday
					array_ori_str[i]=getResources().getString(R.string.str_wednesday);
				}else if(array_ori_str[i].equals("MISC_SCH_NEW_STR23")){//Thursday
					array_ori_str[i]=getResources().getString(R.string.str_thursday);
				}else if(array_ori_str[i].equals("MISC_SCH_NEW_STR24")){//Friday
					array_ori_str[i]=getResources().getString(R.string.str_friday);
				}else if(array_ori_str[i].equals("MISC_SCH_NEW_STR25")){//Saturday
					array_ori_str[i]=getResources().getString(R.string.str_saturday);
				}else if(array_ori_str[i].equals("MISC_SCH_NEW_STR26")){//Sunday
					array_ori_str[i]=getResources().getString(R.string.str_sunday);
				}else if(array_ori_str[i].equals("MISC_SCH_NEW_STR27")){//Replicate Now
					array_ori_str[i]=getResources().getString(R.string.str_replicate_now);		
				}
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR29")){//Daily
					array_ori_str[i]=getResources().getString(R.string.str_daily);
				}
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR30")){//Ready
					array_ori_str[i]=getResources().getString(R.string.str_ready);
				}
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR31")){//Replicating
					array_ori_str[i]=getResources().getString(R.string.str_replicating);
					// The only place mProgressing is set to true; setData reads it right after
					// this call.
					mProgressing = true;
				}
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR32")){//Finished
					array_ori_str[i]=getResources().getString(R.string.str_finished);
				}
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR33")){//Authentication failure
					array_ori_str[i]=getResources().getString(R.string.str_authentication_failure);
				}
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR34")){//Cannot create remote directory
					array_ori_str[i]=getResources().getString(R.string.str_cannot_create_remote_directory);
				}
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR35")){//Cannot replicate files
					array_ori_str[i]=getResources().getString(R.string.str_cannot_replicate_files);
				}
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR36")){//Failed to compress files
					array_ori_str[i]=getResources().getString(R.string.str_failed_to_compress_files);
				}
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR37")){//Cannot connect to the remote host
					array_ori_str[i]=getResources().getString(R.string.str_cannot_connect_to_the_remote_host);
				}
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR38")){//Remote authentication failure
					array_ori_str[i]= getResources().getString(R.string.str_remote_authentication_failure);
				}
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR39")){//Remote destination path does not exist
					array_ori_str[i]= getResources().getString(R.string.str_remote_destination_path_does_not_exist);
				}
				else if(array_ori_str[i].equals("MISC_SCH_NEW_STR40")){//Local source path does not exist
					array_ori_str[i]= getResources().getString(R.string.str_local_source_path_does_not_exist);
				}
			}
			else if(array_ori_str[i].startsWith("IEI_NAS_STORAGE")){//Repeat every
				if(array_ori_str[i].equals("IEI_NAS_STORAGE130")){
					array_ori_str[i]=getResources().getString(R.string.str_repeat_every);
				}
			}
			else if(array_ori_str[i].startsWith("QUICK03_STR")){
				if(array_ori_str[i].equals("QUICK03_STR12")){
					array_ori_str[i]=getResources().getString(R.string.str_hour);
				}
			}
		}
		return array_ori_str;
	}
	
	/**
	 * Sends COMMAND_STOP when the task is running and COMMAND_START when it is paused. It does
	 * nothing until both a listener and bound data exist.
	 */
	class btn_rsync_task_start_stop_onclicklistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(listener != null && message != null){
				if(executionstatus == STATUS_PLAY){
					listener.actionnotify(COMMAND_STOP,Integer.parseInt((String)message.get("bk_pid")));
				} else if(executionstatus == STATUS_PAUSE) {
					listener.actionnotify(COMMAND_START,Integer.parseInt((String)message.get("bk_pid")));
				}
			}
		}
	}
	
	
	class ImageBtnMoreOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// A new menu is inflated on every click, and the items whose flags are false are
			// removed from it, so the menu always reflects the latest setData.
			PopupMenu popupMenu = new PopupMenu(mContext, v);
			popupMenu.inflate(R.menu.action_menu_backup_station_nas2nas_listitem);
			
			Menu menu = popupMenu.getMenu();
			
			if(!isShowStart){
				menu.removeItem(R.id.imageButton_Start);
			}
			
			if(!isShowPause){
				menu.removeItem(R.id.imageButton_Pause);
			}
			
			if(!isShowEnable){
				menu.removeItem(R.id.imageButton_Enable);
			}
			
			if(!isShowDisable){
				menu.removeItem(R.id.imageButton_Disable);
			}
			
			popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					switch(item.getItemId()){
					case R.id.imageButton_Start:
						listener.actionnotify(COMMAND_START,Integer.parseInt((String)message.get("bk_pid")));
						return true;
					case R.id.imageButton_Pause:
						listener.actionnotify(COMMAND_STOP,Integer.parseInt((String)message.get("bk_pid")));
						return true;
					case R.id.imageButton_Enable:
						togglebtncheckedchangelistener.enablenotify(true,Integer.parseInt((String)message.get("bk_pid")));
						return true;
					case R.id.imageButton_Disable:
						togglebtncheckedchangelistener.enablenotify(false,Integer.parseInt((String)message.get("bk_pid")));
						return true;
					}
					// Any other item id leaves the event unhandled.
					return false;
				}
			});
			popupMenu.show();
		}
		
	}
}
