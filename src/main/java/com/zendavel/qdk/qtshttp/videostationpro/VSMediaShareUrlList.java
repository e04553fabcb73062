/*
 * Keeps the share addresses of one collection as strings: four plain ones and four secure ones in
 * matching pairs, plus a list of local addresses for each kind. Fields are set one by one; strings
 * default to empty and lists to empty lists, never null.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * The addresses under which a shared collection can be opened, plain and secure.
 */
public class VSMediaShareUrlList {
    /**
     * Each plain address has a twin below it with the same name prefixed by secure; keep the pairs
     * in step when adding a new kind of address.
     */
    private String nasLocalIPUrl = "";
    private String nasExternalIPUrl = "";
    private String nasDDNSUrl = "";
    private String myCloudNasNameUrl = "";
    private String secureNasLocalIPUrl = "";
    private String secureNasExternalIPUrl = "";
    private String secureNasDDNSUrl = "";
    private String secureMyCloudNasNameUrl = "";
    private ArrayList<String> nasLocalIPUrlList = new ArrayList<String>();
    private ArrayList<String> secureNasLocalIPUrlList = new ArrayList<String>();

    public void setNasLocalIPUrl(String nasLocalIPUrl) {
        this.nasLocalIPUrl = nasLocalIPUrl;
    }

    public void setNasExternalIPUrl(String nasExternalIPUrl) {
        this.nasExternalIPUrl = nasExternalIPUrl;
    }

    public void setNasDDNSUrl(String nasDDNSUrl) {
        this.nasDDNSUrl = nasDDNSUrl;
    }

    public void setMyCloudNasNameUrl(String myCloudNasNameUrl) {
        this.myCloudNasNameUrl = myCloudNasNameUrl;
    }

    public void setSecureNasLocalIPUrl(String secureNasLocalIPUrl) {
        this.secureNasLocalIPUrl = secureNasLocalIPUrl;
    }

    public void setSecureNasExternalIPUrl(String secureNasExternalIPUrl) {
        this.secureNasExternalIPUrl = secureNasExternalIPUrl;
    }

    public void setSecureNasDDNSUrl(String secureNasDDNSUrl) {
        this.secureNasDDNSUrl = secureNasDDNSUrl;
    }

    public void setSecureMyCloudNasNameUrl(String secureMyCloudNasNameUrl) {
        this.secureMyCloudNasNameUrl = secureMyCloudNasNameUrl;
    }

    /**
     * Stores the caller's list object itself rather than a copy, so later changes to that list
     * show up here too.
     */
    public void setNasLocalIPUrlList(ArrayList<String> nasLocalIPUrlList) {
        this.nasLocalIPUrlList = nasLocalIPUrlList;
    }

    public void setSecureNasLocalIPUrlList(ArrayList<String> secureNasLocalIPUrlList) {
        this.secureNasLocalIPUrlList = secureNasLocalIPUrlList;
    }
}
