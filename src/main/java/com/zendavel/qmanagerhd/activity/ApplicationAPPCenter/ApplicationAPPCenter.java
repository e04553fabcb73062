/*
 * Shows a NAS's built-in services and installed packages on two tabs, lets the user switch each
 * one on or off, and keeps the toggles current by polling. Each lookup or change runs a ManagerAPI
 * call on its own worker thread with a ResultEventListener. The listener stores its event in
 * mControllerGetStatusResultEvent and posts view updates through runOnUiThread. getServiceStatus
 * reads every status once, then starts a 15-second polling thread through startBackgroundThread;
 * changes stop that thread first and restart it when their listener succeeds. The flags
 * doBackgroundUpdateStatus and mPauseBackgroundThread gate both the thread and the listeners, and
 * a missing station goes through a location lookup before installation.
 */
package com.zendavel.qmanagerhd.activity.ApplicationAPPCenter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import com.zendavel.qmanagerhd.activity.ResourceMonitor.ResourceMonitor;
import com.zendavel.qmanagerhd.common.SystemConfig;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import android.content.Intent;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.CheckedTextView;

/**
 * Fragment hosted by Dashboard. QBU_BaseFragment calls init with the inflated layout and deinit
 * when the view goes away. Most members below are inner listener classes that write their results
 * back into this fragment's fields and views, so they all depend on init and initUI having run.
 */
public class ApplicationAPPCenter extends QBU_BaseFragment {

    /**
     * Public page indexes for the two tabs. The tab listener and the submenu listener switch on
     * the literal positions 0 and 1, which match these values and the order of the
     * viewflipper_content children.
     */
    public final static int PAGE_APPLICATION = 0;
    public final static int PAGE_MORE_APP = 1;

    /**
     * This block repeats the numbers of the DIALOG_ID_ constants declared near showDialog, which
     * is the set the showDialog switch reads. For example 0 is the general connection failure, 19
     * to 25 are single-service connection failures, and 26 and 27 are the FTP on and off
     * confirmations in both sets.
     */
    private final static int DIALOG_SERVICESTATUS_CONNECTION_FAIL = 0;
    private final static int DIALOG_CHANGEFTPSERVICESTATE_CONNECTION_FAIL = 19;
    private final static int DIALOG_CHANGEMULTIMEDIASTATIONSERVICESTATE_CONNECTION_FAIL = 20;
    private final static int DIALOG_CHANGESURVEILLANCESTATIONSERVICESTATE_CONNECTION_FAIL = 21;
    private final static int DIALOG_CHANGEWEBFILEMANAGERSERVICESTATE_CONNECTION_FAIL = 22;
    private final static int DIALOG_CHANGEWEBSERVERSERVICESTATE_CONNECTION_FAIL = 23;
    private final static int DIALOG_CHANGEOPENVPNSERVICESTATE_CONNECTION_FAIL = 24;
    private final static int DIALOG_CHANGEPPTPSERVICESTATE_CONNECTION_FAIL = 25;
    private final static int DIALOG_CHANGEFTPSERVICESTATE_ON_CONFIRM = 26;
    private final static int DIALOG_CHANGEFTPSERVICESTATE_OFF_CONFIRM = 27;
    private final static int DIALOG_CHANGEMULTIMEDIASTATIONSERVICESTATE_ON_CONFIRM = 28;
    private final static int DIALOG_CHANGEMULTIMEDIASTATIONSERVICESTATE_OFF_CONFIRM = 29;
    private final static int DIALOG_CHANGESURVEILLANCESTATIONSERVICESTATE_ON_CONFIRM = 30;
    private final static int DIALOG_CHANGESURVEILLANCESTATIONSERVICESTATE_OFF_CONFIRM = 31;
    private final static int DIALOG_CHANGEWEBFILEMANAGERSERVICESTATE_ON_CONFIRM = 32;
    private final static int DIALOG_CHANGEWEBFILEMANAGERSERVICESTATE_OFF_CONFIRM = 33;
    private final static int DIALOG_CHANGEWEBSERVERSERVICESTATE_ON_CONFIRM = 34;
    private final static int DIALOG_CHANGEWEBSERVERSERVICESTATE_OFF_CONFIRM = 35;
    private final static int DIALOG_CHANGEOPENVPNSERVICESTATE_ON_CONFIRM = 36;
    private final static int DIALOG_CHANGEOPENVPNSERVICESTATE_OFF_CONFIRM = 37;
    private final static int DIALOG_CHANGEPPTPSERVICESTATE_ON_CONFIRM = 38;
    private final static int DIALOG_CHANGEPPTPSERVICESTATE_OFF_CONFIRM = 39;
    private final static int DIALOG_CHANGEPHOTOSTATIONSERVICESTATE_ON_CONFIRM = 40;
    private final static int DIALOG_CHANGEPHOTOSTATIONSERVICESTATE_OFF_CONFIRM = 41;
    private final static int DIALOG_CHANGEMUSICSTATIONSERVICESTATE_ON_CONFIRM = 42;
    private final static int DIALOG_CHANGEMUSICSTATIONSERVICESTATE_OFF_CONFIRM = 43;


    private final static int DIALOG_CHANGEDOWNLOADSTATIONSERVICESTATE_ON_CONFIRM = 44;

    private final static int DIALOG_CHANGEDOWNLOADSTATIONSERVICESTATE_OFF_CONFIRM = 45;

    /**
     * Numbers 50 to 57 here equal the confirmation ids 50 to 57 that showDialog handles for the
     * DLNA, second DLNA, media server and media library rows.
     */
    private final static int DIALOG_CHANGE_DLNA_QNAP_STATE_CONNECTION_FAIL=46;
    private final static int DIALOG_CHANGE_DLNA_TWONKY_STATE_CONNECTION_FAIL=47;
    private final static int DIALOG_CHANGE_ITUNE_SERVER_STATE_CONNECTION_FAIL=48;
    private final static int DIALOG_CHANGE_MEDIA_LIBRARY_STATE_CONNECTION_FAIL=49;
    private final static int DIALOG_CHANGE_DLNA_QNAP_STATE_ON_CONFIRM=50;
    private final static int DIALOG_CHANGE_DLNA_QNAP_STATE_OFF_CONFIRM=51;
    private final static int DIALOG_CHANGE_DLNA_TWONKY_STATE_ON_CONFIRM=52;
    private final static int DIALOG_CHANGE_DLNA_TWONKY_STATE_OFF_CONFIRM=53;
    private final static int DIALOG_CHANGE_ITUNE_SERVER_STATE_ON_CONFIRM=54;
    private final static int DIALOG_CHANGE_ITUNE_SERVER_STATE_OFF_CONFIRM=55;
    private final static int DIALOG_CHANGE_MEDIA_LIBRARY_STATE_ON_CONFIRM=56;
    private final static int DIALOG_CHANGE_MEDIA_LIBRARY_STATE_OFF_CONFIRM=57;
    private final static int DIALOG_CHANGE_SSH_STATE_ON_CONFIRM=58;
    private final static int DIALOG_CHANGE_SSH_LIBRARY_STATE_OFF_CONFIRM=59;


    /**
     * 91 and 92 have the same values as DIALOG_ID_APP_CAN_NOT_GET_APP_INFO and
     * DIALOG_ID_APP_CAN_NOT_GET_INSTALL_APP_INFO.
     */
    private final static int DIALOG_GET_QPKGCENTER_ENG_XML_FAILED=91;
    private final static int DIALOG_CAN_NOT_INSTALL=92;


    /**
     * Message codes for qpkgListHandler. They equal the APP_QTS_ ids (80 to 85), so
     * getQpkqLocationListStatus sends its application id with sendEmptyMessage and the handler
     * lands on the matching case; for example APP_QTS_MUSIC_STATION, 81, reaches
     * DIALOG_SETUP_MUSICSTATIONSERVICESTATE.
     */
    public final static int DIALOG_SETUP_PHOTOSTATIONSERVICESTATE = 80;
    public final static int DIALOG_SETUP_MUSICSTATIONSERVICESTATE = 81;
    public final static int DIALOG_SETUP_DOWNLOADSTATIONSERVICESTATE = 82;
    public final static int DIALOG_SETUP_SURVEILLANCESTATIONSERVICESTATE = 83;
    public final static int DIALOG_SETUP_MULTIMEDIASTATIONSERVICESTATE = 84;
    public final static int DIALOG_SETUP_VIDEOSTATIONSERVICESTATE = 85;



    /**
     * Static, so these values outlive a single fragment instance. service_status_listener fills
     * mVersion and mPlatform from the system service reply; the firmware checks read mVersion, and
     * the location lookup uses mPlatform as the key into each location entry.
     */
    private static String mPlatform = "";
    private static String mVersion = "";
    /**
     * Package location entries; each is a map with an internalName key plus one key per platform.
     * initUI replaces the list with an empty one and app_location_info_listener only appends, so
     * entries from repeated lookups pile up until the next initUI.
     */
    private static ArrayList<HashMap<String, Object>> mLocationInfoList = null;
    /**
     * Install-state strings as they appear in qpkgStatusList. The status listeners compare only
     * against APPLICATION_STATUS_COMPLETE, which marks a package as ready; any other state with
     * the package not installed hides the row's toggle button.
     */
    private static String APPLICATION_STATUS_QUEUE = "queue";//initialization
    private static String APPLICATION_STATUS_DOWNLOAD = "download";//downloading
    private static String APPLICATION_STATUS_INSTALL = "install";//installing
    private static String APPLICATION_STATUS_NULL = "null";//before enqueued
    private static String APPLICATION_STATUS_COMPLETE = "complete";//completed

    private final static String FIRMWARE_LIMIT_QTS_4_2_0 = "4.2.0";
    /**
     * The only what value appListHandler handles.
     */
    private final static int APPCENTER_LISTUPDATE = 0;

    private static final String STATION_UNINSTALLED = "0";
    private static final String STATION_INSTALLED = "1";
    /**
     * Set in init from getActivity(). Every runOnUiThread, nowLoading and getSystemService call in
     * this class goes through it, so the listeners rely on init having run first.
     */
    private Dashboard mActivity;
    private RelativeLayout component_loading;
    private ScrollView applicationList;
    private View applicationListContainerView;
    private View appCenterListContainerView;
    private ViewFlipper viewflipper_content;
    private ListView appCenterList;
    private SwipeRefreshLayout applicationListSwipeRefreshLayout;
    private SwipeRefreshLayout appCenterListSwipeRefreshLayout;
    private SwipeRefreshLayout appCenterListEmptySwipeRefreshLayout;
    /**
     * Kept in fields so deinit can remove the scroll listeners that initUI registers on the two
     * scroll views.
     */
    private ScrollView mAppCenterListEmptyScrollView = null;
    private ViewTreeObserver.OnScrollChangedListener mApplicationListScrollChangedListener = null;
    private ViewTreeObserver.OnScrollChangedListener mAppCenterListEmptyScrollChangedListener = null;
    private View mRootView;
    /**
     * Ten station names, each in two spellings; filterListDefault has the same ten, while the 400
     * and 410 arrays add two video entries for twelve.
     */
    private String[] filterList = { "MusicStation", "Music station", "PhotoStation", "Photo Station", "DownloadStation", "Download Station", "SurveillanceStation", "Surveillance Station Pro", "MultimediaStation", "Multimedia Station" };
    private final String[] filterListDefault = { "MusicStation", "Music station", "PhotoStation", "Photo Station", "DownloadStation", "Download Station", "SurveillanceStation", "Surveillance Station Pro", "MultimediaStation", "Multimedia Station" };
    private final String[] filterListVersion400 = { "MusicStation", "Music station", "PhotoStation", "Photo Station", "DownloadStation", "Download Station", "SurveillanceStation", "Surveillance Station Pro", "MultimediaStation", "Multimedia Station", "VideoStation", "VideoStationPro" };
    private final String[] filterListVersion410 = { "MusicStation", "Music station", "PhotoStation", "Photo Station", "DownloadStation", "Download Station", "SurveillanceStation", "Surveillance Station Pro", "MultimediaStation", "Multimedia Station", "VideoStation", "VideoStationPro" };
    /**
     * Built when the fragment object is constructed, so it posts to that thread's looper;
     * changeVideoStationStateListener uses it for its 3-second delay before polling restarts.
     */
    private Handler handler=new Handler();
    private LinearLayout linearLayoutApplicationItemPhotoStation=null;
    private LinearLayout linearLayoutApplicationItemMusicStation=null;
    private LinearLayout linearLayoutApplicationItemVideoStation=null;
    private LinearLayout linearLayoutApplicationItemDownloadstation =null;
    private LinearLayout linearLayoutApplicationItemItunesServer=null;
    private LinearLayout linearLayoutApplicationItemDlnaMediaServer=null;
    private LinearLayout linearLayoutApplicationItemDlnaTwonky=null;
    private LinearLayout linearLayoutApplicationItemMediaLibrary=null;
    private LinearLayout linearLayoutApplicationItemSurveillanceStation=null;
    private LinearLayout linearLayoutApplicationItemPPTP=null;
    private LinearLayout linearLayoutApplicationItemOpenVpn=null;
    private LinearLayout linearLayoutApplicationItemMultimediaStation =null;
    private LinearLayout linearLayoutApplicationItemAndroidStation=null;
    /**
     * Filled with the whole status reply by get_DLNAMediaServerStatus_listener and
     * get_iTunesServerStatus_listener, and passed back to ManagerAPI by the matching change
     * methods, so a switch request carries the settings from the last successful read.
     */
    private HashMap<String, Object> mDLNAMediaServerInfo = new HashMap<>();
    private HashMap<String, Object> miTunesServerInfo = new HashMap<>();
    /**
     * Package entries from the server. Each is a map found through getHashMap by its name key and
     * read for installed and enable values; appListHandler also hands the array to the app-center
     * adapter.
     */
    private HashMap<String, Object>[] mQPKGList = null;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_ftpservice;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_multimediastation;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_surveillancestation;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_webserver;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_webfilemanager;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_openvpn;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_pptp;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_photostation;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_musicstation;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_downloadstation;
    private ApplicationAPPCenterApplicationListItem servicestatusitemNetworkServiceSSH;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_dlna_qnap;

    private ApplicationAPPCenterApplicationListItem servicestatusitem_dlna_twonky;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_itunes_server;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_media_library;
    private ApplicationAPPCenterApplicationListItem servicestatusitemAndroidStation;
    private ApplicationAPPCenterApplicationListItem servicestatusitemVideoStation;
    /**
     * True from initUI until the first onResume, which then leaves the loading indicator on for
     * the first getServiceStatus pass instead of clearing it.
     */
    private boolean isOnCreateExecutedBeforeonResume = false;

    /**
     * Master switch for polling. statusUpdate starts nothing while it is false, onPause and the
     * SSH and Android station changers clear it, and the status listeners drop replies when both
     * this and mPauseBackgroundThread are false.
     */
    private boolean doBackgroundUpdateStatus = true;
    private Thread mStatusUpdateThread = null;
    /**
     * Static APP_QTS_ id of the station whose toggle opened the cannot-install notice. That
     * notice's OK button switches on this value to flip the right toggle back, so the toggle
     * listener must set it before calling showDialog.
     */
    private static int mApplication;
    private final static int PAGEINDEX_APPLICATION = 0;
    private final static int PAGEINDEX_APPCENTER = 1;
    private TabLayout mTabLayout = null;
    /**
     * Each workable flag is "1" when the station's package is ready to switch and "0" when it is
     * missing. The status listeners set them; the toggle listeners read them to choose between an
     * on/off confirmation and the install prompt, and an empty flag also leads to the install
     * prompt.
     */
    private String mPhotoStationWorkable = "";
    private String mMusicStationWorkable = "";
    private String mDownloadStationWorkable = "";
    private String mSurveillanceStationWorkable = "";
    private String mMultimediaStationWorkable = "";
    private String mVideoStationWorkable = "";

    /**
     * Keys into qpkgStatusList and names matched by getHashMap against each entry's name value;
     * note that the video key is VideoStationPro, the same string the video toggle sends.
     */
    private String APPLICATION_NAME_PHOTO_STATION = "PhotoStation";
    private String APPLICATION_NAME_MUSIC_STATION = "MusicStation";
    private String APPLICATION_NAME_DOWNLOAD_STATION = "DownloadStation";
    private String APPLICATION_NAME_SURVEILLANCE_STATION = "SurveillanceStation";
    private String APPLICATION_NAME_MULTIMEDIA_STATION = "MultimediaStation";
    private String APPLICATION_NAME_VIDEO_STATION = "VideoStationPro";

    private static final String NETWORKSEGMENT_INDEPENDENT = "1";
    private static final String NETWORKSEGMENT_NON_INDEPENDENT = "0";

    /**
     * Raw reply stored by get_qpkg_status_listener. It maps package names to install-state strings
     * and also carries the qpkgListInfo array, and the station listeners look up their package
     * here before reading mQPKGList.
     */
    private HashMap<String, Object> qpkgStatusList = null;
    private ApplicationAPPCenterAPPListAdapter mAPPListAdapter = null;
    /**
     * Event of the most recent ManagerAPI reply, shared by every listener. The worker threads read
     * it right after each call to decide whether to go on, so each call's listener must store its
     * event before the next check. remote_RSS_listener also stores 7 as its own marker.
     */
    private int mControllerGetStatusResultEvent = ResultController.EVENT_OK;
    /**
     * Empty until remote_RSS_listener reports: "0" when the reply's result is "0" and "1"
     * otherwise. getServiceStatus queries only while it is empty, and the station toggles show the
     * cannot-install notice instead of the install prompt when it is "1".
     */
    private String mIndependentNetworkSegment = "";

    /**
     * Volatile because worker threads read it while the UI thread and listeners change it. true
     * pauses the polling work; stopBackgroundThread sets it and startBackgroundThread and the
     * success paths clear it.
     */
    private volatile boolean mPauseBackgroundThread = true;
    private ManagerAPI mManagerAPI = null;
    /**
     * Last SSH reply values, kept as strings so changeSSHState can send the telnet and SFTP
     * settings and both ports back unchanged; "1" means enabled.
     */
    String sshEnabled = "";
    String sshPort = "";
    String telnetEnabled = "";
    String telnetPort = "";
    String sftpEnabled = "";
    /**
     * True for the 35 seconds after an Android station restart request;
     * getAndoridStationStatusListener then keeps the toggle hidden behind the restart-needed text
     * instead of applying the polled state.
     */
    boolean asProcessing = false;
    String asEnable = "";
    /**
     * Created on the fragment's constructing thread; restartAndroidStationStateListener posts the
     * 35-second reset of asProcessing here.
     */
    private Handler asHandler=new Handler();
    /**
     * Set in initUI from the server's model name. When true the package and station reads are
     * skipped in both getServiceStatus and the polling loop, and most media rows stay hidden.
     */
    boolean isQboat=false;

