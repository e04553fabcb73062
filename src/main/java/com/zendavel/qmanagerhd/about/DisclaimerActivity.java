/*
 * Disclaimer page: it shows its own layout with a localized disclaimer title and home arrow. It
 * reuses the parent's menu and feedback mail but not its entries or version line. Like
 * AboutQnapActivity, it keeps a push-message receiver whose registration follows super.onResume
 * and whose removal follows super.onPause.
 */
package com.zendavel.qmanagerhd.about;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.zendavel.qmanager.R;
import com.zendavel.qmanager.WakeLocker;
import com.lanmetro.debugtools.DebugLog;

public class DisclaimerActivity extends AboutQmangerHD {
	
	@Override
	protected int getIdMainContentLayout() {
		return R.layout.activity_about_disclaimer;
	}

	@Override
	protected boolean initMainFrameControl(Bundle savedInstanceState) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(R.string.str_disclaimer);
		return true;
	}
	
	/**
	 * Separate from the parent's private receiver of the same name. Each toast shows the message
	 * extra after the localized new-message label, with "null" if the key is absent.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		NotificationManager nm;
		@Override
		public void onReceive(Context context, Intent intent) {
			DebugLog.log("context = " +  context);
			DebugLog.log("intent = " + intent);	
			String newMessage = intent.getExtras().getString("message");
			WakeLocker.acquire(DisclaimerActivity.this);
			DebugLog.log("newMessage = " + newMessage);				
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.new_message) + " : " + newMessage, Toast.LENGTH_LONG).show();			
			WakeLocker.release();
			System.out.println("Work?!");
	    }
	};
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		try{
			registerReceiver(mHandleMessageReceiver,new IntentFilter("com.zendavel.qmanager.pushnotifications.DISPLAY_MESSAGE"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		try{
			unregisterReceiver(mHandleMessageReceiver);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	} 

}
