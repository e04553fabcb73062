/*
 * Holds a device's descriptive names, host name and firmware version as strings, along with one
 * boolean flag, each with a plain getter and setter.
 */
package com.zendavel.qdk.qtshttp.system;

public class SYSSystemInfo
{
    /**
     * All six strings start empty rather than null, so callers can call string methods on them
     * before any setter runs.
     */
    private String modelName = "";
    /**
     * Separate from modelName, displayModelName and internalModelName; none of these is derived
     * from another.
     */
    private String deviceModelName = "";
    private String displayModelName = "";
    private String deviceHostName = "";
    private String internalModelName = "";
    private String firmwareVersion = "";
    /**
     * Read through isHAL and written through setHAL, following the JavaBeans boolean naming;
     * starts false.
     */
    private boolean isHAL = false;

    public String getDisplayModelName() {
        return displayModelName;
    }

    public void setDisplayModelName(String displayModelName) {
        this.displayModelName = displayModelName;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public String getDeviceHostName() {
        return deviceHostName;
    }

    public void setDeviceHostName(String deviceHostName) {
        this.deviceHostName = deviceHostName;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getInternalModelName() {
        return internalModelName;
    }

    public void setInternalModelName(String internalModelName) {
        this.internalModelName = internalModelName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public boolean isHAL() {
        return isHAL;
    }

    public void setHAL(boolean HAL) {
        isHAL = HAL;
    }
}
