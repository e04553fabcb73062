package com.zendavel.tutkcontroller;

/**
 * Stand-in for the cloud tunnel library (native P2P/relay tunnel to a NAS through the cloud).
 * No tunnel can be opened here: the wrapper holds no connection and reports the LAN mode, so the
 * app reaches a NAS directly by its address.
 */
public class TutkTunnelWrapper {

    public static final int MODE_LAN = 2;

    private static TutkTunnelWrapper sInstance;

    private TutkTunnelWrapper() {
    }

    public static synchronized TutkTunnelWrapper acquireSingletonObject() {
        if (sInstance == null) {
            sInstance = new TutkTunnelWrapper();
        }
        return sInstance;
    }

    public int getTUTKConnectionMode() {
        return MODE_LAN;
    }
}
