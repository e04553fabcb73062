/*
 * Splash screen logic that sets up the app before anything is shown, in a fixed order. First it
 * sets static build-variant settings from the package name, and it may start push registration on
 * a worker thread. Then it prepares the server database and copies any old server rows into the
 * new server store, once per process. Last, it builds mIntent, which points to the tutorial or the
 * login page, and getNextPageIntent hands that intent to the base splash class. If the database
 * work throws, a dialog that cannot be cancelled is shown, and its only button finishes the
 * activity.
 */
package com.zendavel.qmanagerhd.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zendavel.qdk.qtshttpapi.nassystem.PasswordEncode;
import com.zendavel.qmanager.CommonUtilities;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.about.TutorialActivity;
import com.zendavel.qmanagerhd.about.TutorialWithCommActivity;
import com.zendavel.qmanagerhd.activity.ServerSetting.SQLite_ServerList;
import com.zendavel.qmanagerhd.common.SystemConfig;
import com.zendavel.qmanagerhd.model.NASSettingForm;
import com.zendavel.tutkcontroller.TutkTunnelWrapper;
import com.zendavel.tutkcontroller.VlinkController;
import com.lanmetro.base.ui.activity.splash.QBU_Splash;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_AndroidDevice;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class Splash extends QBU_Splash {

	/**
	 * Key for the push registration id, saved by storeRegistrationId in a preferences file named
	 * after this class.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	/**
	 * Delay in milliseconds (5000, so five seconds) that loadInitImage waits before it calls
	 * jumptoNextPage again.
	 */
	private static final int TIME_JUMPTONEXTPAGE = 5000;
	private SharedPreferences mPreferences;
	/**
	 * Static, so it lives as long as the process and not just this activity. Once the server
	 * migration sets it to true, later splash instances in the same process skip the copy block.
	 */
	private static boolean upgradeToUniversalDB = false;
	private Handler handler = new Handler();
	private RelativeLayout splash_root;
	private GoogleCloudMessaging gcm;
	private String regid;
	AsyncTask<Void, Void, Void> mRegisterTask;
	String mRegID = "";
	@Override
	protected int getIDimgProtraitSplash() {
		return R.drawable.splash;
	}

	@Override
	protected int getIDimgLandscapeSplash() {
		return R.drawable.splash_land;
	}

	/**
	 * Returns the intent prepared by jumptoNextPage. It is still null if resetting auto-login or
	 * opening the server list threw before the intent was created.
	 */
	@Override
	protected Intent getNextPageIntent() {
		DebugLog.log("getNextPageIntent()");
		return mIntent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.log("onCreate()");
		// Must run first, because it sets SQLite_ServerList.databasename and
		// SystemConfig.preferencesName, and jumptoNextPage reads both.
		setAppModule();
		
		// The sender id is set before registerInBackground starts, because its worker thread reads
		// CommonUtilities.SENDER_ID.
		if (VlinkController.useAlphaSite()) 
		{
			CommonUtilities.SENDER_ID = "YOUR_ALPHA_GCM_SENDER_ID";
		}
		else 
		{
			CommonUtilities.SENDER_ID = "YOUR_GCM_SENDER_ID";
		}
		// Registration happens only for the main package variant, and only when Google Play
		// services are on the device.
		if (QCL_AndroidDevice.isGooglePlayServicesAvailable(this) && SystemConfig.isFujitsuVersion==false && SystemConfig.isGenericVersion==false)
		{
			registerInBackground();
		}
		
		// Runs before super.onCreate, so mIntent is already built when the base class's onCreate
		// runs.
		jumptoNextPage();
		super.onCreate(savedInstanceState);
		
		// All the database work above has already run, even when this duplicate instance goes on
		// to finish at once.
		if (!isTaskRoot()) {
			// Another instance already owns the task: a fresh start from the Launcher just closes this one
			Intent intent = getIntent();
			String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		// Reached only by an instance that stays open, so a duplicate that finishes never acquires
		// the tunnel object.
		TutkTunnelWrapper.acquireSingletonObject();
	}


	private Runnable jumptoNextPageRunnable = new Runnable() {
		public void run() {
			jumptoNextPage();
		}
	};

	/**
	 * The handler was created on the activity's thread when the field was set, so the delayed
	 * jumptoNextPage runs on that same thread.
	 */
	private void loadInitImage()
	{
		handler.postDelayed(jumptoNextPageRunnable, TIME_JUMPTONEXTPAGE);   
	}

	private Intent mIntent = null;
	/**
	 * Opens the old server database and upgrades its layout when needed. It then migrates server
	 * rows into the QBW_ServerController store, picks the next page into mIntent, and loads the
	 * panel-pin and auto-login settings. Any exception that escapes shows the exit dialog.
	 */
	private void jumptoNextPage() {
		try {
			NASSettingForm.resetTASAutoLogin(Splash.this);
			SQLite_ServerList mSQLite_ServerList = new SQLite_ServerList(Splash.this);
			mIntent = new Intent();
			DebugLog.log("result:" + mSQLite_ServerList.getServerListDataCount()); 
			Cursor cursorGlobalValue =null;
			ArrayList<HashMap<String, Object>> arrayServerData = new ArrayList<HashMap<String, Object>>();
	
			//check connect to DB successfully
			SQLiteDatabase db = mSQLite_ServerList.getWritableDatabase();
			// The global value table is created before it is queried, so the row count below works
			// even on a database that lacks the table.
			mSQLite_ServerList.createGlobalValueTable(db);
			cursorGlobalValue = db.query("globalvalue", null, null, null, null, null, null);
			int rows_num = cursorGlobalValue.getCount();//取得資料表列數
			DebugLog.log("rows_num = " + rows_num);
			// An empty global value table next to existing server rows is treated as an older
			// database layout. For example, 0 global rows and 3 servers leads to the upgrade path.
			// With 0 global rows and 0 servers, the code only initialises the table.
			if(rows_num == 0 && mSQLite_ServerList.getServerListDataCount()>0)
			{
				DebugLog.log("upgrade");
				// The same arrayServerData list is handed to both upgrade steps.
				mSQLite_ServerList.beforeUpgradeVersion(db, arrayServerData);
				mSQLite_ServerList.afterUpgradeVersion(db, arrayServerData);
				
				mSQLite_ServerList.initGlobalValueTable(db);
			}else
			{
				DebugLog.log("not upgrade");
				mSQLite_ServerList.initGlobalValueTable(db);
			}
			DebugLog.log("cursorGlobalValue = " + cursorGlobalValue);
			// The cursor is needed only for its row count, so it is closed before the migration
			// starts.
			cursorGlobalValue.close();
			
			try
			{
				QBW_ServerController mQBW_ServerController = new QBW_ServerController(getApplicationContext());
				// initResult is only logged. A false result does not stop the server count or the
				// copy below.
				boolean initResult = mQBW_ServerController.init();
				DebugLog.log("initResult = " + initResult);
				int serverCountNew = mQBW_ServerController.getServerListDataCount();
				DebugLog.log("splash new DB server count = " + serverCountNew);
				DebugLog.log("splash old DB server count = " + mSQLite_ServerList.getServerListDataCount());
				if(upgradeToUniversalDB == false)
				{
					// Copying happens only while the new store is empty and the old one has rows.
					// For example, new = 0 and old = 4 copies four servers, while new = 4 and old
					// = 4 skips the copy.
					if(serverCountNew == 0 && mSQLite_ServerList.getServerListDataCount()>0)
					{
						// The upgrade above filled the list already; read each row once.
						arrayServerData.clear();
						mSQLite_ServerList.getServerListFromDB(db, arrayServerData);
					
						if(arrayServerData != null && arrayServerData.size()>0)
						{
							for(int i=0;i<arrayServerData.size();i++)
							{
								QCL_Server mQCL_ServerNew = new QCL_Server();
								HashMap<String, Object> data = arrayServerData.get(i);
								// The old row's _id becomes both the id and the unique id of the
								// new record, so both stay empty when _id is missing.
								String sid = "";
								if(data.get("_id") != null)
									sid = String.valueOf((Integer)data.get("_id"));
								String suniqueID = "";
								if(data.get("_id") != null)
									suniqueID = String.valueOf((Integer)data.get("_id"));
								String sname = "";
								if(data.get("name") != null)
									sname = (String)data.get("name");
								String shostip = "";
								if(data.get("hostip") != null)
									shostip = (String)data.get("hostip");
								String sinternetip = "";
								if(data.get("internetip") != null)
									sinternetip = (String)data.get("internetip");
								String slocalip = "";
								if(data.get("localip") != null)
									slocalip = (String)data.get("localip");
								String smycloudnas = "";
								if(data.get("mycloudnas") != null)
									smycloudnas = (String)data.get("mycloudnas");
								String sddns = "";
								if(data.get("ddns") != null)
									sddns = (String)data.get("ddns");
								String suid = "";
								if(data.get("login_id") != null)
									suid = (String)data.get("login_id");
								String spwd = "";
								// The stored password is decoded with PasswordEncode.ezDecode
								// before it goes into the new record. A missing column leaves an
								// empty password.
								if(data.get("login_password") != null)
									spwd = PasswordEncode.ezDecode(((String)data.get("login_password")));
								// Holds auto_login as "1" or "0", or an empty string when the
								// column is absent. sport below does the same for ssl_login.
								String saddr = "";
								if(data.get("auto_login") != null)
								{
									boolean tempBoolean = (Boolean)data.get("auto_login");
									if(tempBoolean == true)
									{
										saddr = "1";
									}else
									{
										saddr = "0";
									}
								}
								
								String sport = "";
								if(data.get("ssl_login") != null)
								{
									boolean tempBoolean = (Boolean)data.get("ssl_login");
									if(tempBoolean == true)
									{
										sport = "1";
									}else
									{
										sport = "0";
									}
								}		
								
								// A server row without a port column gets 8080.
								int iport = 8080;
								if(data.get("port") != null)
									iport = (Integer)data.get("port");
								if(data.get("system_port") != null)
								{ int isystem_port = (Integer)data.get("system_port"); }
								if(data.get("system_ssl_port") != null)
								{ int isystem_ssl_port = (Integer)data.get("system_ssl_port"); }
								if(data.get("web_port") != null)
								{ int iweb_port = (Integer)data.get("web_port"); }
								if(data.get("web_ssl_port") != null)
								{ int iweb_ssl_port = (Integer)data.get("web_ssl_port"); }
								if(data.get("time_used") != null)
								{ String stime_used = (String)data.get("time_used"); }
								if(data.get("webdav_port") != null)
								{ String swebdav_port = (String)data.get("webdav_port"); }
								if(data.get("login_refresh") != null)
								{ String slogin_refresh = (String)data.get("login_refresh"); }
								if(data.get("song_cache_number") != null)
								{ String ssong_cache_number = (String)data.get("song_cache_number"); }
								if(data.get("photo_auto_upload_path") != null)
								{ String sphoto_auto_upload_path = (String)data.get("photo_auto_upload_path"); }
								if(data.get("nas_uid") != null)
								{ String snas_uid = (String)data.get("nas_uid"); }
								if(data.get("fw_version") != null)
								{ String sfw_version = (String)data.get("fw_version"); }
								if(data.get("mac_address1") != null)
								{ String smac_address1 = (String)data.get("mac_address1"); }
								if(data.get("internal_http_port") != null)
								{ String sinternal_http_port = (String)data.get("internal_http_port"); }
								if(data.get("internal_https_port") != null)
								{ String sinternal_https_port = (String)data.get("internal_https_port"); }
								if(data.get("external_http_port") != null)
								{ String sexternal_http_port = (String)data.get("external_http_port"); }
								if(data.get("external_https_port") != null)
								{ String sexternal_https_port = (String)data.get("external_https_port"); }
								if(data.get("last_connect_address") != null)
								{ String slast_connect_address = (String)data.get("last_connect_address"); }
								if(data.get("last_connect_port") != null)
								{ String slast_connect_port = (String)data.get("last_connect_port"); }
								if(data.get("already_try_address_list") != null)
								{ String salready_try_address_list = (String)data.get("already_try_address_list"); }
								if(data.get("connect_list") != null)
								{ String sconnect_list = (String)data.get("connect_list"); }
								if(data.get("last_connect_type") != null)
								{ String slast_connect_type = (String)data.get("last_connect_type"); }
								if(data.get("remember_login_first_priority") != null)
								{ String sremember_login_first_priority = (String)data.get("remember_login_first_priority"); }
								if(data.get("login_first_priority") != null)
								{ String slogin_first_priority = (String)data.get("login_first_priority"); }
								if(data.get("use_auto_port") != null)
								{
									boolean tempbollean = false;
									if(((String)data.get("use_auto_port")).equals("1"))
									{
										tempbollean = true;
									}
								}
								if(data.get("user_input_internal_port") != null)
								{ String suser_input_internal_port = (String)data.get("user_input_internal_port"); }
								if(data.get("user_input_external_port") != null)
								{ String suser_input_external_port = (String)data.get("user_input_external_port"); }
								int imode = 0;
								// Integer.parseInt throws on text that is not numeric, and so do
								// the casts above on values of an unexpected type. The catch below
								// then stops the copy for the remaining rows and leaves
								// upgradeToUniversalDB false.
								if(data.get("user_input_port_mode") != null)
									imode = Integer.parseInt(((String)data.get("user_input_port_mode")));
								if(data.get("model_name") != null)
								{ String smodel_name = (String)data.get("model_name"); }
								if(data.get("internal_model_name") != null)
								{ String sinternal_model_name = (String)data.get("internal_model_name"); }
								if(data.get("display_model_name") != null)
								{ String sdisplay_model_name = (String)data.get("display_model_name"); }
								if(data.get("is_qgenie") != null)
								{
									boolean tempbollean = false;
									if(((String)data.get("is_qgenie")).equals("1"))
									{
										tempbollean = true;
									}
								}
								if(data.get("is_guest_login") != null)
								{
									boolean tempbollean = false;
									if(((String)data.get("is_guest_login")).equals("1"))
									{
										tempbollean = true;
									}
								}
								if(data.get("unknown_domainip") != null)
								{
									boolean tempbollean = false;
									if(((String)data.get("unknown_domainip")).equals("1"))
									{
										tempbollean = true;
									}
								}
								if(data.get("system_cmd_process_failed") != null)
								{
									boolean tempbollean = false;
									if(((String)data.get("system_cmd_process_failed")).equals("1"))
									{
										tempbollean = true;
									}
								}
								if(data.get("user_home") != null)
								{								
									String suser_home = (String)data.get("user_home");
									boolean tempbollean = false;
									if(((String)data.get("user_home")).equals("1"))
									{
										tempbollean = true;
									}
								}
								if(data.get("qsync") != null)
								{
									boolean tempbollean = false;
									if(((String)data.get("qsync")).equals("1"))
									{
										tempbollean = true;
									}
								}
								if(data.get("time_used") != null)
								{ String stime_used = (String)data.get("time_used"); }
								mQCL_ServerNew.setServerInfo(sname, shostip, sinternetip, slocalip, smycloudnas,
										sddns, suid, spwd, sport, saddr, String.valueOf(iport));
								mQCL_ServerNew.setID(sid);
								mQCL_ServerNew.setUniqueID(suniqueID);
								// The result of each insert is only logged, so a failed insert
								// does not stop the loop.
								boolean newBoolean = mQBW_ServerController.newServer(mQCL_ServerNew);
								DebugLog.log(" i = " + i + " is " + newBoolean);
							}//for(int i=0;i<arrayServerData.size();i++)
							// Set only after a non-empty list has been walked through without an
							// exception.
							upgradeToUniversalDB = true;
						}
					}

				}
			}catch(Exception e)
			{
				// A failure in the migration is printed, and control goes on to page selection, so
				// the splash still moves forward.
				e.printStackTrace();
			}
			
			DebugLog.log("SystemConfig.preferencesName = " + SystemConfig.preferencesName);
			mPreferences = getSharedPreferences(SystemConfig.preferencesName, MODE_PRIVATE);
			// A fresh controller counts the new store again, so any servers copied just now are
			// included.
			QBW_ServerController mQBW_ServerController = new QBW_ServerController(getApplicationContext());
			int serverCountNew = mQBW_ServerController.getServerListDataCount();
			// After a migration in this process, with rows in both stores, the user is sent to the
			// tutorial whatever the second_launch flag says.
			if(upgradeToUniversalDB == true && serverCountNew>0 && mSQLite_ServerList.getServerListDataCount()>0)
			{
				changeToTutorial(mIntent);
			}else
			{
				// second_launch is 0 on a first run. changeToTutorial sets it to 1, so the next
				// launch without a migration goes to Login.
				int secondLaunch = mPreferences.getInt("second_launch", 0);
				DebugLog.log("secondLaunch is " + secondLaunch);
				if (secondLaunch == 1) {
					// CLEAR_TOP removes any activities above an existing Login instance when this
					// intent is used.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.setClass(Splash.this, Login.class);
					try 
					{
						// to always enter the login page instead of tutorial activity when open app
						SharedPreferences preferences = getSharedPreferences("QBU_TUTORIAL_PROPERTY", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("bFirstIn", false);
						editor.commit();
					} catch (Exception e) {
						DebugLog.log(e);
					}
				} else {
							changeToTutorial(mIntent);
						} 
				}
		
			try
			{
				// The large-screen resource flag picks the default for pinning the left panel:
				// true on large screens, false otherwise. A stored preference always overrides the
				// default.
				if (getResources().getBoolean(com.zendavel.qtshttp.R.bool.qbu_large_screen)) {
					
					SystemConfig.PIN_THE_LEFT_PANEL = mPreferences.getBoolean("pin_the_left_panel", true);
				}
				else {
					
					SystemConfig.PIN_THE_LEFT_PANEL = mPreferences.getBoolean("pin_the_left_panel", false);
				}
			}catch (Exception e) {
				DebugLog.log(e);
			}
			// Read after resetTASAutoLogin ran at the start of this method, so it reflects the
			// state after that reset.
			Login.useAutoLogin = NASSettingForm.readAutoLoginInfo(Splash.this);
			DebugLog.log("useAutoLogin is "+ Login.useAutoLogin );
			// The helper and the writable database are closed only on the success path. An
			// exception above skips both closes.
			mSQLite_ServerList.close();
			db.close();
			
		}catch (SQLiteException e) {
			// An SQLiteException from opening or querying the old database lands here. The dialog
			// cannot be cancelled, so the user's only way out is Exit, which finishes the
			// activity.
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);		
			builder.setTitle(getResources().getString(com.zendavel.qtshttp.R.string.app_name))
			       .setMessage(R.string.str_not_support_old_database)
			       .setCancelable(false)
			       .setPositiveButton(R.string.str_exit, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								finish();
			           }
			       });
			builder.create().show();
			
		}catch(Exception e)
		{
			// Any other exception shows the same dialog as the SQLiteException case.
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);		
			builder.setTitle(getResources().getString(com.zendavel.qtshttp.R.string.app_name))
			       .setMessage(R.string.str_not_support_old_database)
			       .setCancelable(false)
			       .setPositiveButton(R.string.str_exit, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								finish();
			           }
			       });
			builder.create().show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// Sets the splash layout again so its resources are inflated for the new configuration,
		// such as a different orientation.
		setContentView(R.layout.layout_splash);
	}
	
	/**
	 * Points the given intent at the tutorial with CLEAR_TOP. It also sets second_launch to 1 if
	 * it is still 0, so only the first qualifying launch changes the stored value.
	 */
	private void changeToTutorial(Intent mIntent)
	{
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		TutorialActivity.isFromAboutPage = false;
		if (getSharedPreferences(SystemConfig.preferencesName,
				MODE_PRIVATE).getInt("second_launch", 0) == 0) {
			getSharedPreferences(SystemConfig.preferencesName,
					MODE_PRIVATE).edit().putInt("second_launch", 1)
					.commit();
		}
		DebugLog.log("secondLaunch is "+ getSharedPreferences(SystemConfig.preferencesName,
				MODE_PRIVATE).getInt("second_launch", 0));
		mIntent.setClass(Splash.this, TutorialWithCommActivity.class);
	}
	
	/**
	 * GoogleCloudMessaging.register blocks on the network, so it runs on its own thread. On
	 * failure the error is only logged and no id is stored.
	 */
	private void registerInBackground() {
		DebugLog.log("on call registerInBackground()");
		Thread workThread = new Thread(new Runnable(){
			@Override
			public void run() {
				try
				{

					 if (gcm == null) {
					 	gcm = GoogleCloudMessaging.getInstance(Splash.this);
					 }
					 regid = gcm.register(CommonUtilities.SENDER_ID);
					 storeRegistrationId(regid);
				}catch(Exception e)
				{
					DebugLog.log(e);
				}
				}});
		workThread.start();
	}
	
	/**
	 * commit writes the id to disk synchronously on the calling worker thread.
	 */
	private void storeRegistrationId(String regId) {
	    final SharedPreferences prefs = getSharedPreferences(
	            Splash.class.getSimpleName(),
	            MODE_PRIVATE);
	    final SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.commit();
	}
	
	
	/**
	 * Maps the app package name onto static build settings: the variant flags, the OEM type (1, 2
	 * or 3), the server database name and the preferences name. An unknown package gets the same
	 * values as the main package: both flags false, OEM type 1, and the main database and
	 * preferences names. Each step has its own try, so a failure in one step does not skip the
	 * others.
	 */
	void setAppModule() {
		try {
			DebugLog.log("AppName = "+ QCL_HelperUtil.getVlinkAppPackageName(this));
			if (QCL_HelperUtil.getVlinkAppPackageName(this).equalsIgnoreCase("com.zendavel.qmanager")) {				
				SystemConfig.isFujitsuVersion = false;
				SystemConfig.isGenericVersion = false;
			} 
			else if (QCL_HelperUtil.getVlinkAppPackageName(this).equalsIgnoreCase("com.fujitsu.fujitsumanager"))
			{				
				SystemConfig.isFujitsuVersion = true;
				SystemConfig.isGenericVersion = false;
			} 
			else if (QCL_HelperUtil.getVlinkAppPackageName(this).equalsIgnoreCase("com.mynasapp.genericqmanager"))
			{									
				SystemConfig.isFujitsuVersion = false;
				SystemConfig.isGenericVersion = true;
			}else
			{
				SystemConfig.isFujitsuVersion = false;
				SystemConfig.isGenericVersion = false;
			}
		}
		catch (Exception e) {
			DebugLog.log(e);
		}
		
		// set build oem type
		try {
			if (QCL_HelperUtil.getVlinkAppPackageName(this).equalsIgnoreCase("com.fujitsu.fujitsumanager"))
			{
				// The OEM types are: 2 for the second OEM package, 3 for the generic package, and
				// 1 for every other package.
				QBW_SessionManager.setBuildOemType(2);
			} 
			else  if (QCL_HelperUtil.getVlinkAppPackageName(this).equalsIgnoreCase("com.mynasapp.genericqmanager"))
			{
				QBW_SessionManager.setBuildOemType(3);
			} else
				QBW_SessionManager.setBuildOemType(1);
		}
		catch (Exception e) {
			DebugLog.log(e);
		}
		
		try {
			// Depends on the flags set in the first block. If that block threw, the flags keep
			// whatever values they already held. Both OEM variants share one database name, while
			// the main build uses its own.
			if (SystemConfig.isFujitsuVersion) {
			
				SQLite_ServerList.databasename = "fujitsumanager_db";
			}
			else if (SystemConfig.isGenericVersion) {
			
				SQLite_ServerList.databasename = "fujitsumanager_db";
			}
			else {				
			
				SQLite_ServerList.databasename = "qmanager_db";
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		
		try {
			if (SystemConfig.isFujitsuVersion) {
			
				// Each variant gets its own preferences file name, so second_launch and the panel
				// setting are stored separately for each build.
				SystemConfig.preferencesName = "fujitsu_preferences";
			}
			else if (SystemConfig.isGenericVersion) {
			
				SystemConfig.preferencesName = "generic_preferences";
			}
			else {				
			
				SystemConfig.preferencesName = "qmanager_preferences";
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		
	}
	
}
