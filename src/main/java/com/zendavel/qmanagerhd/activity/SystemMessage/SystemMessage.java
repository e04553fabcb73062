/*
 * Shows either the system event log or the connection log from the dashboard session's server,
 * with tabs choosing the log and a filter bar choosing the severity. Tab changes, filter picks,
 * pull-to-refresh, resume and the retry button all go through getSystemMessage. That method clears
 * the list, captures the current tab and filter, and asks ManagerAPI for the log on a new thread.
 * The result listeners post to the UI thread and ignore replies whose tab or filter no longer
 * match. Otherwise they attach the adapter and swap between the list and the empty view. A
 * connection-log reply chains a second request for the logging state, which may prompt the user to
 * switch logging on.
 */
package com.zendavel.qmanagerhd.activity.SystemMessage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanager.MyGcmListenerService;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.activity.ResourceMonitor.ResourceMonitor;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;

/**
 * Hosted by Dashboard: init casts getActivity() to it, and every reply reaches the UI through its
 * runOnUiThread and nowLoading.
 */
public class SystemMessage extends QBU_BaseFragment {
	/**
	 * Tab positions and also the values of logType; the tabs are added at these indexes, so the
	 * switch in onTabSelected and the checks in the reply listeners rely on the two matching.
	 */
	public final static int PAGE_EVENT_LOG = 0;
	public final static int PAGE_CONNECTION_LOG = 1;
	
	/**
	 * Severity taken from a notification's event level; init stores it in notificationEventLevel
	 * next to the matching filter.
	 */
	public static final int NOTIFICATION_EVENT_LEVEL_ERROR = 0;
	public static final int NOTIFICATION_EVENT_LEVEL_WARN = 1;
	public static final int NOTIFICATION_EVENT_LEVEL_INFO = 2;
	//=======================
	//Constants
	//=======================
	//Dialog ID
	private final static int DIALOG_CONNECTION_FAIL		= 0;

	//FilterType ID
	private final static int FILTERTYPE_ALL				= 0;
	/**
	 * Passed as the filter argument of both ManagerAPI log requests; 0 asks for every severity.
	 */
	private final static int FILTERTYPE_INFO			= 1;
	private final static int FILTERTYPE_WARNING			= 2;
	private final static int FILTERTYPE_ERROR			= 3;
	
	//=======================
	//Global Variables
	//=======================
	/**Call backs*/
	public interface Callbacks{
		/**Callback for when an item has been selected.*/
		public void onItemSelected(int id);
	}
	
	/**
	 * Taken with filterType when a fetch starts; a reply whose tab or filter has been left since
	 * does not touch the list.
	 */
	private int       logType = PAGE_EVENT_LOG;
	/**
	 * Changed by LogTypeSelectedListener or by init, read when a fetch starts and compared again
	 * when its reply arrives.
	 */
	private int		  filterType = FILTERTYPE_ALL;
	private ListView list_systemmessage;
	private LinearLayout linearLayoutEmptyView;
	private SwipeRefreshLayout systemMessageListSwipeRefreshLayout;
	private SwipeRefreshLayout systemMessageListEmptySwipeRefreshLayout;
	private Dashboard mActivity = null;
	private SystemMessageFilter functionsubmenu;
	/**
	 * Static, so one value is shared by every instance; when it is 0, init reads the event level
	 * from the arguments bundle and preselects the matching filter.
	 */
	public static int notificationEvent = -1; // 0 : coming from notification service
											// -1: normal
	public int notificationEventLevel = NOTIFICATION_EVENT_LEVEL_ERROR;
	
	private Bundle mBundle = null;

	private Dialog dialog;
	private TabLayout mTabLayout = null;

	private View mRootView;
	private Dialog mEnableDialog = null;

	private ManagerAPI mManagerAPI = null;
	private ScrollView mEmptyScrollView = null;
	/**
	 * Kept so deinit can unregister this same listener instance from the scroll view's tree
	 * observer.
	 */
	private ViewTreeObserver.OnScrollChangedListener mEmptyScrollChangedListener = null;
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.system_message_menu, menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getIdFragmentContentLayout() {
		return R.layout.layout_system_message_list;
	}

