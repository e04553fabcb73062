/*
 * Shows a NAS download station inside a Dashboard fragment as two pages in a ViewFlipper: a
 * category summary of task counts and transfer speeds, and a filtered list of BT and HTTP tasks.
 * Startup asks the ResultController for the service state on a worker thread, and the reply either
 * prompts to enable the service or binds the page views and loads the page shown. Each network
 * call runs on its own thread and hands its reply to a listener class, which moves to the UI
 * thread to redraw, hide the loader, or open a dialog picked by id in showDialog. A polling thread
 * started in onResume reloads the shown page every 3000 ms unless the volatile flag
 * mPauseBackgroundThread is set. Task actions store last_task_id before any dialog opens, so the
 * confirm and retry dialogs act on the same task.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.activity.MainMenu.MainMenu;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.model.DownloadStationDisclaimer;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.debugtools.DebugLog;
import com.melrator.widget.CompoundToggleButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The hosting activity must be a Dashboard, which supplies the loading indicator, the action bar,
 * and the switches to the main menu and to BT search.
 */
public class DownloadStationV30 extends QBU_BaseFragment {
	
	/**
	 * Set in init by casting getActivity(); later callbacks use it to reach the UI thread and the
	 * loader, so init must run before any request is sent.
	 */
	private Dashboard mActivity = null;
	
	private View mRootView;
	private View mDSView;
	private RelativeLayout downloadstation_root;
	/**
	 * The current child of this flipper decides what refreshTaskStatus, the refresh menu item and
	 * the poller request. It is compared by identity with categorylist and
	 * list_downloadstation_root.
	 */
	private ViewFlipper downloadstation_content;
	/**
	 * Read from the "version" extra of the activity intent in initUI, then overwritten by
	 * checkDownloadStationVersionAndCheckIn whenever the version query does not return -1.
	 */
	private String download_station_version ="";
	private TitleBar titlebar;
	private RelativeLayout categorylist;
	private RelativeLayout category_all;
	private RelativeLayout list_downloadstation_root;
	private ListView list_downloadstation;
	private TextView textview_bt_upload;
	private TextView textview_bt_download;
	private Button btn_bit_torrent_search;
	/**
	 * Sent with every list request. Opening the list page resets it to "downloading", and the type
	 * filter switches it between the four FILTERTYPE values.
	 */
	private String filtertype = "downloading";
	private TextView textview_task_downloading;
	private TextView textview_task_completed;
	private TextView textview_task_active;
	/**
	 * The no-argument constructor binds this handler to the looper of the thread that builds the
	 * fragment. The action listeners use it to delay their refresh by updateTime.
	 */
	private Handler handler = new Handler();
	/**
	 * Delay in milliseconds between a successful play, pause or delete reply and the refresh of
	 * the shown page.
	 */
	private static final int updateTime =2000;
	private static final int DIALOG_PADDING_VALUE = 10;
	private TextView textview_task_inactive;
	private DownloadStationTypeFilter downloadstationtypefilter;
	private TextView textview_task_all;
	/**
	 * Id of the task whose row last reported an action. The confirm dialogs and the retry buttons
	 * of the action failure dialogs read it, so it must be stored before showDialog is called.
	 */
	private int last_task_id = 0;
	/**
	 * Delete mode of the last delete request, stored by bt_task_delete and http_task_delete so
	 * that a retry after a failure repeats the same mode.
	 */
	private boolean deletefile_taskremove = false;
	private TextView textview_task_paused;
	/**
	 * Only ever switches on: each summary ORs in whether the total count parses above zero. For
	 * example, a total of "3" sets it, and a later "0" leaves it true.
	 */
	private boolean btn_batch_enable = false;
	/**
	 * initUI sets this flag so the first onResume skips hiding the loader, which keeps the
	 * indicator up until the startup status check answers. Later onResume calls hide the loader.
	 */
	private boolean isOnCreateExecutedBeforeonResume = false;
	private LinearLayout linearLayoutEmptyView;
    
    private final static int DOWNLOAD_STATION_DISABLE		= 0; 
    private final static int DOWNLOAD_STATION_ENABLE		= 1;
    /**
     * Compared with the string values of both DSWorkable and qdownloadEnabled in the service-state
     * reply.
     */
    private final static String STATION_INSTALLED			= "1";
    private final static String STATION_UNINSTALLED			= "0";
    
    /**
     * Sleep between poll rounds. A change to mPauseBackgroundThread therefore takes effect within
     * about 3000 ms.
     */
    private static final int DOWNLOAD_STATION_THREAD_DEFAULT_SLEEP_TIME = 3000;
    private static final String DOWNLOAD_STATION_KEY_VERSION = "version";
	
	/**
	 * Ids passed to showDialog, each choosing one dialog case. The values are distinct, and their
	 * order carries no meaning.
	 */
	private static final int DIALOG_BTDELETE_CONNECTION_FAIL = 6;
	private static final int DIALOG_BTLIST_CONNECTION_FAIL = 2;
	private static final int DIALOG_HTTPLIST_CONNECTION_FAIL = 3;
	private static final int DIALOG_BTPAUSE_CONNECTION_FAIL = 5;
	private static final int DIALOG_HTTPPAUSE_CONNECTION_FAIL = 8;
	private static final int DIALOG_BTRESUME_CONNECTION_FAIL = 4;
	private static final int DIALOG_HTTPRESUME_CONNECTION_FAIL = 7;
	private static final int DIALOG_HTTPDELETE_CONNECTION_FAIL = 9;	
	private static final int DIALOG_HTTP_PLAY_CONFIRM = 13;
	private static final int DIALOG_HTTP_PAUSE_CONFIRM = 14;
	private static final int DIALOG_HTTP_DELETE_CONFIRM = 15;
	private static final int DIALOG_HTTP_STATISTIC_SUMMARY_CONNECTION_FAIL = 1;
	private static final int DIALOG_BT_DELETE_CONFIRM = 12;
	private static final int DIALOG_BT_STATISTIC_SUMMARY_CONNECTION_FAIL = 0;
	private static final String FILTERTYPE_INACTIVE = "inactive";
	private static final String FILTERTYPE_ACTIVE = "active";
	private static final String FILTERTYPE_COMPLETED = "completed";
	private static final String FILTERTYPE_DOWNLOADING = "downloading";
	private static final int DIALOG_BT_PAUSE_CONFIRM = 11;
	private static final int DIALOG_BT_PLAY_CONFIRM = 10;
	
	private final static int TASKTYPE_BT = 0;
    private final static int TASKTYPE_HTTP = 1;
	
	/**
	 * Rebuilt on every successful list reply, with null entries skipped. The adapter is given the
	 * raw Task_List array instead of this list.
	 */
	private ArrayList<HashMap<String, Object>> mDownloadList = new ArrayList<HashMap<String, Object>>();

	/**
	 * The one polling thread this fragment keeps a reference to. doBackgroundUpdateStatus replaces
	 * it, and onPause and the BT search disclaimer interrupt it and clear the field.
	 */
	private Thread mBackgroundThread;
	/**
	 * Written from UI callbacks and read by the polling thread on each loop, so it is volatile.
	 * Foreground status loads, the enable prompt and an open row menu set it. Status replies and
	 * closing a row menu clear it.
	 */
	public volatile boolean mPauseBackgroundThread = true;    
    /**
     * Assigned only in this declaration in this class, so onResume compares against
     * DOWNLOAD_STATION_DISABLE.
     */
    private int mDownloadStationStatus = DOWNLOAD_STATION_DISABLE;
    
    /**
     * The class itself never calls this interface; BT search is reached through
     * mActivity.onChangeBTSearch directly.
     */
    public interface Callbacks {
        public void onChangeBTSearch();
    }
	
	/**
	 * Built on the first successful list reply and then given new data through setViewList. The
	 * row-menu listeners call notifyDataSetChanged on it.
	 */
	private DownloadStationBTHTTPListAdapter adapter =null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
    protected int getIdFragmentContentLayout() {
        return R.layout.layout_downloadstation_v30;
    }
	
	@Override
	protected boolean hasFragmentOptionsMenu() {
		return true;
	}

	@Override
    protected boolean init(ViewGroup containerView) {
        mRootView = containerView;
        mActivity = (Dashboard) getActivity();
        setHasOptionsMenu(true);
        
        try {
        	mActivity.getSupportActionBar().setTitle(R.string.str_title_downloadstation);
        } catch (Exception e) {
			DebugLog.log(e);
		}

        // initUI reads the activity intent and shows the loader through mActivity, so the cast
        // above must come first.
        initUI(containerView);

        return true;
	}

	@Override
    protected void deinit() {
    }

	@Override
	public String getActionBarTitleString() { return null; }
	
