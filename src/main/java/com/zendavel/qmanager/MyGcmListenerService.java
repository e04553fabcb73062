/*
 * Turns incoming GCM messages into in-app broadcasts and system notifications. onMessageReceived
 * reads the source, pair, level and message fields, and four fixed source IDs trigger the
 * dashboard's logout message. A non-null message is matched against the saved server list by pair
 * ID. For the first matching server it broadcasts the text to the UI when this app's task is in
 * front, then posts a notification that opens the login screen with the same fields. isTop reads
 * the static mContext that onMessageReceived sets, so it depends on a message having been handled
 * first.
 */
package com.zendavel.qmanager;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class MyGcmListenerService extends GcmListenerService {
    private static final String TAG = "MyGcmListenerService";

    public static final int NOTIFICATION_ID = 0;
    private static ActivityManager am;
    private static Context mContext;
    public static String GCM_SERVICE_KEY_SOURCE_ID = "source_id",GCM_SERVICE_KEY_PAIR_ID = "pair_id",GCM_SERVICE_KEY_EVENT_LEVEL = "event_level",
            GCM_SERVICE_KEY_MESSAGE = "message", GCM_SERVICE_VALUE_WARN = "warn",
            GCM_SERVICE_VALUE_ERROR = "error",
            GCM_SERVICE_VALUE_INFO = "info";
    /**
     * Refilled from the server controller on each message that has text, and kept in a static
     * field between messages.
     */
    private static ArrayList<QCL_Server> mServerList = null;

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Any exception, such as a missing source_id or a saved server with a null pair ID, is
        // printed, and the rest of the message is dropped.
        try {
            Log.d(TAG, "From: " + from);

            if (!data.isEmpty()) {
                // Stored before isTop runs, because isTop reads this static context.
                mContext = MyGcmListenerService.this;
                String source_id = data.getString(GCM_SERVICE_KEY_SOURCE_ID);
                String pair_id = data.getString(GCM_SERVICE_KEY_PAIR_ID);
                String event_level = data.getString(GCM_SERVICE_KEY_EVENT_LEVEL);
                String message = data.getString(GCM_SERVICE_KEY_MESSAGE);
                Log.d(TAG, "Message: " + message);
                // myQNAPcloud logout push message
                if (source_id.equals("5497b23813756466dc7287ab") ||
                        source_id.equals("5497b2532204b504b3bbfae0") ||
                        source_id.equals("5497d7b9ab6dd14be169c159") ||
                        source_id.equals("5497d7d0d6b82f6316990250")) {
                    Dashboard.showMyQNAPcloudLogoutMessage();
                }
                // Messages without text skip server matching, so they produce no broadcast and no
                // notification.
                if (message != null ) {
                    QBW_ServerController controller = new QBW_ServerController(this);
                    if (null != controller) {
                        mServerList = controller.getServerList();
                        if (null != mServerList) {
                            for (int i = 0; i < mServerList.size(); i++) {
                                DebugLog.log("pairID = " + mServerList.get(i).getPairID());
                                // Only the first server whose pair ID equals the pushed one is
                                // handled; servers with other pair IDs get nothing.
                                if (mServerList.get(i).getPairID().equals(pair_id)) {
                                    if(isTop())
                                        CommonUtilities.displayMessage(this, message, pair_id);
                                    sendNotification(pair_id, event_level, message);
                                    break;
                                }

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private static int nID = 0;

    /**
     * Packs the pair ID, level and message into the login intent so that screen can act on the
     * tapped notification. The pending intent's request code comes from the current time. That
     * code usually differs per call, which keeps FLAG_UPDATE_CURRENT from rewriting the extras of
     * earlier notifications.
     */
    private void sendNotification(String pairID, String eventLevel, String message) {
        DebugLog.log("pairID = " + pairID + ", eventLevel = " + eventLevel + ", message = " + message);
        Intent intent = new Intent(this, Login.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Login.ACTION_LOGIN_BY_PUSH_NOTIFICATION);
        Bundle bundle = new Bundle();
        bundle.putString(GCM_SERVICE_KEY_PAIR_ID, pairID);
        bundle.putString(GCM_SERVICE_KEY_EVENT_LEVEL, eventLevel);
        bundle.putString(GCM_SERVICE_KEY_MESSAGE, message);
        intent.putExtras(bundle);
        int iconResId = R.drawable.ic_launcher_qmanager;
        long timeStamp = System.currentTimeMillis();
        // use System.currentTimeMillis() to have a unique ID for the pending intent
        PendingIntent pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() + 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification n = new NotificationCompat.Builder(this)
                .setSmallIcon(iconResId)
                .setTicker("new message")
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .build();

        n.contentIntent = pIntent;
        n.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(nID++, n);

        // IDs cycle through 0, 1 and 2. After posting with 2, nID becomes 3 and resets to 0, so a
        // fourth notification replaces the first.
        if (nID > 2) {
            nID = 0;
        }
    }

    /**
     * Compares the top activity of the most recent running task with this app's package. Returns
     * false when they differ, when no task is returned or when any exception is thrown.
     */
    public static boolean isTop() {
        try {
            am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

            if (taskInfo.size() > 0 && mContext != null && mContext.getPackageName() != null) {
                // Application on top
                if (mContext.getPackageName().equals(taskInfo.get(0).topActivity.getPackageName())) {
                    DebugLog.log("getPackageName() = " + mContext.getPackageName());
                    return true;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }
}
