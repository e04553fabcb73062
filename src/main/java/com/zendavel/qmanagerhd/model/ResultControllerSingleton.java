package com.zendavel.qmanagerhd.model;

import android.content.Context;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanagerhd.activity.ServerSetting.Server;

/**
 * Caches one controller for the last server supplied. Every overload taking a server drops the
 * cached controller and builds a new one.
 */
public class ResultControllerSingleton {
    static private ResultController mController = null;
    static private Server mServer = null;
    static private String ip_assigned = null;
    static private int port_assigned = -1;

    private ResultControllerSingleton() {
        // EMPTY
    }

    /**
     * Without a server from some overload, the first call creates a controller on the app's
     * session and caches it. Later calls reuse the cached controller and ignore their context.
     */
    static public ResultController getResultController(Context context) {
        if (mServer == null) {
            if (mController == null)
                mController = new ResultController(context);
            return mController;
        }

        // An assigned ip or port overrides the server's own host and port
        if (mController == null) {
            mController = new ResultController(context,
                    ip_assigned != null ? ip_assigned : mServer.getHost(),
                    port_assigned != -1 ? port_assigned : mServer.getPort(),
                    mServer.getUsername(), mServer.getUserPassword(), mServer.isSSL());
        }
        return mController;
    }

    static public ResultController getResultController(Context context, Server server) {
        return getResultController(context, server, null);
    }

    static public ResultController getResultController(Context context, Server server,
            String ip) {
        mServer = server;
        ip_assigned = ip;
        // -1 means no port override, so the server's own port is used.
        port_assigned = -1;
        mController = null;
        return getResultController(context);
    }

    static public ResultController getResultController(Context context, Server server,
            String ip, int port) {
        mServer = server;
        ip_assigned = ip;
        port_assigned = port;
        mController = null;
        return getResultController(context);
    }
}
