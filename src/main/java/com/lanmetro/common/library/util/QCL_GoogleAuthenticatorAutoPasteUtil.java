/*
 * Watches the clipboard while the host activity is paused, so that on return the caller can tell
 * whether something was copied and read its text. build stores a context and the system
 * ClipboardManager. activityOnPause clears the flag and registers this object as the listener,
 * onPrimaryClipChanged sets the flag, and activityOnResume unregisters. The remaining methods
 * check for, download or launch the authenticator app through one fixed package name.
 */
package com.lanmetro.common.library.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class QCL_GoogleAuthenticatorAutoPasteUtil implements ClipboardManager.OnPrimaryClipChangedListener {
    private Context mContext = null;
    private ClipboardManager mClipboardManager = null;
    private static final String GOOGLE_AUTHENTICATOR_PACKAGE_NAME="com.google.android.apps.authenticator2";
    /**
     * Set only by the listener callback and cleared in activityOnPause, so after resume it tells
     * whether any copy happened during the last pause.
     */
    private boolean mClipboardChanged = false;

    /**
     * Returns null for a null context; every other method uses the stored manager or context, so
     * callers must check before using the result.
     */
    public static QCL_GoogleAuthenticatorAutoPasteUtil build(Context context){
        QCL_GoogleAuthenticatorAutoPasteUtil clipboardListenerCtrl = null;
        if( context != null ){
            clipboardListenerCtrl = new QCL_GoogleAuthenticatorAutoPasteUtil();
            clipboardListenerCtrl.mContext = context;
            clipboardListenerCtrl.mClipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        return clipboardListenerCtrl;
    }

    public void release(){
        mClipboardManager.removePrimaryClipChangedListener( this );
    }

    public void onPrimaryClipChanged() {
        mClipboardChanged = true;
    }

    public void activityOnPause(){
        // Clearing before registering ensures a change from an earlier pause is not counted again.
        mClipboardChanged = false;
        mClipboardManager.addPrimaryClipChangedListener(this);
    }

    public void activityOnResume(){
        mClipboardManager.removePrimaryClipChangedListener( this );
    }

    public boolean isGoogleAuthenticatorInstalled(){
        return QCL_HelperUtil.isApplicationInstalled(mContext, GOOGLE_AUTHENTICATOR_PACKAGE_NAME);
    }

    public boolean downloadGoogleAuthenticator(){
        return QCL_HelperUtil.downloadApplication(mContext, GOOGLE_AUTHENTICATOR_PACKAGE_NAME);
    }

    /**
     * Scans the installed applications for the package and tries only the first match. It returns
     * false if the package is absent, has no launch intent, or starting it throws
     * ActivityNotFoundException.
     */
    public boolean launchGoogleAuthenticator(){
        PackageManager pm = mContext.getPackageManager();
        List<ApplicationInfo> appList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        Intent intent;
        for (ApplicationInfo app : appList) {
            if (app.packageName != null) {
                if (GOOGLE_AUTHENTICATOR_PACKAGE_NAME.equals(app.packageName)) {
                    intent = pm.getLaunchIntentForPackage(app.packageName);
                    if( intent != null ){
                        try {
                            mContext.startActivity(intent);
                            return true;
                        }catch(ActivityNotFoundException e){
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }
        return false;
    }

    public boolean isClipboardChanged(){
        return mClipboardChanged;
    }

    /**
     * Reads only the first item of the primary clip and returns null when there is no clip or that
     * item has no text.
     */
    public String getClipboardText(){
        String clipboardText = null;
        ClipData clipData;
        if( mClipboardManager.hasPrimaryClip()){
            clipData = mClipboardManager.getPrimaryClip();
            ClipData.Item item = clipData.getItemAt(0);
            if( item != null ){
                // items holding only a URI or an intent have no text
                CharSequence text = item.getText();
                if( text != null ){
                    clipboardText = text.toString();
                }
            }
        }
        return clipboardText;
    }

}
