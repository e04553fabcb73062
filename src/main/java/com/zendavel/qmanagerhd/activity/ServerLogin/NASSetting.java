/*
 * Hosts the settings screen: two checkboxes store the auto-login and pin-left-panel choices, and a
 * SettingFragment placed in content_frame lists QID accounts. Choosing the sign-in preference
 * launches QidLoginActivity with request code 1, and its result reloads the fragment's account
 * list. Choosing an account opens a dialog whose buttons sign that account out, either removing
 * its servers or keeping them with their QID info cleared. That work runs on a background thread
 * behind a waiting dialog and finishes on the UI thread. While resumed, the screen also shows each
 * message broadcast it receives as a toast, and the pin choice is kept in both the static
 * SystemConfig.PIN_THE_LEFT_PANEL and the pin_the_left_panel preference.
 */
package com.zendavel.qmanagerhd.activity.ServerLogin;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v4.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.qmanager.R;
import com.zendavel.qmanager.WakeLocker;
import com.zendavel.qmanagerhd.about.CommonActionBarActivity;
import com.zendavel.qmanagerhd.common.SystemConfig;
import com.zendavel.qmanagerhd.login.QidLoginActivity;
import com.zendavel.qmanagerhd.login.ServerControlManager;
import com.zendavel.qmanagerhd.login.SettingFragment;
import com.zendavel.qmanagerhd.model.NASSettingForm;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.DebugToast;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class NASSetting extends CommonActionBarActivity implements PreferenceFragment.OnPreferenceStartFragmentCallback {

    private CheckBox mAutoLogin;
    private CheckBox mDisplayLeftPanel;
    private QBW_ServerController mServerController;
    private SharedPreferences mPreferences;
    /**
     * Created in initControl and shown in content_frame; onActivityResult and the sign-out thread
     * both call into it, so they rely on initControl having run first.
     */
    private SettingFragment	mSettingFragment = null;
    private AlertDialog mQidSignoutDialog = null;
    /**
     * Created once in initControl, or lazily by the sign-out thread, and used to sign the stored
     * access token out remotely.
     */
    private VlinkController1_1 mVlinkController = null;
    /**
     * Shows or hides a waiting dialog on SHOW and DISMISS messages; while it is null,
     * signoutQidAccount does nothing at all.
     */
    private Handler mProgressHandler = null;
    private Thread mSignoutQidThread = null;

    @Override
    protected int getIdMainContentLayout() {
        return R.layout.hd_activity_global_settings;
    }

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        // Private preferences that hold pin_the_left_panel, read below and rewritten by
        // displayLeftPanelOnClickListener.
        mPreferences = this.getSharedPreferences(SystemConfig.preferencesName, Context.MODE_PRIVATE);
        mAutoLogin = (CheckBox)findViewById(R.id.checkBoxAutoLogin);
        mAutoLogin.setOnClickListener(new autoLoginOnClickListener());
        // The checkbox starts from the auto-login value NASSettingForm last saved.
        boolean isAutoLogin = NASSettingForm.readAutoLoginInfo(this);
        if(isAutoLogin == true){
            mAutoLogin.setChecked(isAutoLogin);
        }else{
            mAutoLogin.setChecked(isAutoLogin);
        }
        mDisplayLeftPanel = (CheckBox)findViewById(R.id.checkBoxDisplayLeftPanel);
        mDisplayLeftPanel.setOnClickListener(new displayLeftPanelOnClickListener());
        // If the resource lookup or preference read throws, the error is only logged and
        // PIN_THE_LEFT_PANEL keeps its previous value, which then sets the checkbox below.
        try {
            // Large screens pin the left panel by default
            if(getResources().getBoolean(com.zendavel.qtshttp.R.bool.qbu_large_screen)){
                SystemConfig.PIN_THE_LEFT_PANEL = mPreferences.getBoolean("pin_the_left_panel", true);
            }else{
                SystemConfig.PIN_THE_LEFT_PANEL = mPreferences.getBoolean("pin_the_left_panel", false);
            }

        } catch (Exception e) {
            DebugLog.log(e);
        }


        mDisplayLeftPanel.setChecked(SystemConfig.PIN_THE_LEFT_PANEL);

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(com.zendavel.qtshttp.R.string.settings);
        String message = "";
        // Built once here and reused for every sign-out, where its show and dismiss messages
        // bracket the background work.
        mProgressHandler =  QBU_DialogManager.getWaitingDialogHandler(NASSetting.this, message, false, null);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.log("item.getItemId() = "+item.getItemId());
        // The action bar's up button behaves exactly like back.
        switch (item.getItemId()) {
        case android.R.id.home:
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause so toasts appear only while the screen is in
        // front; a failed register or unregister is only printed, not thrown.
        try{
            registerReceiver(mHandleMessageReceiver, new IntentFilter("com.zendavel.qmanager.pushnotifications.DISPLAY_MESSAGE"));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            unregisterReceiver(mHandleMessageReceiver);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the message extra, holds a wake lock while posting a long toast prefixed with the
     * new_message text, then releases the lock.
     */
    private final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
                NotificationManager nm;
                @Override
                public void onReceive(Context context, Intent intent) {
                    DebugLog.log("context = "+context);
                    DebugLog.log("intent = "+intent);
                    // The broadcast must carry extras; if the message key is absent the value is
                    // null and the toast shows "null".
                    String newMessage = intent.getExtras().getString("message");
                    WakeLocker.acquire(NASSetting.this);
                    DebugLog.log("newMessage = "+newMessage);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.new_message)+" : "+newMessage, Toast.LENGTH_LONG).show();
                    WakeLocker.release();
                    System.out.println("Work?!");
                }
            };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the checkbox backgrounds as the screen is torn down.
        QCL_QNAPCommonResource.recycleBackground(mAutoLogin);
        QCL_QNAPCommonResource.recycleBackground(mDisplayLeftPanel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the QID login started from onPreferenceStartFragment; the account list
        // is reloaded whatever the result, so a failed login still leaves it current.
        switch (requestCode) {
            case 1:
                mSettingFragment.initQidAccountList();
                if(resultCode == RESULT_OK){
                    DebugToast.show(this, "QID Login Success!", Toast.LENGTH_LONG);
                }else{
                    DebugToast.show(this, "QID Login Failed!", Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    class displayLeftPanelOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // The static flag and the stored preference are written together, and commit writes
            // synchronously, so the next initMainFrameControl reads back the same value.
            if(mDisplayLeftPanel.isChecked()){
                SystemConfig.PIN_THE_LEFT_PANEL = true;
                mPreferences.edit().putBoolean("pin_the_left_panel", true).commit();
            }else{
                SystemConfig.PIN_THE_LEFT_PANEL = false;
                mPreferences.edit().putBoolean("pin_the_left_panel", false).commit();
            }
        }
    }

    class autoLoginOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Saves the new checked state through NASSettingForm, which initMainFrameControl reads
            // back the next time the screen opens.
            if(mAutoLogin.isChecked()){
                DebugLog.log("mCheckBoxAutoLogin.isChecked() = "+mAutoLogin.isChecked());
                NASSettingForm.writeAutoLoginInfo(NASSetting.this,true);
            }else{
                DebugLog.log("mCheckBoxAutoLogin.isChecked() = "+mAutoLogin.isChecked());
                NASSettingForm.writeAutoLoginInfo(NASSetting.this,false);
            }
        }
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
        // The preference key chooses the action: qid_signin opens the login screen with request
        // code 1, qid_account_list offers to sign that account out, and other keys do nothing
        // here.
        if(pref.getKey().equals("qid_signin")){
            Intent intent = new Intent();
            intent.setClass(NASSetting.this, QidLoginActivity.class);
            startActivityForResult(intent, 1);
        }else if(pref.getKey().equals("qid_account_list")){
            createQidSignoutDialog(pref);
        }
        return false;
    }

    @Override
    protected boolean initControl() {
        super.initControl();
        // An existing controller is reused, so repeated initControl calls do not create a second
        // one.
        if(mVlinkController == null){
            mVlinkController =  new VlinkController1_1(this);
        }
        getSupportActionBar().setTitle(com.zendavel.qtshttp.R.string.settings);
        mServerController = ServerControlManager.getInstance(NASSetting.this);
        // A fresh fragment replaces whatever content_frame held, and the field then points to the
        // visible one.
        mSettingFragment = new SettingFragment();
        switchContent(mSettingFragment);
        return true;
    }

    public void switchContent(Fragment fragment){
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .setTransition(4096)
                .commit();
    }

    private void createQidSignoutDialog(Preference pref) {
        // The preference title is taken as the account id, used both in the dialog text and as the
        // sign-out key.
        final String qidAccount = pref.getTitle().toString();
        View dialog = View.inflate(this, com.zendavel.qtshttp.R.layout.qbu_qid_logout_dialog, null);
        TextView txtTitle = (TextView)dialog.findViewById(com.zendavel.qtshttp.R.id.textView_Qid_Account);
        txtTitle.setText(String.format(getResources().getString(com.zendavel.qtshttp.R.string.qid_signout_title), qidAccount));
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        mQidSignoutDialog = alertBuilder.setView(dialog).create();
        // Back is handled on key-up only and closes through closeQidSignoutDialog, so the field is
        // cleared just as it is by the buttons.
        mQidSignoutDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
                    closeQidSignoutDialog();
                    return true;
                }
                return false;
            }
        });
        Button btnDeleteDevice = (Button)dialog.findViewById(com.zendavel.qtshttp.R.id.button_DeleteDevice);
        // Delete device passes false, so the account's servers are removed from the server list.
        btnDeleteDevice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                closeQidSignoutDialog();
                signoutQidAccount(qidAccount, false);
            }
        });
        Button btnKeepDevice = (Button)dialog.findViewById(com.zendavel.qtshttp.R.id.button_KeepDevice);
        // Keep device passes true, so the account's servers stay but lose their QID info.
        btnKeepDevice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                closeQidSignoutDialog();
                signoutQidAccount(qidAccount, true);
            }
        });
        Button btnCancel = (Button)dialog.findViewById(com.zendavel.qtshttp.R.id.button_Cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                closeQidSignoutDialog();
            }
        });
        mQidSignoutDialog.show();

    }

    private void signoutQidAccount(final String qid, final boolean isKeepDevice) {
        // A null or empty account id is ignored; with no network only a toast is shown; with no
        // waiting-dialog handler nothing runs.
        if(qid != null && !qid.equals("")){
            if(QCL_NetworkCheck.networkIsAvailable(NASSetting.this)){
                if(mProgressHandler != null){
                    mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_SHOW);
                    // Order on the thread: read the stored access token, sign out remotely if a
                    // row exists, delete the local QID and cloud device rows, then remove or reset
                    // the servers.
                    mSignoutQidThread = new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            if(mVlinkController == null){
                                mVlinkController =  new VlinkController1_1(NASSetting.this);
                            }
                            ContentValues cv = mSettingFragment.queryQidInfoFromDB(qid);
                            // With no stored row the remote sign-out is skipped, but the local
                            // cleanup below still runs.
                            if(cv != null){
                                String access_token = cv.getAsString("access_token");
                                mVlinkController.signOutQid(access_token);
                            }
                            mSettingFragment.deleteQidInfoFromDB(qid);
                            mSettingFragment.deleteCloudDeviceListFromDB(qid);
                            if(isKeepDevice){
                                // keep the servers but clear their QID info
                                clearCloudDeviceBelongType(qid);
                            }else{
                                // real remove server from server list
                                mServerController.deleteServerByQid(qid);
                            }
                            // The list refresh and dialog dismissal touch views, so they are
                            // posted to the UI thread only after all database work is done.
                            NASSetting.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									mSettingFragment.initQidAccountList();
		                            if(mProgressHandler != null){
		                                mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_DISMISS);
		                            }									
								}
							});
                        }
                    };
                    mSignoutQidThread.start();
                }
            }else{
                Toast.makeText(NASSetting.this, com.zendavel.qtshttp.R.string.noNetwork, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void closeQidSignoutDialog() {
        // Dismisses only a showing dialog and then drops the reference, so later calls, such as
        // back after a button click, do nothing.
        if(mQidSignoutDialog != null && mQidSignoutDialog.isShowing()){
            mQidSignoutDialog.dismiss();
            mQidSignoutDialog = null;
        }
    }

    private void clearCloudDeviceBelongType(String qid) {
        // Each server linked to the account has its QID fields reset and is written back under its
        // own unique ID; an empty list makes no updates.
        ArrayList<QCL_Server> serverList = mServerController.getServerList(qid);
        for(int i=0; i<serverList.size(); i++){
            serverList.get(i).resetQIDInfo();
            mServerController.updateServer(serverList.get(i).getUniqueID(), serverList.get(i));
        }
    }

}
