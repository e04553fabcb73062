/*
 * Holds one album's values from a listing answer as text. Each field starts as "", so a getter
 * returns "" rather than null when the answer lacked the value, while a setter stores whatever it
 * is given, null included. ItemConvert.convertAlbumToEntry reads every getter to build a
 * PhotoAlbumEntry.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

/**
 * One album of a listing answer, every value as given.
 */
public class XMLAlbumItem {
    private String iPhotoAlbumId = "";
    private String cAlbumTitle = "";
    private String albumType = "";
    private String owner = "";
    private String cover = "";
    /**
     * Text, not a number: ItemConvert trims and parses it, so " 12 " becomes 12 while "", "abc" or
     * null become 0; the video count below follows the same rule.
     */
    private String photoCount = "";
    private String videoCount = "";
    private String dateCreated = "";
    private String dateModified = "";
    /**
     * Read as a flag by ItemConvert, true only for exactly "1"; "true", "0", "" and null all give
     * false.
     */
    private String shared = "";
    /**
     * Follows the same "1"-only rule as shared.
     */
    private String opened = "";

    public String getiPhotoAlbumId() {
        return iPhotoAlbumId;
    }

    public void setiPhotoAlbumId(String iPhotoAlbumId) {
        this.iPhotoAlbumId = iPhotoAlbumId;
    }

    public String getcAlbumTitle() {
        return cAlbumTitle;
    }

    public void setcAlbumTitle(String cAlbumTitle) {
        this.cAlbumTitle = cAlbumTitle;
    }

    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDateModified() {
        return dateModified;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public String getShared() {
        return shared;
    }

    public void setShared(String shared) {
        this.shared = shared;
    }

    public String getOpened() {
        return opened;
    }

    public void setOpened(String opened) {
        this.opened = opened;
    }
}
