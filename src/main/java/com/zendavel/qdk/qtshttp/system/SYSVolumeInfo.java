/*
 * Pairs a volume's id with its label; both start as "" and are stored and returned unchanged, so a
 * missing label reads as an empty string.
 */
package com.zendavel.qdk.qtshttp.system;

/**
 * One volume with its id and label.
 */
public class SYSVolumeInfo {
    private String volumeID = "";
    private String volumeLabel = "";

    public String getVolumeID() {
        return volumeID;
    }

    public void setVolumeID(String volumeID) {
        this.volumeID = volumeID;
    }

    public String getVolumeLabel() {
        return volumeLabel;
    }

    public void setVolumeLabel(String volumeLabel) {
        this.volumeLabel = volumeLabel;
    }
}
