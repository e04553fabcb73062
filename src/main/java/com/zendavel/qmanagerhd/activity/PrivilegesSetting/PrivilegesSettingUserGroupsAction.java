/*
 * Shows the members of one user group, whose name comes from the fragment arguments, by fetching
 * them through ManagerAPI on a background thread. onCreate reads the arguments and the host
 * Dashboard; onViewCreated binds the views for action type 6 and starts the fetch. The result
 * callback joins the usernames and posts them back to the UI thread. A full-screen loading overlay
 * covers the layout from the request until its result, and a failed or empty result opens a dialog
 * that lets the user stay or return to Login.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class PrivilegesSettingUserGroupsAction extends Fragment {
	
	private RelativeLayout mRelativeLayoutRoot = null;
	/**
	 * Loading overlay; it is non-null only between generateLoadingView and dismissLoadingDialog.
	 */
	private RelativeLayout component_loading = null;
	private TextView mTextViewGroupName = null;
	private TextView mTextViewGroupUsers = null;
	private TitleBar mTitlebar;
	private String mGroupName = "";
	/**
	 * Written by the result callback off the UI thread, then read by the Runnable posted to the UI
	 * thread.
	 */
	private String mGroupUsers = "";
	private Button mBtnCancel;
	private Dashboard mActivity = null;
	private ManagerAPI mManagerAPI = null;
	private Bundle mBundle;
	private View mRootView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be a Dashboard, or this cast throws ClassCastException.
		mActivity = (Dashboard)getActivity();
		mBundle = getArguments();
		try { 
			// getSupportActionBar may return null, so any failure here is only logged and creation
			// goes on.
			mActivity.getSupportActionBar().setTitle(R.string.str_privilege_user_action_user_group_details); 
		} catch (Exception e) {
			DebugLog.log(e);
		}
		// Needed so onCreateOptionsMenu below is called for this fragment.
		setHasOptionsMenu(true);
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.layout_privileges_setting_user_groups_details, container, false);
		return mRootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Bundle.getInt returns 0 when the key is absent, so a missing action type takes the
		// default branch and leaves the screen.
		int actiontype = mBundle.getInt("actiontype");
		mGroupName = mBundle.getString("groupname");

		switch(actiontype) {
		case 6:
			mTitlebar = (TitleBar)view.findViewById(R.id.include_title_bar);
			mTitlebar.setTitle(R.string.str_privilege_user_action_user_group_details);
			mTitlebar.setVisibility(View.VISIBLE);
			mTitlebar.setLeftBtnVisibility(View.VISIBLE);
			mTitlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
			mTitlebar.setLeftBtnOnClickListener(new Titlebar_LeftBtn_OnClickListener());
			// The title bar ends up hidden, but mTitlebar must still be assigned because
			// showLoadingDialog and dismissLoadingDialog change its right button.
			mTitlebar.setVisibility(View.GONE);
			mRelativeLayoutRoot = (RelativeLayout)view.findViewById(R.id.privileges_setting_user_groups_action_details);
			mTextViewGroupName = (TextView)view.findViewById(R.id.textView_GroupName);
			mTextViewGroupUsers = (TextView)view.findViewById(R.id.textView_group_users);
			mBtnCancel =(Button) view.findViewById(com.zendavel.qtshttp.R.id.btn_cancel);
			mTextViewGroupName.setText(mGroupName);
			mBtnCancel.setOnClickListener(new BtnCancelOnClickListener());
			// Built after the views are bound and before initUserGroupDetails, which uses it from
			// the worker thread.
			mManagerAPI = new ManagerAPI(mActivity, Dashboard.mSession.getServer());
			initUserGroupDetails();
			break;
		default:
			mActivity.onBackPressed();
			break;
		}
	}
	
	private void initUserGroupDetails(){
		// The overlay is added on the UI thread before the worker starts, so it is already in
		// place when any result arrives.
		showLoadingDialog();	
		new Thread(new Runnable()
		{
			@Override
			public void run() {
				try {
					// The group name is passed as the last argument to choose which group's
					// members are returned.
					mManagerAPI.getUserGroupDetails(Dashboard.mSession,new ResultEventListener(){
						public void executeFinished(int event, HashMap<String, Object> resultValues) {
							if(event == ResultController.EVENT_OK){
								if( resultValues != null ){
									ArrayList<HashMap<String, Object>> hashList = (ArrayList<HashMap<String, Object>>)resultValues.get("group");
									// Reset before joining so that a repeated fetch does not
									// append to an earlier list.
									mGroupUsers = "";
									for(int i=0; i < hashList.size(); i++){
										DebugLog.log("hashList name = " + hashList.get(i).get("username"));
										// Joins with a comma and a space only after the first
										// name, so entries u1 and u2 give "u1, u2" with no leading
										// separator.
										if(mGroupUsers.length()>0)
											mGroupUsers = mGroupUsers+", "+(String) hashList.get(i).get("username") ;
										else
											mGroupUsers = (String) hashList.get(i).get("username");
									}
									DebugLog.log("mGroupUsers = " + mGroupUsers);
									// Views may only be touched on the UI thread, so the text
									// update and the overlay removal are posted there.
									mActivity.runOnUiThread(new Runnable()
									{
										@Override
										public void run() {
											mTextViewGroupUsers.setText(mGroupUsers);
											dismissLoadingDialog();
										}
									});
								}
								else {
									// A null result map is treated like a failed event: remove the
									// overlay, then show the failure dialog.
									mActivity.runOnUiThread(new Runnable()
									{
										@Override
										public void run() {
											dismissLoadingDialog();
											connectFailDialog();
										}
									});
								}
							}
							else {
								mActivity.runOnUiThread(new Runnable()
								{
									@Override
									public void run() {
										dismissLoadingDialog();
										connectFailDialog();
									}
								});
							}
						}
					}, mGroupName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
		
	}
	
	private void showLoadingDialog(){
		// The right title-bar button is hidden while loading and shown again in
		// dismissLoadingDialog.
		mTitlebar.setRightBtnVisibility(View.INVISIBLE);
		generateLoadingView();
		if( mRelativeLayoutRoot != null && component_loading != null ){
			mRelativeLayoutRoot.addView(component_loading,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}
	
	private void dismissLoadingDialog(){
		if( mRelativeLayoutRoot != null && component_loading != null ){
			mRelativeLayoutRoot.removeView(component_loading);
			// Clearing the field makes a second dismiss do nothing, and the next show inflates a
			// fresh overlay.
			component_loading = null;
		}
		mTitlebar.setRightBtnVisibility(View.VISIBLE);
	}
	
	private void generateLoadingView(){
		
		LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the size is given later as MATCH_PARENT in addView.
		component_loading = (RelativeLayout) inflater.inflate(R.layout.component_loading, null, false);
		// Consume all touches so the views underneath can't be used while loading
		component_loading.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	private void connectFailDialog(){
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				// The callback can arrive after the fragment has detached or the activity has
				// begun finishing, and building a dialog then would fail.
				if( getActivity() != null && !mActivity.isFinishing() ){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.str_connection_fail);
					builder.setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.setNegativeButton(R.string.str_exit, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							Intent intent = new Intent();
							// FLAG_ACTIVITY_CLEAR_TOP together with finishing Dashboard returns
							// the user to Login without leaving this screen on the back stack.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(getActivity(), Login.class);
							startActivity(intent);
							mActivity.finish();
						}
					});
					builder.create().show();
				}
			}

		});
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		// Clearing the menu keeps the host activity's items off this screen.
		menu.clear();
    }
	
	class BtnCancelOnClickListener implements Button.OnClickListener {
		@Override
		public void onClick(View arg0) {
			mActivity.onBackPressed();
		}
	}

	/**
	 * On success it opens PrivilegesSettingUserGroupsList with CLEAR_TOP and finishes the host;
	 * any other event only logs the code and shows a toast.
	 */
	class ItemActionResultEventListener implements ResultEventListener{
		@Override
		public void executeFinished(int event, HashMap<String, Object> resultValues) {
			if (event == ResultController.EVENT_OK){
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(getActivity(), PrivilegesSettingUserGroupsList.class);
				startActivity(intent); 
				mActivity.finish();
			}
			else{
				DebugLog.log("event = " + event);
				Toast.makeText(getActivity(), "action failed", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Does the same as the cancel button: it pops back through the host activity.
	 */
	class Titlebar_LeftBtn_OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			mActivity.onBackPressed();
		}
	}
}
