package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * The addresses under which a shared collection can be opened, plain and secure.
 */
public class VSMediaShareUrlList {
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

    public String getNasLocalIPUrl() {
        return nasLocalIPUrl;
    }

    public void setNasLocalIPUrl(String nasLocalIPUrl) {
        this.nasLocalIPUrl = nasLocalIPUrl;
    }

    public String getNasExternalIPUrl() {
        return nasExternalIPUrl;
    }

    public void setNasExternalIPUrl(String nasExternalIPUrl) {
        this.nasExternalIPUrl = nasExternalIPUrl;
    }

    public String getNasDDNSUrl() {
        return nasDDNSUrl;
    }

    public void setNasDDNSUrl(String nasDDNSUrl) {
        this.nasDDNSUrl = nasDDNSUrl;
    }

    public String getMyCloudNasNameUrl() {
        return myCloudNasNameUrl;
    }

    public void setMyCloudNasNameUrl(String myCloudNasNameUrl) {
        this.myCloudNasNameUrl = myCloudNasNameUrl;
    }

    public String getSecureNasLocalIPUrl() {
        return secureNasLocalIPUrl;
    }

    public void setSecureNasLocalIPUrl(String secureNasLocalIPUrl) {
        this.secureNasLocalIPUrl = secureNasLocalIPUrl;
    }

    public String getSecureNasExternalIPUrl() {
        return secureNasExternalIPUrl;
    }

    public void setSecureNasExternalIPUrl(String secureNasExternalIPUrl) {
        this.secureNasExternalIPUrl = secureNasExternalIPUrl;
    }

    public String getSecureNasDDNSUrl() {
        return secureNasDDNSUrl;
    }

    public void setSecureNasDDNSUrl(String secureNasDDNSUrl) {
        this.secureNasDDNSUrl = secureNasDDNSUrl;
    }

    public String getSecureMyCloudNasNameUrl() {
        return secureMyCloudNasNameUrl;
    }

    public void setSecureMyCloudNasNameUrl(String secureMyCloudNasNameUrl) {
        this.secureMyCloudNasNameUrl = secureMyCloudNasNameUrl;
    }

    public ArrayList<String> getNasLocalIPUrlList() {
        return nasLocalIPUrlList;
    }

    public void setNasLocalIPUrlList(ArrayList<String> nasLocalIPUrlList) {
        this.nasLocalIPUrlList = nasLocalIPUrlList;
    }

    public ArrayList<String> getSecureNasLocalIPUrlList() {
        return secureNasLocalIPUrlList;
    }

    public void setSecureNasLocalIPUrlList(ArrayList<String> secureNasLocalIPUrlList) {
        this.secureNasLocalIPUrlList = secureNasLocalIPUrlList;
    }
}
