package com.zendavel.qdk.qtshttp;

/**
 * Calls every station client offers besides its own API.
 */
public interface ExtraStationInterface {
    void updateHostNameAndPort(String hostName, boolean isSSL, int port);
}
