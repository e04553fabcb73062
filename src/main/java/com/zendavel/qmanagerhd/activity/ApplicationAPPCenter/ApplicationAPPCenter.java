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

/**
 * Fragment with two pages: installed applications and the App Center package list. List updates
 * and station setup requests reach it as Handler messages whose what codes are the constants
 * below.
 */
public class ApplicationAPPCenter extends QBU_BaseFragment {
    /**
     * These have the same values as PAGEINDEX_APPLICATION and PAGEINDEX_APPCENTER, so any change
     * must be made to both pairs.
     */
    public final static int PAGE_APPLICATION = 0;
    public final static int PAGE_MORE_APP = 1;

    /**
     * Dialog ids must stay distinct from each other. The public DIALOG_SETUP_* values 80–85 are
     * also used as message codes in qpkgListHandler, so no private id may take those values.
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


    private final static int DIALOG_GET_QPKGCENTER_ENG_XML_FAILED=91;
    private final static int DIALOG_CAN_NOT_INSTALL=92;


    /**
     * qpkgListHandler matches these values against msg.what. Any other value falls to its default
     * case and does nothing.
     */
    public final static int DIALOG_SETUP_PHOTOSTATIONSERVICESTATE = 80;
    public final static int DIALOG_SETUP_MUSICSTATIONSERVICESTATE = 81;
    public final static int DIALOG_SETUP_DOWNLOADSTATIONSERVICESTATE = 82;
    public final static int DIALOG_SETUP_SURVEILLANCESTATIONSERVICESTATE = 83;
    public final static int DIALOG_SETUP_MULTIMEDIASTATIONSERVICESTATE = 84;
    public final static int DIALOG_SETUP_VIDEOSTATIONSERVICESTATE = 85;



    /**
     * mPlatform selects the column read from each mLocationInfoList entry. Both are static, so
     * every instance of this fragment shares them.
     */
    private static String mPlatform = "";
    private static String mVersion = "";
    private static ArrayList<HashMap<String, Object>> mLocationInfoList = null;
    private static String APPLICATION_STATUS_QUEUE = "queue";//initialization
    private static String APPLICATION_STATUS_DOWNLOAD = "download";//downloading
    private static String APPLICATION_STATUS_INSTALL = "install";//installing
    private static String APPLICATION_STATUS_NULL = "null";//before enqueued
    private static String APPLICATION_STATUS_COMPLETE = "complete";//completed

    private final static String FIRMWARE_LIMIT_QTS_4_2_0 = "4.2.0";
    /**
     * This is 0, the same value as DIALOG_SERVICESTATUS_CONNECTION_FAIL. That only works because
     * appListHandler receives nothing but list updates.
     */
    private final static int APPCENTER_LISTUPDATE = 0;

    /**
     * Installed state is a string flag, "1" or "0", not a boolean.
     */
    private static final String STATION_UNINSTALLED = "0";
    private static final String STATION_INSTALLED = "1";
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
    private View mRootView;
    /**
     * filterList is mutable and starts with the same ten names as filterListDefault. The two
     * version lists add "VideoStation" and "VideoStationPro" to those ten.
     */
    private String[] filterList = { "MusicStation", "Music station", "PhotoStation", "Photo Station", "DownloadStation", "Download Station", "SurveillanceStation", "Surveillance Station Pro", "MultimediaStation", "Multimedia Station" };
    private final String[] filterListDefault = { "MusicStation", "Music station", "PhotoStation", "Photo Station", "DownloadStation", "Download Station", "SurveillanceStation", "Surveillance Station Pro", "MultimediaStation", "Multimedia Station" };
    private final String[] filterListVersion400 = { "MusicStation", "Music station", "PhotoStation", "Photo Station", "DownloadStation", "Download Station", "SurveillanceStation", "Surveillance Station Pro", "MultimediaStation", "Multimedia Station", "VideoStation", "VideoStationPro" };
    private final String[] filterListVersion410 = { "MusicStation", "Music station", "PhotoStation", "Photo Station", "DownloadStation", "Download Station", "SurveillanceStation", "Surveillance Station Pro", "MultimediaStation", "Multimedia Station", "VideoStation", "VideoStationPro" };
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
    private HashMap<String, Object> mDLNAMediaServerInfo = new HashMap<>();
    private HashMap<String, Object> miTunesServerInfo = new HashMap<>();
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
    private boolean isOnCreateExecutedBeforeonResume = false;

    private boolean doBackgroundUpdateStatus = true;
    private Thread mStatusUpdateThread = null;
    private static int mApplication;
    private final static int PAGEINDEX_APPLICATION = 0;
    private final static int PAGEINDEX_APPCENTER = 1;
    private TabLayout mTabLayout = null;
    private String mPhotoStationWorkable = "";
    private String mMusicStationWorkable = "";
    private String mDownloadStationWorkable = "";
    private String mSurveillanceStationWorkable = "";
    private String mMultimediaStationWorkable = "";
    private String mVideoStationWorkable = "";

    private String APPLICATION_NAME_PHOTO_STATION = "PhotoStation";
    private String APPLICATION_NAME_MUSIC_STATION = "MusicStation";
    private String APPLICATION_NAME_DOWNLOAD_STATION = "DownloadStation";
    private String APPLICATION_NAME_SURVEILLANCE_STATION = "SurveillanceStation";
    private String APPLICATION_NAME_MULTIMEDIA_STATION = "MultimediaStation";
    /**
     * The video station is looked up as "VideoStationPro", not "VideoStation".
     */
    private String APPLICATION_NAME_VIDEO_STATION = "VideoStationPro";

