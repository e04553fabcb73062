/*
 * Lets the user pick user and group permission entries to remove from a list passed in by the
 * caller, then returns what remains and what was removed. initMainFrameControl reads the list from
 * the intent and builds a parallel list of UserGroupInfo rows, keyed by name and all unchecked,
 * for RemoveUsersAndGroupsItemAdapter. Row taps come back through ItemSelectedListener, which
 * updates the flag at that row's position and resyncs the select-all box. Apply moves each checked
 * name from the initial list to a delete list and returns both lists under the two BOUND_KEY
 * extras. Cancel and the Up button end with RESULT_CANCELED instead.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.fragment.BaseActivity;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class PrivilegesSettingSharedFolderAccessPermissionRemove extends BaseActivity {

	private TitleBar mTitlebar;
	private ListView mListViewUserGroup = null;
	private RelativeLayout editUserGroupRoot;
	private TextView mTextViewSelectAll = null;
	/**
	 * Parallel to mUsersAndGroupsPermissionInfoInitial: row i starts with the name of entry i, and
	 * its groupSelected flag is the checkbox state of that row.
	 */
	private ArrayList<UserGroupInfo> mUsersAndGroupsPermissionInfoSelectedInfo = new ArrayList<UserGroupInfo>();
	private RemoveUsersAndGroupsItemAdapter mAdapter = null;
	private CheckBox mSelectAll;
	
	/**
	 * The same key carries the input list in and the remaining list back out in the result intent.
	 */
	public static final String BOUND_KEY_EDIT_USERS_OR_GROUPS = "edit_users_or_groups";
	public static final String BOUND_KEY_REMOVE_USERS_OR_GROUPS = "remove_users_or_groups";
	
	private ArrayList<UsersAndGroupsPermissionInfo> mUsersAndGroupsPermissionInfoInitial = new ArrayList<UsersAndGroupsPermissionInfo>();
	/**
	 * Filled only by Apply, with the entries whose rows were checked.
	 */
	private ArrayList<UsersAndGroupsPermissionInfo> mUsersAndGroupsPermissionInfoDeleteList = new ArrayList<UsersAndGroupsPermissionInfo>();
	
	@Override
	protected int getIdMainContentLayout() {
		return R.layout.layout_privileges_setting_user_group_edit;
	}

	@Override
	public boolean initMainFrameControl(Bundle savedInstanceState) {
		editUserGroupRoot = (RelativeLayout)findViewById(R.id.relativeLayout_UserGroup);
		// The caller must supply this extra; when it is missing, the result is null and the size
		// call on the next line throws.
		mUsersAndGroupsPermissionInfoInitial = getIntent().getParcelableArrayListExtra(BOUND_KEY_EDIT_USERS_OR_GROUPS);
		DebugLog.log("mUsersAndGroupsPermissionInfoInitial = " + mUsersAndGroupsPermissionInfoInitial.size());

		mTextViewSelectAll = (TextView) findViewById(R.id.textView_UserGroupText);
		mTextViewSelectAll.setText(getResources().getString(R.string.str_user_group_name));
		mSelectAll = (CheckBox)findViewById(R.id.checkBox_UserGroupSelected);
		mSelectAll.setOnClickListener(new SelectAllGroupsOnClickListener());
		mListViewUserGroup = (ListView)findViewById(R.id.listView_UserGroup);
		
		mTitlebar = (TitleBar)findViewById(R.id.include_title_bar);
		mTitlebar.setVisibility(View.VISIBLE);
		mTitlebar.setTitle(R.string.str_remove);
		mTitlebar.setLeftBtnImg(this, R.drawable.btn_titlebar_back);
		mTitlebar.setLeftBtnOnClickListener(new Titlebar_LeftBtn_OnClickListener());
		mTitlebar.setLeftBtnVisibility(View.VISIBLE);
		mTitlebar.setVisibility(View.GONE);
		
		if(mUsersAndGroupsPermissionInfoSelectedInfo == null) {
			mUsersAndGroupsPermissionInfoSelectedInfo = new ArrayList<UserGroupInfo>();
		}
		
		/** Add all group to selected info **/
		for(int i = 0 ; i < mUsersAndGroupsPermissionInfoInitial.size() ; i++) {
			UserGroupInfo ugi = new UserGroupInfo();
			ugi.groupName = mUsersAndGroupsPermissionInfoInitial.get(i).name;
			// Every row starts unchecked, so the select-all box starts unchecked unless the list
			// is empty.
			ugi.groupSelected = false;
			mUsersAndGroupsPermissionInfoSelectedInfo.add(ugi);
		}
		
		DebugLog.log("mUsersAndGroupsPermissionInfoSelectedInfo size = " + mUsersAndGroupsPermissionInfoSelectedInfo);
		mAdapter = new RemoveUsersAndGroupsItemAdapter(this, mUsersAndGroupsPermissionInfoSelectedInfo, new ItemSelectedListener());
		mListViewUserGroup.setLongClickable(false);
		mListViewUserGroup.setAdapter(mAdapter);
		// Apply reads the UserGroupInfo flags, not the ListView's own checked positions, to decide
		// what to remove.
		mListViewUserGroup.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		
		((Button)findViewById(R.id.button_Apply)).setText(getResources().getString(R.string.str_remove));
		((Button)findViewById(R.id.button_Apply)).setOnClickListener(new BtnApplyOnClickListener());
		((Button)findViewById(com.zendavel.qtshttp.R.id.button_Cancel)).setOnClickListener(new BtnCancelOnClickListener());
		
		chechAllCheckBoxStatus();
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(R.string.str_privilege_access_permission);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	public void setSelectAllCheckBox(boolean check) {
		if(mSelectAll != null) {
			mSelectAll.setChecked(check);
		}
	}

	class Titlebar_LeftBtn_OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}
	
	class SelectAllGroupsOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			DebugLog.log("Click!");
			if(mAdapter != null) {
				// A CheckBox has already toggled when onClick runs, so isChecked() yields the new
				// state to push to every row.
				mAdapter.setSelectAll(mSelectAll.isChecked());
			}
		}
		
	}
	
	class BtnCancelOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			setResult(RESULT_CANCELED);
            finish();
		}
		
	}
	
	class BtnApplyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int i = 0;
			int j = 0;

			// Rows are matched to entries by name rather than by index, because removals from the
			// initial list shift later indices. For example, with initial [A, B, C] and only B
			// checked, B moves to the delete list and [A, C] remains. Each checked row moves only
			// the first remaining entry with its name.
			for(j = 0; j < mUsersAndGroupsPermissionInfoSelectedInfo.size(); j++) {

				DebugLog.log("mUsersAndGroupsPermissionInfoInitial size = " + mUsersAndGroupsPermissionInfoInitial.size() );
				for(i=0; i < mUsersAndGroupsPermissionInfoInitial.size() ; i++){
					if(mUsersAndGroupsPermissionInfoInitial.get(i).name.equals(mUsersAndGroupsPermissionInfoSelectedInfo.get(j).groupName) ){
						if(mUsersAndGroupsPermissionInfoSelectedInfo.get(j).groupSelected){
							mUsersAndGroupsPermissionInfoDeleteList.add(mUsersAndGroupsPermissionInfoInitial.get(i));
							// The removal comes right before break, so the shifted indices never
							// reach this inner loop.
							mUsersAndGroupsPermissionInfoInitial.remove(i);
							break;
						}
					}
				}
			}
			
			// The launching intent is reused as the result, so its BOUND_KEY_EDIT_USERS_OR_GROUPS
			// extra is overwritten with the remaining entries.
			Intent intent = getIntent();
			intent.putParcelableArrayListExtra(BOUND_KEY_EDIT_USERS_OR_GROUPS, mUsersAndGroupsPermissionInfoInitial);
			intent.putParcelableArrayListExtra(BOUND_KEY_REMOVE_USERS_OR_GROUPS, mUsersAndGroupsPermissionInfoDeleteList);
			setResult(RESULT_OK, intent);
            finish();
			
		}
		
	}
	
	class ItemSelectedListener implements RemoveUsersAndGroupsItem.SelectedListener {

		@Override
		public void notifyItemSelected(RemoveUsersAndGroupsItem item) {
			if(mUsersAndGroupsPermissionInfoSelectedInfo == null || item == null) {
				DebugLog.log("mUsersAndGroupsPermissionInfoSelectedInfo = " + mUsersAndGroupsPermissionInfoSelectedInfo);
				DebugLog.log("item = " + item);
				return;
			}
				
			// item.getPosition() indexes the flag list directly, so it must equal the row's index
			// in the list given to the adapter.
			mUsersAndGroupsPermissionInfoSelectedInfo.get(item.getPosition()).groupSelected = item.checkItemSelected();
			chechAllCheckBoxStatus();
		}
		
	}
	
	public void chechAllCheckBoxStatus() {
		try {
			int selectedCounter = 0;
			
			for(int i = 0 ; i < mUsersAndGroupsPermissionInfoSelectedInfo.size() ; i++) {
				DebugLog.log(" mUsersAndGroupsPermissionInfoSelectedInfo i = " + mUsersAndGroupsPermissionInfoSelectedInfo.get(i).groupSelected);
				if(mUsersAndGroupsPermissionInfoSelectedInfo.get(i).groupSelected == true)
					selectedCounter++;
			}
			
			// Example: with 3 rows all checked, 3 == 3 checks the box, while 2 checked unchecks
			// it. An empty list gives 0 == 0, so the box is checked.
			if(selectedCounter == mUsersAndGroupsPermissionInfoSelectedInfo.size()) {
				setSelectAllCheckBox(true);
			}else {
				setSelectAllCheckBox(false);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		DebugLog.log("item.getItemId() = " + item.getItemId());
		switch (item.getItemId()) {
        // Respond to the action bar's Up/Home button
        case android.R.id.home:
        	// Up goes through onBackPressed, which finishes without setResult, so the caller
        	// receives RESULT_CANCELED.
        	onBackPressed();
            return true;
        default:
        	ret = super.onOptionsItemSelected(item);
        	break;
		}
		return ret;
	}
	
	
}
