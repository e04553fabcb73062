/*
 * Lets the user search for torrents through the server's download service and sort the results.
 * initUI builds the sort pop-up and starts a background query of whether search is enabled. The
 * result lands in bt_search_status, and a disabled state leads to a prompt that can enable it. A
 * submitted query starts a background thread that logs in, collects the enabled add-ons that offer
 * search, and sends one torrent-list request per engine. Replies go through
 * get_torrent_list_listener, which appends rows to the shared mTorrentList and the adapter on the
 * UI thread, but only while searchBarStatus is not STOP and mSearchBitTorrentThread still names
 * the requesting thread. nowSearching swaps the loading overlay and the cancel and sort menu
 * items, and the sort pop-up reorders mTorrentList in place before rebuilding the adapter from it.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpServer;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttp.downloadstation.DSAddonEntry;
import com.zendavel.qdk.qtshttp.downloadstation.DSSearchBTResultEntry;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotInstallOrEnabledException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpPermissionDeniedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpWrongPasswordException;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DownloadStationBitTorrentSearchV4 extends QBU_BaseFragment {
/**
 * Search bar states are consecutive integers: SEARCHING is 1, STOP is 2 and STANDBY is 3. A
 * submitted query starts a new search only while the status is STOP.
 */
private final static int SEARCHBAR_STATUS_SEARCHING = 1;
private final static int SEARCHBAR_STATUS_STOP = SEARCHBAR_STATUS_SEARCHING + 1;
private final static int SEARCHBAR_STATUS_STANDBY = SEARCHBAR_STATUS_STOP + 1;


@Override
protected int getIdFragmentContentLayout() {
	return R.layout.layout_downloadstation_btsearch;
}

@Override
protected boolean hasFragmentOptionsMenu() {
	return true;
}

@Override
protected boolean init(ViewGroup containerView) {
	// nowSearching checks mRootView before it touches the overlay. The cast below assumes the
	// hosting activity is a Dashboard and throws ClassCastException for any other host.
	mRootView = containerView;
	mActivity = (Dashboard) getActivity();
	setHasOptionsMenu(true);
	
	// If the support action bar is missing, the failure is only logged and initialization goes on
	// to build the UI.
	try
	{	
		mActivity.getSupportActionBar().setTitle(R.string.str_title_downloadstation);
	}
	catch(Exception e)
	{
		DebugLog.log(e);
	}
	// initUI ends by starting the search-status query, so the enabled state is fetched as soon as
	// the fragment initializes.
	initUI(containerView);
	return true;
}