	@Override
	protected boolean hasFragmentOptionsMenu() {
		return false;
	}

	@Override
	protected boolean init(ViewGroup mRootView) {
		this.mRootView = mRootView;
		mActivity = (Dashboard) getActivity();
		mBundle = getArguments();		
		try {
			// A missing action bar is only logged; setup carries on.
			mActivity.getSupportActionBar().setTitle(R.string.str_system_message);
		} 
		catch (Exception e) {
			DebugLog.log(e);
		}
		
		functionsubmenu = (SystemMessageFilter) mRootView.findViewById(R.id.log_type_filter);
        list_systemmessage = (ListView) mRootView.findViewById(R.id.lisview_system_message);
        
        linearLayoutEmptyView= (LinearLayout) mRootView.findViewById(R.id.linearlayout_empty_logs);

        mTabLayout = (TabLayout) mRootView.findViewById(R.id.system_message_sliding_tabs);
		mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);
		// Each tab is added at its page constant, so tab.getPosition() equals the logType value it
		// stands for.
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_event_log), PAGE_EVENT_LOG);
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_connection_log), PAGE_CONNECTION_LOG);

		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				switch (tab.getPosition()) {

					case PAGE_EVENT_LOG:

						logType = PAGE_EVENT_LOG;

						break;

					case PAGE_CONNECTION_LOG:

						logType = PAGE_CONNECTION_LOG;

						break;

					default:
						break;
				}
				// Every tab switch refetches with the activity's loading indicator on.
				getSystemMessage(true);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		mTabLayout.getTabAt(PAGE_EVENT_LOG).select();


        systemMessageListSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swiperefresh_system_message);
		if (systemMessageListSwipeRefreshLayout != null) {
			ResourceMonitor.setSwipeRefreshLayoutColor(systemMessageListSwipeRefreshLayout);

			systemMessageListSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// Passes false so nowLoading stays off; the swipe spinner shows the progress,
					// and the reply handling turns it off.
					getSystemMessage(false);
				}
			});
		}

		// A second swipe layout wraps the empty view, so pull-to-refresh also works when no rows
		// came back.
		systemMessageListEmptySwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swiperefresh_system_message_empty);
		if (systemMessageListEmptySwipeRefreshLayout != null) {
			ResourceMonitor.setSwipeRefreshLayoutColor(systemMessageListEmptySwipeRefreshLayout);

			systemMessageListEmptySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					getSystemMessage(false);
				}
			});
		}

		final ScrollView systemMessageListEmptyScrollView = (ScrollView) mRootView.findViewById(R.id.scrollview_system_message_empty);
		if (systemMessageListEmptyScrollView != null) {
			mEmptyScrollView = systemMessageListEmptyScrollView;
			systemMessageListEmptyScrollView.getViewTreeObserver().addOnScrollChangedListener(mEmptyScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

				@Override
				public void onScrollChanged() {
					// The scroll view stays enabled only at the very top: scrollY 0 enables it,
					// and any other offset, such as 40, disables it.
					int scrollY = systemMessageListEmptyScrollView.getScrollY();
					if (scrollY == 0) {
						systemMessageListEmptyScrollView.setEnabled(true);
					} 
					else {
						systemMessageListEmptyScrollView.setEnabled(false);
					}					
				}
			});
		}
		
		// Notification path: the listener is attached before the filter is set. When the level
		// picks anything but All, setItemChecked therefore fires it, and that sets filterType and
		// refetches.
		if (notificationEvent == 0) {
			logType = 0;			
			functionsubmenu.setItemSelectedListener(new LogTypeSelectedListener());
			mTabLayout.getTabAt(0).select();
			try {
				if (mBundle != null) {
					String eventLevel = mBundle.getString(MyGcmListenerService.GCM_SERVICE_KEY_EVENT_LEVEL);
					// Matching ignores case; a missing level string throws here and lands in the
					// catch, which falls back to All.
					if (eventLevel.equalsIgnoreCase(MyGcmListenerService.GCM_SERVICE_VALUE_ERROR)) {
						notificationEventLevel = NOTIFICATION_EVENT_LEVEL_ERROR;
						functionsubmenu.setItemChecked(R.id.filter_error, true);
						filterType = FILTERTYPE_ERROR;
					} 
					else if (eventLevel.equalsIgnoreCase(MyGcmListenerService.GCM_SERVICE_VALUE_WARN)) {
						notificationEventLevel = NOTIFICATION_EVENT_LEVEL_WARN;
						functionsubmenu.setItemChecked(R.id.filter_warning, true);
						filterType = FILTERTYPE_WARNING;						
					} 
					else if (eventLevel.equalsIgnoreCase(MyGcmListenerService.GCM_SERVICE_VALUE_INFO)) {
						notificationEventLevel = NOTIFICATION_EVENT_LEVEL_INFO;
						functionsubmenu.setItemChecked(R.id.filter_info, true);
						filterType = FILTERTYPE_INFO;
					} 
					else {
						//default
						functionsubmenu.setItemChecked(R.id.filter_all, true);
						filterType = FILTERTYPE_ALL;
					}
				} 
				else {
					//default
					functionsubmenu.setItemChecked(R.id.filter_all, true);
					filterType = FILTERTYPE_ALL;
				}
			} 
			catch (Exception e) {
				DebugLog.log(e);
				//default
				functionsubmenu.setItemChecked(R.id.filter_all, true);
				filterType = FILTERTYPE_ALL;
			}			
		} 
		else {
			// All is checked before the listener is attached, so this call cannot trigger a fetch.
			functionsubmenu.setItemChecked(R.id.filter_all, true);
			functionsubmenu.setItemSelectedListener(new LogTypeSelectedListener());
			filterType = FILTERTYPE_ALL;
		}
		
		try {
			// Needs Dashboard.mSession to hold a server; any exception here makes init return
			// false.
			mManagerAPI = new ManagerAPI(mActivity, Dashboard.mSession.getServer());
		    return true;
		} 
		catch (Exception e) {
			DebugLog.log(e);
			mActivity.nowLoading(false);
			this.showDialog(DIALOG_CONNECTION_FAIL);
		    return false;
		}
	}

	@Override
	protected void deinit() {
		if (mEmptyScrollView != null && mEmptyScrollChangedListener != null) {
			mEmptyScrollView.getViewTreeObserver().removeOnScrollChangedListener(mEmptyScrollChangedListener);
		}
		mEmptyScrollView = null;
		mEmptyScrollChangedListener = null;

	}

	@Override
	public String getActionBarTitleString() {

		return getString(R.string.str_system_message);
	}

	@Override
	public String getActionBarSubtitleString() {
		return null;
	}

	@Override
	protected void doConfigurationChanged(Configuration newConfig) {
		
	}

	@Override
	protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
	}

	@Override
	protected void doPrepareOptionsMenu(Menu menu) {
	}

	@Override
	protected boolean doOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean processBackPressed() {
		return false;
	}

	@Override
    public void onResume() {
    	DebugLog.log("onResume()");
    	super.onResume();
    	// Each resume reloads the current tab and filter with the loading indicator on.
    	getSystemMessage(true);
    }

	/**
	 * Show the dialog.
	 */
	private void showDialog(int id){
    	try {
    		if( getActivity()==null )
    			return;
    		else {
    			switch(id) {
        		case DIALOG_CONNECTION_FAIL:
        			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        			builder.setMessage(R.string.str_systemmessage_dialog_connectionfail)
        			.setCancelable(false)
        			.setPositiveButton(R.string.str_systemmessage_positivebtn_dialog_connectionfail, new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int id) {
        					getSystemMessage(true);
        				}
        			})
        			.setNegativeButton(R.string.str_systemmessage_negativebtn_dialog_connectionfail, new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int id) {
        					dialog.cancel();
        					Intent intent = new Intent();
        					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        					intent.setClass(getActivity(), Login.class);
    						startActivity(intent);
    						mActivity.finish();
    					}
    				}
    			);
    			//create alert
    			AlertDialog alert = builder.create();
    			//show message
    			alert.show();
    			
    			break;
    		}
    		}
    	}catch (Exception e){
			DebugLog.log(e);
    	}
    }

	/**
	 * Asks whether to turn connection logging on. On yes, the request runs on a new thread, and
	 * its outcome arrives in enable_system_connection_log_listener, which clears nowLoading.
	 */
	private void showEnableConnectionLoggingPrompt(){
		if( getActivity()!=null ) {
			// If the dialog is already showing, don't display it again.
			if (mEnableDialog != null && mEnableDialog.isShowing()) {
				return;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.str_enable_connection_logging_message).setCancelable(false).setPositiveButton(com.zendavel.qtshttp.R.string.str_yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int id) {

							// Request the server to change the connection log setting.
							mActivity.nowLoading(true);

							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										mManagerAPI.changeSystemConnectionLogStatus(mActivity.mSession,
												new enable_system_connection_log_listener() );
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
							
							dialog.dismiss();
						}
			}).setNegativeButton(com.zendavel.qtshttp.R.string.str_no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int id) {
							dialog.dismiss();
						}
			});
			mEnableDialog = builder.create();
			//show message
			mEnableDialog.show();
		}
	}
    
	/**
	 * Ends the spinner on whichever swipe layouts exist; either may be absent from the inflated
	 * layout.
	 */
	private void stopRefreshing() {
		if (systemMessageListSwipeRefreshLayout != null)
			systemMessageListSwipeRefreshLayout.setRefreshing(false);
		if (systemMessageListEmptySwipeRefreshLayout != null)
			systemMessageListEmptySwipeRefreshLayout.setRefreshing(false);
	}

    /**
     * Single entry point for loading: clears the list, snapshots logType and filterType, and runs
     * the matching ManagerAPI call on a new thread with a listener that carries the filter. With
     * showProgress true it returns early while either swipe spinner is running, so a
     * pull-to-refresh already in flight is not doubled.
     */
    private void getSystemMessage(boolean showProgress) {
    	DebugLog.log("getSystemMessage is " + showProgress);
    	if (showProgress==true) {
			if ((systemMessageListSwipeRefreshLayout != null && systemMessageListSwipeRefreshLayout.isRefreshing()) ||
					(systemMessageListEmptySwipeRefreshLayout != null && systemMessageListEmptySwipeRefreshLayout.isRefreshing())) {
				return;
			}
	    	mActivity.nowLoading(true);
    	}
    	// Clearing the adapter first means a reply that is later ignored leaves an empty list
    	// rather than the previous tab's rows.
    	list_systemmessage.setAdapter(null);		
    	// Snapshot for the listeners. If the user switches from the event log (0) to the
    	// connection log (1) before the event reply arrives, that reply sees logType 1 and never
    	// attaches its adapter.
    	final int type = logType, filter = filterType;
    	new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					DebugLog.log("logType = "+type);
					if (type == PAGE_EVENT_LOG) {
						mManagerAPI.getSystemEventLogList(mActivity.mSession, new get_system_event_log_listener(filter), filter);
					} 
					else if (type == PAGE_CONNECTION_LOG) {		
						mManagerAPI.getSystemConnectionLogList(mActivity.mSession, new get_system_connection_log_listener(filter), filter);
					}
				} 
				catch (Exception e){
					DebugLog.log(e);
					// A failure starting the request is reported on the UI thread: both indicators
					// are stopped and the retry dialog is shown.
					mActivity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							mActivity.nowLoading(false);
							stopRefreshing();
							showDialog(DIALOG_CONNECTION_FAIL);
						}
					});
				}
			}	        			
    	}).start();
    }

    /**
     * Maps the clicked filter item to a FILTERTYPE value and refetches; an id outside the four
     * cases keeps the old filter but still refetches.
     */
    class LogTypeSelectedListener implements SystemMessageFilter.ItemSelectedListener {
		@Override
		public void itemselected(CheckedTextView item) {
			DebugLog.log("type id = "+item.getId());
			switch( item.getId() ){
				case R.id.filter_all:
					filterType = FILTERTYPE_ALL;
					break;
					
				case R.id.filter_info:
					filterType = FILTERTYPE_INFO;
					break;
	
				case R.id.filter_warning:
					filterType = FILTERTYPE_WARNING;
					break;
					
				case R.id.filter_error:
					filterType = FILTERTYPE_ERROR;
					break;
			}
			getSystemMessage(true);
		}
    }
    
    /**
     * Opens ShowItemDetail by placing the message and log type in its static fields before
     * starting it; the intent itself carries no extras.
     */
    class showdetail_listener implements SystemMessageItem.ShowDetailNotifyListener {
		@Override
		public void showDetail(HashMap<String, Object> message, int logtype) {
			ShowItemDetail.message = message;
			ShowItemDetail.logtype = logtype;
			Intent intent = new Intent();
			intent.setClass(getActivity(), ShowItemDetail.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SystemMessage.this.startActivity(intent);
		}
    }
    
    /**
     * Handles the connection-log reply and posts all view work to the UI thread; the rows come
     * from the connlist entry.
     */
    class get_system_connection_log_listener implements ResultEventListener{
    	private final int filter;

    	get_system_connection_log_listener(int filter) {
    		this.filter = filter;
    	}

    	@Override
		public void executeFinished(int event, HashMap<String, Object> result) {
			// On failure the spinners are stopped here first. On success they are stopped later,
			// in the branch for outdated replies or in the count listener.
			if (event != ResultController.EVENT_OK || result == null) {
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						stopRefreshing();
					}
				});
			}
			if( event==ResultController.EVENT_OK ) {
				if( result!=null ){
					@SuppressWarnings("unchecked")
					HashMap<String, Object>[] hashmap_result = (HashMap<String, Object>[]) result.get("connlist");
		    		// The adapter is built on the calling thread and only attached on the UI
		    		// thread.
		    		final SystemMessageListAdapter adapter = new SystemMessageListAdapter(getActivity().getApplicationContext(), hashmap_result, PAGE_CONNECTION_LOG, new showdetail_listener());
		    		mActivity.runOnUiThread(new Runnable(){
		    			@Override
						public void run() {
		    				// Outdated reply: the tab or filter changed since this request
		    				// started, so only the indicators are cleared and the rows are
		    				// dropped.
		    				if (logType != PAGE_CONNECTION_LOG || filterType != filter) {
		    					mActivity.nowLoading(false);
		    					stopRefreshing();
		    					return;
		    				}
		    				list_systemmessage.setAdapter(adapter);
		    				// When the empty-view layout exists, visibility follows the row count:
		    				// 0 rows hides the list and shows the empty view, and 5 rows does the
		    				// reverse.
		    				if (systemMessageListEmptySwipeRefreshLayout != null) {		    					
		    					if (systemMessageListSwipeRefreshLayout != null) {
		    						systemMessageListSwipeRefreshLayout.setVisibility((adapter.getCount() > 0) ? View.VISIBLE : View.GONE);
		    					}
		    					systemMessageListEmptySwipeRefreshLayout.setVisibility((adapter.getCount() > 0) ? View.GONE : View.VISIBLE);		    					
		    				}

	    					// A second request fetches the logging state; nowLoading and the
	    					// spinners stay on until its listener runs.
	    					new Thread(new Runnable() {
								@Override
								public void run() {
									try{								
										mManagerAPI.getSystemConnectionLogDataCount(mActivity.mSession, new get_system_connection_log_data_count_listener());
									} catch(Exception e){
										DebugLog.log("e = "+e);
									}									
								}	        			
								}).start();
		    				}		    			
		    			});
				}
				else {
					mActivity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							mActivity.nowLoading(false);
							showDialog(DIALOG_CONNECTION_FAIL);
						}			    			
					});
				}
			}
			else {
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						mActivity.nowLoading(false);
						showDialog(DIALOG_CONNECTION_FAIL);
					}			    			
				});
			}
			
		}
	}
    
    /**
     * Stops the indicators on every outcome; on success it also reads logging_enabled and, when it
     * is the string "0", offers to enable logging.
     */
    class get_system_connection_log_data_count_listener implements ResultEventListener {
		@Override
		public void executeFinished(int event, HashMap<String, Object> result) {
			if (event == ResultController.EVENT_OK && result != null) {
				final String logging_enabled = (String) result.get("logging_enabled");
				
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						mActivity.nowLoading(false);
						if (systemMessageListSwipeRefreshLayout != null)
							systemMessageListSwipeRefreshLayout.setRefreshing(false);
						if (systemMessageListEmptySwipeRefreshLayout != null) {
							systemMessageListEmptySwipeRefreshLayout.setRefreshing(false);
						}

						// Connection logging is disabled: offer to enable it.
						if (logging_enabled != null && logging_enabled.equals("0")) {
							showEnableConnectionLoggingPrompt();
						}
					}			    			
				});
			}
  
			// Runs whether or not the reply was OK, so the indicators are cleared even when the
			// state request fails.
			mActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					mActivity.nowLoading(false);
					if( systemMessageListSwipeRefreshLayout != null )
						systemMessageListSwipeRefreshLayout.setRefreshing(false);
					if( systemMessageListEmptySwipeRefreshLayout != null ) {
						systemMessageListEmptySwipeRefreshLayout.setRefreshing(false);
					}
				}			    			
			});	
		}
    }

	/**
	 * Clears nowLoading on every outcome and shows the retry dialog when the change request does
	 * not return EVENT_OK.
	 */
	class enable_system_connection_log_listener implements ResultEventListener {
		@Override
		public void executeFinished(int event, HashMap<String, Object> result) {
			if (event == ResultController.EVENT_OK) {
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						mActivity.nowLoading(false);
					}			    			
				});
			} else {
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {		
						mActivity.nowLoading(false);
						showDialog(DIALOG_CONNECTION_FAIL);
					}			    			
				});
			}
			mActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					mActivity.nowLoading(false);
				}
			});
		}
	}

	/**
	 * Handles the event-log reply; rows come from the eventlist entry and are shown only if the
	 * tab and filter still match those captured when the request started.
	 */
	class get_system_event_log_listener implements ResultEventListener{
		private final int filter;

		get_system_event_log_listener(int filter) {
			this.filter = filter;
		}

		@Override
		public void executeFinished(int event, HashMap<String, Object> result) {
			if( event==ResultController.EVENT_OK ) {
				if( result!=null ){
					@SuppressWarnings("unchecked")
					HashMap<String, Object>[] hashmap_result = (HashMap<String, Object>[]) result.get("eventlist");
					DebugLog.log("hashmap_result = "+hashmap_result);
		    		final SystemMessageListAdapter adapter = new SystemMessageListAdapter(getActivity().getApplicationContext(), hashmap_result, PAGE_EVENT_LOG, new showdetail_listener());
		    		mActivity.runOnUiThread(new Runnable(){
		    			@Override
						public void run() {
		    				// The spinners are stopped below on every outcome.
		    				if (logType != PAGE_EVENT_LOG || filterType != filter)
		    					return;
		    				list_systemmessage.setAdapter(adapter);
		    				if (systemMessageListEmptySwipeRefreshLayout != null) {
		    					if (systemMessageListSwipeRefreshLayout != null) {
		    						systemMessageListSwipeRefreshLayout.setVisibility((adapter.getCount() > 0) ? View.VISIBLE : View.GONE);
		    					}
		    					systemMessageListEmptySwipeRefreshLayout.setVisibility((adapter.getCount() > 0) ? View.GONE : View.VISIBLE);
		    				}
							if( systemMessageListSwipeRefreshLayout != null )
								systemMessageListSwipeRefreshLayout.setRefreshing(false);
							if( systemMessageListEmptySwipeRefreshLayout != null )
								systemMessageListEmptySwipeRefreshLayout.setRefreshing(false);
							mActivity.nowLoading(false);
		    			}			    			
		    		});	    		
				}
				else {
					mActivity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							mActivity.nowLoading(false);
							showDialog(DIALOG_CONNECTION_FAIL);
						}			    			
					});
				}
			}
			else {
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						mActivity.nowLoading(false);;
						showDialog(DIALOG_CONNECTION_FAIL);
					}			    			
				});
			}
			// Runs on every outcome, so the loading indicator and swipe spinners never stay on
			// after a failed or empty response.
			mActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					mActivity.nowLoading(false);
					stopRefreshing();
				}
				});	
		}
		
	}
}
