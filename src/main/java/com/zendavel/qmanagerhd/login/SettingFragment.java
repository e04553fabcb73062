/*
 * Shows the app's settings from the setting XML, backed by the shared preferences file named in
 * SystemConfig, and builds a QID account category from accounts stored in the local database. On
 * creation it loads the XML and lists each stored QID, followed by a sign-in entry. Once the
 * activity exists it fills in ListPreference summaries and listens for preference changes so those
 * summaries stay current. The listener is registered in onResume and removed in onPause and
 * onDetach. Helper methods query or delete a QID's tokens and cloud device list in the same
 * database, each opening and closing its own manager.
 */
package com.zendavel.qmanagerhd.login;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.support.v4.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.SystemConfig;
import com.lanmetro.common.library.database.QCL_CloudDeviceListDatabaseManager;
import com.lanmetro.common.library.database.QCL_QidInfoDatabaseManager;
import com.lanmetro.debugtools.DebugLog;

import java.util.Map;

public class SettingFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener{
	private AppCompatActivity mActivity;
	private SharedPreferences mSharedPreferences;
    public static final int REQUEST_CODE_QID_LOGIN = 0x00000001;
    public static final String SETTING_BROADCAST = "com.qanp.qmanager.action.setting";
    public static boolean mOpenSettingPage = false;
	
	@Override
	protected void deinit() {
		
	}

	@Override
	protected void doConfigurationChanged(Configuration newConfig) {
		
	}

    @Override
    public String getActionBarSubtitleString() {
        return null;
    }

