package com.lanmetro.debugtools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

/**
 * DebugToast is a debug tool class. It is used in debug mode to print the message and
 * show it in Emulator Screen.
 *
 */
public class DebugToast {

    /*
     * Whether this module is enable for debug usage. If you want to turn off
     * debug (ex. enter into release mode), you could disable it here or you do
     * not invoke it.
     */
    private static boolean DEBUG = false;

    /**
     * Whether this module is enable for debug usage. If you want to turn off
     * debug (ex. enter into release mode), you could disable it here or you do
     * not invoke it.
     *
     *  @param enable
     *            true: Enable the function of DebugToast, false: Disable the
     *            function of DebugToast.
     */
    public static void setEnable(boolean enable) {
        DEBUG = enable;
    }

    public static boolean getEnable() {
        return DEBUG;
    }

    /**
     * Show the message as a toast when debugging is enabled and the
     * application is debuggable.
     *
     * The UI of result log:
     * <ul>
     * This is message
     * </ul>
     * @param ct Context
     * @param msg The message which you would like to log.
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void show(Context ct, String msg, int duration) {
        // All four conditions must hold: enabled, ct not null, the application built debuggable
        // and msg not null. ct is tested before getApplicationInfo is called, so keep that order.
        // A release build shows nothing even when enabled.
        if (getEnable() && ct != null && (ct.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 && msg != null) {
            Toast.makeText(ct, msg, duration).show();
        }
    }
}
