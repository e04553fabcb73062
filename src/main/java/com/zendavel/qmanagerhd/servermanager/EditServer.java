/*
 * Adds or edits one stored NAS server entry: the form is filled from a QCL_Server in the launching
 * Intent, or from add defaults, and the user can change host, credentials, SSL, ports and push
 * settings. Pressing Done runs getServerEditText to check the fields, then handDone and onDone
 * rebuild mServer, save it through QBW_ServerController, and either go back to Login or start a
 * login with serverlogin. Login results arrive in AuthLoginListener and reach the main thread
 * through loginHandler and updateErrorIconHandler, which open Dashboard or mark the failing
 * fields. mOriginalServer keeps the entry as it was opened, so onDone can tell whether the host or
 * credentials changed and the old sessions must be dropped. Database writes, unpairing,
 * wake-on-LAN and sleep requests run on background threads and report back through Handler
 * messages.
 */
package com.zendavel.qmanagerhd.servermanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.GoogleAuthenticatorAutoPasteCtrl;
import com.zendavel.qmanager.WakeLocker;
import com.zendavel.qmanagerhd.activity.ServerLogin.WakeOnLan;
import com.zendavel.qmanagerhd.common.CommonResource;
import com.zendavel.qmanagerhd.common.Constants;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.common.SystemConfig;
import com.zendavel.qmanagerhd.controller.ListController;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.fragment.BaseActivity;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.login.QidControllerManager;
import com.zendavel.qmanagerhd.login.QidLoginActivity;
import com.zendavel.qtshttp.R;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.base.wrapper.loginmanager.QBW_NASLoginHandler;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.base.wrapper.utility.QBW_NetworkUtil;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_AndroidDevice;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.common.library.util.QCL_ScreenUtil;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.DebugToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Most String fields below are filled from the form by getServerEditText and read back by onDone
 * when it rebuilds the server entry; the widget fields are bound once in initMainFrameControl.
 */
public class EditServer extends BaseActivity {

    Context currentContext = null;

    EditText serverNameEditText = null;
    EditText serverHostEditText = null;
    EditText userNameEditText = null;
    EditText userPasswordEditText = null;

    LinearLayout domainLinearLayout = null;

    TextView serverLocalEditText = null;
    TextView serverMycloudEditText = null;
    TextView serverDDNSEditText = null;
    TextView serverExternalEditText = null;
    TextView mTextViewSSL = null;
    CheckBox rememberPasswordBox = null;
    CheckBox useSSLBox = null;
    CheckBox usePushNotificationBox = null;

    public ProgressDialog loginDialog = null;
    private ProgressDialog progressDialog = null;

    /**
     * Set while a login started from this screen is in flight. AuthLoginListener clears it on
     * failure, and loginHandler acts on a result only while it is set and clears it when done.
     */
    private boolean logingFlag = false;

    private QCL_Session session = null;

    /**
     * Host text the screen opened with; getServerEditText compares the host field with it to set
     * oldServerHost, which decides whether the stored address lists are kept and what loginRefresh
     * is.
     */
    private String serverHostOrig = "";

    /**
     * Working copy that onDone rewrites from the form and then saves or logs in with.
     */
    private QCL_Server mServer = new QCL_Server();
    /**
     * The entry as opened. onDone compares mServer against it to decide whether to clear the
     * token, reset connection data and drop old sessions, and the delete flow takes the unique ID
     * to remove from it.
     */
    private QCL_Server mOriginalServer = new QCL_Server();

    /**
     * True when Done must create the record: onDone then inserts a new server, or updates it if an
     * ID is already set, and a failed login deletes the record that was just inserted.
     */
    private boolean mAddServer = false;

    /**
     * Reset to true at the start of each getServerEditText call and cleared by any missing
     * required field; while false the collected messages are shown and nothing is saved.
     */
    boolean checkFlag = true;

    String serverName = "";
    String serverHost = "";
    String userName = "";
    String userPassword = "";
    String rememberPassword = "";
    String port = "";
    String useSSL = "";
    boolean usePushNotification = false;

    /**
     * Address data passed to setServerInfo on Done; getServerEditText refills these from the
     * address list only while the host is unchanged.
     */
    HashMap<String,String> local_ips = new HashMap<String,String>();
    String mycloudnas = "";
    String ddns = "";
    String external_ip = "";

    /**
     * Passed to setServerInfo: empty while the host matches serverHostOrig, "1" once it differs.
     */
    String loginRefresh = "";

    boolean oldServerHost = true;

    public static final int ERROR_NONE = 0;
    public static final int ERROR_UNKNOWN = 1;
    public static final int ERROR_USERNAME_PASSWORD = 2;

    public static final String ACTION_EDITSERVER = "editserver";
    public static final String MYQNAPCLOUD_LOWER_CASE = "myqnapcloud";
    public static final String MYQNAPCLOUD_FULL_PATH = ".myqnapcloud.com";

    /**
     * String flags stored on QCL_Server for remember-password and SSL: requestON is "1" for on and
     * requestOFF is "0" for off.
     */
    private static final String requestOFF = "0";
    private static final String requestON = "1";
    /**
     * Default ports: SSLOFF without SSL and SSLON with it, used when adding a server and when no
     * port was stored or entered.
     */
    private static final String SSLOFF = "8080";
    private static final String SSLON = "443";
    // for webdav port
    private static final String WEBDAV_SSLOFF = "80";
    private static final String WEBDAV_SSLON = "8081";

    private QBW_CommandResultController mCommandResultController = null;

    private CheckBox checkBoxLoginImmediately = null;

    private QBW_NASLoginHandler loginHangle = null;

    private long mStartTime = 0;
    private long mEndTime = 0;

    private TextView mMyqnapcloudText = null;

    private LinearLayout mAutoportLinearLayout = null;
    private LinearLayout mNicknameLinearLayout = null;

    private CheckBox mUseAutoPortBox = null;

    private EditText mInternalPortEditText = null;
    private EditText mExternalPortEditText = null;

    private FrameLayout mGotoAdvancedFrame = null;

    private String mMyQNAPcloudTemp = "";
    private boolean mFirstChange = true;

    private ScrollView mEditNasWidget = null;

    private boolean mUseAutoPort = true;
    private boolean mUseSSLConnect = false;

    /**
     * Spinner index 0 to 3. On Done with auto port off and the advanced area shown, modes 0 and 2
     * take the internal port and modes 1 and 3 take the external port; onDone saves the mode on
     * the server.
     */
    private int mUserUseInputPortMode = 0;

    /**
     * Set from the advanced port fields on Done and saved as the server's user input ports,
     * whichever port was picked as the connect port.
     */
    private String mUserInputInternalPort = SSLOFF;
    private String mUserInputExternalPort = SSLOFF;

    private TextView mUserInputInternalPortInfo = null;
    private TextView mUserInputExternalPortInfo = null;

    private ProgressDialog mDoneDialog = null;

    private Button mBtnDone = null;

    private boolean mAddServerFromAutoSearch = false;

    private Button  mBtnGotoAdvanceSetting = null;
    private Button  mBtnGotoSimpleSetting = null;

    private TextView mServerNameEditTitle = null;
    private TextView mServerHostEditTitle = null;
    private TextView mUserNameEditTitle = null;
    private TextView mUserPasswordEditTitle = null;

    private TextView mShowPasswordDetail = null;
    private EditText mPortSimple = null;

    private String mTempPasswrd="";
    private LinearLayout mHostTitleAllAreaLinearLayout = null;
    private LinearLayout mUsernameTitleAllAreaLinearLayout = null;
    private LinearLayout mUserpdTitleAllAreaLinearLayout = null;

    private Spinner mHostUsePortBySpinner = null;

    /**
     * True while the password field has focus. The password watcher acts only while it is set, so
     * text put in by code outside focus does not replace the password.
     */
    private boolean mPasswordGetFocus = false;

    private String mFirstPriorityPort = SSLOFF;
    private String mSecondPriorityPort = SSLOFF;

    private TextView mUseAutoPortText = null ;

    /**
     * New password text captured by the watcher's onTextChanged and written back into the field by
     * afterTextChanged.
     */
    private String mPasswordTemp = "";

    private LinearLayout mHostSelectPortAllAreaLinearLayout = null;
    private TextView mMoreDetail = null;
    private LinearLayout mAutoPortSimpleArea = null;
    private LinearLayout mAutoPortAdvanceArea = null;

    private boolean mInitCompleted = false;

    private final String CONNECTED_WIFI_MAC = "connected_wifi_mac";
    private final String LAST_WIFI_MAC = "last_wifi_mac";
    private boolean mIsTASServer = false;
    private ManagerAPI mManagerAPI = null;
    protected QCL_Server SelServer=null;
    private String mServerID = "";
    private ArrayList<byte[]> macList = new ArrayList<byte[]>();

    /**
     * Replaced by GoogleAuthenticatorAutoPasteCtrl.build at the end of initMainFrameControl;
     * onResume and onPause drive it only while isShowDlg is set.
     */
    private GoogleAuthenticatorAutoPasteCtrl mGoogleAuthenticatorAutoPasteCtrl = new  GoogleAuthenticatorAutoPasteCtrl();
    /**
     * Set by AuthLoginListener.notifyTwoStepVerification; while true onResume can pass clipboard
     * text to the login handler as a security code.
     */
    private boolean isShowDlg = false;
    /**
     * Push pairing values read from the opened server and changed by the push row; onDone writes
     * each back only when it is not -1.
     */
    private int pairStatus = -1;
    private int unpairStatus = -1;
    /**
     * Set when the push row is toggled; Done then asks the user to confirm before saving, and the
     * flag is stored on the server.
     */
    private boolean needToUpdatePairAtNextLogin = false;

    /**
     * Credential prompt built by showDialogIsRemeberPasswordOFF or by the delete flow; its buttons
     * close it through this field.
     */
    private Dialog rememberPasswordOFF = null;
    public View customView = null;

    /**
     * Builds the launch Intent; initMainFrameControl reads the same three extra keys and, when
     * they are absent, treats the screen as an add with no error mark.
     */
    public static Intent createIntent( Context context, QCL_Server server, boolean isAddServer, int errorCode )
    {
        Intent intent = new Intent();
        intent.setClass( context, EditServer.class );
        intent.putExtra( "server",server );
        intent.putExtra( "addServer", isAddServer );
        intent.putExtra( "errorCode",errorCode);
        return intent;
    }
    @Override
    protected int getIdMainContentLayout() {
        return com.zendavel.qmanager.R.layout.activity_edit_server;
    }
    /**
     * Binds the widgets, fills them from the Intent's server or with add defaults, settles the
     * port values and view, wires listeners and focus, and shows the wake, sleep and push rows
     * only where the server supports them. Returns true.
     */
    @Override
    public boolean initMainFrameControl(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);

        serverNameEditText = (EditText) findViewById(com.zendavel.qmanager.R.id.server_name_edit);
        mServerNameEditTitle = (TextView) findViewById(com.zendavel.qmanager.R.id.server_name_title);
        serverHostEditText = (EditText) findViewById(com.zendavel.qmanager.R.id.server_host_edit);
        mServerHostEditTitle = (TextView) findViewById(com.zendavel.qmanager.R.id.server_host_title);

        mNicknameLinearLayout = (LinearLayout)findViewById(com.zendavel.qmanager.R.id.layout_server_name_edit);

        mUserNameEditTitle = (TextView) findViewById(com.zendavel.qmanager.R.id.textView_UserNameElementTitle);
        mUserPasswordEditTitle = (TextView) findViewById(com.zendavel.qmanager.R.id.textView_UserPasswordElementTitle);
        userNameEditText = (EditText) findViewById(com.zendavel.qmanager.R.id.user_name_edit);
        userPasswordEditText = (EditText) findViewById(com.zendavel.qmanager.R.id.user_password_edit);
        rememberPasswordBox = (CheckBox) findViewById(com.zendavel.qmanager.R.id.remember_password_checkbox);
        // Each checkbox sits in a clickable row; toggleCheckBoxItemEvent flips the box, so a tap
        // anywhere on the row changes it.
        View checkBoxItem = findViewById(com.zendavel.qmanager.R.id.remember_password);
        if(checkBoxItem!=null) {
            checkBoxItem.setOnClickListener(toggleCheckBoxItemEvent);
        }
        useSSLBox = (CheckBox) findViewById(com.zendavel.qmanager.R.id.safe_connection_checkbox);
        // Toggling SSL refills the port fields with the matching values through portChange.
        useSSLBox.setOnCheckedChangeListener(portChange);
        checkBoxItem = findViewById(com.zendavel.qmanager.R.id.safe_connection);
        if(checkBoxItem!=null) {
            checkBoxItem.setOnClickListener(toggleCheckBoxItemEvent);
        }
        usePushNotificationBox = (CheckBox) findViewById(com.zendavel.qmanager.R.id.push_notification_checkbox);
        checkBoxItem = findViewById(com.zendavel.qmanager.R.id.push_notification_edit);
        if(checkBoxItem!=null) {
            checkBoxItem.setOnClickListener(toggleCheckBoxItemEvent);
        }
        domainLinearLayout = (LinearLayout) findViewById(com.zendavel.qmanager.R.id.linearlayout_domain);
        serverLocalEditText = (TextView) findViewById(com.zendavel.qmanager.R.id.localEdit);
        serverMycloudEditText = (TextView) findViewById(com.zendavel.qmanager.R.id.mycloudEdit);
        serverDDNSEditText = (TextView) findViewById(com.zendavel.qmanager.R.id.ddnsEdit);
        serverExternalEditText = (TextView) findViewById(com.zendavel.qmanager.R.id.externalEdit);

        serverLocalEditText.setSelected(true);
        serverMycloudEditText.setSelected(true);
        serverDDNSEditText.setSelected(true);
        serverExternalEditText.setSelected(true);

        mAutoportLinearLayout = (LinearLayout)findViewById(com.zendavel.qmanager.R.id.layout_AutoPort);

        mUseAutoPortBox = (CheckBox) findViewById(com.zendavel.qmanager.R.id.autoport_checkbox);
        mUseAutoPortBox.setOnCheckedChangeListener(useAutoPortChange);
        checkBoxItem = findViewById(com.zendavel.qmanager.R.id.AutoPort);
        if(checkBoxItem!=null) {
            checkBoxItem.setOnClickListener(toggleCheckBoxItemEvent);
        }
        mMyqnapcloudText = (TextView) findViewById(com.zendavel.qmanager.R.id.server_myqnapcloud_info);

        // OEM builds hide the cloud-name row.
        if (SystemConfig.isFujitsuVersion || SystemConfig.isGenericVersion)
        {
            LinearLayout mycloudEditarea =(LinearLayout) findViewById(com.zendavel.qmanager.R.id.mycloudEditarea);
            mycloudEditarea.setVisibility(View.GONE);
        }

