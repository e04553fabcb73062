/*
 * Holds one listing answer: its status text, its items and four counts. The counts are set on
 * their own and are never derived from the list, so nothing here keeps getDataCount() equal to
 * getList().size().
 */
package com.zendavel.qdk.qtshttpapi.photostation;

import java.util.ArrayList;

/**
 * A listing answer: its items and the counts of the whole listing.
 */
public class XMLGetListData {
    private String status = "";
    /**
     * Starts at 0, so an answer that never sets it reads as empty.
     */
    private int dataCount = 0;
    private int folderCount = 0;
    private int photoCount = 0;
    private int videoCount = 0;
    private ArrayList<XMLFileItem> list = new ArrayList<XMLFileItem>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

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

    public ArrayList<XMLFileItem> getList() {
        return list;
    }

    /**
     * Appends one item to the live list that getList returns; it never replaces or clears it.
     */
    public void setList(XMLFileItem lItem) {
        list.add(lItem);
    }
}
