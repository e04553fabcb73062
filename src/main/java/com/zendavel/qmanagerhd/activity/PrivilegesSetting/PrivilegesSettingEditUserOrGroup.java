/*
 * Lets the user tick which groups a user belongs to, or which users a group holds, in a checkbox
 * list, then either sends the choice to the server or hands the list back to a creation screen.
 * The static mAction picks one of four modes. onCreate, onViewCreated and the Apply listener each
 * branch on it, so it must be set before the fragment is created. Server calls run on worker
 * threads through the ResultController singleton, and their listeners post back to the UI thread
 * to update the list and remove the touch-blocking loading overlay. mUserGroupInfo is the list
 * that item clicks update and that Apply reads.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.qdk.qtshttpapi.nassystem.HTTPRequestConfigDataStructure;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class PrivilegesSettingEditUserOrGroup extends Fragment
{
	/**
	 * Bundle keys and mode names. In the two _FROMCREATE modes the account or group is not created
	 * yet, so Apply stores the list in a static field of the create screen instead of calling the
	 * server.
	 */
	public static final String BOUND_KEY_EDIT_GROUPUSERS = "bound_group_users"; 
	public static final String ACTION_EDIT_GROUPUSERS = "edit_group_users";
	public static final String ACTION_EDIT_GROUPUSERS_FROMCREATE = "edit_group_users_by_create";
	public static final String BOUND_KEY_EDIT_USERGROUP = "bound_user_group"; 
	public static final String ACTION_EDIT_USERGROUP = "edit_user_group";//edit users belongs which group.
	public static final String ACTION_EDIT_USERGROUP_FROMCREATE = "edit_by_create";//create
	/**
	 * Static, so every instance shares it and it keeps its last value. Callers assign it before
	 * the fragment is shown. Any value other than the four actions gets the default title and an
	 * Apply that only goes back.
	 */
	public static String mAction = "";
	private Bundle mBundle;
	
	private View 		mRootView;
	private RelativeLayout editUserGroupRoot;
	private RelativeLayout	component_loading;
	private TitleBar   	mTitlebar;
	/**
	 * Filled only in the _FROMCREATE modes, where it holds the list from the arguments.
	 * mUserGroupInfo then gets new objects carrying just groupName and groupSelected, so ticking
	 * boxes never changes the passed-in objects and Apply hands back the copied list.
	 */
	private ArrayList<UserGroupInfo>mUserGroupInfoOri = null;
	/**
	 * Rows shown in the list. In the user modes each row is a group. In the group modes each row
	 * is a user, although the field names still say group.
	 */
	private ArrayList<UserGroupInfo>mUserGroupInfo = null;
	private ListView mListViewUserGroup = null;
	private TextView mTextViewSelectAll = null;
	private CheckBox mSelectAll;
	
	private HTTPRequestConfigDataStructure.SetEditUserGroupCTX mEditUserGroup = null;
	/**
	 * Holds the user name in the user modes but the group name in the group modes, where
	 * editGroupUsers sends it as GroupName.
	 */
	private String mUserName = "";
	private UserGroupItemAdapter mAdapter = null;
	/**
	 * Request used by the add-group dialog and createNewUserGroup. It is created only in the
	 * ACTION_EDIT_USERGROUP_FROMCREATE branch and then reused for every new group.
	 */
	private HTTPRequestConfigDataStructure.CreateNewUserGroupCTX mCreateNewUserGroupCTX = null;
	
	/**
	 * Rebuilt on each Apply in editGroupUsers, like mEditUserGroup, which is rebuilt on each
	 * Apply in editUserGroup.
	 */
	HTTPRequestConfigDataStructure.SetEditGroupUserCTX setEditGroupUserCTX = new HTTPRequestConfigDataStructure().getSetEditGroupUserCTXInstance();
	
	public interface Callbacks 
	{
    	public void onChangeGroupCreate(Bundle mBundle, int index);
    	public void onChangeUserCreate(Bundle mBundle, int index);
    	public void onChangeFolderCreate(Bundle mBundle, int index);
	}
	private Dashboard mActivity = null;
	public void onCreate( Bundle savedInstanceState ) 
	{
		super.onCreate( savedInstanceState );
		// The cast throws if the host activity is not a Dashboard. mActivity is the target of
		// every runOnUiThread post below.
		mActivity = (Dashboard) getActivity();
		mBundle = getArguments();
		try
		{
			// Each edit mode shares its title with its from-create variant. The try catches
			// failures such as a null support action bar, so the fragment still opens.
			if(mAction.equals(ACTION_EDIT_USERGROUP))
				mActivity.getSupportActionBar().setTitle(R.string.str_privilege_user_action_user_group_details);
			else if(mAction.equals(ACTION_EDIT_USERGROUP_FROMCREATE))
				mActivity.getSupportActionBar().setTitle(R.string.str_privilege_user_action_user_group_details);
			else if(mAction.equals(ACTION_EDIT_GROUPUSERS))
				mActivity.getSupportActionBar().setTitle(R.string.str_privilege_edit_users_for_the_group);
			else if(mAction.equals(ACTION_EDIT_GROUPUSERS_FROMCREATE))
				mActivity.getSupportActionBar().setTitle(R.string.str_privilege_edit_users_for_the_group);
			else
				mActivity.getSupportActionBar().setTitle(R.string.str_privilege_user_action_user_group_details);
		}
		catch(Exception e)
		{
			DebugLog.log(e);
		}
		// Required for onCreateOptionsMenu to be called, which empties the menu for this screen.
		setHasOptionsMenu(true);
	}
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) 
	{
		mRootView = inflater.inflate( R.layout.layout_privileges_setting_user_group_edit, container, false);
    	return mRootView;
	}
	
	@Override  
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		editUserGroupRoot = (RelativeLayout) view.findViewById(R.id.relativelayout_user_group_edit);
		mTextViewSelectAll = (TextView) view.findViewById( R.id.textView_UserGroupText);
		mListViewUserGroup = (ListView) view.findViewById(R.id.listView_UserGroup);
		mSelectAll = (CheckBox) view.findViewById(R.id.checkBox_UserGroupSelected);
		mSelectAll.setOnClickListener(new SelectAllGroupsOnClickListener());
		
		mTitlebar = (TitleBar) view.findViewById(R.id.include_title_bar);
		// The title bar is configured and then hidden at once, so its back and add buttons only
		// matter if it is made visible again.
		mTitlebar.setVisibility(View.VISIBLE);
		mTitlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
		mTitlebar.setLeftBtnOnClickListener(new Titlebar_LeftBtn_OnClickListener());
		mTitlebar.setLeftBtnVisibility(View.VISIBLE);
		mTitlebar.setVisibility(View.GONE);
		
		DebugLog.log("mAction = " + mAction + ", mBundle = " + mBundle);
		// Here the list from the arguments is used as-is and no adapter is set yet. getUserGroup
		// asks the server which groups the user already has, and its listener ticks those rows and
		// builds the adapter.
		if(mAction.equals(ACTION_EDIT_USERGROUP))
		{
			mTitlebar.setTitle(R.string.str_privilege_user_action_user_group_details);
			mUserGroupInfo = mBundle.getParcelableArrayList(BOUND_KEY_EDIT_USERGROUP);
			mUserName = (String) mBundle.get("username");
			getUserGroup();
			
		}
		else if(mAction.equals(ACTION_EDIT_USERGROUP_FROMCREATE))
		{
			mTitlebar.setTitle(R.string.str_privilege_user_action_user_group_details);
			mTitlebar.setRightBtnImg(getActivity(), R.drawable.btn_titlebar_add);
			mTitlebar.setRightBtnOnClickListener(new Titlebar_RightBtn_OnClickListener());
			mTitlebar.setRightBtnVisibility(View.VISIBLE);
			
			mUserGroupInfoOri = mBundle.getParcelableArrayList(BOUND_KEY_EDIT_USERGROUP);
			mUserGroupInfo = new ArrayList<UserGroupInfo>();// Real used list
			
			UserGroupInfo temp;
			for(int i=0; i<mUserGroupInfoOri.size(); i++)
			{
				temp = new UserGroupInfo();
				temp.groupName = mUserGroupInfoOri.get(i).groupName;
				temp.groupSelected = mUserGroupInfoOri.get(i).groupSelected;
				mUserGroupInfo.add(temp);
			}
			mAdapter = new UserGroupItemAdapter(getActivity(), mUserGroupInfo, new ItemSelectedListener());
			mListViewUserGroup.setLongClickable(false);
			mListViewUserGroup.setAdapter(mAdapter);
			mListViewUserGroup.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			
			mCreateNewUserGroupCTX = new HTTPRequestConfigDataStructure().getCreateNewUserGroupCTXInstance();
			
			// Syncs select-all with the copied flags; for example, three groups passed in all
			// selected leave it checked.
			chechAllCheckBoxStatus();
		}
		else if(mAction.equals(ACTION_EDIT_GROUPUSERS))
		{
			mTitlebar.setTitle(R.string.str_privilege_edit_users_for_the_group);
			mTextViewSelectAll.setText(R.string.str_privilege_group_users_name);
			mUserName = (String) mBundle.get("username");
			mUserGroupInfo = mBundle.getParcelableArrayList(BOUND_KEY_EDIT_GROUPUSERS);
			
			// This mode uses the argument list directly, so selection changes write into those
			// objects. When the edited group is "administrators", the loop flags the "admin" row
			// with adminPermission, and the break stops at the first match.
			for(int i=0; i < mUserGroupInfo.size(); i++)
			{
				if(mUserName.equals("administrators") && mUserGroupInfo.get(i).groupName.equals("admin"))
				{
					mUserGroupInfo.get(i).adminPermission = true;
					break;
				}
			}
			
			mAdapter = new UserGroupItemAdapter(getActivity(), mUserGroupInfo, new ItemSelectedListener());
			mListViewUserGroup.setLongClickable(false);
			mListViewUserGroup.setAdapter(mAdapter);
			mListViewUserGroup.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			
			chechAllCheckBoxStatus();
		}
		else if(mAction.equals(ACTION_EDIT_GROUPUSERS_FROMCREATE))
		{
			mTitlebar.setTitle(R.string.str_privilege_edit_users_for_the_group);
			mTextViewSelectAll.setText(R.string.str_privilege_group_users_name);
			
			mUserGroupInfoOri = mBundle.getParcelableArrayList(BOUND_KEY_EDIT_GROUPUSERS);
			mUserGroupInfo = new ArrayList<UserGroupInfo>();
			
			UserGroupInfo temp;
			for(int i=0; i<mUserGroupInfoOri.size(); i++)
			{
				temp = new UserGroupInfo();
				temp.groupName = mUserGroupInfoOri.get(i).groupName;
				temp.groupSelected = mUserGroupInfoOri.get(i).groupSelected;
				mUserGroupInfo.add(temp);
			}
			mAdapter = new UserGroupItemAdapter(getActivity(), mUserGroupInfo, new ItemSelectedListener());
			mListViewUserGroup.setLongClickable(false);
			mListViewUserGroup.setAdapter(mAdapter);
			mListViewUserGroup.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			
			chechAllCheckBoxStatus();
		}
		else
		{
			DebugLog.log("mAction = " + mAction);
		}
		// Standard buttons (apply & Cancel)
		Button btnApply = (Button) view.findViewById(R.id.button_Apply);
		btnApply.setOnClickListener(new BtnApplyOnClickListener());
		
		// The Cancel button id comes from a different R class than the rest of the layout.
		Button btnCancel = (Button) view.findViewById(com.zendavel.qtshttp.R.id.button_Cancel);
		btnCancel.setOnClickListener(new BtnCancelOnClickListener());
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		DebugLog.log("onCreateOptionsMenu call");
		// Removes whatever items the menu already holds, so none are shown while this fragment is
		// active.
		menu.clear();
	}
	
	
