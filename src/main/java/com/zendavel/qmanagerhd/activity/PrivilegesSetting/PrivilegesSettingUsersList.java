/*
 * Shows the NAS user list in a Fragment hosted by Dashboard and runs the actions offered on each
 * user row. A load runs getUserList on a worker thread. Local users come straight from ManagerAPI,
 * and domain users come through a ResultController listener; the UI thread then installs the
 * adapter, scrolls to a newly created user and stops both progress indicators, and any failure
 * ends in connectFailDialog. Row commands 0 to 5 reach ItemActionNotifyListener or
 * LocalItemActionNotifyListener, which store the row's name in actionUserName before opening the
 * password or delete dialogs, passing account data to the host, or fetching groups, share-folder
 * privileges or application privileges. Those fetch listeners fill shared lists and set
 * resultEvent, which the action thread reads to decide whether to hand the list to Dashboard.
 * onViewCreated must run before any load, because it creates mManagerAPI and reads the session
 * user into loginUserName.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.view.ContextThemeWrapper;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qdk.qtshttp.system.SYSPrivilegeSettingUserInfo;
import com.zendavel.qdk.qtshttp.system.SYSXmlPrivilegeSettingUserListResult;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.activity.ResourceMonitor.ResourceMonitor;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class PrivilegesSettingUsersList extends Fragment {

	/**
	 * Cast from getActivity() in onCreate, so the fragment only works inside a Dashboard; any
	 * other host throws ClassCastException there. Worker threads and listeners reach the UI only
	 * through this reference's runOnUiThread, and they also call nowLoading on it to show or clear
	 * the loading overlay.
	 */
	private Dashboard mActivity;

	private ListView mListViewUserList;
	/**
	 * Rows for the map-based adapter, built only by the domain-user listener. That listener
	 * replaces the list on every call, so a failed event leaves it as a new empty list and the
	 * adapter shows no rows.
	 */
	private ArrayList<HashMap<String, Object>> mUserList;
	/**
	 * The domain listener creates its own local adapter of the same name, so this field stays
	 * null.
	 */
	private UserListItemAdapter mUserListItemAdapter;
	private ArrayList<String> mUserCategoryList = new ArrayList<String>();

	private static final int VIEWFLIPPERCONTENT_USERCATEGORTY = 0;
	private static final int VIEWFLIPPERCONTENT_USERLIST = 1;

	/**
	 * Positions in the item array built by moreIemOnClickListener. The order there is refresh,
	 * create user, home folder, cancel, so these three indices must follow that order; index 3
	 * (cancel) matches no case and does nothing.
	 */
	private static final int MORE_ITEM_REFRESH = 0;
	private static final int MORE_ITEM_CREATE_USER = 1;
	private static final int MORE_ITEM_HOME_FOLDER = 2;

	/**
	 * Selects the branch in getUserList: 0 makes a blocking ManagerAPI call for local users, 1
	 * issues a ResultController request whose answer arrives through a listener.
	 */
	private static final int LIST_MODE_LOCAL_USER = 0;
	private static final int LIST_MODE_DOMAIN_USER = 1;

	private static final int USER_CATEGORY_LOCAL_USERS = 0;
	private static final int USER_CATEGORY_DOMAIN_USERS = 1;

	private static final int REQUESTCODE_EDIT_USERGROUP = 0;
	private static final int REQUESTCODE_EDIT_SHAREFOLDER = 1;
	private static final int REQUESTCODE_EDIT_APPLICATIONPRIVILEGE = 2;

	/**
	 * Fragment arguments captured in onCreate; onViewCreated reads "NEW_USERNAME" from them so
	 * that the list can scroll to that user after loading.
	 */
	private Bundle mBundle;
	private boolean mTrustedDomainEnable = false;
	private Boolean mEditModeTurnOn = false;

	/**
	 * Static, so every instance shares it. onViewCreated overwrites it with the session's user
	 * name, and the password flow compares actionUserName against it. The logged-in user, like the
	 * admin account, must give the old password and is sent back to Login after a successful
	 * change.
	 */
	public static String loginUserName = "";

	/**
	 * User names in the same order as the adapter rows. The list is used to find newUsername's row
	 * index and is passed to the create-user screen as "username_check_list". A local load
	 * replaces it with a new list, while a domain load clears and refills it in place.
	 */
	private ArrayList<String> mUsernameList = new ArrayList<String>();

	private RelativeLayout mPrivilegesSettingUsers_root;
	/**
	 * Starts at -1 and is overwritten by the group, share-folder and application-privilege
	 * listeners with their event code. The action threads for commands 2 to 4 compare it with the
	 * literal 1 to decide whether to navigate.
	 */
	private int resultEvent = -1;

	/**
	 * These three lists are passed to the host with putParcelableArrayList, so their element types
	 * must be Parcelable. Each is cleared and refilled by its own fetch listener, but only when
	 * that fetch returns a non-null result with EVENT_OK.
	 */
	private ArrayList<UserGroupInfo> mUserGroupName = new ArrayList<UserGroupInfo>();
	private ArrayList<ShareFolderPrivilegeInfo> mShareFolderPrivilege = new ArrayList<ShareFolderPrivilegeInfo>();
	private ArrayList<ApplicationPrivilegeInfo> mApplicationPrivilege = new ArrayList<ApplicationPrivilegeInfo>();
	/**
	 * Name of the user whose row action is running, overwritten at the start of every row action.
	 * The dialogs, fetches, delete request and ChangePasswordResultEventListener all read it
	 * later, so starting another row action before one finishes changes whose data is used.
	 */
	private String actionUserName = "";
	/**
	 * Set each time a delete dialog is built. deleteUser reads it first thing, so deleteUser must
	 * only be called after a delete dialog has been shown, or this field is still null.
	 */
	private CheckBox checkBoxDeleteUserSubItem;

	/**
	 * The "admin" account is treated like the logged-in user: the old-password row is shown, the
	 * change request sends "yes" with the old password, and success leads back to Login.
	 */
	private static final String ADMINISTER_ID = "admin";

	/**
	 * Holds the "true" or "false" string sent with the delete request. The checkbox click
	 * listeners update it, and deleteUser sets it again from the checkbox state just before
	 * sending.
	 */
	private String deleteUserHome = "false";
	private static final String DELETE_USER_HOME_ENABLE = "true";
	private static final String DELETE_USER_HOME_DISABLE = "false";
	private RelativeLayout component_loading;
	/**
	 * Name to scroll to after a load. It may be null when the arguments lack "NEW_USERNAME", which
	 * is why every use is guarded by a null check.
	 */
	private String newUsername = "";
	private Thread mWorkThread = null;
	private SwipeRefreshLayout mSwipeRefresh = null;

	/**
	 * Created in onViewCreated with the session's server. Every local list load, password change
	 * through the local adapter, delete and privilege fetch uses it, so none of them can run
	 * before the view is created.
	 */
	private ManagerAPI mManagerAPI = null;
	
	/**
	 * Users from the last successful local fetch. It is replaced only when the fetch returns at
	 * least one user, and the local adapter is built from it.
	 */
	private ArrayList<SYSPrivilegeSettingUserInfo> localUserList = null;
	private LocalUserListItemAdapter localUserListItemAdapter = null;
	private View mRootView;
	/**
	 * Computed in onCreate from the server's model name; it stays false if that lookup throws.
	 * When true, the station entries and QBOX are left out of the application-privilege list.
	 */
	boolean isQboat = false;

	/**
	 * Captures the host and arguments, enables the options menu and turns on the loading overlay
	 * before any view exists. The overlay is only turned off by a load callback or
	 * connectFailDialog, so a load must always follow.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mActivity = (Dashboard) getActivity();
		mBundle = getArguments();
		setHasOptionsMenu(true);
		// getSupportActionBar can return null; the try block keeps a missing action bar from
		// stopping onCreate.
		try {
			mActivity.getSupportActionBar().setTitle(R.string.str_users);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		mActivity.nowLoading(true);
		// Both the session and its server are read through static Dashboard.mSession; any
		// exception is only logged and leaves isQboat false.
		try{
			isQboat = QCL_QNAPCommonResource.isQboat(Dashboard.mSession.getServer().getModelName());
		} catch (Exception e){
			DebugLog.log(e);
		}
	}

	/**
	 * Inflates without attaching (false), because the Fragment framework adds the returned view to
	 * the container itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_privileges_setting_local_userlist, container, false);
		return mRootView;
	}

	/**
	 * Steps run in a set order: read arguments, record the logged-in user, wire the swipe gesture,
	 * create mManagerAPI, then start the first load through init. The load thread uses
	 * mManagerAPI, so it must be assigned before init.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (mBundle != null) {
			DebugLog.log("getString = " + mBundle.getString("NEW_USERNAME"));
			newUsername = mBundle.getString("NEW_USERNAME");
		}
		mPrivilegesSettingUsers_root = (RelativeLayout) view.findViewById(R.id.privileges_setting_users_root);

		// Reset first so that a stale value from a previous instance of this static field does not
		// survive if the session lookup throws.
		loginUserName = "";
		loginUserName = Dashboard.mSession.getUsername();

		mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh_userlist);
		ResourceMonitor.setSwipeRefreshLayoutColor(mSwipeRefresh);
		// A swipe reloads with showProgress false, so the swipe spinner is the only indicator and
		// the full-screen overlay is not shown.
		mSwipeRefresh.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				getLocalUserList(false);
			}
		});

		mListViewUserList = (ListView) view.findViewById(R.id.listView_UserList);

		mManagerAPI = new ManagerAPI(mActivity, Dashboard.mSession.getServer());
		
		init();
	}

	/**
	 * The action-bar title belongs to the host activity and is set again on every resume, with the
	 * same null guard as in onCreate.
	 */
	@Override
	public void onResume() {
		DebugLog.log("onResume()");
		super.onResume();

		try {
			mActivity.getSupportActionBar().setTitle(R.string.str_users);
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	/**
	 * The first load shows the loading overlay, because the one-argument overload passes true.
	 */
	private void init() {
		getLocalUserList();
	}

	private void getLocalUserList() {
		getLocalUserList(true);
	}
	
	/**
	 * Starts a load unless a request with progress arrives while the swipe spinner is already
	 * turning. Example: a swipe calls this with false, so the load always starts; a menu refresh
	 * during that swipe calls it with true, sees isRefreshing() true and is skipped, so two loads
	 * don't overlap. Exceptions from getUserList are only logged.
	 */
	private void getLocalUserList(boolean showProgress) {
		if(showProgress == false || mSwipeRefresh == null || mSwipeRefresh.isRefreshing() == false) {
			if(showProgress) {
				mActivity.nowLoading(true);
			}
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						getUserList(LIST_MODE_LOCAL_USER);
					} catch (Exception e) {
						DebugLog.log(PrivilegesSettingList.DEBUG_TAG + e);
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * Shows the overlay and runs the domain-user branch of getUserList on a new thread; the result
	 * comes back through the listener built there.
	 */
	private void getDomainUserList() {
		mActivity.nowLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				getUserList(LIST_MODE_DOMAIN_USER);
			}
		}).start();
	}

	/**
	 * Does nothing unless PrivilegesSettingList.mListType is PAGE_USER_LIST; in that case the
	 * loading overlay is left as it was. A null ResultController goes straight to the failure path
	 * even in local mode, although local mode itself uses only mManagerAPI. The local call returns
	 * its result directly and blocks the calling thread; getLocalUserList and the password dialog
	 * call this from a new thread.
	 */
	private void getUserList(int typeMode) {
		if (PrivilegesSettingList.mListType == PrivilegesSettingList.PAGE_USER_LIST) {
			ResultController controller = ResultControllerSingleton.getResultController(mActivity);
			if (controller != null) {

				// Used only by the domain-user branch. Any non-null result, even one with a
				// failing event, leads to the UI update with whatever mUserList now holds; only a
				// null result leads to the failure dialog.
				ResultEventListener resultEventListener = new ResultEventListener() {

					@Override
					public void executeFinished(int event, HashMap<String, Object> result) {

						if (result != null) {

							if (event == ResultController.EVENT_OK) {
								// "user" is cast to an array of maps with no type check. When it
								// is absent, mUserList stays empty and mUsernameList keeps its
								// previous names.
								HashMap<String, Object>[] userListArray = (HashMap<String, Object>[]) result.get("user");
								mUserList = new ArrayList<HashMap<String, Object>>();
								if (userListArray != null) {
									if(mUsernameList != null) {
										mUsernameList.clear();
									} else {
										mUsernameList = new ArrayList<String>();
									}
									for (int i = 0; i < userListArray.length; i++) {
										mUserList.add(userListArray[i]);
										mUsernameList.add((String) userListArray[i].get("username"));
									}
								}
							}

							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {

									if (mActivity != null) {
										// This local variable hides the field of the same name, so
										// the field itself is not updated here.
										UserListItemAdapter mUserListItemAdapter = new UserListItemAdapter(mActivity, mUserList, new ItemActionNotifyListener());
										mListViewUserList.setLongClickable(false);
										mListViewUserList.setAdapter(mUserListItemAdapter);
										mListViewUserList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
										// Searches from the end, so the last row with a matching
										// name wins. Example: names [alice, bob, alice] with
										// newUsername "alice" selects index 2, and setSelection
										// scrolls the list to show it.
										if(newUsername != null) {
											for(int i=mUsernameList.size()-1; i>=0; i--) {
												if(newUsername.equals(mUsernameList.get(i))) {
													mListViewUserList.setSelection(i);
													break;
												}
											}
										}
										mActivity.nowLoading(false);
										if(mSwipeRefresh != null) {
											mSwipeRefresh.setRefreshing(false);
										}
										
									}
								}
							});
						} else {
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mActivity.nowLoading(false);
									if(mSwipeRefresh != null) {
										mSwipeRefresh.setRefreshing(false);
									}
									connectFailDialog();
								}
							});
						}
					}
				};
				switch (typeMode) {
				// Local user
				case LIST_MODE_LOCAL_USER:
					SYSXmlPrivilegeSettingUserListResult result = mManagerAPI.getLocalUserList(Dashboard.mSession);
					// A null result, a null list and an empty list all count as failures. Example:
					// a server that reports zero users leads to the connection-failure dialog
					// rather than to an empty list.
					if(result != null && result.getUserList() != null && result.getUserList().size() > 0) {
						localUserList = result.getUserList();
						// Built as a new list before posting, so the UI runnable never sees a
						// partly filled list.
						mUsernameList = new ArrayList<String>();
						for(int i=0; i<localUserList.size(); i++) {
							mUsernameList.add(localUserList.get(i).getUsername());
						}
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// Clears the overlay and the swipe spinner only after the adapter
								// is installed, so both indicators stay visible until rows appear.
								if (mActivity != null) {
									localUserListItemAdapter = new LocalUserListItemAdapter(mActivity, localUserList, new LocalItemActionNotifyListener());
									mListViewUserList.setLongClickable(false);
									mListViewUserList.setAdapter(localUserListItemAdapter);
									mListViewUserList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
									if(newUsername != null) {
										for(int i=mUsernameList.size()-1; i>=0; i--) {
											if(newUsername.equals(mUsernameList.get(i))) {
												mListViewUserList.setSelection(i);
												break;
											}
										}
									}
									mActivity.nowLoading(false);
									if(mSwipeRefresh != null) {
										mSwipeRefresh.setRefreshing(false);
									}
									
								}
							}
						});
					} else {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.nowLoading(false);
								if(mSwipeRefresh != null) {
									mSwipeRefresh.setRefreshing(false);
								}
								connectFailDialog();
							}
						});
					}
					break;
				// Domain user
				case LIST_MODE_DOMAIN_USER:
					// Asynchronous, unlike the local branch: this thread returns at once and
					// resultEventListener finishes the UI work later.
					controller.get_user_domainuser_list(resultEventListener, "", "", "");
					break;
				}
			} else {
				// Without a ResultController, neither list mode runs and the user gets the
				// Retry/Exit dialog.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mActivity.nowLoading(false);
						if(mSwipeRefresh != null) {
							mSwipeRefresh.setRefreshing(false);
						}
						connectFailDialog();
					}
				});
			}
		}
	}

	/**
	 * Public entry point for a category row click; the view argument is ignored and the local list
	 * is reloaded with the overlay.
	 */
	public void userCategoryOnItemClick(View v) {
		getLocalUserList();
	}

	/**
	 * The checkbox's state at the moment Apply is tapped decides deleteUserHome, overriding any
	 * value set by the click listener. The request runs on a new thread, and its result goes to
	 * ItemActionResultEventListener, which reloads the list on success.
	 */
	private void deleteUser(final String username) {
		mActivity.nowLoading(true);
		if (checkBoxDeleteUserSubItem.isChecked()) {
			deleteUserHome = "true";
		} else {
			deleteUserHome = "false";
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mManagerAPI.deleteUser(Dashboard.mSession, new ItemActionResultEventListener(), username, deleteUserHome);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		thread.start();

	}

	/**
	 * On EVENT_OK with a result, rebuilds mUserGroupName from the "group" array, preselecting only
	 * a group named "everyone" compared case-insensitively. Example: [administrators, Everyone]
	 * becomes [false, true]. With EVENT_OK but a null result, the previous list is kept. Success
	 * only clears the progress indicators; the caller checks resultEvent and does the navigation.
	 */
	private void getUserGroup() {
		try {
			mManagerAPI.getLocalUserGroupsInfo(Dashboard.mSession, new ResultEventListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void executeFinished(int event, HashMap<String, Object> result) {

					resultEvent = event;
					if (event == ResultController.EVENT_OK) {
						if (result != null) {
							mUserGroupName.clear();
							HashMap<String, Object>[] userGroup = (HashMap<String, Object>[]) result.get("group");
							if (userGroup.length > 0) {
								for (int i = 0; i < userGroup.length; i++) {
									UserGroupInfo userGroupInfo = new UserGroupInfo();
									String groupName = (String) userGroup[i].get("groupname");
									if (groupName.equalsIgnoreCase("everyone")) {
										userGroupInfo.groupSelected = true;
									} else {
										userGroupInfo.groupSelected = false;
									}
									userGroupInfo.groupName = groupName;
									mUserGroupName.add(userGroupInfo);
								}
							}
						}
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.nowLoading(false);
								if(mSwipeRefresh != null) {
									mSwipeRefresh.setRefreshing(false);
								}
							}
						});
					} else {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.nowLoading(false);
									if(mSwipeRefresh != null) {
										mSwipeRefresh.setRefreshing(false);
									}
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

	/**
	 * Rebuilds mShareFolderPrivilege for actionUserName from the "share" array. Each entry's
	 * "preview" becomes permission and "type" becomes permissionType, with an empty type stored as
	 * "N"; any other type string is kept as it is. A failing event shows the connection-failure
	 * dialog.
	 */
	private void getShareFolderPrivilege() {
		try {
			mManagerAPI.getPrivateNetworkShare(Dashboard.mSession, new ResultEventListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void executeFinished(int event, HashMap<String, Object> result) {
					resultEvent = event;
					if (event == ResultController.EVENT_OK) {
						if (result != null) {
							mShareFolderPrivilege.clear();
							HashMap<String, Object>[] groupPNSInfo = (HashMap<String, Object>[]) result.get("share");
							if (groupPNSInfo.length > 0) {
								for (int i = 0; i < groupPNSInfo.length; i++) {
									ShareFolderPrivilegeInfo sfpInfo = new ShareFolderPrivilegeInfo();
									String shareFolderName = (String) groupPNSInfo[i].get("sharename");
									String preview = (String) groupPNSInfo[i].get("preview");
									String type = (String) groupPNSInfo[i].get("type");
									sfpInfo.shareFolderName = shareFolderName;
									sfpInfo.permission = preview;
									// Calling length() requires "type" to be present in every
									// entry; an empty string is the only value replaced.
									if (type.length() == 0) {
										sfpInfo.permissionType = "N";
									} else {
										sfpInfo.permissionType = type;
									}
									DebugLog.log("Name = " + sfpInfo.shareFolderName + "," + "\n  permission = " + sfpInfo.permission
											+ "," + "\n  permission type = " + sfpInfo.permissionType);
									mShareFolderPrivilege.add(sfpInfo);
								}
							}
						}
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.nowLoading(false);
								if(mSwipeRefresh != null) {
									mSwipeRefresh.setRefreshing(false);
								}
							}
						});
					} else {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.nowLoading(false);
								if(mSwipeRefresh != null) {
									mSwipeRefresh.setRefreshing(false);
								}
								connectFailDialog();
							}
						});
					}
				}

			}, "", actionUserName, null, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reader for application privileges on firmware below the 4.2.0 check. Element 0 of "Group"
	 * must hold AFP, FTP, SAMBA and WEBDAV, which are read without a presence check. Element 1
	 * adds the station entries (unless isQboat) and WFM, each only when its key is present.
	 * Elements beyond index 1 are ignored. Each value is parsed with Integer.parseInt, so it must
	 * be a decimal string.
	 */
	private void getApplicationPrivilege() {
		try {
			mManagerAPI.getApplicationPrivilege(Dashboard.mSession, new ResultEventListener() {

				@Override
				public void executeFinished(int event, HashMap<String, Object> result) {

					resultEvent = event;
					if (event == ResultController.EVENT_OK) {
						if (result != null) {
							mApplicationPrivilege.clear();
							ArrayList<HashMap<String, Object>> applicationPrivilegeGroup = (ArrayList<HashMap<String, Object>>) result.get("Group");
							if (applicationPrivilegeGroup.size() > 0) {
								for (int i = 0; i < applicationPrivilegeGroup.size(); i++) {
									// The four network services are always added, in this order,
									// at the start of the list. Example: {AFP:"1", FTP:"0",
									// SAMBA:"1", WEBDAV:"0"} gives AFP=1, FTP=0, SAMBA=1,
									// WEBDAV=0.
									if (i == 0) {
										String networkServiceName;
										DebugLog.log("applicationPrivilegeGroup 0 = " + String.valueOf(applicationPrivilegeGroup.get(i)));
										networkServiceName = "AFP";
										if (networkServiceName != null && !networkServiceName.equals("")) {
											ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
											apInfo.applicationName = networkServiceName;
											apInfo.applicationSelected = Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName).toString());
											mApplicationPrivilege.add(apInfo);
										}
										networkServiceName = "FTP";
										if (networkServiceName != null && !networkServiceName.equals("")) {
											ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
											apInfo.applicationName = networkServiceName;
											apInfo.applicationSelected = Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName).toString());
											mApplicationPrivilege.add(apInfo);
										}
										networkServiceName = "SAMBA";
										if (networkServiceName != null && !networkServiceName.equals("")) {
											ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
											apInfo.applicationName = networkServiceName;
											apInfo.applicationSelected = Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName).toString());
											mApplicationPrivilege.add(apInfo);
										}
										networkServiceName = "WEBDAV";
										if (networkServiceName != null && !networkServiceName.equals("")) {
											ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
											apInfo.applicationName = networkServiceName;
											apInfo.applicationSelected = Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName).toString());
											mApplicationPrivilege.add(apInfo);
										}
									}
									if (i == 1) {
										DebugLog.log("applicationPrivilegeGroup 1 = " + String.valueOf(applicationPrivilegeGroup.get(i)));
										
										// Station applications are not listed on QBoat models
										if(!isQboat) {
											String networkServiceName = "";
											// Presence is tested after a cast to String, so a
											// value of any other type throws ClassCastException
											// instead of being skipped.
											if (((String) applicationPrivilegeGroup.get(i).get("MUSIC_STATION")) != null) {
												networkServiceName = "MUSIC_STATION";
											}
											if (networkServiceName != null && !networkServiceName.equals("")) {
												ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
												apInfo.applicationName = networkServiceName;
												apInfo.applicationSelected = Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName).toString());
												mApplicationPrivilege.add(apInfo);
											}
											networkServiceName = "";
											if (((String) applicationPrivilegeGroup.get(i).get("MULTIMEDIA_STATION")) != null) {
												networkServiceName = "MULTIMEDIA_STATION";
											}
											if (networkServiceName != null && !networkServiceName.equals("")) {
												ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
												apInfo.applicationName = networkServiceName;
												apInfo.applicationSelected = Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName).toString());
												mApplicationPrivilege.add(apInfo);
											}
											networkServiceName = "";
											if (((String) applicationPrivilegeGroup.get(i).get("PHOTO_STATION")) != null) {
												networkServiceName = "PHOTO_STATION";
											}
											if (networkServiceName != null && !networkServiceName.equals("")) {
												ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
												apInfo.applicationName = networkServiceName;
												apInfo.applicationSelected = Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName).toString());
												mApplicationPrivilege.add(apInfo);
											}
											networkServiceName = "";
											if(((String) applicationPrivilegeGroup.get(i).get("VIDEO_STATION")) != null ) {
												networkServiceName = "VIDEO_STATION";
											}
											if (networkServiceName != null && !networkServiceName.equals("")) {
												ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
												apInfo.applicationName = networkServiceName;
												apInfo.applicationSelected = Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName).toString());
												mApplicationPrivilege.add(apInfo);
											}
										}
										// WFM is checked on every model, outside the isQboat
										// guard. Example on a non-QBoat model: element 1
										// {PHOTO_STATION:"1", WFM:"0"} appends PHOTO_STATION=1 and
										// then WFM=0.
										String networkServiceName = "";
										if(((String) applicationPrivilegeGroup.get(i).get("WFM")) != null ) {
											networkServiceName = "WFM";
										}
										if (networkServiceName != null && !networkServiceName.equals("")) {
											ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
											apInfo.applicationName = networkServiceName;
											apInfo.applicationSelected = Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName).toString());
											mApplicationPrivilege.add(apInfo);
										}
									}
								}
							}
						}
						// Success clears the progress indicators; the thread that called this
						// reads resultEvent to decide whether to open the privilege editor.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.nowLoading(false);
								if (mSwipeRefresh != null) {
									mSwipeRefresh.setRefreshing(false);
								}
							}
						});
					} else {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.nowLoading(false);
								connectFailDialog();
								if (mSwipeRefresh != null) {
									mSwipeRefresh.setRefreshing(false);
								}
							}
						});

					}
				}

			}, actionUserName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reader for firmware that passes the 4.2.0 check. Unlike the older reader, every key is
	 * checked for presence before it is parsed. It also adds QBOX (element 0) and DOWNLOAD_STATION
	 * (element 1), both only when isQboat is false. Example on a non-QBoat model: element 0
	 * {AFP:"1", QBOX:"1"} and element 1 {VIDEO_STATION:"0", WFM:"1"} give AFP=1, QBOX=1,
	 * VIDEO_STATION=0, WFM=1, in that order.
	 */
	private void getApplicationPrivilegeForNAS420() {
		try {
			mManagerAPI.getApplicationPrivilegeAbove420(Dashboard.mSession, new ResultEventListener() {

				@Override
				public void executeFinished(int event, HashMap<String, Object> result) {

					resultEvent = event;
					if (event == ResultController.EVENT_OK) {
						if (result != null) {
							mApplicationPrivilege.clear();
							ArrayList<HashMap<String, Object>> applicationPrivilegeGroup = (ArrayList<HashMap<String, Object>>) result.get("Group");
							if (applicationPrivilegeGroup.size() > 0) {
								for (int i = 0; i < applicationPrivilegeGroup.size(); i++) {
									if (i == 0) {
										String networkServiceName;
										DebugLog.log("applicationPrivilegeGroup 0 = " + String.valueOf(applicationPrivilegeGroup.get(i)));

										networkServiceName = "";
										if (((String) applicationPrivilegeGroup.get(i).get("AFP")) != null) {
											networkServiceName = "AFP";
										}
										if (networkServiceName != null && !networkServiceName.equals("")) {
											ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
											apInfo.applicationName = networkServiceName;

											apInfo.applicationSelected = Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName)
													.toString());

											mApplicationPrivilege.add(apInfo);
										}

										networkServiceName = "";
										if (((String) applicationPrivilegeGroup.get(i).get("FTP")) != null) {
											networkServiceName = "FTP";
										}
										if (networkServiceName != null && !networkServiceName.equals("")) {
											ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
											apInfo.applicationName = networkServiceName;

											apInfo.applicationSelected = Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName)
													.toString());

											mApplicationPrivilege.add(apInfo);
										}

										networkServiceName = "";
										if (((String) applicationPrivilegeGroup.get(i).get("SAMBA")) != null) {
											networkServiceName = "SAMBA";
										}
										if (networkServiceName != null && !networkServiceName.equals("")) {
											ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
											apInfo.applicationName = networkServiceName;

											apInfo.applicationSelected = Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName)
													.toString());

											mApplicationPrivilege.add(apInfo);
										}
										networkServiceName = "";
										if (((String) applicationPrivilegeGroup.get(i).get("WEBDAV")) != null) {
											networkServiceName = "WEBDAV";
										}
										if (networkServiceName != null && !networkServiceName.equals("")) {
											ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
											apInfo.applicationName = networkServiceName;
											apInfo.applicationSelected = Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName)
													.toString());
											mApplicationPrivilege.add(apInfo);
										}
										
										// QBOX is not listed on QBoat models
										if (!isQboat) {
											networkServiceName = "";
											if (((String) applicationPrivilegeGroup.get(i).get("QBOX")) != null) {
												networkServiceName = "QBOX";
											}
											DebugLog.log("networkServiceQsync = " + networkServiceName);
											if (networkServiceName != null && !networkServiceName.equals("")) {
												ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
												apInfo.applicationName = networkServiceName;
												apInfo.applicationSelected =
													Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName).toString());
												mApplicationPrivilege.add(apInfo);
											}
										}
									}
									if (i == 1) {
										DebugLog.log("applicationPrivilegeGroup 1 = " + String.valueOf(applicationPrivilegeGroup.get(i)));
										String networkServiceName;
										
										// Station applications are not listed on QBoat models
										if(!isQboat) {
											networkServiceName = "";
											if(((String) applicationPrivilegeGroup.get(i).get("MUSIC_STATION")) != null) {
												networkServiceName = "MUSIC_STATION";
											}
											if (networkServiceName != null && !networkServiceName.equals("")) {
												ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
												apInfo.applicationName = networkServiceName;
												apInfo.applicationSelected = Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName).toString());
												mApplicationPrivilege.add(apInfo);
											}
											networkServiceName = "";
											if (((String) applicationPrivilegeGroup.get(i).get("MULTIMEDIA_STATION")) != null) {
												networkServiceName = "MULTIMEDIA_STATION";
											}
											if (networkServiceName != null && !networkServiceName.equals("")) {
												ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
												apInfo.applicationName = networkServiceName;
												apInfo.applicationSelected = Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName).toString());
												mApplicationPrivilege.add(apInfo);
											}
											networkServiceName = "";
											if (((String) applicationPrivilegeGroup.get(i).get("PHOTO_STATION")) != null) {
												networkServiceName = "PHOTO_STATION";
											}
											if (networkServiceName != null && !networkServiceName.equals("")) {
												ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
												apInfo.applicationName = networkServiceName;
												apInfo.applicationSelected = Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName).toString());
												mApplicationPrivilege.add(apInfo);
											}
											networkServiceName = "";
											if (((String) applicationPrivilegeGroup.get(i).get("DOWNLOAD_STATION")) != null) {
												networkServiceName = "DOWNLOAD_STATION";
											}
											if (networkServiceName != null && !networkServiceName.equals("")) {
												ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
												apInfo.applicationName = networkServiceName;
												apInfo.applicationSelected = Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName).toString());
												mApplicationPrivilege.add(apInfo);
											}
											networkServiceName = "";
											if (((String) applicationPrivilegeGroup.get(i).get("VIDEO_STATION")) != null) {
												networkServiceName = "VIDEO_STATION";
											}
											if (networkServiceName != null && !networkServiceName.equals("")) {
												ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
												apInfo.applicationName = networkServiceName;
												apInfo.applicationSelected = Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName).toString());
												mApplicationPrivilege.add(apInfo);
											}
										}
										// As in the older reader, WFM comes last and is not
										// subject to the isQboat check.
										networkServiceName = "";
										if (((String) applicationPrivilegeGroup.get(i).get("WFM")) != null) {
											networkServiceName = "WFM";
										}
										if (networkServiceName != null && !networkServiceName.equals("")){
											ApplicationPrivilegeInfo apInfo = new ApplicationPrivilegeInfo();
											apInfo.applicationName = networkServiceName;
											apInfo.applicationSelected = Integer.parseInt(applicationPrivilegeGroup.get(i).get(networkServiceName).toString());
											mApplicationPrivilege.add(apInfo);
										}
									}
								}
							}
						}
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.nowLoading(false);
								if(mSwipeRefresh != null) {
									mSwipeRefresh.setRefreshing(false);
								}
							}
						});
					} else {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.nowLoading(false);
								connectFailDialog();
								if(mSwipeRefresh != null) {
									mSwipeRefresh.setRefreshing(false);
								}
							}
						});
					}
				}

			}, actionUserName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts itself to the UI thread, so worker threads and listeners can call it directly. The
	 * dialog is shown only while the activity is not finishing and the fragment is still added,
	 * because building it against a detached fragment would fail. Retry reloads the local list
	 * with the overlay; Exit starts Login with CLEAR_TOP and finishes the Dashboard.
	 */
	private void connectFailDialog() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mActivity != null && !mActivity.isFinishing() && isAdded()) {
					mActivity.nowLoading(false);
					if(mSwipeRefresh != null) {
						mSwipeRefresh.setRefreshing(false);
					}
					
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(R.string.str_connection_fail).setPositiveButton(R.string.str_retry, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							getLocalUserList();
						}
					}).setNegativeButton(R.string.str_exit, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(mActivity, Login.class);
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

	// Menu Attr
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears the host's items first so that only this screen's menu entries are shown.
		menu.clear();
		inflater.inflate(R.menu.action_menu_privilege_setting_userlist, menu);
	}

	/**
	 * Returns true for every item handled here, including cancel, which does nothing; unknown ids
	 * go to the superclass. Create-user passes the current names only when there is at least one,
	 * so the create screen gets an empty bundle before the first load.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret_val = true;
		final int menuId = item.getItemId();
		switch (menuId) {
		case R.id.refresh:
			getLocalUserList();
			break;
		case R.id.cancel:
			break;
		case R.id.create_user:
			Bundle bundle = new Bundle();
			if(mUsernameList != null && mUsernameList.size() > 0) {
				bundle.putStringArrayList("username_check_list", mUsernameList);
			}
			mActivity.onCreateUser(bundle);
			break;
		case R.id.user_home_folder:
			mActivity.onChangeHomeFolder(new Bundle());
			break;
		default:
			ret_val = super.onOptionsItemSelected(item);
			break;
		}
		return ret_val;
	}

	/**
	 * Reads "passwordCheck" from the "userPasswordEdit" map, and treats "0" as success. After
	 * changing the admin's or the logged-in user's password, OK returns to Login and finishes the
	 * host. For any other user, OK reloads the local list on a new thread. Any other check value
	 * shows the invalid username or password message, and a failing event shows the
	 * connection-failure dialog.
	 */
	class ChangePasswordResultEventListener implements ResultEventListener {

		@Override
		public void executeFinished(int event, HashMap<String, Object> result) {

			if (event == ResultController.EVENT_OK) {
				HashMap<String, HashMap<String, String>> response = new HashMap<String, HashMap<String, String>>();

				// On EVENT_OK the result and its nested map are used without a null check, so the
				// server must include both.
				String checkpassword = ((HashMap<String, String>) result.get("userPasswordEdit")).get("passwordCheck");
				mActivity.nowLoading(false);

				if (checkpassword.equals("0")) {

					if (actionUserName.equals(ADMINISTER_ID) || actionUserName.equals(loginUserName)) {

						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
								builder.setMessage(R.string.str_password_success).setPositiveButton(com.zendavel.qtshttp.R.string.str_ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent();
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												intent.setClass(mActivity, Login.class);
												startActivity(intent);
												mActivity.finish();
											}
										});

								AlertDialog alert = builder.create();
								alert.show();
							}
						});
					} else {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
								builder.setMessage(R.string.str_password_success).setPositiveButton(com.zendavel.qtshttp.R.string.str_ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												mActivity.nowLoading(true);
												Thread thread = new Thread(new Runnable() {
													@Override
													public void run() {
														try {
															getUserList(LIST_MODE_LOCAL_USER);
														} catch (Exception e) {
															DebugLog.log(PrivilegesSettingList.DEBUG_TAG + e);
														}
													}
												});
												thread.start();
											}
										});

								AlertDialog alert = builder.create();
								alert.show();
							}
						});
					}
				} else {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
							builder.setMessage(R.string.str_invalid_username_or_password).setPositiveButton(com.zendavel.qtshttp.R.string.str_ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
				}
			} else {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mActivity.nowLoading(false);
						if(mSwipeRefresh != null) {
							mSwipeRefresh.setRefreshing(false);
						}
						connectFailDialog();
					}
				});
			}
		}
	}

	/**
	 * Offers refresh, create user, home folder and cancel in a dialog whose positions are the
	 * MORE_ITEM constants. The create-user and home-folder cases only build an intent here.
	 */
	class moreIemOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			final CharSequence[] items = { getResources().getString(R.string.str_privilege_refresh),
					getResources().getString(R.string.str_create_user), getResources().getString(R.string.str_home_folder),
					getResources().getString(R.string.str_cancel) };
			AlertDialog.Builder moreItemBuilder = new AlertDialog.Builder(mActivity);
			moreItemBuilder.setTitle(getResources().getString(R.string.str_privilege_more));
			moreItemBuilder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {

					switch (item) {
					case MORE_ITEM_REFRESH:
						getLocalUserList();
						break;
					case MORE_ITEM_CREATE_USER:
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						if(mUsernameList != null && mUsernameList.size() > 0) {
							bundle.putStringArrayList("username_check_list", mUsernameList);
						}
						intent.putExtras(bundle);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mActivity, PrivilegesSettingUsersCreateUser.class);
						break;
					case MORE_ITEM_HOME_FOLDER:
						intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mActivity, PrivilegesSettingUsersHomeFolder.class);
						break;
					}
				}
			});
			moreItemBuilder.show();
		}
	}

	/**
	 * Result handler for deleteUser. On success it calls getUserList on the listener's own thread,
	 * and that reload clears the overlay; on failure it clears the indicators and shows the
	 * connection-failure dialog.
	 */
	class ItemActionResultEventListener implements ResultEventListener {

		@Override
		public void executeFinished(int event, HashMap<String, Object> result) {

			if (event == ResultController.EVENT_OK) {
				try {
					getUserList(LIST_MODE_LOCAL_USER);
				} catch (Exception e) {
					DebugLog.log(PrivilegesSettingList.DEBUG_TAG + e);
				}
			} else {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mActivity.nowLoading(false);
						if(mSwipeRefresh != null) {
							mSwipeRefresh.setRefreshing(false);
						}
						connectFailDialog();
					}
				});
			}

		}
	}

	/**
	 * Handles row commands from map-based rows (UserListItem): 0 password, 1 account, 2 groups, 3
	 * share folders, 4 application privileges, 5 delete. The row's "username" is stored in
	 * actionUserName first, because every case reads it later, often from another thread.
	 */
	class ItemActionNotifyListener implements UserListItem.ActionNotifyListener {

		@Override
		public void actionExecuted(int command, int position, final HashMap<String, Object> dataDic) {

			int actiontype = command;
			actionUserName = (String) dataDic.get("username");
			DebugLog.log("actiontype = " + actiontype);
			switch (actiontype) {
			// Edit password
			case 0:
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						final Dialog changePasswordDialog = new Dialog(mActivity);
						// Not cancelable, so only the apply or cancel button closes the dialog and
						// back presses are ignored.
						changePasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						changePasswordDialog.setContentView(R.layout.widget_privileges_setting_user_change_password_dialog);
						changePasswordDialog.setCancelable(false);

						final LinearLayout linearlayout = (LinearLayout) changePasswordDialog
								.findViewById(R.id.linearlayout_old_password);

						final EditText useroldpassword = (EditText) changePasswordDialog.findViewById(R.id.editText_OldPasswordwordInput);
						final EditText userpassword = (EditText) changePasswordDialog.findViewById(R.id.editText_PasswordwordInput);
						final EditText userpasswordverify = (EditText) changePasswordDialog.findViewById(R.id.editText_VerifyPasswordInput);

						TextView tv = (TextView) changePasswordDialog.findViewById(R.id.textView_notes);
						// The note defaults to a 0 to 16 character range, and the fields have no
						// filter. Only when a firmware version is known and passes the check does
						// the note say 64 and a LengthFilter of 64 cap all three fields.
						tv.setText(String.format(mActivity.getResources().getString(R.string.str_privilege_password_notes), "0", "16"));
						if (Dashboard.mFirmWareVersion != null) {
							DebugLog.log("mFirmWareVersion = " + Dashboard.mFirmWareVersion);
							// Compared as numbers: "4.1.1", "4.2.0", "4.3" and "4.10" pass, "4.1.0"
							// does not.
							if (QCL_FirmwareParserUtil.validNASFWversion("4.1.1", Dashboard.mFirmWareVersion)) {
								tv.setText(String.format(mActivity.getResources().getString(R.string.str_privilege_password_notes), "0", "64"));
								int maxLength = 64;
								InputFilter[] FilterArray = new InputFilter[1];
								FilterArray[0] = new InputFilter.LengthFilter(maxLength);
								useroldpassword.setFilters(FilterArray);
								userpassword.setFilters(FilterArray);
								userpasswordverify.setFilters(FilterArray);
							}
						}

						// The old-password row is shown only when the change needs the old
						// password, that is for the admin account or for the logged-in user.
						if (actionUserName.equals(ADMINISTER_ID) || actionUserName.equals(loginUserName)) {
							linearlayout.setVisibility(View.VISIBLE);
						} else {
							linearlayout.setVisibility(View.GONE);
						}
						Button leftButton = (Button) changePasswordDialog.findViewById(R.id.btn_apply);
						Button rightButton = (Button) changePasswordDialog.findViewById(com.zendavel.qtshttp.R.id.btn_cancel);

						leftButton.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {

								// The dialog closes before validation, so after a mismatch the
								// user must open it again from the row.
								changePasswordDialog.dismiss();

								if (userpassword.getText().toString().equals(userpasswordverify.getText().toString())) {
									try {
										mActivity.nowLoading(true);
										if (actionUserName.equals(ADMINISTER_ID) || actionUserName.equals(loginUserName)) {
											final String password = userpassword.getText().toString();
											final String oldpassword = useroldpassword.getText().toString();
											// Submitting the old password as the new one stops
											// here with a message and clears the overlay; no
											// request is sent.
											if(password.equals(oldpassword))
											{
												AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
												builder.setMessage(R.string.str_password_unchanged).setPositiveButton(
														com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																dialog.cancel();
															}
														});
												mActivity.nowLoading(false);
												AlertDialog alert = builder.create();
												alert.show();
												
											}else{
											new Thread(new Runnable() {
												@Override
												public void run() {
													try {
														ResultController controller = ResultControllerSingleton.getResultController(mActivity);
														// "yes" sends the old password for verification; the
														// other branch sends an empty old password with
														// "no".
														controller.chaneg_user_password(new ChangePasswordResultEventListener(), actionUserName,
																password, oldpassword, "yes");
													} catch (Exception e) {
														e.printStackTrace();
														mActivity.nowLoading(false);
													}
												}
											}).start();
										 }
										} else {
											final String password = userpassword.getText().toString();
											new Thread(new Runnable() {
												@Override
												public void run() {
													try {
														ResultController controller = ResultControllerSingleton.getResultController(mActivity);
														controller.chaneg_user_password(new ChangePasswordResultEventListener(), actionUserName,
																password, "", "no");
													} catch (Exception e) {
														e.printStackTrace();
														mActivity.nowLoading(false);
													}
												}
											}).start();
										}
									} catch (Exception e) {
										e.printStackTrace();
										mActivity.nowLoading(false);
									}
								} else {
									AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
									builder.setMessage(com.zendavel.qtshttp.R.string.str_wrong_password).setPositiveButton(
											com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.cancel();
												}
											});
									AlertDialog alert = builder.create();
									alert.show();
								}
							}
						});

						rightButton.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								changePasswordDialog.dismiss();
							}
						});
						changePasswordDialog.show();

					}
				});
				break;

			// Edit account
			case 1:

				// Email and description come from the row map as they are, null if missing, and go
				// to the host with the username and command 1.
				String actionEmail = (String) dataDic.get("email");
				String actionDescription = (String) dataDic.get("description");
				
				Bundle bundle = new Bundle();
				bundle.putInt("actiontype", actiontype);
				bundle.putString("username", actionUserName);
				bundle.putString("email", actionEmail);
				bundle.putString("description", actionDescription);
				mActivity.onChangeAccount(bundle);
				break;

			// edit user groups
			case 2:
				// The thread calls getUserGroup and then reads resultEvent; it opens the group
				// editor only if that field holds 1 at that moment. Both the user name and the
				// group list are read again inside the UI runnable, so they are the values at the
				// time it runs.
				mActivity.nowLoading(true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						getUserGroup();
						if (resultEvent == 1) {
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Bundle bundle = new Bundle();
									bundle.putString("username", actionUserName);
									bundle.putParcelableArrayList("bound_user_group", mUserGroupName);
									mActivity.onChangeEditUserGroups(bundle, "edit_user_group");
								}
							});
						}
					}
				}).start();
				break;
			// edit share folder privilege
			case 3:
				mActivity.nowLoading(true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						getShareFolderPrivilege();
						if (resultEvent == 1) {
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Bundle bundle = new Bundle();
									bundle.putString("username", actionUserName);
									bundle.putParcelableArrayList("bound_share_folder_privilege", mShareFolderPrivilege);
									mActivity.onChangePrivilegesSettingEditShareFolderPrivilege(bundle,
											"edit_share_folder_privilege");
								}
							});
						}
					}
				}).start();
				break;
			// edit application privilege
			case 4:
				mActivity.nowLoading(true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Compared part by part as numbers: "4.2.0", "4.3.1" and "4.10" select
						// the newer reader, while "4.1.2" selects the older one.
						if (QCL_FirmwareParserUtil.validNASFWversion("4.2.0", Dashboard.mSession.getServer().getFWversion())) {
							getApplicationPrivilegeForNAS420();
						} else {
							getApplicationPrivilege();
						}
						if (resultEvent == 1) {
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Bundle bundle = new Bundle();
									bundle.putString("username", actionUserName);
									bundle.putParcelableArrayList("bound_application_privilege", mApplicationPrivilege);
									mActivity.onChangeApplicationPrivilege(bundle, "edit_application_privilege");
								}
							});
						}
					}
				}).start();
				break;
			// Delete user
			case 5:

				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						// Built with the custom dialog style and not cancelable, so only the
						// buttons close it. The checkbox is stored in the field before any button
						// can be tapped, which deleteUser depends on.
						Dialog deleteuserdialog = new Dialog(mActivity, R.style.CustomAlertDialog);
						deleteuserdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						deleteuserdialog.setContentView(R.layout.widget_privileges_setting_user_delete_user_dialog);
						deleteuserdialog.setCancelable(false);

						TextView view = (TextView) deleteuserdialog.findViewById(R.id.textview_delete_user_title);

						Button applyButton = (Button) deleteuserdialog.findViewById(R.id.btn_apply);
						Button cancelButton = (Button) deleteuserdialog.findViewById(com.zendavel.qtshttp.R.id.btn_cancel);
						checkBoxDeleteUserSubItem = (CheckBox) deleteuserdialog
								.findViewById(R.id.checkbox_also_delete_homefolder_and_data);

						applyButton.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								deleteuserdialog.cancel();
								deleteUser(actionUserName);
							}
						});

						cancelButton.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								deleteuserdialog.cancel();
							}
						});

						// Mirrors the box into deleteUserHome on each tap. deleteUser reads the
						// box again when Apply is tapped, so the two always agree.
						checkBoxDeleteUserSubItem.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {

								if (checkBoxDeleteUserSubItem.isChecked()) {
									deleteUserHome = DELETE_USER_HOME_ENABLE;
								} else {
									deleteUserHome = DELETE_USER_HOME_DISABLE;
								}
							}
						});

						deleteuserdialog.show();
					}
				});
				break;
			}
		}
	}
	/**
	 * Same commands and flow as ItemActionNotifyListener, but the row is a
	 * SYSPrivilegeSettingUserInfo. Password changes go through mManagerAPI.changeUserPassword
	 * instead of ResultController. Delete uses a cancelable AlertDialog built from an inflated
	 * layout.
	 */
	class LocalItemActionNotifyListener implements LocalUserListItem.ActionNotifyListener {

		@Override
		public void actionExecuted(int command, int position, final SYSPrivilegeSettingUserInfo fileData) {

			int actiontype = command;
			actionUserName = fileData.getUsername();
			DebugLog.log("actiontype = " + actiontype);
			switch (actiontype) {
			// Edit password
			case 0:
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						final Dialog changePasswordDialog = new Dialog(mActivity);
						changePasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						changePasswordDialog.setContentView(R.layout.widget_privileges_setting_user_change_password_dialog);
						changePasswordDialog.setCancelable(false);

						final LinearLayout linearlayout = (LinearLayout) changePasswordDialog
								.findViewById(R.id.linearlayout_old_password);

						final EditText useroldpassword = (EditText) changePasswordDialog.findViewById(R.id.editText_OldPasswordwordInput);
						final EditText userpassword = (EditText) changePasswordDialog.findViewById(R.id.editText_PasswordwordInput);
						final EditText userpasswordverify = (EditText) changePasswordDialog.findViewById(R.id.editText_VerifyPasswordInput);

						TextView tv = (TextView) changePasswordDialog.findViewById(R.id.textView_notes);
						// Same length rule as the map-based dialog: 16 by default, 64 with input
						// filters when Dashboard.mFirmWareVersion is set and passes the 4.1.1
						// check.
						tv.setText(String.format(mActivity.getResources().getString(R.string.str_privilege_password_notes), "0", "16"));
						if (Dashboard.mFirmWareVersion != null) {
							DebugLog.log("mFirmWareVersion = " + Dashboard.mFirmWareVersion);
							if (QCL_FirmwareParserUtil.validNASFWversion("4.1.1", Dashboard.mFirmWareVersion)) {
								tv.setText(String.format(mActivity.getResources().getString(R.string.str_privilege_password_notes), "0", "64"));
								int maxLength = 64;
								InputFilter[] FilterArray = new InputFilter[1];
								FilterArray[0] = new InputFilter.LengthFilter(maxLength);
								useroldpassword.setFilters(FilterArray);
								userpassword.setFilters(FilterArray);
								userpasswordverify.setFilters(FilterArray);
							}
						}

						// Only the admin account and the logged-in user must type the old
						// password.
						if (actionUserName.equals(ADMINISTER_ID) || actionUserName.equals(loginUserName)) {
							linearlayout.setVisibility(View.VISIBLE);
						} else {
							linearlayout.setVisibility(View.GONE);
						}
						Button leftButton = (Button) changePasswordDialog.findViewById(R.id.btn_apply);
						Button rightButton = (Button) changePasswordDialog.findViewById(com.zendavel.qtshttp.R.id.btn_cancel);

						leftButton.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {

								changePasswordDialog.dismiss();

								if (userpassword.getText().toString().equals(userpasswordverify.getText().toString())) {
									try {
										mActivity.nowLoading(true);
										if (actionUserName.equals(ADMINISTER_ID) || actionUserName.equals(loginUserName)) {
											final String password = userpassword.getText().toString();
											final String oldpassword = useroldpassword.getText().toString();
											if(password.equals(oldpassword))
											{
												AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
												builder.setMessage(R.string.str_password_unchanged).setPositiveButton(
														com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																dialog.cancel();
															}
														});
												mActivity.nowLoading(false);
												AlertDialog alert = builder.create();
												alert.show();
												
											}else{
												new Thread(new Runnable() {
												@Override
												public void run() {
													try {
														// Old password and "yes" are sent for the admin
														// account or the logged-in user; the reply goes to
														// ChangePasswordResultEventListener, which may send
														// the app back to Login.
														mManagerAPI.changeUserPassword(Dashboard.mSession, new ChangePasswordResultEventListener(), actionUserName,
																password, oldpassword, "yes");															
													} catch (Exception e) {
														e.printStackTrace();
														mActivity.nowLoading(false);
													}
												}
											}).start();
										}
										} else {
											final String password = userpassword.getText().toString();
											new Thread(new Runnable() {
												@Override
												public void run() {
													try {
														// Another user's password is reset without the old
														// one: empty string and "no".
														mManagerAPI.changeUserPassword(Dashboard.mSession, new ChangePasswordResultEventListener(), actionUserName,
																password, "", "no");
													} catch (Exception e) {
														e.printStackTrace();
														mActivity.nowLoading(false);
													}
												}
											}).start();
										}
									} catch (Exception e) {
										e.printStackTrace();
										mActivity.nowLoading(false);
									}
								} else {
									AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
									builder.setMessage(com.zendavel.qtshttp.R.string.str_wrong_password).setPositiveButton(
											com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.cancel();
												}
											});
									AlertDialog alert = builder.create();
									alert.show();
								}
							}
						});

						rightButton.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								changePasswordDialog.dismiss();
							}
						});
						changePasswordDialog.show();

					}
				});
				break;

			// Edit account
			case 1:

				// Account data comes from the typed user object's getters rather than from a map.
				String actionEmail = fileData.getEmail();
				String actionDescription = fileData.getDescription();
				
				Bundle bundle = new Bundle();
				bundle.putInt("actiontype", actiontype);
				bundle.putString("username", actionUserName);
				bundle.putString("email", actionEmail);
				bundle.putString("description", actionDescription);
				mActivity.onChangeAccount(bundle);
				break;

			// edit user groups
			case 2:
				mActivity.nowLoading(true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						getUserGroup();
						if (resultEvent == 1) {
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Bundle bundle = new Bundle();
									bundle.putString("username", actionUserName);
									bundle.putParcelableArrayList("bound_user_group", mUserGroupName);
									mActivity.onChangeEditUserGroups(bundle, "edit_user_group");
								}
							});
						}
					}
				}).start();
				break;
			// edit share folder privilege
			case 3:
				mActivity.nowLoading(true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						getShareFolderPrivilege();
						if (resultEvent == 1) {
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Bundle bundle = new Bundle();
									bundle.putString("username", actionUserName);
									bundle.putParcelableArrayList("bound_share_folder_privilege", mShareFolderPrivilege);
									mActivity.onChangePrivilegesSettingEditShareFolderPrivilege(bundle,
											"edit_share_folder_privilege");
								}
							});
						}
					}
				}).start();
				break;
			// edit application privilege
			case 4:
				mActivity.nowLoading(true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Chooses between the two privilege readers with the same firmware rule as
						// the map-based listener.
						if (QCL_FirmwareParserUtil.validNASFWversion("4.2.0", Dashboard.mSession.getServer().getFWversion())) {
							getApplicationPrivilegeForNAS420();
						} else {
							getApplicationPrivilege();
						}
						if (resultEvent == 1) {
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Bundle bundle = new Bundle();
									bundle.putString("username", actionUserName);
									bundle.putParcelableArrayList("bound_application_privilege", mApplicationPrivilege);
									mActivity.onChangeApplicationPrivilege(bundle, "edit_application_privilege");
								}
							});
						}
					}
				}).start();
				break;
			// Delete user
			case 5:
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// ContextThemeWrapper gives the AlertDialog a light AppCompat theme
							// independent of the host's theme.
							AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity,
									com.zendavel.qtshttp.R.style.Theme_AppCompat_Light));
							View contentView = View.inflate(mActivity, R.layout.widget_privileges_setting_user_delete_user_dialog, null);
							builder.setView(contentView);
							// Cancelable, unlike the map-based delete dialog: back or an outside
							// tap closes it without deleting.
							builder.setCancelable(true);
							// Stored in the field before the dialog is shown, because deleteUser
							// reads it when OK is tapped.
							checkBoxDeleteUserSubItem = (CheckBox) contentView.findViewById(R.id.checkbox_also_delete_homefolder_and_data);
							checkBoxDeleteUserSubItem.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									if (checkBoxDeleteUserSubItem.isChecked()) {
										deleteUserHome = DELETE_USER_HOME_ENABLE;
									} else {
										deleteUserHome = DELETE_USER_HOME_DISABLE;
									}
								}
							});
							// deleteUser runs before the dismiss; it reads the checkbox, shows the
							// overlay and sends the request on a new thread.
							builder.setPositiveButton(mActivity.getResources().getString(com.zendavel.qtshttp.R.string.qbu_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteUser(actionUserName);
									dialog.dismiss();
								}
							});
							builder.setNegativeButton(mActivity.getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
						} catch (Exception e) {
							DebugLog.log(e);
						}
					}
				});
				break;
			}
		}
	}

	/**
	 * Starts the create-user activity directly with CLEAR_TOP and no username list, unlike the
	 * menu path, which passes the names to check.
	 */
	class BtnCreateUserOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(mActivity, PrivilegesSettingUsersCreateUser.class);
			startActivity(intent);
		}
	}

	/**
	 * Navigation calls this fragment expects from its host. The bundle keys used here are
	 * "username" and "bound_user_group", "bound_share_folder_privilege" or
	 * "bound_application_privilege", plus "actiontype", "email" and "description" for account
	 * changes. The string argument is a back-stack name.
	 */
	public interface Callbacks {

		public void onChangeEditUserGroups(Bundle bundle, String backStackName);
		public void onChangePrivilegesSettingEditShareFolderPrivilege(Bundle bundle, String backStackName);
		public void onChangeApplicationPrivilege(Bundle bundle, String backStackName);
		public void onCreateUser(Bundle bundle);
		public void onChangeHomeFolder(Bundle bundle);
		public void onChangeAccount(Bundle bundle);

	}
}
