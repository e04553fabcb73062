/*
 * Describes one renderer: its identity and network texts (deviceID, deviceName, ip, mac), two type
 * strings, a maximum volume text, five flags and an attached player status. Strings start as ""
 * and flags as false, while playerStatusEntry has no initializer and so stays null until
 * setPlayerStatusEntry runs.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * One media renderer the NAS can play to, with its abilities and player status.
 */
public class VSDMCEntry {
    private String deviceID = "";
    private String deviceName = "";
    private String ip = "";
    private String mac = "";
    private String type = "";
    private String deviceType = "";
    /**
     * maxVolume is kept as the received string; comparing it with a VSDMCPlayerStatusEntry volume,
     * also a string, needs both parsed first, and "" fails Integer.parseInt.
     */
    private String maxVolume = "";
    private boolean installed = false;
    /**
     * For isActive and the three is...Supported flags the getter is named like the field while the
     * setter puts set in front of it (setIsActive), so JavaBeans naming sees property active for
     * the getter and isActive for the setter; installed pairs as isInstalled and setInstalled.
     */
    private boolean isActive = false;
    private boolean isMusicSupported = false;
    private boolean isPhotoSupported = false;
    private boolean isVideoSupported = false;
    private VSDMCPlayerStatusEntry playerStatusEntry;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(String maxVolume) {
        this.maxVolume = maxVolume;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isMusicSupported() {
        return isMusicSupported;
    }

    public void setIsMusicSupported(boolean isMusicSupported) {
        this.isMusicSupported = isMusicSupported;
    }

    public boolean isPhotoSupported() {
        return isPhotoSupported;
    }

    public void setIsPhotoSupported(boolean isPhotoSupported) {
        this.isPhotoSupported = isPhotoSupported;
    }

    public boolean isVideoSupported() {
        return isVideoSupported;
    }

    public void setIsVideoSupported(boolean isVideoSupported) {
        this.isVideoSupported = isVideoSupported;
    }

    /**
     * The status object is stored by reference, not copied.
     */
    public void setPlayerStatusEntry(VSDMCPlayerStatusEntry playerStatusEntry) {
        this.playerStatusEntry = playerStatusEntry;
    }
}
