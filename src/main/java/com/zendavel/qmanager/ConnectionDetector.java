/*
 * Reports whether the system's active network exists and is connected, using the context's
 * ConnectivityManager.
 */
package com.zendavel.qmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionDetector {

    private Context _context;

    public ConnectionDetector(Context context) {
        this._context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, counts as not connected; a
            // missing ConnectivityManager also yields false.
            if (info != null && info.isConnected()) {
                return true;
            }
        }
        return false;
    }
}
