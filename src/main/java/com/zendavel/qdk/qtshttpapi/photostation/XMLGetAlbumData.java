/*
 * Collects the albums of one album answer into four lists by kind, plus the answer's status as
 * text. Each set* method appends one item rather than replacing the list. Each getter returns the
 * live list, so changes a caller makes to it are seen here.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

import java.util.ArrayList;

/**
 * The albums of an album answer by kind.
 */
public class XMLGetAlbumData {
    private String status = "";
    private ArrayList<XMLAlbumItem> albumList = new ArrayList<XMLAlbumItem>();
    private ArrayList<XMLAlbumItem> palbumList = new ArrayList<XMLAlbumItem>();
    private ArrayList<XMLAlbumItem> publicList = new ArrayList<XMLAlbumItem>();
    private ArrayList<XMLAlbumItem> slideshowList = new ArrayList<XMLAlbumItem>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<XMLAlbumItem> getAlbumList() {
        return albumList;
    }

    /**
     * Appends, so calling it twice with the same item lists that item twice.
     */
    public void setAlbumList(XMLAlbumItem aItem) {
        albumList.add(aItem);
    }

    public ArrayList<XMLAlbumItem> getPalbumList() {
        return palbumList;
    }

    public void setPalbumList(XMLAlbumItem pItem) {
        palbumList.add(pItem);
    }

    public ArrayList<XMLAlbumItem> getPublicList() {
        return publicList;
    }

    public void setPublicList(XMLAlbumItem pItem) {
        publicList.add(pItem);
    }

    public ArrayList<XMLAlbumItem> getSlideshowList() {
        return slideshowList;
    }

    public void setSlideshowList(XMLAlbumItem sItem) {
        slideshowList.add(sItem);
    }
}
