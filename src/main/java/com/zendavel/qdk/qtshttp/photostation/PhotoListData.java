/*
 * Holds one listing page and four totals, each set on its own: setList appends to the held list
 * rather than replacing it, and no count is derived from that list, so dataCount can differ from
 * getList().size().
 */
package com.zendavel.qdk.qtshttp.photostation;

import com.lanmetro.common.library.datastruct.QCL_MediaEntry;

import java.util.ArrayList;

/**
 * One page of a photo or video listing and the counts of the whole listing.
 */
public class PhotoListData {
    private int dataCount = 0;
    private int folderCount = 0;
    private int photoCount = 0;
    private int videoCount = 0;
    private ArrayList<QCL_MediaEntry> list = new ArrayList<QCL_MediaEntry>();

    public int getDataCount() {
        return dataCount;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    public int getFolderCount() {
        return folderCount;
    }

    public void setFolderCount(int folderCount) {
        this.folderCount = folderCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    /**
     * Returns the held list itself, so any change a caller makes to it shows up in this object.
     */
    public ArrayList<QCL_MediaEntry> getList() {
        return list;
    }

    /**
     * Appends lItem, null included; passing the same entry twice adds it twice.
     */
    public void setList(QCL_MediaEntry lItem) {
        list.add(lItem);
    }
}
