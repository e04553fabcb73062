package com.zendavel.qmanagerhd.dashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanager.GCMServiceData;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.about.AboutWithComm;
import com.zendavel.qmanagerhd.activity.ApplicationAPPCenter.ApplicationAPPCenter;
import com.zendavel.qmanagerhd.activity.BackgroundTask.BackgroundTask;
import com.zendavel.qmanagerhd.activity.BackupStatus.BackupStation;
import com.zendavel.qmanagerhd.activity.DownloadStation.DownloadStation;
import com.zendavel.qmanagerhd.activity.DownloadStation.DownloadStationBitTorrentSearch;
import com.zendavel.qmanagerhd.activity.DownloadStation.DownloadStationBitTorrentSearchV4;
import com.zendavel.qmanagerhd.activity.DownloadStation.DownloadStationV30;
import com.zendavel.qmanagerhd.activity.DownloadStation.DownloadStationV420;
import com.zendavel.qmanagerhd.activity.MainMenu.MainMenu;
import com.zendavel.qmanagerhd.activity.PrivilegesSetting.PrivilegesSettingEditShareFolderPrivilege;
import com.zendavel.qmanagerhd.activity.PrivilegesSetting.PrivilegesSettingEditUserOrGroup;
import com.zendavel.qmanagerhd.activity.PrivilegesSetting.PrivilegesSettingList;
import com.zendavel.qmanagerhd.activity.PrivilegesSetting.PrivilegesSettingMenu;
import com.zendavel.qmanagerhd.activity.PrivilegesSetting.PrivilegesSettingSharedFolderAccessPermission;
import com.zendavel.qmanagerhd.activity.PrivilegesSetting.PrivilegesSettingSharedFolderAccessPermissionAdd;
import com.zendavel.qmanagerhd.activity.PrivilegesSetting.PrivilegesSettingSharedFolderAccessPermissionRemove;
import com.zendavel.qmanagerhd.activity.PrivilegesSetting.PrivilegesSettingSharedFolderCreate;
import com.zendavel.qmanagerhd.activity.PrivilegesSetting.PrivilegesSettingSharedFolderProperty;
import com.zendavel.qmanagerhd.activity.PrivilegesSetting.PrivilegesSettingSharedFoldersList;
import com.zendavel.qmanagerhd.activity.PrivilegesSetting.PrivilegesSettingUserGroupsAction;
import com.zendavel.qmanagerhd.activity.PrivilegesSetting.PrivilegesSettingUserGroupsCreate;
import com.zendavel.qmanagerhd.activity.PrivilegesSetting.PrivilegesSettingUserGroupsList;
import com.zendavel.qmanagerhd.activity.PrivilegesSetting.PrivilegesSettingUsersAction;
import com.zendavel.qmanagerhd.activity.PrivilegesSetting.PrivilegesSettingUsersCreateUser;
import com.zendavel.qmanagerhd.activity.PrivilegesSetting.PrivilegesSettingUsersEditApplicationPrivilege;
import com.zendavel.qmanagerhd.activity.PrivilegesSetting.PrivilegesSettingUsersHomeFolder;
import com.zendavel.qmanagerhd.activity.PrivilegesSetting.PrivilegesSettingUsersList;
import com.zendavel.qmanagerhd.activity.ResourceMonitor.ResourceMonitor;
import com.zendavel.qmanagerhd.activity.ResourceMonitor.ResourceMonitorContentNotifyListener;
import com.zendavel.qmanagerhd.activity.ServerSetting.Server;
import com.zendavel.qmanagerhd.activity.SystemMessage.SystemMessage;
import com.zendavel.qmanagerhd.activity.SystemTools.BlockingListAddFragment;
import com.zendavel.qmanagerhd.activity.SystemTools.SystemTools;
import com.zendavel.qmanagerhd.activity.SystemTools.SystemToolsBlockingListAdd;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.common.SystemConfig;
import com.zendavel.qmanagerhd.fragment.SettingsFragment;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.login.Splash;
import com.zendavel.qmanagerhd.model.LoginServer;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.lanmetro.base.ui.activity.drawertoolbar.QBU_MainFrameWithSlideMenu;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuItem;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The app after a login: a slide-menu frame whose main container shows one screen at a time. The
 * home screen is DashboardBaseFragment (System and Application tabs); MainMenu and every feature
 * screen are opened by the onChange... methods, which the screens call through their Callbacks;
 * each screen is created from its class into the main container.
 */
