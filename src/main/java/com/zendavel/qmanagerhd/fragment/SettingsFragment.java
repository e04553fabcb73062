/*
 * Settings screen with two check boxes and a list of signed-in cloud accounts. init connects the
 * auto-login box to NASSettingForm, and the left-panel box to shared preferences and the static
 * SystemConfig.PIN_THE_LEFT_PANEL flag. It then builds the account rows from the local database.
 * Tapping the sign-in row starts QidLoginActivity for a result, and for that request code
 * onActivityResult rebuilds the rows. Signing out goes through a three-button dialog and then a
 * background thread, which revokes the token, deletes the account's rows, and either deletes or
 * detaches its servers before the list is rebuilt on the UI thread.
 */
package com.zendavel.qmanagerhd.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.qmanagerhd.common.SystemConfig;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.QidLoginActivity;
import com.zendavel.qmanagerhd.login.SettingsActivity;
import com.zendavel.qmanagerhd.model.NASSettingForm;
import com.zendavel.qtshttp.R;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.database.QCL_CloudDeviceListDatabaseManager;
import com.lanmetro.common.library.database.QCL_QidInfoDatabaseManager;
import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.DebugToast;
import com.lanmetro.debugtools.LogReporter;

import java.util.ArrayList;

public class SettingsFragment extends QBU_BaseFragment {
    private View mRootView;
    private Activity mActivity;
    private SharedPreferences mPreferences;
    private CheckBox mAutoLogin;
    private CheckBox mDisplayLeftPanel;
    /**
     * Container that account rows are added to and removed from. updateQidAccountUI does nothing
     * while this is null, which is the case until init has run.
     */
    LinearLayout manageQIDUI = null;
	LinearLayout loginQIDUI = null;
	/**
	 * Holds one entry per account row now in manageQIDUI, so the next rebuild can remove exactly
	 * those views and no others.
	 */
	private ArrayList<QID_AccountViewInfo> mQIDAccountViewList = new ArrayList<QID_AccountViewInfo>();
    /**
     * The sign-out dialog while it is showing. closeQidSignoutDialog sets it back to null.
     */
    private AlertDialog mQidSignoutDialog = null;
    private Thread mSignoutQidThread = null;
    /**
     * Created by the first sign-out thread that needs it and reused by later ones.
     */
    private VlinkController1_1 mVlinkController = null;
    /**
     * Null until init runs. While it is null, signoutQidAccount returns before doing any work.
     */
    private Handler mProgressHandler = null;
    
