/*
 * Runs a fingerprint authentication and shows each result in an icon and a status text, either of
 * which may be null. startListening first checks for hardware and an enrolled finger, then passes
 * this object to FingerprintManager as its callback; stopListening cancels that session. Error,
 * help and failure messages stay for 1.6 seconds before a runnable restores the hint and plain
 * icon, and a new message restarts that timer.
 */
package com.lanmetro.base.wrapper.fingerprint;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetro.base.wrapper.R;

/**
 * Listens for a fingerprint while the fingerprint dialog is shown, and shows the progress in its
 * icon and status text. A match calls Callback.onAuthenticated after a short pause that lets the
 * success state show; an unrecoverable error calls Callback.onError.
 */
@TargetApi(Build.VERSION_CODES.M)
public class QBW_FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {
    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    private static final long SUCCESS_DELAY_MILLIS = 300;

    public interface Callback {
        void onAuthenticated();
        void onError();
    }

    private final FingerprintManager mFingerprintManager;
    private final ImageView mIcon;
    private final TextView mErrorTextView;
    private final Callback mCallback;
    private CancellationSignal mCancellationSignal;
    /**
     * Set just before this object cancels, so the error the cancel reports is neither shown nor
     * passed to the callback.
     */
    private boolean mSelfCancelled;

    public QBW_FingerprintUiHelper(FingerprintManager fingerprintManager, ImageView icon, TextView errorTextView, Callback callback, String appName) {
        mFingerprintManager = fingerprintManager;
        mIcon = icon;
        mErrorTextView = errorTextView;
        mCallback = callback;
    }

    public boolean isFingerprintAuthAvailable() {
        try {
            // A SecurityException, thrown when the fingerprint permission is missing, counts as
            // not available.
            return mFingerprintManager != null && mFingerprintManager.isHardwareDetected()
                    && mFingerprintManager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        // Each session gets a new signal and clears mSelfCancelled, so this session's errors are
        // reported even after an earlier stopListening.
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        try {
            // If authenticate throws, the method returns before the icon is set.
            mFingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0, this, null);
        } catch (SecurityException e) {
            return;
        }
        if (mIcon != null) {
            mIcon.setImageResource(R.drawable.qbu_ic_fingerprint);
        }
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            // With no session running, this does nothing.
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // The error stays on screen for the same 1.6 seconds as the status text before the
        // callback runs. With no icon to post on, the callback runs at once.
        if (!mSelfCancelled) {
            showError(errString);
            if (mIcon != null) {
                mIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onError();
                    }
                }, ERROR_TIMEOUT_MILLIS);
            } else {
                mCallback.onError();
            }
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help messages are recoverable, so only the status text and icon change.
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        // The message string is read through the icon's resources, so with no icon nothing is
        // shown.
        if (mIcon != null) {
            showError(mIcon.getResources().getString(R.string.qbu_fingerprint_not_recognized));
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (mErrorTextView != null) {
            // A pending reset is cancelled so that the hint does not replace the success text.
            mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
            mErrorTextView.setText(R.string.qbu_fingerprint_success);
        }
        if (mIcon != null) {
            mIcon.setImageResource(R.drawable.qbu_ic_fingerprint_success);
            mIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCallback.onAuthenticated();
                }
            }, SUCCESS_DELAY_MILLIS);
        } else {
            mCallback.onAuthenticated();
        }
    }

    private void showError(CharSequence error) {
        if (mIcon != null) {
            mIcon.setImageResource(R.drawable.qbu_ic_fingerprint_error);
        }
        if (mErrorTextView != null) {
            mErrorTextView.setText(error);
            mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
            // Each new message restarts the 1.6-second timer, so the text resets only after the
            // last message.
            mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
        }
    }

    private final Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            // Restores the hint text and the plain fingerprint icon.
            if (mErrorTextView != null) {
                mErrorTextView.setText(R.string.qbu_fingerprint_hint);
            }
            if (mIcon != null) {
                mIcon.setImageResource(R.drawable.qbu_ic_fingerprint);
            }
        }
    };
}
