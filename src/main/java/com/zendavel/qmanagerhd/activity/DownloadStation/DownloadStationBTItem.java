/*
 * Custom row view for a BitTorrent download task list. setData reads a task map, fills in the
 * filename, size progress and status text, then picks one of four item states. That state sets the
 * status button's icon and action, and the slave menu's play/pause button. Child views are looked
 * up by init after the layout is inflated, since the constructors only call the superclass.
 * Clicking the row toggles the slave menu and reports this through slavemenu_visible_listener.
 * Play, pause and delete clicks go out through actionnotifylistener as command codes with the
 * task's numeric ID.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;

import java.util.HashMap;

public class DownloadStationBTItem extends RelativeLayout
{
	/**
	 * Command codes passed to actionnotifylistener.actionexecuted. The STATE_ values are separate
	 * and only choose images and click behavior inside this view.
	 */
	public static final int COMMAND_PLAY=0;
	public static final int COMMAND_PAUSE=1;
	public static final int COMMAND_DELETE=2;
	public static final int STATE_PLAY=0;
	public static final int STATE_PAUSE=1;
	public static final int STATE_COMPLETE=2;
	public static final int STATE_SEEDING=3;
	/**
	 * Row index stored by setData and copied into DownloadStationBTHTTPListAdapter.selectPosition
	 * when the slave menu opens. It stays -1 until setData runs.
	 */
	public int position = -1;
	/**
	 * Each image shows the action the button offers, not the current state. A playing task shows
	 * the pause image, a paused one the play image, and complete or seeding tasks the remove
	 * image.
	 */
	private static final int IMG_STATE_PLAY=R.drawable.btn_downloadstation_item_pause;
	private static final int IMG_STATE_PAUSE=R.drawable.btn_downloadstation_item_play;
	private static final int IMG_STATE_COMPLETE=R.drawable.btn_downloadstation_item_remove;
	private static final int IMG_STATE_SEEDING=R.drawable.btn_downloadstation_item_remove;
	private static final int IMG_SLAVEMENU_STATE_PLAY=R.drawable.btn_item_pause;
	private static final int IMG_SLAVEMENU_STATE_PAUSE=R.drawable.btn_item_play;
	
    public interface actionnotifylistener
    {
        void actionexecuted(int action, int taskid);
    }
    public interface slavemenu_visible_listener
    {
    	void notifySlaveMenuVisible(DownloadStationBTItem visibleitem);
    }
    
	private TextView textview_filename;
	private TextView textview_capacity;
	private TextView textview_status;
	private ImageButton imgbtn_status;
	private RelativeLayout slavemenu;
	private ImageButton imgbtn_slavemenu_play_pause;//slavemenu content
	private ImageButton imgbtn_slavemenu_delete;//slavemenu content
	private actionnotifylistener listener;
	private slavemenu_visible_listener slavemenuvisiblelistener;
	/**
	 * One of the STATE_ constants, recomputed by every setData call and read by updateImagebyState
	 * and the play/pause click handler.
	 */
	private int itemstate = STATE_PAUSE;
	
	/**
	 * Task map supplied by the adapter. Its "ID" entry must be a numeric String, because every
	 * command click parses it.
	 */
	private HashMap<String, Object> task;
	
	public DownloadStationBTItem(Context context)
	{
		super(context);
	}

	public DownloadStationBTItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public DownloadStationBTItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Runs again on every setData, so each call replaces the earlier listeners with fresh ones.
	 * The menu-toggle handler is attached to the whole row, not to the status button.
	 */
	private void init()
	{
		textview_filename = (TextView) findViewById(R.id.textview_filename);
		textview_capacity = (TextView) findViewById(R.id.textview_capacity);
		textview_status = (TextView) findViewById(R.id.textview_status);
		imgbtn_status = (ImageButton) findViewById(R.id.btn_status);
		imgbtn_status_onclicklistener slavemenuvisibilitylistener = new imgbtn_status_onclicklistener();
		this.setOnClickListener(slavemenuvisibilitylistener);
		slavemenu = (RelativeLayout) findViewById(R.id.itemslavemenu);

		imgbtn_slavemenu_play_pause = (ImageButton) findViewById(R.id.btn_play_pause);
		imgbtn_slavemenu_play_pause.setOnClickListener(new imgbtn_slavemenu_play_pause_onclicklistener());
		imgbtn_slavemenu_delete = (ImageButton) findViewById(R.id.btn_delete);
		imgbtn_slavemenu_delete.setOnClickListener(new imgbtn_slavemenu_delete_onclicklistener());
	}

	private void updateImagebyState()
	{		
		// Child views are not bound yet if this runs before setData has called init.
		if(imgbtn_status == null || imgbtn_slavemenu_play_pause == null)
			init();
		
		if(itemstate == STATE_PAUSE)
		{
			imgbtn_status.setBackgroundResource(IMG_STATE_PAUSE);
			// In the pause and play states the status button shares the play/pause handler, so
			// tapping it sends the same command as the slave menu button.
			imgbtn_status.setOnClickListener(new imgbtn_slavemenu_play_pause_onclicklistener());
			imgbtn_slavemenu_play_pause.setVisibility(View.VISIBLE);
			imgbtn_slavemenu_play_pause.setBackgroundResource(IMG_SLAVEMENU_STATE_PAUSE);
		}
		else if(itemstate == STATE_PLAY)
		{
			imgbtn_status.setBackgroundResource(IMG_STATE_PLAY);
			imgbtn_status.setOnClickListener(new imgbtn_slavemenu_play_pause_onclicklistener());
			imgbtn_slavemenu_play_pause.setVisibility(View.VISIBLE);
			imgbtn_slavemenu_play_pause.setBackgroundResource(IMG_SLAVEMENU_STATE_PLAY);
		}
		else if(itemstate == STATE_COMPLETE)
		{
			// A complete task can only be removed: the status button deletes it and the play/pause
			// button is hidden.
			imgbtn_status.setBackgroundResource(IMG_STATE_COMPLETE);
			imgbtn_status.setOnClickListener(new imgbtn_slavemenu_delete_onclicklistener());
			imgbtn_slavemenu_play_pause.setVisibility(View.GONE);
		}
		else if(itemstate == STATE_SEEDING)
		{
			// Seeding keeps the play/pause button visible with the pause image. A click sends
			// COMMAND_PAUSE, because the handler treats STATE_SEEDING like STATE_PLAY.
			imgbtn_status.setBackgroundResource(IMG_STATE_SEEDING);
			imgbtn_status.setOnClickListener(new imgbtn_slavemenu_delete_onclicklistener());
			imgbtn_slavemenu_play_pause.setVisibility(View.VISIBLE);
			imgbtn_slavemenu_play_pause.setBackgroundResource(IMG_SLAVEMENU_STATE_PLAY);
		}
	}
	
	public void setSlaveMenuVisibility(boolean visible)
	{
		if(slavemenu == null)
			init();
		
		if(visible)
		{
			slavemenu.setVisibility(View.VISIBLE);
		}
		else
		{
			slavemenu.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads slavemenu directly, so init must already have run through setData or
	 * setSlaveMenuVisibility.
	 */
	public boolean isSlaveMenuVisibility()
	{
		return slavemenu.getVisibility() == View.VISIBLE;
	}	
	
	public void setActionNotifyListener(actionnotifylistener listener)
	{
		this.listener = listener;
	}
	
	public void setSlaveMenuVisibleListener(slavemenu_visible_listener listener)
	{
		slavemenuvisiblelistener = listener;
	}
	
	class imgbtn_status_onclicklistener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Closing the menu sets the shared selectPosition to -1 and reports null to the
			// listener. Opening it stores this row's position and reports this item.
			if(slavemenu.getVisibility() == View.VISIBLE)
			{
				DownloadStationBTHTTPListAdapter.selectPosition = -1;
				slavemenu.setVisibility(View.GONE);
				if(slavemenuvisiblelistener != null)
					slavemenuvisiblelistener.notifySlaveMenuVisible(null);
			}
			else
			{
				DownloadStationBTHTTPListAdapter.selectPosition = position;
				slavemenu.setVisibility(View.VISIBLE);
				if(slavemenuvisiblelistener != null)
					slavemenuvisiblelistener.notifySlaveMenuVisible(DownloadStationBTItem.this);
			}
		}
	}
	
	class imgbtn_slavemenu_play_pause_onclicklistener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(listener != null)
			{
				// STATE_COMPLETE sends nothing from here. In that state this button is hidden and
				// the status button deletes instead.
				if(itemstate == STATE_PAUSE)
					listener.actionexecuted(COMMAND_PLAY, Integer.parseInt((String)task.get("ID")));
				else if(itemstate == STATE_PLAY || itemstate == STATE_SEEDING)
					listener.actionexecuted(COMMAND_PAUSE, Integer.parseInt((String)task.get("ID")));
			}
		}
	}
	
	class imgbtn_slavemenu_delete_onclicklistener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(listener != null)
			{
				listener.actionexecuted(COMMAND_DELETE, Integer.parseInt((String)task.get("ID")));
			}			
		}
	}
	
	/**
	 * Maps the server's numeric task status, 0 to 9, to a localized label. Any other value yields
	 * an empty string.
	 */
	private String get_task_status_string(int status)
	{
		String ststus_string = "";
		switch(status)
		{
			case 0:
				ststus_string = getResources().getString(R.string.str_downlaodstation_task_status_unknown);
				break;
			case 1:
				ststus_string = getResources().getString(R.string.str_downlaodstation_task_status_queue_for_checking);
				break;
			case 2:
				ststus_string = getResources().getString(R.string.str_downlaodstation_task_status_checking_file);
				break;
			case 3:
				ststus_string = getResources().getString(R.string.str_downlaodstation_task_status_download_metadata);
				break;
			case 4:
				ststus_string = getResources().getString(R.string.str_downlaodstation_task_status_downloading);
				break;
			case 5:
				ststus_string = getResources().getString(R.string.str_downlaodstation_task_status_finished);
				break;
			case 6:
				ststus_string = getResources().getString(R.string.str_downlaodstation_task_status_seeding);
				break;
			case 7:
				ststus_string = getResources().getString(R.string.str_downlaodstation_task_status_allocating);
				break;
			case 8:
				ststus_string = getResources().getString(R.string.str_downlaodstation_task_status_waiting);
				break;
			case 9:
				ststus_string = getResources().getString(R.string.str_downlaodstation_task_status_fail);
				break;
		}
		return ststus_string;
	}
	/**
	 * Expects "Name", "Total_Wanted_Done", "Total_Wanted", "Status" and "Is_Paused" as String
	 * values; a missing "Is_Paused" throws at the equals call. pos is kept for the selection
	 * bookkeeping done in the row click handler.
	 */
	public void setData(HashMap<String, Object> task, int pos)
	{
		init();
		this.task = task;
		this.position = pos;
		String filename=(String)task.get("Name");
		String currentsize=(String)task.get("Total_Wanted_Done");
		String totalsize=(String)task.get("Total_Wanted");
		String status=(String)task.get("Status");
		String pause=(String)task.get("Is_Paused");
		boolean isPause = false;
		if(pause.equals("1"))
		{
			isPause = true;
		}
		
		textview_filename.setText(filename);
		
		// A size that is not numeric, or exceeds int range, falls back to 0 and shows as "0.00
		// KB".
		double current_size = 0L;
		try
		{
			current_size=Integer.parseInt(currentsize);
		}
		catch(NumberFormatException e){}
		currentsize = convertStorageUnit(current_size);
		
		double total_size = 0L;
		try
		{
			total_size=Integer.parseInt(totalsize);
		}
		catch(NumberFormatException e){}
		
		int task_status = 0;
		try
		{
			task_status=Integer.parseInt(status);
		}
		catch(NumberFormatException e){}
		
		totalsize = convertStorageUnit(total_size);
		
		textview_capacity.setText(currentsize + " / " + totalsize);
		textview_status.setText(get_task_status_string(task_status));
	
		// Status 5 and 6 are checked before the pause flag, so a paused finished or seeding task
		// still gets the complete or seeding state. For any other status, an Is_Paused of "1"
		// replaces the status text with the paused label.
		if(task_status == 5)
		{
			itemstate = STATE_COMPLETE;
		}
		else if(task_status == 6)
		{
			itemstate = STATE_SEEDING;
		}
		else if(isPause)
		{
			textview_status.setText(getResources().getString(R.string.str_downlaodstation_task_status_paused));
			itemstate = STATE_PAUSE;
		}
		else
		{
			itemstate = STATE_PLAY;
		}
		// Must come after the state is assigned, so the icons and button handlers match the new
		// task.
		updateImagebyState();
	}
	
	/*
	 * Convert storage unit from KB to MB, GB, TB.
	 */
	private String convertStorageUnit(double speed){
		// Each division by 1024 moves one unit up from KB. For example, 1536 gives "1.50 MB",
		// 3145728 gives "3.00 GB", and a value under 1024 keeps KB, so 512 gives "512.00 KB".
		double size = speed;
		String unit = "";

		if(size >= 1024){
			size = size / 1024;

			if(size >= 1024){
				size = size / 1024;

				if(size >= 1024){
					size = size / 1024;

					if(size >= 1024){
						size = size /1024;
						
						unit = " TB";
						return String.format("%.2f", size) + unit;
					}else{
						unit = " TB";
						return String.format("%.2f", size) + unit;
					}
				}else{
					unit = " GB";
					return String.format("%.2f", size) + unit;
				}
			}else{
				unit = " MB";
				return String.format("%.2f", size) + unit;
			}
		}else{
			unit = " KB";
			return String.format("%.2f", size) + unit;
		}
	}
}
