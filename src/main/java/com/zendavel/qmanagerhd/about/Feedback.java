/*
 * Collects an issue report from three text fields and hands it to an email app as a prefilled
 * message. onCreate wires up the layout, hides the title bar, attaches sendReportEvent to the send
 * button and a plain finish to cancel. Pressing send first runs checkUserInputData, which copies
 * each non-empty field into its matching string or shows one dialog naming every empty field. Only
 * when all three are filled does the listener build the subject and body from those strings plus
 * package and device details, then launch a chooser.
 */
package com.zendavel.qmanagerhd.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Feedback extends Activity
{
	/**
	 * Input fields read by checkUserInputData; the three strings below are filled from them one
	 * field at a time, each only when its field is non-empty, and are what sendReportEvent writes
	 * into the mail body.
	 */
	private EditText mEditTextIssueReport;
	private EditText mEditTextModelName;
	private EditText mEditTextFirmwareVersion;
	private String mIssueReport;
	private String mModelName;
	private String mFirmwareVersion;

	private TitleBar titlebar;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_feedback);

		titlebar = (TitleBar) findViewById(R.id.include_title_bar);
		titlebar.setTitleIMG(R.drawable.img_title_bar_logo);

		titlebar.setLeftBtnVisibility(0);
		titlebar.setLeftBtnImg(this,R.drawable.btn_titlebar_back);
		titlebar.setLeftBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Feedback.this.finish();
			}
		});

		titlebar.setRightBtnVisibility(View.INVISIBLE);
		titlebar.setOnClickListener(null);
		// GONE takes the whole title bar out of layout, so the back button set up above does not
		// show; the cancel button and the back key close the screen instead.
		titlebar.setVisibility(View.GONE);

		mEditTextIssueReport = (EditText) findViewById(R.id.editText_feedback_issue);
		mEditTextModelName = (EditText) findViewById(R.id.editText_feedback_model_name);
		mEditTextFirmwareVersion = (EditText) findViewById(R.id.editText_feedback_firmware_version);

		// Send goes through validation before any mail is built; cancel just finishes without
		// saving anything.
		findViewById(R.id.feedback_send).setOnClickListener(sendReportEvent);
		findViewById(R.id.feedback_cancel).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Feedback.this.finish();
			}
		});
	}
	private View.OnClickListener sendReportEvent = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				int count = 0;

				boolean checkFlag = true;
				// Validation has to run first because it is the step that copies the field text
				// into mIssueReport, mModelName and mFirmwareVersion used in the body below.
				checkFlag = checkUserInputData();
				if (checkFlag) {
					// getPackageInfo supplies versionName for the body; if it throws
					// NameNotFoundException the catch below only prints the trace and no mail is
					// offered.
					PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					Log.i("Status", "Send Email");
					Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
					// The pattern includes the square brackets, so the subject reads the
					// issue-report label, then -Android-, then the bracketed local timestamp, then
					// the language string in parentheses.
					SimpleDateFormat dateFormat = new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss]");
					String stringDateFormat = dateFormat.format(new Date());
					String subject = getResources().getString(R.string.str_issue_report) + "-Android-" + stringDateFormat + "(" + getResources().getString(R.string.str_feedback_language) + ")";

					String deviceVerson = android.os.Build.VERSION.RELEASE;
					String contents = "[" + getResources().getString(R.string.str_issue_report) + ": " + mIssueReport + "]\n";
					contents = contents + "\n\n\n"+ getResources().getString(com.zendavel.qtshttp.R.string.str_please_provide_detail_information) +"\n\n";
					contents = contents + "[" + getResources().getString(R.string.str_manager_version) + ": " + pInfo.versionName + "]\n";
					contents = contents + "[" + getResources().getString(R.string.str_device_os_version) + ": " + deviceVerson + "]\n";
					contents = contents + "[" + getResources().getString(R.string.str_device_information) + ": " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + "]\n";
					contents = contents + "[" + getResources().getString(R.string.str_model_name) + mModelName + "]\n";
					contents = contents + "[" + getResources().getString(R.string.str_firmware_version) + mFirmwareVersion + "]\n";

					sendEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
					sendEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT, contents);

					String[] emailTo = new String[1];
					emailTo[count] = "support@vendor.example";
					sendEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailTo);

					// The message/rfc822 type tells the chooser to offer apps that handle
					// email-style messages.
					sendEmailIntent.setType("message/rfc822");
					// A null chooser title leaves the system's default title in place.
					startActivity(Intent.createChooser(sendEmailIntent, null));
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Back finishes the screen and consumes the key-up; every other key goes to the default
	 * handling.
	 */
	@SuppressWarnings("unused")
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			return super.onKeyUp(keyCode, msg);
		}
	}

	/**
	 * Checks the fields in order, each empty or missing one appending its own prompt line; e.g.
	 * with model name and firmware empty the dialog shows two lines and false is returned, while
	 * the issue text is still stored in mIssueReport.
	 */
	private boolean checkUserInputData() {

		String errorMessage = "";
		boolean checkFlag = true;

		if ((mEditTextIssueReport != null) && (mEditTextIssueReport.getText().length() > 0)) {
			mIssueReport = String.valueOf(mEditTextIssueReport.getText());
		} else {
			errorMessage += getResources().getString(R.string.str_feedback_describe_issue) + "\n";
			checkFlag = false;
		}

		if ((mEditTextModelName != null) && (mEditTextModelName.getText().length() > 0)) {
			mModelName = String.valueOf(mEditTextModelName.getText());
		} else {
			errorMessage += getResources().getString(R.string.str_feedback_please_input_model_name) + "\n";
			checkFlag = false;
		}

		if ((mEditTextFirmwareVersion != null) && (mEditTextFirmwareVersion.getText().length() > 0)) {
			mFirmwareVersion = String.valueOf(mEditTextFirmwareVersion.getText());
		} else {
			errorMessage += getResources().getString(R.string.str_feedback_please_input_firmware) + "\n";
			checkFlag = false;
		}

		// All problems are reported together in one dialog rather than one dialog per field.
		if (!checkFlag)
			alarm(errorMessage, getCurrentFocus());

		return checkFlag;
	}

	/**
	 * Builds the dialog inside runOnUiThread so it is shown on the main thread whichever thread
	 * calls this.
	 */
	private void alarm(final String message, final View view) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// setCancelable(false) means only the confirm button, which just dismisses, closes
				// the dialog.
				AlertDialog alarmMessage = new AlertDialog.Builder(Feedback.this).setCancelable(false).setTitle(R.string.str_issue_report).setMessage(message)

				.setPositiveButton(Feedback.this.getResources().getString(R.string.str_confirm), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();
				alarmMessage.show();
			}
		});
	}
}