    /**
     * Applies mQPKGList to the app-center list on the main thread. getAppCenterListStatusListener
     * stores the list first and then sends APPCENTER_LISTUPDATE, so the array read here is the one
     * just received.
     */
    private Handler appListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages handled off the main looper are ignored, since this code touches views.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                switch (msg.what){
                    case APPCENTER_LISTUPDATE:
                        int itemCount = 0;
                        // The adapter is built once with the first list; later messages hand it
                        // the new array through setAPPList, and the toggle listener is attached
                        // again on every message.
                        if(mAPPListAdapter == null) {
                            mAPPListAdapter = new ApplicationAPPCenterAPPListAdapter(getActivity(), mQPKGList);
                        }
                        mAPPListAdapter.setToggleButtonStateChangedListener(new AppCenterToggleBtnStateListener());

                        // Only the first message attaches the adapter, so the ListView keeps the
                        // same adapter for the whole view lifetime.
                        if(appCenterList.getAdapter() == null) {
                            appCenterList.setAdapter(mAPPListAdapter);
                        }
                        else{
                            mAPPListAdapter.setAPPList(mQPKGList);
                        }
                        // Example: with 0 entries the list layout goes GONE and the empty layout,
                        // which still offers pull to refresh, becomes VISIBLE; with 3 entries it
                        // is the reverse. Both visibilities change only when the empty layout
                        // exists.
                        itemCount = mAPPListAdapter.getCount();
                        DebugLog.log("itemCount = "+itemCount);
                        if(appCenterListEmptySwipeRefreshLayout != null) {
                            if(appCenterListSwipeRefreshLayout != null) {
                                appCenterListSwipeRefreshLayout.setVisibility(itemCount > 0 ? View.VISIBLE : View.GONE);
                            }
                            appCenterListEmptySwipeRefreshLayout.setVisibility(itemCount > 0 ? View.GONE : View.VISIBLE);
                        }
                        dismissLoadingDialog();
                        break;
                }
            }
        }
    };

    // Looks up the install location of the chosen station for the current platform and sets it up
    private Handler qpkgListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is the application id sent by getQpkqLocationListStatus. Loading is cleared
            // first because setupApplication turns it on again for the install request.
            dismissLoadingDialog();
            try {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // Stays empty when no entry matches or mPlatform is null, and setupApplication
                    // then receives an empty location.
                    String location = "";
                    switch (msg.what) {
                        case DIALOG_SETUP_PHOTOSTATIONSERVICESTATE:
                            // Example for 80: the loop scans mLocationInfoList for internalName
                            // PhotoStation and takes the value stored under the current platform
                            // key. The break ends at the first match, so with duplicates the
                            // earliest appended entry is used.
                            for (int i = 0; i < mLocationInfoList.size(); i++) {
                                DebugLog.log("mLocationInfoList = " + mLocationInfoList.get(i).get("internalName"));
                                if (mLocationInfoList.get(i).get("internalName").equals("PhotoStation")) {
                                    // With a null platform the loop logs the error and keeps
                                    // scanning instead of breaking, leaving location empty.
                                    if (mPlatform != null) {
                                        location = (String) mLocationInfoList.get(i).get(mPlatform);
                                        DebugLog.log("location = " + location);
                                        break;
                                    }
                                    DebugLog.log("mPlatform ERROR, mPlatform = " + mPlatform);
                                }
                            }
                            setupApplication("PhotoStation", location);
                            break;
                        case DIALOG_SETUP_MUSICSTATIONSERVICESTATE:
                            for (int i = 0; i < mLocationInfoList.size(); i++) {
                                DebugLog.log("mLocationInfoList = " + mLocationInfoList.get(i).get("internalName"));
                                if (mLocationInfoList.get(i).get("internalName").equals("MusicStation")) {
                                    if (mPlatform != null) {
                                        location = (String) mLocationInfoList.get(i).get(mPlatform);
                                        DebugLog.log("location = " + location);
                                        break;
                                    }
                                    DebugLog.log("mPlatform ERROR, mPlatform = " + mPlatform);
                                }
                            }
                            setupApplication("MusicStation", location);
                            break;
                        case DIALOG_SETUP_DOWNLOADSTATIONSERVICESTATE:
                            for (int i = 0; i < mLocationInfoList.size(); i++) {
                                DebugLog.log("mLocationInfoList = " + mLocationInfoList.get(i).get("internalName"));
                                if (mLocationInfoList.get(i).get("internalName").equals("DownloadStation")) {
                                    if (mPlatform != null) {
                                        location = (String) mLocationInfoList.get(i).get(mPlatform);
                                        DebugLog.log("location = " + location);
                                        break;
                                    }
                                    DebugLog.log("mPlatform ERROR, mPlatform = " + mPlatform);
                                }
                            }
                            setupApplication("DownloadStation", location);
                            break;
                        case DIALOG_SETUP_SURVEILLANCESTATIONSERVICESTATE:
                            for (int i = 0; i < mLocationInfoList.size(); i++) {
                                DebugLog.log("mLocationInfoList = " + mLocationInfoList.get(i).get("internalName"));
                                if (mLocationInfoList.get(i).get("internalName").equals("SurveillanceStation")) {
                                    if (mPlatform != null) {
                                        location = (String) mLocationInfoList.get(i).get(mPlatform);
                                        DebugLog.log("location = " + location);
                                        break;
                                    }
                                    DebugLog.log("mPlatform ERROR, mPlatform = " + mPlatform);
                                }
                            }
                            setupApplication("SurveillanceStation", location);
                            break;
                        case DIALOG_SETUP_MULTIMEDIASTATIONSERVICESTATE:
                            for (int i = 0; i < mLocationInfoList.size(); i++) {
                                DebugLog.log("mLocationInfoList = " + mLocationInfoList.get(i).get("internalName"));
                                if (mLocationInfoList.get(i).get("internalName").equals("MultimediaStation")) {
                                    if (mPlatform != null) {
                                        location = (String) mLocationInfoList.get(i).get(mPlatform);
                                        DebugLog.log("location = " + location);
                                        break;
                                    }
                                    DebugLog.log("mPlatform ERROR, mPlatform = " + mPlatform);
                                }
                            }
                            setupApplication("MultimediaStation", location);
                            break;
                        // The video case looks for internalName VideoStationPro, the same name
                        // used as the video package key elsewhere in this class.
                        case DIALOG_SETUP_VIDEOSTATIONSERVICESTATE:
                            for (int i = 0; i < mLocationInfoList.size(); i++) {
                                DebugLog.log("mLocationInfoList = " + mLocationInfoList.get(i).get("internalName"));
                                if (mLocationInfoList.get(i).get("internalName").equals("VideoStationPro")) {
                                    if (mPlatform != null) {
                                        location = (String) mLocationInfoList.get(i).get(mPlatform);
                                        DebugLog.log("location = " + location);
                                        break;
                                    }
                                    DebugLog.log("mPlatform ERROR, mPlatform = " + mPlatform);
                                }
                            }
                            setupApplication("VideoStationPro", location);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // Any exception, such as an entry whose internalName is missing, is only logged,
                // and no install request is sent.
                DebugLog.log(e);
            }
        }
    };
    Handler videoStationHandler = new Handler();

    /**
     * Clears the menu before the base class adds items, so this screen shows none of the previous
     * fragment's entries.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.layout_application_app_center;
    }

    @Override
    protected boolean hasFragmentOptionsMenu() {
        return true;
    }

    /**
     * Sets mActivity before creating ManagerAPI and before initUI, because both and every later
     * listener reach the activity through that field. Dashboard.mSession must already hold a
     * server here.
     */
    @Override
    protected boolean init(ViewGroup containerView) {
        mRootView = containerView;
        mActivity = (Dashboard) getActivity();
        setHasOptionsMenu(true);

        try {
            // A failure to set the title only logs; setup continues.
            mActivity.getSupportActionBar().setTitle(R.string.str_application_app_center);
        }catch (Exception e){
            DebugLog.log(e);
        }
        mManagerAPI = new ManagerAPI(mActivity, Dashboard.mSession.getServer());
        // The loading indicator stays on until the first getServiceStatus pass ends; onResume
        // leaves it alone the first time for the same reason.
        mActivity.nowLoading( true );
        initUI(containerView);
        return true;
    }

    /**
     * Removes the two scroll listeners while their views are still held, then drops the references
     * so the listeners do not keep the views alive.
     */
    @Override
    protected void deinit() {
        if (applicationList != null && mApplicationListScrollChangedListener != null) {
            applicationList.getViewTreeObserver().removeOnScrollChangedListener(mApplicationListScrollChangedListener);
        }
        if (mAppCenterListEmptyScrollView != null && mAppCenterListEmptyScrollChangedListener != null) {
            mAppCenterListEmptyScrollView.getViewTreeObserver().removeOnScrollChangedListener(mAppCenterListEmptyScrollChangedListener);
        }
        mAppCenterListEmptyScrollView = null;
        mApplicationListScrollChangedListener = null;
        mAppCenterListEmptyScrollChangedListener = null;
    }

    @Override
    public String getActionBarTitleString() {
        return getString(R.string.str_application_app_center);
    }

    @Override
    public String getActionBarSubtitleString() {
        return null;
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig) {

    }

	/**
	 * Binds each service row to its toggle listener, hides rows by server type, firmware and
	 * build, sets up the two tabs and pull to refresh, and then starts the first status read. The
	 * order matters: viewflipper_content and the container views must be assigned before
	 * getServiceStatus runs.
	 */
	private void initUI(View rootView) {
		servicestatusitem_ftpservice = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_ftpservice);
		servicestatusitem_ftpservice.setDisplayName(getString(R.string.application_ftp_server));
		servicestatusitem_ftpservice.setToggleButtonCheckedStateChangedListener(new ftpservice_checkedstatechanged_listener());
		servicestatusitem_multimediastation = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_multimediastation);
		servicestatusitem_multimediastation.setDisplayName(getString(R.string.str_multimedia_station));
		servicestatusitem_multimediastation
				.setToggleButtonCheckedStateChangedListener(new multimediastation_checkedstatechanged_listener());
		servicestatusitem_webfilemanager = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_webfilemanager);
		servicestatusitem_webfilemanager.setDisplayName(getString(R.string.str_web_file_manager));
		// From firmware 4.3.0 on, the Web File Manager toggle is not available
		if ((Dashboard.mFirmWareVersion != null) && (QCL_FirmwareParserUtil.validNASFWversion("4.3.0", Dashboard.mFirmWareVersion))) {
			// With no listener and no clicks the row becomes display-only; service_status_listener
			// also forces it checked when the same 4.3.0 check passes on mVersion.
			servicestatusitem_webfilemanager.setToggleButtonCheckedStateChangedListener(null);
			servicestatusitem_webfilemanager.setClickable(false);
		} else {
			servicestatusitem_webfilemanager
					.setToggleButtonCheckedStateChangedListener(new webfilemanager_checkedstatechanged_listener());
		}
		servicestatusitem_webserver = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_webserver);
		servicestatusitem_webserver.setDisplayName(getString(R.string.application_web_server));
		servicestatusitem_webserver.setToggleButtonCheckedStateChangedListener(new webserver_checkedstatechanged_listener());
		servicestatusitem_openvpn = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_openvpn);
		servicestatusitem_openvpn.setDisplayName(getString(R.string.str_openvpn));
		servicestatusitem_openvpn.setToggleButtonCheckedStateChangedListener(new openvpn_checkedstatechanged_listener());

		servicestatusitem_pptp = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_pptp);
		servicestatusitem_pptp.setDisplayName(getString(R.string.str_pptp));
		servicestatusitem_pptp.setToggleButtonCheckedStateChangedListener(new pptp_checkedstatechanged_listener());

		servicestatusitem_photostation = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_photostation);
		servicestatusitem_photostation.setDisplayName(getString(R.string.application_photo_station));
		servicestatusitem_photostation.setToggleButtonCheckedStateChangedListener(new photostation_checkedstatechanged_listener());
		servicestatusitem_musicstation = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_musicstation);
		servicestatusitem_musicstation.setDisplayName(getString(R.string.application_music_station));
		servicestatusitem_musicstation.setToggleButtonCheckedStateChangedListener(new musicstation_checkedstatechanged_listener());
		servicestatusitem_downloadstation = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_downloadstation);
		servicestatusitem_downloadstation.setDisplayName(getString(R.string.application_download_station));
		servicestatusitem_downloadstation
				.setToggleButtonCheckedStateChangedListener(new downloadstation_checkedstatechanged_listener());

		servicestatusitem_surveillancestation = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_surveillancestation);
		servicestatusitem_surveillancestation.setDisplayName(getString(R.string.application_surveillance_station));
		servicestatusitem_surveillancestation
				.setToggleButtonCheckedStateChangedListener(new surveillancestation_checkedstatechanged_listener());

		servicestatusitem_dlna_qnap = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_DLNAQNAP);
		servicestatusitem_dlna_qnap.setDisplayName(getString(R.string.str_dlna_qnap));
		servicestatusitem_dlna_qnap
				.setToggleButtonCheckedStateChangedListener(new dlnaQNAP_checkedstatechanged_listener());

		servicestatusitem_dlna_twonky = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_DLNATwonky);
		servicestatusitem_dlna_twonky.setDisplayName(getString(R.string.str_dlna_twonky));
		servicestatusitem_dlna_twonky
				.setToggleButtonCheckedStateChangedListener(new dlnaTwonky_checkedstatechanged_listener());

		servicestatusitem_itunes_server = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_iTunesServer);
		servicestatusitem_itunes_server.setDisplayName(getString(R.string.application_itune_server));
		servicestatusitem_itunes_server
				.setToggleButtonCheckedStateChangedListener(new iTunesServer_checkedstatechanged_listener());

		servicestatusitem_media_library = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_MediaLibrary);
		servicestatusitem_media_library.setDisplayName(getString(R.string.application_media_library));
		servicestatusitem_media_library
				.setToggleButtonCheckedStateChangedListener(new mediaLibrary_checkedstatechanged_listener());

		servicestatusitemNetworkServiceSSH = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.NetworkService_SSH);
		servicestatusitemNetworkServiceSSH.setDisplayName(getString(R.string.ssh_connection));
		servicestatusitemNetworkServiceSSH.setToggleButtonCheckedStateChangedListener(new ssh_checkedstatechanged_listener());

		servicestatusitemAndroidStation = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.application_android_station);
		servicestatusitemAndroidStation.setDisplayName(getString(R.string.application_android_station));
		servicestatusitemAndroidStation
				.setToggleButtonCheckedStateChangedListener(new android_station_checkedstatechanged_listener());

		servicestatusitemVideoStation = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.application_video_station);
		servicestatusitemVideoStation.setDisplayName(getString(R.string.application_video_station));
		servicestatusitemVideoStation.setToggleButtonCheckedStateChangedListener(new video_station_checkedstatechanged_listener());

		linearLayoutApplicationItemPhotoStation = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemPhotoStation);
		linearLayoutApplicationItemMusicStation = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemMusicStation);
		linearLayoutApplicationItemVideoStation = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemVideoStation);
		linearLayoutApplicationItemDownloadstation = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemDownloadStation);
		linearLayoutApplicationItemItunesServer = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemItunsServer);
		linearLayoutApplicationItemDlnaMediaServer = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemDlnaMediaServer);
		linearLayoutApplicationItemDlnaTwonky = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemDlnaTwonky);
		linearLayoutApplicationItemMediaLibrary = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemMediaLibrary);
		linearLayoutApplicationItemSurveillanceStation = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemSurveillanceStation);
		linearLayoutApplicationItemPPTP = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemPPTP);
		linearLayoutApplicationItemOpenVpn = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemOpenVpn);
		linearLayoutApplicationItemMultimediaStation = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemMultimediaStation);
		linearLayoutApplicationItemAndroidStation = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemAndroidStation);
		// Example: a TV remote server hides the second DLNA, both VPN and surveillance rows and
		// shows the Android station row; a model that isQboat matches hides the media station rows
		// and shows the second DLNA row; any other server shows those four rows and hides Android
		// station.
		if(Dashboard.mSession != null && Dashboard.mSession.getServer() != null) {
			DebugLog.log("isTVRemoteServer = "+Dashboard.mSession.getServer().isTVRemoteServer());
			isQboat = QCL_QNAPCommonResource.isQboat(Dashboard.mSession.getServer().getModelName());
			if (Dashboard.mSession.getServer().isTVRemoteServer()) {
				linearLayoutApplicationItemDlnaTwonky.setVisibility(View.GONE);
				linearLayoutApplicationItemPPTP.setVisibility(View.GONE);
				linearLayoutApplicationItemOpenVpn.setVisibility(View.GONE);
				linearLayoutApplicationItemSurveillanceStation.setVisibility(View.GONE);
				linearLayoutApplicationItemAndroidStation.setVisibility(View.VISIBLE);
			} else if(isQboat){
				linearLayoutApplicationItemPhotoStation.setVisibility(View.GONE);
				linearLayoutApplicationItemMusicStation.setVisibility(View.GONE);
				linearLayoutApplicationItemVideoStation.setVisibility(View.GONE);
				linearLayoutApplicationItemDownloadstation.setVisibility(View.GONE);
				linearLayoutApplicationItemItunesServer.setVisibility(View.GONE);
				linearLayoutApplicationItemDlnaMediaServer.setVisibility(View.GONE);
				linearLayoutApplicationItemMediaLibrary.setVisibility(View.GONE);
				linearLayoutApplicationItemSurveillanceStation.setVisibility(View.GONE);
				linearLayoutApplicationItemAndroidStation.setVisibility(View.GONE);
				linearLayoutApplicationItemDlnaTwonky.setVisibility(View.VISIBLE);
			} else {
				linearLayoutApplicationItemDlnaTwonky.setVisibility(View.VISIBLE);
				linearLayoutApplicationItemSurveillanceStation.setVisibility(View.VISIBLE);
				linearLayoutApplicationItemOpenVpn.setVisibility(View.VISIBLE);
				linearLayoutApplicationItemPPTP.setVisibility(View.VISIBLE);
				linearLayoutApplicationItemAndroidStation.setVisibility(View.GONE);
			}
		}
		// These firmware checks run after the server-type branch, so they can hide rows that
		// branch made visible; for example the 4.1.0 check hides the second DLNA row even on the
		// isQboat path, and the 4.0.0 check relabels both DLNA rows.
		if ((Dashboard.mFirmWareVersion != null) && (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", Dashboard.mFirmWareVersion))) {
			servicestatusitem_dlna_qnap.setDisplayName(getString(R.string.application_dlna_media_server));
			servicestatusitem_dlna_twonky.setDisplayName(getString(R.string.twonkymedia_dlna_server));
			linearLayoutApplicationItemMultimediaStation.setVisibility(View.GONE);
		}

		if ((Dashboard.mFirmWareVersion != null) && (QCL_FirmwareParserUtil.validNASFWversion("4.1.0", Dashboard.mFirmWareVersion))) {
			linearLayoutApplicationItemDlnaTwonky.setVisibility(View.GONE);
		}

		// This check reads the session's firmware string rather than Dashboard.mFirmWareVersion;
		// service_status_listener uses the same string to skip the two VPN toggles.
		if (QCL_FirmwareParserUtil.validNASFWversion("4.3.0", Dashboard.mSession.getServer().getFWversion())) {
			linearLayoutApplicationItemPPTP.setVisibility(View.GONE);
			linearLayoutApplicationItemOpenVpn.setVisibility(View.GONE);
		}

		// Build flags from SystemConfig set the DLNA labels regardless of the firmware checks
		// above.
		if (SystemConfig.isFujitsuVersion || SystemConfig.isGenericVersion) {
			servicestatusitem_dlna_qnap.setDisplayName(getString(R.string.application_dlna_media_server));
			servicestatusitem_dlna_twonky.setDisplayName(getString(R.string.twonkymedia_dlna_server));
		}
		// Hides the item view itself rather than its container row;
		// get_surveillance_station_service_listener repeats this after every read so later
		// visibility changes cannot bring it back.
		if (SystemConfig.isGenericVersion) {
			servicestatusitem_surveillancestation.setVisibility(View.GONE);
		}


		// The tab strip fills the width with fixed tabs.
		mTabLayout = (TabLayout) rootView.findViewById(R.id.app_center_sliding_tabs);
		mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);

		// Tabs go to positions 0 and 1, matching the viewflipper_content children that the
		// listener displays.
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_application),0);
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_appcenter),1);

		mTabLayout.setOnTabSelectedListener (new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Position 0 is the services page and 1 the app-center page; each selection loads
				// that page once and the polling thread started later follows whichever child is
				// displayed.
				switch (tab.getPosition()) {
					case 0:
						viewflipper_content.setDisplayedChild(0);
						getServiceStatus();

						// Resets the app-center layouts to the list view, so the next visit starts
						// from the non-empty state until appListHandler decides again from the
						// item count.
						if(appCenterListSwipeRefreshLayout != null){
							appCenterListSwipeRefreshLayout.setVisibility(View.VISIBLE);
						}
						if(appCenterListEmptySwipeRefreshLayout != null){
							appCenterListEmptySwipeRefreshLayout.setVisibility(View.GONE);
						}
						break;
					case 1:
						viewflipper_content.setDisplayedChild(1);
						getAPPCenterListStatus();
						break;
					default:
						break;
				}

				// Both cases end with the loading flag on; the page's result handler or failure
				// dialog clears it.
				mActivity.nowLoading(true);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		// On an empty TabLayout the first addTab already selects tab 0, so this call reaches
		// onTabReselected, which does nothing. The first load comes from getServiceStatus at the
		// end of initUI, after viewflipper_content is assigned.
		mTabLayout.getTabAt(0).select(); // application tab by default

		viewflipper_content = (ViewFlipper) rootView.findViewById(R.id.include_applicationappcenter_content);
		applicationListContainerView = rootView.findViewById(R.id.include_application);

		// Pull to refresh reloads without the loading indicator, since the spinner already shows
		// progress, and dismissLoadingDialog later stops the spinner.
		applicationListSwipeRefreshLayout = (SwipeRefreshLayout) applicationListContainerView.findViewById(R.id.swiperefresh_application);
		if(applicationListSwipeRefreshLayout != null){
			ResourceMonitor.setSwipeRefreshLayoutColor(applicationListSwipeRefreshLayout);
			applicationListSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
				@Override
				public void onRefresh() {
					// false skips showLoadingDialog and the check that would drop this request
					// while the spinner is running.
					getServiceStatus(false);
				}
			});
		}
		applicationList = (ScrollView) applicationListContainerView.findViewById(R.id.scrollview_application);
		if (applicationList != null) {
			// Refresh is enabled only at scroll position 0, so dragging down inside a scrolled
			// list scrolls it instead of refreshing. The listener is kept in a field for deinit.
			applicationList.getViewTreeObserver().addOnScrollChangedListener(mApplicationListScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					int scrollY = applicationList.getScrollY();
					if (scrollY == 0) {
						applicationListSwipeRefreshLayout.setEnabled(true);
					} else {
						applicationListSwipeRefreshLayout.setEnabled(false);
					}
				}
			});
		}

		appCenterListContainerView = rootView.findViewById(R.id.include_appcenter);

		// Two refresh layouts exist for the app-center page: one wraps the list and one wraps the
		// empty view; appListHandler shows one at a time and both reload the same list.
		appCenterListSwipeRefreshLayout = (SwipeRefreshLayout) appCenterListContainerView.findViewById(R.id.swiperefresh_appcenterlist);

		if(appCenterListSwipeRefreshLayout != null){
			ResourceMonitor.setSwipeRefreshLayoutColor(appCenterListSwipeRefreshLayout);
			appCenterListSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
				@Override
				public void onRefresh() {
					getAPPCenterListStatus(false);
				}
			});
		}

		appCenterListEmptySwipeRefreshLayout = (SwipeRefreshLayout) appCenterListContainerView.findViewById(R.id.swiperefresh_appcenterlist_empty);

		if(appCenterListEmptySwipeRefreshLayout != null){
			ResourceMonitor.setSwipeRefreshLayoutColor(appCenterListEmptySwipeRefreshLayout);
			appCenterListEmptySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
				@Override
				public void onRefresh() {
					getAPPCenterListStatus(false);
				}
			});
		}

		// The empty view scrolls inside its own ScrollView, so it gets the same scroll-position
		// rule as the services list.
		final ScrollView appCenterListEmptyScrollView = (ScrollView) appCenterListContainerView.findViewById(R.id.scrollview_appcenterlist_empty);
		if (appCenterListEmptyScrollView != null) {
			mAppCenterListEmptyScrollView = appCenterListEmptyScrollView;
			appCenterListEmptyScrollView.getViewTreeObserver().addOnScrollChangedListener(mAppCenterListEmptyScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					int scrollY = appCenterListEmptyScrollView.getScrollY();
					if (scrollY == 0) {
						appCenterListEmptySwipeRefreshLayout.setEnabled(true);
					} else {
						appCenterListEmptySwipeRefreshLayout.setEnabled(false);
					}
				}
			});
		}

		// Assigned last; appListHandler attaches the adapter to it on the first list update.
		appCenterList = (ListView) appCenterListContainerView.findViewById(R.id.listview_appcenterlist);

		// First status read of this view lifetime; its success path starts the polling thread.
		getServiceStatus();

		// Tells the first onResume to leave the loading indicator on.
		isOnCreateExecutedBeforeonResume = true;
		// Every view lifetime starts with an empty location list, which getQpkqLocationListStatus
		// then fills.
		mLocationInfoList = new ArrayList<HashMap<String, Object>>();
	}

	/**
	 * Only asks for confirmation; the actual switch happens in the dialog's OK handler, and Cancel
	 * flips the row back.
	 */
	class dlnaQNAP_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(isChecked == true){
				showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEDLNASERVER_ON_CONFIRM);
			} else {
				showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEDLNASERVER_OFF_CONFIRM);
			}
		}
	}

	/**
	 * Second DLNA row: the confirmations use their own fixed message texts instead of the turn-on
	 * and turn-off format.
	 */
	class dlnaTwonky_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(isChecked == true){
				showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEDLNATWONKY_ON_CONFIRM);
			} else {
				showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEDLNATWONKY_OFF_CONFIRM);
			}
		}
	}

	/**
	 * Media server row: the confirmations lead to changeiTunesServerState, which sends the
	 * settings map from the last status read.
	 */
	class iTunesServer_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(isChecked == true){
				showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEITUNESSERVER_ON_CONFIRM);
			} else {
				showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEITUNESSERVER_OFF_CONFIRM);
			}
		}
	}
	
	/**
	 * Media library row: the off confirmation shows its own warning text.
	 */
	class mediaLibrary_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(isChecked == true){
				showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEMEDIALIBRARY_ON_CONFIRM);
			} else {
				showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEMEDILIBRARY_OFF_CONFIRM);
			}
		}
	}

	/**
	 * This screen adds no menu items and handles no selections; returning false lets the host act.
	 */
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

	/**
	 * false leaves the back key to the host activity.
	 */
	@Override
	public boolean processBackPressed() {
		return false;
	}
	
	/**
	 * Fills mLocationInfoList from the GetLocationList array. It records the event so
	 * getQpkqLocationListStatus can check it after the call returns, appends only when mPlatform
	 * is set and a result came back, and otherwise just logs.
	 */
	class app_location_info_listener implements ResultEventListener
	{

		@Override
		public void executeFinished(int event, HashMap<String, Object> result)
		{
			DebugLog.log("app_location_info_listener event = " + event + "\nresult = " + result);
			mControllerGetStatusResultEvent = event;
			if(mPlatform != null && mPlatform != "" && result != null)
			{
				// Entries are appended to whatever earlier lookups left in the list.
				HashMap<String, Object>[] listArray = (HashMap<String, Object>[])result.get("GetLocationList");
				if(listArray != null)
					for(int i= 0; i < listArray.length; i++)
					{
						mLocationInfoList.add(listArray[i]);
					}
				else
				{
					DebugLog.log("app_location_info_listener result = " + result);
				}
			}
			else
			{
				DebugLog.log("app_location_info_listener result = " + result);
			}
		}
	}
	
	/**
	 * Turns the reply's result field into the segment flag. Example: result "0" gives EVENT_OK and
	 * segment "0"; any other value gives event 7 and segment "1", which getServiceStatus answers
	 * with DIALOG_ID_APP_CAN_NOT_GET_APP_INFO. A non-OK event leaves the segment empty, so the
	 * next getServiceStatus asks again.
	 */
	class remote_RSS_listener implements ResultEventListener {

		@Override
		public void executeFinished(int event, HashMap<String, Object> result) {
			DebugLog.log("remote_RSS_listener event = "+event+"\nresult = "+result);
			mControllerGetStatusResultEvent = event;
			if (event==ResultController.EVENT_OK) {
				if(((String)result.get("result")).equals("0")){
					mControllerGetStatusResultEvent=ResultController.EVENT_OK;
					mIndependentNetworkSegment="0";
				}else{
					mControllerGetStatusResultEvent=7;
					mIndependentNetworkSegment="1";
				}
			}
		}	
	}

	/**
	 * Re-enables polling and starts the thread for the visible page. That thread idles while
	 * mPauseBackgroundThread is true, which it stays until a getServiceStatus pass or a change
	 * listener succeeds.
	 */
	public void onResume()
	{
		super.onResume();
		
		DebugLog.log("onResume()");
		doBackgroundUpdateStatus = true;
		try
		{
			// statusUpdate reads viewflipper_content, so this depends on initUI having run;
			// failures only print.
			statusUpdate();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Example: the first resume after initUI leaves loading on and clears the flag; every
		// later resume, which starts no new load, turns loading off.
		if (isOnCreateExecutedBeforeonResume == false)
		{
			mActivity.nowLoading(false);
		}
		else
		{
			isOnCreateExecutedBeforeonResume = false;
		}
	}

	public void onPause()
	{
		super.onPause();
		DebugLog.log("onPause()");
		// Clearing the flag ends the loop at its next check and makes status listeners drop
		// replies, unless stopBackgroundThread has also set mPauseBackgroundThread.
		doBackgroundUpdateStatus = false;
		if(mStatusUpdateThread != null){
			mStatusUpdateThread.interrupt();
			mStatusUpdateThread = null;
		}
	}
	
	/**
	 * Interrupts the polling thread only if it is still running; onPause has usually dropped the
	 * reference already.
	 */
	public void onDestroy()
	{
		super.onDestroy();
		try
		{
			if(mStatusUpdateThread != null && mStatusUpdateThread.isAlive())
				mStatusUpdateThread.interrupt();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			DebugLog.log("e = " + e);
		}
	}
	
	/**
	 * Starts one polling thread for whichever flipper child is showing, after interrupting any
	 * previous one, and does nothing while doBackgroundUpdateStatus is false. A later tab switch
	 * does not start a new thread; the services loop checks the displayed view on every pass.
	 */
	private void statusUpdate()
	{
		if(doBackgroundUpdateStatus == true)
		{
			if(mStatusUpdateThread != null)
			{
				mStatusUpdateThread.interrupt();
				mStatusUpdateThread = null;
				DebugLog.log("mStatusUpdateThread = " + mStatusUpdateThread);
			}

			// Reference comparison with the container views stored in initUI decides which loop to
			// run.
			if(viewflipper_content.getCurrentView() == applicationListContainerView)
			{
				mStatusUpdateThread = new Thread(new Runnable()
				{
					public void run()
					{
						// Each worker thread calls getResultController before any ManagerAPI call,
						// as every thread in this class does.
						ResultControllerSingleton.getResultController(getActivity());
						try
						{
							// Thread.interrupted also clears the flag. An interrupt during a sleep
							// throws InterruptedException instead, which the outer catch turns
							// into the end of the thread.
							while(doBackgroundUpdateStatus == true && Thread.interrupted() == false)
							{
								if(viewflipper_content.getCurrentView() == applicationListContainerView)
								{
									// While paused, the pass skips every request and only sleeps
									// 15 seconds before checking again.
									if(mPauseBackgroundThread == false)
									{
										if(doBackgroundUpdateStatus == true)
										{
											// Detect service status
											mManagerAPI.getSystemService(Dashboard.mSession, new service_status_listener());
											// Example of the back-off: if the system service read
											// fails, the thread sleeps 60 seconds and starts over
											// from the top without the usual 15-second sleep.
											if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
											{
												Thread.sleep(60000L);
												continue;
											}
											else
											{
												// Models that isQboat matches skip the package and
												// station reads and go straight to SSH.
												if(isQboat == false)
												{
													// Detect QPKG status
													if(QCL_FirmwareParserUtil.validNASFWversion("4.0.2", mVersion))
														mManagerAPI.getQPKGInstalledListIndependentNetwork(Dashboard.mSession, new get_qpkg_status_listener());
													else
														mManagerAPI.getQPKGInstalledList(Dashboard.mSession, new get_qpkg_status_listener());
													// The package list must succeed before the station
													// reads, because their listeners look up
													// qpkgStatusList and mQPKGList that it fills.
													if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
													{
														Thread.sleep(60000L);
														continue;
													}
													else
													{
														// Detect Photo Station status
														mManagerAPI.getPhotoStationStatus(Dashboard.mSession, new get_photo_station_service_listener());
														// From here on a failure uses continue with no
														// sleep, so the next pass starts at once from the
														// system service read.
														if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
															continue;
														
														// Detect Music Station status
														mManagerAPI.getMusicStationStatus(Dashboard.mSession, new get_music_station_service_listener());
														if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
															continue;
														
														// Detect Download Station status
														mManagerAPI.getDownloadStationStatus(Dashboard.mSession, new get_download_station_service_listener());
														if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
															continue;
														
														// Detect Surveillance Station status
														mManagerAPI.getSurveillanceStationStatus(Dashboard.mSession, new get_surveillance_station_service_listener());
														if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
															continue;
														
														// Detect MultiMedia Station status
														mManagerAPI.getSystemService(Dashboard.mSession, new get_multimedia_station_service_listener());
														if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
															continue;
														
														// Detect DLNA Media Server status
														mManagerAPI.getDLNAMediaStatus(Dashboard.mSession, new get_DLNAMediaServerStatus_listener());
														if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
															continue;
														
														// Detect iTunes server status
														mManagerAPI.getiTunesStatus(Dashboard.mSession, new get_iTunesServerStatus_listener());
														if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
															continue;
														
														// Detect Media Library status
														mManagerAPI.getMediaLibraryStatus(Dashboard.mSession, new get_MediaLibraryStatus_listener());
														if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
															continue;
													}
												}
												
												// Detect SSH Status
												mManagerAPI.getSSHStatus(Dashboard.mSession, new getSSHStatusListener());
												// SSH and the Android station read run for every
												// model, including isQboat ones.
												if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
													continue;
												
												//Detect Andorid TV Service status
												if(Dashboard.mSession != null && Dashboard.mSession.getServer() != null && Dashboard.mSession.getServer().isTVRemoteServer())
												{
													// Only TV remote servers get the Android station
													// read.
													mManagerAPI.getAndriodStationStatus(Dashboard.mSession, new getAndoridStationStatusListener());
													if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
														continue;
												}
											}
										}
										else
											break;
									}
								}
								else
								{
									// If the user switched to the app-center tab, this same thread
									// polls the package list for that page instead, without
									// checking mPauseBackgroundThread.
									if(viewflipper_content.getCurrentView() == appCenterListContainerView)
									{
										mManagerAPI.getQPKGInstalledList(Dashboard.mSession, new getAppCenterListStatusListener());
									}
									else
										DebugLog.log("viewflipper_content.getCurrentView() = " + viewflipper_content.getCurrentView());
								}
								// The normal gap between passes is 15 seconds.
								Thread.sleep(15000L);
							}

						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						
						DebugLog.log("mStatusUpdateThread leaving...");
					}
				});

				mStatusUpdateThread.start();
			}
			else if(viewflipper_content.getCurrentView() == appCenterListContainerView)
			{
				// The app-center loop checks only doBackgroundUpdateStatus; an interrupt from
				// stopBackgroundThread ends it through the exception thrown by sleep.
				mStatusUpdateThread = new Thread(new Runnable()
				{
					public void run()
					{
						ResultControllerSingleton.getResultController(getActivity());
						try
						{
							// Runs until onPause or a changer clears doBackgroundUpdateStatus, or
							// an interrupt arrives during the sleep.
							while(doBackgroundUpdateStatus == true)
							{
								if(mPauseBackgroundThread == false)
								{
									// Detect App Center list status
									mManagerAPI.getQPKGInstalledList(Dashboard.mSession, new getAppCenterListStatusListener());
								}
								Thread.sleep(15000L);
							}

						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				});

				mStatusUpdateThread.start();
			}
		}
	}
	
	/**
	 * Full read with the loading indicator shown.
	 */
	public void getServiceStatus()
	{
		getServiceStatus(true);
	}
	
	/**
	 * Reads all statuses once on a new thread and, on success, clears the indicators and starts
	 * polling. Each step checks mControllerGetStatusResultEvent and, on failure, shows the
	 * connection-failure dialog and ends, leaving polling stopped.
	 */
	public void getServiceStatus(boolean needShowDialog)
	{
		if(needShowDialog == true)
		{
			// A running pull to refresh already owns this load, so a second request with the
			// indicator is dropped.
			if(applicationListSwipeRefreshLayout != null && applicationListSwipeRefreshLayout.isRefreshing() == true)
			{
				return;
			}
			showLoadingDialog();
		}
		
		// Polling is paused first so its requests do not interleave with this pass.
		stopBackgroundThread();
		
		new Thread(new Runnable()
		{
			public void run()
			{
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					DebugLog.log("doBackgroundUpdateStatus = " + doBackgroundUpdateStatus);
					DebugLog.log("mPauseBackgroundThread = " + mPauseBackgroundThread);
					// Detect Services
					mManagerAPI.getSystemService(Dashboard.mSession, new service_status_listener());
					
					// A failed system service read ends this pass with the failure dialog; none of
					// the steps below run.
					if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
					{
						dismissLoadingDialogShowErrorMessage(true);
					}
					else
					{
						// Detect RSS status to determine whether is allowed to login from remote.
						if(mIndependentNetworkSegment.length() == 0)
						{
							// Asked only while the segment is unknown: after a successful reply
							// the flag is "0" or "1" and this block is skipped.
							mManagerAPI.getRemoteRSS(Dashboard.mSession, new remote_RSS_listener());
							if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
							{
								// Neither branch returns, so the QPKG and service checks below
								// still run after DIALOG_ID_APP_CAN_NOT_GET_APP_INFO or the error
								// message.
								if(mControllerGetStatusResultEvent == 7)
								{
									mActivity.runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											showDialog(DIALOG_ID_APP_CAN_NOT_GET_APP_INFO);
										}
									});
								}
								else
								{
									dismissLoadingDialogShowErrorMessage(true);
								}

							}
						}

						// The package list comes before the station reads because their listeners
						// read qpkgStatusList and mQPKGList. Unlike the polling loop, this pass
						// does not read photo or music status separately; get_qpkg_status_listener
						// sets those two toggles from the package list.
						if(isQboat == false)
						{
							// Detect QPKG status
							if(QCL_FirmwareParserUtil.validNASFWversion("4.0.2", mVersion))
								mManagerAPI.getQPKGInstalledListIndependentNetwork(Dashboard.mSession, new get_qpkg_status_listener());
							else
								mManagerAPI.getQPKGInstalledList(Dashboard.mSession, new get_qpkg_status_listener());
							
							// The choice between the two package-list calls depends on
							// validNASFWversion("4.0.2", mVersion).
							if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
							{
								dismissLoadingDialogShowErrorMessage(true);
								return;
							}
							else
							{
								// Detect Download Station status
								mManagerAPI.getDownloadStationStatus(Dashboard.mSession, new get_download_station_service_listener());
								if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
								{
									dismissLoadingDialogShowErrorMessage(true);
									return;
								}
								
								// Detect Surveillance Station status
								mManagerAPI.getSurveillanceStationStatus(Dashboard.mSession, new get_surveillance_station_service_listener());
								if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
								{
									dismissLoadingDialogShowErrorMessage(true);
									return;
								}
								
								// Detect MultiMedia Service status
								mManagerAPI.getSystemService(Dashboard.mSession, new get_multimedia_station_service_listener());
								if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
								{
									dismissLoadingDialogShowErrorMessage(true);
									return;
								}
								
								// Detect DLNA Media Server status
								mManagerAPI.getDLNAMediaStatus(Dashboard.mSession, new get_DLNAMediaServerStatus_listener());
								if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
								{
									dismissLoadingDialogShowErrorMessage(true);
									return;
								}
								
								// Detect iTunes server status
								mManagerAPI.getiTunesStatus(Dashboard.mSession, new get_iTunesServerStatus_listener());
								if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
								{
									dismissLoadingDialogShowErrorMessage(true);
									return;
								}
								
								// Detect Media Library status
								mManagerAPI.getMediaLibraryStatus(Dashboard.mSession, new get_MediaLibraryStatus_listener());
								if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
								{
									dismissLoadingDialogShowErrorMessage(true);
									return;
								}
							}
						}
						
						// Detect SSH status
						mManagerAPI.getSSHStatus(Dashboard.mSession, new getSSHStatusListener());
						// The SSH read runs even when the station reads were skipped for isQboat
						// models.
						if (mControllerGetStatusResultEvent != ResultController.EVENT_OK)
						{
							dismissLoadingDialogShowErrorMessage(true);
							return;
						}
						else
						{
							//Detect Andorid TV Service status
							if(Dashboard.mSession != null && Dashboard.mSession.getServer() != null && Dashboard.mSession.getServer().isTVRemoteServer())
							{
								// Only TV remote servers add the Android station read, as in the
								// polling loop.
								mManagerAPI.getAndriodStationStatus(Dashboard.mSession, new getAndoridStationStatusListener());
								if(mControllerGetStatusResultEvent != ResultController.EVENT_OK)
								{
									dismissLoadingDialogShowErrorMessage(true);
									return;
								}
							}

							// Success
							mActivity.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									dismissLoadingDialog();
									mActivity.nowLoading(false);
									if(applicationListSwipeRefreshLayout != null)
										applicationListSwipeRefreshLayout.setRefreshing(false);
								}
							});
							// Both flags are turned on so startBackgroundThread can start the loop
							// for the visible page and the status listeners accept its replies.
							doBackgroundUpdateStatus = true;
							mPauseBackgroundThread = false;
							
							startBackgroundThread();
						}
					}
				}
				catch(Exception e)
				{
					DebugLog.log("e = " + e);
					// Any exception in the pass sends the user to Login with
					// FLAG_ACTIVITY_CLEAR_TOP and finishes the activity.
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(getActivity(), Login.class);
					startActivity(intent);
					mActivity.finish();
				}

				
			}
		}).start();
	}
	
	/**
	 * App-center read with the loading indicator shown.
	 */
	private void getAPPCenterListStatus()
	{
		getAPPCenterListStatus(true);
	}
	
	/**
	 * Reads the installed package list once for the app-center page. It neither stops nor starts
	 * the polling thread; it sets doBackgroundUpdateStatus after the call returns.
	 */
	private void getAPPCenterListStatus(boolean needShowDialog)
	{
		if(needShowDialog == true)
		{
			// Dropped when either app-center refresh layout is already spinning, since that
			// refresh is loading the same list.
			if((appCenterListSwipeRefreshLayout != null && appCenterListSwipeRefreshLayout.isRefreshing() == true) || (appCenterListEmptySwipeRefreshLayout != null && appCenterListEmptySwipeRefreshLayout.isRefreshing() == true))
			{
				return;
			}
			showLoadingDialog();
		}
		new Thread(new Runnable(){

			@Override
			public void run()
			{
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					// Detect App Center list status
					mManagerAPI.getQPKGInstalledList(Dashboard.mSession, new getAppCenterListStatusListener());
					doBackgroundUpdateStatus = true;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * First step of installing a missing station: fetches the install locations for application,
	 * an APP_QTS_ id. When the stored event is EVENT_OK it sends that id to qpkgListHandler, which
	 * picks the location and calls setupApplication; otherwise it shows the connection-failure
	 * dialog.
	 */
	private void getQpkqLocationListStatus(final int application)
	{
		showLoadingDialog();
		new Thread(new Runnable(){

			@Override
			public void run()
			{
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					mManagerAPI.getQpkgLocationList(Dashboard.mSession, application, new app_location_info_listener());
					if(mControllerGetStatusResultEvent == ResultController.EVENT_OK)
					{
						// The handler's Looper check and view work need the main thread, so the
						// result crosses threads through this message.
						qpkgListHandler.sendEmptyMessage(application);
					}
					else 
					{
						dismissLoadingDialogShowErrorMessage(true);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * isChecked is the wanted state, but enableOrDisableFTP receives its negation; the listener
	 * then sets the toggle from the reply and restarts polling. Example: confirming on calls this
	 * with true and sends false.
	 */
	public void changeFTPServiceState(final boolean isChecked)
	{
		showLoadingDialog();
		
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					// Change FTP service state
					DebugLog.log("changeFTPServiceState !!");
					mManagerAPI.enableOrDisableFTP(Dashboard.mSession, !isChecked, new change_ftp_service_state_listener());

				}
				catch(Exception e)
				{
					e.printStackTrace();
					DebugLog.log("e = " + e);
				}
			}
		}).start();
	}
	
	/**
	 * Same inverted flag as the FTP changer; change_multimediastation_service_state_listener sets
	 * the toggle from QMultimediaEnabled.
	 */
	public void changeMultiMediaStationServiceState(final boolean isChecked)
	{
		showLoadingDialog();
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					// Change MultiMedia Station service state
					mManagerAPI.enableOrDisableMultimediaStation(Dashboard.mSession, !isChecked, new change_multimediastation_service_state_listener());

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Same inverted flag; the listener reads the new state from the reply only on firmware where
	 * the 3.8.3 check fails.
	 */
	public void changeSurveillanceStationServiceState(final boolean isChecked)
	{
		showLoadingDialog();
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					// Change Surveillance station service state
					mManagerAPI.enableOrDisableSurveillanceStation(Dashboard.mSession, !isChecked, new change_surveillancestation_service_state_listener());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Same inverted flag; init removes this row's toggle listener when the 4.3.0 check passes, so
	 * this is reached only below that.
	 */
	public void changeWebFileManagerServiceState(final boolean isChecked)
	{
		showLoadingDialog();
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					// Change Web File Manager service state
					mManagerAPI.enableOrDisableWebFileManager(Dashboard.mSession, !isChecked, new change_webfilemanager_service_state_listener());

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Same inverted flag; the listener reads webServerEnabled from the reply.
	 */
	public void changeWebServerServiceState(final boolean isChecked)
	{
		showLoadingDialog();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					// Change Web Server service state
					mManagerAPI.enableOrDisableWebServer(Dashboard.mSession, !isChecked, new change_webserver_service_state_listener());	
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Same inverted flag; the listener reads enable from the reply, "1" meaning on.
	 */
	public void changeOpenVPNServiceState(final boolean isChecked)
	{
		showLoadingDialog();
		new Thread(new Runnable(){

			@Override
			public void run()
			{
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					mManagerAPI.enableOrDisableOpenVPN(Dashboard.mSession, !isChecked, new change_openvpn_service_state_listener());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
    /**
     * Same inverted flag as the other service changers; the listener sets the toggle from the
     * reply's enable value.
     */
    public void changePPTPServiceState(boolean state)
    {
    	showLoadingDialog();
    	final boolean mStartFlag = state;
    	Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {					
					mManagerAPI.enableOrDisablePPTP(Dashboard.mSession, !mStartFlag, new change_pptp_service_state_listener());					
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();
    }
    
    /**
     * Photo, music and download changers take the wanted state and send its negation, like the
     * service changers above.
     */
    public void changePhotoStationServiceState(boolean state)
    {
    	showLoadingDialog();    	
    	final boolean mStartFlag = state;
    	Thread thread = new Thread(new Runnable() {							
			@Override						
			public void run() { 							
				ResultControllerSingleton.getResultController(getActivity());
				try {
					mManagerAPI.enableOrDisablePhotoStation(Dashboard.mSession, !mStartFlag, new change_photo_station_service_state_listener());
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();
    }

    public void changeMusicStationServiceState(boolean state)
    {
    	showLoadingDialog();
    	final boolean mStartFlag = state;
    	Thread thread = new Thread(new Runnable() {
			@Override						
			public void run() { 							
				ResultControllerSingleton.getResultController(getActivity());
				try {
					mManagerAPI.enableOrDisableMusicStation(Dashboard.mSession, !mStartFlag, new change_music_station_service_state_listener());
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();
    }
    
    public void changeDownloadStationServiceState(boolean state)
    {
    	showLoadingDialog();
    	final boolean mStartFlag = state;
    	Thread thread = new Thread(new Runnable() {
			@Override						
			public void run() { 							
				ResultControllerSingleton.getResultController(getActivity());
				try {
					mManagerAPI.enableOrDisableDownloadStation(Dashboard.mSession, !mStartFlag, new change_download_station_service_state_listener());
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();
    }

    /**
     * Unlike the service changers, the DLNA-type changers pass the flag unchanged, together with
     * the settings map get_DLNAMediaServerStatus_listener last stored; both DLNA changers send the
     * same map.
     */
    public void changeDLNAQNAPState(boolean state)
    {
    	showLoadingDialog();
    	final boolean mStartFlag = state;
    	Thread thread = new Thread(new Runnable() {
			@Override						
			public void run() { 							
				ResultControllerSingleton.getResultController(getActivity());
				try {
					mManagerAPI.enableOrDisableDLNAQNAP(Dashboard.mSession, mStartFlag, new change_State_listener(), mDLNAMediaServerInfo);
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();
    }
    
    public void changeDLNATwonkyState(boolean state)
    {
    	showLoadingDialog();
    	final boolean mStartFlag = state;
    	Thread thread = new Thread(new Runnable() {
			@Override						
			public void run() { 							
				ResultControllerSingleton.getResultController(getActivity());
				try {
					mManagerAPI.enableOrDisableDLNATwonky(Dashboard.mSession, mStartFlag, new change_State_listener(), mDLNAMediaServerInfo);
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();
    }
    
    
    /**
     * Sends miTunesServerInfo, which stays empty if the last status reply was unauthorized or
     * lacked the enable key.
     */
    public void changeiTunesServerState(boolean state)
    {
    	showLoadingDialog();
    	final boolean mStartFlag = state;
    	Thread thread = new Thread(new Runnable() {
			@Override						
			public void run() { 							
				ResultControllerSingleton.getResultController(getActivity());
				try {
					mManagerAPI.enableOrDisableiTunes(Dashboard.mSession, mStartFlag, new change_State_listener(), miTunesServerInfo);
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();
    }
    
    
    /**
     * The media library changer sends no settings map.
     */
    public void changeMediaLibraryState(boolean state)
    {
    	showLoadingDialog();
    	final boolean mStartFlag = state;
    	Thread thread = new Thread(new Runnable() {
			@Override						
			public void run() { 							
				ResultControllerSingleton.getResultController(getActivity());
				try {
					mManagerAPI.enableOrDisableMediaLibrary(Dashboard.mSession, mStartFlag, new change_State_listener());
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();
    }
    
    /**
     * Switches one app-center package by name with the inverted flag; ChangeMyAPPStatusListener
     * reloads the list afterwards.
     */
    public void changeAppCenterMyAPPState(boolean state, String qpkgName)
    {
    	showLoadingDialog();
    	final boolean mStartFlag = state;
    	final String qpkgNameStr = qpkgName;
    	Thread thread = new Thread(new Runnable() {
			@Override						
			public void run() { 							
				ResultControllerSingleton.getResultController(getActivity());
				try {
					mManagerAPI.enableOrDisableAppCenterItem(Dashboard.mSession, !mStartFlag, new ChangeMyAPPStatusListener(), qpkgNameStr);
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();
    }
    
    /**
     * Last step of the install path: asks the server to install qpkgName from qpkLocation, which
     * is empty when no location was found; SetupMyAPPStatusListener refreshes the visible page
     * when the request ends.
     */
    public void setupApplication(String qpkgName,String qpkLocation)
    {		
    	showLoadingDialog();
    	final String qpkgNameStr=qpkgName;
    	final String qpkLocationStr=qpkLocation;
    	Thread thread = new Thread(new Runnable() {
			@Override
			public void run() { 							
				try {					
					ResultControllerSingleton.getResultController(getActivity());
					mManagerAPI.setQPKGInstall(Dashboard.mSession, new SetupMyAPPStatusListener(), qpkgNameStr,qpkLocationStr);
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();    	
    }
	
	
	/**
	 * Builds the dialog for dialogid and shows it; returns without doing anything once the
	 * fragment is detached. Confirmations open after the user has already flipped a toggle, so
	 * each Cancel button flips it back with setChecked(!isChecked()) and each OK button calls the
	 * matching change method.
	 */
	private void showDialog(int dialogid) {
		DebugLog.log("getActivity() = " + getActivity());
		if (getActivity() == null){
			return;
		}else{
			Dialog dlg = null;
			String dialogText = "";
			switch (dialogid) {
				// Single-service connection failures: the positive button retries by clicking the
				// row again, the negative one opens Login.
				case DIALOG_ID_SYSTEMTOOLS_CHANGEFTPSERVICESTATE_CONNECTIONFAIL:
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_systemtools_dialog_changeftpservicestate_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_changeftpservicestate_connectionfail,
								new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int id) {
										servicestatusitem_ftpservice.performClick();
									}
								})
						.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_changeftpservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										Intent intent = new Intent();
										// This failure dialog starts Login without
										// FLAG_ACTIVITY_CLEAR_TOP, unlike the ones below.
										intent.setClass(getActivity(), Login.class);
										startActivity(intent);
									}
								});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEMULTIMEDIASTATIONSERVICESTATE_CONNECTIONFAIL:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_systemtools_dialog_changemultimediastationservicestate_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_changemultimediastationservicestate_connectionfail,
								new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int id) {
										servicestatusitem_multimediastation.performClick();
									}
								})
						.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_changemultimediastationservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										Intent intent = new Intent();
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(getActivity(), Login.class);
										startActivity(intent);
									}
								});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGESURVEILLANCESTATIONSERVICESTATE_CONNECTIONFAIL:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_systemtools_dialog_changesurveillancestationservicestate_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_changesurveillancestationservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										servicestatusitem_surveillancestation.performClick();
									}
								})
						.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_changesurveillancestationservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										Intent intent = new Intent();
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(getActivity(), Login.class);
										startActivity(intent);
									}
								});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEWEBFILEMANAGERSERVICESTATE_CONNECTIONFAIL:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_systemtools_dialog_changewebfilemanagerservicestate_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_changewebfilemanagerservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										servicestatusitem_webfilemanager.performClick();
									}
								})
						.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_changewebfilemanagerservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										Intent intent = new Intent();
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(getActivity(), Login.class);
										startActivity(intent);
									}
								});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEWEBSERVERSERVICESTATE_CONNECTIONFAIL:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_systemtools_dialog_changewebserverservicestate_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_changewebserverservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										servicestatusitem_webserver.performClick();
									}
								})
						.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_changewebserverservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										Intent intent = new Intent();
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(getActivity(), Login.class);
										startActivity(intent);
									}
								});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEOPENVPNSERVICESTATE_CONNECTIONFAIL:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_systemtools_dialog_changeopenvpnservicestate_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_changeopenvpnservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										servicestatusitem_openvpn.performClick();
									}
								})
						.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_changeopenvpnservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										Intent intent = new Intent();
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(getActivity(), Login.class);
										startActivity(intent);
									}
								});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEPPTPSERVICESTATE_CONNECTIONFAIL:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_systemtools_dialog_changepptpservicestate_connectionfail)
						.setCancelable(false)
						.setPositiveButton(R.string.str_systemtools_positivebtn_dialog_changepptpservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										servicestatusitem_pptp.performClick();
									}
								})
						.setNegativeButton(R.string.str_systemtools_negativebtn_dialog_changepptpservicestate_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										Intent intent = new Intent();
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(getActivity(), Login.class);
										startActivity(intent);
									}
								});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEFTPSERVICESTATE_ON_CONFIRM:
					// application_turn_on is a format string that takes the service name; most on
					// and off messages below are built the same way.
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_ftp_server));//application_ftp_server
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changeftpservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeFTPServiceState(true);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changeftpservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											// Flips the toggle back to the state it had before the
											// user's tap, since the dialog was declined.
											servicestatusitem_ftpservice.setChecked(!servicestatusitem_ftpservice.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEFTPSERVICESTATE_OFF_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_off), getString(R.string.application_ftp_server));//application_ftp_server
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
						.setCancelable(false)
						.setPositiveButton(
							R.string.str_systemtools_positivebtn_dialog_changeftpservicestate_off_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									changeFTPServiceState(false);
								}
							})
						.setNegativeButton(
							R.string.str_systemtools_negativebtn_dialog_changeftpservicestate_off_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_ftpservice.setChecked(!servicestatusitem_ftpservice.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder.create();
					break;
				// Multimedia confirmations use fixed message resources rather than the turn-on
				// format.
				case DIALOG_ID_SYSTEMTOOLS_CHANGEMULTIMEDIASTATIONSERVICESTATE_ON_CONFIRM:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_systemtools_dialog_changemultimediastationservicestate_on_confirm)
						.setCancelable(false)
						.setPositiveButton(
							R.string.str_systemtools_positivebtn_dialog_changemultimediastationservicestate_on_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									changeMultiMediaStationServiceState(true);
								}
							})
						.setNegativeButton(
							R.string.str_systemtools_negativebtn_dialog_changemultimediastationservicestate_on_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_multimediastation.setChecked(!servicestatusitem_multimediastation.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEMULTIMEDIASTATIONSERVICESTATE_OFF_CONFIRM:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_systemtools_dialog_changemultimediastationservicestate_off_confirm)
							.setCancelable(false)
							.setPositiveButton(
								R.string.str_systemtools_positivebtn_dialog_changemultimediastationservicestate_off_confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										changeMultiMediaStationServiceState(false);
									}
								})
							.setNegativeButton(
								R.string.str_systemtools_negativebtn_dialog_changemultimediastationservicestate_off_confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										servicestatusitem_multimediastation.setChecked(!servicestatusitem_multimediastation.isChecked());
										dialog.cancel();
									}
								});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGESURVEILLANCESTATIONSERVICESTATE_ON_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_surveillance_station));
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changesurveillancestationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeSurveillanceStationServiceState(true);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changesurveillancestationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_surveillancestation.setChecked(!servicestatusitem_surveillancestation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGESURVEILLANCESTATIONSERVICESTATE_OFF_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_off), getString(R.string.application_surveillance_station));
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changesurveillancestationservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeSurveillanceStationServiceState(false);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changesurveillancestationservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_surveillancestation.setChecked(!servicestatusitem_surveillancestation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder.create();
					break;
				// The web file manager confirmations name the row with the file station string,
				// matching the label service_status_listener sets for 4.0.0 firmware.
				case DIALOG_ID_SYSTEMTOOLS_CHANGEWEBFILEMANAGERSERVICESTATE_ON_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_file_station));//Web File Manager
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changewebfilemanagerservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeWebFileManagerServiceState(true);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changewebfilemanagerservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_webfilemanager.setChecked(!servicestatusitem_webfilemanager.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEWEBFILEMANAGERSERVICESTATE_OFF_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_off), getString(R.string.application_file_station));//Web File Manager
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changewebfilemanagerservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeWebFileManagerServiceState(false);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changewebfilemanagerservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_webfilemanager.setChecked(!servicestatusitem_webfilemanager.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEWEBSERVERSERVICESTATE_ON_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_web_server));//Web Server
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changewebserverservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeWebServerServiceState(true);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changewebserverservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_webserver.setChecked(!servicestatusitem_webserver.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEWEBSERVERSERVICESTATE_OFF_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_off), getString(R.string.application_web_server));//Web Server
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changewebserverservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeWebServerServiceState(false);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changewebserverservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_webserver.setChecked(!servicestatusitem_webserver.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEOPENVPNSERVICESTATE_ON_CONFIRM:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_systemtools_dialog_changeopenvpnservicestate_on_confirm)
						.setCancelable(false)
						.setPositiveButton(
							R.string.str_systemtools_positivebtn_dialog_changeopenvpnservicestate_on_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									changeOpenVPNServiceState(true);
								}
							})
						.setNegativeButton(
							R.string.str_systemtools_negativebtn_dialog_changeopenvpnservicestate_on_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_openvpn.setChecked(!servicestatusitem_openvpn.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEOPENVPNSERVICESTATE_OFF_CONFIRM:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_systemtools_dialog_changeopenvpnservicestate_off_confirm)
						.setCancelable(false)
						.setPositiveButton(
							R.string.str_systemtools_positivebtn_dialog_changeopenvpnservicestate_off_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									changeOpenVPNServiceState(false);
								}
							})
						.setNegativeButton(
							R.string.str_systemtools_negativebtn_dialog_changeopenvpnservicestate_off_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_openvpn.setChecked(!servicestatusitem_openvpn.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEPPTPSERVICESTATE_ON_CONFIRM:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_systemtools_dialog_changepptpservicestate_on_confirm)
						.setCancelable(false)
						.setPositiveButton(
							R.string.str_systemtools_positivebtn_dialog_changepptpservicestate_on_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									changePPTPServiceState(true);
								}
							})
						.setNegativeButton(
							R.string.str_systemtools_negativebtn_dialog_changepptpservicestate_on_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_pptp.setChecked(!servicestatusitem_pptp.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEPPTPSERVICESTATE_OFF_CONFIRM:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_systemtools_dialog_changepptpservicestate_off_confirm)
						.setCancelable(false)
						.setPositiveButton(
							R.string.str_systemtools_positivebtn_dialog_changepptpservicestate_off_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									changePPTPServiceState(false);
								}
							})
						.setNegativeButton(
							R.string.str_systemtools_negativebtn_dialog_changepptpservicestate_off_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_pptp.setChecked(!servicestatusitem_pptp.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEPHOTOSTATIONSERVICESTATE_ON_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_photo_station));//Photo Station
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changephotostationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changePhotoStationServiceState(true);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changephotostationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_photostation.setChecked(!servicestatusitem_photostation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEPHOTOSTATIONSERVICESTATE_OFF_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_off), getString(R.string.application_photo_station));//Photo Station
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changephotostationservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changePhotoStationServiceState(false);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changephotostationservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_photostation.setChecked(!servicestatusitem_photostation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEMUSICSTATIONSERVICESTATE_ON_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_music_station));//Music Station
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changemusicstationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeMusicStationServiceState(true);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changemusicstationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_musicstation.setChecked(!servicestatusitem_musicstation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEMUSICSTATIONSERVICESTATE_OFF_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_off), getString(R.string.application_music_station));//Music Station
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changemusicstationservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeMusicStationServiceState(false);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changemusicstationservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_musicstation.setChecked(!servicestatusitem_musicstation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEDOWNLOADSTATIONSERVICESTATE_ON_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_download_station));//Download Station
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changedownloadstationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeDownloadStationServiceState(true);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changedownloadstationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_downloadstation.setChecked(!servicestatusitem_downloadstation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEDOWNLOADSTATIONSERVICESTATE_OFF_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_off), getString(R.string.application_download_station));//Download Station
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changedownloadstationservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeDownloadStationServiceState(false);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changedownloadstationservicestate_off_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_downloadstation.setChecked(!servicestatusitem_downloadstation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder.create();
					break;
				// The general failure dialog, raised from every listener. Its retry goes through
				// getAppStatus, which reloads whichever page is displayed.
				case DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL:
					// Turning off doBackgroundUpdateStatus and stopping the thread keeps the
					// failing requests from repeating while the dialog is open.
					doBackgroundUpdateStatus = false;
					stopBackgroundThread();
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_systemtools_dialog_servicestatus_connectionfail)
						.setCancelable(false)
						.setPositiveButton(
								R.string.str_systemtools_positivebtn_dialog_servicestatus_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										getAppStatus();
									}
								})
						.setNegativeButton(
								R.string.str_systemtools_negativebtn_dialog_servicestatus_connectionfail,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										Intent intent = new Intent();
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(getActivity(), Login.class);
										startActivity(intent);
									}
								});
					dlg = builder.create();
					break;
				// Install prompts: the text names the station twice through the format string, OK
				// starts the location lookup with the matching APP_QTS_ id, and Cancel flips the
				// toggle back.
				case DIALOG_ID_APP_INSTALLED_QPKG_PHOTOSTATION_ON_CONFIRM:
					dialogText = String.format(getString(R.string.you_did_not_installed_install_and_turn_on), getString(R.string.application_photo_station), getString(R.string.application_photo_station));//Photo Station
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changephotostationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											getQpkqLocationListStatus(APP_QTS_PHOTO_STATION);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changephotostationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_photostation.setChecked(!servicestatusitem_photostation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder.create();
					break;
				case DIALOG_ID_APP_INSTALLED_QPKG_MUSICSTATION_ON_CONFIRM:
					dialogText = String.format(getString(R.string.you_did_not_installed_install_and_turn_on), getString(R.string.application_music_station), getString(R.string.application_music_station));//Music Station
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changemusicstationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											getQpkqLocationListStatus(APP_QTS_MUSIC_STATION);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changemusicstationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_musicstation.setChecked(!servicestatusitem_musicstation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder.create();
					break;
				case DIALOG_ID_APP_INSTALLED_QPKG_DOWNLOADSTATION_ON_CONFIRM:
					dialogText = String.format(getString(R.string.you_did_not_installed_install_and_turn_on), getString(R.string.application_download_station), getString(R.string.application_download_station));//Download Station
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changedownloadstationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											getQpkqLocationListStatus(APP_QTS_DOWNLOAD_STATION);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changedownloadstationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_downloadstation.setChecked(!servicestatusitem_downloadstation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder.create();
					break;
				case DIALOG_ID_APP_INSTALLED_QPKG_SURVEILLANCESTATION_ON_CONFIRM:
					dialogText = String.format(getString(R.string.you_did_not_installed_install_and_turn_on), getString(R.string.application_surveillance_station), getString(R.string.application_surveillance_station));
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changesurveillancestationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											getQpkqLocationListStatus(APP_QTS_SURVEILLANCE_STATION);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changesurveillancestationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_surveillancestation.setChecked(!servicestatusitem_surveillancestation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder.create();
					break;
				case DIALOG_ID_APP_INSTALLED_QPKG_MULTIMEDIASTATION_ON_CONFIRM:
					dialogText = String.format(getString(R.string.you_did_not_installed_install_and_turn_on), getString(R.string.str_multimedia_station), getString(R.string.str_multimedia_station));
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									R.string.str_systemtools_positivebtn_dialog_changemultimediastationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											getQpkqLocationListStatus(APP_QTS_MULTIMEDIA_STATION);
										}
									})
							.setNegativeButton(
									R.string.str_systemtools_negativebtn_dialog_changemultimediastationservicestate_on_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											servicestatusitem_multimediastation.setChecked(!servicestatusitem_multimediastation.isChecked());
											dialog.cancel();
										}
									});
					dlg = builder.create();
					break;
				// The video install prompt uses the shared OK and Cancel strings.
				case DIALOG_ID_APP_INSTALLED_QPKG_VIDEOSTATION_ON_CONFIRM:
					dialogText = String.format(getString(R.string.you_did_not_installed_install_and_turn_on), getString(R.string.application_video_station), getString(R.string.application_video_station));
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									com.zendavel.qtshttp.R.string.str_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											getQpkqLocationListStatus(APP_QTS_VIDEO_STATION);
										}
									})
							.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitemVideoStation.setChecked(!servicestatusitemVideoStation.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder.create();
					break;
				// Shown when remote_RSS_listener marked the reply with 7; OK only closes it.
				case DIALOG_ID_APP_CAN_NOT_GET_APP_INFO:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_can_not_get_app_info)
							.setCancelable(false)
							.setPositiveButton(
									com.zendavel.qtshttp.R.string.str_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					dlg = builder.create();
					break;
				// The cannot-install notice has only an OK button; mApplication, set by the toggle
				// listener just before, tells it which toggle to flip back.
				case DIALOG_ID_APP_CAN_NOT_GET_INSTALL_APP_INFO:
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_app_not_install)
							.setCancelable(false)
							.setPositiveButton(
									com.zendavel.qtshttp.R.string.str_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											switch (mApplication) {
											case APP_QTS_PHOTO_STATION:
												servicestatusitem_photostation.setChecked(!servicestatusitem_photostation.isChecked());
												dialog.cancel();
												break;
											case APP_QTS_MUSIC_STATION:
												servicestatusitem_musicstation.setChecked(!servicestatusitem_musicstation.isChecked());
												dialog.cancel();
												break;
											case APP_QTS_DOWNLOAD_STATION:
												servicestatusitem_downloadstation.setChecked(!servicestatusitem_downloadstation.isChecked());
												dialog.cancel();
												break;
											case APP_QTS_SURVEILLANCE_STATION:
												servicestatusitem_surveillancestation.setChecked(!servicestatusitem_surveillancestation.isChecked());
												dialog.cancel();
												break;
											case APP_QTS_MULTIMEDIA_STATION:
												servicestatusitem_multimediastation.setChecked(!servicestatusitem_multimediastation.isChecked());
												dialog.cancel();
												break;
											case APP_QTS_VIDEO_STATION:
												servicestatusitemVideoStation.setChecked(!servicestatusitemVideoStation.isChecked());
												dialog.cancel();
												break;
											default:
												break;
											}
										}
									});
					dlg = builder.create();
					break;
				
				
				// The first DLNA row's confirmations use the media server label in the turn-on and
				// turn-off format.
				case DIALOG_ID_SYSTEMTOOLS_CHANGEDLNASERVER_ON_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_dlna_media_server));
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									com.zendavel.qtshttp.R.string.str_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeDLNAQNAPState(true);
										}
									})
							.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_dlna_qnap.setChecked(!servicestatusitem_dlna_qnap.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEDLNASERVER_OFF_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_off), getString(R.string.application_dlna_media_server));
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									com.zendavel.qtshttp.R.string.str_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeDLNAQNAPState(false);
										}
									})
							.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_dlna_qnap.setChecked(!servicestatusitem_dlna_qnap.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder.create();
					break;
				// Second DLNA row confirmations use fixed texts and call changeDLNATwonkyState
				// with the wanted state.
				case DIALOG_ID_SYSTEMTOOLS_CHANGEDLNATWONKY_ON_CONFIRM:					
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_turn_on_dlna_twonky_service)
							.setCancelable(false)
							.setPositiveButton(
								com.zendavel.qtshttp.R.string.str_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										changeDLNATwonkyState(true);
									}
								})
							.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									servicestatusitem_dlna_twonky.setChecked(!servicestatusitem_dlna_twonky.isChecked());
									dialog.cancel();
								}
						});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEDLNATWONKY_OFF_CONFIRM:					
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_turn_off_dlna_twonky_service)
							.setCancelable(false)
							.setPositiveButton(
								com.zendavel.qtshttp.R.string.str_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										changeDLNATwonkyState(false);
									}
								})
							.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									servicestatusitem_dlna_twonky.setChecked(!servicestatusitem_dlna_twonky.isChecked());
									dialog.cancel();
								}
						});
					dlg = builder.create();
					break;
				// Media server confirmations pass the wanted state through to the change method
				// unchanged.
				case DIALOG_ID_SYSTEMTOOLS_CHANGEITUNESSERVER_ON_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_itune_server));
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									com.zendavel.qtshttp.R.string.str_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeiTunesServerState(true);
										}
									})
							.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_itunes_server.setChecked(!servicestatusitem_itunes_server.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEITUNESSERVER_OFF_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_off), getString(R.string.application_itune_server));
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									com.zendavel.qtshttp.R.string.str_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeiTunesServerState(false);
										}
									})
							.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_itunes_server.setChecked(!servicestatusitem_itunes_server.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder.create();
					break;
				case DIALOG_ID_SYSTEMTOOLS_CHANGEMEDIALIBRARY_ON_CONFIRM:
					dialogText = String.format(getString(R.string.application_turn_on), getString(R.string.application_media_library));
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(dialogText)
							.setCancelable(false)
							.setPositiveButton(
									com.zendavel.qtshttp.R.string.str_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeMediaLibraryState(true);
										}
									})
							.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_media_library.setChecked(!servicestatusitem_media_library.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder.create();
					break;
				// Turning the media library off shows its own warning text instead of the generic
				// format.
				case DIALOG_ID_SYSTEMTOOLS_CHANGEMEDILIBRARY_OFF_CONFIRM:									
					builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.disabling_the_media_library)
							.setCancelable(false)
							.setPositiveButton(
									com.zendavel.qtshttp.R.string.str_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeMediaLibraryState(false);
										}
									})
							.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									servicestatusitem_media_library.setChecked(!servicestatusitem_media_library.isChecked());
									dialog.cancel();
								}
							});
					dlg = builder.create();
					break;
				default:
					break;
			}
			
			dlg.show();
		}
	}
	
	/**
	 * Ids the showDialog switch uses. The values match the earlier DIALOG_ constants one for one,
	 * for example 19 to 25 for the single-service connection failures.
	 */
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL 			= 0;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEFTPSERVICESTATE_CONNECTIONFAIL 			= 19;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEMULTIMEDIASTATIONSERVICESTATE_CONNECTIONFAIL 	= 20;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGESURVEILLANCESTATIONSERVICESTATE_CONNECTIONFAIL 	= 21;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEWEBFILEMANAGERSERVICESTATE_CONNECTIONFAIL 		= 22;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEWEBSERVERSERVICESTATE_CONNECTIONFAIL 		= 23;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEOPENVPNSERVICESTATE_CONNECTIONFAIL 		= 24;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEPPTPSERVICESTATE_CONNECTIONFAIL 			= 25;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEFTPSERVICESTATE_OFF_CONFIRM 			            = 27;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEFTPSERVICESTATE_ON_CONFIRM 				        = 26;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEMULTIMEDIASTATIONSERVICESTATE_OFF_CONFIRM 			= 29;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEMULTIMEDIASTATIONSERVICESTATE_ON_CONFIRM 			= 28;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGESURVEILLANCESTATIONSERVICESTATE_ON_CONFIRM 			= 30;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGESURVEILLANCESTATIONSERVICESTATE_OFF_CONFIRM 			= 31;	
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEWEBFILEMANAGERSERVICESTATE_ON_CONFIRM 			= 32;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEWEBFILEMANAGERSERVICESTATE_OFF_CONFIRM 			= 33;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEWEBSERVERSERVICESTATE_ON_CONFIRM 			= 34;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEWEBSERVERSERVICESTATE_OFF_CONFIRM 			= 35;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEOPENVPNSERVICESTATE_ON_CONFIRM 			= 36;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEOPENVPNSERVICESTATE_OFF_CONFIRM 			= 37;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEPPTPSERVICESTATE_ON_CONFIRM 			        = 38;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEPPTPSERVICESTATE_OFF_CONFIRM 			= 39;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEPHOTOSTATIONSERVICESTATE_ON_CONFIRM 			= 40;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEPHOTOSTATIONSERVICESTATE_OFF_CONFIRM 			= 41;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEMUSICSTATIONSERVICESTATE_ON_CONFIRM 			= 42;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEMUSICSTATIONSERVICESTATE_OFF_CONFIRM 			= 43;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEDOWNLOADSTATIONSERVICESTATE_ON_CONFIRM 		    = 44;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEDOWNLOADSTATIONSERVICESTATE_OFF_CONFIRM 		= 45;
	
	/**
	 * 50 to 57 cover the two DLNA rows, the media server and the media library, each with an on
	 * and an off confirmation.
	 */
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEDLNASERVER_ON_CONFIRM 		= 50;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEDLNASERVER_OFF_CONFIRM 		= 51;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEDLNATWONKY_ON_CONFIRM 			= 52;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEDLNATWONKY_OFF_CONFIRM 		= 53;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEITUNESSERVER_ON_CONFIRM 	    = 54;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEITUNESSERVER_OFF_CONFIRM 		= 55;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEMEDIALIBRARY_ON_CONFIRM 		= 56;
	private static final int DIALOG_ID_SYSTEMTOOLS_CHANGEMEDILIBRARY_OFF_CONFIRM 		= 57;
	
	/**
	 * 80 to 85 are also the APP_QTS_ and DIALOG_SETUP_ numbers; showDialog and qpkgListHandler
	 * keep them apart only because each switch reads its own set.
	 */
	private static final int DIALOG_ID_APP_INSTALLED_QPKG_PHOTOSTATION_ON_CONFIRM   = 80;
	private static final int DIALOG_ID_APP_INSTALLED_QPKG_MUSICSTATION_ON_CONFIRM   = 81;
	private static final int DIALOG_ID_APP_INSTALLED_QPKG_DOWNLOADSTATION_ON_CONFIRM = 82;
	private static final int DIALOG_ID_APP_INSTALLED_QPKG_SURVEILLANCESTATION_ON_CONFIRM = 83;
	private static final int DIALOG_ID_APP_INSTALLED_QPKG_MULTIMEDIASTATION_ON_CONFIRM = 84;
	private static final int DIALOG_ID_APP_INSTALLED_QPKG_VIDEOSTATION_ON_CONFIRM 	= 85;
	
	private static final int DIALOG_ID_APP_CAN_NOT_GET_APP_INFO                    = 91;
	private static final int DIALOG_ID_APP_CAN_NOT_GET_INSTALL_APP_INFO             = 92;
	
	// Application ids passed to getQpkqLocationListStatus and held in mApplication
	private static final int APP_QTS_PHOTO_STATION          = 80;
	private static final int APP_QTS_MUSIC_STATION          = 81;
	private static final int APP_QTS_DOWNLOAD_STATION       = 82;
	private static final int APP_QTS_SURVEILLANCE_STATION   = 83;
	private static final int APP_QTS_MULTIMEDIA_STATION     = 84;
	private static final int APP_QTS_VIDEO_STATION          = 85;

	/**
	 * Reloads the page shown in viewflipper_content; if neither container is displayed it does
	 * nothing.
	 */
	private void getAppStatus() {
				if(viewflipper_content.getCurrentView() == applicationListContainerView){
					getServiceStatus();
				}
				else if(viewflipper_content.getCurrentView() == appCenterListContainerView){
					getAPPCenterListStatus();
				}
	}
	private void generateLoadingView()
    {
    	LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// Inflated without a parent, so the overlay is not attached to any layout here.
    	component_loading = (RelativeLayout)inflater.inflate(R.layout.component_loading, null, false);
    	/*
         * OnTouchListener forbids click other place of layout when doing something like progress dialog.
    	 * */
    	component_loading.setOnTouchListener(new View.OnTouchListener()
    	{
    		@Override
    		public boolean onTouch(View v, MotionEvent event)
    		{
    			return true;
    		}
    	});
    }
	/**
	 * Only raises the activity's loading flag; the callers run on the UI thread.
	 */
	private void showLoadingDialog()
    {
    	mActivity.nowLoading(true);
    }
	/**
	 * Also ends all three refresh spinners, since loads started by pull to refresh finish through
	 * the same path. It touches views, so worker threads reach it only through runOnUiThread.
	 */
	private void dismissLoadingDialog()
    {
    	mActivity.nowLoading(false);
		if (applicationListSwipeRefreshLayout != null) {
			applicationListSwipeRefreshLayout.setRefreshing(false);
		}
		if (appCenterListSwipeRefreshLayout != null) {
			appCenterListSwipeRefreshLayout.setRefreshing(false);
		}
		if (appCenterListEmptySwipeRefreshLayout != null) {
			appCenterListEmptySwipeRefreshLayout.setRefreshing(false);
		}
    }
	/**
	 * Can be called from any thread because the work is posted to the UI thread. With true, only
	 * the loading indicator is cleared before the connection-failure dialog is shown.
	 */
	private void dismissLoadingDialogShowErrorMessage(final boolean showErrorMessage)
	{
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// With false the full dismissLoadingDialog runs and no dialog appears.
				if (showErrorMessage == true) {
					mActivity.nowLoading(false);
					showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
				} else {
					dismissLoadingDialog();
				}
				if (applicationListSwipeRefreshLayout != null) {
					applicationListSwipeRefreshLayout.setRefreshing(false);
				}
				if (appCenterListSwipeRefreshLayout != null) {
					appCenterListSwipeRefreshLayout.setRefreshing(false);
				}
				if (appCenterListEmptySwipeRefreshLayout != null) {
					appCenterListEmptySwipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}
	/**
	 * Linear, case-insensitive search of list by each entry's name value; returns the first match
	 * or null. Example: "photostation" finds the entry named PhotoStation. A null list throws
	 * NullPointerException in the loop.
	 */
	public HashMap<String, Object> getHashMap(String name, HashMap<String, Object>[] list) {
		for (HashMap<String, Object> item : list) {
			if (((String) item.get("name")).equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}
	/**
	 * Pauses polling and interrupts the current thread. doBackgroundUpdateStatus is left as it
	 * was, so the status listeners' guard still passes while paused.
	 */
	public void stopBackgroundThread()
	{
		mPauseBackgroundThread = true;
		if(mStatusUpdateThread != null)
		{
			mStatusUpdateThread.interrupt();
			mStatusUpdateThread = null;
			DebugLog.log("mStatusUpdateThread = " + mStatusUpdateThread);
		}
	}
	/**
	 * Unpauses and calls statusUpdate, which starts a new thread only if doBackgroundUpdateStatus
	 * is true.
	 */
	public void startBackgroundThread()
	{
		mPauseBackgroundThread = false;
		 try {
			statusUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The request carries isChecked as the new SSH state, with the stored sftpEnabled and
	 * telnetEnabled values ("1" means on) and the stored ports.
	 */
	public void changeSSHState(final boolean isChecked)
	{
		showLoadingDialog();
		// Both flags go off before the request so no poll runs during it; changeSSHStateListener
		// turns them back on.
		doBackgroundUpdateStatus = false;
		stopBackgroundThread();
		new Thread(new Runnable() {
			public void run() {
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					// Telnet and SFTP settings and both ports come from the last
					// getSSHStatusListener reply, so only the SSH switch changes.
					mManagerAPI.enableOrDisableSSH(Dashboard.mSession, telnetEnabled.equals("1"), isChecked, sftpEnabled.equals("1"), telnetPort, sshPort, new changeSSHStateListener() );
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Used for the on direction of the Android station toggle; polling stays stopped until
	 * restartAndroidStationStateListener restarts it.
	 */
	public void restartAndroidStationState()
	{
		showLoadingDialog();
		doBackgroundUpdateStatus = false;
		stopBackgroundThread();
		new Thread(new Runnable() {
			public void run() {
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					mManagerAPI.restartAndroidStation(Dashboard.mSession, new restartAndroidStationStateListener());
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Used for the off direction; disableAndroidStationStateListener restarts polling only when
	 * the reply is authorized.
	 */
	public void disableAndroidStationState()
	{
		showLoadingDialog();
		doBackgroundUpdateStatus = false;
		stopBackgroundThread();
		new Thread(new Runnable() {
			public void run() {
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					mManagerAPI.disableAndroidStation(Dashboard.mSession, new disableAndroidStationStateListener());
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Switches the video package through the app-center call with the inverted flag.
	 */
	public void changeVideoStationState(final boolean isChecked,final String qpkgName)
	{
		showLoadingDialog();
		new Thread(new Runnable() {
			public void run() {
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					mManagerAPI.enableOrDisableAppCenterItem(Dashboard.mSession, !isChecked, new changeVideoStationStateListener(),qpkgName);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * On success it stops polling, then restarts polling and clears loading 3 seconds later
	 * through handler. An OK event with a null result does nothing, so the loading indicator
	 * stays; other events show the failure dialog.
	 */
	class changeVideoStationStateListener implements ResultEventListener
	{
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result)
		{
			if (event == ResultController.EVENT_OK)
			{
				if (result != null)
				{
					stopBackgroundThread();
						// The delayed runnable still goes through runOnUiThread, so the restart
						// happens on the UI thread.
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								DebugLog.log("video station listener on called");
								mActivity.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										startBackgroundThread();
										dismissLoadingDialog();
									}
								});
							}
						}, 3000);
				}
			}
			else
			{
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						dismissLoadingDialog();
						showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
					}
				});
			}
		}

	}
	/**
	 * A confirmation is asked only when mVideoStationWorkable is "1". Otherwise
	 * DIALOG_ID_APP_CAN_NOT_GET_INSTALL_APP_INFO is shown when mIndependentNetworkSegment is "1",
	 * or DIALOG_ID_APP_INSTALLED_QPKG_VIDEOSTATION_ON_CONFIRM when it is not.
	 */
	class video_station_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener
	{
		@Override
		public void notifyChanged(final boolean isChecked)
		{
				if (mVideoStationWorkable.equals("1"))
				{
					String message = "";
					if (isChecked)
					{
						message = String.format(getString(R.string.application_turn_on), getString(R.string.application_video_station));
					}
					else
					{
						message = String.format(getString(R.string.application_turn_off), getString(R.string.application_video_station));
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(message).setCancelable(false).setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String qpkgname =  "VideoStationPro";
							changeVideoStationState(isChecked, qpkgname);
						}
					}).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							servicestatusitemVideoStation.setChecked(!servicestatusitemVideoStation.isChecked());
							dialog.cancel();
						}
					}).show();
				}
				else
				{
					// Here the string is compared with equals, and the id is stored before the
					// notice is shown.
					if("1".equals(mIndependentNetworkSegment)){
						mApplication = APP_QTS_VIDEO_STATION;
						showDialog(DIALOG_ID_APP_CAN_NOT_GET_INSTALL_APP_INFO);
					}
					else
						showDialog(DIALOG_ID_APP_INSTALLED_QPKG_VIDEOSTATION_ON_CONFIRM);
				}
		}
	}
	/**
	 * Stores the package list from an authorized reply and clears loading; unlike
	 * getAppCenterListStatusListener it does not redraw the list view.
	 */
	class getVideoStationStatusListener implements ResultEventListener
	{

		@Override
		@SuppressWarnings("unchecked")
		public void executeFinished(int event, final HashMap<String, Object> result)
		{
			// Same guard as the other status listeners: replies are dropped only when polling is
			// neither paused nor enabled.
			if (mPauseBackgroundThread == true || doBackgroundUpdateStatus == true)
			{
				mControllerGetStatusResultEvent = event;
				if (event == ResultController.EVENT_OK)
				{
					if (result != null)
					{
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
									if (((String) result.get("authPassed")).equals("1"))
									{

										mQPKGList = (HashMap<String, Object>[])result.get("qpkgListInfo");
										DebugLog.log("mQPKGList = " + mQPKGList);
										dismissLoadingDialog();

									}
									mActivity.nowLoading(false);
									if (applicationListSwipeRefreshLayout != null) {
										applicationListSwipeRefreshLayout.setRefreshing(false);
									}
							}
						});
					}
					else
					{
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								dismissLoadingDialog();
								showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
							}
						});
					}
				}
				else
				{
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							dismissLoadingDialog();
							showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
						}
					});
				}
			}
		}
	}

	/**
	 * Restarts polling only when authPassed is "1"; any other reply shows the general failure
	 * dialog with polling left stopped.
	 */
	class disableAndroidStationStateListener implements ResultEventListener
	{
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result)
		{
			DebugLog.log("event = " + event + "result = "+ result);
			if (event == ResultController.EVENT_OK)
			{
				if (result != null)
				{
					mActivity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							final String passed = (String) result.get("authPassed");
							DebugLog.log("disableAndroidStationStateListener passed = " + passed);
							if (passed != null && passed.equals("1"))
							{
								doBackgroundUpdateStatus = true;
								mPauseBackgroundThread = false;
								try {
									statusUpdate();
								} catch (Exception e) {
									e.printStackTrace();
								}
								dismissLoadingDialog();
							}
							else
							{
								dismissLoadingDialog();
								showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
							}
						}
					});
				}
				else
				{
					mActivity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							dismissLoadingDialog();
							showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
						}
					});
				}
			}
			else
			{
				dismissLoadingDialogShowErrorMessage(true);
			}
		}
	}
	/**
	 * Runs the same way for every event: restarts polling, clears loading, then marks asProcessing
	 * and replaces the toggle with the restart-needed text.
	 */
	class restartAndroidStationStateListener implements ResultEventListener
	{
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result)
		{
			DebugLog.log("restartAndroidStationStateListener event = " + event + "result = "+ result);
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					doBackgroundUpdateStatus = true;
					mPauseBackgroundThread = false;
					try {
						statusUpdate();
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismissLoadingDialog();
					// Set after statusUpdate starts the thread, so the first poll's Android
					// station reply already sees it.
					asProcessing = true;
					servicestatusitemAndroidStation.setBtnVisibility(View.INVISIBLE);
					servicestatusitemAndroidStation.getTogglebtn_textview().setText(getResources().getString(com.zendavel.qtshttp.R.string.restart_needed));
				}
			});

			// Android Station needs time to restart; keep showing "restart needed" until then
			asHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					asProcessing = false;
					DebugLog.log("asProcessing = " + asProcessing);
				}
			}, 35000);
		}
	}
	/**
	 * OK on an on request restarts the station and on an off request disables it; Cancel flips the
	 * toggle back.
	 */
	class android_station_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener
	{
		@Override
		public void notifyChanged(final boolean isChecked)
		{
				String message = "";
				if (isChecked)
				{
					message = String.format(getString(R.string.application_turn_on), getString(R.string.application_android_station));
				}
				else
				{
					message = String.format(getString(R.string.application_turn_off), getString(R.string.application_android_station));
				}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message).setCancelable(false).setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (isChecked)
						restartAndroidStationState();
					else
						disableAndroidStationState();
				}
			}).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					servicestatusitemAndroidStation.setChecked(!servicestatusitemAndroidStation.isChecked());
					dialog.cancel();
				}
			}).show();
		}
	}
	/**
	 * Sets the toggle from the enable field, null or "0" meaning off, unless asProcessing is set.
	 * A non-OK event is only stored for the caller's check.
	 */
	class getAndoridStationStatusListener implements ResultEventListener
	{

		@Override
		public void executeFinished(int event, final HashMap<String, Object> result)
		{
			if (mPauseBackgroundThread == true || doBackgroundUpdateStatus == true)
			{
				mControllerGetStatusResultEvent = event;
				if (event == ResultController.EVENT_OK)
				{
					if (result != null)
					{asEnable =(String)result.get("enable");

						// asEnable is written on the calling thread and read inside this runnable.
						mActivity.runOnUiThread(new Runnable() {
							public void run() {

								DebugLog.log("asEnable = " + asEnable);
								// While a restart is in progress the button stays hidden and the
								// polled state is not applied.
								if(asProcessing == true) {
									servicestatusitemAndroidStation.setBtnVisibility(View.INVISIBLE);
									servicestatusitemAndroidStation.getTogglebtn_textview().setText(getResources().getString(com.zendavel.qtshttp.R.string.restart_needed));
								}
								else {
									servicestatusitemAndroidStation.setBtnVisibility(View.VISIBLE);
									if(asEnable == null || asEnable.equals("0")) {
										servicestatusitemAndroidStation.setChecked(false);
									}
									else{
										servicestatusitemAndroidStation.setChecked(true);
									}
								}
							}
						});
					}

					else
					{
					mActivity.runOnUiThread(new Runnable() {
											public void run() {
												dismissLoadingDialog();
												showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
											  }
											});
					}
				}
			}
		}
	}
	/**
	 * Restarts polling after any OK reply with a result, whatever authPassed holds; the toggle
	 * itself is corrected by the next SSH poll.
	 */
	class changeSSHStateListener implements ResultEventListener
	{
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result)
		{
			DebugLog.log("event = " + event + "result = "+ result);
			if (event == ResultController.EVENT_OK)
			{
				if (result != null)
				{
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							final String passed = (String) result.get("authPassed");
							DebugLog.log("ssh passed = " + passed);
							doBackgroundUpdateStatus = true;
							mPauseBackgroundThread = false;
							try {
								statusUpdate();
							} catch (Exception e) {
								e.printStackTrace();
							}
							dismissLoadingDialog();
						}
					});
				}
				else
				{
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							dismissLoadingDialog();
							showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
						}
					});
				}
			}
			else
			{
				dismissLoadingDialogShowErrorMessage(true);
			}
		}
	}
	class ssh_checkedstatechanged_listener	implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener
	{
		@Override
		public void notifyChanged(final boolean isChecked)
		{
			String message = "";
			if(isChecked)
			{
				message = getString(R.string.allow_ssh_conection);
			}
			else
			{
				message = getString(R.string.disallow_ssh_conection);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message).setCancelable(false).setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
						// OK sends the wanted state; Cancel flips the toggle back.
						changeSSHState(isChecked);
				}
			}).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					servicestatusitemNetworkServiceSSH.setChecked(!servicestatusitemNetworkServiceSSH.isChecked());
					dialog.cancel();
				}
			}).show();
		}
	}
	
    /**
     * Stores all five SSH-related values on the UI thread for changeSSHState and sets the toggle:
     * sshEnabled null or "0" means off, any other value on.
     */
    class getSSHStatusListener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            // Drops the reply when polling is neither paused nor enabled, for example after
            // onPause with no stop; while paused, replies still apply.
            if (!mPauseBackgroundThread && !doBackgroundUpdateStatus) {
                return;
            }
            mControllerGetStatusResultEvent = statuscode;
            if (statuscode == ResultController.EVENT_OK) {
                if (result!= null) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            sshEnabled = (String)result.get("sshEnabled");
                            sshPort = (String)result.get("sshPort");
                            telnetEnabled = (String)result.get("telnetEnabled");
                            telnetPort = (String)result.get("telnetPort");
                            sftpEnabled = (String)result.get("sftpEnabled");
                            DebugLog.log("sshEnabled = " + sshEnabled);
                            if (sshEnabled != null && !sshEnabled.equals("0")) {
                                servicestatusitemNetworkServiceSSH.setChecked(true);
                            } else {
                                servicestatusitemNetworkServiceSSH.setChecked(false);
                            }
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoadingDialog();
                            showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
                        }
                    });
                }
            }
        }
    }
		
    /**
     * Same switching as the tab listener, keyed by menu item id; every selection ends with
     * nowLoading(true).
     */
    class submenu_itemselectedlistener implements ApplicationAPPCenterSubmenu.ItemSelectedListener {
        public void itemselected(CheckedTextView ctv) {
            switch (ctv.getId()) {
                case R.id.applicationappcenter_function_appcenter:
                    viewflipper_content.setDisplayedChild(1);
                    getAPPCenterListStatus();
                    break;
                case R.id.applicationappcenter_function_application:
                    viewflipper_content.setDisplayedChild(0);
                    getServiceStatus();
                    if (appCenterListSwipeRefreshLayout != null) {
                        appCenterListSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    if (appCenterListEmptySwipeRefreshLayout != null) {
                        appCenterListEmptySwipeRefreshLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            mActivity.nowLoading(true);
        }
    }
		
    class AppCenterToggleBtnStateListener implements ApplicationAPPCenterAPPListItem.ToggleButtonStateChangedListener {
        public void notifyChanged(final boolean isChecked, final ApplicationAPPCenterAPPListItem servicestatusitem) {
            // displayName is used only for the dialog text; name, read below, is the package that
            // gets switched.
            final String serviceActiveString = (String)servicestatusitem.getData().get("displayName");

            String msg = "";
            if (isChecked) {
                msg = String.format(getString(R.string.application_turn_on), serviceActiveString);
            } else {
                msg = String.format(getString(R.string.application_turn_off), serviceActiveString);
            }
            final String appQpkgName = (String)servicestatusitem.getData().get("name");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
            	   changeAppCenterMyAPPState(isChecked, appQpkgName);				   
               }
            }).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                   servicestatusitem.setChecked(!servicestatusitem.isChecked());
                   dialog.cancel();
               }

            }).show();
        }
    }

    /**
     * Treats a connection timeout like success and refreshes the visible page. An OK event with no
     * result only clears loading; any other event shows the general failure dialog.
     */
    class SetupMyAPPStatusListener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            if (statuscode == ResultController.EVENT_OK) {
                if (result != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoadingDialog();
                            getAppStatus();
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoadingDialog();
                        }
                    });
                }
            } else if (statuscode == ResultController.EVENT_CONNECTION_TIMEOUT) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        dismissLoadingDialog();
                        getAppStatus();
                    }
                });
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        dismissLoadingDialog();
                        showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
                    }
                });
            }
        }
    }

    /**
     * Shared by the DLNA-type changers. After an OK or timeout reply with a result it stops
     * polling and re-reads the three media statuses on a new thread, stopping at the first failure
     * with the failure dialog; when all three succeed it clears loading and restarts polling.
     */
    class change_State_listener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            DebugLog.log("event = " + statuscode);
            if (statuscode == ResultController.EVENT_OK || statuscode == ResultController.EVENT_CONNECTION_TIMEOUT) {
                if (result != null) {
                    stopBackgroundThread();
                    Thread statusupdatethread = new Thread(new Runnable() {
                        public void run() {
                            ResultControllerSingleton.getResultController(getActivity());
                            try {
                                // Get DLNA media server.
                                DebugLog.log("mPauseBackgroundThread = " + mPauseBackgroundThread);
                                // These reads run while paused, which the status listeners' guard
                                // accepts.
                                mManagerAPI.getDLNAMediaStatus(Dashboard.mSession, new get_DLNAMediaServerStatus_listener());
                                // Check the result.
                                if (mControllerGetStatusResultEvent != ResultController.EVENT_OK) {
                                    dismissLoadingDialogShowErrorMessage(true);
                                    return;
                                }
                                // get itunes server status
                                mManagerAPI.getiTunesStatus(Dashboard.mSession, new get_iTunesServerStatus_listener());
                                // Check the result.
                                if (mControllerGetStatusResultEvent != ResultController.EVENT_OK) {
                                    dismissLoadingDialogShowErrorMessage(true);
                                    return;
                                }
                                // get media library status
                                mManagerAPI.getMediaLibraryStatus(Dashboard.mSession, new get_MediaLibraryStatus_listener());
                                // Check the result.
                                if (mControllerGetStatusResultEvent != ResultController.EVENT_OK) {
                                    dismissLoadingDialogShowErrorMessage(true);
                                    return;
                                }
                                DebugLog.log("mPauseBackgroundThread = " + mPauseBackgroundThread);
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        dismissLoadingDialog();
                                        startBackgroundThread();
                                    }
                                });
                            } catch(Exception ex) {
                                ex.printStackTrace();
                            }
                            DebugLog.log("statusupdatethread leaving...");
                        }
                    });
                    statusupdatethread.start();
                } else {
                    // With no result the toggles are not re-read; loading clears and polling
                    // restarts.
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoadingDialog();
                            startBackgroundThread();
                            DebugLog.log("event = " + statuscode);
                        }
                    });
                }
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        dismissLoadingDialog();
                        showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
                    }
                });
            }
        }
    }

    /**
     * Reloads the app-center list after a change and then restarts polling. A reload failure is
     * reported by getAppCenterListStatusListener; an OK event with a null result does nothing.
     */
    class ChangeMyAPPStatusListener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            if (statuscode == ResultController.EVENT_OK) {
                if (result!= null) {
                    stopBackgroundThread();

                    Thread statusupdatethread = new Thread(new Runnable() {
                        public void run() {
                            ResultControllerSingleton.getResultController(getActivity());
                            
                            try {
                            	// The reload runs while paused, so
                            	// getAppCenterListStatusListener's guard lets the new list
                            	// through.
                            	mManagerAPI.getQPKGInstalledList(Dashboard.mSession, new getAppCenterListStatusListener());
                                DebugLog.log("mPauseBackgroundThread = " + mPauseBackgroundThread);
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        dismissLoadingDialog();
                                        startBackgroundThread();
                                    }
                                });
                            } catch(Exception ex) {
                                ex.printStackTrace();
                            }
                            DebugLog.log("statusupdatethread leaving...");
                        }
                    });
                    statusupdatethread.start();
                }
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        dismissLoadingDialog();
                        showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
                    }
                });
            }
        }
    }

    /**
     * Sets the toggle from qdownloadEnabled, "0" meaning off and any other value on, then restarts
     * polling; a non-OK event goes to the failure dialog.
     */
    class change_download_station_service_state_listener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            if (statuscode == ResultController.EVENT_OK) {
                if (result!= null) {
                    stopBackgroundThread();

                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String downloadsEnabled = (String)result.get("qdownloadEnabled");
                            if (downloadsEnabled.equals("0")) {
                                servicestatusitem_downloadstation.setChecked(false);
                            } else {
                                servicestatusitem_downloadstation.setChecked(true);
                            }
                            dismissLoadingDialog();
                            startBackgroundThread();
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoadingDialog();
                            showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
                        }
                    });
                }
            } else {
                dismissLoadingDialogShowErrorMessage(true);
            }
        }
    }

    class change_music_station_service_state_listener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            if (statuscode == ResultController.EVENT_OK) {
                if (result!= null) {
                    stopBackgroundThread();

                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String musicsEnabled = (String)result.get("musicsEnabled");
                            // Unlike the download and photo listeners, a missing musicsEnabled
                            // leaves the toggle as the user set it.
                            if (musicsEnabled != null) {
                                if (musicsEnabled.equals("0")) {
                                    servicestatusitem_musicstation.setChecked(false);
                                } else {
                                    servicestatusitem_musicstation.setChecked(true);
                                }
                            }
                            dismissLoadingDialog();
                            startBackgroundThread();
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoadingDialog();
                            showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
                        }
                    });
                }
            } else {
                dismissLoadingDialogShowErrorMessage(true);
            }

        }
    }

    /**
     * Sets the toggle from photosEnabled, "0" meaning off, then restarts polling.
     */
    class change_photo_station_service_state_listener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            if (statuscode == ResultController.EVENT_OK) {
                if (result!= null) {
                    stopBackgroundThread();

                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String photosEnabled = (String)result.get("photosEnabled");

                            if (photosEnabled.equals("0")) {
                                servicestatusitem_photostation.setChecked(false);
                            } else {
                                servicestatusitem_photostation.setChecked(true);
                            }
                            dismissLoadingDialog();
                            startBackgroundThread();
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoadingDialog();
                            showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
                        }
                    });
                }
            } else {
                dismissLoadingDialogShowErrorMessage(true);
            }
        }
    }

    /**
     * enable "1" means on; a missing value turns the toggle off. A null result or non-OK event
     * shows the failure dialog with polling still stopped.
     */
    class change_pptp_service_state_listener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            DebugLog.log("change_pptp_service_state_listener result = " + result);
            if (statuscode == ResultController.EVENT_OK) {
                if (result!= null) {
                    stopBackgroundThread();

                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String pptpenabled = (String)result.get("enable");
                            if (pptpenabled != null) {
                                servicestatusitem_pptp.setChecked(pptpenabled.equals("1"));
                            } else {
                                servicestatusitem_pptp.setChecked(false);
                            }
                            dismissLoadingDialog();
                            startBackgroundThread();
                        }
                    });
                } else {
                    dismissLoadingDialogShowErrorMessage(true);
                }
            } else {
                dismissLoadingDialogShowErrorMessage(true);
            }

        }
    }   

    /**
     * Same rule as the PPTP listener: enable "1" means on and a missing value means off.
     */
    class change_openvpn_service_state_listener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            DebugLog.log("change_openvpn_service_state_listener result = " + result);
            if (statuscode == ResultController.EVENT_OK) {
                if (result!= null) {
                    stopBackgroundThread();
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String openvpnenabled = (String)result.get("enable");
                            if (openvpnenabled != null) {
                                servicestatusitem_openvpn.setChecked(openvpnenabled.equals("1"));
                            } else {
                                servicestatusitem_openvpn.setChecked(false);
                            }
                            dismissLoadingDialog();
                            startBackgroundThread();
                        }
                    });
                } else {
                    dismissLoadingDialogShowErrorMessage(true);
                }
            } else {
                dismissLoadingDialogShowErrorMessage(true);
            }

        }
    }    

    /**
     * webServerEnabled "1" means on; a missing value turns the toggle off.
     */
    class change_webserver_service_state_listener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            if (statuscode == ResultController.EVENT_OK) {
                if (result!= null) {
                    stopBackgroundThread();

                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String webserverenabled = (String)result.get("webServerEnabled");
                            if (webserverenabled != null) {
                                servicestatusitem_webserver.setChecked(webserverenabled.equals("1"));
                            } else {
                                servicestatusitem_webserver.setChecked(false);
                            }
                            dismissLoadingDialog();
                            startBackgroundThread();
                        }
                    });
                } else {
                    dismissLoadingDialogShowErrorMessage(true);
                }
            } else {
                dismissLoadingDialogShowErrorMessage(true);
            }

        }
    }

    /**
     * webfsEnabled "1" means on; a missing value turns the toggle off.
     */
    class change_webfilemanager_service_state_listener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            if (statuscode == ResultController.EVENT_OK) {
                if (result!= null) {
                    stopBackgroundThread();

                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String webfilemanagerenabled = (String)result.get("webfsEnabled");
                            if (webfilemanagerenabled != null) {
                                servicestatusitem_webfilemanager.setChecked(webfilemanagerenabled.equals("1"));
                            } else {
                                servicestatusitem_webfilemanager.setChecked(false);	
                            }
                            dismissLoadingDialog();
                            startBackgroundThread();
                        }
                    });
                } else {
                    dismissLoadingDialogShowErrorMessage(true);
                }
            } else {
                dismissLoadingDialogShowErrorMessage(true);
            }

        }
    }

    class change_surveillancestation_service_state_listener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            if (statuscode == ResultController.EVENT_OK) {
            	// Older firmware reports the new state in the result; newer firmware does not
            	if(!QCL_FirmwareParserUtil.validNASFWversion("3.8.3", mVersion))
            	{
	                if (result!= null) {
	                    stopBackgroundThread();
	
	                    mActivity.runOnUiThread(new Runnable() {
	                        public void run() {
	                            String surveillancestationenabled = (String)result.get("qsurveillanceEnable");
	                            if (surveillancestationenabled != null) {
	                                servicestatusitem_surveillancestation.setChecked(surveillancestationenabled.equals("1"));
	                            } else {
	                                servicestatusitem_surveillancestation.setChecked(false);
	                            }
	                            dismissLoadingDialog();
	                            startBackgroundThread();
	                        }
	                    });
	                } else {
	                    dismissLoadingDialogShowErrorMessage(true);
	                }
            	}
            	else
            	{
            		// Here the toggle keeps the user's choice until the next poll reads the
            		// station status.
            		mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoadingDialog();
                            startBackgroundThread();
                        }
                    });
            	}
            } else {
                dismissLoadingDialogShowErrorMessage(true);
            }
        }
    }
	
	/**
	 * Handles every package-list read for the app-center page. With authPassed "1" it stores the
	 * list and asks appListHandler to redraw; in every OK case with a result it clears the loading
	 * flag and both spinners.
	 */
	class getAppCenterListStatusListener implements ResultEventListener {

		@Override
		public void executeFinished(int result, final HashMap<String, Object> response) {
			if (mPauseBackgroundThread || doBackgroundUpdateStatus) {
			mControllerGetStatusResultEvent = result;
			if (result == ResultController.EVENT_OK) {
				if (response != null) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {	
								
								String authPassed = (String) response.get("authPassed");															
								// An unauthorized reply keeps the previous list on screen.
								if(authPassed.equals("1")){
									mQPKGList = (HashMap<String, Object>[]) response.get("qpkgListInfo");
									appListHandler.sendEmptyMessage(APPCENTER_LISTUPDATE);
								}

								mActivity.nowLoading(false);
								
								if(appCenterListSwipeRefreshLayout != null){
									appCenterListSwipeRefreshLayout.setRefreshing(false);
								}
								
								if(appCenterListEmptySwipeRefreshLayout != null){
									appCenterListEmptySwipeRefreshLayout.setRefreshing(false);
								}									
							}
						});				
				} else {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoadingDialog();	
							showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
						}
					});
				}
			} else {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoadingDialog();	
						showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
					}
				});
			}
			}
		}
	}	
	
	/**
	 * QMultimediaEnabled "1" means on; a missing value turns the toggle off, then polling
	 * restarts.
	 */
	class change_multimediastation_service_state_listener implements ResultEventListener {

		@Override
		public void executeFinished(int result, final HashMap<String, Object> response) {
			if (result == ResultController.EVENT_OK) {
				if (response != null) {
					stopBackgroundThread();	
			    	mActivity.runOnUiThread(new Runnable() {
						public void run() {
							String multimediastationenabled = (String) response.get("QMultimediaEnabled");
														
							if(multimediastationenabled != null){
								servicestatusitem_multimediastation.setChecked(multimediastationenabled.equals("1"));
							}else{
								servicestatusitem_multimediastation.setChecked(false);
							}

							dismissLoadingDialog();
							startBackgroundThread();
						}
				    });
				}else{
					dismissLoadingDialogShowErrorMessage(true);
				}
			} else {
				dismissLoadingDialogShowErrorMessage(true);
			}
		}
	}

	class change_ftp_service_state_listener implements ResultEventListener {

		@Override
		public void executeFinished(int result, final HashMap<String, Object> response) {
			if (result == ResultController.EVENT_OK) {
				if (response != null) {
					stopBackgroundThread();	
			    	mActivity.runOnUiThread(new Runnable() {
						public void run() {
							
							// The change reply uses the key ftpServerEnabled, while
							// service_status_listener reads ftpEnabled.
							String ftpenabled = (String) response.get("ftpServerEnabled");
														
							if(ftpenabled != null){
								servicestatusitem_ftpservice.setChecked(ftpenabled.equals("1"));
							}else{
								servicestatusitem_ftpservice.setChecked(false);
							}

							dismissLoadingDialog();
							startBackgroundThread();
						}
				    });
				}else{
					dismissLoadingDialogShowErrorMessage(true);
				}
			} else {
				dismissLoadingDialogShowErrorMessage(true);
			}
		}	
		
	}
	
	/**
	 * Hides the media library row when the reply is unauthorized or its medialibEnable value is
	 * missing or empty; otherwise any value other than "0" checks the toggle.
	 */
	class get_MediaLibraryStatus_listener implements ResultEventListener {

		@Override
		public void executeFinished(int result, final HashMap<String, Object> response) {
			if (mPauseBackgroundThread || doBackgroundUpdateStatus) {
			mControllerGetStatusResultEvent = result;	
			if (result == ResultController.EVENT_OK) {
				if (response != null) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							String authPassed = (String)response.get("authPassed");		
							// Example: authPassed "1" with medialibEnable "" hides the row; with
							// "0" the row shows unchecked.
							if(authPassed != null && !authPassed.equals("0") && response.get("medialibEnable") != null && ((String)response.get("medialibEnable")).length() != 0){																
								String mediaLibraryEnabled = (String)response.get("medialibEnable");								
								if(mediaLibraryEnabled != null && !mediaLibraryEnabled.equals("0")){
									servicestatusitem_media_library.setChecked(true);
								}else{
									servicestatusitem_media_library.setChecked(false);
								}
							}else{
								servicestatusitem_media_library.setVisibility(View.GONE);
							}
						}
					});
				} else {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoadingDialog();	
							showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
						}
					});
				}
			}
			}
		}
		
	}
	
	/**
	 * Keeps miTunesServerInfo in step with the last reply: it is cleared first and refilled only
	 * when authorized with an ituneEnabled key, so an unauthorized reply leaves it empty for the
	 * next change request.
	 */
	class get_iTunesServerStatus_listener implements ResultEventListener {

		@Override
		public void executeFinished(int result, final HashMap<String, Object> response) {	
			if (mPauseBackgroundThread || doBackgroundUpdateStatus) {
			mControllerGetStatusResultEvent = result;
			if (result == ResultController.EVENT_OK) {
				if (response != null) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							miTunesServerInfo.clear();
							String authPassed = (String)response.get("authPassed");		
							if(authPassed != null && !authPassed.equals("0") && response.get("ituneEnabled") != null){	
								// The whole reply is stored because changeiTunesServerState sends
								// it back to ManagerAPI.
								miTunesServerInfo.putAll(response);
								String iTunesServerEnabled = (String)response.get("ituneEnabled");								
								if(iTunesServerEnabled != null && !iTunesServerEnabled.equals("0")){
									servicestatusitem_itunes_server.setChecked(true);
								}else{
									servicestatusitem_itunes_server.setChecked(false);
								}
							}else{
								servicestatusitem_itunes_server.setVisibility(View.GONE);
							}
						}
					});
				} else {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoadingDialog();	
							showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
						}
					});
				}
			}
			}
		}
		
	}
	
	/**
	 * One reply covers both DLNA rows. An unauthorized reply hides both; otherwise each row is
	 * hidden when its own enable value is missing or empty, and the whole reply is kept in
	 * mDLNAMediaServerInfo for the change calls.
	 */
	class get_DLNAMediaServerStatus_listener implements ResultEventListener {

		@Override
		public void executeFinished(int result, final HashMap<String, Object> response) {
			if (mPauseBackgroundThread || doBackgroundUpdateStatus) {
			mControllerGetStatusResultEvent = result;	
			if (result == ResultController.EVENT_OK) {
				if (response != null) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							mDLNAMediaServerInfo.clear();
							
							String authPassed = (String)response.get("authPassed");		
							if(authPassed != null && !authPassed.equals("0")){
								
								mDLNAMediaServerInfo.putAll(response);
								String dlnaMediaServerEnabled = (String)response.get("qdmsEnabled");
								// Example: qdmsEnabled "1" and twonkymediaEnabled "" check the
								// first row and hide the second.
								if(response.get("qdmsEnabled") != null && ((String)response.get("qdmsEnabled")).length() != 0){																																		
									if(dlnaMediaServerEnabled != null && !dlnaMediaServerEnabled.equals("0")){
										servicestatusitem_dlna_qnap.setChecked(true);
									}else{
										servicestatusitem_dlna_qnap.setChecked(false);
									}
								}else{
									servicestatusitem_dlna_qnap.setVisibility(View.GONE);
								}
								
																
								if(response.get("twonkymediaEnabled") != null && ((String)response.get("twonkymediaEnabled")).length() != 0){																																		
									String dlnTwonkyEnabled = (String)response.get("twonkymediaEnabled");
									if(dlnTwonkyEnabled != null && !dlnTwonkyEnabled.equals("0")){
										servicestatusitem_dlna_twonky.setChecked(true);
									}else{
										servicestatusitem_dlna_twonky.setChecked(false);
									}
								}else{
									servicestatusitem_dlna_twonky.setVisibility(View.GONE);
								}
							}else{
								servicestatusitem_dlna_qnap.setVisibility(View.GONE);
								servicestatusitem_dlna_twonky.setVisibility(View.GONE);
							}
						}
					});
				} else {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoadingDialog();	
							showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
						}
					});
				}
			}
			}
		}
		
	}
	
	/**
	 * Uses the package status only when validNASFWversion("3.8.3", mVersion) holds; otherwise the
	 * station counts as workable and the toggle keeps the state set by service_status_listener.
	 */
	class get_surveillance_station_service_listener implements ResultEventListener {

		@Override
		public void executeFinished(int result, final HashMap<String, Object> response) {
			if (mPauseBackgroundThread || doBackgroundUpdateStatus) {
			mControllerGetStatusResultEvent = result;	
			if (result == ResultController.EVENT_OK) {
				if (response != null) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							String qsurveillanceVer = null;
							qsurveillanceVer = (String)response.get("qsurveillanceVer");							
							String enabled = (String)response.get("qsurveillanceEnable");							
							DebugLog.log("surveillance station qsurveillanceVer = "+qsurveillanceVer);							
							if(QCL_FirmwareParserUtil.validNASFWversion("3.8.3", mVersion)){
								// qpkgStatusList comes from get_qpkg_status_listener, which both
								// read sequences run before this one.
								if(qpkgStatusList.get(APPLICATION_NAME_SURVEILLANCE_STATION) == null){
									servicestatusitem_surveillancestation.setVisibility(View.VISIBLE);
									servicestatusitem_surveillancestation.setBtnVisibility(View.VISIBLE);
									servicestatusitem_surveillancestation.setChecked(false);
									mSurveillanceStationWorkable = "0";
									if(Dashboard.mSession != null && Dashboard.mSession.getServer() != null && Dashboard.mSession.getServer().isTVRemoteServer()) {
										servicestatusitem_surveillancestation.setVisibility(View.GONE);
									}
								}else if(!(qpkgStatusList.get(APPLICATION_NAME_SURVEILLANCE_STATION).equals(APPLICATION_STATUS_COMPLETE)) && !getHashMap(APPLICATION_NAME_SURVEILLANCE_STATION, mQPKGList).get("installed").equals("1")){
									// Example: state download with installed "0" hides the button
									// while the package is on its way; a complete state, or
									// installed "1", falls through to the enabled branch.
									servicestatusitem_surveillancestation.setBtnVisibility(View.INVISIBLE);
								}else{
									servicestatusitem_surveillancestation.setVisibility(View.VISIBLE);
									servicestatusitem_surveillancestation.setBtnVisibility(View.VISIBLE);
									if(enabled != null && !(enabled.equals("0"))) {
										servicestatusitem_surveillancestation.setChecked(true);
									} else {
										servicestatusitem_surveillancestation.setChecked(false);
									}
									// The row is still hidden on TV remote servers even though it
									// counts as workable.
									mSurveillanceStationWorkable = "1";
									if(Dashboard.mSession != null && Dashboard.mSession.getServer() != null && Dashboard.mSession.getServer().isTVRemoteServer()) {
										servicestatusitem_surveillancestation.setVisibility(View.GONE);
									}
								}							
							}else{								
								mSurveillanceStationWorkable = "1";
							}
														
							// Generic builds hide the row after every read, whatever the branches
							// above did.
							if(SystemConfig.isGenericVersion){
								servicestatusitem_surveillancestation.setVisibility(View.GONE);
							}
						}
					});
				} else {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoadingDialog();	
							showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
						}
					});
				}
			}
			}
		}
		
	}
	
	/**
	 * Follows the same three-way rule on the !validNASFWversion(mVersion, "4.0.0") path, and hides
	 * the row again for TV remote servers and when Dashboard.mFirmWareVersion passes the 4.0.0
	 * check.
	 */
	class get_multimedia_station_service_listener implements ResultEventListener {

		@Override
		public void executeFinished(int result, final HashMap<String, Object> response) {
			if (mPauseBackgroundThread || doBackgroundUpdateStatus) {
			mControllerGetStatusResultEvent = result;	
			if (result == ResultController.EVENT_OK) {
				if (response != null) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							String multimediastationenabled = (String) response.get("QMultimediaEnabled");
							if(!QCL_FirmwareParserUtil.validNASFWversion(mVersion, "4.0.0")){
								if(qpkgStatusList.get(APPLICATION_NAME_MULTIMEDIA_STATION) == null){
									servicestatusitem_multimediastation.setVisibility(View.VISIBLE);
									servicestatusitem_multimediastation.setBtnVisibility(View.VISIBLE);
									servicestatusitem_multimediastation.setChecked(false);
									mMultimediaStationWorkable = "0";
									if(Dashboard.mSession != null && Dashboard.mSession.getServer() != null && Dashboard.mSession.getServer().isTVRemoteServer()) {
										servicestatusitem_multimediastation.setVisibility(View.GONE);
									}
									if(Dashboard.mFirmWareVersion != null && QCL_FirmwareParserUtil.validNASFWversion("4.0.0", Dashboard.mFirmWareVersion)){
										servicestatusitem_multimediastation.setVisibility(View.GONE);
									}
								}else if(!qpkgStatusList.get(APPLICATION_NAME_MULTIMEDIA_STATION).equals(APPLICATION_STATUS_COMPLETE) && !getHashMap(APPLICATION_NAME_MULTIMEDIA_STATION, mQPKGList).get("installed").equals("1")){
									servicestatusitem_multimediastation.setBtnVisibility(View.INVISIBLE);
								}else{
									servicestatusitem_multimediastation.setVisibility(View.VISIBLE);
									servicestatusitem_multimediastation.setBtnVisibility(View.VISIBLE);
									if(multimediastationenabled != null && !(multimediastationenabled.equals("0"))) {
										servicestatusitem_multimediastation.setChecked(true);
									} else {
										servicestatusitem_multimediastation.setChecked(false);
									}									
									mMultimediaStationWorkable = "1";
									if(Dashboard.mSession != null && Dashboard.mSession.getServer() != null && Dashboard.mSession.getServer().isTVRemoteServer()) {
										servicestatusitem_multimediastation.setVisibility(View.GONE);
									}
									if(Dashboard.mFirmWareVersion != null && QCL_FirmwareParserUtil.validNASFWversion("4.0.0", Dashboard.mFirmWareVersion)){
										servicestatusitem_multimediastation.setVisibility(View.GONE);
									}
								}			
							}else{
								// Outside that path the station is marked workable and the toggle
								// keeps what service_status_listener set.
								mMultimediaStationWorkable = "1";
							}
						}
					});
				} else {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoadingDialog();	
							showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
						}
					});
				}
			}
			}
		}
		
	}	

	/**
	 * Sets the photo row from the package list or from the PhotosWorkable flag, depending on the
	 * firmware check below.
	 */
	class get_photo_station_service_listener implements ResultEventListener {
        public void executeFinished(int id, final HashMap<String, Object> result) {
			// Drops the reply only when polling is neither paused nor enabled.
			if(mPauseBackgroundThread == false && doBackgroundUpdateStatus == false)
				return;
			mControllerGetStatusResultEvent = id;
			if(id == ResultController.EVENT_OK) {
				if (result != null) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							String isInstalledString = (String)result.get("PhotosWorkable");
							String isEnabledString = (String)result.get("photosEnabled");
							DebugLog.log("photo station workable = " + isInstalledString);
							DebugLog.log("APPLICATION_NAME_PHOTO_STATION = " + getHashMap(APPLICATION_NAME_PHOTO_STATION, mQPKGList));
							// This compares the versions as numbers, and it is strictly greater.
							// "3.8.0" itself takes the older path. Newer firmware reads the QPKG
							// status list. Older firmware reads the PhotosWorkable flag.
							if(!QCL_FirmwareParserUtil.validNASFWversion(mVersion, "3.8.0")){
								if(qpkgStatusList.get(APPLICATION_NAME_PHOTO_STATION)==null)
								{
									servicestatusitem_photostation.setVisibility(View.VISIBLE);
									servicestatusitem_photostation.setBtnVisibility(View.VISIBLE);
									servicestatusitem_photostation.setChecked(false);
									mPhotoStationWorkable = "0";
								}else if(!qpkgStatusList.get(APPLICATION_NAME_PHOTO_STATION).equals(APPLICATION_STATUS_COMPLETE)&& !getHashMap(APPLICATION_NAME_PHOTO_STATION,mQPKGList).get("installed").equals("1")){	
									// An unfinished install that is not yet marked installed keeps
									// the row but hides its button; the workable flag keeps its
									// previous value.
									servicestatusitem_photostation.setBtnVisibility(View.INVISIBLE);
								}
								else
								{
									servicestatusitem_photostation.setVisibility(View.VISIBLE);
									servicestatusitem_photostation.setBtnVisibility(View.VISIBLE);
									if(isEnabledString != null && !isEnabledString.equals("0"))
										servicestatusitem_photostation.setChecked(true);
									else
										servicestatusitem_photostation.setChecked(false);
									mPhotoStationWorkable = "1";
								}
							}else{
								// Older path: PhotosWorkable other than "0" means installed, and
								// photosEnabled other than "0" means on.
								if(isInstalledString != null && !isInstalledString.equals("0")){
									servicestatusitem_photostation.setVisibility(View.VISIBLE);
									if(isEnabledString != null && !isEnabledString.equals("0"))
										servicestatusitem_photostation.setChecked(true);
									else
										servicestatusitem_photostation.setChecked(false);
									mPhotoStationWorkable = "1";
								}else{
									servicestatusitem_photostation.setVisibility(View.VISIBLE);
									servicestatusitem_photostation.setChecked(false);
									mPhotoStationWorkable = "0";
								}
							}
						}});
				}else{
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							dismissLoadingDialog();
							showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
						}});
				}
			}
        }
    }
	
	/**
	 * Same rules as the photo listener with DSWorkable and qdownloadEnabled, but the boundary is
	 * 3.8.3.
	 */
	class get_download_station_service_listener implements ResultEventListener {
        public void executeFinished(int id, final HashMap<String, Object> result) {
			if(mPauseBackgroundThread == false && doBackgroundUpdateStatus == false)
				return;
			mControllerGetStatusResultEvent = id;
			if(id == ResultController.EVENT_OK) {
				if (result != null) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							String isInstalledString = (String)result.get("DSWorkable");
							String isEnabledString = (String)result.get("qdownloadEnabled");
							if(!QCL_FirmwareParserUtil.validNASFWversion(mVersion, "3.8.3")){
								if(qpkgStatusList.get(APPLICATION_NAME_DOWNLOAD_STATION)==null)
								{
									servicestatusitem_downloadstation.setVisibility(View.VISIBLE);
									servicestatusitem_downloadstation.setBtnVisibility(View.VISIBLE);
									servicestatusitem_downloadstation.setChecked(false);
									mDownloadStationWorkable = "0";
								}else if(!qpkgStatusList.get(APPLICATION_NAME_DOWNLOAD_STATION).equals(APPLICATION_STATUS_COMPLETE)&& !getHashMap(APPLICATION_NAME_DOWNLOAD_STATION,mQPKGList).get("installed").equals("1")){	
									servicestatusitem_downloadstation.setBtnVisibility(View.INVISIBLE);
								}
								else
								{
									servicestatusitem_downloadstation.setVisibility(View.VISIBLE);
									servicestatusitem_downloadstation.setBtnVisibility(View.VISIBLE);
									if(isEnabledString != null && !isEnabledString.equals("0"))
										servicestatusitem_downloadstation.setChecked(true);
									else
										servicestatusitem_downloadstation.setChecked(false);
									mDownloadStationWorkable = "1";
								}
							}else{
								if(isInstalledString != null && !isInstalledString.equals("0")){
									servicestatusitem_downloadstation.setVisibility(View.VISIBLE);
									if(isEnabledString != null && !isEnabledString.equals("0"))
										servicestatusitem_downloadstation.setChecked(true);
									else
										servicestatusitem_downloadstation.setChecked(false);
									mDownloadStationWorkable = "1";
								}else{
									servicestatusitem_downloadstation.setVisibility(View.VISIBLE);
									servicestatusitem_downloadstation.setChecked(false);
									mDownloadStationWorkable = "0";
								}
							}
						}});
				}else{
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							dismissLoadingDialog();
							showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
						}});
				}
			}
        }
    }
	
	/**
	 * Same rules as the photo listener with MusicsWorkable and musicsEnabled, and the 3.8.3
	 * boundary.
	 */
	class get_music_station_service_listener implements ResultEventListener {
        public void executeFinished(int id, final HashMap<String, Object> result) {
			if(mPauseBackgroundThread == false && doBackgroundUpdateStatus == false)
				return;
			mControllerGetStatusResultEvent = id;
			if(id == ResultController.EVENT_OK) {
				if (result != null) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							String isInstalledString = (String)result.get("MusicsWorkable");
							String isEnabledString = (String)result.get("musicsEnabled");
							DebugLog.log("qpkgStatusList.get(APPLICATION_NAME_MUSIC_STATION) = " + qpkgStatusList.get(APPLICATION_NAME_MUSIC_STATION));
							if(!QCL_FirmwareParserUtil.validNASFWversion(mVersion, "3.8.3")){
								if(qpkgStatusList.get(APPLICATION_NAME_MUSIC_STATION)==null)
								{
									servicestatusitem_musicstation.setVisibility(View.VISIBLE);
									servicestatusitem_musicstation.setBtnVisibility(View.VISIBLE);
									servicestatusitem_musicstation.setChecked(false);
									mMusicStationWorkable = "0";
								}else if(!qpkgStatusList.get(APPLICATION_NAME_MUSIC_STATION).equals(APPLICATION_STATUS_COMPLETE)&& !getHashMap(APPLICATION_NAME_MUSIC_STATION,mQPKGList).get("installed").equals("1")){	
									servicestatusitem_musicstation.setBtnVisibility(View.INVISIBLE);
								}
								else
								{
									servicestatusitem_musicstation.setVisibility(View.VISIBLE);
									servicestatusitem_musicstation.setBtnVisibility(View.VISIBLE);
									if(isEnabledString != null && !isEnabledString.equals("0"))
										servicestatusitem_musicstation.setChecked(true);
									else
										servicestatusitem_musicstation.setChecked(false);
									mMusicStationWorkable = "1";
								}
							}else{
								DebugLog.log("music station workable = " + isInstalledString);
								if(isInstalledString != null && !isInstalledString.equals("0")){
									servicestatusitem_musicstation.setVisibility(View.VISIBLE);
									if(isEnabledString != null && !isEnabledString.equals("0"))
										servicestatusitem_musicstation.setChecked(true);
									else
										servicestatusitem_musicstation.setChecked(false);
									mMusicStationWorkable = "1";
								}else{
									servicestatusitem_musicstation.setVisibility(View.VISIBLE);
									servicestatusitem_musicstation.setChecked(false);
									mMusicStationWorkable = "0";
								}
							}
						}});
				}else{
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							dismissLoadingDialog();
							showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
						}});
				}
			}
        }
    }
	/**
	 * Stores the package reply for the station listeners and sets the photo, music and video rows
	 * from it, reading the enable value of each package entry, where anything but "FALSE" counts
	 * as on.
	 */
	class get_qpkg_status_listener implements ResultEventListener {
        public void executeFinished(int id, final HashMap<String, Object> result) {
			// Drops the reply only when polling is neither paused nor enabled.
			if(mPauseBackgroundThread == false && doBackgroundUpdateStatus == false)
				return;
			mControllerGetStatusResultEvent = id;
			if(id == ResultController.EVENT_OK) {
				if (result != null) {
					// Both fields are set on the calling thread, before the UI runnable, so the
					// station reads that follow already see them.
					qpkgStatusList = result;

					mQPKGList = (HashMap<String, Object>[])result.get("qpkgListInfo");
					DebugLog.log("PHOTO_STATION = " + getHashMap(APPLICATION_NAME_PHOTO_STATION, mQPKGList));
					DebugLog.log("MUSIC_STATION = " + getHashMap(APPLICATION_NAME_MUSIC_STATION, mQPKGList));
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							if(qpkgStatusList.get(APPLICATION_NAME_PHOTO_STATION)==null)
							{
								servicestatusitem_photostation.setVisibility(View.VISIBLE);
								servicestatusitem_photostation.setBtnVisibility(View.VISIBLE);
								servicestatusitem_photostation.setChecked(false);
								mPhotoStationWorkable = "0";
							}else if(!qpkgStatusList.get(APPLICATION_NAME_PHOTO_STATION).equals(APPLICATION_STATUS_COMPLETE)&& !getHashMap(APPLICATION_NAME_PHOTO_STATION,mQPKGList).get("installed").equals("1")){	
								servicestatusitem_photostation.setBtnVisibility(View.INVISIBLE);
							}
							else
							{
								servicestatusitem_photostation.setVisibility(View.VISIBLE);
								servicestatusitem_photostation.setBtnVisibility(View.VISIBLE);
								// Example: an entry with enable "TRUE" checks the toggle; "FALSE"
								// or a missing value leaves it unchecked.
								if(getHashMap(APPLICATION_NAME_PHOTO_STATION, mQPKGList).get("enable") != null && !getHashMap(APPLICATION_NAME_PHOTO_STATION, mQPKGList).get("enable").equals("FALSE"))
									servicestatusitem_photostation.setChecked(true);
								else
									servicestatusitem_photostation.setChecked(false);
								mPhotoStationWorkable = "1";
							}
							
							if(qpkgStatusList.get(APPLICATION_NAME_MUSIC_STATION)==null)
							{
								servicestatusitem_musicstation.setVisibility(View.VISIBLE);
								servicestatusitem_musicstation.setBtnVisibility(View.VISIBLE);
								servicestatusitem_musicstation.setChecked(false);
								mMusicStationWorkable = "0";
							}else if(!qpkgStatusList.get(APPLICATION_NAME_MUSIC_STATION).equals(APPLICATION_STATUS_COMPLETE)&& !getHashMap(APPLICATION_NAME_MUSIC_STATION,mQPKGList).get("installed").equals("1")){	
								servicestatusitem_musicstation.setBtnVisibility(View.INVISIBLE);
							}
							else
							{
								servicestatusitem_musicstation.setVisibility(View.VISIBLE);
								servicestatusitem_musicstation.setBtnVisibility(View.VISIBLE);
								if(getHashMap(APPLICATION_NAME_MUSIC_STATION, mQPKGList).get("enable") != null && !getHashMap(APPLICATION_NAME_MUSIC_STATION, mQPKGList).get("enable").equals("FALSE"))
									servicestatusitem_musicstation.setChecked(true);
								else
									servicestatusitem_musicstation.setChecked(false);
								mMusicStationWorkable = "1";
							}
							/** add video station **/
							try{
								// The video row is handled only when the session firmware passes
								// the 4.2.0 check or the server is a TV remote server.
								if(QCL_FirmwareParserUtil.validNASFWversion("4.2.0", Dashboard.mSession.getServer().getFWversion()) 
										|| Dashboard.mSession.getServer().isTVRemoteServer()){
									DebugLog.log("qpkgStatusList.get(APPLICATION_NAME_VIDEO_STATION) = " + qpkgStatusList.get(APPLICATION_NAME_VIDEO_STATION));
									if(qpkgStatusList.get(APPLICATION_NAME_VIDEO_STATION)==null)
									{
										servicestatusitemVideoStation.setVisibility(View.VISIBLE);
										servicestatusitemVideoStation.setBtnVisibility(View.VISIBLE);
										servicestatusitemVideoStation.setChecked(false);
										mVideoStationWorkable = "0";
									}else if(qpkgStatusList.get(APPLICATION_NAME_VIDEO_STATION).equals(APPLICATION_STATUS_COMPLETE)){
										// Video needs the exact complete state, without the
										// installed fallback the photo and music rows use.
										servicestatusitemVideoStation.setVisibility(View.VISIBLE);
										servicestatusitemVideoStation.setBtnVisibility(View.VISIBLE);
										if(getHashMap(APPLICATION_NAME_VIDEO_STATION, mQPKGList).get("enable") != null 
												&& !getHashMap(APPLICATION_NAME_VIDEO_STATION, mQPKGList).get("enable").equals("FALSE"))
											servicestatusitemVideoStation.setChecked(true);
										else
											servicestatusitemVideoStation.setChecked(false);
										mVideoStationWorkable = "1";
									}else
									{
										servicestatusitemVideoStation.setBtnVisibility(View.INVISIBLE);
									}
								}
							}catch (Exception e) {
								// Any failure in the video part is only logged, leaving the photo
								// and music rows as set above.
								DebugLog.log(e);
							}
						}});
				}else{
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							dismissLoadingDialog();
							showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
						}});
				}
			}
        }
    }

	/**
	 * Applies the system service reply: stores version and platform for later checks and the
	 * location lookup, then sets the FTP, multimedia, surveillance, web file manager, web server
	 * and VPN toggles by firmware and model.
	 */
	class service_status_listener implements ResultEventListener {
				
				
		@Override
		public void executeFinished(final int event, final HashMap<String, Object> result) {
			
			DebugLog.log("doBackgroundUpdateStatus = "+doBackgroundUpdateStatus);
			// Drops the reply only when polling is neither paused nor enabled; a non-OK event is
			// only stored for the caller's check.
			if(mPauseBackgroundThread || (doBackgroundUpdateStatus)){
				DebugLog.log("event = "+event+"   result = "+result);
				mControllerGetStatusResultEvent = event;
				if(event==ResultController.EVENT_OK){
					if(result != null) {
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								// mVersion and mPlatform are written on the UI thread inside this
								// runnable.
								mVersion = (String) result.get("version");
								DebugLog.log("getActivity() NAS mVersion is "+mVersion );

								mPlatform = (String) result.get("platform");
								DebugLog.log("getActivity() NAS Platform is "+ mPlatform );

								String ftpenabled = (String) result.get("ftpEnabled");
								if (ftpenabled != null) {
									servicestatusitem_ftpservice.setChecked(ftpenabled.equals("1"));
								} else {
									servicestatusitem_ftpservice.setChecked(false);
								}

								if (mVersion != null) {
									if (!isQboat){
											// These compare the versions part by part as numbers.
											// For example, 3.8.2 is below 3.8.3 (and 4.0.0), so a
											// 3.8.2 NAS shows both the multimedia and surveillance
											// toggles.
											if (QCL_FirmwareParserUtil.validNASFWversion(mVersion, "4.0.0")) {
												String multimediastationenabled = (String) result.get("QMultimediaEnabled");
												if (multimediastationenabled != null) {
													servicestatusitem_multimediastation.setChecked(multimediastationenabled.equals("1"));
												} else {
													servicestatusitem_multimediastation.setChecked(false);
												}
											}

											if (!QCL_FirmwareParserUtil.validNASFWversion("3.8.3", mVersion)) {
												String surveillancestationenabled = (String) result.get("qsurveillanceEnable");
												if (surveillancestationenabled != null) {
													servicestatusitem_surveillancestation.setChecked(surveillancestationenabled.equals("1"));
												} else {
													servicestatusitem_surveillancestation.setChecked(false);
												}
											}

									}

									String webfilemanagerenabled = (String) result.get("webfsEnabled");
									// When the 4.3.0 check passes the row is always shown checked;
									// init has already made it display-only.
									if (QCL_FirmwareParserUtil.validNASFWversion("4.3.0", mVersion)) {
										servicestatusitem_webfilemanager.setChecked(true);
									} else if (webfilemanagerenabled != null) {
										servicestatusitem_webfilemanager.setChecked(webfilemanagerenabled.equals("1"));
									} else {
										servicestatusitem_webfilemanager.setChecked(false);
									}

									//change file manger to file station for NassServer 4.0
									if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mVersion)) {
										try {
											// Only the label changes; the row keeps its toggle
											// listener.
											servicestatusitem_webfilemanager.setDisplayName(getString(R.string.application_file_station));
										} catch (Exception e) {
											DebugLog.log(e);
										}
									}

									String webserverenabled = (String) result.get("webserverEnabled");
									if (webserverenabled != null) {
										servicestatusitem_webserver.setChecked(webserverenabled.equals("1"));
									} else {
										servicestatusitem_webserver.setChecked(false);
									}

									if (!isQboat){
									// The VPN toggles are set only below 4.3.0 by the session
									// firmware check, matching the rows init hides.
									if(!QCL_FirmwareParserUtil.validNASFWversion("4.3.0", Dashboard.mSession.getServer().getFWversion())){
										String openvpnenabled = (String) result.get("openvpnEnabled");
										if (openvpnenabled != null) {
											servicestatusitem_openvpn.setChecked(openvpnenabled.equals("1"));
										} else {
											servicestatusitem_openvpn.setChecked(false);
										}
									}
										if(!QCL_FirmwareParserUtil.validNASFWversion("4.3.0", Dashboard.mSession.getServer().getFWversion())){
											String pptpenabled = (String) result.get("pptpEnabled");
											if(pptpenabled != null){
												servicestatusitem_pptp.setChecked(pptpenabled.equals("1")? true:false);
											} else {
												servicestatusitem_pptp.setChecked(false);
											} 
										}
								}
								}
							}
						});
					}
					else {
							// A success event with no result closes the loading dialog and shows
							// the connection-failure dialog.
							mActivity.runOnUiThread(new Runnable() {
								public void run() {
									dismissLoadingDialog();
									DebugLog.log("showDialog(DIALOG_SERVICESTATUS_CONNECTION_FAIL)");
									showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESERVICESTATE_CONNECTIONFAIL);
								}
							});
						}
				}
			}
		}
	}
	
	/**
	 * When the station is workable, the tap leads to an on or off confirmation; otherwise to the
	 * cannot-install notice or the install prompt.
	 */
	class surveillancestation_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(mSurveillanceStationWorkable.equals("1")){
					if(isChecked == true){
						showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESURVEILLANCESTATIONSERVICESTATE_ON_CONFIRM);
					} else {
						showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGESURVEILLANCESTATIONSERVICESTATE_OFF_CONFIRM);
					}
			}else{
				// With the segment marked "1", the application's APP_QTS_ id is kept in
				// mApplication and DIALOG_ID_APP_CAN_NOT_GET_INSTALL_APP_INFO is shown instead.
				if(mIndependentNetworkSegment=="1"){
					mApplication=APP_QTS_SURVEILLANCE_STATION;
					showDialog(DIALOG_ID_APP_CAN_NOT_GET_INSTALL_APP_INFO);
				}else{
					showDialog(DIALOG_ID_APP_INSTALLED_QPKG_SURVEILLANCESTATION_ON_CONFIRM);
				}	
			}
		}
	}
	
	/**
	 * Same choice as the surveillance listener, using mDownloadStationWorkable and
	 * APP_QTS_DOWNLOAD_STATION.
	 */
	class downloadstation_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(mDownloadStationWorkable.equals("1")){
					if(isChecked == true){
						showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEDOWNLOADSTATIONSERVICESTATE_ON_CONFIRM);
					} else {
						showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEDOWNLOADSTATIONSERVICESTATE_OFF_CONFIRM);			
					}
			}else{
				if(mIndependentNetworkSegment=="1"){
					mApplication=APP_QTS_DOWNLOAD_STATION;
					showDialog(DIALOG_ID_APP_CAN_NOT_GET_INSTALL_APP_INFO);
				}else{
					showDialog(DIALOG_ID_APP_INSTALLED_QPKG_DOWNLOADSTATION_ON_CONFIRM);
				}
			}
		}
	}
	
	/**
	 * Same choice, using mMusicStationWorkable and APP_QTS_MUSIC_STATION.
	 */
	class musicstation_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(mMusicStationWorkable.equals("1")){
					if(isChecked == true){
						showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEMUSICSTATIONSERVICESTATE_ON_CONFIRM);
					} else {
						showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEMUSICSTATIONSERVICESTATE_OFF_CONFIRM);				
					}
			}else{
				if(mIndependentNetworkSegment=="1"){
					mApplication=APP_QTS_MUSIC_STATION;
					showDialog(DIALOG_ID_APP_CAN_NOT_GET_INSTALL_APP_INFO);
				}else{
					showDialog(DIALOG_ID_APP_INSTALLED_QPKG_MUSICSTATION_ON_CONFIRM);
				}
			}
		}
	}
	
	/**
	 * Same choice, using mPhotoStationWorkable and APP_QTS_PHOTO_STATION.
	 */
	class photostation_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(mPhotoStationWorkable.equals("1")){
					if(isChecked == true){
						showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEPHOTOSTATIONSERVICESTATE_ON_CONFIRM);
					} else {
						showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEPHOTOSTATIONSERVICESTATE_OFF_CONFIRM);
					}
			}else{
				if(mIndependentNetworkSegment=="1"){
					mApplication=APP_QTS_PHOTO_STATION;
					showDialog(DIALOG_ID_APP_CAN_NOT_GET_INSTALL_APP_INFO);
				}
				else{
					showDialog(DIALOG_ID_APP_INSTALLED_QPKG_PHOTOSTATION_ON_CONFIRM);
				}
			}
		}
	}

	/**
	 * VPN and web rows have no install path; the tap always leads to a confirmation.
	 */
	class pptp_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(isChecked == true){
				showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEPPTPSERVICESTATE_ON_CONFIRM);
			} else {
				showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEPPTPSERVICESTATE_OFF_CONFIRM);
			}
		}
	}
	
	class openvpn_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(isChecked == true){
				showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEOPENVPNSERVICESTATE_ON_CONFIRM);
			} else {
				showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEOPENVPNSERVICESTATE_OFF_CONFIRM);
			}
		}
	}

	class webserver_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(isChecked == true){
				showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEWEBSERVERSERVICESTATE_ON_CONFIRM);
			} else {
				showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEWEBSERVERSERVICESTATE_OFF_CONFIRM);
			}
		}
	}

	class webfilemanager_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(isChecked == true){
				showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEWEBFILEMANAGERSERVICESTATE_ON_CONFIRM);
			} else {
				showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEWEBFILEMANAGERSERVICESTATE_OFF_CONFIRM);
			}
		}
	}
	
	/**
	 * Same choice as the station listeners, comparing the segment flag with equals.
	 */
	class multimediastation_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {	
			if(mMultimediaStationWorkable.equals("1")){
					if(isChecked == true){
						showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEMULTIMEDIASTATIONSERVICESTATE_ON_CONFIRM);
					} else {
						showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEMULTIMEDIASTATIONSERVICESTATE_OFF_CONFIRM);
					}
			}else{
				if(mIndependentNetworkSegment.equals("1")){
					mApplication=APP_QTS_MULTIMEDIA_STATION;
					showDialog(DIALOG_ID_APP_CAN_NOT_GET_INSTALL_APP_INFO);
				}
				else{
					showDialog(DIALOG_ID_APP_INSTALLED_QPKG_MULTIMEDIASTATION_ON_CONFIRM);
				}
			}
		}
	}

	/**
	 * The FTP row always leads to an on or off confirmation; Cancel in that dialog flips the
	 * toggle back.
	 */
	class ftpservice_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(isChecked == true){
				showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEFTPSERVICESTATE_ON_CONFIRM);
			} else {
				showDialog(DIALOG_ID_SYSTEMTOOLS_CHANGEFTPSERVICESTATE_OFF_CONFIRM);
				
			}

		}
	}
}
