/*
 * Shows the share folders with a permission for each, for one of three modes picked by the static
 * mAction: editing a user, editing a group, or setting up a user still being created.
 * onViewCreated reads the folder list and the user or group name from the fragment arguments and
 * builds the list adapter. Each row choice is written back into mShareFolderInfo by
 * ItemSelectedListener. Apply either sorts that list into a request context and sends it from a
 * background thread through the shared ResultController, or, in create mode, hands the list to the
 * create-user screen. ItemActionResultEventListener then removes the loading overlay and goes
 * back, or shows a connection-failure dialog.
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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zendavel.qdk.qtshttpapi.nassystem.HTTPRequestConfigDataStructure;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class PrivilegesSettingEditShareFolderPrivilege extends Fragment {

    private RelativeLayout mPrivilegesSettingEditShareFolderPrivilegeRoot = null;
    private CheckBox mCheckBoxApplyChangeToSubFolder = null;
    private ListView mListViewShareFolder = null;
    public static final String BOUND_KEY_EDIT_SHAREFOLDERPRIVILEGE = "bound_share_folder_privilege";
    public static final String ACTION_EDIT_GROUP_SHAREFOLDERPRIVILEGE = "edit_group_share_folder_privilege";
    public static final String ACTION_EDIT_SHAREFOLDERPRIVILEGE = "edit_share_folder_privilege";
    public static final String ACTION_EDIT_SHAREFOLDERPRIVILEGE_FROMCREATE = "edit_by_create";
    /**
     * True only in create mode, which takes the list as a copy and skips the sub-folder checkbox
     * setup.
     */
    private boolean mFromCreate = false;

    /**
     * Read in onViewCreated, in Apply and in the result listener to pick the mode. Being static,
     * it is shared by every instance, so whoever opens this fragment must set it before the view
     * is created.
     */
    public static String mAction = "";

    private ShareFolderPrivilegeAdapter mAdapter = null;
    private HTTPRequestConfigDataStructure.CreateUserCTX mCreateUserInfo = null;

    /**
     * Request context for the user mode; the same object is reused on every Apply and is refilled
     * each time by getPrivateNetworkShare.
     */
    private HTTPRequestConfigDataStructure.SetPrivateNetworkShareCTX mSetPrivateNetworkShareCTX = null;
    /**
     * Rows behind the adapter, indexed by list position; each entry's permissionType is changed by
     * row selections and read when the request is built.
     */
    private ArrayList<ShareFolderPrivilegeInfo> mShareFolderInfo = null;
    private String mUserName = "";
    /**
     * Group counterpart of mSetPrivateNetworkShareCTX, refilled by getGroupPrivateNetworkShare.
     */
    private HTTPRequestConfigDataStructure.SetGroupPrivateNetworkShareCTX mSetGroupPrivateNetworkShareCTX = null;
    private String mGroupName = "";

    private Dashboard mActivity = null;
    private TitleBar mTitlebar = null;
    private Bundle mBundle = null;

    private View mRootView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (Dashboard) getActivity();
        mBundle = getArguments();
        // A failure while setting the action bar title, such as a missing action bar, is only
        // logged, so the fragment still builds.
        try{
        mActivity.getSupportActionBar().setTitle(R.string.str_privilege_user_action_private_network_share);
        }catch(Exception e){
            DebugLog.log(e);
        }
        // Without this, onCreateOptionsMenu below would not be called and the activity's menu
        // items would stay visible.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_privileges_setting_share_folder_privilege,
                container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        mPrivilegesSettingEditShareFolderPrivilegeRoot = (RelativeLayout) view.findViewById(R.id.relativelayout_share_folder_privilege_root);
        mListViewShareFolder = (ListView) view.findViewById(R.id.listView_ShareFolderPrivilege);
        // In every mode the title bar gets a back button and is then set to GONE, so the Apply and
        // Cancel buttons are the on-screen controls; the reference is still needed by the
        // loading-overlay methods.
        if (mAction.equals(ACTION_EDIT_SHAREFOLDERPRIVILEGE)) {
            mTitlebar = (TitleBar) view.findViewById(R.id.include_title_bar);
            mTitlebar.setTitle(R.string.str_privilege_user_action_private_network_share);
            mTitlebar.setVisibility(View.VISIBLE);
            mTitlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
            mTitlebar.setLeftBtnOnClickListener(new Titlebar_LeftBtn_OnClickListener());
            mTitlebar.setLeftBtnVisibility(View.VISIBLE);
            mTitlebar.setVisibility(View.GONE);
            // The list from the arguments is used as is, so row edits change those same entries.
            mShareFolderInfo = mBundle.getParcelableArrayList(PrivilegesSettingEditShareFolderPrivilege.BOUND_KEY_EDIT_SHAREFOLDERPRIVILEGE);
            mFromCreate = false;
            mUserName = mBundle.getString("username");
            mSetPrivateNetworkShareCTX = new HTTPRequestConfigDataStructure().getSetPrivateNetworkShareCTXInstance();
        } else if (mAction.equals(ACTION_EDIT_GROUP_SHAREFOLDERPRIVILEGE)) {
            mTitlebar = (TitleBar) view.findViewById(R.id.include_title_bar);
            mTitlebar.setTitle(R.string.str_privilege_user_action_private_network_share);
            mTitlebar.setVisibility(View.VISIBLE);
            mTitlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
            mTitlebar.setLeftBtnOnClickListener(new Titlebar_LeftBtn_OnClickListener());
            mTitlebar.setLeftBtnVisibility(View.VISIBLE);
            mTitlebar.setVisibility(View.GONE);
            mShareFolderInfo = mBundle.getParcelableArrayList(PrivilegesSettingEditShareFolderPrivilege.BOUND_KEY_EDIT_SHAREFOLDERPRIVILEGE);
            mFromCreate = false;
            // The name is read only in this mode and is sent as GroupName in the request.
            mGroupName = (String) mBundle.get("groupname");
            mSetGroupPrivateNetworkShareCTX = new HTTPRequestConfigDataStructure().getSetGroupPrivateNetworkShareCTXInstance();
        } else if (mAction.equals(ACTION_EDIT_SHAREFOLDERPRIVILEGE_FROMCREATE)) {
            mTitlebar = (TitleBar) view.findViewById(R.id.include_title_bar);
            mTitlebar.setTitle(R.string.str_privilege_user_action_private_network_share);
            mTitlebar.setVisibility(View.VISIBLE);
            mTitlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
            mTitlebar.setLeftBtnOnClickListener(new Titlebar_LeftBtn_OnClickListener());
            mTitlebar.setLeftBtnVisibility(View.VISIBLE);
            mTitlebar.setVisibility(View.GONE);
            // The create mode copies each entry, so selections change only the copies and the
            // caller's entries stay as they were if the user cancels; the copies reach the
            // create-user screen only on Apply.
            ArrayList<ShareFolderPrivilegeInfo> temp = mBundle.getParcelableArrayList(PrivilegesSettingEditShareFolderPrivilege.BOUND_KEY_EDIT_SHAREFOLDERPRIVILEGE);
            mShareFolderInfo = new ArrayList<>();
            for (int i = 0; i < temp.size(); i++) {
                ShareFolderPrivilegeInfo item = new ShareFolderPrivilegeInfo();
                item.shareFolderName = temp.get(i).shareFolderName;
                item.permission = temp.get(i).permission;
                item.permissionType = temp.get(i).permissionType;
                mShareFolderInfo.add(item);
            }
            mFromCreate = true;
        }

        // The adapter and this fragment share one list; ItemSelectedListener keeps the two in
        // step.
        mAdapter = new ShareFolderPrivilegeAdapter(getActivity(), mShareFolderInfo, new ItemSelectedListener());
        mListViewShareFolder.setLongClickable(false);
        mListViewShareFolder.setAdapter(mAdapter);
        mListViewShareFolder.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ((Button) view.findViewById(R.id.button_Apply)).setOnClickListener(new BtnApplyOnClickListener());
        ((Button) view.findViewById(com.zendavel.qtshttp.R.id.button_Cancel)).setOnClickListener(new BtnCancelOnClickListener());
        // The sub-folder row is hidden in both branches; only outside the create mode is the
        // checkbox looked up and given a listener.
        if (mFromCreate) {
            ((RelativeLayout) view.findViewById(R.id.relativeLayout_ApplyChangeToSubFolder)).setVisibility(View.GONE);
        } else {
            ((RelativeLayout) view.findViewById(R.id.relativeLayout_ApplyChangeToSubFolder)).setVisibility(View.GONE);
            mCheckBoxApplyChangeToSubFolder = (CheckBox) view.findViewById(R.id.checkBox_ApplyChangeToSubFolderSelected);
            mCheckBoxApplyChangeToSubFolder.setOnClickListener(new ApplyChangeToSubFolder());
        }
    }

    /**
     * Receives the outcome of the set-permission request; it may run off the UI thread, so both
     * outcomes post their work through runOnUiThread.
     */
    class ItemActionResultEventListener implements ResultEventListener {
        @Override
        public void executeFinished(int command, HashMap<String, Object> result) {
            if (command == ResultController.EVENT_OK) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached while the request ran; then nothing
                        // on screen is touched.
                        if (getActivity() == null) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (mAction.equals(ACTION_EDIT_SHAREFOLDERPRIVILEGE)) {
                            intent.setClass(getActivity(), PrivilegesSettingUsersList.class);
                        } else {
                            intent.setClass(getActivity(), PrivilegesSettingUserGroupsList.class);
                        }

                        // The overlay is removed before going back, so the user returns to an
                        // unblocked screen.
                        dismissLoadingDialog();
                        mActivity.onBackPressed();
                    }
                });

            } else {
                // Every command other than EVENT_OK is treated as a connection failure.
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

    ;

    /**
     * Rows report their new permission here; item.getPosition() indexes mShareFolderInfo, so the
     * adapter's row order must match the list order.
     */
    class ItemSelectedListener implements ShareFolderItem.SelectedListener {
        @Override
        public void notifyItemSelected(ShareFolderItem item) {
            if (mShareFolderInfo != null && item != null) {
                mShareFolderInfo.get(item.getPosition()).permissionType = item.getPermissionType();
            }
            DebugLog.log("mShareFolderInfo permission = " + mShareFolderInfo.get(item.getPosition()).permissionType.toString());
        }
    }

    ;

    class BtnCancelOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Leaves without sending anything; in create mode the copied list is dropped and the
            // create-user screen keeps its previous value.
            mActivity.onBackPressed();
        }
    }

    ;

    /**
     * Shows the overlay first, so the list and buttons are blocked before any work starts.
     */
    class BtnApplyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showLoadingDialog();
            DebugLog.log("Click !");
            if (mAction.equals(ACTION_EDIT_SHAREFOLDERPRIVILEGE)) {
                // The context is filled on the UI thread before the worker starts, so the thread
                // only reads a finished context.
                getPrivateNetworkShare();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The singleton controller is fetched inside the worker; the reply arrives
                        // at a fresh ItemActionResultEventListener.
                        ResultController resultController = ResultControllerSingleton.getResultController(getActivity());
                        resultController.set_private_network_share(new ItemActionResultEventListener(), mSetPrivateNetworkShareCTX);
                    }
                }).start();
            } else if (mAction.equals(ACTION_EDIT_GROUP_SHAREFOLDERPRIVILEGE)) {
                getGroupPrivateNetworkShare();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ResultController resultController = ResultControllerSingleton.getResultController(getActivity());
                        resultController.set_group_private_network_share(new ItemActionResultEventListener(), mSetGroupPrivateNetworkShareCTX);
                    }
                }).start();
            } else if (mAction.equals(ACTION_EDIT_SHAREFOLDERPRIVILEGE_FROMCREATE)) {
                // Create mode sends nothing to the NAS: the edited copies are stored in the
                // create-user screen's static field, and that screen uses them when it creates the
                // user.
                PrivilegesSettingUsersCreateUser.mShareFolderPrivilege = mShareFolderInfo;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.onBackPressed();
                    }
                });

            }
        }
    }

    ;

    class ApplyChangeToSubFolder implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mCheckBoxApplyChangeToSubFolder.isChecked()) {
            }
            ;
        }
    }

    ;

    /**
     * Fills the user request context from mShareFolderInfo. An existing context has its three
     * lists emptied and its counts reset, so repeated Apply taps don't pile up entries. Each
     * folder then goes by permissionType: "R" to RDShareList, "W" to RWShareList, "I" to
     * NoShareList, each count rising with its list; any other value is left out of all three.
     * Example: A=R, B=W, C=R gives RDShareList [A, C] with RDShareLen 2, RWShareList [B] with
     * RWShareLen 1, and NoShareLen 0.
     */
    private void getPrivateNetworkShare() {
        if (mSetPrivateNetworkShareCTX == null) {
            mSetPrivateNetworkShareCTX = new HTTPRequestConfigDataStructure().getSetPrivateNetworkShareCTXInstance();
        } else {
            mSetPrivateNetworkShareCTX.RDShareList.clear();
            mSetPrivateNetworkShareCTX.RDShareLen = 0;
            mSetPrivateNetworkShareCTX.RWShareList.clear();
            mSetPrivateNetworkShareCTX.RWShareLen = 0;
            mSetPrivateNetworkShareCTX.NoShareList.clear();
            mSetPrivateNetworkShareCTX.NoShareLen = 0;
        }
        mSetPrivateNetworkShareCTX.UserName = mUserName;
        for (int i = 0; i < mShareFolderInfo.size(); i++) {
            if (mShareFolderInfo.get(i).permissionType.equals("R")) {
                mSetPrivateNetworkShareCTX.RDShareList.add(mShareFolderInfo.get(i).shareFolderName);
                mSetPrivateNetworkShareCTX.RDShareLen++;
            } else if (mShareFolderInfo.get(i).permissionType.equals("W")) {
                mSetPrivateNetworkShareCTX.RWShareList.add(mShareFolderInfo.get(i).shareFolderName);
                mSetPrivateNetworkShareCTX.RWShareLen++;
            } else if (mShareFolderInfo.get(i).permissionType.equals("I")) {
                mSetPrivateNetworkShareCTX.NoShareList.add(mShareFolderInfo.get(i).shareFolderName);
                mSetPrivateNetworkShareCTX.NoShareLen++;
            }
        }
    }

    /**
     * Same steps as getPrivateNetworkShare, but fills the group context and sets GroupName instead
     * of UserName.
     */
    private void getGroupPrivateNetworkShare() {
        if (mSetGroupPrivateNetworkShareCTX == null) {
            mSetGroupPrivateNetworkShareCTX = new HTTPRequestConfigDataStructure().getSetGroupPrivateNetworkShareCTXInstance();
        } else {
            mSetGroupPrivateNetworkShareCTX.RDShareList.clear();
            mSetGroupPrivateNetworkShareCTX.RDShareLen = 0;
            mSetGroupPrivateNetworkShareCTX.RWShareList.clear();
            mSetGroupPrivateNetworkShareCTX.RWShareLen = 0;
            mSetGroupPrivateNetworkShareCTX.NoShareList.clear();
            mSetGroupPrivateNetworkShareCTX.NoShareLen = 0;
        }
        mSetGroupPrivateNetworkShareCTX.GroupName = mGroupName;
        for (int i = 0; i < mShareFolderInfo.size(); i++) {
            if (mShareFolderInfo.get(i).permissionType.equals("R")) {
                mSetGroupPrivateNetworkShareCTX.RDShareList.add(mShareFolderInfo.get(i).shareFolderName);
                mSetGroupPrivateNetworkShareCTX.RDShareLen++;
            } else if (mShareFolderInfo.get(i).permissionType.equals("W")) {
                mSetGroupPrivateNetworkShareCTX.RWShareList.add(mShareFolderInfo.get(i).shareFolderName);
                mSetGroupPrivateNetworkShareCTX.RWShareLen++;
            } else if (mShareFolderInfo.get(i).permissionType.equals("I")) {
                mSetGroupPrivateNetworkShareCTX.NoShareList.add(mShareFolderInfo.get(i).shareFolderName);
                mSetGroupPrivateNetworkShareCTX.NoShareLen++;
            }
        }
    }

    /**
     * The overlay currently attached, or null once dismissLoadingDialog has removed it.
     */
    private RelativeLayout component_loading;

    private void showLoadingDialog() {
        // Hides the title bar's right button while a request runs; dismissLoadingDialog shows it
        // again.
        mTitlebar.setRightBtnVisibility(View.INVISIBLE);
        // A fresh overlay is inflated on each call, then added to the root at full width and
        // height so it covers the whole screen.
        generateLoadingView();
        if (mPrivilegesSettingEditShareFolderPrivilegeRoot != null && component_loading != null) {
            mPrivilegesSettingEditShareFolderPrivilegeRoot.addView(component_loading, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void dismissLoadingDialog() {
        if (mPrivilegesSettingEditShareFolderPrivilegeRoot != null && component_loading != null) {
            mPrivilegesSettingEditShareFolderPrivilegeRoot.removeView(component_loading);
            // Clearing the reference makes a second dismiss skip the removal.
            component_loading = null;
        }
        mTitlebar.setRightBtnVisibility(View.VISIBLE);
    }

    private void generateLoadingView() {
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        component_loading = (RelativeLayout) layoutInflater.inflate(R.layout.component_loading, null, false);
        // Returning true takes every touch, so the views under the overlay get no taps while it is
        // shown.
        component_loading.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Posts to the UI thread and builds the dialog only while the fragment is still attached and
     * the activity isn't finishing. OK just closes the dialog; Exit opens Login with CLEAR_TOP and
     * finishes the host activity.
     */
    private void connectFailDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PrivilegesSettingEditShareFolderPrivilege.this.getActivity() != null && !PrivilegesSettingEditShareFolderPrivilege.this.mActivity.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PrivilegesSettingEditShareFolderPrivilege.this.getActivity());
                    builder.setMessage(R.string.str_connection_fail);
                    builder.setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
                    builder.setNegativeButton(R.string.str_exit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int id) {
                            dialog.cancel();
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setClass(PrivilegesSettingEditShareFolderPrivilege.this.getActivity(), Login.class);
                            PrivilegesSettingEditShareFolderPrivilege.this.startActivity(intent);
                            PrivilegesSettingEditShareFolderPrivilege.this.mActivity.finish();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }

    class Titlebar_LeftBtn_OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Finishes the whole host activity instead of popping only this fragment.
            mActivity.finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        DebugLog.log("onCreateOptionsMenu call");
        // Clearing the menu removes every option item while this fragment is shown.
        menu.clear();
    }
}
