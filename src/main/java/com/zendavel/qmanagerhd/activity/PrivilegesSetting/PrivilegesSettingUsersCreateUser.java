/*
 * Shows a form for creating a user account on the NAS and sends it as one create-user request.
 * When the view is created, a worker thread asks ManagerAPI for the quota defaults, the groups,
 * the share folder privileges and the application privileges. Each group, share folder or
 * application-privilege callback sets its own flag and posts to a main-thread handler, which
 * redraws one summary and copies the selections into the request context; the loading state ends
 * once all three flags are set. Selections live in static lists that the editor screens return
 * into through onActivityResult. Create validates the fields, fills the rest of the context and
 * sends it on a worker thread; success goes back, and failure shows a dialog.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendavel.qdk.qtshttpapi.nassystem.HTTPRequestConfigDataStructure;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Must be hosted by Dashboard, because onCreate casts the activity to it. Its instance state is
 * the form's views, the request context, the per-section load flags and the quota values from the
 * server. All network work runs on separately started threads, and results reach the views only
 * through the handlers or runOnUiThread.
 */
public class PrivilegesSettingUsersCreateUser extends Fragment {

	private EditText editTextUserName = null;
	private EditText editTextUserPassword = null;
	private EditText editTextVerifyPassword = null;
	private EditText editTextDescription = null;
	private EditText editTextEmail = null;
	private EditText editTextQuotaSize = null;
	
	private TextView textViewUserGroup = null;
	private TextView textViewShareFolderReadOnly = null;
	private TextView textViewShareFolderWrite = null;
	private TextView textViewShareFolderDeny = null;
	private TextView textViewApplicationPrivilges = null;

	private CheckBox checkBoxSendNotification = null;
	private CheckBox CheckBoxSpaceLimitation = null;

	private LinearLayout linearlayoutSpaceLimitation = null;
	private View mRootView;

	private RelativeLayout mRelativeLayoutRoot = null;
    private LinearLayout mLinearLayoutQuotaSettings = null;
	private ToggleButton mToggleButtonSpaceLimitation = null;
	
	private TitleBar mTitlebar;
	/**
	 * Names that already exist, taken from the arguments under USERNAME_CHECK_LIST when present.
	 * getEditText compares the typed name with each entry ignoring case, so "Admin" is rejected
	 * when "admin" is listed. An empty list skips the duplicate check.
	 */
	private ArrayList<String> usernameCheckList = new ArrayList<String>();
	/**
	 * These lists are static, so selections outlive this fragment and are shared with the editor
	 * screens. While they are non-empty, the init methods reuse them instead of reloading.
	 * Dashboard.onCreateUser empties them, so a create from the list starts from the NAS's lists.
	 */
	public static ArrayList<UserGroupInfo> mUserGroupName = new ArrayList<UserGroupInfo>();
	public static ArrayList<ShareFolderPrivilegeInfo> mShareFolderPrivilege = new ArrayList<ShareFolderPrivilegeInfo>();
	public static ArrayList<ApplicationPrivilegeInfo> mApplicationPrivilege = new ArrayList<ApplicationPrivilegeInfo>();
	/**
	 * The request sent by the Create button, filled in pieces. The three show methods write the
	 * groups, the share folders and the application flags. getEditText writes the text fields and
	 * the quota, the notification checkbox writes SendMail, and the Create click adds the volume
	 * number and firmware version. Any method that finds it null builds a fresh instance first.
	 */
	private HTTPRequestConfigDataStructure.CreateUserCTX mCreateUserInfo = null;
	
	/**
	 * Lists handed to the editor screens. On a first load each item is the same instance as in the
	 * static list, because both adds use one object. On the reuse path they hold new copies of the
	 * static items, so the editor can change them without touching the static list until a result
	 * comes back.
	 */
	public ArrayList<UserGroupInfo> mUserGroupNameOri = new ArrayList<UserGroupInfo>();
	public ArrayList<ShareFolderPrivilegeInfo> mShareFolderPrivilegeOri = new ArrayList<ShareFolderPrivilegeInfo>();
	public ArrayList<ApplicationPrivilegeInfo> mApplicationPrivilegeOri = new ArrayList<ApplicationPrivilegeInfo>();
	
	/**
	 * Each flag is set in its request's callback whether the request succeeded or not, so a failed
	 * load still lets loading end. None is reset, so a later reload of one section does not wait
	 * for the others.
	 */
	private boolean initUserGroup = false;
	private boolean initShareFolder = false;
	private boolean initApplicationPrivilege = false;

    /**
     * Set from the server's "enable" value, true only for "1". It decides whether the quota
     * section is shown and whether getEditText sends QuotaSupport 1 with a quota type, or
     * QuotaSupport 0.
     */
    private boolean quotaEnable = false;
    /**
     * Becomes true the first time the server's quota default is written into the form, so later
     * callbacks keep what the user has typed.
     */
    private boolean quotaDefaultShown = false;

	private RelativeLayout componentLoading = null;
	
	/**
	 * Request codes that onActivityResult switches on to decide which static list an editor's
	 * result replaces.
	 */
	public static final int REQUESTCODE_EDIT_USERGROUP = 0;
	public static final int REQUESTCODE_EDIT_SHAREFOLDER = 1;
	public static final int REQUESTCODE_EDIT_APPLICATIONPRIVILEGE = 2;
	public static int mRequestCode = -1;
	
	/**
	 * Message codes for HandlerProgressDialog; the UI-update and dialog codes below reuse the same
	 * numbers, which works because each handler reads only its own set.
	 */
	private static final int PROGRESS_DIALOG_SHOW = 1;
	private static final int PROGRESS_DIALOG_DISMISS = 2;
	
	private static final int UIINFOUPDATE_USERGROUP = 1;
	private static final int UIINFOUPDATE_SHAREFOLDER_PRIVIELGE = 2;
	private static final int UIINFOUPDATE_APPLICATION_PRIVILEGE = 3;
	
	private static final int WRONG_DIALOG_CREATE_USER_FAILED = 1;
	
	/**
	 * Return values of getEditText; the Create click compares the result with RET_FAILED.
	 */
	private static final int RET_FAILED = -1;
	private static final int RET_SUCCESS = 0;
	
	public static final String USERNAME_CHECK_LIST = "username_check_list";
	
	/**
	 * Copied into ShareFolderDiskVolumeNum on Create. It starts at 1 and changes only when
	 * initVolumeNumber receives a "volno" value.
	 */
	private int mVolumeNumber = 1;
    /**
     * The server's default quota size as text, stored only while quota is enabled; "0" means no
     * limit.
     */
    private String mQuotaSize = "";

    private Dashboard mActivity = null;
    private ManagerAPI mManagerAPI = null;
    private Bundle mBundle;
	
