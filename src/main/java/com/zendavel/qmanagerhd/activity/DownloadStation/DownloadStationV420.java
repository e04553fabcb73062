/*
 * Runs a Download Station screen as a fragment of the Dashboard activity. It checks whether the
 * service is installed and enabled, logs in, and shows total task counts and transfer rates in a
 * category view. A second page of a ViewFlipper lists tasks by state, and single tasks there can
 * be started, paused or deleted. Startup runs checkDownloadStationStatus on a worker thread; it
 * either shows an error, install or enable dialog, or calls loginDS and then builds the views on
 * the UI thread. One-shot fetches and a poller started in onResume both choose their request from
 * the page the flipper shows. Both hand results to updateTotalTaskStatus or updateAllTaskList,
 * which post UI changes and clear the volatile mPauseBackgroundThread flag that lets the poller
 * run.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpServer;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttp.downloadstation.DSTaskEntry;
import com.zendavel.qdk.qtshttp.downloadstation.DSTaskInfo;
import com.zendavel.qdk.qtshttp.downloadstation.DSTotalTaskStatus;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotInstallOrEnabledException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpPermissionDeniedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpWrongPasswordException;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.activity.ResourceMonitor.ResourceMonitor;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.model.DownloadStationDisclaimer;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * QBU_BaseFragment asks for the content layout, the options-menu flag and init; init then calls
 * initUI, which turns on loading and starts the service check.
 */
public class DownloadStationV420 extends QBU_BaseFragment{
    private View mRootView = null;

    /**
     * Ids that showDialog switches on. An id with no case leaves the dialog field null, and the
     * request is only logged.
     */
    private static final int DIALOG_PRIVILEGE_DENIED = 6;

    private static final int DIALOG_CONNECTION_FAIL = 1;
    private static final int DIALOG_TASK_PLAY_CONFIRM = 10;
    private static final int DIALOG_TASK_PAUSE_CONFIRM = 11;
    private static final int DIALOG_TASK_DELETE_CONFIRM = 12;
    /**
     * Compared with both the DSWorkable and the qdownloadEnabled strings from the service-state
     * result. A match on DSWorkable shows the not-installed dialog, and a match or absence of
     * qdownloadEnabled leads to the enable prompt.
     */
    private static final String STATION_UNINSTALLED = "0";

    /**
     * Poller period in milliseconds. The start-all and pause-all listeners also wait this long
     * before they hide the loading indicator.
     */
    private static final int DOWNLOAD_STATION_THREAD_DEFAULT_SLEEP_TIME = 3000;

	/**
	 * Intent extra key under which the host activity passes the Download Station version to this
	 * screen.
	 */
	private static final String DOWNLOAD_STATION_KEY_VERSION = "version";

    private TextView textview_bt_upload = null;
    private TextView textview_bt_download = null;
    private TextView textview_task_all = null;
    private TextView textview_task_downloading = null;
    private TextView textview_task_completed = null;
    private TextView textview_task_active = null;
    private TextView textview_task_inactive = null;
	private TextView textview_task_paused = null;
    private LinearLayout list_downloadstation_root = null;
    private ListView list_downloadstation = null;
    private DownloadStationNewTypeFilter downloadstationtypefilter = null;
    private RelativeLayout component_loading = null;
    private SwipeRefreshLayout downloadStationListSwipeRefreshLayout = null;
    private SwipeRefreshLayout downloadStationListEmptySwipeRefreshLayout = null;

    private RelativeLayout categorylist = null;
    private LinearLayout category_all = null;
    private ViewFlipper downloadstation_content = null;
    private RelativeLayout downloadstation_root = null;
    private Button btn_bit_torrent_search = null;

    /**
     * Delay in milliseconds that bt_pause_listener and bt_resume_listener wait after a "success"
     * result before they restart the poller.
     */
    private static final int updateTime = 2000;
    /**
     * Key under which loginDS stores the logged-in DownloadStation object in the Dashboard
     * session's extra info.
     */
    private static final String QGET_QDK = "DownloadStation";
    /**
     * Holds the dialog last created by showDialog. While it is showing, showDialog ignores any new
     * request, so at most one of these dialogs is up at a time.
     */
    private Dialog dialog = null;
    /**
     * Sticky flag: it is OR-ed with "total count > 0" on each status update, so once it is true it
     * stays true.
     */
    private boolean btn_batch_enable = false;
    /**
     * Set by initUI and inintialUIValue so that the next onResume leaves the loading indicator on
     * while a fetch is still running. onResume clears it after one use.
     */
    private boolean isOnCreateExecutedBeforeonResume = false;
    /**
     * Gates the poller thread. Fetch starts and failures set it to true, and successful UI updates
     * set it to false. It is volatile because the poller reads it while UI and worker threads
     * write it.
     */
    public volatile boolean mPauseBackgroundThread = true;
    private Dashboard mActivity = null;

    private DownloadStationWrapper dsWrapper = null;
    /**
     * Result of the last loginDS call: 0 on success, -1 when the service is not installed or
     * enabled, 4 on a wrong password, 6 on permission denied and -2 on any other exception.
     * Callers only test for 6.
     */
    private int qdkLoginStatus = -1;

    /**
     * Result holder for the latest fetch. It is replaced by several threads, so readers copy it to
     * a local before they post work to the UI thread.
     */
    private DownloadStationWrapperData dsData = null;
    private DSTotalTaskStatus dsStatus = null;
    /**
     * When true, the next list update builds a new adapter instead of updating the current one.
     * updateAllTaskList clears it after the rebuild.
     */
    private Boolean isTaskStateChange = false;
    /**
     * State filter passed to getAllTaskList. The list page starts at 2, and the filter menu sets
     * 2, 5, 6 or 7.
     */
    private int taskState = 0;
    /**
     * Starts as an empty object so the start-all and pause-all listeners have something to read
     * before the first list fetch. updateAllTaskList replaces it on each successful list result.
     */
    private DSTaskInfo taskInfo = new DSTaskInfo();
    private DownloadStationAllTaskListAdapter taskAdapter = null;

    /**
     * Task ID from the latest row action, read later by the play, pause and delete confirm
     * dialogs.
     */
    private String selectTaskID = "";


    /**
     * The polling thread. Only one runs at a time: starting a new one interrupts the previous one,
     * and onPause and onStop interrupt it and drop the reference.
     */
    private Thread mBackgroundThread;

    private View mDSView = null;

    /**
     * Filled from the intent in initUI, then replaced by checkDownloadStationVersionAndCheckIn
     * whenever the version query does not return -1.
     */
    private String download_station_version = "";

    /**
     * Used only for the delayed poller restart in bt_pause_listener and bt_resume_listener.
     */
    private Handler handler = new Handler();
    private int scrolledX = 0;
    private int scrolledY = 0;
    /**
     * Declares the single onChangeBTSearch callback. The BT search listener calls a method of that
     * name on the Dashboard activity.
     */
    public interface Callbacks {
        void onChangeBTSearch();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.layout_download_station_v420;
    }


    @Override
    protected boolean hasFragmentOptionsMenu() {
        return true;
    }

    /**
     * Keeps the container, casts the host to Dashboard and enables the options menu so
     * onCreateOptionsMenu runs. It then builds the UI, and returns true to report success to the
     * base class.
     */
    @Override
    protected boolean init(ViewGroup containerView) {
        mRootView = containerView;
        mActivity = (Dashboard) getActivity();
        setHasOptionsMenu(true);
        // Setting the title is wrapped so that a missing or failing action bar is logged and does
        // not stop initialisation.
        try
		{
			mActivity.getSupportActionBar().setTitle(R.string.str_title_downloadstation);
		}
		catch(Exception e)
		{
			DebugLog.log(e);
		}
        initUI(containerView);
        return true;
    }

