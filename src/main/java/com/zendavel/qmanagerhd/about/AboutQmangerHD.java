/*
 * Main about screen: it shows the app name, version, build date and an ".alpha" suffix when
 * VlinkController.useAlphaSite() is true. It links four text entries to the tutorial,
 * requirements, disclaimer and about-company pages. One click listener serves all four,
 * dispatching on view id. The menu offers home and a feedback item that calls the static
 * sendFeedbackMail, which other about pages reuse. While resumed, a receiver shows push-message
 * broadcasts as toasts; it is registered in onResume and removed in onPause.
 */
package com.zendavel.qmanagerhd.about;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.qmanager.R;
import com.zendavel.qmanager.WakeLocker;
import com.zendavel.tutkcontroller.VlinkController;
import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public  class AboutQmangerHD extends CommonActionBarActivity {
	private TextView mTextViewIntroduction;
	private TextView mTextViewRequirements;
	private TextView mTextViewDisclaimer;
	private TextView mTextViewAboutQnap;
	public static final String ACTION_ABOUT_PAGE = "aboutpage";
	@Override
	protected int getIdMainContentLayout() {
		return R.layout.activity_about_qmanager;
	}

	/**
	 * ininLayout looks up views in the layout from getIdMainContentLayout, so that layout must
	 * already be in place. Subclasses that override this method skip both ininLayout and the
	 * version line.
	 */
	@Override
	protected boolean initMainFrameControl(Bundle savedInstanceState) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(com.zendavel.qtshttp.R.string.about);
		ininLayout();
		
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String strLongVersion = getResources().getString(com.zendavel.qtshttp.R.string.app_name)+"\n"+getResources().getString(R.string.aboutVersion) +  packageInfo.versionName;
			TextView versionInfo = (TextView) findViewById(R.id.versionText);
			// Example: app name Q, aboutVersion text "Version ", versionName 3.0 and build date b7
			// with the alpha site on give "Q\nVersion 3.0.b7.alpha". If the package lookup fails,
			// the text view keeps whatever the layout set.
			versionInfo.setText(strLongVersion + "." + getResources().getString(R.string.build_date)+ (VlinkController.useAlphaSite()?".alpha":""));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * Attaches the shared listener to the four entries. infoClickEvent switches on these same ids,
	 * so a new entry needs both a view here and a case there.
	 */
	private void ininLayout()
	{
		mTextViewIntroduction = (TextView) findViewById(R.id.introductionText);
		mTextViewIntroduction.setOnClickListener(infoClickEvent);
		
		mTextViewRequirements = (TextView) findViewById(R.id.requirementText);
		mTextViewRequirements.setOnClickListener(infoClickEvent);
		
		mTextViewDisclaimer = (TextView) findViewById(R.id.disclaimerText);
		mTextViewDisclaimer.setOnClickListener(infoClickEvent);
		
		mTextViewAboutQnap = (TextView) findViewById(R.id.aboutqnapText);
		mTextViewAboutQnap.setOnClickListener(infoClickEvent);
	}
	
	/**
	 * Highlights a view while it is pressed and restores white on move or release. Returning false
	 * lets click handling still run.
	 */
	private View.OnTouchListener layoutTouch = new View.OnTouchListener()
	{		
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			DebugLog.log("v: " + v + "");
			DebugLog.log("event: " + event + "");
			
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(getResources().getColor(R.color.about_page_text_highlight_color));
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:
					v.setBackgroundColor(getResources().getColor(R.color.white));
					break;
				default:
					break;
			}
			
			return false;
		}
	};
	
	/**
	 * TutorialActivity.isFromAboutPage is a static flag set before the launch, so it stays set
	 * until other code resets it. Views with any other id do nothing.
	 */
	private View.OnClickListener infoClickEvent = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			switch(v.getId())
			{
				case R.id.introductionText:
					Intent intent_tuz = new Intent();
					intent_tuz.setAction(ACTION_ABOUT_PAGE);
					intent_tuz.setClass(AboutQmangerHD.this, TutorialActivity.class);
					TutorialActivity.isFromAboutPage = true;
					AboutQmangerHD.this.startActivity(intent_tuz);					
					break;
				case R.id.requirementText:		
					Intent intent_requirement = new Intent();
					intent_requirement.setClass(AboutQmangerHD.this, RequirementsActivity.class);
					AboutQmangerHD.this.startActivity(intent_requirement);				
					break;
				case R.id.disclaimerText:
					Intent intent_disclaimer = new Intent();
					intent_disclaimer.setClass(AboutQmangerHD.this, DisclaimerActivity.class);
					AboutQmangerHD.this.startActivity(intent_disclaimer);				
					break;
				case R.id.aboutqnapText:
					Intent intent_aboutqnap = new Intent();
					intent_aboutqnap.setClass(AboutQmangerHD.this, AboutQnapActivity.class);
					AboutQmangerHD.this.startActivity(intent_aboutqnap);				
					break;
			}			
		}
	};
	
	/**
	 * The home arrow finishes this screen rather than navigating elsewhere. Events are reported as
	 * handled except those passed to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		boolean ret=true;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.feedback:
				sendFeedbackMail(this);
				break;
			default:
				ret=super.onOptionsItemSelected(item);
				break;
		}		
		return ret; 
	} 
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about_page_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}	
	
	/**
	 * Static so other about pages can send the same report with their own context; that context
	 * must be able to start an activity without FLAG_ACTIVITY_NEW_TASK, as the Activity callers
	 * are. The subject is the localized report title, "-Android-", the bracketed timestamp and the
	 * feedback language in parentheses. The body is a localized request for details followed by
	 * version, OS and device lines. If the package lookup throws, only the trace is printed and no
	 * chooser opens.
	 */
	public static void sendFeedbackMail(Context context){
		try
		{
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			
			Log.i("Status", "Send Email");
			Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);		
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss]");
			String stringDateFormat = dateFormat.format(new Date());		
			
			String subject = context.getResources().getString(R.string.str_issue_report) + "-Android-" + stringDateFormat + "(" + context.getResources().getString(R.string.str_feedback_language) + ")";
			String deviceVerson =  Build.VERSION.RELEASE;
			String contents = context.getResources().getString(com.zendavel.qtshttp.R.string.str_please_provide_detail_information) + "\n\n";
			contents = contents + "[" + context.getResources().getString(R.string.str_manager_version) + ": " + pInfo.versionName + "]\n";
			contents = contents + "[" + context.getResources().getString(R.string.str_device_os_version) + ": " + deviceVerson + "]\n";
			contents = contents + "[" + context.getResources().getString(R.string.str_device_information) + ": " + Build.MANUFACTURER + " " + Build.MODEL + "]\n";
				
			sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			sendEmailIntent.putExtra(Intent.EXTRA_TEXT, contents);

	        String[] emailTo = {"feedback@vendor.example"};
	        sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, emailTo);
	        sendEmailIntent.setType("message/rfc822");
	        context.startActivity(Intent.createChooser(sendEmailIntent, null));

	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }		
	}
	
	/**
	 * Shows each DISPLAY_MESSAGE broadcast as a long toast and holds the wake lock until it is shown. It expects
	 * the intent to carry extras with a "message" string.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		NotificationManager nm;
		@Override
		public void onReceive(Context context, Intent intent) {
			DebugLog.log("context = " +  context);
			DebugLog.log("intent = " + intent);	
			// The broadcast must carry extras. A missing "message" key gives null, which the toast
			// text shows as "null".
			String newMessage = intent.getExtras().getString("message");
			// The lock is held only within this call, around showing the toast. show() queues the
			// toast, so release follows right away.
			WakeLocker.acquire(AboutQmangerHD.this);
			DebugLog.log("newMessage = " + newMessage);				
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.new_message) + " : " + newMessage, Toast.LENGTH_LONG).show();			
			WakeLocker.release();
			System.out.println("Work?!");
	    }
	};
	
	/**
	 * Registering here and unregistering in onPause limits toasts to the time this screen is
	 * resumed. Any failure is only logged.
	 */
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
	
	/**
	 * Unregistering a receiver that was never registered throws IllegalArgumentException, and the
	 * catch keeps that from crashing the pause.
	 */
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
