/*
 * A mutable holder for a NAS's name, its external, local, host and DDNS addresses, a list of local
 * addresses, and four ports. Every value is stored as a String, and getDomainIPList in
 * IQtsHttpSystem returns one of these.
 */
package com.zendavel.qdk.qtshttp.system;

import java.util.ArrayList;

public class NASInfo {
    private String MyCloudNasName="";
    private String NasExternalIP="";
    private String NasLocalIP="";
    private String NasHostIP="";
    private String NasDDNS="";
    /**
     * Unlike the String fields, which start as "", this list starts as null. The getter returns
     * the stored reference itself and the setter keeps the caller's list as given, so later
     * changes to that list are visible through this object.
     */
    private ArrayList<String> NasLocalIPList=null;
    /**
     * Ports are kept as Strings, so callers must parse them to get numbers. No format or range is
     * checked here.
     */
    private String port="";
    private String sslPort="";
    private String extPort="";
    private String extSslPort="";

    public String getMyCloudNasName() {
        return MyCloudNasName;
    }

    public void setMyCloudNasName(String myCloudNasName) {
        MyCloudNasName = myCloudNasName;
    }

    public String getNasExternalIP() {
        return NasExternalIP;
    }

    public void setNasExternalIP(String nasExternalIP) {
        NasExternalIP = nasExternalIP;
    }

    public String getNasLocalIP() {
        return NasLocalIP;
    }

    public void setNasLocalIP(String nasLocalIP) {
        NasLocalIP = nasLocalIP;
    }

    public String getNasHostIP() {
        return NasHostIP;
    }

    public void setNasHostIP(String nasHostIP) {
        NasHostIP = nasHostIP;
    }

    public String getNasDDNS() {
        return NasDDNS;
    }

    public void setNasDDNS(String nasDDNS) {
        NasDDNS = nasDDNS;
    }

    public ArrayList<String> getNasLocalIPList() {
        return NasLocalIPList;
    }

    public void setNasLocalIPList(ArrayList<String> nasLocalIPList) {
        NasLocalIPList = nasLocalIPList;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getSslPort() {
        return sslPort;
    }

    public void setSslPort(String sslPort) {
        this.sslPort = sslPort;
    }

    public String getExtPort() {
        return extPort;
    }

    public void setExtPort(String extPort) {
        this.extPort = extPort;
    }

    public String getExtSslPort() {
        return extSslPort;
    }

    public void setExtSslPort(String extSslPort) {
        this.extSslPort = extSslPort;
    }
}
