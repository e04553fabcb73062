/*
 * Shows one torrent search result as a list row that the user can send to the download service
 * with a tap. setData binds the result map to the text views and reads its icon status, and
 * setStatusIcon turns that status into an icon and, for a result not yet added, click listeners. A
 * tap marks the row added, queues its position in taskPosition and calls downloadTorrent on a new
 * thread. download_torrent_listener later dequeues that position, tells the notify listener and
 * refreshes the row through two Handlers. itemStatus is volatile and is written by the worker
 * thread, the result callback and the handlers.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.lanmetro.debugtools.DebugLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.LinkedList;

public class DownloadStationBitTorrentSearchItem extends LinearLayout{
	
	/**
	 * Values of itemStatus, parsed from the task map's torrent_icon_status string; setStatusIcon
	 * only logs any other value.
	 */
	public static final int TORRENT_STATUS_STANDBY=0;
	public static final int TORRENT_STATUS_ADDED=1;
	
	private ImageButton statusIcon;
	private TextView      textviewTorrentName;
	private TextView      textviewTorrentSize;
	private TextView      textviewTorrentCategory;
	private TextView      textviewTorrentSeeds;
	private TextView      textviewTorrentPeers;
	/**
	 * Starts at 0, TORRENT_STATUS_STANDBY, until setData reads the map.
	 */
	private volatile int itemStatus;
	/**
	 * The search result bound by the last setData; its enclosure_url is what a tap submits.
	 */
	private HashMap<String,Object> mTask=new HashMap<String,Object>();
	private downloaditemactionnotifylistener listener;
	private int mPosition;
	/**
	 * FIFO of row positions with a download request in flight: each tap appends, and each result
	 * removes the oldest, so results are matched to taps in submission order. Every access locks
	 * the list itself because the click handler, the worker thread and the result callback all
	 * touch it.
	 */
	LinkedList<Integer> taskPosition = new LinkedList<Integer>();
	private Context mContext;
	private LinearLayout itemLinearLayout;
	
	
	
	public DownloadStationBitTorrentSearchItem(Context context) {
		super(context);
		
		
	}
	public DownloadStationBitTorrentSearchItem(Context context,AttributeSet attrs){
		super(context,attrs);
		
		
	}
	public DownloadStationBitTorrentSearchItem(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		
    } 

	/**
	 * Looks up the child views by id, so it has to run after the row layout has been inflated into
	 * this view; the public methods call it lazily when a view field is still null.
	 */
	private void init(){
		
		itemLinearLayout = (LinearLayout)findViewById(R.id.linearlayout_item);
		textviewTorrentName = (TextView)findViewById(R.id.textview_torrent_name);
		textviewTorrentSize = (TextView)findViewById(R.id.textview_torrent_size_content);
		textviewTorrentSeeds = (TextView)findViewById(R.id.textview_torrent_seeds_content);
		textviewTorrentCategory = (TextView)findViewById(R.id.textview_torrent_category_content);
		textviewTorrentPeers = (TextView)findViewById(R.id.textview_torrent_peers_content);
		statusIcon = (ImageButton)findViewById(R.id.img_torrent_status);
		
	}

	/**
	 * Needs itemStatus set first. Standby rows get fresh click listeners on both the icon and the
	 * whole row, while added rows drop them, so a second tap cannot submit the same torrent again.
	 */
	public void setStatusIcon(){
		
		if(statusIcon==null||itemLinearLayout==null){
			init();
			
		}
		switch (itemStatus){
			case TORRENT_STATUS_STANDBY:
				statusIcon.setBackgroundResource(R.drawable.ic_download_station_download_task);
				statusIcon.setOnClickListener(new itemOnClickListener());
				itemLinearLayout.setOnClickListener(new itemOnClickListener());
				
				break;
			case TORRENT_STATUS_ADDED:
				statusIcon.setBackgroundResource(R.drawable.ic_download_station_ok);
				statusIcon.setOnClickListener(null);
				itemLinearLayout.setOnClickListener(null);
				break;
			default:
				DebugLog.log("itemState = "+itemStatus);
				break;
		}
	}
	
	/**
	 * The map must hold size, name, seeds, category, peers and torrent_icon_status as strings;
	 * torrent_icon_status may be empty but not absent, because its length is read.
	 */
	public void setData(HashMap<String,Object> task,int position,Context context){
		if(textviewTorrentName==null){
			init();
		}
		String currentsize = (String)task.get("size");
		BigDecimal Dividend;
		
		
		// If the size cannot be parsed, it is shown as zero and the rest of the row, mTask and
		// mPosition are still bound.
		try{
			Dividend=new BigDecimal(currentsize);
		}catch(NumberFormatException e){
			e.printStackTrace();
			Dividend=BigDecimal.ZERO;
		}
		// The size is divided by 1024 once, rounded up to two decimals, then truncated to a whole
		// number by longValue, and convertStorageUnit labels results below 1024 as KB. For example
		// "1536" gives 1.50, then 1, then "1.00 KB"; "3145728" gives 3072, which shows as "3.00
		// MB".
		BigDecimal Dividend1 = Dividend.divide(new BigDecimal("1024"),2,RoundingMode.CEILING);
		double current_size = Dividend1.longValue();
		
		
		
		
		textviewTorrentName.setText((String)task.get("name"));
		textviewTorrentSize.setText(convertStorageUnit(current_size));
		textviewTorrentSeeds.setText((String)task.get("seeds"));
		textviewTorrentCategory.setText((String)task.get("category"));
		textviewTorrentPeers.setText((String)task.get("peers"));
		
		String itemstatus = (String)task.get("torrent_icon_status");
		mTask = task;
		// An empty status means the result has not been added yet; any other value must parse as
		// an int or parseInt throws.
		if(itemstatus.length()>0){
			itemStatus = Integer.parseInt(itemstatus);
		}else{
			itemStatus = TORRENT_STATUS_STANDBY;
		}
		
		mPosition =position;
		// mContext is stored before setStatusIcon because the tap path and the error toasts use
		// it.
		mContext=context;
		setStatusIcon();
	}
    /**
     * Both Handlers bind to the Looper of the thread that constructs this view, so messages sent
     * from the worker thread or the result callback run setStatusIcon there rather than on the
     * sender's thread.
     */
    private Handler torrentListHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			setStatusIcon();
			
		}
    	
    };
	
    private Handler errorMsgHandler = new Handler()
    {

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle bundle;
				Toast toast;
				bundle = (Bundle)msg.obj;
				String errCode = bundle.getString("errCode");
				String  errMsg = bundle.getString("errMsg");
				DebugLog.log("errCode = "+errCode+", errMsg = "+errMsg);
				
				// Codes 803 and 8031 get fixed texts from resources; any other code shows the
				// server's errMsg after it. The row then returns to standby so the user can tap
				// again.
				if( errCode.equals("803") )
				{
					toast = Toast.makeText(mContext, getResources().getString(R.string.str_download_torrent_error_code)+" "+errCode+" "+getResources().getString(R.string.str_download_torrent_errmsg), Toast.LENGTH_SHORT);
				}else if(errCode.equals("8031")){
					toast = Toast.makeText(mContext, getResources().getString(R.string.str_download_torrent_error_code)+" "+errCode+" "+getResources().getString(R.string.this_task_already_exists), Toast.LENGTH_SHORT);
				}else{
					toast = Toast.makeText(mContext, getResources().getString(R.string.str_download_torrent_error_code)+" "+errCode+" "+errMsg, Toast.LENGTH_SHORT); 
				}
				
			if (toast != null)
				toast.show();
			itemStatus=TORRENT_STATUS_STANDBY;
			setStatusIcon();
		}
    	
    };
    
	/**
	 * Receives the outcome of downloadTorrent. Each branch removes exactly one position from the
	 * head of taskPosition, matching the one added by the tap. A failure result goes to
	 * errorMsgHandler, a success passes the dequeued position to the notify listener, and any
	 * event other than EVENT_OK resets the row to standby and passes -1.
	 */
	class download_torrent_listener implements ResultEventListener
	{
		@Override
		@SuppressWarnings("unchecked")
		public void executeFinished(int event, HashMap<String, Object> result)
		{
			DebugLog.log("event = " + event);
			synchronized(taskPosition){
				DebugLog.log("taskPosition = " + taskPosition );
			}
			if( event == ResultController.EVENT_OK )
			{
				
				// On EVENT_OK the map must contain a result string, or this comparison throws.
				if(( (String) result.get("result") ).equals("failure"))
				{
					String errCode = (String) result.get("errCode");
					String errMsg = (String) result.get("errMsg");
					DebugLog.log( "errCode = "+errCode );
					Bundle bundle = new Bundle();
					bundle.putString("errCode", errCode);
					bundle.putString("errMsg", errMsg);
					
					
					
					synchronized(taskPosition){
						taskPosition.removeFirst();
					}
					Message message = errorMsgHandler.obtainMessage(0, bundle);
					
					errorMsgHandler.sendMessage(message);
				} 
				else
				{
					
		
					int position;
					synchronized(taskPosition){
						position = taskPosition.removeFirst();
						DebugLog.log("taskPosition = " + taskPosition );
						DebugLog.log("taskPosition size = " + taskPosition.size() );
					}
					// The listener must be set through setDownloadOnClickActionNotifyListener
					// before a tap, since this branch and the non-OK branch call it without a null
					// check.
					listener.actionexecuted(position);
					
					// itemStatus is left at TORRENT_STATUS_ADDED here, so the refresh keeps the OK
					// icon and no click listeners.
					torrentListHandler.sendEmptyMessage(0);
				}
			}
			else
			{
				synchronized(taskPosition){
					taskPosition.removeFirst();
				}
				itemStatus = TORRENT_STATUS_STANDBY;
				torrentListHandler.sendEmptyMessage(0);
				listener.actionexecuted(-1);
				DebugLog.log("result = " + result);
			}
		}
	}

	class itemOnClickListener implements OnClickListener
	{

		@Override
		public void onClick(View arg0)
		{
			// The row is marked added and redrawn before the request starts, so the icon changes
			// at once and further taps are ignored while it runs.
			itemStatus = TORRENT_STATUS_ADDED;
			synchronized(taskPosition){
				taskPosition.add(mPosition);
			}
			torrentListHandler.sendEmptyMessage(0);
				
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					synchronized(taskPosition){
						DebugLog.log("taskPosition = " + taskPosition);
					}
					ResultController mController = ResultControllerSingleton.getResultController(mContext);
					try
					{
												
						// The controller is fetched and downloadTorrent is called on this new
						// thread rather than on the thread that handled the click.
						mController.downloadTorrent(new download_torrent_listener(), (String) mTask.get("enclosure_url")); 
					} catch (Exception e)
					{
						DebugLog.log("Exception = " + e);
						e.printStackTrace();
						// If the call throws, the position just appended is taken back off the
						// tail and the row returns to standby.
						itemStatus = TORRENT_STATUS_STANDBY;
						synchronized(taskPosition){
							taskPosition.removeLast();
						}
						torrentListHandler.sendEmptyMessage(0);
					}
				}
			}).start();
		}
	}
	
	public void setDownloadOnClickActionNotifyListener(downloaditemactionnotifylistener listener){
		this.listener = listener;
	}
	
    public interface downloaditemactionnotifylistener {
        public void actionexecuted(int position);
    }
	
	/**
	 * Takes a value already in KB and steps up by 1024 into MB and larger units, printing two
	 * decimals; below 1024 it stays in KB, so 512 gives "512.00 KB".
	 */
	private String convertStorageUnit(double filesize){
		String fileSizeString="";
		double currentsize_double=0;
		if(filesize>=1024){
			currentsize_double = filesize/1024;
			if(currentsize_double>=1024){
				double current_size = currentsize_double/1024;
				if(current_size>=1024){
					double currentsize_GB = current_size/1024;
					if(currentsize_GB>=1024){
						double currentsize_TB = currentsize_GB/1024;
						fileSizeString = String.format("%.2f", currentsize_TB)+" TB";
					}else{
						fileSizeString = String.format("%.2f", currentsize_GB)+" TB";
					}

				}else{
					fileSizeString = String.format("%.2f", current_size)+" GB";
				}
				
			}else{
				fileSizeString=String.format("%.2f", currentsize_double)+" MB";
			}
			
		}else{
			fileSizeString=String.format("%.2f", filesize)+" KB";
		}
		
		return fileSizeString;		
		
	}	
	
	
}
