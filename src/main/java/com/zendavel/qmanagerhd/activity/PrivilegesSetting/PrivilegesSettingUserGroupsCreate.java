/*
 * Fragment screen where the user types a name for a new user group, optionally picks member users,
 * and sends a create request to the server. When the view is created it reads the existing group
 * names from its arguments and loads the assignable users on a background thread into a static
 * list that outlives the fragment. Pressing Create hides the keyboard, validates the name with
 * getEditText, copies the selected users into the request context with getGroupUsersInfo, and
 * sends the request on another thread. Server callbacks can arrive off the UI thread, so UI
 * changes are posted with runOnUiThread, and the host activity's loading indicator is switched off
 * on each exit path.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class PrivilegesSettingUserGroupsCreate extends Fragment 
{
	/**
	 * Status codes returned by getEditText; the Create listener compares the result against
	 * RET_FAILED to decide whether to send the request.
	 */
	private static final int RET_FAILED= -1;
	private static final int RET_SUCCESS= 0;
	public static final int REQUESTCODE_EDIT_GROUPUSERS= 0;
	/**
	 * Arguments key for the names of groups that already exist; getEditText rejects a new name
	 * matching any of them.
	 */
	public static final String USERGROUPNAME_CHECK_LIST = "usergroupname_check_list";
	
	private LinearLayout mLinearLayoutRoot= null;
	private EditText mEditTextGroupName= null;
	private RelativeLayout componentLoading= null;
	private ToggleButton mBtnAssignUsers= null;
	private RelativeLayout mRelativeLayoutGroupUsersInfo= null;
	
	/**
	 * Request payload: getEditText fills NewGroupName, getGroupUsersInfo fills UserAddList and
	 * UserAddCount, and createUserGroup sends it.
	 */
	private HTTPRequestConfigDataStructure.CreateNewUserGroupCTX mCreateNewUserGroupCTX= null;
	
	private View mRootView= null;
	private ResultController mController= null;
	private String mGroupName= "";
	private String mTextAssignUserName= "";
	private TextView mTextViewAssignUserName= null;
	/**
	 * Stays empty when the arguments carry no list, and then the duplicate-name check in
	 * getEditText has nothing to compare against.
	 */
	private ArrayList<String> usergroupCheckList= new ArrayList<String>();
	
	/**
	 * Static, so it is shared by all instances; the code here only logs it.
	 */
	public static int mRequestCode= -1;
	
	private TitleBar mTitlebar;
	/**
	 * Static, so the list outlives this fragment instance; initGroupUsersInfo reuses its entries
	 * instead of reloading them when it is not empty. Dashboard.onChangeUserGroupsCreate empties it.
	 */
	public static ArrayList<UserGroupInfo> mGroupUsersName= new ArrayList<UserGroupInfo>();
	/**
	 * Entries handed to the member editor by BtnUserGroupsEdit; initGroupUsersInfo fills it either
	 * with copies of mGroupUsersName or with the same objects it adds there.
	 */
	public ArrayList<UserGroupInfo> mGroupUsersNameOri= new ArrayList<UserGroupInfo>();
	
	private Dashboard mActivity= null;
	private Bundle mBundle = null;
	private ManagerAPI mManagerAPI = null;
	
	@Override
	public void onResume()
	{
		DebugLog.log("onResume() called");
		super.onResume();	
		// Back from the member picker the toggle comes back checked; the assigned-users row follows it.
		mRelativeLayoutGroupUsersInfo.setVisibility(mBtnAssignUsers.isChecked() ? View.VISIBLE : View.GONE);
		try
		{
			mActivity.getSupportActionBar().setTitle(R.string.str_privilege_create_user_group);
		}
		catch (Exception e)
		{
			DebugLog.log(e);
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a Dashboard, whose nowLoading, onChangeEditGroupUsers
        // and onBackPressed the listeners call.
        mActivity = (Dashboard) getActivity();
        // Kept so onViewCreated can read the existing-name list and BtnUserGroupsEdit can add the
        // member list to the same bundle.
        mBundle= getArguments();
        setHasOptionsMenu(true);
        try
        {
        	mActivity.getSupportActionBar().setTitle(R.string.str_privilege_create_user_group);
        }
        catch (Exception e)
        {
        	DebugLog.log(e);
        }
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		mRootView = inflater.inflate(R.layout.layout_privileges_setting_create_user_group, container, false);
		return mRootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mLinearLayoutRoot= (LinearLayout) view.findViewById(R.id.include_create_user_group);
		
		mController= ResultControllerSingleton.getResultController(getActivity());
		
		mCreateNewUserGroupCTX= (new HTTPRequestConfigDataStructure()).getCreateNewUserGroupCTXInstance();
		
		if(mBundle!= null)
		{
			if(mBundle.getStringArrayList(USERGROUPNAME_CHECK_LIST)!= null)
			{
				usergroupCheckList= mBundle.getStringArrayList(USERGROUPNAME_CHECK_LIST);
				DebugLog.log("usergroupCheckList = "+ usergroupCheckList);
			}			
		}		
		
		// set titlebar		
		mTitlebar= (TitleBar) view.findViewById(R.id.include_title_bar);
		// The title bar is set up and then hidden, so the visible title is the action bar's, set
		// in onCreate and onResume.
		mTitlebar.setTitle(R.string.str_privilege_create_user_group);
		mTitlebar.setVisibility(View.VISIBLE);
		mTitlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
		mTitlebar.setLeftBtnOnClickListener(new BtnCancelOnClickListener());
		mTitlebar.setLeftBtnVisibility(View.VISIBLE);
		mTitlebar.setVisibility(View.GONE);
		
		/** Initialize the GroupName EditText object **/
		mEditTextGroupName= (EditText) view.findViewById(R.id.editText_GroupNameInput);		
		
		mBtnAssignUsers= (ToggleButton) view.findViewById(R.id.togglebtn_assign_users);
		// Tapping the toggle shows or hides the row listing assigned users; tapping that row opens
		// the member editor.
		mBtnAssignUsers.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mBtnAssignUsers.isChecked())				
					mRelativeLayoutGroupUsersInfo.setVisibility(View.VISIBLE);					
				else
					mRelativeLayoutGroupUsersInfo.setVisibility(View.GONE);
			}
		});
		
		mRelativeLayoutGroupUsersInfo= (RelativeLayout) view.findViewById(R.id.relativeLayout_GroupUsersInfo);
		mRelativeLayoutGroupUsersInfo.setOnClickListener(new BtnUserGroupsEdit());
		
		/** Initializing the TextView for display the assigned user names **/
		mTextViewAssignUserName= (TextView) view.findViewById(R.id.textview_assign_user_name);
	
		// set button
        Button btnCreate = (Button) view.findViewById(R.id.button_Create);
        btnCreate.setOnClickListener(new BtnCreateUserGroupOnClickListener());
        Button btnCancel = (Button) view.findViewById(com.zendavel.qtshttp.R.id.button_Cancel);
        btnCancel.setOnClickListener(new BtnCancelOnClickListener());
        
        DebugLog.log("mRequestCode = "+ mRequestCode);
        
        // Both server calls on this screen, loading users and creating the group, go through this
        // API object bound to the session's server.
        mManagerAPI= new ManagerAPI(mActivity, Dashboard.mSession.getServer());
        
        // Load the users that can be assigned to the group from the server
        initGroupUsersInfo();
	}

	/**
	 * Shows the loading indicator, then fetches the user list on a worker thread; the callback
	 * either reuses the static list or appends the fetched users, and clears the indicator when it
	 * is done.
	 */
	private void initGroupUsersInfo()
	{		
		mActivity.nowLoading(true);
   	 	new Thread(new Runnable()
		{
			public void run() 
			{
				try
				{
					mManagerAPI.getEditGroupUserInfo(Dashboard.mSession, new ResultEventListener()
					{
						public void executeFinished(int event, HashMap<String, Object> result)
						{
							if(event== ResultController.EVENT_OK) 
							{
								if( result != null )
								{
									// The response is expected to hold the users as an array of
									// maps under "user", each with a "username" entry.
									HashMap<String,Object>[] userGroup = (HashMap<String,Object>[])result.get("user");
									
									if(userGroup.length> 0)
									{								
										if(mGroupUsersName!= null)
										{
											// A non-empty static list holds earlier selections, so
											// it wins over the fresh response; the fetched users
											// are only used to check that the server returned at
											// least one.
											if(mGroupUsersName.size()> 0)
											{
												mGroupUsersNameOri.clear();
												
												for(int i= 0; i< mGroupUsersName.size(); i++)
												{
													// New objects are built, so changes made through
													// mGroupUsersNameOri do not reach the static list in
													// this branch.
													UserGroupInfo temp = new UserGroupInfo();													
													
													temp.groupName= mGroupUsersName.get(i).groupName;
													temp.groupSelected= mGroupUsersName.get(i).groupSelected;
													
													mGroupUsersNameOri.add(temp);
												}
												updateUI();
												mActivity.nowLoading(false);
												return;
											}
										}
										
										// Here the same object goes into both lists, so a
										// selection change made through one is seen through the
										// other. For example, three usernames give three shared
										// entries.
										for(int i= 0; i< userGroup.length; i++)
										{
											UserGroupInfo userGroupInfo = new UserGroupInfo();
											String usersName = (String) userGroup[i].get("username");
											
											userGroupInfo.groupName= usersName;
											mGroupUsersName.add(userGroupInfo);
											mGroupUsersNameOri.add(userGroupInfo);
										}
									}
								}
							}
							mActivity.nowLoading(false);
						}
					},"",mGroupName);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// A thrown request error is reported with the connection-failure dialog, which
					// offers a retry-free dismiss or a return to Login.
					mActivity.nowLoading(false);
					connectFailDialog();
				}
			}
		}).start();
	}
	
	/**
	 * Rebuilds the member list of the request from scratch, so a repeated Create does not add
	 * users twice. For example, with four users of which two are selected, UserAddList gets those
	 * two names and UserAddCount becomes 2.
	 */
	private void getGroupUsersInfo()
	{	
		if(mCreateNewUserGroupCTX== null)
		{
			mCreateNewUserGroupCTX= (new HTTPRequestConfigDataStructure()).getCreateNewUserGroupCTXInstance();
		}
		else
		{
			mCreateNewUserGroupCTX.UserAddCount= 0;
			mCreateNewUserGroupCTX.UserAddList.clear();
		}
			
		for(int i= 0; i < mGroupUsersName.size(); i++)
		{		
			if(mGroupUsersName.get(i).groupSelected)
			{
				mCreateNewUserGroupCTX.UserAddList.add(mGroupUsersName.get(i).groupName);
				mCreateNewUserGroupCTX.UserAddCount++;
			}
		}					

		DebugLog.log("mCreateNewUserGroupCTX = "+ mCreateNewUserGroupCTX);
	}
	
	/**
	 * Checks the typed name against each rule, adds one line to the message for every rule broken,
	 * and shows them together in a single dialog; returns RET_SUCCESS only when no rule failed.
	 */
	private int getEditText()
	{
		boolean checkFlag= true;
		String errorMessage= "";
		int ret= RET_FAILED;
		
		if(mCreateNewUserGroupCTX== null)
		{
			mCreateNewUserGroupCTX= (new HTTPRequestConfigDataStructure()).getCreateNewUserGroupCTXInstance();
		}
		
		// The name is copied into the request only when the field holds text; otherwise
		// NewGroupName keeps the value it already had.
		if(mEditTextGroupName!= null && String.valueOf(mEditTextGroupName.getText()).length() > 0)
		{				
			mCreateNewUserGroupCTX.NewGroupName= String.valueOf(mEditTextGroupName.getText());
		}
		else
		{
			errorMessage+= getString(R.string.str_group_name_is_empty)+ "\n";
			DebugLog.log("No group name");
			checkFlag= false;
		}
		
		if(!CommonFunctions.validateGroupName(mCreateNewUserGroupCTX.NewGroupName))
		{
			errorMessage+= getString(R.string.str_illegal_group_name)+ "\n";
			DebugLog.log("mCreateNewUserGroupCTX.NewGroupName = "+ mCreateNewUserGroupCTX.NewGroupName);
			checkFlag= false;
		}
		// indexOf equal to zero means the name starts with that character, so "-staff" and
		// "#staff" are rejected but "staff-a" passes.
		if(mCreateNewUserGroupCTX.NewGroupName.indexOf("-")==0 || mCreateNewUserGroupCTX.NewGroupName.indexOf("#")==0){
			errorMessage+= getString(R.string.str_groupname_cannot_begin_with)+ "\n";
			DebugLog.log("mCreateNewUserGroupCTX.NewGroupName = "+ mCreateNewUserGroupCTX.NewGroupName);
			checkFlag= false;
		}
		if(mCreateNewUserGroupCTX.NewGroupName != null && usergroupCheckList!= null && usergroupCheckList.size()> 0)
		{
			for(int i= 0; i< usergroupCheckList.size(); i++)
			{
				// check whether the new group name existed
				if(mCreateNewUserGroupCTX.NewGroupName.equalsIgnoreCase( usergroupCheckList.get(i) ) )
				{
					errorMessage+= getString(R.string.str_group_name_already_exist , mCreateNewUserGroupCTX.NewGroupName)+ "\n";;
					checkFlag= false;
					break;
				}
			}
		}
				
    	if(checkFlag)
    	{
    		ret= RET_SUCCESS;
    	}
    	else
    	{
    		alarm(errorMessage, getActivity().getCurrentFocus());
    	}
    	
    	return ret;
	}
	
	/**
	 * Shows a non-cancelable dialog with one confirm button; it does nothing if the fragment is no
	 * longer attached. nextFocusView is not used by the body.
	 */
	private void alarm(String message, View nextFocusView) 
	{
		if(getActivity()!= null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle(R.string.str_privilege_create_user_group).setMessage(message).setPositiveButton(getResources().getString(R.string.str_confirm), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	/**
	 * Update user group name list to UI
	 */
	private void updateUI()
	{
		// Joins the selected names with ", ", for example "amy, bob"; this may run on the network
		// callback thread, so only the TextView update is posted to the UI thread.
		mTextAssignUserName= "";
		for(int i= 0; i< mGroupUsersName.size(); i++)
		{
			if(mGroupUsersName.get(i).groupSelected)
			{
				if(mTextAssignUserName.length()== 0)
					mTextAssignUserName= mGroupUsersName.get(i).groupName;
				else
					mTextAssignUserName+= ", "+ mGroupUsersName.get(i).groupName; 
			}
		}
		
		mActivity.runOnUiThread(new Runnable()
		{		
			@Override
			public void run() 
			{
				// With nothing selected the row shows "---".
				if(mTextAssignUserName.length() > 0 && mTextViewAssignUserName!= null)
				{
					mTextViewAssignUserName.setText(mTextAssignUserName);
				}
				else
				{
					mTextViewAssignUserName.setText("---");
				}
			}
		});
	}
	
	class BtnUserGroupsEdit implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0)
		{
			// Passes the member entries to the editor through the fragment's arguments bundle
			// under "bound_group_users".
			mBundle.putParcelableArrayList("bound_group_users", mGroupUsersNameOri);
			mActivity.onChangeEditGroupUsers(mBundle, "edit_group_users_by_create");		
		}
	};
	
	class BtnCancelOnClickListener implements View.OnClickListener
	{
		/**
		 * "Cancel" button click listener
		 */
		public void onClick(View v)
		{			
			mActivity.onBackPressed();
		}
	}
		
	/**
	 * Handles Create: validates on the UI thread, then sends the request on a worker thread and
	 * goes back to the previous screen once the server confirms.
	 */
	class BtnCreateUserGroupOnClickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			//If the input method is on, hide it.
			InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden first so the error dialog or the previous screen is not
			// covered by it.
			imm.hideSoftInputFromWindow(mEditTextGroupName.getWindowToken(), 0);

			mActivity.nowLoading(true);
			// The loading indicator must be cleared here because no request is sent.
			if(getEditText() == RET_FAILED)
			{
				mActivity.nowLoading(false);
				return;
			}
			else
			{
				// Runs only after the name is accepted, so the request carries both the name and
				// the selected members.
				getGroupUsersInfo();
				
				// send create request to server!!
				new Thread(new Runnable()
				{
					public void run() 
					{
						// The request is sent only when a result controller was obtained in
						// onViewCreated.
						if(mController!= null)
						{
							try
							{	    		
					    		mManagerAPI.createUserGroup(Dashboard.mSession, new ResultEventListener()
					    		{			
					    			public void executeFinished(int event, HashMap<String, Object> result)
					    			{
					    				// Success requires both an OK event and a non-null result;
					    				// either failure shows the connection-failure dialog.
					    				if(event== ResultController.EVENT_OK) 
					    				{
					    					if( result != null )
					    					{
					    						mActivity.nowLoading(false);
					    						mActivity.runOnUiThread(new Runnable()
					    						{
													@Override
													public void run()
													{
														// Leaving the screen touches the UI, so it is posted
														// to the UI thread.
														mActivity.onBackPressed();
													}
					    						});
					    					}
					    					else
					    					{	
					    						mActivity.nowLoading(false);
					    						connectFailDialog();	
					    					}			
					    				}
					    				else
					    				{	
					    					mActivity.nowLoading(false);
					    					connectFailDialog();										
					    				}
					    			}
					    		}, mCreateNewUserGroupCTX);
					    	}
					    	catch (Exception e)
					    	{
					    		e.printStackTrace();
					    	}
							// This runs once the call returns or throws, so the indicator is
							// cleared even when createUserGroup throws.
							mActivity.nowLoading(false);
						}
					}
				}).start();
			}			
		}
	}
	/**
	 * Can be called from worker threads, so the dialog is built on the UI thread, and only while
	 * the fragment is attached and the activity is not finishing.
	 */
	private void connectFailDialog()
	{
		mActivity.runOnUiThread(new Runnable()
    	{
			@Override
			public void run() 
			{
				if(getActivity()!= null && !mActivity.isFinishing())
				{
					AlertDialog.Builder disConnectDialog = new AlertDialog.Builder(getActivity());
					disConnectDialog.setMessage(R.string.str_connection_fail);
					// Yes button
					disConnectDialog.setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
						}
					});
							
					disConnectDialog.setNegativeButton(R.string.str_exit, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();							
							Intent intent = new Intent();
							// Exit clears the activities above Login, starts Login, and finishes
							// the dashboard.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(getActivity(), Login.class);
							startActivity(intent);
							mActivity.finish();
						}
					});	                	
				    AlertDialog alert = disConnectDialog.create();      
				    alert.show();
				}
			}
    	});
	}	
}
