/*
 * Lets the user turn individual network services and applications on or off for one user account,
 * and manages two master checkboxes that turn a whole group on or off. The static mAction chooses
 * the mode. In edit mode, Apply sends the choices for the user in the "username" argument to the
 * server on a background thread. In create mode, the edited list is handed back through a static
 * field of PrivilegesSettingUsersCreateUser. onViewCreated copies the incoming entries into
 * mAppPrivilegeInfo, then calls showInfo to fill the checkboxes and count the rows, then calls
 * checkStatus to set the master checkboxes. Every click handler updates mAppPrivilegeInfo.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class PrivilegesSettingUsersEditApplicationPrivilege extends Fragment {

	private View mRootView;
	private TitleBar mTitlebar;
	/**
	 * Mode switch, compared against the two action constants below. It is static, so the caller
	 * must set it before the fragment's view is created, and every instance shares it. Any other
	 * value skips both setup branches in onViewCreated, so mAppPrivilegeInfo stays null and every
	 * handler does nothing.
	 */
	public static String mAction = "";
	public static final String ACTION_EDIT_APPLICATIONPRIVILEGE = "edit_application_privilege";
	public static final String ACTION_EDIT_APPLICATIONPRIVILEGE_FROMCREATE = "edit_by_create";
	/**
	 * Argument key for the ArrayList of ApplicationPrivilegeInfo entries, each holding an
	 * applicationName and an applicationSelected value where 1 means on and 0 means off.
	 */
	public static final String BOUND_KEY_EDIT_APPLICATIONPRIVILEGE = "bound_application_privilege";
	private Bundle mBundle;

	private CheckBox mCheckBoxNetworkServices = null;
	private CheckBox mCheckBoxAppleNetworking = null;
	private CheckBox mCheckBoxFTPService = null;
	private CheckBox mCheckBoxMicrosoftNetworking = null;
	private CheckBox mCheckBoxWebDavNetworking = null;
	private CheckBox mCheckBoxQsync = null;
	private CheckBox mCheckBoxApplications = null;
	private CheckBox mCheckBoxMusicStation = null;
	private CheckBox mCheckBoxMultimediaStation = null;
	private CheckBox mCheckBoxPhotoStation = null;
	private CheckBox mCheckBoxVideoStation = null;
	private CheckBox mCheckBoxFileStation = null;
	private CheckBox mCheckBoxDownloadStation = null;

	/**
	 * Working list edited by the checkbox handlers; it stays null until onViewCreated fills it in
	 * one of the two modes.
	 */
	private ArrayList<ApplicationPrivilegeInfo> mAppPrivilegeInfo = null;
	/**
	 * Number of network-service entries that showInfo found; QBOX is counted here too. checkStatus
	 * compares the number of selected entries against this count.
	 */
	private int mNetworkServicesCount = 0;
	/**
	 * Number of application entries that showInfo found, used the same way for the Applications
	 * master checkbox.
	 */
	private int mApplicationsCount = 0;
	private String mUserName = "";

	/**
	 * The per-entry values below start at -1 and keep it when no valid entry with that name
	 * exists. checkStatus replaces it with 0 or 1, and Apply passes these ints to ManagerAPI
	 * unchanged.
	 */
	private int mAFP = -1;
	private int mFTP = -1;
	private int mSAMBA = -1;
	private int mWEBDAV = -1;
	private int mMusicStation = -1;
	private int mMultiMediaStation = -1;
	private int mPhotoStation = -1;
	private int mVideoStation = -1;
	private int mWFMStation = -1;
	private int mQsync = -1;
	private int mDownloadStation = -1;

	private RelativeLayout mRelativeLayoutApplicationsMusicStation;
	private RelativeLayout mRelativeLayoutApplicationsMultimediaStation;
	private RelativeLayout mRelativeLayoutApplicationsPhotoStation;
	private RelativeLayout mRelativeLayoutApplicationsVideoStation;
	private RelativeLayout mRelativeLayoutApplicationsFileStation;
	private RelativeLayout mRelativeLayoutApplicationsQsync;
	private RelativeLayout mRelativeLayoutApplicationsDownloadStation;

	private Dashboard mActivity = null;
	private ManagerAPI mManagerAPI = null;
	/**
	 * Set from the server's model name in onCreate; create mode uses it to drop the QBOX entry.
	 */
	boolean isQboat = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The host activity must be a Dashboard; its session and navigation methods are used
		// throughout.
		mActivity = (Dashboard) getActivity();
		mBundle = getArguments();
		try{
			// Setting the title is best effort; a failure is logged and does not stop the
			// fragment.
			mActivity.getSupportActionBar().setTitle(R.string.str_privilege_user_action_application_privilege);
		}catch (Exception e)
		{
			DebugLog.log(e);
		}
		setHasOptionsMenu(true);

		try{
			
			// If the session or server lookup throws, the exception is logged and isQboat stays
			// false, so no entries are filtered.
			isQboat = QCL_QNAPCommonResource.isQboat(mActivity.mSession.getServer().getModelName());
		}
		catch(Exception ex)
		{
			DebugLog.log(ex);	
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mRootView = inflater.inflate(
				R.layout.layout_privileges_setting_application_privilege_edit,
				container, false);

		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Edit mode: the list comes from the arguments together with the target user name, which
		// Apply needs for the server call.
		if (mAction.equals(PrivilegesSettingUsersEditApplicationPrivilege.ACTION_EDIT_APPLICATIONPRIVILEGE)) {
			mTitlebar = (TitleBar) view.findViewById(R.id.include_title_bar);
			mTitlebar
					.setTitle(R.string.str_privilege_user_action_application_privilege);
			mTitlebar.setVisibility(View.VISIBLE);
			mTitlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
			mTitlebar.setLeftBtnOnClickListener(new Titlebar_LeftBtn_OnClickListener());
			mTitlebar.setLeftBtnVisibility(View.VISIBLE);
			mTitlebar.setVisibility(View.GONE);

			// The arguments must contain this list; each entry is copied into a new
			// ApplicationPrivilegeInfo, so toggling changes the copies and leaves the argument
			// objects as they are.
			ArrayList<ApplicationPrivilegeInfo> temp = mBundle.getParcelableArrayList(BOUND_KEY_EDIT_APPLICATIONPRIVILEGE);
			mAppPrivilegeInfo = new ArrayList<ApplicationPrivilegeInfo>();

			for (int i = 0; i < temp.size(); i++) {
				ApplicationPrivilegeInfo item = new ApplicationPrivilegeInfo();
				item.applicationName = temp.get(i).applicationName;
				item.applicationSelected = temp.get(i).applicationSelected;
				mAppPrivilegeInfo.add(item);
			}

			// Only edit mode reads the user name; create mode leaves mUserName empty because
			// nothing is sent to the server.
			mUserName = (String) mBundle.get("username");

		} else if (mAction.equals(PrivilegesSettingUsersEditApplicationPrivilege.ACTION_EDIT_APPLICATIONPRIVILEGE_FROMCREATE)) {
			mTitlebar = (TitleBar) view.findViewById(R.id.include_title_bar);
			mTitlebar
					.setTitle(R.string.str_privilege_user_action_application_privilege);
			mTitlebar.setVisibility(View.VISIBLE);
			mTitlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
			mTitlebar.setLeftBtnOnClickListener(new Titlebar_LeftBtn_OnClickListener());
			mTitlebar.setLeftBtnVisibility(View.VISIBLE);
			mTitlebar.setVisibility(View.GONE);

			ArrayList<ApplicationPrivilegeInfo> temp = mBundle.getParcelableArrayList(BOUND_KEY_EDIT_APPLICATIONPRIVILEGE);
			mAppPrivilegeInfo = new ArrayList<ApplicationPrivilegeInfo>();
			for (int i = 0; i < temp.size(); i++) {
				ApplicationPrivilegeInfo item = new ApplicationPrivilegeInfo();
				item.applicationName = temp.get(i).applicationName;
				item.applicationSelected = temp.get(i).applicationSelected;
				// the Qsync entry is left out on Qboat models
				if(isQboat){
					// A switch on a String compares with equals, so only an exact "QBOX" name is
					// skipped.
					switch (item.applicationName) {
					case "QBOX":
						break;
					default:
						mAppPrivilegeInfo.add(item);
						break;
					}
				}
				else{
					mAppPrivilegeInfo.add(item);
				}
			}

		}

		// These rows are looked up so they can be hidden below and shown again by showInfo only
		// for entries that exist.
		mRelativeLayoutApplicationsMusicStation = (RelativeLayout) view.findViewById(R.id.relativeLayout_Applications_MusicStation);
		mRelativeLayoutApplicationsMultimediaStation = (RelativeLayout) view.findViewById(R.id.relativeLayout_Applications_MultimediaStation);
		mRelativeLayoutApplicationsPhotoStation = (RelativeLayout) view.findViewById(R.id.relativeLayout_Applications_PhotoStation);
		mRelativeLayoutApplicationsVideoStation = (RelativeLayout) view.findViewById(R.id.relativeLayout_Applications_VideoStation);
		mRelativeLayoutApplicationsFileStation = (RelativeLayout) view.findViewById(R.id.relativeLayout_Applications_FileStation);
		mRelativeLayoutApplicationsQsync = (RelativeLayout) view.findViewById(R.id.relativeLayout_Qsync);
		mRelativeLayoutApplicationsDownloadStation = (RelativeLayout) view.findViewById(R.id.relativeLayout_Applications_DownloadStation);

		mCheckBoxNetworkServices = (CheckBox) view.findViewById(R.id.checkBox_NetworkServices);
		mCheckBoxNetworkServices.setOnClickListener(new NetworkServicesOnClickListener());

		mCheckBoxAppleNetworking = (CheckBox) view.findViewById(R.id.checkBox_NetworkServices_AppleNetworking);
		mCheckBoxAppleNetworking.setOnClickListener(new AppleNetworkingOnClickListener());

		mCheckBoxFTPService = (CheckBox) view.findViewById(R.id.checkBox_NetworkServices_FTPService);
		mCheckBoxFTPService.setOnClickListener(new FTPServiceOnClickListener());

		mCheckBoxMicrosoftNetworking = (CheckBox) view.findViewById(R.id.checkBox_NetworkServices_MicrosoftNetworking);
		mCheckBoxMicrosoftNetworking.setOnClickListener(new MicrosoftNetworkingOnClickListener());

		mCheckBoxWebDavNetworking = (CheckBox) view.findViewById(R.id.checkBox_NetworkServices_WebDavNetworking);
		mCheckBoxWebDavNetworking.setOnClickListener(new WebDavNetworkingOnClickListener());

		mCheckBoxQsync = (CheckBox) view.findViewById(R.id.checkBox_Qsync);
		mCheckBoxQsync.setOnClickListener(new QsyncOnClickListener());

		mCheckBoxApplications = (CheckBox) view.findViewById(R.id.checkBox_Applications);
		mCheckBoxApplications.setOnClickListener(new ApplicationsOnClickListener());

		mCheckBoxMusicStation = (CheckBox) view.findViewById(R.id.checkBox_Applications_MusicStation);
		mCheckBoxMusicStation.setOnClickListener(new MusicStationOnClickListener());

		mCheckBoxMultimediaStation = (CheckBox) view.findViewById(R.id.checkBox_Applications_MultimediaStation);
		mCheckBoxMultimediaStation.setOnClickListener(new MultimediaStationOnClickListener());

		mCheckBoxPhotoStation = (CheckBox) view.findViewById(R.id.checkBox_Applications_PhotoStation);
		mCheckBoxPhotoStation.setOnClickListener(new PhotoStationOnClickListener());

		mCheckBoxVideoStation = (CheckBox) view.findViewById(R.id.checkBox_Applications_VideoStation);
		mCheckBoxVideoStation.setOnClickListener(new VideoStationOnClickListener());

		mCheckBoxFileStation = (CheckBox) view.findViewById(R.id.checkBox_Applications_FileStation);
		mCheckBoxFileStation.setOnClickListener(new FileStationOnClickListener());

		mCheckBoxDownloadStation = (CheckBox) view.findViewById(R.id.checkBox_Applications_DownloadStation);
		mCheckBoxDownloadStation.setOnClickListener(new DownloadStationOnClickListener());

		Button newBtnApply = (Button) view.findViewById(R.id.button_Apply);
		newBtnApply.setOnClickListener(new BtnApplyOnClickListener());

		Button newBtnCancel = (Button) view.findViewById(com.zendavel.qtshttp.R.id.button_Cancel);
		newBtnCancel.setOnClickListener(new BtnCancelOnClickListener());

		// All application rows and the Qsync row start hidden; the four network-service rows are
		// never hidden here, so those checkboxes stay visible even without matching entries.
		mRelativeLayoutApplicationsMusicStation.setVisibility(View.GONE);
		mRelativeLayoutApplicationsMultimediaStation.setVisibility(View.GONE);
		mRelativeLayoutApplicationsPhotoStation.setVisibility(View.GONE);
		mRelativeLayoutApplicationsVideoStation.setVisibility(View.GONE);
		mRelativeLayoutApplicationsFileStation.setVisibility(View.GONE);
		mRelativeLayoutApplicationsQsync.setVisibility(View.GONE);
		mRelativeLayoutApplicationsDownloadStation.setVisibility(View.GONE);

		// Created before showInfo runs and kept for the Apply handler's server call.
		mManagerAPI = new ManagerAPI(mActivity, mActivity.mSession.getServer());

		// Order matters: showInfo fills mNetworkServicesCount and mApplicationsCount, which
		// checkStatus needs before it can set the master checkboxes.
		showInfo();
		checkStatus();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes all options-menu items while this fragment is shown.
		menu.clear();
	}

	/**
	 * Title-bar back button: edit mode returns to the user list with an empty Bundle, and create
	 * mode goes back to the previous screen. Any other mAction does nothing.
	 */
	class Titlebar_LeftBtn_OnClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {

			if (mAction
					.equals(PrivilegesSettingUsersEditApplicationPrivilege.ACTION_EDIT_APPLICATIONPRIVILEGE)) {
				mActivity.onChangeUserList(new Bundle());
			} else if (mAction
					.equals(PrivilegesSettingUsersEditApplicationPrivilege.ACTION_EDIT_APPLICATIONPRIVILEGE_FROMCREATE)) {
				mActivity.onBackPressed();
			}
		}
	}

	/**
	 * Leaves without applying anything; in create mode the edited list is not handed back, so the
	 * create screen keeps the list it had.
	 */
	class BtnCancelOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			mActivity.onBackPressed();

		}

	}

	/**
	 * Receives the ManagerAPI result, possibly on the worker thread, so both outcomes are posted
	 * to the UI thread. Only EVENT_OK closes the screen; any other id is logged and shown as a
	 * toast, and the screen stays open.
	 */
	class ItemActionResultEventListener implements ResultEventListener {
		@Override
		public void executeFinished(int id, HashMap<String, Object> result) {
			if (id == ResultController.EVENT_OK) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mActivity.onBackPressed();
					}
				});
			} else {
				DebugLog.log("event = " + id);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mActivity, "action failed",
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

	class BtnApplyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			
			// Refreshes the per-entry int fields from mAppPrivilegeInfo so the values sent match
			// the current checkboxes.
			checkStatus();
			mActivity.nowLoading(true);

			if (mAction.equals(PrivilegesSettingUsersEditApplicationPrivilege.ACTION_EDIT_APPLICATIONPRIVILEGE)) {
				try {
					// The server call runs on a new thread so the click handler does not block the
					// UI thread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Called only for its side effect; the returned controller is not
							// used.
							ResultControllerSingleton.getResultController(getActivity());
							// When the firmware check against "4.2.0" passes, the call also sends
							// mQsync and mDownloadStation; otherwise those two values are left
							// out. Example: if no QBOX entry exists, mQsync is still sent as -1.
							if (QCL_FirmwareParserUtil.validNASFWversion("4.2.0", mActivity.mSession.getServer().getFWversion())) {

								mManagerAPI.setApplicationPrivilegeAbove420(mActivity.mSession, new ItemActionResultEventListener(), mUserName, mAFP, mFTP, mSAMBA, mWEBDAV, mQsync, mMusicStation, mMultiMediaStation, mPhotoStation, mVideoStation, mWFMStation, mDownloadStation);
							} else {

								mManagerAPI.setApplicationPrivilege(mActivity.mSession, new ItemActionResultEventListener(), mUserName, mAFP, mFTP, mSAMBA, mWEBDAV, mMusicStation, mMultiMediaStation, mPhotoStation, mVideoStation, mWFMStation);
							}
						}
					}).start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (mAction.equals(PrivilegesSettingUsersEditApplicationPrivilege.ACTION_EDIT_APPLICATIONPRIVILEGE_FROMCREATE)) {
				// Hands the same list object back, not a copy, so later changes to it are visible
				// to the create screen.
				PrivilegesSettingUsersCreateUser.mApplicationPrivilege = mAppPrivilegeInfo;
				// Click handlers already run on the UI thread, so this runnable runs straight
				// away.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mActivity.onBackPressed();
					}
				});
			}

			mActivity.nowLoading(false);
		}
	}

	/**
	 * For each valid entry, sets the matching checkbox from its value, shows its row where the row
	 * can be hidden, and adds one to the group count. Entries that fail checkExist, such as a
	 * value of -1, are not shown or counted.
	 */
	private void showInfo() {
		if (mAppPrivilegeInfo != null) {
			for (int i = 0; i < mAppPrivilegeInfo.size(); i++) {
				if (checkExist("AFP", i)) {
					// Only the value 1 counts as checked; 0 leaves the box unchecked.
					boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
					mCheckBoxAppleNetworking.setChecked(isSelected);
					mNetworkServicesCount += 1;
				}
				if (checkExist("FTP", i)) {
					boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
					mCheckBoxFTPService.setChecked(isSelected);
					mNetworkServicesCount += 1;
				}
				if (checkExist("SAMBA", i)) {
					boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
					mCheckBoxMicrosoftNetworking.setChecked(isSelected);
					mNetworkServicesCount += 1;
				}
				if (checkExist("WEBDAV", i)) {
					boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
					mCheckBoxWebDavNetworking.setChecked(isSelected);
					mNetworkServicesCount += 1;
				}
				if (checkExist("MUSIC_STATION", i)) {
					boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
					mCheckBoxMusicStation.setChecked(isSelected);
					mRelativeLayoutApplicationsMusicStation.setVisibility(View.VISIBLE);
					mApplicationsCount += 1;
				}
				if (checkExist("MULTIMEDIA_STATION", i)) {
					boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
					mCheckBoxMultimediaStation.setChecked(isSelected);
					mRelativeLayoutApplicationsMultimediaStation.setVisibility(View.VISIBLE);
					mApplicationsCount += 1;
				}
				if (checkExist("PHOTO_STATION", i)) {
					boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
					mCheckBoxPhotoStation.setChecked(isSelected);
					mRelativeLayoutApplicationsPhotoStation.setVisibility(View.VISIBLE);
					mApplicationsCount += 1;
				}
				if (checkExist("VIDEO_STATION", i)) {
					boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
					mCheckBoxVideoStation.setChecked(isSelected);
					mRelativeLayoutApplicationsVideoStation.setVisibility(View.VISIBLE);
					mApplicationsCount += 1;
				}
				if (checkExist("WFM", i)) {
					boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
					mCheckBoxFileStation.setChecked(isSelected);
					mRelativeLayoutApplicationsFileStation.setVisibility(View.VISIBLE);
					mApplicationsCount += 1;
				}
				// QBOX and DOWNLOAD_STATION are read only when the firmware check against "4.2.0"
				// passes; otherwise their rows stay hidden and they add nothing to the counts.
				if (QCL_FirmwareParserUtil.validNASFWversion("4.2.0", mActivity.mSession.getServer().getFWversion())) {

					if (checkExist("QBOX", i)) {
						boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
						mCheckBoxQsync.setChecked(isSelected);
						mRelativeLayoutApplicationsQsync.setVisibility(View.VISIBLE);
						// QBOX is counted with the network services, so the Network Services
						// master checkbox depends on the Qsync box too.
						mNetworkServicesCount += 1;
					}
					if (checkExist("DOWNLOAD_STATION", i)) {

						boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
						mCheckBoxDownloadStation.setChecked(isSelected);
						mRelativeLayoutApplicationsDownloadStation.setVisibility(View.VISIBLE);
						mApplicationsCount += 1;
					}
				}
			}
		}

		// Logs both counts; checkStatus compares its selected counts against them.
		DebugLog.log("mNetworkServicesCount = " + mNetworkServicesCount);
		DebugLog.log("mApplicationsCount = " + mApplicationsCount);
	}

	// true when the entry at index has the given name and a valid selection state (0 or 1)
	private boolean checkExist(String appPrivilegeItem, int index) {

		return (mAppPrivilegeInfo.get(index).applicationName.equals(appPrivilegeItem) && (mAppPrivilegeInfo.get(index).applicationSelected == 1 || mAppPrivilegeInfo.get(index).applicationSelected == 0));

	}

	/**
	 * Reads every valid entry into its int field and counts the selected entries per group. A
	 * group's master checkbox is checked only when every counted entry in that group is selected.
	 */
	private void checkStatus() {

		int networkServicesSelectedCount = 0;
		int applicationsSelectedCount = 0;

		if (mAppPrivilegeInfo != null) {
			for (int i = 0; i < mAppPrivilegeInfo.size(); i++) {

				if (checkExist("AFP", i)) {
					boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
					mAFP = mAppPrivilegeInfo.get(i).applicationSelected;
					if (isSelected)
						networkServicesSelectedCount += 1;
				}

				if (checkExist("FTP", i)) {
					boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
					mFTP = mAppPrivilegeInfo.get(i).applicationSelected;
					if (isSelected)
						networkServicesSelectedCount += 1;
				}

				if (checkExist("SAMBA", i)) {
					boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
					mSAMBA = mAppPrivilegeInfo.get(i).applicationSelected;
					if (isSelected)
						networkServicesSelectedCount += 1;
				}

				if (checkExist("WEBDAV", i)) {
					boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
					mWEBDAV = mAppPrivilegeInfo.get(i).applicationSelected;
					if (isSelected)
						networkServicesSelectedCount += 1;
				}

				if (checkExist("MUSIC_STATION", i)) {
					boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
					mMusicStation = mAppPrivilegeInfo.get(i).applicationSelected;
					if (isSelected)
						applicationsSelectedCount += 1;
				}

				if (checkExist("MULTIMEDIA_STATION", i)) {
					boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
					mMultiMediaStation = mAppPrivilegeInfo.get(i).applicationSelected;
					if (isSelected)
						applicationsSelectedCount += 1;
				}

				if (checkExist("PHOTO_STATION", i)) {
					boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
					mPhotoStation = mAppPrivilegeInfo.get(i).applicationSelected;
					if (isSelected)
						applicationsSelectedCount += 1;
				}

				if (checkExist("VIDEO_STATION", i)) {
					boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
					mVideoStation = mAppPrivilegeInfo.get(i).applicationSelected;
					if (isSelected)
						applicationsSelectedCount += 1;
				}

				if (checkExist("WFM", i)) {
					boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
					mWFMStation = mAppPrivilegeInfo.get(i).applicationSelected;
					if (isSelected)
						applicationsSelectedCount += 1;
				}

				// Uses the same firmware gate as showInfo, so the selected counts and the totals
				// cover the same entries.
				if (QCL_FirmwareParserUtil.validNASFWversion("4.2.0", mActivity.mSession.getServer().getFWversion())) {
					if (checkExist("QBOX", i)) {
						boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
						mQsync = mAppPrivilegeInfo.get(i).applicationSelected;
						if (isSelected)
							networkServicesSelectedCount += 1;
					}
					if (checkExist("DOWNLOAD_STATION", i)) {
						boolean isSelected = mAppPrivilegeInfo.get(i).applicationSelected == 1 ? true : false;
						mDownloadStation = mAppPrivilegeInfo.get(i).applicationSelected;
						if (isSelected)
							applicationsSelectedCount += 1;
					}
				}

			}

			// Example: three network entries were counted and two are selected, so 2 is not 3 and
			// the box is unchecked. With no entries both counts are 0, and the box is checked.
			if (networkServicesSelectedCount == mNetworkServicesCount) {
				mCheckBoxNetworkServices.setChecked(true);
			} else {
				mCheckBoxNetworkServices.setChecked(false);
			}

			// Same comparison for applications, using the total that showInfo stored.
			if (applicationsSelectedCount == mApplicationsCount) {
				mCheckBoxApplications.setChecked(true);
			} else {
				mCheckBoxApplications.setChecked(false);
			}
		}

	}

	/**
	 * The CheckBox has already toggled when onClick runs, so isChecked gives the new state. All
	 * five child boxes, including Qsync, follow it even when their rows are hidden. Only valid
	 * entries in the list change, and checkStatus is not called here.
	 */
	class NetworkServicesOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (mAppPrivilegeInfo != null) 
			{
					if (!mCheckBoxNetworkServices.isChecked()) {

					mCheckBoxAppleNetworking.setChecked(false);
					mCheckBoxFTPService.setChecked(false);
					mCheckBoxMicrosoftNetworking.setChecked(false);
					mCheckBoxWebDavNetworking.setChecked(false);
					mCheckBoxQsync.setChecked(false);

					for (int i = 0; i < mAppPrivilegeInfo.size(); i++) {
						// Only entries that pass checkExist change; an entry with an out-of-range
						// value keeps it.
						if (checkExist("AFP", i) || checkExist("FTP", i) || checkExist("SAMBA", i) || checkExist("WEBDAV", i)) {
							mAppPrivilegeInfo.get(i).applicationSelected = 0;
						}

						// QBOX is changed only when the firmware check passes, as in showInfo.
						if (QCL_FirmwareParserUtil.validNASFWversion("4.2.0", mActivity.mSession.getServer().getFWversion())) {
							if (checkExist("QBOX", i)) {
								mAppPrivilegeInfo.get(i).applicationSelected = 0;
							}
						}
					}
				} else {

					// Checking the master box turns on every valid entry in the group, including
					// QBOX when the firmware check passes.
					mCheckBoxAppleNetworking.setChecked(true);
					mCheckBoxFTPService.setChecked(true);
					mCheckBoxMicrosoftNetworking.setChecked(true);
					mCheckBoxWebDavNetworking.setChecked(true);
					mCheckBoxQsync.setChecked(true);

					for (int i = 0; i < mAppPrivilegeInfo.size(); i++) {
						if (checkExist("AFP", i) || checkExist("FTP", i) || checkExist("SAMBA", i) || checkExist("WEBDAV", i)) {
							mAppPrivilegeInfo.get(i).applicationSelected = 1;
						}

						if (QCL_FirmwareParserUtil.validNASFWversion("4.2.0", mActivity.mSession.getServer().getFWversion())) {
							if (checkExist("QBOX", i)) {
								mAppPrivilegeInfo.get(i).applicationSelected = 1;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the first entry named "AFP" to 1 or 0 from the box, without the checkExist value test,
	 * then recounts with checkStatus to update the master checkbox. With no such entry the list
	 * stays as it is.
	 */
	class AppleNetworkingOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (mAppPrivilegeInfo != null) {
				for (int i = 0; i < mAppPrivilegeInfo.size(); i++) {
					// Logs each name scanned until the match, which helps when the expected name
					// is missing.
					DebugLog.log("mAppPrivilegeInfo.get(i).applicationName = " + mAppPrivilegeInfo.get(i).applicationName);
					if (mAppPrivilegeInfo.get(i).applicationName.equals("AFP")) {
						mAppPrivilegeInfo.get(i).applicationSelected = (mCheckBoxAppleNetworking.isChecked()) ? 1 : 0;
						break;
					}
				}
				checkStatus();
			}
		}
	}

	/**
	 * Same pattern for the first "FTP" entry, followed by a recount.
	 */
	class FTPServiceOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (mAppPrivilegeInfo != null) {
				for (int i = 0; i < mAppPrivilegeInfo.size(); i++) {
					if (mAppPrivilegeInfo.get(i).applicationName.equals("FTP")) {
						mAppPrivilegeInfo.get(i).applicationSelected = (mCheckBoxFTPService.isChecked()) ? 1 : 0;
						break;
					}
				}
				checkStatus();
			}
		}
	}

	/**
	 * Same pattern for the first "SAMBA" entry.
	 */
	class MicrosoftNetworkingOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (mAppPrivilegeInfo != null) {
				for (int i = 0; i < mAppPrivilegeInfo.size(); i++) {
					if (mAppPrivilegeInfo.get(i).applicationName.equals("SAMBA")) {
						mAppPrivilegeInfo.get(i).applicationSelected = (mCheckBoxMicrosoftNetworking.isChecked()) ? 1 : 0;
						break;
					}
				}
				checkStatus();
			}
		}
	}

	/**
	 * Same pattern for the first "WEBDAV" entry.
	 */
	class WebDavNetworkingOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (mAppPrivilegeInfo != null) {
				for (int i = 0; i < mAppPrivilegeInfo.size(); i++) {
					if (mAppPrivilegeInfo.get(i).applicationName.equals("WEBDAV")) {
						mAppPrivilegeInfo.get(i).applicationSelected = (mCheckBoxWebDavNetworking.isChecked()) ? 1 : 0;
						break;
					}
				}
				checkStatus();
			}
		}
	}

	/**
	 * Same pattern for the first "QBOX" entry. checkStatus counts it toward the Network Services
	 * master checkbox only when the firmware check passes.
	 */
	class QsyncOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (mAppPrivilegeInfo != null) {
				for (int i = 0; i < mAppPrivilegeInfo.size(); i++) {
					if (mAppPrivilegeInfo.get(i).applicationName.equals("QBOX")) {
						mAppPrivilegeInfo.get(i).applicationSelected = (mCheckBoxQsync.isChecked()) ? 1 : 0;
						break;
					}
				}
				checkStatus();
			}
		}

	}

	/**
	 * Master toggle for applications: all six application boxes follow the new state. The list
	 * changes only for valid entries, with DOWNLOAD_STATION changed only when the firmware check
	 * passes, and checkStatus is not called.
	 */
	class ApplicationsOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {

			if (mAppPrivilegeInfo != null) 
			{
					if (!mCheckBoxApplications.isChecked())
					{

					mCheckBoxMusicStation.setChecked(false);
					mCheckBoxMultimediaStation.setChecked(false);
					mCheckBoxPhotoStation.setChecked(false);
					mCheckBoxVideoStation.setChecked(false);
					mCheckBoxFileStation.setChecked(false);
					mCheckBoxDownloadStation.setChecked(false);

					for (int i = 0; i < mAppPrivilegeInfo.size(); i++) {
						// WFM is the entry behind the File Station checkbox; entries with
						// out-of-range values are left unchanged.
						if (checkExist("MUSIC_STATION", i) || checkExist("MULTIMEDIA_STATION", i) || checkExist("PHOTO_STATION", i) || checkExist("VIDEO_STATION", i) || checkExist("WFM", i)) {
							mAppPrivilegeInfo.get(i).applicationSelected = 0;
						}

						if (QCL_FirmwareParserUtil.validNASFWversion("4.2.0", mActivity.mSession.getServer().getFWversion())) {
							if (checkExist("DOWNLOAD_STATION", i)) {
								mAppPrivilegeInfo.get(i).applicationSelected = 0;
							}
						}
					}
				} else {

					// Checking the master box sets every valid application entry to 1, mirroring
					// the branch above.
					mCheckBoxMusicStation.setChecked(true);
					mCheckBoxMultimediaStation.setChecked(true);
					mCheckBoxPhotoStation.setChecked(true);
					mCheckBoxVideoStation.setChecked(true);
					mCheckBoxFileStation.setChecked(true);
					mCheckBoxDownloadStation.setChecked(true);

					for (int i = 0; i < mAppPrivilegeInfo.size(); i++) {
						if (checkExist("MUSIC_STATION", i) || checkExist("MULTIMEDIA_STATION", i) || checkExist("PHOTO_STATION", i) || checkExist("VIDEO_STATION", i) || checkExist("WFM", i)) {
							mAppPrivilegeInfo.get(i).applicationSelected = 1;
						}

						if (QCL_FirmwareParserUtil.validNASFWversion("4.2.0", mActivity.mSession.getServer().getFWversion())) {
							if (checkExist("DOWNLOAD_STATION", i)) {
								mAppPrivilegeInfo.get(i).applicationSelected = 1;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Updates the first "MUSIC_STATION" entry from the box, then recounts so the Applications
	 * master checkbox reflects it.
	 */
	class MusicStationOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {

			if (mAppPrivilegeInfo != null) {
				for (int i = 0; i < mAppPrivilegeInfo.size(); i++) {
					if (mAppPrivilegeInfo.get(i).applicationName.equals("MUSIC_STATION")) {
						mAppPrivilegeInfo.get(i).applicationSelected = (mCheckBoxMusicStation.isChecked()) ? 1 : 0;
						break;
					}
				}
				checkStatus();
			}
		}
	}

	/**
	 * Same pattern for the first "MULTIMEDIA_STATION" entry.
	 */
	class MultimediaStationOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {

			if (mAppPrivilegeInfo != null) {
				for (int i = 0; i < mAppPrivilegeInfo.size(); i++) {
					if (mAppPrivilegeInfo.get(i).applicationName.equals("MULTIMEDIA_STATION")) {
						mAppPrivilegeInfo.get(i).applicationSelected = (mCheckBoxMultimediaStation.isChecked()) ? 1 : 0;
						break;
					}
				}
				checkStatus();
			}
		}
	}

	/**
	 * Same pattern for the first "PHOTO_STATION" entry.
	 */
	class PhotoStationOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (mAppPrivilegeInfo != null) {
				for (int i = 0; i < mAppPrivilegeInfo.size(); i++) {
					if (mAppPrivilegeInfo.get(i).applicationName.equals("PHOTO_STATION")) {
						mAppPrivilegeInfo.get(i).applicationSelected = (mCheckBoxPhotoStation.isChecked()) ? 1 : 0;
						break;
					}
				}
				checkStatus();
			}
		}
	}

	/**
	 * Same pattern for the first "VIDEO_STATION" entry.
	 */
	class VideoStationOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (mAppPrivilegeInfo != null) {
				for (int i = 0; i < mAppPrivilegeInfo.size(); i++) {
					if (mAppPrivilegeInfo.get(i).applicationName.equals("VIDEO_STATION")) {
						mAppPrivilegeInfo.get(i).applicationSelected = (mCheckBoxVideoStation.isChecked()) ? 1 : 0;
						break;
					}
				}
				checkStatus();
			}
		}
	}

	/**
	 * The File Station box maps to the entry named "WFM", not a name containing FILE.
	 */
	class FileStationOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (mAppPrivilegeInfo != null) {
				for (int i = 0; i < mAppPrivilegeInfo.size(); i++) {
					if (mAppPrivilegeInfo.get(i).applicationName.equals("WFM")) {
						mAppPrivilegeInfo.get(i).applicationSelected = (mCheckBoxFileStation.isChecked()) ? 1 : 0;
						break;
					}
				}
				checkStatus();
			}
		}
	}

	/**
	 * Updates the first "DOWNLOAD_STATION" entry. checkStatus counts it only when the firmware
	 * check passes, so on older firmware the change does not affect the master checkbox or the
	 * values sent.
	 */
	class DownloadStationOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (mAppPrivilegeInfo != null) {
				for (int i = 0; i < mAppPrivilegeInfo.size(); i++) {
					if (mAppPrivilegeInfo.get(i).applicationName.equals("DOWNLOAD_STATION")) {
						mAppPrivilegeInfo.get(i).applicationSelected = (mCheckBoxDownloadStation.isChecked()) ? 1 : 0;
						break;
					}
				}
				checkStatus();
			}
		}
	}

}
