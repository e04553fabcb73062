/*
 * Runs a screen with three pages held in a ViewFlipper and chosen by a TabLayout: external storage
 * devices, a block list of IP entries, and system actions (restart, shutdown, sleep, buzzer,
 * firmware update). Every server request goes through ManagerAPI with Dashboard.mSession, usually
 * on a new worker Thread, and its answer arrives in a ResultEventListener that hops to the UI
 * thread with runOnUiThread to fill adapters, toggle the activity's nowLoading spinner and open
 * dialogs. init must run first: it builds mManagerAPI, and initUI then wires the views and
 * triggers the first load through updateView. Listeners compare
 * viewflipper_content.getCurrentView() with a page root before updating that page. Fields shared
 * across threads carry the block list copies, the options-menu mode (menulistType) and the
 * firmware versions that checkFirmware stores and showDialog reads.
 */
package com.zendavel.qmanagerhd.activity.SystemTools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.activity.MainMenu.MainMenu;
import com.zendavel.qmanagerhd.activity.ResourceMonitor.ResourceMonitor;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.common.library.util.QCL_ScreenUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemTools extends QBU_BaseFragment
{
	/**
	 * Bundle keys under which the Create menu item passes the current blocked addresses and their
	 * matching types to the activity's add-entry screen.
	 */
	public static final String BLOCKING_LIST = "blocking_list";
	public static final String BLOCKING_TYPE_LIST = "blocking_type_list";

	/**
	 * Dialog ids handled by the switch in showDialog. Each id passed there needs a matching case,
	 * because the method calls show() on whatever the switch assigned to its local dialog.
	 */
	private static final int DIALOG_SERVICESTATUS_CONNECTION_FAIL = 0;
	private static final int DIALOG_EXTERNALSTORAGEDEVICELIST_CONNECTION_FAIL = 8;
	private static final int DIALOG_EXTERNALSTORAGEDEVICEDISCONNECT_CONNECTION_FAIL = 9;
	private static final int DIALOG_EXTERNALSTORAGEDEVICEREMOVE_CONNECTION_FAIL = 10;
	private static final int DIALOG_BLOCKLIST_CONNECTION_FAIL = 11;
	private static final int DIALOG_SYSTEM_RESTART_CONNECTION_FAIL = 12;
	private static final int DIALOG_SYSTEM_FINDMYNAS_CONNECTION_FAIL = 13;
	private static final int DIALOG_SYSTEM_SHUTDOWN_CONNECTION_FAIL = 14;
	private static final int DIALOG_EXTERNALSTORAGEDEVICEDISCONNECT_CONFIRM = 15;
	private static final int DIALOG_EXTERNALSTORAGEDEVICEREMOVE_CONFIRM = 16;
	private static final int DIALOG_SYSTEM_RESTART_CONFIRM = 17;
	private static final int DIALOG_SYSTEM_SHUTDOWN_CONFIRM = 18;
	private static final int DIALOG_SYSTEM_UPDATE_FIRMWARE_VERSION = 19;
	/**
	 * Request code tested in onActivityResult; a RESULT_OK answer for it reloads the block list
	 * through getSecurityLevel.
	 */
	private static final int REQUESTCODE_ADD_IP_ADDRESS = 1;

	/**
	 * Tab positions: they are the explicit index given to addTab and the value compared with
	 * tab.getPosition() in onTabSelected.
	 */
	public static final int PAGE_EXTERNAL_LIST = 0;
	public static final int PAGE_BLOCK_LIST = 1;
	public static final int PAGE_SYSTEM = 2;
	
	/**
	 * Values for blocklistStatus. getSecurityLevel sets ENABLE only when the server's security
	 * "type" equals 2, and block_list_listener uses the status to let rows offer removal or not.
	 */
	private static final int BLOCKLIST_DISABLE = 0;
	private static final int BLOCKLIST_ENABLE = 1;
	
	/**
	 * ViewFlipper child indexes handed to setDisplayedChild; each names the child shown for its
	 * page, and pageIndex stores one of them.
	 */
	public int PAGEINDEX_EXTERNALSTORAGEDEVICE = 0;
	
	public int PAGEINDEX_BLOCKLIST = 1;
	
	public int PAGEINDEX_SYSTEM = 2;
	
	/**
	 * Last page chosen; initUI reselects the matching tab from it, so a fresh fragment starts on
	 * the external storage page set in the constructor.
	 */
	public int pageIndex;
	
	private RelativeLayout systemtools_root;
	private ViewFlipper viewflipper_content;
	private ListView listview_externalstoragedevice;
	private LinearLayout relativelayout_system;
	private Button btn_system_restart;
	private Button btn_system_findmynas;
	private Button btn_system_shutdown;
	private RelativeLayout component_loading;
	/**
	 * Device row whose unlink or delete button was pressed last. externaldeviceunlink and
	 * externaldevicedelete read its getSelected() on a worker thread, so one of the row listeners
	 * must have set it before those run.
	 */
	private SystemToolsExternalStorageDeviceItem item_executed;
	private Bundle mBundle;
	private Handler handler;
	
	private boolean isOnCreateExecutedBeforeonResume;
	
	private ListView listview_blocklist;
	private int blocklistStatus;
	
	/**
	 * denyList keeps the full entries from the last block list reply; unblocking removes one entry
	 * and sends the remaining list back through setDenyList. checkDenyList and checkDenyTypeList
	 * are parallel lists of each entry's IP and type at the same index.
	 */
	private ArrayList<HashMap<String, Object>> denyList;
	private ArrayList<String> checkDenyList;
	private ArrayList<String> checkDenyTypeList;
	private Button mButtonSleep;
	private int countSleepTimeout;
	private Button mButtonCheckFirmwareUpdate;
	private Dashboard mActivity = null;
	/**
	 * Options-menu mode read by changeOptionMenu and onOptionsItemSelected: 0 inflates
	 * backup_status_menu, 1 inflates the block list menu, 2 leaves the menu empty. It is changed
	 * right before supportInvalidateOptionsMenu so the rebuilt menu matches the page.
	 */
	private int menulistType =0;
	private boolean hasNewFirmware = false;
	private boolean hasNewPatch = false;
	private View mRootView;
	private View viewCheckFirmwareUpdate = null;
	private EditText editTextBlockListFilter = null;
	/**
	 * Text of the block list filter; oriblocklist holds the adapter's unfiltered list so clearing
	 * the filter can restore every row.
	 */
	private String filterKeyword = "";
	private LinearLayout blocklistRootView = null;
	private SystemToolsBlockListAdapter blockListAdapter = null;
	private ArrayList<HashMap<String, Object>> oriblocklist = null;
	/**
	 * Firmware fields: the version strings come from checkFirmware, where "none" means nothing
	 * newer and "error" a failed lookup, and agreeBeta holds "0" or "1" from the server or the
	 * radio buttons of the update dialog.
	 */
	String newFirmwareVersion = "";
	/**
	 * Tags stored on the update dialog's radio buttons; onCheckedChanged maps tagNewVersion to
	 * agreeBeta "0" and tagNewBetaVersion to "1".
	 */
	private final int tagNewVersion = 0;
	private final int tagNewBetaVersion = 1;
	String newBetaFirmwareVersion = "";
	String versionPostfix = "";
	String betaVersion = "";
	String agreeBeta = "";
	String releaseUrl = "";
	RadioGroup radiogroupFirmwareVersion = null;
	RadioButton radioButton = null;
	private AlertDialog.Builder updateFirmwareBuilder;
	private FrameLayout mExternalDriveView=null;
	private SwipeRefreshLayout listSwipeRefreshLayout = null;
	private SwipeRefreshLayout emptySwipeRefreshLayout = null;
	private ScrollView mEmptyScrollView = null;
	/**
	 * Kept so deinit and the list listeners can remove the current scroll listener before a new
	 * one is added; without the removal each reload would register one more listener on the same
	 * ViewTreeObserver.
	 */
	private ViewTreeObserver.OnScrollChangedListener mEmptyScrollChangedListener = null;
	private TabLayout mTabLayout = null;
	private ManagerAPI mManagerAPI = null;
	private LinearLayout linearLayoutSystemInner = null;
	boolean isQboat = false;

	public interface Callbacks{
		public void onChangeAddBlockinglist(Bundle bundle, int type);
	}

	/**
	 * Runs before any view exists: the first page is external storage, removal in the block list
	 * is assumed allowed until getSecurityLevel answers, and new Handler() binds to the Looper of
	 * the thread building the fragment, which is where the device listeners' postDelayed work
	 * later runs.
	 */
	public SystemTools()
	{

		pageIndex = PAGEINDEX_EXTERNALSTORAGEDEVICE;
		
		blocklistStatus=BLOCKLIST_ENABLE;
		
		handler = new Handler();
		
		isOnCreateExecutedBeforeonResume = false;
		
		denyList = new ArrayList<HashMap<String, Object>>();
		checkDenyList = new ArrayList<>();
		checkDenyTypeList = new ArrayList<>();
		countSleepTimeout = 0;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Layout holding the tab bar, the ViewFlipper and its three pages whose ids initUI looks up.
	 */
	protected int getIdFragmentContentLayout()
	{
		return R.layout.layout_system_tools;
	}
	
	protected boolean hasFragmentOptionsMenu()
	{
		return true;		
	}

	/**
	 * Steps run in this order: mActivity is cast to Dashboard, the spinner starts, then ManagerAPI
	 * is built. If that constructor throws, the spinner stops, a connection-fail dialog is queued
	 * and false is returned before any view is wired. Failures of the title or the model lookup
	 * are only logged, leaving isQboat false.
	 */
	@Override
	protected boolean init(ViewGroup containerView) {
		mRootView = containerView;
		
		mActivity = (Dashboard) getActivity();
		mBundle = getArguments();
		
		setHasOptionsMenu(true);
		
		mActivity.nowLoading(true);
		
		try
		{		
			mActivity.getSupportActionBar().setTitle(R.string.str_system_tools);
			isQboat = QCL_QNAPCommonResource.isQboat(Dashboard.mSession.getServer().getModelName());
		}
		catch (Exception e)
		{
			DebugLog.log(e);
		}

		try {
			mManagerAPI = new ManagerAPI(mActivity,Dashboard.mSession.getServer());
		}
		catch (Exception e)
		{
			DebugLog.log(e);
			mActivity.nowLoading(false);
			connectFailDialog();
			return false;
		}
		// initUI needs mManagerAPI in place, since it calls getSystemSleepSupport and updateView,
		// which both start server requests.
		initUI(containerView);
		try {
			// Landscape keeps the inner System panel at the top (NO_GRAVITY); portrait centres it
			// inside its FrameLayout. doConfigurationChanged repeats the same choice on rotation.
			if (QCL_ScreenUtil.isLandscapeMode(mActivity)) {
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				param.gravity = Gravity.NO_GRAVITY;
				linearLayoutSystemInner.setLayoutParams(param);
			} else {
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				param.gravity = Gravity.CENTER;
				linearLayoutSystemInner.setLayoutParams(param);
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return true;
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
		return null;
	}

	@Override
	public String getActionBarSubtitleString() {
		return null;
	}

	@Override
	protected void doConfigurationChanged(Configuration newConfig) {
		try {
			if (QCL_ScreenUtil.isLandscapeMode(mActivity)) {
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				param.gravity = Gravity.NO_GRAVITY;
				linearLayoutSystemInner.setLayoutParams(param);
			} else {
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				param.gravity = Gravity.CENTER;
				linearLayoutSystemInner.setLayoutParams(param);
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	@Override
	protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	}

	@Override
	protected void doPrepareOptionsMenu(Menu menu) {

	}

    @Override
    protected boolean doOptionsItemSelected(MenuItem item)
    {
        return false;
    }

	@Override
	public boolean processBackPressed() {
		return false;
	}

	/**
	 * Looks up every page view, wires the action buttons and tabs, sets up pull-to-refresh, asks
	 * whether sleep is supported, restores the tab from pageIndex, loads the shown page, then
	 * attaches the block list filter watcher.
	 */
	private void initUI(View view)
	{
		systemtools_root = (RelativeLayout)view.findViewById(R.id.systemtools_root);
		viewflipper_content = (ViewFlipper)view.findViewById(R.id.include_systemtools_content);		
		
		mExternalDriveView = (FrameLayout)view.findViewById(R.id.include_systemtools_externalstoragedevice);
		listview_externalstoragedevice = (ListView)view.findViewById(R.id.lisview_system_tools_ext_list);
		
		blocklistRootView = (LinearLayout)view.findViewById(R.id.include_systemtools_blocklist_rootview);
		listview_blocklist = (ListView)view.findViewById(R.id.lisview_system_tools_block_list);
		
		relativelayout_system = (LinearLayout)view.findViewById(R.id.include_systemtools_system);

		linearLayoutSystemInner = (LinearLayout)view.findViewById(R.id.linearLayout_system_tool_system_inner);

		mButtonSleep = (Button)view.findViewById(R.id.btn_sleep);
		mButtonSleep.setOnClickListener(new mButtonSleepOnClicklistener());
		
		btn_system_restart = (Button)view.findViewById(R.id.btn_restart);
		btn_system_restart.setOnClickListener(new btn_system_restart_onclicklistener());

		btn_system_findmynas = (Button)view.findViewById(R.id.btn_findmynas);
		btn_system_findmynas.setOnClickListener(new btn_system_findmynas_onclicklistener());

		btn_system_shutdown = (Button)view.findViewById(R.id.btn_shutdown);
		btn_system_shutdown.setOnClickListener(new btn_system_shutdown_onclicklistener());
		
		mButtonCheckFirmwareUpdate = (Button)view.findViewById(R.id.btn_check_fw_update);
		mButtonCheckFirmwareUpdate.setOnClickListener(new mButtonCheckFirmwareUpdateOnClicklistener());

		mTabLayout = (TabLayout)view.findViewById(R.id.system_tool_sliding_tabs);
		mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_systemtools_submenu_item_externalstoragedevice), PAGE_EXTERNAL_LIST);
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_systemtools_submenu_item_blocklist), PAGE_BLOCK_LIST);
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_systemtools_submenu_item_system), PAGE_SYSTEM);
		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Hides the soft keyboard (for example one opened by the block list filter) before
				// the page changes.
				View view = mActivity.getCurrentFocus();
				if (view != null) {  
					InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				// The spinner starts for every tab; the System tab stops it at once since it loads
				// nothing, while the other two rely on their reply listeners to stop it.
				mActivity.nowLoading(true);
				switch (tab.getPosition()) {
					case PAGE_EXTERNAL_LIST:
						viewflipper_content.setDisplayedChild(PAGEINDEX_EXTERNALSTORAGEDEVICE);
						updateView(true);
						menulistType = 0;
						mActivity.supportInvalidateOptionsMenu();
						pageIndex = PAGEINDEX_EXTERNALSTORAGEDEVICE; // external
						break;
					case PAGE_BLOCK_LIST:
						viewflipper_content.setDisplayedChild(PAGEINDEX_BLOCKLIST);
						mActivity.nowLoading(true);
						// Switching to the block list clears the filter so the reload shows all
						// rows. editTextBlockListFilter is still null during the selections made
						// inside initUI, because it is assigned near the end of that method.
						filterKeyword = "";
						if (editTextBlockListFilter != null) editTextBlockListFilter.setText("");
						updateView(true);
						pageIndex = PAGEINDEX_BLOCKLIST;
						break;
					case PAGE_SYSTEM:
						viewflipper_content.setDisplayedChild(PAGEINDEX_SYSTEM);
						menulistType = 2;
						mActivity.supportInvalidateOptionsMenu();
						mActivity.nowLoading(false);
						pageIndex = PAGEINDEX_SYSTEM;
						break;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		mTabLayout.getTabAt(PAGE_EXTERNAL_LIST).select();

		// Both the list and its empty-state view refresh through updateView(false), which skips
		// the activity spinner because the swipe indicator already shows progress.
		listSwipeRefreshLayout = (SwipeRefreshLayout)mRootView.findViewById(R.id.swiperefresh_system_tools_ext_list);
		if (listSwipeRefreshLayout != null) {
			ResourceMonitor.setSwipeRefreshLayoutColor(listSwipeRefreshLayout);
			listSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					updateView(false);
				}
			});
		}
		emptySwipeRefreshLayout = (SwipeRefreshLayout)mRootView.findViewById(R.id.swiperefresh_system_tools_ext_list_empty);
		if (emptySwipeRefreshLayout != null) {
			ResourceMonitor.setSwipeRefreshLayoutColor(emptySwipeRefreshLayout);
			emptySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					updateView(false);
				}
			});
		}
		final ScrollView emptyScrollView = (ScrollView)mRootView.findViewById(R.id.scrollview_system_tools_ext_list_empty);
		if (emptyScrollView != null) {
			mEmptyScrollView = emptyScrollView;
			emptyScrollView.getViewTreeObserver().addOnScrollChangedListener(mEmptyScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

				@Override
				public void onScrollChanged() {
					// The empty-state ScrollView is enabled only while scrolled to the very top:
					// at scrollY 0 it is enabled, at scrollY 40 it is disabled.
					int scrollY = emptyScrollView.getScrollY();
					if (scrollY == 0) {
						emptyScrollView.setEnabled(true);
					} else {
						emptyScrollView.setEnabled(false);
					}
				}
			});
		}

		// Asked once per initUI; the answer only toggles the sleep button's visibility.
		getSystemSleepSupport();
		countSleepTimeout = 0;

		// Reselects the tab matching pageIndex; block list restoration also clears the filter
		// text.
		if (pageIndex == PAGEINDEX_EXTERNALSTORAGEDEVICE) {
			// 外部装置
			mTabLayout.getTabAt(PAGE_EXTERNAL_LIST).select();
		} else if (pageIndex == PAGEINDEX_BLOCKLIST) {
			// Block List
			mTabLayout.getTabAt(PAGE_BLOCK_LIST).select();
			filterKeyword = "";
			if (editTextBlockListFilter != null) editTextBlockListFilter.setText("");
		} else if (pageIndex == PAGEINDEX_SYSTEM) {
			// 系統
			mTabLayout.getTabAt(PAGE_SYSTEM).select();
		}
		// Loads whichever page the ViewFlipper shows now; the System page makes no request here.
		updateView(true);

		editTextBlockListFilter = (EditText) view.findViewById(R.id.edit_blocklist_filter);
		editTextBlockListFilter.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Filtering keeps each row whose "IP" string contains the keyword anywhere: with
				// keyword "17", an entry whose IP string holds "17" at any position stays, the
				// others drop. It only runs once an adapter exists, and oriblocklist is left
				// untouched.
				filterKeyword = s.toString();
				if (filterKeyword == null) return;
				if (filterKeyword.length() > 0) {
					if (blockListAdapter != null) {
						ArrayList<HashMap<String, Object>> filterBlockList = new ArrayList<>();
						for (int i = 0 ; i < oriblocklist.size(); i++) {
							String address = (String)oriblocklist.get(i).get("IP");
							if (address.contains(filterKeyword)) {
								filterBlockList.add(oriblocklist.get(i));
							}
						}
						blockListAdapter.setList(filterBlockList);
						blockListAdapter.notifyDataSetChanged();
					}
				} else if (filterKeyword.length() == 0) {
					if (oriblocklist != null && oriblocklist.size() > 0) {
						blockListAdapter.setList(oriblocklist);
						blockListAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		// The buzzer button is hidden when isQboat is true, as set in init from the server's model
		// name.
		if (isQboat) {
			btn_system_findmynas.setVisibility(View.GONE);
		} else {
			btn_system_findmynas.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Builds and shows one dialog chosen by id, stopping the spinner first, and does nothing when
	 * mActivity is null. Connection-fail dialogs offer retry or a return to Login that clears the
	 * activity stack and finishes the dashboard; confirm dialogs run the action or just cancel. It
	 * touches views, so callers on worker threads wrap it in runOnUiThread.
	 */
	private void showDialog(int dialogIndex)
	{
		if (mActivity != null) {
			mActivity.nowLoading(false);
			Dialog dialog = null;		
			switch(dialogIndex) 
			{	        	
			case DIALOG_SERVICESTATUS_CONNECTION_FAIL: 
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage(R.string.str_systemtools_dialog_servicestatus_connectionfail)
				.setCancelable(false)
				.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_servicestatus_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						updateView(true);
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_servicestatus_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						 dialog.cancel();
						 Intent intent = new Intent();
						 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						 intent.setClass(mActivity, Login.class);
						 startActivity(intent);
						 mActivity.finish();
					}
				});
				dialog = builder.create();
				break;
			// Both list-failure dialogs also stop the swipe indicators, since those loads may have
			// been started by pull-to-refresh.
			case DIALOG_EXTERNALSTORAGEDEVICELIST_CONNECTION_FAIL: 	        		
				if (listSwipeRefreshLayout != null) listSwipeRefreshLayout.setRefreshing(false);
				if (emptySwipeRefreshLayout != null) emptySwipeRefreshLayout.setRefreshing(false);
				AlertDialog.Builder builderextstelist = new AlertDialog.Builder(mActivity);
				builderextstelist.setMessage(R.string.str_systemtools_dialog_externalstoragedevicelist_connectionfail)
				.setCancelable(false)
				.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_externalstoragedevicelist_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						updateView(true);
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_externalstoragedevicelist_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						 dialog.cancel();
						 Intent intent = new Intent();
						 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						 intent.setClass(mActivity, Login.class);
						 startActivity(intent);
						 mActivity.finish();
					}
				});
				dialog = builderextstelist.create();
				break;
			// Retry reruns the unlink with the same item_executed, so the same partition index is
			// sent again.
			case DIALOG_EXTERNALSTORAGEDEVICEDISCONNECT_CONNECTION_FAIL:
				AlertDialog.Builder builderextstedisconnect = new AlertDialog.Builder(mActivity);
				builderextstedisconnect.setMessage(R.string.str_systemtools_dialog_externalstoragedevicedisconnect_connectionfail)
				.setCancelable(false)
				.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_externalstoragedevicedisconnect_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						externaldeviceunlink();
					}
				})
				.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_externalstoragedevicedisconnect_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						 dialog.cancel();
						 Intent intent = new Intent();
						 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						 intent.setClass(mActivity, Login.class);
						 startActivity(intent);
						 mActivity.finish();
					}
				});
				dialog = builderextstedisconnect.create();
				break;
			// Retry reruns the removal with the same item_executed row.
			case DIALOG_EXTERNALSTORAGEDEVICEREMOVE_CONNECTION_FAIL:
				AlertDialog.Builder builderextstedelete = new AlertDialog.Builder(mActivity);
				builderextstedelete.setMessage(R.string.str_systemtools_dialog_externalstoragedeviceremove_connectionfail)
				.setCancelable(false)
				.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_externalstoragedeviceremove_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						externaldevicedelete();
					}
				})
				.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_externalstoragedeviceremove_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						 dialog.cancel();
						 Intent intent = new Intent();
						 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						 intent.setClass(mActivity, Login.class);
						 startActivity(intent);
						 mActivity.finish();
					}
				});
				dialog = builderextstedelete.create();
				break;
			case DIALOG_BLOCKLIST_CONNECTION_FAIL: 
				if (listSwipeRefreshLayout != null) listSwipeRefreshLayout.setRefreshing(false);
				if (emptySwipeRefreshLayout != null) emptySwipeRefreshLayout.setRefreshing(false);
				AlertDialog.Builder builderblocklistconnectionfail = new AlertDialog.Builder(mActivity);
				builderblocklistconnectionfail.setMessage(R.string.str_systemtools_dialog_blocklist_connectionfail)
				.setCancelable(false)
				.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_blocklist_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						updateView(true);
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_blocklist_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						 dialog.cancel();
						 Intent intent = new Intent();
						 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						 intent.setClass(mActivity, Login.class);
						 startActivity(intent);
						 mActivity.finish();
					}
				});
				dialog = builderblocklistconnectionfail.create();
				break;
			case DIALOG_SYSTEM_RESTART_CONNECTION_FAIL:
				AlertDialog.Builder builderrestart_connection_fail = new AlertDialog.Builder(mActivity);
				builderrestart_connection_fail.setMessage(R.string.str_systemtools_dialog_system_restart_connectionfail)
				.setCancelable(false)
				.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_system_restart_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						systemrestart();
					}
				})
				.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_system_restart_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						 dialog.cancel();
						 Intent intent = new Intent();
						 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						 intent.setClass(mActivity, Login.class);
						 startActivity(intent);
						 mActivity.finish();
					}
				});
				dialog = builderrestart_connection_fail.create();
				break;
			// Retry simulates a tap on the buzzer button, which starts its request thread again.
			case DIALOG_SYSTEM_FINDMYNAS_CONNECTION_FAIL:
				AlertDialog.Builder builder_findmynas_connection_fail = new AlertDialog.Builder(mActivity);
				builder_findmynas_connection_fail.setMessage(R.string.str_systemtools_dialog_system_findmynas_connectionfail)
				.setCancelable(false)
				.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_system_findmynas_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						btn_system_findmynas.performClick();
					}
				})
				.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_system_findmynas_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						 dialog.cancel();
						 Intent intent = new Intent();
						 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						 intent.setClass(mActivity, Login.class);
						 startActivity(intent);
						 mActivity.finish();
					}
				});
				dialog = builder_findmynas_connection_fail.create();		        	
				break;
			case DIALOG_SYSTEM_SHUTDOWN_CONNECTION_FAIL:
				AlertDialog.Builder builder_shutdown_connection_fail = new AlertDialog.Builder(mActivity);
				builder_shutdown_connection_fail.setMessage(R.string.str_systemtools_dialog_system_shutdown_connectionfail)
				.setCancelable(false)
				.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_system_shutdown_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						systemshutdown();
					}
				})
				.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_system_shutdown_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						 dialog.cancel();
						 Intent intent = new Intent();
						 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						 intent.setClass(mActivity, Login.class);
						 startActivity(intent);
						 mActivity.finish();
					}
				});
				dialog = builder_shutdown_connection_fail.create();
				break;
			case DIALOG_EXTERNALSTORAGEDEVICEDISCONNECT_CONFIRM:
				AlertDialog.Builder builderextstedisconnect_confirm = new AlertDialog.Builder(mActivity);
				builderextstedisconnect_confirm.setMessage(R.string.str_systemtools_dialog_externalstoragedevicedisconnect_confirm)
				.setCancelable(false)
				.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_externalstoragedevicedisconnect_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						externaldeviceunlink();
					}
				})
				.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_externalstoragedevicedisconnect_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						 dialog.cancel();
					}
				});
				dialog = builderextstedisconnect_confirm.create();
				break;
			case DIALOG_EXTERNALSTORAGEDEVICEREMOVE_CONFIRM:
				AlertDialog.Builder builderextstedelete_confirm = new AlertDialog.Builder(mActivity);
				builderextstedelete_confirm.setMessage(R.string.str_systemtools_dialog_externalstoragedeviceremove_confirm)
				.setCancelable(false)
				.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_externalstoragedeviceremove_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						externaldevicedelete();
					}
				})
				.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_externalstoragedeviceremove_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						 dialog.cancel();
					}
				});
				dialog = builderextstedelete_confirm.create();
				break;
			case DIALOG_SYSTEM_RESTART_CONFIRM:
				AlertDialog.Builder builderrestart_confirm = new AlertDialog.Builder(mActivity);
				builderrestart_confirm.setMessage(R.string.str_systemtools_dialog_system_restart_confirm)
				.setCancelable(false)
				.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_system_restart_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						systemrestart();
					}
				})
				.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_system_restart_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						 dialog.cancel();
					}
				});
				dialog = builderrestart_confirm.create();
				break;
			case DIALOG_SYSTEM_SHUTDOWN_CONFIRM:
				AlertDialog.Builder builder_shutdown_confirm = new AlertDialog.Builder(mActivity);
				builder_shutdown_confirm.setMessage(R.string.str_systemtools_dialog_system_shutdown_confirm)
				.setCancelable(false)
				.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_system_shutdown_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						systemshutdown();
					}
				})
				.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_system_shutdown_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						 dialog.cancel();
					}
				});
				dialog = builder_shutdown_confirm.create();
				break;
			// Radio buttons are added only for versions that checkFirmware found, so the group can
			// hold zero, one or two choices depending on the stored strings.
			case DIALOG_SYSTEM_UPDATE_FIRMWARE_VERSION:
				// show if get new firmware from server
				final Dialog updateFirmwareDialog = new Dialog(mActivity, com.zendavel.qtshttp.R.style.qbu_AlertDialogStyle);
				updateFirmwareDialog.setContentView(R.layout.check_firmware_version_dialog);
				updateFirmwareDialog.setCancelable(false);
				TextView textView = (TextView) updateFirmwareDialog.findViewById(R.id.dialog_content);
				textView.setText(Html.fromHtml(getResources().getString(R.string.check_fw_update_note) + " <a href=\"http://www.vendor.example/_jump/releasenotes/index.php?lang=ENG\">("+ getResources().getString(R.string.release_notes) +")</a > "));
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				radiogroupFirmwareVersion = (RadioGroup) updateFirmwareDialog.findViewById(R.id.radiogroup_firmware_version);
				radiogroupFirmwareVersion.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						try {

							DebugLog.log("group = " + group + ", checkedId = " + checkedId);
							if(group != null) {
								// The checked button is looked up by its id. The tag set when the
								// button was added, not its text, decides agreeBeta: tagNewVersion
								// gives "0" and tagNewBetaVersion gives "1".
								View checkedView = group.findViewById(checkedId);
								if(checkedView != null && checkedView.getTag() != null) {
									if(checkedView.getTag().toString().length() > 0) {
										DebugLog.log("checkedView.getTag() = " + checkedView.getTag());
										if (Integer.parseInt(checkedView.getTag().toString()) == tagNewVersion) {
											agreeBeta = "0";
										} else if (Integer.parseInt(checkedView.getTag().toString()) == tagNewBetaVersion) {
											agreeBeta = "1";
										}
									}
								}
							}
							DebugLog.log("agreeBeta = " + agreeBeta);
						} catch (Exception e) {
							DebugLog.log(e);
						}
					}
				});

				// 官方韌體
				if(newFirmwareVersion != null && newFirmwareVersion.length()> 0 && !newFirmwareVersion.equals("none")) {
					// The official choice appears when newFirmwareVersion is non-empty and not
					// "none".
					RadioButton newVer = new RadioButton(mActivity);
					newVer.setText(newFirmwareVersion);
					newVer.setTag(tagNewVersion);
					radiogroupFirmwareVersion.addView(newVer);
				}

				// Public Beta 韌體
				if(newBetaFirmwareVersion != null && newBetaFirmwareVersion.length() > 0 && !newBetaFirmwareVersion.equals("none") && (newFirmwareVersion.equals("none") || newBetaFirmwareVersion.compareTo(newFirmwareVersion) > 0)) {
					// The beta choice needs a real beta version and either no official update or a
					// beta string that sorts after the official one by String.compareTo, which
					// compares character by character: for "5.1.0" against "5.0.9" the first
					// difference is '1' against '0', so the beta is offered.
					RadioButton publicBeta = new RadioButton(mActivity);
					publicBeta.setText(newBetaFirmwareVersion + " " + versionPostfix);
					publicBeta.setTag(tagNewBetaVersion);
					radiogroupFirmwareVersion.addView(publicBeta);
				}

				final Button applyButton = (Button) updateFirmwareDialog.findViewById(R.id.btn_apply);
				Button cancelButton = (Button) updateFirmwareDialog.findViewById(com.zendavel.qtshttp.R.id.btn_cancel);

				applyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getCheckedRadioButtonId returns -1 when nothing is checked; the user
						// then sees an error and the firmware dialog stays open.
						if(radiogroupFirmwareVersion.getCheckedRadioButtonId() == -1) {
							new AlertDialog.Builder(mActivity).setCancelable(false)
									.setMessage(getResources().getString(R.string.update_firmware_selection_error))
									.setPositiveButton(getResources().getString(R.string.str_confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create().show();
						} else {
							updateFirmwareDialog.dismiss();
							// updateFirmware receives agreeBeta as the last onCheckedChanged left
							// it, so the chosen radio button decides between "0" and "1".
							updateFirmware(agreeBeta);
						}
					}
				});
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateFirmwareDialog.dismiss();
					}
				});
				try {
					int width = QCL_ScreenUtil.getScreenWidth(mActivity);
					// The dialog takes 80 percent of the screen width; on a 1080 px screen, 1080 *
					// 8 / 10 = 864 px.
					width = width * 8 / 10;
					updateFirmwareDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
				} catch (Exception e) {
					DebugLog.log(e);
				}
				dialog = updateFirmwareDialog;
				break;	        	
			}

			dialog.show();			
		}
	}
	
	/**
	 * Only starts the activity spinner; each request's listener or failure path is what stops it.
	 */
	private void generateLoadingView()
	{
		mActivity.nowLoading(true);
	}
	
	/**
	 * Pull-to-refresh passes false and goes straight to the request. A true call while either
	 * swipe indicator is still refreshing returns without loading, since a request is already on
	 * its way. The System page falls through both branches and loads nothing.
	 */
	public void updateView(boolean isNowLoading) {
		if (isNowLoading) {
			if (listSwipeRefreshLayout != null && listSwipeRefreshLayout.isRefreshing()) return;
			if (emptySwipeRefreshLayout != null && emptySwipeRefreshLayout.isRefreshing()) return;
			mActivity.nowLoading(true);
		}
		if (viewflipper_content.getCurrentView() == mExternalDriveView)
		{			
			getExternalStorageDeviceList();
		}else if(viewflipper_content.getCurrentView() == blocklistRootView)
		{			
			
			// The adapter is cleared first, and the block list itself is fetched only after
			// getSecurityLevel confirms the page is still showing.
			listview_blocklist.setAdapter(null);
			getSecurityLevel();
		}
	}
	
	/**
	 * The reply goes to block_list_listener, which builds the adapter and the three deny lists;
	 * exceptions thrown by the call are only printed.
	 */
	public void getBlockList(){
		new Thread(new Runnable(){
			public void run(){
				try
				{
					DebugLog.log("mManagerAPI = "+String.valueOf(mManagerAPI));
					mManagerAPI.getBlockList(Dashboard.mSession, new block_list_listener());
				} catch (Exception e) {
					e.printStackTrace();
				}
	     	}
		}).start();
	}
	
	/**
	 * Clears the list and starts the spinner on the calling thread, then asks for the device list
	 * on a worker thread; a thrown exception leads to connectFailDialog, which posts itself to the
	 * UI thread.
	 */
	public void getExternalStorageDeviceList()
	{
		listview_externalstoragedevice.setAdapter(null);
		generateLoadingView();
		new Thread(new Runnable(){
			public void run(){
				try
				{
					mManagerAPI.getExtStorageDeviceList(Dashboard.mSession, new externalstoragedevice_list_listener());
				} catch (Exception e) {
					e.printStackTrace();
					connectFailDialog();
				}
	     	}
		}).start();
		
	}
	
	/**
	 * The partition index comes from item_executed, read on the worker thread; the reply listener
	 * waits two seconds before reloading the list.
	 */
	public void externaldeviceunlink()
	{
		generateLoadingView();
		new Thread(new Runnable(){
			public void run(){
				int index=item_executed.getSelected();
				try
				{
					mManagerAPI.disconnectExtStorageDeviceDiskPartition(Dashboard.mSession,new disconnect_external_storage_device_disk_partition_listener(),index);
				} catch (Exception e) {
					e.printStackTrace();
				}
	     	}
		}).start();
	}
	
	/**
	 * Same pattern as externaldeviceunlink, but asks the server to remove the disk device at
	 * item_executed's index.
	 */
	public void externaldevicedelete()
	{
		generateLoadingView();
		new Thread(new Runnable(){
			public void run(){
				int index = item_executed.getSelected();
				try
				{
					mManagerAPI.removeExtStorageDiskDevice(Dashboard.mSession,new remove_external_storage_disk_device_listener(),index);
				} catch (Exception e) {
					e.printStackTrace();
				}
	     	}
		}).start();
	}
	
	/**
	 * When the request throws, the spinner stops and the app returns to Login, clearing the stack
	 * and finishing the dashboard; normal replies go to system_restart_listener.
	 */
	public void systemrestart()
	{
		generateLoadingView();
		new Thread(new Runnable(){
			public void run(){
				try
				{
					mManagerAPI.restartSystem(Dashboard.mSession,new system_restart_listener());
				} catch (Exception e) {
					e.printStackTrace();
					mActivity.runOnUiThread(new  Runnable() {	
						@Override
						public void run() {
							mActivity.nowLoading(false);
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(mActivity, Login.class);
							startActivity(intent);
							mActivity.finish();
						}
					});
				}
	     	}
		}).start();
	}
	
	/**
	 * When the request throws, Login is started from the worker thread and the dashboard is not
	 * finished; normal replies go to system_shutdown_listener.
	 */
	public void systemshutdown()
	{
		generateLoadingView();
		new Thread(new Runnable(){
			public void run(){
				try
				{
					mManagerAPI.shutdownSystem(Dashboard.mSession, new system_shutdown_listener());
				} catch (Exception e) {
					e.printStackTrace();
					DebugLog.log("e = "+e);
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(mActivity, Login.class);
					startActivity(intent);
				}
	     	}
		}).start();
	}
	
	/**
	 * Chains the block list load: the security level decides blocklistStatus, then on the UI
	 * thread, if the block list page is still showing, menulistType becomes 1 or 0, the menu is
	 * rebuilt and getBlockList runs. A non-OK event stops the spinner and shows the
	 * connection-fail dialog.
	 */
	void getSecurityLevel(){
		new Thread(new Runnable(){
			public void run(){
				try {
					mManagerAPI.getSecurityLevel(Dashboard.mSession, new ResultEventListener() {
						public void executeFinished(int event, HashMap<String, Object> result) {
							if (event == ResultController.EVENT_OK) {
								// The "type" string is parsed as an int: "2" allows removal and
								// the Create menu, while "1" or any other number turns removal
								// off.
								int type = Integer.parseInt((String)result.get("type"));
								DebugLog.log("security type = " + type);
								if(type ==2)
								{
									blocklistStatus=BLOCKLIST_ENABLE;
								}else
								{
									blocklistStatus=BLOCKLIST_DISABLE; 
									mActivity.nowLoading(false);
									mActivity.runOnUiThread(new Runnable() {	
										@Override
										public void run() {
											if(mActivity==null)
											{
												mActivity.nowLoading(false);
											}
										}
									});
								}
								
								mActivity.runOnUiThread(new Runnable() {	
									@Override
									public void run() {
										try {
											if (viewflipper_content.getCurrentView() == blocklistRootView) {
												switch (blocklistStatus) {
												case BLOCKLIST_DISABLE:
													menulistType=0;
													mActivity.supportInvalidateOptionsMenu();
													break;
												case BLOCKLIST_ENABLE:
													menulistType=1;
													mActivity.supportInvalidateOptionsMenu();
													break;
												}
												getBlockList();
											}else {
												mActivity.nowLoading(false);
												connectFailDialog();
											}
										}catch(Exception e)
										{
											DebugLog.log(e);
										}
									}
								});
								
								

							} else {
								mActivity.nowLoading(false);
								connectFailDialog();
							}
						}
					});
				} catch (Exception e) {
					mActivity.nowLoading(false);
					DebugLog.log(e);
				}

			}
		}).start();
	}
	
	
	/**
	 * Sends the whole current denyList to the server. On success the filter is cleared and
	 * getSecurityLevel reloads the list; on failure the spinner stops and the connection-fail
	 * dialog appears.
	 */
	private void setDenyList(){
		new Thread(new Runnable() {
			public void run() {
				try {
					mManagerAPI.setAllowOrDenyConnection(Dashboard.mSession, new ResultEventListener() {
						public void executeFinished(int event, HashMap<String, Object> result) {
							if (event == ResultController.EVENT_OK) {
								mActivity.runOnUiThread(new Runnable() {	
									@Override
									public void run() {
										// Clearing the text runs afterTextChanged with an empty
										// keyword, restoring oriblocklist until the reload
										// replaces the adapter.
										editTextBlockListFilter.setText("");
										getSecurityLevel();
									}
								});
								
							}else
							{
								mActivity.runOnUiThread(new Runnable() {	
									@Override
									public void run() {
										mActivity.nowLoading(false);
										connectFailDialog();
									}
								});
							
							}
							
						}
					}, denyList);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * A "sleepSupport" value of "3" shows the sleep button and any other value hides it; a non-OK
	 * event leaves the button as the layout set it.
	 */
	private void getSystemSleepSupport() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mManagerAPI.isSupportSystemSleep(Dashboard.mSession, new ResultEventListener() {
						public void executeFinished(int event, HashMap<String, Object> result) {
							if (event == ResultController.EVENT_OK) {

								String sleepSupport = (String)result.get("sleepSupport");
								if (sleepSupport.equals("3")) {
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mButtonSleep.setVisibility(View.VISIBLE);
										}
									});
								} else {
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mButtonSleep.setVisibility(View.GONE);
										}
									});
								}
							}
						}
					});
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Only event value 4 counts as success here, returning to Login and finishing the dashboard;
	 * any other event or a thrown exception stops the spinner and shows the connection-fail
	 * dialog.
	 */
	private void systemSleep() {
		generateLoadingView();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mManagerAPI.sleepSystem(Dashboard.mSession, new ResultEventListener() {
						public void executeFinished(int event, HashMap<String, Object> result) {

							DebugLog.log("event = " + event + ", result = " + result);
							if (event == 4) {

								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {

										mActivity.nowLoading(false);
										Intent intent = new Intent();
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(mActivity, Login.class);
										startActivity(intent);
										mActivity.finish();
									}
								});

							} else {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mActivity.nowLoading(false);
										connectFailDialog();
									}
								});
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.nowLoading(false);
							connectFailDialog();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Yes runs systemSleep, No only closes the dialog; nothing is shown when mActivity is null.
	 */
	private void showSleepDialog() {
		if (mActivity != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(R.string.str_sleep_confirm)
			.setMessage(R.string.str_sleep_notice)
			.setCancelable(false)
			.setPositiveButton(com.zendavel.qtshttp.R.string.str_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					systemSleep();
				}
			}).setNegativeButton(com.zendavel.qtshttp.R.string.str_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			Dialog dialog = builder.create();
			dialog.show();
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		DebugLog.log("requestCode = "+ requestCode+",resultCode = "+resultCode+",data = "+data);		
		// RESULT_OK is read through the activity instance; only the add-address request code
		// reloads, through the same spinner, clear and getSecurityLevel path as the block list
		// refresh.
		if (requestCode == REQUESTCODE_ADD_IP_ADDRESS && resultCode == mActivity.RESULT_OK)
		{	
			mActivity.nowLoading(true);
			listview_blocklist.setAdapter(null);
			getSecurityLevel();
		}
	}
	
	/**
	 * The dialog is built on the UI thread because callers include background threads. OK reloads
	 * the external-storage list or the block list, whichever of those pages is showing.
	 */
	private void connectFailDialog() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// No dialog is built once the activity is finishing, for example after an exit
					// button already started Login.
					if(mActivity!=null && !mActivity.isFinishing()) {
						AlertDialog.Builder builderBackup = new AlertDialog.Builder(mActivity);
						builderBackup.setMessage(R.string.str_connection_fail);
						builderBackup.setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Before initUI has run there is no page to reload.
								if (viewflipper_content == null) return;
								if (viewflipper_content.getCurrentView() == mExternalDriveView) {
									getExternalStorageDeviceList();
								} else if (viewflipper_content.getCurrentView() == blocklistRootView) {
									mActivity.nowLoading(true);
									listview_blocklist.setAdapter(null);
									getSecurityLevel();
								}
							}
						});
						builderBackup.setNegativeButton(R.string.str_exit, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(mActivity, Login.class);
								startActivity(intent);
								mActivity.finish();
							}
						});
						builderBackup.create().show();
					}
				}catch(Exception e){
					DebugLog.log(e);
				}
			}
		});
	}
	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// The menu is cleared first so items from the previous page do not remain after
		// supportInvalidateOptionsMenu.
		menu.clear();
		changeOptionMenu(menu, inflater);
	}
	
	private void changeOptionMenu(Menu menu, MenuInflater inflater){
		switch(menulistType){
		case 0:
			inflater.inflate(R.menu.backup_status_menu, menu);
			break;
		case 1:
			inflater.inflate(R.menu.action_menu_system_tool_blockinglist, menu);
			break;
		case 2:
			menu.clear();
			break;
		}
	}
		
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret = true;
		DebugLog.log("item = " + item);
		switch(item.getItemId())
		{
			case R.id.refresh:
				// Refresh depends on menulistType: 0 goes through updateView(true), 1 reloads the
				// block list directly; in mode 2 the menu is empty, so no refresh item is shown.
				switch(menulistType) {
					case 0:
					updateView(true);
					break;
					case 1:
					mActivity.nowLoading(true);
					listview_blocklist.setAdapter(null);
					getSecurityLevel();
					break;
				}
				break;
				case R.id.create:
					// Create passes the current IP and type lists to the dashboard's add screen;
					// the lists are those built by the last block list reply.
					Bundle bundle = new Bundle();
					bundle.putStringArrayList(BLOCKING_LIST, checkDenyList);
					bundle.putStringArrayList(BLOCKING_TYPE_LIST, checkDenyTypeList);
					mActivity.onChangeBlockingListAddFragment(bundle);

				break;
				default:
					ret = super.onOptionsItemSelected(item);
				break;
		}
		return ret;
	}

	/**
	 * Called on the check-update worker thread. An OK reply is handled on the UI thread: the
	 * official version, beta postfix, beta version and release URL are stored, then one of three
	 * outcomes is chosen: the update dialog, an up-to-date notice or an error notice. Other events
	 * leave the spinner running; a thrown exception stops it and shows the connection-fail dialog.
	 */
	private void checkFirmware(final String beta){
		try {
			mManagerAPI.getNewFirmwareVersion(Dashboard.mSession, new ResultEventListener() {
				public void executeFinished(int event, HashMap<String, Object> result) {
					DebugLog.log("event = " + event + ", result = " + result + ", countSleepTimeout = " + countSleepTimeout);
					if (event == ResultController.EVENT_OK) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
							   String newFeatureUrl = (String) result.get("new_feature_url") ;
							   if( result.get("official_newVersion")!=null )
							   newFirmwareVersion = (String) result.get("official_newVersion");

									newFirmwareVersion.indexOf("Build");
									// hasNewFirmware and hasNewPatch are set when the official
									// version string contains "Build" or "Patch".
									if(newFirmwareVersion.indexOf("Build") >= 0) {
										hasNewFirmware = true;
								}

								if(newFirmwareVersion.indexOf("Patch") >= 0) {
									hasNewPatch = true;
								}
								releaseUrl = (String) result.get("update_info_url");
							   if( result.get("beta_version_postfix")!=null )
                                   versionPostfix = (String) result.get("beta_version_postfix");
							   if( result.get("beta_newVersion")!=null )
							   newBetaFirmwareVersion = (String) result.get("beta_newVersion");
								mActivity.nowLoading(false);
								DebugLog.log("newFirmwareVersion = " + newFirmwareVersion);

								// With agreeBeta "1" and beta "5.1.0", the update dialog opens
								// even if the official version is "none"; with agreeBeta "0" and
								// official "none", the user sees the up-to-date notice whatever
								// the beta value is.
								if (agreeBeta != null && agreeBeta.equals("1") && newBetaFirmwareVersion != null && newBetaFirmwareVersion.length() > 0 && !newBetaFirmwareVersion.equals("none") && !newBetaFirmwareVersion.equals("error")) {
									showDialog(DIALOG_SYSTEM_UPDATE_FIRMWARE_VERSION);
								} else if (newFirmwareVersion.equals("none")) {
									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
									builder.setMessage(R.string.fw_is_up_to_date);
									builder.setPositiveButton(com.zendavel.qtshttp.R.string.qbu_ok, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									AlertDialog dialog = builder.create();
									dialog.show();
								} else if (newFirmwareVersion.equals("error")) {
									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
									builder.setMessage(R.string.get_new_fw_error);
									builder.setPositiveButton(com.zendavel.qtshttp.R.string.qbu_ok, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									AlertDialog dialog = builder.create();
									dialog.show();
								} else {
									showDialog(DIALOG_SYSTEM_UPDATE_FIRMWARE_VERSION);
								}
							}
						});
					}
				}
			}, beta);

		} catch (Exception e) {
			e.printStackTrace();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.nowLoading(false);
                    connectFailDialog();
                }
            });
		}
	}

	/**
	 * Reads the server's beta opt-in into agreeBeta and its version into betaVersion. It is called
	 * right before checkFirmware on the same worker thread, and checkFirmware receives agreeBeta
	 * as it stands once this call returns.
	 */
	private void getUpdateFirmwareWithBeta() {
		try {
			mManagerAPI.getUpdateFirmwareWithBeta(Dashboard.mSession, new ResultEventListener() {
				@Override
				public void executeFinished(int event, HashMap<String, Object> result) {
					if (event == ResultController.EVENT_OK) {
						agreeBeta = (String)result.get("agree_beta");
						betaVersion = (String)result.get("newVersion");
						DebugLog.log("agreeBeta = " + agreeBeta + "betaVersion = " + betaVersion);
					}
				}
			});
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parameter named betaVersion carries agreeBeta's "0" or "1". An OK reply with authPassed
	 * "1" opens SystemUpdateActivity and finishes the dashboard; an OK reply without it only stops
	 * the spinner.
	 */
	private void updateFirmware(final String betaVersion){
		generateLoadingView();
		new Thread(new Runnable() {
			public void run() {
				try {
					mManagerAPI.updateFirmwareVersion(Dashboard.mSession,new ResultEventListener() {
						public void executeFinished(int event, HashMap<String, Object> result) {
							DebugLog.log("event = " + event + ", result = " + result + ", countSleepTimeout = " + countSleepTimeout);
							// Event 1 is the success reply. Any other event stops the spinner
							// and shows the connection-fail dialog.
							if (event == ResultController.EVENT_OK) {

								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {

										mActivity.nowLoading(false);
										String check_auth = (String) result.get("authPassed");

										if (check_auth != null && check_auth.equals("1")) {
											Intent intent = new Intent();
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.setClass(mActivity,SystemUpdateActivity.class);
											startActivity(intent);
											mActivity.finish();
										}
									}
								});
							} else {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mActivity.nowLoading(false);
										connectFailDialog();
									}
								});
							}
						}
					},betaVersion);
				} catch (Exception e) {
					e.printStackTrace();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.nowLoading(false);
							connectFailDialog();
						}
					});
				}

			}
		}).start();
	}

	/**
	 * Both firmware calls run in order on one worker thread so the beta opt-in is read before the
	 * version check uses agreeBeta.
	 */
	class mButtonCheckFirmwareUpdateOnClicklistener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {

				generateLoadingView();
			
				new Thread(new Runnable() {
					public void run() {
						getUpdateFirmwareWithBeta();
						checkFirmware(agreeBeta);
					}
				}).start();
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class mButtonSleepOnClicklistener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				showSleepDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removal asks for confirmation, then deletes the first denyList entry whose IP equals the
	 * row's IP and sends the rest: IPs [A, B, C] with B removed send [A, C]. If no entry matches,
	 * the unchanged list is still sent.
	 */
	class ItemActionNotifyListener implements SystemToolsBlockingListItem.ActionNotifyListener {
		@Override
		public void actionExecuted(int command, int position, HashMap<String, Object> data) {
			DebugLog.log("command = " + command);
			DebugLog.log("denylist = " + String.valueOf(denyList));
			switch (command) {
				case SystemToolsBlockingListItem.COMMAND_REMOVE_BLOCKING_ITEM: {
					if (mActivity != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
						builder.setMessage(R.string.str_remove_ip_from_block_list)
						.setCancelable(false)
						.setPositiveButton(R.string.str_serverlogin_positivebtn_dialog_serverremove_confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								mActivity.nowLoading(true);
								DebugLog.log("system tool denylist before = "+String.valueOf(denyList));
								try  {
									// A null row IP throws inside the try and is only logged, so
									// setDenyList is not reached.
									String targetIP = (String) data.get("IP");

									for(int i = 0; i < denyList.size();i++) {
										String tempIP = (String) denyList.get(i).get("IP");

										if(targetIP.equals(tempIP)) {
											denyList.remove(i);
											break;
										}
									}
									DebugLog.log("system tool denylist after = "+String.valueOf(denyList));
									setDenyList();
								}catch(Exception e){
									DebugLog.log(e);
								}
							}
						})
						.setNegativeButton(R.string.str_serverlogin_negativebtn_dialog_serverremove_confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						Dialog dialog = builder.create();
						dialog.show();
					}
					break;
				}
				default: {
					DebugLog.log("command = " + command + ", position = " + position + ", data = " + data);
					break;
				}
			}
		}
	}
	
	/**
	 * Stores the row and asks for confirmation; the positive button then calls
	 * externaldevicedelete, which reads item_executed.
	 */
	class externaldevicedeletelistener implements SystemToolsExternalStorageDeviceItem.device_delete_listener
	{

		@Override
		public void notifyDeviceDelete(SystemToolsExternalStorageDeviceItem item) {
			item_executed=item;
			showDialog(DIALOG_EXTERNALSTORAGEDEVICEREMOVE_CONFIRM);
		}
	}
	
	/**
	 * Stores the row and asks for confirmation; the positive button then calls
	 * externaldeviceunlink, which reads item_executed.
	 */
	class externaldeviceunlinklistener implements SystemToolsExternalStorageDeviceItem.device_unlink_listener
	{

		@Override
		public void notifyDeviceUnlink(SystemToolsExternalStorageDeviceItem item) {
			item_executed=item;	
			showDialog(DIALOG_EXTERNALSTORAGEDEVICEDISCONNECT_CONFIRM);
		}
		
	}
	
	/**
	 * Shutdown and restart both go through a confirm dialog before any request is sent.
	 */
	class btn_system_shutdown_onclicklistener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			showDialog(DIALOG_SYSTEM_SHUTDOWN_CONFIRM);
		}		
	}
	
	/**
	 * The buzzer request starts at once with no confirmation; system_buzzer_listener stops the
	 * spinner or shows the buzzer failure dialog.
	 */
	class btn_system_findmynas_onclicklistener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			generateLoadingView();
			
			new Thread(new Runnable(){
				public void run(){
					try
					{
						mManagerAPI.sendSystemBuzzer(Dashboard.mSession, new system_buzzer_listener());
					} catch (Exception e) {
						e.printStackTrace();
					}
		     	}
			}).start();
		}		
	}
	
	class btn_system_restart_onclicklistener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			showDialog(DIALOG_SYSTEM_RESTART_CONFIRM);
		}		
	}

	/**
	 * Switches pages like onTabSelected, keyed by submenu item ids, except that choosing the block
	 * list does not clear the filter text.
	 */
	class submenu_itemselectedlistener implements SystemToolsNewFunctionSubmenu.ItemSelectedListener
	{
		@Override
		public void itemselected(CheckedTextView item) {
			mActivity.nowLoading(true);
	
			switch(item.getId())
			{
			case R.id.systemtools_function_externalstoragedevice:
				viewflipper_content.setDisplayedChild(PAGEINDEX_EXTERNALSTORAGEDEVICE);
				updateView(true);
				menulistType=0;
				mActivity.supportInvalidateOptionsMenu();
				pageIndex = PAGEINDEX_EXTERNALSTORAGEDEVICE; // external
				break;
				
			case R.id.systemtools_function_blocklist: 
				viewflipper_content.setDisplayedChild(PAGEINDEX_BLOCKLIST); 
				mActivity.nowLoading(true);
				updateView(true);
				pageIndex = PAGEINDEX_BLOCKLIST;
				break;
				
			case R.id.systemtools_function_system:
				
				viewflipper_content.setDisplayedChild(PAGEINDEX_SYSTEM);
				menulistType=2;
				mActivity.supportInvalidateOptionsMenu();
				mActivity.nowLoading(false);
				pageIndex = PAGEINDEX_SYSTEM;
				break;
			}
		}
		
	}
	
	/**
	 * Reloads the shown list like updateView, but without the swipe-refresh check or the spinner
	 * for the block list.
	 */
	class update_titlebar_rightbtn_onclicklistener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			if(viewflipper_content.getCurrentView()==mExternalDriveView)
			{			
				getExternalStorageDeviceList();
			}else if(viewflipper_content.getCurrentView()==blocklistRootView)
			{			
				
				listview_blocklist.setAdapter(null);
				getSecurityLevel();
			}
		}		
	}
	
	/**
	 * Opens MainMenu without finishing the current activity.
	 */
	class home_titlebar_leftbtn_onclicklistener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mActivity, MainMenu.class);
			startActivity(intent);
		}
		
	}

    /**
     * Sleep reply handler: a non-null reply is handled only while the System page is showing; OK
     * returns to Login and finishes the dashboard, anything else shows
     * DIALOG_SYSTEM_SHUTDOWN_CONNECTION_FAIL. A null reply shows that dialog regardless of the
     * page.
     */
    class system_sleep_listener implements ResultEventListener
	{
		public void executeFinished(int event,HashMap<String, Object> result)
		{
			if(result!=null)
			{
				if(viewflipper_content.getCurrentView()==relativelayout_system) 
            	{
					if(event==ResultController.EVENT_OK)
					{
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.nowLoading(false);
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(mActivity, Login.class);
								startActivity(intent);
								mActivity.finish();
							}
						});
	            		
	            	}
	            	else
	            	{
						mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.nowLoading(false);
                                showDialog(DIALOG_SYSTEM_SHUTDOWN_CONNECTION_FAIL);
                            }
                        });
	            	}
            	}
			}else
			{
				mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.nowLoading(false);
                        showDialog(DIALOG_SYSTEM_SHUTDOWN_CONNECTION_FAIL);
                    }
                });
			}
			
		}
		
	}
	
	/**
	 * A non-null reply is acted on only while the System page is showing: OK returns to Login with
	 * the stack cleared and the dashboard finished, another event shows the shutdown failure
	 * dialog. A null reply shows that dialog on any page.
	 */
	class system_shutdown_listener implements ResultEventListener
	{

		@Override
		public void executeFinished(int event,HashMap<String, Object> result) {
			if(result!=null)
			{
				if(viewflipper_content.getCurrentView()==relativelayout_system) 
            	{
					if(event==ResultController.EVENT_OK)
					{
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

                                mActivity.nowLoading(false);
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClass(mActivity, Login.class);
                                startActivity(intent);
                                mActivity.finish();
                            }
                        });
	            	}
	            	else
	            	{
						mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.nowLoading(false);
                                showDialog(DIALOG_SYSTEM_SHUTDOWN_CONNECTION_FAIL);
                            }
                        });
					}
            	}
			}else
			{
				mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.nowLoading(false);
                        showDialog(DIALOG_SYSTEM_SHUTDOWN_CONNECTION_FAIL);
                    }
                });
			}
			
		}
		
	}
	
	/**
	 * On success only the spinner stops; failure or a null reply shows the buzzer dialog, whose
	 * retry taps the button again.
	 */
	class system_buzzer_listener implements ResultEventListener
	{

		@Override
		public void executeFinished(int event,HashMap<String, Object> result) {
			if(result!=null)
			{
				if(viewflipper_content.getCurrentView()==relativelayout_system) 
            	{
					if(event==ResultController.EVENT_OK)
					{
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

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
                                showDialog(DIALOG_SYSTEM_FINDMYNAS_CONNECTION_FAIL);
                            }
                        });
					}
            	}
			}else
			{
				mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mActivity.nowLoading(false);
                        showDialog(DIALOG_SYSTEM_FINDMYNAS_CONNECTION_FAIL);
                    }
                });
			}
			
		}
		
	}
	
	/**
	 * Same structure as system_shutdown_listener, with failures leading to the restart dialog,
	 * whose retry calls systemrestart again.
	 */
	class system_restart_listener implements ResultEventListener
	{

		@Override
		public void executeFinished(int event,HashMap<String, Object> result) {
			if(result!=null)
			{
				if(viewflipper_content.getCurrentView()==relativelayout_system) 
            	{
					if(event==ResultController.EVENT_OK)
					{
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

                                mActivity.nowLoading(false);
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClass(mActivity, Login.class);
                                startActivity(intent);
                                mActivity.finish();
                            }
                        });
	            	}
	            	else
	            	{
						mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                mActivity.nowLoading(false);
                                showDialog(DIALOG_SYSTEM_RESTART_CONNECTION_FAIL);
                            }
                        });
					}
            	}
			}else
			{
				mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mActivity.nowLoading(false);
                        showDialog(DIALOG_SYSTEM_RESTART_CONNECTION_FAIL);
                    }
                });
			}
			
		}
		
	}
	
	/**
	 * Builds the adapter on the thread delivering the reply, then replaces denyList, checkDenyList
	 * and checkDenyTypeList with fresh lists filled from the reply. An empty reply leaves all
	 * three empty. The UI update then binds the adapter, takes over the swipe-refresh fields and
	 * records oriblocklist.
	 */
	class block_list_listener implements ResultEventListener
	{

		@Override
		public void executeFinished(int event,HashMap<String, Object> result) {
			if(result!=null)
			{
				DebugLog.log("event = "+event+", result = "+result);
				if(viewflipper_content.getCurrentView()==blocklistRootView) 
            	{
					if(event==ResultController.EVENT_OK)
					{
						HashMap<String,Object>[] hashmap_result=(HashMap<String,Object>[])result.get("result");
						blockListAdapter =
                		new SystemToolsBlockListAdapter(
                			mActivity,
                			hashmap_result,
                			new ItemActionNotifyListener());
						denyList = new ArrayList<HashMap<String, Object>>();
						checkDenyList = new ArrayList<String>();
						checkDenyTypeList = new ArrayList<String>();
						if(blockListAdapter!=null){
							if(blockListAdapter.getCount()>0)
							{
								for(int i=0;i<hashmap_result.length;i++)
								{
									// for delete use
									denyList.add(hashmap_result[i]);

									// for add use
									String address = (String)hashmap_result[i].get("IP") ;
									checkDenyList.add(address);
									String type = (String)hashmap_result[i].get("type") ;
									checkDenyTypeList.add(type);
								}
								DebugLog.log("blocklistStatus = "+blocklistStatus);
								// Rows may offer removal only when the security level answered
								// type 2, as recorded in blocklistStatus.
								if(blocklistStatus==BLOCKLIST_ENABLE)
								{
									blockListAdapter.setItemRemoveEnable(true);
								}else
								{
									blockListAdapter.setItemRemoveEnable(false);
								}

							}
						}

						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								listview_blocklist.setAdapter(blockListAdapter);
								DebugLog.log("listview_blocklist.getCount() = "+listview_blocklist.getCount());

								// The swipe-refresh fields are repointed to the block list's
								// layouts, so updateView's isRefreshing check follows whichever
								// page loaded last.
								listSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swiperefresh_system_tools_block_list);
								if (listSwipeRefreshLayout != null) {
									ResourceMonitor.setSwipeRefreshLayoutColor(listSwipeRefreshLayout);
									listSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
										@Override
										public void onRefresh() {
											updateView(false);
										}
									});
								}
								emptySwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swiperefresh_system_tools_block_list_empty);
								if (emptySwipeRefreshLayout != null) {
									ResourceMonitor.setSwipeRefreshLayoutColor(emptySwipeRefreshLayout);
									emptySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
										@Override
										public void onRefresh() {
											updateView(false);
										}
									});
								}
								final ScrollView emptyScrollView = (ScrollView) mRootView.findViewById(R.id.scrollview_system_tools_ext_list_empty);
								if (emptyScrollView != null) {
									// The previous scroll listener is removed before a new one is
									// added, keeping a single listener on this ScrollView.
									emptyScrollView.getViewTreeObserver().removeOnScrollChangedListener(mEmptyScrollChangedListener);
									emptyScrollView.getViewTreeObserver().addOnScrollChangedListener(mEmptyScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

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
								// With 0 rows the list layout is hidden and the empty layout
								// shown; with 3 rows it is the reverse. Visibility is set only
								// when the empty layout exists.
								if (emptySwipeRefreshLayout != null) {
									if (listSwipeRefreshLayout != null) {
										listSwipeRefreshLayout.setVisibility((blockListAdapter.getCount() > 0) ? View.VISIBLE : View.GONE);
									}
									emptySwipeRefreshLayout.setVisibility((blockListAdapter.getCount() > 0) ? View.GONE : View.VISIBLE);
								}
								if (listSwipeRefreshLayout != null) listSwipeRefreshLayout.setRefreshing(false);
								if (emptySwipeRefreshLayout != null) emptySwipeRefreshLayout.setRefreshing(false);
								// oriblocklist is taken from the adapter so the filter watcher can
								// restore the full list after filtering.
								oriblocklist = blockListAdapter.getList();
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
                                showDialog(DIALOG_BLOCKLIST_CONNECTION_FAIL);
                            }
                        });
	            	}
            	}
			}else
			{
				mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mActivity.nowLoading(false);
                        showDialog(DIALOG_BLOCKLIST_CONNECTION_FAIL);
                    }
                });
			}
			
		}
		
	}
	
	class remove_external_storage_disk_device_listener implements ResultEventListener
	{

		@Override
		public void executeFinished(int event,HashMap<String, Object> result) {
			// The event and result are not read; while the external page is showing, the list
			// reloads with the spinner two seconds later, posted through handler and then
			// runOnUiThread.
			if(viewflipper_content.getCurrentView()==mExternalDriveView) 
        	{
				handler.postDelayed(new Runnable() {
	        		public void run() {
	        		mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							updateView(true);
						}});
	        	}
	        	}, 2000);
        	}
		}
		
	}
	
	class disconnect_external_storage_device_disk_partition_listener implements ResultEventListener
	{
		@Override
		public void executeFinished(int event,HashMap<String, Object> result) {
			// Same delayed reload as after a removal, so the list shows the partition state after
			// the disconnect request.
			if(viewflipper_content.getCurrentView()==mExternalDriveView) 
        	{
				handler.postDelayed(new Runnable() {
	        		public void run() {
	        		mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							updateView(true);
						}});
	        	}
	        	}, 2000);
        	}
		}

		
	}
	
	/**
	 * A non-null OK reply builds an adapter from the "Disk_List" array with the unlink and delete
	 * row listeners, then, on the UI thread, binds it, re-registers both swipe layouts and the
	 * scroll listener, swaps the list and empty views by row count and stops all spinners. A null
	 * result or non-OK event shows the list-failure dialog.
	 */
	class externalstoragedevice_list_listener implements ResultEventListener
	{

		@Override
		public void executeFinished(int event,HashMap<String, Object> result) {
			if(viewflipper_content.getCurrentView()==mExternalDriveView)
			{
				
				if(event==ResultController.EVENT_OK)
				{
					if(result!=null){
						HashMap<String, Object>[] hashmap_result=(HashMap<String, Object>[])result.get("Disk_List");
						final SystemToolsExternalStorageDeviceAdapter adapter = new SystemToolsExternalStorageDeviceAdapter(
								mActivity,
								hashmap_result,
	                			new externaldeviceunlinklistener(),
	                			new externaldevicedeletelistener()
						);
	                	mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
							listview_externalstoragedevice.setAdapter(adapter);
			                	listSwipeRefreshLayout = (SwipeRefreshLayout)mRootView.findViewById(R.id.swiperefresh_system_tools_ext_list);
			                	if (listSwipeRefreshLayout != null) {
									ResourceMonitor.setSwipeRefreshLayoutColor(listSwipeRefreshLayout);
									listSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
										@Override
										public void onRefresh() {
											updateView(false);
										}
									});
								}
								emptySwipeRefreshLayout = (SwipeRefreshLayout)mRootView.findViewById(R.id.swiperefresh_system_tools_ext_list_empty);
								if (emptySwipeRefreshLayout != null) {
									ResourceMonitor.setSwipeRefreshLayoutColor(emptySwipeRefreshLayout);
									emptySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
										@Override
										public void onRefresh() {
											updateView(false);
										}
									});
								}
								final ScrollView emptyScrollView = (ScrollView)mRootView.findViewById(R.id.scrollview_system_tools_ext_list_empty);
								if (emptyScrollView != null) {
									emptyScrollView.getViewTreeObserver().removeOnScrollChangedListener(mEmptyScrollChangedListener);
									emptyScrollView.getViewTreeObserver().addOnScrollChangedListener(mEmptyScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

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
			                	if (emptySwipeRefreshLayout != null) {
									if (listSwipeRefreshLayout != null) {
										listSwipeRefreshLayout.setVisibility((adapter.getCount() > 0) ? View.VISIBLE : View.GONE);
									}
									emptySwipeRefreshLayout.setVisibility((adapter.getCount() > 0) ? View.GONE : View.VISIBLE);
								}
								if (listSwipeRefreshLayout != null) listSwipeRefreshLayout.setRefreshing(false);
								if (emptySwipeRefreshLayout != null) emptySwipeRefreshLayout.setRefreshing(false);
				                mActivity.nowLoading(false);
	                	}});
					}else
					{
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								mActivity.nowLoading(false);
								showDialog(DIALOG_EXTERNALSTORAGEDEVICELIST_CONNECTION_FAIL);
							}});
					}
				}else
              	{
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							mActivity.nowLoading(false);
							showDialog(DIALOG_EXTERNALSTORAGEDEVICELIST_CONNECTION_FAIL);
						}});
				}
			}
		}
		
	}
	
	

}
