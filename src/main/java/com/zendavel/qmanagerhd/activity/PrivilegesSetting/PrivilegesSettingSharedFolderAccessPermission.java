/*
 * Lets the user view and edit which users and groups may use one shared folder, and what access
 * guests get to it. When the view is created, initAccessPermission fetches the folder's access
 * list on a worker thread. It turns each returned map into a UsersAndGroupsPermissionInfo appended
 * to mUsersAndGroupsPermissionInfo, then installs a fresh adapter on the UI thread. That list is
 * the shared model: row changes go through ItemSelectedListener, which also recomputes the
 * displayed previews, and the add and remove screens hand their edits back through
 * onActivityResult. Apply turns the list, the pending removals and mGuestPermission into a
 * SetShareAccessControlCTX, sends it on a worker thread and leaves the screen on success.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.qdk.qtshttpapi.nassystem.HTTPRequestConfigDataStructure;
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

public class PrivilegesSettingSharedFolderAccessPermission extends Fragment
{
	public static interface Callbacks {
		public void onChangeSharedFolderAccessPermissionAdd(Bundle bundle);
		public void onChangeSharedFolderAccessPermissionRemove(Bundle bundle);
	}
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult: the add
	 * screen uses 0 and the remove screen uses 1. Code 2 is handled like 0, appending the returned
	 * entries.
	 */
	private static final int REQUESTCODE_EDIT_USERS= 0;
	private static final int REQUESTCODE_REMOVE_PERMISSION = 1;
	private static final int REQUESTCODE_EDIT_GROUPS = 2;
	/**
	 * Fragment arguments captured in onCreate and read in onViewCreated, so onCreate must run
	 * first for the share name to be picked up.
	 */
	private Bundle mBundle;
    private TitleBar mTitlebar;
    private Button mBtnApply;
    private Button mBtnCancel;
    private ListView mListView;

    private View mRootView;
	/**
	 * Replaced by a new adapter whenever the list is reloaded or edited by another screen; a
	 * change to a single row only calls notifyDataSetChanged on the current adapter.
	 */
	private UsersAndGroupsPermissionAdapter mUsersAndGroupsPermissionAdapter = null;
	/**
	 * Single model for the screen, written by the fetch callback thread, the row listener and the
	 * activity-result handler, and read on the UI thread when the apply request is built.
	 */
	private ArrayList<UsersAndGroupsPermissionInfo> mUsersAndGroupsPermissionInfo = new ArrayList<UsersAndGroupsPermissionInfo>();

    private RelativeLayout mRelativeLayoutGuestAccessRight;
    private TextView mTextViewGuestPermission;
	/**
	 * Starts empty and is overwritten by the "shareName" argument; Bundle.getString returns null
	 * if that key is absent. It names the share in both the fetch and the apply request and is
	 * passed to every adapter.
	 */
	private String mSharedFolderName = "";
	/**
	 * Holds one of the codes in PERMISSION_COMMAND_KEY once set from the server or the guest
	 * dialog; while it is still empty, apply sends "I".
	 */
	private String mGuestPermission = "";
	/**
	 * Index order matches the three dialog labels used below: 0 is read only ("R"), 1 is full
	 * access ("W"), 2 is deny access ("I").
	 */
	private static final String[] PERMISSION_COMMAND_KEY = {"R", "W", "I"};
	/**
	 * Compared as strings ("2" and "1") against groupOrUser when the request is built, and as
	 * numbers in the item listener's switch.
	 */
	private static final int TYPE_USER = 2;
	private static final int TYPE_GROUP = 1;
	/**
	 * Created on the first apply and reused afterwards, with every list cleared and every counter
	 * reset by getUsersAndGroupsPermission before it is refilled.
	 */
	private HTTPRequestConfigDataStructure.SetShareAccessControlCTX mSetShareAccessControlCTX;
	/**
	 * Entries the remove screen reported as taken off; the remove result replaces the whole list,
	 * and apply sends each entry in both the empty_ and del_ lists.
	 */
	private ArrayList<UsersAndGroupsPermissionInfo> mUsersAndGroupsPermissionInfoDeleteList = new ArrayList<UsersAndGroupsPermissionInfo>();
	private static String mAction = "";
    /**
     * Set by casting the host activity, so this fragment can only be hosted by a Dashboard; any
     * other host makes onCreate throw ClassCastException.
     */
    private Dashboard                      mActivity = null;
	private ManagerAPI mManagerAPI = null;
    

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivity = (Dashboard)getActivity();
		mBundle = getArguments();
		// Without this call the framework would not invoke onCreateOptionsMenu, and the add and
		// remove menu items would not appear.
		setHasOptionsMenu(true);
		// Any exception raised while setting the action bar title, for example when there is no
		// support action bar, is only logged so creation can continue.
		try
		{
			mActivity.getSupportActionBar().setTitle(R.string.str_privilege_access_permission);
		}
		catch(Exception e)
		{
			DebugLog.log(e);
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		mRootView = inflater.inflate(R.layout.layout_privileges_setting_shared_folder_access_permissions, container, false);
        
		return mRootView;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

        if (mBundle != null) {
        	// The action type is only logged; the share name is the one argument this screen
        	// actually uses.
        	int actiontype = mBundle.getInt("actiontype");
            DebugLog.log("actiontype = " + actiontype);
            mSharedFolderName = mBundle.getString("shareName");
        }
    
        mTitlebar = (com.zendavel.qmanagerhd.uicomponent.TitleBar) view.findViewById(R.id.include_title_bar);
        mTitlebar.setTitle(R.string.str_privilege_access_permission);
        mTitlebar.setVisibility(View.VISIBLE);
        mTitlebar.setLeftBtnVisibility(View.VISIBLE);
        mTitlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
        mTitlebar.setLeftBtnOnClickListener(new Titlebar_LeftBtn_OnClickListener());
        mTitlebar.setRightBtnVisibility(View.VISIBLE);
        mTitlebar.setRightBtnImg(getActivity(), R.drawable.btn_privileges_action_more);
        mTitlebar.setRightBtnOnClickListener(new moreIemOnClickListener());
        // The title bar is fully configured and then hidden, so its back and more buttons do not
        // show; the options menu offers add and remove instead.
        mTitlebar.setVisibility(View.GONE);

        mBtnApply = (Button) view.findViewById(R.id.button_Apply);
        mBtnApply.setOnClickListener(new BtnShareAccessControlOnClickListener());
        mBtnCancel = (Button) view.findViewById(com.zendavel.qtshttp.R.id.button_Cancel);
        mBtnCancel.setOnClickListener(new BtnCancelOnClickListener());
        mListView = (ListView) view.findViewById(R.id.listView_SharedFolderPrivilege);
        mTextViewGuestPermission = (TextView) view.findViewById(R.id.textview_create_shared_folder_permission);
        mRelativeLayoutGuestAccessRight = (RelativeLayout) view.findViewById(R.id.relativeLayout_guest_access_right);
        // Tapping the guest row opens a three-choice dialog; the picked index selects the code and
        // the label, e.g. index 1 sets mGuestPermission to "W" and shows the full-access text.
        // Nothing is sent until Apply.
        mRelativeLayoutGuestAccessRight.setOnClickListener(new View.OnClickListener()
		 {
			
			@Override
			public void onClick(View v) 
			{
				final CharSequence[] choices = {	getResources().getString(R.string.str_read_only), 
													getResources().getString(R.string.str_full_access), 
													getResources().getString(R.string.str_deny_access)};
				
				final AlertDialog.Builder choiceDialog = new AlertDialog.Builder(getActivity());
				
				choiceDialog.setItems(choices, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialogInterface, int item)
					{
						dialogInterface.dismiss();
						// All three cases do the same lookup by index; setItems only delivers 0 to
						// 2, so the default branch only logs.
						switch(item)
						{
							case 0:
								mGuestPermission = PERMISSION_COMMAND_KEY[item];
								mTextViewGuestPermission.setText(choices[item]);
								break;
							case 1:
								mGuestPermission = PERMISSION_COMMAND_KEY[item];
								mTextViewGuestPermission.setText(choices[item]);
								break;
							case 2:
								mGuestPermission = PERMISSION_COMMAND_KEY[item];
								mTextViewGuestPermission.setText(choices[item]);
								break;
							default:
								DebugLog.log("selected item = " + item);
								break;
						}
						
						DebugLog.log("mGuestPermission = " + mGuestPermission);
					}
					  
				});
				
				final AlertDialog alertDlg = choiceDialog.create();
				alertDlg.show();
			}
		 });
        // Each new view starts with no pending removals, because the apply path reads this list
        // but never clears it.
        mUsersAndGroupsPermissionInfoDeleteList.clear();
       
        // The API object must exist before initAccessPermission, whose worker thread uses it right
        // away.
        mManagerAPI = new ManagerAPI(mActivity,Dashboard.mSession.getServer());
        initAccessPermission();
	}
	
	/**
	 * Only RESULT_OK changes state, so a cancelled add or remove screen leaves the list and the
	 * pending removals as they were. Add results are appended, while remove results replace both
	 * lists.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.log("requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);

		switch(requestCode)
		{
			case REQUESTCODE_EDIT_USERS:
				if(resultCode == Activity.RESULT_OK)
				{
					ArrayList<UsersAndGroupsPermissionInfo> parcelableArrayListExtra = data.getParcelableArrayListExtra("bound_share_folder_privilege");
					// Returned entries are appended to the current ones rather than replacing
					// them, and the list is then shown through a new adapter.
					mUsersAndGroupsPermissionInfo.addAll(parcelableArrayListExtra);
					updatePermissionUI();
				}
	
			break;
			
			case REQUESTCODE_REMOVE_PERMISSION:
                if(resultCode == Activity.RESULT_OK)
				{
                    ArrayList<UsersAndGroupsPermissionInfo> parcelableArrayListExtra = data.getParcelableArrayListExtra("edit_users_or_groups");
                    DebugLog.log("parcelableArrayListExtra size = " + parcelableArrayListExtra.size());
                    ArrayList<UsersAndGroupsPermissionInfo> parcelableArrayListExtraDelete = data.getParcelableArrayListExtra("remove_users_or_groups");
                    DebugLog.log("parcelableArrayListExtraDelete size = " + parcelableArrayListExtraDelete.size());
                    // The remove screen returns the full set of entries to keep, so the current
                    // list is emptied and refilled rather than merged.
                    mUsersAndGroupsPermissionInfo.clear();
                    mUsersAndGroupsPermissionInfo.addAll(parcelableArrayListExtra);
                    // Replacing the delete list with the latest result means only the removals
                    // reported by the most recent remove screen are sent on apply.
                    mUsersAndGroupsPermissionInfoDeleteList.clear();
                    mUsersAndGroupsPermissionInfoDeleteList.addAll(parcelableArrayListExtraDelete);
                    updatePermissionUI();
				}
				
			break;
			
            case REQUESTCODE_EDIT_GROUPS:    
				if(resultCode == Activity.RESULT_OK)
				{
				    ArrayList<UsersAndGroupsPermissionInfo> parcelableArrayListExtra = data.getParcelableArrayListExtra("bound_share_folder_privilege");
					
					mUsersAndGroupsPermissionInfo.addAll(parcelableArrayListExtra);
					
					updatePermissionUI();
				}
				
				
			break;
		}
	}

	/**
	 * Posts to the UI thread so callers on any thread can use it, and rebuilds the adapter with a
	 * new ItemSelectedListener and the share name instead of notifying the old one.
	 */
	private void updatePermissionUI()
	{
		mActivity.runOnUiThread(new Runnable(){

			@Override
			public void run()
			{
				
				if(mUsersAndGroupsPermissionInfo != null)
				{
					mUsersAndGroupsPermissionAdapter = new UsersAndGroupsPermissionAdapter(getActivity(), mUsersAndGroupsPermissionInfo, new ItemSelectedListener());
					mUsersAndGroupsPermissionAdapter.setmSharedFolderName(mSharedFolderName);
					mListView.setAdapter(mUsersAndGroupsPermissionAdapter);
				}
			}
			
		});
	}
	
	
	
	/**
	 * Shows the loading state, then on a worker thread asks the server for the ACL of
	 * mSharedFolderName at "/share/<name>". Parsed entries are appended to the shared list on the
	 * callback thread, and the guest label and adapter are then set on the UI thread. A failed
	 * event or a null result hides the loading state and opens the connection-failure dialog.
	 */
	private void initAccessPermission()
	{
		mActivity.nowLoading(true);
		
		new Thread(new Runnable(){

			@Override
			public void run()
			{
				try
				{
					// The share name and the path "/share/" plus that name are passed after the
					// listener, e.g. "Public" gives "/share/Public".
					mManagerAPI.getAclControl(Dashboard.mSession, new ResultEventListener()
					{

						@Override
						public void executeFinished(int event, final HashMap<String, Object> result) {
							if(event == ResultController.EVENT_OK){
								if(result != null)
								{
									// The result map holds a "guest" map whose "type" is the guest
									// code, plus an "ownUserandGroup" list with one map per user
									// or group.
									HashMap<String, Object> guestInfo = (HashMap<String, Object>)result.get("guest");
									final String guestType = (String)guestInfo.get("type");
									ArrayList<HashMap<String, Object>> hashList = (ArrayList<HashMap<String, Object>>)result.get("ownUserandGroup");
									if(hashList != null)
									{
										for(int i = 0; i < hashList.size(); i ++)
										{
											UsersAndGroupsPermissionInfo permissionInfo = new UsersAndGroupsPermissionInfo();
											String name = (String) hashList.get(i).get("name");
											String groupOrUser = (String) hashList.get(i).get("groupOrUser");
											String action = (String) hashList.get(i).get("action");
											String preview = (String) hashList.get(i).get("preview");
                                            DebugLog.log("name = " + name + " groupOrUser = " + groupOrUser + " action = " + action + " preview = " + preview);
                                            String grouplist_str =  (String) hashList.get(i).get("groupList");
                                            // groupList arrives as one comma-separated string,
                                            // e.g. "staff,admins" splits into two names; an empty
                                            // string splits into a single empty name.
                                            String[] splitgroupList = grouplist_str.split(",");
                                           
											// Only entries with a name get their fields filled,
											// but the entry object is appended below either way.
											if(permissionInfo != null && name != null)
											{
												permissionInfo.name = name;
												permissionInfo.groupOrUser = groupOrUser;
												// The server's "action" becomes the editable
												// permission; "preview" is the effective value shown
												// next to it.
												permissionInfo.permission = action;
												permissionInfo.preview = preview;
                                                // Both branches end with groupList holding exactly
                                                // the split names, clearing a list that already
                                                // exists or creating a new one.
                                                if (permissionInfo.groupList != null) {
                                                    permissionInfo.groupList.clear();
                                                    for (int eachgroup_count = 0; eachgroup_count < splitgroupList.length; eachgroup_count ++) {
                                                        permissionInfo.groupList.add(splitgroupList[eachgroup_count]);
                                                    }
                                                }
                                                else {
                                                    permissionInfo.groupList = new ArrayList<String>();
                                                    for (int eachgroup_count = 0; eachgroup_count < splitgroupList.length; eachgroup_count ++) {
                                                        permissionInfo.groupList.add(splitgroupList[eachgroup_count]);
                                                    }
                                                }
                                                DebugLog.log("permissionInfo.groupList = " + permissionInfo.groupList);
											}
											
											// Appending happens on the callback thread, before the
											// UI-thread block below builds the adapter over the
											// list.
											mUsersAndGroupsPermissionInfo.add(permissionInfo);
										}
									}
									
									
									
									mActivity.runOnUiThread(new Runnable(){

										@Override
										public void run()
										{
											mActivity.nowLoading(false);
											
											final CharSequence[] choices = {	getResources().getString(R.string.str_read_only), 
																				getResources().getString(R.string.str_full_access), 
																				getResources().getString(R.string.str_deny_access)};
											DebugLog.log("guestType = " + guestType);
											// A null guest type keeps the previous value. An
											// unrecognised code is still stored, and later sent as
											// is, while the label stays unchanged.
											if(guestType != null)
											{
												mGuestPermission = guestType;
												
												if(mGuestPermission.equals(PERMISSION_COMMAND_KEY[0]))
												{
													mTextViewGuestPermission.setText(choices[0]);
												}
												else if(mGuestPermission.equals(PERMISSION_COMMAND_KEY[1]))
												{
													mTextViewGuestPermission.setText(choices[1]);
												}
												else if(mGuestPermission.equals(PERMISSION_COMMAND_KEY[2]))
												{
													mTextViewGuestPermission.setText(choices[2]);
												}
												else
													DebugLog.log("mGuestPermission = " + mGuestPermission);
												
											}
											
											// Same adapter rebuild as updatePermissionUI, done
											// inline because this block already runs on the UI
											// thread.
											if(mUsersAndGroupsPermissionInfo != null)
											{
												mUsersAndGroupsPermissionAdapter = new UsersAndGroupsPermissionAdapter(getActivity(), mUsersAndGroupsPermissionInfo, new ItemSelectedListener());
												mUsersAndGroupsPermissionAdapter.setmSharedFolderName(mSharedFolderName);
												mListView.setAdapter(mUsersAndGroupsPermissionAdapter);
											}
										}
										
									});
									
								}
								else
								{
									mActivity.runOnUiThread(new Runnable(){

										@Override
										public void run()
										{
											mActivity.nowLoading(false);
											connectFailDialog();
										}
										
									});
								}
							}
							else
							{
								mActivity.runOnUiThread(new Runnable(){

									@Override
									public void run()
									{
										mActivity.nowLoading(false);
										connectFailDialog();
									}
									
								});
							}
						}
						
					},mSharedFolderName,"/share/" + mSharedFolderName);
				}
				catch(Exception e)
				{	
					// An exception thrown by the request call is logged and the loading state is
					// cleared from this worker thread, without showing the failure dialog.
					DebugLog.log(e);
					mActivity.nowLoading(false);
				}
			}
			
		}).start();
	}
	
	/**
	 * Receives permission picks from list rows. It writes the picked code into the entry's
	 * permission and preview, then recomputes previews according to whether the entry is a group
	 * ("1") or a user ("2"), with deny beating full access and full access beating read. The
	 * adapter is then refreshed on the UI thread.
	 */
	class ItemSelectedListener implements UsersAndGroupsPermissionItem.SelectedListener
	{
		@Override
		public void notifyItemSelected(UsersAndGroupsPermissionItem item)
		{
			if(mUsersAndGroupsPermissionInfo != null && item != null)
			{
				mUsersAndGroupsPermissionInfo.get(item.getPosition()).preview = item.getPermission();
				mUsersAndGroupsPermissionInfo.get(item.getPosition()).permission = item.getPermission();
				try
				{
					int position = item.getPosition();
					// groupOrUser is stored as a string; a non-numeric value makes parseInt throw,
					// which is caught below, so only the two fields set above change and the
					// adapter is not refreshed.
					int groupOrUser = Integer.parseInt(mUsersAndGroupsPermissionInfo.get(item.getPosition()).groupOrUser);
					switch(groupOrUser)
					{
						case TYPE_GROUP:
							// A group changed: recompute the preview against every user that belongs to it
							for(int count = 0; count < mUsersAndGroupsPermissionInfo.size(); count ++)
							{
                                if (mUsersAndGroupsPermissionInfo.get(count).groupList != null && mUsersAndGroupsPermissionInfo.get(count).groupList.size() > 0) {
                                    for (int i = 0; i < mUsersAndGroupsPermissionInfo.get(count).groupList.size(); i ++) {
                                    
                                        if(mUsersAndGroupsPermissionInfo.get(item.getPosition()).name.equals(mUsersAndGroupsPermissionInfo.get(count).groupList.get(i)))
                                        {
                                                    DebugLog.log("mUsersAndGroupsPermissionInfo.get(item.getPosition()).name = " 
                                                                    + mUsersAndGroupsPermissionInfo.get(item.getPosition()).name
                                                                    + "\n  mUsersAndGroupsPermissionInfo.get(i) name = " 
                                                                    + mUsersAndGroupsPermissionInfo.get(count).name);

                                                    DebugLog.log("mUsersAndGroupsPermissionInfo.get(item.getPosition()).preview = " 
                                                                    + mUsersAndGroupsPermissionInfo.get(item.getPosition()).preview
                                                                    + "\n  mUsersAndGroupsPermissionInfo.get(i) preview = "
                                                                    + mUsersAndGroupsPermissionInfo.get(count).preview);

                                            // Example: the group set to "W" with a member whose
                                            // permission is "R" makes both previews "W"; a member
                                            // whose permission is "I" falls to the else branch and
                                            // keeps its preview.
                                            if(mUsersAndGroupsPermissionInfo.get(item.getPosition()).permission.equals("I"))
                                            {
                                                        mUsersAndGroupsPermissionInfo.get(item.getPosition()).preview = "I";
                                                        mUsersAndGroupsPermissionInfo.get(count).preview = "I";
                                                        break;
                                            }
                                            else if(mUsersAndGroupsPermissionInfo.get(item.getPosition()).permission.equals("W") 
                                                            && !mUsersAndGroupsPermissionInfo.get(count).permission.equals("I"))
                                            {
                                                        mUsersAndGroupsPermissionInfo.get(item.getPosition()).preview = "W";
                                                        mUsersAndGroupsPermissionInfo.get(count).preview = "W";
                                                        break;
                                            }
                                            else if(mUsersAndGroupsPermissionInfo.get(item.getPosition()).permission.equals("R") 
                                                && mUsersAndGroupsPermissionInfo.get(count).permission.equals("R"))
                                            {
                                                        mUsersAndGroupsPermissionInfo.get(item.getPosition()).preview = "R";
                                                        mUsersAndGroupsPermissionInfo.get(count).preview = "R";
                                                        break;
                                            }
                                            else
                                            {
                                                        // In the fallback only the group's preview is reset
                                                        // to its own permission; the member's preview is
                                                        // left as it was.
                                                        mUsersAndGroupsPermissionInfo.get(item.getPosition()).preview = mUsersAndGroupsPermissionInfo.get(item.getPosition()).permission;
                                            }
                                                    
                                            break;
                                        }
                                    }
                                }
							}
							
						break;
						
						case TYPE_USER:
							// A user changed: combine its permission with the permissions of its groups
							String temp_permission ="";
							if(mUsersAndGroupsPermissionInfo.get(item.getPosition()).groupList != null && mUsersAndGroupsPermissionInfo.get(item.getPosition()).groupList.size() > 0)
							{
								for(int i = 0; i <  mUsersAndGroupsPermissionInfo.get(item.getPosition()).groupList.size(); i ++)
								{
									// Looks up each group name from the user's groupList among the
									// list entries and combines with the first entry of that name,
									// using the group's permission rather than its preview.
									for(int groupcount = 0; groupcount < mUsersAndGroupsPermissionInfo.size(); groupcount ++)
									{
										if(mUsersAndGroupsPermissionInfo.get(item.getPosition()).groupList.get(i).equals(mUsersAndGroupsPermissionInfo.get(groupcount).name))
										{
											String old_permission = mUsersAndGroupsPermissionInfo.get(groupcount).permission;
											String new_permission = mUsersAndGroupsPermissionInfo.get(item.getPosition()).permission;
											DebugLog.log("user name = " + mUsersAndGroupsPermissionInfo.get(item.getPosition()).groupList.get(i) + "userPermission = " + new_permission + "\n  " + "group name = " + mUsersAndGroupsPermissionInfo.get(groupcount).name + " groupPermission = " + old_permission);
											// Example: a user set to "R" in groups with "W" and
											// then "I" gets preview "W" after the first group and
											// "I" after the second, and temp_permission ends as
											// "I".
											if(new_permission.equals("I") || old_permission.equals("I"))
											{
												mUsersAndGroupsPermissionInfo.get(item.getPosition()).preview = "I";
												if(temp_permission != null &&  !temp_permission.equals("I")){
													temp_permission = "I"; 
												}
											}
											else if(new_permission.equals("W") || old_permission.equals("W"))
											{
												mUsersAndGroupsPermissionInfo.get(item.getPosition()).preview = "W";
												if(temp_permission != null && !temp_permission.equals("I")){
													temp_permission = "W"; 
												}
											}
											else if(new_permission.equals("R") || old_permission.equals("R"))
											{
												mUsersAndGroupsPermissionInfo.get(item.getPosition()).preview = "R";
												if(temp_permission != null && temp_permission.length() == 0) {
													temp_permission = "R";
												}
											}
											else
											{
												mUsersAndGroupsPermissionInfo.get(item.getPosition()).preview = mUsersAndGroupsPermissionInfo.get(item.getPosition()).permission;
											}
											break;
										}
									}
								}
							}
                            // When none of the user's groups appears in the list, temp_permission
                            // stays empty and the preview keeps the picked permission set above.
                            if(temp_permission.length() > 0)
                                mUsersAndGroupsPermissionInfo.get(item.getPosition()).preview = temp_permission;
						break;
					}
					
					mActivity.runOnUiThread(new Runnable(){

						@Override
						public void run()
						{
							
							// The adapter already holds this list, so notifying it is enough for
							// rows to show the new previews.
							mUsersAndGroupsPermissionAdapter.notifyDataSetChanged();
							
						}
						
					});
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
			DebugLog.log("mShareFolderInfo permission = " + mUsersAndGroupsPermissionInfo.get(item.getPosition()).permission.toString());
		}
	}

	/**
	 * Builds the apply request. It creates or resets the context, sets the share name and guest
	 * code, files each pending removal under both empty_ and del_, and files each current entry
	 * under rd_, rw_ or no_ by its permission. Groups and users are told apart by comparing
	 * groupOrUser with "1" and "2". Every list has a matching length counter that is incremented
	 * with each add.
	 */
	private void getUsersAndGroupsPermission()
	{
		if(mSetShareAccessControlCTX == null)
			mSetShareAccessControlCTX = new HTTPRequestConfigDataStructure().getSetShareAccessControlCTXInstance();
		else
		{
			// Every list is cleared and its counter zeroed so that a second apply does not resend
			// names from the first; the ad_ and admin_rw_ lists are reset here but not filled
			// below.
			mSetShareAccessControlCTX.ad_groupList.clear();
			mSetShareAccessControlCTX.ad_groupLen = 0;
			mSetShareAccessControlCTX.ad_userList.clear();
			mSetShareAccessControlCTX.ad_userLen = 0;
			mSetShareAccessControlCTX.admin_rw_groupList.clear();
			mSetShareAccessControlCTX.admin_rw_groupLen = 0;
			mSetShareAccessControlCTX.admin_rw_userList.clear();
			mSetShareAccessControlCTX.admin_rw_userLen = 0;
			mSetShareAccessControlCTX.del_groupList.clear();
			mSetShareAccessControlCTX.del_groupLen = 0;
			mSetShareAccessControlCTX.del_userList.clear();
			mSetShareAccessControlCTX.del_userLen = 0;
			mSetShareAccessControlCTX.empty_groupList.clear();
			mSetShareAccessControlCTX.empty_groupLen = 0;
			mSetShareAccessControlCTX.empty_userList.clear();
			mSetShareAccessControlCTX.empty_userLen = 0;
			mSetShareAccessControlCTX.no_groupList.clear();
			mSetShareAccessControlCTX.no_groupLen = 0;
			mSetShareAccessControlCTX.no_userList.clear();
			mSetShareAccessControlCTX.no_userLen = 0;
			mSetShareAccessControlCTX.rd_groupList.clear();
			mSetShareAccessControlCTX.rd_groupLen = 0;
			mSetShareAccessControlCTX.rd_userList.clear();
			mSetShareAccessControlCTX.rd_userLen = 0;
			mSetShareAccessControlCTX.rw_groupList.clear();
			mSetShareAccessControlCTX.rw_groupLen = 0;
			mSetShareAccessControlCTX.rw_userList.clear();
			mSetShareAccessControlCTX.rw_userLen = 0;
			mSetShareAccessControlCTX.sharename = "";
			mSetShareAccessControlCTX.guestSelect = "";
		}
		
		mSetShareAccessControlCTX.sharename = mSharedFolderName;
		
		// A null or empty guest code is sent as "I" (deny access).
		if(mGuestPermission != null && mGuestPermission.length() > 0)
			mSetShareAccessControlCTX.guestSelect = mGuestPermission;
		else
			mSetShareAccessControlCTX.guestSelect = "I";
		
		if(mUsersAndGroupsPermissionInfoDeleteList != null && mUsersAndGroupsPermissionInfoDeleteList.size() > 0)
		{
			for(int i = 0; i < mUsersAndGroupsPermissionInfoDeleteList.size(); i ++)
			{
				DebugLog.log("mUsersAndGroupsPermissionInfoDeleteList name = " + mUsersAndGroupsPermissionInfoDeleteList.get(i).name);
				// An entry whose groupOrUser is neither "1" nor "2" is not added to any list.
				if(mUsersAndGroupsPermissionInfoDeleteList.get(i).groupOrUser.equals(TYPE_GROUP+""))
				{
					mSetShareAccessControlCTX.empty_groupList.add(mUsersAndGroupsPermissionInfoDeleteList.get(i).name);
					mSetShareAccessControlCTX.empty_groupLen++;
					
					mSetShareAccessControlCTX.del_groupList.add(mUsersAndGroupsPermissionInfoDeleteList.get(i).name);
					mSetShareAccessControlCTX.del_groupLen++;
				}
				else if(mUsersAndGroupsPermissionInfoDeleteList.get(i).groupOrUser.equals(TYPE_USER+""))
				{
					mSetShareAccessControlCTX.empty_userList.add(mUsersAndGroupsPermissionInfoDeleteList.get(i).name);
					mSetShareAccessControlCTX.empty_userLen++;
					
					mSetShareAccessControlCTX.del_userList.add(mUsersAndGroupsPermissionInfoDeleteList.get(i).name);
					mSetShareAccessControlCTX.del_userLen++;
				}
			}
		}
		
		// The request uses each entry's own permission; preview values only affect what the list
		// displays. Example: group "staff" with "1" and "W" goes into rw_groupList and raises
		// rw_groupLen by one.
		for(int i = 0; i < mUsersAndGroupsPermissionInfo.size(); i ++)
		{
			if(mUsersAndGroupsPermissionInfo.get(i).permission.equals("R"))
			{
				if(mUsersAndGroupsPermissionInfo.get(i).groupOrUser.equals(TYPE_GROUP+""))
				{
					mSetShareAccessControlCTX.rd_groupList.add(mUsersAndGroupsPermissionInfo.get(i).name);
					mSetShareAccessControlCTX.rd_groupLen++;
				}
				else if(mUsersAndGroupsPermissionInfo.get(i).groupOrUser.equals(TYPE_USER+""))
				{
					mSetShareAccessControlCTX.rd_userList.add(mUsersAndGroupsPermissionInfo.get(i).name);
					mSetShareAccessControlCTX.rd_userLen++;
				}
			}
			else if(mUsersAndGroupsPermissionInfo.get(i).permission.equals("W"))
			{
				if(mUsersAndGroupsPermissionInfo.get(i).groupOrUser.equals(TYPE_GROUP+""))
				{
					mSetShareAccessControlCTX.rw_groupList.add(mUsersAndGroupsPermissionInfo.get(i).name);
					mSetShareAccessControlCTX.rw_groupLen++;
				}
				else if(mUsersAndGroupsPermissionInfo.get(i).groupOrUser.equals(TYPE_USER+""))
				{
					mSetShareAccessControlCTX.rw_userList.add(mUsersAndGroupsPermissionInfo.get(i).name);
					mSetShareAccessControlCTX.rw_userLen++;
				}
			}
			else if(mUsersAndGroupsPermissionInfo.get(i).permission.equals("I"))
			{
				if(mUsersAndGroupsPermissionInfo.get(i).groupOrUser.equals(TYPE_GROUP+""))
				{
					mSetShareAccessControlCTX.no_groupList.add(mUsersAndGroupsPermissionInfo.get(i).name);
					mSetShareAccessControlCTX.no_groupLen++;
				}
				else if(mUsersAndGroupsPermissionInfo.get(i).groupOrUser.equals(TYPE_USER+""))
				{
					mSetShareAccessControlCTX.no_userList.add(mUsersAndGroupsPermissionInfo.get(i).name);
					mSetShareAccessControlCTX.no_userLen++;
				}
			}
			else
			{
				// Permissions other than "R", "W" and "I" are only logged and left out of the
				// request.
				DebugLog.log("mUsersAndGroupsPermissionInfo.get(i).permission = " + mUsersAndGroupsPermissionInfo.get(i).permission);
			}
		}
	}
	
	/**
	 * Always posts to the UI thread, and shows nothing once the activity is finishing. OK closes
	 * the hosting activity; Exit opens Login with FLAG_ACTIVITY_CLEAR_TOP and then closes it.
	 */
	private void connectFailDialog()
	{
		mActivity.runOnUiThread(new Runnable(){

			@Override
			public void run()
			{

                if(mActivity.isFinishing())
                    return;

                AlertDialog.Builder builder = new AlertDialog.Builder (getActivity());
                builder.setMessage (R.string.str_connection_fail);
                builder.setPositiveButton (com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mActivity.finish();
                    }
                });

                builder.setNegativeButton (R.string.str_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass (getActivity(), Login.class);
                        startActivity(intent);

                        mActivity.finish();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
			}
			
		});
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        DebugLog.log("menu = " + menu + ", inflater = " + inflater);
        // Clearing first keeps items from an earlier inflation from stacking up before this
        // screen's add and remove items are added.
        menu.clear();
        try {
            //HideMenu for TV Server
            if (!Dashboard.mSession.getServer().isTVRemoteServer() || !mSharedFolderName.equals("Android"))
            {
                inflater.inflate(R.menu.action_menu_privilege_setting_share_folder_acess_permission, menu);
            }
        }
        catch (Exception e) {
            DebugLog.log(e);
		}
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Add and remove each open their own screen for a result, passing the current list so the
     * other screen sees it; the returned edits are merged in onActivityResult. Other items are
     * passed to the superclass. The add id comes from the qtshttp resource class and the remove id
     * from this app's R.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        DebugLog.log("item = " + item);
        boolean result = true;

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        
		switch (item.getItemId())
		{
			case com.zendavel.qtshttp.R.id.add:
				intent.setClass(getActivity(), PrivilegesSettingSharedFolderAccessPermissionAdd.class);
				bundle.putString("shareName", mSharedFolderName);
				bundle.putInt("filter", 0);
				intent.putExtras(bundle);
				intent.putParcelableArrayListExtra("bound_share_folder_privilege", mUsersAndGroupsPermissionInfo);
                intent.setAction("edit_by_create");
				startActivityForResult(intent, REQUESTCODE_EDIT_USERS);
				break;
	
	
			case R.id.remove:
				intent.setClass(getActivity(), PrivilegesSettingSharedFolderAccessPermissionRemove.class);
				// The remove screen gets an empty bundle; the list travels as a parcelable extra
				// under "edit_users_or_groups", the key onActivityResult reads back.
				intent.putExtras(bundle);
                intent.putParcelableArrayListExtra("edit_users_or_groups", mUsersAndGroupsPermissionInfo);
                intent.setAction("edit_users_or_groups");
				startActivityForResult(intent, REQUESTCODE_REMOVE_PERMISSION);
				break;

            default:
				result = super.onOptionsItemSelected(item);
				break;

        }
    	return result;
    }

    /**
     * isUserChecked is set to true just above its test, so a click always opens the confirmation
     * dialog. OK builds the request and then sends it on a worker thread; Cancel only closes the
     * dialog.
     */
    class BtnShareAccessControlOnClickListener implements View.OnClickListener
	{   
		@Override
		public void onClick(View v)
		{
			boolean isUserChecked = true;
			
			if(isUserChecked)
			{
				//handle yes and no events
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
				dialog.setTitle(getResources().getString(R.string.str_privilege_apply_the_permission)).setMessage(getResources().getString(R.string.str_privilege_want_to_continue));
				dialog.setPositiveButton(getResources().getString(com.zendavel.qtshttp.R.string.str_ok), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int item)
					{
						// The request is built on the UI thread before the worker starts, so the
						// shared list is read here and the worker only sends the finished context.
						getUsersAndGroupsPermission();
						mActivity.nowLoading(true);
						
						
						new Thread(new Runnable(){

							@Override
							public void run()
							{
								try
								{
									if(mSetShareAccessControlCTX == null)
									{
										mActivity.runOnUiThread(new Runnable(){

											@Override
											public void run()
											{
												mActivity.nowLoading(false);	
											}
											
										});
									}

									// The outcome arrives in ItemActionResultEventListener; the
									// loading state is then cleared from this worker thread.
									mManagerAPI.setShareAccessControl(Dashboard.mSession, new ItemActionResultEventListener(), mSetShareAccessControlCTX);
									mActivity.nowLoading(false);
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
							
						}).start();				
						
					}
				});

				dialog.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {  
				
					@Override  
					public void onClick(DialogInterface dialog,int which)
					{  
						
					}
			    });
				dialog.show();
			}
		}
		
	}
	/**
	 * Success leaves the screen through the activity's back handling. Any other event shows the
	 * connection-failure dialog together with a long toast, both on the UI thread.
	 */
	class ItemActionResultEventListener implements ResultEventListener
	{

		@Override
		public void executeFinished(int event, HashMap<String, Object> result)
		{
			if(event == ResultController.EVENT_OK)// API return success.
			{
				mActivity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						mActivity.onBackPressed();
					}
					
				});
			}
			else
			{
				DebugLog.log("event = " + event);
				mActivity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
                        connectFailDialog();
						Toast.makeText(getActivity(), "action failed", Toast.LENGTH_LONG).show();
					}
					
				});
			}
		}
		
	}
	
	/**
	 * Cancel discards edits that were not applied by leaving through the activity's back handling.
	 */
	class BtnCancelOnClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            mActivity.onBackPressed();
        }

    }
	
	class Titlebar_LeftBtn_OnClickListener implements View.OnClickListener
	{
		
		@Override
		public void onClick (View v)
		{
			mActivity.onBackPressed();
		}
			
	}
	
	/**
	 * Attached to the hidden title bar's right button. It mirrors the options-menu add and remove
	 * actions but also sets FLAG_ACTIVITY_CLEAR_TOP; index 2 (cancel) falls to the default branch
	 * and only closes the dialog.
	 */
	class moreIemOnClickListener implements View.OnClickListener
	{
		
		@Override
		public void onClick (View v)
		{
			CharSequence[] items = {getResources().getString(R.string.str_add), getResources().getString(R.string.str_remove), getResources().getString(R.string.str_cancel)};
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getResources().getString(R.string.str_privilege_more));

			builder.setItems(items, new DialogInterface.OnClickListener()
		    {
		        @Override
		        public void onClick(DialogInterface dialog, int item)
		        {
		        	Intent intent = new Intent();
		            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            Bundle bundle = new Bundle();
		            
		            switch (item)
		            {
			            case 0:
			            	
							intent.setClass(getActivity(), PrivilegesSettingSharedFolderAccessPermissionAdd.class);
							bundle.putString("shareName", mSharedFolderName);
							bundle.putInt("filter", 0);
							intent.putExtras(bundle);
							intent.putParcelableArrayListExtra("bound_share_folder_privilege", mUsersAndGroupsPermissionInfo);
                            intent.setAction("edit_by_create");
							// Uses the same request code as the menu's add item, so
							// onActivityResult appends the returned entries the same way.
							startActivityForResult(intent, REQUESTCODE_EDIT_USERS);
			            	break;
			            	
			            case 1:
			            	intent.setClass(getActivity(), PrivilegesSettingSharedFolderAccessPermissionRemove.class);
							intent.putExtras(bundle);
                            intent.putParcelableArrayListExtra("edit_users_or_groups", mUsersAndGroupsPermissionInfo);
                            intent.setAction("edit_users_or_groups");
							startActivityForResult(intent, REQUESTCODE_REMOVE_PERMISSION);
			            	break;
						default:
							break;
		            }
		        }
		    });
			
			builder.show();
		}
			
	}	
}
