/*
 * Shows a welcome screen with a start button that records a second launch in preferences, opens
 * TutorialActivity and closes this screen. Pressing Back sets a flag, and onDestroy then ends the
 * whole process with System.exit(0).
 */
package com.zendavel.qmanagerhd.about;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.SystemConfig;
import com.zendavel.qmanagerhd.fragment.BaseActivity;
import com.lanmetro.debugtools.DebugLog;

public class WelcomeActivity extends BaseActivity {
	public static final String ACTION_WELCOME_PAGE = "welcomepage";
	private boolean mSystemExit=false;

	@Override
	protected int getIdMainContentLayout() {
		return R.layout.activity_tutorial_welcome;
	}

	@Override
	public boolean initMainFrameControl(Bundle savedInstanceState) {
		View btnStart=findViewById(R.id.button_Goto);
		
		btnStart.setOnClickListener(startbtnEvent);
		getSupportActionBar().hide();
		return true;
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the Back path sets this flag. The start button finishes without it, so the process
		// survives into TutorialActivity.
		if(mSystemExit)
			System.exit(0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			mSystemExit = true;
			this.finish();
		}
		
		// The base handler still runs after finish() for every key, Back included.
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener startbtnEvent=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.setAction(ACTION_WELCOME_PAGE);
			// Resets the static flag shared with TutorialActivity before starting it, because this
			// launch comes from the welcome screen.
			TutorialActivity.isFromAboutPage=false;
			// A missing value reads as 0, so the first tap stores 1. Any value other than 0 is
			// left unchanged.
			if(getSharedPreferences(SystemConfig.preferencesName,Context.MODE_PRIVATE).getInt("second_launch",0)==0)
			{
				getSharedPreferences(SystemConfig.preferencesName,Context.MODE_PRIVATE).edit().putInt("second_launch", 1).commit();	
			}
			DebugLog.log("secondLaunch is "+getSharedPreferences(SystemConfig.preferencesName,Context.MODE_PRIVATE).getInt("second_launch",0));
			intent.setClass(WelcomeActivity.this, TutorialActivity.class);
			startActivity(intent);
			WelcomeActivity.this.finish();
		}
	};

}