public class Dashboard extends QBU_MainFrameWithSlideMenu implements SettingsFragment.Callbacks, ResourceMonitorContentNotifyListener,
		PrivilegesSettingMenu.Callbacks, PrivilegesSettingUsersList.Callbacks, PrivilegesSettingUserGroupsList.Callbacks,
		PrivilegesSettingSharedFoldersList.Callbacks, PrivilegesSettingSharedFolderAccessPermission.Callbacks,
		PrivilegesSettingEditUserOrGroup.Callbacks, SystemTools.Callbacks, DownloadStationV30.Callbacks,
		DownloadStationV420.Callbacks, SystemMessage.Callbacks {

	/** The session of the NAS logged in; set by the login screens before they start this one. */
	public static QCL_Session mSession = null;
	/** Firmware version of that NAS, compared by the screens with their minimum versions. */
	public static String mFirmWareVersion = "";

	/** Seconds covered by one bandwidth sample; SystemFragment stores what the NAS reports. */
	public int bandwidthInterval = 5;

	/** Slide menu ids; MainMenu selects 1 and 3 to 8 when it opens a feature. */
	public static final int MENU_ITEM_DASHBOARD = 0;
	public static final int MENU_ITEM_RESOURCE_MONITOR = 1;
	public static final int MENU_ITEM_MAIN_MENU = 2;
	public static final int MENU_ITEM_PRIVILEGE_SETTING = 3;
	public static final int MENU_ITEM_APP_CENTER = 4;
	public static final int MENU_ITEM_SYSTEM_MESSAGE = 5;
	public static final int MENU_ITEM_BACKUP_STATION = 6;
	public static final int MENU_ITEM_DOWNLOAD_STATION = 7;
	public static final int MENU_ITEM_SYSTEM_TOOL = 8;

	/** The Dashboard in front, for the push service's cloud sign-out notice. */
	private static WeakReference<Dashboard> sCurrent = new WeakReference<Dashboard>(null);
	/** Application context for the screens' ResultController; set when a Dashboard starts. */
	private static Context sAppContext = null;
	/** The address the screens' ResultController was last pointed at. */
	private static String sResultControllerTarget = "";

	private final ArrayList<MyTouchListener> mTouchListeners = new ArrayList<MyTouchListener>();
	private View mLoadingView = null;
	/** The push message this Dashboard was opened for; SystemMessage shows its level once. */
	private Bundle mPushBundle = null;
	private Class<? extends Fragment> mCurrentScreen = null;

	/** Receives the touch events of the whole screen (MainMenu's page flings). */
	public interface MyTouchListener {
		public void onTouchEvent(MotionEvent event);
	}

	public void registerMyTouchListener(MyTouchListener listener) {
		if (listener != null && !mTouchListeners.contains(listener)) {
			mTouchListeners.add(listener);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (MyTouchListener listener : new ArrayList<MyTouchListener>(mTouchListeners)) {
			listener.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected boolean initMainFrameControl(Bundle savedInstanceState) {
		sCurrent = new WeakReference<Dashboard>(this);
		sAppContext = getApplicationContext();
		// A process started again without a login (restored task) has no session: back to the start.
		if (mSession == null || mSession.getServer() == null) {
			Intent intent = new Intent(this, Splash.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		updateAPIServerInfo(mSession);
		// The download app of this NAS, checked as MainMenu does: the Downloads entry opens its screen.
		MainMenu.mDownloadStationVersion = "";
		checkDownloadStationVersion(false);
		QCL_Server server = mSession.getServer();
		if (mActionBar != null) {
			mActionBar.setTitle(server.getName());
		}
		setAccountInfo(0, server.getName() + " (" + server.getUsername() + ")", getCurrentDisplayConnect(server));

		int index = 0;
		insertSlideMenuItem(index++, new SlideMenuItem(MENU_ITEM_DASHBOARD, getString(R.string.str_slidemenu_dashboard)), true);
		insertSlideMenuItem(index++, new SlideMenuItem(MENU_ITEM_MAIN_MENU, getString(R.string.str_slidemenu_main_menu)), true);
		insertSlideMenuItem(index++, new SlideMenuItem(MENU_ITEM_RESOURCE_MONITOR, getString(R.string.str_slidemenu_resource_monitor)), true);
		insertSlideMenuItem(index++, new SlideMenuItem(MENU_ITEM_PRIVILEGE_SETTING, getString(R.string.str_mainmenu_btn_privileges_setting)), true);
		insertSlideMenuItem(index++, new SlideMenuItem(MENU_ITEM_APP_CENTER, getString(R.string.str_application_app_center)), true);
		insertSlideMenuItem(index++, new SlideMenuItem(MENU_ITEM_SYSTEM_MESSAGE, getString(R.string.str_mainmenu_btn_system_message)), true);
		insertSlideMenuItem(index++, new SlideMenuItem(MENU_ITEM_BACKUP_STATION, getString(R.string.str_mainmenu_btn_backup_status)), true);
		insertSlideMenuItem(index++, new SlideMenuItem(MENU_ITEM_DOWNLOAD_STATION, getString(R.string.str_mainmenu_btn_download_station)), true);
		insertSlideMenuItem(index++, new SlideMenuItem(MENU_ITEM_SYSTEM_TOOL, getString(R.string.str_mainmenu_btn_system_tools)), true);

		displayFixSlideMenuOnLandscapeMode(SystemConfig.PIN_THE_LEFT_PANEL);

		Intent intent = getIntent();
		if (intent != null && Login.ACTION_LOGIN_BY_PUSH_NOTIFICATION.equals(intent.getAction()) && intent.getExtras() != null) {
			// Opened from a push notification: show the system messages at the message's level.
			mPushBundle = new Bundle(intent.getExtras());
			onChangeSystemMessage();
			setSlideMenuItemSelected(MENU_ITEM_SYSTEM_MESSAGE);
		} else {
			showScreen(DashboardBaseFragment.class, null);
			setSlideMenuItemSelected(MENU_ITEM_DASHBOARD);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		if (sCurrent.get() == this) {
			sCurrent.clear();
		}
		super.onDestroy();
	}

	@Override
	protected boolean processBackPressed() {
		// The main frame goes back through the screens opened over another first; then back
		// leaves the Dashboard.
		return false;
	}

	@Override
	protected boolean defaultOnRightDrawerLocked() {
		// The Dashboard has no right drawer.
		return true;
	}

	@Override
	protected void onDrawerOpened(int drawerType, boolean isOpened) {
	}

	// ==== Slide menu ====

	@Override
	protected boolean onSlideMenuItemClick(SlideMenuItem item) {
		// Logout and about leave the current selection as it is.
		return item.mId != QBU_SM_ITEM_LOGOUT && item.mId != QBU_SM_ITEM_ABOUT;
	}

	@Override
	protected void processDelaySlideMenuClick(SlideMenuItem item) {
		switch (item.mId) {
			case MENU_ITEM_DASHBOARD:
				showScreen(DashboardBaseFragment.class, null);
				break;
			case MENU_ITEM_MAIN_MENU:
				onChangeMainMenu();
				break;
			case MENU_ITEM_RESOURCE_MONITOR:
				onChangeResourceMonitor();
				break;
			case MENU_ITEM_PRIVILEGE_SETTING:
				onChangePrivilegeSetting();
				break;
			case MENU_ITEM_APP_CENTER:
				onChangeAppCenter();
				break;
			case MENU_ITEM_SYSTEM_MESSAGE:
				onChangeSystemMessage();
				break;
			case MENU_ITEM_BACKUP_STATION:
				onChangeBackupStation();
				break;
			case MENU_ITEM_DOWNLOAD_STATION:
				onChangeDownloadStation();
				break;
			case MENU_ITEM_SYSTEM_TOOL:
				onChangeSystemTool();
				break;
			case QBU_SM_ITEM_BACKGROUND_TASK:
				showScreen(BackgroundTask.class, null);
				break;
			case QBU_SM_ITEM_SETTINGS:
				showScreen(SettingsFragment.class, null);
				break;
			case QBU_SM_ITEM_ABOUT:
				startActivity(new Intent(this, AboutWithComm.class));
				break;
			case QBU_SM_ITEM_LOGOUT:
				confirmLogout();
				break;
			default:
				break;
		}
	}

	@Override
	protected int getItemBackgroundResId() {
		return android.R.color.transparent;
	}

	@Override
	protected int getItemSelectedBackgroundResId() {
		return R.color.menu_select_bk;
	}

	@Override
	protected boolean isSlideMenuGroupItemSupported(int id) {
		return id == QBU_SM_ITEM_BACKGROUND_TASK || id == QBU_SM_ITEM_SETTINGS || id == QBU_SM_ITEM_ABOUT
				|| id == QBU_SM_ITEM_LOGOUT;
	}

	@Override
	protected boolean enableSlideMenuManualControl() {
		// The left panel is pinned by the user's setting (SettingsFragment), on any screen size.
		return true;
	}

	@Override
	protected String getCurrentServerUniqueID() {
		return (mSession != null && mSession.getServer() != null) ? mSession.getServer().getUniqueID() : "";
	}

	/** SettingsFragment: the pin-the-left-panel setting changed. */
	@Override
	public void onChangeLeftPanel() {
		displayFixSlideMenuOnLandscapeMode(SystemConfig.PIN_THE_LEFT_PANEL);
		screenOrientation();
	}

	// ==== Screens ====

	/**
	 * Shows a screen in the main container in place of the current one. Screens opened from
	 * another screen (addToBackStack) go back to it with back.
	 */
	private boolean showScreen(Class<? extends Fragment> screen, Bundle args) {
		return showScreen(screen, args, false);
	}

	private boolean showScreen(Class<? extends Fragment> screen, Bundle args, boolean addToBackStack) {
		try {
			Fragment fragment = Fragment.instantiate(this, screen.getName(), args);
			mCurrentScreen = screen;
			if (addToBackStack) {
				return replaceFragmentToMainContainer(fragment, true);
			}
			// the screen replaced here is gone: its touch listeners go with it
			mTouchListeners.clear();
			return replaceFragmentToMainContainer(fragment, false, true);
		} catch (Exception e) {
			DebugLog.log(e);
			return false;
		}
	}

	public void onChangeMainMenu() {
		Bundle bundle = new Bundle();
		bundle.putString("version", mFirmWareVersion);
		showScreen(MainMenu.class, bundle);
		setSlideMenuItemSelected(MENU_ITEM_MAIN_MENU);
	}

	public void onChangeResourceMonitor() {
		showScreen(ResourceMonitor.class, null);
	}

	/** The users, groups and shared folders tabs, on the list chosen last. */
	public void onChangePrivilegeSetting() {
		showScreen(PrivilegesSettingList.class, null);
	}

	public void onChangeAppCenter() {
		showScreen(ApplicationAPPCenter.class, null);
	}

	public void onChangeSystemMessage() {
		// The push message's level is shown the first time only.
		Bundle bundle = mPushBundle;
		mPushBundle = null;
		SystemMessage.notificationEvent = bundle != null ? 0 : -1;
		showScreen(SystemMessage.class, bundle);
	}

	public void onChangeBackupStation() {
		showScreen(BackupStation.class, null);
	}

	/**
	 * Download Station 2.0 (the check of this NAS at the start, or MainMenu's) has the old screen;
	 * 3.0 has DownloadStationV30, or DownloadStationV420 on firmware 4.2.0 and later.
	 */
	public void onChangeDownloadStation() {
		String checked = MainMenu.mDownloadStationVersion;
		if (checked == null || checked.length() == 0) {
			// the check of this NAS has not answered yet: ask now and open the screen after
			checkDownloadStationVersion(true);
			return;
		}
		if ("2.0".equals(checked)) {
			showScreen(DownloadStation.class, null);
			// the 2.0 screen titles only its own title bar
			if (mActionBar != null) {
				mActionBar.setTitle(R.string.str_title_downloadstation);
			}
		} else if (compareVersion(mFirmWareVersion, "4.2.0") >= 0) {
			showScreen(DownloadStationV420.class, null);
		} else {
			showScreen(DownloadStationV30.class, null);
		}
	}

	/** Sets MainMenu.mDownloadStationVersion for this NAS from a background thread; open then opens its screen. */
	private void checkDownloadStationVersion(final boolean open) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MainMenu.mDownloadStationVersion = ResultControllerSingleton.getResultController(sAppContext).checkDownloadStationVersionAfterLogin() == 1 ? "2.0" : "3.0";
				if (open) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!isFinishing()) {
								onChangeDownloadStation();
							}
						}
					});
				}
			}
		}).start();
	}

	/** DownloadStationV30/V420: search BitTorrent sites, with the search screen of the same API. */
	public void onChangeBTSearch() {
		showScreen(compareVersion(mFirmWareVersion, "4.2.0") >= 0 ? DownloadStationBitTorrentSearchV4.class : DownloadStationBitTorrentSearch.class, null, true);
	}

	public void onChangeSystemTool() {
		showScreen(SystemTools.class, null);
	}

	/** PrivilegesSettingMenu; each list loads only while PrivilegesSettingList.mListType names it. */
	public void onChangeUserList(Bundle bundle) {
		PrivilegesSettingList.mListType = PrivilegesSettingList.PAGE_USER_LIST;
		showScreen(PrivilegesSettingUsersList.class, bundle);
	}

	public void onChangeGroupList(Bundle bundle) {
		PrivilegesSettingList.mListType = PrivilegesSettingList.PAGE_USER_GROUP_LIST;
		showScreen(PrivilegesSettingUserGroupsList.class, bundle);
	}

	public void onChangeSharedFolderList(Bundle bundle) {
		PrivilegesSettingList.mListType = PrivilegesSettingList.PAGE_SHARED_FOLDER_LIST;
		showScreen(PrivilegesSettingSharedFoldersList.class, bundle);
	}

	/** PrivilegesSettingUsersList */
	public void onCreateUser(Bundle bundle) {
		// A create from the list starts from an empty form; returns from its sub-screens keep the choices.
		PrivilegesSettingUsersCreateUser.mUserGroupName.clear();
		PrivilegesSettingUsersCreateUser.mShareFolderPrivilege.clear();
		PrivilegesSettingUsersCreateUser.mApplicationPrivilege.clear();
		showScreen(PrivilegesSettingUsersCreateUser.class, bundle, true);
	}

	public void onChangeAccount(Bundle bundle) {
		showScreen(PrivilegesSettingUsersAction.class, bundle, true);
	}

	public void onChangeHomeFolder(Bundle bundle) {
		showScreen(PrivilegesSettingUsersHomeFolder.class, bundle, true);
	}

	public void onChangeEditUserGroups(Bundle bundle, String backStackName) {
		PrivilegesSettingEditUserOrGroup.mAction = screenAction(backStackName);
		showScreen(PrivilegesSettingEditUserOrGroup.class, bundle, true);
	}

	public void onChangePrivilegesSettingEditShareFolderPrivilege(Bundle bundle, String backStackName) {
		PrivilegesSettingEditShareFolderPrivilege.mAction = screenAction(backStackName);
		showScreen(PrivilegesSettingEditShareFolderPrivilege.class, bundle, true);
	}

	public void onChangeApplicationPrivilege(Bundle bundle, String backStackName) {
		PrivilegesSettingUsersEditApplicationPrivilege.mAction = screenAction(backStackName);
		showScreen(PrivilegesSettingUsersEditApplicationPrivilege.class, bundle, true);
	}

	/** PrivilegesSettingUserGroupsList */
	public void onChangeDetail(Bundle bundle) {
		showScreen(PrivilegesSettingUserGroupsAction.class, bundle, true);
	}

	public void onChangeAccessRightToSharedFolder(Bundle bundle, String mTitle) {
		onChangePrivilegesSettingEditShareFolderPrivilege(bundle, mTitle);
	}

	public void onChangeEditGroupUsers(Bundle bundle, String mTitle) {
		onChangeEditUserGroups(bundle, mTitle);
	}

	public void onChangeUserGroupsCreate(Bundle bundle, String mTitle) {
		PrivilegesSettingUserGroupsCreate.mGroupUsersName.clear();
		showScreen(PrivilegesSettingUserGroupsCreate.class, bundle, true);
	}

	/** PrivilegesSettingEditUserOrGroup */
	public void onChangeGroupCreate(Bundle mBundle, int index) {
		showScreen(PrivilegesSettingUserGroupsCreate.class, mBundle, true);
	}

	public void onChangeUserCreate(Bundle mBundle, int index) {
		showScreen(PrivilegesSettingUsersCreateUser.class, mBundle, true);
	}

	public void onChangeFolderCreate(Bundle mBundle, int index) {
		showScreen(PrivilegesSettingSharedFolderCreate.class, mBundle, true);
	}

	/** PrivilegesSettingSharedFoldersList */
	public void onChangePrivilegesSettingSharedFolderAccessPermission(Bundle bundle, String type) {
		showScreen(PrivilegesSettingSharedFolderAccessPermission.class, bundle, true);
	}

	public void onChangeSharedFolderProperty(Bundle bundle) {
		showScreen(PrivilegesSettingSharedFolderProperty.class, bundle, true);
	}

	/** PrivilegesSettingSharedFolderAccessPermission: these two are activities. */
	public void onChangeSharedFolderAccessPermissionAdd(Bundle bundle) {
		startScreenActivity(PrivilegesSettingSharedFolderAccessPermissionAdd.class, bundle);
	}

	public void onChangeSharedFolderAccessPermissionRemove(Bundle bundle) {
		startScreenActivity(PrivilegesSettingSharedFolderAccessPermissionRemove.class, bundle);
	}

	/** SystemTools */
	public void onChangeAddBlockinglist(Bundle bundle, int type) {
		showScreen(SystemToolsBlockingListAdd.class, bundle, true);
	}

	public void onChangeBlockingListAddFragment(Bundle bundle) {
		showScreen(BlockingListAddFragment.class, bundle, true);
	}

	/** SystemMessage: an item was picked; the list shows its detail itself. */
	public void onItemSelected(int id) {
		DebugLog.log("onItemSelected " + id);
	}

	private void startScreenActivity(Class<?> screen, Bundle bundle) {
		Intent intent = new Intent(this, screen);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/** The edit screens read what they edit from their static mAction. */
	private static String screenAction(String action) {
		return action != null ? action : "";
	}

	// ==== Loading, connection failure, log out ====

	/** Shows or hides the loading overlay over the whole screen; safe from any thread. */
	public void nowLoading(final boolean loading) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mLoadingView == null) {
					if (!loading) {
						return;
					}
					mLoadingView = LayoutInflater.from(Dashboard.this).inflate(R.layout.component_loading, null, false);
					addContentView(mLoadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** The NAS no longer answers: say so, and Exit goes back to Login. */
	public void showConnectionFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				nowLoading(false);
				new AlertDialog.Builder(Dashboard.this)
						.setMessage(R.string.str_connection_fail)
						.setCancelable(false)
						.setNegativeButton(R.string.str_exit, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								backToLogin();
							}
						})
						.show();
			}
		});
	}

	private void confirmLogout() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.str_dialog_confirm_logout_message, mSession != null ? mSession.getServer().getName() : ""))
				.setPositiveButton(R.string.str_mainmenu_positivebtn_dialog_logout, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout();
					}
				})
				.setNegativeButton(R.string.str_mainmenu_negativebtn_dialog_logout, null)
				.show();
	}

	/** Ends the session on the NAS side too, then goes back to Login without logging in again. */
	public void logout() {
		final QCL_Session session = mSession;
		final Context context = getApplicationContext();
		if (session != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						new ManagerAPI(context, session.getServer()).logout(session, new QBW_CommandResultController());
						QBW_SessionManager.getSingletonObject().removeSession(session);
					} catch (Exception e) {
						DebugLog.log(e);
					}
				}
			}).start();
		}
		mSession = null;
		backToLogin();
	}

	private void backToLogin() {
		LoginServer.resetLoginServerInfo(this);
		Login.useAutoLogin = false;
		Intent intent = new Intent(this, Login.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	// ==== ResourceMonitorContentNotifyListener ====

	@Override
	public void command_fail() {
		showConnectionFailed();
	}

	@Override
	public void command_success() {
		nowLoading(false);
	}

	// ==== Statics the screens call ====

	/**
	 * Takes a session the screens acquired again (after a re-login its sid, address or port may
	 * differ) as the Dashboard's session, and points the screens' ResultController at it.
	 */
	public static synchronized void updateAPIServerInfo(QCL_Session session) {
		if (session == null || session.getServer() == null) {
			return;
		}
		mSession = session;
		if (session.getFirmwareVersion() != null && !session.getFirmwareVersion().isEmpty()) {
			mFirmWareVersion = session.getFirmwareVersion();
		}
		QCL_Server server = session.getServer();
		String target = server.getUniqueID() + "|" + session.getSSL() + session.getServerHost() + session.getPort() + "|" + server.getUsername();
		if (sAppContext == null || target.equals(sResultControllerTarget)) {
			return;
		}
		boolean ssl = session.getSSL().startsWith("https");
		int port = -1;
		try {
			port = Integer.parseInt(session.getPort().replace(":", "").trim());
		} catch (NumberFormatException e) {
			DebugLog.log(e);
		}
		Server legacy = new Server(server.getUniqueID(), server.getName(), server.getHost(), server.getExternalIP(),
				server.getUsername(), server.getPassword(), ssl, false, port);
		ResultControllerSingleton.getResultController(sAppContext, legacy, session.getServerHost(), port);
		// a download app login of the NAS pointed at before is no login here
		ResultController.setDSSid("");
		sResultControllerTarget = target;
	}

	/**
	 * Pairs this device with the NAS for push notifications: creates the pair when the NAS supports
	 * it and the server has none yet, or updates the existing pair, and stores the pair id on the
	 * saved server. Runs on the caller's thread (the login screens call it from a worker thread).
	 */
	public static void createPushNotification() {
		createPushNotification(sAppContext);
	}

	/** As above with the context given: Login pairs before its first Dashboard exists. */
	public static void createPushNotification(Context context) {
		QCL_Session session = mSession;
		if (session == null || session.getServer() == null || context == null) {
			return;
		}
		try {
			QCL_Server server = session.getServer();
			ManagerAPI api = new ManagerAPI(context, server);
			QBW_CommandResultController ctl = new QBW_CommandResultController();
			GCMServiceData status = api.getServerCreatePairStatus(ctl, session);
			if (status.getStatus() != 0) {
				DebugLog.log("push notification not supported: " + status);
				return;
			}
			String regId = context.getSharedPreferences(Splash.class.getSimpleName(), MODE_PRIVATE).getString(Splash.PROPERTY_REG_ID, "");
			String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
			String enable = server.getPairStatus() == 0 ? "0" : "1";
			String language = Locale.getDefault().getLanguage();
			String appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			String pairId = server.getPairID();
			if (pairId == null || pairId.isEmpty() || !status.getPairIDList().contains(pairId)) {
				GCMServiceData created = api.createPNPair(ctl, session, "1", "android", Build.VERSION.RELEASE,
						context.getPackageName(), appVersion, server.getUsername(), regId, language, enable, deviceName);
				pairId = created.getPairID();
			} else if (server.isNeedToUpdatePairAtNextLogin()) {
				api.updatePNPair(ctl, session, "1", "android", Build.VERSION.RELEASE, context.getPackageName(), appVersion,
						server.getUsername(), regId, language, enable, deviceName, pairId);
			}
			if (pairId != null && !pairId.isEmpty()) {
				server.setPairID(pairId);
				server.setNeedToUpdatePairAtNextLogin(false);
				new QBW_ServerController(context).updateServer(server.getUniqueID(), server);
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	/** A push message says the cloud account signed out: tell the user on the Dashboard in front. */
	public static void showMyQNAPcloudLogoutMessage() {
		final Dashboard dashboard = sCurrent.get();
		if (dashboard == null) {
			return;
		}
		dashboard.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dashboard.isFinishing()) {
					return;
				}
				new AlertDialog.Builder(dashboard)
						.setTitle(R.string.app_name)
						.setMessage(R.string.str_cloud_signed_out)
						.setPositiveButton(android.R.string.ok, null)
						.show();
			}
		});
	}

	private static int compareVersion(String version, String other) {
		String[] a = (version == null ? "" : version).split("\\.");
		String[] b = other.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? parseLeadingInt(a[i]) : 0;
			int y = i < b.length ? parseLeadingInt(b[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parseLeadingInt(String s) {
		int n = 0;
		for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
			n = n * 10 + (s.charAt(i) - '0');
		}
		return n;
	}
}
