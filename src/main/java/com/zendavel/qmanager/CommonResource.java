/*
 * Holds one process-wide Server in a static field, which is null until setServer replaces it.
 */
package com.zendavel.qmanager;

import com.zendavel.qmanagerhd.activity.ServerSetting.Server;

public class CommonResource {
    private static Server server = null;

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        CommonResource.server = server;
    }
}
