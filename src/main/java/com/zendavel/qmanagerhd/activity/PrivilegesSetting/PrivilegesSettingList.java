/*
 * Hosts a three-tab privileges screen that swaps a users, user-groups or shared-folders list
 * fragment into one child frame. init builds the tabs through initPrivilegesSettingList. Both the
 * tab listener and the initial-load branch route to the three onChange methods. Each of those
 * methods records its page in the static mListType and replaces the child fragment. Because
 * mListType is static, the last chosen page outlives this fragment and is selected again the next
 * time the tabs are built.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.content.res.Configuration;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zendavel.qmanager.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.debugtools.DebugLog;

public class PrivilegesSettingList extends QBU_BaseFragment implements View.OnClickListener {
	
	public static String DEBUG_TAG = "[Privilege]----";
	private View mRootView = null;
	private TabLayout mTabLayout = null;
	/**
	 * Instance flag, so the initial child load below runs once per fragment instance; a new
	 * instance loads again even when mListType is unchanged.
	 */
	private boolean isInitial = false;
	
	static final public int PAGE_USER_LIST = 0;
	static final public int PAGE_USER_GROUP_LIST = 1;
	static final public int PAGE_SHARED_FOLDER_LIST = 2;
	/**
	 * Static, so every instance shares it and it lasts as long as the process; it must stay within
	 * 0 to 2 because it is passed to getTabAt.
	 */
	static public int mListType = PAGE_USER_LIST;
	
	
	@Override
	protected int getIdFragmentContentLayout() {
		return R.layout.layout_privileges_setting_list;
	}
	
	@Override
	protected boolean hasFragmentOptionsMenu() {
		return false;
	}
	
	@Override
	public void onClick(View view) {

	}

	@Override
	protected boolean init(ViewGroup containerView) {

		initPrivilegesSettingList(containerView);
		return true;
	}

	@Override
	protected void deinit() {

	}

	@Override
	public String getActionBarTitleString() {

		return null;
	}

	@Override
	public String getActionBarSubtitleString() {

		return null;
	}

	@Override
	protected void doConfigurationChanged(Configuration newConfig) {

	}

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

	@Override
	public boolean processBackPressed() {
		return false;
	}
	
	public void initPrivilegesSettingList(View containerView){
		mRootView = containerView;
		mTabLayout = (TabLayout) containerView.findViewById(R.id.privilege_setting_sliding_tabs);
		mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);
		// The positions given here must equal the PAGE_ constants, since the listener and getTabAt
		// map tab positions straight back to pages.
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_users),PAGE_USER_LIST);
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_user_groups),PAGE_USER_GROUP_LIST);
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_shared_folders),PAGE_SHARED_FOLDER_LIST);

		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				switch (tab.getPosition()) {
					case PAGE_USER_LIST:
						onChangeUserList();
						break;
					case PAGE_USER_GROUP_LIST:
						onChangeGroupList();
						break;
					case PAGE_SHARED_FOLDER_LIST:
						onChangeFolderList();
						break;
					// Any unexpected position falls back to the users list.
					default:
						onChangeUserList();
						break;
				}
			}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {}
		});
		mTabLayout.getTabAt(mListType).select();

		DebugLog.log(DEBUG_TAG + "isInitial = " + isInitial);
		// TabLayout selects the first tab added on its own, before the listener exists, so
		// select() on tab 0 only counts as a reselect and loads nothing; this branch loads the
		// child list directly. For mListType 1 or 2, select() already fires onTabSelected, so the
		// same page is replaced a second time here.
		if(!isInitial) {
			if (mListType == PAGE_USER_LIST) {
				onChangeUserList();
				isInitial = true;
			} else if (mListType == PAGE_USER_GROUP_LIST) {
				onChangeGroupList();
				isInitial = true;
			} else if (mListType == PAGE_SHARED_FOLDER_LIST) {
				onChangeFolderList();
				isInitial = true;
			}

		}

	}
	
	public void onChangeUserList(){
		mListType = PAGE_USER_LIST;
		PrivilegesSettingUsersList privilegesSettingUsersList = new PrivilegesSettingUsersList();
		// commitAllowingStateLoss lets the swap run even after the host's state is saved; such a
		// transaction is lost if the activity is later restored from that state.
		getChildFragmentManager().beginTransaction().replace(R.id.privilege_list_frame, privilegesSettingUsersList).commitAllowingStateLoss();
	}
	
	public void onChangeGroupList() {
		mListType = PAGE_USER_GROUP_LIST;
		PrivilegesSettingUserGroupsList privilegesSettingUserGroupsList = new PrivilegesSettingUserGroupsList();
	    getChildFragmentManager().beginTransaction().replace(R.id.privilege_list_frame, privilegesSettingUserGroupsList).commitAllowingStateLoss();
	}
	
	public void onChangeFolderList(){
		mListType = PAGE_SHARED_FOLDER_LIST;
	    PrivilegesSettingSharedFoldersList privilegesSettingSharedFoldersList = new PrivilegesSettingSharedFoldersList();
	    getChildFragmentManager().beginTransaction().replace(R.id.privilege_list_frame, privilegesSettingSharedFoldersList).commitAllowingStateLoss();
	}
}
