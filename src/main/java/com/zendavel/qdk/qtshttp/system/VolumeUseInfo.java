/*
 * Holds the space figures of one volume as strings plus a list of its folder elements; the strings
 * start as "" but the list starts as null, so getFolderElementList returns null until
 * setFolderElementList runs.
 */
package com.zendavel.qdk.qtshttp.system;

import java.util.ArrayList;

/**
 * The space of one volume (total, free, used by other data, quota found, sizes in bytes as sent) and its shared folders.
 */
public class VolumeUseInfo {
    private String volumeValue = "";
    /**
     * Sizes are byte counts kept as strings; Long.parseLong suits them because volumes pass the
     * int limit of 2147483647 bytes, and used space follows as total minus free, e.g. total "1000"
     * and free "400" give 600.
     */
    private String total_size = "";
    private String free_size = "";
    private String others_size = "";
    private String found_quota = "";
    private ArrayList<FolderElement> folderElementList = null;

    public String getVolumeValue() {
        return volumeValue;
    }

    public void setVolumeValue(String volumeValue) {
        this.volumeValue = volumeValue;
    }

    public String getTotal_size() {
        return total_size;
    }

    public void setTotal_size(String total_size) {
        this.total_size = total_size;
    }

    public String getFree_size() {
        return free_size;
    }

    public void setFree_size(String free_size) {
        this.free_size = free_size;
    }

    public String getOthers_size() {
        return others_size;
    }

    public void setOthers_size(String others_size) {
        this.others_size = others_size;
    }

    public void setFound_quota(String found_quota) {
        this.found_quota = found_quota;
    }

    public ArrayList<FolderElement> getFolderElementList() {
        return folderElementList;
    }

    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it show
     * through the getter.
     */
    public void setFolderElementList(ArrayList<FolderElement> folderElementList) {
        this.folderElementList = folderElementList;
    }
}
