/*
 * A mutable description of one app package: its names, install path and platform, whether it is
 * enabled and installed, its status and type codes, and download and install percentages.
 * IQtsHttpSystem passes it to enableQPKG, getQPKGStatus and installQPKG. Every setter stores its
 * argument unchecked.
 */
package com.zendavel.qdk.qtshttp.system;

public class SYSAppCenterQPKGEntry {
    private String displayName = "";
    private String installPath = "";
    /**
     * These flags keep the is prefix in the field name, while the accessors are isEnabled and
     * setEnabled, isInstalled and setInstalled.
     */
    private boolean isEnabled =false;
    private boolean isInstalled =false;

    private String platformType = "";
    private String qpkgName = "";
    /**
     * Has no explicit initializer, so it starts at Java's default of 0, while qpkgType and both
     * percentages start at -1.
     */
    private int qpkgStatus;
    private int qpkgType = -1;

    /**
     * Both percentages start at -1 rather than 0, so a value that was never set can be told apart
     * from a stored 0. The setters accept any int without a range check.
     */
    private int qpkgDownloadPercent = -1;
    private int qpkgInstallPercent = -1;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getInstallPath() {
        return installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }

    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public String getQpkgName() {
        return qpkgName;
    }

    public void setQpkgName(String qpkgName) {
        this.qpkgName = qpkgName;
    }

    public int getQpkgStatus() {
        return qpkgStatus;
    }

    public void setQpkgStatus(int qpkgStatus) {
        this.qpkgStatus = qpkgStatus;
    }

    public int getQpkgType() {
        return qpkgType;
    }

    public void setQpkgType(int qpkgType) {
        this.qpkgType = qpkgType;
    }


    public int getQpkgDownloadPercent() {
        return qpkgDownloadPercent;
    }

    public void setQpkgDownloadPercent(int qpkgDownloadPercent) {
        this.qpkgDownloadPercent = qpkgDownloadPercent;
    }

    public int getQpkgInstallPercent() {
        return qpkgInstallPercent;
    }

    public void setQpkgInstallPercent(int qpkgInstallPercent) {
        this.qpkgInstallPercent = qpkgInstallPercent;
    }
}
