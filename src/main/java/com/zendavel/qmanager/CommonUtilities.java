package com.zendavel.qmanager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public final class CommonUtilities {

    // give your server registration url here
    public static String SERVER_URL = "http://192.168.82.173/";

    // Google project id
    public static final String ALPHA_SITE_SENDER_ID = "YOUR_ALPHA_SITE_SENDER_ID";
    public static final String PRODUCTION_SITE_SENDER_ID = "YOUR_PRODUCTION_SITE_SENDER_ID";

    /**
     * Mutable and starts as the production sender ID.
     */
    public static String SENDER_ID = PRODUCTION_SITE_SENDER_ID;

    /**
     * Tag used on log messages.
     */
    static final String TAG = "AndroidHive GCM";

    /**
     * Every IntentFilter receiving these messages must use this exact action string.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.zendavel.qmanager.pushnotifications.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_PAIR_ID = "pair_id";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Same as the two-argument form, but also carries pair_id so receivers can tell which paired
     * server the message is for.
     */
    static void displayMessage(Context context, String message, String pair_id) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_PAIR_ID, pair_id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
