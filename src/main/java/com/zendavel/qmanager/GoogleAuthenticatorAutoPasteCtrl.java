/*
 * Helps a screen pick up a code the user copies in the authenticator app whose package name is
 * held in the constant. The owning activity calls activityOnPause when it goes to the background,
 * which clears the changed flag and starts listening to the system clipboard. activityOnResume
 * stops listening, so the flag records only copies made while the activity was away. The activity
 * then checks isClipboardChanged and reads getClipboardText. Separate helpers check whether that
 * app is installed, open its store page or launch it.
 */
package com.zendavel.qmanager;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

public class GoogleAuthenticatorAutoPasteCtrl implements ClipboardManager.OnPrimaryClipChangedListener {
    private Context mContext = null;
    private ClipboardManager mClipboardManager = null;
    private boolean mClipboardChanged = false;
    private final static String GOOGLE_AUTHENTICATOR_PACKAGE_NAME = "com.google.android.apps.authenticator2";

    /**
     * Returns null when context is null, so callers must check. Otherwise it stores the context
     * and the clipboard service without registering any listener yet.
     */
    public static GoogleAuthenticatorAutoPasteCtrl build (Context context) {
        GoogleAuthenticatorAutoPasteCtrl googleAuthenticatorAutoPasteCtrl = null;
        if (context != null) {
            googleAuthenticatorAutoPasteCtrl = new GoogleAuthenticatorAutoPasteCtrl();
            googleAuthenticatorAutoPasteCtrl.mContext = context;
            googleAuthenticatorAutoPasteCtrl.mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        return googleAuthenticatorAutoPasteCtrl;
    }

    /**
     * Removes the listener for an owner that is finished while still paused, because only
     * activityOnResume removes it otherwise.
     */
    public void release() {
        mClipboardManager.removePrimaryClipChangedListener(this);
    }

    @Override
    public void onPrimaryClipChanged() {
        mClipboardChanged = true;
    }

    /**
     * Resetting before registering means a clip copied before this pause never counts as a change.
     */
    public void activityOnPause() {
        mClipboardChanged = false;
        mClipboardManager.addPrimaryClipChangedListener(this);
    }

    public void activityOnResume() {
        mClipboardManager.removePrimaryClipChangedListener(this);
    }

    /**
     * Scans every installed application for an exact package-name match and stops at the first
     * hit; returns false when none matches.
     */
    public boolean isGoogleAuthenticatorInstalled() {
        boolean retVal = false;
        PackageManager pm = mContext.getPackageManager();

        List<ApplicationInfo> installedApplications = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : installedApplications) {
            if (applicationInfo.packageName != null) {
                if (GOOGLE_AUTHENTICATOR_PACKAGE_NAME.equals(applicationInfo.packageName)) {
                    retVal = true;
                    break;
                }
            }
        }

        return retVal;
    }

    /**
     * Tries the store app's market URI first and falls back to the web store page when no activity
     * handles it; returns true whenever it returns normally.
     */
    public boolean downloadGoogleAuthenticator() {
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GOOGLE_AUTHENTICATOR_PACKAGE_NAME)));
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + GOOGLE_AUTHENTICATOR_PACKAGE_NAME)));
        }
        return true;
    }

    /**
     * True only when the package is found, has a launch intent and its activity starts; a missing
     * launch intent or an ActivityNotFoundException leaves it false.
     */
    public boolean launchGoogleAuthenticator() {
        boolean retVal = false;

        PackageManager packageManager = mContext.getPackageManager();
        List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : installedApplications) {
            if (applicationInfo.packageName != null) {
                if (GOOGLE_AUTHENTICATOR_PACKAGE_NAME.equals(applicationInfo.packageName)) {
                    Intent intent = packageManager.getLaunchIntentForPackage(applicationInfo.packageName);
                    if (intent != null) {
                        try {
                            mContext.startActivity(intent);
                            retVal = true;
                        } catch (ActivityNotFoundException activityNotFoundException) {
                            activityNotFoundException.printStackTrace();
                        }

                    }
                    break;
                }
            }
        }

        return retVal;
    }

    public boolean isClipboardChanged() {
        return mClipboardChanged;
    }

    /**
     * Reads only the first item of the primary clip; returns null when there is no clip or that
     * item has no text.
     */
    public String getClipboardText() {
        String strRetValue = null;

        if (mClipboardManager.hasPrimaryClip()) {
            ClipData clipData = mClipboardManager.getPrimaryClip();
            ClipData.Item clipboradItemAt = clipData.getItemAt(0);
            // Non-text clips (e.g. URIs or intents) have no text
            if (clipboradItemAt != null && clipboradItemAt.getText() != null) {
                strRetValue = clipboradItemAt.getText().toString();
            }
        }

        return strRetValue;
    }
}
