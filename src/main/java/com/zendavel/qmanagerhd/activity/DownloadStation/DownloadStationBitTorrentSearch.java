/*
 * Searches the NAS's BitTorrent search engines through the shared ResultController and lists the
 * matches in a sortable list. Building the view wires the title bar and the sort popup, then a
 * background thread asks whether BT search is enabled, offering to enable it when it is off.
 * Submitting a query in the action bar SearchView clears the old results and starts a search
 * thread: it logs in, fetches the engine list, and asks each checked engine for up to 50 results,
 * whose listener callbacks append to mTorrentList on the UI thread. The field
 * mSearchBitTorrentThread names the current search, and searchBarStatus decides whether a submit
 * starts or stops one.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.activity.MainMenu.MainMenu;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DownloadStationBitTorrentSearch extends QBU_BaseFragment{
	
	
	/**
	 * Values of an engine's "checked" entry; only engines whose entry equals ENGINE_ENABLE are
	 * queried by get_torrent_list.
	 */
	private static final String ENGINE_DISABLE = "0";
	private static final String ENGINE_ENABLE = "1";
	private RelativeLayout bittorrentsearch_root;
	private TitleBar titlebar;
	private ListView mTorrentListView;
	private FrameLayout frameLayoutFilterEdit;
	/**
	 * Accumulates the result maps from every engine of the current search; it is cleared on each
	 * new submit, sorted in place by the popup, and indexed by item click positions.
	 */
	private ArrayList<HashMap<String, Object>> mTorrentList = new ArrayList<HashMap<String, Object>>();
	private DownloadStationBitTorrentSearchAdapter mAdapter = null;
	private SearchManager searchManager;
	private SearchView searchView;
	private PopupWindow mPopupWindow;
	private View contentView;		
	private Menu actionMenu;	
	/**
	 * Starts at STOP so the first non-empty submit begins a search; SEARCHING makes the next
	 * submit act as a stop, and result callbacks are dropped while it is STOP.
	 */
	private int searchBarStatus = SEARCHBAR_STATUS_STOP;
	private RelativeLayout component_loading;
	/**
	 * Keyword of the latest submitted query, copied into a final local when the search thread is
	 * built.
	 */
	private String mKeyword = "";
	private final static String TORRENT_TYPE_BT = "bt";
	/**
	 * Maximum number of results requested from each enabled engine, so three enabled engines can
	 * return up to 150 entries in all.
	 */
	private final static int TORRENT_LIMIT = 50;
	private int mTotalEngine;
	/**
	 * Filled only by get_engine_list_listener; the search loop reads the first mTotalEngine
	 * entries, so the count and the array must come from the same reply.
	 */
	private HashMap<String, Object>[] mEngineList;
	/**
	 * Empty until the status reply arrives, then the server's "btSearchEnable" value, or
	 * BT_SEARCH_ENABLE after a successful enable; onQueryTextSubmit branches on these three cases.
	 */
	private String bt_search_status = "";
	/**
	 * Names the search whose results are still wanted; every cancel path interrupts it and sets it
	 * to null, and callbacks compare against it.
	 */
	private Thread mSearchBitTorrentThread = null;
	/**
	 * Thread for the status query or the enable request; stopThread interrupts and forgets it
	 * before a new one is started.
	 */
	private Thread mCheckStatusThread;
	private RelativeLayout relativeLayoutSortByName;
	private RelativeLayout relativeLayoutSortBySize;
	private RelativeLayout relativeLayoutSortBySeeds;
	private RelativeLayout relativeLayoutSortByCategory;
	private RelativeLayout relativeLayoutSortByPeers;
	private Button btnSortByName;
	private Button btnSortBySize;
	private Button btnSortBySeeds;
	private Button btnSortByCategory;
	private Button btnSortByPeers;
	private TextView textSortByName;
	private TextView textSortBySize;
	private TextView textSortBySeeds;
	private TextView textSortByCategory;
	private TextView textSortByPeers;			
	private final static int SORT_BY_NAME = 0;
	private final static int SORT_BY_SIZE = 1;
	private final static int SORT_BY_SEEDS = 2;
	private final static int SORT_BY_CATEGORY = 3;
	private final static int SORT_BY_PEERS = 4;	
	/**
	 * Per-column direction flags: false means the next click on that column sorts ascending, true
	 * means descending, and each click flips only its own column's flag.
	 */
	private Boolean DESCENDING_NAME = false;
	private Boolean DESCENDING_SIZE = false;
	private Boolean DESCENDING_SEEDS = false;
	private Boolean DESCENDING_CATEGORY = false;
	private Boolean DESCENDING_PEERS = false;
	private View mRootView;
	/**
	 * Cached after the first showWaitingMessage call; each later call creates a fresh dialog from
	 * it.
	 */
	private AlertDialog.Builder mWaitingDialogBuilder;	
	private static final String BT_SEARCH_ENABLE = "1";
	private static final String BT_SEARCH_DISABLE = "0";
	
	/**
	 * States of the search action: SEARCHING while a search thread is wanted, STOP when idle or
	 * cancelled.
	 */
	private static final int SEARCHBAR_STATUS_SEARCHING = 1;
	private static final int SEARCHBAR_STATUS_STOP = 2;	
	private static final int SEARCHBAR_STATUS_STANDBY = 3;
	
	private Dashboard mActivity = null;
	/**
	 * Created once and reused, so repeated disabled-search replies never stack more than one
	 * enable prompt.
	 */
	private Dialog enableSearchDialog = null;
	
	/**
	 * Last server error text from a failed engine-list request; being a field, it keeps its
	 * earlier value when a later reply carries none.
	 */
	private String errMsg = "";	
	private Dialog errorMessageDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected int getIdFragmentContentLayout()
	{
		return R.layout.layout_downloadstation_btsearch;
	}
	
	@Override
	protected boolean hasFragmentOptionsMenu()
	{
		return true;
	}	
	
	/**
	 * Runs when the fragment's content view is built: keeps the root for the loading overlay,
	 * builds the UI and starts the status check; the hosting activity must be a Dashboard or the
	 * cast throws.
	 */
	@Override
	protected boolean init(ViewGroup containerView)
	{		
		mRootView = containerView;
		mActivity = (Dashboard) getActivity();
		setHasOptionsMenu(true);
		// A failure while setting the action bar title is only logged, so initUI still runs.
		try
		{
			mActivity.getSupportActionBar().setTitle(R.string.str_title_downloadstation);
		}
		catch (Exception ex)
		{
			DebugLog.log(ex);
		}			
		initUI(containerView);
		
		return true;
	}
	
	@Override
	protected void deinit() {
		
	}
	
	@Override
	public String getActionBarTitleString() {
		return getString(R.string.str_title_downloadstation);
	}
	
	@Override
	public String getActionBarSubtitleString() {
		return null;
	}
	
	@Override
	protected void doConfigurationChanged(Configuration newConfig) {
		
	}
	
	@Override
	protected void doCreateOptionsMenu(Menu menu,MenuInflater inflater) {
		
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
	 * Finds the views, builds the sort popup and wires its rows, then starts the BT search status
	 * query as the last step, once every view it may need is in place.
	 */
	private void initUI(View view) {		
		bittorrentsearch_root = (RelativeLayout) view.findViewById(R.id.btsearch_root);		
		
		titlebar = (TitleBar) view.findViewById(R.id.include_title_bar);
		titlebar.setTitle(R.string.str_title_downloadstation);
		titlebar.setLeftBtnVisibility(View.VISIBLE);
		titlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
		titlebar.setLeftBtnOnClickListener(new titlebar_leftbtn_onclicklistener());		
				
		titlebar.setRightBtnVisibility(View.VISIBLE);
		titlebar.setRightBtnImg(getActivity(), R.drawable.btn_downloadstation_bit_torrent_sort);
		titlebar.setRightBtnOnClickListener(new right_button_onclicklistener());
		// The title bar is configured with back and sort buttons but hidden; the action bar menu
		// handles search, cancel and sort.
		titlebar.setVisibility(View.GONE);

		frameLayoutFilterEdit  = (FrameLayout) view.findViewById(R.id.frameLayout_filter_edit);

		mTorrentListView = (ListView)view.findViewById(R.id.listview_torrent_list);
		
		contentView = mActivity.getLayoutInflater().inflate(R.layout.widget_downloadstation_btsearch_popmenu , null ,true);
		// The popup is focusable so it receives touches and the back key while open; tapping its
		// background dismisses it through setListener.
		mPopupWindow = new PopupWindow(contentView,    // Layout View
				LinearLayout.LayoutParams.WRAP_CONTENT, // width
				LinearLayout.LayoutParams.WRAP_CONTENT,// height
				true);// Focus	
		mPopupWindow.setOutsideTouchable(false);
		
		relativeLayoutSortByName = (RelativeLayout) contentView.findViewById(R.id.btn_sort_by_name);
		relativeLayoutSortBySize = (RelativeLayout) contentView.findViewById(R.id.btn_sort_by_size);
		relativeLayoutSortBySeeds = (RelativeLayout) contentView.findViewById(R.id.btn_sort_by_seeds);
		relativeLayoutSortByCategory = (RelativeLayout) contentView.findViewById(R.id.btn_sort_by_category);
		relativeLayoutSortByPeers = (RelativeLayout) contentView.findViewById(R.id.btn_sort_by_peers);
		
	    btnSortByName = (Button)contentView.findViewById(R.id.img_sort_by_name);
	    btnSortBySize = (Button)contentView.findViewById(R.id.img_sort_by_size);
	    btnSortBySeeds = (Button)contentView.findViewById(R.id.img_sort_by_seeds);
	    btnSortByCategory = (Button)contentView.findViewById(R.id.img_sort_by_category);
	    btnSortByPeers = (Button)contentView.findViewById(R.id.img_sort_by_peers);
	    
	    textSortByName = (TextView)contentView.findViewById(R.id.text_sort_by_name);
	    textSortBySize = (TextView)contentView.findViewById(R.id.text_sort_by_size);
	    textSortBySeeds = (TextView)contentView.findViewById(R.id.text_sort_by_seeds);
	    textSortByCategory = (TextView)contentView.findViewById(R.id.text_sort_by_category);
	    textSortByPeers = (TextView)contentView.findViewById(R.id.text_sort_by_peers);
	    
		// The five sort rows each get their own listener; each one sorts, rebuilds the adapter and
		// closes the popup.
		setListener();
					
		relativeLayoutSortByName.setOnClickListener(new sort_by_name_onclicklistener());
		relativeLayoutSortBySize.setOnClickListener(new sort_by_size_onclicklistener());
		relativeLayoutSortBySeeds.setOnClickListener(new sort_by_seeds_onclicklistener());
		relativeLayoutSortByCategory.setOnClickListener(new sort_by_category_onclicklistener());
		relativeLayoutSortByPeers.setOnClickListener(new sort_by_peers_onclicklistener());		
		
		getBTSearchStatus();
		
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Leaving the screen cancels a running search: nulling the field makes late callbacks drop
		// their results, and resetting to STOP lets the next submit start a new search.
		if (mSearchBitTorrentThread != null)
		{
			mSearchBitTorrentThread.interrupt();
			mSearchBitTorrentThread = null;
			nowSearching(false);
			searchBarStatus = SEARCHBAR_STATUS_STOP;
		}
	}
	
	@Override
	public void onStop()
	{	
		super.onStop();
		// Cancels the search without touching the overlay or the status, since onPause has
		// normally already reset them.
		if (mSearchBitTorrentThread != null)
		{
			mSearchBitTorrentThread.interrupt();
			mSearchBitTorrentThread = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
        
        // The root view must be focusable and focused to receive key events, so the back key
        // reaches the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
        	@Override
        	public boolean onKey( View v, int keyCode, KeyEvent event )
        	{
        		boolean isBackPressed = false;
        		DebugLog.log("BT search keyCode = "+keyCode+", event = "+event);
        		// Only the key release counts, so one back press runs this once; it cancels a
        		// running search and asks the Dashboard to show the download station screen, and
        		// returning true consumes the key.
        		if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
        		{
        			isBackPressed = true;
        			if (mSearchBitTorrentThread != null)
	        		{
	        			mSearchBitTorrentThread.interrupt();
	        			mSearchBitTorrentThread = null;
	        			nowSearching(false);
	    				searchBarStatus = SEARCHBAR_STATUS_STOP;
	        		}
        			
        			mActivity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							mActivity.onChangeDownloadStation();
						}
        			});        			
        		}
        		return isBackPressed;
        	}
        } );
        // notify may only be called while holding the object's monitor, so it is wrapped in
        // synchronized on the same menu item; it wakes any thread waiting on that item, and any
        // failure is logged.
        try
        {
        	if (actionMenu != null)
        	{
		        synchronized(actionMenu.findItem(R.id.action_search))
		        {
			        actionMenu.findItem(R.id.action_search).notify();
		        }
        	}
        }
        catch(Exception ex)
        {
        	DebugLog.log(ex);
        }
		
	}
	
	/**
	 * Inflates the search-bar loading overlay, aligned right; its touch listener returns true so
	 * touches never reach the list underneath.
	 */
	private void generateLoadingView()
	{
		component_loading = (RelativeLayout) ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.component_loading_searchbar, null,false);		
		component_loading.setGravity(Gravity.RIGHT);
		component_loading.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
			
		});
	}
	
	/**
	 * Starts the search on a new thread and records it in mSearchBitTorrentThread; the caller must
	 * set searchBarStatus to SEARCHING first, since listeners drop results while it is STOP.
	 */
	public void get_torrent_list()
	{			
		DebugLog.log("mKeyword = "+mKeyword);
		// The keyword is copied once, so a later submit changing mKeyword cannot alter the
		// engines' queries for this search.
		final String keyword = mKeyword;
		// The search runs on its own thread. Every cancel path interrupts it and sets
		// mSearchBitTorrentThread to null, and a new search replaces it; the listeners and UI
		// runnables check that the field still names this search's thread.
		mSearchBitTorrentThread = new Thread(new Runnable(){
			@Override
			public void run()
			{					
				// Captured so the completion runnable can check whether this search is still the
				// current one after the field changes.
				final Thread searchThread = Thread.currentThread();
				ResultController mController = ResultControllerSingleton.getResultController(getActivity());
				try
				{					
					mController.loginDownloadStation();
					// The loop below reads mTotalEngine and mEngineList, which only this listener
					// sets, so it depends on the callback having run before getEngineList returns.
					mController.getEngineList(new get_engine_list_listener());
					int engineSetOnCount = 0;
					// Each engine whose "checked" entry is "1" gets its own request with a new
					// listener; for example three engines with two checked give two requests and
					// engineSetOnCount 2.
					for (int i=0; i<mTotalEngine; i++)
					{
						if (mEngineList[i].get("checked").equals(ENGINE_ENABLE))
						{
							DebugLog.log("mEngineList[i].get(CGIRequestConfigV30.ENGINE_LIST_RETURNKEY_NAME) = "+mEngineList[i].get("name"));
							// The listener is constructed on this search thread, so its mOwner is
							// this thread and its results count only while the field still names
							// it.
							mController.getTorrentList(new get_torrent_list_listener(), TORRENT_LIMIT, (String)mEngineList[i].get("name"), keyword, TORRENT_TYPE_BT);
							engineSetOnCount++;
						}
					}
					
					// With no checked engine there is nothing to search, so the user is told, the
					// overlay is removed and the status returns to STOP.
					if (engineSetOnCount == 0)
					{
						showErrorMessage(R.string.no_bt_server_set_on_nas);
						Thread.currentThread().interrupt();
						nowSearching(false);
						searchBarStatus = SEARCHBAR_STATUS_STOP;
					}
					else
					{
						mActivity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								
								// A thread field that no longer names this search means it was
								// cancelled, the screen was left or a newer search started. Then
								// the overlay stays as that path left it, and no completion toast
								// is shown.
								if (mSearchBitTorrentThread == searchThread)
								{
									nowSearching(false);
									searchBarStatus = SEARCHBAR_STATUS_STOP;
									if (mActivity != null)
										Toast.makeText(mActivity, getResources().getString(R.string.str_search_completed), Toast.LENGTH_SHORT).show();
								}
							}
						});
						
					}
				}
				catch(Exception ex)
				{
					DebugLog.log(ex);
					// Any exception clears the activity's loading indicator; only a search that is
					// still current resets the search bar and shows the connection failure dialog,
					// so a cancelled or replaced search stays silent.
					mActivity.nowLoading(false);
					if (mSearchBitTorrentThread == Thread.currentThread())
					{
						nowSearching(false);
						searchBarStatus = SEARCHBAR_STATUS_STOP;
						connectFailDialog();
					}
				}
			}
		});	
		mSearchBitTorrentThread.start();
	}	
	
	/**
	 * Receives one engine's results and appends them to mTorrentList on the UI thread, as long as
	 * the search it belongs to is still current.
	 */
	class get_torrent_list_listener implements ResultEventListener
	{
		/**
		 * Set when the listener is created, which happens on the search thread, so it identifies
		 * the search this reply belongs to.
		 */
		private final Thread mOwner = Thread.currentThread();
		@SuppressWarnings("unchecked")
		public void executeFinished(int event, final HashMap<String, Object> result)
		{
			DebugLog.log("searchBarStatus = "+searchBarStatus);
			// Results that arrive after a stop, a cancel or a newer search are dropped. This keeps
			// a cancelled search from refilling the list.
			if (searchBarStatus != SEARCHBAR_STATUS_STOP && mSearchBitTorrentThread == mOwner)
			{
				if (event == ResultController.EVENT_OK)
				{
					//load end
					mActivity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							
							if (mSearchBitTorrentThread == mOwner)
							{
								// An empty result map adds nothing and is only logged.
								if (result.size() == 0)
								{
									DebugLog.log("result.size() = "+result.size());
								}
								else
								{
									HashMap<String, Object>[] hashmap_result = (HashMap<String, Object>[])result.get("retArray");
									if(hashmap_result != null )
									{								
										// Null entries in the returned array are skipped so
										// sorting and click lookups never meet a null map.
										for(HashMap<String, Object> torrentitem : hashmap_result )
										{
											if( torrentitem != null )
												mTorrentList.add(torrentitem);
										}
									}
									
									// The first batch creates the adapter and attaches it to the
									// list; later batches hand the adapter only their own array
									// through setViewList, while mTorrentList holds every batch
									// for sorting.
									if (mAdapter == null)
										mAdapter = new DownloadStationBitTorrentSearchAdapter(getActivity(), hashmap_result, new itemRelativeLayout_onclicklistener());
									if (mTorrentListView.getAdapter() == null)
										mTorrentListView.setAdapter(mAdapter);
									else
										mAdapter.setViewList(hashmap_result);
															
									mActivity.nowLoading(false);
								}
							}
						}
					});		
				}
				else
				{	
					if (event == 3)
					{	
						// A reply with error code "899" and the message "search disabled",
						// compared without regard to case, cancels the search and shows the enable
						// prompt; other error codes are only logged.
						String BT_SEARCH_IS_DISABLED = "899";					
						String errCode = (String)result.get("errCode");
						String errMsg = (String)result.get("errMsg");
						if ((errCode.equals(BT_SEARCH_IS_DISABLED)) && (errMsg.equalsIgnoreCase("search disabled")))
						{
							if (mSearchBitTorrentThread != null)
			    			{
			    				mSearchBitTorrentThread.interrupt();
			    				mSearchBitTorrentThread = null;
			    			}
							showBitTorrentSearchAlertMessage();
							// The status change is posted to the UI thread because this callback
							// may run on a worker thread.
							mActivity.runOnUiThread(new Runnable() {
		
								@Override
								public void run() {
									searchBarStatus = SEARCHBAR_STATUS_STOP;
								}
								
							});
						}
						else
						{
							DebugLog.log("errCode = "+errCode+"errMsg"+errMsg);
						}
					}
				}
			}			
		}
	}
	
	/**
	 * Builds the connection failure dialog on the UI thread so worker threads can call it; OK only
	 * closes it, while Exit opens the Login screen with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	private void connectFailDialog()
	{
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try
				{
					if (mActivity != null)
					{
						AlertDialog.Builder oDialogBuilder = new AlertDialog.Builder(getActivity());
						oDialogBuilder.setMessage(R.string.str_connection_fail);
						oDialogBuilder.setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{				
								dialog.dismiss();									
							}
						});
						oDialogBuilder.setNegativeButton(R.string.str_exit, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{				
								dialog.dismiss();
								Intent intent = new Intent();						
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);						                     
								intent.setClass(mActivity, Login.class);
								startActivity(intent);									
							}
						});
						AlertDialog oMessageDialog = oDialogBuilder.create();									
						oMessageDialog.show();																
					}
				}
				catch (Exception ex)
				{
					DebugLog.log(ex);
				}								
			}
        });
    }	
	
	/**
	 * Stores the engine list on success; on failure it cancels the search and, when an error text
	 * is known, shows a non-cancelable dialog whose OK opens the main menu.
	 */
	class get_engine_list_listener implements ResultEventListener
	{
		@SuppressWarnings("unchecked")
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result) {
			if (event == ResultController.EVENT_OK)
			{
				// The "total" value bounds the search loop's index into the "engineList" array.
				mTotalEngine = (Integer)result.get("total");
				mEngineList = (HashMap<String, Object>[])result.get("engineList");
				DebugLog.log("mEngineList = "+mEngineList);
			}
			else
			{
				// Cancelling first makes the search thread's later callbacks and completion
				// runnable treat this search as stale.
				if (mSearchBitTorrentThread != null)
				{
					mSearchBitTorrentThread.interrupt();
					mSearchBitTorrentThread = null;
				}
				mActivity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						
						// Only a non-null message replaces the stored errMsg, so the dialog shows
						// the latest text the server gave.
						if (result != null && result.get("errMsg") != null) {
							errMsg = (String) result.get("errMsg");
						}
						DebugLog.log("errMsg = " + errMsg);
						
						if (errMsg != null && errMsg.length() > 0 && getActivity() != null)
						{
							AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
							dlg.setCancelable(false);
							
							TextView textView = new TextView(getActivity());
							textView.setText(getString(R.string.str_downlaodstation_enable_download_station));
							textView.setGravity(Gravity.CENTER);
							textView.setTextSize(15);
							
							dlg.setView(textView);
							
							DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									intent.setClass(getActivity(), MainMenu.class);
									startActivity(intent);
								}
							};
							
							dlg.setNeutralButton(getString(com.zendavel.qtshttp.R.string.str_ok), OkClick);
							
							dlg.show();
						}						
						// Interrupts whatever thread the field names when this runnable runs.
						if (mSearchBitTorrentThread != null)
						{
							mSearchBitTorrentThread.interrupt();
						}
					}
				});
			}
		}
	}
	
	/**
	 * A tap on the popup's background, outside the sort rows, closes the popup.
	 */
	private void setListener()
	{
		contentView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Posts to the UI thread: resets all five rows to the unselected look, then sorts mTorrentList
	 * by the chosen column in the direction its flag gives and marks that row as selected.
	 */
	public void setPopMenuFocus(final int key)
	{
		try
		{			
			// runOnUiThread runs at once when already on the UI thread, so from the sort listeners
			// the list is sorted before they copy it into the new adapter.
			mActivity.runOnUiThread(new Runnable(){			
				@Override
				public void run() {
					
					btnSortByName.setVisibility(View.INVISIBLE);
					btnSortBySize.setVisibility(View.INVISIBLE);
					btnSortBySeeds.setVisibility(View.INVISIBLE);
					btnSortByCategory.setVisibility(View.INVISIBLE);
					btnSortByPeers.setVisibility(View.INVISIBLE);
					
					relativeLayoutSortByName.setBackgroundResource(R.color.color_item_background); 
					relativeLayoutSortBySize.setBackgroundResource(R.color.color_item_background); 
					relativeLayoutSortBySeeds.setBackgroundResource(R.color.color_item_background); 
					relativeLayoutSortByCategory.setBackgroundResource(R.color.color_item_background); 
					relativeLayoutSortByPeers.setBackgroundResource(R.color.color_item_background); 
					
					textSortByName.setTextColor(Color.BLACK);
					textSortBySize.setTextColor(Color.BLACK);
					textSortBySeeds.setTextColor(Color.BLACK);
					textSortByCategory.setTextColor(Color.BLACK);
					textSortByPeers.setTextColor(Color.BLACK);
					
					switch (key)
					{
						case SORT_BY_NAME:
							
							// First click on name sorts ascending, sets the flag to true and shows
							// the up arrow; the second sorts descending, sets it back to false and
							// shows the down arrow; the other four columns follow the same
							// pattern.
							if (DESCENDING_NAME == false)
							{								
								Collections.sort(mTorrentList, new MapComparatorAscendingSortByName());
			                    DESCENDING_NAME = DESCENDING_NAME ? false : true ;
			                    btnSortByName.setBackgroundResource(R.drawable.img_bittorrent_sorting_up);
							}
							else
							{								
			                    Collections.sort(mTorrentList, new MapComparatorDescendingSortByName());
			                    DESCENDING_NAME = DESCENDING_NAME ? false : true ;
			                    btnSortByName.setBackgroundResource(R.drawable.img_bittorrent_sorting_down);
			                    
							}
							
							btnSortByName.setVisibility(View.VISIBLE);
							relativeLayoutSortByName.setBackgroundResource(R.color.color_popwindow_selected_background);
							textSortByName.setTextColor(0xFF195180);
							
							break;
							
						case SORT_BY_SIZE:
	
							if (DESCENDING_SIZE == false)
							{	
								Collections.sort(mTorrentList, new MapComparatorAscendingSortBySize());
			                    DESCENDING_SIZE = DESCENDING_SIZE ? false : true ;
			                    btnSortBySize.setBackgroundResource(R.drawable.img_bittorrent_sorting_up);
							}
							else
							{								
			                    Collections.sort(mTorrentList, new MapComparatorDescendingSortBySize());
			                    DESCENDING_SIZE = DESCENDING_SIZE ? false : true ;
			                    btnSortBySize.setBackgroundResource(R.drawable.img_bittorrent_sorting_down);
			                    
							}
							
							btnSortBySize.setVisibility(View.VISIBLE);
							relativeLayoutSortBySize.setBackgroundResource(R.color.color_popwindow_selected_background);
							textSortBySize.setTextColor(0xFF195180);
							
							break;
						
						case SORT_BY_SEEDS:
							
							if (DESCENDING_SEEDS == false)
							{	
								Collections.sort(mTorrentList, new MapComparatorAscendingSortBySeeds());
			                    DESCENDING_SEEDS = DESCENDING_SEEDS ? false : true ;
			                    btnSortBySeeds.setBackgroundResource(R.drawable.img_bittorrent_sorting_up);
							}
							else
							{							
			                    Collections.sort(mTorrentList, new MapComparatorDescendingSortBySeeds());
			                    DESCENDING_SEEDS = DESCENDING_SEEDS ? false : true ;
			                    btnSortBySeeds.setBackgroundResource(R.drawable.img_bittorrent_sorting_down);
			                    
							}

							btnSortBySeeds.setVisibility(View.VISIBLE);
							relativeLayoutSortBySeeds.setBackgroundResource(R.color.color_popwindow_selected_background);
							textSortBySeeds.setTextColor(0xFF195180);
							
							break;
						
						case SORT_BY_CATEGORY:
							
							if (DESCENDING_CATEGORY == false)
							{								
								Collections.sort(mTorrentList, new MapComparatorAscendingSortByCategory());
			                    DESCENDING_CATEGORY = DESCENDING_CATEGORY ? false : true ;
			                    btnSortByCategory.setBackgroundResource(R.drawable.img_bittorrent_sorting_up);
							}
							else
							{								
			                    Collections.sort(mTorrentList, new MapComparatorDescendingSortByCategory());
			                    DESCENDING_CATEGORY = DESCENDING_CATEGORY ? false : true ;
			                    btnSortByCategory.setBackgroundResource(R.drawable.img_bittorrent_sorting_down);
			                    
							}
							
							btnSortByCategory.setVisibility(View.VISIBLE);
							relativeLayoutSortByCategory.setBackgroundResource(R.color.color_popwindow_selected_background);
							textSortByCategory.setTextColor(0xFF195180);
							
							break;
							
						case SORT_BY_PEERS:
							
							if (DESCENDING_PEERS == false)
							{	
								Collections.sort(mTorrentList, new MapComparatorAscendingSortByPeers());
			                    DESCENDING_PEERS = DESCENDING_PEERS ? false : true ;
			                    btnSortByPeers.setBackgroundResource(R.drawable.img_bittorrent_sorting_up);
							}
							else
							{							
			                    Collections.sort(mTorrentList, new MapComparatorDescendingSortByPeers());
			                    DESCENDING_PEERS = DESCENDING_PEERS ? false : true ;
			                    btnSortByPeers.setBackgroundResource(R.drawable.img_bittorrent_sorting_down);
			                    
							}
							
							btnSortByPeers.setVisibility(View.VISIBLE);
							relativeLayoutSortByPeers.setBackgroundResource(R.color.color_popwindow_selected_background);
							textSortByPeers.setTextColor(0xFF195180);
							
							break;
							
						// An unknown key leaves every row unselected and the list unsorted; it is
						// only logged.
						default:
							DebugLog.log("key = "+key);
							break;				
					}
				}				
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
			DebugLog.log("e = "+e);
		}
	}
	
	/**
	 * Sorts by name through setPopMenuFocus, then copies the sorted list into a new array and
	 * replaces the adapter so the list shows the new order; with no results nothing changes except
	 * closing the popup.
	 */
	class sort_by_name_onclicklistener implements OnClickListener
	{
	    @Override
	    public void onClick(View v)
	    {
	    	if (mTorrentList.size() != 0 )
	    	{
	    		setPopMenuFocus(SORT_BY_NAME);
				// The array keeps the sorted order of mTorrentList, so item click positions still
				// index the same maps.
				HashMap<String, Object>[] torrentlist = new HashMap[mTorrentList.size()];
				for (int i=0; i<mTorrentList.size(); i++)
				{
					torrentlist[i] = mTorrentList.get(i);
				}
				if ((torrentlist.length != 0) && (torrentlist != null))
				{
					mAdapter.clearList();
					
					mAdapter = new DownloadStationBitTorrentSearchAdapter(getActivity(), torrentlist, new itemRelativeLayout_onclicklistener());					
					mTorrentListView.setAdapter(mAdapter);										
				}
	    	}
	    	mPopupWindow.dismiss();
	    }
	}
	
	/**
	 * Same steps as the name listener, sorting by size.
	 */
	class sort_by_size_onclicklistener implements OnClickListener
	{
	    @Override
	    public void onClick(View v)
	    {
	    	if (mTorrentList.size() != 0 )
	    	{
	    		setPopMenuFocus(SORT_BY_SIZE);
				HashMap<String, Object>[] torrentlist = new HashMap[mTorrentList.size()];
				for (int i=0; i<mTorrentList.size(); i++)
				{
					torrentlist[i] = mTorrentList.get(i);
				}
				if ((torrentlist.length != 0) && (torrentlist != null))
				{
					mAdapter.clearList();
					
					mAdapter = new DownloadStationBitTorrentSearchAdapter(getActivity(), torrentlist, new itemRelativeLayout_onclicklistener());					
					mTorrentListView.setAdapter(mAdapter);										
				}
	    	}
	    	mPopupWindow.dismiss();
	    }
	}
	
	/**
	 * Same steps as the name listener, sorting by seeds.
	 */
	class sort_by_seeds_onclicklistener implements OnClickListener
	{
	    @Override
	    public void onClick(View v)
	    {
	    	if (mTorrentList.size() != 0 )
	    	{
	    		setPopMenuFocus(SORT_BY_SEEDS);
				HashMap<String, Object>[] torrentlist = new HashMap[mTorrentList.size()];
				for (int i=0; i<mTorrentList.size(); i++)
				{
					torrentlist[i] = mTorrentList.get(i);
				}
				if ((torrentlist.length != 0) && (torrentlist != null))
				{
					mAdapter.clearList();
					
					mAdapter = new DownloadStationBitTorrentSearchAdapter(getActivity(), torrentlist, new itemRelativeLayout_onclicklistener());					
					mTorrentListView.setAdapter(mAdapter);										
				}
	    	}
	    	mPopupWindow.dismiss();
	    }
	}
	
	/**
	 * Same steps as the name listener, sorting by category.
	 */
	class sort_by_category_onclicklistener implements OnClickListener
	{
	    @Override
	    public void onClick(View v)
	    {
	    	if (mTorrentList.size() != 0 )
	    	{
	    		setPopMenuFocus(SORT_BY_CATEGORY);
				HashMap<String, Object>[] torrentlist = new HashMap[mTorrentList.size()];
				for (int i=0; i<mTorrentList.size(); i++)
				{
					torrentlist[i] = mTorrentList.get(i);
				}
				if ((torrentlist.length != 0) && (torrentlist != null))
				{
					mAdapter.clearList();
					
					mAdapter = new DownloadStationBitTorrentSearchAdapter(getActivity(), torrentlist, new itemRelativeLayout_onclicklistener());					
					mTorrentListView.setAdapter(mAdapter);										
				}
	    	}
	    	mPopupWindow.dismiss();
	    }
	}
	
	/**
	 * Same steps as the name listener, sorting by peers.
	 */
	class sort_by_peers_onclicklistener implements OnClickListener
	{
	    @Override
	    public void onClick(View v)
	    {
	    	if (mTorrentList.size() != 0 )
	    	{
	    		setPopMenuFocus(SORT_BY_PEERS);
				HashMap<String, Object>[] torrentlist = new HashMap[mTorrentList.size()];
				for (int i=0; i<mTorrentList.size(); i++)
				{
					torrentlist[i] = mTorrentList.get(i);
				}
				if ((torrentlist.length != 0) && (torrentlist != null))
				{
					mAdapter.clearList();
					
					mAdapter = new DownloadStationBitTorrentSearchAdapter(getActivity(), torrentlist, new itemRelativeLayout_onclicklistener());					
					mTorrentListView.setAdapter(mAdapter);										
				}
	    	}
	    	mPopupWindow.dismiss();
	    }
	}
	
	/**
	 * Shows the sort popup at the top right, 10 pixels in and 30 below the action bar's height.
	 */
	class right_button_onclicklistener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			mPopupWindow.showAtLocation(bittorrentsearch_root, Gravity.TOP | Gravity.RIGHT, 10,mActivity.getSupportActionBar().getHeight()+30);
		}
	}
	
	
	/**
	 * Replaces any running status or enable thread with one that asks the server whether BT search
	 * is enabled; the reply arrives in get_bt_search_status_listener.
	 */
	public void getBTSearchStatus()
	{		
		stopThread();
		mCheckStatusThread = new Thread(new Runnable(){
			@Override
			public void run()
			{
				ResultController mController = ResultControllerSingleton.getResultController(getActivity());
				try
				{	
					mController.getBTSearchStatus(new get_bt_search_status_listener());
				}
				catch(Exception ex)
				{					
					ex.printStackTrace();
				}
			}
		});	
		mCheckStatusThread.start();
	}
	
	/**
	 * Records the server's BT search flag; "0" triggers the enable prompt, and a failed request
	 * shows the connection failure dialog.
	 */
	class get_bt_search_status_listener implements ResultEventListener
	{

		@Override
		public void executeFinished(int event, final HashMap<String, Object> result) {
			if (event == ResultController.EVENT_OK)
			{
				if (result != null)
				{			
					bt_search_status = (String)result.get("btSearchEnable");
					DebugLog.log("bt_search_status = "+bt_search_status);
					if (bt_search_status.equals(BT_SEARCH_DISABLE))
					{
						showBitTorrentSearchAlertMessage();
					}					
				}
			}
			else
			{
				connectFailDialog();
			}
		}
		
	}	
	
	/**
	 * Shows the prompt offering to enable BT search, on the UI thread and only while the fragment
	 * is attached; OK sends the enable request and Cancel closes it.
	 */
	private void showBitTorrentSearchAlertMessage()
	{
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (getActivity() != null)
				{
					if (enableSearchDialog == null)
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());	
						builder.setTitle(getResources().getString(R.string.str_bt_search_feature_title));
						builder.setMessage(getResources().getString(R.string.str_bt_search_feature_message));
						builder.setCancelable(false);
						builder.setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
						           @Override
						           public void onClick(DialogInterface dialog, int id) {
						        	   enableBTSeachFunction();								   
						           }
						       });
						builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {						        	   
						        	   dialog.cancel();
						           }
						       });

						enableSearchDialog = builder.create();
					}
					else if (enableSearchDialog.isShowing())
					{
						return;
					}
					enableSearchDialog.show();
				 }
			}
			
		});				      	  							
	}
	
	/**
	 * Sends the enable request on a fresh status thread, after stopping the previous one so only
	 * one is tracked.
	 */
	private void enableBTSeachFunction()
	{
		stopThread();
		mCheckStatusThread = new Thread(new Runnable(){
			@Override
			public void run()
			{					
				ResultController mController = ResultControllerSingleton.getResultController(getActivity());
				try
				{					
					mController.enableBTSearchFunction(new enable_BT_search_listener());
				}
				catch(Exception ex)
				{					
					ex.printStackTrace();
				}
			}
		});	
		mCheckStatusThread.start();
	}
	
	/**
	 * A "success" reply sets the status to enabled so the next submit searches; any other reply is
	 * logged and the status stays as it was.
	 */
	class enable_BT_search_listener implements ResultEventListener
	{

		@Override
		public void executeFinished(int event, final HashMap<String, Object> result) {
			if (event == ResultController.EVENT_OK)
			{
				String resultvalue = (String)result.get("result");
				if (resultvalue.equals("success"))
				{			
					bt_search_status = BT_SEARCH_ENABLE;
				}
				else
				{
					DebugLog.log("resultvalue = "+resultvalue);
				}
			}
			else
			{
				connectFailDialog();
			}
		}
		
	}
	
	/**
	 * Tells the user the status is still unknown; its OK button asks for the status again, so a
	 * later submit can proceed.
	 */
	private void showWaitingMessage()
	{
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				
				if (mWaitingDialogBuilder == null)
				{
					mWaitingDialogBuilder = new AlertDialog.Builder(getActivity());
					mWaitingDialogBuilder.setMessage(getResources().getString(R.string.str_bt_search_waiting_message));
					mWaitingDialogBuilder.setNeutralButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{				
							dialog.cancel();							
							getBTSearchStatus();
						}
					});
				}
				mWaitingDialogBuilder.create().show();
			}					
		});						 	  							
	}	
	
	/**
	 * Interrupts and forgets the status thread; interrupt only signals the thread, and calling
	 * this with no thread does nothing.
	 */
	public void stopThread()
	{
		if( mCheckStatusThread != null )
		{			
			mCheckStatusThread.interrupt();
			mCheckStatusThread = null;
		}
	}
	
	/**
	 * Rebuilds the action bar menu, keeps it in actionMenu for nowSearching and onResume, and
	 * wires the SearchView that starts and stops searches.
	 */
	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater)
	{
		menu.clear();
		inflater.inflate(R.menu.bt_search_menu, menu);
		actionMenu = menu;
		final MenuItem menuSearchItem = menu.findItem(R.id.action_search);		
		
		SearchManager searchManager = (SearchManager) mActivity.getSystemService(Context.SEARCH_SERVICE);
		if (menuSearchItem != null)
		{
			searchView = (SearchView) menuSearchItem.getActionView();
		}
		if( searchView != null )
		{	
			// In the idle state the cancel item is hidden and sort is shown; nowSearching swaps
			// them while a search runs.
			actionMenu.findItem(R.id.action_cancel).setVisible(false);
			actionMenu.findItem(R.id.sortBy).setVisible(true);	
			searchView.setSearchableInfo(searchManager.getSearchableInfo(mActivity.getComponentName()));
			searchView.setIconifiedByDefault(true);		
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
			{
				
				@Override
				public boolean onQueryTextSubmit(final String query)
				{
					DebugLog.log("BT search onQueryTextSubmit = "+query);
					DebugLog.log("bt_search_status = "+bt_search_status);
					// The status decides the action: empty means the reply has not arrived, "0"
					// means disabled, and anything else lets the submit start or stop a search.
					if (bt_search_status.length() == 0)
					{
						showWaitingMessage();
					}
					else if (bt_search_status.equals(BT_SEARCH_DISABLE))
					{					
						showBitTorrentSearchAlertMessage();
					}
					else
					{
						DebugLog.log("searchBarStatus = "+searchBarStatus);
						// A non-empty query while idle starts a search; the status is set to
						// SEARCHING before the thread starts so its first results are not dropped
						// as stopped.
						if((query.length() > 0) && (searchBarStatus == SEARCHBAR_STATUS_STOP))
						{
							nowSearching(true);
							searchBarStatus = SEARCHBAR_STATUS_SEARCHING;
							mTorrentList.clear();
							
							// Old results and the adapter are cleared so the first batch of the
							// new search creates a fresh adapter.
							if (mAdapter != null)
							{
								DebugLog.log("mAdapter = "+mAdapter.getCount());
								mAdapter.clearList();
								mAdapter = null;
							}
							if (mTorrentListView.getAdapter() != null)
							{
								DebugLog.log("mTorrentList = "+mTorrentList.size());	
								mTorrentListView.setAdapter(null);	
							}				
							// Any earlier search thread is interrupted and forgotten so its late
							// results are ignored.
							if (mSearchBitTorrentThread != null)
							{
								mSearchBitTorrentThread.interrupt();
								mSearchBitTorrentThread = null;
							}						
							
							mKeyword = query;
							get_torrent_list();
							
							// Hides the soft keyboard from whichever view has focus, if any.
							View view = mActivity.getCurrentFocus();
							if (view != null)
			                {
								InputMethodManager input = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
								input.hideSoftInputFromWindow(view.getWindowToken(), 0);
			                }						
						}
						else if (searchBarStatus == SEARCHBAR_STATUS_SEARCHING) 
						{
							nowSearching(false);
							if (mSearchBitTorrentThread != null)
				    		{						
								mSearchBitTorrentThread.interrupt();
								mSearchBitTorrentThread = null;
								
				    		}
							mActivity.runOnUiThread(new Runnable(){
		
								@Override
								public void run() {
									searchBarStatus = SEARCHBAR_STATUS_STOP;
								}
								
							});							
						}
						else
						{
							// An empty query while idle only asks the user for a keyword.
							if (query.length() == 0)
							{
								Toast toast = new Toast(getActivity());							
								Toast.makeText(getActivity(), getResources().getString(R.string.str_input_keyword), Toast.LENGTH_SHORT).show();								
							}
							DebugLog.log("searchBarStatus = "+searchBarStatus);
						}
					}
					// Returning true marks the submit as handled, so the SearchView does not run
					// its default search action.
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText)
				{
					DebugLog.log("BT search onQueryTextChange = "+newText);
					
					// Returning false leaves text changes to the SearchView's default handling.
					return false;
				}				
			});	
		}
	}
	
	/**
	 * Stops the status thread and opens DownloadStationV30 with the "version" extra "3.0".
	 */
	class titlebar_leftbtn_onclicklistener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			stopThread();
			Intent intent = new Intent();
			intent.setClass(getActivity(), DownloadStationV30.class);
			Bundle bundle = new Bundle();
			bundle.putString("version", "3.0");
			intent.putExtras(bundle);
			startActivity(intent);			
		}
	}
	
	/**
	 * Sort opens the popup 50 pixels below the action bar; cancel interrupts the search, returns
	 * the status to STOP and removes the overlay; other items go to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		// Handle item selection
		switch (item.getItemId())
		{
			case R.id.sortBy:
				/*pop menu*/
				mPopupWindow.showAtLocation(bittorrentsearch_root, Gravity.TOP | Gravity.RIGHT, 10,mActivity.getSupportActionBar().getHeight()+50);			
				break;
			case R.id.action_cancel:
				if (mSearchBitTorrentThread != null)
				{
					mSearchBitTorrentThread.interrupt();
					mSearchBitTorrentThread = null;
				}
				searchBarStatus = SEARCHBAR_STATUS_STOP;
				nowSearching(false);
				break;
			default:
				
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	
	/**
	 * Reacts to a result item's action: a valid position marks that torrent with
	 * "torrent_icon_status" "1" and shows its name in a custom toast, and a negative position
	 * shows the connection failure dialog.
	 */
	class itemRelativeLayout_onclicklistener implements DownloadStationBitTorrentSearchItem.downloaditemactionnotifylistener
	{
		@Override
		public void actionexecuted(int position)
		{
			DebugLog.log("position = "+position);
			if (position >= 0)
			{
				// The position indexes mTorrentList, so it assumes the adapter lists results in
				// the same order as mTorrentList.
				mTorrentList.get(position).put("torrent_icon_status", "1");
				final String torrent_name = (String)mTorrentList.get(position).get("name");
				DebugLog.log("torrent_name = "+torrent_name);
				Runnable runnable = new Runnable()
				{
					@Override
					public void run() {
						LayoutInflater inflater = mActivity.getLayoutInflater();
						View toastview = inflater.inflate(R.layout.widget_downloadstation_bittorrentsearch_toast, (ViewGroup) mActivity.findViewById(R.id.relativelayout_customize_toast));
						TextView textview = (TextView) toastview.findViewById(R.id.downloadstation_bittorrentsearch_toast_message);
						// A missing name shows an empty toast text rather than failing.
						if (torrent_name != null)
						{
							textview.setText(torrent_name);
						}
						else
						{
							textview.setText("");
						}
						
						if (getActivity() != null)
						{
							Toast toast = new Toast(getActivity());
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setView(toastview);
							toast.show();
						}
					}
				};
				mActivity.runOnUiThread(runnable);
			}
			else
			{
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if (getActivity() != null)
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setMessage(getResources().getString(R.string.str_connection_fail));	
							builder.setNeutralButton(com.zendavel.qtshttp.R.string.str_ok, new 	DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{				
									dialog.cancel();
								}
							});
							
							builder.create().show();
						}
					}
				
			});
		
		}
		}
			
	}

	/**
	 * Shows or hides the searching overlay on the UI thread: true inflates a new overlay over the
	 * whole root and shows cancel instead of sort; false removes the overlay held in
	 * component_loading and restores sort.
	 */
	public void nowSearching(final boolean action)
	{
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try
				{
					if (mRootView != null)
					{
						if(action)
						{
							LayoutInflater layoutInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							// The overlay is kept in component_loading so the false call can
							// remove the same view.
							component_loading = (RelativeLayout)layoutInflater.inflate(R.layout.component_loading_searchbar, null,false);
							RelativeLayout btsearch_root = (RelativeLayout)mRootView.findViewById(R.id.btsearch_root);
							btsearch_root.addView(component_loading , LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
							actionMenu.findItem(R.id.action_cancel).setVisible(true);
							actionMenu.findItem(R.id.sortBy).setVisible(false);
						}
						else
						{
							RelativeLayout btsearch_root = (RelativeLayout)mRootView.findViewById(R.id.btsearch_root);
							btsearch_root.removeView(component_loading);
							actionMenu.findItem(R.id.action_cancel).setVisible(false);
							actionMenu.findItem(R.id.sortBy).setVisible(true);
						}
					}
				}
				catch(Exception e)
				{
					DebugLog.log(e);
				}
			}			
		});
	}
	
	/**
	 * Shows a non-cancelable dialog titled for BitTorrent search with the message from the given
	 * string resource; it runs on the UI thread so the search thread can call it.
	 */
	private void showErrorMessage(final int errMsg)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{		
		        try
		        {				        	
		        	if (mActivity != null)
		        	{
		        		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		        		builder.setTitle(mActivity.getResources().getString(R.string.str_bit_torrent_search));
		        		builder.setMessage(mActivity.getResources().getString(errMsg));
		        		builder.setCancelable(false);
		        		builder.setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener()
		        		{
		        			@Override
		        			public void onClick(DialogInterface dialog, int which)
		        			{		
		        				dialog.dismiss();
		        			}
		        		});
		        		
		        		// A new dialog is built on each call and kept in errorMessageDialog,
		        		// replacing the earlier reference.
		        		errorMessageDialog = builder.create();
		        		if (errorMessageDialog != null && !errorMessageDialog.isShowing())
		        		{
		        			errorMessageDialog.show();	
		        		}
		        	}		        
		        }
		        catch (Exception ex)
		        {      
		            DebugLog.log(ex);
		        }		        		        
			}			
        });
    }	
}