        mInternalPortEditText = (EditText) findViewById(com.zendavel.qmanager.R.id.internal_port_edit);
        mExternalPortEditText = (EditText) findViewById(com.zendavel.qmanager.R.id.external_port_edit);
        mGotoAdvancedFrame = (FrameLayout) findViewById(com.zendavel.qmanager.R.id.gotoAdvancedSettings);

        mEditNasWidget = (ScrollView) findViewById(com.zendavel.qmanager.R.id.editserver_widget);

        mUserInputInternalPortInfo = (TextView)findViewById(com.zendavel.qmanager.R.id.internal_port_edit_description);
        mUserInputExternalPortInfo = (TextView)findViewById(com.zendavel.qmanager.R.id.external_port_edit_description);
        mHostUsePortBySpinner = (Spinner)findViewById(com.zendavel.qmanager.R.id.host_port_mode_order);
        mUseAutoPortText = (TextView) findViewById(com.zendavel.qmanager.R.id.textView_AutoPort);
        mHostTitleAllAreaLinearLayout = (LinearLayout)findViewById(com.zendavel.qmanager.R.id.server_host_title_allarea) ;
        mUsernameTitleAllAreaLinearLayout = (LinearLayout)findViewById(com.zendavel.qmanager.R.id.server_username_title_allarea) ;
        mUserpdTitleAllAreaLinearLayout = (LinearLayout)findViewById(com.zendavel.qmanager.R.id.server_userpassword_title_allarea) ;
        mTextViewSSL = (TextView)findViewById(com.zendavel.qmanager.R.id.textView_SSL);

        mAutoPortSimpleArea = (LinearLayout)findViewById(com.zendavel.qmanager.R.id.port_simple_display) ;
        mAutoPortAdvanceArea = (LinearLayout)findViewById(com.zendavel.qmanager.R.id.advance_area) ;

        checkBoxLoginImmediately = (CheckBox) findViewById(com.zendavel.qmanager.R.id.checkBox_LoginImmediately);
        checkBoxItem = findViewById(com.zendavel.qmanager.R.id.LoginImmediately);
        if(checkBoxItem!=null) {
            checkBoxItem.setOnClickListener(toggleCheckBoxItemEvent);
        }
        mHostSelectPortAllAreaLinearLayout = (LinearLayout) findViewById(com.zendavel.qmanager.R.id.host_select_port_all);
        // The port-priority spinner row stays hidden, but mUserUseInputPortMode is still read on
        // Done.
        mHostSelectPortAllAreaLinearLayout.setVisibility(View.GONE);

        mPortSimple = (EditText) findViewById(com.zendavel.qmanager.R.id.port_simple);
        mShowPasswordDetail = (TextView)findViewById(com.zendavel.qmanager.R.id.showpassword_toggle);

