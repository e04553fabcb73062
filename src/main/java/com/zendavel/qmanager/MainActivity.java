/*
 * Shows push messages on screen while this activity is alive. onCreate stops at an error dialog
 * when there is no connection. Otherwise it copies the name and email extras into static fields,
 * finds the message label and registers a local receiver for the display-message action. Each
 * broadcast appends its text to the label and pops a centred long toast whose button clears
 * isRunning, the flag that also ends execToast's repeat loop. onDestroy cancels any registration
 * task and unregisters the receiver.
 */
package com.zendavel.qmanager;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmetro.debugtools.DebugLog;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
    // label to display gcm messages
    TextView lblMessage;

    // Registration task
    RegisterTask mRegisterTask = null;

    public static String email;
    public static String name;
    Toast toast;
    // Alert dialog manager
    AlertDialogManager alert = new AlertDialogManager();
    ConnectionDetector cd;
    boolean isRunning = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        cd = new ConnectionDetector(getApplicationContext());

        // Check if Internet connection
        if (!cd.isConnectingToInternet()) {
            // Internet Connection is not present
            alert.showAlertDialog(this, "Internet Connection Error",
                    "Please connect to working Internet connection", false);
        } else {
            Intent i = getIntent();

            name = i.getStringExtra("name");
            email = i.getStringExtra("email");
            // A lookup failure is logged rather than thrown, which leaves lblMessage null.
            try {
                lblMessage = (TextView) findViewById(R.id.about_content);
            } catch (Exception e) {
                DebugLog.log(e);
            }

            // Register custom Broadcast receiver to show messages on activity
            LocalBroadcastManager.getInstance(this).registerReceiver(mHandleMessageReceiver, new IntentFilter(
                    CommonUtilities.DISPLAY_MESSAGE_ACTION));
        }
    }

    /**
     * Receiving push messages
     * */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        NotificationManager nm;
        @Override
        public void onReceive(Context context, Intent intent) {
            // Throws if the intent has no extras. Both CommonUtilities.displayMessage overloads
            // add EXTRA_MESSAGE, but its value may be null, and it is then appended as the text
            // null.
            String newMessage = intent.getExtras().getString(
                    CommonUtilities.EXTRA_MESSAGE);
            // Waking up mobile if it is sleeping
            WakeLocker.acquire(getApplicationContext());

            // Showing received message
            lblMessage.append(newMessage + "\n");
            // Set true on every message; only the toast button sets it false.
            isRunning = true;
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.mytoast,
                    (ViewGroup) findViewById(R.id.custom_toast));
            toast = new Toast(getApplicationContext());
            TextView text = (TextView) layout.findViewById(R.id.toast_message);
            text.setText(newMessage);
            ((Button) layout.findViewById(R.id.toastButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isRunning = false;
                }
            });
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            // The wake lock acquired above is held only while the message is appended and the
            // toast is built and shown.
            WakeLocker.release();

            System.out.println("Work?!");
        }

    };

    /**
     * After a one-second delay a timer thread calls show repeatedly, with no pause, until
     * isRunning turns false, for example when the toast button is pressed.
     */
    private void execToast(Toast toast) {
        Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                while (true && isRunning) {
                    toast.show();
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        if (mRegisterTask != null) {
            mRegisterTask.cancelRegister();
        }
        // Wrapped so that an unregister failure is only logged and super.onDestroy still runs.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mHandleMessageReceiver);
        } catch (Exception e) {
            Log.e("UnRegister Receiver Error", "> " + e.getMessage());
        }
        super.onDestroy();
    }
}
