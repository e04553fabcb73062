package com.zendavel.qdk.qtshttpapi.photostation;

import java.util.ArrayList;

/**
 * Which photos or videos to add to or take out of which album.
 */
public class AddMediaToAlbumConfig {
    private String albumId = "";
    private ArrayList<String> fileIdList = new ArrayList<String>();

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public ArrayList<String> getFileIdList() {
        return fileIdList;
    }
}
