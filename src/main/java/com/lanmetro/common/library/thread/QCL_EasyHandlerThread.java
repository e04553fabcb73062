/*
 * Runs caller messages on one lazily created HandlerThread that ends itself after an idle spell.
 * useHandler starts a new thread when none is alive, or otherwise re-arms the delayed quit
 * message, and returns the handler bound to that thread's looper. QCL_CheckRunningHandler re-arms
 * the same quit message after every other message it dispatches. When the quit message itself
 * arrives with no newer one pending, it quits the thread and clears both fields, so the next
 * useHandler builds a fresh one. mThreadCheckLock guards mThread and mHandler, which both calling
 * threads and the looper thread touch.
 */
package com.lanmetro.common.library.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class QCL_EasyHandlerThread {

    /**
     * Idle delay in milliseconds, as passed to sendEmptyMessageDelayed.
     */
    private static final int QUIT_DELAY_MILLIS_DEFAULT = 30 * 1000; // 30 sec
    /**
     * The what value of the self-quit message; a caller message using the same what is handled as
     * a quit request.
     */
    private static final int QUIT_THREAD_MSG = -1397923927;

    private String mThreadName = QCL_EasyHandlerThread.class.getSimpleName();

    private int priority = Thread.NORM_PRIORITY;
    private int releaseTimeOut = QUIT_DELAY_MILLIS_DEFAULT;

    private HandlerThread mThread = null;
    private Handler mHandler = null;

    private Handler.Callback mCallback = null;
    private Object mThreadCheckLock = new Object();

    public QCL_EasyHandlerThread() {
    }

    public QCL_EasyHandlerThread(Handler.Callback callback) {
        mCallback = callback;
    }

    public QCL_EasyHandlerThread(String name, int priority, int delayedTimeOutForQuitThread) {
        mThreadName = name;
        this.priority = priority;
        this.releaseTimeOut = delayedTimeOutForQuitThread;
    }

    public QCL_EasyHandlerThread(String name, int priority, int delayedTimeOutForQuitThread, Handler.Callback callback) {
        this(name, priority, delayedTimeOutForQuitThread);
        mCallback = callback;
    }

    private void checkThreadAlive() {
        synchronized (mThreadCheckLock) {

            if (mThread == null || mThread.isAlive() == false) {
                // A freshly started thread has no quit message queued, so its idle timer first
                // starts when the first message is dispatched.
                mThread = new HandlerThread(mThreadName, priority);
                mThread.start();

                // getLooper waits until the new thread has prepared its looper, so the handler is
                // bound to a running loop.
                mHandler = (mCallback != null) ? new QCL_CheckRunningHandler(mThread.getLooper(), mCallback) : new QCL_CheckRunningHandler(mThread.getLooper());
            } else {
                // Handing out the handler restarts the idle timer, so a quit already due does not
                // end the thread under the caller.
                mHandler.removeMessages(QUIT_THREAD_MSG);
                mHandler.sendEmptyMessageDelayed(QUIT_THREAD_MSG, releaseTimeOut);
            }
        }
    }

    /**
     * A handler kept from an earlier call still targets the old looper after that thread has quit.
     */
    public synchronized Handler useHandler() {

        checkThreadAlive();
        return mHandler;
    }

    public synchronized void quit() {

        synchronized (mThreadCheckLock) {

            if (mThread != null) {

                // HandlerThread.quit discards messages still queued, so they never run.
                mThread.interrupt();
                mThread.quit();
                mThread = null;
            }

            mHandler = null;
        }
    }

    private class QCL_CheckRunningHandler extends Handler {

        public QCL_CheckRunningHandler(Looper looper) {

            super(looper);
        }

        public QCL_CheckRunningHandler(Looper looper, Handler.Callback callback) {

            super(looper, callback);
        }

        @Override
        public void dispatchMessage(Message msg) {

            try {
                super.dispatchMessage(msg);
            } catch (Throwable e) {
                // A throwing message gets the same idle-timer bookkeeping before the Throwable is
                // rethrown out of the looper.
                boolean isThreadAlive = false;

                synchronized (mThreadCheckLock) {
                    isThreadAlive = (mThread != null && mThread.isAlive());
                }

                if (isThreadAlive) {

                    if (msg.what == QUIT_THREAD_MSG) {

                        synchronized (mThreadCheckLock) {
                            if (mThread != null && !hasMessages(QUIT_THREAD_MSG)) {

                                mThread.quit();
                                mThread = null;
                                mHandler = null;
                            }
                        }
                    } else {

                        removeMessages(QUIT_THREAD_MSG);
                        sendEmptyMessageDelayed(QUIT_THREAD_MSG, releaseTimeOut);
                    }
                }

                throw e;
            }

            boolean isThreadAlive = false;

            synchronized (mThreadCheckLock) {

                isThreadAlive = (mThread != null && mThread.isAlive());
            }

            if (isThreadAlive) {

                // Only the quit message stops the thread, and not when useHandler has scheduled a
                // newer one.
                if (msg.what == QUIT_THREAD_MSG) {

                    synchronized (mThreadCheckLock) {
                        if (mThread != null && !hasMessages(QUIT_THREAD_MSG)) {

                            mThread.quit();
                            mThread = null;
                            mHandler = null;
                        }
                    }
                } else {

                    // Any other message pushes the quit back, and removing first keeps one quit
                    // pending; e.g. with the 30000 ms default, a message handled at 10 s moves the
                    // quit to 40 s.
                    removeMessages(QUIT_THREAD_MSG);
                    sendEmptyMessageDelayed(QUIT_THREAD_MSG, releaseTimeOut);
                }
            }
        }
    }
}
