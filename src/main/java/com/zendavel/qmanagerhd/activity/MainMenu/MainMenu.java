/*
 * A fragment for the main menu that keeps a CPU and memory meter and a server name label up to
 * date by polling system information every two seconds, and offers six navigation tiles spread
 * across a two-page flipper. Each poll runs the controller call on a new thread; its listener
 * parses the result, updates the views on the UI thread and re-posts the polling runnable on the
 * handler unless the fragment is paused. The static isFocus flag is shared by all of this: init
 * sets it, each navigation click clears it and stops polling, and results, retries and dialogs are
 * dropped while it is false. Fling gestures reach the fragment through a touch listener registered
 * with the Dashboard activity and flip between the two button pages. Connection failures show
 * dialogs that can retry or send the user back to Login.
 */
package com.zendavel.qmanagerhd.activity.MainMenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.model.LoginServer;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.common.library.util.QCL_ScreenUtil;
import com.lanmetro.debugtools.DebugLog;
import com.melrator.widget.MeterView;
import com.melrator.widget.PageControl;

import java.util.ArrayList;
import java.util.HashMap;

public class MainMenu extends QBU_BaseFragment implements GestureDetector.OnGestureListener,
		PageControl.PageControlPageChangedListener {
	/**
	 * Dialog ids matched by the switch in showDialog; any other id builds no dialog.
	 */
	private static final int DIALOG_CONNECTION_FAIL = 0;
	private static final int DIALOG_CONFIRM_LOGOUT = 1;
	/**
	 * Length in milliseconds of each of the four page slide animations.
	 */
	private static final long ANIMATION_DURATION = 150;
	/**
	 * Message what value handled by the handler built in initUI; onResume sends it to trigger a
	 * fresh fetch.
	 */
	private static final int MSG_WHATVALUE_ROOTVIEWHAVEWINDOWFOCUS = 0;
	/**
	 * A fling counts as a page swipe only if it moves more than 120 px horizontally, is faster
	 * than 50 px per second in X, and drifts no more than 150 px vertically.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 50;
	private static final int SWIPE_MAX_OFF_PATH = 150;
	/**
	 * Delay in milliseconds between the end of one successful poll and the start of the next.
	 */
	private static final int updateTime = 2000;
	private RelativeLayout mainmenu_root;
	private LinearLayout systemstatus;
	private RelativeLayout component_loading;
	private TextView servername;
	private MeterView meterview;
	/**
	 * initUI replaces this handler with one that handles MSG_WHATVALUE_ROOTVIEWHAVEWINDOWFOCUS;
	 * this first instance only receives removeCallbacks calls made before initUI runs.
	 */
	private Handler handler = new Handler();
	/**
	 * The polling runnable; removeAllRunnableFromHandler removes pending posts by this exact
	 * reference.
	 */
	private Runnable getsysteminfolist;
	/**
	 * Set at the end of initUI so the first onResume skips its own fetch, because initUI has
	 * already started one.
	 */
	private boolean isOnCreateExecutedBeforeonResume = false;
	/**
	 * True between onPause and onResume; while it is set, a successful result does not schedule
	 * the next poll.
	 */
	private boolean mPaused = false;
	private RelativeLayout privilegesSetting;
	private RelativeLayout appCenter;
	private RelativeLayout systemmessage;
	private RelativeLayout backupstatus;
	private RelativeLayout downloadstation;
	private RelativeLayout systemtools;
	private LinearLayout mLinearLayoutMenu;
	/**
	 * Static values shared with other code; checkDownloadStationVersion sets this one from a
	 * background thread to "2.0" or "3.0".
	 */
	public static String mDownloadStationVersion = "";
	public static String mFirmWareVersion = "";
	private View mRootView;
	private Bundle mBundle;
	private ArrayList<String> macList = new ArrayList<String>();
	/**
	 * Index of the visible button page, 0 or 1, mirrored into mPageControl.
	 */
	private int mCurrentpage = 0;
	private int mScreenWidth = 0;
	/**
	 * Screen size in pixels, refreshed on configuration change; onFling uses the height to ignore
	 * flings that start high on the screen.
	 */
	private int mScreenHeight = 0;
	private ViewFlipper mButtonGroup;
	private PageControl mPageControl;
	private GestureDetector mDetector;
	private ScrollView mScrollView = null;

	/**
	 * Registered with the Dashboard in initUI so that activity touch events reach mDetector and
	 * arrive here as onFling calls.
	 */
	public Dashboard.MyTouchListener myOnTouchListener;
	private Dashboard mActivity = null;
	private RelativeLayout meterviewBackground = null;

	@Override
	protected void doPrepareOptionsMenu(Menu menu) {
	}

	@Override
	protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	protected int getIdFragmentContentLayout() {
		return R.layout.layout_mainmenu;
	}

	@Override
	public String getActionBarSubtitleString() {
		return null;
	}

	@Override
	public String getActionBarTitleString() {
		return getString(com.zendavel.qtshttp.R.string.app_name);
	}

	@Override
	protected boolean hasFragmentOptionsMenu() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean init(ViewGroup containerView) {
		DebugLog.log("init()");
		mDetector = new GestureDetector(this);
		mActivity = (Dashboard) getActivity();
		mBundle = getArguments();
		setHasOptionsMenu(true);
		isFocus = true;
		initUI(containerView);
		return true;
	}

	@Override
	protected void deinit() {
		DebugLog.log("deinit()");
		// Stops the polling loop so no posted fetch runs after the view is torn down.
		removeAllRunnableFromHandler();
	}

	@Override
	public void onDestroy() {		
		DebugLog.log("onDestroy()");
		super.onDestroy();
		removeAllRunnableFromHandler();
		// Backgrounds are recycled only when the host activity is finishing. An exception from any
		// recycle call is logged and skips the remaining ones.
		if(mActivity!=null && mActivity.isFinishing()){
			try{
				QCL_QNAPCommonResource.recycleBackground(mainmenu_root);
				QCL_QNAPCommonResource.recycleBackground(systemstatus);
				QCL_QNAPCommonResource.recycleBackground(servername);
				QCL_QNAPCommonResource.recycleBackground(meterview);
				QCL_QNAPCommonResource.recycleBackground(downloadstation);
				QCL_QNAPCommonResource.recycleBackground(systemmessage);
				QCL_QNAPCommonResource.recycleBackground(backupstatus);
				QCL_QNAPCommonResource.recycleBackground(systemtools);
				QCL_QNAPCommonResource.recycleBackground(privilegesSetting);
				QCL_QNAPCommonResource.recycleBackground(appCenter);
				QCL_QNAPCommonResource.recycleBackground(mButtonGroup);
				QCL_QNAPCommonResource.recycleBackground(mPageControl);
				QCL_QNAPCommonResource.recycleBackground(mScrollView);			
				QCL_QNAPCommonResource.recycleBackground(meterviewBackground);
			}catch(Exception e){
				DebugLog.log(e);
			}
		}
	}

	@Override
	public boolean processBackPressed() {
		DebugLog.log("processBackPressed()");
		return false;
	}

	@Override
	protected void doConfigurationChanged(Configuration newConfig) {
	}

	@Override
	protected boolean doOptionsItemSelected(MenuItem item) {
		return false;
	}

	
	/**
	 * Binds every view, wires the click listeners, builds the handler and polling runnable, starts
	 * the first fetch and registers for touch events. init calls it once.
	 */
	private void initUI(View view) {
		mainmenu_root = (RelativeLayout) view
				.findViewById(R.id.mainmenu_root);
		QCL_QNAPCommonResource.setAndRecycleBackground(mainmenu_root, R.color.color_base_background);
		
		meterviewBackground = (RelativeLayout)view.findViewById(R.id.meterview_background);
		QCL_QNAPCommonResource.setAndRecycleBackground(meterviewBackground, R.drawable.img_meter);
		
		// The version argument overwrites the static firmware version only when present; otherwise
		// the previous static value remains.
		if (mBundle!=null && mBundle.getString("version")!=null) {
			mFirmWareVersion = mBundle.getString("version");
		}
		DebugLog.log("mFirmWareVersion = " + mFirmWareVersion);
		// Runs on its own thread, so mDownloadStationVersion may still hold its old value when the
		// user first taps the download tile.
		checkDownloadStationVersion();
		systemstatus = (LinearLayout) view
				.findViewById(R.id.include_systemstatus);
		systemstatus.setOnClickListener(new systemstatus_onclicklistener());
		servername = (TextView) view.findViewById(R.id.textview_servername);
		meterview = (MeterView) view
				.findViewById(R.id.include_meterview);
		mButtonGroup = (ViewFlipper) view
				.findViewById(R.id.mainmenu_viewflipper);
		mPageControl = (PageControl) view
				.findViewById(R.id.mainmenu_pagecontrol);
		mPageControl.setPageControlPageChangedListener(this);
		// The flipper holds exactly two pages; onFling and notifypagechanged keep mCurrentpage
		// within 0..1.
		mPageControl.setPageNumber(mActivity, 2);
		mPageControl.setCurrentPage(mCurrentpage);
		// All six tiles include the same inner layout with the same child ids, so each lookup is
		// scoped to its tile container to reach the right button and label.
		privilegesSetting = (RelativeLayout) view
				.findViewById(R.id.include_privileges_setting);
		((ImageButton) privilegesSetting
				.findViewById(R.id.imagebtn_mainmenu_button))
				.setImageResource(R.drawable.btn_mainmenu_privileges_setting);
		((ImageButton) privilegesSetting
				.findViewById(R.id.imagebtn_mainmenu_button))
				.setOnClickListener(new Btn_PrivilegesSetting_OnClickListener());
		((TextView) privilegesSetting
				.findViewById(R.id.textview_mainmenu_button))
				.setText(R.string.str_mainmenu_btn_privileges_setting);
		appCenter = (RelativeLayout) view.findViewById(R.id.include_app_center);
		((ImageButton) appCenter
				.findViewById(R.id.imagebtn_mainmenu_button))
				.setImageResource(R.drawable.btn_mainmenu_appcenter);
		((ImageButton) appCenter
				.findViewById(R.id.imagebtn_mainmenu_button))
				.setOnClickListener(new Btn_AppCenter_OnClickListener());
		((TextView) appCenter
				.findViewById(R.id.textview_mainmenu_button))
				.setText(R.string.str_application_app_center);
		systemmessage = (RelativeLayout) view
				.findViewById(R.id.include_system_message);
		((ImageButton) systemmessage
				.findViewById(R.id.imagebtn_mainmenu_button))
				.setImageResource(R.drawable.btn_mainmenu_systemmessage);
		((ImageButton) systemmessage
				.findViewById(R.id.imagebtn_mainmenu_button))
				.setOnClickListener(new btn_systemmessage_onclicklistener());
		((TextView) systemmessage
				.findViewById(R.id.textview_mainmenu_button))
				.setText(R.string.str_mainmenu_btn_system_message);
		backupstatus = (RelativeLayout) view
				.findViewById(R.id.include_backup_status);		
		((ImageButton) backupstatus
				.findViewById(R.id.imagebtn_mainmenu_button))
				.setImageResource(R.drawable.btn_mainmenu_backupstatus);
		((ImageButton) backupstatus
				.findViewById(R.id.imagebtn_mainmenu_button))
				.setOnClickListener(new btn_backupstatus_onclicklistener());
		((TextView) backupstatus
				.findViewById(R.id.textview_mainmenu_button))
				.setText(R.string.str_mainmenu_btn_backup_status);
		downloadstation = (RelativeLayout) view
				.findViewById(R.id.include_download_station);		
		((ImageButton) downloadstation
				.findViewById(R.id.imagebtn_mainmenu_button))
				.setImageResource(R.drawable.btn_mainmenu_downloadstation);
		((ImageButton) downloadstation
				.findViewById(R.id.imagebtn_mainmenu_button))
				.setOnClickListener(new btn_downloadstation_onclicklistener());
		((TextView) downloadstation
				.findViewById(R.id.textview_mainmenu_button))
				.setText(R.string.str_mainmenu_btn_download_station);
		systemtools = (RelativeLayout) view
				.findViewById(R.id.include_system_tools);
		((ImageButton) systemtools
				.findViewById(R.id.imagebtn_mainmenu_button))
				.setImageResource(R.drawable.btn_mainmenu_systemtools);
		((ImageButton) systemtools
				.findViewById(R.id.imagebtn_mainmenu_button))
				.setOnClickListener(new btn_systemtools_onclicklistener());
		((TextView) systemtools
				.findViewById(R.id.textview_mainmenu_button))
				.setText(R.string.str_mainmenu_btn_system_tools);
		mLinearLayoutMenu = (LinearLayout) view
				.findViewById(R.id.include_mainmenu_button_group_vertical);
		// findViewById returns null when the inflated layout has no vertical button group, so
		// these six alternate buttons are wired only when that group exists; they reuse the tile
		// listeners.
		if(mLinearLayoutMenu!=null){
			((LinearLayout)mLinearLayoutMenu.findViewById(R.id.btn_main_privilege)).setOnClickListener(new Btn_PrivilegesSetting_OnClickListener());
			((LinearLayout)mLinearLayoutMenu.findViewById(R.id.btn_main_app_center)).setOnClickListener(new Btn_AppCenter_OnClickListener());
			((LinearLayout)mLinearLayoutMenu.findViewById(R.id.btn_main_system_message)).setOnClickListener(new btn_systemmessage_onclicklistener());
			((LinearLayout)mLinearLayoutMenu.findViewById(R.id.btn_main_backup_station)).setOnClickListener(new btn_backupstatus_onclicklistener());
			((LinearLayout)mLinearLayoutMenu.findViewById(R.id.btn_main_download_station)).setOnClickListener(new btn_downloadstation_onclicklistener());
			((LinearLayout)mLinearLayoutMenu.findViewById(R.id.btn_main_system_tool)).setOnClickListener(new btn_systemtools_onclicklistener());
		}
		// On MSG_WHATVALUE_ROOTVIEWHAVEWINDOWFOCUS it fetches on the UI thread if mAttached is
		// set; otherwise it re-sends the same message after 100 ms until attachment, provided
		// mainmenu_root exists.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_WHATVALUE_ROOTVIEWHAVEWINDOWFOCUS: {
					if (mainmenu_root != null) {
						// check is attach to activity?
						if (mAttached) {
							mActivity.runOnUiThread(new Runnable() {
								public void run() {
									getSystemInfo();
								}
							});
							
						} else {
							// not attached yet, try again shortly
							Message msg_next = new Message();
							msg_next.what = MSG_WHATVALUE_ROOTVIEWHAVEWINDOWFOCUS;
							handler.sendMessageDelayed(msg_next, 100);
						}
					}
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Posted after each successful result to form the two-second polling loop.
		getsysteminfolist = new Runnable() {
			public void run() {
				getSystemInfo();
			}
		};
		
		// First fetch starts immediately; the later ones are driven by successful results.
		getSystemInfo();
		
		isOnCreateExecutedBeforeonResume = true;

		// Index 0 is the width and index 1 the height, as the assignments below use them.
		int[] screenInfo = QCL_ScreenUtil.getScreenSize(mActivity.getWindowManager());
		mScreenWidth = screenInfo[0];
		mScreenHeight = screenInfo[1];
		mScrollView = (ScrollView)view.findViewById(R.id.scrollView_Mainmenu);
		
		// Touches come from the activity rather than a view listener, so flings are seen wherever
		// the finger lands; onFling filters them by position.
		myOnTouchListener = new Dashboard.MyTouchListener() {
			@Override
			public void onTouchEvent(MotionEvent event) {
				mDetector.onTouchEvent(event);
			}
		};
		((Dashboard)getActivity()).registerMyTouchListener(myOnTouchListener);		
	}

	@Override
	public void onResume() {
		super.onResume();
		mPaused = false;
		DebugLog.log("mainmenu onResume()");
		// Only resumes after the first one send the fetch message; the first resume just clears
		// the flag because initUI already fetched.
		if (!isOnCreateExecutedBeforeonResume) {
			if (mainmenu_root != null && handler != null) {
				Message msg_next = new Message();
				msg_next.what = MSG_WHATVALUE_ROOTVIEWHAVEWINDOWFOCUS;
				handler.sendMessage(msg_next);
			}
		} else {
			isOnCreateExecutedBeforeonResume = false;
		}
		DebugLog.log("mainmenu focus is " + isFocus);
		try {
			// A new runnable is created on each resume, and the next successful result posts this
			// one.
			getsysteminfolist = new Runnable() {
				public void run() {
					getSystemInfo();
				}
			};
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	@Override
	public void onPause() {
		DebugLog.log("mainmenu onPause");
		super.onPause();
		// mPaused must be set so that a result arriving after pause does not re-post the runnable
		// that was just removed.
		mPaused = true;
		try {
			removeAllRunnableFromHandler();
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	@Override
	public void onStop() {
		DebugLog.log("mainmenu onStop");
		super.onStop();
		try {
			removeAllRunnableFromHandler();
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	/**
	 * Builds the dialog for the given id on mActivity and shows it only while isFocus is true, so
	 * no dialog appears once the user has navigated away. Any exception, including one from
	 * building the dialog, is logged rather than thrown.
	 */
	private void showDialog(int id) {
		Dialog dialog = null;
		try {
			if (mActivity != null) {
				switch (id) {
				case DIALOG_CONNECTION_FAIL: {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(R.string.str_mainmenu_dialog_connectionfail)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_mainmenu_positivebtn_dialog_connectionfail,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
											// Retry starts a new fetch; if it succeeds, the result
											// handler restarts the polling loop.
											getSystemInfo();
										}
									})
							.setNegativeButton(
									R.string.str_mainmenu_negativebtn_dialog_connectionfail,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
											// Stops polling before leaving, then opens Login with
											// CLEAR_TOP and finishes the host activity.
											removeAllRunnableFromHandler();
											Intent intent = new Intent();
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.setClass(mActivity,Login.class);
											startActivity(intent);
											mActivity.finish();
										}
									});
					dialog = builder.create();
					break;
				}
				case DIALOG_CONFIRM_LOGOUT: {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					// The message is formatted with the "name" entry from the stored login server
					// info.
					builder.setMessage(getResources().getString(R.string.str_dialog_confirm_logout_message, (String)LoginServer.readLoginServerInfo(mActivity).get("name")))
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_mainmenu_positivebtn_dialog_logout,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
											removeAllRunnableFromHandler();
											// Clears the stored login server info before finishing
											// the activity.
											LoginServer.resetLoginServerInfo(mActivity);
											Intent intent = new Intent();
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.setClass(mActivity,Login.class);
											mActivity.finish();
										}
									})
							.setNegativeButton(
									R.string.str_mainmenu_negativebtn_dialog_logout,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
					dialog = builder.create();
					break;
				}
				}
				DebugLog.log("isFocus = " + isFocus);
					if (isFocus) {
						dialog.show();
					}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	/**
	 * Removes only pending posts of the current getsysteminfolist; a delayed retry message queued
	 * by the handler is not affected.
	 */
	public void removeAllRunnableFromHandler() {
		handler.removeCallbacks(getsysteminfolist, null);
	}

	/**
	 * isFocus is checked both before the thread starts and again on that thread, because a
	 * navigation click can clear it in between. The controller call reports through
	 * get_system_info_listener; a thrown exception shows the connection failure dialog instead.
	 */
	public void getSystemInfo() {
		if (isFocus) {
			new Thread(new Runnable() {
				public void run() {
					DebugLog.log("getSystemInfo() work");
					try {
						if (isFocus) {
							ResultController mController = ResultControllerSingleton.getResultController(mActivity);
							mController.System_information(new get_system_info_listener());
						}
					} catch (Exception e) {
						DebugLog.log(e);
						connectionFailedDialog();
					}
				}
			}).start();

		}
				
	}

	/**
	 * Results are ignored unless the fragment still has focus and mAttached is set. An OK event
	 * with a non-null map updates the views and schedules the next poll; any other outcome stops
	 * polling and shows DIALOG_CONNECTION_FAIL.
	 */
	class get_system_info_listener implements ResultEventListener {
		public void executeFinished(int event, HashMap<String, Object> result) {
			DebugLog.log("isFocus = "+isFocus);
			if (isFocus && mAttached) {
				if (event == ResultController.EVENT_OK) {
					if (result != null) {
						final String str_servername = (String) result.get("server_name");
						final String displayModelName = (String) result.get("displayModelName");
						final String version = (String) result.get("version");
						final String str_cpuusage = (String) result.get("cpu_usage");
						float temp_cpuusage = 0;
						// For example "12.5%" is cut at the percent sign and parses to 12.5, "7"
						// parses to 7, and a missing value stays 0.
						if (str_cpuusage != null) {
							if (str_cpuusage.indexOf("%") == -1) {
								temp_cpuusage = Float.parseFloat(str_cpuusage);
							} else {
								temp_cpuusage = Float.parseFloat(str_cpuusage
										.substring(0, str_cpuusage.indexOf("%")));
							}
						}
						final float cpuusage = temp_cpuusage;
						final String  str_total_memory = (String) result.get("total_memory");
						final String  str_free_memory = (String) result.get("free_memory");
						// A missing memory field parses as 0. A non-numeric one throws
						// NumberFormatException out of the listener.
						float total_memory = Float.parseFloat((str_total_memory == null ? "0" : str_total_memory));
						float free_memory  = Float.parseFloat((str_free_memory == null ? "0" : str_free_memory));
						// Used memory as a percentage, for example total 4000 and free 1000 gives
						// (4000 - 1000) / 4000 * 100 = 75. A total of 0 or less gives 0 instead of
						// dividing by zero.
						final float ramusage = total_memory>0?(((total_memory - free_memory) / total_memory)*100):0;
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								meterview.setValue(cpuusage, ramusage);
								try{
									if (servername != null) {
										servername.setText(getResources().getString(R.string.str_mainmenu_servername_format, str_servername));
									}
								}catch (Exception e) {
									DebugLog.log(e);
								}
								// Re-posting here is what keeps polling going; when paused or
								// after a failure nothing is posted, so the loop stops until
								// onResume or Retry starts a new fetch.
								if (handler != null && !mPaused) {
									handler.postDelayed(getsysteminfolist,updateTime);
								}
							}
						});
					} else {
						// A null result map is treated the same as a failed event.
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								handler.removeCallbacks(getsysteminfolist);
								showDialog(DIALOG_CONNECTION_FAIL);
							}
						});

					}
				} else {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							handler.removeCallbacks(getsysteminfolist);
							showDialog(DIALOG_CONNECTION_FAIL);
						}
					});

				}
			}
		}
	}
	
	/**
	 * Static, so it is shared by every MainMenu instance. init sets it and each navigation
	 * listener clears it, which halts fetching, result handling, dialogs and flings.
	 */
	public static boolean isFocus = false;

	/**
	 * Each navigation listener follows the same order: clear isFocus so in-flight results are
	 * dropped, stop polling, then ask the Dashboard to switch section and select the matching
	 * slide menu item.
	 */
	class Btn_PrivilegesSetting_OnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			DebugLog.log("mFirmWareVersion = " + mFirmWareVersion);
			isFocus = false;
			removeAllRunnableFromHandler();
			mActivity.onChangePrivilegeSetting();
			mActivity.setSlideMenuItemSelected(Dashboard.MENU_ITEM_PRIVILEGE_SETTING);
		}
	}

	class Btn_AppCenter_OnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			isFocus = false;
			removeAllRunnableFromHandler();
			mActivity.onChangeAppCenter();
			mActivity.setSlideMenuItemSelected(Dashboard.MENU_ITEM_APP_CENTER);
		}
	}

	class btn_backupstatus_onclicklistener implements View.OnClickListener {
		public void onClick(View v) {
			isFocus = false;
			removeAllRunnableFromHandler();
			mActivity.onChangeBackupStation();
			mActivity.setSlideMenuItemSelected(Dashboard.MENU_ITEM_BACKUP_STATION);
		}
	}

	class btn_downloadstation_onclicklistener implements View.OnClickListener {
		public void onClick(View v) {
			isFocus = false;
			DebugLog.log("mDownloadStationVersion = " + mDownloadStationVersion);
			// Unlike the other tiles, this one stops polling and switches section inside a
			// runnable passed to runOnUiThread.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					removeAllRunnableFromHandler();
					mActivity.onChangeDownloadStation();
					mActivity.setSlideMenuItemSelected(Dashboard.MENU_ITEM_DOWNLOAD_STATION);
				}
			});

		}
	}

	class btn_systemtools_onclicklistener implements View.OnClickListener {
		public void onClick(View v) {
			isFocus = false;
			removeAllRunnableFromHandler();
			mActivity.onChangeSystemTool();
			mActivity.setSlideMenuItemSelected(Dashboard.MENU_ITEM_SYSTEM_TOOL);
		}
	}

	class systemstatus_onclicklistener implements View.OnClickListener {
		public void onClick(View v) {
			isFocus = false;
			removeAllRunnableFromHandler();
			mActivity.onChangeResourceMonitor();
			mActivity.setSlideMenuItemSelected(Dashboard.MENU_ITEM_RESOURCE_MONITOR);
		}
	}

	class btn_systemmessage_onclicklistener implements View.OnClickListener {
		public void onClick(View v) {
			isFocus = false;
			removeAllRunnableFromHandler();
			mActivity.onChangeSystemMessage();
			mActivity.setSlideMenuItemSelected(Dashboard.MENU_ITEM_SYSTEM_MESSAGE);
		}
	}

	/**
	 * Slides the incoming page from one parent width to the right (x from 1.0 to 0.0) without
	 * vertical movement; it pairs with LeftOutAnimation for a leftward swipe.
	 */
	private static Animation RightInAnimation() {
		Animation RightIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		RightIn.setDuration(ANIMATION_DURATION);
		RightIn.setInterpolator(new AccelerateInterpolator());
		return RightIn;
	}

	/**
	 * Moves the outgoing page from x 0.0 to -1.0 parent widths, off the left edge.
	 */
	private static Animation LeftOutAnimation() {
		Animation LeftOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		LeftOut.setDuration(ANIMATION_DURATION);
		LeftOut.setInterpolator(new AccelerateInterpolator());
		return LeftOut;
	}

	/**
	 * Brings the incoming page from -1.0 parent widths (off the left edge) to 0.0; it pairs with
	 * RightOutAnimation.
	 */
	private static Animation LeftInAnimation() {
		Animation LeftIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				-1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		LeftIn.setDuration(ANIMATION_DURATION);
		LeftIn.setInterpolator(new AccelerateInterpolator());
		return LeftIn;
	}

	/**
	 * Moves the outgoing page from 0.0 to 1.0 parent widths, off the right edge.
	 */
	private static Animation RightOutAnimation() {
		Animation RightOut = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		RightOut.setDuration(ANIMATION_DURATION);
		RightOut.setInterpolator(new AccelerateInterpolator());
		return RightOut;
	}

	@Override
	public boolean onDown(MotionEvent e) {
        return true;
    }

	/**
	 * Turns a horizontal fling into a page flip after several filters: focus, vertical drift,
	 * start position and swipe distance with velocity. It returns true only when the page changed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int screenViewH = 0;
        int screenViewY = 0;
		if(!isFocus){
			return false;
		}
		DebugLog.log("onFling");
		
		screenViewH = mScrollView.getHeight();
		screenViewY = mScrollView.getScrollY();
        
        // If e1 is null, the getY call here throws, and the fling is rejected by returning false.
        try {
        	DebugLog.log("Math.abs(e1.getY() - e2.getY()) = "+Math.abs(e1.getY()
                    - e2.getY()));
        	DebugLog.log("e1.getY() = "+e1.getY()+", e2.getY() = "+e2.getY());
        	DebugLog.log("QCL_ScreenUtil.isLandscapeMode(mActivity) = "+QCL_ScreenUtil.isLandscapeMode(mActivity));
        	DebugLog.log("mScreenHeight = "+mScreenHeight);
        } catch (Exception e) {
            return false;
        }
        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
            return false;
        }
        // in portrait, ignore flings starting in the top quarter of the screen
        if(!QCL_ScreenUtil.isLandscapeMode(mActivity) && e1.getY() < mScreenHeight/4){
            return false;
        }    
        // In landscape, while the scroll view is scrolled less than a third of its height, flings
        // starting above mScreenHeight / 1.7 are ignored; for example, with a height of 1080 the
        // cut-off is about y = 635.
        if(QCL_ScreenUtil.isLandscapeMode(mActivity) && screenViewH > 0 && screenViewY < screenViewH/3){
        	if(e1.getY() < mScreenHeight/1.7){
        	DebugLog.log("mScreenHeight = "+mScreenHeight);
            return false;
        	}
        }
        // Finger moving right to left by more than 120 px shows the next child and decrements the
        // page, wrapping 0 to 1. With two pages, every swipe switches to the other page.
        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
        	mButtonGroup.setInAnimation(RightInAnimation());
        	mButtonGroup.setOutAnimation(LeftOutAnimation());
            mButtonGroup.showNext();
            mCurrentpage--;
            if(mCurrentpage < 0){
            	mCurrentpage = 1;
            }
            mPageControl.setCurrentPage(mCurrentpage);
            return true;
        } else if (e1.getX() - e2.getX() < -SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
        	mButtonGroup.setInAnimation(LeftInAnimation());
        	mButtonGroup.setOutAnimation(RightOutAnimation());
            mButtonGroup.showPrevious();
            mCurrentpage++;
            if(mCurrentpage>1){
            	mCurrentpage = 0;
            }
        	mPageControl.setCurrentPage(mCurrentpage);
            return true;
        } else {
        	DebugLog.log("swap failed");
        }
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void notifypagechanged(int page) {
		DebugLog.log("current page = "+page);
		mCurrentpage = page;
    	mPageControl.setCurrentPage(mCurrentpage);
    	if(page == 1){
    		mButtonGroup.showPrevious();
    	}else{
    		mButtonGroup.showNext();
    	}
	}

	/**
	 * Decides the static download station version on a background thread: "2.0" when
	 * checkDownloadStationVersionAfterLogin returns 1, otherwise "3.0" after calling
	 * getDownloadStationVersion. Any exception also gives "3.0".
	 */
	public void checkDownloadStationVersion() {
		new Thread(new Runnable() {
			public void run() {
                ResultController mController = ResultControllerSingleton.getResultController(mActivity);
				StringBuilder ver = new StringBuilder();
				StringBuilder err = new StringBuilder();
				try {
					if (mController.checkDownloadStationVersionAfterLogin() == 1) {
						mDownloadStationVersion = "2.0";
					} else {
						mController.getDownloadStationVersion(ver, err);
						mDownloadStationVersion = "3.0";
					}
				} catch (Exception e) {
					e.printStackTrace();
					mDownloadStationVersion = "3.0";
				}
				DebugLog.log("mDownloadStationVersion = "+mDownloadStationVersion);
			}
		}).start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int[] screenInfo = QCL_ScreenUtil.getScreenSize(mActivity.getWindowManager());
		mScreenWidth = screenInfo[0];
		mScreenHeight = screenInfo[1];
	}
	
	/**
	 * Can be called from the fetch thread, so the dialog is built on the UI thread. It shows only
	 * while the fragment has focus and the activity is not finishing; its single button opens
	 * Login with CLEAR_TOP and finishes the activity.
	 */
	private void connectionFailedDialog() {
	mActivity.runOnUiThread(new Runnable() {
		public void run() {
			if(mActivity != null && isFocus){
				if (!mActivity.isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(R.string.str_connection_fail);
					builder.setNegativeButton(R.string.str_exit, new DialogInterface.OnClickListener(){
					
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
					// Create the AlertDialog
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		}
	});
	}
}