    @Override
    protected void deinit() {

    }

    @Override
    public String getActionBarTitleString() {
        return this.getString(R.string.str_title_downloadstation);
    }

    @Override
    public String getActionBarSubtitleString() {
        return null;
    }
    @Override
    protected void doConfigurationChanged(Configuration newConfig) {
        DebugLog.log("doConfigurationChanged "+newConfig);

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
     * Looks up the root views, reads the version extra, wires both pull-to-refresh layouts and the
     * empty-view scroll listener, then shows the loading indicator and starts the asynchronous
     * service check. The category and list views are bound later, in inintialUICategory, once the
     * check and login succeed.
     */
    private void initUI(View view) {
        mDSView = view;
        downloadstation_root = (RelativeLayout)mDSView.findViewById(R.id.downloadstation_root);
        downloadstation_content = (ViewFlipper) mDSView.findViewById(R.id.include_downloadstation_content);
        // Depends on the activity intent carrying extras. The value can later be replaced by the
        // version the server reports.
        download_station_version = (String) mActivity.getIntent().getExtras().get(DOWNLOAD_STATION_KEY_VERSION);
        DebugLog.log("download_station_version = "+download_station_version);

        downloadStationListSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swiperefresh_download_station);
        if(downloadStationListSwipeRefreshLayout!=null)
        {
            ResourceMonitor.setSwipeRefreshLayoutColor(downloadStationListSwipeRefreshLayout);
            // A pull refresh passes false, which skips the is-refreshing guard. That guard would
            // otherwise stop this very request, since the layout reports refreshing while its
            // callback runs.
            downloadStationListSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getTotalTaskStatusOrAllTaskList(false);
                }

            });
        }

        downloadStationListEmptySwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swiperefresh_download_station_empty);
        if(downloadStationListEmptySwipeRefreshLayout!=null)
        {
            ResourceMonitor.setSwipeRefreshLayoutColor(downloadStationListEmptySwipeRefreshLayout);
            downloadStationListEmptySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getTotalTaskStatusOrAllTaskList(false);
                }

            });
        }


        // The empty-state scroll view is kept enabled only while it sits at the top (scrollY 0).
        // Any scrolled position disables it.
        final ScrollView listEmptyScrollView = (ScrollView)view.findViewById(R.id.scrollview_download_station_empty);
        if(listEmptyScrollView!=null)
        {
            ViewTreeObserver vto = listEmptyScrollView.getViewTreeObserver();
            vto.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    int scrollY = listEmptyScrollView.getScrollY();

                    if (scrollY == 0)
                    {
                        listEmptyScrollView.setEnabled(true);
                    }
                    else
                    {
                        listEmptyScrollView.setEnabled(false);
                    }
                }
            });
        }

        // Loading stays on until one of the check's result branches turns it off. The check runs
        // on its own thread, so this block returns at once.
        try
        {
            generateLoadingView();
            mActivity.nowLoading(true);

            checkDownloadStationStatus();

            // Tells the first onResume to leave loading on, and keeps the poller idle until a
            // status fetch succeeds.
            isOnCreateExecutedBeforeonResume = true;
            mPauseBackgroundThread = true;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        DebugLog.log("onPause()");
        if(mBackgroundThread!=null)
        {
            mBackgroundThread.interrupt();
            mBackgroundThread = null;
            DebugLog.log("mBackgroundThread = "+mBackgroundThread);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        DebugLog.log("onStop()");
        if(mBackgroundThread!=null)
        {
            mBackgroundThread.interrupt();
            mBackgroundThread = null;
            DebugLog.log("mBackgroundThread = "+mBackgroundThread);
        }
    }

    @Override
    public void onResume() {
        DebugLog.log("onResume()");
        super.onResume();
        // On the first resume after initUI the flag is consumed and loading stays visible. On
        // later resumes no fetch is pending, so loading is turned off.
        if (!isOnCreateExecutedBeforeonResume)
        {
            mActivity.nowLoading(false);
        }
        else
        {
            isOnCreateExecutedBeforeonResume = false;
        }
        DebugLog.log("mPauseBackgroundThread = "+mPauseBackgroundThread);

        // Always starts a new poller. It stays idle until some successful update clears
        // mPauseBackgroundThread.
        getTotalTaskStatusOrAllTaskListInBackground();

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // The fragment view takes focus so it receives key events.
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, final KeyEvent event )
            {
                DebugLog.log( keyCode+", "+event );

                // Back key released while the task list is shown: return to the category view
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK
                        && downloadstation_content.getCurrentView() == list_downloadstation_root )
				{
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							downloadstation_content.showPrevious();
						}
					});
					return true;
				}

                // Any key event that is not handled above switches verifyType back to the system
                // value. Returning false lets the activity process the key, including Back from
                // the category page.
                ManagerAPI.verifyType = ManagerAPI.verifyTypeSystem;
                return false;
            }});
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, android.view.MenuInflater inflater)
    {
        // Clears the menu first so that only the Download Station menu shows, with no items left
        // from other fragments.
        menu.clear();

        inflater.inflate(R.menu.download_station_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	// The refresh item logs in again before it fetches; other items go to the superclass.
    	switch (item.getItemId()) {
    		case R.id.refresh:
				reloginAndRefresh();
				break;
    		default: return super.onOptionsItemSelected(item);
    	}

    	return true;
    }

    /** Logs in again on a new thread, then shows the privilege dialog for status 6 or runs a one-shot refresh. */
    private void reloginAndRefresh() {
        new Thread(new Runnable() {
            public void run() {
                loginDS();
                // 6 is the status loginDS sets on QtsHttpPermissionDeniedException. Any other
                // status, including other login failures, goes on to a refresh that shows
                // progress.
                if (qdkLoginStatus == 6) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            mActivity.nowLoading(false);
                            showDialog(DIALOG_PRIVILEGE_DENIED);
                        }
                    });
                    mPauseBackgroundThread = true;
                } else {
                    getTotalTaskStatusOrAllTaskList(true);
                }
            }
        }).start();
    }

    /**
     * Binds the category and list views and attaches all click and filter listeners. It must run
     * on the UI thread before inintialUIValue and any update method, because those read
     * categorylist and write these text views.
     */
    private void inintialUICategory(){
                categorylist = (RelativeLayout)mDSView.findViewById(R.id.include_downloadstation_category);

                category_all = (LinearLayout) mDSView.findViewById(R.id.linearlayout_all);
                category_all.setOnClickListener(new showTaskListOnclicklistener());

                textview_bt_upload = (TextView)mDSView.findViewById(R.id.textview_bt_upload_value);
                textview_bt_download = (TextView)mDSView.findViewById(R.id.textview_bt_download_value);
                textview_task_downloading = (TextView)mDSView.findViewById(R.id.textview_counts_downloading);
                textview_task_completed = (TextView)mDSView.findViewById(R.id.textview_counts_completed);
                textview_task_active = (TextView)mDSView.findViewById(R.id.textview_counts_active);
                textview_task_inactive = (TextView)mDSView.findViewById(R.id.textview_counts_inactive);
				textview_task_all = (TextView)mDSView.findViewById(R.id.textview_counts_task_all);
				textview_task_paused = (TextView)mDSView.findViewById(R.id.textview_counts_pause);

                list_downloadstation_root = (LinearLayout) mDSView.findViewById(R.id.include_downloadstation_list);
                list_downloadstation = (ListView) mDSView.findViewById(R.id.downloadstation_list);

                downloadstationtypefilter = (DownloadStationNewTypeFilter) mDSView.findViewById(R.id.download_station_new_type_filter);
                downloadstationtypefilter.setItemSelectedListener(new submenu_itemselectedlistener());

                // The play control starts all listed tasks and the fresh control pauses them,
                // through the batch listeners defined below.
                mDSView.findViewById(R.id.downloadstation_play).setEnabled(true);
                mDSView.findViewById(R.id.downloadstation_play).setClickable(true);
                mDSView.findViewById(R.id.downloadstation_play).setOnClickListener(new startAllTaskOnClickListener());
                mDSView.findViewById(R.id.downloadstation_fresh).setEnabled(true);
                mDSView.findViewById(R.id.downloadstation_fresh).setClickable(true);
                mDSView.findViewById(R.id.downloadstation_fresh).setOnClickListener(new stopAllTaskOnClickListener());

                btn_bit_torrent_search = (Button) mDSView.findViewById(R.id.btn_bit_torrent_search);
                btn_bit_torrent_search.setOnClickListener(new BtnBitTorrentSearchOnClickListener());
    }


    /**
     * Queries the service state on a new thread and branches on the result. On failure or a null
     * result it offers retry or exit. If the service is not installed it shows a message and
     * returns to the main menu. If it is installed but not enabled it prompts to enable it.
     * Otherwise it logs in and then shows the permission dialog or builds the views. Retry calls
     * this method again, so each retry starts a fresh thread.
     */
    private void checkDownloadStationStatus() {
        DebugLog.log("checking...");
        new Thread(new Runnable() {
            public void run() {
                // Shared controller from ResultControllerSingleton. Its service-state result
                // arrives through the listener below.
                ResultController mController = ResultControllerSingleton.getResultController(getActivity());

                try {
                    mController.get_Download_Station_Service_State(new ResultEventListener() {
                        @Override
                        public void executeFinished(int event, HashMap<String, Object> result) {
                            // event 1 marks a finished request
                            if(event != ResultController.EVENT_OK){
                                // Any non-OK event counts as a connection failure. Retry repeats
                                // the whole check, and Exit returns to the main menu.
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        mActivity.nowLoading(false);

                                        // The fragment may be detached by the time the callback
                                        // runs, so the dialog is built only while getActivity() is
                                        // non-null.
                                        if (getActivity() != null) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                                    getActivity());
                                            builder.setMessage(getString(
                                                    R.string.str_connection_fail))
                                                    .setCancelable(false)
                                                    .setPositiveButton(
                                                            getString(R.string.str_retry),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int id) {
                                                                    dialog.cancel();
                                                                    checkDownloadStationStatus();
                                                                }
                                                            })
                                                    .setNegativeButton(
                                                            getString(R.string.str_exit),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int id) {
                                                                    dialog.cancel();
                                                                    mActivity.nowLoading(false);

                                                                    mActivity.onChangeMainMenu();
                                                                }
                                                            });
                                            Dialog dialog = builder.create();
                                            dialog.show();
                                        }
                                    }
                                });
                            } else {
                                // A null result with an OK event is treated like a connection
                                // failure in the final else branch.
                                if (result != null) {
                                    String workable = (String) result.get("DSWorkable");
                                    String enabled = (String) result.get("qdownloadEnabled");

                                    // DSWorkable is tested first, so a not-installed service shows
                                    // its message even when qdownloadEnabled would also match.
                                    if(workable.equals(STATION_UNINSTALLED)){
                                        mActivity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                mActivity.nowLoading(false);

                                                if (getActivity() != null) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                                            getActivity());
                                                    builder.setMessage(
                                                            getResources()
                                                                    .getString(
                                                                            R.string.str_download_station_not_install))
                                                            .setCancelable(false)
                                                            .setNeutralButton(
                                                                    getString(com.zendavel.qtshttp.R.string.str_ok),
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int id) {
                                                                            dialog.cancel();
                                                                            mActivity.nowLoading(false);

                                                                            mActivity.onChangeMainMenu();
                                                                        }
                                                                    });
                                                    Dialog dialog = builder
                                                            .create();
                                                    dialog.show();
                                                }
                                            }
                                        });

                                    }else if(enabled==null || enabled.equals(STATION_UNINSTALLED)){

                                        mActivity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                mActivity.nowLoading(false);
                                            }
                                        });

                                        // Called directly here. showEnableMessage posts its dialog
                                        // to the UI thread itself and pauses the poller.
                                        showEnableMessage();
                                    }else{

                                        // The version check runs here and again inside loginDS
                                        // after a successful login. loginDS blocks on network
                                        // calls in this callback.
                                        checkDownloadStationVersionAndCheckIn();
                                        loginDS();
                                        if(qdkLoginStatus == 6){

                                            mActivity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    mActivity.nowLoading(false);
                                                    showDialog(DIALOG_PRIVILEGE_DENIED);
                                                }
                                            });
                                            mPauseBackgroundThread = true;

                                        }else{
                                            // Binding the views and starting the first totals
                                            // fetch both run in a single UI-thread post, so the
                                            // fetch thread starts only after the views exist.
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mActivity.nowLoading(false);

                                                    inintialUICategory();
                                                    inintialUIValue();
                                                }
                                            });

                                        }

                                    }

                                } else {

                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            mActivity.nowLoading(false);

                                            if (getActivity() != null) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                                        getActivity());
                                                builder.setMessage(
                                                        getString(R.string.str_connection_fail))
                                                        .setCancelable(false)
                                                        .setPositiveButton(
                                                                getString(R.string.str_retry),
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int id) {
                                                                        dialog.cancel();
                                                                        checkDownloadStationStatus();
                                                                    }
                                                                })
                                                        .setNegativeButton(
                                                                getString(R.string.str_exit),
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int id) {
                                                                        dialog.cancel();
                                                                        mActivity.nowLoading(false);
                                                                        mActivity.onChangeMainMenu();
                                                                    }
                                                                });
                                                Dialog dialog = builder.create();
                                                dialog.show();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Gets a session for the Dashboard's server and builds a QtsHttpServer from its host,
     * credentials and SSL settings. It then logs in through a new DownloadStationWrapper, stores
     * the session ID, and records the outcome in qdkLoginStatus. It makes network calls and must
     * run off the UI thread. dsWrapper is replaced on every call, before the login is attempted.
     */
    private void loginDS(){
        QBW_CommandResultController commandResultController = new QBW_CommandResultController();
        QCL_Session session = null;
        if(Dashboard.mSession != null && Dashboard.mSession.getServerHost().equalsIgnoreCase("127.0.0.1")) {
            session = QBW_SessionManager.getSingletonObject().acquireSession(Dashboard.mSession.getServer(), true, commandResultController);
        } else {
            session = QBW_SessionManager.getSingletonObject().acquireSession(Dashboard.mSession.getServer(), commandResultController);
        }

        DebugLog.log("session = "+session);


        // Lets the Dashboard refresh its API server info from the newly acquired session before
        // the QTS server object is built from it.
        Dashboard.updateAPIServerInfo(session);
        // The host name is converted to an IP address first. The certificate pass flag and unique
        // ID come from the session's server, and the empty string is passed as given.
        QtsHttpServerInfo serverInfo = new QtsHttpServerInfo(QCL_BoxServerUtil.transferHostNameToIP(session.getServerHost()),
                session.getUsername(), session.getPassword(), session.getServer().isSSL(), "", session.getServer().getUniqueID(),session.getServer().isSslCertificatePass());
        QtsHttpServer qtsServer = new QtsHttpServer(serverInfo,mActivity);

        try {
            int portNumber = session.getPortInt();
            if (session.getSSL().equals("https://")) {
                qtsServer.setDownloadStationSSLPortNum(portNumber);
            } else {
                qtsServer.setDownloadStationPortNum(portNumber);
            }
            dsWrapper = new DownloadStationWrapper(mActivity, session.getServer());
            com.zendavel.qdk.qtshttp.downloadstation.DownloadStation dsObj = dsWrapper.login(qtsServer);
            // Stores the login object in the session and passes its session ID to
            // ResultController, so later ResultController calls use this login.
            Dashboard.mSession.setExtraInfo(QGET_QDK, dsObj);
            ResultController.setDSSid(dsObj.getSid());

            checkDownloadStationVersionAndCheckIn();
            // Status 0 is set only after login, storing and the version check all finish. Any
            // exception in between leaves a non-zero status.
            qdkLoginStatus = 0;

        } catch (QtsHttpNotInstallOrEnabledException e) {
            qdkLoginStatus = -1;
            DebugLog.log(e);
        } catch (QtsHttpWrongPasswordException e) {
            qdkLoginStatus = 4;
            DebugLog.log(e);
        } catch (QtsHttpPermissionDeniedException e) {
            qdkLoginStatus = 6;
            DebugLog.log(e);
        } catch (Exception e) {
            qdkLoginStatus = -2;
            DebugLog.log(e);
        }
        DebugLog.log("qdkLoginStatus = " + qdkLoginStatus);
    }

    /**
     * Shows loading and fetches the totals on a worker thread, but only while the category page is
     * showing. It re-arms the first-resume flag and keeps the poller paused until
     * updateTotalTaskStatus succeeds.
     */
    private void inintialUIValue(){
        generateLoadingView();

        new Thread(new Runnable() {
            public void run() {
                // Marks requests as Download Station requests. onResume's key handler and the exit
                // buttons switch it back to the system value.
                ManagerAPI.verifyType = ManagerAPI.verifyTypeDownloadStation;
                try {
                    dsData = new DownloadStationWrapperData();
                    if (downloadstation_content.getCurrentView() == categorylist)
                    {
                        int success = dsWrapper.getTotalTaskStatus(dsData, new QtsHttpCancelController());
                        DebugLog.log("success = "+success);
                        updateTotalTaskStatus(success);
                    }
                }
                catch(Exception e){
                    DebugLog.log(e);
                }
			}
        }).start();

        isOnCreateExecutedBeforeonResume = true;
        mPauseBackgroundThread = true;
    }

    /**
     * Runs one fetch on a new thread for whichever page is visible: totals for the category page,
     * or the list for the taskState filter. With showProgress true it returns early if either
     * swipe layout is already refreshing, so retries and task actions don't pile up on a user
     * refresh. It pauses the poller first; the update method resumes it on success.
     */
    private void getTotalTaskStatusOrAllTaskList(boolean showProgress)
    {
        if(showProgress)
        {
            if((downloadStationListSwipeRefreshLayout!=null && downloadStationListSwipeRefreshLayout.isRefreshing()) ||
                    (downloadStationListEmptySwipeRefreshLayout!=null && downloadStationListEmptySwipeRefreshLayout.isRefreshing()))
            {
                return;
            }
        }
        mPauseBackgroundThread = true;
        new Thread(new Runnable() {
            public void run() {
                ManagerAPI.verifyType = ManagerAPI.verifyTypeDownloadStation;
                try {
                    dsData = new DownloadStationWrapperData();
                    // The page check happens on the worker thread, so a page flip just before it
                    // decides which request runs. When neither page is current, nothing is fetched
                    // and the poller stays paused.
                    if (downloadstation_content.getCurrentView() == categorylist)
                    {
                        int success = dsWrapper.getTotalTaskStatus(dsData, new QtsHttpCancelController());
                        DebugLog.log("success = "+success);
                        updateTotalTaskStatus(success);
                    }
                    else if (downloadstation_content.getCurrentView() == list_downloadstation_root)
                    {
                        // The list is fetched into a local holder and published to dsData only
                        // after the call returns, so readers of dsData never see a holder that is
                        // only partly filled.
                        DownloadStationWrapperData listData = new DownloadStationWrapperData();
                        int success = dsWrapper.getAllTaskList(listData, taskState, 0, new QtsHttpCancelController());
                        dsData = listData;
                        DebugLog.log("success = "+success);
                        updateAllTaskList(success);
                    }
                }
                catch(Exception e){
                    DebugLog.log(e);
                }
			}
        }).start();
    }

    /**
     * Replaces any running poller with a new thread. While mPauseBackgroundThread is false, each
     * pass fetches the totals or the list for the visible page, as the one-shot fetch does. A pass
     * then sleeps 3000 ms. The first pass runs at once, before any sleep.
     */
    private void getTotalTaskStatusOrAllTaskListInBackground()
    {
        if(mBackgroundThread!=null)
        {
            mBackgroundThread.interrupt();
            mBackgroundThread = null;
        }

        mBackgroundThread = new Thread(new Runnable() {
            public void run() {
                ManagerAPI.verifyType = ManagerAPI.verifyTypeDownloadStation;
                try {
                    dsData = new DownloadStationWrapperData();
                    // Thread.interrupted() also clears the flag. An interrupt during sleep throws
                    // instead, and the outer catch ends the thread.
                    while(!Thread.interrupted()){

                        DebugLog.log("mPauseBackgroundThread = "+mPauseBackgroundThread);
                        // While paused the loop still wakes every 3000 ms, checks the flag again
                        // and sleeps.
                        if(!mPauseBackgroundThread){
                            if (downloadstation_content.getCurrentView() == categorylist)
                            {
                                int success = dsWrapper.getTotalTaskStatus(dsData, new QtsHttpCancelController());
                                DebugLog.log("success = "+success);
                                updateTotalTaskStatus(success);
                            }
                            else if (downloadstation_content.getCurrentView() == list_downloadstation_root)
                            {
                                DownloadStationWrapperData listData = new DownloadStationWrapperData();
                                int success = dsWrapper.getAllTaskList(listData, taskState, 0, new QtsHttpCancelController());
                                dsData = listData;
                                DebugLog.log("success = "+success);
                                updateAllTaskList(success);
                            }
                        }

                        Thread.sleep(DOWNLOAD_STATION_THREAD_DEFAULT_SLEEP_TIME);

                    }

                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        });

        mBackgroundThread.start();
    }

    /**
     * Called on worker threads with the fetch result code; 0 means success. On success with no
     * status object it logs in again and either shows the permission dialog or retries with
     * progress. With a status it formats the counts and rates on the UI thread and clears the
     * pause flag. Any non-zero code shows the connection-fail dialog.
     */
    void updateTotalTaskStatus(int success){
        if(success == 0){
            dsStatus = dsData.getTotalTaskStatus();
            DebugLog.log("dsStatus = "+dsStatus);
            // A successful call without a status object is handled like an expired login. This
            // thread logs in again before it retries.
            if(dsStatus == null){
                loginDS();

                if (qdkLoginStatus == 6) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            mActivity.nowLoading(false);
                            showDialog(DIALOG_PRIVILEGE_DENIED);
                        }
                    });
                    mPauseBackgroundThread = true;

                } else {
                    // The retry starts its own fetch thread and returns, and that fetch calls this
                    // method again with its own result.
                    getTotalTaskStatusOrAllTaskList(true);
                }
            }else{
                // dsStatus is a field that another fetch may replace before this runnable runs,
                // hence the second null check inside.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {

                        if (dsStatus != null) {

                            String totalcount = String.valueOf(dsStatus
                                    .getAllCount());
                            String completedcount = String.valueOf(dsStatus
                                    .getCompletedCount());

                            String downloadingcount = String.valueOf(dsStatus
                                    .getDownloadingCount());
                            String activecount = String.valueOf(dsStatus
                                    .getActiveCount());
                            String inactivecount = String.valueOf(dsStatus
                                    .getInactiveCount());
                            String downloadingspeed = String.valueOf(dsStatus
                                    .getDownloadRate());
                            String uploadingspeed = String.valueOf(dsStatus
                                    .getUploadRate());
			    String pausedcount = String.valueOf(dsStatus
					.getPausedCount());
			// The rate is rendered with String.valueOf and parsed back with Integer.parseInt. A
			// value that is not an int, or is outside the int range, leaves the speed at 0, shown
			// as "0.00 B/s".
			double upload_speed = 0;
			try{
				upload_speed = Integer.parseInt(uploadingspeed);
			}catch (NumberFormatException e){
				e.printStackTrace();
			}
                            uploadingspeed = convertSpeedUnit(upload_speed);

			double download_speed = 0;
			try{
				download_speed = Integer.parseInt(downloadingspeed);
			}catch (NumberFormatException e){
				e.printStackTrace();
			}
			downloadingspeed = convertSpeedUnit(download_speed);

			textview_bt_upload.setText(uploadingspeed);
			textview_bt_download.setText(downloadingspeed);

			textview_task_downloading.setText(downloadingcount);
            textview_task_active.setText(activecount);
            textview_task_inactive.setText(inactivecount);
            textview_task_completed.setText(completedcount);
                            textview_task_all.setText(totalcount);
			textview_task_paused.setText(pausedcount);


            // Example: a total count of "3" makes btn_batch_enable true; a later "0" does not
            // reset it.
            if(totalcount!=null){
                try {
                    btn_batch_enable = btn_batch_enable || Integer.parseInt(totalcount) > 0;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    DebugLog.log(e);
                }
            }

            // This already runs on the UI thread, so the extra runOnUiThread just repeats the
            // hide. Clearing the flag here is what lets the poller fetch again.
            mActivity.nowLoading(false);
            mPauseBackgroundThread = false;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.nowLoading(false);
                }
            });

			}
                    }
                });
            }
            }else{
                // Any non-zero result leaves mPauseBackgroundThread unchanged and shows the
                // connection-fail dialog on the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        mActivity.nowLoading(false);
                        showDialog(DIALOG_CONNECTION_FAIL);
                    }
                });
            }
    }

    /**
     * Applies a list fetch to the ListView on the UI thread. With tasks present it either updates
     * the current adapter in place or, after a state change, builds a new one. With no tasks it
     * detaches the adapter and empties it. Each success path then switches between the list and
     * empty layouts, stops both refresh spinners and resumes polling. A non-zero code pauses
     * polling and shows the connection-fail dialog.
     */
    private void updateAllTaskList(final int success){

        // Copied before posting because dsData may be replaced by another fetch thread before the
        // UI runnable runs.
        final DownloadStationWrapperData listData = dsData;
        if (success == 0) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        taskInfo = listData.getTaksInfo();
                        if (taskInfo != null && taskInfo.getTotal() > 0) {
                            DebugLog.log("isTaskStateChange = " + String.valueOf(isTaskStateChange));
                            // Polls update the current adapter's list. A filter change or task
                            // action (isTaskStateChange) forces a new adapter and a new setAdapter
                            // call.
                            if (taskAdapter != null && !isTaskStateChange) {
                                taskAdapter.setTaskList(taskInfo.getList());
                            } else {
                                taskAdapter = new DownloadStationAllTaskListAdapter(
                                        mActivity, taskInfo.getList(), new actionNotifyListener());
                                DebugLog.log("downloadingAdapter.slaveMenuExpand = " + taskAdapter.slaveMenuExpand);
                                list_downloadstation.setAdapter(taskAdapter);
                                isTaskStateChange = false;
                            }
                        }else{
                            // With no tasks the adapter is detached and emptied, and created if
                            // none exists yet, so the visibility check below can call getCount()
                            // safely.
                            list_downloadstation.setAdapter(null);
                            if(taskAdapter!=null)
                            {
                                taskAdapter.setTaskList(new ArrayList<DSTaskEntry>());
                            }else{
                                taskAdapter = new DownloadStationAllTaskListAdapter(
                                        mActivity, new ArrayList<DSTaskEntry>(), new actionNotifyListener());
                            }
                            if(downloadStationListEmptySwipeRefreshLayout!=null)
                            {
                                if(downloadStationListSwipeRefreshLayout!=null)
                                    downloadStationListSwipeRefreshLayout.setVisibility(View.GONE);
                                downloadStationListEmptySwipeRefreshLayout.setVisibility(View.GONE);
                            }
                            if(downloadStationListSwipeRefreshLayout!=null)
                            {
                                downloadStationListSwipeRefreshLayout.setRefreshing(false);
                            }
                            if(downloadStationListEmptySwipeRefreshLayout!=null)
                            {
                                downloadStationListEmptySwipeRefreshLayout.setRefreshing(false);
                            }
                            mPauseBackgroundThread = false;
                            mActivity.nowLoading(false);
                        }
                        // Example: getCount() of 0 hides the list layout and shows the empty
                        // layout; 4 does the reverse. This overrides the GONE values set in the
                        // empty branch.
                        if(downloadStationListEmptySwipeRefreshLayout!=null)
                        {
                            if(downloadStationListSwipeRefreshLayout!=null)
                                downloadStationListSwipeRefreshLayout.setVisibility(taskAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                            downloadStationListEmptySwipeRefreshLayout.setVisibility(taskAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                        }
                        if(downloadStationListSwipeRefreshLayout!=null)
                        {
                            downloadStationListSwipeRefreshLayout.setRefreshing(false);
                        }
                        if(downloadStationListEmptySwipeRefreshLayout!=null)
                        {
                            downloadStationListEmptySwipeRefreshLayout.setRefreshing(false);
                        }
                        mPauseBackgroundThread = false;
                        mActivity.nowLoading(false);
                    }catch (Exception e){
                        DebugLog.log(e);
                        showDialog(DIALOG_CONNECTION_FAIL);
                    }
                }
            });
        }else{
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mPauseBackgroundThread = true;
                    mActivity.nowLoading(false);
                    showDialog(DIALOG_CONNECTION_FAIL);
                }
            });
        }

    }

    /**
     * Builds and shows one of the dialogs for the given id. It does nothing when the fragment is
     * detached or a previously created dialog is still showing.
     */
    private void showDialog(int id) {
        if (getActivity() == null) return;

        if (dialog == null || !dialog.isShowing()) {

        switch (id) {
            // Retry runs reloginAndRefresh. Exit resets verifyType and sends Back to the activity.
            // The dialog cannot be cancelled, so one of these buttons must be chosen.
            case DIALOG_CONNECTION_FAIL:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.str_connection_fail)
                        .setCancelable(false)
                        .setPositiveButton(R.string.str_retry,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {

                                        // Retry logs in again, as the refresh button does.
                                        reloginAndRefresh();

                                    }
                                }).setNegativeButton(R.string.str_exit,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        ManagerAPI.verifyType = ManagerAPI.verifyTypeSystem;
                                        mActivity.onBackPressed();
                                    }
                                });
                            }
                        });
                dialog = builder.create();
                break;
            // Has a single Exit button, which leaves the screen the same way the connection-fail
            // Exit does.
            case DIALOG_PRIVILEGE_DENIED:
                AlertDialog.Builder pdBuilder = new AlertDialog.Builder(getActivity());
                pdBuilder.setMessage(R.string.application_privilege_denied)
                        .setCancelable(false)
                        .setPositiveButton(R.string.str_exit,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mActivity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                ManagerAPI.verifyType = ManagerAPI.verifyTypeSystem;
                                                mActivity.onBackPressed();

                                            }
                                        });
                                    }
                                });
                dialog = pdBuilder.create();
                break;

            // Confirming plays the task in selectTaskID. Cancelling only closes the dialog.
            case DIALOG_TASK_PLAY_CONFIRM:


                AlertDialog.Builder playconfirm_builder = new AlertDialog.Builder(getActivity());
                playconfirm_builder
                        .setMessage(R.string.str_downloadstation_dialog_bt_play_confirm)
                        .setCancelable(false)
                        .setPositiveButton(
                                R.string.str_downloadstation_positivebtn_dialog_bt_play_confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        taskPlay(selectTaskID);
                                    }
                                })
                        .setNegativeButton(
                                R.string.str_downloadstation_negativebtn_dialog_bt_play_confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                    }
                                });
                dialog = playconfirm_builder.create();
                break;

            case DIALOG_TASK_PAUSE_CONFIRM:
                AlertDialog.Builder pauseconfirm_builder = new AlertDialog.Builder(getActivity());
                pauseconfirm_builder
                        .setMessage(R.string.str_downloadstation_dialog_bt_pause_confirm)
                        .setCancelable(false)
                        .setPositiveButton(
                                R.string.str_downloadstation_positivebtn_dialog_bt_pause_confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {

                                        taskPause(selectTaskID);
                                    }
                                })
                        .setNegativeButton(
                                R.string.str_downloadstation_negativebtn_dialog_bt_pause_confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                    }
                                });
                dialog = pauseconfirm_builder.create();
                break;

            // List dialog. Index 0 removes the task only, index 1 also deletes its data, and index
            // 2 cancels; the switch below relies on this order.
            case DIALOG_TASK_DELETE_CONFIRM:
                CharSequence[] bt_delete_options = new CharSequence[3];
                bt_delete_options[0] = getResources()
                        .getString(
                                R.string.str_downloadstation_dialog_bt_delete_removetaskonly_confirm);
                bt_delete_options[1] = getResources()
                        .getString(
                                R.string.str_downloadstation_dialog_bt_delete_removeanddeletedata_confirm);
                bt_delete_options[2] = getResources()
                        .getString(
                                R.string.str_downloadstation_dialog_bt_delete_cancel_confirm);

                AlertDialog.Builder delete_builder = new AlertDialog.Builder(getActivity());
                delete_builder
                        .setTitle(
                                R.string.str_downloadstation_dialog_bt_delete_confirm_title)
                        .setItems(bt_delete_options,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int item) {

                                        switch (item) {
                                            case 0:
                                                taskDelete(selectTaskID, false);
                                                break;
                                            case 1:
                                                taskDelete(selectTaskID, true);
                                                break;
                                            case 2:
                                                dialog.cancel();
                                                break;
                                        }

                                    }
                                });

                dialog = delete_builder.create();

                break;
            default:
                dialog = null;
        }

        // The default case sets dialog to null, so an unknown id is logged instead of shown.
        if (dialog != null) {
            dialog.show();
        } else {
            DebugLog.log("dialog = " + dialog);
        }
    }
    }

    /**
     * Starts one task by ID on a worker thread. It then marks a state change so the next list
     * update rebuilds the adapter, and starts a fetch that shows progress.
     */
    void taskPlay(final String taskID) {
        generateLoadingView();

        new Thread(new Runnable() {
            public void run() {

                ArrayList<DSTaskEntry> tempTaskList = new ArrayList<>();
                DSTaskEntry entry = new DSTaskEntry();
                entry.setTaskID(taskID);
                tempTaskList.add(entry);
                // A one-entry list holding only the ID is sent with false as the first argument.
                // The batch listener sends true with the full task list.
                dsWrapper.startTask(false, tempTaskList, new QtsHttpCancelController());
                isTaskStateChange = true;

                // May return without fetching if a swipe refresh is in progress, because
                // showProgress is true.
                getTotalTaskStatusOrAllTaskList(true);
                // The fetch runs on its own thread, so loading may be hidden before its result
                // arrives. The update method hides it again when it finishes.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.nowLoading(false);
                    }
                });
            }
        }).start();
    }

    /**
     * Pauses one task by ID, following the same pattern as taskPlay: single-entry list,
     * state-change flag, progress fetch and then hiding loading.
     */
    void taskPause(final String taskID) {
        generateLoadingView();
        new Thread(new Runnable() {
            public void run() {

                ArrayList<DSTaskEntry> tempTaskList = new ArrayList<>();
                DSTaskEntry entry = new DSTaskEntry();
                entry.setTaskID(taskID);
                tempTaskList.add(entry);
                dsWrapper.pauseTask(false, tempTaskList, 0, new QtsHttpCancelController());
                isTaskStateChange = true;

                getTotalTaskStatusOrAllTaskList(true);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.nowLoading(false);

                    }
                });
            }
        }).start();

    }

    /**
     * Removes one task on a worker thread. isRemoveFile comes from the delete dialog: true for the
     * "remove and delete data" choice and false for "remove task only". It then refreshes like
     * taskPlay.
     */
    void taskDelete(final String taskID, final boolean isRemoveFile) {
        generateLoadingView();
        new Thread(new Runnable() {
            public void run() {
                ArrayList<DSTaskEntry> tempTaskList = new ArrayList<>();
                DSTaskEntry entry = new DSTaskEntry();
                entry.setTaskID(taskID);
                tempTaskList.add(entry);

                // The third argument is passed as false for every delete from this screen.
                dsWrapper.removeTask(false, tempTaskList, false, isRemoveFile, new QtsHttpCancelController());
                isTaskStateChange = true;

                getTotalTaskStatusOrAllTaskList(true);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.nowLoading(false);
                    }
                });
            }
        }).start();

    }

    /**
     * Only turns on the activity's loading indicator; each caller is responsible for turning it
     * off.
     */
    private void generateLoadingView() {
        mActivity.nowLoading(true);
    }



    /**
     * Asks the user to enable Download Station.
     * Enabling logs in again; exit returns to the main menu.
     */
    private void showEnableMessage() {
        // Keeps the poller idle while the user decides. On enable, the success path re-arms it
        // through inintialUIValue.
        mPauseBackgroundThread = true;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setMessage(getString(R.string.str_download_station_enable_message))
                            .setCancelable(false)
                            .setPositiveButton(getString(com.zendavel.qtshttp.R.string.str_ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // When component_loading is unset,
                                            // downloadstation_root is looked up again from the
                                            // saved view before loading is shown.
                                            if(component_loading == null){
                                                downloadstation_root = (RelativeLayout)mDSView.findViewById(R.id.downloadstation_root);
                                            }
                                            generateLoadingView();

                                            new Thread(new Runnable() {
                                                public void run() {
                                                    ResultController mController = ResultControllerSingleton.getResultController(getActivity());
                                                    try {
                                                        // Requests the state change on a new thread. Its
                                                        // result arrives in the listener, and the final
                                                        // false argument is passed as given.
                                                        mController.change_Download_Station_Service_State(new ResultEventListener() {
                                                            public void executeFinished(int event, HashMap<String, Object> result) {
                                                                // After a failed enable, the only button leaves for
                                                                // the Login activity with FLAG_ACTIVITY_CLEAR_TOP,
                                                                // unlike the check's failure dialogs, which return
                                                                // to the main menu.
                                                                if (event != ResultController.EVENT_OK) {
                                                                    mActivity.runOnUiThread(new Runnable() {
                                                                        public void run() {

                                                                            mActivity.nowLoading(false);

                                                                            if (getActivity() != null) {
                                                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                                                builder.setMessage(getString(R.string.str_connection_fail))
                                                                                        .setCancelable(false)
                                                                                        .setNegativeButton(getString(R.string.str_exit),
                                                                                                new DialogInterface.OnClickListener() {
                                                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                                                        dialog.cancel();
                                                                                                        Intent intent = new Intent();
                                                                                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                                                        intent.setClass(getActivity(),Login.class);
                                                                                                        mActivity.startActivity(intent);
                                                                                                    }
                                                                                                });
                                                                                Dialog dialog = builder.create();
                                                                                dialog.show();
                                                                            }

                                                                        }
                                                                    });
                                                                } else {
                                                                    // On success it repeats the check flow's tail:
                                                                    // version check, login, then either the permission
                                                                    // dialog for status 6 or binding views and fetching
                                                                    // totals.
                                                                    if (result != null) {
                                                                        checkDownloadStationVersionAndCheckIn();
                                                                        loginDS();

                                                                        if (qdkLoginStatus == 6) {

                                                                            mActivity.runOnUiThread(new Runnable() {
                                                                                public void run() {
                                                                                    mActivity.nowLoading(false);
                                                                                    showDialog(DIALOG_PRIVILEGE_DENIED);
                                                                                }
                                                                            });
                                                                            mPauseBackgroundThread = true;

                                                                        } else {

                                                                            mActivity.runOnUiThread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    mActivity.nowLoading(false);
                                                                                    inintialUICategory();
                                                                                    inintialUIValue();
                                                                                }
                                                                            });

                                                                        }
                                                                    } else {

                                                                        mActivity.runOnUiThread(new Runnable() {
                                                                            public void run() {
                                                                                mActivity.nowLoading(false);
                                                                                if (getActivity() != null) {
                                                                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                                                    builder.setMessage(getString(R.string.str_connection_fail))
                                                                                            .setCancelable(false)
                                                                                            .setNegativeButton(getString(R.string.str_exit),
                                                                                                    new DialogInterface.OnClickListener() {
                                                                                                        public void onClick(DialogInterface dialog,
                                                                                                                            int id) {
                                                                                                            dialog.cancel();
                                                                                                            Intent intent = new Intent();
                                                                                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                                                            intent.setClass(getActivity(),Login.class);
                                                                                                            mActivity.startActivity(intent);
                                                                                                        }
                                                                                                    });
                                                                                    Dialog dialog = builder.create();
                                                                                    dialog.show();
                                                                                }

                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            }
                                                        }, false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        }
                                    }).setNegativeButton(getString(R.string.str_exit), new DialogInterface.OnClickListener() {
                        // Exit returns to the main menu when the activity reference is set. The
                        // other branch builds a Login intent.
                        public void onClick(DialogInterface dialog, int id) {
                            if(mActivity!=null)
                            {
                                mActivity.nowLoading(false);
                                mActivity.onChangeMainMenu();
                            }else
                            {
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClass(getActivity(),Login.class);
                                mActivity.startActivity(intent);
                            }
                        }
                    });

                    Dialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
    }

    /**
     * Asks the controller for the service version. It returns -1 when there is no controller or
     * the query returns -1, and otherwise returns the query's code. For any code other than -1 the
     * version text is stored. Only code 1 also calls loginDownloadStation on the controller.
     */
    public int checkDownloadStationVersionAndCheckIn()
    {
        ResultController mController = ResultControllerSingleton.getResultController(getActivity());
        StringBuilder ver = new StringBuilder();
        StringBuilder err = new StringBuilder();
        int checkversion = -1;
        if(mController!=null)
        {
            checkversion = mController.getDownloadStationVersion(ver, err);

        if(checkversion!=-1)
            download_station_version = ver.toString();

        if(checkversion == 1)
            mController.loginDownloadStation();
        }

        return checkversion;
    }

    /**
     * Formats a bytes-per-second value with two decimals, dividing by 1024 for each unit step.
     * Examples: 512 gives "512.00 B/s", 1536 gives "1.50 KB/s" and 3145728 gives "3.00 MB/s". Zero
     * and negative values stay in B/s.
     */
    private String convertSpeedUnit(double speed)
    {
        String speedString = "";

        double speedDoulbe = speed;

        // Each nested level divides once more. A value must reach 1024 after a division to move up
        // a unit, so 1048575 stays at "1024.00 KB/s" after rounding.
        if(speedDoulbe>=1024)
        {
            speedDoulbe = speedDoulbe/1024;
            if(speedDoulbe>=1024)
            {
                speedDoulbe = speedDoulbe/1024;
                if(speedDoulbe>=1024)
                {
                    speedDoulbe = speedDoulbe/1024;
                    if(speedDoulbe>=1024)
                    {
                        speedDoulbe = speedDoulbe/1024;
                        if(speedDoulbe>=1024)
                        {
                            speedString = (String.format( "%.2f",speedDoulbe/1024))+" TB/s";
                        }else
                        {
                            speedString = (String.format( "%.2f",speedDoulbe))+" TB/s";
                        }
                    }else
                    {
                        speedString = (String.format( "%.2f",speedDoulbe))+" GB/s";
                    }
                }else
                {
                    speedString = (String.format( "%.2f",speedDoulbe))+" MB/s";
                }
            }else
            {
                speedString = (String.format( "%.2f",speedDoulbe))+" KB/s";
            }
        }else
        {
            speedString = (String.format( "%.2f",speedDoulbe))+" B/s";
        }

        return  speedString;
    }

    /**
     * Reads the disclaimer flag on a worker thread, then switches to BT search on the UI thread.
     * If the flag is set, a custom disclaimer dialog is shown first.
     */
    class BtnBitTorrentSearchOnClickListener implements
            View.OnClickListener {

        @Override
        public void onClick(View v) {
            new Thread(new Runnable() {
                public void run() {
                    // The stored map must hold a Boolean under "show_disclaimer", because the cast
                    // unboxes it directly.
                    boolean doShowDisclaim = (Boolean)DownloadStationDisclaimer.readShowDisclaimerInfo(getActivity()).get("show_disclaimer");
                    if(doShowDisclaim){
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                final Dialog disclaimerDilog = new Dialog(getActivity());
                                disclaimerDilog.setContentView(R.layout.widget_downloadstation_dialog);
                                disclaimerDilog.setCancelable(false);
                                disclaimerDilog.setTitle(getResources().getString(R.string.str_qmanager));
                                final Button leftButton = (Button) disclaimerDilog.findViewById (com.zendavel.qtshttp.R.id.btn_left);
                                final Button rightButton = (Button) disclaimerDilog.findViewById (com.zendavel.qtshttp.R.id.btn_right);
                                // Accepting stops the poller and records that the disclaimer
                                // should not show again before switching screens, so later clicks
                                // go straight to search.
                                leftButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if(mBackgroundThread!=null)
                                        {
                                            mBackgroundThread.interrupt();
                                            mBackgroundThread = null;
                                            DebugLog.log("mBackgroundThread = "+mBackgroundThread);
                                        }
                                        disclaimerDilog.dismiss();
                                        DownloadStationDisclaimer.writeShowDisclaimerInfo(getActivity(), false);
                                        mActivity.onChangeBTSearch();

                                    }
                                });

                                // Declining only closes the dialog; the flag stays set and the
                                // screen does not change.
                                rightButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        disclaimerDilog.dismiss();

                                    }
                                });

                                disclaimerDilog.show();
                            }
                        });
                    }
                    else{
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mActivity.onChangeBTSearch();
                            }
                        });
                    }

                }
            }).start();
        }

    }

    /**
     * Pauses every task in the last fetched taskInfo list in one batch call, then waits the poll
     * interval before hiding loading. The display itself is refreshed only by the next poll or
     * fetch.
     */
    class stopAllTaskOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            generateLoadingView();

            new Thread(new Runnable() {
                public void run() {
                    try {
                        // The list comes from the last successful list fetch. Before any list
                        // fetch it is the list of the initial empty DSTaskInfo.
                        boolean success = dsWrapper.pauseTask(true, taskInfo.getList(), 0, new QtsHttpCancelController());
                        DebugLog.log("success = "+success);
                        try {
                            // The fixed 3000 ms wait keeps the loading indicator up while the
                            // server applies the batch change.
                            Thread.sleep(DOWNLOAD_STATION_THREAD_DEFAULT_SLEEP_TIME);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.nowLoading(false);
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Starts every task in the last fetched list and waits 3000 ms before hiding loading,
     * mirroring the pause-all listener.
     */
    class startAllTaskOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            generateLoadingView();

            new Thread(new Runnable() {
                public void run() {
                    try {
                        boolean success = dsWrapper.startTask(true, taskInfo.getList(), new QtsHttpCancelController());
                        DebugLog.log("success = "+success);
                        try {
                            Thread.sleep(DOWNLOAD_STATION_THREAD_DEFAULT_SLEEP_TIME);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.nowLoading(false);

                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Handles a ResultController pause result. A non-OK event or any other Result value shows the
     * connection-fail dialog. A "success" Result restarts the poller after updateTime (2000 ms)
     * through the handler.
     */
    class bt_pause_listener implements ResultEventListener{
        @Override
        public void executeFinished(int event, HashMap<String, Object> result) {
            // Only react while the loading layout is present
            if(component_loading == null || downloadstation_root.findViewById(R.id.relativelayout_loading) == null){
                return;
            }

            if(event != ResultController.EVENT_OK){

                mActivity.runOnUiThread(new Runnable() {
                    public void run() {

                        mActivity.nowLoading(false);

                        showDialog(DIALOG_CONNECTION_FAIL);
                    }
                });

            }else{
                if (result != null) {

                    // result must contain a "Result" String; it is compared with "success"
                    // exactly.
                    if (((String) result.get("Result")).equals("success")) {
                        // The delayed runnable already posts to the UI thread, and restarting the
                        // poller interrupts any current one.
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        mActivity.nowLoading(false);
                                        getTotalTaskStatusOrAllTaskListInBackground();
                                    }
                                });
                            }
                        }, updateTime);
                    } else {

                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {

                                mActivity.nowLoading(false);

                                showDialog(DIALOG_CONNECTION_FAIL);
                            }
                        });

                    }
                }else{

                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {

                            mActivity.nowLoading(false);

                            showDialog(DIALOG_CONNECTION_FAIL);
                        }
                    });

                }
            }
        }
    }

    /**
     * Handles a resume result in the same way as bt_pause_listener, down to the 2000 ms delayed
     * poller restart.
     */
    class bt_resume_listener implements ResultEventListener{
        @Override
        public void executeFinished(int event, HashMap<String, Object> result) {
            // Only react while the loading layout is present
            if(component_loading == null || downloadstation_root.findViewById(R.id.relativelayout_loading) == null){
                return;
            }
            if(event != ResultController.EVENT_OK){

                mActivity.runOnUiThread(new Runnable() {
                    public void run() {

                        mActivity.nowLoading(false);

                        showDialog(DIALOG_CONNECTION_FAIL);
                    }
                });

            }else{
                if (result != null) {

                    if (((String) result.get("Result")).equals("success")) {
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {

                                        mActivity.nowLoading(false);
                                        getTotalTaskStatusOrAllTaskListInBackground();
                                    }
                                });
                            }
                        }, updateTime);
                    } else {

                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {

                                mActivity.nowLoading(false);

                                showDialog(DIALOG_CONNECTION_FAIL);
                            }
                        });

                    }
                }else{

                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {

                            mActivity.nowLoading(false);

                            showDialog(DIALOG_CONNECTION_FAIL);
                        }
                    });

                }
            }
        }
    }

    /**
     * Opens the list page from the "all" category row. The filter starts at taskState 2 with its
     * menu item checked, the next update is set to rebuild the adapter, and a fresh poller is
     * started unpaused, so its first pass fetches the list at once.
     */
    class showTaskListOnclicklistener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Moves from the category page to the list page. The Back key handler in onResume
            // moves back with showPrevious.
            downloadstation_content.showNext();
            taskState = 2;
            downloadstationtypefilter.setItemChecked(R.id.downloadstation_type_downloading, true);

            isTaskStateChange = true;
            mPauseBackgroundThread = false;
            getTotalTaskStatusOrAllTaskListInBackground();
        }
    }

    /**
     * Maps the chosen filter item to a taskState value, then forces an adapter rebuild and
     * restarts polling so the new filter is fetched at once.
     */
    class submenu_itemselectedlistener implements
            DownloadStationNewTypeFilter.ItemSelectedListener {



        @Override
        public void itemselected(CheckedTextView item) {
            DebugLog.log("item ID = "+item.getId());
            // An item with no case here keeps the previous taskState, but the rebuild and restart
            // below still happen.
            switch(item.getId()){
                case R.id.downloadstation_type_downloading:
                    taskState = 2;
                    break;
                case R.id.downloadstation_type_completed:
                    taskState = 5;
                    break;
                case R.id.downloadstation_type_active:
                    taskState = 6;
                    break;
                case R.id.downloadstation_type_inactive:
                    taskState = 7;
                    break;
            }
            isTaskStateChange = true;
            mPauseBackgroundThread = false;
            getTotalTaskStatusOrAllTaskListInBackground();
        }
    }

    /**
     * Receives row commands from the task list adapter. Play, pause and delete each open their
     * confirm dialog, and the dialog's buttons act on selectTaskID.
     */
    class actionNotifyListener implements DownloadStationAllTaskListItem.actionNotifyListener
    {

        @Override
        public void actionexecuted(int command, String task_id) {
            // Stored before the dialog opens because the dialog buttons read it later. Other
            // commands only store the ID.
            selectTaskID = task_id;
            DebugLog.log("selectTaskID = "+selectTaskID);
            switch(command)
            {
                case DownloadStationAllTaskListItem.COMMAND_PLAY :
                    showDialog(DIALOG_TASK_PLAY_CONFIRM);
                    break;
                case DownloadStationAllTaskListItem.COMMAND_PAUSE :
                    showDialog(DIALOG_TASK_PAUSE_CONFIRM);
                    break;
                case DownloadStationAllTaskListItem.COMMAND_DELETE :
                    showDialog(DIALOG_TASK_DELETE_CONFIRM);
                    break;
            }
        }

    }

}
