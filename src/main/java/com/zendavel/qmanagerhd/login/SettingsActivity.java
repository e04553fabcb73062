/*
 * Hosts the settings screen. It sets the settings layout, places a new SettingsFragment in the
 * main container and shows an up arrow that finishes the activity. Activity results go to that
 * fragment only while it is the visible fragment.
 */
package com.zendavel.qmanagerhd.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.fragment.BaseActivity;
import com.zendavel.qmanagerhd.fragment.SettingsFragment;
import com.lanmetro.debugtools.DebugLog;

public class SettingsActivity extends BaseActivity {

    @Override
    protected int getIdMainContentLayout() {
        return R.layout.layout_settings;
    }
    
    @Override
    protected int getIdMainContainerView() {
        return R.id.settings_content_frame;
    }
    
    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        super.initMainFrameControl(savedInstanceState);
        
        //Initial settings fragment and replace to main container view.
        SettingsFragment settingsFragment = new SettingsFragment();
        replaceFragmentToMainContainer(settingsFragment);
        
        // The up arrow this enables is handled in onOptionsItemSelected by finishing the activity.
        setActionBarDisplayHomeAsUpEnabled(true);
  
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super.onActivityResult is not called, so a result reaches only the visible
		// SettingsFragment, or no one.
		try{
			if(getVisibleFragmentFromMainContainer() instanceof SettingsFragment){
				// Only the low 16 bits of the request code are forwarded. The support library puts
				// a fragment index in the upper bits, so 0x00010001 becomes 0x0001, the code the
				// fragment used.
				getVisibleFragmentFromMainContainer().onActivityResult(0xffff&requestCode, resultCode, data);
			}
		}catch(Exception e){
			// A failure while forwarding is logged and the result is dropped.
			DebugLog.log(e);
		}
    }
    
    @Override
    protected boolean processBackPressed() {
        DebugLog.log("processBackPressed()");
        return false;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch(item.getItemId()){
            // Home/up closes the screen instead of navigating to a parent activity.
            case android.R.id.home:
                finish();
                break;
            
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

}
