/*
 * Holds a broadcast receiver that appends each received message text to lblMessage, acquires a
 * wake lock through the static mContext and sets isRunning. Both mContext and lblMessage must
 * already be set when a broadcast reaches it.
 */
package com.zendavel.qmanager;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

public class CreateGCMService {

    public static String email;
    public static String name;
    // Alert dialog manager
    AlertDialogManager alert = new AlertDialogManager();
    ConnectionDetector cd;
    Toast toast;
    boolean isRunning = true;
    TextView lblMessage;
    public static Context mContext;

    public CreateGCMService(Context context) {
    }

    /**
     * Receiving push messages
     * */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
         NotificationManager nm;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Throws when the intent has no extras; a null message is appended as the text null.
            String newMessage = intent.getExtras().getString(
                    CommonUtilities.EXTRA_MESSAGE);
            WakeLocker.acquire(mContext);
            lblMessage.append(newMessage + "\n");

            isRunning = true;
            System.out.println("Work?!");
        }
    };
}
