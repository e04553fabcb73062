/*
 * Shows the privilege settings menu, a set of image-button rows for users, user groups, shared
 * folders and quota. Most rows forward a tap to the hosting Dashboard. onCreate caches the host
 * activity through init. onViewCreated then wires each included row and the title bar's back
 * button. The users, groups and shared-folders listeners call onChangeUserList, onChangeGroupList
 * or onChangeSharedFolderList on that cached activity with an empty Bundle, while the back button
 * starts MainMenu.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.activity.MainMenu.MainMenu;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.debugtools.DebugLog;

public class PrivilegesSettingMenu extends Fragment {

	private TitleBar titlebar;
	/**
	 * Set in init from getActivity(); the host must be a Dashboard or the cast throws
	 * ClassCastException. Every click listener and the back button read it.
	 */
	private Dashboard mActivity;
	private RelativeLayout mUserManagement, mUserGroups, mSharedFolders, mQuota;
	private View mRootView;

	/**
	 * Navigation contract of list-opening methods that take a Bundle; the listeners below call
	 * methods of the same names directly on Dashboard instead of through this interface.
	 */
	public interface Callbacks {
		public void onChangeUserList(Bundle bundle);

		public void onChangeGroupList(Bundle bundle);

		public void onChangeSharedFolderList(Bundle bundle);

	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		init();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.layout_privileges_setting, container, false);
		return mRootView;
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// The title bar is configured and then set to GONE, so its back button only responds once
		// something makes the bar visible.
		titlebar = (TitleBar) view.findViewById(R.id.include_title_bar);
		
		titlebar.setTitle(R.string.str_privilege_settings);
		titlebar.setVisibility(View.GONE);
		titlebar.setLeftBtnVisibility(View.VISIBLE);
		titlebar.setLeftBtnImg(mActivity.getApplicationContext(), R.drawable.btn_titlebar_back);
		titlebar.setLeftBtnOnClickListener(new home_titlebar_leftbtn_onclicklistener());
		// Each row is an included layout that reuses the same child ids, so the button and label
		// are looked up inside that row's container rather than in the whole view.
		mUserManagement = (RelativeLayout) view.findViewById(R.id.include_user_management);
		((ImageButton) mUserManagement.findViewById(R.id.imageButton_privileges_button)).setBackgroundResource(R.drawable.btn_privileges_setting_menu_user);
		((ImageButton) mUserManagement.findViewById(R.id.imageButton_privileges_button)).setOnClickListener(new Btn_UserManagement_OnClickListener());
		((TextView) mUserManagement.findViewById(R.id.textView_privileges_button)).setText(R.string.str_users);
		
		mUserGroups = (RelativeLayout) view.findViewById(R.id.include_user_groups);
		((ImageButton) mUserGroups.findViewById(R.id.imageButton_privileges_button)).setBackgroundResource(R.drawable.btn_privileges_setting_menu_group);
		((ImageButton) mUserGroups.findViewById(R.id.imageButton_privileges_button)).setOnClickListener(new Btn_UserGroups_OnClickListener());
		((TextView) mUserGroups.findViewById(R.id.textView_privileges_button)).setText(R.string.str_user_groups);

		mSharedFolders = (RelativeLayout) view.findViewById(R.id.include_shared_folders);
		((ImageButton) mSharedFolders.findViewById(R.id.imageButton_privileges_button)).setBackgroundResource(R.drawable.btn_privileges_setting_menu_sharefolder);
		((ImageButton) mSharedFolders.findViewById(R.id.imageButton_privileges_button)).setOnClickListener(new Btn_SharedFolders_OnClickListener());
		((TextView) mSharedFolders.findViewById(R.id.textView_privileges_button)).setText(R.string.str_shared_folders);
		mSharedFolders.setVisibility(View.VISIBLE);

		mQuota = (RelativeLayout) view.findViewById(R.id.include_quota);
		((ImageButton) mQuota.findViewById(R.id.imageButton_privileges_button)).setBackgroundResource(R.drawable.btn_privileges_setting_menu_quota);
		((ImageButton) mQuota.findViewById(R.id.imageButton_privileges_button)).setOnClickListener(new Btn_Quota_OnClickListener());
		((TextView) mQuota.findViewById(R.id.textView_privileges_button)).setText(R.string.str_quota);
		// The quota row is wired like the others but stays hidden.
		mQuota.setVisibility(View.GONE);
	}

	private void init() {
		// Called from onCreate, which runs after onAttach, so getActivity() already returns the
		// host here rather than null.
		mActivity = (Dashboard) getActivity();
		DebugLog.log("mActivity = " + mActivity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Re-reads the host activity so the listeners keep a current reference.
		init();
	}

	class Btn_UserManagement_OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			DebugLog.log("mActivity = " + mActivity);
			mActivity.onChangeUserList(new Bundle());
		}

	}

	class Btn_UserGroups_OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			mActivity.onChangeGroupList(new Bundle());
		}

	}

	class Btn_SharedFolders_OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			mActivity.onChangeSharedFolderList(new Bundle());
		}

	}

	class Btn_Quota_OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

		}

	}

	class home_titlebar_leftbtn_onclicklistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			// With CLEAR_TOP, if MainMenu is already in the task, the activities above it are
			// finished and that instance is brought forward instead of a new one being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The application context is only used to resolve the target class; the fragment's own
			// startActivity launches it, so no NEW_TASK flag is needed.
			intent.setClass(mActivity.getApplicationContext(), MainMenu.class);
			startActivity(intent);
		}

	}
}
