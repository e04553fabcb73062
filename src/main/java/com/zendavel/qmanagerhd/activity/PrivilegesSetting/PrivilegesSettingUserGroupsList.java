/*
 * Lists the local user groups from the server held by Dashboard's shared session, and turns each
 * row action into a follow-up request or a screen change. The list load runs on a worker thread,
 * fills mUserGroupsList and mUserGroupsNameList in the result callback, then binds a new adapter
 * on the UI thread. Loading state is shown through the activity's nowLoading and the swipe
 * indicator, and each handled outcome clears it. Row actions go through ItemActionNotifyListener,
 * which first stores the row's group name in actionUserGroupName; the fetch and delete methods
 * read that shared field, and fetch outcomes come back through resultEvent and the shared lists. A
 * failed request offers to retry the list load or to return to Login.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.activity.ResourceMonitor.ResourceMonitor;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Must be hosted by a Dashboard activity: onCreate casts getActivity() to Dashboard, so any other
 * host fails there with a ClassCastException.
 */
public class PrivilegesSettingUserGroupsList extends Fragment {
	/**
	 * Action codes matched against the actiontype passed to
	 * ItemActionNotifyListener.actionExecuted; a code with no case, such as 4, does nothing beyond
	 * recording the group name.
	 */
	private static final int ACTION_ACCESS_RIGHT_TO_SHARED_FOLDER = 3;
	private static final int ACTION_GROUP_USERS = 2;
	private static final int ACTION_DELETE_USER_GROUP = 5;
	private static final int ACTION_DETAILS = 6;
	
