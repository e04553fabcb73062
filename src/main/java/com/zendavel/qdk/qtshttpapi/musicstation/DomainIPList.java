/*
 * Holds the addresses a session can be opened against: a status string, a list of LAN IPs, three
 * single host strings and four port numbers. Values come in through setters or are copied from
 * another instance with setDomainIPList. They are read back one by one, as a first LAN IP, as an
 * IP-to-itself map or as a fixed four-slot string array. The LAN IP list is created once and only
 * appended to, so repeated setLanIPs or setDomainIPList calls add entries rather than replacing
 * them.
 */
package com.zendavel.qdk.qtshttpapi.musicstation;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class defines the domain name & IPs which would be used to create session
 *
 */
public class DomainIPList {
    private String status = "";
    private ArrayList<String> lanIPs = new ArrayList<>();
    private String myCloudNas = "";
    private String ddns = "";
    private String extIP = "";
    /**
     * Each port starts at -1 and keeps that value until its setter is called.
     */
    private int internalPort = -1;
    private int internalSSLPort = -1;
    private int externalPort = -1;
    private int externalSSLPort = -1;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Maps every LAN IP to itself, so the map works as a lookup set; a duplicate IP yields one
     * entry, and an empty list gives an empty map.
     */
    public HashMap<String, String> getLanIPsHashMap() {
        HashMap<String, String> localIPs = new HashMap<>();
        for (int i = 0; i < lanIPs.size(); i++) {
            localIPs.put(lanIPs.get(i), lanIPs.get(i));
        }
        return localIPs;
    }

    public ArrayList<String> getLanIPs() {
        return lanIPs;
    }

    /**
     * Appends the given IPs to those already held instead of replacing them; the caller's list
     * object itself is not stored.
     */
    public void setLanIPs(ArrayList<String> lanIPs) {
        this.lanIPs.addAll(lanIPs);
    }

    public String getMyCloudNas() {
        return myCloudNas;
    }

    public void setMyCloudNas(String myCloudNas) {
        this.myCloudNas = myCloudNas;
    }

    public String getDDNS() {
        return ddns;
    }

    public void setDDNS(String ddns) {
        this.ddns = ddns;
    }

    public String getExtIP() {
        return extIP;
    }

    public void setExtIP(String extIP) {
        this.extIP = extIP;
    }

    public int getInternalPort() {
        return internalPort;
    }

    public void setInternalPort(int internalPort) {
        this.internalPort = internalPort;
    }

    public int getInternalSSLPort() {
        return internalSSLPort;
    }

    public void setInternalSSLPort(int internalSSLPort) {
        this.internalSSLPort = internalSSLPort;
    }

    public int getExternalPort() {
        return externalPort;
    }

    public void setExternalPort(int externalPort) {
        this.externalPort = externalPort;
    }

    public int getExternalSSLPort() {
        return externalSSLPort;
    }

    public void setExternalSSLPort(int externalSSLPort) {
        this.externalSSLPort = externalSSLPort;
    }

    /**
     * Returns the empty string when no LAN IP has been added.
     */
    public String getFirstLanIP() {
        String firstIP = "";
        if (lanIPs != null && lanIPs.size() > 0)
            firstIP = lanIPs.get(0);
        return firstIP;
    }

    /**
     * Scalar fields are overwritten from the other instance, but its LAN IPs are appended to the
     * ones already held.
     */
    public void setDomainIPList(DomainIPList list) {
        this.status = list.getStatus();
        this.lanIPs.addAll(list.getLanIPs());
        this.myCloudNas = list.getMyCloudNas();
        this.ddns = list.getDDNS();
        this.extIP = list.getExtIP();
        this.internalPort = list.getInternalPort();
        this.internalSSLPort = list.getInternalSSLPort();
        this.externalPort = list.getExternalPort();
        this.externalSSLPort = list.getExternalSSLPort();
    }

    public String[] getDomainIPList() {
        String[] domainList = new String[4];
        try {
            String lanIps = "";
            for (int i = 0; i < lanIPs.size(); i++) {
                lanIps += lanIPs.get(i);
                if (i < lanIPs.size() - 1)
                    lanIps += ",";
            }
            domainList[0] = lanIps;
            domainList[1] = this.myCloudNas;
            domainList[2] = this.ddns;
            domainList[3] = this.extIP;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return domainList;
    }


}
