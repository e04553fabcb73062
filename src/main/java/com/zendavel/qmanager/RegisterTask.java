/*
 * Registers a user with the server on a background thread, retrying with growing delays.
 * executeRegister stores the name, email and registration ID, starts a dedicated HandlerThread and
 * posts the runnable, which calls ServerUtilities.registerEx. Success or the last failed try quits
 * the thread. cancelRegister drops a pending retry and quits the thread.
 */
package com.zendavel.qmanager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.lanmetro.debugtools.DebugLog;

import java.util.Random;

public class RegisterTask {

    private Context mContext;
    private String mName;
    private String mEmail;
    private String mRegId;

    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Number of the attempt about to run, starting at 1.
     */
    private int mTimes = 1;
    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private long mBackoff;

    private final Runnable mRegisterRunnable = new Runnable(){

        @Override
        public void run() {
            DebugLog.log("message = " + mContext.getString(R.string.server_registering, mTimes, MAX_ATTEMPTS));
            Log.d(CommonUtilities.TAG, "Attempt #" + mTimes + " to register");
            if (!ServerUtilities.registerEx(mContext, mName, mEmail, mRegId)) {
                /**
                 * Here we are simplifying and retrying on any error; in a real
                 * application, it should retry only on unrecoverable errors
                 * (like HTTP error code 503).
                 */
                if (mTimes++ < MAX_ATTEMPTS) {
                    // As the server might be down, retry with exponential backoff.
                    mHandler.postDelayed(mRegisterRunnable, mBackoff);
                    // There are up to five attempts in all: attempts 1 to 4 each schedule a retry,
                    // and attempt 5 fails the check and quits. With a starting backoff of 2500 ms,
                    // the retries wait 2500, 5000, 10000 and 20000 ms.
                    mBackoff *= 2;
                } else {
                    mHandlerThread.quit();
                }
            } else {
                mHandlerThread.quit();
            }
        }
    };

    /**
     * Returns null for a null context; the first attempt is posted at once, with no delay.
     */
    public static RegisterTask executeRegister (Context context, String name, String email, String regId) {
        RegisterTask registerTask = null;

        if (context != null) {
            registerTask = new RegisterTask();
            registerTask.mContext = context;
            registerTask.mName = name;
            registerTask.mEmail = email;
            registerTask.mRegId = regId;

            Random random = new Random();
            // Random jitter gives a starting delay from 2000 to 2999 ms.
            int backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
            registerTask.mBackoff = (long) backoff;

            registerTask.mHandlerThread = new HandlerThread("RegisterTaskTread");
            registerTask.mHandlerThread.start();
            registerTask.mHandler = new Handler(registerTask.mHandlerThread.getLooper());


            registerTask.mHandler.post(registerTask.mRegisterRunnable);
        }

        return registerTask;
    }

    public void cancelRegister() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRegisterRunnable);
        }

        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }
}
