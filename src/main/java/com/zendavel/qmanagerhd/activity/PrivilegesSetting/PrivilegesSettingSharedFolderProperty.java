/*
 * Loads one shared folder's properties from the NAS, shows them in toggles, checkboxes, a volume
 * spinner and text fields, and sends the edited values back. The share name comes from the
 * fragment arguments. onViewCreated binds the widgets, locks fields for built-in or external
 * shares, builds a ManagerAPI and calls initProperty. initProperty fetches on a worker thread and
 * fills the widgets on the UI thread. The Apply listener copies widget state into int and string
 * fields through getPropertySetting, then saves on another worker thread. A successful save goes
 * back one screen, while a failed load or save opens a connection-failure dialog.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PrivilegesSettingSharedFolderProperty extends Fragment {
	
	/**
	 * Flag strings read from the server's property map. Only "1" counts as on, so any other
	 * non-null value, including an empty one, leaves a control unchecked.
	 */
	private static final String STATUS_DISABLE = "0";
	private static final String STATUS_ENABLE = "1";
	/**
	 * Integer flags stored in the fields that the save call sends. getPropertySetting maps each
	 * checked widget to 1 and each unchecked one to 0.
	 */
	private static final int BTN_DISABLE = 0;
	private static final int BTN_ENABLE = 1;
	/**
	 * Names matched exactly against the share name. A match disables the comment and path widgets,
	 * so "Public" is locked but "Public2" is not.
	 */
	private final static String[] SHAREDFOLDER_DEFAULT_NAME ={
		"Download",
		"Multimedia",
		"Public",
		"Recordings",
		"Usb",
		"Web",
		"homes"
	};
	/**
	 * Prefixes, not full names. Any share whose name starts with one of these, such as "USBDisk1",
	 * gets the same locking as the names above.
	 */
	private final static String[] SHAREDFOLDER_DEFAULT_NAME_EXTERNAL ={
		"USBDisk",
		"eSATADisk",
		"sdw"
	};

	
	private LinearLayout mLinearLayoutRoot = null;
	
	private View mRootView;
	private Bundle mBundle;
	/**
	 * Share name from the "shareName" argument. It starts empty so the screen still works without
	 * arguments, and it is passed unchanged to both the load and save calls.
	 */
	private String mSharedFolderName = "";
	private TextView mTextViewFolderName;
	private Spinner mSpinnerDiskVolume;
	private ToggleButton toggleBtnNetworkDrive;
	private ToggleButton toggleBtnLockFiles;
	private ToggleButton toggleBtnRecycleBin;
	private CheckBox checkboxAccessRecycleBin;
	private Button mBtnApply;
	private Button mBtnCancel;
	private EditText mEditTextComment;
	private Spinner mSpinnerSharedFolderPath;
	private TextView mTextViewSharedFolderPath;
	private CheckBox checkboxWriteOnlyAccessOnFTPConnection;
	private TitleBar mTitlebar;
	
	/**
	 * Display labels for the volume spinner, in the order the server lists volumes.
	 * mVolumeValueList holds the numeric volume values, filled in the same loop and indexed by
	 * spinner position when the user picks an item.
	 */
	private ArrayList<String> mVolumeList = new ArrayList<String>();
	private ArrayList<Integer> mVolumeValueList = new ArrayList<Integer>();
	/**
	 * A volume value, not a spinner index. It is set from the server's selectedVol and later from
	 * mVolumeValueList at the chosen position, and the save call sends it as is.
	 */
	private int mVolumeSelected = 0;
	/**
	 * Snapshot of the widget state taken by getPropertySetting just before a save. The save thread
	 * reads these fields, not the widgets.
	 */
	private int mShareHidden = 0;
	private int mOplocks = 0;
	private String mManualPath;
	private String mSharedFolderComment = "";
	private int mFtpWOnly = 0;
	private int mRecycleBin = 0;
	private int mRecycleBinAdminOnly = 0;
	
	/**
	 * Host activity. Its mSession is passed to every ManagerAPI call here.
	 */
	private Dashboard mActivity = null;
	private ManagerAPI mManagerAPI = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast fails with ClassCastException if the host is not Dashboard. The arguments are
		// kept so onViewCreated can read the share name once the view exists.
		mActivity = (Dashboard) getActivity();
		mBundle = getArguments();
		// Setting the action bar title is best effort: any exception is only logged, so creation
		// continues.
		try{
			mActivity.getSupportActionBar().setTitle(R.string.str_privilege_property);
		}catch(Exception e){
			DebugLog.log(e);
		}
		// Needed for onCreateOptionsMenu below to be called, where the menu is cleared.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		mRootView = inflater.inflate(R.layout.layout_privileges_setting_shared_folder_property, container, false);
		return mRootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without arguments the share name stays empty. With a bundle that lacks "shareName",
		// getString returns null, which the locking checks below guard against.
		if (mBundle != null)
		{
			mBundle.getInt("actiontype");
			mSharedFolderName = mBundle.getString("shareName");
		}
		
		// Initialize UI
		mTitlebar = (TitleBar)view.findViewById(R.id.include_title_bar);
		mTitlebar.setTitle(R.string.str_privilege_property);
		mTitlebar.setVisibility(View.VISIBLE);
		mTitlebar.setLeftBtnVisibility(View.VISIBLE);
		mTitlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
		mTitlebar.setLeftBtnOnClickListener(new Titlebar_LeftBtn_OnClickListener());
		mTitlebar.setVisibility(View.GONE);
		
		mBtnApply = (Button) view.findViewById(R.id.button_Apply);
		mBtnCancel = (Button) view.findViewById(com.zendavel.qtshttp.R.id.button_Cancel);
		mBtnApply.setOnClickListener(new BtnEditPropertyOnClickListener());
		mBtnCancel.setOnClickListener(new BtnCancelOnClickListener());
		
		mTextViewFolderName = (TextView) view.findViewById(R.id.shared_folder_property_folder_name);
		mTextViewFolderName.setText(mSharedFolderName);
		mSpinnerDiskVolume = (Spinner) view.findViewById(R.id.shared_folder_property_disk_volume);
		toggleBtnNetworkDrive = (ToggleButton) view.findViewById(R.id.togglebtn_hide_network_drive);
		toggleBtnLockFiles = (ToggleButton) view.findViewById(R.id.togglebtn_lock_files);
		toggleBtnRecycleBin = (ToggleButton) view.findViewById(R.id.togglebtn_recycle_bin);
		// Switching the bin off disables and clears the admin-only checkbox, while switching it on
		// only re-enables the box without checking it. The listener reads checkboxAccessRecycleBin
		// only when clicked, which is after that field is assigned below.
		toggleBtnRecycleBin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(toggleBtnRecycleBin.isChecked()){
					checkboxAccessRecycleBin.setEnabled(true);
				} else {
					checkboxAccessRecycleBin.setEnabled(false);
					checkboxAccessRecycleBin.setChecked(false);
				}
			}
		});
		checkboxAccessRecycleBin = (CheckBox) view.findViewById(R.id.checkbox_access_recycle_only_admin);
		mEditTextComment = (EditText) view.findViewById(R.id.edittext_shared_folder_comment);
		mSpinnerSharedFolderPath = (Spinner) view.findViewById(R.id.spinner_shared_folder_path);
		mTextViewSharedFolderPath = (TextView) view.findViewById(R.id.textview_shared_folder_path);
		checkboxWriteOnlyAccessOnFTPConnection = (CheckBox) view.findViewById(R.id.checkbox_write_only_access_on_ftp_connection);
		
		// Check the property is read only or not
		if (mSharedFolderName != null)
		{
			// Exact-name check. It breaks at the first match because one match is enough to lock
			// the fields.
			for (int i = 0; i < SHAREDFOLDER_DEFAULT_NAME.length; i++)
			{
				if (mSharedFolderName.equals(SHAREDFOLDER_DEFAULT_NAME[i]))
				{
					mSpinnerDiskVolume.setEnabled(false);
					mEditTextComment.setEnabled(false);
					mEditTextComment.setTextColor(Color.rgb(127, 127, 127));
					mTextViewSharedFolderPath.setEnabled(false);
					break;
				}
			}
			
			// Prefix check with startsWith, so a share such as "sdw1" is locked too. Either loop
			// can apply the locking on its own.
			for (int j = 0; j < SHAREDFOLDER_DEFAULT_NAME_EXTERNAL.length; j++)
			{
				if (mSharedFolderName.startsWith(SHAREDFOLDER_DEFAULT_NAME_EXTERNAL[j]))
				{
					mSpinnerDiskVolume.setEnabled(false);
					mEditTextComment.setEnabled(false);
					mEditTextComment.setTextColor(Color.rgb(127, 127, 127));
					mTextViewSharedFolderPath.setEnabled(false);
					break;
				}	
			}			
		}
		
		// The disk volume is never editable here
		mSpinnerDiskVolume.setEnabled(false);
		// Dereferences mActivity.mSession, so a session must already be set on the host when the
		// view is created. The API is built after every widget is bound because initProperty's
		// callback writes into them.
		mManagerAPI = new ManagerAPI(mActivity, mActivity.mSession.getServer());
		initProperty();
	}
	
	/**
	 * Shows the loading state, then runs the fetch on a new thread so the network call stays off
	 * the UI thread. Every widget update and every nowLoading(false) in the listener is posted
	 * with runOnUiThread.
	 */
	public void initProperty() {
		mActivity.nowLoading(true);
		new Thread(new Runnable() {
	        
			@Override
	        public void run() {
				try {
					mManagerAPI.getShareFolderProperty(mActivity.mSession, new ResultEventListener() {
						
						@Override
						public void executeFinished(int event, HashMap<String, Object> result) {
							// A non-OK event and an OK event with a null result both clear the
							// loading state and open the connection-failure dialog.
							if (event == ResultController.EVENT_OK)
							{
								if (result != null)
								{
									// All properties are nested under "shareProperty". The map is
									// final so the UI runnable can read it.
									final HashMap<String, Object> shareProperty = (HashMap<String, Object>) result.get("shareProperty");
									DebugLog.log("shareProperty = " + shareProperty);
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											
											// Both lists are cleared before refilling so that a
											// repeated load does not append the volumes a second
											// time.
											if (mVolumeList != null)
											{
												mVolumeList.clear();
												mVolumeValueList.clear();
											}
											String volumeStat = "";
											String volumeDisks = "";
											String volumeValue = "";
											String volumeLabel = "";
											String selectedVol = "";
											HashMap<String, Object>[] volumeListAll=(HashMap<String, Object>[]) shareProperty.get("volumeList");

											String hidden="";
											String oplocks="";
											hidden=(String) shareProperty.get("hidden");
											oplocks=(String) shareProperty.get("oplocks");
											selectedVol=(String) shareProperty.get("selectedVol");

											DebugLog.log("volumeList.length = " + volumeListAll.length);
											// Each volume adds one display string: its label when
											// non-empty, otherwise a localized volume type
											// followed by volumeDisks. For example, "mirror" with
											// an empty label shows the mirroring text plus the
											// disks string, and an unknown type is logged and
											// shown as the raw string.
											for (int i=0 ; i<volumeListAll.length ; i++) {
												volumeStat = (String) volumeListAll[i].get("volumeStat");
												volumeDisks = (String) volumeListAll[i].get("volumeDisks");
												volumeValue = (String) volumeListAll[i].get("volumeValue");
												volumeLabel = (String) volumeListAll[i].get("volumeLabel");

												DebugLog.log("volumeStat = " + volumeStat + ", volumeDisks = " + volumeDisks);
												if (volumeLabel != null && volumeLabel.length() > 0)
												{
													mVolumeList.add(volumeLabel);
												}
												else
												{
													// get Disk volumeStat
													if (volumeStat.equals("single")){
														volumeStat = getResources().getString(R.string.str_privilege_single_disk_volume);	
													} else if (volumeStat.equals("strip")){
														volumeStat = getResources().getString(R.string.str_privilege_striping_disk_volume);
													} else if (volumeStat.equals("mirror")){
														volumeStat = getResources().getString(R.string.str_privilege_mirroring_disk_volume);
													} else if (volumeStat.equals("linear")){
														volumeStat = getResources().getString(R.string.str_privilege_linear_disk_volume);
													} else if (volumeStat.equals("raid5")){
														volumeStat = getResources().getString(R.string.str_privilege_raid5_disk_volume);
													} else if (volumeStat.equals("raid6")){
														volumeStat = getResources().getString(R.string.str_privilege_raid6_disk_volume);
													} else if (volumeStat.equals("raid10")){
														volumeStat = getResources().getString(R.string.str_privilege_raid10_disk_volume);
													} else {
														DebugLog.log("volumeStat = " + volumeStat);
													}	
													mVolumeList.add(volumeStat + volumeDisks);
												}
												
												// A value is added only when the string is
												// non-empty, and it must be a decimal integer or
												// parseInt throws NumberFormatException.
												if (volumeValue != null && volumeValue.length() > 0)
												{
													mVolumeValueList.add(Integer.parseInt(volumeValue));
												}
												// The selected volume is matched by string and then
												// stored as an int. For example, selectedVol "2"
												// matches the volume whose value is "2" and sets
												// mVolumeSelected to 2. With no match the field
												// keeps its earlier value, 0 at first.
												if (selectedVol != null && selectedVol.length() > 0)
												{
													if (selectedVol.equals(volumeValue))
														mVolumeSelected = Integer.parseInt(selectedVol);
												}
												
												
											}
											DebugLog.log("mVolumeList size = " + mVolumeList.size());
											DebugLog.log("mVolumeValueList = " + mVolumeValueList.size());
											
											String path="";
											String comment="";
											String recycle_bin_enable="";
											String recycle_admin_only="";
											String recycle_per_share="";
											String str_ftp_wonly = "";
											path=(String) shareProperty.get("path");
											comment=(String) shareProperty.get("comment");
											str_ftp_wonly = (String) shareProperty.get("ftp_wonly");
											recycle_per_share = (String) shareProperty.get("recyclePerShare");
											recycle_admin_only = (String) shareProperty.get("recycleAdministratorsOnly");
											recycle_bin_enable = (String) shareProperty.get("recycleBinEnable");
											
											// The adapter shows mVolumeList directly and uses the
											// same row layout for the closed spinner and its
											// dropdown.
											ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.widget_privileges_setting_home_folder_spinner, mVolumeList);
											adapter.setDropDownViewResource(R.layout.widget_privileges_setting_home_folder_spinner);
											mSpinnerDiskVolume.setAdapter(adapter);
											mSpinnerDiskVolume.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

												@Override
												public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
													// Maps the spinner position to a volume value. With
													// an empty value list the selection is only logged
													// and mVolumeSelected stays unchanged.
													if (mVolumeValueList != null && mVolumeValueList.size() > 0)
													{
														mVolumeSelected = mVolumeValueList.get(position);
													}
													else
													{
														DebugLog.log("mVolumeValueList = " + mVolumeValueList);
														DebugLog.log("mVolumeSelected = " + mVolumeSelected);
													}
												}

												@Override
												public void onNothingSelected(AdapterView<?> parent) {
													// An empty selection ends this screen: a toast is
													// shown and the fragment navigates back.
													Toast.makeText(getActivity(), "Nothing Selected", Toast.LENGTH_SHORT).show();
													mActivity.onBackPressed();
												}
											});
											
											DebugLog.log("mVolumeSelected = " + mVolumeSelected);
											// Turns the stored volume value back into a spinner
											// index. For example, values [1, 2, 3] with
											// mVolumeSelected 2 select index 1. If nothing
											// matches, the spinner keeps its default position.
											for (int i = 0; i < mVolumeValueList.size(); i++)
											{
												if (mVolumeSelected == mVolumeValueList.get(i))
												{
													mSpinnerDiskVolume.setSelection(i);
													break;
												}
											}
											
											DebugLog.log("path = " + path + ", comment = " + comment + ", ftp_wonly = " + str_ftp_wonly + ", recycle_admin_only = " + recycle_admin_only +
													", recycle_bin_enable = " + recycle_bin_enable + ", recycle_per_share = " + recycle_per_share + ", hidden = " + hidden
													+ ", oplocks = " + oplocks);
											
											// "1" checks the toggle. Any other non-null value
											// clears it, and the same rule applies to oplocks
											// below.
											if (hidden.equals(STATUS_ENABLE))
												toggleBtnNetworkDrive.setChecked(true);
											else
												toggleBtnNetworkDrive.setChecked(false);
											
											if (oplocks.equals(STATUS_ENABLE))
												toggleBtnLockFiles.setChecked(true);
											else
												toggleBtnLockFiles.setChecked(false);
											
											// When the server reports isTVRemoteServer and the
											// share is "Android", the recycle bin toggle is forced
											// off and locked along with the admin-only checkbox,
											// whatever recyclePerShare says.
											if (mActivity.mSession != null && mActivity.mSession.getServer() != null && mActivity.mSession.getServer().isTVRemoteServer() && mSharedFolderName.equals("Android"))
											{
												toggleBtnRecycleBin.setChecked(false);
												toggleBtnRecycleBin.setEnabled(false);
												checkboxAccessRecycleBin.setEnabled(false);
												checkboxAccessRecycleBin.setChecked(false);
											} else {
												// Otherwise recyclePerShare decides both the toggle
												// and whether the admin-only box can be used.
												if (recycle_per_share.equals(STATUS_ENABLE))
												{
													toggleBtnRecycleBin.setChecked(true);
													checkboxAccessRecycleBin.setEnabled(true);
												}												
												else
												{
													toggleBtnRecycleBin.setChecked(false);
													checkboxAccessRecycleBin.setEnabled(false);
													checkboxAccessRecycleBin.setChecked(false);
												}	
											}
											// The checked state comes from the server value while the bin is on.
											// The enabled state was decided by the branch above.
											if (toggleBtnRecycleBin.isChecked() && recycle_admin_only != null && recycle_admin_only.equals(STATUS_ENABLE))
												checkboxAccessRecycleBin.setChecked(true);
											else
												checkboxAccessRecycleBin.setChecked(false);
											// Comment and path are shown as received. For locked
											// shares these widgets were disabled earlier, but
											// getPropertySetting still reads them back for the
											// save.
											mEditTextComment.setText(comment);
											mTextViewSharedFolderPath.setText(path);
											if (str_ftp_wonly != null && str_ftp_wonly.equals(STATUS_ENABLE))
												checkboxWriteOnlyAccessOnFTPConnection.setChecked(true);
											else
												checkboxWriteOnlyAccessOnFTPConnection.setChecked(false);
											// The loading state is cleared here only after every
											// widget has been filled.
											mActivity.nowLoading(false);
										}
									});
								}
								else
								{
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mActivity.nowLoading(false);
											connectFailDialog();
										}
									});	
								}
							}
							else
							{
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mActivity.nowLoading(false);
										connectFailDialog();
									}
								});	
							}
						}
					}, mSharedFolderName);		
				}catch (Exception e) {
					e.printStackTrace();
				}
	        }
	    }).start();
	}
	
	/**
	 * Copies the current widget state into the fields the save thread sends. It must run on the UI
	 * thread before that thread starts, which the Apply listener does. Each toggle or checkbox
	 * maps to BTN_ENABLE when checked and BTN_DISABLE otherwise, and the comment and path are
	 * taken as plain text.
	 */
	private void getPropertySetting() {
		//Hide network drive
		if (toggleBtnNetworkDrive.isChecked())
			mShareHidden = BTN_ENABLE;
		else
			mShareHidden = BTN_DISABLE;
		//Enable oplocks
		if (toggleBtnLockFiles.isChecked())
			mOplocks = BTN_ENABLE;
		else
			mOplocks = BTN_DISABLE;
		//Enable Recycle Bin
		if (toggleBtnRecycleBin.isChecked())
			mRecycleBin = BTN_ENABLE;
		else
			mRecycleBin = BTN_DISABLE;
		//Restrict the access of Recycle Bin to administrators only
		if (checkboxAccessRecycleBin.isChecked())
			mRecycleBinAdminOnly = BTN_ENABLE;
		else
			mRecycleBinAdminOnly = BTN_DISABLE;
		//Shared Folder Comment
		mSharedFolderComment = mEditTextComment.getText().toString();
		//Shared Folder Path
		mManualPath=mTextViewSharedFolderPath.getText().toString();
		//FTP Write Only access on FTP connection
		if (checkboxWriteOnlyAccessOnFTPConnection.isChecked())
			mFtpWOnly = BTN_ENABLE;
		else
			mFtpWOnly = BTN_DISABLE;
		
		DebugLog.log("mShareHidden = " + mShareHidden 
				+ "\n mOplocks = " + mOplocks
				+ "\n mRecycleBin = " + mRecycleBin
				+ "\n mRecycleBinAdminOnly = " + mRecycleBinAdminOnly
				+ "\n mSharedFolderComment = " + mSharedFolderComment
				+ "\n mManualPath = " + mManualPath
				+ "\n mFtpWOnly = " + mFtpWOnly);
	}
	
	/**
	 * Posts to the UI thread itself, so worker or callback threads may call it directly. The
	 * dialog is built only while the fragment is attached and the activity is not finishing, since
	 * AlertDialog.Builder needs a live context.
	 */
	private void connectFailDialog() {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(getActivity() != null && !mActivity.isFinishing()){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_connection_fail);
					// OK closes the dialog and leaves this screen.
					builder.setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							mActivity.onBackPressed();
						}
					});
					// Exit starts Login with FLAG_ACTIVITY_CLEAR_TOP, which removes activities
					// above an existing Login in the task, and then finishes the dashboard.
					builder.setNegativeButton(R.string.str_exit, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(getActivity(), Login.class);
							startActivity(intent);
							mActivity.finish();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		});
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
		// Removes every item the host put in the options menu, so this screen shows none.
		menu.clear();
	}
	
	/**
	 * Result handler for saving. Success goes back one screen. Any other event shows the
	 * connection-failure dialog.
	 */
	class ItemActionResultEventListener implements ResultEventListener{
		@Override
		public void executeFinished(int event, HashMap<String, Object> result) {
			if (event == ResultController.EVENT_OK)
			{
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mActivity.onBackPressed();
					}
				});
			}
			else
			{
				DebugLog.log("event = " + event);
				// connectFailDialog switches to the UI thread itself, so it can be called straight
				// from this callback thread.
				connectFailDialog();
			}
		}
	}
	
	class BtnCancelOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Leaves without saving: nothing is copied into the fields and no set call is made.
			mActivity.onBackPressed();
		}
	}
	
	class BtnEditPropertyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The fields are filled on the UI thread before the worker starts, so the worker never
			// touches the widgets.
			mActivity.nowLoading(true);
			getPropertySetting();
			new Thread(new Runnable() {
		        
				@Override
		        public void run() {
					try {
						ResultControllerSingleton.getResultController(getActivity());
						// The newer call is used when the firmware, compared part by part as
						// numbers, is at or above "4.2.2". For example, "4.3.0" and "4.10.0"
						// select it and "4.2.1" does not. A null session or server falls through
						// to the older call.
						if (mActivity.mSession != null && mActivity.mSession.getServer() != null && QCL_FirmwareParserUtil.validNASFWversion("4.2.2", mActivity.mSession.getServer().getFWversion()))
						{
							// Both branches pass the same arguments in the same order; only the
							// ManagerAPI method differs by firmware.
							mManagerAPI.setShareFolderPropertyAbove422(mActivity.mSession, 
									new ItemActionResultEventListener(), 
									mSharedFolderName, 
									 mVolumeSelected, 
									 mShareHidden, 
									 mOplocks, 
									 mManualPath , 
									 mSharedFolderComment, 
									 mFtpWOnly, 
									 mRecycleBin, 
									 mRecycleBinAdminOnly);
						} else {
							mManagerAPI.setShareFolderProperty(mActivity.mSession, 
									new ItemActionResultEventListener(), 
									mSharedFolderName, 
									 mVolumeSelected, 
									 mShareHidden, 
									 mOplocks, 
									 mManualPath , 
									 mSharedFolderComment, 
									 mFtpWOnly, 
									 mRecycleBin, 
									 mRecycleBinAdminOnly);
						}
						// The loading state is cleared once the set call returns, apart from the
						// listener, which handles success or failure.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.nowLoading(false);
							}
						});
					}catch (Exception e) {
						e.printStackTrace();
					}
		        }
		        
		    }).start();
		}
	}
	
	// Setup titlebar listener
		class Titlebar_LeftBtn_OnClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// Behaves like the Cancel button: it goes back without saving.
				mActivity.onBackPressed();
			}
		}	

}