/********** Create New User Group *****************************/
	private void createNewUserGroup()
	{
		// The overlay goes up before the thread starts. Each outcome handled below removes it on
		// the UI thread, with a toast for exceptions or a missing controller.
		showLoadingDialog();
		// The context is reused for every new group, so this count is set back to zero before each
		// request.
		mCreateNewUserGroupCTX.UserAddCount = 0;
		Thread createNewUserGroupThread = new Thread(new Runnable() {
			public void run() {
				
				try {
					final ResultController m_controller = ResultControllerSingleton.getResultController(getActivity());
					if(m_controller != null){
						try{
							m_controller.create_new_user_group(new ResultEventListener() {
								
								@Override
								public void executeFinished(int event,
										HashMap<String, Object> result) {
									
									if (event == ResultController.EVENT_OK) {
										if (result != null){
											
											mActivity.runOnUiThread(new Runnable(){
												public void run()
												{	
													// The new group is appended already ticked and the
													// adapter gets the updated list. The name is read
													// from the context, which the dialog filled just
													// before calling createNewUserGroup.
													UserGroupInfo userGroupInfo = new UserGroupInfo();
													userGroupInfo.groupName = mCreateNewUserGroupCTX.NewGroupName;
													userGroupInfo.groupSelected = true;
													
													mUserGroupInfo.add(userGroupInfo);
													mAdapter.setViewList(mUserGroupInfo);
													
													dismissLoadingDialog();
												}
											});
										}else{
											mActivity.runOnUiThread(new Runnable(){
												public void run()
												{	
													dismissLoadingDialog();
												}
											});
										}
									}else{
										mActivity.runOnUiThread(new Runnable(){
											public void run()
											{	
												dismissLoadingDialog();
											}
										});
									}
								}
							}, mCreateNewUserGroupCTX);
						}catch(Exception e){
							e.printStackTrace();
							dismissLoadingOnUiThread("action failed");
						}
					}else{
						dismissLoadingOnUiThread("action failed");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					dismissLoadingOnUiThread("action failed");
				}
			}
		});
		createNewUserGroupThread.start();
	}
/****************************** End ********************************************/
	
	private void getUserGroup()
	{ 
		showLoadingDialog();
		Thread getUserGroupThread = new Thread(new Runnable() {
			public void run() {
				
				try {
					// Runs on the worker thread. A null controller or any exception from the call
					// lands in the catch and is shown as a connection failure.
					ResultController m_controller = ResultControllerSingleton.getResultController(getActivity());
					
					m_controller.get_edit_user_group(new GetUserGroupResultEventListener(), "", mUserName);
				} catch (Exception e) {
					e.printStackTrace();
					dismissLoadingOnUiThread("Connection Failed");
				}
			}
		});
		getUserGroupThread.start();
	}
/****************************** End ********************************************/
	
	class GetUserGroupResultEventListener implements ResultEventListener{

		@Override
		public void executeFinished(int event, HashMap<String, Object> result) 
		{
			DebugLog.log("event = " + event + ", result = " + result);
			// The list is only updated for EVENT_OK with both a result and a list present. Any
			// other event removes the overlay and shows a toast.
			if(event == ResultController.EVENT_OK)
			{
				if(mUserGroupInfo != null && result != null)
				{
					DebugLog.log("result USER_GROUP_OWNGROUP = " + result.get("ownGroup").toString());
				
					// "ownGroup" is a ", "-separated string. For example, "administrators,
					// everyone" splits into two names, and the rows with exactly those names are
					// ticked. Matching is case-sensitive and only sets flags to true, so a row
					// already ticked in the arguments stays ticked.
					String SplitGroupString = ", ";
					String ResultListArray [] = ((String) result.get("ownGroup")).split(SplitGroupString);
					int i, j;
					for(i = 0; i < mUserGroupInfo.size(); i++)
					{
						for(j = 0; j < ResultListArray.length; j++)
						{
							if(mUserGroupInfo.get(i).groupName.equals(ResultListArray[j]))
							{
								mUserGroupInfo.get(i).groupSelected = true;
								break;
							}
						}
					}
					// For the user "admin", flags the "administrators" row with adminPermission.
					// This loop, like the one above, runs on the listener's thread before the UI
					// post.
					for(i = 0; i < mUserGroupInfo.size(); i++)
					{
						if(mUserName.equals("admin") && mUserGroupInfo.get(i).groupName.equals("administrators"))
						{
							mUserGroupInfo.get(i).adminPermission = true;
							break;
						}
					}
					// A new adapter is made here because this mode sets none in onViewCreated. The
					// select-all box is then synced to the flags set above.
					mActivity.runOnUiThread(new Runnable(){
						public void run()
						{
							mAdapter = new UserGroupItemAdapter(getActivity(), mUserGroupInfo, new ItemSelectedListener());
							mListViewUserGroup.setAdapter(mAdapter);
							
							chechAllCheckBoxStatus();

							dismissLoadingDialog();
						}
					});
				}
			}
			else
			{
				DebugLog.log("event = " + event);
				dismissLoadingOnUiThread("Connection Failed");
			}
		}
	}
/****************************** End ********************************************/
	
	//Set the users of a group
	private void editGroupUsers()
	{
		// runOnUiThread adds the overlay on the UI thread, and runs at once when called from the
		// Apply click. The request is then built on the calling thread.
		mActivity.runOnUiThread(new Runnable(){
			public void run()
			{
				showLoadingDialog();
			}
		});
		
		// A new context is taken on each Apply instead of reusing the last one. Each row raises
		// either the selected or the unselected count and adds its name to the matching list; with
		// alice ticked and bob not, alice goes to SelectUserList and bob to UnSelectUserList.
		setEditGroupUserCTX = new HTTPRequestConfigDataStructure().getSetEditGroupUserCTXInstance();
		for(int i = 0; i < mUserGroupInfo.size(); i++)
		{
			
			if(mUserGroupInfo.get(i).groupSelected)
			{
				setEditGroupUserCTX.SelectUserLen ++;
				setEditGroupUserCTX.SelectUserList.add(mUserGroupInfo.get(i).groupName.toString());
			}
			else
			{
				setEditGroupUserCTX.UnSelectUserLen ++;
				setEditGroupUserCTX.UnSelectUserList.add(mUserGroupInfo.get(i).groupName.toString());
			}
		}
		setEditGroupUserCTX.GroupName = mUserName;
		
		DebugLog.log("setEditGroupUserCTX.GroupName = " + setEditGroupUserCTX.GroupName);
		
		try
		{
			// The outcome comes back through ItemActionResultEventListener, which leaves the
			// screen on success and shows a toast on failure.
			Thread SetEditGroupUserThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					ResultController m_controller = ResultControllerSingleton.getResultController(getActivity());
					m_controller.set_edit_group_user(new ItemActionResultEventListener(), setEditGroupUserCTX);
				}
			});
			SetEditGroupUserThread.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private void editUserGroup()
	{ 
		// Called from the Apply click on the UI thread, so the overlay is shown directly. The
		// request is built as in editGroupUsers, with group rows and the user name as UserName.
		showLoadingDialog();
		mEditUserGroup = new HTTPRequestConfigDataStructure().getSetEditUserGroupCTXInstance();
		
		for(int i = 0; i < mUserGroupInfo.size(); i++)
		{
			if(mUserGroupInfo.get(i).groupSelected)
			{
				mEditUserGroup.SelectGroupLen ++;
				mEditUserGroup.SelectGroupList.add(mUserGroupInfo.get(i).groupName.toString());
			}
			else
			{
				mEditUserGroup.UnSelectGroupLen ++;
				mEditUserGroup.UnSelectGroupList.add(mUserGroupInfo.get(i).groupName.toString());
			}
		}
		mEditUserGroup.UserName = mUserName;
		
		DebugLog.log("mEditUserGroup.UserName = " + mEditUserGroup.UserName);
		
		try
		{
			Thread SetEditUserGroupThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					ResultController m_controller = ResultControllerSingleton.getResultController(getActivity());
					m_controller.set_edit_user_group(new ItemActionResultEventListener(), mEditUserGroup);
				}
			});
			SetEditUserGroupThread.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
