package com.zendavel.qdk.qtshttp.system;

/**
 * Settings of one volume read by its id; lvThreshold is the alert threshold in percent of used space.
 */
public class SYSXmlVolumeInfo {
    private String volumeID = "";
    private String lvThreshold = "";

    public String getVolumeID() {
        return volumeID;
    }

    public void setVolumeID(String volumeID) {
        this.volumeID = volumeID;
    }

    public String getLvThreshold() {
        return lvThreshold;
    }

    public void setLvThreshold(String lvThreshold) {
        this.lvThreshold = lvThreshold;
    }
}
