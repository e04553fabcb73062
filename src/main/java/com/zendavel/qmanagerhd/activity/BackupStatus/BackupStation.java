/*
 * Shows a NAS's backup jobs in four tabs: NAS-to-NAS, rsync, RTRR and external drive. The user can
 * start, stop, enable or disable a job after confirming a dialog. The shared field TYPE decides
 * which list request ManagerAPI sends. getJobList makes a one-off request whose listener fills the
 * list and then calls startBackgroundUpdate, a thread that repeats the same request every
 * DEFAULT_SLEEP_TIME ms. List replies are checked against TYPE, so replies for a tab the user has
 * left are dropped. Row listeners store their target in the *_executed fields and call showDialog,
 * whose positive button sends the command and reloads the list 1500 ms after a successful reply.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.activity.ResourceMonitor.ResourceMonitor;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment lifecycle: init builds the views and starts the first load, onResume starts polling,
 * and onPause and onStop end it. TYPE, isBackgroundUpdating, mDialog and the adapters are read and
 * written from the UI thread, the polling thread, the per-command threads and whatever thread
 * ManagerAPI calls its listeners on. Every view change is posted through runOnUiThread, and
 * showDialog posts its own work there as well.
 */
public class BackupStation extends QBU_BaseFragment {

	public static final String TAG = "BackupStation -- ";
	/**
	 * Job id of the rsync or NAS-to-NAS row whose action is waiting in a DIALOG_RR_* dialog. Both
	 * rsync row listeners set it before calling showDialog, and the positive button reads it at
	 * click time, so a later row action overwrites it.
	 */
	private int bk_pid_executed;
	/**
	 * State the user just chose with a row's switch; true opens the enable dialog. RsyncTaskSwitch
	 * later sends its inverse to the server.
	 */
	private boolean enable_executed;
	/**
	 * Host id sent by RTRRTaskSwitch when an RTRR enable or disable dialog is confirmed.
	 */
	private String rtrr_host_id_executed;
	/**
	 * Row whose host switch the RTRR enable and disable dialogs flip back when the user cancels.
	 */
	private BackupStationRTRRHostItem hostItemRTRR;
	/**
	 * Direction chosen on an RTRR host switch; true selects DIALOG_RTRR_ENABLE_JOB_CONFIRM, false
	 * selects the disable dialog.
	 */
	private boolean rtrr_enable_executed;
	/**
	 * RTRR job id read by the start and stop confirmation buttons.
	 */
	private String rtrr_job_id_executed;
	/**
	 * External-drive job id read by the external start and stop confirmation buttons.
	 */
	private String externaldevice_job_id_executed;
	/**
	 * Milliseconds the polling loop waits after each request, and on each check while a dialog is
	 * showing.
	 */
	private final int DEFAULT_SLEEP_TIME = 3000;

	@Override
	protected int getIdFragmentContentLayout() {
		return R.layout.layout_backup_station;
	}

	@Override
	protected boolean hasFragmentOptionsMenu() {
		return true;
	}

