package com.zendavel.qdk.qtshttp.system;

/**
 * One place an app package can be installed to, for one platform.
 */
public class SYSXmlQpkgInstallInfo {
    private String platformID = "";
    private String location = "";

    public void setPlatformID(String platformID) {
        this.platformID = platformID;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
