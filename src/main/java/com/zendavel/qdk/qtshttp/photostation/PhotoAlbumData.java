package com.zendavel.qdk.qtshttp.photostation;

import java.util.ArrayList;

/**
 * The albums a listing brought, by kind: albums, private albums, public albums and slideshows.
 */
public class PhotoAlbumData {
    private ArrayList<PhotoAlbumEntry> albumList = new ArrayList<PhotoAlbumEntry>();
    private ArrayList<PhotoAlbumEntry> palbumList = new ArrayList<PhotoAlbumEntry>();
    private ArrayList<PhotoAlbumEntry> publicList = new ArrayList<PhotoAlbumEntry>();
    private ArrayList<PhotoAlbumEntry> slideshowList = new ArrayList<PhotoAlbumEntry>();

    public ArrayList<PhotoAlbumEntry> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(PhotoAlbumEntry aItem) {
        albumList.add(aItem);
    }

    public ArrayList<PhotoAlbumEntry> getPalbumList() {
        return palbumList;
    }

    public void setPalbumList(PhotoAlbumEntry pItem) {
        palbumList.add(pItem);
    }

    public ArrayList<PhotoAlbumEntry> getPublicList() {
        return publicList;
    }

    public void setPublicList(PhotoAlbumEntry pItem) {
        publicList.add(pItem);
    }

    public ArrayList<PhotoAlbumEntry> getSlideshowList() {
        return slideshowList;
    }

    public void setSlideshowList(PhotoAlbumEntry sItem) {
        slideshowList.add(sItem);
    }
}