	@Override
	protected void doPrepareOptionsMenu(Menu menu) {
		
	}
	@Override
	protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
	}
	
	/**
	 * The left-panel listener reaches onChangeLeftPanel through a direct cast to Dashboard, not
	 * through this interface.
	 */
	public interface Callbacks {
		void onChangeLeftPanel();
	}
    
	@Override
	protected int getIdFragmentContentLayout() {
	    return com.zendavel.qmanager.R.layout.layout_settings_fragment;
	}
	
	@Override
	public String getActionBarTitleString() {
		return getResources().getString(R.string.settings);
	}
	
	@Override
	public String getActionBarSubtitleString() {
		return null;
	}
	
    /**
     * The sign-in activity is started from the host activity with REQUEST_CODE_QID_LOGIN, so
     * Activity.startActivityForResult delivers the result to the activity first.
     */
    private View.OnClickListener manageQIDEvent = new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(mActivity, QidLoginActivity.class);
		mActivity.startActivityForResult(intent, REQUEST_CODE_QID_LOGIN);
	    }
	};
	
	/**
	 * onActivityResult checks for this code before it rebuilds the account rows after a sign-in.
	 */
	public final static int REQUEST_CODE_QID_LOGIN = 1;
	@SuppressWarnings("static-access")
	@Override
	protected boolean init(ViewGroup containerView) {
	    mActivity = this.getActivity();
	    mRootView = containerView;

	    if(mActivity != null)
	    {
	        // The up arrow is turned on only for these two host types. A Dashboard in landscape
	        // leaves the action bar unchanged.
	        if(mActivity instanceof  SettingsActivity)
	        {
	            // Call Back button
	            ((SettingsActivity) mActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        }else if(mActivity instanceof  Dashboard)
	        {
	            if(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
	            {
	                // Call Back button
	                ((Dashboard) mActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	            }
	        }
	    }
	
	    mAutoLogin = (CheckBox) mRootView.findViewById(com.zendavel.qmanager.R.id.checkBoxAutoLogin);
	    mAutoLogin.setOnClickListener(new autoLoginOnClickListener());
	    
	    // The box starts from the auto-login flag that NASSettingForm has stored. The same value
	    // is set in both branches.
	    boolean autoLogin = NASSettingForm.readAutoLoginInfo(mActivity);
	    if(autoLogin)
	    {
	        mAutoLogin.setChecked(autoLogin);
	    }else{
	        mAutoLogin.setChecked(autoLogin);
	    }
	    
	    mDisplayLeftPanel = (CheckBox) mRootView.findViewById(com.zendavel.qmanager.R.id.checkBoxDisplayLeftPanel);
	    mDisplayLeftPanel.setOnClickListener(new displayLeftPanelOnClickListener());
	    mPreferences = mActivity.getSharedPreferences(SystemConfig.preferencesName, mActivity.MODE_PRIVATE);
	    try {
	        // When the pin_the_left_panel key is missing, the default depends on screen size: true
	        // on large screens, false otherwise. The result goes into the static SystemConfig
	        // field, which lives longer than this fragment.
	        if(getResources().getBoolean(R.bool.qbu_large_screen)) {
	        	SystemConfig.PIN_THE_LEFT_PANEL = mPreferences.getBoolean("pin_the_left_panel", true);
	        }
	        else {
	        	SystemConfig.PIN_THE_LEFT_PANEL = mPreferences.getBoolean("pin_the_left_panel", false);
	        }
	     }catch(Exception e) {
	    	 DebugLog.log(e);
	     }
	     mDisplayLeftPanel.setChecked(SystemConfig.PIN_THE_LEFT_PANEL);

	    // The signed-in cloud accounts, and the row that signs in another one.
	    manageQIDUI = (LinearLayout) mRootView.findViewById(com.zendavel.qmanager.R.id.linearlayout_manage_qid);
	    loginQIDUI = (LinearLayout) mRootView.findViewById(com.zendavel.qmanager.R.id.linearlayout_login_qid);
	    loginQIDUI.setOnClickListener(manageQIDEvent);
	    // Builds the account rows now that both containers have been found.
	    updateQidAccountUI();
	    // The waiting dialog of a sign-out: message 1 shows it, 2 hides it.
	    mProgressHandler = QBU_DialogManager.getWaitingDialogHandler(mActivity, "", false, null);

	    return true;
	}
	@Override
	public void onResume() {
	    super.onResume();
	    LinearLayout llDevelopLayout = (LinearLayout)mRootView.findViewById(R.id.DevelopLayout);
	    // The check runs again on every resume, so the developer section follows the current
	    // LogReporter setting.
	    boolean isVisible = LogReporter.isShowLogReportUI(getContext());
	    llDevelopLayout.setVisibility(isVisible ? View.VISIBLE:View.GONE);
	    // The embedded developer fragment resumes after this one: its title and menu take the
	    // screen only while its section is shown.
	    QBU_BaseFragment developFragment = (QBU_BaseFragment) getChildFragmentManager().findFragmentById(R.id.develop_fragment);
	    developFragment.setUIFragmentOnly(!isVisible);
	    developFragment.setMenuVisibility(isVisible);
	}
	@Override
	protected void deinit() {
	}
	@Override
	public boolean processBackPressed() {
		return false;
	}
	@Override
	protected void doConfigurationChanged(Configuration newConfig) {
		
	}
	@Override
	protected boolean doOptionsItemSelected(MenuItem item) {
		return false;
	}
	
	@Override
	protected boolean hasFragmentOptionsMenu() {
		return true;
	}
	
	@SuppressWarnings("static-access")
	@Override  
    public void onActivityCreated(Bundle savedInstanceState) { 
        super.onActivityCreated(savedInstanceState);  
	    // Opened again once the activity exists. The name and mode match init, so
	    // Context.getSharedPreferences returns the same preferences object.
	    mPreferences = mActivity.getSharedPreferences(SystemConfig.preferencesName, mActivity.MODE_PRIVATE);
    } 	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Every result for the sign-in request rebuilds the rows first, whether or not it
	    // succeeded. Only the debug toast depends on resultCode.
	    if (requestCode == REQUEST_CODE_QID_LOGIN) {
	    	updateQidAccountUI();
	    	if (resultCode == Activity.RESULT_OK) {
	    		DebugToast.show(getActivity(), "QID Login Success!", Toast.LENGTH_LONG);    		
	    	} else {
	    		DebugToast.show(getActivity(), "QID Login Failed!", Toast.LENGTH_LONG);
	    	}		
	    }
	}
 	/**
 	 * Rebuilds the account rows from the database. It removes every row view recorded in
 	 * mQIDAccountViewList, then inflates one row per stored account, showing the account id and a
 	 * sign-out link tagged with that id. The database is opened and closed on each call.
 	 */
 	public void updateQidAccountUI() {
		if (manageQIDUI != null) {
			if (mQIDAccountViewList == null) {
				mQIDAccountViewList = new ArrayList<QID_AccountViewInfo>();
			}
		    // The app's own database, where the cloud sign-in (QBW_QidLogin) stores the accounts, as
		    // every open of it in this class.
		    QCL_QidInfoDatabaseManager sqliteQidList = new QCL_QidInfoDatabaseManager(this.getActivity(), QCL_SQLiteDatabaseManager.getDefaultDatabaseName(this.getActivity()), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(this.getActivity()));
		    Cursor cursor = sqliteQidList.query();
			  // If the query returns null, the old rows stay on screen and the list is not
			  // cleared.
			  if (cursor != null) {
				cursor.moveToFirst();
				// moveToFirst comes before the count check. With zero rows the do-while is
				// skipped; otherwise it would read a first row before testing isAfterLast.
				int len = cursor.getCount();
				// remove the previously shown account views
				if (mQIDAccountViewList != null && mQIDAccountViewList.size() > 0) {
				    for (int i = 0; i < mQIDAccountViewList.size(); i++) {
				    	View view = mQIDAccountViewList.get(i).accountView;
				    	if (view != null) {
				    		manageQIDUI.removeView(view);
				    	}	
				    }
				    mQIDAccountViewList.clear();    
				}		
	
				if (len > 0) {
		
					do {
						// Each row's account id comes from the qid column.
						String account = cursor.getString(cursor
								.getColumnIndex("qid"));
						DebugLog.log("1012 account :" + account);
						
						View accountItem = View.inflate(mActivity, com.zendavel.qmanager.R.layout.layout_settings_fragment_custom_qid_account_item, null);
						TextView accountInfo = (TextView) accountItem.findViewById(com.zendavel.qmanager.R.id.qid_account_info);
		
						
						 if (accountInfo != null)
							 accountInfo.setText(account);
		
						TextView logout = (TextView) accountItem.findViewById(com.zendavel.qmanager.R.id.qid_account_logout);
						// The account id is carried in the tag. qidLogoutClickListener reads it
						// back to learn which account to sign out.
						logout.setTag(account);
						if (logout != null)
							 logout.setOnClickListener(qidLogoutClickListener);
		
						QID_AccountViewInfo info = new QID_AccountViewInfo(account, accountItem);
						mQIDAccountViewList.add(info);
						// addView appends at the end, so rows appear after any children
						// manageQIDUI already holds, in cursor order.
						manageQIDUI.addView(accountItem);						
						cursor.moveToNext();
					} while (!cursor.isAfterLast());
				}
				cursor.close();
			}
			
			sqliteQidList.close();
	
		}
	}
	/**
	 * Pairs an account id with its row view. The view is what the next rebuild removes from
	 * manageQIDUI.
	 */
	public class QID_AccountViewInfo {
		private String accountId = "";
		private View accountView = null;
	
		public QID_AccountViewInfo(String id, View view) {
			accountId = id;
			accountView = view;
		}
	
		public String getAccountId() {
			return accountId;
		}
	
		public void setAccountId(String accountId) {
			this.accountId = accountId;
		}
	
		public View getAccountView() {
			return accountView;
		}
	
		public void setAccountView(View accountView) {
			this.accountView = accountView;
		}
	
	}

    private View.OnClickListener qidLogoutClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // A null view leaves the account empty, and signoutQidAccount then returns at once.
            String account = "";
            if (v != null)
                account = (String) v.getTag();

            createQidSignoutDialog(account);
        }
    };	
    
    /**
     * Builds the sign-out dialog for one account, putting the account into the qid_signout_title
     * format string. Each button closes the dialog before it acts. Delete device signs out with
     * isKeepDevice false, keep device signs out with true, and cancel only closes.
     */
    private void createQidSignoutDialog(String accountInfo) {
        final String qidAccount = accountInfo;
        
        View dialog = View.inflate(mActivity, R.layout.qbu_qid_logout_dialog, null);
        
        TextView txtTitle = (TextView)dialog.findViewById(R.id.textView_Qid_Account);
        txtTitle.setText(String.format(this.getResources().getString(R.string.qid_signout_title), qidAccount));
        
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mActivity);
        mQidSignoutDialog = alertBuilder.setView(dialog).create();
        mQidSignoutDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
            {
                boolean handled = false;
                // Back is acted on at key up and goes through closeQidSignoutDialog, so the field
                // is cleared as well as the dialog dismissed.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    closeQidSignoutDialog();
                    handled = true;
                }
                return handled;
            }
        }); 
        
        Button btnDeleteDevice = (Button)dialog.findViewById(R.id.button_DeleteDevice);
        btnDeleteDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeQidSignoutDialog();
                signoutQidAccount(qidAccount, false);
            }
        });      
        
        Button btnKeepDevice = (Button)dialog.findViewById(R.id.button_KeepDevice);
        btnKeepDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                
                closeQidSignoutDialog();
                signoutQidAccount(qidAccount, true);
            }
        });        
        
        Button btnCancel = (Button)dialog.findViewById(R.id.button_Cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeQidSignoutDialog();
            }
        });
        
        mQidSignoutDialog.show();
    }    
    
    private void signoutQidAccount(String qid, final boolean isKeepDevice) {

        // Returns early for an empty account, for no network (after a toast), or when there is no
        // progress handler. Only after these checks pass is the waiting dialog shown and the work
        // moved to a new thread.
        if(qid == null || qid.equals("")){
            return;
        }
        if (QCL_NetworkCheck.networkIsAvailable(mActivity) == false) {
            Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
            return;
        }
        
        if(mProgressHandler != null){
            mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_SHOW);
        }
        else{
            return;
        }
        
        final String qidAccount = qid;
        mSignoutQidThread = new Thread(){
            @Override
            public void run() {
                super.run();

                if(mVlinkController == null){
                    mVlinkController = new VlinkController1_1(mActivity);
                }

                // The token is read before deleteQidInfoFromDB removes the row. If no row is
                // found, the remote sign-out is skipped but the local cleanup below still runs.
                ContentValues accountInfo = queryQidInfoFromDB(qidAccount);
                if (accountInfo != null) {
                    String accessToken = accountInfo.getAsString("access_token");
                    mVlinkController.signOutQid(accessToken);
                }
                // The account row is deleted first, then its cloud device list rows, both by qid.
                deleteQidInfoFromDB(qidAccount);
                deleteCloudDeviceListFromDB(qidAccount);
                
                // Without keep-device, every server tied to the account is deleted. With it, the
                // servers stay and only their account link is reset.
                if(!isKeepDevice){
                    QBW_ServerController serverController = new QBW_ServerController(mActivity);
                    serverController.deleteServerByQid(qidAccount);
                }else{
                    clearCloudDeviceBelongType(qidAccount);
                }

                // UI work returns to the main thread. The rows are rebuilt only while the fragment
                // still has an activity, but the waiting dialog is dismissed in either case.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (getActivity() != null) updateQidAccountUI();

                        if(mProgressHandler != null){
                            mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_DISMISS);
                        }
                    }
                });
            }
        };
        mSignoutQidThread.start();        
    }
    
    /**
     * For each server of the account, resets its account info and writes it back under its unique
     * id without changing the stored list order.
     */
    private void clearCloudDeviceBelongType(String qidAccount){
        QBW_ServerController serverController = new QBW_ServerController(mActivity);
        ArrayList<QCL_Server> listServer = serverController.getServerList(qidAccount);
        for(int index = 0; index<listServer.size(); index++){
            listServer.get(index).resetQIDInfo();
            serverController.updateServerNoChangeOrderToDB(listServer.get(index).getUniqueID(), listServer.get(index));
        }        
    }
    
   private void closeQidSignoutDialog() {
       // Dismisses the dialog only if it is showing, and clears the field only in that case.
       if (mQidSignoutDialog != null && mQidSignoutDialog.isShowing()){
           mQidSignoutDialog.dismiss();
           mQidSignoutDialog = null;
       }
   }
   
    public void deleteQidInfoFromDB(String qid) {
        // Opens the default app database for this one delete and closes it straight after.
        QCL_QidInfoDatabaseManager sqliteQidList = new QCL_QidInfoDatabaseManager(mActivity, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(mActivity), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(mActivity));
        sqliteQidList.delete(qid);
        sqliteQidList.close(); 
    }
    
    public void deleteCloudDeviceListFromDB(String qid){
        // Cloud device rows live in the same default database as the account rows and are deleted
        // by qid.
        QCL_CloudDeviceListDatabaseManager sqliteCloudDeviceList = new QCL_CloudDeviceListDatabaseManager(mActivity, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(mActivity), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(mActivity));
        sqliteCloudDeviceList.delete(qid);
        sqliteCloudDeviceList.close();         
    }
    
    /**
     * Returns the access and refresh tokens from the first row that matches qid, or null when the
     * cursor is null or empty. The cursor and the database are closed on every path.
     */
    public ContentValues queryQidInfoFromDB(String qid){
        ContentValues cv = new ContentValues();
        QCL_QidInfoDatabaseManager sqliteQidList = new QCL_QidInfoDatabaseManager(mActivity, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(mActivity), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(mActivity));
        Cursor cursor = sqliteQidList.query(qid);
        if(cursor != null){
            if (cursor.moveToFirst()) {
                cv.put("access_token", cursor.getString(cursor.getColumnIndex("access_token")));
                cv.put("refresh_token", cursor.getString(cursor.getColumnIndex("refresh_token")));
                cursor.close();
                sqliteQidList.close();
                return cv;
            } else {
            	cursor.close();
            }
        }
        sqliteQidList.close();
        return null;        
    }   
   
	class autoLoginOnClickListener implements View.OnClickListener{
	    @Override
	    public void onClick(View v) {
	        // The check box has already toggled when the click listener runs, so isChecked holds
	        // the new state, which is written through NASSettingForm.
	        if(mAutoLogin.isChecked()) {
	            DebugLog.log("mCheckBoxAutoLogin.isChecked() = "+mAutoLogin.isChecked());
	            NASSettingForm.writeAutoLoginInfo(mActivity, true);
	        }
	        else {
	            DebugLog.log("mCheckBoxAutoLogin.isChecked() = "+mAutoLogin.isChecked());
	            NASSettingForm.writeAutoLoginInfo(mActivity, false);
	        }
	    }
    }
	
    class displayLeftPanelOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Sets the static flag and stores it with commit, which writes synchronously. A
            // Dashboard host is then told through onChangeLeftPanel.
            if(mDisplayLeftPanel.isChecked()) {
                SystemConfig.PIN_THE_LEFT_PANEL = true;
                mPreferences.edit().putBoolean("pin_the_left_panel", true).commit();
            }
            else {
                SystemConfig.PIN_THE_LEFT_PANEL = false;
                mPreferences.edit().putBoolean("pin_the_left_panel", false).commit();
            }
            if(mActivity instanceof  Dashboard)
            {
                // Call Back 
                ((Dashboard) mActivity).onChangeLeftPanel();
            }
        }
    }
    	
}
