package com.lanmetro.base.ui.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.LogReporter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Root of every library activity. onCreate runs the template chain: initBase, then the content
 * layout from getIdContentLayout, then initBaseControl and initControl. A step that fails closes
 * the activity.
 */
public abstract class QBU_Base extends AppCompatActivity {
    protected ActionBar mActionBar = null;
    private Toast mToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!initBase()) {
            finish();
            return;
        }

        int idLayout = getIdContentLayout();
        // A layout id of zero or less leaves the content to the subclass.
        if (idLayout > 0) {
            setContentView(idLayout);
        }

        if (!initBaseControl() || !initControl()) {
            finish();
        }
    }

    /**
     * @return the content layout id, or 0 for none.
     */
    protected abstract int getIdContentLayout();

    /**
     * Runs before the content view is set.
     */
    protected boolean initBase() {
        return true;
    }

    /**
     * Runs after the content view is set. Reads the action bar the theme supplies, which is null
     * under a NoActionBar theme.
     */
    protected boolean initBaseControl() {
        mActionBar = getSupportActionBar();
        return true;
    }

    /**
     * Runs last; subclasses look up their controls here.
     */
    protected boolean initControl() {
        return true;
    }

    public void showToast(String message) {
        if (message == null) return;
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void setActionBarTitle(String title) {
        if (mActionBar != null) {
            mActionBar.setTitle(title);
        }
    }

    public void setActionBarSubtitle(String subtitle) {
        if (mActionBar != null) {
            mActionBar.setSubtitle(subtitle);
        }
    }

    public void setActionBarDisplayHomeAsUpEnabled(boolean enabled) {
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /**
     * Opens a mail chooser with the app and device details, and the zipped debug log attached
     * when there is one.
     */
    public void DoFeedback(Activity activity) {
        if (activity == null) return;
        try {
            String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String contents = "[" + appName + " Version: " + pInfo.versionName + "]\n"
                    + "[Device Information: " + Build.MANUFACTURER + " " + Build.MODEL + "]\n"
                    + "[Android Version: " + Build.VERSION.RELEASE + "]\n";
            String subject = appName + " Android - Feedback " + new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss]").format(new Date());

            Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
            sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendEmailIntent.putExtra(Intent.EXTRA_TEXT, contents);
            sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"mobile@feedback.example"});
            sendEmailIntent.setType("message/rfc822");
            Uri logFile = LogReporter.zipLogger(activity);
            if (logFile != null) {
                sendEmailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendEmailIntent.setType("text/plain");
                sendEmailIntent.putExtra(Intent.EXTRA_STREAM, logFile);
            }
            activity.startActivity(Intent.createChooser(sendEmailIntent, null));
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }
}
