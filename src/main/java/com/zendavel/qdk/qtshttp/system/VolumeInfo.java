/*
 * Keeps six texts describing one volume, each starting as "" and passed through the getters and
 * setters with no parsing or checks.
 */
package com.zendavel.qdk.qtshttp.system;

/**
 * One volume of the NAS as the disk usage answer lists it: its number, state, disks, status text, file system and label.
 */
public class VolumeInfo {
    /**
     * VolumeUseInfo has a field of the same name, and it carries the space figures of a volume
     * rather than its state.
     */
    private String volumeValue = "";
    private String volumeStat = "";
    /**
     * The disks stay one string as sent, and no splitting into single disks happens here.
     */
    private String volumeDisks = "";
    private String volumeStatus = "";
    /**
     * fstype and volumeLabel are kept as given, so an empty string means the answer did not fill
     * them.
     */
    private String fstype = "";
    private String volumeLabel = "";

    public String getVolumeValue() {
        return volumeValue;
    }

    public void setVolumeValue(String volumeValue) {
        this.volumeValue = volumeValue;
    }

    public String getVolumeStat() {
        return volumeStat;
    }

    public void setVolumeStat(String volumeStat) {
        this.volumeStat = volumeStat;
    }

    public String getVolumeDisks() {
        return volumeDisks;
    }

    public void setVolumeDisks(String volumeDisks) {
        this.volumeDisks = volumeDisks;
    }

    public String getVolumeStatus() {
        return volumeStatus;
    }

    public void setVolumeStatus(String volumeStatus) {
        this.volumeStatus = volumeStatus;
    }

    public String getFstype() {
        return fstype;
    }

    public void setFstype(String fstype) {
        this.fstype = fstype;
    }

    public String getVolumeLabel() {
        return volumeLabel;
    }

    public void setVolumeLabel(String volumeLabel) {
        this.volumeLabel = volumeLabel;
    }
}