/****************************** End ********************************************/
	
	public void setSelectAllCheckBox(boolean check)
    {
        // mSelectAll stays null until onViewCreated binds the checkbox.
        if( mSelectAll!= null ) {
            mSelectAll.setChecked( check );            
        }
    }
	
    /**
     * Recomputes select-all from the flags. It is checked only when every row is selected, so 3 of
     * 3 checks it and 2 of 3 clears it. An empty list gives 0 == 0 and checks it. A null list
     * throws inside the try and leaves the box unchanged.
     */
    public void chechAllCheckBoxStatus()
    {
    	int selectedCount = 0;
		try
		{
			for(int i = 0; i < mUserGroupInfo.size(); i++)
			{
				DebugLog.log(" mUserGroupInfo i = " + mUserGroupInfo.get(i).groupSelected);
				if(mUserGroupInfo.get(i).groupSelected)
				{
					selectedCount++;
				}
			}
			
			if(selectedCount == mUserGroupInfo.size())
				setSelectAllCheckBox(true);
			else
				setSelectAllCheckBox(false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
    
/**************** Button and Controller *************************************************/	
	private void generateLoadingView()
	{
		LayoutInflater Inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		component_loading = (RelativeLayout) Inflater.inflate( R.layout.component_loading, null, false);
		// Returning true consumes every touch on the overlay, so views beneath it in the root
		// layout cannot be used while a request runs.
		component_loading.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
		
	}
	private void showLoadingDialog()
	{
		// A new view is inflated on every call, so removing any earlier overlay first keeps at
		// most one attached.
		dismissLoadingDialog();
		generateLoadingView();
		if(editUserGroupRoot != null && component_loading != null){
			editUserGroupRoot.addView(component_loading, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	private void dismissLoadingDialog()
	{
		if(editUserGroupRoot != null && component_loading != null){
			editUserGroupRoot.removeView(component_loading);
			// Cleared so a repeated dismiss does nothing and the next show inflates a fresh view.
			component_loading = null;
		}
	}

	private void dismissLoadingOnUiThread(final String message)
	{
		// Used from worker threads. Both the overlay removal and the toast are posted to the UI
		// thread.
		mActivity.runOnUiThread(new Runnable(){
			public void run()
			{
				dismissLoadingDialog();
				Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
			}
		});
	}
	class SelectAllGroupsOnClickListener implements View.OnClickListener{
    	public void onClick(View v) {
    		DebugLog.log("Click!");
    		// The checkbox has already toggled by the time onClick runs, so isChecked gives the
    		// new state passed to the adapter.
    		if( mAdapter != null )
    		{
    			mAdapter.setSelectAll( mSelectAll.isChecked() );
    		}
    	}
	}
	
	class ItemActionResultEventListener implements ResultEventListener
	{
		@Override
		public void executeFinished(int event, HashMap<String, Object> result)
		{
			// On success the overlay is removed and onBackPressed leaves the screen. On failure
			// the screen stays with the edited list after a toast.
			if(event == ResultController.EVENT_OK)
			{
				mActivity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						dismissLoadingDialog();
						mActivity.onBackPressed();
					}
				});
			}
			else
			{
				DebugLog.log("event = " + event);
				dismissLoadingOnUiThread("action failed");
			}
		}
	}
	class BtnApplyOnClickListener implements View.OnClickListener{
		public void onClick(View v) 
		{
			DebugLog.log("mAction = " + mAction);
			if(mAction.equals(ACTION_EDIT_USERGROUP))
			{
				editUserGroup();
			}
			else if(mAction.equals(ACTION_EDIT_USERGROUP_FROMCREATE))
			{
				// In the from-create modes no request is sent. The working list is stored in a
				// static field of the create screen and the fragment goes back.
				PrivilegesSettingUsersCreateUser.mUserGroupName = mUserGroupInfo;	
				
				mActivity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						mActivity.onBackPressed();
					}
				});
			}
			else if(mAction.equals(ACTION_EDIT_GROUPUSERS))
			{
				editGroupUsers();
			}
			else if(mAction.equals(ACTION_EDIT_GROUPUSERS_FROMCREATE))
			{
				// Same hand-off for a group being created: the list of ticked and unticked users
				// goes into the create screen's static field.
				PrivilegesSettingUserGroupsCreate.mGroupUsersName = mUserGroupInfo;	
				mActivity.onBackPressed();
			}
			else
			{
				DebugLog.log("mAction = " + mAction.toString());
				mActivity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						mActivity.onBackPressed();
					}
				});
			}
		}
	}
	class BtnCancelOnClickListener implements View.OnClickListener{
		public void onClick(View v) 
		{
			mActivity.onBackPressed();
		}
	}
	class ItemSelectedListener implements UserGroupItem.SelectedListener
	{
		@Override
		public void notifyItemSelected(UserGroupItem item)
		{
			if(mUserGroupInfo != null && item != null){
				// Copies the row's checked state into the list at the item's position, which must
				// match its index in mUserGroupInfo, then re-syncs select-all.
				mUserGroupInfo.get(item.getPosition()).groupSelected = item.checkItemSelected();
				chechAllCheckBoxStatus();
			}else{
				DebugLog.log("mUserGroupInfo = " + mUserGroupInfo);
				DebugLog.log("item = " + item);
			}
		}
	}
	
	class Titlebar_RightBtn_OnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentview = inflater.inflate(R.layout.component_serversetting_dialog_contentview, null);
			
			final EditText editTextGroupName = (EditText) contentview.findViewById(R.id.edittext_datainput);
			
			editTextGroupName.setInputType(InputType.TYPE_CLASS_TEXT);
			// The length filter caps typed group names at 128 characters.
			final int maxLength = 128;
			
	    	InputFilter[] FilterArray = new InputFilter[1];  
	    	
	    	FilterArray[0] = new InputFilter.LengthFilter(maxLength);
	    	editTextGroupName.setFilters(FilterArray);
			
			// No dialog is built once the fragment has no activity.
			if( getActivity() == null ) return;
			AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
		    
			// Not cancelable, so back presses and outside touches do not close it; only its
			// buttons do.
			builder.setCancelable(false)
			.setPositiveButton( R.string.str_create, new DialogInterface.OnClickListener() 
		    {
		        public void onClick(final DialogInterface dialog, int id) 
		        {
		        	// Re-reads the field from the dialog. An empty name gets a prompt toast, and a
		        	// field that cannot be found gets a generic failure toast.
		        	EditText edittext_groupname = (EditText)((AlertDialog) dialog).findViewById(R.id.edittext_datainput);
		        	if(edittext_groupname != null && edittext_groupname.getText() != null && edittext_groupname.getText().length() > 0)
		        	{
		        		mCreateNewUserGroupCTX.NewGroupName = String.valueOf(edittext_groupname.getText()); 
		        		
		        		// Errors are gathered one per line, so a name can collect the illegal-name
		        		// message plus one more. A leading "-" or "#" skips the duplicate check.
		        		// The duplicate check ignores case, so "Staff" is rejected when "staff" is
		        		// listed. Only an error-free name is sent to the server.
		        		String errorMessage = "";
		        		if(!CommonFunctions.validateGroupName(mCreateNewUserGroupCTX.NewGroupName))
		        			errorMessage += getString(R.string.str_illegal_group_name) + "\n";
		        		
		        		if(mCreateNewUserGroupCTX.NewGroupName.indexOf("-") == 0 || mCreateNewUserGroupCTX.NewGroupName.indexOf("#") == 0)
		        			errorMessage += getString(R.string.str_groupname_cannot_begin_with) + "\n"; 
		        		else 
		        		{
		        			if(mCreateNewUserGroupCTX.NewGroupName != null && mUserGroupInfo != null && mUserGroupInfo.size()>0)
		        			{
		        				for(int i=0; i<mUserGroupInfo.size(); i++)
		        				{
		        					if(mCreateNewUserGroupCTX.NewGroupName.equalsIgnoreCase(mUserGroupInfo.get(i).groupName))
		        					{
		        						errorMessage += getString(R.string.str_group_name_already_exist, mCreateNewUserGroupCTX.NewGroupName) + "\n";
		        						break;
		        					}
		        				}
		        			}
		        		}
		        			
		        		DebugLog.log( "errorMessage.length() = " + errorMessage.length());
		        		
		        		if(errorMessage.length() > 0)
		        		{
		        			final String toastMessage = errorMessage;
		        			mActivity.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
								}
							});
		        		}
		        		else
		        		{
		        			// dialog.cancel is called only on this path, after the request thread
		        			// has been started.
		        			createNewUserGroup();
		        			dialog.cancel();
		        		}
		        	} 
		        	else if (edittext_groupname != null && edittext_groupname.getText() != null &&  edittext_groupname.getText().length() == 0) 
		        	{
		        		mActivity.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getActivity(), R.string.str_input_group_name, Toast.LENGTH_LONG).show();
							}
						});
		        	} 
		        	else 
		        	{
		        		mActivity.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getActivity(), com.zendavel.qtshttp.R.string.str_failed, Toast.LENGTH_LONG).show();
							}
						});
		        	}
		        }
		    })
		    .setNegativeButton( R.string.str_cancel, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		            dialog.cancel();
		        }
		    })
		    .setView(contentview);
		
			Dialog dialog = builder.create();
			dialog.setTitle(R.string.str_privilege_create_user_group);
			// Asks for the soft keyboard to be shown when the dialog opens, so the name can be
			// typed at once.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE );
			dialog.show();
		}
	}

	class Titlebar_LeftBtn_OnClickListener implements View.OnClickListener{
		public void onClick(View v) 
		{
			mActivity.onBackPressed();
		}
	}
/****************************** End ********************************************/
}