	@Override
	public String getActionBarSubtitleString() { return null; }

	@Override
	protected void doConfigurationChanged(Configuration newConfig) {
	}	
	
	@Override
	protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) { }
    
	@Override
    protected void doPrepareOptionsMenu(Menu menu) { }

	@Override
    protected boolean doOptionsItemSelected(MenuItem item) { return false; }

	@Override
	public boolean processBackPressed() { return false; }

	/**
	 * The intent read below sits outside the try block, so the hosting intent must carry an extras
	 * bundle or init fails here. The work inside the try starts the asynchronous service check and
	 * sets the flags that onResume reads.
	 */
	private void initUI(View view){
		mDSView = view;        
        downloadstation_root =(RelativeLayout) mDSView.findViewById(R.id.downloadstation_root);
        downloadstation_content = (ViewFlipper) mDSView.findViewById(R.id.include_downloadstation_content);
        download_station_version = (String) mActivity.getIntent().getExtras().get("version");
        DebugLog.log("download_station_version = "+download_station_version);
        
        try
        {        
	        // The loader shown here stays up until a reply from checkDownloadStationStatus, or a
	        // dialog it opens, hides it.
	        generateLoadingView();
	        titlebar = (TitleBar) mDSView.findViewById(R.id.include_title_bar);
	        titlebar.setTitle(R.string.str_title_downloadstation);
	        titlebar.setLeftBtnVisibility(View.VISIBLE);
	        titlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
	        titlebar.setLeftBtnOnClickListener(new home_titlebar_leftbtn_onclicklistener());
	        titlebar.setRightBtnVisibility(View.VISIBLE);
	        titlebar.setRightBtnImg(getActivity(), R.drawable.btn_titlebar_sync);
	        titlebar.setRightBtnOnClickListener(new update_titlebar_rightbtn_onclicklistener());
	        // The title bar is configured and then hidden. Its listeners stay attached, and later
	        // page switches rewire them.
	        titlebar.setVisibility(View.GONE);
	        
	        // Runs asynchronously. categorylist and the other page fields stay null until the
	        // reply calls inintialUICategory, so before that refreshTaskStatus and the poller
	        // match neither page and do nothing.
	        checkDownloadStationStatus();
        
	        isOnCreateExecutedBeforeonResume = true;
	        mPauseBackgroundThread = true;
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
	    
        DebugLog.log(" mDSView = " + mDSView);
	}
	
	/**
	 * Binds the views of both pages and attaches their listeners. It must run on the UI thread
	 * before any status or list reply is drawn, because the reply listeners write to these fields.
	 * The play view is wired to resume-all and the fresh view to stop-all.
	 */
	private void inintialUICategory(){
		
		categorylist = (RelativeLayout) mDSView.findViewById(R.id.include_downloadstation_category);
		category_all = (RelativeLayout) mDSView.findViewById(R.id.relativelayout_all);
		category_all.setOnClickListener(new show_bt_tasklist_onclicklistener());
		textview_bt_upload =(TextView) mDSView.findViewById(R.id.textview_bt_upload_value);
		textview_bt_download =(TextView) mDSView.findViewById(R.id.textview_bt_download_value);
		textview_task_downloading = (TextView) mDSView.findViewById(R.id.textview_counts_downloading);
		textview_task_completed = (TextView) mDSView.findViewById(R.id.textview_counts_completed);
		textview_task_active = (TextView) mDSView.findViewById(R.id.textview_counts_active);
		textview_task_inactive = (TextView) mDSView.findViewById(R.id.textview_counts_inactive);
		textview_task_all	= (TextView) mDSView.findViewById(R.id.textview_counts_task_all);
		textview_task_paused	= (TextView) mDSView.findViewById(R.id.textview_counts_pause);
		list_downloadstation_root = (RelativeLayout) mDSView.findViewById(R.id.include_downloadstation_list);
		list_downloadstation = (ListView) mDSView.findViewById(R.id.downloadstation_list);
		downloadstationtypefilter = (DownloadStationTypeFilter) mDSView.findViewById(R.id.include_downloadstationtypefilter);
		downloadstationtypefilter.setItemSelectedListener(new submenu_itemselectedlistener());
        
        mDSView.findViewById(R.id.downloadstation_play).setEnabled(true);
        mDSView.findViewById(R.id.downloadstation_play).setClickable(true);
        mDSView.findViewById(R.id.downloadstation_play).setOnClickListener(new click_resume_all_button_onclicklistener());
        mDSView.findViewById(R.id.downloadstation_fresh).setEnabled(true);
        mDSView.findViewById(R.id.downloadstation_fresh).setClickable(true);
        mDSView.findViewById(R.id.downloadstation_fresh).setOnClickListener(new click_stop_all_button_onclicklistener());
        
        btn_bit_torrent_search = (Button) mDSView.findViewById(R.id.btn_bit_torrent_search);
        
        btn_bit_torrent_search.setOnClickListener(new BtnBitTorrentSearchOnClickListener());
	}
	
	/**
	 * Loads the shown page, normally the category page after binding. Setting
	 * isOnCreateExecutedBeforeonResume again means the next onResume leaves the loader alone, so
	 * the indicator of this load is not hidden early.
	 */
	private void inintialUIValue()
	{
        	refreshTaskStatus();	
        
        isOnCreateExecutedBeforeonResume = true;
        mPauseBackgroundThread = true;
	}
	
	/**
	 * Reloads only the page currently shown. If the flipper shows any other view, or the pages are
	 * not bound yet, no request is sent.
	 */
	private void refreshTaskStatus(){
		if(downloadstation_content.getCurrentView()== categorylist)
			getDownloadStationStatus();
		else if(downloadstation_content.getCurrentView()== list_downloadstation_root)
			getBTHTTPTaskList();		
	}
	
	@Override
	public void onResume() {
		DebugLog.log("onResume()");
		super.onResume();
		
		// The first resume after initUI only clears the flag. Each later resume hides a loader
		// that may have been left showing while the fragment was paused.
		if (isOnCreateExecutedBeforeonResume) {
			isOnCreateExecutedBeforeonResume = false;
		} else {
			mActivity.nowLoading(false);
		}
		
		DebugLog.log("mPauseBackgroundThread = " + mPauseBackgroundThread);
		
		// mDownloadStationStatus still holds its initial value here, so this branch pauses
		// polling. A later status reply or the closing of a row menu clears the flag again.
		if (mDownloadStationStatus == DOWNLOAD_STATION_DISABLE) {
			mPauseBackgroundThread = true;
		} else {
			mPauseBackgroundThread = false;
		}
		
		// Starts a fresh poller on every resume. onPause has already interrupted the previous one.
		doBackgroundUpdateStatus();	//Sync Status
		
			// Back is handled only on the list page, where it flips to the category page and
			// reloads it, returning true to consume the key. Only the release of Back is acted on.
			// The press, and Back on the category page, return false so the activity handles them.
			getView().setFocusableInTouchMode(true);
			getView().requestFocus();
			getView().setOnKeyListener( new View.OnKeyListener()
			{
				@Override
				public boolean onKey( View v, int keyCode, KeyEvent event )
				{
					DebugLog.log(keyCode + ", " + event );
					if( event.getAction() == KeyEvent.ACTION_UP &&
							keyCode == KeyEvent.KEYCODE_BACK ) {
						if (downloadstation_content.getCurrentView() == list_downloadstation_root) {
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									downloadstation_content.showPrevious();
									refreshTaskStatus();
								}
							});
							return true;
						}
					}
					
					return false;
				}
			} );			
	}
	
	/**
	 * Interrupts any existing poller before starting a new one, so at most one referenced poller
	 * runs. The interrupt wakes its sleep with InterruptedException, which the outer catch takes,
	 * and that ends the old loop.
	 */
	private void doBackgroundUpdateStatus() {	//Sync Status
    	if (mBackgroundThread != null) {
			mBackgroundThread.interrupt();
			mBackgroundThread = null;
		}
		
		mBackgroundThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The controller is fetched once, when the thread starts, using the activity
				// attached at that moment.
				ResultController mController = ResultControllerSingleton.getResultController(getActivity());
				
				try {
					// Thread.interrupted() clears the flag as it checks it. Any exception thrown
					// inside the loop, including a failure of a poll request, leaves the loop, and
					// polling stays stopped until the next onResume.
					while(!Thread.interrupted()){ 
						DebugLog.log("mBackgroundThread = " + mBackgroundThread);
						
						// While paused, the loop still sleeps and checks again, so clearing the
						// flag resumes polling within one period.
						if (!mPauseBackgroundThread) {
							if (downloadstation_content.getCurrentView() == categorylist) {
								mController.getDSStatus(new get_DS_status_background_listener());
							} else if (downloadstation_content.getCurrentView() == list_downloadstation_root) {
								// The true argument marks this as a polling reply, so a failed
								// poll hides the loader without opening the list failure dialog.
								mController.get_BitTorrent_HTTP_FTP_List(new BitTorrent_List_listener(true), filtertype);								
							}
						}								
						Thread.sleep(DOWNLOAD_STATION_THREAD_DEFAULT_SLEEP_TIME);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		mBackgroundThread.start();
    }
    
    /**
     * Stops polling while the fragment is not visible. onResume starts a new poller.
     */
    @Override
	public void onPause() {
		super.onPause();
		DebugLog.log("onPause()");
		
		if (mBackgroundThread != null) {
			mBackgroundThread.interrupt();
			mBackgroundThread = null;
			DebugLog.log("mBackgroundThread = " + mBackgroundThread);
		}
	}
	
	/**
	 * Builds one dialog for the given id and shows it, and does nothing when the fragment is
	 * detached or the id matches no case. Each connection failure dialog cannot be cancelled: its
	 * positive button retries and its negative button opens Login with FLAG_ACTIVITY_CLEAR_TOP.
	 * The play and pause confirms act on last_task_id.
	 */
	private void showDialog(int id) {
		if(getActivity() == null)
			return;
		
		Dialog dialog = null;
		
		switch(id){
		// The retry button of the summary failure dialog calls refreshTaskStatus, so it reloads
		// whichever page is shown at the time it is pressed.
		case(DIALOG_BT_STATISTIC_SUMMARY_CONNECTION_FAIL):
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.str_downloadstation_dialog_bt_statistic_summary_connectionfail)
					.setCancelable(false)
					.setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_bt_statistic_summary_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							refreshTaskStatus();
						}
					})
					.setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_bt_statistic_summary_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
							Intent intent = new Intent();
							// With FLAG_ACTIVITY_CLEAR_TOP, if Login is already in the task stack,
							// the activities above it are finished instead of a second Login being
							// stacked.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(getActivity(), Login.class);
							mActivity.startActivity(intent);
						}
					});
			dialog = builder.create();
			break;
		case(DIALOG_HTTP_STATISTIC_SUMMARY_CONNECTION_FAIL):

			builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.str_downloadstation_dialog_http_statistic_summary_connectionfail)
					.setCancelable(false)
					.setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_http_statistic_summary_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							refreshTaskStatus();
						}
					})
					.setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_http_statistic_summary_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(getActivity(), Login.class);
							mActivity.startActivity(intent);
						}
					});
			dialog = builder.create();
			break;	
		case(DIALOG_BTLIST_CONNECTION_FAIL):
			
			 builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.str_downloadstation_dialog_btlist_connectionfail)
					.setCancelable(false)
					.setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_btlist_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {refreshTaskStatus();
						}
					})
					.setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_btlist_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(getActivity(), Login.class);
							mActivity.startActivity(intent);
						}
					});
			dialog = builder.create();
			break;
		case(DIALOG_HTTPLIST_CONNECTION_FAIL):			

			 builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.str_downloadstation_dialog_httplist_connectionfail)
					.setCancelable(false)
					.setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_httplist_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {refreshTaskStatus();
						}
					})
					.setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_httplist_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(getActivity(), Login.class);
							mActivity.startActivity(intent);
						}
					});
			dialog = builder.create();
			break;
		// Retrying a resume repeats bt_task_play with last_task_id, which still names the task
		// that failed unless another row reported an action in between.
		case(DIALOG_BTRESUME_CONNECTION_FAIL):

			 builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.str_downloadstation_dialog_btresume_connectionfail)
					.setCancelable(false)
					.setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_btresume_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							bt_task_play(last_task_id);
						}
					})
					.setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_btresume_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(getActivity(), Login.class);
							mActivity.startActivity(intent);
						}
					});
			dialog = builder.create();
			break;
		case(DIALOG_BTPAUSE_CONNECTION_FAIL):
			
			 builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.str_downloadstation_dialog_btpause_connectionfail)
					.setCancelable(false)
					.setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_btpause_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							bt_task_pause(last_task_id);
						}
					})
					.setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_btpause_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(getActivity(), Login.class);
							mActivity.startActivity(intent);
						}
					});
			dialog = builder.create();
			break;
		// The delete retry reuses deletefile_taskremove, so it repeats the delete mode of the
		// failed request.
		case(DIALOG_BTDELETE_CONNECTION_FAIL):
						
			 builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.str_downloadstation_dialog_btdelete_connectionfail)
					.setCancelable(false)
					.setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_btdelete_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							bt_task_delete(last_task_id, deletefile_taskremove);
						}
					})
					.setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_btdelete_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(getActivity(), Login.class);
							mActivity.startActivity(intent);
						}
					});
			dialog = builder.create();
			break;
		case(DIALOG_HTTPRESUME_CONNECTION_FAIL):
			
			 builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.str_downloadstation_dialog_httpresume_connectionfail)
					.setCancelable(false)
					.setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_httpresume_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							http_task_play(last_task_id);
						}
					})
					.setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_httpresume_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(getActivity(), Login.class);
							mActivity.startActivity(intent);
						}
					});
			dialog = builder.create();
			break;
		case(DIALOG_HTTPPAUSE_CONNECTION_FAIL):
			
			 builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.str_downloadstation_dialog_httppause_connectionfail)
					.setCancelable(false)
					.setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_httppause_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							http_task_pause(last_task_id);
						}
					})
					.setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_httppause_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(getActivity(), Login.class);
							mActivity.startActivity(intent);
						}
					});	
			dialog = builder.create();
			break;
		case(DIALOG_HTTPDELETE_CONNECTION_FAIL):
			
			 builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.str_downloadstation_dialog_httpdelete_connectionfail)
					.setCancelable(false)
					.setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_httpdelete_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							http_task_delete(last_task_id, deletefile_taskremove);
						}
					})
					.setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_httpdelete_connectionfail,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(getActivity(), Login.class);
							mActivity.startActivity(intent);
						}
					});
			dialog = builder.create();
			break;
		// Confirm dialogs only start the action. Its reply is handled by the matching listener
		// class, which refreshes the page or opens the matching failure dialog.
		case(DIALOG_BT_PLAY_CONFIRM):
			builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.str_downloadstation_dialog_bt_play_confirm)
					.setCancelable(false)
					.setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_bt_play_confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								bt_task_play(last_task_id);
							}
					})
					.setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_bt_play_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});
			dialog = builder.create();
			break;
		case(DIALOG_BT_PAUSE_CONFIRM):
			builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.str_downloadstation_dialog_bt_pause_confirm)
					.setCancelable(false)
					.setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_bt_pause_confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								bt_task_pause(last_task_id);
							}
					})
					.setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_bt_pause_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});
			dialog = builder.create();
			break;
		// The delete choices are list items rather than buttons. Index 0 removes only the task,
		// index 1 also deletes its data, and index 2 cancels.
		case(DIALOG_BT_DELETE_CONFIRM):
			
			final CharSequence[] bt_delete_options = {
					getResources().getString(R.string.str_downloadstation_dialog_bt_delete_removetaskonly_confirm), 
					getResources().getString(R.string.str_downloadstation_dialog_bt_delete_removeanddeletedata_confirm), 
					getResources().getString(R.string.str_downloadstation_dialog_bt_delete_cancel_confirm)};
			builder = new AlertDialog.Builder(getActivity());
		    builder.setTitle(R.string.str_downloadstation_dialog_bt_delete_confirm_title)
		           .setItems(bt_delete_options, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int item) {
		                   switch (item)
					           {
					               case 0: bt_task_delete(last_task_id, false); break;
					               case 1: bt_task_delete(last_task_id, true); break;
					               case 2: dialog.cancel(); break;
					           }
		               }
		           });
		    dialog = builder.create(); 
			break;
		case(DIALOG_HTTP_PLAY_CONFIRM):
			builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.str_downloadstation_dialog_http_play_confirm)
					.setCancelable(false)
					.setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_http_play_confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								http_task_play(last_task_id);
							}
					})
					.setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_http_play_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});
			dialog = builder.create();
			break;
		case(DIALOG_HTTP_PAUSE_CONFIRM):
			builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.str_downloadstation_dialog_http_pause_confirm)
					.setCancelable(false)
					.setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_http_pause_confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								http_task_pause(last_task_id);
							}
					})
					.setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_http_pause_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});
			dialog = builder.create();
			break;
		// Same three choices as the BT delete dialog, but routed to http_task_delete.
		case(DIALOG_HTTP_DELETE_CONFIRM):
			
			final CharSequence[] http_delete_options = {
					getResources().getString(R.string.str_downloadstation_dialog_http_delete_removetaskonly_confirm), 
					getResources().getString(R.string.str_downloadstation_dialog_http_delete_removeanddeletedata_confirm), 
					getResources().getString(R.string.str_downloadstation_dialog_http_delete_cancel_confirm)};
			builder = new AlertDialog.Builder(getActivity());
		    builder.setTitle(R.string.str_downloadstation_dialog_http_delete_confirm_title)
		           .setItems(http_delete_options, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int item) {
		                   switch (item)
					           {
					               case 0: http_task_delete(last_task_id, false); break;
					               case 1: http_task_delete(last_task_id, true); break;
					               case 2: dialog.cancel(); break;
					           }
		               }
		           });
		    dialog = builder.create();  
			break;
		}
		// dialog stays null when the id matched no case, and then nothing is shown.
		if(dialog!=null)
			dialog.show();
	}
	
	/**
	 * Every request starter calls this before its thread starts. Each reply path is expected to
	 * call nowLoading(false).
	 */
	private void generateLoadingView(){
        mActivity.nowLoading(true);
    }
	
	/**
	 * Loads the category summary on a worker thread. The controller call runs there and hands its
	 * reply to get_DS_status_listener. If the call throws, the UI thread hides the loader,
	 * unpauses polling and shows the summary failure dialog.
	 */
	public void getDownloadStationStatus(){
		
		mPauseBackgroundThread = true;	// background polling stays paused until the status arrives
		generateLoadingView();
		
		new Thread(new Runnable() 
		{
        		@Override
			public void run() 
			{
				ResultController mController = ResultControllerSingleton.getResultController(getActivity());
				try
				{
					mController.getDSStatus(new get_DS_status_listener());
				}
				catch(Exception e)
				{
					e.printStackTrace();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.nowLoading(false);
							mPauseBackgroundThread = false;
							showDialog(DIALOG_BT_STATISTIC_SUMMARY_CONNECTION_FAIL);
						}
					});
				}
			}
		}).start(); 
	}
	
	/**
	 * Loads the task list for the current filtertype. The adapter is detached first, so the old
	 * rows disappear while loading. This request does not pause polling, and its listener is built
	 * with fromPolling false so failures open the list failure dialog.
	 */
	public void getBTHTTPTaskList() {
		
		list_downloadstation.setAdapter(null);
		generateLoadingView();
		
		new Thread(new Runnable() 
		{
        		@Override
			public void run() 
			{
				ResultController mController = ResultControllerSingleton.getResultController(getActivity());
				try
				{
					mController.get_BitTorrent_HTTP_FTP_List(new BitTorrent_List_listener(), filtertype);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.nowLoading(false);
							showDialog(DIALOG_BTLIST_CONNECTION_FAIL);
						}
					});
				}
			}
		}).start(); 
		
	}
	
	/**
	 * Asks the controller to resume one BT task on a worker thread and hides the right title-bar
	 * button for the request. bt_resume_listener handles the reply. An exception from the call
	 * hides the loader and shows the resume failure dialog, whose retry repeats this call with
	 * last_task_id.
	 */
	public void bt_task_play(int task_id) {
		
		titlebar.setRightBtnVisibility(View.INVISIBLE);
		generateLoadingView();
		
		new Thread(new Runnable() 
		{
        		@Override
			public void run() 
			{
				ResultController mController = ResultControllerSingleton.getResultController(getActivity());
				try
				{
					mController.BT_Resume_Task(new bt_resume_listener(),task_id);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.nowLoading(false);
							showDialog(DIALOG_BTRESUME_CONNECTION_FAIL);
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Same pattern as bt_task_play, but it pauses the task and routes the reply to
	 * bt_pause_listener and failures to the BT pause failure dialog.
	 */
	public void bt_task_pause(int task_id) {
		
		titlebar.setRightBtnVisibility(View.INVISIBLE);
		generateLoadingView();
		
		new Thread(new Runnable() 
		{
        		@Override
			public void run() 
			{
				ResultController mController = ResultControllerSingleton.getResultController(getActivity());
				try
				{
					mController.BT_Pause_Task(new bt_pause_listener(),task_id);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.nowLoading(false);
							showDialog(DIALOG_BTPAUSE_CONNECTION_FAIL);
						}
					});
				}
			}
		}).start();
	}
	
	public void bt_task_delete(int task_id, boolean deletefile) {
		
		titlebar.setRightBtnVisibility(View.INVISIBLE);
		generateLoadingView();
		// Stored before the thread starts, so the delete failure dialog retries with the same mode
		// even when the request throws.
		deletefile_taskremove = deletefile;
		new Thread(new Runnable() 
		{
        		@Override
			public void run() 
			{
				ResultController mController = ResultControllerSingleton.getResultController(getActivity());
				try
				{
					mController.BT_Delete_Task(new bt_delete_listener(),task_id,deletefile);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.nowLoading(false);
							showDialog(DIALOG_BTDELETE_CONNECTION_FAIL);
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Same pattern as bt_task_play for an HTTP, FTP or RapidShare task, with its reply handled by
	 * http_resume_listener.
	 */
	public void http_task_play(int task_id) {
		
		titlebar.setRightBtnVisibility(View.INVISIBLE);
		generateLoadingView();
		
		new Thread(new Runnable() 
		{
        		@Override
			public void run() 
			{
				ResultController mController = ResultControllerSingleton.getResultController(getActivity());
				try
				{
					mController.HTTP_FTP_RapidShare_Resume_Task(new http_resume_listener(),task_id);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.nowLoading(false);
							showDialog(DIALOG_HTTPRESUME_CONNECTION_FAIL);
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * HTTP counterpart of bt_task_pause; http_pause_listener handles its reply.
	 */
	public void http_task_pause(int task_id) {
		
		titlebar.setRightBtnVisibility(View.INVISIBLE);
		generateLoadingView();
		
		new Thread(new Runnable() 
		{
        		@Override
			public void run() 
			{
				ResultController mController = ResultControllerSingleton.getResultController(getActivity());
				try
				{
					mController.HTTP_FTP_RapidShare_Pause_Task(new http_pause_listener(),task_id);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.nowLoading(false);
							showDialog(DIALOG_HTTPPAUSE_CONNECTION_FAIL);
						}
					});
				}
			}
		}).start();
	}
	
	public void http_task_delete(int task_id, boolean deletefile) {
		
		titlebar.setRightBtnVisibility(View.INVISIBLE);
		generateLoadingView();
		// As in bt_task_delete, the mode is saved for the HTTP delete retry before the request
		// runs.
		deletefile_taskremove = deletefile;
		new Thread(new Runnable() 
		{
        		@Override
			public void run() 
			{
				ResultController mController = ResultControllerSingleton.getResultController(getActivity());
				try
				{
					mController.HTTP_FTP_RapidShare_Delete_Task(new http_delete_listener(),task_id,deletefile);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.nowLoading(false);
							showDialog(DIALOG_HTTPDELETE_CONNECTION_FAIL);
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Scales a byte-per-second rate by 1024 per unit step and stops at the first unit below 1024,
	 * formatting two decimals in the default locale. For example, 500 gives "500.00 B/s", 1536
	 * gives 1536/1024 = "1.50 KB/s", and 3145728 gives "3.00 MB/s". A rate of 0 from a failed
	 * parse gives "0.00 B/s".
	 */
	private String  convertSpeedUnit(double speed){	
		
		String speedString;
		
		if(speed<1024)
			speedString = String.format("%.2f", speed)+" B/s";
		else if ((speed/1024)<1024){
			speed = speed/1024.00;
			speedString = String.format("%.2f", speed)+" KB/s";
		}
		else if ((speed/1024/1024)<1024){
			speed = (speed/1024.00)/1024.00;
			speedString = String.format("%.2f", speed)+" MB/s";
		}
		else if ((speed/1024/1024/1024)<1024){
			speed = ((speed/1024.00)/1024.00)/1024.00;
			speedString = String.format("%.2f", speed)+" GB/s";
		}
		else if ((speed/1024/1024/1024/1024)<1024){
			speed = ((speed/1024.00)/1024.00)/1024.00/1024.00;
			speedString = String.format("%.2f", speed)+" TB/s";
		}
		else{
			speed = ( ( (speed/1024.00)/1024.00)/1024.00/1024.00)/1024.00;
			speedString = String.format("%.2f", speed)+" TB/s";
		}
		
		return speedString;
	}
	
	/**
	 * Runs synchronously on the calling thread, and is called from reply callbacks rather than the
	 * UI thread. It returns -1 when there is no controller. The version text is stored whenever
	 * the check does not return -1, and loginDownloadStation runs only when it returns exactly 1.
	 */
	public int checkDownloadStationVersionAndCheckIn(){
		ResultController mController = ResultControllerSingleton.getResultController(getActivity());
		StringBuilder ver = new StringBuilder();
		StringBuilder err = new StringBuilder();
		int checkversion = -1;
		if(mController!=null)
		{
			// ver is read back after this call as the version string. err is created for the call
			// and not read here.
			checkversion = mController.getDownloadStationVersion(ver,err);
			if(checkversion!=-1)
				download_station_version = ver.toString();
			if(checkversion==1)			
				mController.loginDownloadStation();	
		}
		return checkversion;
	}
	
	/**
	 * Pauses polling, then posts a non-cancelable enable prompt to the UI thread, and does nothing
	 * if the fragment is detached by then. OK asks the controller to change the service state.
	 * Exit returns to the main menu through mActivity.
	 */
	private void showEnableMessage() {
		mPauseBackgroundThread = true;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null)
					return;
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(getString(R.string.str_download_station_enable_message))
					   .setCancelable(false)
					   .setPositiveButton(getString(com.zendavel.qtshttp.R.string.str_ok), new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   // The state change runs on its own thread. Its callback either
					        	   // binds and loads the pages or shows an exit-only failure
					        	   // dialog that leads to Login.
					        	   generateLoadingView();
									 										
									new Thread(new Runnable() 
									{
								        @Override
										public void run() 
										{
											ResultController mController = ResultControllerSingleton.getResultController(getActivity());
											try
											{
												// The false argument is passed through to the
												// controller as given. The callback below handles
												// three outcomes: success with a result, success
												// with a null result, and any other event.
												mController.change_Download_Station_Service_State(
										    		//Callback
							    		        	new ResultEventListener() 
										        	{
												        @Override
												        public void executeFinished(final int event, final HashMap<String, Object> result) 
												        {
												        	if(event==ResultController.EVENT_OK)
												        	{
												        		if(result!= null){	
												        			// The version check runs on the thread that delivers
												        			// this callback, before the UI is bound. Binding and
												        			// loading then happen together on the UI thread.
												        			checkDownloadStationVersionAndCheckIn();
												        			mActivity.runOnUiThread(new Runnable() {
																		@Override
																		public void run() {
																			mActivity.nowLoading(false);
																			inintialUICategory();
																			// inintialUIValue reloads the summary, and the reply
																			// from that load clears the polling pause set by
																			// showEnableMessage.
																			inintialUIValue();

												    					}
																	});
												        		}
												        		else{
												        			mActivity.runOnUiThread(new Runnable() {
																		@Override
																		public void run() {
																			mActivity.nowLoading(false);
																			if(getActivity() == null)
																				return;
																			
																			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
																			builder.setMessage(getString(R.string.str_connection_fail))
																				   .setCancelable(false)
																				   .setNegativeButton(getString(R.string.str_exit), new DialogInterface.OnClickListener() {
																				           public void onClick(DialogInterface dialog, int id) {
																				               dialog.cancel();
																				               Intent intent = new Intent();
																				    		   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
																				    		   intent.setClass(getActivity(), Login.class);
																				    		   mActivity.startActivity(intent);																			        
																				           }
																				   });
																			Dialog dialog = builder.create();
																			dialog.show();
																		}
																	});
												        		}				        		
												        	}
												        	else
												        	{
																mActivity.runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		mActivity.nowLoading(false);
																		if(getActivity() == null)
																			return;
																		
																		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
																		builder.setMessage(getString(R.string.str_connection_fail))
																			   .setCancelable(false)
																			   .setNegativeButton(getString(R.string.str_exit), new DialogInterface.OnClickListener() {
																			           public void onClick(DialogInterface dialog, int id) {
																			               dialog.cancel();
																			               Intent intent = new Intent();
																			    		   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
																			    		   intent.setClass(getActivity(), Login.class);
																			    		   mActivity.startActivity(intent);																			        
																			           }
																			   });
																		Dialog dialog = builder.create();
																		dialog.show();
																	}
																});
												        	}
												        }
										        	},	
										        	false);
											}
											catch(Exception e)
											{
												e.printStackTrace();
											}
										}
									}).start();
					               }
					         })
					         .setNegativeButton(getString(R.string.str_exit), new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   if (mActivity != null) {
					        		   mActivity.nowLoading(false);
					        		   mActivity.onChangeMainMenu();
					        	   } else {
					        		   Intent intent = new Intent();
					        		   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					        		   intent.setClass(getActivity(), Login.class);
					        		   mActivity.startActivity(intent);
					        	   }
					           }
					   });
				Dialog dialog = builder.create();
				dialog.show();
			}
		});
	}
	
	/**
	 * Reads the service state on a worker thread and picks one of three paths from the reply. A
	 * station that is not installed leads back to the main menu, a disabled station leads to the
	 * enable prompt, and a working station is version-checked, then its pages are bound and
	 * loaded. A null result or a failed event offers retry or exit.
	 */
	private void checkDownloadStationStatus() {
		DebugLog.log("checking...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResultController mController = ResultControllerSingleton.getResultController(getActivity());
				
				try {
					mController.get_Download_Station_Service_State(new ResultEventListener() {
						@Override
						public void executeFinished(final int event, final HashMap<String, Object> result) {
							if (event == ResultController.EVENT_OK) {
								if (result != null) {
									// A reply must carry DSWorkable, because it is dereferenced
									// below without a null check. A missing qdownloadEnabled
									// counts as disabled.
									String workable = (String) result.get("DSWorkable");
									String enabled = (String) result.get("qdownloadEnabled");
									
									// Only DSWorkable equal to "0" counts as not installed. Any
									// other value goes on to the enabled check.
									if (workable.equals(STATION_UNINSTALLED)) {
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												mActivity.nowLoading(false);
												
												if (getActivity() == null)
													return;
												
												AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
												builder.setMessage(getResources().getString(R.string.str_download_station_not_install))
													   .setCancelable(false)
													   .setNeutralButton(getString(com.zendavel.qtshttp.R.string.str_ok), new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int id) {
																dialog.cancel();
									               				mActivity.nowLoading(false);
									               				mActivity.onChangeMainMenu();
															}
													   });
												Dialog dialog = builder.create();
												dialog.show();
											}											
										});
									} else {
										// For example, qdownloadEnabled "0" or absent hides the
										// loader and opens the enable prompt, while "1" falls
										// through to the version check.
										if (enabled == null || enabled.equals(STATION_UNINSTALLED)) {
											mActivity.runOnUiThread(new Runnable() {										
												@Override
												public void run() {
													mActivity.nowLoading(false);
												}										
											});
											
											showEnableMessage();
										} else {
											// The version check runs on the callback thread first.
											// The UI binding is then posted, so the pages are
											// bound only after the stored version is updated.
											checkDownloadStationVersionAndCheckIn();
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
									// A successful event with no result is treated like a
									// connection failure. Retry runs the whole check again, and
									// Exit returns to the main menu.
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mActivity.nowLoading(false);
											
											if(getActivity() == null)
												return;
											
											AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
											builder.setMessage(getString(R.string.str_connection_fail))
												   .setCancelable(false)
												   .setPositiveButton(getString(R.string.str_retry), new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {
															dialog.cancel();
															checkDownloadStationStatus();			               				
														}
												   })
												   .setNegativeButton(getString(R.string.str_exit), new DialogInterface.OnClickListener() {
													   public void onClick(DialogInterface dialog, int id) {
														   dialog.cancel();
														   mActivity.nowLoading(false);					               				
														   mActivity.onChangeMainMenu();
													   }
												   });
											Dialog dialog = builder.create();
											dialog.show();													
										}
									});
								}
								
							} else {
								// Any event other than EVENT_OK gets the same retry or exit dialog
								// as a null result.
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mActivity.nowLoading(false);
										
										if(getActivity() == null)
											return;
										
										AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
										builder.setMessage(getString(R.string.str_connection_fail))
											   .setCancelable(false)
											   .setPositiveButton(getString(R.string.str_retry), new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int id) {
														dialog.cancel();
														checkDownloadStationStatus();			               				
													}
											   })
											   .setNegativeButton(getString(R.string.str_exit), new DialogInterface.OnClickListener() {
												   public void onClick(DialogInterface dialog, int id) {
													   dialog.cancel();
													   mActivity.nowLoading(false);
													   mActivity.onChangeMainMenu();
												   }
											   });
										Dialog dialog = builder.create();
										dialog.show();
									}
								});								
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		}).start();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Clears whatever the menu already holds before inflating, so only the download station items
	 * show while this fragment is active.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();

		inflater.inflate(R.menu.download_station_menu, menu);
	}
	
	/**
	 * The refresh item reloads the shown page in the same way as the title-bar sync button. Other
	 * items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case(R.id.refresh):		
				if(downloadstation_content.getCurrentView()==categorylist)
					getDownloadStationStatus();
				else if (downloadstation_content.getCurrentView()==list_downloadstation_root)
					getBTHTTPTaskList();
				return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Bound to the downloadstation_fresh view in inintialUICategory.
	 */
	class click_stop_all_button_onclicklistener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			generateLoadingView();
						 	
        	// The worker reloads the summary on the UI thread after stopAllTask and a 3000 ms
        	// sleep.
        	new Thread(new Runnable() 
			{
        		@Override
				public void run() 
				{
        			ResultController mController = ResultControllerSingleton.getResultController(getActivity());
					try
					{
						mController.stopAllTask();
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					// The summary reload is posted even when stopAllTask threw, because the catch
					// above only logs.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.nowLoading(false);
							getDownloadStationStatus();
						}
					});
				}
			}).start();     
		}		
	}
	
	/**
	 * Bound to the downloadstation_play view in inintialUICategory.
	 */
	class click_resume_all_button_onclicklistener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			generateLoadingView();
						 	
        	// As with stop-all, the worker reloads the summary after its 3000 ms sleep.
        	new Thread(new Runnable() 
			{
        		@Override
				public void run() 
				{
        			ResultController mController = ResultControllerSingleton.getResultController(getActivity());
					// Unlike stop-all, this call is not inside a try block, so an exception from
					// resumeAllTask ends the thread before the reload is posted.
					mController.resumeAllTask();
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.nowLoading(false);
							getDownloadStationStatus();
						}
					});
				}
			}).start();    
		}		
	}
	
	/**
	 * Starts MainMenu as a new activity with no intent flags.
	 */
	class home_titlebar_leftbtn_onclicklistener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
        	intent.setClass(getActivity(), MainMenu.class);
        	mActivity.startActivity(intent);
		}		
	}
	
	/**
	 * Opened by tapping the "all" category. It points the left title button back to the category
	 * page, flips to the list page, and resets the filter to downloading. This method sends no
	 * request itself.
	 */
	class show_bt_tasklist_onclicklistener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			titlebar.setLeftBtnVisibility(View.VISIBLE);
			titlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
			titlebar.setLeftBtnOnClickListener(new back_to_category_titlebar_leftbtn_onclicklistener());
			titlebar.setRightBtnVisibility(View.VISIBLE);
	        titlebar.setRightBtnImg(getActivity(), R.drawable.btn_titlebar_sync);
	        titlebar.setRightBtnOnClickListener(new update_titlebar_rightbtn_onclicklistener());
			
			downloadstation_content.showNext();
			filtertype = FILTERTYPE_DOWNLOADING;
			downloadstationtypefilter.setItemChecked(R.id.downloadstation_type_downloading, true);	        
			
			// The empty-list view is looked up only here, so list replies that arrive before the
			// list page was first opened skip the empty-view toggle.
			linearLayoutEmptyView = (LinearLayout) mDSView.findViewById(R.id.linearlayout_empty_download);
		}		
	}
	
	/**
	 * Reloads the shown page. It is attached to the title bar in initUI and again on every page
	 * switch.
	 */
	class update_titlebar_rightbtn_onclicklistener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			DebugLog.log("click success");
			if(downloadstation_content.getCurrentView()==categorylist)
				getDownloadStationStatus();
			else if (downloadstation_content.getCurrentView()==list_downloadstation_root)
				getBTHTTPTaskList();
		}		
	}
	
	/**
	 * Restores the home action on the left title button before flipping back, so a second tap
	 * leaves for the main menu instead of flipping again.
	 */
	class back_to_category_titlebar_leftbtn_onclicklistener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			titlebar.setLeftBtnVisibility(View.VISIBLE);
			titlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
			titlebar.setLeftBtnOnClickListener(new home_titlebar_leftbtn_onclicklistener());
			titlebar.setRightBtnVisibility(View.VISIBLE);
	        titlebar.setRightBtnImg(getActivity(), R.drawable.btn_titlebar_sync);
	        titlebar.setRightBtnOnClickListener(new update_titlebar_rightbtn_onclicklistener());
			downloadstation_content.showPrevious();
			refreshTaskStatus();
		}		
	}
	
	/**
	 * Maps the checked toggle to a filtertype and reloads the shown page. An unknown id leaves
	 * filtertype unchanged but still reloads.
	 */
	class submenu_itemselectedlistener implements DownloadStationTypeFilter.ItemSelectedListener{

		@Override
		public void itemselected(CompoundToggleButton item) {
			switch(item.getId()){
			case R.id.downloadstation_type_downloading:		
				filtertype = FILTERTYPE_DOWNLOADING;
				break;
			case R.id.downloadstation_type_completed:
				filtertype = FILTERTYPE_COMPLETED;
				break;
			case R.id.downloadstation_type_active:
				filtertype = FILTERTYPE_ACTIVE;
				break;
			case R.id.downloadstation_type_inactive:
				filtertype = FILTERTYPE_INACTIVE;
				break;
			}	
			
			// Clears the adapter's static selected row, so a row menu from the previous filter is
			// not kept for the new list.
			DownloadStationBTHTTPListAdapter.selectPosition = -1;
			refreshTaskStatus();
		}
	}
	
	/**
	 * Reads the stored disclaimer flag off the UI thread, then either shows the disclaimer dialog
	 * or switches straight to BT search.
	 */
	class BtnBitTorrentSearchOnClickListener implements View.OnClickListener {
		@Override
        public void onClick(View v) {	
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					 // The stored info must map "show_disclaimer" to a Boolean, because unboxing a
					 // missing value throws.
					 boolean doShowDisclaim =  (Boolean) DownloadStationDisclaimer.readShowDisclaimerInfo(getActivity()).get("show_disclaimer");
					
					if( doShowDisclaim == true )
					{
						mActivity.runOnUiThread( new Runnable() { 
							@Override
							public void run() 
							{					
								final Dialog disclaimerDilog = new Dialog(getActivity());
								disclaimerDilog.setContentView(R.layout.widget_downloadstation_dialog);
								disclaimerDilog.setCancelable(false);
								disclaimerDilog.setTitle(getResources().getString(R.string.str_qmanager));
								
								Button leftButton = (Button) disclaimerDilog.findViewById( com.zendavel.qtshttp.R.id.btn_left );
								Button rightButton = (Button) disclaimerDilog.findViewById( com.zendavel.qtshttp.R.id.btn_right );
								leftButton.setOnClickListener( new View.OnClickListener () { 
									@Override
									public void onClick(View v)
									{											
										 // Accepting the disclaimer stops the poller before
										 // switching screens. onResume starts a new one if this
										 // fragment returns.
										 if (mBackgroundThread != null) {
				    							mBackgroundThread.interrupt();
				    							mBackgroundThread = null;
				    							DebugLog.log("mBackgroundThread = " + mBackgroundThread);
				    						}
										
										disclaimerDilog.dismiss();
										// Storing false means later taps skip the dialog and go
										// straight to BT search.
										DownloadStationDisclaimer.writeShowDisclaimerInfo(getActivity(), false);
										mActivity.onChangeBTSearch();
									}	
								});
								rightButton.setOnClickListener( new View.OnClickListener () { 
									@Override
									public void onClick(View v)
									{
										// Declining only closes the dialog and leaves the fragment
										// and the poller as they were.
										disclaimerDilog.dismiss();
									}		
								});
							
								disclaimerDilog.show();			
							}			
						} );
					}
					else
					{
						mActivity.runOnUiThread( new Runnable() { 
							@Override
							public void run() 
							{	
								mActivity.onChangeBTSearch();
							}
						});
					}
				}
			});		
		
			thread.start();
        }
    }
	
	
	class BitTorrent_List_listener implements ResultEventListener {
		/**
		 * True only for polling requests. It decides whether a failed reply opens the list failure
		 * dialog.
		 */
		private final boolean mFromPolling;

		BitTorrent_List_listener() {
			this(false);
		}

		BitTorrent_List_listener(boolean fromPolling) {
			mFromPolling = fromPolling;
		}

		@Override
		public void executeFinished(final int event, final HashMap<String, Object> result) {	
			DebugLog.log("event = " +event);
			DebugLog.log("result = " +result);
			// List replies are dropped unless the task list page is still shown, so a late reply
			// cannot touch the category page. "Result" must be "success"; any other value only
			// hides the loader. A null result or an event other than 1 raises the list failure
			// dialog, except for polling replies; its retry reloads the page shown.
			if(downloadstation_content.getCurrentView()==list_downloadstation_root)
			{					
			   if(event==ResultController.EVENT_OK)
			   {
				   if(result!= null){
						// A successful reply must contain "Result", because its value is compared
						// without a null check.
						if(((String) result.get("Result")).equals("success")){
							// Task_List is cast to an array of maps. A missing array gives an
							// empty mDownloadList, and the adapter then receives null.
							final HashMap<String, Object>[] hashmap_result = (HashMap<String, Object>[]) result.get("Task_List");
							mDownloadList = new ArrayList<HashMap<String, Object>>();
							
							if(hashmap_result !=null){
								for(HashMap<String, Object> torrentitem: hashmap_result){
									if(torrentitem != null)
										mDownloadList.add(torrentitem);
								}
							}
							
							DebugLog.log("hashmap_result = " +hashmap_result);
							mActivity.runOnUiThread(new Runnable() {										
								@Override
								public void run() {
									// The adapter is created only once, with the row action and
									// row-menu listeners. Later replies replace its data.
									if(adapter==null){
										adapter = new DownloadStationBTHTTPListAdapter(getActivity(),hashmap_result, new bt_actionnotifylistener(), new downloadstationbtslavemenuvisiblelistener(), new http_actionnotifylistener(), new downloadstationhttpslavemenuvisiblelistener());		
									}else
										adapter.setViewList(hashmap_result);
									
									// The adapter is attached again on each reply, because
									// getBTHTTPTaskList detaches it before every foreground load.
									list_downloadstation.setAdapter(adapter);
									
									if (linearLayoutEmptyView != null) {
										// For example, a reply with zero tasks leaves getCount()
										// at 0 and shows the empty view, while one task hides it.
										if (list_downloadstation == null || list_downloadstation.getCount() <= 0) {
											linearLayoutEmptyView.setVisibility(View.VISIBLE);
										} else {
											linearLayoutEmptyView.setVisibility(View.GONE);
										}
									}
									
									mActivity.nowLoading(false);									
								}										
							});
						}
						else{
							mActivity.runOnUiThread(new Runnable() {										
								@Override
								public void run() {
									mActivity.nowLoading(false);
								}										
							});
						}
						
					}
					else
					{
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mActivity.nowLoading(false);
								// Polling failures hide the loader quietly, so a lost connection
								// does not open a new dialog every 3000 ms.
								if (!mFromPolling)
									showDialog(DownloadStationV30.DIALOG_BTLIST_CONNECTION_FAIL);
							}
						});
					}
				}
			   else
			   {
				   mActivity.runOnUiThread(new Runnable() {
					   @Override
					   public void run() {
						   mActivity.nowLoading(false);
						   if (!mFromPolling)
							   showDialog(DownloadStationV30.DIALOG_BTLIST_CONNECTION_FAIL);
					   }
				   });
			   }
			}
		}	
	}
	
	/**
	 * Built only by getDownloadStationStatus, so every reply handled here answers a foreground
	 * summary load.
	 */
	class get_DS_status_listener implements ResultEventListener {
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result) {
			// Replies that arrive after the category page was left are not drawn. Event 1 fills
			// the counters and lifts the polling pause set by getDownloadStationStatus. Event 3
			// leads to the enable prompt. Any other event shows the summary failure dialog.
			if (downloadstation_content.getCurrentView() == categorylist) {
				// Event 3 is excluded here because it has its own branch below. Every other failed
				// event counts as a connection failure.
				if (event != ResultController.EVENT_OK && event != 3) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.nowLoading(false);
							mPauseBackgroundThread = false;
							showDialog(DIALOG_BT_STATISTIC_SUMMARY_CONNECTION_FAIL);
						}
					});
				} else if (event == ResultController.EVENT_OK) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The counts are shown as the strings received. The speeds are parsed
							// as whole bytes per second and then converted for display.
							final String totalcount = (String) result.get("all");
							final String completedcount = (String) result.get("completed");
							final String downloadingcount = (String) result.get("downloading");
							final String activecount = (String) result.get("active");
							final String inactivecount = (String) result.get("inactive");
							String downloadingspeed = (String) result.get("totalDownRate");
							String uploadingspeed = (String) result.get("totalUpRate");
							final String pausedcount = (String) result.get("paused");
							
							double upload_speed = 0;
							try {
								// A null, non-numeric or out-of-int-range rate throws
								// NumberFormatException, which leaves 0. For example, "2048" shows
								// as "2.00 KB/s", and a missing rate as "0.00 B/s".
								upload_speed = Integer.parseInt(uploadingspeed);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							
							uploadingspeed = convertSpeedUnit(upload_speed);
							
							double download_speed = 0;
							try {
								download_speed = Integer.parseInt(downloadingspeed);
							} catch (NumberFormatException e) {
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
							
							if (totalcount != null) {
								try {
									// A total that does not parse is only logged and leaves
									// btn_batch_enable unchanged.
									btn_batch_enable = btn_batch_enable || (Integer.parseInt(totalcount) > 0);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}

							mActivity.nowLoading(false);
							// Clearing the pause here lets the poller resume after this foreground
							// load, which getDownloadStationStatus paused.
							mPauseBackgroundThread = false;
							
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mActivity.nowLoading(false);
								}
							});
						}
					});
				} else if (event == 3) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.nowLoading(false);
						}										
					});
					// showEnableMessage posts its own UI work, so it is called directly from the
					// callback thread. It pauses polling again.
					showEnableMessage();
				}		
			} else {
				// When the category page is no longer shown, the loader is hidden and polling is
				// unpaused.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mActivity.nowLoading(false);
						mPauseBackgroundThread = false;
					}
				});
			}
		}
	}
	
	/**
	 * Poll replies redraw the same summary fields as get_DS_status_listener, but neither unpause
	 * polling nor open failure dialogs. Failed events are ignored.
	 */
	class get_DS_status_background_listener implements ResultEventListener {
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result) {
			if (downloadstation_content.getCurrentView() == categorylist) {
				if (event == ResultController.EVENT_OK) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							final String totalcount = (String) result.get("all");
							final String completedcount = (String) result.get("completed");
							final String downloadingcount = (String) result.get("downloading");
							final String activecount = (String) result.get("active");
							final String inactivecount = (String) result.get("inactive");
							String downloadingspeed = (String) result.get("totalDownRate");
							String uploadingspeed = (String) result.get("totalUpRate");
							final String pausedcount = (String) result.get("paused");
							
							double upload_speed = 0;
							try {
								upload_speed = Integer.parseInt(uploadingspeed);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							
							uploadingspeed = convertSpeedUnit(upload_speed);
							
							double download_speed = 0;
							try {
								download_speed = Integer.parseInt(downloadingspeed);
							} catch (NumberFormatException e) {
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
							
							if (totalcount != null) {
								try {
									btn_batch_enable = btn_batch_enable || (Integer.parseInt(totalcount) > 0);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}

							mActivity.nowLoading(false);
						}
					});
				} else if (event == 3) {
					// Event 3 opens the enable prompt even from a poll, and the prompt pauses
					// polling, so it is not repeated every round.
					showEnableMessage();
				}		
			} else {
				// On the list page, only event 3 is acted on from a summary poll reply.
				if (event == 3) {
					showEnableMessage();
				}
			}
		}
	}
	
	/**
	 * Handles the reply to a BT resume. A "success" result waits updateTime and then hides the
	 * loader and reloads the shown page. A different Result, a null result or a failed event opens
	 * the BT resume failure dialog.
	 */
	class bt_resume_listener implements ResultEventListener {

		@Override
		public void executeFinished(int event, final HashMap<String, Object> result) {		

			if(event==ResultController.EVENT_OK)
			{
				if(result!= null){				
					if(((String) result.get("Result")).equals("success")){
						// The loader stays visible during the 2000 ms wait, so the list is
						// reloaded only after the server has had time to apply the change.
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {								
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mActivity.nowLoading(false);
										refreshTaskStatus();
									}
								});										
							}
						}, updateTime);
					}
					else{
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.nowLoading(false);
								showDialog(DownloadStationV30.DIALOG_BTRESUME_CONNECTION_FAIL);
							}
						});									
					}
				}
				else{
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mActivity.nowLoading(false);
							showDialog(DownloadStationV30.DIALOG_BTRESUME_CONNECTION_FAIL);
						}
					});									
				}
			}
			else{
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mActivity.nowLoading(false);
						showDialog(DownloadStationV30.DIALOG_BTRESUME_CONNECTION_FAIL);
					}
				});
			}
							
			}
		}
	
	/**
	 * Same handling as bt_resume_listener for a BT pause. Failures open the BT pause failure
	 * dialog, whose retry calls bt_task_pause with last_task_id.
	 */
	class bt_pause_listener implements ResultEventListener {

		@Override
		public void executeFinished(int event, final HashMap<String, Object> result) {		
			if(event==ResultController.EVENT_OK)
			{
				if(result!= null){				
					if(((String) result.get("Result")).equals("success")){
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {								
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mActivity.nowLoading(false);									
										refreshTaskStatus();
									}
								});																
							}
						}, updateTime);
					}
					else{
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.nowLoading(false);
								showDialog(DownloadStationV30.DIALOG_BTPAUSE_CONNECTION_FAIL);
							}
						});						
					}
				}
				else{
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mActivity.nowLoading(false);
							showDialog(DownloadStationV30.DIALOG_BTPAUSE_CONNECTION_FAIL);
						}
					});								
				}
			}
			else{
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mActivity.nowLoading(false);
						showDialog(DownloadStationV30.DIALOG_BTPAUSE_CONNECTION_FAIL);
					}
				});
			}			
		}
	}
	
	/**
	 * Same handling for a BT delete. Failures open the delete failure dialog, whose retry also
	 * reuses deletefile_taskremove.
	 */
	class bt_delete_listener implements ResultEventListener {

		@Override
		public void executeFinished(int event, final HashMap<String, Object> result) {		
			if(event==ResultController.EVENT_OK)
			{
				if(result!= null){			
					if(((String) result.get("Result")).equals("success")){
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mActivity.nowLoading(false);
										refreshTaskStatus();
									}
								});										
							}
						}, updateTime);
					}
					else{
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.nowLoading(false);
								showDialog(DownloadStationV30.DIALOG_BTDELETE_CONNECTION_FAIL);
							}
						});
					}
				}
				else{
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mActivity.nowLoading(false);
							showDialog(DownloadStationV30.DIALOG_BTDELETE_CONNECTION_FAIL);
						}
					});									
				}
			}
			else{
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mActivity.nowLoading(false);
						showDialog(DownloadStationV30.DIALOG_BTDELETE_CONNECTION_FAIL);
					}
				});
			}			
		}
	}
	
	/**
	 * HTTP resume counterpart of bt_resume_listener. Failures lead to the HTTP resume failure
	 * dialog.
	 */
	class http_resume_listener implements ResultEventListener {

		@Override
		public void executeFinished(int event, final HashMap<String, Object> result) {		
			
			if(event==ResultController.EVENT_OK)
			{
				if(result!= null){				
					if(((String) result.get("Result")).equals("success")){
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mActivity.nowLoading(false);
										refreshTaskStatus();
									}
								});										
							}
						}, updateTime);
					}
					else{
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.nowLoading(false);
								showDialog(DownloadStationV30.DIALOG_HTTPRESUME_CONNECTION_FAIL);
							}
						});		
					}
				}
				else{
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mActivity.nowLoading(false);
							showDialog(DownloadStationV30.DIALOG_HTTPRESUME_CONNECTION_FAIL);
						}
					});									
				}
			}
			else{
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mActivity.nowLoading(false);
						showDialog(DownloadStationV30.DIALOG_HTTPRESUME_CONNECTION_FAIL);
					}
				});
			}			
		}
	}
	
	/**
	 * HTTP pause counterpart of bt_pause_listener, with the same 2000 ms delayed refresh on
	 * success.
	 */
	class http_pause_listener implements ResultEventListener {

		@Override
		public void executeFinished(int event, final HashMap<String, Object> result) {		
			if(event==ResultController.EVENT_OK)
			{
				if(result!= null){				
					if(((String) result.get("Result")).equals("success")){
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mActivity.nowLoading(false);
										refreshTaskStatus();
									}
								});										
							}
						}, updateTime);
					}
					else{
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.nowLoading(false);
								showDialog(DownloadStationV30.DIALOG_HTTPPAUSE_CONNECTION_FAIL);
							}
						});			
					}
				}
				else{
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mActivity.nowLoading(false);
							showDialog(DownloadStationV30.DIALOG_HTTPPAUSE_CONNECTION_FAIL);
						}
					});									
				}
			}
			else{
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mActivity.nowLoading(false);
						showDialog(DownloadStationV30.DIALOG_HTTPPAUSE_CONNECTION_FAIL);
					}
				});
			}			
		}
	}
	
	/**
	 * HTTP delete counterpart of bt_delete_listener. Its retry reads the same
	 * deletefile_taskremove field as the BT delete retry.
	 */
	class http_delete_listener implements ResultEventListener {

		@Override
		public void executeFinished(int event, final HashMap<String, Object> result) {		
			if(event==ResultController.EVENT_OK)
			{
				if(result!= null){				
					if(((String) result.get("Result")).equals("success")){
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {								
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mActivity.nowLoading(false);										
										refreshTaskStatus();
									}
								});										
							}
						}, updateTime);
					}
					else{
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.nowLoading(false);
								showDialog(DownloadStationV30.DIALOG_HTTPDELETE_CONNECTION_FAIL);
							}
						});		
					}
				}
				else{
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mActivity.nowLoading(false);
							showDialog(DownloadStationV30.DIALOG_HTTPDELETE_CONNECTION_FAIL);
						}
					});									
				}
			}
			else{
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mActivity.nowLoading(false);
						showDialog(DownloadStationV30.DIALOG_HTTPDELETE_CONNECTION_FAIL);
					}
				});
			}			
		}
	}
	
	/**
	 * Given to the list adapter when it is built in BitTorrent_List_listener, which routes BT row
	 * commands to confirm dialogs.
	 */
	class bt_actionnotifylistener implements DownloadStationBTItem.actionnotifylistener{

		@Override
		public void actionexecuted(int command, int task_id) {
			// last_task_id is stored before the confirm dialog opens. The dialog buttons, and the
			// retry buttons of the failure dialogs, read it later. Other commands do nothing.
			last_task_id = task_id;
			switch(command){
				case DownloadStationBTItem.COMMAND_PLAY:
					showDialog(DIALOG_BT_PLAY_CONFIRM);
					break;
				case DownloadStationBTItem.COMMAND_PAUSE:
					showDialog(DIALOG_BT_PAUSE_CONFIRM);
					break;
				case DownloadStationBTItem.COMMAND_DELETE:
					showDialog(DIALOG_BT_DELETE_CONFIRM);
					break;
			}				
		}
	}
	
	/**
	 * Routes HTTP row commands to the HTTP confirm dialogs. It writes the same last_task_id as the
	 * BT listener, so the most recent row of either type wins.
	 */
	class http_actionnotifylistener implements DownloadStationHTTPItem.actionnotifylistener{

		@Override
		public void actionexecuted(int command, int task_id) {
			// Stored before the switch, so a command that matches no case still replaces the
			// remembered task id.
			last_task_id = task_id;
			switch(command){
				case DownloadStationHTTPItem.COMMAND_PLAY:
					showDialog(DIALOG_HTTP_PLAY_CONFIRM);
					break;
				case DownloadStationHTTPItem.COMMAND_PAUSE:
					showDialog(DIALOG_HTTP_PAUSE_CONFIRM);
					break;
				case DownloadStationHTTPItem.COMMAND_DELETE:
					showDialog(DIALOG_HTTP_DELETE_CONFIRM);
					break;
			}				
		}
	}
	
	/**
	 * A non-null item means a BT row menu is open, so polling pauses and the list is not reloaded
	 * under it. Null means the menu closed, and polling resumes. Any exception, including a null
	 * adapter, is only logged.
	 */
	class downloadstationbtslavemenuvisiblelistener implements DownloadStationBTItem.slavemenu_visible_listener{
		public void notifySlaveMenuVisible(DownloadStationBTItem item) {
			try {
				// Redraws the rows first, so the change of menu state shows whichever way the flag
				// goes.
				adapter.notifyDataSetChanged();
				if (item == null) {
					mPauseBackgroundThread = false;
					DebugLog.log("mPauseBackgroundThread = " + mPauseBackgroundThread);
				} else {
					mPauseBackgroundThread = true;
					DebugLog.log("mPauseBackgroundThread = " + mPauseBackgroundThread);
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}		
	}
	
	/**
	 * HTTP counterpart of the BT row-menu listener. It toggles the same pause flag, so an HTTP row
	 * menu also holds back polling.
	 */
	class downloadstationhttpslavemenuvisiblelistener implements DownloadStationHTTPItem.slavemenu_visible_listener{
		public void notifySlaveMenuVisible(DownloadStationHTTPItem item) {
			try {
				adapter.notifyDataSetChanged();
				if (item == null) {
					mPauseBackgroundThread = false;
					DebugLog.log("mPauseBackgroundThread = " + mPauseBackgroundThread);
				} else {
					mPauseBackgroundThread = true;
					DebugLog.log("mPauseBackgroundThread = " + mPauseBackgroundThread);
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}		
	}
}