    @Override
	protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
	}

	@Override
	protected boolean doOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	protected void doPrepareOptionsMenu(Menu Menu) {
		
	}

	@Override
	public String getActionBarTitleString() {
		return null;
	}

	@Override
	protected int getIdFragmentContentLayout() {
		return 0;
	}

	@Override
	protected boolean init(ViewGroup containerView) {
		return false;
	}

	@Override
	protected boolean hasFragmentOptionsMenu() {
		return false;
	}

	@Override
	public boolean processBackPressed() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);				
		mActivity = (AppCompatActivity)getActivity();		
		// This must come before addPreferencesFromResource so the XML's preferences read and write
		// the named file instead of the default one.
		getPreferenceManager().setSharedPreferencesName(SystemConfig.preferencesName);
		addPreferencesFromResource(R.xml.setting);	
		// This runs after the XML is loaded because it needs the qid_manage category defined
		// there.
		initQidAccountList();
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// It is fetched here, after onCreate has set mActivity. onResume, onPause and onDetach all
		// use it without a null check.
		mSharedPreferences = mActivity.getSharedPreferences(SystemConfig.preferencesName, Context.MODE_PRIVATE);	
		initPreferenceUI();			
	}
	
	@Override
	public void onResume() {
		super.onResume();
		DebugLog.log("[Manager]---SettingFragment onResume()");
		mSharedPreferences.registerOnSharedPreferenceChangeListener(this);

	}
	
	@Override
	public void onPause() {
		super.onPause();
		mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
	}
    
    @Override
    public void onDetach() {
    	super.onDetach();
    	// onPause has usually unregistered already; removing a listener that is not registered has
    	// no effect.
    	mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    public void deleteCloudDeviceListFromDB(String qid) {
    	// Every helper here opens the same database file, qmanager_universal_db at version 4, and
    	// closes it before returning.
    	QCL_CloudDeviceListDatabaseManager sqliteCloudDeviceList = new QCL_CloudDeviceListDatabaseManager(this.getActivity(), 
    			"qmanager_universal_db", null , 4);
    	sqliteCloudDeviceList.delete(qid);
    	sqliteCloudDeviceList.close();
	}
	
	public void deleteQidInfoFromDB(String qid) {
    	QCL_QidInfoDatabaseManager sqliteQidList = new QCL_QidInfoDatabaseManager(this.getActivity(), 
    			"qmanager_universal_db", null , 4);
    	sqliteQidList.delete(qid);
    	sqliteQidList.close();
	}

	/**
	 * Returns access_token and refresh_token from the first matching row, or null if the cursor is
	 * null or empty. Every path closes the cursor and the database manager before returning.
	 */
	public ContentValues queryQidInfoFromDB(String qid){
		ContentValues mCV = new ContentValues();
		Cursor cursor;
		QCL_QidInfoDatabaseManager sqliteQidList = new QCL_QidInfoDatabaseManager(this.getActivity(),
				"qmanager_universal_db", null , 4);
		cursor = sqliteQidList.query(qid);

		if(cursor!=null){
			if(cursor.moveToFirst()){
				// Both columns must be present in the query's result for getString to read them.
				int accessToken = cursor.getColumnIndex("access_token");
				int refreshToken = cursor.getColumnIndex("refresh_token");
				mCV.put("access_token", cursor.getString(accessToken));
				mCV.put("refresh_token", cursor.getString(refreshToken));
				cursor.close();
				sqliteQidList.close();
				return mCV;
			}
			else{
				cursor.close();
			}
		}
		sqliteQidList.close();
		return null;
	}
	
	public void initQidAccountList(){
        PreferenceCategory qidSetting = (PreferenceCategory) findPreference("qid_manage");
        // Clearing first lets a repeat call rebuild the category instead of appending duplicates.
        qidSetting.removeAll();
        Cursor cursor;
        QCL_QidInfoDatabaseManager sqliteQidList = new QCL_QidInfoDatabaseManager(this.getActivity(), 
        		"qmanager_universal_db", null , 4);
        cursor = sqliteQidList.query();        
		if(cursor!=null){
			// On an empty cursor the count check skips the loop, and only the sign-in entry is
			// added.
			cursor.moveToFirst();
			int index = cursor.getColumnIndex("qid");
			int count = cursor.getCount();
		    if(count>0){
		        do{
		        	Preference account = new Preference(this.getActivity());
		        	account.setTitle(cursor.getString(index));
		        	// Every account entry shares this key, so entries are told apart by title, not
		        	// by key.
		        	account.setKey("qid_account_list");
		        	account.setLayoutResource(R.layout.custom_preferece_qid_account_item);
		            qidSetting.addPreference(account);
		            // The loop stops once the cursor passes the last row; for three stored QIDs it
		            // adds three entries.
		            cursor.moveToNext();
		        }while(!cursor.isAfterLast());
		    }
			cursor.close();
		}
		sqliteQidList.close();
		
    	// The sign-in entry is added last, after every account.
    	Preference qidSignin = new Preference(this.getActivity());
    	qidSignin.setKey("qid_signin");
    	qidSignin.setTitle(com.zendavel.qtshttp.R.string.qid_signin);
    	qidSignin.setLayoutResource(R.layout.custom_preferece_item);
        qidSetting.addPreference(qidSignin);
	}	
	
	private void initPreferenceUI(){		
		DebugLog.log("[Manager]---SettingFragment initPreferenceUI()");
		initPreferenceData();
	}
	
	void initPreferenceData() {
		
		Preference pref = null;
		
		// It walks every stored key, but only keys matching a ListPreference on this screen get a
		// summary, namely the display entry for the stored value.
		Map<String, ?> sharedPreferencesMap = getPreferenceScreen().getSharedPreferences().getAll();		
				
		for (Map.Entry<String, ?> entry : sharedPreferencesMap.entrySet()) {			
			pref = findPreference(entry.getKey());
			
			if (pref instanceof ListPreference) {				
				ListPreference listPref = (ListPreference) pref;				
				pref.setSummary(listPref.getEntry());				
			}			
		}		
		// The same listener object is registered here and again in onResume.
		mSharedPreferences.registerOnSharedPreferenceChangeListener(this);		
	}	
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		DebugLog.log("[Manager]---SettingFragment onSharedPreferenceChanged() key:" + key);		
		// A key with no preference on this screen gives null, which fails the instanceof test and
		// is ignored.
		Preference pref = findPreference(key);
			        		
		if (pref instanceof ListPreference) {
			
			ListPreference listPref = (ListPreference) pref;						
			pref.setSummary(listPref.getEntry());
			
		}
	}
	
}