        // Flips the password field between visible and masked input and moves the cursor back to
        // the end after the input type changes.
        mShowPasswordDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mShowPasswordDetail.getText().equals(getString(R.string.show)))
                {
                    userPasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mShowPasswordDetail.setText(R.string.hide);
                }
                else
                {
                    userPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mShowPasswordDetail.setText(R.string.show);
                }
                userPasswordEditText.setSelection(userPasswordEditText.getText().length());
            }
        });

        mMoreDetail = (TextView)findViewById(com.zendavel.qmanager.R.id.more_toggle);
        // Switches from the single port field to separate internal and external fields, seeding
        // both with the single value so the entered port carries over.
        mMoreDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInternalPortEditText.setText(String.valueOf(mPortSimple.getText()));
                mExternalPortEditText.setText(String.valueOf(mPortSimple.getText()));

                mAutoPortAdvanceArea.setVisibility(View.VISIBLE);
                mAutoPortSimpleArea.setVisibility(View.GONE);

                mInternalPortEditText.requestFocus();
            }
        });

        currentContext = this;

        Button btnDeleteServer = (Button)findViewById(com.zendavel.qmanager.R.id.button_DeleteServer);
        // buttonOnTouch returns false, so the click listener below still gets the tap.
        btnDeleteServer.setOnTouchListener(buttonOnTouch);
        btnDeleteServer.setOnClickListener( deleteEvent );
        btnDeleteServer.setLongClickable(false);

        mBtnGotoAdvanceSetting = (Button)findViewById(com.zendavel.qmanager.R.id.button_goto_advanced);
        mBtnGotoAdvanceSetting.setOnClickListener( advancedSettingsEvent );
        mBtnGotoAdvanceSetting.setLongClickable(false);

        mBtnGotoSimpleSetting = (Button)findViewById(com.zendavel.qmanager.R.id.button_goto_simple);
        mBtnGotoSimpleSetting.setOnClickListener( simpleSettingsEvent );
        mBtnGotoSimpleSetting.setLongClickable(false);

        Intent intent = getIntent();

        // Without an Intent the screen behaves as an add with no error mark.
        boolean addServer = true;
        int errorCode = ERROR_NONE;
        if (intent != null)
        {
            SelServer = (QCL_Server)intent.getParcelableExtra("server");
            addServer = intent.getBooleanExtra( "addServer", true );
            errorCode = intent.getIntExtra( "errorCode", ERROR_NONE);
        }
        // A server in the Intent means a prefilled form: an entry found by auto search when
        // addServer is true, otherwise an existing entry being edited.
        if (SelServer != null)
        {
            //add from auto search
            if (addServer)
                mAddServerFromAutoSearch = true;
            //check if TVRemote device
            mIsTASServer = SelServer.isTVRemoteByAuto() && QCL_BoxServerUtil.isTASDevice();
            //get the connected server
            String serverID = SelServer.getUniqueID();
            String password = SelServer.getPassword();
            // Defaults below go into this copy, which becomes both mServer and mOriginalServer;
            // SelServer is still read later for pair status, MACs and the network check. A missing
            // username with no Qid becomes "admin" for an auto-search add and stays blank
            // otherwise.
            QCL_Server server = new QCL_Server(SelServer);
            //auto fill default user name for auto search add
            if (server.getUsername().length() == 0 && (server.getQid() == null || server.getQid().length() == 0)) {
                if (mAddServerFromAutoSearch) {
                    server.setUsername("admin");
                } else {
                    server.setUsername("");
                }
            }
            //auto populate
            serverNameEditText.setText(server.getName());
            // processEditText only requests focus, so these calls move focus field by field;
            // setDefaultFocus and setErrorMark settle the final focus later.
            processEditText(serverNameEditText);
            serverHostEditText.setText(server.getHost());
            processEditText(serverHostEditText);
            serverHostOrig = server.getHost();
            userNameEditText.setText(server.getUsername());
            processEditText(userNameEditText);

            if (!SystemConfig.isFujitsuVersion && !SystemConfig.isGenericVersion) {
                // The cloud name is shown under the host only when it is set and differs from the
                // host; mMyQNAPcloudTemp keeps it for onDone.
                if (!server.getMycloudnas().isEmpty() && !server.getMycloudnas().equals(server.getHost())) {
                    mMyQNAPcloudTemp = server.getMycloudnas();
                    mMyqnapcloudText.setText(mMyQNAPcloudTemp);
                    mMyqnapcloudText.setVisibility(View.VISIBLE);
                } else {
                    mMyqnapcloudText.setVisibility(View.GONE);
                    mMyQNAPcloudTemp = "";
                }
            }
            // Opening with ACTION_EDITSERVER leaves login-on-save unchecked; any other action, or
            // none, checks it.
            if (getIntent().getAction()!= null && getIntent().getAction().equals(ACTION_EDITSERVER))
            {
                checkBoxLoginImmediately.setChecked(false);
            }
            else
            {
                checkBoxLoginImmediately.setChecked(true);
            }
            // An empty remember flag counts as on.
            if (server.getDoRememberPassword().isEmpty()) {
                server.setRememberPassword(requestON);
            }
            boolean isRememberPassword = server.getDoRememberPassword().equals(requestON);
            rememberPasswordBox.setChecked(isRememberPassword);
            mTextViewSSL.setVisibility(View.VISIBLE);
            useSSLBox.setVisibility(View.VISIBLE);
            // A stored password is put in the field; when there is none and remember is off, the
            // copy's password is cleared as well.
            if (!password.equals(""))
            {
                userPasswordEditText.setText(password);
            }
            else if (server.getDoRememberPassword().equals(requestON))
            {
                userPasswordEditText.setText(server.getPassword());
            }
            else
            {
                server.setPassword("");
            }
            processEditText(userPasswordEditText);

            boolean flag = server.getSSL().equals(requestON);
            useSSLBox.setChecked(flag);
            pairStatus = SelServer.getPairStatus();
            unpairStatus = SelServer.getUnpairStatus();
            DebugLog.log("pairStatus = " + pairStatus);
            DebugLog.log("unpairStatus = " + unpairStatus);
            // The push box is checked only when pairStatus is 1.
            usePushNotificationBox.setChecked(pairStatus == 1);

            DebugLog.log( "Server for edit: " + serverID );
            mServer = new QCL_Server(server);
            mOriginalServer = new QCL_Server(server);

            // The show/hide toggle is usable from the start only for an auto-search add; for an
            // existing entry it starts disabled and hidden and the password watcher turns it on.
            if ( mAddServerFromAutoSearch )
            {
                mShowPasswordDetail.setEnabled(true);
            }
            else
            {
                mShowPasswordDetail.setEnabled(false);
            }

            mShowPasswordDetail.setVisibility( mAddServerFromAutoSearch? View.VISIBLE:View.GONE);
        }
        else {
            // Blank add: default user "admin", remember on, login-on-save on, and no toolbar or
            // address list.
            userNameEditText.setText("admin");
            rememberPasswordBox.setChecked(true);
            LinearLayout toolBar = (LinearLayout)findViewById(com.zendavel.qmanager.R.id.ToolBar);
            toolBar.setVisibility(View.GONE);
            domainLinearLayout.setVisibility(View.GONE);
            checkBoxLoginImmediately.setChecked(true);

            mShowPasswordDetail.setEnabled( true );
            mShowPasswordDetail.setVisibility( View.VISIBLE );
        }
        processEditText(userNameEditText);

        // Add mode shows the simple form with an advanced-settings button. Edit mode shows
        // nickname, auto port and the toolbar, plus the address list when the server has any
        // address data.
        if (addServer)
        {
            domainLinearLayout.setVisibility(View.GONE);
            mAutoportLinearLayout.setVisibility(View.GONE);
            mNicknameLinearLayout.setVisibility(View.GONE);
            mGotoAdvancedFrame.setVisibility(View.VISIBLE);
            LinearLayout toolBar = (LinearLayout)findViewById(com.zendavel.qmanager.R.id.ToolBar);
            toolBar.setVisibility(View.GONE);
        }
        else
        {
            mAutoportLinearLayout.setVisibility(View.VISIBLE);
            mNicknameLinearLayout.setVisibility(View.VISIBLE);
            mGotoAdvancedFrame.setVisibility(View.GONE);
            LinearLayout toolBar = (LinearLayout)findViewById(com.zendavel.qmanager.R.id.ToolBar);
            toolBar.setVisibility(View.VISIBLE);
            checkBoxLoginImmediately.setNextFocusUpId(com.zendavel.qmanager.R.id.button_DeleteServer);
            checkBoxLoginImmediately.setNextFocusLeftId(com.zendavel.qmanager.R.id.button_DeleteServer);

            // The address list is hidden only when the server has no local IP, cloud name, DDNS
            // name or external IP.
            if ( mServer.getLocalIP().size() == 0 && mServer.getMycloudnas().isEmpty() && mServer.getDDNS().isEmpty() && mServer.getExternalIP().isEmpty() )
            {
                domainLinearLayout.setVisibility(View.GONE);
            }
            else
            {
                domainLinearLayout.setVisibility(View.VISIBLE);
                String localips = "";
                // Joins the local IP values with ", " and skips empty values; values A and B give
                // "A, B".
                for (Iterator<Map.Entry<String,String>> iter = mServer.getLocalIP().entrySet().iterator();iter.hasNext();)
                {
                    Map.Entry<String,String> entry = iter.next();
                    if (entry.getValue().isEmpty()==false)
                        localips += entry.getValue();
                    if (iter.hasNext())
                        localips += ", ";
                }
                DebugLog.log("localips: "+localips);
                serverLocalEditText.setText(localips);

                serverMycloudEditText.setText(mServer.getMycloudnas());
                serverDDNSEditText.setText(mServer.getDDNS());
                serverExternalEditText.setText(mServer.getExternalIP());
            }
        }
        mAddServer = addServer;

        //google play service show/hide logic
        View gcmSettingsView = findViewById(com.zendavel.qmanager.R.id.push_notification_edit );
        if(gcmSettingsView!=null)
        {
            DebugLog.log( "mAddServer = " + mAddServer );
            if (QCL_AndroidDevice.isGooglePlayServicesAvailable(this)) {
                // The push row shows only for existing servers with firmware "4.2.0" or above,
                // compared as numbers: "4.2.1", "4.10" and "5.0.0" pass, "4.1.9" does not. It stays
                // hidden on OEM builds and without Google Play services.
                if (!mAddServer && QCL_FirmwareParserUtil.validNASFWversion("4.2.0", mServer.getFWversion()))  {
                    gcmSettingsView.setVisibility(View.VISIBLE);
                } else {
                    gcmSettingsView.setVisibility(View.GONE);
                }
                if(SystemConfig.isFujitsuVersion || SystemConfig.isGenericVersion){
                    gcmSettingsView.setVisibility(View.GONE);
                }
            } else {
                gcmSettingsView.setVisibility(View.GONE);
            }
        }
        // Checking the box fires useAutoPortChange, which enables or disables the manual port
        // widgets.
        mUseAutoPortBox.setChecked(mServer.isUseAutoPort());

        // For a non-QGenie server whose user input ports were never set ("-1" in either), the
        // stored port, or the SSL default when none is stored, becomes both user ports and the
        // system port, and auto port is turned on. Example: no stored port and SSL on give SSLON
        // for the internal and external user ports and the system SSL port.
        if (!mServer.isQGenie()) {
            if (!mServer.getUserInputInternalPort().equals("-1") && !mServer.getUserInputExternalPort().equals("-1")) {
            } else {
                if (mServer.getPort().equals("")) {
                    if (mServer.getSSL().equals(requestON)) {
                        mServer.setPort(SSLON);
                    } else {
                        mServer.setPort(SSLOFF);
                    }
                }
                mServer.setUserInputInternalPort(mServer.getPort());
                mServer.setUserInputExternalPort(mServer.getPort());
                // On OEM builds the server's auto-port flag is left as stored, though the box is
                // still checked.
                if (!SystemConfig.isFujitsuVersion && !SystemConfig.isGenericVersion) {
                    mServer.setUseAutoPort(true);
                }
                mUseAutoPortBox.setChecked(true);
                if ( useSSLBox.isChecked() == true )
                {
                    mServer.setSystemSSLPort(mServer.getPort());
                }
                else
                {
                    mServer.setSystemPort(mServer.getPort());
                }
            }

        }
        else
        {
            // QGenie entries take the stored port for both user ports.
            mServer.setUserInputInternalPort(mServer.getPort());
            mServer.setUserInputExternalPort(mServer.getPort());
        }
        // Passes SelServer == null as the add flag, so an auto-search add is filled from its
        // stored ports rather than from the defaults.
        changeInternalExternalPortInfo(mUseAutoPortBox.isChecked(), useSSLBox.isChecked(), SelServer == null, mServer);
        initUserPortPriority();
        setClickArea();
        // Keeps the keyboard closed when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Syncs the box again with the server flag, which the port block above may have set; a
        // change fires useAutoPortChange again.
        mUseAutoPortBox.setChecked(mServer.isUseAutoPort());

        mTempPasswrd = String.valueOf(userPasswordEditText.getText());
        // Clears the hint and opens the keyboard on focus, restores the hint on blur, and records
        // focus in mPasswordGetFocus for the watcher.
        userPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                {
                    userPasswordEditText.setHint(R.string.str_hint_userpassword);
                    mPasswordGetFocus = false;
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, 0);
                    userPasswordEditText.setHint("");
                    mPasswordGetFocus = true;
                }
            }
        });

        // Password watcher. When an existing server's stored password is on screen (show toggle
        // disabled) and the field has focus, the first edit replaces the whole password with the
        // characters it inserts. The toggle is enabled only after that, so the stored password
        // is never shown in clear.
        userPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String orig = s.toString();
                if (!mShowPasswordDetail.isEnabled() && mPasswordGetFocus) {
                    if (before == 0 && count > 0) {
                        // Inserted characters become the whole new password.
                        // Example: stored "secret", user types "x"
                        // at the end: start 6, before 0, count 1, so mPasswordTemp is "x".
                        mPasswordTemp = orig.substring(start, start + count);
                    } else if (before == 1 && count == 0) {
                        // A one-character deletion clears the captured password entirely.
                        mPasswordTemp = "";
                    } else if (before > 0 && count > 0) {
                        // A replacement keeps only the inserted characters; selecting all and
                        // typing "a" leaves "a".
                        mPasswordTemp = orig.substring(start, start + count);
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {

                String temp = s.toString();
                // Runs once per entry: it needs the toggle disabled, and enabling it here keeps
                // later edits from entering this branch again.
                if (mPasswordGetFocus && temp != null && temp.length() > 0 && !mShowPasswordDetail.isEnabled()) {
                    mShowPasswordDetail.setEnabled(true);
                    mShowPasswordDetail.setVisibility(View.VISIBLE);
                    mPasswordGetFocus = false;
                    // let UI thread have time to re-layout
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // The field becomes the captured text with the cursor at its end;
                            // mPasswordGetFocus is already false, so the watcher ignores this
                            // change.
                            userPasswordEditText.setText(mPasswordTemp);
                            userPasswordEditText.setSelection(userPasswordEditText.getText().length());
                        }
                    }, 1);
                }
            }
        });

        // Every edit of the single port is copied into both advanced fields and into mServer's
        // user input ports, so either view and the saved entry hold the same value.
        mPortSimple.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {

                String temp = s.toString();

                if(mServer!=null) {
                    mServer.setUserInputInternalPort(temp);
                    mServer.setUserInputExternalPort(temp);
                }
                mInternalPortEditText.setText(temp);
                mExternalPortEditText.setText(temp);
            }
        });

        // Picks the simple or advanced port view from whether the two advanced fields now match.
        updatePortArea();
        setDefaultFocus();

        // Error icons from the Intent's code; this runs after setDefaultFocus so the marked field
        // ends up with focus.
        setErrorMark(errorCode);

        // When isTVRemoteByAuto holds and QCL_BoxServerUtil.isTASDevice is true, most rows are
        // hidden, including host, credentials, remember password, address list and auto port.
        if(mServer.isTVRemoteByAuto() && QCL_BoxServerUtil.isTASDevice()){
            ((FrameLayout)findViewById(com.zendavel.qmanager.R.id.gotoAdvancedSettings)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(com.zendavel.qmanager.R.id.ToolBar)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(com.zendavel.qmanager.R.id.linearlayout_domain)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(com.zendavel.qmanager.R.id.server_host_title_allarea)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(com.zendavel.qmanager.R.id.server_username_title_allarea)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(com.zendavel.qmanager.R.id.server_userpassword_title_allarea)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(com.zendavel.qmanager.R.id.remember_password)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(com.zendavel.qmanager.R.id.linearLayout_WebDavPort)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(com.zendavel.qmanager.R.id.layout_AutoPort)).setVisibility(View.GONE);

        }

        // Both arguments are the add flag here, so in add mode the branch that focuses the
        // password, or the host when it is empty, runs.
        setFocusUI(mAddServer, addServer);


        mInitCompleted = true;

        DebugLog.log("selServer = " + SelServer);
        DebugLog.log("SelServer = " + SelServer);

        Button btnWakeOnLan = (Button) findViewById(com.zendavel.qmanager.R.id.button_WakeUpServer);
        // The wake button shows only when editing an entry whose MAC list has at least one item;
        // the catch covers a missing SelServer.
        try{
            if (mAddServer == false &&
                    (SelServer.getMacList() != null &&
                            SelServer.getMacList().size() > 0)){
                btnWakeOnLan.setVisibility(View.VISIBLE);
            }else{
                btnWakeOnLan.setVisibility(View.GONE);
            }
        }catch (Exception e){
            DebugLog.log(e);
        }

        Button buttonWOL = (Button)findViewById(com.zendavel.qmanager.R.id.button_WakeUpServer);
        // After the user confirms, MAC0 and every listed MAC are turned into bytes, skipping any
        // that fail to parse, and a background thread calls WakeOnLan.wakeUp with the list twice
        // per round for five rounds.
        buttonWOL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                AlertDialog.Builder builder = new AlertDialog.Builder(currentContext);
                builder.setTitle(SelServer.getName())
                        .setMessage(com.zendavel.qmanager.R.string.str_serverlogin_listitem_wakeonlan_dialog_function_confirm)
                        .setCancelable(false)
                        .setPositiveButton(com.zendavel.qmanager.R.string.str_serverlogin_positivebtn_dialog_serverremove_confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                DebugLog.log("MAC0 = " + SelServer.getMAC0());

                                try {
                                    // Rebuilt on each confirm so repeated taps do not pile up old
                                    // entries.
                                    macList = new ArrayList<byte[]>();
                                    try{
                                        if (SelServer.getMAC0().length() >= 0){
                                            macList.add(getMacBytes(SelServer.getMAC0()));
                                        }
                                    }catch (Exception e){
                                        DebugLog.log(e);
                                    }
                                    for (int i = 0; i < SelServer.getMacList().size(); i++) {
                                        DebugLog.log("mac " + i + " = " + SelServer.getMacList().get(i));
                                        try {
                                            macList.add(getMacBytes(SelServer.getMacList().get(i)));
                                            DebugLog.log("macList " + i + " = " + macList.get(i));
                                        } catch (Exception e) {
                                            DebugLog.log(e);
                                        }
                                    }
                                    Thread t = new Thread(new Runnable() {

                                        @Override
                                        public void run() {

                                            WakeOnLan wol = new WakeOnLan();
                                            for (int i = 0; i < 5; i++) {
                                                DebugLog.log("start " + i);
                                                wol.wakeUp(macList);
                                                wol.wakeUp(macList);
                                                DebugLog.log("End " + i);
                                            }
                                            DebugLog.log("It Work!! :" + macList);
                                        }
                                    });
                                    t.start();
                                } catch (Exception e) {
                                    DebugLog.log(e);
                                }
                            }
                        })
                        .setNegativeButton(com.zendavel.qmanager.R.string.str_serverlogin_negativebtn_dialog_serverremove_confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                Dialog alert = builder.create();
                alert.show();

            }
        });

        Button buttonSleep = (Button)findViewById(com.zendavel.qmanager.R.id.button_Sleep);
        buttonSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSleepDialog();
            }

        });

        // The sleep button appears only when the stored server has sleep mode support, which
        // loginHandler records after a login.
        if(mServer.isSupportSleepMode()){
            buttonSleep.setVisibility(View.VISIBLE);
        }else{
            buttonSleep.setVisibility(View.GONE);
        }
        mGoogleAuthenticatorAutoPasteCtrl = GoogleAuthenticatorAutoPasteCtrl.build(this);

        return true;
    }

    /**
     * Overrides two D-pad moves: up from login-on-save goes to whichever settings button is
     * visible, and down from the auto-port box goes to the internal port field when the advanced
     * area shows. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if(checkBoxLoginImmediately!=null && checkBoxLoginImmediately.isFocused()){
                    if(mBtnGotoAdvanceSetting!=null && mBtnGotoAdvanceSetting.getVisibility() == View.VISIBLE){
                        mBtnGotoAdvanceSetting.requestFocus();
                        return true;
                    }else if(mBtnGotoSimpleSetting!=null && mBtnGotoSimpleSetting.getVisibility() == View.VISIBLE){
                        mBtnGotoSimpleSetting.requestFocus();
                        return true;
                    }
                }
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:

                if(mUseAutoPortBox!=null && mUseAutoPortBox.isFocused()
                        && mAutoPortAdvanceArea!=null && mAutoPortAdvanceArea.getVisibility() == View.VISIBLE){
                    mInternalPortEditText.requestFocus();
                    return true;
                }
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets starting focus and D-pad neighbours. In add mode either the name field or the
     * password/host field gets focus; in edit mode the remember and login-on-save boxes are linked
     * to their neighbours. Entries with isTVRemoteByAuto on a TAS device get their own chain of
     * name field, SSL box and login-on-save box and start on the name field.
     */
    private void setFocusUI(boolean isBtnToggle, boolean addServer) {
        if (addServer) {
            if (!isBtnToggle) {
                ScrollView scrollView = (ScrollView) findViewById(com.zendavel.qmanager.R.id.editserver_widget);
                if (scrollView != null) {
                    scrollView.smoothScrollTo(0, 0);
                }

                processEditText(serverNameEditText);

                serverHostEditText.setNextFocusUpId(com.zendavel.qmanager.R.id.server_name_edit);
                serverHostEditText.setNextFocusLeftId(com.zendavel.qmanager.R.id.server_name_edit);

            } else {

                if (serverHostEditText != null && String.valueOf(serverHostEditText.getText()).length() > 0) {
                    processEditText(userPasswordEditText);
                } else {
                    processEditText(serverHostEditText);
                }

                useSSLBox.setNextFocusDownId(com.zendavel.qmanager.R.id.button_goto_advanced);
                useSSLBox.setNextFocusRightId(com.zendavel.qmanager.R.id.button_goto_advanced);
            }
        } else {
            rememberPasswordBox.setNextFocusUpId(com.zendavel.qmanager.R.id.user_password_edit);
            rememberPasswordBox.setNextFocusLeftId(com.zendavel.qmanager.R.id.user_password_edit);

            checkBoxLoginImmediately.setNextFocusLeftId(com.zendavel.qmanager.R.id.button_DeleteServer);
            checkBoxLoginImmediately.setNextFocusUpId(com.zendavel.qmanager.R.id.button_DeleteServer);

        }

        if(mServer.isTVRemoteByAuto() && QCL_BoxServerUtil.isTASDevice()){
            useSSLBox.setNextFocusDownId(com.zendavel.qmanager.R.id.checkBox_LoginImmediately);
            useSSLBox.setNextFocusRightId(com.zendavel.qmanager.R.id.checkBox_LoginImmediately);

            useSSLBox.setNextFocusUpId(com.zendavel.qmanager.R.id.server_name_edit);
            useSSLBox.setNextFocusLeftId(com.zendavel.qmanager.R.id.server_name_edit);

            serverNameEditText.setNextFocusDownId(com.zendavel.qmanager.R.id.safe_connection_checkbox);
            serverNameEditText.setNextFocusRightId(com.zendavel.qmanager.R.id.safe_connection_checkbox);

            checkBoxLoginImmediately.setNextFocusLeftId(com.zendavel.qmanager.R.id.safe_connection_checkbox);
            checkBoxLoginImmediately.setNextFocusUpId(com.zendavel.qmanager.R.id.safe_connection_checkbox);

            serverNameEditText.requestFocus();
        }
    }

    /**
     * Hides the keyboard only when the focused view is an EditText, using the given field's window
     * token.
     */
    public void hideSoftKeyboard(EditText username) {

        if(getCurrentFocus()!=null && getCurrentFocus() instanceof EditText){
            InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(username.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Focus goes to the first empty field in order: nickname when its row shows, then host when
     * visible, otherwise the username with the cursor at its end.
     */
    private void setDefaultFocus(){

        if(mNicknameLinearLayout!=null
                && mNicknameLinearLayout.getVisibility() == View.VISIBLE
                && serverNameEditText !=null && String.valueOf(serverNameEditText.getText()).length() == 0){
            serverNameEditText.requestFocus();
        }else if(serverHostEditText!=null && serverHostEditText.getVisibility() == View.VISIBLE
                && String.valueOf(serverHostEditText.getText()).length() == 0){
            serverHostEditText.requestFocus();
        }else {
            userNameEditText.requestFocus();
            userNameEditText.setSelection(userNameEditText.getText().length());
        }
    }

    /**
     * Equal internal and external text, e.g. both "8080", shows only the single port field holding
     * that value; different values, e.g. "8080" and "10080", show the advanced pair.
     */
    private void updatePortArea(){
        String WAN = String.valueOf(mExternalPortEditText.getText());
        String Lan = String.valueOf(mInternalPortEditText.getText());

        if(WAN.equals(Lan)){
            mPortSimple.setText(mInternalPortEditText.getText());
            mAutoPortSimpleArea.setVisibility(View.VISIBLE);
            mAutoPortAdvanceArea.setVisibility(View.GONE);
        }else{
            mAutoPortSimpleArea.setVisibility(View.GONE);
            mAutoPortAdvanceArea.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Marks form titles with an error icon and moves focus by login error code: ERROR_UNKNOWN
     * marks host, user and password and focuses the host; ERROR_USERNAME_PASSWORD marks user and
     * password and focuses the username.
     */
    private void setErrorMark( int errorCode )
    {
        if ( errorCode == ( ERROR_UNKNOWN ) )
        {
            mServerHostEditTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.zendavel.qmanager.R.drawable.ic_error_edit_nas, 0 );
            mUserNameEditTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.zendavel.qmanager.R.drawable.ic_error_edit_nas, 0 );
            mUserPasswordEditTitle.setCompoundDrawablesWithIntrinsicBounds( 0, 0, com.zendavel.qmanager.R.drawable.ic_error_edit_nas, 0);
            // The auto-port title is marked as well unless a cloud name is stored or
            // CommonResource.checkHostIsDeviceName holds for the server.
            if (mServer.getMycloudnas().isEmpty() && !CommonResource.checkHostIsDeviceName(mServer)) {
                mUseAutoPortText.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.zendavel.qmanager.R.drawable.ic_error_edit_nas, 0);
            }
            serverHostEditText.requestFocus();
            serverHostEditText.setSelection(serverHostEditText.getText().length());
            if( mServer != null )
            {
                // Restores the remember box from mServer, which AuthLoginListener updated from the
                // login session before sending this code.
                boolean isRememberPassword = mServer.getDoRememberPassword().equals( requestON );
                rememberPasswordBox.setChecked( isRememberPassword );
            }
        }
        else if ( errorCode == ( ERROR_USERNAME_PASSWORD ) )
        {
            mUserNameEditTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.zendavel.qmanager.R.drawable.ic_error_edit_nas, 0 );
            mUserPasswordEditTitle.setCompoundDrawablesWithIntrinsicBounds( 0, 0, com.zendavel.qmanager.R.drawable.ic_error_edit_nas, 0);
            userNameEditText.requestFocus();
            userNameEditText.setSelection(userNameEditText.getText().length());
            if( mServer != null )
            {
                boolean isRememberPassword = mServer.getDoRememberPassword().equals( requestON );
                rememberPasswordBox.setChecked( isRememberPassword );
            }
        }
        else
        {
            // Any other code, ERROR_NONE included, clears all four icons.
            mServerHostEditTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mUserNameEditTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0 );
            mUserPasswordEditTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0 );
            mUseAutoPortText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0 );
        }
    }

    /**
     * Tapping a title or its row focuses the matching field with the cursor at the end. Focus
     * listeners clear each field's hint while focused and restore it on blur; the port fields also
     * move the cursor to the end.
     */
    private void setClickArea()
    {
        mServerNameEditTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverNameEditText.setSelection(serverNameEditText.getText().length());
                serverNameEditText.requestFocus();
            }
        });

        mHostTitleAllAreaLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverHostEditText.setSelection(serverHostEditText.getText().length());
                serverHostEditText.requestFocus();
            }
        });
        mServerHostEditTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverHostEditText.setSelection(serverHostEditText.getText().length());
                serverHostEditText.requestFocus();
            }
        });

        mUserNameEditTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userNameEditText.setSelection(userNameEditText.getText().length());
                userNameEditText.requestFocus();
            }
        });
        mUsernameTitleAllAreaLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userNameEditText.setSelection(userNameEditText.getText().length());
                userNameEditText.requestFocus();
            }
        });
        mUserPasswordEditTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPasswordEditText.setSelection(userPasswordEditText.getText().length());
                userPasswordEditText.requestFocus();
            }
        });
        mUserpdTitleAllAreaLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPasswordEditText.setSelection(userPasswordEditText.getText().length());
                userPasswordEditText.requestFocus();
            }
        });
        mPortSimple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPortSimple.setSelection(mPortSimple.getText().length());
                mPortSimple.requestFocus();
            }
        });
        mInternalPortEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInternalPortEditText.setSelection(mInternalPortEditText.getText().length());
                mInternalPortEditText.requestFocus();
            }
        });
        mExternalPortEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExternalPortEditText.setSelection(mExternalPortEditText.getText().length());
                mExternalPortEditText.requestFocus();
            }
        });

        serverHostEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    serverHostEditText.setHint(R.string.str_hint_hostip);
                } else {
                    serverHostEditText.setHint("");
                }
            }
        });
        serverNameEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    serverNameEditText.setHint(R.string.str_hint_servername);
                } else {
                    serverNameEditText.setHint("");
                }
            }
        });
        userNameEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    userNameEditText.setHint(R.string.str_hint_user_name);
                } else {
                    userNameEditText.setHint("");
                }
            }
        });
        mInternalPortEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mInternalPortEditText.setHint(R.string.str_hint_port);
                } else {
                    mInternalPortEditText.setHint("");
                    mInternalPortEditText.setSelection(mInternalPortEditText.getText().length());
                }
            }
        });
        mExternalPortEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mExternalPortEditText.setHint(R.string.str_hint_port);
                } else {
                    mExternalPortEditText.setHint("");
                    mExternalPortEditText.setSelection(mExternalPortEditText.getText().length());
                }
            }
        });
        mPortSimple.setOnFocusChangeListener(new OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mPortSimple.setHint(R.string.str_hint_port);
                } else {
                    mPortSimple.setHint("");
                }
            }
        });
    }
    /**
     * While a two-step dialog is up, a changed clipboard is handed to the login handler as the
     * security code when the screen comes back. The push message receiver is registered while
     * visible and removed in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(isShowDlg) {
            mGoogleAuthenticatorAutoPasteCtrl.activityOnResume();
            DebugLog.log("isClipboardChanged = " + mGoogleAuthenticatorAutoPasteCtrl.isClipboardChanged());
            if(mGoogleAuthenticatorAutoPasteCtrl.isClipboardChanged()) {
                loginHangle.setSecurtiyCode(mGoogleAuthenticatorAutoPasteCtrl.getClipboardText().toString());
            }
        }
        try {
            registerReceiver(mHandleMessageReceiver,
                    new IntentFilter("com.zendavel.qmanager.pushnotifications.DISPLAY_MESSAGE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(isShowDlg) {
            mGoogleAuthenticatorAutoPasteCtrl.activityOnPause();
        }
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the catch keeps onPause going.
        try {
            unregisterReceiver(mHandleMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.zendavel.qmanager.R.menu.edit_server_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Home leaves with RESULT_CANCELED. Done hides the keyboard and submits through
     * getServerEditText, after a confirmation dialog when the push setting was changed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                DebugLog.log("item id = " + item.getItemId());
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case com.zendavel.qmanager.R.id.done:
                try {
                    // A changed push setting takes effect at the next login, so it is confirmed
                    // first; OK runs the same hide-keyboard and submit steps as the plain path.
                    if (needToUpdatePairAtNextLogin)
                    {
                        AlertDialog ad = new AlertDialog.Builder(this)
                                .setCancelable(false)
                                .setTitle(com.zendavel.qmanager.R.string.push_notification)
                                .setMessage(com.zendavel.qmanager.R.string.new_push_notification_settings_will_become_effective_from_the_next_login)
                                .setPositiveButton(getResources().getString(com.zendavel.qmanager.R.string.str_confirm), new DialogInterface.OnClickListener() {

                                    public void onClick (DialogInterface dialog,int which)
                                    {
                                        if(!mAddServer)
                                        {
                                            InputMethodManager imm = (InputMethodManager) EditServer.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                            View view = EditServer.this.getCurrentFocus();
                                            if(view!=null){
                                                imm.hideSoftInputFromWindow(EditServer.this.getCurrentFocus().getWindowToken(), 0);
                                            }
                                            mAddServer = false;
                                            getServerEditText();
                                        }
                                        else
                                        {
                                            InputMethodManager imm = (InputMethodManager) EditServer.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                            View view = EditServer.this.getCurrentFocus();
                                            DebugLog.log( "view = " + view );
                                            if(view!=null){
                                                imm.hideSoftInputFromWindow(EditServer.this.getCurrentFocus().getWindowToken(), 0);
                                            }
                                            mAddServer = true;
                                            getServerEditText();
                                        }
                                        dialog.dismiss();
                                    }
                                }).create();

                        ad.show();
                    }
                    else
                    {
                        if(!mAddServer)
                        {
                            InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            View view = this.getCurrentFocus();
                            if(view!=null){
                                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
                            }
                            mAddServer = false;
                            getServerEditText();

                        }
                        else
                        {
                            InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            View view = this.getCurrentFocus();
                            DebugLog.log( "view = " + view );
                            if(view!=null){
                                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
                            }
                            mAddServer = true;
                            getServerEditText();
                        }
                    }
                }catch (Exception e){
                    DebugLog.log(e);
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Only requests focus; callers chain it to move focus, and the last call wins.
     */
    protected void processEditText(EditText edit) {
        edit.requestFocus();
    }

    /**
     * Drops queued Handler messages so none reach this activity after it is destroyed, and
     * dismisses the loading dialog so its window is not leaked.
     */
    @Override
    protected void onDestroy() {
        if (progressDialogHandler != null) {
            progressDialogHandler.removeCallbacksAndMessages(null);
        }
        if (loginHandler != null) {
            loginHandler.removeCallbacksAndMessages(null);
        }
        if (updateServerAndFinishHandler != null) {
            updateServerAndFinishHandler.removeCallbacksAndMessages(null);
        }
        if (updateServerListHandler != null) {
            updateServerListHandler.removeCallbacksAndMessages(null);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

    /**
     * Shows msg in a non-cancelable dialog with a single confirm button.
     */
    private void alarm(String msg, View view) {
        AlertDialog ad = new AlertDialog.Builder(EditServer.this).setCancelable(false)
            .setTitle(R.string.app_name)
            .setMessage(msg)
            .setPositiveButton(getResources().getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            }).create();

        ad.show();
    }

    /**
     * Returns "" when the host already holds a dot or "myqnapcloud" in any case; otherwise appends
     * MYQNAPCLOUD_FULL_PATH, e.g. "mynas" becomes "mynas.myqnapcloud.com".
     */
    private String checkHostName(String orig) {
        String temp = "";
        if ((orig.toLowerCase().contains(MYQNAPCLOUD_LOWER_CASE)) ||
            orig.contains("."))
            temp = "";
        else
            temp = orig+MYQNAPCLOUD_FULL_PATH;

        return temp;
    }

    /**
     * Reads and checks the form into the fields used by onDone. Host, username and, with auto port
     * off, the ports are required; each gap adds a line to msg. On success the save continues on
     * the main looper through handDone; on failure the messages are shown and null is returned.
     */
    private QCL_Server getServerEditText() {
        String msg = "";
        checkFlag = true;

        //check server / ip
        if ((serverHostEditText != null)
            && (String.valueOf(serverHostEditText.getText()).length() > 0)) {
            // Whitespace anywhere in the host is removed, e.g. " my nas " becomes "mynas".
            serverHost = String.valueOf(serverHostEditText.getText()).replaceAll("\\s","");
            DebugLog.log("serverHost: "+serverHost);
        } else {
            msg += getString(R.string.noServerHost) + "\n";
            DebugLog.log("No serverHost");
            checkFlag = false;
        }

        //server name
        if ((serverNameEditText != null)
            && (String.valueOf(serverNameEditText.getText()).length() > 0)) {
            serverName = String.valueOf(serverNameEditText.getText());
            DebugLog.log("serverName: "+serverName);
        } else {
            // An empty nickname falls back to the cleaned host.
            serverName = serverHost;
            DebugLog.log("No server name,set with serverHost name");
        }
        //username
        if ((userNameEditText != null)
            && (String.valueOf(userNameEditText.getText()).length() > 0)) {
            userName = String.valueOf(userNameEditText.getText());
            DebugLog.log("userName: "+userName);
        } else {
            msg += getString(R.string.noUsername) + "\n";
            DebugLog.log("No userName");
            checkFlag = false;
        }
        if( rememberPasswordBox != null )
        {
            boolean isRememberPassword = rememberPasswordBox.isChecked();
            if( isRememberPassword )
            {
                rememberPassword = requestON;
            }
            else
            {
                rememberPassword = requestOFF;
            }
        }
        //password
        if (userPasswordEditText != null)
        {
            // An empty password is accepted; with remember off, onDone asks for credentials before
            // logging in.
            if ((String.valueOf(userPasswordEditText.getText()).length() > 0))
            {
                userPassword = String.valueOf(userPasswordEditText.getText());
                DebugLog.log("userPassword entered");
            }
            else
            {
                userPassword = "";
            }
        } else {
            msg += getString(R.string.noPassword) + "\n";
            DebugLog.log("No userPassword");
            checkFlag = false;
        }
        //use ssl
        if( useSSLBox != null )
        {
            boolean isUseSSL = useSSLBox.isChecked();
            if( isUseSSL )
            {
                useSSL = requestON;
            }
            else
            {
                useSSL = requestOFF;
            }
        }
        //push notification
        if( usePushNotificationBox != null )
        {
            boolean isUsePushNotification = usePushNotificationBox.isChecked();
            usePushNotification = isUsePushNotification;
        }

        //auto port
        if (mUseAutoPortBox != null) {
            mUseAutoPort = mUseAutoPortBox.isChecked();
        }
        else {
            mUseAutoPort = false;
        }

        if (mUseAutoPortBox != null)
        {
            // With auto port on, the single port field wins and an empty field falls back to the
            // SSL default, e.g. empty with SSL off gives SSLOFF. With auto port off, the advanced
            // pair is used when shown: both must be filled, and the spinner mode picks one, e.g.
            // mode 1 with internal "8080" and external "10080" gives "10080".
            if ( mUseAutoPort == true ) {
                if( useSSL == requestON )
                {
                    port = (String.valueOf(mPortSimple.getText()).equals(""))?SSLON:String.valueOf(mPortSimple.getText());
                }
                else
                {
                    port = (String.valueOf(mPortSimple.getText()).equals(""))?SSLOFF:String.valueOf(mPortSimple.getText());
                }
            }
            else
            {
                if( mAutoPortAdvanceArea.getVisibility()  == View.VISIBLE)
                {
                    if( mInternalPortEditText != null && (String.valueOf(mInternalPortEditText.getText()).length() > 0))
                    {
                        if (mUserUseInputPortMode == 0 || mUserUseInputPortMode == 2)
                            port = String.valueOf(mInternalPortEditText.getText());

                    }
                    else
                    {
                        msg += getString(R.string.nolanport) + "\n";
                        checkFlag = false;
                    }
                    if( mExternalPortEditText != null && (String.valueOf(mExternalPortEditText.getText()).length() > 0))
                    {
                        if (mUserUseInputPortMode == 1 || mUserUseInputPortMode == 3)
                            port = String.valueOf(mExternalPortEditText.getText());
                    }
                    else
                    {
                        msg += getString(R.string.nointernetport) + "\n";
                        checkFlag = false;
                    }
                }
                else
                {
                    // With the simple view shown, the single port field is required.
                    if (mPortSimple != null && (String.valueOf(mPortSimple.getText()).length() > 0))
                        port = String.valueOf(mPortSimple.getText());
                    else
                    {
                        msg += getString(R.string.nolanport) + "\n";
                        checkFlag = false;
                    }
                }
            }
        }

        // The advanced fields are saved as user input ports whichever port was picked above.
        if (mInternalPortEditText != null)
        {
            mUserInputInternalPort = String.valueOf(mInternalPortEditText.getText());
        }
        if (mExternalPortEditText != null)
        {
            mUserInputExternalPort =  String.valueOf(mExternalPortEditText.getText());
        }

        // Compares the raw field text, before whitespace removal, with the host the screen opened
        // with.
        if( String.valueOf(serverHostEditText.getText()).equals( serverHostOrig ) )
        {
            oldServerHost = true;
        }
        else
        {
            oldServerHost = false;
        }

        //local ip
        if ((serverLocalEditText != null) && (String.valueOf(serverLocalEditText.getText()).length() > 0) ) {

            // When the address list shows local IPs, they are reloaded from the opened server only
            // while the host is unchanged; a new host leaves the list empty.
            local_ips.clear();
            if(oldServerHost)
            {
                HashMap<String,String> temp = mOriginalServer.getLocalIP();
                if (temp != null)
                    local_ips.putAll(temp);
            }
        }

        //mycloud.nas
        if ((serverMycloudEditText != null)
           && (String.valueOf(serverMycloudEditText.getText()).length() > 0) && oldServerHost) {
            // Cloud name, DDNS and external IP are taken from the address list only for an
            // unchanged host; otherwise they keep whatever an earlier Done left in them.
            mycloudnas = String.valueOf(serverMycloudEditText.getText());
        }
        //nas.ddns
        if ((serverDDNSEditText != null)
           && (String.valueOf(serverDDNSEditText.getText()).length() > 0) && oldServerHost) {
            ddns = String.valueOf(serverDDNSEditText.getText());
        }
        //external.ip
        if ((serverExternalEditText != null)
           && (String.valueOf(serverExternalEditText.getText()).length() > 0) && oldServerHost) {
            external_ip = String.valueOf(serverExternalEditText.getText());
        }

        // The returned server is not yet updated here, since handDone only runs once this message
        // is handled.
        if (checkFlag) {
            if(oldServerHost)
                loginRefresh = "";
            else
                loginRefresh = "1";

            handDone.sendEmptyMessage(0);
            return mServer;
        } else {
            alarm(msg, this.getCurrentFocus());
            return null;
        }
    }

    /**
     * Shows a progress dialog that touches and the back key cannot close, then runs onDone, which
     * dismisses it after saving.
     */
    private Handler handDone = new Handler() {
        public void handleMessage(Message msg) {
            mDoneDialog = new ProgressDialog( EditServer.this );
            if( mDoneDialog != null)
            {
                mDoneDialog.setCanceledOnTouchOutside(false);
                // Need to disable touch key event when progress dialog display
                mDoneDialog.setCancelable(false);
                mDoneDialog.show();

            }
            onDone();
        }

    };
    /**
     * Rebuilds mServer from the form, decides whether the old token and sessions must go, stores
     * the record for adds, then either logs in now or updates the record and closes. Pair settings
     * and the port mode are written onto the server here.
     */
    private void onDone() {
        SystemConfig.UPDATE_SERVERLIST = true;

        // The password field returns to masked input before the entry is rebuilt.
        mShowPasswordDetail.setText(R.string.show);
        userPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // A new host starts from blank connection data: auto upload off, empty firmware, UID and
        // MAC, ports -1 and empty connect lists. An unchanged host carries all of those over from
        // mServer.
        if (!serverHost.equals(mServer.getHost())) {

            mServer.setServerInfo(serverName, serverHost, userName,
                    userPassword, rememberPassword, port, useSSL,
                    local_ips, mycloudnas, ddns,
                    external_ip ,
                    loginRefresh, false, "", "", "", "", -1,
                    -1, -1, -1, "", "", new HashMap<String, String>(), new ArrayList<String>(), -1);

            domainLinearLayout.setVisibility(View.GONE);

        } else {
                mServer.setServerInfo(serverName, serverHost, userName,
                        userPassword, rememberPassword, port, useSSL,
                        local_ips, mycloudnas, ddns,
                        external_ip ,
                        loginRefresh, mServer.isEnableAutoUpload(),
                        mServer.getPhotoAutoUploadPath(),mServer.getNASUid(),mServer.getFWversion(),
                        mServer.getMAC0(), mServer.getInternalHttpPort(),
                        mServer.getInternalHttpsPort(),mServer.getExternalHttpPort(),mServer.getExternalHttpsPort(),
                        mServer.getLastConnectAddr(),mServer.getLastConnectPort(), mServer.getAlreadytryList(), mServer.getConnectList(), mServer.getLastConnectType());

        }
        DebugLog.log("mServer.getQtoken() set = " + (mServer.getQtoken() != null && !mServer.getQtoken().isEmpty()));
        mServer.setUseAutoPort(mUseAutoPort);
        mServer.setUserInputInternalPort(mUserInputInternalPort);
        mServer.setUserInputExternalPort(mUserInputExternalPort);
        mServer.setHostUseInputPortMode(mUserUseInputPortMode);
        // Outside OEM builds an add keeps the cloud name shown under the host.
        if (!SystemConfig.isFujitsuVersion && !SystemConfig.isGenericVersion)
        {
            if (mAddServer && !mMyQNAPcloudTemp.isEmpty())
            {

                    mServer.setMycloudnas(mMyQNAPcloudTemp);

            }
        }

        boolean isLogoutLastSession = false;
        // A change of host, username or password, or remember turned off, clears the saved token
        // and marks the old sessions for removal.
        if( (mServer.getHost().equals( mOriginalServer.getHost() ) == false) ||
                (mServer.getUsername().equals( mOriginalServer.getUsername() ) == false) ||
                (mServer.getPassword().equals( mOriginalServer.getPassword() ) == false) ||
                (mServer.getDoRememberPassword().equals( requestOFF )) )
        {
            DebugLog.log( "serverHost.equals(mServer.getHost()) = " + serverHost.equals( mServer.getHost() ) );
            DebugLog.log( "userName.equals(mServer.getUsername()) = " + userName.equals( mServer.getUsername() ) );
            DebugLog.log( "userPassword.equals(mServer.getPassword()) = " + userPassword.equals( mServer.getPassword() ) );

            mServer.setQtoken("");
            isLogoutLastSession = true;
        }
        // A new host also resets last-connection and Qid data, so nothing tied to the old address
        // is reused.
        if ( (mServer.getHost().equals( mOriginalServer.getHost() ) == false) )
        {
            mServer.resetLastConnectionInfo();
            mServer = QCL_QNAPCommonResource.cleanSever(mServer, this);
            mServer.resetQIDInfo();
        }
        // -1 means the push row was never read or set, so the server's own pair values stay.
        if(pairStatus != -1) {
            mServer.setPairStatus(pairStatus);
        }
        if(unpairStatus != -1) {
            mServer.setUnpairStatus(unpairStatus);
        }
        mServer.setNeedToUpdatePairAtNextLogin(needToUpdatePairAtNextLogin);

        // An add inserts a record when no unique ID is set yet and adopts the ID the controller
        // reports as latest; when an ID is already set, e.g. from an earlier Done, the record is
        // updated instead.
        if ( mAddServer )
        {
            QBW_ServerController serverManager = new QBW_ServerController( this );
            if (mServer.getUniqueID().equals("")) {
                mServer.updateModifiedTime();
                serverManager.newServer(mServer);
                mServerID = serverManager.getLatestServerUniqueID();
                if( mServerID != null && !mServerID.equals( "" ) )
                    mServer.setUniqueID( mServerID );
            }
            else{
                serverManager.updateServer(mServer.getUniqueID(), mServer);
            }

        }
        if( mDoneDialog != null)
        {
            mDoneDialog.dismiss();
        }
        setErrorMark( ERROR_NONE );

        // Login-on-save path. The timestamp is refreshed before either branch so the entry counts
        // as just used.
        if( checkBoxLoginImmediately != null && checkBoxLoginImmediately.isChecked() )
        {
            DebugLog.log( "checkBoxLoginImmediately = " + checkBoxLoginImmediately );
            mServer.updateModifiedTime();
            // When the network check applies and no network is available, the entry goes back to
            // Login without logging in; the credentials go along as extras when remember is off.
            if (QBW_NetworkUtil.needCheckNetwork(SelServer) && QCL_NetworkCheck.networkIsAvailable(this) == false) {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(EditServer.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                        Intent sintent = new Intent();
                        sintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        sintent.setClass(EditServer.this, Login.class);
                        sintent.putExtra("server",mServer);
                        Login.useAutoLogin = false;
                        if (mServer.getDoRememberPassword().equals(requestOFF))
                        {
                            Bundle extras = new Bundle();
                            extras.putString("serverID", mServer.getUniqueID());
                            extras.putString("userName", mServer.getUsername());
                            extras.putString("password", mServer.getPassword());
                            sintent.putExtras(extras);
                        }
                        startActivity(sintent);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }
            else
            {
                if(isLogoutLastSession) {
                    QBW_SessionManager.getSingletonObject().removeAllSession(mOriginalServer);
                }

                // With remember off and no password entered, the credential prompt comes first;
                // otherwise login starts now.
                if (mServer.getDoRememberPassword().equals(requestOFF) && userPassword.isEmpty())
                {
                    logingFlag = false;
                    showDialogIsRemeberPasswordOFF();
                }
                else {
                    logingFlag = true;
                    serverlogin();
                }



            }
        }
        else
        {
            // Without login-on-save the entry is written and the screen closes either way; old
            // sessions are removed first only when the entry differs and credentials or host
            // changed.
            if (!mServer.equals(mOriginalServer))
            {
                if(isLogoutLastSession){
                    QBW_SessionManager.getSingletonObject().removeAllSession(mOriginalServer);
                }
                updateServerAndCloseActivity();
            }
            else {

                updateServerAndCloseActivity();
            }
        }
    }
    /**
     * Three-button dialog shown only when called on the main thread: left saves and closes, center
     * shows the loading dialog and saves through updateServerAndFinishHandler, right just closes
     * the dialog.
     */
    private void showCustomizedModifyTaskSelectMenu()
    {
        if(Looper.myLooper() == Looper.getMainLooper()){
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(com.zendavel.qmanager.R.layout.widget_modify_server_task_dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.setTitle(this.getResources().getString(R.string.app_name));
            TextView view = (TextView)dialog.findViewById(R.id.textview_disclaimer);
            Button btnLeft = (Button)dialog.findViewById(R.id.btn_left);
            Button btnCenter = (Button)dialog.findViewById(R.id.btn_center);
            Button btnRight = (Button)dialog.findViewById(R.id.btn_right);

            btnLeft.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    dialog.dismiss();
                    updateServerAndCloseActivity();
                }
            });
            btnCenter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
                    final QBW_ServerController serverManager = new QBW_ServerController(EditServer.this);
                    Thread serverlogin = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            updateServerAndFinishHandler.sendEmptyMessage(0);
                        }
                    });
                    serverlogin.start();
                }
            });
            btnRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }
    /**
     * Goes back to Login on the UI thread with a success toast, passing mServer and, when remember
     * is off, its ID, username and password as extras; Login.useAutoLogin is cleared first and the
     * screen ends with RESULT_OK.
     */
    private void closeActivity()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                Toast.makeText(EditServer.this, getResources().getString(R.string.editServerSuccess), Toast.LENGTH_LONG).show();
                Intent sintent = new Intent();
                sintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sintent.setClass(EditServer.this, Login.class);
                sintent.putExtra("server",mServer);

                Login.useAutoLogin = false;
                if (mServer.getDoRememberPassword().equals(requestOFF))
                {
                    Bundle extras = new Bundle();
                    extras.putString("serverID", mServer.getUniqueID());
                    extras.putString("userName", mServer.getUsername());
                    extras.putString("password", mServer.getPassword());
                    sintent.putExtras(extras);
                }
                startActivity(sintent);

                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
    /**
     * Shows the loading dialog, writes mServer on a background thread, then dismisses the dialog
     * and returns to Login through closeActivity.
     */
    private void updateServerAndCloseActivity()
    {
        DebugLog.log("updateServerAndCloseActivity() called");
        progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final QBW_ServerController serverManager = new QBW_ServerController(EditServer.this);
                serverManager.updateServer(mServer.getUniqueID(), mServer);
                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                closeActivity();
            }
        });
        thread.start();
    }

    private void deleteServerConfirm() {
        showDeleteServerConfirmAlarm();
    }

    /**
     * Asks before deleting. On confirm the loading dialog shows and a background thread removes
     * the record, unpairing push first when the entry has a pair ID; updateServerListHandler then
     * closes the screen.
     */
    private void showDeleteServerConfirmAlarm()
    {
        AlertDialog ad = new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(mServer.getName())
                .setMessage(getResources().getString(R.string.confrimDelete))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
                        // Copied before the thread starts, so the record removed is the one opened
                        // here even if mServer changes meanwhile.
                        final QCL_Server serverToBeDeleted = new QCL_Server(mOriginalServer);
                        Thread deleteThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A paired entry is unpaired through ManagerAPI before its record
                                // is deleted; with remember on the stored credentials are used,
                                // otherwise the user is asked for them on the UI thread. The
                                // record is deleted whatever deleteServerPair returns.
                                if (mServer.getPairID() != null && mServer.getPairID().length() > 0)
                                {
                                    DebugLog.log("delete server pair");
                                    if (mServer.getDoRememberPassword().equals(requestON))
                                    {
                                        mManagerAPI = new ManagerAPI(EditServer.this, mServer);
                                        int success = mManagerAPI.deleteServerPair(new QBW_CommandResultController(), new QCL_Session(), mServer, mServer.getPairID());
                                        DebugLog.log("delete pair success = " + success);
                                        QBW_ServerController serverManager = new QBW_ServerController(EditServer.this);
                                        serverManager.deleteServer(serverToBeDeleted.getUniqueID());
                                        updateServerListHandler.sendEmptyMessage(0);
                                    }
                                    else
                                    {
                                        // ask for the account before unpairing
                                        runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                customView = View.inflate(EditServer.this, com.zendavel.qmanager.R.layout.dialog_username_or_password, null);
                                                final EditText editTextUsername = (EditText)customView.findViewById(R.id.editText_username);
                                                final EditText editTextUserpassword = (EditText)customView.findViewById(R.id.editText_userpassword);
                                                final CheckBox checkBoxRememberPassword = (CheckBox)customView.findViewById(R.id.checkBox_RememberPassword);

                                                String username = mServer.getUsername();
                                                boolean isRememberPassword = mServer.getDoRememberPassword().equals(requestON);
                                                DebugLog.log("isRememberPassword = " + isRememberPassword );
                                                editTextUsername.setText(username);
                                                checkBoxRememberPassword.setChecked(isRememberPassword);

                                                Button btnOK = (Button)customView.findViewById(R.id.btn_ok);
                                                Button btnCancel = (Button)customView.findViewById(R.id.btn_cancel);

                                                btnOK.setText(getResources().getString(R.string.login));
                                                btnOK.setOnClickListener(new View.OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(View v)
                                                    {
                                                        String username = "";
                                                        String userpassword = "";
                                                        boolean isRememberPassword = false;

                                                        if (editTextUsername != null && editTextUsername.length() > 0)
                                                        {
                                                            username = editTextUsername.getText().toString();
                                                            if (editTextUserpassword != null && editTextUserpassword.length() > 0)
                                                            {
                                                                userpassword = editTextUserpassword.getText().toString();
                                                            }

                                                            if (checkBoxRememberPassword != null)
                                                            {
                                                                isRememberPassword = checkBoxRememberPassword.isChecked();
                                                            }
                                                            mServer.setUsername(username);
                                                            mServer.setPassword(userpassword);
                                                            mServer.setRememberPassword(isRememberPassword ? requestON : requestOFF);
                                                            if (mServer.isQGenie())
                                                            {
                                                                if (username.equals("guest"))
                                                                    mServer.setIsGuestLogin(true);
                                                                else
                                                                    mServer.setIsGuestLogin(false);
                                                            }
                                                            Thread unpairThread = new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    mManagerAPI = new ManagerAPI(EditServer.this, mServer);
                                                                    int success = mManagerAPI.deleteServerPair(new QBW_CommandResultController(), new QCL_Session(), mServer, mServer.getPairID());
                                                                    DebugLog.log("delete pair success = " + success);
                                                                    QBW_ServerController serverManager = new QBW_ServerController(EditServer.this);
                                                                    serverManager.deleteServer(serverToBeDeleted.getUniqueID());
                                                                    updateServerListHandler.sendEmptyMessage(0);
                                                                }
                                                            });
                                                            unpairThread.start();
                                                            QCL_ScreenUtil.hideSoftInput(EditServer.this, editTextUsername.getWindowToken());
                                                            rememberPasswordOFF.dismiss();
                                                        }
                                                        else
                                                        {
                                                            AlertDialog ad = new AlertDialog.Builder(EditServer.this).setCancelable(false)
                                                                    .setTitle(getResources()
                                                                            .getString(R.string.app_name))
                                                                    .setMessage(getResources().getString(R.string.noUsername))
                                                                    .setPositiveButton(getResources().getString(R.string.confirm),
                                                                            new DialogInterface.OnClickListener() {

                                                                                public void onClick(final DialogInterface dialog, final int which) {
                                                                                    dialog.dismiss();

                                                                                }
                                                                            }).create();

                                                            ad.show();
                                                        }
                                                    }
                                                });

                                                btnCancel.setOnClickListener(new View.OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(View v)
                                                    {
                                                        QCL_ScreenUtil.hideSoftInput(EditServer.this, editTextUsername.getWindowToken());

                                                        // Cancel dismisses the loading dialog started by the
                                                        // confirm and leaves the record in place.
                                                        if (progressDialogHandler != null)
                                                            progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                                                        rememberPasswordOFF.dismiss();
                                                    }
                                                });

                                                AlertDialog.Builder builder = new AlertDialog.Builder(EditServer.this);
                                                builder.setCancelable(false);
                                                builder.setTitle(mServer.getName());
                                                builder.setView(customView);
                                                rememberPasswordOFF = builder.create();
                                                rememberPasswordOFF.show();
                                            }
                                        });
                                    }
                                }
                                else
                                {
                                    QBW_ServerController serverManager = new QBW_ServerController(EditServer.this);
                                    serverManager.deleteServer(serverToBeDeleted.getUniqueID());
                                    updateServerListHandler.sendEmptyMessage(0);
                                }
                            }
                        });
                        deleteThread.start();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        ad.show();
    }

    /**
     * Receives the outcome of serverlogin. Failures clean up and send an error code to
     * updateErrorIconHandler, Qid cases open QidLoginActivity, and any other status is treated as
     * logged in and passed to loginHandler.
     */
    class AuthLoginListener implements QBW_LoginStatusListener {

        public void loginFinished(final int loginStatus,
                                  QCL_Session mSession, QBW_CommandResultController ctx) {
            DebugLog.log("[Manager]---loginFinished() event:" + loginStatus );
            mCommandResultController = ctx;
            switch (loginStatus)
            {
                case QBW_LoginStatusListener.LOGIN_FAILED:
                case QBW_LoginStatusListener.LOGIN_FAILED_UNKNOWN:
                case QBW_LoginStatusListener.LOGIN_FAILED_USERNAME_PASSWORD:
                    // A failed add removes the record onDone just inserted, found as the latest
                    // unique ID, and clears mServer's ID so the next Done inserts again.
                    if (mAddServer)
                    {
                        Thread migrate = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                QBW_ServerController serverdb = new QBW_ServerController( EditServer.this );
                                String serverID = serverdb.getLatestServerUniqueID();
                                if ((serverID != null)
                                    && (!serverID.equals(""))) {
                                    serverdb.deleteServer(serverID);
                                }

                                mServer.setUniqueID("");
                            }
                        });
                        migrate.start();
                    }

                    if( loginHangle != null )
                    {
                        loginHangle.cancel();
                        loginHangle.disableProgressDialog();
                    }

                    logingFlag = false;
                    Message m = new Message();
                    // LOGIN_FAILED_UNKNOWN maps to ERROR_UNKNOWN, LOGIN_FAILED_USERNAME_PASSWORD
                    // to ERROR_USERNAME_PASSWORD, and plain LOGIN_FAILED to ERROR_NONE, which
                    // clears the icons.
                    if (loginStatus == QBW_LoginStatusListener.LOGIN_FAILED_UNKNOWN)
                    {
                        m.what = ERROR_UNKNOWN;
                    }
                    else if ( loginStatus == QBW_LoginStatusListener.LOGIN_FAILED_USERNAME_PASSWORD )
                    {
                        m.what = ERROR_USERNAME_PASSWORD;
                    }
                    else
                    {
                        m.what = ERROR_NONE;
                    }
                    if( mServer != null )
                    {
                        // The remember flag is taken from the session's server so setErrorMark can
                        // restore the box to it.
                        mServer.setRememberPassword( mSession.getServer().getDoRememberPassword() );
                    }

                    updateErrorIconHandler.sendMessage(m);

                    break;


                // The login handler saved the server, so the record is written and the screen goes
                // back to Login.
                case QBW_LoginStatusListener.LOGIN_SERVER_SAVED:
                    updateServerAndCloseActivity();
                    break;
                // Qid sign-in runs in QidLoginActivity; its result arrives in onActivityResult
                // under REQUEST_CODE_QID_LOGIN.
                case QBW_LoginStatusListener.LOGIN_NEED_QID:
                    Intent dialogIntent = new Intent();

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("targetServer", mServer);
                    dialogIntent.putExtras(bundle);
                    dialogIntent.setClass(EditServer.this, QidLoginActivity.class);
                    startActivityForResult(dialogIntent,
                            REQUEST_CODE_QID_LOGIN);
                    break;
                case QBW_LoginStatusListener.LOGIN_NEED_ASSIGNED_QID:
                    Intent dialogIntent2 = new Intent();

                    Bundle bundle2 = new Bundle();
                    bundle2.putString("assignedQid", mServer.getQid());
                    bundle2.putParcelable("targetServer", mServer);
                    dialogIntent2.putExtras(bundle2);
                    dialogIntent2.setClass(EditServer.this, QidLoginActivity.class);
                    startActivityForResult(dialogIntent2,
                            REQUEST_CODE_QID_LOGIN);
                    break;
                // The session becomes the selected one and its server record is updated; when the
                // update returns false a new record is inserted and the session is pointed at the
                // stored copy.
                default:
                    session = mSession;
                    mServerID = mSession.getServer().getUniqueID();
                    CommonResource.setSelectedSession(new QCL_Session(mSession));
                    QBW_ServerController serverController = new QBW_ServerController( EditServer.this );
                    boolean status = false;
                    status = serverController.updateServer(mSession.getServer().getUniqueID(),mSession.getServer());
                    if(status == false){
                        serverController.newServer(mSession.getServer());
                        String newUniqueID = serverController.getLatestServerUniqueID();
                        if( newUniqueID != null && !newUniqueID.equals( "" ) )
                        {
                            QCL_Server server = serverController.getServer(newUniqueID);
                            session.setServer(server);
                            mServerID = newUniqueID;
                        }
                    }


                    // Hands off to the main thread, where loginHandler opens the dashboard.
                    if (logingFlag)
                    {
                        loginHandler.sendEmptyMessage(0);
                    }
                    break;
            }
        }

        public void sendInformation(String text) {
        }

        /**
         * Checking the box fires portChange, which refills the port fields for SSL.
         */
        public void updateServerAsForceSSL( QCL_Server server )
        {
            mServer.setSSL( requestON );
            if( useSSLBox != null )
            {
                useSSLBox.setChecked( true );
            }
        }

        @Override
        public void notifyTwoStepVerification(boolean isShowDlg) {
            EditServer.this.isShowDlg = isShowDlg;
        }

        @Override
        public void notifyOnNasLoginStart(QCL_Server server, QCL_IPInfoItem cAddr) {

        }
 
        @Override
        public void notifyOnNasLoginEnd(QCL_Server server, QCL_IPInfoItem cAddr) {

        }

        @Override
        public void notifyBatteryInfo(String batteryLevel, String chargingStatus) {

        }

        @Override
        public void notifyConnectionTypeChange(String toast) {

        }
    }

    /**
     * Shows or dismisses the single loading dialog, acting only on the main looper. A show
     * replaces any dialog already up and is skipped while the activity is finishing.
     */
    private Handler progressDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(Looper.myLooper() == Looper.getMainLooper()){
                if (PROGRESS_DIALOG_SHOW == msg.what) {
                    DebugLog.log("PROGRESS_DIALOG_SHOW");
                    if (!EditServer.this.isFinishing()) {
                        //dismiss the progress dialog
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        String message = getString(R.string.loading);
                        progressDialog = new ProgressDialog(EditServer.this);
                        if (progressDialog != null) {
                            progressDialog.setMessage(message);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                        }
                    }
                }
                else if (PROGRESS_DIALOG_DISMISS == msg.what) {
                    DebugLog.log("PROGRESS_DIALOG_DISMISS");
                    if (progressDialog != null && progressDialog.isShowing() && !EditServer.this.isFinishing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;

                }
            }
        }
    };

    /**
     * Carries the ERROR_ code in msg.what from the login callback to setErrorMark on the main
     * thread.
     */
    public Handler updateErrorIconHandler = new Handler() {
        public void handleMessage(Message msg) {
            setErrorMark( msg.what );
        }
    };

    /**
     * Finishes a login on the main thread. With a valid session it fetches NAS facts in the
     * background, publishes login data and opens Dashboard; without one it shows an error toast.
     * In both cases the screen closes with RESULT_OK while a login was pending.
     */
    public Handler loginHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            QBW_ServerController serverManager = new QBW_ServerController(EditServer.this);
            if(logingFlag){
                // A missing session or empty sid counts as a failure; the toast follows
                // loginHangle's error code, and an old-firmware error also returns to Login.
                if ( session == null || ( session != null && session.getSid().equals( "" ) ) )
                {
                    if (session != null)
                    {
                        QBW_SessionManager.getSingletonObject().removeSession(session);
                    }
                    mEndTime = System.currentTimeMillis();
                    DebugLog.log("[Analysis] Login failed time: " + (mEndTime - mStartTime) + "ms");
                    DebugToast.show(EditServer.this, "Login time failed: " + (mEndTime - mStartTime) + "ms", Toast.LENGTH_LONG);

                    switch (loginHangle.getErrorCode()) {
                        case QBW_NASLoginHandler.ERROR_NO_NETWORK:
                            DebugLog.log("Can't access network");
                            Toast.makeText(EditServer.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                            break;
                        case QBW_NASLoginHandler.ERROR_CONNECT_FAILED:
                            DebugLog.log("Can't connect to server");
                            Toast.makeText(EditServer.this, R.string.str_connection_failed, Toast.LENGTH_LONG).show();
                            break;
                        case QBW_NASLoginHandler.ERROR_WRONG_USERNAME_PASSWORD:
                            DebugLog.log("Wrong username or password");
                            Toast.makeText(EditServer.this, R.string.wrongUsernameorPassword, Toast.LENGTH_LONG).show();
                            break;
                        case QBW_NASLoginHandler.ERROR_FIRMWARE_TOO_OLD:
                            DebugLog.log("FW support version error");
                            String string = "";
                            if(SystemConfig.isFujitsuVersion){
                                string = String.format(getResources().getString(R.string.str_only_support_nas_firmware_version_and_above), "4.0.0");
                            }
                            else if(SystemConfig.isGenericVersion){
                                string = String.format(getResources().getString(R.string.str_only_support_nas_firmware_version_and_above), "4.0.0");
                            }
                            else {
                                string = String.format(getResources().getString(R.string.str_only_support_nas_firmware_version_and_above), "4.0.0");
                            }
                            Toast.makeText(EditServer.this, string, Toast.LENGTH_LONG).show();
                            Intent sintent = new Intent();
                            sintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            sintent.setClass(EditServer.this, Login.class);
                            startActivity(sintent);
                            break;
                        default:
                            DebugLog.log("Can't connect to server");
                            Toast.makeText(EditServer.this, R.string.str_connection_failed, Toast.LENGTH_LONG).show();
                            break;
                    }
                }
                else
                {

                    String serverID = session.getServer().getUniqueID();
                    DebugLog.log("serverID (getUniqueID) = " + serverID);
                    DebugLog.log("[Manager]---loginHandler mSession sid received");

                    // Without a unique ID on the session's server the handler stops here, leaving
                    // the screen open.
                    if (serverID == null || (serverID != null && serverID.length() == 0)) {
                        DebugToast.show(EditServer.this, "get server failed", Toast.LENGTH_LONG);
                        return;
                    }
                    // An entry without a Qid but with a cloud name is matched against the cached
                    // cloud devices when any are listed, and saved.
                    if ( mServer.getQid().isEmpty() && !mServer.getMycloudnas().isEmpty() )
                    {
                        QBW_QidController qidctl = QidControllerManager.getInstance(EditServer.this);
                        if (qidctl.getCloudDeviceListCount() != 0)
                        {
                            mServer = qidctl.updateSimilarCloudDeviceToServer(mServer);
                            serverManager.updateServer(mServer.getUniqueID(), mServer);
                        }
                    }

                    final String finalServerID = serverID;
                    // Fetches the domain list and sleep-mode support, records support on the
                    // stored, session and working server copies, then checks that the session
                    // reached the same NAS. On a match the server list is updated and push setup
                    // runs after 3 seconds; otherwise a warning dialog asks the user to confirm.
                    updateDomainListThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            QBW_ServerController serverManager = new QBW_ServerController(EditServer.this);
                            final QCL_Server server = serverManager.getServer(finalServerID);
                            QBW_CommandResultController ctx = new QBW_CommandResultController();
                            String[] domainList = ListController.getDomainList(session, ctx, EditServer.this);
                            Boolean isSupportSleepNode = ListController.getSystemSupportSleepModeOrNot(session, ctx, EditServer.this);
                            DebugLog.log("supportSleepNode = " + isSupportSleepNode);
                            server.setIsSupportSleepMode(isSupportSleepNode);
                            session.getServer().setIsSupportSleepMode(isSupportSleepNode);
                            mServer.setIsSupportSleepMode(isSupportSleepNode);
                            String msg = "";
                            // check same NAS
                            if( !session.getServer().isSameNasConfirmSuccess() )
                            {
                                msg  = QCL_QNAPCommonResource.checkIsSameNAS(EditServer.this, server, domainList);
                                if( msg != null && !msg.isEmpty() )
                                {
                                    // Any message from the check is replaced by the generic
                                    // wrong-NAS text.
                                    msg = getResources().getString(com.zendavel.qmanager.R.string.login_wrong_nas_message);
                                }
                            }

                            if(msg.isEmpty()) {

                                Thread thread = new Thread(new CommonResource.updateServerList(EditServer.this,server,server,session,finalServerID,domainList));
                                thread.start();

                                Thread thread_push = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(3000);
                                            Dashboard.createPushNotification();
                                        } catch (Exception e) {
                                            DebugLog.log(e);
                                        }

                                    }
                                });
                                thread_push.start();
                            }
                            else
                            {
                                String title = getResources().getString(R.string.warning);
                                CommonResource.showConfirmDialog(EditServer.this, title,msg,server, server, session, finalServerID, domainList, mCommandResultController );
                            }

                        }
                    });

                    updateDomainListThread.start();

                    // Login facts are published in Constants for other screens to read.
                    Constants.WRITABLE_PATH = session.getWritable();
                    Constants.USER_IS_ADMIN = session.isAdmin();
                    Constants.NAS_FW_VERSION = session.getFirmwareVersion();

                    mEndTime = System.currentTimeMillis();
                    DebugLog.log("[Analysis] Login time: " + (mEndTime - mStartTime) + "ms");
                    DebugToast.show(EditServer.this, "Login time: " + (mEndTime - mStartTime) + "ms", Toast.LENGTH_LONG);

                    Intent sintent = new Intent();
                    sintent.setClass(EditServer.this, Dashboard.class );
                    sintent.putExtra("server", mServer);
                    sintent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

                    if (session != null) {
                        Dashboard.mSession = session;
                    } else {
                        DebugLog.log("session = " + session);
                    }

                    Login.useAutoLogin = false;
                    startActivity(sintent);

                    if(!DebugToast.getEnable())
                        Toast.makeText( EditServer.this, getString(R.string.loginOK), Toast.LENGTH_SHORT).show();

                }
                // Reached after success and after a reported failure alike.
                setResult(Activity.RESULT_OK);
                finish();
            }
            else
            {
                // With no login pending, the last command controller is cancelled.
                logingFlag = false;
                if( mCommandResultController != null )
                {
                    mCommandResultController.cancel();
                }
            }

            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
            logingFlag=false;
        }
    };

    /**
     * Dismisses the loading dialog, then saves and returns to Login through
     * updateServerAndCloseActivity.
     */
    private Handler updateServerAndFinishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
            updateServerAndCloseActivity();
        }
    };

    /**
     * Ends a delete: flags the server list for reload, dismisses the loading dialog, shows a toast
     * and closes with RESULT_OK.
     */
    private Handler updateServerListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SystemConfig.UPDATE_SERVERLIST = true;

            progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
            Toast.makeText(EditServer.this, getResources().getString(R.string.deleteDone), Toast.LENGTH_LONG).show();

            setResult(RESULT_OK);
            finish();
        }
    };

    /**
     * Fills the port-priority spinner with four choices in index order 0 to 3, selects the
     * server's stored mode, and copies each selection into mUserUseInputPortMode.
     */
    private void initUserPortPriority()
    {
        if (mHostUsePortBySpinner != null)
        {
            ArrayAdapter<String> useportSpnnioerAdapter = null;
            useportSpnnioerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
            useportSpnnioerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

            useportSpnnioerAdapter.add(getString(R.string.lan_port_first));
            useportSpnnioerAdapter.add(getString(R.string.internet_port_first));
            useportSpnnioerAdapter.add(getString(R.string.lan_port_only));
            useportSpnnioerAdapter.add(getString(R.string.internet_port_only));
            mHostUsePortBySpinner.setAdapter(useportSpnnioerAdapter);
            mHostUsePortBySpinner.setSelection(mServer.getHostUseInputPortMode());
            mHostUsePortBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                    if(mHostUsePortBySpinner.getSelectedItemPosition() == 0)
                    {
                        mUserUseInputPortMode = 0;
                    }
                    else if(mHostUsePortBySpinner.getSelectedItemPosition() == 1)
                    {
                        mUserUseInputPortMode = 1;
                    }
                    else if(mHostUsePortBySpinner.getSelectedItemPosition() == 2)
                    {
                        mUserUseInputPortMode = 2;
                    }
                    else if(mHostUsePortBySpinner.getSelectedItemPosition() == 3)
                    {
                        mUserUseInputPortMode = 3;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }
    }

    private OnClickListener deleteEvent = new OnClickListener() {
        @Override
        public void onClick( View v ) {
            deleteServerConfirm();
        }
    };

    /**
     * Both settings buttons hide the keyboard before switching the form view.
     */
    private OnClickListener advancedSettingsEvent = new OnClickListener() {

        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) EditServer.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            gotoAdvancedSetting();
        }
    };

    private OnClickListener simpleSettingsEvent = new OnClickListener() {

        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) EditServer.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            gotoSimpleSetting();
        }
    };

    /**
     * Shows the full form: copies the host into an empty nickname, shows nickname and auto-port
     * rows, scrolls to the top and resets focus and the SSL box's D-pad neighbours.
     */
    private void gotoAdvancedSetting () {

        mBtnGotoAdvanceSetting.setVisibility(View.GONE);
        mBtnGotoSimpleSetting.setVisibility(View.VISIBLE);

        mEditNasWidget = (ScrollView) findViewById(com.zendavel.qmanager.R.id.editserver_widget);
        if (mEditNasWidget != null)
        {
            mEditNasWidget.smoothScrollTo(0, 0);
        }

        if ((serverHostEditText != null)
                && (String.valueOf(serverHostEditText.getText()).length() > 0)) {
            serverHost = String.valueOf(serverHostEditText.getText()).replaceAll("\\s","");
        }

        //server name
        if ((serverNameEditText != null)
                && (String.valueOf(serverNameEditText.getText()).length() > 0)) {
            serverName = String.valueOf(serverNameEditText.getText());
        } else {
            serverName = serverHost;
            serverNameEditText.setText(serverName);
        }

        mNicknameLinearLayout.setVisibility(View.VISIBLE);

        // fill the ports found by auto search
        if ( SelServer != null && mAddServerFromAutoSearch && mUseAutoPortBox.isChecked() ) {
            // For an auto-search add with auto port on, the ports found by the search fill the
            // advanced fields: with SSL the system SSL port and SSLON, otherwise the system port
            // and the stored external user port.
            if( useSSLBox.isChecked() )
            {
                mInternalPortEditText.setText(SelServer.getSystemSSLPort());
                mExternalPortEditText.setText(SSLON);
            }
            else
            {
                mInternalPortEditText.setText(SelServer.getSystemPort());
                mExternalPortEditText.setText(SelServer.getUserInputExternalPort());
            }
        }
        mAutoportLinearLayout.setVisibility(View.VISIBLE);

        setDefaultFocus();

        useSSLBox.setNextFocusDownId(com.zendavel.qmanager.R.id.autoport_checkbox);
        useSSLBox.setNextFocusRightId(com.zendavel.qmanager.R.id.autoport_checkbox);
    }

    /**
     * Back to the short form: hides nickname and auto-port rows, scrolls to the top and points the
     * SSL box's D-pad moves at the advanced button.
     */
    private void gotoSimpleSetting (){
        mBtnGotoAdvanceSetting.setVisibility(View.VISIBLE);
        mBtnGotoSimpleSetting.setVisibility(View.GONE);

        mAutoportLinearLayout.setVisibility(View.GONE);
        mNicknameLinearLayout.setVisibility(View.GONE);

        mEditNasWidget = (ScrollView) findViewById(com.zendavel.qmanager.R.id.editserver_widget);
        if (mEditNasWidget != null)
        {
            mEditNasWidget.smoothScrollTo(0, 0);
        }

        setDefaultFocus();

        useSSLBox.setNextFocusDownId(com.zendavel.qmanager.R.id.button_goto_advanced);
        useSSLBox.setNextFocusRightId(com.zendavel.qmanager.R.id.button_goto_advanced);
    }

    /**
     * Both listeners hide the keyboard, set whether Done adds or edits, and submit through
     * getServerEditText.
     */
    private OnClickListener doAddEvent = new OnClickListener() {
        @Override
        public void onClick( View v ) {
            InputMethodManager imm = (InputMethodManager) EditServer.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(EditServer.this.getCurrentFocus().getWindowToken(), 0);
            mAddServer = true;
            getServerEditText();
        }
    };
    private OnClickListener doEditEvent = new OnClickListener() {
        @Override
        public void onClick( View v ) {
            InputMethodManager imm = (InputMethodManager) EditServer.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(EditServer.this.getCurrentFocus().getWindowToken(), 0);
            mAddServer = false;
            getServerEditText();
        }
    };

    /**
     * Returns false so the button's click listener still receives the tap.
     */
    private OnTouchListener buttonOnTouch= new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final Button btnBase = (Button) v.findViewById(v.getId());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    btnBase.setTextColor(Color.WHITE);
                    break;
                default:
                    btnBase.setTextColor(Color.WHITE);
                    break;
            }
            return false;
        }
    };

    /**
     * Request code for QidLoginActivity, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_QID_LOGIN = 1;
    /**
     * Only the Qid request is handled. Result 10 reloads the server from the database and logs in
     * again; RESULT_OK, 11 and RESULT_CANCELED are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        DebugLog.log("[Manager]---EditServer onActivityResult() requestCode:"+requestCode);
        DebugLog.log("[Manager]---EditServer onActivityResult() resultCode:"+resultCode);
        if (requestCode == REQUEST_CODE_QID_LOGIN) {

            if (resultCode == RESULT_OK) {
                DebugLog.log("[Manager]---EditServer onActivityResult() Activity.RESULT_OK");
            }
            else if (resultCode == 10) {
                DebugLog.log("[Manager]---EditServer onActivityResult() Target match");
                QBW_ServerController serverdb = new QBW_ServerController(this);
                mServer = serverdb.getServer(mServer.getUniqueID());
                serverlogin();
            }
            else if (resultCode == 11) {
                DebugLog.log("[Manager]---EditServer onActivityResult() Target not match");

            }	else if(resultCode == Activity.RESULT_CANCELED){
                DebugLog.log("[Manager]---EditServer onActivityResult() Activity.RESULT_CANCELED");
            }
        }
    }

    /**
     * Row taps flip the matching checkbox. SSL and push flip only while their box is shown, and a
     * push flip also records the new pair values and sets needToUpdatePairAtNextLogin.
     */
    private View.OnClickListener toggleCheckBoxItemEvent = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            switch ( v.getId() )
            {
                case com.zendavel.qmanager.R.id.AutoPort:
                    if ( mUseAutoPortBox != null )
                    {
                        mUseAutoPortBox.setChecked( !mUseAutoPortBox.isChecked() );
                    }
                    break;
                case com.zendavel.qmanager.R.id.safe_connection:
                    if ( useSSLBox != null && useSSLBox.isShown() )
                    {
                        useSSLBox.setChecked( !useSSLBox.isChecked() );
                    }
                    break;
                case com.zendavel.qmanager.R.id.remember_password:
                    if ( rememberPasswordBox != null )
                    {
                        rememberPasswordBox.setChecked( !rememberPasswordBox.isChecked() );
                    }
                    break;

                case com.zendavel.qmanager.R.id.push_notification_edit:
                    if ( usePushNotificationBox != null && usePushNotificationBox.isShown())
                    {
                        usePushNotificationBox.setChecked( !usePushNotificationBox.isChecked() );
                        DebugLog.log( "mServer pairID = " + mServer.getPairID() );
                        // Without a pair ID, on gives pairStatus 1 and off gives 0 with
                        // unpairStatus 0; with one, on gives 1 and off gives 2.
                        if(mServer.getPairID().length() == 0) {
                            pairStatus = usePushNotificationBox.isChecked() ? 1 : 0;
                            unpairStatus = 0;
                        }
                        else {
                            pairStatus = usePushNotificationBox.isChecked() ? 1 : 2;
                        }
                        needToUpdatePairAtNextLogin = true;
                    }
                    break;
                case com.zendavel.qmanager.R.id.LoginImmediately:
                    if ( checkBoxLoginImmediately != null )
                    {
                        checkBoxLoginImmediately.setChecked( !checkBoxLoginImmediately.isChecked() );
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * With auto port on the fields are refilled by fillPortInfo; otherwise they show the server's
     * user input ports. Focus is then passed through the internal and then the external field.
     */
    private void changeInternalExternalPortInfo(boolean isAutoPortCheck, boolean isSSLCheck, boolean addServer, QCL_Server server)
    {
        if ( isAutoPortCheck )
        {
            fillPortInfo(isSSLCheck, addServer, server );
        }
        else
        {
            mInternalPortEditText.setText(server.getUserInputInternalPort());
            mExternalPortEditText.setText(server.getUserInputExternalPort());

            mInternalPortEditText.setSelection(mInternalPortEditText.getText().length());
        }
        //After fill port,the process focus line again
        processEditText(mInternalPortEditText);
        processEditText(mExternalPortEditText);

    }

    /**
     * Picks ports for the SSL state. An existing entry uses the reported HTTP or HTTPS port when
     * above 0 and the stored system port otherwise, e.g. internal HTTPS 0 with system SSL port
     * "443" gives "443". An add uses SSLON or SSLOFF for both.
     */
    private void fillPortInfo(boolean isSSLCheck, boolean addServer, QCL_Server server)
    {
        String tempInternalPort = "";
        String tempExternalPort = "";

        if(isSSLCheck)
        {
            if(!addServer)
            {
                if(server.getInternalHttpsPort()>0){
                    tempInternalPort = Integer.toString(server.getInternalHttpsPort());
                }else{
                    tempInternalPort = server.getSystemSSLPort();
                }
                if(server.getExternalHttpsPort()>0){
                    tempExternalPort = Integer.toString(server.getExternalHttpsPort());
                }else{
                    tempExternalPort = server.getSystemSSLPort();
                }
            }
            else
            {
                tempInternalPort = SSLON;
                tempExternalPort = SSLON;
            }
        }
        else
        {
            if(!addServer)
            {
                if(server.getInternalHttpPort()>0){
                    tempInternalPort = Integer.toString(server.getInternalHttpPort());
                }else{
                    tempInternalPort = server.getSystemPort();
                }
                if(server.getExternalHttpPort()>0){
                    tempExternalPort = Integer.toString(server.getExternalHttpPort());
                }else{
                    tempExternalPort = server.getSystemPort();
                }
            }
            else
            {
                tempInternalPort = SSLOFF;
                tempExternalPort = SSLOFF;
            }
        }

        // Order matters: setting the single field fires its watcher, which copies the internal
        // value into both advanced fields, so the external field is set last to keep its own
        // value.
        mPortSimple.setText(tempInternalPort);
        mInternalPortEditText.setText(tempInternalPort);
        mExternalPortEditText.setText(tempExternalPort);
    }
    /**
     * Records the SSL state and refills the ports, treating a missing SelServer as an add.
     */
    private CompoundButton.OnCheckedChangeListener portChange = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            DebugLog.log("isChecked = " + isChecked);

            mUseSSLConnect = isChecked;
            fillPortInfo(mUseSSLConnect, SelServer==null, mServer);
        }
    };
    /**
     * Checked: links the box's D-pad moves to whichever button is visible and on to login-on-save,
     * disables every manual port widget and refills the ports. Unchecked: points D-pad moves at
     * the more toggle and enables the widgets, keeping the fields' current text.
     */
    private CompoundButton.OnCheckedChangeListener useAutoPortChange = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            if ( isChecked )
            {
                if(mBtnGotoSimpleSetting.getVisibility() == View.VISIBLE){
                    mUseAutoPortBox.setNextFocusRightId(com.zendavel.qmanager.R.id.button_goto_simple);
                    mUseAutoPortBox.setNextFocusDownId(com.zendavel.qmanager.R.id.button_goto_simple);

                    mBtnGotoSimpleSetting.setNextFocusLeftId(com.zendavel.qmanager.R.id.autoport_checkbox);
                    mBtnGotoSimpleSetting.setNextFocusUpId(com.zendavel.qmanager.R.id.autoport_checkbox);
                    mBtnGotoSimpleSetting.setNextFocusRightId(com.zendavel.qmanager.R.id.checkBox_LoginImmediately);
                    mBtnGotoSimpleSetting.setNextFocusDownId(com.zendavel.qmanager.R.id.checkBox_LoginImmediately);
                    checkBoxLoginImmediately.setNextFocusLeftId(com.zendavel.qmanager.R.id.button_goto_simple);
                    checkBoxLoginImmediately.setNextFocusUpId(com.zendavel.qmanager.R.id.button_goto_simple);
                }
                else{
                    Button button = ((Button)findViewById(com.zendavel.qmanager.R.id.button_DeleteServer));

                    mUseAutoPortBox.setNextFocusRightId(com.zendavel.qmanager.R.id.button_DeleteServer);
                    mUseAutoPortBox.setNextFocusDownId(com.zendavel.qmanager.R.id.button_DeleteServer);

                    button.setNextFocusLeftId(com.zendavel.qmanager.R.id.autoport_checkbox);
                    button.setNextFocusUpId(com.zendavel.qmanager.R.id.autoport_checkbox);
                    button.setNextFocusRightId(com.zendavel.qmanager.R.id.checkBox_LoginImmediately);
                    button.setNextFocusDownId(com.zendavel.qmanager.R.id.checkBox_LoginImmediately);
                    checkBoxLoginImmediately.setNextFocusLeftId(com.zendavel.qmanager.R.id.button_DeleteServer);
                    checkBoxLoginImmediately.setNextFocusUpId(com.zendavel.qmanager.R.id.button_DeleteServer);
                }

                // Ports are not editable while auto port is on; the titles are disabled with them
                // so the whole block looks inactive.
                mInternalPortEditText.setEnabled(false);
                mExternalPortEditText.setEnabled(false);
                mHostUsePortBySpinner.setEnabled(false);
                mUserInputInternalPortInfo.setEnabled(false);
                mUserInputExternalPortInfo.setEnabled(false);
                mPortSimple.setEnabled(false);

                ((TextView)findViewById(com.zendavel.qmanager.R.id.internal_port_edit_title)).setEnabled(false);
                ((TextView)findViewById(com.zendavel.qmanager.R.id.external_port_edit_title)).setEnabled(false);
                ((TextView)findViewById(com.zendavel.qmanager.R.id.useinternalport_title)).setEnabled(false);
                ((TextView)findViewById(com.zendavel.qmanager.R.id.host_port_mode_description)).setEnabled(false);

                ((TextView)findViewById(com.zendavel.qmanager.R.id.port_simple_title)).setEnabled(false);
                ((TextView)findViewById(com.zendavel.qmanager.R.id.more_toggle)).setEnabled(false);

                changeInternalExternalPortInfo(isChecked, useSSLBox.isChecked(), SelServer == null, mServer );

            } else {
                mUseAutoPortBox.setNextFocusRightId(com.zendavel.qmanager.R.id.more_toggle);
                mUseAutoPortBox.setNextFocusDownId(com.zendavel.qmanager.R.id.more_toggle);

                mInternalPortEditText.setEnabled(true);
                mInternalPortEditText.setSelection(mInternalPortEditText.getText().length());
                mExternalPortEditText.setEnabled(true);
                mHostUsePortBySpinner.setEnabled(true);
                mUserInputInternalPortInfo.setEnabled(true);
                mUserInputExternalPortInfo.setEnabled(true);
                mPortSimple.setEnabled(true);

                mPortSimple.setSelection(mPortSimple.getText().length());
                ((TextView)findViewById(com.zendavel.qmanager.R.id.internal_port_edit_title)).setEnabled(true);
                ((TextView)findViewById(com.zendavel.qmanager.R.id.external_port_edit_title)).setEnabled(true);
                ((TextView)findViewById(com.zendavel.qmanager.R.id.useinternalport_title)).setEnabled(true);
                ((TextView)findViewById(com.zendavel.qmanager.R.id.host_port_mode_description)).setEnabled(true);


                ((TextView)findViewById(com.zendavel.qmanager.R.id.port_simple_title)).setEnabled(true);
                ((TextView)findViewById(com.zendavel.qmanager.R.id.more_toggle)).setEnabled(true);

            }

        }
    };

    private Thread updateDomainListThread = null;

    /**
     * Starts a login for mServer through QBW_NASLoginHandler, cancelling any earlier handler
     * first, and reports through a new AuthLoginListener. The start time is kept for the timing
     * logs in loginHandler.
     */
    private void serverlogin()
    {
        try
        {
            mStartTime = System.currentTimeMillis();
            logingFlag = true;

            mCommandResultController = new QBW_CommandResultController();

            // Connect lists from earlier attempts are cleared before the new login starts.
            mServer.cleanAlreadyConnectList();
            mServer.cleanConnectList();

            mManagerAPI = new ManagerAPI(this, mServer);
            if (loginHangle != null) {
                loginHangle.cancel();
                loginHangle = null;
            }

            // OEM type passed to the login handler: 2 for one OEM flag, 3 for the other, 1 when
            // neither is set.
            int oemType = 1;
            if ( SystemConfig.isFujitsuVersion )
            {
                oemType = 2;
            }
            else if( SystemConfig.isGenericVersion )
            {
                oemType = 3;
            }

            loginHangle = new QBW_NASLoginHandler.Builder(this)
                    .setQBW_AuthenticationAPI(mManagerAPI)
                    .setOemType(oemType)
                    .setSupportRedirect(true)
                    .setLaunchBehavior(2)
                    .create();

            loginHangle.NASLoginWithUDP(new AuthLoginListener(),mServer, new QCL_IPInfoItem());
        }
        catch( Exception e )
        {

            // On failure the login handler's progress dialog is turned off on the UI thread.
            DebugLog.log( e );
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    loginHangle.disableProgressDialog();
                }
            });
        }
    }

    /**
     * Asks for username and password on the UI thread, prefilled with the stored username and
     * remember flag. OK requires a username, stores the three values on mServer and starts
     * serverlogin; an empty username shows an alert and keeps the prompt open.
     */
    private void showDialogIsRemeberPasswordOFF()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                customView = View.inflate(EditServer.this, com.zendavel.qmanager.R.layout.dialog_username_or_password, null);
                final EditText editTextUsername = (EditText)customView.findViewById(R.id.editText_username);
                final EditText editTextUserpassword = (EditText)customView.findViewById(R.id.editText_userpassword);
                final CheckBox checkBoxRememberPassword = (CheckBox)customView.findViewById(R.id.checkBox_RememberPassword);

                String username = mServer.getUsername();
                boolean isRememberPassword = mServer.getDoRememberPassword().equals(requestON);
                DebugLog.log("isRememberPassword = " + isRememberPassword );
                editTextUsername.setText(username);
                checkBoxRememberPassword.setChecked(isRememberPassword);

                Button btnOK = (Button)customView.findViewById(R.id.btn_ok);
                Button btnCancel = (Button)customView.findViewById(R.id.btn_cancel);

                btnOK.setText(getResources().getString(R.string.login));
                btnOK.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        String username = "";
                        String userpassword = "";
                        boolean isRememberPassword = false;

                        if (editTextUsername != null && editTextUsername.length() > 0)
                        {
                            username = editTextUsername.getText().toString();
                            if (editTextUserpassword != null && editTextUserpassword.length() > 0)
                            {
                                userpassword = editTextUserpassword.getText().toString();
                            }

                            if (checkBoxRememberPassword != null)
                            {
                                isRememberPassword = checkBoxRememberPassword.isChecked();
                            }
                            mServer.setUsername(username);
                            mServer.setPassword(userpassword);
                            mServer.setRememberPassword(isRememberPassword ? requestON : requestOFF);
                            QCL_ScreenUtil.hideSoftInput(EditServer.this, editTextUsername.getWindowToken());
                            serverlogin();
                            rememberPasswordOFF.dismiss();
                        }
                        else
                        {
                            AlertDialog ad = new AlertDialog.Builder(EditServer.this).setCancelable(false)
                                    .setTitle(getResources()
                                            .getString(R.string.app_name))
                                    .setMessage(getResources().getString(R.string.noUsername))
                                    .setPositiveButton(getResources().getString(R.string.confirm),
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(final DialogInterface dialog, final int which) {
                                                    dialog.dismiss();

                                                }
                                            }).create();

                            ad.show();
                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        QCL_ScreenUtil.hideSoftInput(EditServer.this, editTextUsername.getWindowToken());
                        rememberPasswordOFF.dismiss();
                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder(EditServer.this);
                builder.setCancelable(false);
                builder.setTitle(mServer.getName());
                builder.setView(customView);
                rememberPasswordOFF = builder.create();
                rememberPasswordOFF.show();
            }
        });
    }

    /**
     * Confirms before asking the NAS to sleep; Yes calls systemSleep.
     */
    private void showSleepDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(com.zendavel.qmanager.R.string.str_sleep_confirm)
                .setMessage(com.zendavel.qmanager.R.string.str_sleep_notice)
                .setCancelable(false)
                .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        systemSleep();
                    }
                })
                .setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        Dialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends the sleep request on a background thread, creating ManagerAPI first when none exists;
     * the result and the callback's event are only logged.
     */
    private void systemSleep(){
        Thread wakeUpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(mManagerAPI == null){
                        mManagerAPI = new ManagerAPI(EditServer.this, mServer);
                    }
                    int result = mManagerAPI.sleepSystem(new QCL_Session(), mServer, new QBW_CommandResultController(), new ResultEventListener() {
                        @Override
                        public void executeFinished(int event, HashMap<String, Object> hashMap) {
                            DebugLog.log("event = " + event + ", result = " + hashMap);
                        }
                    });
                    DebugLog.log("systemSleep success = " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }}) ;
        wakeUpThread.start();
    }

    /**
     * Parses six hex groups separated by ':' or '-' into six bytes; any other group count or a bad
     * hex digit throws IllegalArgumentException.
     */
    private static byte[] getMacBytes(String macStr) throws IllegalArgumentException{
        byte[] bytes = new byte[6];
        String[] hex = macStr.split("(\\:|\\-)");

        if (hex.length != 6) {
            throw new IllegalArgumentException("Invalid MAC address.");
        }

        try {
            for (int i = 0; i < 6; i++) {
                // The cast keeps the low eight bits, so group "ff" gives 255 and is stored as
                // (byte) -1.
                bytes[i] = (byte) Integer.parseInt(hex[i], 16);
            }
        }
        catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid hex digit in MAC address.");
        }
        return bytes;
    }
    /**
     * msg.what values for progressDialogHandler.
     */
    private static final int PROGRESS_DIALOG_SHOW = 1;
    private static final int PROGRESS_DIALOG_DISMISS = 2;
    /**
     * Shows each received push message as a toast, holding a WakeLocker lock around it; registered
     * in onResume and removed in onPause.
     */
    private final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
                NotificationManager nm;
                @Override
                public void onReceive(Context context, Intent intent) {

                    DebugLog.log("context = " + context);
                    DebugLog.log("intent = " + intent);
                    String newMessage = intent.getExtras().getString("message");
                    WakeLocker.acquire(EditServer.this);
                    DebugLog.log("newMessage = " + newMessage);
                    Toast.makeText( getApplicationContext(),getResources().getString(com.zendavel.qmanager.R.string.new_message) + " : " + newMessage, Toast.LENGTH_LONG ).show();
                    WakeLocker.release();
                    System.out.println("Work?!");
                }
            };
}
