/*
 * Shows the requirements article on a screen built on AbstractAbouItemActivity, supplying the
 * layout and title ids through its overrides. While in the foreground it also listens for push
 * display-message broadcasts and shows each one as a toast. The receiver is registered in onResume
 * and unregistered in onPause, so broadcasts arriving while the screen is paused are not shown
 * here.
 */
package com.zendavel.qmanagerhd.about;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.qmanager.R;
import com.zendavel.qmanager.WakeLocker;
import com.lanmetro.debugtools.DebugLog;

public class RequirementsActivity extends AbstractAbouItemActivity {

	/**
	 * Expects the broadcast's extras to carry a "message" string, which is shown after the
	 * new_message label.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        NotificationManager nm;

		@Override
		public void onReceive(Context context, Intent intent) {
			DebugLog.log("context = " + context);	
			DebugLog.log("intent = " + intent);
			
			// getExtras() returns null when the intent carries no extras, and this line then
			// throws.
			String newMessage = intent.getExtras().getString("message");

			// Wake up phone
			WakeLocker.acquire(RequirementsActivity.this);

			DebugLog.log("newMessage = " + newMessage);
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.new_message) + " : "	+ newMessage,
					Toast.LENGTH_LONG).show();
			// The wake lock is held only while the toast is queued, then released straight away.
			WakeLocker.release();
			System.out.println("Work?!");
		}
	};
	
	/**
	 * Joins the string-array entries with no separator, e.g. entries "A " and "B" give "A B", and
	 * shows the result in the article view.
	 */
	@Override
	protected boolean initMainFrameControl(Bundle savedInstanceState) {
		String content_about_qmanager = "";
		String[] array_content_about_qmanager = this.getResources().getStringArray(
				R.array.str_content_about_qmanager);

		for (String temp : array_content_about_qmanager) {
			content_about_qmanager = content_about_qmanager + temp;
		}

		TextView textview_content_article = (TextView) findViewById(R.id.textview_content_article);
		textview_content_article.setText(content_about_qmanager);

		return true;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_about_requirement;
	}

	@Override
	protected int getTitleId() {
		return R.string.str_requirement;
	}

	@Override
	protected int getIdMainContentLayout() {
		// Same layout id as getContentLayoutId returns.
		return R.layout.activity_about_requirement;
	}

	@Override
	protected boolean processBackPressed() {
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Registering and unregistering are paired across onResume and onPause; any exception from
		// either is printed and swallowed.
		try {
            registerReceiver(mHandleMessageReceiver,
                    new IntentFilter("com.zendavel.qmanager.pushnotifications.DISPLAY_MESSAGE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, which the catch absorbs.
		try {
			unregisterReceiver(mHandleMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
