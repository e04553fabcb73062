/*
 * Shows a simple about screen. It builds one text from the app's version name, a build-date string
 * and every entry of a string array, puts it in a text view, and opens the Feedback activity from
 * a button. The title bar gets a logo and a back button but is then set to GONE, so the back key
 * handler is the way out. A second listener builds an issue-report email intent with version, OS
 * and device details and opens a chooser for it.
 */
package com.zendavel.qmanagerhd.about;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class About extends Activity{
	private TitleBar titlebar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		
		// titlebar setup
		titlebar = (TitleBar)this.findViewById(R.id.include_title_bar);
		titlebar.setTitleIMG(R.drawable.img_title_bar_logo);
		titlebar.setLeftBtnVisibility(View.VISIBLE);
		titlebar.setLeftBtnImg(this, R.drawable.btn_titlebar_back);
		titlebar.setLeftBtnOnClickListener( new title_leftbtn_onclicklistener());
		titlebar.setRightBtnVisibility(View.INVISIBLE);
		// GONE also removes the bar's space from the layout, so its back button cannot be reached
		// while this holds.
		titlebar.setVisibility(View.GONE);
		// Stays empty if the package lookup fails, so the version string is then formatted with an
		// empty name instead of failing.
		String versionname = "";
		try {
					PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					versionname =  packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
		}
		
		// Example: version name 2.1 and build date string b7 give the formatted version text plus
		// ".b7". Each array entry is then appended in order, with no separator added between
		// entries.
		String content_about_qmanager = getResources().getString(R.string.str_versionname, versionname) +"."+ getResources().getString(R.string.build_date);
		String[] array_content_about_qmanager = getResources().getStringArray(R.array.str_content_about_qmanager);
		for (String temp:array_content_about_qmanager){
			content_about_qmanager = content_about_qmanager + temp;
		}	
		
		TextView textview_content_article = (TextView) findViewById(R.id.textview_content_article);
		textview_content_article.setText(content_about_qmanager);
		
		findViewById(R.id.button_SendReport).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				// If a Feedback instance is already in this task, the activities above it are
				// closed and that instance is reused instead of stacking another.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(About.this, Feedback.class);			
				About.this.startActivity(intent);
			}
		});
	}
	
	/**
	 * Back is handled on key release: it finishes and consumes the event. Every other key goes to
	 * the default handling.
	 */
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
            boolean ret=false;
            switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
            	finish();
                    ret=true;
                    break;
            default:
                    ret=super.onKeyUp(keyCode,event);
                    break;
            }
            return ret;
    }
	
	/**
	 * Click handler for the title bar's left button; it finishes the screen just like the back key
	 * does.
	 */
	class title_leftbtn_onclicklistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			About.this.finish();
		}
	}
	
	/**
	 * Builds an ACTION_SEND mail with a timestamped subject and version, OS and device lines in
	 * the body. The message/rfc822 type asks for apps that handle email. A failed package lookup
	 * only prints the trace, and nothing is sent.
	 */
	private View.OnClickListener sendReportEvent = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			try
			{
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				
				Log.i("Status", "Send Email");
				Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);		
				
				// Brackets are literal in the pattern, so the subject ends with the time in square
				// brackets, on a 24-hour clock.
				SimpleDateFormat dateFormat = new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss]");
				String stringDateFormat = dateFormat.format(new Date());		
				
				String subject = "Qmanager issue report " + stringDateFormat; 
				String deviceVerson =  Build.VERSION.RELEASE;
				String contents = "\n\n\n" + "Detail" + "\n\n";
				contents = contents + "[" + "Qmanager Version: " + pInfo.versionName + "]\n";
				contents = contents + "[" + "Mobile OS version: " + deviceVerson + "]\n";
				contents = contents + "[" + "Device Information: " + Build.MANUFACTURER + " " + Build.MODEL + "]\n";
					
				sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				sendEmailIntent.putExtra(Intent.EXTRA_TEXT, contents);

		        String[] emailTo = {"feedback@vendor.example"};
		        sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, emailTo);
		        sendEmailIntent.setType("message/rfc822");
		        About.this.startActivity(Intent.createChooser(sendEmailIntent, null));

		    } catch (PackageManager.NameNotFoundException e) {
		        e.printStackTrace();
		    }		
		}
	};
}
