/*
 * Shows the server's background task list inside the Dashboard activity and lets the user resume,
 * pause or stop a task. init fetches the list once. While the fragment is resumed, a worker loop
 * polls the list every updateTime milliseconds. Each fetch builds a ManagerAPI, acquires a session
 * from the QBW_SessionManager singleton and calls getBackgroundTaskList, then posts to the UI
 * thread to swap in a new adapter or show the empty layout. The shared flag isBackgroundUpdate
 * gates the loop: every command path clears it and interrupts mBackgroundUpdateThread before
 * sending. A later fetch, or dismissing an error alert, sets the flag again and restarts polling
 * through statusUpdate. Row actions arrive through ItemActionNotifyListener, which asks for
 * confirmation, or a delay for media library pauses, before a command is sent.
 */
package com.zendavel.qmanagerhd.activity.BackgroundTask;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendavel.qdk.qtshttp.system.BackgroundTaskListData;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.common.library.util.QCL_ScreenUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class BackgroundTask extends QBU_BaseFragment
{
	/**
	 * Host activity, cast in init; it supplies the loading indicator, the action bar and the UI
	 * thread that the workers post to.
	 */
	private Dashboard mActivity;
	private View mRootView;
	
	/**
	 * Replaced by every list fetch. taskControl creates one only if none exists yet, and the delay
	 * dialog's apply button uses whichever instance is current.
	 */
	public ManagerAPI mManagerAPI = null;
	
	private ListView mListView;
	private BackgroundTaskListAdapter mAdapter = null;
	
	/**
	 * Replaced, not modified, by each successful fetch; read on the UI thread to choose between
	 * the list and the empty view.
	 */
	private ArrayList<HashMap<String, Object>> taskList = new ArrayList<HashMap<String, Object>>();
	
	private LinearLayout mEmptyLayout = null;
	private ImageView emptyView = null;
	
	/**
	 * Loop condition of the polling thread. It is false while a command is pending or the fragment
	 * is paused, so a poll finishing in that window drops its result.
	 */
	private boolean isBackgroundUpdate = false;
	/**
	 * Holds either the polling loop or the taskControl command thread; each code path that
	 * replaces it interrupts the previous thread first.
	 */
	private Thread mBackgroundUpdateThread = null;
	/**
	 * Pause between polls in milliseconds, passed to Thread.sleep.
	 */
	private int updateTime = 5000;
	
	/**
	 * Delay passed as the last argument of backgroundTaskControl from the delay dialog. It is "0"
	 * for the first radio choice; otherwise it is hours ("1", "2", "5") for MEDIALIB and the same
	 * hours in seconds for MEDIALIBSCANNING.
	 */
	private String mediaLibDelayTime = "0";
	
	/**
	 * Set true by the first completed fetch; until then the polling loop does not hide the loading
	 * indicator.
	 */
	private boolean isInitial = false;
	
	@Override
	protected int getIdFragmentContentLayout() 
	{
		return R.layout.layout_background_task;
	}

	@Override
	protected boolean hasFragmentOptionsMenu() 
	{
		return true;
	}

	/**
	 * Shows the loading indicator, sets the title, binds the views and starts the first fetch,
	 * which hides the indicator when it completes.
	 */
	@Override
	protected boolean init(ViewGroup containerView) 
	{
		mRootView = containerView;
		mActivity = (Dashboard) getActivity();
		setHasOptionsMenu(true);
		mActivity.nowLoading(true);
		try
		{
			// Any exception while setting the title, such as a missing action bar, is only logged
			// so init still binds the views and fetches.
			mActivity.getSupportActionBar().setTitle(R.string.bg_task);
		}
		catch(Exception e)
		{
			DebugLog.log(e);
		}
		
		// Reset so a poll running before the first fetch completes does not hide the loading
		// indicator.
		isInitial = false;
		
		initUI(containerView);
		getBackgroundTaskList();
		
		return true;
	}

	@Override
	protected void deinit() 
	{		

	}

	@Override
	public String getActionBarTitleString() 
	{
		return getResources().getString(R.string.bg_task);
	}

	@Override
	public String getActionBarSubtitleString() 
	{
		return null;
	}

	@Override
	protected void doConfigurationChanged(Configuration newConfig) 
	{


	}

	@Override
	protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		// Cleared before inflating so repeated menu creation does not add the items twice.
		menu.clear();
		inflater.inflate(R.menu.backup_status_menu, menu);
	}

	@Override
	protected void doPrepareOptionsMenu(Menu menu) 
	{
	
	}

	@Override
	protected boolean doOptionsItemSelected(MenuItem item) 
	{
		DebugLog.log("item = "+item);
		switch (item.getItemId()) 
		{

			case R.id.refresh:
				// Manual refresh runs the same one-shot fetch as init, which also restarts the
				// polling loop when it finishes.
				getBackgroundTaskList();
				break;
	
		}
		// Returns true for every item id, so any selection counts as handled.
		return true;
	}

	@Override
	public boolean processBackPressed() 
	{
		return false;
	}
	
	/**
	 * Binds the list and empty-state views. It must run before any fetch posts to the UI thread,
	 * because those callbacks dereference these fields.
	 */
	private void initUI(View view)
	{
		mListView = (ListView) view.findViewById(R.id.listView_BackgroundTaskList);
		mEmptyLayout = (LinearLayout)view.findViewById(R.id.linearLayoutBackgroundTask_EmptyView);
		emptyView = (ImageView)view.findViewById(R.id.BackgroundTask_EmptyView);
		emptyView.setImageResource(R.drawable.icon_empty_bg_no_task);
	}
	
    /**
     * Receives row actions from the list; each adapter built by a fetch gets a new instance.
     */
    class ItemActionNotifyListener implements BackgroundTaskListItem.ActionNotifyListener
    {
		@Override
		public void actionExecuted(String command, int position,
				HashMap<String, Object> data, String action, String dialogContent) 
		{
			DebugLog.log("command = "+command + ", position = "+position +", data = "+data + ", action = "+action+", dialogContent = "+dialogContent);
			
			// Values are cast to String, so a non-string value throws ClassCastException, which
			// the catch below only logs.
			String type = (String)data.get("type");
			String status = (String)data.get("status");
            String jobID = (String)data.get("jobID");
			
			try
            {
				String tempContent = "";
				// The verb is formatted into one shared template. An action matching none of the
				// three leaves tempContent empty, so the message starts with the newline and then
				// dialogContent.
				if(action.equalsIgnoreCase(BackgroundTaskListItem.BACKGROUND_TASK_ACTION_TYPE_RESUME))
				{
					tempContent = String.format(getResources().getString(R.string.bg_task_dialog_content), getResources().getString(R.string.bg_task_dialog_continue));
				}
				else if(action.equalsIgnoreCase(BackgroundTaskListItem.BACKGROUND_TASK_ACTION_TYPE_PAUSE))
				{
					tempContent = String.format(getResources().getString(R.string.bg_task_dialog_content), getResources().getString(R.string.bg_task_pause));
				}
				else if(action.equalsIgnoreCase(BackgroundTaskListItem.BACKGROUND_TASK_ACTION_TYPE_STOP))
				{
					tempContent = String.format(getResources().getString(R.string.bg_task_dialog_content), getResources().getString(R.string.bg_task_dialog_stop));
				}
				
				String content = tempContent + "\n" + dialogContent;
				
				// A pause on either media library task type opens the delay dialog instead of the
				// yes/no confirmation.
				if(command.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_MEDIALIB) 
						&& action.equals(BackgroundTaskListItem.BACKGROUND_TASK_ACTION_TYPE_PAUSE))
				{
					showMediaLibDelayTimeDialog(command, jobID, type, status, data, action);
				}
				else if(command.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_MEDIALIBSCANNING) 
						&& action.equals(BackgroundTaskListItem.BACKGROUND_TASK_ACTION_TYPE_PAUSE))
				{
					showMediaLibDelayTimeDialog(command, jobID, type, status, data, action);
				}
				else
				{
					// Non-cancelable, so the user must choose: yes dismisses and sends the
					// command, no only closes and leaves polling as it was.
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle(R.string.bg_task)
						.setMessage(content)
						.setCancelable(false)
						.setPositiveButton(com.zendavel.qtshttp.R.string.yes,
								new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
										taskControl(jobID, type, status, data, action);
									}
						
						})
						.setNegativeButton(com.zendavel.qtshttp.R.string.no, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int id) 
							{
								dialog.dismiss();
							}
						});

					Dialog dialog = builder.create();
					dialog.show();
				}
			}
			catch(Exception e)
			{
				DebugLog.log(e);
			}
			
		}
    }
    
    /**
     * Sends a control command with delay "0" on a worker thread. It stops polling first and stores
     * the worker in mBackgroundUpdateThread, so a later statusUpdate or onPause interrupts it.
     * Result 0 triggers a list fetch that restarts polling; any other result hides the indicator
     * and shows alarm, whose OK button restarts polling.
     */
    private void taskControl(final String jobID, final String type, 
    		final String status, final HashMap<String, Object> data, 
    		final String action)
    {
    	mActivity.nowLoading(true);
    	isBackgroundUpdate = false;
    	if(mBackgroundUpdateThread != null)
    	{
			mBackgroundUpdateThread.interrupt();
			mBackgroundUpdateThread = null;
    	}
    	mBackgroundUpdateThread = new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				// Creates an API object only if no fetch has run yet; otherwise it reuses the one
				// from the latest fetch.
				if(mManagerAPI == null)
				{
					mManagerAPI =  new ManagerAPI(mActivity, Dashboard.mSession.getServer());
				}
				QBW_CommandResultController commandResultController = new QBW_CommandResultController();
				// A fresh controller per request collects the session acquisition result, and
				// updateAPIServerInfo hands the session to Dashboard before the command.
				QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(Dashboard.mSession.getServer(), commandResultController);
				Dashboard.updateAPIServerInfo(session);
				// "0" is the same value the delay dialog sends for its first radio choice.
				int result = mManagerAPI.backgroundTaskControl(commandResultController, session, jobID, type, status, data, action, "0");
				if(result == 0)
				{
					getBackgroundTaskList();
				}
				else
				{
					mActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							mActivity.nowLoading(false);
							alarm(getResources().getString(R.string.bg_task_command_failed));
						}
					});
				}		
			}
		});
    	
    	mBackgroundUpdateThread.start();        
    }
    
    /**
     * One-shot fetch used by init, refresh and successful commands. It clears isBackgroundUpdate
     * without interrupting the loop; a running poll checks that flag after its request and returns
     * if it is false. The UI callback then applies the result, sets both flags, restarts polling
     * and hides the loading indicator.
     */
    private void getBackgroundTaskList()
    {
    	mActivity.nowLoading(true);
    	isBackgroundUpdate = false;
    	final Thread thread = new Thread(new Runnable() 
		{

			@Override
			public void run()
			{
				BackgroundTaskListData bgTaskListData =  new BackgroundTaskListData();
				mManagerAPI =  new ManagerAPI(mActivity, Dashboard.mSession.getServer());
				
				QBW_CommandResultController commandResultController = new QBW_CommandResultController();
				QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(Dashboard.mSession.getServer(), commandResultController);
				Dashboard.updateAPIServerInfo(session);
				bgTaskListData = mManagerAPI.getBackgroundTaskList(commandResultController, session);
				if(bgTaskListData != null)
				{
					// On a null result taskList and mAdapter keep their previous values, so the UI
					// step redraws the last list.
					taskList = bgTaskListData.getTaskList();
					mAdapter = new BackgroundTaskListAdapter(mActivity, taskList, new ItemActionNotifyListener());
				}
				mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run() 
					{
						// A null or empty list shows the empty layout; the adapter is attached
						// only when there are rows.
						if(taskList != null && taskList.size() > 0)
						{
							mListView.setAdapter(mAdapter);
							mListView.setVisibility(View.VISIBLE);
							mEmptyLayout.setVisibility(View.GONE);
						}
						else
						{
							mListView.setVisibility(View.GONE);
							mEmptyLayout.setVisibility(View.VISIBLE);
						}
						isBackgroundUpdate = true;
						// Set just before the check below, so this path always hides the
						// indicator; from now on the polling loop hides it too.
						isInitial = true;
						// Replaces any polling thread, so each fetch restarts the cycle from zero.
						statusUpdate();
						if(isInitial)
						{
							mActivity.nowLoading(false);
						}
					}
				});
			}
    	});
    	thread.start();
    }
    
    /**
     * Blocking error message. Its OK button is the path by which polling resumes after a failed
     * command: it sets the flag and calls statusUpdate.
     */
    public void alarm(String message)
	{
		AlertDialog alert = new AlertDialog.Builder(mActivity)
		.setCancelable(false)
		.setMessage(message )
		.setPositiveButton(getResources().getString(R.string.str_confirm), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();
						isBackgroundUpdate = true;
						statusUpdate();
					}
       }).create();
		alert.show();
	}
    
    /**
     * Interrupts and drops whatever thread mBackgroundUpdateThread holds, then starts a new
     * polling loop. Each pass fetches, posts the UI update and sleeps updateTime. An interrupt
     * during the sleep throws InterruptedException, which the catch logs and which ends the loop;
     * a cleared flag ends it at the next check. Every caller shown runs on the UI thread.
     */
    private void statusUpdate()
	{
    	if(mBackgroundUpdateThread != null)
    	{
			mBackgroundUpdateThread.interrupt();
			mBackgroundUpdateThread = null;
    	}

		// The field was just set to null above, so this condition always holds and a new thread is
		// always created.
		if((mBackgroundUpdateThread == null) || ((mBackgroundUpdateThread != null) && !mBackgroundUpdateThread.isAlive()))
		{
			mBackgroundUpdateThread = new Thread(new Runnable() 
			{
	
				@Override
				public void run() 
				{
					try
					{
						// Thread.interrupted clears the interrupt status as it tests it.
						while(isBackgroundUpdate && !Thread.interrupted())
						{
							DebugLog.log("bg task isBackgroundUpdate = "+isBackgroundUpdate);
							BackgroundTaskListData bgTaskListData =  new BackgroundTaskListData();
							mManagerAPI =  new ManagerAPI(mActivity, Dashboard.mSession.getServer());
							
							QBW_CommandResultController commandResultController = new QBW_CommandResultController();
							QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(Dashboard.mSession.getServer(), commandResultController);
							Dashboard.updateAPIServerInfo(session);
							bgTaskListData = mManagerAPI.getBackgroundTaskList(commandResultController, session);
							// Drops the result if a command or onPause cleared the flag during the
							// request, so a stale list does not overwrite the UI.
							if(!isBackgroundUpdate)
							{
								return;
							}
							if(bgTaskListData != null)
							{
								taskList = bgTaskListData.getTaskList();
								mAdapter = new BackgroundTaskListAdapter(mActivity, taskList, new ItemActionNotifyListener());
							}
							mActivity.runOnUiThread(new Runnable()
							{
								@Override
								public void run() 
								{
									if(taskList != null && taskList.size() > 0)
									{
										mListView.setVisibility(View.VISIBLE);
										mEmptyLayout.setVisibility(View.GONE);
										// Each pass attaches a new adapter, replacing the list's
										// contents.
										mListView.setAdapter(mAdapter);
									}
									else
									{
										mListView.setVisibility(View.GONE);
										mEmptyLayout.setVisibility(View.VISIBLE);
									}
									
									isBackgroundUpdate = true;
									if(isInitial)
									{
										mActivity.nowLoading(false);
									}
								}
							});						
							// Example: with updateTime 5000, polls start about 5 seconds plus the
							// request time apart.
							Thread.sleep(updateTime);
						}//end while
					}
					catch(Exception e)
					{
						DebugLog.log(e);
					}
				}
	    	});
		}
		
		if(mBackgroundUpdateThread != null && !mBackgroundUpdateThread.isAlive())
    		mBackgroundUpdateThread.start();			
	}
    
	@Override
	public void onResume()
	{
		super.onResume();
		// Restarts polling when the fragment returns to the foreground.
		isBackgroundUpdate = true;
		statusUpdate();
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// Clearing the flag stops the loop at its next check, and the interrupt wakes it from the
		// sleep.
		isBackgroundUpdate = false;
		if(mBackgroundUpdateThread != null)
		{
			mBackgroundUpdateThread.interrupt();
			mBackgroundUpdateThread = null;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();		
		try
		{
			// Releases the empty-state image's background; any failure is only logged.
			QCL_QNAPCommonResource.recycleBackground(emptyView);
		}
		catch(Exception e)
		{
			DebugLog.log(e);
		}
	}	
	
	/**
	 * Builds the pause-with-delay dialog for the two media library task types. The first radio
	 * choice means delay "0" and keeps the spinner disabled; any other choice enables the spinner
	 * and preselects the first entry's value. Apply sends the command with mediaLibDelayTime, and
	 * cancel only restarts polling.
	 */
	private void showMediaLibDelayTimeDialog(final String command, final String jobID, final String type, 
            final String status, final HashMap<String, Object> data, final String action)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{				
				mActivity.nowLoading(false);
				final Dialog medialibDelayTimeDialog = new Dialog(mActivity, com.zendavel.qtshttp.R.style.qbu_AlertDialogStyle);            	
				medialibDelayTimeDialog.setTitle(R.string.bg_task);					

				medialibDelayTimeDialog.setContentView(R.layout.bg_task_medialib_delaytime_dialog);					
				medialibDelayTimeDialog.setCancelable(false);
				// Reset on every opening so a value chosen in an earlier dialog is not sent.
				mediaLibDelayTime = "0";

				if(command.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_MEDIALIB))
				{
					TextView content = (TextView)medialibDelayTimeDialog.findViewById(R.id.medialib_delaytime_dialog_content);
					content.setText(String.format(getResources().getString(R.string.bg_task_delaytime_dialog_content), getResources().getString(R.string.bg_task_transcoding_service)));
				}
				else if(command.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_MEDIALIBSCANNING))
				{
					TextView content = (TextView)medialibDelayTimeDialog.findViewById(R.id.medialib_delaytime_dialog_content);
					content.setText(String.format(getResources().getString(R.string.bg_task_delaytime_dialog_content), getResources().getString(R.string.bg_task_generating_service)));
				}
 
				// Labels for 1, 2 and 5 hours; the spinner index maps to a delay value in the
				// listener below.
				String[] time = new String[] 
						{ 	"1"+getResources().getString(R.string.str_hour), 
							"2"+getResources().getString(R.string.str_hour), 
							"5"+getResources().getString(R.string.str_hour)};		
				ArrayAdapter<String> timeList = new ArrayAdapter<String>(mActivity, 
						                        android.R.layout.simple_spinner_dropdown_item, 
						                        time);
				
				final Spinner timeSpinner = (Spinner)medialibDelayTimeDialog.findViewById(R.id.spinner_medialib_delaytime);
				timeSpinner.setAdapter(timeList);
				// Disabled until a non-first radio choice. The listener ignores selections while
				// disabled, including the initial selection a Spinner reports after layout.
				timeSpinner.setEnabled(false);
				timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) 
					{
						DebugLog.log("position = "+position);
						if(!timeSpinner.isEnabled())
						{
							return;
						}
						// Example: position 1 gives "2" for MEDIALIB and "7200" (2 × 3600) for
						// MEDIALIBSCANNING; an unexpected position falls back to the first entry's
						// value.
						switch(position)
						{
							case 0:
								if(command.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_MEDIALIB))
								{
									mediaLibDelayTime = "1";
								}
								else if(command.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_MEDIALIBSCANNING))
								{
									mediaLibDelayTime = "3600";
								}
								break;
							case 1:
								if(command.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_MEDIALIB))
								{
									mediaLibDelayTime = "2";
								}
								else if(command.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_MEDIALIBSCANNING))
								{
									mediaLibDelayTime = "7200";
								}
								break;
							case 2:
								if(command.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_MEDIALIB))
								{
									mediaLibDelayTime = "5";
								}
								else if(command.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_MEDIALIBSCANNING))
								{
									mediaLibDelayTime = "18000";
								}
								break;
							default:
								if(command.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_MEDIALIB))
								{
									mediaLibDelayTime = "1";
								}
								else if(command.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_MEDIALIBSCANNING))
								{
									mediaLibDelayTime = "3600";
								}
								break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
					
				});
				
				RadioGroup radiogroupMedialibDelayTime = (RadioGroup)medialibDelayTimeDialog.findViewById(R.id.radiogroup_medialib_delaytime);
				
				radiogroupMedialibDelayTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) 
					{
						// Index of the checked button among the group's children; index 0 is
						// treated as the no-delay choice.
						int position = group.indexOfChild((RadioButton) medialibDelayTimeDialog.findViewById(checkedId));
						DebugLog.log("position = "+position);
						if(position == 0)
						{
							mediaLibDelayTime = "0";
							timeSpinner.setEnabled(false);
						}
						else
						{
							// Sets the value that belongs to the first spinner entry.
							if(command.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_MEDIALIB))
							{
								mediaLibDelayTime = "1";
							}
							else if(command.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_MEDIALIBSCANNING))
							{
								mediaLibDelayTime = "3600";
							}
							timeSpinner.setEnabled(true);
						}
							
					}					
					
				});
				
				Button applyButton = (Button)medialibDelayTimeDialog.findViewById(R.id.btn_apply);
				Button cancelButton = (Button)medialibDelayTimeDialog.findViewById(com.zendavel.qtshttp.R.id.btn_cancel);
				// Apply stops polling, then sends the command on a new thread that is not stored
				// in mBackgroundUpdateThread. It uses the ManagerAPI from the latest fetch.
				applyButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						medialibDelayTimeDialog.dismiss();
						mActivity.nowLoading(true);
						isBackgroundUpdate = false;
						if(mBackgroundUpdateThread != null)
						{
							mBackgroundUpdateThread.interrupt();
							mBackgroundUpdateThread = null;
						}
						new Thread(new Runnable()
						{
							@Override
							public void run() 
							{
								QBW_CommandResultController commandResultController = new QBW_CommandResultController();
								QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(Dashboard.mSession.getServer(), commandResultController);
								Dashboard.updateAPIServerInfo(session);
								int result = 0;
								if(command.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_MEDIALIB))
								{
									result = mManagerAPI.backgroundTaskControl(commandResultController, session, jobID, type, 
											status, data, action, mediaLibDelayTime);
								}
								else if(command.equals(BackgroundTaskListItem.BACKGROUND_TASK_TYPE_MEDIALIBSCANNING))
								{
									result = mManagerAPI.backgroundTaskControl(commandResultController, session, jobID, type, 
											status, data, action, mediaLibDelayTime);
								}
								else
								{
									mActivity.runOnUiThread(new Runnable()
									{
										@Override
										public void run() 
										{
											mActivity.nowLoading(false);
											alarm(getResources().getString(R.string.bg_task_command_failed));
										}
									});
								}
								// Result 0 triggers a list fetch, which restarts polling; any
								// other result hides the indicator and shows alarm.
								if(result == 0)
								{
									getBackgroundTaskList();
								}
								else
								{
									mActivity.runOnUiThread(new Runnable()
									{
										@Override
										public void run() 
										{
											mActivity.nowLoading(false);
											alarm(getResources().getString(R.string.bg_task_command_failed));
										}
									});
								}									
							}
						}).start();
					}
				});
				
				cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						medialibDelayTimeDialog.dismiss();
						// Cancel sends nothing and restarts the polling loop.
						isBackgroundUpdate = true;
						statusUpdate();
					}
				});
				
				try
				{
					int screenWidth = QCL_ScreenUtil.getScreenWidth(mActivity); 
					// Example: a 1080-pixel-wide screen gives an 864-pixel dialog (80 percent),
					// with height wrapping its content.
					screenWidth = (screenWidth*8)/10;
            		medialibDelayTimeDialog.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            		medialibDelayTimeDialog.show();  
				}
				catch(Exception e)
				{
					DebugLog.log(e);
				}
			}
		});
	}
}
