/*
 * Shows a live status board for one NAS: uptime, system and disk health, CPU and memory meters, a
 * LAN bandwidth chart, storage volumes or pools, and hardware temperatures and fans. init picks
 * polling intervals from the session's platform and firmware. It then fetches uptime once on a
 * worker thread and starts a one-second ticker that counts the uptime forward locally. onResume
 * calls startStatusUpdate, whose launcher thread starts one polling loop per section; each loop
 * fetches through ManagerAPI into a shared field, posts a redraw with runOnUiThread and sleeps for
 * its interval. The shared isBackgroundUpdate flag keeps the loops alive and is cleared in onPause
 * and onStop, and the loading indicator stays on until all six initial* flags are set.
 */
package com.zendavel.qmanagerhd.dashboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.qdk.qtshttp.system.BandwidthInfo;
import com.zendavel.qdk.qtshttp.system.DiskInfo;
import com.zendavel.qdk.qtshttp.system.DiskUsageInfoAll;
import com.zendavel.qdk.qtshttp.system.FolderElement;
import com.zendavel.qdk.qtshttp.system.HardwareInfo;
import com.zendavel.qdk.qtshttp.system.SYSSystemUptime;
import com.zendavel.qdk.qtshttp.system.SYSXmlVolumeInfo;
import com.zendavel.qdk.qtshttp.system.SystemUsage;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qdk.qtshttpapi.nassystem.SysHealthInfo;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.widget.view.QBU_LineChartView;
import com.lanmetro.base.ui.widget.view.QBU_ProgressArcView;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import com.melrator.widget.MeterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SystemFragment extends QBU_BaseFragment{
	/**
	 * Pool status codes, compared as strings with a pool map's "pool_status" value in
	 * setStorageProgressArc. PS_NONE_STATUS, a missing status (which becomes an empty string) and
	 * any unmatched value all show the ready text.
	 */
	private static final String PS_NONE_STATUS = "0xFF";
	private static final String PS_READY = "0";
	private static final String PS_WARNING = "-1";
	private static final String PS_NOT_READY = "-2";
	private static final String PS_ERROR = "-3";
	/**
	 * Compared with both the server's model name and its internal model name in addHardwareItem;
	 * on a match, a second temperature row for the CPU follows the system row.
	 */
	private static final String NAS_MODEL_TS_X82 = "TS-X82";
	/**
	 * Bases for the IDs given to selector items; the item index is added, so LAN item 2 gets 102,
	 * pool item 2 gets 202 and volume item 2 gets 302. The ranges stay distinct only while a list
	 * holds fewer than 100 items.
	 */
	private static final int BASE_LAN_ITEM_ID = 100;
	private static final int BASE_STORAGE_POOL_ITEM_ID = 200;
	private static final int BASE_STORAGE_VOLUME_ITEM_ID = 300;
	/**
	 * Polling intervals in milliseconds, one pair per dashboard section. The X86 set is the
	 * default, and init swaps in the ARM set when the platform string lacks the x86 marker. For
	 * example, CPU usage is polled every 6000 ms on one platform and every 30000 ms on the other,
	 * while storage stays at 300000 ms, five minutes, on both.
	 */
	private static final int UPDATE_FREQUENCY_SYS_HEALTH_X86_MODEL = 30000;
	private static final int UPDATE_FREQUENCY_SYS_HEALTH_ARM_MODEL = 45000;
	private static final int UPDATE_FREQUENCY_HDD_HEALTH_X86_MODEL = 30000;
	private static final int UPDATE_FREQUENCY_HDD_HEALTH_ARM_MODEL = 45000;
	private static final int UPDATE_FREQUENCY_CPU_USAGE_X86_MODEL = 6000;
	private static final int UPDATE_FREQUENCY_CPU_USAGE_ARM_MODEL = 30000;
	private static final int UPDATE_FREQUENCY_RAM_USAGE_X86_MODEL = 6000;
	private static final int UPDATE_FREQUENCY_RAM_USAGE_ARM_MODEL = 30000;
	private static final int UPDATE_FREQUENCY_BANDWIDTH_USAGE_X86_MODEL = 6000;
	private static final int UPDATE_FREQUENCY_BANDWIDTH_USAGE_ARM_MODEL = 9000;
	private static final int UPDATE_FREQUENCY_STORAGE_USAGE_X86_MODEL = 300000;
	private static final int UPDATE_FREQUENCY_STORAGE_USAGE_ARM_MODEL = 300000;
	/**
	 * Active intervals, read by the polling loops before each sleep. updateFrequencyHardware is
	 * copied from the system health interval here and again in init, so hardware is polled as
	 * often as system health.
	 */
	public int updateFrequencySysHealth = UPDATE_FREQUENCY_SYS_HEALTH_X86_MODEL;
	public int updateFrequencyHddHealth = UPDATE_FREQUENCY_HDD_HEALTH_X86_MODEL;
	public int updateFrequencyCpuUsage = UPDATE_FREQUENCY_CPU_USAGE_X86_MODEL;
	public int updateFrequencyRamUsage = UPDATE_FREQUENCY_RAM_USAGE_X86_MODEL;
	public int updateFrequencyBandwidthUsage = UPDATE_FREQUENCY_BANDWIDTH_USAGE_X86_MODEL;
	public int updateFrequencyStorageUsage = UPDATE_FREQUENCY_STORAGE_USAGE_X86_MODEL;
	public int updateFrequencyHardware = updateFrequencySysHealth;
	/**
	 * Chooses the storage view: false shows volumes from diskUsageInfoAll, true shows pools from
	 * poolList. The storage switch icon flips it and also resets selectDiskNumber to 0, because
	 * the same index serves both lists and could be out of range for the other one.
	 */
	private boolean mShowStoragePool = false;
	/**
	 * Set once the one-second uptime task has been scheduled on the current timer, so repeated
	 * updateSystemUptime calls don't stack extra tasks. onPause clears it together with the timer,
	 * so the next timer gets a task of its own.
	 */
	private boolean uptimeInitial = false;
	/**
	 * Local uptime counters. updateSystemUptime seeds them from the server reply, the timer thread
	 * adds one to uptimeSec each second, and the timerHandler message carries the overflow into
	 * minutes, hours and days.
	 */
	private int uptimeDay = 0;
	private int uptimeHour = 0;
	private int uptimeMin = 0;
	private int uptimeSec = 0;
	/**
	 * Keep-running flag for every polling loop and gate for each posted redraw. It is written on
	 * the main thread and read from the worker threads, and a loop notices a change only when it
	 * next checks the flag after waking from its sleep.
	 */
	boolean isBackgroundUpdate = false;
	private int updateTime = 8 * 1000; // 8 seconds
	/**
	 * Index into bandwidthInfoArrayList of the interface whose rates and history the chart shows;
	 * its selector item is the one drawn checked.
	 */
	private int selectLan = 0;
	/**
	 * Selected index shared by both storage views: it indexes poolList in pool mode and
	 * diskUsageInfoAll.getVolumeList() in volume mode, and marks the checked item in the storage
	 * selector.
	 */
	private int selectDiskNumber = 0;
	/**
	 * Host activity, cast from getActivity in init, so this fragment works only inside a
	 * Dashboard; it supplies resources, runOnUiThread and the loading indicator.
	 */
	private Dashboard mActivity = null;
	private ViewGroup rootView = null;
	private SYSSystemUptime sysInfoUptime = new SYSSystemUptime();
	/**
	 * Created with the fragment, then cancelled and set to null in onPause. onResume recreates it
	 * and refetches uptime only when it is null, so the first resume after init doesn't fetch
	 * uptime a second time.
	 */
	private Timer uptimeTimer = new Timer();
	/**
	 * Launcher thread from startStatusUpdate. Interrupting it interrupts only the launcher; the
	 * section threads it started are separate Thread objects and stop only when they find
	 * isBackgroundUpdate false at their next loop check.
	 */
	private Thread mBackgroundUpdateThread = null;
	private ManagerAPI mManagerAPI = null;
	/**
	 * Latest result of each polling loop. Each field is replaced as a whole by its worker thread
	 * and read by the redraw that the same thread posts to the main thread.
	 */
	private SysHealthInfo sysHealthInfo = new SysHealthInfo();
	private ArrayList<DiskInfo> diskHealthInfo = new ArrayList<DiskInfo>();
	private SystemUsage sysUsage = new SystemUsage();
	/**
	 * Bandwidth history per interface, in the order of the server's interface list. Each entry's
	 * Rx and Tx lists hold the recent samples drawn on the chart, trimmed to
	 * lineChartMaxDataCount.
	 */
	private ArrayList<BandwidthInfo> bandwidthInfoArrayList = new ArrayList<>();
	private DiskUsageInfoAll diskUsageInfoAll = new DiskUsageInfoAll();
	private HardwareInfo hardwareInfo = new HardwareInfo();

	/**
	 * Volume details fetched one per volume in the storage loop. The list is filled in
	 * getVolumeList() order, so its index matches selectDiskNumber in volume mode.
	 * sysXmlVolumeInfo holds the entry for the current selection, whose LV threshold drives the
	 * usage warning.
	 */
	private SYSXmlVolumeInfo sysXmlVolumeInfo = new SYSXmlVolumeInfo();
    private ArrayList<SYSXmlVolumeInfo> sysXmlVolumeInfoList = new ArrayList<SYSXmlVolumeInfo>();

	/**
	 * Pools from the storage-v2 query, one map per pool; null until the first reply. The code
	 * reads the keys poolID, pool_used, pool_capacity, pool_allocated, pool_freesize,
	 * pool_threshold, pool_status and vol_label from each map.
	 */
	private HashMap<String, Object>[] poolList = null;
	/**
	 * One flag per section, set the first time that section gets usable data. Every redraw checks
	 * all six and hides the loading indicator only when none is false, so a section whose data
	 * never arrives keeps the indicator on.
	 */
	private boolean initialSystemHealth = false;
	private boolean initialHarddiskHealth = false;
	private boolean initialSysUsage = false;
	private boolean initialLanUsage = false;
	private boolean initialStorage = false;
	private boolean initialHardware = false;
	/**
	 * Number of samples kept per interface. It starts at 10 and is replaced by the chart's own
	 * maximum whenever that is positive; the bandwidth loop drops the oldest sample once a list
	 * reaches this size.
	 */
	private int lineChartMaxDataCount = 10;
	/**
	 * First name of each interface, rebuilt on every bandwidth poll. It can be shorter than the
	 * interface list when a name lookup fails, and the selector then labels that item by number.
	 */
	private ArrayList<String> nameList = null;
	/**
	 * Divisor applied to every received and sent value before display and charting. It is 5 by
	 * default and 3 for firmware 4.3.0 and later. On firmware 4.3.3 and later it is replaced by
	 * the interval the server reports with the first interface.
	 */
	private final int BAND_UPDATE_TIME_DEFAULT = 5;
	private final int BAND_UPDATE_TIME_AFTER_FW_430 = 3;
	private int bandwidthUpdateTime = BAND_UPDATE_TIME_DEFAULT;
	public Dialog connectionFailedDialog = null;
	/**
	 * Handles of the section polling threads. startStatusUpdate creates a new thread for a section
	 * only when its handle is null or its old thread has ended, so a section doesn't get a second
	 * loop while its old one is alive.
	 */
	private Thread threadSysUsage = null;
	private Thread threadSystemHealth = null;
	private Thread threadHarddiskHealth = null;
	private Thread threadBandwidthUsage = null;
    private Thread threadResourceMonitor = null;
	private Thread threadStorage = null;
	private Thread threadHardware = null;
	/**
	 * Storage mode switch; it stays hidden until a storage-v2 reply brings a non-empty pool list.
	 */
	ImageView imageViewStorageSwitch = null;
	/**
	 * Set by setStorageProgressArc when the selected volume's status text is the locked string,
	 * and read by setStorageInfo to pick the used icon. setStorageProgressArc must therefore run
	 * first, as it does in updateStoragePool and updateStorageVolume.
	 */
	private boolean isDiskLocked = false;
	/**
	 * Receives the ticks posted by the uptime timer task and redraws on the thread whose looper it
	 * was created with, the thread that constructs the fragment. Message 1 is the only one
	 * handled.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
				case 1: {
					// carry the ticking seconds over into minutes, hours and days
					String time = "";
					// Each field carries at most one unit into the next per message, which is
					// enough because the timer adds one second per tick. For example, 23:59:59
					// becomes 60 seconds, which turns into 0 seconds and 60 minutes, then 0
					// minutes and 24 hours, then 0 hours with the day count raised by one.
					int min = uptimeSec / 60;
					uptimeSec = uptimeSec % 60;
					if(min > 0) {
						uptimeMin++;
					}
					int hour = uptimeMin / 60;
					uptimeMin = uptimeMin % 60;
					if(hour > 0) {
						uptimeHour++;
					}
					int day = uptimeHour / 24;
					uptimeHour = uptimeHour % 24;
					if(day > 0) {
						uptimeDay++;
					}
					// Hours, minutes and seconds are zero-padded to two digits, so 5, 7 and 9 give
					// "05:07:09". The day count is not padded and comes first, with its localized
					// label.
					if(uptimeHour < 10) {
						time += "0" + uptimeHour + ":";
					} else {
						time += uptimeHour + ":";
					}
					if(uptimeMin < 10) {
						time += "0" + uptimeMin + ":";
					} else {
						time += uptimeMin + ":";
					}
					if(uptimeSec < 10) {
						time += "0" + uptimeSec;
					} else {
						time += uptimeSec;
					}
					// The title is rewritten on every tick with the localized uptime and day
					// labels. When sysInfoUptime is null, the label and day count are left out and
					// only the clock text is shown.
					TextView tv = (TextView)((ViewGroup)rootView.findViewById(R.id.ll_system_health)).findViewById(R.id.tv_system_health_title);
					if(tv != null) {
						String uptime = "";
						if(sysInfoUptime != null) {
							uptime = mActivity.getResources().getString(R.string.str_nas_sysinfo_uptime) + ": ";
							uptime += uptimeDay + mActivity.getResources().getString(R.string.str_nas_sysinfo_days) + " ";
						}
						tv.setText(uptime + time);
					}
					break;
				}
				default:
					break;
			}
		}
	};

	@Override
	protected int getIdFragmentContentLayout() {
		return R.layout.widget_nas_info_system;
	}

	@Override
	protected boolean hasFragmentOptionsMenu() {
		return true;
	}
	
	@Override
	protected boolean init(ViewGroup containerView) {
		mActivity = (Dashboard)getActivity();
		rootView = containerView;

		// Any exception while reading the session, for example a null session, leaves the default
		// X86 intervals and the divisor of 5 in place.
		try {
			// The version is compared part by part as numbers; "4.3.0" and later use the 3 second
			// bandwidth interval.
			if(QCL_FirmwareParserUtil.validNASFWversion("4.3.0", Dashboard.mSession.getFirmwareVersion())){
				bandwidthUpdateTime = BAND_UPDATE_TIME_AFTER_FW_430;
			}else{
				bandwidthUpdateTime = BAND_UPDATE_TIME_DEFAULT;
			}
			// A platform string containing the x86 marker selects the X86 intervals; a null
			// platform or any other string selects the ARM set. Either way, the hardware interval
			// is taken from the system health interval.
			if(Dashboard.mSession.getServer().getPlatform() != null && Dashboard.mSession.getServer().getPlatform().contains("TS-NASX86")) {
				updateFrequencySysHealth = UPDATE_FREQUENCY_SYS_HEALTH_X86_MODEL;
				updateFrequencyHddHealth = UPDATE_FREQUENCY_HDD_HEALTH_X86_MODEL;
				updateFrequencyCpuUsage = UPDATE_FREQUENCY_CPU_USAGE_X86_MODEL;
				updateFrequencyRamUsage = UPDATE_FREQUENCY_RAM_USAGE_X86_MODEL;
				updateFrequencyBandwidthUsage = UPDATE_FREQUENCY_BANDWIDTH_USAGE_X86_MODEL;
				updateFrequencyStorageUsage = UPDATE_FREQUENCY_STORAGE_USAGE_X86_MODEL;
				updateFrequencyHardware = updateFrequencySysHealth;
			} else 	{
				updateFrequencySysHealth = UPDATE_FREQUENCY_SYS_HEALTH_ARM_MODEL;
				updateFrequencyHddHealth = UPDATE_FREQUENCY_HDD_HEALTH_ARM_MODEL;
				updateFrequencyCpuUsage = UPDATE_FREQUENCY_CPU_USAGE_ARM_MODEL;
				updateFrequencyRamUsage = UPDATE_FREQUENCY_RAM_USAGE_ARM_MODEL;
				updateFrequencyBandwidthUsage = UPDATE_FREQUENCY_BANDWIDTH_USAGE_ARM_MODEL;
				updateFrequencyStorageUsage = UPDATE_FREQUENCY_STORAGE_USAGE_ARM_MODEL;
				updateFrequencyHardware = updateFrequencySysHealth;
			}
		}catch(Exception e){
			DebugLog.log(e);
		}

		// The loading indicator stays on until the six initial* flags are all true, which each
		// section redraw checks.
		mActivity.nowLoading(true);

		imageViewStorageSwitch = (ImageView)containerView.findViewById(R.id.iv_storage_switch);
		// Flipping the mode resets the selection to the first item, since one index serves both
		// lists. It then redraws the storage card at once from the data already held, instead of
		// waiting up to five minutes for the next storage poll.
		imageViewStorageSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					DebugLog.log("mShowStoragePool = " + mShowStoragePool);
					mShowStoragePool = !mShowStoragePool;
					selectDiskNumber = 0;
					updateStorage(getFragmentView());
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		});
		imageViewStorageSwitch.setClickable(true);
		imageViewStorageSwitch.setVisibility(View.GONE);

		// Runs the uptime request off the main thread. With no session it shows the connection
		// failed dialog. Otherwise it acquires a session, passes it to
		// Dashboard.updateAPIServerInfo, fetches uptime and posts updateSystemUptime, which seeds
		// the counters and starts the ticker.
		Thread workThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (Dashboard.mSession == null) {
					connectionFailed();
				} else {
					mManagerAPI = new ManagerAPI(mActivity,  Dashboard.mSession.getServer());
					QBW_CommandResultController commandResultController = new QBW_CommandResultController();
					QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(Dashboard.mSession.getServer(), commandResultController);
					if(session != null) {
						try {
							Dashboard.updateAPIServerInfo(session);
						} catch(Exception e) {
							DebugLog.log(e);
						}
					}
					// When the request yields null, updateSystemUptime writes an empty title but
					// still schedules the ticker, which then shows the clock from the counters as
					// they stand.
					sysInfoUptime = mManagerAPI.getSysInfoUptime(commandResultController, session);
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateSystemUptime(rootView, sysInfoUptime);
						}
					});
				}
			}
		});
		workThread.start();

		// Polling itself starts in onResume; this only sets the flag the loops test.
		isBackgroundUpdate = true;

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
		// Clearing the menu leaves this fragment's options menu empty, and hasFragmentOptionsMenu
		// returning true is what makes this callback run.
		menu.clear();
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
		super.onResume();
		DebugLog.log("onResume() call");
		// The flag is set before startStatusUpdate because each loop tests it before its first
		// fetch and would end at once if it were still false from onPause.
		isBackgroundUpdate = true;
		startStatusUpdate();
		// The timer is null only after onPause has cancelled it. A new timer is made and uptime is
		// fetched again, so the counters are reseeded from the server; since onPause cleared
		// uptimeInitial, updateSystemUptime schedules a fresh ticker.
		if(uptimeTimer == null){
			try {
				uptimeTimer = new Timer();
				Thread workThread = new Thread(new Runnable() {
					@Override
					public void run() {
						if (Dashboard.mSession == null) {
							connectionFailed();
						} else {
							mManagerAPI = new ManagerAPI(mActivity,  Dashboard.mSession.getServer());
							QBW_CommandResultController commandResultController = new QBW_CommandResultController();
							QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(Dashboard.mSession.getServer(), commandResultController);
							if(session != null) {
								try {
									Dashboard.updateAPIServerInfo(session);
								} catch(Exception e) {
									DebugLog.log(e);
								}
							}
							sysInfoUptime = mManagerAPI.getSysInfoUptime(commandResultController, session);
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateSystemUptime(rootView, sysInfoUptime);
								}
							});
						}
					}
				});
				workThread.start();
			} catch(Exception e) {
				DebugLog.log(e);
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		DebugLog.log("onPause() call");
		// Clearing the flag lets each section loop end when it next wakes and checks it, and stops
		// already posted redraws from drawing. Cancelling the timer stops the uptime ticks, and
		// clearing uptimeInitial lets the next timer get its own task.
		isBackgroundUpdate = false;
		if(mBackgroundUpdateThread != null) {
			mBackgroundUpdateThread.interrupt();
			mBackgroundUpdateThread = null;
		}
		if(uptimeTimer != null) {
			uptimeTimer.cancel();
			uptimeTimer = null;
			uptimeInitial = false;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		DebugLog.log("onStop() call");
		// Stops the polling loops the same way as onPause; the timer is left alone because onPause
		// has already cancelled it.
		isBackgroundUpdate = false;
		if(mBackgroundUpdateThread != null) {
			mBackgroundUpdateThread.interrupt();
			mBackgroundUpdateThread = null;
		}
	}
	
	private void updateSystemHealth(ViewGroup containerView) {
		if(containerView != null) {
			ViewGroup v = (ViewGroup)containerView.findViewById(R.id.ll_system_health);
			if(v != null) {
				ImageView iv = (ImageView)v.findViewById(R.id.iv_system_health_status_icon);
				if(iv != null) {
					iv.setImageResource(R.drawable.btn_system_message_type_alert_pressed);
				}
				TextView tv = (TextView)v.findViewById(R.id.tv_system_health_status);
				if(tv != null) {
					tv.setText(R.string.str_nas_sysinfo_health_good);
					tv.setTextColor(mActivity.getResources().getColor(R.color.color_nas_info_text_good));
				}
				tv = (TextView)v.findViewById(R.id.tv_system_health_title);
				if(tv != null) {
					tv.setText("system health - title");
				}
				tv = (TextView)v.findViewById(R.id.tv_system_health_desc);
				if(tv != null) {
					tv.setText("system health - desc");
					tv.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	private void updateHarddiskHealth(ViewGroup containerView) {
		if(containerView != null) {
			ViewGroup v = (ViewGroup)containerView.findViewById(R.id.ll_harddisk_health);
			if(v != null) {
				ImageView iv = (ImageView)v.findViewById(R.id.iv_harddisk_health_status_icon);
				if(iv != null) {
					iv.setImageResource(R.drawable.btn_system_message_type_alert_pressed);
				}
				TextView tv = (TextView)v.findViewById(R.id.tv_harddisk_health_status);
				if(tv != null) {
					tv.setText(R.string.str_nas_sysinfo_health_warning);
					tv.setTextColor(mActivity.getResources().getColor(R.color.color_nas_info_text_warning));
				}
				tv = (TextView)v.findViewById(R.id.tv_harddisk_health_title);
				if(tv != null) {
					tv.setText("system health - title");
				}
				tv = (TextView)v.findViewById(R.id.tv_harddisk_health_desc);
				if(tv != null) {
					tv.setText("system health - desc");
					tv.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	private void updateResourceMeter(ViewGroup parent) {
		if(parent != null && getContext() != null) {

			// The meters are drawn from the latest sysUsage. getContext is null once the fragment
			// is detached, and a redraw posted by a worker can still run after that, so this check
			// skips drawing in that case.
			MeterView.setCPUValue(getContext(), parent, sysUsage.getCpuUsage());	//CPU Usage progress bar
			MeterView.setMemoryValue(getContext(), parent, sysUsage.getMemoryUsage());	//Memory progress bar

			// Every section redraw repeats this check, so whichever of the six sections gets its
			// data last hides the loading indicator.
			if(initialSystemHealth && initialHarddiskHealth && initialSysUsage && initialLanUsage && initialStorage && initialHardware){
				mActivity.nowLoading(false);
			}
		}
	}
	
	private void updateResourceLan(ViewGroup parent) {
		if(parent != null) {
			// The selector is rebuilt from scratch on every redraw, one checked-text item per
			// interface in bandwidthInfoArrayList, so the checked mark follows selectLan. The
			// chart is redrawn after it.
			LinearLayout lanItemLinearLayout = (LinearLayout)parent.findViewById(R.id.ll_lan_item);
			if(lanItemLinearLayout != null) {
				LayoutInflater layoutInflater = LayoutInflater.from(getContext());
				lanItemLinearLayout.removeAllViews();
				for(int i=0; i<bandwidthInfoArrayList.size(); i++) {
					addResourceLanItem(layoutInflater, lanItemLinearLayout, i);
				}
			}
			updateResourceLanLineChart(parent);
			if(initialSystemHealth && initialHarddiskHealth && initialSysUsage && initialLanUsage && initialStorage && initialHardware){
				mActivity.nowLoading(false);
			}
		}
	}
	
	private boolean addResourceLanItem(LayoutInflater layoutInflater, ViewGroup parent, int index) {
		boolean result = false;
		if(layoutInflater != null && parent != null) {
			CheckedTextView tv = (CheckedTextView)layoutInflater.inflate(R.layout.widget_nas_sysinfo_checked_text_item, parent, false);
			if(tv != null) {
				boolean isChecked = false;
				// The item is checked when index equals selectLan, and it takes ID index + 100.
				// Its text is the interface name from nameList. When nameList is null or too
				// short, the exception is caught and the item reads "Lan - " with a one-based
				// number, for example "Lan - 2" for index 1.
				if(index == selectLan) {
					isChecked = true;
				}
				tv.setChecked(isChecked);
				try {
					tv.setText(nameList.get(index));
				}catch (Exception e){
					DebugLog.log(e);
					tv.setText("Lan - " + String.valueOf(index+1));
				}
				tv.setId(index + BASE_LAN_ITEM_ID);
				// A click selects this interface and redraws the card from the stored history, so
				// the chart switches at once without waiting for the next bandwidth poll. The
				// chart capacity is read first so that history trimming keeps pace with what the
				// chart can hold.
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectLan = index;
						QBU_LineChartView lineChartView = (QBU_LineChartView)rootView.findViewById(R.id.chartline_lan);
						if(lineChartView.getmMaxDataCount() > 0){
							lineChartMaxDataCount = lineChartView.getmMaxDataCount();
						}
						updateResourceLan(rootView);
					}
				});
				parent.addView(tv);
				result = true;
			}
		}
		return result;
	}
	
	private void updateResourceLanLineChart(ViewGroup parent) {
		if(parent != null) {
			TextView tvTop = (TextView)parent.findViewById(R.id.range_top);
			TextView tvMiddle = (TextView)parent.findViewById(R.id.range_middle2);
			TextView tv = (TextView)parent.findViewById(R.id.tv__download);
			// The current counters arrive as strings and are parsed as whole numbers, then divided
			// by bandwidthUpdateTime with integer division. For example, a received value of 30720
			// with a divisor of 3 gives 10240, which convertSpeedUnit shows as "10 KB/s". A
			// non-numeric value throws out of this method.
			if(tv!=null && bandwidthInfoArrayList!=null && bandwidthInfoArrayList.size()>0 && bandwidthInfoArrayList.get(selectLan)!=null) {
				int rx = Integer.parseInt(bandwidthInfoArrayList.get(selectLan).getRx())/bandwidthUpdateTime;
				tv.setText(convertSpeedUnit(rx));
			}
			tv = (TextView)parent.findViewById(R.id.tv_upload);
			if(tv!=null && bandwidthInfoArrayList!=null && bandwidthInfoArrayList.size()>0 && bandwidthInfoArrayList.get(selectLan)!=null) {
				int tx = Integer.parseInt(bandwidthInfoArrayList.get(selectLan).getTx())/bandwidthUpdateTime;
				tv.setText(convertSpeedUnit(tx));
			}

			QBU_LineChartView lineChartView = (QBU_LineChartView)parent.findViewById(R.id.chartline_lan);
			if(lineChartView.getmMaxDataCount() > 0){
				lineChartMaxDataCount = lineChartView.getmMaxDataCount();
			}
			if(lineChartView != null) {
				lineChartView.setLineCount(2);
				lineChartView.setLineColor(0, mActivity.getResources().getColor(R.color.color_nas_info_line_lan_upload));
				lineChartView.setLineColor(1, mActivity.getResources().getColor(R.color.color_nas_info_line_lan_download));
				DebugLog.log("lineChart RxList().size() = " + bandwidthInfoArrayList.get(selectLan).getRxList().size());
				// Each stored sample pair is divided by the same divisor and passed to
				// setBandwidthRange, which rescales the axis for that pair and adds one point to
				// each line. Because every pair resets the scale, the axis left on screen is the
				// one chosen for the newest sample.
				for(int j=0; j<bandwidthInfoArrayList.get(selectLan).getRxList().size(); j++) {
					float tx = Float.parseFloat(bandwidthInfoArrayList.get(selectLan).getTxList().get(j));
					float rx = Float.parseFloat(bandwidthInfoArrayList.get(selectLan).getRxList().get(j));
					tx = tx/ bandwidthUpdateTime;
					rx = rx/ bandwidthUpdateTime;
					setBandwidthRange(rx, tx, lineChartView, tvTop, tvMiddle);
				}
			}
		}
	}

	/**
	 * Divides by 1024 until the value is below 1024 or terabytes are reached, using whole-number
	 * division, so the result is truncated: 1536 gives " 1 KB/s" and 5242880 gives " 5 MB/s".
	 * "%2d" pads to two characters, so values under 10 get a leading space. The input is taken as
	 * bytes.
	 */
	private String convertSpeedUnit(int speed) {
		String convertedValue = "--";
		if(speed >= 1024) {
			//KB
			speed = speed/1024;
			if(speed >= 1024) {
				//MB
				speed = speed/1024;
				if(speed >= 1024) {
					//GB
					speed = speed/1024;
					if(speed >= 1024) {
						//TB
						speed = speed/1024;
						convertedValue = String.format("%2d", speed) + " TB/s";
					} else {
						convertedValue = String.format("%2d", speed) + " GB/s";
					}
				} else {
					convertedValue = String.format("%2d", speed) + " MB/s";
				}
			} else {
				convertedValue = String.format("%2d", speed) + " KB/s";
			}
		} else {
			convertedValue = String.format("%2d", speed) + " B/s";
		}

		return convertedValue;
	}

	/**
	 * Converts both rates to kilobytes and picks the smallest scale that fits both: 1024, 20480,
	 * 40960 or 81920 KB, otherwise 102400 KB, each with matching top and middle labels. For
	 * example, a sent rate of 15,000,000 bytes is about 14648 KB and selects the 20480 scale,
	 * labelled "20MB" and "10MB". Values above the top scale are still added unchanged.
	 */
	public void setBandwidthRange(float rxValue, float txValue, QBU_LineChartView lineChartView, TextView topTV, TextView middleTV) {
		float txValueKB = 0;
		float rxValueKB = 0;
		txValueKB = txValue/1024;
		rxValueKB = rxValue/1024;
		if(txValueKB <= 1024 && rxValueKB <= 1024) {
			lineChartView.setMaxMinValue(1024,0);
			topTV.setText("1MB");
			middleTV.setText("500KB");
		} else  if(txValueKB <= 20480 && rxValueKB <= 20480) {
			lineChartView.setMaxMinValue(20480, 0);
			topTV.setText("20MB");
			middleTV.setText("10MB");
		} else  if(txValueKB <= 40960 && rxValueKB <= 40960) {
			lineChartView.setMaxMinValue(40960,0);
			topTV.setText("40MB");
			middleTV.setText("20MB");
		} else  if(txValueKB <= 81920 && rxValueKB <= 81920) {
			lineChartView.setMaxMinValue(81920,0);
			topTV.setText("80MB");
			middleTV.setText("40MB");
		} else {
			lineChartView.setMaxMinValue(102400,0);
			topTV.setText("100MB");
			middleTV.setText("50MB");
		}
		lineChartView.addDataValue(Math.round(txValueKB)); // 0 = first line
		lineChartView.addDataValue(1, Math.round(rxValueKB)); // 1 = second line
	}

	private int convertSpeedUnit(int speed, TextView top, TextView middle, boolean normal) {
		if(speed >= 1024) {
			//KB
			speed = speed/1024;
			if(speed >= 1024) {
				//MB
				speed = speed/1024;
				if(speed >= 1024) {
					//GB
					speed = speed/1024;
				} else {
					if(speed <= 20) {
						if(normal) {
							top.setText("20MB");
							middle.setText("10MB");
						}
					} else if(speed <= 50) {
						if(normal) {
							top.setText("50MB");
							middle.setText("25MB");
						}
					} else if(speed <= 100) {
						if(normal) {
							top.setText("100MB");
							middle.setText("50MB");
						}
					} else {
						if(normal) {
							top.setText("1000MB");
							middle.setText("500MB");
						}
					}
				}
			} else {
				if(normal)	{
					top.setText("1MB");
					middle.setText("500KB");
				}
			}
		} else {
			if(normal) {
				top.setText("1KB");
				middle.setText("500B");
			}
		}

		return speed;
	}
	
	private void updateStorage(ViewGroup containerView) {
		if(containerView != null) {
			ViewGroup v = (ViewGroup)containerView.findViewById(R.id.ll_storage);
			if(v != null) {
				// Only one of the two sections is visible at a time, and only the visible one is
				// filled, so switching modes redraws from the data currently held.
				v.findViewById(R.id.ll_storage_pool).setVisibility(mShowStoragePool?View.VISIBLE:View.GONE);
				if(mShowStoragePool) {
					ViewGroup parent = (ViewGroup)v.findViewById(R.id.ll_storage_pool);
					updateStoragePool(parent);
				}
				v.findViewById(R.id.ll_storage_volume).setVisibility(mShowStoragePool?View.GONE:View.VISIBLE);
				if(!mShowStoragePool) {
					ViewGroup parent = (ViewGroup)v.findViewById(R.id.ll_storage_volume);
					updateStorageVolume(parent);
				}
				if(initialSystemHealth && initialHarddiskHealth && initialSysUsage && initialLanUsage && initialStorage && initialHardware){
					mActivity.nowLoading(false);
				}
			}
		}
	}
	
	/**
	 * Rebuilds the pool selector, then shows usage and status for poolList[selectDiskNumber] and
	 * lists the volumes that belong to that pool. With no pools, used and available show zero as
	 * formatted by convertStorageUnit, and the folder list is hidden and emptied.
	 */
	private void updateStoragePool(ViewGroup containerView) {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		LinearLayout storageItemLinearLayout = (LinearLayout)containerView.findViewById(R.id.ll_storage_item);

		if(storageItemLinearLayout != null) {
			storageItemLinearLayout.removeAllViews();
			if(poolList!=null && poolList.length>0) {
				for(int i = 0; i < poolList.length; i++){
					addStorageItem(true, layoutInflater, storageItemLinearLayout, i);
				}
			}
		}

		if(poolList!=null && poolList.length>0) {
			setStorageProgressArc(containerView);
			setStorageInfo(containerView);
			LinearLayout folderItemLinearLayout = (LinearLayout)containerView.findViewById(R.id.ll_storage_folder_item);
			if(folderItemLinearLayout != null){
				folderItemLinearLayout.setVisibility(View.VISIBLE);
				folderItemLinearLayout.removeAllViews();

				boolean isShowFolderList = false;

				// The volume rows need the usage list. When it is missing, the method returns
				// after drawing the arc and totals, leaving the row list empty.
				isShowFolderList = !(diskUsageInfoAll==null | diskUsageInfoAll.getVolumeUseList()==null);

				if(!isShowFolderList)
					return ;
				String poolID = "";

				if(poolList!=null && poolList.length>0) {
					VolumeInfo poolInfo = new VolumeInfo();
					poolInfo.mInfo = poolList[selectDiskNumber];
					DebugLog.log("poolInfo.mInfo = " + poolInfo.mInfo);
					poolID = (String)poolInfo.mInfo.get("poolID");
					poolInfo.mTitle = mActivity.getResources().getString(R.string.storage_pool)+" " + poolID;
				}

					// Each volume in getVolumeList() gets a row with its label and the total size
					// from getVolumeUseList() at the same position. The row is added only when the
					// label appears in the selected pool's "vol_label" list, so a pool without
					// that key gets no rows. An exception in that check is logged.
					for(int i = 0; i < diskUsageInfoAll.getVolumeList().size(); i++){

						if(layoutInflater==null || folderItemLinearLayout==null)
							break;
						View v = layoutInflater.inflate(R.layout.widget_nas_sysinfo_storage_volume_folderitem, folderItemLinearLayout, false);
						if(v == null) {
							return ;
						}
						ImageView iv = (ImageView)v.findViewById(R.id.iv_folder_icon);
						// The folder icon is hidden for pool rows but keeps its space, since
						// INVISIBLE, unlike GONE, still takes part in layout.
						iv.setVisibility(View.INVISIBLE);

						String lable = "";
						String value = "";
						if(diskUsageInfoAll!=null && diskUsageInfoAll.getVolumeList()!=null && diskUsageInfoAll.getVolumeList().size()>0) {
							lable = diskUsageInfoAll.getVolumeList().get(i).getVolumeLabel();
							value = diskUsageInfoAll.getVolumeList().get(i).getVolumeValue();
						} else {
							lable = "--";
						}
						TextView tv = (TextView)v.findViewById(R.id.tv_storage_folder_info);
						tv.setText(lable + ": " + convertStorageUnit(Double.parseDouble(diskUsageInfoAll.getVolumeUseList().get(i).getTotal_size())));

						try {
							DebugLog.log("poolID = " + poolID + "value = " +value);
							if(poolList!=null && poolList[selectDiskNumber]!=null && poolList[selectDiskNumber].get("vol_label")!=null) {
								ArrayList<String>volLableList = (ArrayList<String>)poolList[selectDiskNumber].get("vol_label");
								for(int j =0; j<volLableList.size(); j++){
									if(volLableList.get(j).equals(lable)){
										folderItemLinearLayout.addView(v);
									}
								}
							}
						}catch (Exception e){
							DebugLog.log(e);
						}
					}
			}
		} else {
			TextView tv = (TextView)containerView.findViewById(R.id.tv_storage_used);
			if(tv != null) {
				tv.setText(getString(R.string.str_nas_sysinfo_storage_used) + ": " + convertStorageUnit(0));
			}
			tv = (TextView)containerView.findViewById(R.id.tv_storage_available);
			if(tv != null) {
				tv.setText(getString(R.string.str_nas_sysinfo_storage_available) + ": " + convertStorageUnit(0));
			}

			LinearLayout folderItemLinearLayout = (LinearLayout)containerView.findViewById(R.id.ll_storage_folder_item);
			if(folderItemLinearLayout != null){
				folderItemLinearLayout.setVisibility(View.GONE);
				folderItemLinearLayout.removeAllViews();
			}
		}
	}

	/**
	 * Rebuilds the volume selector, one item per entry of getVolumeList(), then shows usage,
	 * status and the top shared folders of the selected volume.
	 */
	private void updateStorageVolume(ViewGroup containerView) {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		LinearLayout storageItemLinearLayout = (LinearLayout)containerView.findViewById(R.id.ll_storage_item);
		
		if(storageItemLinearLayout != null) {
			storageItemLinearLayout.removeAllViews();
			if(diskUsageInfoAll!=null && diskUsageInfoAll.getVolumeList()!=null) {
				for(int i = 0; i < diskUsageInfoAll.getVolumeList().size(); i++){
					addStorageItem(false, layoutInflater, storageItemLinearLayout, i);
				}
			}
		}

		if(!mShowStoragePool) {
			setStorageProgressArc(containerView);
			setStorageInfo(containerView);
			LinearLayout folderItemLinearLayout = (LinearLayout)containerView.findViewById(R.id.ll_storage_folder_item);
			if(folderItemLinearLayout != null){
				folderItemLinearLayout.setVisibility(View.VISIBLE);
				folderItemLinearLayout.removeAllViews();

				// selectDiskNumber indexes getVolumeList(), but the usage list may be ordered
				// differently, so the usage entry with the same volume value, ignoring case, is
				// looked up. For example, with volumes [A, B], usage entries [B, A] and selection
				// 0, the match is usage index 1. If nothing matches, the same index is used.
				int selectVolumeNumber = selectDiskNumber;
				int j = 0;
				try {
					for (j = 0; j < diskUsageInfoAll.getVolumeUseList().size(); j++) {
						if (diskUsageInfoAll.getVolumeList().get(selectVolumeNumber).getVolumeValue().equalsIgnoreCase(diskUsageInfoAll.getVolumeUseList().get(j).getVolumeValue())) {
							selectVolumeNumber = j;
							break;
						}
					}
				} catch (Exception e) {
					DebugLog.log(e);
				}
				int folderCount = 0;

				if (diskUsageInfoAll != null && diskUsageInfoAll.getVolumeUseList() != null &&
						diskUsageInfoAll.getVolumeUseList().get(selectVolumeNumber).getFolderElementList() != null &&
						diskUsageInfoAll.getVolumeUseList().get(selectVolumeNumber).getFolderElementList().size() > 0) {
					folderCount = diskUsageInfoAll.getVolumeUseList().get(selectVolumeNumber).getFolderElementList().size();
				}

				// The loop runs one pass past the last folder. With 10 folders, rows 0 to 4 show
				// single folders, the sixth row sums folders 5 to 9 as "Others", and later passes
				// add nothing because addStorageVolumeFolder stops at six rows. With 3 folders,
				// the extra pass finds no folder at index 3 and adds an "Others : -- Byte(s)" row.
				for (int i = 0; i <= folderCount; i++) {
					if(i != folderCount) {
						try {
							// A folder whose share name equals "System Reserved", ignoring case,
							// is skipped and gets no row. The extra final pass has no folder to
							// test, so it is never skipped.
							if (diskUsageInfoAll.getVolumeUseList().get(selectVolumeNumber).getFolderElementList().get(i).getSharename().equalsIgnoreCase("System Reserved")) {
								continue;
							}
						} catch (Exception e) {
							DebugLog.log(e);
						}
					}
					// addStorageVolumeFolder returns false only when the inflater, the parent or
					// the inflated row is null, and that ends the loop.
					if(!addStorageVolumeFolder(layoutInflater, folderItemLinearLayout, selectVolumeNumber, i, folderCount)){
						break;
					}
				}
			}
		}
	}

	/**
	 * Builds one selector item. It is checked when index equals selectDiskNumber, and its ID is
	 * index plus 200 for pools or plus 300 for volumes. Its default label is the volume label at
	 * the same index, or "--" when the volume list is empty.
	 */
	private boolean addStorageItem(boolean isPool, LayoutInflater layoutInflater, ViewGroup parent, int index) {
		boolean result = false;
		if(layoutInflater != null && parent != null) {
			CheckedTextView tv = (CheckedTextView)layoutInflater.inflate(R.layout.widget_nas_sysinfo_checked_text_item, parent, false);
			if(tv != null) {
				boolean isChecked = false;
				if(index == selectDiskNumber) {
					isChecked = true;
				}
				tv.setChecked(isChecked);
				int diskTypeBaseID = BASE_STORAGE_VOLUME_ITEM_ID;
				if(isPool){
					diskTypeBaseID = BASE_STORAGE_POOL_ITEM_ID;
				}
				tv.setId(index + diskTypeBaseID);

				String lable = "";
				if(diskUsageInfoAll!=null && diskUsageInfoAll.getVolumeList()!=null && diskUsageInfoAll.getVolumeList().size()>0) {
					lable = diskUsageInfoAll.getVolumeList().get(index).getVolumeLabel();
				} else {
					lable = "--";
				}

				VolumeInfo poolInfo = new VolumeInfo();
				// When a pool exists at this index, its used percentage, capacity and allocation
				// are read into a VolumeInfo. "%" and spaces are removed from pool_used, so "45.6
				// %" becomes 45.6 and rounds to a progress of 46; a value that fails to parse
				// counts as 0. In pool mode the label becomes the localized pool name followed by
				// the pool ID.
				if(poolList!=null && poolList.length>0 && index<poolList.length) {
					poolInfo.mInfo = poolList[index];
					String poolID = (String)poolInfo.mInfo.get("poolID");
					int progressMax = 100;
					String pool_used = "0";
					String pool_capacity = "0";
					String pool_allocated = "0";

					if(poolInfo.mInfo.get("pool_used") != null)
						pool_used = (String)poolInfo.mInfo.get("pool_used");
					if(poolInfo.mInfo.get("pool_capacity") != null)
						pool_capacity = (String)poolInfo.mInfo.get("pool_capacity");
					if(poolInfo.mInfo.get("pool_allocated") != null)
						pool_allocated = (String)poolInfo.mInfo.get("pool_allocated");

					if(pool_used != null && pool_used.length()>0) {
						pool_used = pool_used.replace("%", "").replace(" ", "");
					}
					DebugLog.log("pool_used = " + pool_used);
					poolInfo.mProgressMax = progressMax;
					try {
						poolInfo.mProgress = Math.round(Float.parseFloat(pool_used));

					} catch (Exception e) {
						DebugLog.log(e);
						poolInfo.mProgress = 0;
					}
					try {
						poolInfo.mPercent = Float.parseFloat(pool_used);
					} catch (Exception e) {
						DebugLog.log(e);
						poolInfo.mPercent = 0;
					}

					poolInfo.mDiskUsageValue = pool_allocated + mActivity.getResources().getString(R.string.str_disklist_boundary) + pool_capacity;
					if(isPool){
						lable = mActivity.getResources().getString(R.string.storage_pool)+" " +poolID;
					}
					tv.setText(lable);
				}else {

					// Without a pool at this index, a non-empty volume label is shown as it is.
					// Otherwise the text is built from getVolumeStat() of the entry at
					// selectDiskNumber: a known key maps to a localized RAID name followed by the
					// one-based index. An empty status gives the generic volume name with that
					// number.
					if(lable!=null && lable.length()>0){
						tv.setText(lable);
					}else {

						String volumeStatus = diskUsageInfoAll.getVolumeList().get(selectDiskNumber).getVolumeStat();
						if(volumeStatus!=null &&volumeStatus.length()>0){
							if (volumeStatus.equals("single")) {
								volumeStatus = getResources().getString(R.string.str_privilege_single_disk_volume);
							} else if (volumeStatus.equals("strip")) {
								volumeStatus = getResources().getString(R.string.str_privilege_striping_disk_volume);
							} else if (volumeStatus.equals("mirror")) {
								volumeStatus = getResources().getString(R.string.str_privilege_mirroring_disk_volume);
							} else if (volumeStatus.equals("linear")) {
								volumeStatus = getResources().getString(R.string.str_privilege_linear_disk_volume);
							} else if (volumeStatus.equals("raid5")) {
								volumeStatus = getResources().getString(R.string.str_privilege_raid5_disk_volume);
							} else if (volumeStatus.equals("raid6")) {
								volumeStatus = getResources().getString(R.string.str_privilege_raid6_disk_volume);
							} else if (volumeStatus.equals("raid10")) {
								volumeStatus = getResources().getString(R.string.str_privilege_raid10_disk_volume);
							} else {
								DebugLog.log("volumeStat = " + volumeStatus);
							}
							tv.setText(volumeStatus+String.valueOf(index+1));
						}else{
							tv.setText(mActivity.getResources().getString(R.string.str_privilege_disk_volume)+String.valueOf(index+1));
						}
					}
				}
				// Both branches set the same selection, so pool and volume items behave alike. The
				// redraw is posted and rebuilds the selector, which moves the checked mark to this
				// item.
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(v.getId()>=BASE_STORAGE_VOLUME_ITEM_ID) {
							selectDiskNumber = index;
						}else {
							selectDiskNumber = index;
						}
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateStorage(rootView);
							}
						});
					}
				});
				parent.addView(tv);
				result = true;
			}
		}

		return result;
	}
	
	/**
	 * Draws the usage arc for the selected pool or volume, then sets the status text and its
	 * color. The used percentage and the threshold decide the arc color: warning once a non-zero
	 * threshold is reached.
	 */
	private void setStorageProgressArc(ViewGroup parent) {

		int usedPer = 0;
		boolean isUseWarning = true;
		int diskUseTreshold = 0;

		// In pool mode the percentage comes from pool_used with "%" and spaces removed, then
		// rounded, so "79.5%" gives 80; a value that fails to parse gives 0.
		if(mShowStoragePool){
			if(poolList!=null && poolList.length>0) {
				VolumeInfo poolInfo = new VolumeInfo();
				poolInfo.mInfo = poolList[selectDiskNumber];
				DebugLog.log("poolInfo.mInfo = " + poolInfo.mInfo);
				String poolID = (String)poolInfo.mInfo.get("poolID");
				poolInfo.mTitle = mActivity.getResources().getString(R.string.storage_pool)+" " +poolID;
				int progressMax = 100;
				String pool_used = "0";
				String pool_capacity = "0";
				String pool_allocated = "0";

				if(poolInfo.mInfo.get("pool_used") != null)
					pool_used = (String)poolInfo.mInfo.get("pool_used");
				if(poolInfo.mInfo.get("pool_capacity") != null)
					pool_capacity = (String)poolInfo.mInfo.get("pool_capacity");
				if(poolInfo.mInfo.get("pool_allocated") != null)
					pool_allocated = (String)poolInfo.mInfo.get("pool_allocated");

				if(pool_used != null && pool_used.length()>0) {
					pool_used = pool_used.replace("%", "");
					pool_used = pool_used.replace(" ", "");
				}
				DebugLog.log("pool_used = " + pool_used);
				poolInfo.mProgressMax = progressMax;
				try {
					poolInfo.mProgress = Math.round(Float.parseFloat(pool_used));

				} catch (Exception e) {
					DebugLog.log(e);
					poolInfo.mProgress = 0;
				}
				try {
					poolInfo.mPercent = Float.parseFloat(pool_used);
				} catch (Exception e) {
					DebugLog.log(e);
					poolInfo.mPercent = 0;
				}

				poolInfo.mDiskUsageValue = pool_allocated + mActivity.getResources().getString(R.string.str_disklist_boundary) + pool_capacity;

				usedPer = Math.round(poolInfo.mPercent);
			}
		}else {
			// In volume mode the percentage is (total − free) / total × 100, truncated. Any usage
			// above zero that truncates to 0 is shown as 1, so a 1000-byte volume with 999.5 free
			// shows 1 rather than 0.
			if (diskUsageInfoAll != null && diskUsageInfoAll.getVolumeUseList() != null &&
					diskUsageInfoAll.getVolumeUseList().size()>0 &&
					diskUsageInfoAll.getVolumeUseList().get(selectDiskNumber) != null &&
					diskUsageInfoAll.getVolumeUseList().get(selectDiskNumber).getTotal_size().length()>0) {
				double total = 0;
				double used = 0;
				double avaiable = 0;

				// Same lookup as in updateStorageVolume: the selected volume's value is matched,
				// ignoring case, in the usage list, and the same index is kept when nothing
				// matches.
				int selectVolumeNumber =selectDiskNumber;
				int j =0;
				for(j=0; j<diskUsageInfoAll.getVolumeUseList().size(); j++) {
					if(diskUsageInfoAll.getVolumeList().get(selectDiskNumber).getVolumeValue().equalsIgnoreCase(diskUsageInfoAll.getVolumeUseList().get(j).getVolumeValue())){
						selectVolumeNumber = j;
						break;
					}
				}


				total = Double.parseDouble(diskUsageInfoAll.getVolumeUseList().get(selectVolumeNumber).getTotal_size());
				avaiable = Double.parseDouble(diskUsageInfoAll.getVolumeUseList().get(selectVolumeNumber).getFree_size());
				used = (total - avaiable)/total;

				Double usedValue = (used*100);
				DebugLog.log("used = " + used);
				usedPer = usedValue.intValue();
				if(usedPer==0 && used>0){
					usedPer = 1;
				}
			}
		}

		QBU_ProgressArcView progressArcView = (QBU_ProgressArcView)parent.findViewById(R.id.progress_arc_storage);
		if(progressArcView != null) {
			if(mShowStoragePool) {
				// The threshold is the first space-separated token of pool_threshold, or of the LV
				// threshold for volumes, parsed as an integer, so "80 %" gives 80. A threshold of
				// 0, which includes a volume with no LV threshold, turns the warning off.
				String pool_threshold = "";
				if(poolList[selectDiskNumber].get("pool_threshold")!=null)
					pool_threshold = (String)poolList[selectDiskNumber].get("pool_threshold");
				String[] thresholdSpilte = pool_threshold.split(" ");
				if(thresholdSpilte[0]!=null)
					diskUseTreshold = Integer.parseInt(thresholdSpilte[0]);
			} else {
				if(sysXmlVolumeInfoList != null && sysXmlVolumeInfoList.size() > 0 && selectDiskNumber < sysXmlVolumeInfoList.size()) {
					sysXmlVolumeInfo = sysXmlVolumeInfoList.get(selectDiskNumber);
				}
				if(sysXmlVolumeInfo !=null && sysXmlVolumeInfo.getLvThreshold()!=null && sysXmlVolumeInfo.getLvThreshold().length()>0) {
					String lvThreshold = sysXmlVolumeInfo.getLvThreshold();
					String[] tempSpilt = lvThreshold.split(" ");
					if(tempSpilt[0]!=null)
						diskUseTreshold = Integer.parseInt(tempSpilt[0]);
				}
			}
			DebugLog.log("warningValue = " + diskUseTreshold);
			// For example, a threshold of 80 with 85% used gives the warning color, while 79%
			// used, or any usage with a threshold of 0, gives the normal used color.
			isUseWarning = (diskUseTreshold != 0) && (usedPer >= diskUseTreshold);
			progressArcView.setArcFrontColor(mActivity.getResources().getColor(isUseWarning?R.color.color_nas_info_arc_warning:R.color.color_nas_info_arc_used));
			// 100 is kept as it is and any other value is taken modulo 100, so 0 to 99 pass
			// through unchanged.
			progressArcView.setProgress(usedPer==100?100:usedPer%100);
		}
		TextView tv = (TextView)parent.findViewById(R.id.tv_storage_status);
		if(tv != null) {
			if(mShowStoragePool){
				VolumeInfo poolInfo = new VolumeInfo();
				poolInfo.mInfo = poolList[selectDiskNumber];
				String poolStatus = "";
				if(poolInfo.mInfo.get("pool_status")!=null) {
					poolStatus = (String) poolInfo.mInfo.get("pool_status");
				}
				DebugLog.log("poolStatus = " + poolStatus);
				String tvStatus = "";
				// The pool status string is matched against the PS_ constants, and an unmatched or
				// missing status shows the ready text. The color is then chosen by comparing the
				// resulting text with the error and warning strings; everything else gets the good
				// color.
				switch(poolStatus) {
					case PS_READY:
						tvStatus = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_ready);
						break;
					case PS_ERROR:
						tvStatus = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_error);
						break;
					case PS_NOT_READY:
						tvStatus = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_not_ready);
						break;
					case PS_WARNING:
						tvStatus = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_warning);
						break;
					case PS_NONE_STATUS:
					default:
						tvStatus = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_ready);
						break;
				}
				tv.setText(tvStatus);
				if(tvStatus!=null){
					if(tvStatus.equalsIgnoreCase(mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_error))){
						tv.setTextColor(mActivity.getResources().getColor(R.color.color_nas_info_text_error));
					}else if(tvStatus.equalsIgnoreCase(mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_warning))){
						tv.setTextColor(mActivity.getResources().getColor(R.color.color_nas_info_text_warning));
					}else{
						tv.setTextColor(mActivity.getResources().getColor(R.color.color_nas_info_text_good));
					}
				}

			}else {
				if (diskUsageInfoAll.getVolumeList() != null && diskUsageInfoAll.getVolumeList().size() > 0) {
					String volumeStatus = diskUsageInfoAll.getVolumeList().get(selectDiskNumber).getVolumeStatus();
					DebugLog.log("volumeStatus = " + volumeStatus);
					String status = "";
					// Volume status codes are compared as strings and mapped to localized status
					// text. Several codes share one text, and an unlisted code shows the unknown
					// text and is logged.
					if (volumeStatus.equals("0")) {
						status = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_ready);
					} else if (volumeStatus.equals("-3")) {
						status = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_locked);
					} else if (volumeStatus.equals("-1") || volumeStatus.equals("1") || volumeStatus.equals("2") || volumeStatus.equals("4") || volumeStatus.equals("5")){
						status = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_not_ready);
					} else if (volumeStatus.equals("3")) {
						status = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_checking);
					} else if (volumeStatus.equals("-7")) {
						status = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_warning);
					} else if (volumeStatus.equals("-2") || volumeStatus.equals("16")  || volumeStatus.equals("30")  || volumeStatus.equals("31")) {
						status = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_error);
					} else if (volumeStatus.equals("15")) {
						status = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_ready);
					} else if (volumeStatus.equals("6")) {
						status = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_warning);
					}else if (volumeStatus.equals("17")) {
						status = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_warning);
					}else if (volumeStatus.equals("18")) {
						status = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_warning);
					}else if (volumeStatus.equals("19")) {
						status = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_not_ready);
					}else if (volumeStatus.equals("20") || volumeStatus.equals("43")) {
						status = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_warning);
					}else if (volumeStatus.equals("40")) {
						status = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_removing);
					}else if (volumeStatus.equals("41")) {
						status = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_creating_shared_folders);
					}else if (volumeStatus.equals("42")) {
						status = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_ready);
					}else if (volumeStatus.equals("44")) {
						status = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_threshold_reached);
					}else if (volumeStatus.equals("50")) {
						status = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_cache_missing);
					}else {
						DebugLog.log("volumeStatus = " + volumeStatus);
						status = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_unknown);
					}

					tv.setText(status);
					if(status!=null){

						// The text color follows the mapped text: the error text gets the error
						// color, and the locked, warning and threshold reached texts get the
						// warning color.
						if(status.equalsIgnoreCase(mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_error))){
							tv.setTextColor(mActivity.getResources().getColor(R.color.color_nas_info_text_error));
						}else if(status.equalsIgnoreCase(mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_locked))||
								status.equalsIgnoreCase(mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_warning)) ||
								status.equalsIgnoreCase(mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_threshold_reached))){
							tv.setTextColor(mActivity.getResources().getColor(R.color.color_nas_info_text_warning));
						}else{
							tv.setTextColor(mActivity.getResources().getColor(R.color.color_nas_info_text_good));
						}

					}

					// A locked volume sets isDiskLocked, which setStorageInfo reads next, and
					// forces the arc to the normal used color whatever its usage. Otherwise the
					// threshold decides the arc color again here.
					if(status.equalsIgnoreCase(mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_locked))
							) {
						isDiskLocked = true;
						progressArcView.setArcFrontColor(mActivity.getResources().getColor(R.color.color_nas_info_arc_used));
					} else{
						isDiskLocked = false;
						progressArcView.setArcFrontColor(mActivity.getResources().getColor(isUseWarning?R.color.color_nas_info_arc_warning:R.color.color_nas_info_arc_used));
					}

				}
			}
		}
	}

	/**
	 * Fills the used and available lines for the selection and picks the used icon. isUseWarning
	 * starts true, so when the data checks fail, or parsing throws before it is recomputed, the
	 * warning icon is chosen unless the disk is locked.
	 */
	private void setStorageInfo(ViewGroup parent) {

		int usedPer = 0;
		boolean isUseWarning = true;
		int diskUseTreshold = 0;
		String usedValue = "";
		String avaiableValue = "";

		ImageView iv = (ImageView)parent.findViewById(R.id.iv_storage_used_icon);

		if(mShowStoragePool){
			if(poolList!=null && poolList.length>0) {
				VolumeInfo poolInfo = new VolumeInfo();
				poolInfo.mInfo = poolList[selectDiskNumber];
				DebugLog.log("poolInfo.mInfo = " + poolInfo.mInfo);
				String pool_allocated = "0";
				String pool_freesize = "0";

				if(poolInfo.mInfo.get("pool_allocated") != null)
					pool_allocated = (String)poolInfo.mInfo.get("pool_allocated");
				if(poolInfo.mInfo.get("pool_freesize") != null)
					pool_freesize = (String)poolInfo.mInfo.get("pool_freesize");
				// In pool mode the used and available texts are the raw pool_allocated and
				// pool_freesize strings, shown as the server sent them, while volume mode formats
				// byte counts with convertStorageUnit.
				usedValue = pool_allocated;
				avaiableValue = pool_freesize;
				try {

					String pool_used = "0";
					if(poolInfo.mInfo.get("pool_used") != null)
						pool_used = (String)poolInfo.mInfo.get("pool_used");

					if(pool_used != null && pool_used.length()>0) {
						pool_used = pool_used.replace("%", "");
						pool_used = pool_used.replace(" ", "");
					}
					DebugLog.log("pool_used = " + pool_used);

					usedPer = Math.round(Float.parseFloat(pool_used));

					String pool_threshold = "";
					diskUseTreshold = 0;
					if(poolInfo.mInfo.get("pool_threshold") != null)
						pool_threshold = (String)poolInfo.mInfo.get("pool_threshold");
					String[] thresholdSpilte = pool_threshold.split(" ");
					if(thresholdSpilte[0]!=null)
						diskUseTreshold = Integer.parseInt(thresholdSpilte[0]);
					DebugLog.log("poolThreshold = " + diskUseTreshold);

					isUseWarning = (diskUseTreshold != 0) && (usedPer >= diskUseTreshold);
				}catch(Exception e){
					DebugLog.log(e);
				}
			}
		}else {
			if (diskUsageInfoAll != null && diskUsageInfoAll.getVolumeUseList() != null &&
					diskUsageInfoAll.getVolumeUseList().size()>0 &&
					diskUsageInfoAll.getVolumeUseList().get(selectDiskNumber) != null &&
					diskUsageInfoAll.getVolumeUseList().get(selectDiskNumber).getTotal_size().length()>0) {
				double total = 0;
				double used = 0;
				double avaiable = 0;

				int selectVolumeNumber =selectDiskNumber;
				int j =0;
				for(j=0; j<diskUsageInfoAll.getVolumeUseList().size(); j++) {
					if(diskUsageInfoAll.getVolumeList().get(selectDiskNumber).getVolumeValue().equalsIgnoreCase(diskUsageInfoAll.getVolumeUseList().get(j).getVolumeValue())){
						selectVolumeNumber = j;
						break;
					}
				}

				// Sizes are parsed as bytes, and used is total minus free. For example,
				// 2,147,483,648 total and 1,073,741,824 free give "1.00 GB" used, "1.00 GB"
				// available and 50 percent.
				total = Double.parseDouble(diskUsageInfoAll.getVolumeUseList().get(selectVolumeNumber).getTotal_size());
				avaiable = Double.parseDouble(diskUsageInfoAll.getVolumeUseList().get(selectVolumeNumber).getFree_size());
				used = total - avaiable;
				convertStorageUnit(Double.parseDouble(diskUsageInfoAll.getVolumeUseList().get(selectVolumeNumber).getTotal_size()));
				usedValue = convertStorageUnit(used);
				avaiableValue = convertStorageUnit(Double.parseDouble(diskUsageInfoAll.getVolumeUseList().get(selectVolumeNumber).getFree_size()));
				used = used/total;

				try{
					Double usedPercentage = (used*100);
					DebugLog.log("used = " + used);
					usedPer = usedPercentage.intValue();
					// The threshold comes from the volume detail at selectDiskNumber in
					// sysXmlVolumeInfoList; when that list is too short, the previously held
					// sysXmlVolumeInfo is used.
					if(sysXmlVolumeInfoList!=null && sysXmlVolumeInfoList.size()>0 && selectDiskNumber<sysXmlVolumeInfoList.size()) {
						sysXmlVolumeInfo = sysXmlVolumeInfoList.get(selectDiskNumber);
					}
					if(sysXmlVolumeInfo!=null && sysXmlVolumeInfo.getLvThreshold()!=null && sysXmlVolumeInfo.getLvThreshold().length()>0) {
						String lvThreshold = sysXmlVolumeInfo.getLvThreshold();
						String[] tempSpilt = lvThreshold.split(" ");
						if(tempSpilt[0]!=null)
							diskUseTreshold = Integer.parseInt(tempSpilt[0]);
					}
					DebugLog.log("warningValue = " + diskUseTreshold);
					isUseWarning = (diskUseTreshold != 0) && (usedPer >= diskUseTreshold);
				}catch(Exception e){
					DebugLog.log(e);
				}
			}
		}


		TextView tv = (TextView)parent.findViewById(R.id.tv_storage_used);
		if(tv != null){
			tv.setText(getString(R.string.str_nas_sysinfo_storage_used) + ": " + usedValue);
		}
		// The warning icon is shown only when usage has reached the threshold and the volume is
		// not locked. isDiskLocked was set by setStorageProgressArc earlier in the same redraw.
		if(iv!=null){
			if(isUseWarning) {
				if(isDiskLocked) {
					iv.setImageResource(R.drawable.ic_color_001);
				}else{
					iv.setImageResource(R.drawable.ic_color_warning);
				}
			}else{
				iv.setImageResource(R.drawable.ic_color_001);
			}
		}
		iv = (ImageView)parent.findViewById(R.id.iv_storage_available_icon);
		tv = (TextView)parent.findViewById(R.id.tv_storage_available);
		if(tv != null){
			tv.setText(getString(R.string.str_nas_sysinfo_storage_available)  + ": " + avaiableValue);
		}

	}
	
	private boolean addStorageVolumeFolder(LayoutInflater layoutInflater, ViewGroup parent) {
		boolean result = false;
		if(layoutInflater != null && parent != null) {
			View v = layoutInflater.inflate(R.layout.widget_nas_sysinfo_storage_volume_folderitem, parent, false);
			if(v != null) {
				TextView tv = (TextView)v.findViewById(R.id.tv_storage_folder_info);
				if(tv != null) {
					tv.setText("Folder xxx");
				}
				parent.addView(v);
				result = true;
			}
		}
		
		return result;
	}

	/**
	 * Adds one folder row, up to six rows in all. Below five rows it shows the folder at
	 * selectFolder with its used size. At five rows it adds a sixth row summing the rest. Beyond
	 * that it returns true without adding anything, so the caller's loop simply runs out. It
	 * returns false only when the inflater, the parent or the inflated row is null.
	 */
	private boolean addStorageVolumeFolder(LayoutInflater layoutInflater, ViewGroup parent, int selectDisk, int selectFolder, int totalFolder) {
		boolean result = false;
		if(layoutInflater != null && parent != null) {
			View v = layoutInflater.inflate(R.layout.widget_nas_sysinfo_storage_volume_folderitem, parent, false);
			if(v != null) {
				TextView tv = (TextView)v.findViewById(R.id.tv_storage_folder_info);
				if(tv != null) {

					if(parent.getChildCount()>5) {
						result = true;
						return result;
					}else if(parent.getChildCount()==5){

						// sum up the remaining folders; a folder that can't be found falls back to the volume's others size
						double sumOtherValue = 0;
						// Sums the used size of each folder from selectFolder to the end. On the
						// first lookup or parse failure, the running sum is replaced by the
						// volume's others size when that is non-empty, and the loop ends either
						// way. A sum of 0 shows "-- Byte(s)".
						for(int j = selectFolder; j<totalFolder; j++){
							try {
								FolderElement folderElement = null;
								for(int k =0; k<totalFolder; k++) {
									if (diskUsageInfoAll.getVolumeUseList().get(selectDisk).getVolumeValue().equalsIgnoreCase(diskUsageInfoAll.getVolumeUseList().get(k).getVolumeValue())) {
										folderElement = diskUsageInfoAll.getVolumeUseList().get(k).getFolderElementList().get(j);
										break;
									}
								}
								sumOtherValue += Double.parseDouble(folderElement.getUsed_size());
							} catch (Exception e) {
								DebugLog.log(e);
								if(diskUsageInfoAll.getVolumeUseList().get(selectDisk).getOthers_size()!=null && diskUsageInfoAll.getVolumeUseList().get(selectDisk).getOthers_size().length()>0 ){
									sumOtherValue = Double.parseDouble(diskUsageInfoAll.getVolumeUseList().get(selectDisk).getOthers_size());
								}
								break;
							}
						}
						if(0<sumOtherValue){
							tv.setText(mActivity.getResources().getString(com.zendavel.qtshttp.R.string.str_others)+ " : " + convertStorageUnit(sumOtherValue));
						}else{
							tv.setText(mActivity.getResources().getString(com.zendavel.qtshttp.R.string.str_others)+ " : " + "-- Byte(s)");
						}

					} else {
						FolderElement folderElement = null;
						try {
							folderElement = diskUsageInfoAll.getVolumeUseList().get(selectDisk).getFolderElementList().get(selectFolder);
						} catch (Exception e) {
							DebugLog.log(e);
						}

						// A folder with an empty share name returns true without a row, so the
						// caller moves on. An index past the list, or a folder without a used
						// size, gives an "Others : -- Byte(s)" row.
						if (folderElement != null && folderElement.getUsed_size() != null && folderElement.getUsed_size().length() > 0) {
							if (folderElement.getSharename().length() == 0) {
								result = true;
								return result;
							}
							tv.setText(folderElement.getSharename() + " : " + convertStorageUnit(Double.parseDouble(folderElement.getUsed_size())));
						} else {
							tv.setText(mActivity.getResources().getString(com.zendavel.qtshttp.R.string.str_others) + " : " + "-- Byte(s)");
						}
					}
				}
				parent.addView(v);
				result = true;
			}
		}

		return result;
	}

	/**
	 * The hardware list is cleared and rebuilt on each poll from the latest hardwareInfo.
	 */
	private void updateHardware(ViewGroup containerView) {
		if(containerView != null) {
			ViewGroup v = (ViewGroup)containerView.findViewById(R.id.ll_hardware);
			if(v != null) {
				LinearLayout hardwareItemLinearLayout = (LinearLayout)v.findViewById(R.id.ll_hardware_item);
				if(hardwareItemLinearLayout != null) {
					hardwareItemLinearLayout.removeAllViews();
					LayoutInflater layoutInflater = LayoutInflater.from(getContext());
					addHardwareItem(layoutInflater, hardwareItemLinearLayout);
					if(initialSystemHealth && initialHarddiskHealth && initialSysUsage && initialLanUsage && initialStorage && initialHardware){
						mActivity.nowLoading(false);
					}
				}
			}
		}
	}

	// compares temperature readings as numbers, falling back to text order when a value isn't numeric
	private int compareTemperature(String value, String limit) {
		try {
			return Double.compare(Double.parseDouble(value), Double.parseDouble(limit));
		} catch (Exception e) {
			return value.compareTo(limit);
		}
	}
	
	/**
	 * Builds the hardware rows in this order: system temperature, a CPU temperature row for the
	 * NAS_MODEL_TS_X82 model, one row per CPU fan, then one row per system fan. It returns true
	 * only when system fan rows were added, so a device without system fans returns false even
	 * though other rows were added.
	 */
	private boolean addHardwareItem(LayoutInflater layoutInflater, ViewGroup parent) {
		boolean result = false;
		if(layoutInflater != null && parent != null) {
			View v = layoutInflater.inflate(R.layout.widget_nas_sysinfo_hardware_listitem, parent, false);
			if(v != null) {
				String tempC = "";
				String tempF = "";
				String sysWarnT = "";
				String sysErrT = "";
				// With no system temperature every value stays empty, so the row shows "°C/°F"
				// with the good icon; an empty reading alongside a present one becomes "0".
				if(hardwareInfo.getSys_tempc() != null) {
					tempC = hardwareInfo.getSys_tempc();
					if(tempC.length()==0) {
						tempC = "0";
					}
					tempF = hardwareInfo.getSys_tempf();
					if(tempF.length()==0) {
						tempF = "0";
					}
					sysWarnT = hardwareInfo.getSysTempWarnT();
					sysErrT = hardwareInfo.getSysTempErrT();
				}
				
				ImageView iv = (ImageView)v.findViewById(R.id.iv_hardware_status_icon);
				if(iv != null) {
					// A reading above the error threshold shows the error icon; otherwise a
					// reading above the warning threshold shows the warning icon, and anything
					// else shows the good icon. A reading equal to a threshold counts as not above
					// it. For example, 62 with thresholds 55 and 70 shows warning.
					if(compareTemperature(tempC, sysErrT)>0){
						iv.setImageResource(R.drawable.ic_health_error);
					} else if(compareTemperature(tempC, sysWarnT)>0){
						iv.setImageResource(R.drawable.ic_health_warning);
					}else{
						iv.setImageResource(R.drawable.ic_health_good);
					}
				}
				TextView tv = (TextView)v.findViewById(R.id.tv_hardware_title);
				if(tv != null) {
					tv.setText(mActivity.getResources().getString(R.string.str_system));
				}
				tv = (TextView)v.findViewById(R.id.tv_hardware_desc);
				if(tv != null) {
					tv.setText(tempC + "°C/" + tempF + "°F");
				}
				parent.addView(v);
				
				try{
					// Both names are compared, so the model matches whether it is reported as the
					// model name or as the internal one. An exception here, such as a null name,
					// skips only the CPU row.
					if(Dashboard.mSession.getServer().getModelName().equals(NAS_MODEL_TS_X82) || Dashboard.mSession.getServer().getInternalModelName().equals(NAS_MODEL_TS_X82)){
						v = layoutInflater.inflate(R.layout.widget_nas_sysinfo_hardware_listitem, parent, false);
						if(v == null) {
							result = false;
							return result;
						}
						if(hardwareInfo.getCpu_tempc() != null) {
							tempC = hardwareInfo.getCpu_tempc();
							if(tempC.length()==0)
								tempC = "0";
							tempF = hardwareInfo.getCpu_tempf();
							if(tempF.length()==0)
								tempF = "0";
							sysWarnT = hardwareInfo.getCPUTempWarnT();
							sysErrT = hardwareInfo.getCPUTempErrT();
						}

						iv = (ImageView)v.findViewById(R.id.iv_hardware_status_icon);
						if(iv != null) {
							if(compareTemperature(tempC, sysErrT)>0){
								iv.setImageResource(R.drawable.ic_health_error);
							} else if(compareTemperature(tempC, sysWarnT)>0){
								iv.setImageResource(R.drawable.ic_health_warning);
							}else{
								iv.setImageResource(R.drawable.ic_health_good);
							}
						}
						tv = (TextView)v.findViewById(R.id.tv_hardware_title);
						if(tv != null) {
							tv.setText(mActivity.getResources().getString(R.string.str_cpu));
						}
						tv = (TextView)v.findViewById(R.id.tv_hardware_desc);
						if(tv != null) {
							tv.setText(tempC + "°C/" + tempF + "°F");
						}
						parent.addView(v);
					}
				}catch(Exception e){
					DebugLog.log(e);
				}

				try {
					// One row per CPU fan: a fail flag of "1" shows the error icon, and any other
					// value or a missing flag shows the good icon. The title takes the entry at
					// the same index in getPcieFanList(), and the text shows the fan speed in RPM.
					// The try wraps the whole loop, so one failing lookup ends the remaining CPU
					// fan rows.
					if(hardwareInfo.getCpuFanCount()>0) {
						for(int i=0; i<hardwareInfo.getCpuFanCount(); i++) {
							View v2 = layoutInflater.inflate(R.layout.widget_nas_sysinfo_hardware_listitem, parent, false);
							if(v2 == null) {
								result = false;
								return result;
							}
							iv = (ImageView)v2.findViewById(R.id.iv_hardware_status_icon);
							if(iv != null) {
								try {
									String cpuFanFail = hardwareInfo.getCpuFanFailList().get(i);
									DebugLog.log("cpuFanFail = " + cpuFanFail);
									if(cpuFanFail.equalsIgnoreCase("1")) {
										iv.setImageResource(R.drawable.ic_health_error);
									} else {
										iv.setImageResource(R.drawable.ic_health_good);
									}
								} catch(Exception e) {
									DebugLog.log(e);
									iv.setImageResource(R.drawable.ic_health_good);
								}
							}
							tv = (TextView)v2.findViewById(R.id.tv_hardware_title);
							if(tv != null) {
								tv.setText("QM2 " + mActivity.getResources().getString(R.string.fan) + "(" + hardwareInfo.getPcieFanList().get(i) + ")");
							}
							tv = (TextView)v2.findViewById(R.id.tv_hardware_desc);
							if(tv != null) {
								tv.setText(hardwareInfo.getCpuFanList().get(i) +" RPM");
							}
							parent.addView(v2);
						}
					}
				}catch(Exception e){
					DebugLog.log(e);
				}

				// System fan rows need a count other than "0" and a non-empty speed list. The
				// count is parsed as an integer, so a non-numeric count throws out of this method.
				if(hardwareInfo.getSysfan_count()!=null && !hardwareInfo.getSysfan_count().equals("0") && hardwareInfo.getSysFanList()!=null &&  hardwareInfo.getSysFanList().size()!=0) {
					int sysFanCount = Integer.parseInt(hardwareInfo.getSysfan_count());
					for(int i=0; i<sysFanCount; i++) {
						View v2 = layoutInflater.inflate(R.layout.widget_nas_sysinfo_hardware_listitem, parent, false);
						if (v2 == null) {
							result = false;
							return result;
						}
						iv = (ImageView) v2.findViewById(R.id.iv_hardware_status_icon);
						if (iv != null) {
							// A status of "-1" shows the error icon, and any other value, or a
							// failed lookup, shows the good icon.
							if (hardwareInfo.getSysFanStatList() != null && hardwareInfo.getSysFanStatList().size() > 0 ) {

											try {
									String sysFanStat = hardwareInfo.getSysFanStatList().get(i);
									if (sysFanStat.equalsIgnoreCase("-1")) {
										iv.setImageResource(R.drawable.ic_health_error);
									} else {
										iv.setImageResource(R.drawable.ic_health_good);
									}
								} catch (Exception e) {
									DebugLog.log(e);
									iv.setImageResource(R.drawable.ic_health_good);
								}
							} else {
								try {
									String sysFanFail = hardwareInfo.getSysFanStatList().get(i);
									DebugLog.log("sysFanFail = " + sysFanFail);
									if (sysFanFail.equalsIgnoreCase("1")) {
										iv.setImageResource(R.drawable.ic_health_error);
									} else {
										iv.setImageResource(R.drawable.ic_health_good);
									}
								} catch (Exception e) {
									DebugLog.log(e);
									iv.setImageResource(R.drawable.ic_health_good);
								}
							}
						}
						tv = (TextView) v2.findViewById(R.id.tv_hardware_title);
						if (tv != null) {
							// With more than one fan the titles are numbered from 1, so two fans
							// get the system fan label followed by 1 and 2; a single fan is left
							// unnumbered.
							if (sysFanCount > 1) {
								tv.setText(mActivity.getResources().getString(R.string.str_system_fan) + " " + String.valueOf(i + 1));
							} else {
								tv.setText(mActivity.getResources().getString(R.string.str_system_fan));
							}
						}
						tv = (TextView) v2.findViewById(R.id.tv_hardware_desc);
						if (tv != null) {
							tv.setText(hardwareInfo.getSysFanList().get(i) + " RPM");
						}
						parent.addView(v2);
					}
					result = true;
				}else {
					result = false;
				}
			}
		}
		return result;
	}
	
	/**
	 * Divides by 1024 per step and formats with two decimals in the default locale, so 1536 gives
	 * "1.50 KB" and 5368709120 gives "5.00 GB". Values below 1024 are shown in bytes, so 0 gives
	 * "0.00 B".
	 */
	private String convertStorageUnit(double b) {
		String unit = "";
		if(b >= 1024) {
			//KB
			b = b/1024;
			if(b >= 1024) {
				//MB
				b = b/1024;
				if(b >= 1024) {
					//GB
					b = b/1024;
					if(b >= 1024) {
						//TB
						b = b/1024;
						if(b >= 1024) {
							b = b/1024;
						}
						unit = String.format("%.2f", b) + " TB";
					} else {
						unit = String.format("%.2f", b) + " GB";
					}
				} else {
					unit = String.format("%.2f", b) + " MB";
				}
			} else {
				unit = String.format("%.2f", b) + " KB";
			}
		} else {
			unit = String.format("%.2f", b) + " B";
		}
		return unit;
	}
	
	/**
	 * Starts the background polling. Any earlier launcher is interrupted first. The new launcher
	 * checks the session, builds a ManagerAPI and acquires a session for
	 * Dashboard.updateAPIServerInfo. It then starts one loop each for usage, system health, disk
	 * health, bandwidth, storage and hardware, and an exception while starting them is logged and
	 * stops the rest from starting.
	 */
	private void startStatusUpdate() {
		if(mBackgroundUpdateThread != null) {
			mBackgroundUpdateThread.interrupt();
			mBackgroundUpdateThread = null;
		}
		mBackgroundUpdateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DebugLog.log("start update status ---------");
					if (Dashboard.mSession == null) {
						connectionFailed();
					} else {
						mManagerAPI = new ManagerAPI(mActivity, Dashboard.mSession.getServer());
						QBW_CommandResultController commandResultController = new QBW_CommandResultController();
						QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(Dashboard.mSession.getServer(), commandResultController);
						if (session != null) {
							try {
								Dashboard.updateAPIServerInfo(session);
							} catch (Exception e) {
								DebugLog.log(e);
							}
						}

						// get SystemUsage
						if (threadSysUsage == null || (threadSysUsage != null && !threadSysUsage.isAlive()) ){
							// A loop still sleeping from before onPause is alive, so it is kept
							// rather than duplicated, and when it wakes it finds the flag true
							// again and carries on. A thread that has ended is replaced by a new
							// one, because a Thread can be started only once.
							threadSysUsage = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										// Each pass fetches on this worker thread, posts the
										// redraw to the main thread, then sleeps. An interrupt
										// during the sleep throws, the outer catch logs it and the
										// loop ends. Thread.interrupted also clears the interrupt
										// flag when it checks it.
										while (isBackgroundUpdate && !Thread.interrupted()) {
											DebugLog.log("run threadSysUsage");

											sysUsage = mManagerAPI.getSystemUsage(new QBW_CommandResultController(), Dashboard.mSession);

											mActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													try {
														DebugLog.log("sysUsage = " + String.valueOf(sysUsage));
														// The flag is checked again on the main thread
														// because the redraw may run after onPause; a null
														// result leaves the meters as they were.
														if (isBackgroundUpdate && sysUsage != null) {
															initialSysUsage = true;
															updateResourceMeter((ViewGroup) rootView.findViewById(R.id.fl_resource_meter));
														}
													} catch (Exception e) {
														DebugLog.log(e);
													}
												}
											});
											// The interval field is read on every pass, so a new
											// value takes effect after the current sleep.
											Thread.sleep(updateFrequencyCpuUsage);
										}
									} catch (Exception e) {
										DebugLog.log(e);
									}
								}
							});
						}
						if (threadSysUsage != null && !threadSysUsage.isAlive()) {
							threadSysUsage.start();
						}


						// get SystemHealth
						if (threadSystemHealth == null || (threadSystemHealth != null && !threadSystemHealth.isAlive())) {
							threadSystemHealth = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										while (isBackgroundUpdate && !Thread.interrupted()) {
											DebugLog.log("run threadSystemHealth");

											sysHealthInfo = mManagerAPI.getSystemHealth(new QBW_CommandResultController(), Dashboard.mSession);

											mActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													try {
														// The redraw needs a status string, because
														// updateSystemHealth reads it without a null check
														// when choosing the status text.
														if (isBackgroundUpdate && sysHealthInfo != null && sysHealthInfo.getSysHealthStatus() != null) {
															initialSystemHealth = true;
															updateSystemHealth(rootView, sysHealthInfo);
														}
													} catch (Exception e) {
														DebugLog.log(e);
													}
												}
											});
											Thread.sleep(updateFrequencySysHealth);
										}
									} catch (Exception e) {
										DebugLog.log(e);
									}
								}
							});
						}
						if (threadSystemHealth != null && !threadSystemHealth.isAlive()) {
							threadSystemHealth.start();
						}


						// get Harddisk Health
						if (threadHarddiskHealth == null || (threadHarddiskHealth != null && !threadHarddiskHealth.isAlive())) {
							threadHarddiskHealth = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										while (isBackgroundUpdate && !Thread.interrupted()) {
											DebugLog.log("run threadHarddiskHealth");

											diskHealthInfo = mManagerAPI.getDiskHealth(Dashboard.mSession);

											mActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													try {
														// An empty disk list is ignored, so the card keeps
														// its last state and the section doesn't count as
														// loaded yet.
														if (isBackgroundUpdate && diskHealthInfo != null && diskHealthInfo.size() > 0) {
															initialHarddiskHealth = true;
															updateHarddiskHealth(rootView, diskHealthInfo);
														}
													} catch (Exception e) {
														DebugLog.log(e);
													}
												}
											});
											Thread.sleep(updateFrequencyHddHealth);
										}
									} catch (Exception e) {
										DebugLog.log(e);
									}
								}
							});
						}
						if (threadHarddiskHealth != null && !threadHarddiskHealth.isAlive()) {
							threadHarddiskHealth.start();
						}


						// get BandwidthUsage
						if (threadBandwidthUsage == null || (threadBandwidthUsage != null && !threadBandwidthUsage.isAlive())) {
							threadBandwidthUsage = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										while (isBackgroundUpdate && !Thread.interrupted()) {
											DebugLog.log("run threadBandwidthUsage");

											ArrayList<BandwidthInfo> nowBandwidthInfoArrayList;
					                    	try {
						                    	// The firmware version is compared part by part as
						                    	// numbers, so "4.3.3" and later pick the newer
						                    	// call. Any exception, including an empty list at
						                    	// get(0), falls back to getBandwidthInformation.
						                    	if(QCL_FirmwareParserUtil.validNASFWversion("4.3.3", Dashboard.mSession.getFirmwareVersion())){
						                    		nowBandwidthInfoArrayList = mManagerAPI.getBandwidthUsageFW433(new QBW_CommandResultController(), Dashboard.mSession);
													// The interval the server reports with the first
													// interface replaces the divisor, and the activity
													// keeps a copy in bandwidthInterval.
													if(nowBandwidthInfoArrayList != null && nowBandwidthInfoArrayList.get(0) != null) {
														bandwidthUpdateTime = nowBandwidthInfoArrayList.get(0).getBandwidthInterval();
														mActivity.bandwidthInterval = bandwidthUpdateTime;
													}
						                    	}else{
						                    		nowBandwidthInfoArrayList = mManagerAPI.getQSM40BandwidthInformation(new QBW_CommandResultController(), Dashboard.mSession);
						                    	}
					                    	} catch (Exception e) {
					                    		DebugLog.log(e);
												nowBandwidthInfoArrayList = mManagerAPI.getBandwidthInformation(new QBW_CommandResultController(), Dashboard.mSession);
					                    	}
											
					            			// On the first poll the fetched list itself becomes
					            			// the history. Later polls copy the current values
					            			// into the history entry with the same index and
					            			// append them to that entry's sample lists.
					            			if(bandwidthInfoArrayList.size() == 0) {
					            				bandwidthInfoArrayList = nowBandwidthInfoArrayList;
					            			}
					            			
					            			// Rebuilt on every pass so the names follow the
					            			// current history entries.
					            			nameList = new ArrayList<String>();
					            			
					            			for(int i=0; i<bandwidthInfoArrayList.size(); i++) {
												try {
													nameList.add(bandwidthInfoArrayList.get(i).getNameList().get(0));
												}catch(Exception e){
													DebugLog.log(e);
												}
					            				// Once a list has reached lineChartMaxDataCount, its
					            				// oldest sample is removed before the new one is
					            				// appended, so with the default of 10 each full list
					            				// stays at 10 samples.
					            				if(bandwidthInfoArrayList.get(i).getRxList().size() >= lineChartMaxDataCount) {
					            					bandwidthInfoArrayList.get(i).getRxList().remove(0);
				            						bandwidthInfoArrayList.get(i).getTxList().remove(0);
					            				}
												// When the new reply has fewer interfaces than the
												// history, the lookup by index throws and is logged,
												// and that entry gets no new sample on this pass.
												try {
													bandwidthInfoArrayList.get(i).setRx(nowBandwidthInfoArrayList.get(i).getRx());
													bandwidthInfoArrayList.get(i).setTx(nowBandwidthInfoArrayList.get(i).getTx());
													bandwidthInfoArrayList.get(i).getRxList().add(nowBandwidthInfoArrayList.get(i).getRx());
													bandwidthInfoArrayList.get(i).getTxList().add(nowBandwidthInfoArrayList.get(i).getTx());
												}catch (Exception e){
													DebugLog.log(e);
												}
					            			}
					            			
											mActivity.runOnUiThread(new Runnable() {
												@Override
						            			public void run() {
													try {
														if(isBackgroundUpdate && bandwidthInfoArrayList != null) {
															initialLanUsage = true;
															updateResourceLan((ViewGroup)rootView.findViewById(R.id.ll_resource_lan_chart));
														}
													} catch(Exception e) {
														DebugLog.log(e);
						            				}
						            			}
						            		});
						            		Thread.sleep(updateFrequencyBandwidthUsage);
										}
									} catch(Exception e) {
										DebugLog.log(e);
									}
								}
							});
						}
						if (threadBandwidthUsage != null && !threadBandwidthUsage.isAlive()) {
							threadBandwidthUsage.start();
						}

						// get Storage
						if (threadStorage == null || (threadStorage != null && !threadStorage.isAlive())) {
							threadStorage = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										while (isBackgroundUpdate && !Thread.interrupted()) {
											DebugLog.log("run threadStorage");

											try {
												// Fetches usage for all volumes, then calls
												// sortVolumeFolderListSize for each one so the
												// folder order is settled before the top folders are
												// listed. One detail request per volume then fills
												// sysXmlVolumeInfoList. An exception anywhere in
												// this block is logged, leaving the fields as far as
												// they had been updated.
												diskUsageInfoAll = mManagerAPI.getDiskUsageAll(new QBW_CommandResultController(), Dashboard.mSession);
												if(diskUsageInfoAll != null && diskUsageInfoAll.getVolumeUseList() != null){
													for(int i=0; i<diskUsageInfoAll.getVolumeUseList().size();i++){
														diskUsageInfoAll.sortVolumeFolderListSize(i);
													}
												}

												if(sysXmlVolumeInfoList == null){
		                                            sysXmlVolumeInfoList = new ArrayList<SYSXmlVolumeInfo>();
		                                        }
												// The list is cleared and refilled on every poll, so
												// a removed volume drops out and the index order
												// follows the current getVolumeList().
												sysXmlVolumeInfoList.clear();
												for ( int j =0 ; j< diskUsageInfoAll.getVolumeList().size(); j++) {
		                                            sysXmlVolumeInfoList.add(mManagerAPI.getVolumeInfoByVolumeID(diskUsageInfoAll.getVolumeList().get(j).getVolumeValue()));
		                                        }
												// When the selection lies beyond the detail list,
												// the selected volume's detail is fetched directly.
												if(sysXmlVolumeInfoList != null && sysXmlVolumeInfoList.size() > 0 && selectDiskNumber < sysXmlVolumeInfoList.size())
												    sysXmlVolumeInfo = sysXmlVolumeInfoList.get(selectDiskNumber);
												else
		                                            sysXmlVolumeInfo = mManagerAPI.getVolumeInfoByVolumeID(diskUsageInfoAll.getVolumeList().get(selectDiskNumber).getVolumeValue());

												DebugLog.log("sysXmlVolumeInfo = " + String.valueOf(sysXmlVolumeInfo));
											} catch (Exception e) {
												DebugLog.log(e);
											}

											mActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if (isBackgroundUpdate && diskUsageInfoAll != null && diskUsageInfoAll.getVolumeList() != null && diskUsageInfoAll.getVolumeList().size() > 0) {
		                                                // Storage-v2 servers also need the pool list. A
		                                                // further thread asks the shared ResultController
		                                                // for all pool IDs, and the callback stores
		                                                // poolList, marks storage as loaded, redraws and
		                                                // shows the mode switch when there are pools.
		                                                // Otherwise the card is redrawn at once with
		                                                // whatever poolList is already held.
		                                                if (diskUsageInfoAll.isStorageV2()) {
															Thread getDiskInfoThread = new Thread(new Runnable() {
																@Override
																public void run() {
																	try {
																		ResultController resultController = ResultControllerSingleton.getResultController(getActivity());
																		resultController.isStorageV2 = true;
																		resultController.getAllPoolIDs(new ResultEventListener() {
																			@Override
																			public void executeFinished(int event, HashMap<String, Object> result) {
																				DebugLog.log("event = " + event+"result = " + result);
																				if (result != null) {
																					poolList = (HashMap<String, Object>[]) result.get("poolList");
																				}
																				mActivity.runOnUiThread(new Runnable() {
																					@Override
																					public void run() {
																						try {
																							initialStorage = true;
																							updateStorage(rootView);
																							if (poolList != null && poolList.length > 0) {
																								imageViewStorageSwitch.setVisibility(View.VISIBLE);
																							}
																						} catch (Exception e) {
																							DebugLog.log(e);
																						}
																					}
																				});
																			}
																		});
																	} catch (Exception e) {
																		DebugLog.log(e);
																	}
																}
															});
															getDiskInfoThread.start();
														} else {
															initialStorage = true;
															updateStorage(rootView);
														}
		                                            }
												}
											});
											// Storage is polled every 300000 ms, five minutes, on
											// both platform types.
											Thread.sleep(updateFrequencyStorageUsage);
										}
									} catch (Exception e) {
										DebugLog.log(e);
									}
								}
							});
						}
						if (threadStorage != null && !threadStorage.isAlive()) {
							threadStorage.start();
						}


						// get Hardware
						if (threadHardware == null || (threadHardware != null && !threadHardware.isAlive())) {
							threadHardware = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										while (isBackgroundUpdate && !Thread.interrupted()) {
											DebugLog.log("run threadHardware");

											// Hardware is polled at the system health interval.
											hardwareInfo = mManagerAPI.getHardwareInfo(new QBW_CommandResultController(), Dashboard.mSession);
											mActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													try {
														if (isBackgroundUpdate && hardwareInfo != null) {
															initialHardware = true;
															updateHardware(rootView);
														}
													} catch (Exception e) {
														DebugLog.log(e);
													}
												}
											});
											Thread.sleep(updateFrequencyHardware);
										}
									} catch (Exception e) {
										DebugLog.log(e);
									}
								}
							});
						}
						if (threadHardware != null && !threadHardware.isAlive()) {
							threadHardware.start();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					DebugLog.log(e);
				}
			}
        });
        mBackgroundUpdateThread.start();
	}
	
	/**
	 * Shows the server's uptime as "Uptime: <days>day(s) <h>:<m>:<s>" from the raw, unpadded
	 * strings and seeds the counters; minutes are read only when the hour field is present. The
	 * first time for each timer, it schedules a task that adds one to uptimeSec every 1000 ms and
	 * posts message 1. Because the delay is 0, the first tick replaces this title almost at once
	 * with the padded, localized form.
	 */
	private void updateSystemUptime(ViewGroup containerView, SYSSystemUptime sysInfo) {
		if(containerView != null) {
			ViewGroup v = (ViewGroup)containerView.findViewById(R.id.ll_system_health);
			if(v != null) {
				TextView tv = (TextView)v.findViewById(R.id.tv_system_health_title);
				if(tv != null) {
					String title = "";
					if(sysInfo != null) {
						title += "Uptime: ";
						
						if(sysInfo.getUptime_day() != null && sysInfo.getUptime_day().length()>0) {
							title += sysInfo.getUptime_day()+"day(s) ";
							uptimeDay = Integer.parseInt(sysInfo.getUptime_day());
						}
						if(sysInfo.getUptime_hour() != null && sysInfo.getUptime_hour().length()>0) {
							title += sysInfo.getUptime_hour()+":"+sysInfo.getUptime_min()+":"+sysInfo.getUptime_sec();
							uptimeHour = Integer.parseInt(sysInfo.getUptime_hour());
							uptimeMin = Integer.parseInt(sysInfo.getUptime_min());
						}
						if(sysInfo.getUptime_sec() != null && sysInfo.getUptime_sec().length()>0) {
							uptimeSec = Integer.parseInt(sysInfo.getUptime_sec());
						}
					}
					tv.setText(title);
					if(!uptimeInitial && uptimeTimer != null) {
						TimerTask uptimeTask = new TimerTask() {
							@Override
							public void run() {
								// The counter is bumped here on the timer thread, and the handler
								// on the main thread does the carrying. For example, seeded with 3
								// days, 4 hours, 5 minutes and 6 seconds, the first tick gives 7
								// seconds and shows "04:05:07".
								uptimeSec = uptimeSec + 1;
								Message msg = new Message();
								msg.what = 1;
								timerHandler.sendMessage(msg);
							}
						};
						uptimeTimer.schedule(uptimeTask, 0, 1000);
						uptimeInitial = true;
					}
				}
			}
		}
	}
	
	/**
	 * Sets the system health icon, status text and description from the server's health reply. The
	 * icon is chosen by substring, checked in the order "good", "warn", then "error" or "alert";
	 * any other status, or a missing one, shows the good icon.
	 */
	private void updateSystemHealth(ViewGroup containerView, SysHealthInfo healthInfo) {
		if(containerView != null) {
			ViewGroup v = (ViewGroup)containerView.findViewById(R.id.ll_system_health);
			if(v != null) {
				ImageView iv = (ImageView)v.findViewById(R.id.iv_system_health_status_icon);
				if(iv != null) {
					if(healthInfo.getSysHealthStatus() != null) {
						if(healthInfo.getSysHealthStatus().contains("good")) {
							iv.setImageResource(R.drawable.ic_system_good);
						} else if(healthInfo.getSysHealthStatus().contains("warn")) {
							iv.setImageResource(R.drawable.ic_system_warning);
						} else if(healthInfo.getSysHealthStatus().contains("error") || healthInfo.getSysHealthStatus().contains("alert")) {
							iv.setImageResource(R.drawable.ic_system_error);
						} else {
							DebugLog.log("SysHealthStatus = " + healthInfo.getSysHealthStatus());
							iv.setImageResource(R.drawable.ic_system_good);
						}
					} else {
						iv.setImageResource(R.drawable.ic_system_good);
					}
				}

            String desc = "";
            	try {
            		// Only the first health entry is described, by its event ID. ID "0", an
            		// unknown ID or an empty list leaves the description empty, so its line is
            		// hidden.
            		if(healthInfo.getSysHealthEntryArrayList()!=null && healthInfo.getSysHealthEntryArrayList().size()>0) {
            			String eventID = healthInfo.getSysHealthEntryArrayList().get(0).getEventID();
            			if(eventID != null) {
            				if(eventID.equals("0")) {
            					desc = "";
            				} else if(eventID.equals("1")) {
            					desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_event1);
            				} else if(eventID.equals("2")) {
            					desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_event2);
            				} else if(eventID.equals("3")) {
                            	// The host label is the localized NAS host string, replaced by the
                            	// fixed literal when getHddNO is non-null and getHostNO is not
                            	// "0"; the label and number then go into the event's localized
                            	// template.
                            	String hostTitle = mActivity.getResources().getString(R.string.bg_task_nas_host);
                            	if(healthInfo.getSysHealthEntryArrayList().get(0).getHddNO()!=null && !healthInfo.getSysHealthEntryArrayList().get(0).getHostNO().equals("0")) {
                            		hostTitle = "REXP#1"; 
                            	}
                            	String message1 = String.format("%s : %s %s", hostTitle, "HDD", healthInfo.getSysHealthEntryArrayList().get(0).getFanNO());
            					desc = String.format(mActivity.getResources().getString(R.string.str_nas_sysinfo_health_event3), message1);
            				} else if(eventID.equals("4")) {
            					String hostTitle = mActivity.getResources().getString(R.string.bg_task_nas_host);
                            	if(healthInfo.getSysHealthEntryArrayList().get(0).getHddNO()!=null && !healthInfo.getSysHealthEntryArrayList().get(0).getHostNO().equals("0")) {
                            		hostTitle = "REXP#1"; 
                            	}
                            	String message1 = String.format("%s : %s %s", hostTitle, "HDD", healthInfo.getSysHealthEntryArrayList().get(0).getFanNO());
            					desc = String.format(mActivity.getResources().getString(R.string.str_nas_sysinfo_health_event4), message1);
            				} else if(eventID.equals("5")) {
            					// The volume name is the localized RAID name for the entry's
            					// volume status followed by its volume value; for example, a
            					// "raid5" status with "DataVol1" gives the RAID 5 name and
            					// "DataVol1". An unknown status makes volumeStringConvert return
            					// empty, and the text before the first ':' of the volume value is
            					// used instead, so "Vol1:x" gives "Vol1". A failure leaves the
            					// name empty.
            					String volumeName = "";
		                		try {
		                			String volumeStatus = "";
		    		            	if(healthInfo.getSysHealthEntryArrayList().get(0).getVolumeStat()!=null)
		    		            		volumeStatus = healthInfo.getSysHealthEntryArrayList().get(0).getVolumeStat();
		    		                String diskNumber = "";
		    		                if(healthInfo.getSysHealthEntryArrayList().get(0).getVolumeDisks()!=null)
		    		                	diskNumber = healthInfo.getSysHealthEntryArrayList().get(0).getVolumeDisks();
		    		                if(volumeStatus!=null && volumeStringConvert(volumeStatus).length()>0) {
		    		                	volumeName = String.format("%s %s", volumeStringConvert(volumeStatus), healthInfo.getSysHealthEntryArrayList().get(0).getVolumeValue());
		    		                } else {
		    		                	String[] temp = healthInfo.getSysHealthEntryArrayList().get(0).getVolumeValue().split(":");
		    		                	volumeName = String.format("%s", temp[0]);
		    		                }
		                		} catch(Exception e) {
		                			DebugLog.log(e);
		                		}
            					desc = String.format(mActivity.getResources().getString(R.string.str_nas_sysinfo_health_event5), volumeName);
            				} else if(eventID.equals("6")) {
            					String volumeName = "";
		                		try {
		                			String volumeStatus = "";
		    		            	if(healthInfo.getSysHealthEntryArrayList().get(0).getVolumeStat()!=null)
		    		            		volumeStatus = healthInfo.getSysHealthEntryArrayList().get(0).getVolumeStat();
		    		                String diskNumber = "";
		    		                if(healthInfo.getSysHealthEntryArrayList().get(0).getVolumeDisks()!=null)
		    		                	diskNumber = healthInfo.getSysHealthEntryArrayList().get(0).getVolumeDisks();
		    		                if(volumeStatus!=null && volumeStringConvert(volumeStatus).length()>0) {
		    		                	volumeName = String.format("%s %s", volumeStringConvert(volumeStatus), healthInfo.getSysHealthEntryArrayList().get(0).getVolumeValue());
		    		                } else {
		    		                	String[] temp = healthInfo.getSysHealthEntryArrayList().get(0).getVolumeValue().split(":");
		    		                	volumeName = String.format("%s", temp[0]);
		    		                }
		                		} catch(Exception e) {
		                			DebugLog.log(e);
		                		}
            					desc = String.format(mActivity.getResources().getString(R.string.str_nas_sysinfo_health_event6), volumeName);
            				} else if(eventID.equals("7")) {
            					String volumeName = "";
		                		try {
		                			String volumeStatus = "";
		    		            	if(healthInfo.getSysHealthEntryArrayList().get(0).getVolumeStat()!=null)
		    		            		volumeStatus = healthInfo.getSysHealthEntryArrayList().get(0).getVolumeStat();
		    		                String diskNumber = "";
		    		                if(healthInfo.getSysHealthEntryArrayList().get(0).getVolumeDisks()!=null)
		    		                	diskNumber = healthInfo.getSysHealthEntryArrayList().get(0).getVolumeDisks();
		    		                if(volumeStatus!=null && volumeStringConvert(volumeStatus).length()>0) {
		    		                	volumeName = String.format("%s %s", volumeStringConvert(volumeStatus), healthInfo.getSysHealthEntryArrayList().get(0).getVolumeValue());
		    		                } else {
		    		                	String[] temp = healthInfo.getSysHealthEntryArrayList().get(0).getVolumeValue().split(":");
		    		                	volumeName = String.format("%s", temp[0]);
		    		                }
		                		} catch(Exception e) {
		                			DebugLog.log(e);
		                		}
            					desc = String.format(mActivity.getResources().getString(R.string.str_nas_sysinfo_health_event7), volumeName);
            				} else if(eventID.equals("8")) {
            					String hostTitle = mActivity.getResources().getString(R.string.bg_task_nas_host);
                            	if(healthInfo.getSysHealthEntryArrayList().get(0).getHddNO()!=null && !healthInfo.getSysHealthEntryArrayList().get(0).getHostNO().equals("0")) {
                            		hostTitle = "REXP#1"; 
                            	}
                            	String hddNumber = String.format(mActivity.getResources().getString(R.string.str_nas_sysinfo_health_event8), healthInfo.getSysHealthEntryArrayList().get(0).getPowerNO());
            					desc = String.format("%s : %s", hostTitle, hddNumber);
            				} else if(eventID.equals("9")) {
            					String hostTitle = mActivity.getResources().getString(R.string.bg_task_nas_host);
                            	if(healthInfo.getSysHealthEntryArrayList().get(0).getHddNO()!=null && !healthInfo.getSysHealthEntryArrayList().get(0).getHostNO().equals("0")) {
                            		hostTitle = "REXP#1"; 
                            	}
                            	String hddNumber = String.format(mActivity.getResources().getString(R.string.str_nas_sysinfo_health_event9), healthInfo.getSysHealthEntryArrayList().get(0).getFanNO());
                            	desc = hostTitle + " : " + hddNumber;
            				} else if(eventID.equals("10")) {
            			        // The volume value up to its first ':' names the volume; a value
            			        // without ':' is used whole.
            			        String localRaidName = healthInfo.getSysHealthEntryArrayList().get(0).getVolumeValue();
            			        String [] temp = localRaidName.split(":");
            			        String localRaidVolName = healthInfo.getSysHealthEntryArrayList().get(0).getVolumeValue();
            			        if(temp != null && temp.length>0)
            			        	localRaidVolName = temp[0];
            			        desc = String.format(mActivity.getResources().getString(R.string.str_nas_sysinfo_health_event10), localRaidVolName);
                            } else if(eventID.equals("11")) {
                                String hostTitle = "REXP#1";
                                String hddNumber = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_event11);
                                desc = hostTitle + " : " + hddNumber;
                            } else if(eventID.equals("12")) {
                                // Firmware 4.3.4 and later, compared as numbers, uses the second
                                // wording for event 12.
                                if(QCL_FirmwareParserUtil.validNASFWversion("4.3.4", Dashboard.mSession.getFirmwareVersion())) {
                                	desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_event12_v2);
                                } else {
                                	desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_event12);
                                }
                            } else if(eventID.equals("13")||eventID.equals("14")) {
	                			// Events 13 and 14 map the entry's status code to a localized text
	                			// and wrap it as the pool ID and RAID group ID in brackets, the
	                			// text in quotes and the default note. Without a status, only the
	                			// default note is shown.
	                			String status = healthInfo.getSysHealthEntryArrayList().get(0).getStatus();
	                			if(status != null) {
                                    if(status.equals("-14")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_neg_14);
                                    } else if(status.equals("-13")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_neg_13);
                                    } else if(status.equals("-12")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_neg_12);
                                    } else if(status.equals("-11")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_neg_11);
                                    } else if(status.equals("-10")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_neg_10);
                                    } else if(status.equals("-9")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_neg_9);
                                    } else if(status.equals("-8")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_neg_8);
                                    } else if(status.equals("-7")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_degraded);
                                    } else if(status.equals("-6")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_neg_6);
                                    } else if(status.equals("-5")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_neg_5);
                                    } else if(status.equals("-4")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_neg_4);
                                    } else if(status.equals("-3")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_neg_3);
                                    } else if(status.equals("-2")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_neg_2);
                                    } else if(status.equals("-1")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_neg_1);
                                    } else if(status.equals("0")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_storage_status_ready);
                                    } else if(status.equals("1")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_1_initializing);
                                    } else if(status.equals("2")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_2_formatting);
                                    } else if(status.equals("3")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_3_checking);
                                    } else if(status.equals("4")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_4_creating);
                                    } else if(status.equals("5")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_5_removing);
                                    } else if(status.equals("6")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_6_rebuilding);
                                    } else if(status.equals("7")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_7_swappable);
                                    } else if(status.equals("8")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_8_not_swappable);
                                    } else if(status.equals("9")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_9_no_medium_found);
                                    } else if(status.equals("10")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_10_qraid1);
                                    } else if(status.equals("11")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_11_qraid1_recover);
                                    } else if(status.equals("12")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_12_gs);
                                    } else if(status.equals("15")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_15_synchronizing);
                                    } else if(status.equals("16")) {
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_16_ro);
									} else if(status.equals("17")) {
										desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_17_expanding);
									} else if(status.equals("18")) {
										desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_18_migrating);
									} else if(status.equals("19")) {
										desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_19_recovering);
									} else if(status.equals("20")) {
										desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_20_migrating);
									} else if(status.equals("30")) {
										desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_30_error_missing);
									} else if(status.equals("31")) {
										desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_31_raid_disks_in_enclosure_are_mixed);
									} else if(status.equals("56")) {
										desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_56_scrubbing);
									}else{
                                        desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_unknown);
                                    }
	                            	String poolName = mActivity.getResources().getString(R.string.storage_pool);
	            			        String raidName = mActivity.getResources().getString(R.string.raid_group);
	            			        desc = String.format("[%s %s] [%s %s] \"%s\", %s", poolName, healthInfo.getSysHealthEntryArrayList().get(0).getPoolID(),
	            			                raidName, healthInfo.getSysHealthEntryArrayList().get(0).getRaidID(), desc, mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_default));
	                			}else{
	                			    desc = mActivity.getResources().getString(R.string.str_nas_sysinfo_health_status_default);
                                }
            				}
            			}
            		}
            	} catch(Exception e) {
            		DebugLog.log(e);
            	}
            	TextView tv = (TextView)v.findViewById(R.id.tv_system_health_status);
            	if(tv != null && healthInfo!=null) {
            		// The status text uses the same substring order as the icon. An "alert" status
            		// also hides the title line that the uptime ticker writes to, and any other
            		// status leaves the text as it was.
            		if(healthInfo.getSysHealthStatus().contains("good")) {
            			tv.setText(R.string.str_nas_sysinfo_health_good);
            			tv.setTextColor(mActivity.getResources().getColor(R.color.color_nas_info_text_good));
            		} else if(healthInfo.getSysHealthStatus().contains("warn")) {
            			tv.setText(R.string.str_nas_sysinfo_health_warning);
            			tv.setTextColor(mActivity.getResources().getColor(R.color.color_nas_info_text_warning));
            		} else if(healthInfo.getSysHealthStatus().contains("error")) {
            			tv.setText(R.string.str_nas_sysinfo_health_error);
            			tv.setTextColor(mActivity.getResources().getColor(R.color.color_nas_info_text_error));
            		} else if(healthInfo.getSysHealthStatus().contains("alert")) {
            			tv.setText(R.string.str_nas_sysinfo_health_alert);
            			tv.setTextColor(mActivity.getResources().getColor(R.color.color_nas_info_text_alert));
						TextView title = (TextView) v.findViewById(R.id.tv_system_health_title);

						title.setVisibility(View.GONE);
            		}
				}
            	tv = (TextView)v.findViewById(R.id.tv_system_health_desc);
                if(tv != null) {
                    // An empty description hides its line rather than leaving a blank row in the
                    // card.
                    if(desc == null || desc.length() == 0) {
                    	tv.setText("");
                    	tv.setVisibility(View.GONE);
                    } else {
                    	tv.setText(desc);
                    	tv.setVisibility(View.VISIBLE);
                    }
                }

				if(initialSystemHealth && initialHarddiskHealth && initialSysUsage && initialLanUsage && initialStorage && initialHardware){
					mActivity.nowLoading(false);
				}
			}
		}
	}
	
	/**
	 * Summarizes disk health. Disks whose status is "-5" are left out of the counted disks; among
	 * the rest, any "abnormal" health shows error, otherwise any "warning" shows warning,
	 * otherwise good, compared ignoring case. The title reads "NAS <counted>/<total>" plus the
	 * localized disk word, so 4 disks with one at "-5" and one at "warning" give "NAS 3/4" and a
	 * warning.
	 */
	private void updateHarddiskHealth(ViewGroup containerView, ArrayList<DiskInfo> data) {
		if(containerView != null) {
			int total = 0;
			int normalDisk = 0;
			ViewGroup v = (ViewGroup)containerView.findViewById(R.id.ll_harddisk_health);
			if(v != null) {
				TextView tv = (TextView)v.findViewById(R.id.tv_harddisk_health_status);
            	if(tv != null && data!=null) {
					boolean abnormal = false;
					boolean warning = false;
					total = data.size();

					for(int i=0; i<data.size(); i++) {
						if(!data.get(i).getDisk_Status().equals("-5")) {
							normalDisk++;
							String health = data.get(i).getHealth();
							if(health.equalsIgnoreCase("abnormal")) {
								abnormal = true;
							} else if(health.equalsIgnoreCase("normal")) {
								// A healthy disk leaves the summary good.
							} else if(health.equalsIgnoreCase("warning")) {
								warning = true;
							}
						}
					}
					if(abnormal) {
						tv.setText(R.string.str_nas_sysinfo_health_error);
						tv.setTextColor(mActivity.getResources().getColor(R.color.color_nas_info_text_error));
						ImageView iv = (ImageView)v.findViewById(R.id.iv_harddisk_health_status_icon);
						if(iv != null) {
							iv.setImageResource(R.drawable.ic_hdd_error);
						}
					} else if(warning) {
						tv.setText(R.string.str_nas_sysinfo_health_warning);
						tv.setTextColor(mActivity.getResources().getColor(R.color.color_nas_info_text_warning));
						ImageView iv = (ImageView)v.findViewById(R.id.iv_harddisk_health_status_icon);
						if(iv != null) {
							iv.setImageResource(R.drawable.ic_hdd_warning);
						}
					} else {
						tv.setText(R.string.str_nas_sysinfo_health_good);
						tv.setTextColor(mActivity.getResources().getColor(R.color.color_nas_info_text_good));
						ImageView iv = (ImageView)v.findViewById(R.id.iv_harddisk_health_status_icon);
						if(iv != null) {
							iv.setImageResource(R.drawable.ic_hdd_good);
						}
					}
            	}
				tv = (TextView)v.findViewById(R.id.tv_harddisk_health_title);
            	if(tv != null) {
            		tv.setText("NAS " + normalDisk + "/" + total + mActivity.getResources().getString(R.string.str_disk) );
            	}
            	tv = (TextView)v.findViewById(R.id.tv_harddisk_health_desc);
            	if(tv != null) {
            		tv.setText("");
            		tv.setVisibility(View.GONE);
            	}
				if(initialSystemHealth && initialHarddiskHealth && initialSysUsage && initialLanUsage && initialStorage && initialHardware){
					mActivity.nowLoading(false);
				}
			}
		}
	}
	
	/**
	 * Maps the known volume type keys to localized RAID names. Any other key returns an empty
	 * string, which callers test to choose another name.
	 */
	private String volumeStringConvert(String str) {
		String msg = "";
		if(str.equals("single")){
			msg = mActivity.getResources().getString(R.string.str_privilege_single_disk_volume);
        } else if(str.equals("strip")){
			msg = mActivity.getResources().getString(R.string.str_privilege_striping_disk_volume);
        } else if(str.equals("mirror")){
			msg = mActivity.getResources().getString(R.string.str_privilege_mirroring_disk_volume);
        } else if(str.equals("linear")){
			msg = mActivity.getResources().getString(R.string.str_privilege_linear_disk_volume);
        } else if(str.equals("raid5")){
			msg = mActivity.getResources().getString(R.string.str_privilege_raid5_disk_volume);
        } else if(str.equals("raid6")){
			msg = mActivity.getResources().getString(R.string.str_privilege_raid6_disk_volume);
        } else if(str.equals("raid10")){
			msg = mActivity.getResources().getString(R.string.str_privilege_raid10_disk_volume);
		} else {
			DebugLog.log("volumeStat = " + str);
		}
		
		return msg;
	}
	
	/**
	 * Called from worker threads when Dashboard.mSession is null, so the dialog is built on the
	 * main thread. It can't be cancelled, so the button is the only way out: it returns to the
	 * Login screen with FLAG_ACTIVITY_CLEAR_TOP and finishes the activity, but only while the
	 * fragment is still added.
	 */
	private void connectionFailed() {
		DebugLog.log("show connectionFailedDialog !");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(com.zendavel.qtshttp.R.string.connection_failed)
					.setCancelable(false)
					.setPositiveButton(R.string.str_systemtools_negativebtn_dialog_servicestatus_connectionfail, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							if(SystemFragment.this.isAdded()){
					        	Intent intent = new Intent();
					    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    		intent.setClass(mActivity, Login.class);
					    		startActivity(intent);
					    		mActivity.finish();
							}
						}
					});
					connectionFailedDialog = builder.create();
					if(connectionFailedDialog!=null) {
						connectionFailedDialog.show();
					}
				} catch(Exception e) {
					DebugLog.log(e);
				}
			}
		});
	}
	
	/**
	 * Per-call holder for one pool's values: the raw map, the progress rounded to a whole percent
	 * out of mProgressMax, the unrounded percent, and allocated and capacity joined by the
	 * localized str_disklist_boundary text. A fresh one is made on each use and none is stored.
	 */
	private class VolumeInfo {
		public HashMap<String, Object> mInfo = null;
		public String mTitle = null;
		public int mProgressMax = 0;
		public int mProgress = 0;
		public float mPercent = 0;
		public String mDiskUsageValue = null;
	}

}
