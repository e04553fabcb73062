/*
 * A plain holder of the NAS's network details; the scalar fields start as null or 0 until set.
 */
package com.zendavel.qdk.qtshttp.downloadstation;

import java.util.ArrayList;

/**
 * The NAS's addresses as the station reports them (Misc/Nas).
 */
public class DSNasInfo {
    private String macAddress0;
    private String hostName;
    private int port;
    /**
     * Created empty and never replaced, with no setter: callers fill it through the list getIpList
     * returns, and every caller sees that same list.
     */
    private ArrayList<String> ipList = new ArrayList<String>();
    private String externalIP;

    public String getMacAddress0() {
        return macAddress0;
    }

    public void setMacAddress0(String macAddress0) {
        this.macAddress0 = macAddress0;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public ArrayList<String> getIpList() {
        return ipList;
    }

    public String getExternalIP() {
        return externalIP;
    }

    public void setExternalIP(String externalIP) {
        this.externalIP = externalIP;
    }
}
