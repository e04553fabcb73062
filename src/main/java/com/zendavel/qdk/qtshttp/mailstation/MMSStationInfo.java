package com.zendavel.qdk.qtshttp.mailstation;

/**
 * What the mail server told at login: session, model and app version.
 */
public class MMSStationInfo {
    private String sid = "";
    private String modelName = "";
    private String displayModelName = "";
    private String appVersion = "";

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getDisplayModelName() {
        return displayModelName;
    }

    public void setDisplayModelName(String displayModelName) {
        this.displayModelName = displayModelName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