	/**
	 * Shows or removes a full-screen loading overlay inside the root layout.
	 */
	private Handler HandlerProgressDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Acts only when handling runs on the main looper, because it adds and removes views.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				DebugLog.log("HandlerProgressDialog work!");
				DebugLog.log("componentLoading  = "+String.valueOf(componentLoading));
				switch (msg.what) {
				case PROGRESS_DIALOG_SHOW:
					if(componentLoading != null){
						// An overlay that is already shown is removed first, so repeated show
						// messages leave only one overlay in the layout.
						mRelativeLayoutRoot.removeView(componentLoading);
						componentLoading = null;
					}
					
					if(componentLoading == null){
						LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						componentLoading = (RelativeLayout) inflater.inflate(R.layout.component_loading, null, false);
						// The touch listener returns true, so the overlay swallows every touch and
						// the form underneath can't be used while it is shown.
						componentLoading.setOnTouchListener(new OnTouchListener() {			
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								return true;
							}
						});
					}
					mRelativeLayoutRoot.addView(componentLoading, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					break;
				case PROGRESS_DIALOG_DISMISS:
					if(componentLoading != null){
						mRelativeLayoutRoot.removeView(componentLoading);
						componentLoading = null;
					}
					break;
				}
			}
		}
	};
	
	/**
	 * Receives one message from each load callback, which may run on another thread, and redraws
	 * that section on the main thread.
	 */
	private Handler uiInfoUpdataHandler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				switch (msg.what)
				{
					case UIINFOUPDATE_USERGROUP:
						showUserGroupInfo();
						break;
					case UIINFOUPDATE_SHAREFOLDER_PRIVIELGE:
						showShareFolderInfo();
						break;
					case UIINFOUPDATE_APPLICATION_PRIVILEGE:
						showApplicationInfo();
						break;
				}
                // Loading is switched off only after the last of the three sections has reported,
                // in whatever order they arrive.
                if (checkInitFinish())
                    mActivity.nowLoading(false);
			}
		}
	};
	
	/**
	 * Lets worker threads end the loading state and raise the create-failed dialog on the main
	 * thread.
	 */
	private Handler wrongDialog = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				switch(msg.what)
				{
					case WRONG_DIALOG_CREATE_USER_FAILED:
						// The loading state is ended before the failure dialog appears, so the
						// dialog isn't left under the loading indicator.
						mActivity.nowLoading(false);
						alarm(mActivity.getResources().getString(R.string.str_create_a_user_failed), mActivity.getCurrentFocus());
						break;
				}			
			}
		}		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The arguments are kept here and read in onViewCreated, where the duplicate-name list is
		// taken from them.
		mActivity = ((Dashboard)getActivity());
		mBundle = getArguments();
		
		// Any exception while setting the title, such as a missing action bar, is only logged so
		// the fragment still starts.
		this.setHasOptionsMenu(true);
		try
		{
			mActivity.getSupportActionBar().setTitle(R.string.str_create_user);
		}
		catch(Exception e)
		{
			DebugLog.log(e);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The root view is inflated without attaching it to the container; the fragment manager
		// attaches it.
		mRootView = inflater.inflate(R.layout.layout_privileges_setting_create_user_set_user_info, container, false);
		return mRootView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();		
		DebugLog.log("onResume");
		
		// Redraws all three summaries from the static lists on every resume. This also rebuilds
		// the group and share folder parts of the request context, so a return from an editor
		// screen updates both the text and the request.
		showUserGroupInfo();
		showShareFolderInfo();
		showApplicationInfo();
		
		try
		{
			mActivity.getSupportActionBar().setTitle(R.string.str_create_user);
		}
		catch(Exception e)
		{
			DebugLog.log(e);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// get username check List
		if(mBundle != null){
			// The duplicate-name list is taken only when the arguments carry it; otherwise the
			// empty list stays and no duplicate check runs.
			if(mBundle.getStringArrayList(USERNAME_CHECK_LIST)!=null)
			{
				usernameCheckList = mBundle.getStringArrayList(USERNAME_CHECK_LIST);
				DebugLog.log("usernameCheckList = "+usernameCheckList);
			}
		}
		
		mRelativeLayoutRoot = (RelativeLayout)view.findViewById(R.id.relativeLayout_CreateUserRoot);
		mTitlebar = (TitleBar)view.findViewById(R.id.include_title_bar);
		mTitlebar.setTitle(R.string.str_create_user);
		mTitlebar.setVisibility(View.VISIBLE);
		mTitlebar.setLeftBtnImg(mActivity, R.drawable.btn_titlebar_back);
        mTitlebar.setLeftBtnOnClickListener(new BtnCancelOnClickListener());
        mTitlebar.setLeftBtnVisibility(View.VISIBLE);
        // The title bar is set up with a back button that acts like Cancel, but is then hidden, so
        // the action bar title is what the user sees.
        mTitlebar.setVisibility(View.GONE);
        
		editTextUserName = (EditText)view.findViewById(R.id.editText_UserNameInput);
		editTextUserPassword = (EditText)view.findViewById(R.id.editText_PasswordwordInput);
		editTextVerifyPassword = (EditText)view.findViewById(R.id.editText_VerifyPasswordInput);
		if (Dashboard.mFirmWareVersion != null) {
			DebugLog.log("mFirmWareVersion = " + Dashboard.mFirmWareVersion);
			// The firmware versions are compared as strings, character by character; "4.2.0"
			// against "4.1.1" differs first at '2' versus '1', so it counts as newer and both
			// password fields are capped at 64 characters.
			if (Dashboard.mFirmWareVersion.compareTo("4.1.1") >= 0) {
				int maxLength = 64;
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(maxLength);
				editTextUserPassword.setFilters(FilterArray);
				editTextVerifyPassword.setFilters(FilterArray);
			}
		}
		editTextDescription = (EditText)view.findViewById(R.id.editText_DescriptionInput);
		editTextEmail = (EditText)view.findViewById(R.id.editText_EmailInput);
		
		checkBoxSendNotification = (CheckBox)view.findViewById(R.id.checkBox_SendANotification);
		checkBoxSendNotification.setOnClickListener(new CheckBoxSelectedOnClicklistener());

        mLinearLayoutQuotaSettings = (LinearLayout) view.findViewById(R.id.linearlayout_quota_settings);
        linearlayoutSpaceLimitation = (LinearLayout)view.findViewById(R.id.linearlayout_space_limitation);
        mToggleButtonSpaceLimitation = (ToggleButton)view.findViewById(R.id.togglebtn_space_limitation);
        // The user can't flip the switch; it is checked only in code, when the server reports that
        // quota is enabled.
        mToggleButtonSpaceLimitation.setClickable(false);
        mToggleButtonSpaceLimitation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Shows the size-limit rows while the switch is on and hides them otherwise.
                if (mToggleButtonSpaceLimitation.isChecked()) {
                    linearlayoutSpaceLimitation.setVisibility(View.VISIBLE);
                } else {
                    linearlayoutSpaceLimitation.setVisibility(View.GONE);
                }
            }
        });
		CheckBoxSpaceLimitation = (CheckBox)view.findViewById(R.id.checkbox_no_limit);
        // Checking "no limit" greys out and disables the size field, and unchecking it makes the
        // field editable and blue again. The listener reads editTextQuotaSize only when clicked,
        // and that field is looked up just below, before any click can happen.
        CheckBoxSpaceLimitation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CheckBoxSpaceLimitation.isChecked())
				{
					editTextQuotaSize.setEnabled(false);
					editTextQuotaSize.setTextColor(Color.rgb(127, 127, 127));
				}
				else
				{
					editTextQuotaSize.setEnabled(true);
					editTextQuotaSize.setTextColor(Color.rgb(0, 90, 255));
				}				
			}
        });
		editTextQuotaSize = (EditText)view.findViewById(R.id.editText_SpaceLimitationInput);
		Button BtnCreate = (Button)view.findViewById(R.id.button_Create);
		BtnCreate.setOnClickListener(new BtnCreateUserOnClickListener());
		// The Cancel button's id comes from a different R class than the rest of the layout.
		Button BtnCancel = (Button)view.findViewById(com.zendavel.qtshttp.R.id.button_Cancel);
		BtnCancel.setOnClickListener(new BtnCancelOnClickListener());
		
		// A fresh request context for this form; the show methods and getEditText fill it later.
		mCreateUserInfo = new HTTPRequestConfigDataStructure().getCreateUserCTXInstance();
		
		textViewUserGroup = (TextView)view.findViewById(R.id.textView_UserGroup);
		textViewShareFolderReadOnly = (TextView)view.findViewById(R.id.textView_Permission_ReadOnly);
		textViewShareFolderWrite = (TextView)view.findViewById(R.id.textView_Permission_ReadWrite);
		textViewShareFolderDeny = (TextView)view.findViewById(R.id.textView_Permission_DenyAccess);
		textViewApplicationPrivilges = (TextView)view.findViewById(R.id.textView_ApplicationPrivilges);
		
		LinearLayout mLinearLayoutUserGroupInfo = (LinearLayout)view.findViewById(R.id.linearLayout_UserGroupInfo);
		// Tapping any of the three summary blocks opens its editor screen with the matching
		// working list.
		mLinearLayoutUserGroupInfo.setOnClickListener(new BtnUserGroupEdit());
		
		LinearLayout mLinearLayoutShareFolderInfo = (LinearLayout)view.findViewById(R.id.linearLayout_ShareFolderInfo);
		mLinearLayoutShareFolderInfo.setOnClickListener(new BtnShareFolderEdit());
		
		LinearLayout mLinearLayoutApplicationPrivilegeInfo = (LinearLayout)view.findViewById(R.id.linearLayout_ApplicationPrivilgesInfo);
		mLinearLayoutApplicationPrivilegeInfo.setOnClickListener(new BtnApplicationPrivilegeEdit());
		
		DebugLog.log("mRequestCode = " + mRequestCode);
		
        // ManagerAPI is bound to the current session's server and must exist before initInfo
        // starts, because every load method calls it.
        this.mManagerAPI = new ManagerAPI(mActivity, Dashboard.mSession.getServer());

		// Starts the background loading last, after every view it touches has been found.
		initInfo();
	}
	
	private void initInfo(){
        // Loading is switched on before the thread starts. It ends when checkInitFinish sees all
        // three flags set.
        mActivity.nowLoading(true);
		Thread initThread = new Thread(new Runnable() {		
			@Override
			public void run() {
				// The calls run in this order on one thread. initShareFolderPrivilege builds its
				// group list from mUserGroupName as it stands when it runs, so it sees the group
				// defaults only if the group request has filled them by then.
				initCreatUserInfo();
				initUserGroup();
				initShareFolderPrivilege();
                // Firmware at or after "4.2.0", compared part by part as numbers, uses the request
                // whose results also include QBOX and DOWNLOAD_STATION.
                if (QCL_FirmwareParserUtil.validNASFWversion("4.2.0", Dashboard.mSession.getServer().getFWversion())) {
                    initApplicationPrivilegeForNAS420();
                }
                else {
                    initApplicationPrivilege();
                }
			}
		});
		initThread.start();
	}
	
    /**
     * Asks the server whether user quota is enabled and what its default size is, then sets up the
     * quota section on the UI thread.
     */
    private void initCreatUserInfo() {
        try {
            this.mManagerAPI.getCreateUserInfo(Dashboard.mSession, new ResultEventListener() {
                @Override
                public void executeFinished(int state, HashMap<String, Object> data) {
                    if (state == ResultController.EVENT_OK && data != null) {
                        String enable = (String) data.get("enable");
                        String quotaSize = (String) data.get("quotaSize");

                        if (enable.equals("1")) {
                            quotaEnable = true;
                        } else {
                            quotaEnable = false;
                        }

                        // The size is stored only when quota is on. When it is off, mQuotaSize
                        // keeps its previous value, which starts as "".
                        if (quotaEnable) {
                            mQuotaSize = quotaSize;
                        }
                        // The callback may run off the main thread, so all view changes go through
                        // runOnUiThread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (quotaEnable) {
                                    mToggleButtonSpaceLimitation.setChecked(true);
                                    mLinearLayoutQuotaSettings.setVisibility(View.VISIBLE);
                                    // A server size of "0" means no limit, so the checkbox starts
                                    // checked and the size field disabled. The NAS's default fills
                                    // the form on its first load only; a return from a sub-screen
                                    // shows what was entered.
                                    if (!quotaDefaultShown) {
                                        quotaDefaultShown = true;
                                        if (mQuotaSize.equals("0")) {
                                            CheckBoxSpaceLimitation.setChecked(true);
                                        } else {
                                            CheckBoxSpaceLimitation.setChecked(false);
                                        }
                                        editTextQuotaSize.setText(mQuotaSize);
                                    }
                                    // The size field's enabled state and colour follow the
                                    // no-limit checkbox on every callback, including those that
                                    // skip the defaults above.
                                    if (CheckBoxSpaceLimitation.isChecked()) {
                                        editTextQuotaSize.setEnabled(false);
                                        editTextQuotaSize.setTextColor(Color.rgb(127, 127, 127));
                                    } else {
                                        editTextQuotaSize.setEnabled(true);
                                        editTextQuotaSize.setTextColor(Color.rgb(0, 90, 255));
                                    }
                                } else {
                                    // With quota disabled on the server the whole quota section is
                                    // hidden, and getEditText sends QuotaSupport 0.
                                    mLinearLayoutQuotaSettings.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Loads the local groups and fills the static group list, unless it already holds a selection,
	 * and then posts the group redraw.
	 */
	private void initUserGroup(){
		try {
			this.mManagerAPI.getLocalUserGroupsInfo(Dashboard.mSession,
					new ResultEventListener() {
						@Override
						public void executeFinished(
								int state,
								HashMap<String, Object> data) {
							// Groups are read only when state is 1 and data is present; otherwise
							// it falls through to setting the flag and redrawing with whatever the
							// static list holds.
							if (state == 1 && data != null) {
	                            @SuppressWarnings("unchecked")
	                            HashMap<String, Object>[] group = (HashMap<String, Object>[]) data
	                                    .get("group");
	                            if (group.length > 0) {
	                                // Reuse path: a static list that is already filled is kept as
	                                // it is, and the working list is rebuilt from copies of its
	                                // items. The early return still sets the flag and posts the
	                                // redraw.
	                                if (mUserGroupName != null && mUserGroupName.size() > 0) {
	                                    mUserGroupNameOri.clear();
	                                    for(int i = 0 ; i<mUserGroupName.size() ; i++){
	                                        UserGroupInfo temp = new UserGroupInfo();
	                                        temp.groupName = mUserGroupName.get(i).groupName;
	                                        temp.groupSelected = mUserGroupName.get(i).groupSelected;
	                                        mUserGroupNameOri.add(temp);
	                                    }
	                                    initUserGroup = true;
	                                    uiInfoUpdataHandler.sendEmptyMessage(UIINFOUPDATE_USERGROUP);
	                                    return;
	                                }
	                                // First load: every group is added unselected except
	                                // "everyone", which is matched ignoring case, so a group named
	                                // "Everyone" also starts selected.
	                                for (int i = 0; i < group.length; i++) {
	                                    UserGroupInfo userGroupInfo = new UserGroupInfo();
	                                    String groupName = (String) group[i].get("groupname");
	                                    if(groupName.equalsIgnoreCase("everyone")) {
	                                        userGroupInfo.groupSelected = true;
	                                    } else {
	                                        userGroupInfo.groupSelected = false;
	                                    }

	                                    userGroupInfo.groupName = groupName;
	                                    
	                                    mUserGroupName.add(userGroupInfo);
	                                    mUserGroupNameOri.add(userGroupInfo);
	                                }
	                            }
	                        }
	                        // Reached on failure, on an empty result and after a first load, so
	                        // loading can always finish.
	                        initUserGroup = true;
	                        uiInfoUpdataHandler.sendEmptyMessage(UIINFOUPDATE_USERGROUP);
						}
					}, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the share folders and each one's permission for the selected groups, then posts the
	 * share folder redraw.
	 */
	private void initShareFolderPrivilege(){
		try {
			// Only the names of the selected groups are sent. With "everyone" selected alone, the
			// list is ["everyone"].
			ArrayList<String> groupList = new ArrayList<String>();
			for(int i = 0 ; i< mUserGroupName.size() ; i++){
				if(mUserGroupName.get(i).groupSelected == true){
					groupList.add(mUserGroupName.get(i).groupName);
				}
			}
			this.mManagerAPI.getPrivateNetworkShare(
					Dashboard.mSession, new ResultEventListener() {
						@Override
						public void executeFinished(int state, HashMap<String, Object> data) {
							if (state == ResultController.EVENT_OK && data != null) {
								@SuppressWarnings("unchecked")
								HashMap<String, Object>[] groupPNSInfo = (HashMap<String, Object>[]) data.get("share");
								
								if (groupPNSInfo.length > 0) {
									// Reuse path: the selections in the static list are kept, and
									// the working list gets copies of name, permission and type.
									if (mShareFolderPrivilege != null && mShareFolderPrivilege.size() > 0) {
										mShareFolderPrivilegeOri.clear();
	                                    for(int i = 0 ; i<mShareFolderPrivilege.size() ; i++){
	                                        ShareFolderPrivilegeInfo temp = new ShareFolderPrivilegeInfo();
	                                        temp.shareFolderName = mShareFolderPrivilege.get(i).shareFolderName;
	                                        temp.permission = mShareFolderPrivilege.get(i).permission;
	                                        temp.permissionType = mShareFolderPrivilege.get(i).permissionType;
	                                        mShareFolderPrivilegeOri.add(temp);
	                                    }
	                                    initShareFolder = true;
	                                    uiInfoUpdataHandler.sendEmptyMessage(UIINFOUPDATE_SHAREFOLDER_PRIVIELGE);
	                                    return;
									}
									for (int i = 0; i < groupPNSInfo.length; i++) {
										ShareFolderPrivilegeInfo sfpInfo = new ShareFolderPrivilegeInfo();
										String shareFolderName = (String) groupPNSInfo[i].get("sharename");
										String preview = (String) groupPNSInfo[i].get("preview");
										String type = (String) groupPNSInfo[i].get("type");
										
										sfpInfo.shareFolderName = shareFolderName;
										sfpInfo.permission = preview;
											
										// The permission type comes from "type", or from "preview"
										// when "type" is empty and "preview" is not. For example,
										// type "" with preview "R" gives "R", while type "W" gives
										// "W" whatever the preview is.
										if (type.length() == 0 && sfpInfo.permission.length() > 0)
											sfpInfo.permissionType = preview;
										else
											sfpInfo.permissionType = type;
											
										// The folders "Multimedia" and "Public" get fixed types,
										// read/write and read-only, whatever the server returned.
										if(sfpInfo.shareFolderName.equals("Multimedia") ){
											sfpInfo.permissionType = "W";
										}
											
										if(sfpInfo.shareFolderName.equals("Public") ){
											sfpInfo.permissionType = "R";
										}
											
	                                    mShareFolderPrivilege.add(sfpInfo);
	                                    mShareFolderPrivilegeOri.add(sfpInfo);
									}
	                            }
	                        }
	                        // Set on every path except the reuse return, which sets it itself, so
	                        // a failed request does not hold up the loading state.
	                        initShareFolder=true;
	                        uiInfoUpdataHandler.sendEmptyMessage(UIINFOUPDATE_SHAREFOLDER_PRIVIELGE);
						}
			}, "", "", groupList, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the application list from the server's privilege groups, for firmware before "4.2.0".
	 */
	private void initApplicationPrivilege(){
		try {
			this.mManagerAPI.getApplicationPrivilege(
					Dashboard.mSession, new ResultEventListener() {
						@Override
						public void executeFinished(int state, HashMap<String, Object> data) {
							if (state == ResultController.EVENT_OK && data != null) {
								@SuppressWarnings("unchecked")
								ArrayList<HashMap<String, Object>> applicationPrivilegeGroup = (ArrayList<HashMap<String, Object>>) data.get("Group");
																
	                            // An empty group list or a failed request adds nothing, and the
	                            // flag is still set below.
	                            if (applicationPrivilegeGroup.size() > 0) {
	                                if (mApplicationPrivilege != null && mApplicationPrivilege.size() > 0) {
	                                    mApplicationPrivilegeOri.clear();
	                                    for(int i = 0 ; i<mApplicationPrivilege.size() ; i++){
	                                        ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
	                                        apInfo.applicationName =  mApplicationPrivilege.get(i).applicationName;
	                                        apInfo.applicationSelected = mApplicationPrivilege.get(i).applicationSelected;
	                                        mApplicationPrivilegeOri.add(apInfo);
	                                    }
	                                    initApplicationPrivilege = true;
	                                    uiInfoUpdataHandler.sendEmptyMessage(UIINFOUPDATE_APPLICATION_PRIVILEGE);
	                                    return;
	                                }

	                                for (int i = 0; i < applicationPrivilegeGroup.size(); i++) {
	                                    ApplicationPrivilegeInfo apInfo;
	                                    String applicationName;

	                                    // The entry at index 0 yields four fixed names, AFP, FTP,
	                                    // SAMBA and WEBDAV, whatever it contains. The null and
	                                    // empty checks can't fail for these literal names.
	                                    if (i == 0) {
	                                        applicationName = "AFP";
	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);

	                                        }
	                                        applicationName = "FTP";
	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);
	                                        }
	                                        applicationName = "SAMBA";
	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);
	                                        }
	                                        applicationName = "WEBDAV";
	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);
	                                        }
	                                    }
	                                    // The entry at index 1 adds each named application only
	                                    // when its key is present, in the order shown. Entries
	                                    // after index 1 are not read.
	                                    if (i == 1) {
	                                        if ((String) applicationPrivilegeGroup.get(i).get("MUSIC_STATION") != null)
	                                            applicationName = "MUSIC_STATION";
	                                        else
	                                            applicationName = null;

	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);
	                                        }
	                                                										
	                                        if ((String) applicationPrivilegeGroup.get(i).get("MULTIMEDIA_STATION") != null)
	                                            applicationName = "MULTIMEDIA_STATION";
	                                        else
	                                            applicationName = null;

	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);
	                                        }
	                                        if ((String) applicationPrivilegeGroup.get(i).get("PHOTO_STATION") != null)
	                                            applicationName = "PHOTO_STATION";
	                                        else
	                                            applicationName = null;

	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);
	                                        }
	                                        if ((String) applicationPrivilegeGroup.get(i).get("VIDEO_STATION") != null)
	                                            applicationName = "VIDEO_STATION";
	                                        else
	                                            applicationName = null;

	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);
	                                        }
	                                        if ((String) applicationPrivilegeGroup.get(i).get("WFM") != null)
	                                            applicationName = "WFM";
	                                        else
	                                            applicationName = null;

	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);
	                                        }
	                                        
	                                    }
	                                }
	                            }
	                        }
	                        // Set after any outcome so checkInitFinish can become true.
	                        initApplicationPrivilege = true;
	                        uiInfoUpdataHandler.sendEmptyMessage(UIINFOUPDATE_APPLICATION_PRIVILEGE);
						}
			}, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as initApplicationPrivilege but uses the request for firmware at or after "4.2.0".
	 * Group 0 also yields QBOX, and group 1 is checked for DOWNLOAD_STATION between PHOTO_STATION
	 * and VIDEO_STATION.
	 */
	private void initApplicationPrivilegeForNAS420(){
		try {		
			this.mManagerAPI.getApplicationPrivilegeAbove420(
					Dashboard.mSession, new ResultEventListener() {
						@Override
						public void executeFinished(int state, HashMap<String, Object> data) {
							if (state == ResultController.EVENT_OK && data != null) {
								@SuppressWarnings("unchecked")
								ArrayList<HashMap<String, Object>> applicationPrivilegeGroup = (ArrayList<HashMap<String, Object>>) data.get("Group");
	                             
	                            if (applicationPrivilegeGroup.size() > 0) {
	                                if (mApplicationPrivilege != null && mApplicationPrivilege.size() > 0) {
	                                    mApplicationPrivilegeOri.clear();
	                                    for(int i = 0 ; i<mApplicationPrivilege.size() ; i++){
	                                        ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
	                                        apInfo.applicationName =  mApplicationPrivilege.get(i).applicationName;
	                                        apInfo.applicationSelected = mApplicationPrivilege.get(i).applicationSelected;
	                                        mApplicationPrivilegeOri.add(apInfo);
	                                    }
	                                    initApplicationPrivilege = true;
	                                    uiInfoUpdataHandler.sendEmptyMessage(UIINFOUPDATE_APPLICATION_PRIVILEGE);
	                                    return;
	                                }

	                                for (int i = 0; i < applicationPrivilegeGroup.size(); i++) {
	                                    ApplicationPrivilegeInfo apInfo;
	                                    String applicationName;

	                                    if (i == 0) {
	                                        applicationName = "AFP";
	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);

	                                        }
	                                        applicationName = "FTP";
	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);
	                                        }
	                                        applicationName = "SAMBA";
	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);
	                                        }
	                                        applicationName = "WEBDAV";
	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);
	                                        }
	                                        applicationName = "QBOX";
	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);
	                                        }
	                                    }
	                                    if (i == 1) {
	                                        if ((String) applicationPrivilegeGroup.get(i).get("MUSIC_STATION") != null)
	                                            applicationName = "MUSIC_STATION";
	                                        else
	                                            applicationName = null;

	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);
	                                        }
	                                        if ((String) applicationPrivilegeGroup.get(i).get("MULTIMEDIA_STATION") != null)
	                                            applicationName = "MULTIMEDIA_STATION";
	                                        else
	                                            applicationName = null;

	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);
	                                        } 
	                                        if ((String) applicationPrivilegeGroup.get(i).get("PHOTO_STATION") != null)
	                                            applicationName = "PHOTO_STATION";
	                                        else
	                                            applicationName = null;

	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);
	                                        } 
	                                        // A missing DOWNLOAD_STATION key gives "" instead of
	                                        // null. The check below skips both, so the result is
	                                        // the same as for the other keys.
	                                        if ((String) applicationPrivilegeGroup.get(i).get("DOWNLOAD_STATION") != null)
	                                            applicationName = "DOWNLOAD_STATION";
	                                        else
	                                            applicationName = "";

	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);
	                                        } 
	                                        if ((String) applicationPrivilegeGroup.get(i).get("VIDEO_STATION") != null)
	                                            applicationName = "VIDEO_STATION";
	                                        else
	                                            applicationName = null;

	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);
	                                        }
	                                        if ((String) applicationPrivilegeGroup.get(i).get("WFM") != null)
	                                            applicationName = "WFM";
	                                        else
	                                            applicationName = null;

	                                        if (applicationName != null && !applicationName.equals("")){
	                                            apInfo = new ApplicationPrivilegeInfo();
	                                            apInfo.applicationName = applicationName;
	                                            mApplicationPrivilege.add(apInfo);
	                                            mApplicationPrivilegeOri.add(apInfo);
	                                        }
	                                    }
	                                }
	                            }
	                        }
	                        initApplicationPrivilege = true;
	                        uiInfoUpdataHandler.sendEmptyMessage(UIINFOUPDATE_APPLICATION_PRIVILEGE);
						}
			}, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the server's volume number and stores it for ShareFolderDiskVolumeNum. It doesn't
	 * touch any init flag or the loading state.
	 */
	private void initVolumeNumber(){
		try {
	        this.mManagerAPI.getVolumeNumber(Dashboard.mSession, new ResultEventListener(){

				@Override
				public void executeFinished(int state, HashMap<String, Object> data) {
					if (state == ResultController.EVENT_OK && data != null) {
						String volumeNo = (String)data.get("volno");
						
						if(volumeNo != null){
							// The "volno" text is parsed as a decimal integer. Without that key,
							// mVolumeNumber keeps its value, which starts at 1.
							mVolumeNumber = Integer.valueOf((String)data.get("volno"));
						}
					}
				}        	
	        });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the selected group names joined by ", " and rebuilds the group part of the request
	 * context from the static list.
	 */
	private void showUserGroupInfo(){
		if(textViewUserGroup != null){
			if(mUserGroupName.size() > 0){
				String selectedGroup = "";
				for(int i = 0 ; i<mUserGroupName.size() ; i++){
					if(mUserGroupName.get(i).groupSelected == true){
						if(selectedGroup.equals("")){
							selectedGroup = mUserGroupName.get(i).groupName;
						}
						else{
							selectedGroup = selectedGroup + ", " +  mUserGroupName.get(i).groupName;
						}
					}						
				}
				
				textViewUserGroup.setText(selectedGroup);
			}
			else{
				// With no groups loaded, the text shows "everyone". This object is not stored
				// anywhere, so the context's group list stays empty.
				UserGroupInfo userGroupInfo = new UserGroupInfo();
				userGroupInfo.groupName = "everyone";
				userGroupInfo.groupSelected = true;
				textViewUserGroup.setText(userGroupInfo.groupName);
			}
			
			// The context's group names and count are cleared and refilled, so GroupCount always
			// equals the number of selected groups after this runs.
			if(mCreateUserInfo == null){
				mCreateUserInfo = new HTTPRequestConfigDataStructure().getCreateUserCTXInstance();
			}
			else{
				mCreateUserInfo.GroupName.clear();
				mCreateUserInfo.GroupCount = 0;	
			}
			for(int i = 0 ; i<mUserGroupName.size() ; i++){
				if(mUserGroupName.get(i).groupSelected == true){
					mCreateUserInfo.GroupName.add(mUserGroupName.get(i).groupName);
					mCreateUserInfo.GroupCount++;
				}
			}
		}
	}
	
	/**
	 * Sorts the share folders into read-only, read/write and deny-access text by permission type
	 * and rebuilds the matching lists and counts in the request context.
	 */
	private void showShareFolderInfo(){
		if(textViewShareFolderReadOnly != null && textViewShareFolderWrite != null && textViewShareFolderDeny != null){
			if(mShareFolderPrivilege.size() > 0){
				String readOnly = "";
				String readWrite = "";
				String denyAccess = "";
				for(int i = 0 ; i<mShareFolderPrivilege.size() ; i++){
					// Only "R", "W" and "I" are sorted. A folder with any other type appears in no
					// column and in no context list.
					if(mShareFolderPrivilege.get(i).permissionType.equals("R")){
						if(readOnly.equals("")){
							readOnly = mShareFolderPrivilege.get(i).shareFolderName;
						}
						else{
							readOnly = readOnly + ", " + mShareFolderPrivilege.get(i).shareFolderName;
						}
					}
					else if(mShareFolderPrivilege.get(i).permissionType.equals("W")){
						if(readWrite.equals("")){
							readWrite = mShareFolderPrivilege.get(i).shareFolderName;
						}
						else{
							readWrite = readWrite + ", " + mShareFolderPrivilege.get(i).shareFolderName;
						}
					}
					else if(mShareFolderPrivilege.get(i).permissionType.equals("I")){
						if(denyAccess.equals("")){
							denyAccess = mShareFolderPrivilege.get(i).shareFolderName;
						}
						else{
							denyAccess = denyAccess + ", " + mShareFolderPrivilege.get(i).shareFolderName;
						}
					}
				}
				// An empty column shows "---" instead of blank text.
				if(readOnly.equals("")){
					readOnly = "---";
				}				
				textViewShareFolderReadOnly.setText(readOnly);	
				if(readWrite.equals("")){
					readWrite = "---";
				}	
				textViewShareFolderWrite.setText(readWrite);		
				if(denyAccess.equals("")){
					denyAccess = "---";
				}	
				textViewShareFolderDeny.setText(denyAccess);	
			}
			else{
				// With no share folders loaded, fixed default text is shown. The context lists
				// below are then cleared and stay empty.
				String readOnly = "Download, Network Recycle Bin 1, Recordings, Recordings, Usb, Web";
				String readWrite = "Multimedia, Public";
				String denyAccess = "homes";
				textViewShareFolderReadOnly.setText(readOnly);		
				textViewShareFolderWrite.setText(readWrite);	
				textViewShareFolderDeny.setText(denyAccess);	
			}
			// Each show call clears all three context lists and counts and refills them, so
			// repeated calls don't add duplicates.
			if(mCreateUserInfo == null){
				mCreateUserInfo = new HTTPRequestConfigDataStructure().getCreateUserCTXInstance();
			}
			else{
				mCreateUserInfo.ReadOnlyShareFolderName.clear();
				mCreateUserInfo.ReadOnlyShareFolderCount = 0;	
				mCreateUserInfo.ReadWriteShareFolderName.clear();
				mCreateUserInfo.ReadWriteShareFolderCount = 0;	
				mCreateUserInfo.NoShareName.clear();
				mCreateUserInfo.NoShareCount = 0;	
			}
			for(int i = 0 ; i<mShareFolderPrivilege.size() ; i++){
				if(mShareFolderPrivilege.get(i).permissionType.equals("R")){
					mCreateUserInfo.ReadOnlyShareFolderName.add(mShareFolderPrivilege.get(i).shareFolderName);
					mCreateUserInfo.ReadOnlyShareFolderCount++;
				}
				else if(mShareFolderPrivilege.get(i).permissionType.equals("W")){
					mCreateUserInfo.ReadWriteShareFolderName.add(mShareFolderPrivilege.get(i).shareFolderName);
					mCreateUserInfo.ReadWriteShareFolderCount++;
				}
				else if(mShareFolderPrivilege.get(i).permissionType.equals("I")){
					mCreateUserInfo.NoShareName.add(mShareFolderPrivilege.get(i).shareFolderName);
					mCreateUserInfo.NoShareCount++;
				}
			}
		}
	}	
	
	/**
	 * Summarises the applications with applicationSelected equal to 1 and copies each
	 * application's value into the matching field of the request context.
	 */
	private void showApplicationInfo(){
		if(textViewApplicationPrivilges != null){			
			String appPrivilegeInfo = "";
			int appPrivilegeConut = 0;
			for(int i = 0 ; i<mApplicationPrivilege.size() ; i++){
				if(mApplicationPrivilege.get(i).applicationSelected == 1){
					if(appPrivilegeInfo.equals("")){
						// QBOX is shown by the str_qsync string and WFM as "FILE_STATION"; other
						// applications show their key as it is.
						if(mApplicationPrivilege.get(i).applicationName.equals("QBOX"))
							appPrivilegeInfo = mActivity.getResources().getString(R.string.str_qsync);
						else if(mApplicationPrivilege.get(i).applicationName.equals("WFM"))
							appPrivilegeInfo = "FILE_STATION";
						else
							appPrivilegeInfo = mApplicationPrivilege.get(i).applicationName;
					}
					else{
						if(mApplicationPrivilege.get(i).applicationName.equals("QBOX"))
							appPrivilegeInfo = appPrivilegeInfo + ", " + mActivity.getResources().getString(R.string.str_qsync);
						else if (mApplicationPrivilege.get(i).applicationName.equals("WFM"))
							appPrivilegeInfo = appPrivilegeInfo + ", FILE_STATION";
						else
							appPrivilegeInfo = appPrivilegeInfo + ", " + mApplicationPrivilege.get(i).applicationName;
					}
					appPrivilegeConut++;
				}
			}
			
			// All selected shows the allow-all text, none shows "---", and anything between shows
			// the joined names. For example, 3 of 9 selected lists those three names. An empty
			// list has a count of 0 equal to its size, so it takes the first branch.
			if(appPrivilegeConut == mApplicationPrivilege.size()){
				textViewApplicationPrivilges.setText(mActivity.getResources().getString(R.string.str_allow_all_applications));
			}
			else if(appPrivilegeConut == 0){
				textViewApplicationPrivilges.setText("---");
			}
			else{
				textViewApplicationPrivilges.setText(appPrivilegeInfo);
			}
			
			// Unlike the other two show methods, the context's application fields are not reset
			// here. Only applications present in the list overwrite their field.
			if(mCreateUserInfo == null){
				mCreateUserInfo = new HTTPRequestConfigDataStructure().getCreateUserCTXInstance();
			}
			
			for(int i = 0 ;i< mApplicationPrivilege.size() ; i++){
				if(mApplicationPrivilege.get(i).applicationName.equals("AFP")){
					// Each branch copies applicationSelected into the field. A value of -1 is
					// written as -1, so both branches store the same number.
					if(mApplicationPrivilege.get(i).applicationSelected != -1){
						mCreateUserInfo.AFP = mApplicationPrivilege.get(i).applicationSelected;
					}
					else{
						mCreateUserInfo.AFP = -1;
					}
				}
				else if(mApplicationPrivilege.get(i).applicationName.equals("FTP")){
					if(mApplicationPrivilege.get(i).applicationSelected != -1){
						mCreateUserInfo.FTP = mApplicationPrivilege.get(i).applicationSelected;
					}
					else{
						mCreateUserInfo.FTP = -1;
					}
				}
				else if(mApplicationPrivilege.get(i).applicationName.equals("SAMBA")){
					if(mApplicationPrivilege.get(i).applicationSelected != -1){
						mCreateUserInfo.SAMBA = mApplicationPrivilege.get(i).applicationSelected;
					}
					else{
						mCreateUserInfo.SAMBA = -1;
					}
				}
				else if(mApplicationPrivilege.get(i).applicationName.equals("WEBDAV")){
					if(mApplicationPrivilege.get(i).applicationSelected != -1){
						mCreateUserInfo.WEBDAV = mApplicationPrivilege.get(i).applicationSelected;
					}
					else{
						mCreateUserInfo.WEBDAV = -1;
					}
				}
				else if(mApplicationPrivilege.get(i).applicationName.equals("MUSIC_STATION")){
					if(mApplicationPrivilege.get(i).applicationSelected != -1){
						mCreateUserInfo.MUSIC_STATION = mApplicationPrivilege.get(i).applicationSelected;
					}
					else{
						mCreateUserInfo.MUSIC_STATION = -1;
					}
				}
				else if(mApplicationPrivilege.get(i).applicationName.equals("MULTIMEDIA_STATION")){
					if(mApplicationPrivilege.get(i).applicationSelected != -1){
						mCreateUserInfo.MULTIMEDIA_STATION = mApplicationPrivilege.get(i).applicationSelected;
					}
					else{
						mCreateUserInfo.MULTIMEDIA_STATION = -1;
					}
				}
				else if(mApplicationPrivilege.get(i).applicationName.equals("PHOTO_STATION")){
					if(mApplicationPrivilege.get(i).applicationSelected != -1){
						mCreateUserInfo.PHOTO_STATION = mApplicationPrivilege.get(i).applicationSelected;
					}
					else{
						mCreateUserInfo.PHOTO_STATION = -1;
					}
				}
				else if(mApplicationPrivilege.get(i).applicationName.equals("VIDEO_STATION")){
					if(mApplicationPrivilege.get(i).applicationSelected != -1){
						mCreateUserInfo.VIDEO_STATION = mApplicationPrivilege.get(i).applicationSelected;
					}
					else{
						mCreateUserInfo.VIDEO_STATION = -1;
					}
				}
				else if(mApplicationPrivilege.get(i).applicationName.equals("WFM")){
					if(mApplicationPrivilege.get(i).applicationSelected != -1){
						mCreateUserInfo.WFM = mApplicationPrivilege.get(i).applicationSelected;
					}
					else{
						mCreateUserInfo.WFM = -1;
					}
				}
				else if(mApplicationPrivilege.get(i).applicationName.equals("WFM")){
					if(mApplicationPrivilege.get(i).applicationSelected != -1){
						mCreateUserInfo.WFM = mApplicationPrivilege.get(i).applicationSelected;
					}
					else{
						mCreateUserInfo.WFM = -1;
					}
				}
				
				// QBOX and DOWNLOAD_STATION are written to the context only when firmware is at
				// or after "4.2.0", compared part by part as numbers.
				if(QCL_FirmwareParserUtil.validNASFWversion("4.2.0", Dashboard.mSession.getServer().getFWversion())){
					 if(mApplicationPrivilege.get(i).applicationName.equals("QBOX")){
							if(mApplicationPrivilege.get(i).applicationSelected != -1){
								mCreateUserInfo.Qsync = mApplicationPrivilege.get(i).applicationSelected;
							}
							else{
								mCreateUserInfo.Qsync = -1;
							}
						}
				  else if(mApplicationPrivilege.get(i).applicationName.equals("DOWNLOAD_STATION")){
						if(mApplicationPrivilege.get(i).applicationSelected != -1){
							mCreateUserInfo.DOWNLOAD_STATION = mApplicationPrivilege.get(i).applicationSelected;
						}
						else{
							mCreateUserInfo.DOWNLOAD_STATION = -1;
						}
					}
				}
			}	
		}
	}
	
	/**
	 * Checks every field, collects all problems into one message and fills the matching context
	 * fields. The result is RET_SUCCESS, or RET_FAILED after the message is shown in one dialog.
	 */
	private int getEditText(){		
		String errorMessage = "";
		boolean checkFlag = true;
		if(mCreateUserInfo == null){
			mCreateUserInfo = new HTTPRequestConfigDataStructure().getCreateUserCTXInstance();
		}
		
		// An empty name is reported as missing. A non-empty one is stored first and then checked
		// by CommonFunctions.validateUserName.
		if(editTextUserName != null && String.valueOf(editTextUserName.getText()).length() > 0){
			mCreateUserInfo.UserName = String.valueOf(editTextUserName.getText());
			if(!CommonFunctions.validateUserName(mCreateUserInfo.UserName)){
				errorMessage = errorMessage + getString(R.string.str_illegal_name) + "\n";
				DebugLog.log("mCreateUserInfo.UserName = " + mCreateUserInfo.UserName);
				checkFlag = false;
			}
		}
		else{
			errorMessage = errorMessage + getString(R.string.str_user_name_is_empty) + "\n";
			DebugLog.log("No user name");
			checkFlag = false;
		}

        // Rejects a name whose first character is '-', '#' or '@'; "#team" fails, while "te#am"
        // passes this check.
        if ((mCreateUserInfo.UserName.indexOf("-") == 0) || (mCreateUserInfo.UserName.indexOf("#") == 0) || (mCreateUserInfo.UserName.indexOf("@") == 0)) {
            errorMessage = errorMessage + getString(R.string.str_username_cannot_begin_with) + "\n";
            DebugLog.log("mCreateUserInfo.UserName = " + mCreateUserInfo.UserName);
            checkFlag = false;
        }

		// Stops at the first match, so a duplicate name adds its message only once.
		if(mCreateUserInfo.UserName != null && usernameCheckList != null && usernameCheckList.size() > 0){
			for(int i = 0 ; i < usernameCheckList.size() ; i++){
				if(mCreateUserInfo.UserName.equalsIgnoreCase(usernameCheckList.get(i))){
					errorMessage = errorMessage + String.format(mActivity.getResources().getString(R.string.str_user_name_already_exist), mCreateUserInfo.UserName) + "\n";
					checkFlag = false;
					break;
				}
			}
		}
		// An empty password is stored as "", so the verify check below compares against "" and
		// passes when both fields are empty.
		if(editTextUserPassword != null && String.valueOf(editTextUserPassword.getText()).length() > 0){
			mCreateUserInfo.PWD = String.valueOf(editTextUserPassword.getText());
		}
		else{
			mCreateUserInfo.PWD = "";
		}		
		// The verify text must equal the password exactly, with case counted; any difference adds
		// the wrong-password message.
		if(editTextVerifyPassword != null && !mCreateUserInfo.PWD.equals(String.valueOf(editTextVerifyPassword.getText()))){
			errorMessage = errorMessage + getString(com.zendavel.qtshttp.R.string.str_wrong_password) + "\n";
			DebugLog.log("PWD different verify PWD");
			checkFlag = false;
		}
		if(editTextDescription != null && String.valueOf(editTextDescription.getText()).length() > 0){
			mCreateUserInfo.UserDescription = String.valueOf(editTextDescription.getText());
		}
		else{
			mCreateUserInfo.UserDescription = "";
		}
		// A description containing ',' or ':' is rejected; an empty description passes.
		if(mCreateUserInfo.UserDescription.contains(",") || mCreateUserInfo.UserDescription.contains(":")){
			errorMessage = errorMessage + getString(R.string.str_cannot_contain_these_charater) + "\n";
			DebugLog.log("cannot contain these character: , :");
			checkFlag = false;
		}
		// The e-mail is cleared first. A typed address must pass isEmailValid; with no address
		// typed, a checked send-notification box (SendMail 1) is reported as an e-mail format
		// error.
		mCreateUserInfo.UserEMail = "";
		if(editTextEmail != null && String.valueOf(editTextEmail.getText()).length() > 0){
			if(isEmailValid(String.valueOf(editTextEmail.getText()))){
				mCreateUserInfo.UserEMail = String.valueOf(editTextEmail.getText());
            }
            else{
                errorMessage = errorMessage + getString(R.string.str_incorrect_email_format) + "\n";
                DebugLog.log("Incorrect email format");
                checkFlag = false;
            }        	
		}
		else if(mCreateUserInfo.SendMail == 1 && mCreateUserInfo.UserEMail.equals("")){
			errorMessage = errorMessage + getString(R.string.str_incorrect_email_format) + "\n";
			DebugLog.log("Incorrect email format");
			checkFlag = false;
		}

        // With quota enabled, no limit sends type "nolimit"; otherwise it sends "custom" with a
        // size. QuotaSize is set only when the typed size is accepted.
        if(quotaEnable == true){
            mCreateUserInfo.QuotaSupport = 1;
            if(CheckBoxSpaceLimitation.isChecked()){
                mCreateUserInfo.QuotaType = "nolimit";
            }
            else{
                mCreateUserInfo.QuotaType = "custom";
                // The size must be non-empty, sort after "0", be at most 2000000 and not start
                // with '0'. "500" passes; "0500" fails the leading-zero test; "2000001" fails the
                // range; "-5" fails at once because '-' sorts before '0'.
                if(editTextQuotaSize != null && String.valueOf(editTextQuotaSize.getText()).length() > 0 && editTextQuotaSize.getText().toString().compareTo("0")>0&&Long.parseLong(editTextQuotaSize.getText().toString()) <= 2000000L && editTextQuotaSize.getText().toString().indexOf("0")!=0){
                    // The parse to int can't overflow here, because the value was already limited
                    // to 2000000.
                    mCreateUserInfo.QuotaSize = Integer.parseInt(editTextQuotaSize.getText().toString());
                }
                else{
                    errorMessage = errorMessage + getString(R.string.str_quota) + " : " + getString(R.string.str_quota_range) + "\n";
                    DebugLog.log("Incorrect quota value");
                    checkFlag = false;
                }
            }
        } else {
            mCreateUserInfo.QuotaSupport = 0;
        }

        int result = RET_SUCCESS;
		// Every error found above is shown in a single dialog, one message per line.
		if(!checkFlag){
			alarm(errorMessage, mActivity.getCurrentFocus());
			result = RET_FAILED;
		}
		return result;
	}
	
	/**
	 * Requires the platform e-mail pattern, and then an '@' that isn't first, a last '.' after the
	 * '@' and at least two characters after that dot. When the pattern fails, the second match
	 * returns false again.
	 */
	private boolean isEmailValid(CharSequence email) {
		boolean isValid = false;
		
		if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			
			int nAtPos = email.toString().indexOf("@");
			int nLength = email.length();
			int nDotPos = email.toString().lastIndexOf(".");
			
			DebugLog.log("nAtPos = " +nAtPos+ ", nLength = " +nLength+", nDotPos"+ nDotPos);
			if (nAtPos > 0 && nAtPos < nDotPos && nDotPos < nLength-2)
				isValid = true;
		}
		else
			isValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
		return isValid;			
	}
	
	/**
	 * Shows a message in a dialog that can't be cancelled and has one confirm button that
	 * dismisses it. Nothing is shown if the fragment has no activity reference.
	 */
	private void alarm(String string, View view) {
		if(mActivity != null){
			new AlertDialog.Builder(mActivity)
				.setCancelable(false)
				.setTitle(R.string.str_create_user)
				.setMessage(string)
				.setPositiveButton(mActivity.getResources().getString(R.string.str_confirm), new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();				
					}		
				})
				.create().show();
		}
	}
	
	/**
	 * True only after all three section loads have reported, in any order.
	 */
	private boolean checkInitFinish(){
		if(initUserGroup && initShareFolder && initApplicationPrivilege){
			return true;
		}
		return false;
	}
	
	/**
	 * Opens the group editor with the working list in a Bundle, tagged "edit_by_create";
	 * UserGroupInfo must be Parcelable for putParcelableArrayList.
	 */
	class BtnUserGroupEdit  implements OnClickListener{
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("bound_user_group", mUserGroupNameOri);
			mActivity.onChangeEditUserGroups(bundle, "edit_by_create");
		}
	}

	/**
	 * Opens the share folder editor with the working share folder list, tagged "edit_by_create".
	 */
	class BtnShareFolderEdit  implements OnClickListener{
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();			
			bundle.putParcelableArrayList("bound_share_folder_privilege", mShareFolderPrivilegeOri);
			mActivity.onChangePrivilegesSettingEditShareFolderPrivilege(bundle, "edit_by_create");
		}
	}
	
	/**
	 * Opens the application privilege editor with the working application list, tagged
	 * "edit_by_create".
	 */
	class BtnApplicationPrivilegeEdit  implements OnClickListener{
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("bound_application_privilege", mApplicationPrivilegeOri);
			mActivity.onChangeApplicationPrivilege(bundle, "edit_by_create");
		}
	}
	
	/**
	 * Replaces one static list with an editor's result and redraws it. Any result other than
	 * RESULT_OK leaves everything as it was.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		DebugLog.log("requestCode = " + requestCode);
		switch(requestCode){
		case REQUESTCODE_EDIT_USERGROUP:
			if(resultCode == Activity.RESULT_OK)
			{
				ArrayList<UserGroupInfo> parcelableArrayListExtra = data.getParcelableArrayListExtra("bound_user_group");
				// The static group list is emptied and refilled in place. The list object is
				// shared and static, so other code holding it sees the new contents.
				mUserGroupName.clear();
				mUserGroupName.addAll(parcelableArrayListExtra);
				mActivity.nowLoading(true);
				Thread initThread = new Thread(new Runnable() {		
					@Override
					public void run() {				
						// The share folders depend on the selected groups, so their static list is
						// cleared first. That makes initShareFolderPrivilege skip its reuse path
						// and reload with the new group list.
						if(mShareFolderPrivilege != null){
							mShareFolderPrivilege.clear();
						}						
						initShareFolderPrivilege();
					}
				});
				initThread.start();				
				// The group summary and context are redrawn at once on the UI thread, while the
				// share folder reload runs on its own thread and redraws when its callback posts.
				showUserGroupInfo();				
			}
			break;
			
		case REQUESTCODE_EDIT_SHAREFOLDER:
			if(resultCode == Activity.RESULT_OK)
			{
				// The static share folder list is replaced with the editor's result, then the
				// summary and the context lists are rebuilt.
				ArrayList<ShareFolderPrivilegeInfo> parcelableArrayListExtra = data.getParcelableArrayListExtra("bound_share_folder_privilege");
				mShareFolderPrivilege.clear();
				mShareFolderPrivilege.addAll(parcelableArrayListExtra);
				showShareFolderInfo();
			}
			break;
			
		case REQUESTCODE_EDIT_APPLICATIONPRIVILEGE:
			if(resultCode == Activity.RESULT_OK)
			{
				// The static application list is replaced, then the summary and the context's
				// application fields are updated.
				ArrayList<ApplicationPrivilegeInfo> parcelableArrayListExtra = data.getParcelableArrayListExtra("bound_application_privilege");
				mApplicationPrivilege.clear();
				mApplicationPrivilege.addAll(parcelableArrayListExtra);
				showApplicationInfo();
			}
			break;
		}			
	}
	
	/**
	 * Validates the form and, if it passes, sends the create request on a worker thread. Loading
	 * stays on until the request reports back or fails to start.
	 */
	class BtnCreateUserOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			InputMethodManager mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard using the user-name field's window token before any dialog
			// or navigation.
			mInputMethodManager.hideSoftInputFromWindow(editTextUserName.getWindowToken(), 0);
			mActivity.nowLoading(true);
			// When validation fails, getEditText has already shown the error dialog, so only the
			// loading state is undone.
			if(getEditText() == RET_FAILED){
				mActivity.nowLoading(false);
			}
			else{					
				// disk volume number
				mCreateUserInfo.ShareFolderDiskVolumeNum = mVolumeNumber;
				
				// firmware version
				mCreateUserInfo.FirmwareVersion = Dashboard.mSession.getFirmwareVersion();
				
				// The request runs on a new thread, and its callback routes all UI work through
				// runOnUiThread or the wrongDialog handler.
				Thread CreatedUser = new Thread(new Runnable() {
					@Override
					public void run() {
						if(mManagerAPI != null){
							if(mManagerAPI.createUser(Dashboard.mSession,
									new ResultEventListener() {
										@Override
										public void executeFinished(int state,
												HashMap<String, Object> data) {
											// Loading is switched off for every outcome before
											// success or failure is handled.
											mActivity.runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													mActivity.nowLoading(false);																								
												}
											});
											
	                                        // Success goes back to the previous screen; any other
	                                        // state shows the create-failed dialog through the
	                                        // main-thread handler.
	                                        if (state == ResultController.EVENT_OK) {
	                                            mActivity.runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														mActivity.onBackPressed();																											
													}
												});
	                                        }
	                                        else{
	                                        	wrongDialog.sendEmptyMessage(WRONG_DIALOG_CREATE_USER_FAILED);
	                                        }
	                                    }
	                                },
	                                mCreateUserInfo) != 0) {
								// A nonzero return from createUser is treated as failure and
								// raises the same dialog.
								wrongDialog.sendEmptyMessage(WRONG_DIALOG_CREATE_USER_FAILED);
							}
						}
						else{
							// Without a ManagerAPI the request is never sent, and the failure
							// dialog ends the loading state.
							wrongDialog.sendEmptyMessage(WRONG_DIALOG_CREATE_USER_FAILED);
						}
					}
				});
				CreatedUser.start();
			}
		}
	}
	
	/**
	 * Leaves the form without sending anything. The static selections stay as they are until the
	 * next create started from the list clears them.
	 */
	class BtnCancelOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
            mActivity.onBackPressed();
		}
		
	}
	
	class CheckBoxSelectedOnClicklistener implements OnClickListener{
		@Override
		public void onClick(View v) {			
			// Stores the checkbox state as 1 or 0. getEditText then requires an e-mail address
			// when it is 1.
			mCreateUserInfo.SendMail = checkBoxSendNotification.isChecked()?1:0;
		}	
	}
}
