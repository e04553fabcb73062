/*
 * Records how the NAS can be reached: a local address with a list of further local addresses, an
 * external address, a dynamic DNS name and a cloud name, plus four port numbers. Strings default
 * to empty, the list to an empty list and each port to 0, so 0 means that port was never set.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * The NAS's addresses and ports, used to build share links.
 */
public class VSNasInfo {
    private String nasLocalIP = "";
    /**
     * nasLocalIP holds a single address while this list holds several; setNasLocalIPList swaps in
     * the caller's list object instead of copying it.
     */
    private ArrayList<String> nasLocalIPList = new ArrayList<String>();
    private String nasExternalIP = "";
    private String nasDDNS = "";
    private String myCloudNasName = "";
    /**
     * Ports come in two pairs, internal and external, each with an HTTP and an HTTPS value; the
     * four are independent ints and nothing here checks that they lie between 1 and 65535.
     */
    private int internalHttpPort = 0;
    private int internalHttpsPort = 0;
    private int externalHttpPort = 0;
    private int externalHttpsPort = 0;

    public String getNasLocalIP() {
        return nasLocalIP;
    }

    public void setNasLocalIP(String nasLocalIP) {
        this.nasLocalIP = nasLocalIP;
    }

    public ArrayList<String> getNasLocalIPList() {
        return nasLocalIPList;
    }

    public void setNasLocalIPList(ArrayList<String> nasLocalIPList) {
        this.nasLocalIPList = nasLocalIPList;
    }

    public String getNasExternalIP() {
        return nasExternalIP;
    }

    public void setNasExternalIP(String nasExternalIP) {
        this.nasExternalIP = nasExternalIP;
    }

    public String getNasDDNS() {
        return nasDDNS;
    }

    public void setNasDDNS(String nasDDNS) {
        this.nasDDNS = nasDDNS;
    }

    public String getMyCloudNasName() {
        return myCloudNasName;
    }

    public void setMyCloudNasName(String myCloudNasName) {
        this.myCloudNasName = myCloudNasName;
    }

    public int getInternalHttpPort() {
        return internalHttpPort;
    }

    public void setInternalHttpPort(int internalHttpPort) {
        this.internalHttpPort = internalHttpPort;
    }

    public int getInternalHttpsPort() {
        return internalHttpsPort;
    }

    public void setInternalHttpsPort(int internalHttpsPort) {
        this.internalHttpsPort = internalHttpsPort;
    }

    public int getExternalHttpPort() {
        return externalHttpPort;
    }

    public void setExternalHttpPort(int externalHttpPort) {
        this.externalHttpPort = externalHttpPort;
    }

    public int getExternalHttpsPort() {
        return externalHttpsPort;
    }

    public void setExternalHttpsPort(int externalHttpsPort) {
        this.externalHttpsPort = externalHttpsPort;
    }
}
