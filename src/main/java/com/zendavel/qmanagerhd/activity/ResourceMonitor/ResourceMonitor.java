/*
 * Shows a NAS resource monitor as seven tabbed pages in a ViewFlipper: system, CPU, RAM, disk,
 * bandwidth, process and online users. Each page's data is fetched from the shared
 * ResultController on its own worker thread. Manual refreshes go through the hidden title bar's
 * right button, whose click listener reads view_id, marks the current page as an initial load and
 * calls the matching get*Info method. That method's listener class checks the page is still shown,
 * stores the result in mResultInfo and updates the view on the UI thread. System, CPU, RAM and
 * bandwidth poll by reposting runnables on handler; the other pages refresh by swipe. onPause sets
 * lock and cancels polling, and onResume restarts it.
 */
package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;
import java.util.List;

/**
 * Implements ResourceMonitorContentNotifyListener with empty command_success and command_fail
 * bodies; the page views are handed the activity cast to that interface, not this fragment.
 */
public class ResourceMonitor  extends QBU_BaseFragment implements ResourceMonitorContentNotifyListener
{
	/**
	 * Ids passed to showDialog. Each connection-failure id gets its own message and buttons there,
	 * and an id with no case there leaves no dialog shown.
	 */
	private static final int DIALOG_GETCPUINFO_CONNECTION_FAIL=0;
	private static final int DIALOG_GETBANDWIDTHINFO_CONNECTION_FAIL=1;
	private static final int DIALOG_GETMEMINFO_CONNECTION_FAIL=2;
	private static final int DIALOG_GETDISKINFO_CONNECTION_FAIL=3;
	private static final int DIALOG_GETPROCESSINFO_CONNECTION_FAIL=4;
	private static final int DIALOG_GETONLINEUSERINFO_CONNECTION_FAIL=5;
	private static final int DIALOG_DISCONNECT_AND_BLOCKIP_CONFIRM=6;
	private static final int DIALOG_ADD_TO_BLOCKLIST_CONFIRM=7;
	private static final int DIALOG_GETSYSTEMINFO_CONNECTION_FAIL=8;
	
	/**
	 * Tab positions. They must match the order of the addTab calls in init and the cases in
	 * onTabSelected, which map each position to a flipper page id.
	 */
	public static final int PAGE_SYSTEM=0;
	public static final int PAGE_CPU=1;
	public static final int PAGE_RAM=2;
	public static final int PAGE_HDD=3;
	public static final int PAGE_BANDWIDTH=4;
	public static final int PAGE_PROCESS=5;
	public static final int PAGE_USER=6;
	
	/**
	 * Keys into mResultInfo, one per result listener that stores data.
	 */
	private static final String INFO_SYSTEM="system_info";
	private static final String INFO_CPU="cpu_info";
	private static final String INFO_MEMORY="memory_info";
	private static final String INFO_DISK="disk_info";
	private static final String INFO_BANDWIDTH="bandwidth_info";
	private static final String INFO_PROGRESS="progress_info";
	private static final String INFO_ONLINEUSER="online_user_info";
	
	/**
	 * Polling intervals in milliseconds, chosen in init from the server platform. The system page
	 * repolls every 6000 ms on the x86 branch and every 30000 ms otherwise; CPU, RAM and bandwidth
	 * repoll every 5000 ms on both branches.
	 */
	private static final int UPDATE_FREQUENCY_SYS_INFO_LIST_ARM_MODEL=30000;
	private static final int UPDATE_FREQUENCY_SYS_INFO_LIST_X86_MODEL=6000;
	public int updateFrequencySysInfoList=UPDATE_FREQUENCY_SYS_INFO_LIST_X86_MODEL;
	private static final int UPDATE_FREQUENCY_USAGE_LIST_ARM_MODEL=5000;
	private static final int UPDATE_FREQUENCY_USAGE_LIST_X86_MODEL=5000;
	public int updateFrequencyUsageList=UPDATE_FREQUENCY_USAGE_LIST_X86_MODEL;
	
	/**
	 * what-codes for the progressDialog handler.
	 */
	private static final int PROGRESS_DIALOG_SHOW=1;
	private static final int PROGRESS_DIALOG_DISMISS=2;
	private static final int PROGRESS_DIALOG_LOCK_SHOW=3;
	
	/**
	 * Sole what-code of handler. It is 0, the same as a new Message's default what, and onResume
	 * relies on that when it removes pending messages.
	 */
	private static final int MSG_WHATVALUE_ROOTVIEWHAVEWINDOWFOCUS=0;
	
	/**
	 * Submenu item ids, listed in the same page order as the PAGE_* constants.
	 */
	private static final int[] subMenuResourceID={
		R.id.resourcemonitorsubmenuitem_systeminfo,
		R.id.resourcemonitorsubmenuitem_cpu,
		R.id.resourcemonitorsubmenuitem_memory,
		R.id.resourcemonitorsubmenuitem_disk,
		R.id.resourcemonitorsubmenuitem_bandwidth,
		R.id.resourcemonitorsubmenuitem_process,
		R.id.resourcemonitorsubmenuitem_onlineusers,
	};

	private View mRootView;
	
	private TabLayout mTabLayout = null;
	
	/**
	 * Holds one child per page. Child ids are matched against view_id to find which child to show,
	 * and every result listener checks the current child before applying a result.
	 */
	private ViewFlipper resourcemonitor_content;

	/**
	 * Flipper child id of the selected page. The refresh click listener dispatches on it and
	 * onCreateOptionsMenu picks the menu from it; it starts at the system page.
	 */
	private int view_id = R.id.include_resourcemonitor_systeminfo;
	
	/**
	 * Set at the end of init so the onResume that follows creation skips a reload init has already
	 * started; onResume then clears it.
	 */
	private boolean isOnCreateExecutedBeforeonResume=false;
	
	private Dashboard mActivity = null;
	/**
	 * True from onPause to onResume and after onDestroy. The system, CPU, RAM and bandwidth
	 * listeners drop results while it is set, which also ends their polling chain because nothing
	 * is reposted.
	 */
	private boolean lock = false;
	private RelativeLayout component_loading;
	
	private RelativeLayout resourcemonitor_root;
	/**
	 * Last worker thread per request kind. A new request of a kind starts only when its previous
	 * thread is null or finished, so at most one per kind runs at a time.
	 */
	private Thread getProgressInfoThread = null;
	private Thread getDiskInfoThread = null;
	private Thread getMemInfoThread = null;
	private Thread getBandWidthInfoThread = null;
	private Thread getCPUInfoThread = null;
	private Thread getOnlineUserInfoThread = null;
	private Thread getSystemInfoThread = null;
	private TitleBar titlebar;
	/**
	 * Item most recently passed to the online-user detail listener.
	 */
	private HashMap<String,Object> onlineuseritem_detailshowed;
	private ActivityManager am;
	
	/**
	 * Latest successful result for each request kind, keyed by the INFO_* constants; each success
	 * replaces the previous entry for its kind.
	 */
	private HashMap<String,Object> mResultInfo = new HashMap<String, Object>();

