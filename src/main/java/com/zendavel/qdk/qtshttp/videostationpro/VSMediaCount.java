/*
 * Holds three totals for a listing as plain ints that start at 0 until their setters run, so a
 * count that was never set reads the same as an empty one.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * How many videos, folders and collections a listing holds in all.
 */
public class VSMediaCount {
    private int videoCount = 0;
    private int folderCount = 0;
    private int collectionCount = 0;

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getFolderCount() {
        return folderCount;
    }

    public void setFolderCount(int folderCount) {
        this.folderCount = folderCount;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }
}