@Override
protected void deinit() 
{
	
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
protected void doCreateOptionsMenu(Menu menu, MenuInflater menuinflater) {
}

@Override
protected void doPrepareOptionsMenu(Menu menu) {
}

@Override
protected boolean doOptionsItemSelected(MenuItem menuItem) {
	return false;
}


@Override
public boolean processBackPressed() 
{
	// Returning false leaves the back press unconsumed here. The back key is handled by the key
	// listener that onResume installs.
	return false;
}	
	
	/**
	 * Built once by showBitTorrentSearchAlertMessage and reused, so repeated "disabled" reports
	 * show the same dialog instead of stacking new ones.
	 */
	private Dialog enableSearchDialog = null;
	private String errMsg = "";
	private String download_station_version = "";
	private DownloadStationWrapper dsWrapper = null;
	/**
	 * Set by loginDS: 0 on success, -1 when the service is not installed or enabled, 4 for a wrong
	 * password, 6 for denied permission, -2 for any other failure. In this class the value is only
	 * logged.
	 */
	private int qdkLoginStatus = -1;
	private DownloadStationWrapperData dsData = null;
	private Dialog errorMessageDialog = null;
	private ArrayList<DSSearchBTResultEntry> dsSearchBTResultEntryArrayList = null; 
	private ArrayList<Integer> dsSearchBTResultEntryAddedArrayList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private static final String TORRENT_TYPE_BT = "bt";
	private static final String BT_SEARCH_ENABLE = "1";
	private static final String BT_SEARCH_DISABLE = "0";
	/**
	 * Passed as the limit argument with every engine's torrent-list request.
	 */
	private final static int TORRENT_LIMIT = 50;
	private final static String QGET_QDK = "DownloadStation";
	
	/**
	 * Holds the accumulated result rows for the current search. The listener appends to it on the
	 * UI thread, setPopMenuFocus sorts it in place, a new submit clears it, and an item click
	 * writes torrent_icon_status into one of its maps.
	 */
	private ArrayList<HashMap<String, Object>> mTorrentList = new ArrayList<HashMap<String, Object>>();
	private ListView mTorrentListView;
	private DownloadStationBitTorrentSearchAdapter mAdapter = null;
	private RelativeLayout bittorrentsearch_root;
	private FrameLayout frameLayoutFilterEdit;
	private RelativeLayout component_loading;
	/**
	 * Starts at STOP so the first submitted query can start a search.
	 */
	private int searchBarStatus = SEARCHBAR_STATUS_STOP;
	private String mKeyword = "";
	/**
	 * Empty until the status reply arrives. On submit, empty shows the waiting message, "0" shows
	 * the enable prompt, and any other value lets the search run.
	 */
	private String bt_search_status = "";
	/**
	 * Besides holding the worker, this reference acts as a search token. Nulling or replacing it
	 * makes every reply still in flight from the old search be dropped by the listener.
	 */
	private Thread mSearchBitTorrentThread = null;
	/**
	 * Shared by the status query and the enable request. stopThread interrupts whichever of the
	 * two is current before a new one starts.
	 */
	private Thread mCheckStatusThread;
	
	private TitleBar titlebar;
	
	private static final int SORT_BY_NAME = 0;
	private static final int SORT_BY_SIZE = 1;
	private static final int SORT_BY_SEEDS = 2;
	private static final int SORT_BY_CATEGORY = 3;
	private static final int SORT_BY_PEERS = 4;
	/**
	 * Per-column toggle: when a flag is false, the next tap on that column sorts ascending and
	 * sets the flag; when it is true, the tap sorts descending and clears it. Each column keeps
	 * its own flag.
	 */
	private Boolean DESCENDING_NAME = false, 
					 DESCENDING_SIZE = false, 
					 DESCENDING_SEEDS = false,
					 DESCENDING_CATEGORY = false,
					 DESCENDING_PEERS = false;
	private PopupWindow mPopupWindow;
	private View contentView, mRootView;
	private RelativeLayout relativeLayoutSortByName, relativeLayoutSortBySize, relativeLayoutSortBySeeds, relativeLayoutSortByCategory,relativeLayoutSortByPeers;
	private Button btnSortByName, btnSortBySize, btnSortBySeeds, btnSortByCategory,btnSortByPeers;
	private TextView textSortByName, textSortBySize, textSortBySeeds, textSortByCategory,textSortByPeers;
	private SearchManager searchManager;
    private SearchView searchView;
    private Menu actionMenu;
	private Dashboard mActivity = null;
	
	private void initUI(View v)
	{
		// This root anchors the sort pop-up. nowSearching also looks it up again by id to add and
		// remove the loading overlay.
		bittorrentsearch_root = (RelativeLayout) v.findViewById(R.id.btsearch_root);	
		
		titlebar = (TitleBar)v.findViewById(R.id.include_title_bar);
		titlebar.setTitle(R.string.str_title_downloadstation);
		titlebar.setLeftBtnVisibility(View.VISIBLE);
		titlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
		titlebar.setLeftBtnOnClickListener(new titlebar_leftbtn_onclicklistener());
		titlebar.setRightBtnVisibility(View.VISIBLE);
		titlebar.setRightBtnImg(getActivity(), R.drawable.btn_downloadstation_bit_torrent_sort);
		titlebar.setRightBtnOnClickListener(new right_button_onclicklistener());
		// The title bar is configured but hidden. The sort and cancel actions are reached through
		// the options menu instead.
		titlebar.setVisibility(View.GONE);
		
		frameLayoutFilterEdit = (FrameLayout)v.findViewById(R.id.frameLayout_filter_edit);
		mTorrentListView=(ListView)v.findViewById(R.id.listview_torrent_list);
		contentView = mActivity.getLayoutInflater().inflate(R.layout.widget_downloadstation_btsearch_popmenu, null, true);
		// The pop-up is focusable, so it takes input while shown, and outside touches do not
		// dismiss it. A tap on its content view dismisses it through setListener.
		mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setOutsideTouchable(false);
		relativeLayoutSortByName = (RelativeLayout)contentView.findViewById(R.id.btn_sort_by_name);
		relativeLayoutSortBySize = (RelativeLayout)contentView.findViewById(R.id.btn_sort_by_size);
		relativeLayoutSortBySeeds = (RelativeLayout)contentView.findViewById(R.id.btn_sort_by_seeds);
		relativeLayoutSortByCategory = (RelativeLayout)contentView.findViewById(R.id.btn_sort_by_category);
		relativeLayoutSortByPeers = (RelativeLayout)contentView.findViewById(R.id.btn_sort_by_peers);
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
		
		setListener();
		
		relativeLayoutSortByName.setOnClickListener(new sort_by_name_onclicklistener());
		relativeLayoutSortBySize.setOnClickListener(new sort_by_size_onclicklistener());
		relativeLayoutSortBySeeds.setOnClickListener(new sort_by_seeds_onclicklistener());
		relativeLayoutSortByCategory.setOnClickListener(new sort_by_category_onclicklistener());
		relativeLayoutSortByPeers.setOnClickListener(new sort_by_peers_onclicklistener());
		// Runs after every view exists, because its listener may open the enable prompt on the UI
		// thread.
		getBTSearchStatus();
	}
	
	class titlebar_leftbtn_onclicklistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Stops the status or enable thread before switching to the other activity, which
			// receives a "version" extra of "3.0".
			stopThread();
			Intent intent = new Intent();
			intent.setClass(DownloadStationBitTorrentSearchV4.this.getActivity()
							,
					DownloadStationV30.class);
			Bundle bundle = new Bundle();
			bundle.putString("version", "3.0");
			intent.putExtras(bundle);
			DownloadStationBitTorrentSearchV4.this.startActivity(intent);		
		}
	}
	
	class right_button_onclicklistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
				// Shown at the top right, 10 px from the right edge and 30 px below the action bar
				// height. The options-menu path uses 50 px.
				mPopupWindow.showAtLocation(bittorrentsearch_root, Gravity.TOP | Gravity.RIGHT, 10, mActivity.getSupportActionBar().getHeight()+30);
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Pausing cancels a running search. Clearing the reference makes pending listener
		// callbacks discard their rows, and nowSearching(false) removes the overlay and restores
		// the sort item.
		if(mSearchBitTorrentThread != null){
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
		// Clears the search reference again. Unlike onPause, this leaves the status and the
		// overlay as they are.
		if(mSearchBitTorrentThread != null){
		mSearchBitTorrentThread.interrupt();
		mSearchBitTorrentThread = null;
    	}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		
		
		// The root view must be focusable in touch mode and hold focus for the OnKeyListener below
		// to receive key events.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
	    getView().setOnKeyListener( new View.OnKeyListener(){ 
			public boolean onKey( View v, int keyCode, KeyEvent event ) {
				boolean isEventDone = false;
				DebugLog.log("BT search keyCode = "+keyCode+", event = "+event); 
		        // Only the release of the back key is handled, and it returns true. Back cancels
		        // any running search, then asks the Dashboard to switch to its download station
		        // view.
		        if ( (event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK) ) 
		        {
		        	if(mSearchBitTorrentThread != null){
		        		mSearchBitTorrentThread.interrupt();
		        		mSearchBitTorrentThread = null;
		        		nowSearching(false);
		        		DownloadStationBitTorrentSearchV4.this.searchBarStatus = SEARCHBAR_STATUS_STOP;
					}
		        	mActivity.runOnUiThread(new Runnable() {
		        		public void run() {
		        			mActivity.onChangeDownloadStation();
		        		}
		        	});		        	
		        	isEventDone = true; 
				} 
	        return isEventDone; 
	        } 
	    });
	    // notify requires owning the monitor of the object it is called on, which is why the call
	    // sits inside a synchronized block on the same menu item. Any exception here, including a
	    // missing item, is only logged.
	    try {
			if(actionMenu!=null)
				synchronized (actionMenu.findItem(R.id.action_search)) {
					actionMenu.findItem(R.id.action_search).notify();
				}
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}
	/**
	 * Builds a loading overlay whose touch listener consumes every touch, so rows beneath it
	 * cannot be tapped while it covers them.
	 */
	private void generateLoadingView() {
		component_loading = (RelativeLayout) ((LayoutInflater)mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE)).inflate( R.layout.component_loading_searchbar, null, false);
		component_loading.setGravity(Gravity.RIGHT);
		component_loading.setOnTouchListener( new View.OnTouchListener() {				
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			} 
		});
	}
	/**
	 * The keyword is copied before the thread starts, so a later change to mKeyword cannot alter
	 * this run. The reference is assigned before start(), so the identity checks inside the thread
	 * see their own thread.
	 */
	public void get_torrent_list(){
		DebugLog.log("mKeyword = "+mKeyword);
		final String keyword = mKeyword;
		   
		mSearchBitTorrentThread = new Thread(new Runnable() {
					public void run() 
					{
						// The UI-thread runnables compare the current search reference with this
						// captured thread to decide whether this run still owns the screen.
						final Thread searchThread = Thread.currentThread();
						// A failed request ends the search with a connection-failure dialog, unless a
						// newer search has taken over.
						final Runnable endWithConnectFail = new Runnable() {
							public void run() {
								if(mSearchBitTorrentThread == searchThread){
									nowSearching(false);
									DownloadStationBitTorrentSearchV4.this.searchBarStatus = SEARCHBAR_STATUS_STOP;
									connectFailDialog();
								}
							}
						};
						// Collects the engines that qualify. With add-ons A (enabled, has search),
						// B (enabled, no search) and C (disabled), only A's name is kept.
						ArrayList<String> dsEngineList = new ArrayList<String>();
						try {
							loginDS();
							ArrayList<DSAddonEntry> dsAddonEntryArrayList = new ArrayList<DSAddonEntry>();
							dsAddonEntryArrayList = dsWrapper.getAddonList(new QtsHttpCancelController());
							DebugLog.log("dsAddonEntryArrayList = "+dsAddonEntryArrayList);
							for(int loop  = 0;loop<dsAddonEntryArrayList.size();loop++){
								if(dsAddonEntryArrayList.get(loop).isEnable() && dsAddonEntryArrayList.get(loop).isHasSearch()){
									dsEngineList.add(dsAddonEntryArrayList.get(loop).getName());
								}
							}
							// With no qualifying engine, an error dialog is shown, the overlay is
							// removed, the status returns to STOP, and no torrent request is sent.
							if(dsEngineList.size() == 0){
								showErrorMessage(R.string.no_bt_server_set_on_nas);
								Thread.currentThread().interrupt();
								nowSearching(false);
				        		DownloadStationBitTorrentSearchV4.this.searchBarStatus = SEARCHBAR_STATUS_STOP;
								return;
							}
						} catch (Exception e) {
							// A failed login or addon fetch ends the search.
							DebugLog.log(e);
							mActivity.runOnUiThread(endWithConnectFail);
							return;
						}
						
						// Second phase: the shared controller logs in to the download service
						// again, then sends one request per engine. Each request gets a new
						// listener built on this thread, so the listener's owner is this search
						// thread.
						ResultController mController = ResultControllerSingleton.getResultController(getActivity());
						try {
							mController.loginDownloadStation();
							for(int loop = 0;loop < dsEngineList.size(); loop++){
								DebugLog.log("dsEngineList = "+dsEngineList.get(loop));
								mController.getTorrentList(new get_torrent_list_listener(), TORRENT_LIMIT, dsEngineList.get(loop), keyword, TORRENT_TYPE_BT);
							}
							// Posted after every engine request call has returned. The status is
							// reset and the completion toast shown only if this run is still the
							// current search.
							mActivity.runOnUiThread(new Runnable() {
								public void run() {
									if(mSearchBitTorrentThread == searchThread){
										nowSearching(false);
										DownloadStationBitTorrentSearchV4.this.searchBarStatus = SEARCHBAR_STATUS_STOP;
										if(mActivity != null){
											Toast.makeText(mActivity, getResources().getString(R.string.str_search_completed), Toast.LENGTH_SHORT).show();	
										}
									}	
								}
							});
							
						} catch (Exception e) {
							DebugLog.log(e);
							// The activity's loading indicator is cleared, and the search ends.
							mActivity.nowLoading(false);
							mActivity.runOnUiThread(endWithConnectFail);
						}
					}
		});
		mSearchBitTorrentThread.start();
	}
	/**
	 * Safe to call from background threads because it posts to the UI thread. OK only dismisses
	 * the dialog, while Exit opens the Login activity with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	private void connectFailDialog(){
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				try
				{						
					if (mActivity != null) 
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage(R.string.str_connection_fail);
						builder.setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface dialog, int which) {
				    			
				    			dialog.dismiss();						 
				    			
				    		}
				    	});
						builder.setNegativeButton(R.string.str_exit, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(mActivity, Login.class);
								startActivity(intent);

							}
						});		    					
				    	AlertDialog alertDialog = builder.create();
				    	alertDialog.show();  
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
	 * Tapping the pop-up content outside the sort rows, which have their own listeners, dismisses
	 * the pop-up.
	 */
	private void setListener(){
		contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
	}
	/**
	 * Called from the sort rows' click handlers on the UI thread. Activity.runOnUiThread runs the
	 * body at once when already on that thread, so mTorrentList is sorted before the caller copies
	 * it.
	 */
	public void setPopMenuFocus(final int key){
		try{
		mActivity.runOnUiThread(new Runnable() {
					public void run() {		
		// First every row is reset to unselected: arrow hidden, plain background, default text
		// color. Then only the chosen column is highlighted.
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
		textSortByName.setTextColor(0xff000000);
		textSortBySize.setTextColor(0xff000000);
		textSortBySeeds.setTextColor(0xff000000);
		textSortByCategory.setTextColor(0xff000000);
		textSortByPeers.setTextColor(0xff000000);
		MapComparatorAscendingSortByName mapComparatorAscendingSortByName;
		MapComparatorDescendingSortByName mapComparatorDescendingSortByName;
		MapComparatorAscendingSortBySize mapComparatorAscendingSortBySize;
		MapComparatorDescendingSortBySize mapComparatorDescendingSortBySize;
		MapComparatorAscendingSortBySeeds mapComparatorAscendingSortBySeeds;
		MapComparatorDescendingSortBySeeds mapComparatorDescendingSortBySeeds;
		MapComparatorAscendingSortByCategory mapComparatorAscendingSortByCategory;
		MapComparatorDescendingSortByCategory mapComparatorDescendingSortByCategory;
		MapComparatorAscendingSortByPeers mapComparatorAscendingSortByPeers;
		MapComparatorDescendingSortByPeers mapComparatorDescendingSortByPeers;
		
			// Example for Name: on the first tap DESCENDING_NAME is false, so rows are sorted
			// ascending, the flag becomes true and the up arrow shows. On the second tap they are
			// sorted descending, the flag becomes false and the down arrow shows.
			switch(key)
			{
				case SORT_BY_NAME:
					if(DESCENDING_NAME == false){
						mapComparatorAscendingSortByName = new MapComparatorAscendingSortByName();
						Collections.sort(mTorrentList, mapComparatorAscendingSortByName);
						DESCENDING_NAME = (DESCENDING_NAME)?false:true;
						btnSortByName.setBackgroundResource(R.drawable.img_bittorrent_sorting_up);
					}
					else{
						mapComparatorDescendingSortByName = new MapComparatorDescendingSortByName();
						Collections.sort(mTorrentList, mapComparatorDescendingSortByName);
						DESCENDING_NAME = (DESCENDING_NAME)?false:true;
						btnSortByName.setBackgroundResource(R.drawable.img_bittorrent_sorting_down);	
					}
				    btnSortByName.setVisibility(View.VISIBLE);
				    relativeLayoutSortByName.setBackgroundResource(R.color.color_popwindow_selected_background);
				    textSortByName.setTextColor(0xff195180);	    
					break;
				case SORT_BY_SIZE:
					if(DESCENDING_SIZE == false){
						mapComparatorAscendingSortBySize = new MapComparatorAscendingSortBySize();
						Collections.sort(mTorrentList, mapComparatorAscendingSortBySize);
						DESCENDING_SIZE = (DESCENDING_SIZE)?false:true;
						btnSortBySize.setBackgroundResource(R.drawable.img_bittorrent_sorting_up);
					}
					else{
						mapComparatorDescendingSortBySize = new MapComparatorDescendingSortBySize();
						Collections.sort(mTorrentList, mapComparatorDescendingSortBySize);
						DESCENDING_SIZE = (DESCENDING_SIZE)?false:true;
						btnSortBySize.setBackgroundResource(R.drawable.img_bittorrent_sorting_down);
					}
				    btnSortBySize.setVisibility(View.VISIBLE);
				    relativeLayoutSortBySize.setBackgroundResource(R.color.color_popwindow_selected_background);
				    textSortBySize.setTextColor(0xff195180);
				    break;
				case SORT_BY_SEEDS:
					if(DESCENDING_SEEDS == false){
						mapComparatorAscendingSortBySeeds = new MapComparatorAscendingSortBySeeds();
						Collections.sort(mTorrentList, mapComparatorAscendingSortBySeeds);
						DESCENDING_SEEDS = (DESCENDING_SEEDS)?false:true;			    
						btnSortBySeeds.setBackgroundResource(R.drawable.img_bittorrent_sorting_up);
					}
					else{
						mapComparatorDescendingSortBySeeds = new MapComparatorDescendingSortBySeeds();
						Collections.sort(mTorrentList, mapComparatorDescendingSortBySeeds);
						DESCENDING_SEEDS = (DESCENDING_SEEDS)?false:true;
						btnSortBySeeds.setBackgroundResource(R.drawable.img_bittorrent_sorting_down);
					}	
				    btnSortBySeeds.setVisibility(View.VISIBLE);
				    relativeLayoutSortBySeeds.setBackgroundResource(R.color.color_popwindow_selected_background);
				    textSortBySeeds.setTextColor(0xff195180);
				    break;
				case SORT_BY_CATEGORY:
					if(DESCENDING_CATEGORY == false){
						mapComparatorAscendingSortByCategory = new MapComparatorAscendingSortByCategory();
						Collections.sort(mTorrentList, mapComparatorAscendingSortByCategory);
						DESCENDING_CATEGORY = (DESCENDING_CATEGORY)?false:true;
						btnSortByCategory.setBackgroundResource(R.drawable.img_bittorrent_sorting_up);
					}
					else{
						mapComparatorDescendingSortByCategory = new MapComparatorDescendingSortByCategory();
						Collections.sort(mTorrentList, mapComparatorDescendingSortByCategory);
						DESCENDING_CATEGORY = (DESCENDING_CATEGORY)?false:true;
						btnSortByCategory.setBackgroundResource(R.drawable.img_bittorrent_sorting_down);
					}
			        btnSortByCategory.setVisibility(View.VISIBLE);
			        relativeLayoutSortByCategory.setBackgroundResource(R.color.color_popwindow_selected_background);
			        textSortByCategory.setTextColor(0xff195180);
			        break;
				case SORT_BY_PEERS:
					if(DESCENDING_PEERS == false){
						mapComparatorAscendingSortByPeers = new MapComparatorAscendingSortByPeers();
						Collections.sort(mTorrentList, mapComparatorAscendingSortByPeers);
						DESCENDING_PEERS = (DESCENDING_PEERS)?false:true;
						btnSortByPeers.setBackgroundResource(R.drawable.img_bittorrent_sorting_up);
					}
					else{
						mapComparatorDescendingSortByPeers = new MapComparatorDescendingSortByPeers();
						Collections.sort(mTorrentList, mapComparatorDescendingSortByPeers);
						DESCENDING_PEERS = (DESCENDING_PEERS)?false:true;
						btnSortByPeers.setBackgroundResource(R.drawable.img_bittorrent_sorting_down);
					}
			        btnSortByPeers.setVisibility(View.VISIBLE);
			        relativeLayoutSortByPeers.setBackgroundResource(R.color.color_popwindow_selected_background);
			        textSortByPeers.setTextColor(0xff195180);
			        break;
				// An unknown key is only logged, and every row stays unselected after the reset
				// above.
				default:		
				DebugLog.log("key = "+key);
				break;
			}
			
					}
		});
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.log("e = "+e);
		}	
	}
	
	class sort_by_name_onclicklistener implements View.OnClickListener{		
		public void onClick(View v) {
			// With no results the tap only dismisses the pop-up, and neither the highlight nor the
			// sort flags change.
			if(mTorrentList.size()!=0){
			setPopMenuFocus(SORT_BY_NAME);
			// The adapter takes an array, so the freshly sorted rows are copied in order. A new
			// adapter built from that array replaces the old one.
			HashMap<String, Object> torrentlist[] = new HashMap[mTorrentList.size()];
			for(int loop = 0;loop < mTorrentList.size(); loop++){
				torrentlist[loop] = mTorrentList.get(loop);
			}
			if (torrentlist.length != 0 && torrentlist != null) {
				// mAdapter is set whenever mTorrentList has rows, because the listener creates the
				// adapter when it adds the first reply's rows.
				mAdapter.clearList();
				mAdapter = new DownloadStationBitTorrentSearchAdapter(getActivity(), torrentlist,new itemRelativeLayout_onclicklistener());
				mTorrentListView.setAdapter(mAdapter);
			}
			}
			mPopupWindow.dismiss();
		}
		
	}
	/**
	 * Same flow as the name row, using SORT_BY_SIZE and its own descending flag.
	 */
	class sort_by_size_onclicklistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {	
			if(mTorrentList.size()!=0){
			setPopMenuFocus(SORT_BY_SIZE);
			HashMap<String, Object> torrentlist[] = new HashMap[mTorrentList.size()];
			for(int loop = 0;loop < mTorrentList.size(); loop++){
				torrentlist[loop] = mTorrentList.get(loop);
			}
			if (torrentlist.length != 0 && torrentlist != null) {
				mAdapter.clearList();
				mAdapter = new DownloadStationBitTorrentSearchAdapter(getActivity(), torrentlist,new itemRelativeLayout_onclicklistener());
				mTorrentListView.setAdapter(mAdapter);
			}
			}
			mPopupWindow.dismiss();
		}
	}
	/**
	 * Same flow as the name row, using SORT_BY_SEEDS and its own descending flag.
	 */
	class sort_by_seeds_onclicklistener implements View.OnClickListener{		
		@Override
		public void onClick(View v) {	
			if(mTorrentList.size()!=0){
			setPopMenuFocus(SORT_BY_SEEDS);
			HashMap<String, Object> torrentlist[] = new HashMap[mTorrentList.size()];
			for(int loop = 0;loop < mTorrentList.size(); loop++){
				torrentlist[loop] = mTorrentList.get(loop);
			}
			if (torrentlist.length != 0 && torrentlist != null) {
				mAdapter.clearList();
				mAdapter = new DownloadStationBitTorrentSearchAdapter(getActivity(), torrentlist,new itemRelativeLayout_onclicklistener());
				mTorrentListView.setAdapter(mAdapter);
			}
			}
			mPopupWindow.dismiss();
		}
	}
	/**
	 * Same flow as the name row, using SORT_BY_CATEGORY and its own descending flag.
	 */
	class sort_by_category_onclicklistener implements View.OnClickListener{
	
		@Override
		public void onClick(View v) {	
			if(mTorrentList.size()!=0){
			setPopMenuFocus(SORT_BY_CATEGORY);
			HashMap<String, Object> torrentlist[] = new HashMap[mTorrentList.size()];
			for(int loop = 0;loop < mTorrentList.size(); loop++){
				torrentlist[loop] = mTorrentList.get(loop);
			}
			if (torrentlist.length != 0 && torrentlist != null) {
				mAdapter.clearList();
				mAdapter = new DownloadStationBitTorrentSearchAdapter(getActivity(), torrentlist,new itemRelativeLayout_onclicklistener());
				mTorrentListView.setAdapter(mAdapter);
			}
			}
			mPopupWindow.dismiss();
		}
	}
	/**
	 * Same flow as the name row, using SORT_BY_PEERS and its own descending flag.
	 */
	class sort_by_peers_onclicklistener implements View.OnClickListener{
	
		@Override
		public void onClick(View v) {	
				if(mTorrentList.size()!=0){
				setPopMenuFocus(SORT_BY_PEERS);
				HashMap<String, Object> torrentlist[] = new HashMap[mTorrentList.size()];
				for(int loop = 0;loop < mTorrentList.size(); loop++){
					torrentlist[loop] = mTorrentList.get(loop);
				}
				if (torrentlist.length != 0 && torrentlist != null) {
					mAdapter.clearList();
					mAdapter = new DownloadStationBitTorrentSearchAdapter(getActivity(), torrentlist,new itemRelativeLayout_onclicklistener());
					mTorrentListView.setAdapter(mAdapter);
				}
				}
				mPopupWindow.dismiss();
			}
		}
	
	/**
	 * Receives a row position from the list item. A non-negative position marks that row and shows
	 * a custom toast with its name; a negative one shows a connection-failure dialog.
	 */
	class itemRelativeLayout_onclicklistener implements DownloadStationBitTorrentSearchItem.downloaditemactionnotifylistener{
		
		@Override
		public void actionexecuted(int position) {
			DebugLog.log("position = "+position);
			if(position >= 0){
				// The mark is written into the shared row map, which the arrays given to rebuilt
				// adapters also reference.
				mTorrentList.get(position).put("torrent_icon_status", "1");
				final String torrent_name = (String)mTorrentList.get(position).get("name");
				DebugLog.log("torrent_name = "+torrent_name);
				mActivity.runOnUiThread(new Runnable() {
					public void run() {		
						LayoutInflater inflater = mActivity.getLayoutInflater();
						View toastview = inflater.inflate(R.layout.widget_downloadstation_bittorrentsearch_toast, (ViewGroup) mActivity.findViewById(R.id.relativelayout_customize_toast));
						
						TextView textview = (TextView) toastview.findViewById(R.id.downloadstation_bittorrentsearch_toast_message);
						
						// A row without a name shows an empty message rather than the text of a
						// previous toast.
						if (torrent_name != null) {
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
				});
			}else{
				mActivity.runOnUiThread(new Runnable() {
					public void run() {			
						if (getActivity() != null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setMessage(getResources().getString(R.string.str_connection_fail));
							builder.setNeutralButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
					    		public void onClick(DialogInterface dialog, int which) {							    	
					    			dialog.cancel();							    	
					    		}
					    	});	
					    	AlertDialog alertDialog = builder.create();
					    	alertDialog.show();				    
						}	
					}
				});
			}
		}
	}
	
	/**
	 * Handles one engine's torrent-list reply. mOwner is fixed when the listener is built, which
	 * is on the search thread that sends the request.
	 */
	class get_torrent_list_listener implements ResultEventListener{
		private final Thread mOwner = Thread.currentThread();
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result) 
		{
			// Example: the user cancels while two engines are pending, which sets the status to
			// STOP and clears the reference. Both later replies fail this check and add nothing.
			DebugLog.log("searchBarStatus = "+searchBarStatus);
			// Late callbacks are dropped once the status is STOP or the search thread reference no
			// longer names the thread that sent the request. Cancel, the back key, onPause, onStop
			// and a new submit all change that reference, so engine replies still in flight after
			// any of them never reach the list.
			if (DownloadStationBitTorrentSearchV4.this.searchBarStatus != SEARCHBAR_STATUS_STOP
					&& mSearchBitTorrentThread == mOwner) {
				// Event 1 carries rows. The ownership check is repeated inside the posted runnable
				// because the search may be replaced between posting and running.
				if(1 == event){
					mActivity.runOnUiThread(new Runnable() {
						public void run() {	
							if(mSearchBitTorrentThread == mOwner){
							if(result.size()==0){
								DebugLog.log("result.size() = "+result.size());
							}
							else{
								
									// Rows come from the "retArray" entry, and null entries are
									// skipped. The adapter is handed only this reply's array,
									// while mTorrentList keeps the rows from every reply.
									HashMap<String, Object>[] hashmap_result = (HashMap<String, Object>[]) result.get("retArray");
									if(hashmap_result != null){
										for(HashMap<String, Object> torrentitem : hashmap_result){
											if(torrentitem != null){
												mTorrentList.add(torrentitem);	
											}
										}
									}
										// A submit sets mAdapter to null, so the first reply of
										// each search creates the adapter and later replies go
										// through setViewList.
										if(mAdapter == null){					
											mAdapter = new DownloadStationBitTorrentSearchAdapter(getActivity(), hashmap_result,new itemRelativeLayout_onclicklistener());
										}
										if(mTorrentListView.getAdapter() == null){
											mTorrentListView.setAdapter(mAdapter);
										}
										else{
											mAdapter.setViewList(hashmap_result);	
										}
									
								mActivity.nowLoading(false);
							}
							}
						}
					});	
			}else if( 3 == event)
			{
				// Event 3 is an error reply. When the code matches the disabled value and the
				// message equals "search disabled" ignoring case, the search is cancelled and the
				// enable prompt is shown; other errors are only logged.
				String BT_SEARCH_IS_DISABLED = "899";
				String errCode   = (String) result.get("errCode");
				String errMsg  = (String) result.get("errMsg");
				
				if(errCode.equals(BT_SEARCH_IS_DISABLED) && errMsg.equalsIgnoreCase("search disabled"))
				{
					if(mSearchBitTorrentThread != null){
					mSearchBitTorrentThread.interrupt();
					mSearchBitTorrentThread = null;
					}
					showBitTorrentSearchAlertMessage();
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							DownloadStationBitTorrentSearchV4.this.searchBarStatus = SEARCHBAR_STATUS_STOP;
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
		
	/**
	 * Interrupts any earlier status or enable thread, then asks the controller for the search
	 * status on a new thread. get_bt_search_status_listener handles the reply.
	 */
	public void getBTSearchStatus()
	{
		stopThread();
		mCheckStatusThread = new Thread(new Runnable() {
			public void run() {
				ResultController mController = ResultControllerSingleton.getResultController(getActivity());
				try {
					mController.getBTSearchStatus(new get_bt_search_status_listener());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mCheckStatusThread.start();
	}
	
	
	
	
	/**
	 * Built once, on the first waiting message, and reused to create a new dialog each time.
	 */
	private AlertDialog.Builder mWaitingDialogBuilder;
	/**
	 * The dialog cannot be cancelled by back. Its OK button sends the enable request, and a call
	 * while the dialog is already showing returns without showing it again.
	 */
	private void showBitTorrentSearchAlertMessage()
	{
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
		if (getActivity() != null) 
		{
			if(enableSearchDialog == null)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getResources().getString(R.string.str_bt_search_feature_title));
				builder.setMessage(getResources().getString(R.string.str_bt_search_feature_message));	
				builder.setCancelable(false);
				builder.setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {
		    			enableBTSeachFunction();	    		
		    		}
		    	});
				builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) { 
		    			dialog.cancel();
		    		}
		    	});
		    	enableSearchDialog = builder.create();
			}else{
				if(enableSearchDialog.isShowing())
					return;
			}
	    	enableSearchDialog.show();
		}
			}
		});
	}
	
	/**
	 * On event 1 with a result, the "btSearchEnable" value is stored, and "0" opens the enable
	 * prompt. Any other event opens the connection-failure dialog.
	 */
	class get_bt_search_status_listener implements ResultEventListener{
		public void executeFinished(int event, final HashMap<String, Object> result) {
			if(1 == event ){
				if(result != null)
				{
					bt_search_status = (String)result.get("btSearchEnable");
					DebugLog.log("bt_search_status = "+bt_search_status);
					if(bt_search_status.equals(BT_SEARCH_DISABLE))
					{
						showBitTorrentSearchAlertMessage();
					}
				}
			}else{
				connectFailDialog();
			}
		}	
	}
	/**
	 * A "success" result sets the status to "1", so the next submit runs a search. Any other
	 * result is only logged, and a non-1 event shows the connection-failure dialog.
	 */
	class enable_BT_search_listener implements ResultEventListener{
		public void executeFinished(int event, final HashMap<String, Object> result) {
			if(1 == event ){
				String resultvalue  = (String)result.get("result");
				if(resultvalue.equals("success"))
					bt_search_status = BT_SEARCH_ENABLE;
				else
					DebugLog.log("resultvalue = "+resultvalue);
			}else{
				connectFailDialog();
			}
		}	
	}
	
	/**
	 * Uses the same thread slot as the status query, so an unfinished status query is interrupted
	 * first.
	 */
	private void enableBTSeachFunction(){
		stopThread();
		mCheckStatusThread = new Thread(new Runnable() {
			public void run() {
				ResultController mController = ResultControllerSingleton.getResultController(getActivity());
				try {
					mController.enableBTSearchFunction(new enable_BT_search_listener());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mCheckStatusThread.start();
	}
	/**
	 * Shown when a query is submitted before the status is known. Its OK button queries the status
	 * again, so a later submit can proceed.
	 */
	private void showWaitingMessage(){
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mWaitingDialogBuilder == null) 
				{
					mWaitingDialogBuilder = new AlertDialog.Builder(getActivity());
					mWaitingDialogBuilder.setMessage(getResources().getString(R.string.str_bt_search_waiting_message));
					mWaitingDialogBuilder.setNeutralButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int which) {	
			    			dialog.cancel();
			    			getBTSearchStatus();
			    		}
			    	});	
				}
		    	AlertDialog mAlertDialog = mWaitingDialogBuilder.create();
			    mAlertDialog.show();				    
			}
		});
	}
	/**
	 * Affects only the status or enable thread. The search thread is cancelled separately by
	 * clearing mSearchBitTorrentThread.
	 */
	public void stopThread(){
		if(mCheckStatusThread!=null){
			mCheckStatusThread.interrupt();
			mCheckStatusThread = null;
		}
	}

	private static final String ENGINE_ENABLE = "1";
	private static final String ENGINE_DISABLE = "0";	 
	private HashMap<String, Object>[] mEngineList;

	@Override
	public void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater) 
	{
				// The menu is cleared before inflating, so a re-created menu holds one copy of
				// each item. actionMenu is kept for nowSearching and onResume.
				paramMenu.clear();
				paramMenuInflater.inflate(R.menu.bt_search_menu, paramMenu);
				actionMenu = paramMenu;
		        MenuItem menuSearchItem = paramMenu.findItem(R.id.action_search);
		        
		        searchManager = (SearchManager)mActivity.getSystemService(mActivity.SEARCH_SERVICE);
		        if (null != menuSearchItem) 
		            searchView = (SearchView)menuSearchItem.getActionView();
		        if (null != searchView) 
		        {
		        	// Initial menu state: cancel hidden, sort shown. nowSearching swaps the two
		        	// for the length of a search.
		        	actionMenu.findItem(R.id.action_cancel).setVisible(false);
		        	actionMenu.findItem(R.id.sortBy).setVisible(true);
		        	searchView.setSearchableInfo(searchManager.getSearchableInfo(mActivity.getComponentName()));
		            searchView.setIconifiedByDefault(true);
		            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
		            	public boolean onQueryTextSubmit(String query) {
		    	    		DebugLog.log("BT search onQueryTextSubmit = " + query);
		    	    		DebugLog.log("bt_search_status = "+bt_search_status);
		    	    		// The status is checked before the search bar state, so while it is
		    	    		// unknown or disabled a submit never starts or cancels a search.
		    	    		if(bt_search_status.length() == 0)
		    	    			showWaitingMessage();
		    	    		else if(bt_search_status.equals(BT_SEARCH_DISABLE)){
		    	    			showBitTorrentSearchAlertMessage();
 		    	    		}else{
 		    	    				
		    	    		DebugLog.log("searchBarStatus = "+searchBarStatus);
		    	    		// Example: submitting "linux" while the status is STOP starts a
		    	    		// search. Submitting again while SEARCHING cancels it. An empty query
		    	    		// while STOP only shows a toast.
		    	    		if (query.length() > 0 && searchBarStatus == SEARCHBAR_STATUS_STOP)
		    	    		{
		    	    			nowSearching(true);
                                searchBarStatus =  SEARCHBAR_STATUS_SEARCHING;
                                
                                // Old rows and the old adapter are discarded, so the first reply
                                // of this search builds a new adapter through the listener.
                                mTorrentList.clear();
                				
                				if(mAdapter != null){
                					DebugLog.log("mAdapter = "+mAdapter.getCount());
                					mAdapter.clearList();
                					mAdapter = null;
                				}
        		    		
		    	                if(mTorrentListView.getAdapter() != null){
                				DebugLog.log("mTorrentList = "+mTorrentList.size());
		    	        		mTorrentListView.setAdapter(null);
		    	                }
		    	               
                            	// Clearing the old reference before get_torrent_list assigns the
                            	// new one makes replies from the previous search fail the
                            	// listener's owner check.
                            	if(mSearchBitTorrentThread != null)
                            	{
                            		mSearchBitTorrentThread.interrupt();
                            		mSearchBitTorrentThread = null;
                            	}
		    	    			mKeyword = query;	    	    			
		    	    			get_torrent_list();
		    	    			// Hides the soft keyboard from whichever view holds focus once the
		    	    			// search has started.
		    	    			View view = mActivity.getCurrentFocus();
			    	    		if (view != null){
				    	    		InputMethodManager input = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
				    	    		input.hideSoftInputFromWindow(view.getWindowToken(), 0);
			    	    		}
		    	    			
		    	    		}
		    	    		else if(searchBarStatus == SEARCHBAR_STATUS_SEARCHING) 
		    	    		{
		    	    			// A submit during a search acts as cancel. The status reset is
		    	    			// posted to the UI thread together with the overlay removal.
		    	    			if(mSearchBitTorrentThread != null)
		    	    			{
		    	    				mSearchBitTorrentThread.interrupt();
		    	    				mSearchBitTorrentThread = null;
                               	}

		    	    			mActivity.runOnUiThread(new Runnable() {
		    	    	    		public void run() {
		    	    	    			nowSearching(false);
		    	    	    			DownloadStationBitTorrentSearchV4.this.searchBarStatus = SEARCHBAR_STATUS_STOP;
	    	    	    				
		    	    	    		}
		    	    	    	});
		    	    		}		    	    
		    	    		else{		    	    			
		    	    			if(query.length() == 0){
		    	    				new Toast(getActivity());
	    	    					Toast.makeText(getActivity(), getResources().getString(R.string.str_input_keyword), Toast.LENGTH_SHORT).show();		    	    			
		    	    			}
		    	    			DebugLog.log("searchBarStatus = "+searchBarStatus);
		    	    		}
		    	    		}
		    	    		return true;
		    	    	}
		    	    	public boolean onQueryTextChange(String newText) {
		    	    		DebugLog.log("BT search onQueryTextChange = " + newText);
		    	    		return false;
		    	    	}
		    	    });
		        }
	}
	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem paramMenuItem) 
	{
		boolean bool = true;

		// Sort opens the pop-up 50 px below the action bar. Cancel clears the search reference and
		// resets the status, so pending replies are dropped. Any other item goes to the
		// superclass.
		switch (paramMenuItem.getItemId())
		{
		case R.id.sortBy:
			mPopupWindow.showAtLocation(bittorrentsearch_root, Gravity.TOP | Gravity.RIGHT, 10, mActivity.getSupportActionBar().getHeight()+50);
			return true;
		case R.id.action_cancel:
			if(mSearchBitTorrentThread != null)
			{
				mSearchBitTorrentThread.interrupt();
				mSearchBitTorrentThread = null;
			}
			searchBarStatus = SEARCHBAR_STATUS_STOP;
			nowSearching(false);
			return true;
		}
		bool = super.onOptionsItemSelected(paramMenuItem);
		return bool;
	}
	
	/**
	 * Posted to the UI thread, so background threads can call it. true adds a newly inflated
	 * overlay filling the root and swaps the menu items, and false removes the overlay held in
	 * component_loading. Exceptions are logged, for example when actionMenu is not created yet.
	 */
	public void nowSearching(final boolean action){
		mActivity.runOnUiThread(new Runnable() {
			public void run() {	
				try{
				if (mRootView != null) {
					if(action)
					{
						LayoutInflater mInflater = (LayoutInflater)mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);     
				        component_loading = (RelativeLayout) mInflater.inflate( R.layout.component_loading_searchbar, null, false);
				        ((RelativeLayout) mRootView.findViewById(R.id.btsearch_root)).addView(component_loading, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				        actionMenu.findItem(R.id.action_cancel).setVisible(true);
				        actionMenu.findItem(R.id.sortBy).setVisible(false);
					}
					else
					{
						((RelativeLayout) mRootView.findViewById(R.id.btsearch_root)).removeView(component_loading);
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
	 * Acquires a session, builds the HTTP server info, sets the port, logs in through the wrapper,
	 * stores the result and its sid, then checks the version. Exceptions from these steps are
	 * caught here and only change qdkLoginStatus, so get_torrent_list goes on to the add-on fetch
	 * either way.
	 */
	private void loginDS() {
		

		QBW_CommandResultController commandResultController = new QBW_CommandResultController();
		QCL_Session session;
		// When the current session's host is the local loopback host, the session is acquired with
		// an extra true argument.
		if(Dashboard.mSession!=null&&Dashboard.mSession.getServerHost().equalsIgnoreCase("127.0.0.1"))
		{
			session = QBW_SessionManager.getSingletonObject().acquireSession(Dashboard.mSession.getServer(), true, commandResultController);
		}
		else
		{
			session = QBW_SessionManager.getSingletonObject().acquireSession(Dashboard.mSession.getServer(), commandResultController);
		}
		
		DebugLog.log("session = " + session);
        Dashboard.updateAPIServerInfo(session);
        // Server info takes the host converted to an IP address, the session credentials and SSL
        // settings, and an empty string argument.
        QtsHttpServerInfo serverInfo = new QtsHttpServerInfo(
                QCL_BoxServerUtil.transferHostNameToIP(session.getServerHost()),
                session.getUsername(),
                session.getPassword(),
                session.getServer().isSSL(),
                "",
                session.getServer().getUniqueID(),
                session.getServer().isSslCertificatePass()
        );
        QtsHttpServer qtsServer = new QtsHttpServer(serverInfo, mActivity);
        try
        {
        	// The same session port is used either way. Only the setter changes, chosen by whether
        	// the session's SSL prefix is the HTTPS scheme.
        	int portNumber = session.getPortInt();
            // If the protocol is SSL, set the login port of DownloadStation with the port number.
            if(session.getSSL().equals("https://")){
            	qtsServer.setDownloadStationSSLPortNum(portNumber);
            }
            else
            {
                // Else, set the port with portNumber.
            	qtsServer.setDownloadStationPortNum(portNumber);
            } 
            // The wrapper is assigned before login is called, so dsWrapper is set even when login
            // throws.
            dsWrapper = new DownloadStationWrapper(mActivity,session.getServer());
            com.zendavel.qdk.qtshttp.downloadstation.DownloadStation dsObj = dsWrapper.login(qtsServer);
            // The logged-in object is stored in the session's extra info under the
            // "DownloadStation" key.
            Dashboard.mSession.setExtraInfo(QGET_QDK, dsObj);
            ResultController.setDSSid(dsObj.getSid());
            checkDownloadStationVersionAndCheckIn();
            qdkLoginStatus = 0;
        }
        catch (QtsHttpNotInstallOrEnabledException e)
        {
            qdkLoginStatus = -1;
            DebugLog.log(e);
        }
        catch (QtsHttpWrongPasswordException e)
        {
            qdkLoginStatus = 4;
            DebugLog.log(e);
        }
        catch (QtsHttpPermissionDeniedException e)
        {
            qdkLoginStatus = 6;
            DebugLog.log(e);
        }
        catch (Exception e)
        {
            qdkLoginStatus = -2;
            DebugLog.log(e);
        }
        
        DebugLog.log("qdkLoginStatus = " + qdkLoginStatus);
	}
	
	// check download station version and log in to it when the version check returns 1
	public int checkDownloadStationVersionAndCheckIn()
	{
		// Returns -1 when no controller is available. A result other than -1 stores the reported
		// version, and a result of 1 also logs in to the download service.
		int checkversion = -1;
		ResultController mController = ResultControllerSingleton.getResultController(getActivity());
		if (mController != null) {
			StringBuilder ver = new StringBuilder();
			StringBuilder err = new StringBuilder();			
			
			checkversion = mController.getDownloadStationVersion(ver, err);
			
			if (checkversion != -1)
				download_station_version = ver.toString();
			
			if (checkversion == 1)
			{
				mController.loginDownloadStation();
			}
			
		}
		return checkversion;
	}
	
	/**
	 * Posted to the UI thread. It builds a new dialog that cannot be cancelled by back, with the
	 * given string resource as its message and an OK button that only dismisses it.
	 */
	private void showErrorMessage(final int errMsg)
	{
		mActivity.runOnUiThread(new Runnable() {
			public void run() {		
		try
		{
			if (mActivity != null) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(mActivity.getResources().getString(R.string.str_bit_torrent_search));
				builder.setMessage(mActivity.getResources().getString(errMsg));	
				builder.setCancelable(false);
				builder.setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {	    			
		    			dialog.dismiss();
		    		}
		    	});
				errorMessageDialog = builder.create();
				
				if(errorMessageDialog != null && !errorMessageDialog.isShowing())
				{
					errorMessageDialog.show();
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
}
