/*
 * Renders one HTTP download task as a list row with a status button and a hidden menu holding
 * play/pause and delete buttons. setData reads the task map, formats downloaded and total sizes,
 * maps the numeric status to a label and to itemstate, and then updateImagebyState picks images
 * and click behaviour from itemstate. Tapping the row shows or hides the menu, records the open
 * row in DownloadStationBTHTTPListAdapter.selectPosition and informs slavemenu_visible_listener.
 * The buttons send a COMMAND value with the task ID to actionnotifylistener. Sizes and status
 * codes are read differently when dsVersion is "3.0".
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;

public class DownloadStationHTTPItem extends RelativeLayout{
	/**
	 * Images follow the action the button will take: while a task plays, its button shows the
	 * pause image, and while it is paused it shows the play image.
	 */
	private static final int IMG_STATE_PLAY = R.drawable.btn_downloadstation_item_pause;
	private static final int IMG_STATE_PAUSE       = R.drawable.btn_downloadstation_item_play;
	private static final int IMG_STATE_COMPLETE       = R.drawable.btn_downloadstation_item_remove;
	
	private static final int IMG_SLAVEMENU_STATE_PLAY = R.drawable.btn_item_pause;
	private static final int IMG_SLAVEMENU_STATE_PAUSE       = R.drawable.btn_item_play;
	
	/**
	 * Values of itemstate, which starts at STATE_PAUSE.
	 */
	public static final int STATE_PLAY        = 0;
	public static final int STATE_PAUSE       = 1;
	public static final int STATE_COMPLETE       = 2;
	
	/**
	 * Passed as the first argument of actionexecuted, with the task's ID as the second.
	 */
	public static final int COMMAND_PLAY      = 0;
	public static final int COMMAND_PAUSE     = 1;
	public static final int COMMAND_DELETE     = 2;
	
	private RelativeLayout slavemenu;
	private TextView      textview_filename;
	private TextView      textview_capacity;
	private TextView      textview_status;
	private ImageButton   imgbtn_status;
	private ImageButton   imgbtn_slavemenu_play_pause;
	private ImageButton   imgbtn_slavemenu_delete;
	private int           itemstate=STATE_PAUSE;
	private actionnotifylistener listener;
	
	private slavemenu_visible_listener slavemenuvisiblelistener;
	/**
	 * Row position given to setData; copied into selectPosition when the menu opens, and -1 until
	 * setData runs.
	 */
	public int                    position=-1;
	/**
	 * Last task map from setData; the click listeners parse its ID key as a decimal int.
	 */
	private HashMap<String,Object> task;

	public DownloadStationHTTPItem(Context context) {
		super(context);
		
	}
	public DownloadStationHTTPItem(Context context,AttributeSet attrs){
		super(context,attrs);
		
	}
	public DownloadStationHTTPItem(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		
	} 
	
	/**
	 * Runs on every setData, looking views up again and attaching new listeners; a tap anywhere on
	 * the row toggles the menu, while the status button gets its listener later in
	 * updateImagebyState.
	 */
	private void init(){
		
		textview_filename = (TextView)findViewById(R.id.textview_filename);
		textview_capacity = (TextView)findViewById(R.id.textview_capacity);
		textview_status   = (TextView)findViewById(R.id.textview_status);
		imgbtn_status     = (ImageButton)findViewById(R.id.btn_status);
		setOnClickListener(new imgbtn_status_onclicklistener());
		
		slavemenu = (RelativeLayout)findViewById(R.id.itemslavemenu);
		imgbtn_slavemenu_play_pause = (ImageButton)findViewById(R.id.btn_play_pause);
		imgbtn_slavemenu_play_pause.setOnClickListener(new imgbtn_slavemenu_play_pause_onclicklistener());
		imgbtn_slavemenu_delete = (ImageButton)findViewById(R.id.btn_delete);
		imgbtn_slavemenu_delete.setOnClickListener(new imgbtn_slavemenu_delete_onclicklistener());
		
		
	}
	
	/**
	 * A complete task hides play/pause, and its status button deletes instead. A value other than
	 * STATE_PLAY, STATE_PAUSE and STATE_COMPLETE leaves the buttons unchanged.
	 */
	private void updateImagebyState(){
		
		
		if(imgbtn_status==null||imgbtn_slavemenu_play_pause==null){
			init();
		}
		if(itemstate == STATE_PAUSE){
			imgbtn_status.setBackgroundResource(IMG_STATE_PAUSE);
			// In both play and pause the status button acts like the menu's play/pause button.
			imgbtn_status.setOnClickListener(new imgbtn_slavemenu_play_pause_onclicklistener());
			imgbtn_slavemenu_play_pause.setVisibility(View.VISIBLE);
			imgbtn_slavemenu_play_pause.setBackgroundResource(IMG_SLAVEMENU_STATE_PAUSE);
			
		}else if(itemstate == STATE_PLAY){
			imgbtn_status.setBackgroundResource(IMG_STATE_PLAY);
			imgbtn_status.setOnClickListener(new imgbtn_slavemenu_play_pause_onclicklistener());
			imgbtn_slavemenu_play_pause.setVisibility(View.VISIBLE);
			imgbtn_slavemenu_play_pause.setBackgroundResource(IMG_SLAVEMENU_STATE_PLAY);
			
		}else if(itemstate == STATE_COMPLETE){
			imgbtn_status.setBackgroundResource(IMG_STATE_COMPLETE);
			imgbtn_status.setOnClickListener(new imgbtn_slavemenu_delete_onclicklistener());
			imgbtn_slavemenu_play_pause.setVisibility(View.GONE);
		}
	}
	
    /**
     * Lets the caller open or close the menu directly, without touching selectPosition or the
     * visibility listener.
     */
    public void setSlaveMenuVisibility(boolean visible){
    	DebugLog.log("visible = " + visible);
    	if(slavemenu==null){
    		init();
    	}
    	if(visible){
    		slavemenu.setVisibility(View.VISIBLE);
    	}else{
    		slavemenu.setVisibility(View.GONE);
    	}
    }
    
    /**
     * slavemenu is only set by init, so this must follow setData or setSlaveMenuVisibility.
     */
    public boolean isSlaveMenuVisibility(){
    	return slavemenu.getVisibility() == View.VISIBLE;
    }
    
	public void setActionNotifyListener(actionnotifylistener listener){
		this.listener = listener;
	}
	
	public void setSlaveMenuVisibleListener(slavemenu_visible_listener listener){
		this.slavemenuvisiblelistener = listener;	
	}
	
	
	public interface actionnotifylistener{
		public void actionexecuted(int command,int id);
	}
	
	public interface slavemenu_visible_listener{
		public void notifySlaveMenuVisible(DownloadStationHTTPItem item);
	}
	
	/**
	 * A paused task is asked to play; every other state, including STATE_COMPLETE, sends
	 * COMMAND_PAUSE. Nothing is sent while no actionnotifylistener is set.
	 */
	class imgbtn_slavemenu_play_pause_onclicklistener implements OnClickListener{

		@Override
		public void onClick(View view) {
			if(listener!=null){
				if(itemstate==STATE_PAUSE){
					listener.actionexecuted(COMMAND_PLAY,Integer.parseInt((String)task.get("ID")));
				}else{
					listener.actionexecuted(COMMAND_PAUSE,Integer.parseInt((String)task.get("ID")));
				}
			}
		}
		
	}
	/**
	 * Sends COMMAND_DELETE for the task's ID; used by the menu's delete button and, for a complete
	 * task, by the status button.
	 */
	class imgbtn_slavemenu_delete_onclicklistener implements OnClickListener{

		@Override
		public void onClick(View view) {
			if(listener!=null){
				listener.actionexecuted(COMMAND_DELETE,Integer.parseInt((String)task.get("ID")));
			}
		}
		
	}
	
	
	
	/**
	 * Toggles the menu. selectPosition is static, so it holds one open row for the whole list,
	 * with -1 meaning none; the visibility listener gets this item when the menu opens and null
	 * when it closes.
	 */
	class imgbtn_status_onclicklistener implements OnClickListener{

		@Override
		public void onClick(View view) {
			if(slavemenu.getVisibility()==View.VISIBLE){
				DownloadStationBTHTTPListAdapter.selectPosition=-1;
				slavemenu.setVisibility(View.GONE);
				if(slavemenuvisiblelistener != null){
					slavemenuvisiblelistener.notifySlaveMenuVisible(null);
				}
				
			}else{
				DownloadStationBTHTTPListAdapter.selectPosition=position;
				slavemenu.setVisibility(View.VISIBLE);
				if(slavemenuvisiblelistener != null){
					slavemenuvisiblelistener.notifySlaveMenuVisible(DownloadStationHTTPItem.this);
				}
			}
		}

		
		
	}
	
	/**
	 * Status labels when dsVersion is not "3.0"; codes outside 0 to 4 give an empty string, though
	 * setData replaces the label for every code except 1, 2 and 3.
	 */
	private String get_task_status_string_v20(int status){
		String strStatus = "";
		switch (status)
		{
			case 0:
				strStatus = getResources().getString(R.string.str_downlaodstation_task_status_unknown);
				break;
			case 1:
				strStatus = getResources().getString(R.string.str_downlaodstation_task_status_queue_for_checking);
				break;
			case 2:
				strStatus = getResources().getString(R.string.str_downlaodstation_task_status_downloading);
				break;
			case 3:
				strStatus = getResources().getString(R.string.str_downlaodstation_task_status_finished);
				break;
			case 4:
				strStatus = getResources().getString(R.string.str_downlaodstation_task_status_waiting);
				break;
				
		}
		return strStatus ;
	}
	
	/**
	 * Status labels for dsVersion "3.0", codes 0 to 9; any other code yields an empty string.
	 */
	private String get_task_status_string(int status){
		String strStatus = "";
		switch (status)
		{
			case 0:
				strStatus = getResources().getString(R.string.str_downlaodstation_task_status_unknown);
				break;
			case 1:
				strStatus = getResources().getString(R.string.str_downlaodstation_task_status_queue_for_checking);
				break;
			case 2:
				strStatus = getResources().getString(R.string.str_downlaodstation_task_status_checking_file);
				break;
			case 3:
				strStatus = getResources().getString(R.string.str_downlaodstation_task_status_download_metadata);
				break;
			case 4:
				strStatus = getResources().getString(R.string.str_downlaodstation_task_status_downloading);
				break;
			case 5:
				strStatus = getResources().getString(R.string.str_downlaodstation_task_status_finished);
				break;
			case 6:
				strStatus = getResources().getString(R.string.str_downlaodstation_task_status_seeding);
				break;
			case 7:
				strStatus = getResources().getString(R.string.str_downlaodstation_task_status_allocating);
				break;
			case 8:
				strStatus = getResources().getString(R.string.str_downlaodstation_task_status_waiting);
				break;
			case 9:
				strStatus = getResources().getString(R.string.str_downlaodstation_task_status_fail);
				break;
		}
		return strStatus ;
	}
	
	/**
	 * The map needs Name, Downloaded, Size and Status; dsVersion may be absent, which selects the
	 * older formatting and status codes.
	 */
	public void setData(HashMap<String,Object> task,int pos){
		
		init();
		this.task = task;
		position = pos;
		String filename = (String)task.get("Name");
		String currentsize = (String)task.get("Downloaded");
		String totalsize = (String)task.get("Size");
		String status      = (String)task.get("Status");
		
		textview_filename.setText(filename);
		
		String version = (String)task.get("dsVersion");
		double current_size = 0;
		try{
			// Missing, non-numeric or out-of-long-range values leave the size at 0.
			current_size = Long.parseLong(currentsize);
		}catch(NumberFormatException e)
		{
		}
		// With dsVersion "3.0" the sizes are formatted starting from KB, otherwise from bytes, so
		// the same number 2048 reads "2.00 MB" or "2.00 KB".
		if( version != null && version.equals("3.0") )
		{
			currentsize = convertStorageUnitV30(current_size);
		}else
		{
			currentsize = convertStorageUnit(current_size);
		}
		
		double total_size = 0;
		try{
			total_size = Long.parseLong(totalsize);

		}catch(NumberFormatException e)
		{
		}
		if( version != null && version.equals("3.0") )
		{
			totalsize = convertStorageUnitV30(total_size);
		}else
		{
			totalsize = convertStorageUnit(total_size);
		}
		textview_capacity.setText(currentsize+" / "+totalsize);
		// A missing or non-numeric status stays 0.
		int task_status = 0;
		try{
			task_status = Integer.parseInt(status);
			
		}catch(NumberFormatException e)
		{
		}
		if( version != null && version.equals("3.0") )
		{
			boolean isPause = false;
			textview_status.setText(get_task_status_string(task_status));
			
			// finished (5) and failed (9) tasks can only be removed
			if( task_status != 5 && task_status != 9 )
			{					
				// Is_Paused is required for unfinished tasks, since equals is called on it; "1"
				// means paused and replaces the status label with the paused text.
				String pauseStatus = (String) task.get("Is_Paused");
				if( pauseStatus.equals("1") )
				{
					isPause = true;
				}else
				{
					isPause = false;
				}
				if( isPause )
				{
					textview_status.setText(getResources().getString(R.string.str_downlaodstation_task_status_paused));
					itemstate = STATE_PAUSE;
				}else
				{
					itemstate = STATE_PLAY;
				}
			}else
			{
				itemstate = STATE_COMPLETE;
			}
		}else
		{
			textview_status.setText(get_task_status_string_v20(task_status));
			// Codes 1 and 2 count as running and 3 as complete; every other code, including an
			// unparsable one, is shown as stopped and offers play.
			switch( task_status)
			{
				case 1:
				case 2:
					itemstate = STATE_PLAY;
					break;
				case 3:
					itemstate = STATE_COMPLETE;
					break;
				default:
					itemstate = STATE_PAUSE;
					textview_status.setText(getResources().getString(R.string.str_downlaodstation_task_status_stopped));
					break;
			}
		}
		updateImagebyState();
	}

	/**
	 * Input in bytes, divided by 1024 per unit while the value is at least 1024, printed with two
	 * decimals; for example 1572864 gives 1536 KB and then "1.50 MB".
	 */
	private String convertStorageUnit(double speed){
		String fileSizeString="";
		if(speed>=1024){
			double speed_KB = speed/1024;
			if(speed_KB>=1024){
				double speed_MB = speed_KB/1024;
				if(speed_MB>=1024){
					double speed_GB = speed_MB/1024;
					if(speed_GB>=1024){
						double speed_TB = speed_GB/1024;
						if(speed_TB>=1024){
							fileSizeString = String.format("%.2f", speed_TB/1024)+" TB";
						}else{
							fileSizeString = String.format("%.2f", speed_TB)+" TB";
						}
					}else{
						fileSizeString = String.format("%.2f", speed_GB)+" GB";
					}
					
				}else{
					fileSizeString = String.format("%.2f", speed_MB)+" MB";
				}
				
			}else{
				fileSizeString = String.format("%.2f", speed_KB)+" KB";
			}
			
		}else{
			fileSizeString = String.format("%.2f", speed)+" Byte";
		}
		
		return fileSizeString;		
		
	}
	
	/**
	 * Same stepping as convertStorageUnit but the input is taken as KB; 1572864 becomes 1536 MB
	 * and then "1.50 GB".
	 */
	private String convertStorageUnitV30(double speed){
		String fileSizeString="";
		if(speed>=1024){
			double speed_MB = speed/1024;
			if(speed_MB>=1024){
				double speed_GB = speed_MB/1024;
				if(speed_GB>=1024){
					double speed_TB = speed_GB/1024;
					if(speed_TB>=1024){
						double speed_PB = speed_TB/1024;
						fileSizeString = String.format("%.2f", speed_PB)+" TB";
					}else{
						fileSizeString = String.format("%.2f", speed_TB)+" TB";
					}
					
				}else{
					fileSizeString = String.format("%.2f", speed_GB)+" GB";
				}
				
			}else{
				fileSizeString = String.format("%.2f", speed_MB)+" MB";
			}
			
		}else{
			fileSizeString = String.format("%.2f", speed)+" KB";
		}
		
		return fileSizeString;		
		
	}
}