	@Override
	protected boolean init(ViewGroup containerView) {
		// The cast requires the host activity to be a Dashboard; nowLoading and the action bar
		// calls below depend on it.
		mRootView = containerView;
		mActivity = (Dashboard) getActivity();
		// The loading indicator stays on until a list listener or an error branch turns it off.
		mActivity.nowLoading(true);

		if (mActivity.getSupportActionBar() != null) {
			mActivity.getSupportActionBar().setTitle(R.string.str_backup_status);
		}

		// Tabs are added at positions PAGE_NAS_TO_NAS to PAGE_EXTERNAL (0 to 3), so a tab's
		// position is also its index in the switch below.
		mTabLayout = (TabLayout) mRootView.findViewById(R.id.backup_station_sliding_tabs);
		mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_backupstatus_type_nastonas), PAGE_NAS_TO_NAS);
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_backupstatus_type_rsync), PAGE_RSYNC);
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_backupstatus_type_rtrr), PAGE_RTRR);
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_backupstatus_type_externaldevice), PAGE_EXTERNAL);
		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Polling stops before TYPE changes. Clearing the flag ends the loop at its next
				// check and makes in-flight polling replies fail their guard. The interrupt wakes
				// a sleeping thread at once.
				mActivity.nowLoading(true);
				isBackgroundUpdating = false;
				if (mThreadBackgroundUpdate != null) {
					mThreadBackgroundUpdate.interrupt();
					mThreadBackgroundUpdate = null;
				}
				// Maps tab position to TYPE. PAGE_* and TYPE_* have equal values, for example
				// position 2 becomes TYPE_RTRR. An unknown position leaves TYPE unchanged.
				switch (tab.getPosition()) {
					case PAGE_NAS_TO_NAS:
						TYPE = TYPE_NAS_TO_NAS;
						break;
					case PAGE_RSYNC:
						TYPE = TYPE_RSYNC;
						break;
					case PAGE_RTRR:
						TYPE = TYPE_RTRR;
						break;
					case PAGE_EXTERNAL:
						TYPE = TYPE_EXT_DRIVE;
						break;
					default:
						break;
				}

				// A null adapter makes the next list reply attach the new tab's adapter with
				// setAdapter instead of updating the old adapter's data in place.
				jobListView.setAdapter(null);
				// getJobList sets isBackgroundUpdating back to true on its worker thread, and its
				// listener restarts polling once the new list is shown.
				getJobList(true);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		// A TYPE constant is used as a tab position, which works because the values match.
		// TabLayout already selects the first tab it is given, so this call reaches the empty
		// onTabReselected; the first load comes from getJobList at the end of init.
		mTabLayout.getTabAt(TYPE_NAS_TO_NAS).select();

		listSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swiperefresh_backup_status);
		if (listSwipeRefreshLayout != null) {
			ResourceMonitor.setSwipeRefreshLayoutColor(listSwipeRefreshLayout);

			// Pull-to-refresh passes false: with true, getJobList returns early because this
			// layout reports isRefreshing() while the user's pull is in progress.
			listSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					getJobList(false);
				}
			});
		}

		// Second pull-to-refresh layout, wrapping the empty-state text. It is shown instead of the
		// list when the adapter has no rows, and it reloads the same way.
		emptySwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swiperefresh_backup_status_empty);
		if (emptySwipeRefreshLayout != null) {
			ResourceMonitor.setSwipeRefreshLayoutColor(emptySwipeRefreshLayout);

			emptySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					getJobList(false);
				}
			});
		}

		final ScrollView emptyScrollView = (ScrollView) mRootView.findViewById(R.id.scrollview_backup_status_empty);
		if (emptyScrollView != null) {
			// Keeps the empty-state scroll view enabled only while it is scrolled to the top:
			// scrollY 0 enables it, and any other offset, such as 120, disables it.
			emptyScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

				@Override
				public void onScrollChanged() {
					int scrollY = emptyScrollView.getScrollY();
					if (scrollY == 0) {
						emptyScrollView.setEnabled(true);
					} else {
						emptyScrollView.setEnabled(false);
					}
				}
			});
		}

		emptyTextView = (TextView) mRootView.findViewById(R.id.textview_empty_string);
		// containerView is the same view stored in mRootView above.
		jobListView = (ListView) containerView.findViewById(R.id.lisview_backup_status);

		// First load with the progress indicator. On success its listener attaches the adapter and
		// starts polling.
		getJobList(true);
		return true;
	}

	@Override
	protected void deinit() {

	}

	@Override
	public String getActionBarTitleString() {
		return null;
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

	/**
	 * Dialog ids are only used as keys for the switch in showDialog. RR ids are 11 to 15, RTRR ids
	 * 21 to 24, external-drive ids 31 and 32, and the connection failure id is 41; all values are
	 * distinct.
	 */
	public static final int DIALOG_RR_START_JOB_CONFIRM = 11;
	public static final int DIALOG_RR_STOP_JOB_CONFIRM = 12;
	public static final int DIALOG_RR_ENABLE_JOB_CONFIRM = 13;
	public static final int DIALOG_RR_DISABLE_JOB_CONFIRM = 14;
	public static final int DIALOG_RTRR_START_JOB_CONFIRM = 21;
	public static final int DIALOG_RTRR_STOP_JOB_CONFIRM = 22;
	public static final int DIALOG_RTRR_ENABLE_JOB_CONFIRM = 23;
	public static final int DIALOG_RTRR_DISABLE_JOB_CONFIRM = 24;
	public static final int DIALOG_RSYNC_TASK_LIST_UNSUPPORT = 15;
	public static final int DIALOG_CONNECTION_FAILED = 41;
	public static final int DIALOG_EXTERNAL_DEVICE_START_JOB_CONFIRM = 31;
	public static final int DIALOG_EXTERNAL_DEVICE_STOP_JOB_CONFIRM = 32;
	/**
	 * Tab positions in the order init adds them. TYPE_* below uses the same numbers, so a position
	 * can stand in for a type.
	 */
	public static final int PAGE_NAS_TO_NAS = 0;
	public static final int PAGE_RSYNC = 1;
	public static final int PAGE_RTRR = 2;
	public static final int PAGE_EXTERNAL = 3;
	public static final int TYPE_NAS_TO_NAS = 0;
	public static final int TYPE_RSYNC = 1;
	public static final int TYPE_RTRR = 2;
	public static final int TYPE_EXT_DRIVE = 3;

	/**
	 * Current list type. The polling loop reads it on each pass, and each list listener compares
	 * it again when the reply arrives, because the user may have switched tabs in between.
	 */
	public int TYPE=TYPE_NAS_TO_NAS;

	private SwipeRefreshLayout listSwipeRefreshLayout=null;
	private SwipeRefreshLayout emptySwipeRefreshLayout=null;
	private TextView emptyTextView = null;
	private ListView jobListView = null;
	/**
	 * The one dialog showDialog keeps. While it is showing, the polling loop sends no requests and
	 * only sleeps.
	 */
	private Dialog mDialog=null;
	/**
	 * Current polling thread. startBackgroundUpdate, onPause, onStop, a tab switch and the refresh
	 * item interrupt it and set it to null.
	 */
	private Thread mThreadBackgroundUpdate=null;
	private Thread mThreadCommandWork=null;

	private View mRootView=null;
	private Dashboard mActivity=null;
	/**
	 * A Handler made with no arguments posts to the looper of the thread that creates the
	 * fragment. Command replies schedule their delayed list reload through it.
	 */
	private Handler commandHandler = new Handler();
	/**
	 * Loop condition of the polling thread and guard for polling replies. onPause, onStop, a tab
	 * or type switch, the refresh item, a row's COMMAND_STOP_BACKGROUND_UPDATE, and showDialog
	 * replacing a visible dialog set it false. onResume, the getJobList thread and the one-off
	 * list listeners set it true.
	 */
	private boolean isBackgroundUpdating = false;

	/**
	 * Each adapter is created on the first successful reply for its type and then kept; later
	 * replies swap data through its setters. NAS-to-NAS and rsync share an adapter class but use
	 * separate instances, so the two tabs keep separate data.
	 */
	private BackupStationRsyncListAdapter mNas2NasListAdapter = null;
	private BackupStationRsyncListAdapter mRsyncListAdapter = null;
	private BackupStationRTRRHostListAdapter mRTRRHostListAdapter = null;
	private BackupStationExternalDeviceHostListAdapter mExternalDeviceHostListAdapter = null;

	private TabLayout mTabLayout = null;
	/**
	 * Popup of the last RTRR or external-drive row action, kept so onConfigurationChanged can
	 * dismiss it.
	 */
	private PopupMenu mPopupMenu=null;

	/**
	 * Created lazily by whichever thread first needs it, using the server of Dashboard.mSession.
	 */
	private ManagerAPI mManagerAPI=null;

	@Override
	public void onResume() {
		DebugLog.log(TAG + "onResume()");
		super.onResume();
		mActivity.nowLoading(true);
		// The flag is set before the thread starts because the loop tests it first; with false the
		// new thread would exit at once.
		isBackgroundUpdating = true;

		startBackgroundUpdate();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the flag so replies already in flight are dropped, then interrupts the thread.
		// The interrupt makes a pending Thread.sleep throw, which ends the loop.
		isBackgroundUpdating = false;
		if( null != mThreadBackgroundUpdate ) {
			mThreadBackgroundUpdate.interrupt();
			mThreadBackgroundUpdate = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Same cleanup as onPause; when onPause already cleared the thread, only the flag is
		// written again.
		isBackgroundUpdating = false;
		if( null != mThreadBackgroundUpdate ) {
			mThreadBackgroundUpdate.interrupt();
			mThreadBackgroundUpdate = null;
		}
	}

	void startBackgroundUpdate(){
		// The previous thread is interrupted before a new one replaces it, so the old loop ends at
		// its next sleep or check.
		if( null != mThreadBackgroundUpdate ) {
			mThreadBackgroundUpdate.interrupt();
			mThreadBackgroundUpdate = null;
		}
		mThreadBackgroundUpdate = new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					// Thread.interrupted() clears the interrupt status as it reads it. An
					// interrupt that arrives during sleep throws InterruptedException, which the
					// outer catch handles, ending the thread.
					while( isBackgroundUpdating && !Thread.interrupted()  ) {
						DebugLog.log(TAG + "update list in background");

						// Skip polling while a dialog is on screen
						if (mDialog != null && mDialog.isShowing()) {
							// Sleeps and checks again without sending a request, so a list refresh
							// cannot change the view under an open dialog.
							Thread.sleep(DEFAULT_SLEEP_TIME);
							continue;
						}

						// Inner try: an exception from one request is logged, and the loop still
						// sleeps and polls again.
						try {
							if( mManagerAPI==null )
								mManagerAPI = new ManagerAPI(mActivity,Dashboard.mSession.getServer());

							// TYPE is read once per pass; the listener below checks it again when
							// the reply arrives.
							switch (TYPE) {
								case TYPE_NAS_TO_NAS:
									mManagerAPI.getBackupStationNAS2NASTaskList(Dashboard.mSession, new ResultEventListener() {

										@SuppressWarnings("unchecked")
										@Override
										public void executeFinished(int event, HashMap<String, Object> result) {
											DebugLog.log("event = " + event + ", result = " + result);


											// Drops the reply if polling was stopped or the tab
											// changed since the request. In this NAS-to-NAS
											// polling branch, events other than EVENT_OK are
											// ignored without a dialog.
											if (isBackgroundUpdating && TYPE == TYPE_NAS_TO_NAS) {
												if (event == ResultController.EVENT_OK) {
													// Only the string "1" counts as supported. Any other
													// value clears the visible rows and shows
													// DIALOG_RSYNC_TASK_LIST_UNSUPPORT.
													String qsync_support = (String) result.get("qsync_support");
													if (qsync_support.equals("1")) {
														final ArrayList<HashMap<String, Object>> hashmap_result = (ArrayList<HashMap<String, Object>>) result.get("backupJobList");

														// The first reply's list is passed to the
														// constructor; later replies reach the adapter
														// through setBackupstatusrsynclist on the UI thread.
														if (mNas2NasListAdapter == null) {
															mNas2NasListAdapter = new BackupStationRsyncListAdapter(mActivity, hashmap_result, new BackupStation.RsyncTaskActionNotifyListener(), new RsyncTaskEnableNotifyListener());
														}
														mActivity.runOnUiThread(new Runnable() {

															@Override
															public void run() {
																// The adapter is null after init, a tab switch, the
																// refresh item or an unsupported reply cleared it;
																// then this adapter is attached. Otherwise its data
																// is replaced.
																if (jobListView.getAdapter() == null) {
																	jobListView.setAdapter(mNas2NasListAdapter);
																} else {
																	mNas2NasListAdapter.setBackupstatusrsynclist(hashmap_result);
																}

																// Visibility is switched only when the empty layout
																// exists. For example, with 3 jobs the list layout
																// becomes VISIBLE and the empty layout GONE; with 0
																// jobs it is the reverse, and emptyTextView gets the
																// NAS-to-NAS no-job text.
																if( emptySwipeRefreshLayout!=null ) {
																	if (listSwipeRefreshLayout != null)
																		listSwipeRefreshLayout.setVisibility(mNas2NasListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
																	emptySwipeRefreshLayout.setVisibility(mNas2NasListAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
																	if (emptySwipeRefreshLayout.getVisibility() == View.VISIBLE) {
																		emptyTextView.setText(R.string.str_not_create_any_backup_nas_to_nas_job);
																	}
																}

																// Both refresh spinners are stopped, whichever one
																// the user pulled.
																if( listSwipeRefreshLayout!=null )
																	listSwipeRefreshLayout.setRefreshing(false);
																if( emptySwipeRefreshLayout!=null )
																	emptySwipeRefreshLayout.setRefreshing(false);

																// Polling replies do not call startBackgroundUpdate;
																// the loop that sent them keeps running.
																mActivity.nowLoading(false);
															}
														});
													} else {
														mActivity.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																mActivity.nowLoading(false);

																// The adapter is cleared only when rows are on
																// screen, so the next supported reply attaches the
																// adapter fresh.
																if (jobListView.getChildCount() > 0) {
																	jobListView.setAdapter(null);
																	DebugLog.log("listview_backupstatus.setAdapter(null)");
																}
																// Once this dialog shows, the polling loop sleeps
																// until it closes. If another dialog was still
																// showing, showDialog clears isBackgroundUpdating,
																// which ends this loop.
																showDialog(DIALOG_RSYNC_TASK_LIST_UNSUPPORT);
															}
														});
													}
												}

											}
										}
									});
									break;
								case TYPE_RSYNC:
									mManagerAPI.getBackupStationRsyncTaskList(Dashboard.mSession, new ResultEventListener() {
										@SuppressWarnings("unchecked")
										@Override
										public void executeFinished(int event, HashMap<String, Object> result) {
											DebugLog.log("event = " + event + ", result = " + result);


											// Unlike the NAS-to-NAS branch, a null rsync result
											// shows the connection failure dialog; events other
											// than EVENT_OK are still ignored here.
											if (isBackgroundUpdating && TYPE == TYPE_RSYNC) {
												if (event == ResultController.EVENT_OK) {
													if( result!=null ) {
														String qsync_support = (String) result.get("qsync_support");
														if (qsync_support.equals("1")) {
															final ArrayList<HashMap<String, Object>> hashmap_result = (ArrayList<HashMap<String, Object>>) result.get("backupJobList");

															if (mRsyncListAdapter == null) {
																mRsyncListAdapter = new BackupStationRsyncListAdapter(mActivity, hashmap_result, new BackupStation.RsyncTaskActionNotifyListener(), new RsyncTaskEnableNotifyListener());
															}
															mActivity.runOnUiThread(new Runnable() {

																@Override
																public void run() {
																	if (jobListView.getAdapter() == null) {
																		jobListView.setAdapter(mRsyncListAdapter);
																	} else {
																		mRsyncListAdapter.setBackupstatusrsynclist(hashmap_result);
																	}

																	if( emptySwipeRefreshLayout!=null ) {
																		if (listSwipeRefreshLayout != null)
																			listSwipeRefreshLayout.setVisibility(mRsyncListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
																		emptySwipeRefreshLayout.setVisibility(mRsyncListAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
																		if (emptySwipeRefreshLayout.getVisibility() == View.VISIBLE) {
																			emptyTextView.setText(R.string.str_not_create_any_backup_rsync_job);
																		}
																	}

																	if( listSwipeRefreshLayout!=null )
																		listSwipeRefreshLayout.setRefreshing(false);
																	if( emptySwipeRefreshLayout!=null )
																		emptySwipeRefreshLayout.setRefreshing(false);

																	mActivity.nowLoading(false);
																}
															});
														} else {
															mActivity.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	mActivity.nowLoading(false);

																	if (jobListView.getChildCount() > 0) {
																		jobListView.setAdapter(null);
																		DebugLog.log("listview_backupstatus.setAdapter(null)");
																	}
																	showDialog(DIALOG_RSYNC_TASK_LIST_UNSUPPORT);
																}
															});
														}
													}else{
														mActivity.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																mActivity.nowLoading(false);
																showDialog(DIALOG_CONNECTION_FAILED);
															}
														});
													}
												}

											}
										}
									});
									break;
								case TYPE_RTRR:
									mManagerAPI.getBackupStationRTRRTaskList(Dashboard.mSession, new ResultEventListener() {
										@SuppressWarnings("unchecked")
										@Override
										public void executeFinished(int event, HashMap<String, Object> result) {
											DebugLog.log("event = " + event + ", result = " + result);


											// In the RTRR branch, both a non-OK event and a null
											// result show the connection failure dialog.
											if (isBackgroundUpdating && TYPE == TYPE_RTRR) {
												if (event == ResultController.EVENT_OK) {
													if( result!=null ) {
														// The reply carries parallel host and job arrays;
														// the adapter receives both, at construction and in
														// the two setters below.
														final HashMap<String, Object>[] host = (HashMap<String, Object> [])  result.get("host_list");
														final HashMap<String, Object>[] job = (HashMap<String, Object> [])  result.get("job_list");

														if (mRTRRHostListAdapter == null) {
															mRTRRHostListAdapter = new BackupStationRTRRHostListAdapter(mActivity, host, job, new RTRRHostEnableNotifyListener(), new RTRRTaskActionNotifyListener());
														}
														mActivity.runOnUiThread(new Runnable() {

															@Override
															public void run() {
																if (jobListView.getAdapter() == null) {
																	DebugLog.log("listview_backupstatus.setAdapter(adapter)");
																	jobListView.setAdapter(mRTRRHostListAdapter);
																} else {
																	mRTRRHostListAdapter.setBackupstatusrtrrhostlist(host);
																	mRTRRHostListAdapter.setBackupstatusrtrrjoblist(job);
																}

																if( emptySwipeRefreshLayout!=null ) {
																	if (listSwipeRefreshLayout != null)
																		listSwipeRefreshLayout.setVisibility(mRTRRHostListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
																	emptySwipeRefreshLayout.setVisibility(mRTRRHostListAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
																	if (emptySwipeRefreshLayout.getVisibility() == View.VISIBLE) {
																		emptyTextView.setText(R.string.str_not_create_any_backup_rtrr_job);
																	}
																}

																if( listSwipeRefreshLayout!=null )
																	listSwipeRefreshLayout.setRefreshing(false);
																if( emptySwipeRefreshLayout!=null )
																	emptySwipeRefreshLayout.setRefreshing(false);
																mActivity.nowLoading(false);
															}
														});
													}else{
														mActivity.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																mActivity.nowLoading(false);
																showDialog(DIALOG_CONNECTION_FAILED);
															}
														});
													}
												}else{
													mActivity.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															mActivity.nowLoading(false);
															showDialog(DIALOG_CONNECTION_FAILED);
														}
													});
												}

											}
										}
									});
									break;
								case TYPE_EXT_DRIVE:
									mManagerAPI.getBackupStationExtDriveTaskList(Dashboard.mSession, new ResultEventListener() {
										@SuppressWarnings("unchecked")
										@Override
										public void executeFinished(int event, HashMap<String, Object> result) {
											DebugLog.log("event = " + event + ", result = " + result);


											// In the external-drive branch, the failure paths at
											// the end call nowLoading and showDialog on the
											// listener's thread without runOnUiThread; showDialog
											// itself posts to the UI thread.
											if (isBackgroundUpdating && TYPE == TYPE_EXT_DRIVE) {
												if (event == ResultController.EVENT_OK) {
													if (result != null) {
														final HashMap<String, Object>[] host = (HashMap<String, Object>[]) result.get("host_list");
														final HashMap<String, Object>[] job = (HashMap<String, Object>[]) result.get("job_list");

														if (mExternalDeviceHostListAdapter == null) {
															mExternalDeviceHostListAdapter = new BackupStationExternalDeviceHostListAdapter(mActivity, host, job, new externaldevicetaskactionnotifylistener());
														}
														mActivity.runOnUiThread(new Runnable() {

															@Override
															public void run() {
																if (jobListView.getAdapter() == null) {
																	jobListView.setAdapter(mExternalDeviceHostListAdapter);
																} else {
																	mExternalDeviceHostListAdapter.setBackupstatusexternaldevicejoblist(job);
																	mExternalDeviceHostListAdapter.setBackupstatusexternaldevicehostlist(host);
																}

																if (emptySwipeRefreshLayout != null) {
																	if (listSwipeRefreshLayout != null)
																		listSwipeRefreshLayout.setVisibility(mExternalDeviceHostListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
																	emptySwipeRefreshLayout.setVisibility(mExternalDeviceHostListAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
																	if (emptySwipeRefreshLayout.getVisibility() == View.VISIBLE) {
																		emptyTextView.setText(R.string.str_not_create_any_backup_external_job);
																	}
																}

																if (listSwipeRefreshLayout != null)
																	listSwipeRefreshLayout.setRefreshing(false);
																if (emptySwipeRefreshLayout != null)
																	emptySwipeRefreshLayout.setRefreshing(false);
																mActivity.nowLoading(false);
															}
														});
													} else {
														mActivity.nowLoading(false);
														showDialog(DIALOG_CONNECTION_FAILED);
													}
												} else {
													mActivity.nowLoading(false);
													showDialog(DIALOG_CONNECTION_FAILED);
												}

											}
										}
									});
									break;
							}
						}catch(Exception e1) {
							DebugLog.log(e1);
						}

						// Waits between one pass's request and the next; an interrupt here throws
						// and ends the thread.
						Thread.sleep(DEFAULT_SLEEP_TIME);
					}
				}catch(Exception e) {
					// Outer catch ends the polling thread, including on InterruptedException from
					// a sleep.
					DebugLog.log(e);
				}
			}
		});

		mThreadBackgroundUpdate.start();
	}

	void getJobList(boolean showProgress){
		// With showProgress true, the call is skipped while either swipe layout is refreshing. For
		// example, tapping Retry during a pull does nothing and leaves the pull's own load in
		// charge. With false there is no guard and no extra indicator.
		if( showProgress ) {
			if ( (listSwipeRefreshLayout!=null && listSwipeRefreshLayout.isRefreshing()) || (emptySwipeRefreshLayout!=null && emptySwipeRefreshLayout.isRefreshing()))
				return;
			mActivity.nowLoading(true);
		}

		mThreadCommandWork = new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					// Runs on the worker thread, so polling callbacks accept replies again; the
					// list listener also sets it before restarting polling.
					isBackgroundUpdating = true;

					if( mManagerAPI==null )
						mManagerAPI = new ManagerAPI(mActivity,Dashboard.mSession.getServer());

					// Each type has its own one-off listener class. Unlike the polling callbacks,
					// these start the polling thread again after a successful display.
					switch (TYPE) {
						case TYPE_NAS_TO_NAS:
							mManagerAPI.getBackupStationNAS2NASTaskList(Dashboard.mSession, new TypeNas2NasJobResultEventListener());
							break;
						case TYPE_RSYNC:
							mManagerAPI.getBackupStationRsyncTaskList(Dashboard.mSession, new rr_job_log_listener());
							break;
						case TYPE_RTRR:
							mManagerAPI.getBackupStationRTRRTaskList(Dashboard.mSession, new loading_joblist_serverlist_listener());
							break;
						case TYPE_EXT_DRIVE:
							mManagerAPI.getBackupStationExtDriveTaskList(Dashboard.mSession, new get_job_list_listener());
							break;
					}
				}catch(Exception e) {
					DebugLog.log(e);
				}
			}
		});

		mThreadCommandWork.start();
	}

	void showDialog(final int id){
		// Safe to call from any thread: all dialog work is posted to the UI thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try{
					// Replacing a dialog that is still showing also clears isBackgroundUpdating.
					// The polling loop then ends at its next check and stays off until a list
					// listener, onResume or a row's COMMAND_START_BACKGROUND_UPDATE starts it
					// again.
					if( mDialog!=null && mDialog.isShowing() ) {
						isBackgroundUpdating = false;
						mDialog.dismiss();
						mDialog = null;
					}
					switch(id){
						case DIALOG_RR_START_JOB_CONFIRM:
						{
							// Each dialog is built with setCancelable(false), so back and outside
							// touches do not close it; only its buttons do.
							AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
							builder.setMessage(R.string.str_start_to_backup)
									.setCancelable(false)
									.setPositiveButton(com.zendavel.qtshttp.R.string.qbu_ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											// Reads bk_pid_executed when the button is pressed,
											// not when the dialog was built.
											RsyncTaskStart(bk_pid_executed);
											dialog.dismiss();
										}
									})
									.setNegativeButton(com.zendavel.qtshttp.R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();

										}
									});
							mDialog=builder.create();
						}
						break;
						case DIALOG_RR_STOP_JOB_CONFIRM:
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
							builder.setMessage(R.string.str_pause_backup)
									.setCancelable(false)
									.setPositiveButton(com.zendavel.qtshttp.R.string.qbu_ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											RsyncTaskStop(bk_pid_executed);
											dialog.dismiss();
										}
									})
									.setNegativeButton(com.zendavel.qtshttp.R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
							mDialog=builder.create();
						}
						break;
						case DIALOG_RR_ENABLE_JOB_CONFIRM:
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
							builder.setMessage(R.string.str_backupstatus_dialog_rrenablejob_confirm)
									.setCancelable(false)
									.setPositiveButton(R.string.str_backupstatus_positivebtn_dialog_rrenabledisablejob_confirm, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											// The enable and disable dialogs make the same call;
											// enable_executed carries the direction, and
											// RsyncTaskSwitch inverts it for the server.
											RsyncTaskSwitch(enable_executed, bk_pid_executed);
										}
									})
									.setNegativeButton(com.zendavel.qtshttp.R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
							mDialog=builder.create();
						}
						break;
						case DIALOG_RR_DISABLE_JOB_CONFIRM:
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
							builder.setMessage(R.string.str_backupstatus_dialog_rrdisablejob_confirm)
									.setCancelable(false)
									.setPositiveButton(R.string.str_backupstatus_positivebtn_dialog_rrenabledisablejob_confirm, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											RsyncTaskSwitch(enable_executed, bk_pid_executed);
										}
									})
									.setNegativeButton(com.zendavel.qtshttp.R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
							mDialog=builder.create();
						}
						break;
						case DIALOG_RSYNC_TASK_LIST_UNSUPPORT:
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
							builder.setMessage(R.string.str_backupstatus_dialog_rsynctasklist_unsupport)
									.setCancelable(false)
									.setPositiveButton(R.string.str_backupstatus_positivebtn_dialog_rsynctasklist_unsupport, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int id) {
											// Reloads the list without the swipe-refresh guard or
											// the progress indicator.
											getJobList(false);
										}
									})
									.setNegativeButton(com.zendavel.qtshttp.R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
							mDialog=builder.create();
						}
						break;
						case DIALOG_RTRR_START_JOB_CONFIRM:
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
							builder.setMessage(R.string.str_backupstatus_dialog_rtrrstartjob_confirm)
									.setCancelable(false)
									.setPositiveButton(R.string.str_backupstatus_positivebtn_dialog_rtrrstartjob_confirm, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											// Uses the job id stored by
											// RTRRTaskActionNotifyListener.
											RTRRTaskStart(rtrr_job_id_executed);
											dialog.dismiss();
										}
									})
									.setNegativeButton(com.zendavel.qtshttp.R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
							mDialog=builder.create();
						}
						break;
						case DIALOG_RTRR_STOP_JOB_CONFIRM:
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
							builder.setMessage(R.string.str_backupstatus_dialog_rtrrstopjob_confirm)
									.setCancelable(false)
									.setPositiveButton(R.string.str_backupstatus_positivebtn_dialog_rtrrstopjob_confirm, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											RTRRTaskStop(rtrr_job_id_executed);
											dialog.dismiss();
										}
									})
									.setNegativeButton(com.zendavel.qtshttp.R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
							mDialog=builder.create();
						}
						break;
						case DIALOG_RTRR_ENABLE_JOB_CONFIRM:
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
							builder.setMessage(R.string.str_backupstatus_dialog_rtrrenablejob_confirm)
									.setCancelable(false)
									.setPositiveButton(R.string.str_backupstatus_positivebtn_dialog_rtrrenabledisablejob_confirm, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											// Uses the host id and direction stored by
											// RTRRHostEnableNotifyListener; the direction is
											// inverted inside RTRRTaskSwitch.
											RTRRTaskSwitch(rtrr_enable_executed, rtrr_host_id_executed);
											dialog.dismiss();
										}
									})
									.setNegativeButton(com.zendavel.qtshttp.R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											// Revert the host switch the user toggled
											hostItemRTRR.setHostEnable(!hostItemRTRR.isHostEnable());
											dialog.dismiss();
										}
									});
							mDialog=builder.create();
						}
						break;
						case DIALOG_RTRR_DISABLE_JOB_CONFIRM:
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
							builder.setMessage(R.string.str_backupstatus_dialog_rtrrdisablejob_confirm)
									.setCancelable(false)
									.setPositiveButton(R.string.str_backupstatus_positivebtn_dialog_rtrrenabledisablejob_confirm, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											RTRRTaskSwitch(rtrr_enable_executed, rtrr_host_id_executed);
											dialog.dismiss();
										}
									})
									.setNegativeButton(com.zendavel.qtshttp.R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											// Revert the host switch the user toggled
											hostItemRTRR.setHostEnable(!hostItemRTRR.isHostEnable());
											dialog.dismiss();
										}
									});
							mDialog=builder.create();
						}
						break;
						case DIALOG_CONNECTION_FAILED:
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
							builder.setMessage(com.zendavel.qtshttp.R.string.connection_failed)
									.setCancelable(false)
									.setPositiveButton(R.string.str_retry, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											// Retry uses the guarded path, so it does nothing if a
											// swipe refresh is still in progress.
											getJobList(true);
											dialog.dismiss();
										}
									})
									.setNegativeButton(R.string.str_exit, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											Intent intent = new Intent();
											// FLAG_ACTIVITY_CLEAR_TOP removes the activities above
											// an existing Login instance in the task, so the user
											// returns to that login screen.
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.setClass(mActivity, Login.class);
											startActivity(intent);
											dialog.dismiss();
										}
									});
							mDialog=builder.create();
						}
						break;
						case DIALOG_EXTERNAL_DEVICE_START_JOB_CONFIRM:
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
							builder.setMessage(R.string.str_backupstatus_dialog_externaldevicestartjob_confirm)
									.setCancelable(false)
									.setPositiveButton(R.string.str_backupstatus_positivebtn_dialog_externaldevicestartjob_confirm, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											ExternalDeviceTaskStart(externaldevice_job_id_executed);
											dialog.dismiss();
										}
									})
									.setNegativeButton(com.zendavel.qtshttp.R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
							mDialog=builder.create();
						}
						break;
						case DIALOG_EXTERNAL_DEVICE_STOP_JOB_CONFIRM:
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
							builder.setMessage(R.string.str_backupstatus_dialog_externaldevicestopjob_confirm)
									.setCancelable(false)
									.setPositiveButton(R.string.str_backupstatus_positivebtn_dialog_externaldevicestopjob_confirm, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											ExternalDeviceTaskStop(externaldevice_job_id_executed);
											dialog.dismiss();
										}
									})
									.setNegativeButton(com.zendavel.qtshttp.R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
							mDialog=builder.create();
						}
						break;

						default:
							break;
					}
					// After a known id, mDialog holds the newly built dialog, and showing it
					// pauses polling through the check in the loop.
					if( mDialog!=null )
						mDialog.show();
				}catch(Exception e) {
					// Exceptions while building or showing a dialog are logged and nothing else
					// happens.
					DebugLog.log(e);
				}
			}
		});
	}

	/**
	 * Receives host-switch changes from RTRR rows and opens the matching confirmation; the item is
	 * kept so cancel can flip its switch back.
	 */
	class RTRRHostEnableNotifyListener implements BackupStationRTRRHostItem.RTRRHostEnableNotifyListener{
		@Override
		public void enablenotify(final BackupStationRTRRHostItem item, final boolean enable, final String host_id) {
			hostItemRTRR = item;
			rtrr_enable_executed = enable;
			rtrr_host_id_executed = host_id;
			if( rtrr_enable_executed )
				showDialog(DIALOG_RTRR_ENABLE_JOB_CONFIRM);
			else
				showDialog(DIALOG_RTRR_DISABLE_JOB_CONFIRM);
		}
	}
	/**
	 * Receives actions from RTRR job rows: start and stop open confirmations, and two more
	 * commands turn polling off and on around the row's own progress dialog.
	 */
	class RTRRTaskActionNotifyListener implements BackupStationRTRRJobItem.RTRRTaskActionNotifyListener{
		@Override
		public void actionnotify(final int command, final String job_id, final PopupMenu popupMenu) {
			rtrr_job_id_executed = job_id;
			// Kept so onConfigurationChanged can dismiss the row's popup.
			mPopupMenu = popupMenu;
			// The background update is stopped while a progress dialog is shown and started again
			// when it is hidden.
			if( command== BackupStationRTRRJobItem.COMMAND_START )
				showDialog(DIALOG_RTRR_START_JOB_CONFIRM);
			else if( command==BackupStationRTRRJobItem.COMMAND_STOP )
				showDialog(DIALOG_RTRR_STOP_JOB_CONFIRM);
			else if( command==BackupStationRTRRJobItem.COMMAND_STOP_BACKGROUND_UPDATE )
				isBackgroundUpdating = false;
			else if( command==BackupStationRTRRJobItem.COMMAND_START_BACKGROUND_UPDATE ){
				// Polling restarts when the progress dialog closes. COMMAND_STOP_BACKGROUND_UPDATE
				// only clears the flag, which lets the loop end at its next check.
				isBackgroundUpdating = true;
				// startBackgroundUpdate interrupts any earlier polling thread before starting a
				// new one.
				startBackgroundUpdate();
			}
		}
	}
	/**
	 * Starts an rsync job on a new thread. After event 1 with a result, the list reloads 1500 ms
	 * later; a null result or another event shows the connection failure dialog.
	 */
	public void RsyncTaskStart(final int bkpid) {
		mActivity.nowLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The ManagerAPI may first be created here if no list load has run yet.
				if( mManagerAPI==null )
					mManagerAPI = new ManagerAPI(mActivity,Dashboard.mSession.getServer());
				try {
					// The boolean argument is false for a start; RsyncTaskStop sends true for the
					// same job id.
					mManagerAPI.startOrStopRsyncTask(Dashboard.mSession, new ResultEventListener() {
						@Override
						public void executeFinished(final int event, final HashMap<String, Object> result) {
							if( event==ResultController.EVENT_OK ){
								if( result!=null ){
									// The reload waits 1500 ms on commandHandler and then runs on
									// the UI thread. getJobList(false) skips the swipe guard, and
									// the loading indicator set above is turned off by the list
									// listener.
									commandHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											mActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													getJobList(false);
												}
											});
										}
									}, 1500);
								}else{
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mActivity.nowLoading(false);
											showDialog(DIALOG_CONNECTION_FAILED);
										}
									});

								}
							}else{
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mActivity.nowLoading(false);
										showDialog(DIALOG_CONNECTION_FAILED);
									}
								});
							}

						}
					},false,bkpid);
				}catch(Exception e) {
					// Exceptions from the request are logged.
					DebugLog.log(e);
				}
			}
		}).start();

	}
	/**
	 * Stops an rsync job: the same request and reply handling as RsyncTaskStart, with true as the
	 * boolean argument.
	 */
	public void RsyncTaskStop(final int bkpid) {
		mActivity.nowLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if( mManagerAPI==null )
					mManagerAPI = new ManagerAPI(mActivity,Dashboard.mSession.getServer());
				try {
					mManagerAPI.startOrStopRsyncTask(Dashboard.mSession, new ResultEventListener() {
						@Override
						public void executeFinished(final int event, final HashMap<String, Object> result) {
							if( event==ResultController.EVENT_OK ){
								if( result!=null ){
									commandHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											mActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													getJobList(false);
												}
											});
										}
									}, 1500);
								}else{
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mActivity.nowLoading(false);
											showDialog(DIALOG_CONNECTION_FAILED);
										}
									});

								}
							}else{
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mActivity.nowLoading(false);
										showDialog(DIALOG_CONNECTION_FAILED);
									}
								});
							}

						}
					},true,bkpid);
				}catch(Exception e) {
					DebugLog.log(e);
				}
			}
		}).start();
	}
	/**
	 * Enables or disables an rsync job through enableOrDisableRsyncTask. The server receives the
	 * inverse of enable, so a switch turned on (true) sends false. A successful reply reloads
	 * after 1500 ms, and a failure shows the connection failure dialog.
	 */
	public void RsyncTaskSwitch(final boolean enable, final int bk_pid) {
		mActivity.nowLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if( mManagerAPI==null )
					mManagerAPI = new ManagerAPI(mActivity,Dashboard.mSession.getServer());
				try {
					mManagerAPI.enableOrDisableRsyncTask(Dashboard.mSession, new ResultEventListener() {
						@Override
						public void executeFinished(final int event, final HashMap<String, Object> result) {
							if( event==ResultController.EVENT_OK ){
								if( result!=null ){
									commandHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											mActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													getJobList(false);
												}
											});
										}
									}, 1500);
								}else{
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mActivity.nowLoading(false);
											showDialog(DIALOG_CONNECTION_FAILED);
										}
									});

								}
							}else{
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mActivity.nowLoading(false);
										showDialog(DIALOG_CONNECTION_FAILED);
									}
								});
							}

						}
					},!enable,bk_pid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Starts an RTRR job by id through startOrStopRTRRTask with false. A successful reply reloads
	 * the list after 1500 ms, and a null result or other event shows the connection failure
	 * dialog.
	 */
	public void RTRRTaskStart(final String job_id) {
		mActivity.nowLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if( mManagerAPI==null )
					mManagerAPI = new ManagerAPI(mActivity,Dashboard.mSession.getServer());
				try {
					mManagerAPI.startOrStopRTRRTask(Dashboard.mSession, new ResultEventListener() {
						@Override
						public void executeFinished(final int event, final HashMap<String, Object> result) {
							if( event==ResultController.EVENT_OK ){
								if( result!=null ){
									commandHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											mActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													getJobList(false);
												}
											});
										}
									}, 1500);
								}else{
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mActivity.nowLoading(false);
											showDialog(DIALOG_CONNECTION_FAILED);
										}
									});
								}
							}else{
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mActivity.nowLoading(false);
										showDialog(DIALOG_CONNECTION_FAILED);
									}
								});
							}

						}
					},false,job_id);
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Stops an RTRR job: the same flow as RTRRTaskStart with true.
	 */
	public void RTRRTaskStop(final String job_id) {
		mActivity.nowLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if( mManagerAPI==null )
					mManagerAPI = new ManagerAPI(mActivity,Dashboard.mSession.getServer());
				try {
					mManagerAPI.startOrStopRTRRTask(Dashboard.mSession, new ResultEventListener() {
						@Override
						public void executeFinished(final int event, final HashMap<String, Object> result) {
							if( event==ResultController.EVENT_OK ){
								if( result!=null ){
									commandHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											mActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													getJobList(false);
												}
											});
										}
									}, 1500);
								}else{
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mActivity.nowLoading(false);
											showDialog(DIALOG_CONNECTION_FAILED);
										}
									});

								}
							}else{
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mActivity.nowLoading(false);
										showDialog(DIALOG_CONNECTION_FAILED);
									}
								});
							}

						}
					},true,job_id);
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Enables or disables an RTRR host by host id, sending the inverse of enable in the same way
	 * as RsyncTaskSwitch. The reply handling matches the other commands.
	 */
	public void RTRRTaskSwitch(final boolean enable, final String host_id) {
		mActivity.nowLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if( mManagerAPI==null )
					mManagerAPI = new ManagerAPI(mActivity,Dashboard.mSession.getServer());
				try {
					mManagerAPI.enableOrDisableRTRRTask(Dashboard.mSession, new ResultEventListener() {
						@Override
						public void executeFinished(final int event, final HashMap<String, Object> result) {
							if( event==ResultController.EVENT_OK ){
								if( result!=null ){
									commandHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											mActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													getJobList(false);
												}
											});
										}
									}, 1500);
								}else{
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mActivity.nowLoading(false);
											showDialog(DIALOG_CONNECTION_FAILED);
										}
									});
								}
							}else{
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mActivity.nowLoading(false);
										showDialog(DIALOG_CONNECTION_FAILED);
									}
								});
							}

						}
					},!enable,host_id);
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Starts an external-drive job through startOrStopExtDriveTask with false, then reloads after
	 * 1500 ms or shows the connection failure dialog.
	 */
	public void ExternalDeviceTaskStart(final String job_id) {
		mActivity.nowLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if( mManagerAPI==null )
					mManagerAPI = new ManagerAPI(mActivity,Dashboard.mSession.getServer());
				try {
					mManagerAPI.startOrStopExtDriveTask(Dashboard.mSession, new ResultEventListener() {
						@Override
						public void executeFinished(final int event, final HashMap<String, Object> result) {
							if( event==ResultController.EVENT_OK ){
								if( result!=null ){
									commandHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											mActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													getJobList(false);
												}
											});
										}
									}, 1500);
								}else{
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mActivity.nowLoading(false);
											showDialog(DIALOG_CONNECTION_FAILED);
										}
									});
								}
							}else{
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mActivity.nowLoading(false);
										showDialog(DIALOG_CONNECTION_FAILED);
									}
								});
							}

						}
					},false,job_id);
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Stops an external-drive job: the same flow with true.
	 */
	public void ExternalDeviceTaskStop(final String job_id) {
		mActivity.nowLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if( mManagerAPI==null )
					mManagerAPI = new ManagerAPI(mActivity,Dashboard.mSession.getServer());
				try {
					mManagerAPI.startOrStopExtDriveTask(Dashboard.mSession, new ResultEventListener() {
						@Override
						public void executeFinished(final int event, final HashMap<String, Object> result) {
							if( event==ResultController.EVENT_OK ){
								if( result!=null ){
									commandHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											mActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													getJobList(false);
												}
											});
										}
									}, 1500);
								}else{
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mActivity.nowLoading(false);
											showDialog(DIALOG_CONNECTION_FAILED);
										}
									});

								}
							}else{
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mActivity.nowLoading(false);
										showDialog(DIALOG_CONNECTION_FAILED);
									}
								});
							}

						}
					},true,job_id);
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
    /**
     * Listener for the one-off rsync load from getJobList. It applies the reply only while TYPE is
     * still TYPE_RSYNC and shows the connection failure dialog for other events. After showing the list it restarts
     * polling.
     */
    class rr_job_log_listener  implements ResultEventListener{

		@SuppressWarnings("unchecked")
		@Override
		public void executeFinished(int event, HashMap<String, Object> result) {
			// When TYPE is no longer TYPE_RSYNC, neither branch runs and the reply changes nothing
			// on screen. When it is still TYPE_RSYNC but the event is not EVENT_OK, the else-if
			// below shows the failure dialog.
			if (TYPE == TYPE_RSYNC && event == ResultController.EVENT_OK) {
				if( result!=null ) {
					String qsync_support = (String) result.get("qsync_support");
					// As in polling, only "1" means the task list is supported.
					if (qsync_support.equals("1")) {
						final ArrayList<HashMap<String, Object>> hashmap_result = (ArrayList<HashMap<String, Object>>) result.get("backupJobList");

						if (mRsyncListAdapter == null) {
							mRsyncListAdapter = new BackupStationRsyncListAdapter(mActivity, hashmap_result, new RsyncTaskActionNotifyListener(), new RsyncTaskEnableNotifyListener());
						}
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (jobListView.getAdapter() == null) {
									jobListView.setAdapter(mRsyncListAdapter);
								} else {
									mRsyncListAdapter.setBackupstatusrsynclist(hashmap_result);
								}

								if( emptySwipeRefreshLayout!=null ) {
									if (listSwipeRefreshLayout != null)
										listSwipeRefreshLayout.setVisibility(mRsyncListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
									emptySwipeRefreshLayout.setVisibility(mRsyncListAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
									if (emptySwipeRefreshLayout.getVisibility() == View.VISIBLE) {
										emptyTextView.setText(R.string.str_not_create_any_backup_rsync_job);
									}
								}

								if( listSwipeRefreshLayout!=null )
									listSwipeRefreshLayout.setRefreshing(false);
								if( emptySwipeRefreshLayout!=null )
									emptySwipeRefreshLayout.setRefreshing(false);

								// Polling restarts only after a successful display. The flag is
								// set first because the new loop tests it before its first
								// request.
								isBackgroundUpdating = true;
								startBackgroundUpdate();
								mActivity.nowLoading(false);
							}
						});
					} else {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.nowLoading(false);

								// Rows on screen are cleared so the next supported reply attaches
								// the adapter afresh.
								if (jobListView.getChildCount() > 0) {
									jobListView.setAdapter(null);
									DebugLog.log("listview_backupstatus.setAdapter(null)");
								}
								showDialog(DIALOG_RSYNC_TASK_LIST_UNSUPPORT);
							}
						});
					}
				}else{
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.nowLoading(false);
							showDialog(DIALOG_CONNECTION_FAILED);
						}
					});
				}
            } else if (TYPE == TYPE_RSYNC) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mActivity.nowLoading(false);
						showDialog(DIALOG_CONNECTION_FAILED);
					}
				});
			}
		}
	}
    /**
     * One-off RTRR load from getJobList. A reply is used only while TYPE is still TYPE_RTRR; a
     * non-OK event or null result shows the connection failure dialog. After a successful display
     * it restarts polling.
     */
    class loading_joblist_serverlist_listener  implements ResultEventListener{

		@SuppressWarnings("unchecked")
		@Override
		public void executeFinished(int event, HashMap<String, Object> result) {
			if (TYPE == TYPE_RTRR) {
				if (event == ResultController.EVENT_OK) {
					if( result!=null ) {
						final HashMap<String, Object>[] host = (HashMap<String, Object> [])  result.get("host_list");
						final HashMap<String, Object>[] job = (HashMap<String, Object> [])  result.get("job_list");

						if (mRTRRHostListAdapter == null) {
							mRTRRHostListAdapter = new BackupStationRTRRHostListAdapter(mActivity, host, job, new RTRRHostEnableNotifyListener(), new RTRRTaskActionNotifyListener());
						}
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (jobListView.getAdapter() == null) {
									DebugLog.log("listview_backupstatus.setAdapter(adapter)");
									jobListView.setAdapter(mRTRRHostListAdapter);
								} else {
									mRTRRHostListAdapter.setBackupstatusrtrrhostlist(host);
									mRTRRHostListAdapter.setBackupstatusrtrrjoblist(job);
								}

								if( emptySwipeRefreshLayout!=null ) {
									if (listSwipeRefreshLayout != null)
										listSwipeRefreshLayout.setVisibility(mRTRRHostListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
									emptySwipeRefreshLayout.setVisibility(mRTRRHostListAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
									if (emptySwipeRefreshLayout.getVisibility() == View.VISIBLE) {
										emptyTextView.setText(R.string.str_not_create_any_backup_rtrr_job);
									}
								}

								if( listSwipeRefreshLayout!=null )
									listSwipeRefreshLayout.setRefreshing(false);
								if( emptySwipeRefreshLayout!=null )
									emptySwipeRefreshLayout.setRefreshing(false);

								// Restarts polling for the RTRR tab, interrupting any older
								// thread.
								isBackgroundUpdating = true;
								startBackgroundUpdate();
								mActivity.nowLoading(false);
							}
						});
					}else{
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.nowLoading(false);
								showDialog(DIALOG_CONNECTION_FAILED);
							}
						});
					}
				}else{
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.nowLoading(false);
							showDialog(DIALOG_CONNECTION_FAILED);
						}
					});
				}

			}
		}
	}
	/**
	 * Listener for the one-off external-device load. It applies its reply only while TYPE is still TYPE_EXT_DRIVE.
	 */
	class get_job_list_listener  implements ResultEventListener{

		@SuppressWarnings("unchecked")
		@Override
		public void executeFinished(int event, HashMap<String, Object> result) {
			// Replies arriving after a switch away from the external-drive tab are dropped with no
			// UI change.
			if (TYPE != TYPE_EXT_DRIVE)
				return;
			if (event == ResultController.EVENT_OK) {
				if (result != null) {
					final HashMap<String, Object>[] host = (HashMap<String, Object> [])  result.get("host_list");
					final HashMap<String, Object>[] job = (HashMap<String, Object> [])  result.get("job_list");

					if (mExternalDeviceHostListAdapter == null) {
						mExternalDeviceHostListAdapter = new BackupStationExternalDeviceHostListAdapter(mActivity, host, job, new externaldevicetaskactionnotifylistener());
					}
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (jobListView.getAdapter() == null) {
								jobListView.setAdapter(mExternalDeviceHostListAdapter);
							} else {
								mExternalDeviceHostListAdapter.setBackupstatusexternaldevicejoblist(job);
								mExternalDeviceHostListAdapter.setBackupstatusexternaldevicehostlist(host);
							}

							if( emptySwipeRefreshLayout!=null ) {
								if (listSwipeRefreshLayout != null)
									listSwipeRefreshLayout.setVisibility(mExternalDeviceHostListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
								emptySwipeRefreshLayout.setVisibility(mExternalDeviceHostListAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
								if (emptySwipeRefreshLayout.getVisibility() == View.VISIBLE) {
									emptyTextView.setText(R.string.str_not_create_any_backup_external_job);
								}
							}

							if( listSwipeRefreshLayout!=null )
								listSwipeRefreshLayout.setRefreshing(false);
							if( emptySwipeRefreshLayout!=null )
								emptySwipeRefreshLayout.setRefreshing(false);

							// Restarts polling once the external-drive list is shown.
							isBackgroundUpdating = true;
							startBackgroundUpdate();
							mActivity.nowLoading(false);
						}
					});
				} else {
					// These failure paths run on the listener's thread; showDialog moves the
					// dialog work to the UI thread itself.
					mActivity.nowLoading(false);
					showDialog(DIALOG_CONNECTION_FAILED);
				}
			} else {
				mActivity.nowLoading(false);
				showDialog(DIALOG_CONNECTION_FAILED);
			}

		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared before inflating, so repeated calls do not add duplicate items.
		menu.clear();
		inflater.inflate(R.menu.backup_status_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		DebugLog.log("item = " + item);
		switch (item.getItemId()) {
			// Refresh resets the list the same way a tab switch does, keeping the current TYPE.
			case R.id.refresh:
				mActivity.nowLoading(true);
				isBackgroundUpdating = false;
				if( mThreadBackgroundUpdate != null ) {
					mThreadBackgroundUpdate.interrupt();
					mThreadBackgroundUpdate = null;
				}
				jobListView.setAdapter(null);
				getJobList(true);
				break;
			default:
				// Any other item is passed to the base implementation, and its return value is
				// returned.
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Job actions from rsync and NAS-to-NAS rows, which share this listener. Only COMMAND_START and
	 * COMMAND_STOP are acted on.
	 */
	class RsyncTaskActionNotifyListener implements BackupStationRsyncItem.RsyncTaskActionNotifyListener{
		@Override
		public void actionnotify(final int command, final int bk_pid) {
			DebugLog.log("command = " + command + ", bk_pid = " + bk_pid);
			// NAS-to-NAS and rsync rows both write this field, and the start and stop dialogs read
			// it.
			bk_pid_executed = bk_pid;
			if( command== BackupStationRsyncItem.COMMAND_START )
				showDialog(DIALOG_RR_START_JOB_CONFIRM);
			else if( command==BackupStationRsyncItem.COMMAND_STOP )
				showDialog(DIALOG_RR_STOP_JOB_CONFIRM);
		}
	}

	/**
	 * Receives switch changes from rsync and NAS-to-NAS rows; it stores the job and direction,
	 * then opens the enable or disable confirmation.
	 */
	class RsyncTaskEnableNotifyListener implements BackupStationRsyncItem.RsyncTaskEnableNotifyListener{
		@Override
		public void enablenotify(final boolean enable, final int bk_pid) {
			enable_executed = enable;
			bk_pid_executed = bk_pid;
			if( enable_executed )
				showDialog(DIALOG_RR_ENABLE_JOB_CONFIRM);
			else
				showDialog(DIALOG_RR_DISABLE_JOB_CONFIRM);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try{
			// Only the RTRR and external-drive row listeners store mPopupMenu, so only those types
			// dismiss it when the configuration changes; errors are logged.
			if( mPopupMenu!=null && (TYPE == TYPE_RTRR || TYPE == TYPE_EXT_DRIVE) )
				mPopupMenu.dismiss();
		}catch(Exception e) {
			DebugLog.log(e);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Receives actions from external-drive job rows, with the same four commands as the RTRR job
	 * listener; external drives have no host switch.
	 */
	class externaldevicetaskactionnotifylistener implements BackupStationExternalDeviceJobItem.ExternalDeviceTaskActionNotifyListener{
		@Override
		public void actionnotify(final int command, final String job_id, final PopupMenu popupMenu) {
			DebugLog.log("command = " + command);
			externaldevice_job_id_executed = job_id;
			// Kept so onConfigurationChanged can dismiss the popup.
			mPopupMenu = popupMenu;
			// The background update is stopped while a progress dialog is shown and started again
			// when it is hidden.
			if( command== BackupStationExternalDeviceJobItem.COMMAND_START )
				showDialog(DIALOG_EXTERNAL_DEVICE_START_JOB_CONFIRM);
			else if( command==BackupStationExternalDeviceJobItem.COMMAND_STOP )
				showDialog(DIALOG_EXTERNAL_DEVICE_STOP_JOB_CONFIRM);
			else if( command==BackupStationExternalDeviceJobItem.COMMAND_STOP_BACKGROUND_UPDATE )
				isBackgroundUpdating = false;
			else if( command==BackupStationExternalDeviceJobItem.COMMAND_START_BACKGROUND_UPDATE ) {
				isBackgroundUpdating = true;
				startBackgroundUpdate();
			}
		}
	}

	/**
	 * Picks the list type from a submenu entry's view id and then follows the same reset as a tab
	 * switch. An unknown id leaves TYPE unchanged but still clears the list and reloads it.
	 */
	class TypeItemSelectedListener implements BackupStatusFunctionSubmenu.ItemSelectedListener{
		@Override
        public void itemselected(final CheckedTextView item) {
            mActivity.nowLoading(true);
            isBackgroundUpdating = false;
            if (mThreadBackgroundUpdate != null) {
                mThreadBackgroundUpdate.interrupt();
                mThreadBackgroundUpdate = null;
            }
            switch (item.getId()){
                case R.id.backupstatus_type_nastonas:
                    TYPE=TYPE_NAS_TO_NAS;
                break;
                case R.id.backupstatus_type_rsync:
                    TYPE=TYPE_RSYNC;
                break;
                case R.id.backupstatus_type_rtrr:
                    TYPE=TYPE_RTRR;
                break;
                case R.id.backupstatus_type_externaldevice:
                    TYPE=TYPE_EXT_DRIVE;
                    break;
                default:
                    break;
            }
			// As with tabs, clearing the adapter makes the next reply attach the chosen type's
			// adapter.
			jobListView.setAdapter(null);
            getJobList(true);
        }
	}

	/**
	 * Listener for the one-off NAS-to-NAS load. Events other than 1 show the connection failure dialog. After showing the
	 * list it restarts polling.
	 */
	class TypeNas2NasJobResultEventListener implements ResultEventListener{

		@SuppressWarnings("unchecked")
		@Override
		public void executeFinished(int event, HashMap<String, Object> result) {
			// When TYPE is still NAS-to-NAS but the event is not EVENT_OK, the else-if at the end
			// shows the failure dialog; after a tab change the reply is ignored.
			if( TYPE == TYPE_NAS_TO_NAS && event==ResultController.EVENT_OK){
				String qsync_support = (String) result.get("qsync_support");
				// Only "1" means supported; any other value clears the visible rows and shows
				// DIALOG_RSYNC_TASK_LIST_UNSUPPORT.
				if(qsync_support.equals("1"))
				{
					final ArrayList<HashMap<String, Object>>  hashmap_result_tmp = (ArrayList<HashMap<String, Object>>) result.get("backupJobList");
					if( mNas2NasListAdapter == null ){
						mNas2NasListAdapter = new BackupStationRsyncListAdapter(mActivity, hashmap_result_tmp, new BackupStation.RsyncTaskActionNotifyListener(), new RsyncTaskEnableNotifyListener());
					}
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (jobListView.getAdapter() == null) {
								jobListView.setAdapter(mNas2NasListAdapter);
							} else {
								mNas2NasListAdapter.setBackupstatusrsynclist(hashmap_result_tmp);
							}

							if( emptySwipeRefreshLayout!=null ) {
								if (listSwipeRefreshLayout != null)
									listSwipeRefreshLayout.setVisibility(mNas2NasListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
								emptySwipeRefreshLayout.setVisibility(mNas2NasListAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
								if (emptySwipeRefreshLayout.getVisibility() == View.VISIBLE) {
									emptyTextView.setText(R.string.str_not_create_any_backup_nas_to_nas_job);
								}
							}

							if( listSwipeRefreshLayout!=null )
								listSwipeRefreshLayout.setRefreshing(false);
							if( emptySwipeRefreshLayout!=null )
								emptySwipeRefreshLayout.setRefreshing(false);

							// Restarts polling after the first NAS-to-NAS list is shown; the flag
							// is set first because the loop checks it before sending.
							isBackgroundUpdating = true;
							startBackgroundUpdate();
							mActivity.nowLoading(false);
						}
					});
				}
				else
				{
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.nowLoading(false);
							if (jobListView.getChildCount() > 0) {
								jobListView.setAdapter(null);
								DebugLog.log("listview_backupstatus.setAdapter(null)");
							}
							showDialog(DIALOG_RSYNC_TASK_LIST_UNSUPPORT);
						}
					});
				}
			} else if (TYPE == TYPE_NAS_TO_NAS) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mActivity.nowLoading(false);
						showDialog(DIALOG_CONNECTION_FAILED);
					}
				});
			}

		}
	}
}
