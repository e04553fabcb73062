/*
 * Collects a user's feedback or issue description and hands it to an email app through a system
 * chooser. The email has a timestamped subject, a header of app, device and optional NAS details
 * followed by the typed text, and a zipped log attachment when one can be built. init sets the
 * description text, sizes the edit box from the container's layout and wires the send button. Both
 * that button and any options item other than home lead to sendData. Three flags carry chooser
 * state across the lifecycle: sendData arms mHookChooserResult, onStop turns it into
 * mChooserStarted, and onResume then closes the host activity when opened from help-and-feedback.
 */
package com.lanmetro.base.ui.activity.userfeedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;
import com.lanmetro.common.library.util.QCL_ScreenUtil;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.LogReporter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QBU_FeedbackEditFragment extends QBU_BaseFragment implements View.OnClickListener {
    private String mAppName = null;
    protected EditText mEditText = null;

    /**
     * Chooses between the feedback and contact-support wording for the description, title and
     * subject; it must be set before init for the description text to follow it.
     */
    private boolean mIsGotoFeedback = true; //default is Feedback
    private Activity mFragActivity = null;
    //To hook what happened in Chooser
    private boolean mHookChooserResult = false;
    /**
     * Becomes true only in onStop while the hook flag is still armed, meaning the fragment was
     * stopped with the chooser pending.
     */
    private boolean mChooserStarted = false;
    /**
     * When true, coming back from the chooser closes the host activity through onBackPressed.
     */
    private boolean mFromHelpAndFeedback = true;

    /**
     * Last container bottom seen by the layout listener, kept so the edit box is resized only when
     * that bottom actually changes.
     */
    private int windowHeight;

    public boolean isChooserStarted() {
        return mChooserStarted;
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Disarms the hook only once the chooser has already stopped the fragment; mChooserStarted
        // stays set so onResume can still close the screen.
        if(requestCode == QBU_Toolbar.ACTIVITY_RESULT_CHOOSER  && mChooserStarted) {
            mHookChooserResult = false;
        }
    }

    protected boolean init(ViewGroup containerView) {
        mFragActivity = getActivity();
        // getEmailTitle and getEmailData read mAppName, so both rely on init having run first.
        mAppName = mFragActivity.getApplicationInfo().loadLabel(mFragActivity.getPackageManager()).toString();

        {
            int descriptionText = (mIsGotoFeedback)?(R.string.qbu_please_share_your_ideas_with_us):(R.string.qbu_please_provide_detailed_descriptions_of_the_issue);
            TextView tv = (TextView)mFragActivity.findViewById(R.id.descriptionText);
            tv.setText(descriptionText);
        }

        View.OnLayoutChangeListener mParentOnLayoutListener =  new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Keep the edit text at half of the container height whenever the layout bottom changes
                try {
                    // A zero bottom is skipped because the layout is not measured yet, and
                    // mEditText may still be null because it is looked up further down; for
                    // example, bottom 1600 gives the edit box a height of 800.
                    if (windowHeight != bottom && bottom != 0 && mEditText != null) {
                        windowHeight = bottom;
                        ViewGroup.LayoutParams params = mEditText.getLayoutParams();
                        params.height = windowHeight / 2;
                        mEditText.setLayoutParams(params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        containerView.addOnLayoutChangeListener(mParentOnLayoutListener);

        try {
            // The Up arrow is shown unless the host activity implements QBU_INASDetailInfo.
            if(mFragActivity != null && !(mFragActivity instanceof QBU_INASDetailInfo)) {
                setActionBarDisplayHomeAsUpEnabled(true);
            }
            // The edit text is looked up in the activity, while the send button below is looked up
            // in containerView.
            mEditText = (EditText) mFragActivity.findViewById(R.id.editText);
            mEditText.requestFocus();
        }
        catch(Exception oe) {
            DebugLog.log(oe);
        }

        View v = containerView.findViewById(R.id.qbu_send);
        if(v != null) {
            v.setOnClickListener(this);
        }

        return true;
    }

    protected void deinit() {

    }
    public void setIsGoToFeedback(boolean isGoToFeedback) {
        mIsGotoFeedback = isGoToFeedback;
    }

    public void setIsFromHelpFeedback(boolean isFromHelpFeedback) {
        mFromHelpAndFeedback = isFromHelpFeedback;
    }

    @Override
    public String getActionBarTitleString() {
        int actionbarRes = (mIsGotoFeedback)?(R.string.qbu_feedback):(R.string.qbu_contact_support);
        return mFragActivity.getString(actionbarRes);
    }

    @Override
    public String getActionBarSubtitleString() {
        return null;
    }

    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.qbu_issue_feedback_base_activity;
    }

    @Override
    protected boolean hasFragmentOptionsMenu() {
        return true;
    }

    @Override
    protected void doPrepareOptionsMenu(Menu Menu) {

    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Returns false so the back press is not consumed and the host still handles it.
     */
    public boolean processBackPressed() {
        dismissKeyboard();
        return false;
    }

    @Override
    public void onPause() {
        dismissKeyboard();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the hook whenever the fragment resumes, including when the chooser never stopped
        // it.
        if(mHookChooserResult) {
            mHookChooserResult = false;
        }
        // The chooser stopped the fragment and the user has returned, so the screen is closed and
        // the flag is reset so this happens only once.
        if(mChooserStarted && mFromHelpAndFeedback) {
            mChooserStarted = false;
            mFragActivity.onBackPressed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The fragment was stopped while a send was pending, which is taken to mean the chooser or
        // a mail app came to the front.
        if(mHookChooserResult) {
            mChooserStarted = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {

            dismissKeyboard();

            // The home item only dismisses the keyboard; every other item id sends the message.
            switch(item.getItemId()) {
                case android.R.id.home:
                    break;
                default:
                    sendData();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log(e);
        }
        // Returns true in every case, including when sending throws.
        return true;
    }

    private void sendData() {
        try {
            dismissKeyboard();
            // Starts empty so that a missing edit text leads to the empty-input dialog rather than
            // a null body.
            String userInput = "";
            if(mEditText != null) {
                userInput = String.valueOf(mEditText.getText());
            }
            Log.i("Sendmail", "Text:" + userInput);
            // Empty input shows a cancelable dialog and returns without starting the chooser.
            if(userInput == null || userInput.isEmpty()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(mFragActivity);
                dialog.setCancelable(true);
                dialog.setMessage(R.string.qbu_you_have_not_provided_any_information_regarding);
                dialog.setPositiveButton(R.string.qbu_ok, null);
                dialog.show();
                return;
            }
            Uri strLoggerFile = getEmailAttachment();
            Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
            sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, getEmailTitle());
            // The body is the header from getEmailData followed by the user's text on a new line.
            String contents = getEmailData() + "\n" + userInput;
            sendEmailIntent.putExtra(Intent.EXTRA_TEXT, contents);
            String[] emailTo = getEmail();
            sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, emailTo);
            // message/rfc822 applies only without an attachment; when a zip is present it is
            // replaced by text/plain, and the read-URI grant lets the receiving app open the
            // stream.
            sendEmailIntent.setType("message/rfc822");
            if(strLoggerFile != null) {
                sendEmailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendEmailIntent.setType("text/plain");
                sendEmailIntent.putExtra(Intent.EXTRA_STREAM, strLoggerFile);
                Log.i("Sendmail", "Log File:" + strLoggerFile.toString());
            }

            // Arming the hook and clearing mChooserStarted before launching keeps state from an
            // earlier send from closing the screen early.
            mHookChooserResult = true;
            mChooserStarted = false;
            if(mFragActivity.getCurrentFocus() != null) {
                QCL_ScreenUtil.hideSoftInput(mFragActivity, mFragActivity.getCurrentFocus().getWindowToken());
            }
            mFragActivity.startActivityForResult(Intent.createChooser(sendEmailIntent, null), QBU_Toolbar.ACTIVITY_RESULT_CHOOSER);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log(e);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void dismissKeyboard() {
        try {
            // Any exception, such as mEditText still being null before init, is only printed, so
            // callers never fail because of the keyboard.
            InputMethodManager imm = (InputMethodManager) mFragActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        } catch(Exception oe) {
            oe.printStackTrace();
        }
    }

    /**
     * Each line is appended in order, so an exception part way through returns the lines built so
     * far, or an empty string if the package lookup fails.
     */
    protected String getEmailData() {
        String contents = "";

        try {
            PackageInfo pInfo = mFragActivity.getPackageManager().getPackageInfo(mFragActivity.getPackageName(), 0);

            contents += "[" + mAppName + " Version: " + pInfo.versionName + "]\n";
            contents += "[Device Information: " + Build.MANUFACTURER + " " + Build.MODEL + "]\n";
            contents += "[Android Version: " + Build.VERSION.RELEASE + "]\n";


            // NAS lines appear only when the host implements QBU_INASDetailInfo; each is skipped
            // when its value is null or empty, and the station line needs a non-empty name and a
            // non-null version.
            if(mFragActivity != null && mFragActivity instanceof QBU_INASDetailInfo) {
                String fw = ((QBU_INASDetailInfo)mFragActivity).getFirmwareVersion();
                if(fw != null && !fw.isEmpty()) {
                    contents += "[Firmware Version: " + fw + "]\n";
                }

                String model = ((QBU_INASDetailInfo)mFragActivity).getNASModel();
                if(model != null && !model.isEmpty()) {
                    contents += "[NAS Model: " + model + "]\n";
                }

                String stationName = ((QBU_INASDetailInfo)mFragActivity).getStationName();
                String stationVersion = ((QBU_INASDetailInfo)mFragActivity).getStationVersion();
                if(stationName != null && !stationName.isEmpty() && stationVersion != null) {
                    contents += "[" + stationName + ": " + stationVersion + "]\n";
                }
            }

            contents += "\n---" + mFragActivity.getString(R.string.qbu_please_attach_screenshot) + "---\n";

        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.log(e);
        } catch(Exception oe) {
            DebugLog.log(oe);
        }
        return contents;
    }

    protected String getEmailTitle() {
        // With mAppName "Notes" in feedback mode, the subject reads "Notes Android - Feedback "
        // followed by the current time in the bracketed pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss]");
        String stringDateFormat  = dateFormat.format(new Date());
        String subject = mAppName + " Android - " + ((mIsGotoFeedback) ? "Feedback " : "IssueReport ") + stringDateFormat;
        return subject;
    }

    /**
     * Returns null when there is no activity or zipLogger throws; sendData then sends without an
     * attachment.
     */
    protected Uri getEmailAttachment() {
        Uri zipAttachment = null;
        if (mFragActivity == null) {
            return zipAttachment;
        }
        try {
            zipAttachment = LogReporter.zipLogger(mFragActivity);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return zipAttachment;
    }

    /**
     * Subclasses can override this to change the recipient list placed in EXTRA_EMAIL.
     */
    protected String[] getEmail() {
        return new String[] {"mobile@feedback.example"};
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            // Only the send button is handled; clicks on other views are ignored.
            if (id == R.id.qbu_send) {
                sendData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