    /**
     * The independent network segment flag is kept as a string, "1" or "0", to match
     * mIndependentNetworkSegment.
     */
    private static final String NETWORKSEGMENT_INDEPENDENT = "1";
    private static final String NETWORKSEGMENT_NON_INDEPENDENT = "0";

    private HashMap<String, Object> qpkgStatusList = null;
    private ApplicationAPPCenterAPPListAdapter mAPPListAdapter = null;
    private int mControllerGetStatusResultEvent = 1;
    private String mIndependentNetworkSegment = "";

    private boolean mPauseBackgroundThread = true;
    private ManagerAPI mManagerAPI = null;
    /**
     * These stay "" until a value is assigned. An empty string therefore means no value is known
     * yet, not "disabled".
     */
    String sshEnabled = "";
    String sshPort = "";
    String telnetEnabled = "";
    String telnetPort = "";
    String sftpEnabled = "";
    boolean asProcessing = false;
    String asEnable = "";
    private Handler asHandler=new Handler();
    boolean isQboat=false;

    private Handler appListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the looper of the thread that built this fragment.
            // This check drops any message handled on another looper, because the views below may
            // only be touched on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                switch (msg.what){
                    case APPCENTER_LISTUPDATE:
                        int itemCount = 0;
                        // The adapter is created once, from the first list that arrives. Later
                        // updates go through setAPPList, so the same adapter instance stays
                        // attached to appCenterList.
                        if(mAPPListAdapter == null) {
                            mAPPListAdapter = new ApplicationAPPCenterAPPListAdapter(getActivity(), mQPKGList);
                        }
                        // The toggle listener is set again on every update, not only when the
                        // adapter is created.
                        mAPPListAdapter.setToggleButtonStateChangedListener(new AppCenterToggleBtnStateListener());

                        // setAdapter is called only the first time. After that, the adapter
                        // already attached is given the new mQPKGList.
                        if(appCenterList.getAdapter() == null) {
                            appCenterList.setAdapter(mAPPListAdapter);
                        }
                        else{
                            mAPPListAdapter.setAPPList(mQPKGList);
                        }
                        itemCount = mAPPListAdapter.getCount();
                        DebugLog.log("itemCount = "+itemCount);
                        // With zero items, the empty-state refresh layout is shown in place of the
                        // list. Neither layout is toggled when the empty layout is null.
                        if(appCenterListEmptySwipeRefreshLayout != null) {
                            if(appCenterListSwipeRefreshLayout != null) {
                                appCenterListSwipeRefreshLayout.setVisibility(itemCount > 0 ? View.VISIBLE : View.GONE);
                            }
                            appCenterListEmptySwipeRefreshLayout.setVisibility(itemCount > 0 ? View.GONE : View.VISIBLE);
                        }
                        // The loading dialog is dismissed only for APPCENTER_LISTUPDATE messages
                        // that arrive on the main looper.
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
            // Dismissal runs before the try block, so the loading dialog closes even when the
            // lookup below throws.
            dismissLoadingDialog();
            try {
                // Every step is inside the try. If mLocationInfoList is null, or an entry has no
                // "internalName", the exception is logged and setupApplication is never called.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // This stays "" when no entry matches or mPlatform is null, and
                    // setupApplication then gets an empty location.
                    String location = "";
                    switch (msg.what) {
                        case DIALOG_SETUP_PHOTOSTATIONSERVICESTATE:
                            for (int i = 0; i < mLocationInfoList.size(); i++) {
                                DebugLog.log("mLocationInfoList = " + mLocationInfoList.get(i).get("internalName"));
                                if (mLocationInfoList.get(i).get("internalName").equals("PhotoStation")) {
                                    if (mPlatform != null) {
                                        location = (String) mLocationInfoList.get(i).get(mPlatform);
                                        DebugLog.log("location = " + location);
                                        // This break leaves only the for loop. The switch case
                                        // still goes on to call setupApplication.
                                        break;
                                    }
                                    // When mPlatform is null, the loop keeps scanning the later
                                    // entries instead of stopping.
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
                        case DIALOG_SETUP_VIDEOSTATIONSERVICESTATE:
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
                            setupApplication("VideoStationPro", location);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    };
    Handler videoStationHandler = new Handler();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before super runs, so items added earlier by the host or another
        // fragment do not stay visible while this page is shown.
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

    @Override
    protected boolean init(ViewGroup containerView) {
        mRootView = containerView;
        // The cast requires the host activity to be a Dashboard. Any other host throws
        // ClassCastException here.
        mActivity = (Dashboard) getActivity();
        setHasOptionsMenu(true);

        // A missing action bar makes getSupportActionBar() return null. The resulting exception is
        // caught so that init still goes on to build the UI.
        try {
            mActivity.getSupportActionBar().setTitle(R.string.str_application_app_center);
        }catch (Exception e){
            DebugLog.log(e);
        }
        // ManagerAPI is bound to the server of the static Dashboard session at init time. A later
        // session change does not reach this instance.
        mManagerAPI = new ManagerAPI(mActivity, Dashboard.mSession.getServer());
        // Loading is switched on before initUI. In this class, only the two handlers'
        // dismissLoadingDialog calls close a loading dialog.
        mActivity.nowLoading( true );
        initUI(containerView);
        return true;
    }

    @Override
    protected void deinit() {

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
}
