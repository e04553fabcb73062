/*
 * Holds one disk's reported attributes as plain strings, a numeric status and a nested temperature
 * record, with a getter and setter for each field. Every string starts empty and the status starts
 * at zero. A fresh entry therefore returns no null from any string getter until a setter is given
 * null.
 */
package com.zendavel.qdk.qtshttp.system;

public class SYSDiskEntry
{
    private int Status = 0;
    private String HDDNumber = "";
    private String Vendor = "";
    private String Health = "";
    /**
     * Kept as text as received, not parsed into a number.
     */
    private String Capacity = "";
    private String Model = "";
    private String Serial = "";
    private String FirmwareVersion = "";
    /**
     * Created eagerly so getHDDtemperature returns a usable object before any setter runs.
     * setHDDtemperature replaces the reference rather than copying values into the existing
     * object.
     */
    private SYSTemperatureEntry HDDtemperature = new SYSTemperatureEntry();

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getHDDNumber() {
        return HDDNumber;
    }

    public void setHDDNumber(String HDDNumber) {
        this.HDDNumber = HDDNumber;
    }

    public String getVendor() {
        return Vendor;
    }

    public void setVendor(String vendor) {
        Vendor = vendor;
    }

    public String getHealth() {
        return Health;
    }

    public void setHealth(String health) {
        Health = health;
    }

    public String getCapacity() {
        return Capacity;
    }

    public void setCapacity(String capacity) {
        Capacity = capacity;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getSerial() {
        return Serial;
    }

    public void setSerial(String serial) {
        Serial = serial;
    }

    public String getFirmwareVersion() {
        return FirmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        FirmwareVersion = firmwareVersion;
    }

    public SYSTemperatureEntry getHDDtemperature() {
        return HDDtemperature;
    }

    public void setHDDtemperature(SYSTemperatureEntry HDDtemperature) {
        this.HDDtemperature = HDDtemperature;
    }
}
