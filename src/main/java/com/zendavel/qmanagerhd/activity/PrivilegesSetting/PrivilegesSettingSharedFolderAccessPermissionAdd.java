/*
 * Lets the user choose local users or local groups to add to a shared folder's access permissions,
 * then returns the chosen entries and their permissions to the calling activity. At startup it
 * reads the folder's existing entries and share name from the intent and fetches local users. A
 * choice dialog switches between users and groups, fetching each type once and showing its cached
 * list after that. Each fetch fills one shared request context from the existing entries and runs
 * getAclList on a worker thread behind a waiting dialog. The result listeners rebuild the cached
 * list and pass it to setAdapterInfo. Rows the user sets a permission on collect in a selection
 * list, which Apply puts back on the intent with RESULT_OK; a failed fetch shows a dialog that can
 * return to login.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qdk.qtshttpapi.nassystem.HTTPRequestConfigDataStructure;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.fragment.BaseActivity;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class PrivilegesSettingSharedFolderAccessPermissionAdd extends BaseActivity {

    /**
     * The caller passes the folder's current entries under this key, and Apply returns the
     * selected entries under the same key.
     */
    public final static String BOUND_KEY_EDIT_SHAREFOLDERPRIVILEGE = "bound_share_folder_privilege";
    public final static String BOUND_KEY_FILTER = "filter";
    public final static String ACTION_EDIT_SHAREFOLDERPRIVILEGE_FROMCREATE = "edit_by_create";
    /**
     * These codes are written into the request context's type field. The choice dialog offers only
     * TYPE_LOCAL_USERS and TYPE_LOCAL_GROUPS, and getUserOrGroupInfo handles only those two.
     */
    public static final int TYPE_LOCAL_USERS = 0;
    public static final int TYPE_DOMAIN_USERS = 1;
    public static final int TYPE_LOCAL_GROUPS = 2;
    public static final int TYPE_DOMAIN_GROUPS = 4;
    private TitleBar mTitlebar;
    private ListView mListView = null;
    private String mSharedFolderName = "";
    private boolean mFromCreate = false;
    /**
     * Every fetch reuses this one request context. getUserOrGroupInfo clears and refills it before
     * each request, and the worker thread then reads it.
     */
    private HTTPRequestConfigDataStructure.GetACLListCTX mGetACLListCTX = new HTTPRequestConfigDataStructure().getGetACLListCTXInstance();
    private UsersAndGroupsPermissionAdapter mUsersAndGroupsPermissionAdapter = null;
    /**
     * Entries already on the folder, supplied by the caller. Every request's user and group lists
     * are built from them.
     */
    private ArrayList<UsersAndGroupsPermissionInfo> mUsersAndGroupsPermissionInfoInitial = new ArrayList<UsersAndGroupsPermissionInfo>();
    /**
     * Per-type candidate caches, rebuilt by the result listeners on each successful fetch.
     */
    private ArrayList<UsersAndGroupsPermissionInfo> mUsersAndGroupsPermissionInfoLocalUser = new ArrayList<UsersAndGroupsPermissionInfo>();
    private ArrayList<UsersAndGroupsPermissionInfo> mUsersAndGroupsPermissionInfoLocalGroup = new ArrayList<UsersAndGroupsPermissionInfo>();
    /**
     * Backing list of the current adapter. setAdapterInfo refills it with references to a cached
     * list's objects, so edits made through rows also change the cached entries and survive
     * switching types.
     */
    private ArrayList<UsersAndGroupsPermissionInfo> mUsersAndGroupsPermissionInfo = new ArrayList<UsersAndGroupsPermissionInfo>();
    /**
     * Rows the user has set a permission on, kept unique by name and returned by Apply. It stays
     * empty if no row was touched.
     */
    private ArrayList<UsersAndGroupsPermissionInfo> mUsersAndGroupsPermissionInfoSelectList = new ArrayList<UsersAndGroupsPermissionInfo>();
    private TextView mTextViewSelectUserOrGroup;
    private LinearLayout mLinearLayoutSelectUserOrGroup;
    private RelativeLayout mRelativeLayoutSelectUserOrGroup;
    private RelativeLayout mRelativeLayoutGuestAccessRight;
    /**
     * A result listener sets these after a successful load. The choice dialog reads them to decide
     * whether to fetch or reuse the cache.
     */
    private boolean initLoaclUserInfo = false;
    private boolean initDomainUserInfo = false;
    private boolean initLocalGroupInfo = false;
    private boolean initDomainGroupInfo = false;
    /**
     * Type currently shown. It starts at local users, which is what the first fetch loads.
     */
    private int itemType = TYPE_LOCAL_USERS;
    /**
     * Waiting-dialog handler, created on the first fetch and reused afterwards.
     */
    public Handler mProgressHandler = null;
    private ManagerAPI mManagerAPI = null;

    @Override
    protected int getIdMainContentLayout() {
        return R.layout.layout_privileges_setting_shared_folder_access_permissions;
    }

    @Override
    public boolean initMainFrameControl(Bundle savedInstanceState) {
        // The caller must supply the existing entries under BOUND_KEY_EDIT_SHAREFOLDERPRIVILEGE.
        // They are read here, before any fetch, because getUserOrGroupInfo builds its request from
        // them.
        mUsersAndGroupsPermissionInfoInitial = getIntent().getParcelableArrayListExtra(BOUND_KEY_EDIT_SHAREFOLDERPRIVILEGE);
        mUsersAndGroupsPermissionInfo.addAll(mUsersAndGroupsPermissionInfoInitial);
        DebugLog.log("mUsersAndGroupsPermissionInfoInitial = " + mUsersAndGroupsPermissionInfoInitial.size());
        DebugLog.log("mUsersAndGroupsPermissionInfo = " + mUsersAndGroupsPermissionInfo.size());
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Without a shareName extra the folder name stays empty, and the request path becomes
            // /share/.
            if (bundle.getString("shareName") != null) {
                mSharedFolderName = bundle.getString("shareName");
            }
        }
        mTitlebar = (TitleBar) findViewById(R.id.include_title_bar);
        mTitlebar.setTitle(R.string.str_privilege_access_permission);
        mTitlebar.setVisibility(View.VISIBLE);
        mTitlebar.setLeftBtnVisibility(View.VISIBLE);
        mTitlebar.setLeftBtnImg(this, R.drawable.btn_titlebar_back);
        mTitlebar.setLeftBtnOnClickListener(new Titlebar_LeftBtn_OnClickListener());
        // The custom title bar is configured and then hidden. The support action bar set at the
        // end supplies the title and up button instead.
        mTitlebar.setVisibility(View.GONE);

        mListView = (ListView) this.findViewById(R.id.listView_SharedFolderPrivilege);
        mTextViewSelectUserOrGroup = (TextView) this.findViewById(R.id.textview_select_user_or_group);
        mLinearLayoutSelectUserOrGroup = (LinearLayout) this.findViewById(R.id.linearlayour_select_user_or_group);
        mLinearLayoutSelectUserOrGroup.setVisibility(View.VISIBLE);
        mRelativeLayoutSelectUserOrGroup = (RelativeLayout) this.findViewById(R.id.relativeLayout_select_user_or_group);
        mRelativeLayoutSelectUserOrGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indexes in this array match the switch below: 0 selects local users and 1
                // selects local groups.
                final CharSequence[] choices = {getResources().getString(R.string.str_privilege_local_users), getResources().getString(R.string.str_privilege_local_groups)};
                AlertDialog.Builder choiceDialog = new AlertDialog.Builder(PrivilegesSettingSharedFolderAccessPermissionAdd.this);
                choiceDialog.setItems(choices, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int item) {
                        dialogInterface.dismiss();
                        switch (item) {
                            case 0:
                                mTextViewSelectUserOrGroup.setText(choices[item]);
                                itemType = TYPE_LOCAL_USERS;
                                // The first pick of a type fetches from the server. Later picks
                                // show the cached list without a request.
                                if (!initLoaclUserInfo) {
                                    getUserOrGroupInfo(itemType);
                                } else {
                                    setAdapterInfo(mUsersAndGroupsPermissionInfoLocalUser);
                                }
                                break;
                            case 1:
                                mTextViewSelectUserOrGroup.setText(choices[item]);
                                itemType = TYPE_LOCAL_GROUPS;
                                if (!initLocalGroupInfo) {
                                    getUserOrGroupInfo(itemType);
                                } else {
                                    setAdapterInfo(mUsersAndGroupsPermissionInfoLocalGroup);
                                }
                                break;
                            default:
                                DebugLog.log("selected item = " + item);
                        }
                    }
                });
                AlertDialog alertDlg = choiceDialog.create();
                alertDlg.show();
            }
        });
        mRelativeLayoutGuestAccessRight = (RelativeLayout) this.findViewById(R.id.relativeLayout_guest_access_right);
        mRelativeLayoutGuestAccessRight.setVisibility(View.GONE);
        ((Button) this.findViewById(R.id.button_Apply)).setText(R.string.str_add);

        ((Button) this.findViewById(R.id.button_Apply)).setOnClickListener(new BtnApplyOnClickListener());
        ((Button) findViewById(com.zendavel.qtshttp.R.id.button_Cancel)).setOnClickListener(new BtnCancelOnClickListener());
        // Built before the first fetch because the worker thread calls it. It takes its server
        // from the dashboard session, which must already exist at this point.
        mManagerAPI = new ManagerAPI(this, Dashboard.mSession.getServer());
        // The initial load is local users, matching the default itemType.
        getUserOrGroupInfo(itemType);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.str_privilege_access_permission);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.log("item.getItemId() = " + item.getItemId());
        boolean isOk = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow is routed to the same handling as the Back key.
                onBackPressed();
                isOk = true;
                break;
            default:
                isOk = super.onOptionsItemSelected(item);
                break;
        }
        return isOk;
    }

    private void getUserOrGroupInfo(final int type) {
        // Clearing the previous request's fields stops entries from an earlier fetch piling up in
        // the lists, because the context object is reused.
        if (mGetACLListCTX != null) {
            mGetACLListCTX.Filter = "";
            mGetACLListCTX.GroupLen = 0;
            mGetACLListCTX.GroupList.clear();
            mGetACLListCTX.GroupPrivList.clear();
            mGetACLListCTX.Share_Name_Path = "";
            mGetACLListCTX.type = 0;
            mGetACLListCTX.UserLen = 0;
            mGetACLListCTX.UserList.clear();
        } else {
            mGetACLListCTX = new HTTPRequestConfigDataStructure().getGetACLListCTXInstance();
        }
        mGetACLListCTX.Filter = "";
        mGetACLListCTX.Share_Name_Path = "/share/" + mSharedFolderName;
        // guest is always the first user sent, ahead of the folder's existing users.
        mGetACLListCTX.UserList.add("guest");
        // UserLen and GroupLen are incremented with each add, so they stay equal to the sizes of
        // their lists.
        mGetACLListCTX.UserLen++;
        // "2" marks a user and "1" a group; group permissions are sent as privilege codes
        for (int i = 0; i < mUsersAndGroupsPermissionInfoInitial.size(); i++) {
            if (mUsersAndGroupsPermissionInfoInitial.get(i).groupOrUser.equals("2")) {
                mGetACLListCTX.UserList.add(mUsersAndGroupsPermissionInfoInitial.get(i).name);
                mGetACLListCTX.UserLen++;
            } else if (mUsersAndGroupsPermissionInfoInitial.get(i).groupOrUser.equals("1")) {
                mGetACLListCTX.GroupList.add(mUsersAndGroupsPermissionInfoInitial.get(i).name);
                mGetACLListCTX.GroupLen++;
                if (mUsersAndGroupsPermissionInfoInitial.get(i).permission.equals("R")) {
                    mGetACLListCTX.GroupPrivList.add("1");
                } else if (mUsersAndGroupsPermissionInfoInitial.get(i).permission.equals("W")) {
                    mGetACLListCTX.GroupPrivList.add("2");
                } else if (mUsersAndGroupsPermissionInfoInitial.get(i).permission.equals("I")) {
                    mGetACLListCTX.GroupPrivList.add("3");
                } else {
                    mGetACLListCTX.GroupPrivList.add("0");
                }
            } else {
                // Entries with any other marker are only logged and are left out of the request.
                DebugLog.log("ERROR ! mUsersAndGroupsPermissionInfoInitial.get(i).groupOrUser = " + mUsersAndGroupsPermissionInfoInitial.get(i).groupOrUser);
            }
        }
        DebugLog.log("mGetACLListCTX = " + mGetACLListCTX);
        DebugLog.log("mUsersAndGroupsPermissionInfoInitial size = " + mUsersAndGroupsPermissionInfoInitial.size());
        DebugLog.log("mUsersAndGroupsPermissionInfo size = " + mUsersAndGroupsPermissionInfo.size());
        String waitingTest = "";
        // The handler is created once, so each later fetch just shows the same waiting dialog
        // again.
        if (mProgressHandler == null) {
            mProgressHandler = QBU_DialogManager.getWaitingDialogHandler(PrivilegesSettingSharedFolderAccessPermissionAdd.this, waitingTest, false, null);
        }
        if (mProgressHandler != null) {
            try {
                mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_SHOW);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

        // Only the two local types start a request. The chosen type is written into the context
        // just before the worker starts.
        switch (type) {
            case TYPE_LOCAL_USERS: {
                mGetACLListCTX.type = type;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The request runs off the UI thread. The loaded flag is set by the
                            // result listener only on a successful result, so later picks of the
                            // same type reuse the cached list instead of fetching again.
                            mManagerAPI.getAclList(Dashboard.mSession, new GetLocalUserAclListResultEventListener(), mGetACLListCTX);
                            // The dismissal is posted to the UI thread once getAclList returns. If
                            // the call throws, the exception is logged and the dialog is dismissed
                            // through the handler instead.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mProgressHandler != null) {
                                        mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_DISMISS);
                                    }
                                }
                            });
                        } catch (NullPointerException npe) {
                            // Here the dismiss message is sent from the worker thread; the handler
                            // delivers it on its own thread.
                            DebugLog.log(npe);
                            if (mProgressHandler != null) {
                                mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_DISMISS);
                            }
                        } catch (Exception e) {
                            DebugLog.log(e);
                            if (mProgressHandler != null) {
                                mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_DISMISS);
                            }
                        }
                    }
                });
                thread.start();

                break;
            }
            case TYPE_LOCAL_GROUPS:
                mGetACLListCTX.type = type;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Same flow as the user branch, except that the group listener fills
                            // the group cache.
                            mManagerAPI.getAclList(Dashboard.mSession, new GetLocalGroupAclListResultEventListener(), mGetACLListCTX);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mProgressHandler != null) {
                                        mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_DISMISS);
                                    }
                                }
                            });
                        } catch (NullPointerException npe) {
                            DebugLog.log(npe);
                            if (mProgressHandler != null) {
                                mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_DISMISS);
                            }
                        } catch (Exception e) {
                            DebugLog.log(e);
                            if (mProgressHandler != null) {
                                mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_DISMISS);
                            }
                        }
                    }
                });
                thread.start();
                break;
        }
    }

    private void setAdapterInfo(final ArrayList<UsersAndGroupsPermissionInfo> arrayList) {
        // The work is posted to the UI thread because the result listeners call this method and
        // the list view may only be changed there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUsersAndGroupsPermissionInfo != null) {
                    mUsersAndGroupsPermissionInfo.clear();
                } else {
                    mUsersAndGroupsPermissionInfo = new ArrayList<UsersAndGroupsPermissionInfo>();
                    mUsersAndGroupsPermissionInfo.clear();
                }
                // Adds references, not copies, so the rows shown are the cached objects
                // themselves.
                mUsersAndGroupsPermissionInfo.addAll(arrayList);
                if (mUsersAndGroupsPermissionInfo != null) {
                    // A new adapter is built on every switch, bound to the shared backing list and
                    // to a new ItemSelectedListener.
                    mUsersAndGroupsPermissionAdapter = new UsersAndGroupsPermissionAdapter(PrivilegesSettingSharedFolderAccessPermissionAdd.this, mUsersAndGroupsPermissionInfo, new ItemSelectedListener());
                    mListView.setAdapter(mUsersAndGroupsPermissionAdapter);
                } else {
                    DebugLog.log("set adapter failed!");
                }
            }
        });
    }

    /**
     * Handles the local-user fetch result. On EVENT_OK with a non-null map it rebuilds the user
     * cache from the data entries and shows it; any other outcome shows the connection-failure
     * dialog.
     */
    class GetLocalUserAclListResultEventListener implements ResultEventListener {
        @Override
        public void executeFinished(int id, HashMap<String, Object> resultMap) {
            if (id == ResultController.EVENT_OK) {
                if (resultMap != null) {
                    if (mUsersAndGroupsPermissionInfoLocalUser != null) {
                        mUsersAndGroupsPermissionInfoLocalUser.clear();
                    } else {
                        mUsersAndGroupsPermissionInfoLocalUser = new ArrayList<UsersAndGroupsPermissionInfo>();
                        mUsersAndGroupsPermissionInfoLocalUser.clear();
                    }
                    // A missing data entry leaves the cache empty, but the type is still marked
                    // loaded and an empty list is shown.
                    ArrayList<HashMap<String, Object>> hashList = (ArrayList<HashMap<String, Object>>) resultMap.get("data");
                    if (hashList != null) {
                        for (int i = 0; i < hashList.size(); i++) {
                            DebugLog.log("hashList = " + String.valueOf(hashList.get(i)));
                            UsersAndGroupsPermissionInfo info = new UsersAndGroupsPermissionInfo();
                            String name = (String) hashList.get(i).get("name");
                            String group_user = (String) hashList.get(i).get("user_group");
                            String preview = (String) hashList.get(i).get("preview");
                            DebugLog.log("name = " + name + " action = " + preview);
                            // An entry without a name is still added to the cache, with none of
                            // its fields set here.
                            if (info != null && name != null) {
                                info.name = name;
                                info.preview = preview;
                                info.permission = "";
                                // Users start with an empty permission and the user marker "2";
                                // preview is taken from the server entry.
                                info.groupOrUser = "2";
                            }
                            mUsersAndGroupsPermissionInfoLocalUser.add(info);
                        }
                    }
                    // The flag is set before the adapter update is posted, so a later pick of this
                    // type reuses the cache.
                    initLoaclUserInfo = true;
                    setAdapterInfo(mUsersAndGroupsPermissionInfoLocalUser);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            connectFailDialog();
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        connectFailDialog();
                    }
                });
            }
        }
    }

    /**
     * Works like the user listener but for local groups. Groups get the marker "1" and, unlike
     * users, no preview value.
     */
    class GetLocalGroupAclListResultEventListener implements ResultEventListener {
        @Override
        public void executeFinished(int id, HashMap<String, Object> resultMap) {
            if (id == ResultController.EVENT_OK) {
                if (resultMap != null) {
                    if (mUsersAndGroupsPermissionInfoLocalGroup != null) {
                        mUsersAndGroupsPermissionInfoLocalGroup.clear();
                    } else {
                        mUsersAndGroupsPermissionInfoLocalGroup = new ArrayList<UsersAndGroupsPermissionInfo>();
                        mUsersAndGroupsPermissionInfoLocalGroup.clear();
                    }
                    ArrayList<HashMap<String, Object>> hashList = (ArrayList<HashMap<String, Object>>) resultMap.get("data");
                    if (hashList != null) {
                        for (int i = 0; i < hashList.size(); i++) {
                            DebugLog.log("hashList = " + String.valueOf(hashList.get(i)));
                            UsersAndGroupsPermissionInfo info = new UsersAndGroupsPermissionInfo();
                            String name = (String) hashList.get(i).get("name");
                            String group_user = (String) hashList.get(i).get("user_group");
                            String preview = (String) hashList.get(i).get("preview");
                            DebugLog.log("name = " + name + " action = " + preview);
                            if (info != null && name != null) {
                                info.name = name;
                                info.permission = "";
                                info.groupOrUser = "1";
                            }
                            mUsersAndGroupsPermissionInfoLocalGroup.add(info);
                        }
                    }
                    initLocalGroupInfo = true;
                    setAdapterInfo(mUsersAndGroupsPermissionInfoLocalGroup);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            connectFailDialog();
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        connectFailDialog();
                    }
                });
            }
        }
    }

    class Titlebar_LeftBtn_OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Closes the screen without calling setResult.
            finish();
        }

    }

    class BtnCancelOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Cancel returns RESULT_CANCELED with no data.
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    class BtnApplyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The selection goes back on this activity's own launch intent under the key the
            // caller used, replacing the entries passed in. Only rows the user changed are
            // included.
            Intent intent = getIntent();
            intent.putParcelableArrayListExtra(BOUND_KEY_EDIT_SHAREFOLDERPRIVILEGE, mUsersAndGroupsPermissionInfoSelectList);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * A row calls this when its permission changes. It writes the row's preview and permission
     * into the backing list and records the row in the selection list.
     */
    class ItemSelectedListener implements UsersAndGroupsPermissionItem.SelectedListener {

        @Override
        public void notifyItemSelected(UsersAndGroupsPermissionItem item) {
            DebugLog.log("ItemSelectedListener item = " + item);
            if (mUsersAndGroupsPermissionInfo != null && item != null) {
                try {
                    // The row's position indexes the backing list the adapter was built on. An
                    // out-of-range position throws and is caught below, leaving the selection
                    // unchanged.
                    mUsersAndGroupsPermissionInfo.get(item.getPosition()).preview = item.getPreview();
                    mUsersAndGroupsPermissionInfo.get(item.getPosition()).permission = item.getPermission();
                    DebugLog.log("mUsersAndGroupsPermissionInfo permission = " + mUsersAndGroupsPermissionInfo.get(item.getPosition()).permission.toString());
                    if (mUsersAndGroupsPermissionInfoSelectList != null) {
                        boolean bAdd = true;
                        // Matching is by name alone. Picking user1 with R adds it; changing it to
                        // W then finds the same name and updates that entry, so the list still
                        // holds one item for user1.
                        for (int i = 0; i < mUsersAndGroupsPermissionInfoSelectList.size(); i++) {
                            if (mUsersAndGroupsPermissionInfoSelectList.get(i).name.equals(mUsersAndGroupsPermissionInfo.get(item.getPosition()).name)) {
                                mUsersAndGroupsPermissionInfoSelectList.get(i).preview = mUsersAndGroupsPermissionInfo.get(item.getPosition()).preview;
                                mUsersAndGroupsPermissionInfoSelectList.get(i).permission = mUsersAndGroupsPermissionInfo.get(item.getPosition()).permission;
                                bAdd = false;
                                break;
                            }
                        }
                        if (bAdd) {
                            // Adds the backing row object itself, so the entry keeps following
                            // later edits made to that row.
                            mUsersAndGroupsPermissionInfoSelectList.add(mUsersAndGroupsPermissionInfo.get(item.getPosition()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.log("mUsersAndGroupsPermissionInfo size = " + mUsersAndGroupsPermissionInfo.size());
                }
            }
        }

    }

    /**
     * Posts its own UI-thread work, so it can be called from any thread.
     */
    private void connectFailDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {// no dialog once the activity is finishing
                    AlertDialog.Builder builder = new AlertDialog.Builder(PrivilegesSettingSharedFolderAccessPermissionAdd.this);
                    builder.setMessage(R.string.str_connection_fail);
                    builder.setPositiveButton(com.zendavel.qtshttp.R.string.str_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    builder.setNegativeButton(R.string.str_exit,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    Intent intent = new Intent();
                                    // Exit clears any activities above an existing Login in the
                                    // task, opens Login and finishes this screen.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setClass(PrivilegesSettingSharedFolderAccessPermissionAdd.this, Login.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }
}