	private static final int REQUESTCODE_EDIT_USERGROUP = 0;
	private static final int REQUESTCODE_EDIT_GROUPUSERS = 0;
    private static final int REQUESTCODE_EDIT_SHAREFOLDER= 1;
    /**
     * The only mode getUserGroupsList handles; any other value starts no request.
     */
    private static final int TYPE_LOCAL= 0;
    private static final int MORE_ITEM_REFRESH = 0;
	private static final int MORE_ITEM_CREATE_A_USER_GROUP = 1;
    private RelativeLayout component_loading;
    private RelativeLayout mPrivilegesSettingUserGroups_root = null;
    private ListView mListViewUserGroupsList = null;
    private Boolean mEditModeTurnOn = false;
    /**
     * Group targeted by the latest row action; it is set before any fetch or delete so those
     * methods know which group to query.
     */
    private String actionUserGroupName = "";
    private UserGroupsListItemAdapter mUserGroupsListItemAdapter = null;
    /**
     * Raw group maps from the last successful load, built as new lists on each load;
     * mUserGroupsNameList holds each entry's "groupname" in the same order.
     */
    private ArrayList<HashMap<String, Object>> mUserGroupsList;
    private ArrayList<String> mUserGroupsNameList;
    private ArrayList<ShareFolderPrivilegeInfo> mShareFolderPrivilege = new  ArrayList<ShareFolderPrivilegeInfo>() ; 
    /**
     * Last event code from getGroupUsers or getGroupShareFolderPrivilege; their listeners write it
     * and the worker threads in ItemActionNotifyListener read it. It stays -1 until the first
     * callback.
     */
    private int resultEvent = -1;
    /**
     * Results handed on to the next screen as parcelables; the fetch callbacks clear and refill
     * these lists in place rather than replacing them.
     */
    private ArrayList<UserGroupInfo> mGroupUsersName = new ArrayList<UserGroupInfo>() ; 
    private Dashboard mActivity = null;
    private Thread mWorkThread = null;
    private Bundle mBundle;
    private View mRootView;
	private SwipeRefreshLayout	mSwipeRefresh = null;    
    private ManagerAPI mManagerAPI = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);	
			// Loading is switched on before the view exists; the first load started in
			// onViewCreated clears it when its callback finishes.
			mActivity = (Dashboard)getActivity();
			mBundle = getArguments();
			setHasOptionsMenu(true);
			try {
				// Any exception from setting the action bar title is only logged, so the fragment
				// carries on without a title.
				mActivity.getSupportActionBar().setTitle(R.string.str_user_groups);
			} catch (Exception e){
				DebugLog.log(e);
			}
			mActivity.nowLoading(true);    	
			
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    mRootView = inflater.inflate(R.layout.layout_privileges_setting_user_groups_list,
    		container, false);					    		
    	return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
    	mPrivilegesSettingUserGroups_root = (RelativeLayout)view.findViewById(R.id.privileges_setting_user_groups_root);
    	mSwipeRefresh = (SwipeRefreshLayout) view.findViewById( R.id.swiperefresh_usergrouplist );
		ResourceMonitor.setSwipeRefreshLayoutColor( mSwipeRefresh );
		// A swipe reload passes showProgress false because the swipe indicator already shows
		// progress, so the loading overlay is not raised as well.
		mSwipeRefresh.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {				
				getUserGroupsList(false,TYPE_LOCAL);						
			}
		});
    	mListViewUserGroupsList = (ListView)view.findViewById(R.id.listView_UserGroupsList);    	    	
    	// Built after the views exist and before the first load, which needs it; it uses the
    	// server of the shared Dashboard session.
    	mManagerAPI = new ManagerAPI(mActivity, Dashboard.mSession.getServer());    	
		getUserGroupsList(TYPE_LOCAL);								
     }
	 
    @Override public void onResume() { 
		DebugLog.log("onResume()");		
		super.onResume();
		try {
			// The title is set again here so it is restored each time this fragment resumes.
			mActivity.getSupportActionBar().setTitle(R.string.str_user_groups);
		} catch (Exception e){
			DebugLog.log(e);
		}
    } 
    
	private void showLoadingDialog(){
    	mActivity.nowLoading(true);
	}
	
	/**
	 * Clears both progress indicators, so it ends a swipe reload and a progress reload alike.
	 */
	private void dismissLoadingDialog(){
    	mActivity.nowLoading(false);
		if ( mSwipeRefresh != null ) mSwipeRefresh.setRefreshing(false);
	}
			
	/**
	 * Builds a full-screen loading overlay; its touch listener returns true, so taps are consumed
	 * and don't reach the views underneath.
	 */
	private void generateLoadingView(){
		component_loading = (RelativeLayout) ((LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.component_loading, null, false);
		component_loading.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	 
	/**
	 * Convenience overload that always shows progress.
	 */
	private void getUserGroupsList(int typeMode){
		getUserGroupsList(true, typeMode);
	}
	
    /**
     * Starts a worker thread that asks the server for the local groups, then rebuilds the lists
     * and the adapter on the UI thread. Nothing happens unless PrivilegesSettingList.mListType is
     * the user-group page, so a load requested while another page is listed is dropped.
     */
    private void getUserGroupsList(boolean showProgress, int typeMode){    	
		// Skip a progress-driven reload while a swipe refresh is already running
		if ( !(showProgress && mSwipeRefresh != null) || !mSwipeRefresh.isRefreshing() ) {
	    	if (PrivilegesSettingList.mListType == PrivilegesSettingList.PAGE_USER_GROUP_LIST){ 
		    	if (showProgress){
		    		mActivity.runOnUiThread(new Runnable() {
		    	        public void run() {
		    	        	showLoadingDialog();
		    	        }
		    	    });  
		    	}		
		        switch(typeMode){
		        case TYPE_LOCAL:						
		        		mWorkThread = new Thread (new Runnable() {
		
		        			@Override
		        			public void run() {
		        				try{
		        					mManagerAPI.getLocalUserGroupsList(Dashboard.mSession, new ResultEventListener() {
		
		        						@Override
		        						public void executeFinished(int event, HashMap<String, Object> result) {
		        							if (event == ResultController.EVENT_OK){
		        								if (result != null) {		        				        										        									
		        																	        		
		        				        			// "group" is read as an array of maps; each entry's
		        				        			// "groupname" is copied, so the name list lines up
		        				        			// index for index with mUserGroupsList.
		        				        			HashMap<String, Object>[] userGroupsListArray = (HashMap<String, Object>[])result.get("group");
		        					        		// New list objects are made on each load, so lists
		        					        		// already given to an earlier adapter are left
		        					        		// unchanged.
		        					        		mUserGroupsList = new ArrayList<HashMap<String,Object>>();
		        					        		mUserGroupsNameList = new ArrayList<String>();
		        					        		// A missing "group" entry leaves both lists empty,
		        					        		// which gives an empty list view rather than an
		        					        		// error.
		        					        		if (userGroupsListArray != null) {
			        					        		for (int i = 0; i < userGroupsListArray.length ; i++){		        					        			
			        					        			mUserGroupsList.add(userGroupsListArray[i]);
			        					        			mUserGroupsNameList.add((String)userGroupsListArray[i].get("groupname"));
			        					        		}	
		        					        		}
		        				        			
		        								    // Views can only be touched on the UI thread, so the
		        								    // adapter is created and bound there.
		        								    mActivity.runOnUiThread(new Runnable() {
		        								        public void run() {
		        									    	// A new adapter is made for each load and wired to
		        									    	// ItemActionNotifyListener for row actions.
		        									    	mUserGroupsListItemAdapter = new UserGroupsListItemAdapter(mActivity, mUserGroupsList, new ItemActionNotifyListener());
		        									    	mListViewUserGroupsList.setLongClickable(false);
		        									    	mListViewUserGroupsList.setAdapter(mUserGroupsListItemAdapter);   
		        										   	mListViewUserGroupsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		        								        	dismissLoadingDialog();
		        									    	mActivity.nowLoading(false);
		        									    	if ( mSwipeRefresh != null ) mSwipeRefresh.setRefreshing(false);		
		        								        }
		        								    });	        								    								    	
		        								} else {	        								    
		        									// An OK event that carries no result is handled like
		        									// a failed connection.
		        									mActivity.runOnUiThread(new Runnable() {
		        										public void run() {
		        											dismissLoadingDialog();
		        											connectFailDialog();
		        										}
		        									});
		        								}
		        							} else {        										        					
		        								mActivity.runOnUiThread(new Runnable() {
		        									public void run() {
		        										dismissLoadingDialog();
		        										connectFailDialog();
		        									}
		        								});
		        							}
		        						}
		        					
		        				}, "");            			            			
		        				} catch (Exception e) {
		        					e.printStackTrace();
		        				}
		        			}
		        		});
		        		// Any exception from starting the thread is only logged.
		        		try{
		        			mWorkThread.start(); 
		            	}catch (Exception e) {
		            		DebugLog.log(e);
			        	}	        	
		        	break;
		        }	        
	    	}
		}				    	
    }
   
    /**
     * Fetches the members of actionUserGroupName and builds mGroupUsersName: one UserGroupInfo per
     * user in "user", with groupSelected set when that name appears in "ownUser". It runs on the
     * caller's thread and records the event in resultEvent, which the caller in
     * ItemActionNotifyListener compares with 1 as soon as this returns.
     */
    private void getGroupUsers(){
    		try{    			    		
    			mManagerAPI.getEditGroupUserInfo(Dashboard.mSession, new ResultEventListener() {
    			@Override
    				public void executeFinished(int event, final HashMap<String, Object> result) {					
						resultEvent = event;
					    DebugLog.log("resultEvent = "+resultEvent);
						if (event == ResultController.EVENT_OK){															    				
							if (result != null) {					
								HashMap<String, Object>[] userGroup = (HashMap<String, Object>[])result.get("user");
								String groupStr;
								String[] splitResultListArray;		
								// mGroupUsersName is cleared only when at least one user came
								// back.
								if(userGroup.length > 0){
									mGroupUsersName.clear();
									// "ownUser" holds the group's members as a ", "-separated list
									groupStr =  (String) result.get("ownUser");
									splitResultListArray = groupStr.split(", ");
									// For example, ownUser "admin, bob" splits into
									// ["admin","bob"], so users admin, bob and carol come out as
									// selected true, true, false. Matching is exact, so names
									// separated by "," without a space don't split, and only a
									// single-name list matches.
									for (int i = 0; i < userGroup.length ;i++){
																																									
										UserGroupInfo userGroupInfo = new UserGroupInfo();
										String usersName = (String)userGroup[i].get("username");
										userGroupInfo.groupName =usersName;
										mGroupUsersName.add(userGroupInfo);
										for(int j = 0; j < splitResultListArray.length; j++){
											DebugLog.log("splitResultListArray = "+splitResultListArray[j]);
											// get(i) is the entry just added, because the list was
											// cleared before the loop, so index i lines up with
											// userGroup[i].
											if(mGroupUsersName.get(i).groupName.equals(splitResultListArray[j])){
												mGroupUsersName.get(i).groupSelected = true; 												  						     
												break;
											}
										}  								
									}
								}
							}else{
								// A null result only clears loading here; the dismiss that follows
								// runs as well.
								mActivity.runOnUiThread(new Runnable() {                                          											
									public void run() {
										dismissLoadingDialog();
									}
								});	
							}
							mActivity.runOnUiThread(new Runnable() {                                          											
								public void run() {
									dismissLoadingDialog();																				
								}
							});
						}else{ 						
							mActivity.runOnUiThread(new Runnable() {                                          											
								public void run() {
									dismissLoadingDialog();
									connectFailDialog();					
								}
							});
						}	    					
    				}    				    			    	
    			},"", actionUserGroupName);	            			            			
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    }
    
    /**
     * Fetches the share folder rights of actionUserGroupName into mShareFolderPrivilege, one
     * ShareFolderPrivilegeInfo per "share" entry, and records the event in resultEvent for the
     * caller thread in ItemActionNotifyListener.
     */
    private void getGroupShareFolderPrivilege(){
    	
		try{    			    		
			mManagerAPI.getGroupPrivateNetworkShare(Dashboard.mSession, new ResultEventListener() {
			@Override
				public void executeFinished(int event, final HashMap<String, Object> result) {					
					resultEvent = event;
					if (event == ResultController.EVENT_OK){															    				
						if (result != null) {					
														
							// The list is cleared only on an OK result with data, so a failed call
							// leaves the previous group's entries in place.
							mShareFolderPrivilege.clear();
							HashMap<String, Object>[] groupPNSInfo = (HashMap<String, Object>[])result.get("share");
							if ( groupPNSInfo.length > 0 ){									
																				
								for (int i = 0; i < groupPNSInfo.length ;i++){
									ShareFolderPrivilegeInfo sfpInfo = new ShareFolderPrivilegeInfo();																																			 
									String shareFolderName = (String)groupPNSInfo[i].get("sharename");
									String preview = (String)groupPNSInfo[i].get("preview");
									String type = (String)groupPNSInfo[i].get("type");
									
									sfpInfo.shareFolderName = shareFolderName;
									// The entry's "preview" value is stored as the permission and
									// its "type" value as the permission type.
									sfpInfo.permission = preview;
									sfpInfo.permissionType = type;
									
									DebugLog.log("shareFolderName = "+shareFolderName + "preview = "+preview + "type = "+type);  
									mShareFolderPrivilege.add(sfpInfo);
								}
							}
						}
						// Loading is cleared on every OK event, with or without data.
						mActivity.runOnUiThread(new Runnable() {                                          											
							public void run() {
								dismissLoadingDialog();
							}
						});	
					}else{ 						
						mActivity.runOnUiThread(new Runnable() {                                          											
							public void run() {
								dismissLoadingDialog();
								connectFailDialog();					
							}
						});
					}	    					
				}    				    			    	
			},"", actionUserGroupName,0);	            			            			
			} catch (Exception e) {
				e.printStackTrace();
			}
    	
    	
    }

	/**
	 * Deletes actionUserGroupName on a worker thread; ItemActionResultEventListener then clears
	 * loading and either reloads the list or shows the failure dialog.
	 */
	private void deleteUserGroup() {		
		DebugLog.log("actionUserGroupName = " + actionUserGroupName);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Showing loading is posted to the UI thread because this code runs on the
					// worker.
					mActivity.runOnUiThread(new Runnable() {                                          											
						public void run() {
							showLoadingDialog();
						}
					});	
					
					mManagerAPI.deleteUserGroup(Dashboard.mSession, new ItemActionResultEventListener(), actionUserGroupName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}    
	
    /**
     * Shows the connection-failure dialog only while the fragment is attached and the activity is
     * not finishing, since building it needs a live Activity context. Retry reloads the group list
     * with progress; Exit opens Login with FLAG_ACTIVITY_CLEAR_TOP and finishes the Dashboard.
     */
    private void connectFailDialog(){
    	// Posted to the UI thread, so the callbacks can call it from worker threads.
    	mActivity.runOnUiThread(new Runnable() {
    	    public void run() {    	    	
    	    	if(getActivity() != null && !mActivity.isFinishing()){
    		    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());		    		    	
    		    	builder.setMessage(R.string.str_connection_fail);		    	
	    	    	builder.setPositiveButton(R.string.str_retry, new DialogInterface.OnClickListener() {
	    	    	      public void onClick(DialogInterface dialog, int id) {
	    	    	          dialog.cancel();
	    	    	          getUserGroupsList(TYPE_LOCAL);
	    	    	      }
	    	    	});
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
	    	    	
	    	    	AlertDialog alert = builder.create();
	    	    	alert.show();    	    	
    	    	}
    	    }
    	});
    	
    }
    
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		DebugLog.log("menu = " + menu + ", inflater = " + inflater);
		// The menu is cleared first, so items already in it are dropped and only this fragment's
		// group-list actions remain.
		menu.clear();		
		inflater.inflate(R.menu.action_menu_privilege_setting_grouplist, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		DebugLog.log("item = " + item);
		switch (item.getItemId()) {		
		case R.id.refresh:
			getUserGroupsList(TYPE_LOCAL);			
			break;				
		case R.id.create_group:
			Bundle bundle = new Bundle();
        	// Existing names go to the create screen under "usergroupname_check_list" only when at
        	// least one has been loaded; otherwise the bundle is empty.
        	if(mUserGroupsNameList != null && mUserGroupsNameList.size() > 0){
        		bundle.putStringArrayList("usergroupname_check_list",mUserGroupsNameList);
        	}
        	mActivity.onChangeUserGroupsCreate(bundle,"");
			
			break;			
		default :
			// Unhandled items fall through to the default handling and return its result.
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}      
    
    /**
     * Receives row actions from the list adapter. It stores the row's "groupname" in
     * actionUserGroupName before dispatching, because the fetch and delete methods read their
     * target group from that field.
     */
    class ItemActionNotifyListener implements UserGroupsListItem.ActionNotifyListener{

		@Override
		public void actionExecuted(int actiontype, int position, HashMap<String, Object> fileData) {
			// fileData must hold "groupname"; if the key is missing, toString throws.
			actionUserGroupName = fileData.get("groupname").toString();
			Intent intent = new Intent();
			switch (actiontype){		
			case ACTION_ACCESS_RIGHT_TO_SHARED_FOLDER:					
						// Loading is shown on the calling thread and the fetch runs on a worker;
						// the edit screen opens only when resultEvent is 1, with the group name
						// and the fetched share rights.
						showLoadingDialog();
				
						 new Thread ( new Runnable() {
				
							@Override
							public void run() {
								getGroupShareFolderPrivilege();
								if (resultEvent == 1) {
									mActivity.runOnUiThread(new Runnable() {                                   											
										public void run() {
											Bundle bundle = new Bundle();
											bundle.putString("groupname",actionUserGroupName);
									        bundle.putParcelableArrayList("bound_share_folder_privilege", mShareFolderPrivilege);
											mActivity.onChangePrivilegesSettingEditShareFolderPrivilege(bundle,"edit_group_share_folder_privilege");
										}
									});	
								}
							
							}
						 }).start();

	    			
					break;
			case ACTION_GROUP_USERS:
				// On a TV remote server, the members of "aid_inet" can't be edited: a notice is
				// shown, and the break leaves the switch before any fetch.
				if(Dashboard.mSession != null) {
					if(Dashboard.mSession.getServer() != null) {
						if(Dashboard.mSession.getServer().isTVRemoteServer()) {
							if(actionUserGroupName.equals("aid_inet")) {
								mActivity.runOnUiThread(new Runnable() {
								    public void run() {
								    	if(getActivity() != null && !mActivity.isFinishing()){
									    	String format = getResources().getString(R.string.remove_user_from_group_not_allowed);
									    	String msg = String.format(format, "aid_inet");
									    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());		    		    	
									    	builder.setMessage(msg);
									    	builder.setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
									    	    public void onClick(DialogInterface dialog, int id) {
									    	         dialog.cancel();     									    	           
									    	    }
									    	});						    	
									    	AlertDialog alert = builder.create();
									    	alert.show();
								    	}
								    }
								});	 
								break;
			            	}
			            }
			        }
			    }
				
				// The "everyone" group is refused with a notice in the same way.
				if(actionUserGroupName.equals("everyone")){
					mActivity.runOnUiThread(new Runnable() {
					    public void run() {
					    	if(getActivity() != null && !mActivity.isFinishing()){
						    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());		    		    	
						    	builder.setMessage(R.string.str_group_not_allowed);
						    	builder.setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
						    	    public void onClick(DialogInterface dialog, int id) {
						    	         dialog.cancel();     									    	           
						    	    }
						    	});						    	
						    	AlertDialog alert = builder.create();
						    	alert.show();
					    	}
					    }
					});	 
				}else{
					// Otherwise the member list is fetched on a worker, and when resultEvent is 1
					// the edit screen gets the group name under "username" together with
					// mGroupUsersName.
					showLoadingDialog();
					 new Thread ( new Runnable() {
						@Override
						public void run() {
							getGroupUsers();
							if (resultEvent == 1) {
								mActivity.runOnUiThread(new Runnable() {                                   											
									public void run() {
										Bundle bundle = new Bundle();
										bundle.putString("username",actionUserGroupName);
								        bundle.putParcelableArrayList("bound_group_users", mGroupUsersName);
										mActivity.onChangeEditGroupUsers(bundle,"edit_group_users");
									}
								});	
							}
						}
					 }).start();
				}	
				 
				break;
			case ACTION_DELETE_USER_GROUP:
				// Deletion asks for confirmation first; the dialog is not cancelable, so only OK
				// or Cancel closes it, and OK calls deleteUserGroup.
				mActivity.runOnUiThread(new Runnable() {
				    public void run() {
				    	if(getActivity() != null){
							AlertDialog.Builder deleteuserdialog = new AlertDialog.Builder(getActivity());
							deleteuserdialog.setTitle(getResources().getString(R.string.str_privilege_setting_delete_title_group) + " " + actionUserGroupName+ " ?")
							.setIcon(R.drawable.btn_system_message_type_alert)
							.setMessage(R.string.str_privilege_user_action_delete_message)
							.setCancelable(false) 
	
							.setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int id)
								{		
									dialog.cancel();  
									deleteUserGroup();  
								}
							})
							.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int id) 
								{
									dialog.cancel();
								}
							});
							AlertDialog  deleteuseralert = deleteuserdialog.create();
							deleteuseralert.show(); 						
				    	}
				    }
				});	 
				
				break;
			case ACTION_DETAILS:
				// Details need no fetch: the group name and action type go straight to
				// onChangeDetail.
				Bundle bundle = new Bundle();
				bundle.putString("groupname", actionUserGroupName);
				bundle.putInt("actiontype", actiontype);
				mActivity.onChangeDetail(bundle);

				break;			
			}
				
		}
    }
	  
	/**
	 * Navigation hooks; three of these names match Dashboard methods that this fragment calls
	 * directly on mActivity.
	 */
	public interface Callbacks {
        public void onChangeDetail(Bundle bundle);
        public void onChangeAccessRightToSharedFolder(Bundle bundle,String mTitle);
        public void onChangeEditGroupUsers(Bundle bundle,String mTitle);
        public void onChangeUserGroupsCreate(Bundle bundle, String mTitle);	        
     }	
	/**
	 * Result handler for deleteUserGroup. Loading is cleared on every event. On success the list
	 * reloads with progress, so the indicator comes back until the reload ends; on failure the
	 * connection dialog appears.
	 */
	class ItemActionResultEventListener implements ResultEventListener {
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoadingDialog();
				}
			});
			if(event == ResultController.EVENT_OK){								
				getUserGroupsList(TYPE_LOCAL);		
			} else {				
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoadingDialog();
						connectFailDialog();
					}
				});
				
			}
		}
	}
	
}
