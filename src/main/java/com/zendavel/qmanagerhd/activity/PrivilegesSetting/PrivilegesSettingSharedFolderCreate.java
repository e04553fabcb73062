/*
 * Fragment form that gathers a new shared folder's name, description, disk volume, guest
 * permission, per-user or per-group permissions and advanced flags, then sends them in one create
 * request. When the view is created it starts three background requests: one fills the volume
 * spinner, and two seed the user and group privilege lists, with every entry at "N" except the
 * user named admin, which starts at "W". Permission edits happen in
 * PrivilegesSettingAccessControl, and its result replaces one list and refreshes the summary
 * labels. Pressing Create runs getEditText to validate and read the form, then getGroupUsersInfo
 * to copy every value into mCreateShareFolderCTX, and only then calls createShareFolder on a
 * worker thread, going back a screen on success.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zendavel.qdk.qtshttpapi.nassystem.HTTPRequestConfigDataStructure;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class PrivilegesSettingSharedFolderCreate extends Fragment {
	private TitleBar				mTitlebar;
	private View 					mRootView = null;

	private EditText				mEditTextSharedfolderName;
	private EditText				mEditTextSharedfolderDescription;
	private Spinner                 mSpinnerDiskVolume;
	private TextView                mTextViewAccessControl;
	private TextView                mTextViewAccessType;
	private TextView                mTextViewGuestPermission;
	private TextView                mTextViewPermissionReadOnly;
	private TextView                mTextViewPermissionReadWrite;
	private TextView                mTextViewPermissionDeny;
	private CheckBox                checkboxAccessRecycleBin;
	private RelativeLayout          mRelativeLayoutAccessRight;
	private RelativeLayout          mRelativeLayoutAccessControl;
	private RelativeLayout          mRelativeLayoutGuestAccessRight;
	/**
	 * Request context sent by createShareFolder; getGroupUsersInfo empties its name lists and
	 * zeroes its counters before refilling them, so a second Create after a failure does not carry
	 * names from the first attempt.
	 */
	private HTTPRequestConfigDataStructure.CreateShareFolderCTX mCreateShareFolderCTX = new HTTPRequestConfigDataStructure().getCreateShareFolderCTXInstance();

	//Advanced Setting
	private LinearLayout            mLinearLayoutAdvancedSettingEdit;
	private LinearLayout            mLinearLayoutAdvancedSetting;
	private Spinner					mSpinnerSharedFolderPath;
	private ToggleButton            toggleBtnNetworkDrive;
	private ToggleButton            toggleBtnLockFiles;
	private ToggleButton            toggleBtnRecycleBin;

	//current form values
	private String					mSharedFolderName			= "";
	private String					mSharedFolderDescription	= "";
	private ArrayList<String>       mDiskVolumeList              = new ArrayList<String>();
	/**
	 * Numeric volume ids parsed from each volume's volumeValue; the spinner listener copies the
	 * entry at the selected position into mVolumeSelected.
	 */
	private ArrayList<Integer>		mDiskVolumeValueList   = new ArrayList<Integer>();
	/**
	 * Stays 1 until the spinner reports a selection; getGroupUsersInfo sends it as
	 * ShareFolderDiskVolumeNum.
	 */
	private int 					mVolumeSelected				= 1;
	/**
	 * Default matches shareAccessControlType 0 (by user); the access-right dialog can set
	 * "nolimit", "setup_users", "setup_groups" or an empty string, but initUI hides that row, so
	 * on this screen the value stays at this default.
	 */
	private String					mAccessRight				= "setup_users";
	/**
	 * Always one of PERMISSION_COMMAND_KEY; the default "deny" matches the deny text initUI puts
	 * in the guest label.
	 */
	private String					mGuestPermission			= "deny";
	// 0: by user, 2: by user group
	private int 					shareAccessControlType  	= 0;
	/**
	 * Comma-joined names rebuilt by each updatePermissionUI call; an empty string makes the
	 * matching label show "---".
	 */
	private String					mTextReadOnly 				="";
	private String					mTextReadWrite 				="";
	private String					mTextDeny 					="";

	private boolean                 initUserGroup                              = false;
	/**
	 * Filled by the user lookup and replaced wholesale by the editor result; entries with
	 * permissionType "R", "W" or "I" count as read-only, read-write or deny, and any other code,
	 * such as the seeded "N", is logged and skipped.
	 */
	private ArrayList<ShareFolderPrivilegeInfo> mUsersPrivilege				= new ArrayList<ShareFolderPrivilegeInfo>();
	private ArrayList<ShareFolderPrivilegeInfo> mUserGroupsPrivilege            	= new ArrayList<ShareFolderPrivilegeInfo>();

	private final static int RET_SUCCESS						= 0;
	private final static int RET_FAILED							= -1;
	/**
	 * Request codes equal the filter values sent to the editor (0 users, 2 groups), and
	 * onActivityResult uses them to choose which list to replace.
	 */
	private final static int REQUESTCODE_EDIT_USERS			= 0;
	private final static int REQUESTCODE_EDIT_GROUPS			= 2;
	private LinearLayout mLinearLayoutRoot;

	/**
	 * Bundle key for existing folder names; getEditText rejects a new name equal to any of them,
	 * ignoring case.
	 */
	public final static String SHARED_FOLDER_CHECK_LIST = "shared_folder_check_list";
    private ArrayList<String> sharedFolderCheckList = new ArrayList<String>();

	//advanced setting values
	private int mShareHidden = 0;
	private int mOplocks = 1;
	private int mRecycleBin = 1;
	private int mRecycleBinAdminOnly = 0;

	/**
	 * Set by casting the host in onCreate, so this fragment can only be hosted by a Dashboard; any
	 * other host throws ClassCastException.
	 */
	private Dashboard mActivity = null;
	private Bundle mBundle = null;

	private final static int BTN_ENABLE  = 1;
	private final static int BTN_DISABLE = 0;

    private ManagerAPI mManagerAPI = null;

    /**
     * Index order must match the guest dialog's choices: 0 read only sends "rd_only", 1 read/write
     * sends "full", 2 deny sends "deny".
     */
    private final static String [] PERMISSION_COMMAND_KEY = {"rd_only", "full", "deny"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Host and arguments are read here so onViewCreated can use them before any request
		// starts.
		mActivity = (Dashboard)getActivity();
		mBundle = getArguments();
		// A host without an action bar makes this call throw; the exception is only logged and the
		// screen still opens.
		try
		{
			mActivity.getSupportActionBar().setTitle(R.string.str_privilege_create_shared_folder);
		}
		catch(Exception e)
		{
			DebugLog.log(e);
		}

		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.layout_privileges_setting_create_shared_folder, container, false);
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mLinearLayoutRoot = (LinearLayout)view.findViewById(R.id.create_shared_folder_root);

		// The list is only replaced when the arguments carry one; otherwise it stays empty and the
		// duplicate-name check in getEditText never matches.
		if(mBundle != null && mBundle.getStringArrayList(SHARED_FOLDER_CHECK_LIST) != null) {
			sharedFolderCheckList = mBundle.getStringArrayList(SHARED_FOLDER_CHECK_LIST);
			DebugLog.log("sharedFolderCheckList = " + sharedFolderCheckList);
		}

		// Order matters: initUI must find the views before the requests' callbacks touch the
		// spinner, and mManagerAPI must exist before initSharedFolderInfo uses it.
		initUI(view);
		mManagerAPI = new ManagerAPI(mActivity, Dashboard.mSession.getServer());
		initSharedFolderInfo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ArrayList<ShareFolderPrivilegeInfo> mResolvedList = null;
		switch (requestCode) {
			case REQUESTCODE_EDIT_USERS:
				// Only RESULT_OK replaces the list; a cancelled editor leaves the current
				// privileges untouched.
				if(resultCode == Activity.RESULT_OK)
				{
					// The editor returns the whole list under the same extra key it was sent with;
					// clearing and refilling keeps the same ArrayList instance, which the next
					// editor launch sends again.
					mResolvedList = data.getParcelableArrayListExtra("bound_share_folder_privilege");

					mUsersPrivilege.clear();
					mUsersPrivilege.addAll(mResolvedList);
				}
				break;
			case REQUESTCODE_EDIT_GROUPS:
				if(resultCode == Activity.RESULT_OK)
				{
					mResolvedList = data.getParcelableArrayListExtra("bound_share_folder_privilege");

					mUserGroupsPrivilege.clear();
					mUserGroupsPrivilege.addAll(mResolvedList);
				}
				break;
		}
		// Runs for every result, including a cancel, so the summary labels always match the
		// current list.
		updatePermissionUI();
	}

	private void initUI(View view){
		mTitlebar = (TitleBar) view.findViewById(R.id.include_title_bar);
		mTitlebar.setTitle(R.string.str_privilege_create_shared_folder);
		mTitlebar.setVisibility(View.VISIBLE);
		mTitlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
		mTitlebar.setLeftBtnOnClickListener(new BtnCancelOnClickListener());
		mTitlebar.setLeftBtnVisibility(View.VISIBLE);
		mTitlebar.setVisibility(View.GONE);

		//edit text
		mEditTextSharedfolderName = (EditText) view.findViewById(R.id.create_shared_folder_name_input);

		// Let edittext doesn't change focus when keyboard default on
		mEditTextSharedfolderName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					mEditTextSharedfolderName.clearFocus();
					InputMethodManager input = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					input.hideSoftInputFromWindow(mEditTextSharedfolderName.getWindowToken(), 0);
					// Returning false below still lets the default IME handling run after the
					// keyboard is hidden.
					mTitlebar.requestFocus();
				}
				return false;
			}
		});
		// Let edittext doesn't change focus when keyboard default on
		mEditTextSharedfolderDescription = (EditText) view.findViewById(R.id.create_shared_folder_description_input);
		mEditTextSharedfolderDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					mEditTextSharedfolderDescription.clearFocus();
					InputMethodManager input = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					input.hideSoftInputFromWindow(mEditTextSharedfolderDescription.getWindowToken(), 0);
					mTitlebar.requestFocus();
				}
				return false;
			}
		});

		//Disk volume selection
		mSpinnerDiskVolume = (Spinner) view.findViewById(R.id.spinner_create_shared_folder_disk_volume);

		mLinearLayoutAdvancedSettingEdit = (LinearLayout) view.findViewById(R.id.linearlayout_advanced_setting_edit);

		// Add on click listener to Advanced Setting
		mLinearLayoutAdvancedSettingEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// mLinearLayoutAdvancedSetting is assigned after this listener is set, but it is
				// only read on a tap, by which time initUI has finished.
				if(mLinearLayoutAdvancedSetting.getVisibility() == View.GONE){
					mLinearLayoutAdvancedSetting.setVisibility(View.VISIBLE);
				}else{
					mLinearLayoutAdvancedSetting.setVisibility(View.GONE);
				}
			}
		});

		// Advanced Setting
		mLinearLayoutAdvancedSetting = (LinearLayout) view.findViewById(R.id.linearlayout_advanced_settings);
		toggleBtnNetworkDrive = (ToggleButton) view.findViewById(R.id.togglebtn_hide_network_drive);
		toggleBtnLockFiles = (ToggleButton) view.findViewById(R.id.togglebtn_lock_files);
		toggleBtnRecycleBin = (ToggleButton) view.findViewById(R.id.togglebtn_recycle_bin);

		// Add click listener to recycle bin toggle
		toggleBtnRecycleBin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning the recycle bin off also clears the admin-only box, so getEditText reads
				// mRecycleBinAdminOnly as 0 whenever the bin is off; the box is looked up below
				// and only used on a tap.
				if(toggleBtnRecycleBin.isChecked()){
					checkboxAccessRecycleBin.setEnabled(true);
				}else{
					checkboxAccessRecycleBin.setEnabled(false);
					checkboxAccessRecycleBin.setChecked(false);
				}
			}
		});
		checkboxAccessRecycleBin = (CheckBox) view.findViewById(R.id.checkbox_access_recycle_only_admin);

		// Sync the checkbox with the recycle bin toggle when the page opens
		if(toggleBtnRecycleBin.isChecked()){
			checkboxAccessRecycleBin.setEnabled(true);
		}else{
			checkboxAccessRecycleBin.setEnabled(false);
			checkboxAccessRecycleBin.setChecked(false);
		}

		//Shared folder path
		mSpinnerSharedFolderPath = (Spinner) view.findViewById(R.id.spinner_shared_folder_path);

		//permission
		mTextViewAccessControl	= (TextView) view.findViewById(R.id.textview_create_shared_folder_permission_type);

		// Setup the access right
		mRelativeLayoutAccessRight = (RelativeLayout)view.findViewById(R.id.relativeLayout_access_right);
		// Dialog rows are full access, by user, by group and admin only, in that order, and the
		// switch below relies on that order.
		mRelativeLayoutAccessRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				final CharSequence[] choices = {getResources().getString(R.string.str_privilege_full_access),
												getResources().getString(R.string.str_privilege_by_user),
												getResources().getString(R.string.str_privilege_by_user_group),
												getResources().getString(R.string.str_privilege_only_admin)};

				AlertDialog.Builder choiceDialog = new AlertDialog.Builder(getActivity());
				choiceDialog.setItems(choices, new DialogInterface.OnClickListener() {
					// When users select something of the dialog.
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						switch (i) {
							// Full access keeps the previous shareAccessControlType, so
							// getGroupUsersInfo still copies the last chosen list into the
							// request.
							case 0:
								mTextViewAccessControl.setText(choices[i]);
								mAccessRight = "nolimit";
								// Hide the access control
                                if (mRelativeLayoutAccessControl != null) mRelativeLayoutAccessControl.setVisibility(View.GONE);
								break;
							// By user and by group set the type, show the access-control row with
							// the matching label, and refresh the summary from that type's list.
							case 1:
								mTextViewAccessControl.setText(choices[i]);
								mAccessRight = "setup_users";
								shareAccessControlType = 0;
                                if (mRelativeLayoutAccessControl != null) mRelativeLayoutAccessControl.setVisibility(View.VISIBLE);
								mTextViewAccessType.setText(getResources().getString(R.string.str_privilege_access_user_colon));
								updatePermissionUI();
								break;
							case 2:
								mTextViewAccessControl.setText(choices[i]);
								mAccessRight = "setup_groups";
								shareAccessControlType = 2;
                                if (mRelativeLayoutAccessControl != null) mRelativeLayoutAccessControl.setVisibility(View.VISIBLE);
								mTextViewAccessType.setText(getResources().getString(R.string.str_privilege_access_group_colon));
								updatePermissionUI();
								break;
							// Admin only sends an empty access right and hides the access-control
							// row.
							case 3:
								mTextViewAccessControl.setText(choices[i]);
                                mAccessRight = "";
                                if (mRelativeLayoutAccessControl != null) mRelativeLayoutAccessControl.setVisibility(View.GONE);
								break;
							default:
								DebugLog.log("selected item = "+i);
								break;
						}
					}
				});
				AlertDialog alertDlg = choiceDialog.create();
				alertDlg.show();
			}
		});

		// Looked up after the access-right dialog code that uses it; that code only runs on a tap,
		// after these assignments.
		mTextViewAccessType	= (TextView) view.findViewById(R.id.textview_access_type);
		mRelativeLayoutAccessControl = (RelativeLayout)view.findViewById(R.id.relativeLayout_access_control);
		// The access-control row opens the privilege editor for the list that matches
		// shareAccessControlType.
		mRelativeLayoutAccessControl.setOnClickListener(new BtnAccessPermissionOnClickListener());

		// Setup guest permission
		mTextViewGuestPermission			= (TextView) view.findViewById(R.id.textview_create_shared_folder_permission);
		mTextViewGuestPermission.setText(getResources().getString(R.string.str_deny_access));
		mRelativeLayoutGuestAccessRight		= (RelativeLayout)view.findViewById(R.id.relativeLayout_guest_access_right);
		mRelativeLayoutGuestAccessRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				final CharSequence[] choices = {getResources().getString(R.string.str_read_only),
						getResources().getString(R.string.str_read_write),
						getResources().getString(R.string.str_deny_access)};

				AlertDialog.Builder choiceDialog = new AlertDialog.Builder(getActivity());
				choiceDialog.setItems(choices, new DialogInterface.OnClickListener() {
					// When users select something of the dialog.
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						// The chosen index goes straight into PERMISSION_COMMAND_KEY, so the
						// choices array and that array must keep the same order.
						switch (i) {
							case 0:
								mGuestPermission = PERMISSION_COMMAND_KEY[i];
								mTextViewGuestPermission.setText(choices[i]);

								DebugLog.log("mGuestPermission = "+mGuestPermission);

								break;
							case 1:
								mGuestPermission = PERMISSION_COMMAND_KEY[i];
								mTextViewGuestPermission.setText(choices[i]);

								DebugLog.log("mGuestPermission = "+mGuestPermission);
								break;
							case 2:
								mGuestPermission = PERMISSION_COMMAND_KEY[i];
								mTextViewGuestPermission.setText(choices[i]);

								DebugLog.log("mGuestPermission = "+mGuestPermission);

								break;
							default:
								DebugLog.log("selected item = "+i);
								break;
						}
					}
				});
				AlertDialog alertDlg = choiceDialog.create();
				alertDlg.show();
			}
		});
		// Set user permission
		mTextViewPermissionReadOnly		= (TextView) view.findViewById(R.id.textView_Permission_ReadOnly);
		mTextViewPermissionReadWrite		= (TextView) view.findViewById(R.id.textView_Permission_ReadWrite);
		// Starts as "admin", matching the admin entry seeded with "W"; updatePermissionUI replaces
		// it on the first refresh.
		mTextViewPermissionReadWrite.setText("admin");

		mTextViewPermissionDeny				= (TextView) view.findViewById(R.id.textView_Permission_DenyAccess);


        ((Button) view.findViewById(R.id.button_Create))                     .setOnClickListener(new BtnCreateUserOnClickListener());
        ((Button) view.findViewById(com.zendavel.qtshttp.R.id.button_Cancel))    .setOnClickListener(new BtnCancelOnClickListener());

		// Hide the access right row
		((RelativeLayout)view.findViewById(R.id.relativeLayout_access_right)).setVisibility(View.GONE);
		((TextView)view.findViewById(R.id.line_below_access_right)).setVisibility(View.GONE);
	}
	private void updatePermissionUI(){
		// All three strings are reset so each call rebuilds the summary from the list alone.
		mTextReadOnly =				"";
		mTextReadWrite =			"";
		mTextDeny=				"";

		// Reads only the list that matches the current type; any other value leaves the strings
		// empty, so every label shows "---". Example: users [admin W, user1 R, user2 R, user3 N]
		// give read-only "user1, user2", read/write "admin", deny "---", and user3 is only logged.
		switch (shareAccessControlType) {
			case 0:
				for(int listIndex=0; listIndex< mUsersPrivilege.size(); listIndex++) {
					if(mUsersPrivilege.get(listIndex) != null && mUsersPrivilege.get(listIndex).permissionType.equals("R")) {
						if(mTextReadOnly.length() == 0)
							mTextReadOnly = mUsersPrivilege.get(listIndex).shareFolderName;
						else
							mTextReadOnly += ", "+mUsersPrivilege.get(listIndex).shareFolderName;
					}else if(mUsersPrivilege.get(listIndex) != null && mUsersPrivilege.get(listIndex).permissionType.equals("W")) {
						if(mTextReadWrite.length() == 0)
							mTextReadWrite =  mUsersPrivilege.get(listIndex).shareFolderName;
						else
							mTextReadWrite += ", "+ mUsersPrivilege.get(listIndex).shareFolderName;
					}else if(mUsersPrivilege.get(listIndex) != null && mUsersPrivilege.get(listIndex).permissionType.equals("I")) {
						if(mTextDeny.length() == 0)
							mTextDeny = mUsersPrivilege.get(listIndex).shareFolderName;
						else
							mTextDeny += ", "+mUsersPrivilege.get(listIndex).shareFolderName;
					}else{
						DebugLog.log("mUsersPrivilege.get(i) = "+mUsersPrivilege.get(listIndex));
					}
				}
				break;

			case 2:
				for(int listIndex=0; listIndex< mUserGroupsPrivilege.size(); listIndex++) {
					if(mUserGroupsPrivilege.get(listIndex) != null && mUserGroupsPrivilege.get(listIndex).permissionType.equals("R")) {
						if(mTextReadOnly.length() == 0)
							mTextReadOnly = mUserGroupsPrivilege.get(listIndex).shareFolderName;
						else
							mTextReadOnly += ", "+mUserGroupsPrivilege.get(listIndex).shareFolderName;
					}else if(mUserGroupsPrivilege.get(listIndex) != null && mUserGroupsPrivilege.get(listIndex).permissionType.equals("W")) {
						if(mTextReadWrite.length() == 0)
							mTextReadWrite =  mUserGroupsPrivilege.get(listIndex).shareFolderName;
						else
							mTextReadWrite += ", "+ mUserGroupsPrivilege.get(listIndex).shareFolderName;
					}else if(mUserGroupsPrivilege.get(listIndex) != null && mUserGroupsPrivilege.get(listIndex).permissionType.equals("I")) {
						if(mTextDeny.length() == 0)
							mTextDeny = mUserGroupsPrivilege.get(listIndex).shareFolderName;
						else
							mTextDeny += ", "+mUserGroupsPrivilege.get(listIndex).shareFolderName;
					}else{
						DebugLog.log("mUserGroupsPrivilege.get(i) = "+mUserGroupsPrivilege.get(listIndex));
					}
				}
				break;

			default:
				break;
		}

		// Labels change on the UI thread; the Runnable reads the member strings as they stand when
		// it runs.
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if(mTextReadOnly.length() > 0) {
					mTextViewPermissionReadOnly.setText(mTextReadOnly);
				} else {
					mTextViewPermissionReadOnly.setText("---");
				}
				if(mTextReadWrite.length() > 0) {
					mTextViewPermissionReadWrite.setText(mTextReadWrite);
				} else {
					mTextViewPermissionReadWrite.setText("---");
				}
				if(mTextDeny.length() > 0) {
					mTextViewPermissionDeny.setText(mTextDeny);
				} else {
					mTextViewPermissionDeny.setText("---");
				}
			}
		});
	}

	private void getGroupUsersInfo(){
		// With an existing context, every name list and counter is emptied so entries do not pile
		// up across repeated Create presses.
		if(mCreateShareFolderCTX == null){
			mCreateShareFolderCTX = new HTTPRequestConfigDataStructure().getCreateShareFolderCTXInstance();
		}else{
			mCreateShareFolderCTX.DenyAccessUserName.clear();
			mCreateShareFolderCTX.DenyAccessUserCount = 0;
			mCreateShareFolderCTX.ReadOnlyAccessUserName.clear();
			mCreateShareFolderCTX.ReadOnlyAccessUserCount = 0;
			mCreateShareFolderCTX.ReadWriteAccessUserName.clear();
			mCreateShareFolderCTX.ReadWriteAccessUserCount = 0;

			mCreateShareFolderCTX.DenyAccessGroupName.clear();
			mCreateShareFolderCTX.DenyAccessGroupCount = 0;
			mCreateShareFolderCTX.ReadOnlyAccessGroupName.clear();
			mCreateShareFolderCTX.ReadOnlyAccessGroupCount = 0;
			mCreateShareFolderCTX.ReadWriteAccessGroupName.clear();
			mCreateShareFolderCTX.ReadWriteAccessGroupCount = 0;
		}

		// Copies the values getEditText just read, so this must run only after a successful
		// getEditText.
		mCreateShareFolderCTX.ShareName = mSharedFolderName;
		mCreateShareFolderCTX.AccessRight = mAccessRight;
		mCreateShareFolderCTX.Comment = mSharedFolderDescription;
		mCreateShareFolderCTX.Guest = mGuestPermission;

		mCreateShareFolderCTX.hidden = mShareHidden;
		// ImgFilePath is always empty and PathType always "auto" in requests from this screen.
		mCreateShareFolderCTX.ImgFilePath = "";
		mCreateShareFolderCTX.Oplock = mOplocks;
		mCreateShareFolderCTX.PathType = "auto";
		mCreateShareFolderCTX.ShareFolderDiskVolumeNum = mVolumeSelected;

		mCreateShareFolderCTX.recycle_bin = mRecycleBin;
		mCreateShareFolderCTX.recycle_bin_administrator = mRecycleBinAdminOnly;

		// Only the list for the current type is copied; the other category's names stay empty and
		// its counts stay 0. Example: type 2 with groups [g1 W, g2 I, g3 N] gives
		// ReadWriteAccessGroupName [g1], DenyAccessGroupName [g2], each count 1, and all user
		// lists empty.
		switch (shareAccessControlType) {
			case 0:
				for(int listIndex=0; listIndex< mUsersPrivilege.size(); listIndex++) {
					if(mUsersPrivilege.get(listIndex) != null && mUsersPrivilege.get(listIndex).permissionType.equals("R")) {
						mCreateShareFolderCTX.ReadOnlyAccessUserName.add(mUsersPrivilege.get(listIndex).shareFolderName);
						mCreateShareFolderCTX.ReadOnlyAccessUserCount ++;
					}else if(mUsersPrivilege.get(listIndex) != null && mUsersPrivilege.get(listIndex).permissionType.equals("W")) {
						mCreateShareFolderCTX.ReadWriteAccessUserName.add(mUsersPrivilege.get(listIndex).shareFolderName);
						mCreateShareFolderCTX.ReadWriteAccessUserCount ++;
					}else if(mUsersPrivilege.get(listIndex) != null && mUsersPrivilege.get(listIndex).permissionType.equals("I")) {
						mCreateShareFolderCTX.DenyAccessUserName.add(mUsersPrivilege.get(listIndex).shareFolderName);
						mCreateShareFolderCTX.DenyAccessUserCount ++;
					}else{
						DebugLog.log("mUsersPrivilege.get(i) = "+mUsersPrivilege.get(listIndex));
					}
				}
				break;

			case 2:
				for(int listIndex=0; listIndex< mUserGroupsPrivilege.size(); listIndex++) {
					if(mUserGroupsPrivilege.get(listIndex) != null && mUserGroupsPrivilege.get(listIndex).permissionType.equals("R")) {
						mCreateShareFolderCTX.ReadOnlyAccessGroupName.add(mUserGroupsPrivilege.get(listIndex).shareFolderName);
						mCreateShareFolderCTX.ReadOnlyAccessGroupCount ++;
					}else if(mUserGroupsPrivilege.get(listIndex) != null && mUserGroupsPrivilege.get(listIndex).permissionType.equals("W")) {
						mCreateShareFolderCTX.ReadWriteAccessGroupName.add(mUserGroupsPrivilege.get(listIndex).shareFolderName);
						mCreateShareFolderCTX.ReadWriteAccessGroupCount ++;
					}else if(mUserGroupsPrivilege.get(listIndex) != null && mUserGroupsPrivilege.get(listIndex).permissionType.equals("I")) {
						mCreateShareFolderCTX.DenyAccessGroupName.add(mUserGroupsPrivilege.get(listIndex).shareFolderName);
						mCreateShareFolderCTX.DenyAccessGroupCount ++;
					}else{
						DebugLog.log("mUserGroupsPrivilege.get(i) = "+mUserGroupsPrivilege.get(listIndex));
					}
				}
				break;

			default:
				break;
		}
	}

	/*
	Read the form fields into the member values and validate the folder name.
	Returns -1 and shows the errors when validation fails, otherwise 0.
	*/
	private int getEditText(){
		// Two passes over one accumulated message: pass 0 checks the name, pass 1 reads the
		// description and toggles, and both always run, so one dialog can list several name
		// errors.
		boolean checkFlag = true;
		String errorMessage = "";
		for (int i=0; i<2; i++){
			if(i==0){   //check folder name
				// When the field is empty, mSharedFolderName keeps its previous value (initially
				// ""), and the duplicate and character checks below still run on that value.
				if(mEditTextSharedfolderName != null && String.valueOf(mEditTextSharedfolderName.getText()).length() > 0){
					mSharedFolderName=mEditTextSharedfolderName.getText().toString();
				}else{
					errorMessage += getResources().getString(com.zendavel.qtshttp.R.string.str_folder_name_is_empty)+"\n";
					checkFlag = false;
				}

				// Matching ignores case, so "Public" is rejected when "public" exists; the break
				// adds the message only once.
				if (mSharedFolderName!= null && sharedFolderCheckList != null && sharedFolderCheckList.size() > 0){
					for (int count=0; count<sharedFolderCheckList.size(); count++){
						if (mSharedFolderName.equalsIgnoreCase(sharedFolderCheckList.get(count))){
							errorMessage += getString(R.string.str_folder_name_already_exist,
                                    mSharedFolderName)+"\n";
							checkFlag = false;
							break;
						}
					}
				}

                // check allowed characters in file name
                if (!CommonFunctions.validateFolderName(mSharedFolderName)) {
                    errorMessage += getString(R.string.str_illegal_folder_name)+"\n";
                    DebugLog.log("mSharedFolderName = " + mSharedFolderName);
                    checkFlag = false;
                }
			}

			if (i==1) {   // read description and advanced settings
				// An empty description is sent as "".
				if(mEditTextSharedfolderDescription != null && String.valueOf(mEditTextSharedfolderDescription.getText()).length() > 0){
					mSharedFolderDescription=mEditTextSharedfolderDescription.getText().toString();
				}else{
					mSharedFolderDescription = "";
				}
				// Each toggle maps to 1 when checked and 0 otherwise.
				if(toggleBtnNetworkDrive.isChecked()){
					mShareHidden = 1;
				}else{
					mShareHidden = 0;
				}
				if(toggleBtnLockFiles.isChecked()){
					mOplocks = 1;
				}else{
					mOplocks = 0;
				}

                if(toggleBtnRecycleBin.isChecked()){
                    mRecycleBin = 1;
                }else{
                    mRecycleBin = 0;
                }
                if(checkboxAccessRecycleBin.isChecked()){
                    mRecycleBinAdminOnly = 1;
                }else{
                    mRecycleBinAdminOnly = 0;
                }


			}
		}

		// On failure the dialog shows every collected error and the caller sends nothing.
		if (!checkFlag){
			alarm(errorMessage, mActivity.getCurrentFocus());
			return RET_FAILED;
		}
		return RET_SUCCESS;
	}
    private void alarm(final String message, View focus_item) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Skips the dialog when the fragment is no longer attached, since the builder
                // needs a live Activity.
                if(getActivity() !=null){
                    new AlertDialog.Builder(getActivity()).setCancelable(true)
                            .setMessage(message)
                            .setPositiveButton(getResources().getString(R.string.str_confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    return;
                                }
                            }).create().show();
                }
            }
        });
    }

	class BtnCreateUserOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			// The loading indicator comes on before validation and is turned off again when
			// validation fails.
			mActivity.nowLoading(true);
			if(getEditText()==RET_FAILED)   //validation failed, nothing is sent
			{
                mActivity.nowLoading(false);
			}
			else
			{
				// Runs on the UI thread before the worker starts, so the request context is
				// complete when createShareFolder reads it.
				getGroupUsersInfo();
				new Thread(new Runnable() {
					public void run() {
						try {
							mManagerAPI.createShareFolder(Dashboard.mSession, new ResultEventListener() {
								@Override
                                public void executeFinished(int ret, final HashMap<String, Object> hashMap) {
									// Success needs both EVENT_OK and a non-null map; either
									// failure hides the indicator and shows the connection dialog.
									if (ret == ResultController.EVENT_OK){
										if (hashMap != null) {
                                            mActivity.nowLoading(false);
											mActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// Going back closes this form once the server has
													// accepted the folder.
													mActivity.onBackPressed();
												}
											});
										}else{
											mActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {

                                                    mActivity.nowLoading(false);
													connectFailDialog();
												}
											});
										}
									}else{
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {

                                                mActivity.nowLoading(false);
												connectFailDialog();
											}
										});
                                    }
								}
							}, mCreateShareFolderCTX);
						} catch (Exception e) {
							// An exception from createShareFolder itself is handled like a failed
							// result.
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
		}
	}

	class BtnAccessPermissionOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			// CLEAR_TOP and the "edit_by_create" action go with the current list and a filter of 0
			// or 2; the request code decides which list onActivityResult replaces.
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(getActivity(), PrivilegesSettingAccessControl.class);
			Bundle bundle = new Bundle();
			switch (shareAccessControlType)
			{
				case 0:
					bundle.putInt("filter", 0);
					intent.putExtras(bundle);
					intent.putParcelableArrayListExtra("bound_share_folder_privilege", mUsersPrivilege);
					intent.setAction("edit_by_create");
					startActivityForResult(intent, REQUESTCODE_EDIT_USERS);
					break;
				case 2:
					bundle.putInt("filter", 2);
					intent.putExtras(bundle);
					intent.putParcelableArrayListExtra("bound_share_folder_privilege", mUserGroupsPrivilege);
					intent.setAction("edit_by_create");
					startActivityForResult(intent, REQUESTCODE_EDIT_GROUPS);
					break;
				default:
					// Any type other than 0 or 2 opens nothing and is only logged.
					DebugLog.log("shareAccessControlType = "+ shareAccessControlType);
					break;
			}
		}
	}

	class BtnCancelOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			mActivity.onBackPressed();
		}
	}

	/**
	 * Same back navigation as BtnCancelOnClickListener.
	 */
	class Titlebar_LeftBtn_OnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			mActivity.onBackPressed();
		}
	}


    private void initSharedFolderInfo() {
		 // The three requests below run on separate threads with no order between them; the
		 // indicator turned on here is turned off only by the volume request's outcome or by an
		 // exception in any of the three.
		 mActivity.nowLoading(true);
		 new Thread(new Runnable() {
			 public void run() {
				 try {
					 mManagerAPI.getCreateShareFolderDefaultInfo(Dashboard.mSession, new ResultEventListener() {
						 @Override
						 public void executeFinished(int ret, final HashMap<String, Object> hashMap) {
							 if (ret == ResultController.EVENT_OK){
								 if (hashMap != null) {
									 // Each volume map supplies string fields; the loop builds one
									 // spinner label and one id per usable volume.
									 ArrayList<HashMap<String, Object>> DiskVolumeListTmp = (ArrayList<HashMap<String, Object>>) hashMap.get("volumeList");

									 for(int listIndex=0; listIndex< DiskVolumeListTmp.size(); listIndex++) {
										 String volumeStat = (String)DiskVolumeListTmp.get(listIndex).get("volumeStat");
										 String volumeDisks = (String) DiskVolumeListTmp.get(listIndex).get("volumeDisks");
										 String volumeValue = (String)DiskVolumeListTmp.get(listIndex).get("volumeValue");
										 String freeSize = (String)DiskVolumeListTmp.get(listIndex).get("freeSize");
										 String fstype = (String)DiskVolumeListTmp.get(listIndex).get("fstype");
										 String volumeLabel = (String)DiskVolumeListTmp.get(listIndex).get("volumeLabel");

										 try{

											 // If either encryption field is missing,
											 // equalsIgnoreCase throws on null, the exception is
											 // logged, and the volume is kept. Example: "1" and
											 // "0" skip the volume, "1" and "1" keep it.
											 String encryptfsBool = (String)DiskVolumeListTmp.get(listIndex).get("encryptfs_bool");
											 String encryptfsActiveBool = (String)DiskVolumeListTmp.get(listIndex).get("encryptfs_active_bool");

											 // Skip encrypted volumes that are locked
											 if(encryptfsBool.equalsIgnoreCase("1") && encryptfsActiveBool.equalsIgnoreCase("0")){
												 continue;
											 }

										 }catch (Exception e){

											 DebugLog.log(e);

										 }

										 // Volumes without a value are dropped before a label is
										 // added, keeping labels and ids aligned.
										 if(volumeValue == null || volumeValue.length() == 0){
											 continue;
										 }

										 // A non-empty label wins; otherwise the RAID type becomes
										 // a localized name with volumeDisks appended, and an
										 // unknown type is kept as sent and logged.
										 if(volumeLabel!= null && volumeLabel.length() > 0){
											 mDiskVolumeList.add(volumeLabel);
										 }else{
											 if (volumeStat.equals("single")) {
												 volumeStat = getResources().getString(R.string.str_privilege_single_disk_volume);
											 }else if (volumeStat.equals("strip")) {
												 volumeStat = getResources().getString(R.string.str_privilege_striping_disk_volume);
											 }else if (volumeStat.equals("mirror")) {
												 volumeStat = getResources().getString(R.string.str_privilege_mirroring_disk_volume);
											 }else if (volumeStat.equals("linear")) {
												 volumeStat = getResources().getString(R.string.str_privilege_linear_disk_volume);
											 }else if (volumeStat.equals("raid5")) {
												 volumeStat = getResources().getString(R.string.str_privilege_raid5_disk_volume);
											 }else if (volumeStat.equals("raid6")) {
												 volumeStat = getResources().getString(R.string.str_privilege_raid6_disk_volume);
											 }else if (volumeStat.equals("raid10")) {
												 volumeStat = getResources().getString(R.string.str_privilege_raid10_disk_volume);
											 }else{
												 DebugLog.log("volume_stat = "+volumeStat);
											 }
											 mDiskVolumeList.add(volumeStat + volumeDisks);
										 }
										 // Volumes without a value were skipped above, so every
										 // listed volume also has a value. Spinner position n
										 // reads mDiskVolumeValueList[n], and positions line up.
										 if(volumeValue!= null && volumeValue.length() > 0){
											 // Integer.parseInt throws NumberFormatException on a
											 // non-numeric value, which reaches the outer catch
											 // and shows the connection dialog.
											 mDiskVolumeValueList.add(Integer.parseInt(volumeValue));
										 }
									 }
									 DebugLog.log("mDiskVolumeList = "+mDiskVolumeList);
									 mActivity.runOnUiThread(new Runnable() {
										 @Override
										 public void run() {
											 //Disk volume list
											 ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(getActivity(), R.layout.widget_privileges_setting_home_folder_spinner ,mDiskVolumeList);
											 adapter_state.setDropDownViewResource(R.layout.widget_privileges_setting_home_folder_spinner);
											 mSpinnerDiskVolume.setAdapter(adapter_state);
											 mSpinnerDiskVolume .setOnItemSelectedListener(new  AdapterView.OnItemSelectedListener() {
												 @Override
												 public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
													 if(mDiskVolumeValueList !=null &&mDiskVolumeValueList.size()>0){
														 mVolumeSelected = mDiskVolumeValueList.get(position);
													 }else{
														 DebugLog.log("mDiskVolumeValueList = "+mDiskVolumeValueList);
													 }
												 }
												 @Override
												 public void onNothingSelected(AdapterView<?> arg0) {
													 Toast.makeText(getActivity(), "Nothing Selected", Toast.LENGTH_SHORT).show();
												 }
											 });

											 DebugLog.log("mVolumeSelected = "+ mVolumeSelected);
										 }
									 });
                                    mActivity.nowLoading(false);
								 }else{
									 mActivity.runOnUiThread(new Runnable() {
										 @Override
										 public void run() {
                                             mActivity.nowLoading(false);
											 connectFailDialog();
										 }
									});
								 }
							 }else{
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
				 } catch (Exception e)
				 {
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

		// User lookup; it differs from the group lookup below only in its last argument (0 here, 2
		// there, the same values shareAccessControlType uses) and in reading "username".
		new Thread(new Runnable() {
			public void run() {
				try {
					mManagerAPI.getShareAccessControl(Dashboard.mSession, new ResultEventListener() {
						@Override
						public void executeFinished(int ret, final HashMap<String, Object> hashMap) {
							if (ret == ResultController.EVENT_OK){
								if (hashMap != null) {
                                    if(mUsersPrivilege != null && mUsersPrivilege.size() > 0){
									}

									final ArrayList<HashMap<String, Object>> shareAccessControlData = (ArrayList<HashMap<String, Object>>) hashMap.get("data");

									// The list is changed on the UI thread, the same thread that
									// reads it in updatePermissionUI and the editor launch.
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
									// An empty result leaves the list unchanged.
									if(shareAccessControlData.size()>0)
									{
										mUsersPrivilege.clear();
										for(int listIndex=0; listIndex< shareAccessControlData.size(); listIndex++) {
											ShareFolderPrivilegeInfo sharefolderInfo = new ShareFolderPrivilegeInfo();
											String username = (String)shareAccessControlData.get(listIndex).get("username");
											DebugLog.log("username = " + username);
											sharefolderInfo.shareFolderName = username;
											sharefolderInfo.permission = "N";
											sharefolderInfo.permissionType = "N";

											// Only admin starts as read-write; every other user
											// starts at "N", which the summary and the request
											// both skip.
											if(sharefolderInfo.shareFolderName.equals("admin")){
												sharefolderInfo.permission = "W";
												sharefolderInfo.permissionType = "W";
											}


											mUsersPrivilege.add(sharefolderInfo);
										}

										DebugLog.log("list mUsersPrivilege = "+mUsersPrivilege);
									}
										}
									});

								}else{
									// A null map or a non-OK result leaves the list as it was,
									// with no dialog; only an exception shows the connection
									// dialog.
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
										}
									});
								}
							}else{
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
									}
								});
							}
						}
					},0, 9999,"",0);
				} catch (Exception e)
				{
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

		// Group lookup; every group starts at "N" with no special case, so a by-group request
		// sends no group names until the editor sets some.
		new Thread(new Runnable() {
			public void run() {
				try {
					mManagerAPI.getShareAccessControl(Dashboard.mSession, new ResultEventListener() {
						@Override
						public void executeFinished(int ret, final HashMap<String, Object> hashMap) {
							if (ret == ResultController.EVENT_OK){
								if (hashMap != null) {

									final ArrayList<HashMap<String, Object>> shareAccessControlData = (ArrayList<HashMap<String, Object>>) hashMap.get("data");

									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
									if(shareAccessControlData.size()>0)
									{
										mUserGroupsPrivilege.clear();
										for(int listIndex=0; listIndex< shareAccessControlData.size(); listIndex++) {
											ShareFolderPrivilegeInfo sharefolderInfo = new ShareFolderPrivilegeInfo();
											String groupName = (String)shareAccessControlData.get(listIndex).get("groupname");
											DebugLog.log("groupname = " + groupName);
											sharefolderInfo.shareFolderName = groupName;
											sharefolderInfo.permission = "N";
											sharefolderInfo.permissionType = "N";

											mUserGroupsPrivilege.add(sharefolderInfo);
										}

										DebugLog.log("list mUserGroupsPrivilege = "+mUserGroupsPrivilege);
									}
										}
									});
								}else{
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
										}
									});
								}
							}else{
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
									}
								});
							}
						}
					},0,9999,"",2);
				} catch (Exception e)
				{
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

    private void connectFailDialog() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The dialog is skipped when the fragment is detached or the host is finishing, so
                // a late callback does not show it on a closing screen.
                if(getActivity() != null) {
                    if(mActivity.isFinishing() == false) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.str_connection_fail);
                        builder.setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // OK only closes the dialog and leaves the form as it is.
                                dialog.cancel();
                            }
                        });
                        builder.setNegativeButton(R.string.str_exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Exit opens Login with CLEAR_TOP, which clears the activities
                                // above an existing Login instance in the task.
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClass(getActivity(), Login.class);
                                startActivity(intent);
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
            }
        });
    }
}