	/**
	 * Created with the fragment, on the main thread. Its only message waits for the root view to
	 * get window focus and then clicks the title bar's right button to refresh, checking focus
	 * again every 100 ms until then.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case MSG_WHATVALUE_ROOTVIEWHAVEWINDOWFOCUS:
					if(resourcemonitor_root!=null){
						if(resourcemonitor_root.hasWindowFocus()){
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(titlebar!=null){
										titlebar.getRightBtn().performClick();
									}
								}
							});
						}else{
							// wait until the root view gets window focus
							Message msg_next=new Message();
							try{
								msg_next.what=MSG_WHATVALUE_ROOTVIEWHAVEWINDOWFOCUS;
								// Reposts instead of clicking now, so the refresh after a resume
								// starts only once the window is focused. If handler was cleared
								// when leaving for login, this throws and the caught
								// NullPointerException ends the loop.
								handler.sendMessageDelayed(msg_next, 100);						
							}catch(NullPointerException e){
								
							}
						}
					}else{
						
						// With no root view there is no page to refresh, so the right button is
						// just shown again.
						titlebar.setRightBtnVisibility(View.VISIBLE);
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected int getIdFragmentContentLayout() {
		return R.layout.layout_resourcemonitor;
	}
	
	@Override
	protected boolean hasFragmentOptionsMenu() {
		return true;
	}
	
	@Override
	protected boolean init(ViewGroup containerView) {
		mActivity=(Dashboard)getActivity();
		mActivity.nowLoading(true);
		mRootView = containerView;
		
		try {
			// A platform string containing the x86 marker selects the shorter system interval. A
			// null platform or any other value takes the ARM intervals, and an exception keeps the
			// x86 defaults set at field init.
			if (Dashboard.mSession.getServer().getPlatform() != null && Dashboard.mSession.getServer().getPlatform().contains("TS-NASX86")) {
				updateFrequencySysInfoList = UPDATE_FREQUENCY_SYS_INFO_LIST_X86_MODEL;
				updateFrequencyUsageList = UPDATE_FREQUENCY_USAGE_LIST_X86_MODEL;
			} else {
				updateFrequencySysInfoList = UPDATE_FREQUENCY_SYS_INFO_LIST_ARM_MODEL;
				updateFrequencyUsageList = UPDATE_FREQUENCY_USAGE_LIST_ARM_MODEL;
			}
        } catch (Exception e) {
            DebugLog.log(e);
        }

		// Read by isTop to find the running task.
		am = (ActivityManager)mActivity.getSystemService(mActivity.ACTIVITY_SERVICE);
		
		DebugLog.log("resource monitor created"); 
		
		// Polling runnables. Result listeners repost them on handler after each success, and
		// removeAllRunnableFromHandler cancels them by identity, so each must stay the same object
		// for the fragment's life.
		getsysteminfolist=new Runnable(){

			@Override
			public void run() {
				getSystemInfo();
			}
		};
		
		getcpulist=new Runnable(){

			@Override
			public void run() {
				getCPUInfo();
			}
		};
		
		getmemlist=new Runnable(){

			@Override
			public void run() {
				getMemInfo();
			}
		};
		
		getbandwidthlist=new Runnable(){

			@Override
			public void run() {
				getBandWidthInfo();
			}
		};
		
		// The title bar is hidden, but its right button is still the single refresh trigger:
		// performClick runs update_titlebar_rightbtn_onclicklistener, which dispatches on view_id.
		resourcemonitor_root=(RelativeLayout)containerView.findViewById(R.id.resourcemonitor_root);
		titlebar = (TitleBar) containerView.findViewById(R.id.include_title_bar);
		titlebar.setRightBtnVisibility(View.VISIBLE);
		titlebar.setRightBtnImg(getActivity(), R.drawable.btn_titlebar_sync);
		titlebar.setRightBtnOnClickListener(new update_titlebar_rightbtn_onclicklistener());
		titlebar.setVisibility(View.GONE);
		
		mTabLayout = (TabLayout) containerView.findViewById(R.id.resource_monitor_sliding_tabs);
		mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		
		if (mTabLayout != null) {
			// Tabs are fixed in landscape and scrollable in portrait; doConfigurationChanged
			// repeats this choice on rotation.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mTabLayout.setTabMode(TabLayout.MODE_FIXED);
			} else {
				mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
			}
		}
		
		// The index argument places each tab at its PAGE_* position.
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_resource_monitor_system),PAGE_SYSTEM);
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_resource_monitor_cpu),PAGE_CPU);
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_resource_monitor_ram),PAGE_RAM);
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_resource_monitor_disk),PAGE_HDD);
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_resource_monitor_bandwidth),PAGE_BANDWIDTH);
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_resource_monitor_Process),PAGE_PROCESS);
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_resource_monitor_User),PAGE_USER);
		
		// Switching tabs cancels the old page's polling before flipping, so no stale runnable
		// fetches for a page that is gone. A refresh click then loads the new page. Reselecting a
		// tab does nothing.
		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int index_selected_view=-1;
				mActivity.nowLoading(true);
				switch(tab.getPosition()){
					case PAGE_SYSTEM:
						view_id = R.id.include_resourcemonitor_systeminfo;
						break;
					case PAGE_CPU:
						view_id = R.id.include_resourcemonitor_cpu;
						break;
					case PAGE_RAM:
						view_id = R.id.include_resourcemonitor_ram;
						break;
					case PAGE_HDD:
						view_id = R.id.include_resourcemonitor_disk;
						break;
					case PAGE_BANDWIDTH:
						view_id = R.id.include_resourcemonitor_bandwidth;
						break;
					case PAGE_PROCESS:
						view_id = R.id.include_resourcemonitor_process;
						break;
					case PAGE_USER:
						view_id = R.id.include_resourcemonitor_onlineusers;
						break;
					default	:
						view_id = R.id.include_resourcemonitor_systeminfo;
						break;
				}
				if(view_id!=0){
					// Finds the flipper child whose id is view_id. For example, choosing the CPU
					// tab sets view_id to the CPU page id, and the loop returns that child's
					// index.
					for(int i=0;i<resourcemonitor_content.getChildCount();i++){
						if(view_id==resourcemonitor_content.getChildAt(i).getId()){
							index_selected_view=i;
							break;
						}
					}
					// When the chosen page is already displayed, nothing is reloaded.
					if(index_selected_view != resourcemonitor_content.getDisplayedChild()){
						removeAllRunnableFromHandler();
						resourcemonitor_content.setDisplayedChild(index_selected_view);
						titlebar.getRightBtn().performClick();
					}
				}
				// Rebuilds the options menu, since onCreateOptionsMenu chooses it from view_id.
				mActivity.supportInvalidateOptionsMenu();
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}
		});
		
		// The first tab added to an empty TabLayout is already selected, so this call reaches
		// onTabReselected and loads nothing. The first load is the click below, made after
		// resourcemonitor_content is found.
		mTabLayout.getTabAt(PAGE_SYSTEM).select();
		
		resourcemonitor_content=(ViewFlipper)containerView.findViewById(R.id.include_content);
		
		// First load: view_id still names the system page, so this click calls getSystemInfo.
		titlebar.getRightBtn().performClick();
		isOnCreateExecutedBeforeonResume = true;
		return true;
	}

	@Override
	protected void deinit() {
		
	}
	
	@Override
	public String getActionBarTitleString() {
		return getString(R.string.str_title_resourcemonitor);
	}

	@Override
	public String getActionBarSubtitleString() {
		return null;
	}
	
	@Override
	protected void doConfigurationChanged(Configuration newConfig) {
		DebugLog.log("doConfigurationChanged call");
		if (mTabLayout != null) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mTabLayout.setTabMode(TabLayout.MODE_FIXED);
			} else {
				mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
			}
		}
	}

	@Override
	protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.backup_status_menu, menu);
	}
	
	@Override
	protected void doPrepareOptionsMenu(Menu menu) {
		
	}

	@Override
	protected boolean doOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case R.id.refresh:
				if (titlebar != null) {
					titlebar.getRightBtn().performClick();
				}
				return true;
		}
		
		return false;
	}
	
	@Override
	public void command_success() {

	}
	
	@Override
	public void command_fail() {

	}

	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		menu.clear();
			DebugLog.log("view_id = "+view_id);
			switch(view_id){
				case R.id.include_resourcemonitor_disk:
					inflater.inflate(R.menu.action_menu_resource_monitor_common, menu);
					break;
				case R.id.include_resourcemonitor_process:
					inflater.inflate(R.menu.action_menu_resource_monitor_common, menu);
					break;
				case R.id.include_resourcemonitor_onlineusers:
					inflater.inflate(R.menu.action_menu_resource_monitor_common, menu);
					break;
			}
    }
	
	/**
	 * Static so it can be called without a fragment instance. A null layout is ignored; otherwise
	 * the spinner cycles through the four colours.
	 */
	public static void setSwipeRefreshLayoutColor(SwipeRefreshLayout swipeRefreshLayout) {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setColorSchemeResources(
					android.R.color.holo_blue_bright, 
					android.R.color.holo_green_light, 
					android.R.color.holo_orange_light, 
					android.R.color.holo_red_light
			);
		}
	}
	
	
	/**
	 * Created lazily by the refresh click listener the first time their page loads. They stay null
	 * until then, and the fetch methods treat null as not refreshing.
	 */
	private SwipeRefreshListener mProcessSwipeRefreshListener = null;
	private SwipeRefreshListener mOnlineUserSwipeRefreshListener = null;
	private SwipeRefreshListener mDiskListSwipeRefreshListener = null;
	private SwipeRefreshListener mDiskExpandableListSwipeRefreshListener = null;
	
	/**
	 * Ties one SwipeRefreshLayout to a page id. A pull calls that page's fetch with
	 * showProgressDialog false, and the page's result listener calls stopRefresh when the answer
	 * arrives.
	 */
	private class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		private SwipeRefreshLayout mSwipeRefreshLayout = null;
		private int mViewId = 0;
		
		/**
		 * With a null layout or a non-positive id nothing is registered and the fields stay null
		 * and 0. onRefresh then does nothing and isRefreshing returns false.
		 */
		public SwipeRefreshListener(SwipeRefreshLayout swipeRefreshLayout, int viewId) {
			if (swipeRefreshLayout != null && viewId > 0) {
				swipeRefreshLayout.setOnRefreshListener(this);
				setSwipeRefreshLayoutColor(swipeRefreshLayout);
				this.mSwipeRefreshLayout = swipeRefreshLayout;
				this.mViewId = viewId;
			}
		}
		
		@Override
		public void onRefresh() {
			if (mViewId == R.id.include_resourcemonitor_process) {
				getProcessInfo(false);
			} else if (mViewId == R.id.include_resourcemonitor_onlineusers) {
				getOnlineUserInfo(false);
			} else if (mViewId == R.id.include_resourcemonitor_disk) {
				getDiskInfo(false);
			}
		}
		
		/**
		 * Goes through runOnUiThread so result listeners can call it; nothing is posted when the
		 * spinner is not running.
		 */
		public void stopRefresh() {
			if (isRefreshing()) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mSwipeRefreshLayout.setRefreshing(false);
					}
				});
			}
		}
		
		public boolean isRefreshing() {
			return (mSwipeRefreshLayout == null) ? false : mSwipeRefreshLayout.isRefreshing();
		}
	}
	
	@Override
	public boolean processBackPressed() {
		return false;
	}
	
	/**
	 * Central refresh. It sets the current page's init flag, then calls that page's fetch. With
	 * the flag set the fetch shows the loading overlay, and the system and RAM listeners treat a
	 * failure as final instead of retrying. Each cast assumes the current flipper child implements
	 * ResourceMonitorContentInterface.
	 */
	class update_titlebar_rightbtn_onclicklistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (view_id) {
				case R.id.include_resourcemonitor_systeminfo:
					((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).setInit(true);
					getSystemInfo();
					break;
				case R.id.include_resourcemonitor_cpu:
					((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).setInit(true);
					getCPUInfo();
					break;
				case R.id.include_resourcemonitor_ram:
					((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).setInit(true);
					getMemInfo();
					break;
				case R.id.include_resourcemonitor_disk:
					((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).setInit(true);
					// Swipe listeners are wired on the first refresh of the disk page. The page
					// can hold a plain list and an expandable list, each in its own layout; a
					// missing one just leaves its listener null.
					if (mDiskListSwipeRefreshListener == null) {
						for (int i=0; i<resourcemonitor_content.getChildCount(); ++i) {
							if (view_id == resourcemonitor_content.getChildAt(i).getId()) {
								SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) resourcemonitor_content.getChildAt(i).findViewById(R.id.swiperefresh_disklist);
								if (swipeRefreshLayout != null) {
									mDiskListSwipeRefreshListener = new SwipeRefreshListener(swipeRefreshLayout, view_id);
								}
								
								swipeRefreshLayout = (SwipeRefreshLayout) resourcemonitor_content.getChildAt(i).findViewById(R.id.swiperefresh_diskexpandablelist);
								if (swipeRefreshLayout != null) {
									mDiskExpandableListSwipeRefreshListener = new SwipeRefreshListener(swipeRefreshLayout, view_id);
								}
								break;
							}
						}
					}
					getDiskInfo();
					break;
				case R.id.include_resourcemonitor_bandwidth:
					((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).setInit(true);
					getBandWidthInfo();
					break;
				case R.id.include_resourcemonitor_process:
					((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).setInit(true);
					// The fetch runs before the listener is wired, so on the first click the
					// listener is still null and the refreshing check in getProcessInfo passes.
					getProcessInfo();
					
					if (mProcessSwipeRefreshListener == null) {
						for (int i=0; i<resourcemonitor_content.getChildCount(); ++i) {
							if (view_id == resourcemonitor_content.getChildAt(i).getId()) {
								SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) resourcemonitor_content.getChildAt(i).findViewById(R.id.swiperefresh_process);
								if (swipeRefreshLayout != null) {
									mProcessSwipeRefreshListener = new SwipeRefreshListener(swipeRefreshLayout, view_id);
								}
								break;
							}
						}
					}
					break;
				case R.id.include_resourcemonitor_onlineusers:
					((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).setInit(true);
					if (mOnlineUserSwipeRefreshListener == null) {
						for (int i=0; i<resourcemonitor_content.getChildCount(); ++i) {
							if (view_id == resourcemonitor_content.getChildAt(i).getId()) {
								SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) resourcemonitor_content.getChildAt(i).findViewById(R.id.swiperefresh_onlineusers);
								if (swipeRefreshLayout != null) {
									mOnlineUserSwipeRefreshListener = new SwipeRefreshListener(swipeRefreshLayout, view_id);
								}
								break;
							}
						}
					}
					getOnlineUserInfo();
					break;
			}
		}
	}
	
	/**
	 * Uses the same page mapping as the tab listener, driven by submenu item ids. After a switch
	 * it also sets the left title bar button to return to login through
	 * home_titlebar_leftbtn_onclicklistener.
	 */
	class submenu_itemselectedlistener implements ResourceMonitorSubmenu.ItemSelectedListener{
		@Override
		public void itemselected(CheckedTextView item) {
			int index_selected_view=-1;
			mActivity.nowLoading(true);
			switch(item.getId()){
				case R.id.resourcemonitorsubmenuitem_systeminfo:
					view_id = R.id.include_resourcemonitor_systeminfo;
					break;
				case R.id.resourcemonitorsubmenuitem_cpu:
					view_id = R.id.include_resourcemonitor_cpu;
					break;
				case R.id.resourcemonitorsubmenuitem_memory:
					view_id = R.id.include_resourcemonitor_ram;
					break;
				case R.id.resourcemonitorsubmenuitem_disk:
					view_id = R.id.include_resourcemonitor_disk;
					break;
				case R.id.resourcemonitorsubmenuitem_bandwidth:
					view_id = R.id.include_resourcemonitor_bandwidth;
					break;
				case R.id.resourcemonitorsubmenuitem_process:
					view_id = R.id.include_resourcemonitor_process;
					break;
				case R.id.resourcemonitorsubmenuitem_onlineusers:
					view_id = R.id.include_resourcemonitor_onlineusers;
					break;
				default	:
					view_id = R.id.include_resourcemonitor_systeminfo;
					break;
			}
			if(view_id!=0){
				for(int i=0;i<resourcemonitor_content.getChildCount();i++){
					if(view_id == resourcemonitor_content.getChildAt(i).getId()){
						index_selected_view = i;
						break;
					}
				}
				if(index_selected_view!=resourcemonitor_content.getDisplayedChild()){
					removeAllRunnableFromHandler();
					resourcemonitor_content.setDisplayedChild(index_selected_view);
						titlebar.getRightBtn().performClick();
						titlebar.setLeftBtnVisibility(View.VISIBLE);
						titlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
						titlebar.setLeftBtnOnClickListener(new home_titlebar_leftbtn_onclicklistener());
					
				}
			}
		}
	}
	
	/**
	 * Opens a user's detail fragment over the page, but only while the online users page is shown;
	 * onResume reloads the list on return.
	 */
	class showonlineuserdetaillistener implements OnlineUsers.ShowOnlineUserDetailListener{
		@Override
		public void actionnotify(HashMap<String, Object> item) {
			onlineuseritem_detailshowed = item;
			if (resourcemonitor_content.getCurrentView().getId() == R.id.include_resourcemonitor_onlineusers) {
				ShowOnlineUserDetailFragment showOnlineUserDetailFragment = new ShowOnlineUserDetailFragment();
				showOnlineUserDetailFragment.setOnlineUserItem(item);
				((Dashboard)getActivity()).addFragmentToMainContainer(showOnlineUserDetailFragment, true);
			}
		}
	}
	
	/**
	 * Opens a disk detail fragment with the given title, but only while the disk page is shown and
	 * the item is not null.
	 */
	class showdiskdetaillistener implements DiskProgressBar.ShowDiskDetailListener {
		@Override
		public void actionnotify(String title, HashMap<String, Object> item) {
				DebugLog.log("folder size list = " + item);
				if (resourcemonitor_content.getCurrentView().getId() == R.id.include_resourcemonitor_disk && item != null) {
					ShowDiskDetailFragment showDiskUserDetailFragment = new ShowDiskDetailFragment();
					showDiskUserDetailFragment.setDiskItem(title, item);
					((Dashboard)getActivity()).addFragmentToMainContainer(showDiskUserDetailFragment, true);
				}
		}
	}
	
	
	/**
	 * Restores both title bar buttons, steps the current page's inner flipper back one child, then
	 * refreshes. The current page must itself be a ViewFlipper.
	 */
	class back_to_onlineuserlist_titlebar_leftbtn_onclicklistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			titlebar.setLeftBtnVisibility(View.VISIBLE);
			titlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
			titlebar.setLeftBtnOnClickListener(new home_titlebar_leftbtn_onclicklistener());
			titlebar.setRightBtnVisibility(View.VISIBLE);
			titlebar.setRightBtnImg(getActivity(), R.drawable.btn_titlebar_sync);
			titlebar.setRightBtnOnClickListener(new update_titlebar_rightbtn_onclicklistener());
			((ViewFlipper)resourcemonitor_content.getCurrentView()).showPrevious();
			titlebar.getRightBtn().performClick();
		}
	}
	
	class back_to_disklist_titlebar_leftbtn_onclicklistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			titlebar.setLeftBtnVisibility(View.VISIBLE);
			titlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
			titlebar.setLeftBtnOnClickListener(new home_titlebar_leftbtn_onclicklistener());
			titlebar.setRightBtnVisibility(View.VISIBLE);
			titlebar.setRightBtnImg(getActivity(), R.drawable.btn_titlebar_sync);
			titlebar.setRightBtnOnClickListener(new update_titlebar_rightbtn_onclicklistener());
			((ViewFlipper)resourcemonitor_content.getCurrentView()).showPrevious();
			titlebar.getRightBtn().performClick();
		}
	}
	
	/**
	 * Cancels polling and clears handler before leaving, so a result arriving later finds handler
	 * null and reposts nothing. CLEAR_TOP brings Login back to the top of the task, and this
	 * activity is finished.
	 */
	class home_titlebar_leftbtn_onclicklistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			removeAllRunnableFromHandler();
			handler = null;
			
			Intent intent=new Intent();
	    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	intent.setClass(getActivity(), Login.class);
	    	startActivity(intent);
			mActivity.finish();
		}
	}
	
	/**
	 * Result for the system page. It acts only while this app's activity is on top and the
	 * fragment is not paused, and only if the system page is still displayed. A late result for a
	 * page left behind is dropped, and its polling chain ends.
	 */
	class systeminfo_listener implements ResultEventListener
	{
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result){
			DebugLog.log("event = "+event+", result"+result);
			if(isTop()&&!lock){
				if(resourcemonitor_content.getCurrentView().getId() == R.id.include_resourcemonitor_systeminfo){
					progressDialog.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
					if(event==ResultController.EVENT_OK){
						if(result !=null){
							// Success path. The view update and the repost both run on the UI
							// thread, and the next poll is scheduled only after the update
							// succeeds. An update that throws shows the failure dialog and stops
							// polling.
							mResultInfo.put(INFO_SYSTEM, result);
							mActivity.runOnUiThread(new Runnable(){
								@Override
								public void run(){
									try{
										if(((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()) == null){
											mActivity.nowLoading(false);
											return;
										}else{
											((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).update(getActivity(),(ResourceMonitorContentNotifyListener)getActivity(), result);
											mActivity.nowLoading(false);
										}
									}catch(Exception e){
										e.printStackTrace();
										titlebar.setRightBtnVisibility(View.VISIBLE);
										showDialog(DIALOG_GETSYSTEMINFO_CONNECTION_FAIL);
										return;
									}
									if (handler != null) {
										handler.postDelayed(getsysteminfolist, updateFrequencySysInfoList);
									}
								}
							});
						}else{
							// Null result: a page with its init flag set cancels polling and shows
							// the failure dialog. Otherwise the poll is retried after the usual
							// interval, so a failure during timed polling is not reported.
							mActivity.runOnUiThread(new Runnable(){
								@Override
								public void run(){
									if(((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).isInit()){
										if (handler != null) {
											handler.removeCallbacks(getsysteminfolist);
										}
										titlebar.setRightBtnVisibility(View.VISIBLE);
										showDialog(DIALOG_GETSYSTEMINFO_CONNECTION_FAIL);
									}else{
										if (handler != null) {
											handler.postDelayed(getsysteminfolist, updateFrequencySysInfoList);	
										}
									}
								}
							});
						}
					}else{
						// A failed event follows the same init-flag rule as a null result above.
						mActivity.runOnUiThread(new Runnable(){
							@Override
							public void run(){
								if(((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).isInit()){
									if (handler != null) {
										handler.removeCallbacks(getsysteminfolist);
									}
									titlebar.setRightBtnVisibility(View.VISIBLE);
									showDialog(DIALOG_GETSYSTEMINFO_CONNECTION_FAIL);
								}else{
									if (handler != null) {
										handler.postDelayed(getsysteminfolist, updateFrequencySysInfoList);
									}
								}
							}
						});
					}
				}
			}
		}
	}
	
	/**
	 * CPU result, gated like the system listener. Unlike the system and RAM listeners, a null
	 * result or failed event always cancels polling and shows the dialog, whatever the init flag.
	 */
	class cpuinfo_listener implements ResultEventListener
	{
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result){
			if(isTop()&&!lock){
				if(resourcemonitor_content.getCurrentView().getId() == R.id.include_resourcemonitor_cpu){
					progressDialog.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
					if(event==ResultController.EVENT_OK){
						if(result !=null){
							mResultInfo.put(INFO_CPU, result);
							mActivity.runOnUiThread(new Runnable(){
								@Override
								public void run(){
									((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).update(getActivity(),(ResourceMonitorContentNotifyListener)getActivity(), result);
									// Each success schedules exactly one next poll,
									// updateFrequencyUsageList milliseconds later, which is 5000
									// ms on both platform branches.
									if (handler != null) {
										handler.postDelayed(getcpulist, updateFrequencyUsageList);	
									}
									mActivity.nowLoading(false);
								}
							});
						}else{
							mActivity.runOnUiThread(new Runnable(){
								@Override
								public void run(){
									if (handler != null) {
										handler.removeCallbacks(getcpulist);
									}
									titlebar.setRightBtnVisibility(View.VISIBLE);
									showDialog(DIALOG_GETCPUINFO_CONNECTION_FAIL);
								}
		
							});
						}
					}else{
						mActivity.runOnUiThread(new Runnable(){
							@Override
							public void run(){
								if (handler != null) {
									handler.removeCallbacks(getcpulist);
								}
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_GETCPUINFO_CONNECTION_FAIL);
							}
						});
					}
				}
			}
		}
	}

	/**
	 * RAM result, with the same gate and retry rules as the system listener. The success path has
	 * no exception guard and reposts after updateFrequencyUsageList.
	 */
	class meminfo_listener implements ResultEventListener
	{
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result){
			if(isTop()&&!lock){
				try{
					boolean found = false;
					if(resourcemonitor_content.getCurrentView().getId() == R.id.include_resourcemonitor_ram){
						found = true;
					}
					if (found == false) {
						return;
					}
				}catch(ClassCastException e){
					e.printStackTrace();
					return;
				}
				progressDialog.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
				if(event==ResultController.EVENT_OK){
					if(result!=null){
						mResultInfo.put(INFO_MEMORY, result);
						mActivity.runOnUiThread(new Runnable(){
							@Override
							public void run(){
								((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).update(getActivity(),(ResourceMonitorContentNotifyListener)getActivity(), result);
								if (handler != null) {
									handler.postDelayed(getmemlist, updateFrequencyUsageList);
								}
								mActivity.nowLoading(false);
							}
						});
					}else{
						mActivity.runOnUiThread(new Runnable(){
							@Override
							public void run(){
								if(((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).isInit()){
									if (handler != null) {
										handler.removeCallbacks(getmemlist);
									}
									titlebar.setRightBtnVisibility(View.VISIBLE);
									showDialog(DIALOG_GETMEMINFO_CONNECTION_FAIL);
								}else{
									if (handler != null) {
										handler.postDelayed(getmemlist, updateFrequencyUsageList);
									}
								}
							}
						});
					}
				}else{
					mActivity.runOnUiThread(new Runnable(){
						@Override
						public void run(){
							if(((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).isInit()){
								if (handler != null) {
									handler.removeCallbacks(getmemlist);
								}
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_GETMEMINFO_CONNECTION_FAIL);
							}else{
								if (handler != null) {
									handler.postDelayed(getmemlist, updateFrequencyUsageList);
								}
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Bandwidth result, gated like the others. As with the CPU listener, any failure cancels
	 * polling and shows the dialog.
	 */
	class bandwidthinfo_listener implements ResultEventListener
	{
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result){
			if(isTop()&&!lock){
				if(resourcemonitor_content.getCurrentView().getId() == R.id.include_resourcemonitor_bandwidth){
					progressDialog.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
					if(event==ResultController.EVENT_OK){
						if(result !=null){
							mResultInfo.put(INFO_BANDWIDTH, result);
							mActivity.runOnUiThread(new Runnable(){
								@Override
								public void run(){
									((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).update(getActivity(),(ResourceMonitorContentNotifyListener)getActivity(), result);
									if (handler != null) {
										handler.postDelayed(getbandwidthlist, updateFrequencyUsageList);	
									}
									mActivity.nowLoading(false);
								}
							});
						}else{
							mActivity.runOnUiThread(new Runnable(){
								@Override
								public void run(){
									if (handler != null) {
										handler.removeCallbacks(getbandwidthlist);
									}
									titlebar.setRightBtnVisibility(View.VISIBLE);
									showDialog(DIALOG_GETBANDWIDTHINFO_CONNECTION_FAIL);
								}
							});
						}
					}else{
						mActivity.runOnUiThread(new Runnable(){
							@Override
							public void run(){
								if (handler != null) {
									handler.removeCallbacks(getbandwidthlist);
								}
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_GETBANDWIDTHINFO_CONNECTION_FAIL);
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Disk result. It is not gated by isTop or lock and is never reposted, so the disk page loads
	 * once per refresh click or swipe. Both disk spinners are stopped first, whichever one started
	 * the request.
	 */
	class diskinfo_listener implements ResultEventListener
	{
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result){
			if(resourcemonitor_content.getCurrentView().getId() == R.id.include_resourcemonitor_disk){
				if (mDiskListSwipeRefreshListener != null) {
					mDiskListSwipeRefreshListener.stopRefresh();
				}
				
				if (mDiskExpandableListSwipeRefreshListener != null) {
					mDiskExpandableListSwipeRefreshListener.stopRefresh();
				}
				
				progressDialog.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
				if(event==ResultController.EVENT_OK){
					if(result !=null){
						mResultInfo.put(INFO_DISK, result);
						// The detail listener is set on the Disk view before each update; the cast
						// assumes the current page is a Disk.
						mActivity.runOnUiThread(new Runnable(){
							@Override
							public void run(){
								((Disk)resourcemonitor_content.getCurrentView()).setShowDiskDetailListener(new showdiskdetaillistener());
								((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).update(getActivity(),(ResourceMonitorContentNotifyListener)getActivity(), result);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								mActivity.nowLoading(false);
							}
						});
					}else{
						mActivity.runOnUiThread(new Runnable(){
							@Override
							public void run(){
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_GETDISKINFO_CONNECTION_FAIL);
							}
						});
					}
				}else{
					mActivity.runOnUiThread(new Runnable(){
						@Override
						public void run(){
							titlebar.setRightBtnVisibility(View.VISIBLE);
							showDialog(DIALOG_GETDISKINFO_CONNECTION_FAIL);
						}
					});
				}
			}
		}
	}
	
	/**
	 * Process result. It is one-shot like the disk listener and stops the process spinner before
	 * anything else.
	 */
	class processinfo_listener implements ResultEventListener
	{
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result){
			if(resourcemonitor_content.getCurrentView().getId() == R.id.include_resourcemonitor_process){
				if (mProcessSwipeRefreshListener != null) {
					mProcessSwipeRefreshListener.stopRefresh();
				}
				
				progressDialog.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
				if(event==ResultController.EVENT_OK){
					if(result !=null){
						mResultInfo.put(INFO_PROGRESS, result);
						mActivity.runOnUiThread(new Runnable(){
							@Override
							public void run(){
								((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).update(getActivity(),(ResourceMonitorContentNotifyListener)getActivity(), result);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								mActivity.nowLoading(false);
							}
						});
					}else{
						mActivity.runOnUiThread(new Runnable(){
							@Override
							public void run(){
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_GETPROCESSINFO_CONNECTION_FAIL);
							}
						});
					}
				}else{
					mActivity.runOnUiThread(new Runnable(){
						@Override
						public void run(){
							titlebar.setRightBtnVisibility(View.VISIBLE);
							showDialog(DIALOG_GETPROCESSINFO_CONNECTION_FAIL);
						}
					});
				}
			}
		}
	}
	
	/**
	 * Online users result. It is one-shot and stops the users spinner, and its success path
	 * installs the detail listener before each update.
	 */
	class onlineuserinfo_listener implements ResultEventListener
	{
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result){
			
			if(resourcemonitor_content.getCurrentView().getId() == R.id.include_resourcemonitor_onlineusers){
				if (mOnlineUserSwipeRefreshListener != null) {
					mOnlineUserSwipeRefreshListener.stopRefresh();
				}
				progressDialog.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
				if(event == ResultController.EVENT_OK){
					if(result != null){
						mResultInfo.put(INFO_ONLINEUSER, result);
						mActivity.runOnUiThread(new Runnable(){
							@Override
							public void run(){
								// The page may have been left while the list loaded (a reload on return from a user's detail).
								if(!(resourcemonitor_content.getCurrentView() instanceof OnlineUsers)) return;
								((OnlineUsers)resourcemonitor_content.getCurrentView()).setShowOnlineUserDetailListener(new showonlineuserdetaillistener());
								((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).update(getActivity(),(ResourceMonitorContentNotifyListener)getActivity(), result);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								mActivity.nowLoading(false);
							}
						});
					}else{
						mActivity.runOnUiThread(new Runnable(){
							@Override
							public void run(){
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_GETONLINEUSERINFO_CONNECTION_FAIL);
							}
						});
					}
				}else{
					mActivity.runOnUiThread(new Runnable(){
						@Override
						public void run(){
							titlebar.setRightBtnVisibility(View.VISIBLE);
							showDialog(DIALOG_GETONLINEUSERINFO_CONNECTION_FAIL);
						}
					});
				}
			}
		}
	}	
	
	/**
	 * Re-enables the polling listeners, then drops any pending focus message before deciding
	 * whether to reload; new Message().what is 0, which is the focus message code.
	 */
	@Override
	public void onResume() {
		super.onResume();
		lock = false;
		Message msg_next=new Message();
		handler.removeMessages(msg_next.what);
		if(!isOnCreateExecutedBeforeonResume){
			progressDialog.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
			if(resourcemonitor_content!=null && resourcemonitor_content.getCurrentView()!=null){
				// Only these four pages reload on a timer. onPause removed their runnables, so
				// this focus message is what restarts them. The online users page reloads once, as
				// a user's detail (shown over it) may have cut a connection; disk and process pages
				// are left as they are.
				if(resourcemonitor_content.getCurrentView().getId() == R.id.include_resourcemonitor_systeminfo||resourcemonitor_content.getCurrentView().getId() == R.id.include_resourcemonitor_cpu||resourcemonitor_content.getCurrentView().getId() == R.id.include_resourcemonitor_ram||resourcemonitor_content.getCurrentView().getId() == R.id.include_resourcemonitor_bandwidth){
					if(handler!=null){
						msg_next.what=MSG_WHATVALUE_ROOTVIEWHAVEWINDOWFOCUS;
						handler.sendMessage(msg_next);
					}
				}else if(resourcemonitor_content.getCurrentView().getId() == R.id.include_resourcemonitor_onlineusers){
					getOnlineUserInfo();
				}
			}else{
				// With no page yet, the right button is shown so a manual refresh stays possible.
				titlebar.setRightBtnVisibility(View.VISIBLE);
			}
		}else{
			// This is the first resume after init, which already started a load, so only the flag
			// is cleared.
			isOnCreateExecutedBeforeonResume = false;
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		lock = true;
		removeAllRunnableFromHandler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		lock = true;
	}
	
	/**
	 * Loading overlay control, created on the main thread, and it acts only when handling on the
	 * main looper. LOCK_SHOW turns on the activity's loading indicator through
	 * generateLoadingView; success paths turn it off with nowLoading(false).
	 */
	private Handler progressDialog = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (Looper.myLooper()==Looper.getMainLooper()){
				switch(msg.what){
					case PROGRESS_DIALOG_SHOW:
						if(component_loading!=null){
							resourcemonitor_root.removeView(component_loading);
						}
						if(component_loading==null){
							generateLoadingView();
						}
						DebugLog.log("ProgressDialog PROGRESS_DIALOG_SHOW");
						resourcemonitor_root.addView(component_loading, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						break;
					case PROGRESS_DIALOG_DISMISS:
						if(component_loading!=null){
							DebugLog.log("ProgressDialog PROGRESS_DIALOG_DISMISS");
							resourcemonitor_root.removeView(component_loading);
						}
						break;
					case PROGRESS_DIALOG_LOCK_SHOW:
						if(component_loading!=null){
							resourcemonitor_root.removeView(component_loading);
						}
						generateLoadingView();
						DebugLog.log("isTop() = " + isTop());
						DebugLog.log("lock = " + lock);
						if(isTop()&&!lock){
							DebugLog.log("ProgressDialog PROGRESS_DIALOG_LOCK_SHOW");
						}
						break;
				}
			}
		}
	};
	
	/**
	 * Shows the connection-failure dialog for id. When the fragment is detached, the activity's
	 * own failure notice is used instead. No dialog here can be cancelled: retry clicks the
	 * refresh button, and leave clears polling and handler and returns to Login. The CPU dialog's
	 * positive button calls the activity's back handling instead.
	 */
	private void showDialog(int id)
	{
		if(getActivity()==null){
			if (mActivity != null) {
				mActivity.showConnectionFailed();
			}
		}else{
			Dialog dialog = null;
			AlertDialog.Builder builder = null;
			switch(id)
			{
				case DIALOG_GETCPUINFO_CONNECTION_FAIL:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_resourcemonitor_dialog_getcpuinfo_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_resourcemonitor_positivebtn_dialog_getcpuinfo_connectionfail, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								mActivity.onBackPressed();
							}
						})
						.setNegativeButton(R.string.str_resourcemonitor_negativebtn_dialog_getcpuinfo_connectionfail, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
								removeAllRunnableFromHandler();
								handler = null;
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(getActivity(), Login.class);
								startActivity(intent);
								mActivity.finish();
							}
						});
					dialog = builder.create();
					break;
					
				case DIALOG_GETBANDWIDTHINFO_CONNECTION_FAIL:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_resourcemonitor_dialog_getbandwidthinfo_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_resourcemonitor_positivebtn_dialog_getbandwidthinfo_connectionfail, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								titlebar.getRightBtn().performClick();
							}
						})
						.setNegativeButton(R.string.str_resourcemonitor_negativebtn_dialog_getbandwidthinfo_connectionfail, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
								removeAllRunnableFromHandler();
								handler = null;
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(getActivity(), Login.class);
								startActivity(intent);
								mActivity.finish();
							}
						});
					dialog = builder.create();
					break;
					
				case DIALOG_GETMEMINFO_CONNECTION_FAIL:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_resourcemonitor_dialog_getmeminfo_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_resourcemonitor_positivebtn_dialog_getmeminfo_connectionfail, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								titlebar.getRightBtn().performClick();
							}
						})
						.setNegativeButton(R.string.str_resourcemonitor_negativebtn_dialog_getmeminfo_connectionfail, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
								removeAllRunnableFromHandler();
								handler = null;
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(getActivity(), Login.class);
								startActivity(intent);
								mActivity.finish();
							}
						});
					dialog = builder.create();
					break;
					
				case DIALOG_GETDISKINFO_CONNECTION_FAIL:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_resourcemonitor_dialog_getdiskinfo_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_resourcemonitor_positivebtn_dialog_getdiskinfo_connectionfail, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								titlebar.getRightBtn().performClick();
							}
						})
						.setNegativeButton(R.string.str_resourcemonitor_negativebtn_dialog_getdiskinfo_connectionfail, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
								removeAllRunnableFromHandler();
								handler = null;
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(getActivity(), Login.class);
								startActivity(intent);
								mActivity.finish();
							}
						});
					dialog = builder.create();	
					break;
					
				case DIALOG_GETPROCESSINFO_CONNECTION_FAIL:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_resourcemonitor_dialog_getprocessinfo_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_resourcemonitor_positivebtn_dialog_getprocessinfo_connectionfail, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								titlebar.getRightBtn().performClick();
							}
						})
						.setNegativeButton(R.string.str_resourcemonitor_negativebtn_dialog_getprocessinfo_connectionfail, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
								removeAllRunnableFromHandler();
								handler = null;
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(getActivity(), Login.class);
								startActivity(intent);
								mActivity.finish();
							}
						});
					dialog = builder.create();	
					break;
					
				case DIALOG_GETONLINEUSERINFO_CONNECTION_FAIL:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_resourcemonitor_dialog_getonlineuserinfo_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_resourcemonitor_positivebtn_dialog_getonlineuserinfo_connectionfail, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								titlebar.getRightBtn().performClick();
							}
						})
						.setNegativeButton(R.string.str_resourcemonitor_negativebtn_dialog_getonlineuserinfo_connectionfail, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
								removeAllRunnableFromHandler();
								handler = null;
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(getActivity(), Login.class);
								startActivity(intent);
								mActivity.finish();
							}
						});
					dialog = builder.create();	
					break;
					
				case DIALOG_GETSYSTEMINFO_CONNECTION_FAIL:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_resourcemonitor_dialog_getsysteminfo_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_resourcemonitor_positivebtn_dialog_getsysteminfo_connectionfail, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								titlebar.getRightBtn().performClick();
							}
						})
						.setNegativeButton(R.string.str_resourcemonitor_negativebtn_dialog_getsysteminfo_connectionfail, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
								removeAllRunnableFromHandler();
								handler = null;
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(getActivity(), Login.class);
								startActivity(intent);
								mActivity.finish();
							}
						});
					dialog = builder.create();
					break;
			}
			// Ids with no case above leave dialog null, and nothing is shown.
			if (dialog != null)
				dialog.show();
		}
	}
	
	/**
	 * Builds no view; it turns on the activity's loading indicator.
	 */
	private void generateLoadingView(){
		mActivity.nowLoading(true);
	}
	
	/**
	 * Cancels only the four polling runnables, since the disk, process and online users fetches
	 * are never posted on handler. A null token removes every pending post of each runnable.
	 * Nothing happens once handler is null.
	 */
	public void removeAllRunnableFromHandler(){
		if (getsysteminfolist != null && handler != null) {
			handler.removeCallbacks(getsysteminfolist, null);
		}
		if (getcpulist != null && handler != null) {
			handler.removeCallbacks(getcpulist, null);
		}
		if (getmemlist != null && handler != null) {
			handler.removeCallbacks(getmemlist, null);
		}
		if (getbandwidthlist != null && handler != null) {
			handler.removeCallbacks(getbandwidthlist, null);
		}
	}
	
	/**
	 * Starts a CPU request unless one is still running or no page is shown. The right button is
	 * hidden meanwhile, and the overlay appears only for an initial load, not for timed polls. The
	 * worker gets the shared ResultController, which reports to cpuinfo_listener; an exception
	 * from the call is printed and not passed on.
	 */
	public void getCPUInfo(){
		if((getCPUInfoThread == null || !(getCPUInfoThread.isAlive())) && resourcemonitor_content != null && resourcemonitor_content.getCurrentView()!= null){
			titlebar.setRightBtnVisibility(View.INVISIBLE);
			if(((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).isInit()){
				progressDialog.sendEmptyMessage(PROGRESS_DIALOG_LOCK_SHOW);
			}
			getCPUInfoThread = new Thread(new Runnable() {
				@Override
				public void run() {
					ResultController mController = ResultControllerSingleton.getResultController(getActivity());
					
					try {
						mController.Cpu_Usage(new cpuinfo_listener());
					} catch (Exception e) {
						e.printStackTrace();
					}
		        }
		    });
			getCPUInfoThread.start();
		}
	}
	
	/**
	 * Same pattern as getCPUInfo for bandwidth; the request used depends on the server firmware
	 * version.
	 */
	public void getBandWidthInfo(){
		if ((getBandWidthInfoThread == null || !(getBandWidthInfoThread.isAlive())) && resourcemonitor_content != null && resourcemonitor_content.getCurrentView()!= null) {
			titlebar.setRightBtnVisibility(View.INVISIBLE);
			if(((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).isInit()){
				progressDialog.sendEmptyMessage(PROGRESS_DIALOG_LOCK_SHOW);
			}
			getBandWidthInfoThread = new Thread(new Runnable() {
				@Override
				public void run() {
					ResultController mController = ResultControllerSingleton.getResultController(getActivity());
					
					try {
						// The firmware version is compared part by part as numbers. "4.3.0", "4.10"
						// and "5.0" take bandWidthUsageQSM40, while "4.2.9" takes BandWidth_Usage.
						if(QCL_FirmwareParserUtil.validNASFWversion("4.3.0", Dashboard.mSession.getServer().getFWversion())) {
							mController.bandWidthUsageQSM40(new bandwidthinfo_listener());
						} else {
							mController.BandWidth_Usage(new bandwidthinfo_listener());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
		        }
		    });
			getBandWidthInfoThread.start();
		}
	}
	
	/**
	 * Same pattern as getCPUInfo for RAM.
	 */
	public void getMemInfo(){
		if ((getMemInfoThread == null || !(getMemInfoThread.isAlive())) && resourcemonitor_content != null && resourcemonitor_content.getCurrentView()!= null) {
			titlebar.setRightBtnVisibility(View.INVISIBLE);
			if(((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).isInit()){
				progressDialog.sendEmptyMessage(PROGRESS_DIALOG_LOCK_SHOW);
			}
			getMemInfoThread = new Thread(new Runnable() {
				@Override
				public void run() {
					ResultController mController = ResultControllerSingleton.getResultController(getActivity());
					
					try {
						mController.Memory_Usage(new meminfo_listener());
					} catch (Exception e) {
						e.printStackTrace();
					}
		        }
		    });
			getMemInfoThread.start();
		}
	}
	
	public void getDiskInfo() {
		getDiskInfo(true);
	}
	
	/**
	 * A pull on the disk list calls this with false, so the two refreshing checks are skipped
	 * while that spinner runs. The refresh button calls it with true and is skipped while either
	 * disk spinner is running. In both cases a disk request still in flight blocks a new one, and
	 * only a true call on an initial load shows the overlay.
	 */
	public void getDiskInfo(boolean showProgressDialog){
		if ((showProgressDialog == false || (mDiskListSwipeRefreshListener == null || mDiskListSwipeRefreshListener.isRefreshing() == false)) 
				&& (showProgressDialog == false || (mDiskExpandableListSwipeRefreshListener == null || mDiskExpandableListSwipeRefreshListener.isRefreshing() == false)) 
				&& (getDiskInfoThread == null || !(getDiskInfoThread.isAlive())) 
				&& resourcemonitor_content != null && resourcemonitor_content.getCurrentView()!= null) {
			titlebar.setRightBtnVisibility(View.INVISIBLE);
			if(((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).isInit() && showProgressDialog){
				progressDialog.sendEmptyMessage(PROGRESS_DIALOG_LOCK_SHOW);
			}
			getDiskInfoThread = new Thread(new Runnable() {
				@Override
				public void run() {
					ResultController mController = ResultControllerSingleton.getResultController(getActivity());
					
					try {
						mController.resourMonitorDiskLoadAllData(new diskinfo_listener());
					} catch (Exception e) {
						e.printStackTrace();
					}
		        }
		    });
			getDiskInfoThread.start();
		}
	}
	
	public void getProcessInfo() {
		getProcessInfo(true);
	}
	
	/**
	 * Same rules as getDiskInfo, applied to the single process spinner.
	 */
	public void getProcessInfo(boolean showProgressDialog){
		if ((showProgressDialog == false || (mProcessSwipeRefreshListener == null || mProcessSwipeRefreshListener.isRefreshing() == false)) 
			&& (getProgressInfoThread == null || !(getProgressInfoThread.isAlive())) && resourcemonitor_content != null && resourcemonitor_content.getCurrentView()!= null) {
			titlebar.setRightBtnVisibility(View.INVISIBLE);
			if(((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).isInit() && showProgressDialog){
				progressDialog.sendEmptyMessage(PROGRESS_DIALOG_LOCK_SHOW);
			}
			getProgressInfoThread = new Thread(new Runnable() {
				@Override
				public void run() {
					ResultController mController = ResultControllerSingleton.getResultController(getActivity());
					
					try {
						mController.Process(new processinfo_listener());
					} catch (Exception e) {
						e.printStackTrace();
					}
		        }
		    });
			getProgressInfoThread.start();
		}
	}
	
	public void getOnlineUserInfo() {
		getOnlineUserInfo(true);
	}
	
	/**
	 * Same rules as getDiskInfo, applied to the online users spinner; onResume also calls the
	 * one-argument form.
	 */
	public void getOnlineUserInfo(boolean showProgressDialog){
		if ((showProgressDialog == false || (mOnlineUserSwipeRefreshListener == null || mOnlineUserSwipeRefreshListener.isRefreshing() == false))
			&& (getOnlineUserInfoThread == null || !(getOnlineUserInfoThread.isAlive())) 
			&& resourcemonitor_content != null 
			&& resourcemonitor_content.getCurrentView()!= null) {
			titlebar.setRightBtnVisibility(View.INVISIBLE);
			if(((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).isInit() && showProgressDialog){
				progressDialog.sendEmptyMessage(PROGRESS_DIALOG_LOCK_SHOW);
			}
			getOnlineUserInfoThread = new Thread(new Runnable() {
				@Override
				public void run() {
					ResultController mController = ResultControllerSingleton.getResultController(getActivity());
					
					try {
						mController.Online_Users(new onlineuserinfo_listener());
					} catch (Exception e) {
						e.printStackTrace();
					}
		        }
		    });
			getOnlineUserInfoThread.start();
		}
	}
	
	/**
	 * Unlike the other fetches, this hides the right button before checking for a page. If the
	 * current page is not a ResourceMonitorContentInterface, the cast throws; the exception is
	 * caught and the call ends without a request.
	 */
	public void getSystemInfo(){
		if(getSystemInfoThread == null || !(getSystemInfoThread.isAlive())){
			titlebar.setRightBtnVisibility(View.INVISIBLE);
			if(resourcemonitor_content != null && resourcemonitor_content.getCurrentView()!= null){
				try{
					if(((ResourceMonitorContentInterface) resourcemonitor_content.getCurrentView()).isInit()){
						progressDialog.sendEmptyMessage(PROGRESS_DIALOG_LOCK_SHOW);
					}
				}catch(ClassCastException e){
					e.printStackTrace();
					
					return;
				}
				getSystemInfoThread = new Thread(new Runnable() {
					@Override
					public void run() {
						ResultController mController = ResultControllerSingleton.getResultController(getActivity());
						try {
							mController.System_information(new systeminfo_listener());
						} catch (Exception e) {
							e.printStackTrace();
						}
			        }
			    });
				getSystemInfoThread.start();
			}
		}
	}
	
	/**
	 * Assigned once in init and null before that, which is why removeAllRunnableFromHandler checks
	 * them.
	 */
	private  Runnable getsysteminfolist;
	private  Runnable getcpulist;
	private  Runnable getmemlist;
	private  Runnable getbandwidthlist;
	
	/**
	 * Returns true when the top activity of the most recent running task belongs to this app's
	 * package; an empty task list gives false.
	 */
	public boolean isTop(){
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			Log.i("packageName", tasksInfo.get(0).topActivity.getPackageName());
			Log.i("className", tasksInfo.get(0).topActivity.getClassName());
			DebugLog.log("getPackageName() = " + mActivity.getPackageName());
			if (mActivity != null && mActivity.getPackageName() != null) {
				if(mActivity.getPackageName().equals(tasksInfo.get(0).topActivity.getPackageName())){
					return true;
				}
			}
		}
		return false;
	}
    /**
     * Divides a byte count by 1024 per step and appends the matching unit string, formatted by the
     * storage format resource. For example, 1536 divides once to 1.5 with the kb unit, 3 x 1024^3
     * divides three times to 3 with the gb unit, and values under 1024 keep the byte unit.
     */
    private String convertStorageUnit(double storageSize){
		if(storageSize >= 1024){
			storageSize /= 1024;
			if(storageSize >= 1024){
				storageSize /= 1024;
				if(storageSize >= 1024){
					storageSize /= 1024;
					if(storageSize >= 1024){
						storageSize /= 1024;
						if(storageSize >= 1024){
							return String.format(getResources().getString(R.string.str_resourcemonitor_Storage_format), storageSize/1024)+getResources().getString(R.string.str_resourcemonitor_Storage_unit_tb);
						}else{
							return String.format(getResources().getString(R.string.str_resourcemonitor_Storage_format), storageSize)+getResources().getString(R.string.str_resourcemonitor_Storage_unit_tb);
						}
					}else{
						return String.format(getResources().getString(R.string.str_resourcemonitor_Storage_format), storageSize)+getResources().getString(R.string.str_resourcemonitor_Storage_unit_gb);
					}
				}else{
					return String.format(getResources().getString(R.string.str_resourcemonitor_Storage_format), storageSize)+getResources().getString(R.string.str_resourcemonitor_Storage_unit_mb);
				}
			}else{
				return String.format(getResources().getString(R.string.str_resourcemonitor_Storage_format), storageSize)+getResources().getString(R.string.str_resourcemonitor_Storage_unit_kb);
			}
		}else{
			return String.format(getResources().getString(R.string.str_resourcemonitor_Storage_format), storageSize)+getResources().getString(R.string.str_resourcemonitor_Storage_unit_byte);
		}
	}
}
