/*
 * Settings ResultController reads when it builds an album.php createAlbum request; fields left
 * unset send an empty name, type default, and shared and opened 0.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

/**
 * What a new album is: its name, whether it is a smart album with its filter, and sharing settings.
 */
public class AlbumConfig {
    private String albumName = "";
    private boolean isSmartAlbum = false;
    /**
     * Sent as config only when it is neither null nor empty; the smart flag alone decides whether
     * type is smart.
     */
    private String filter = "";
    /**
     * Honoured by createAlbum; createShareLinkAlbum sends shared 1 whatever this holds.
     */
    private boolean shared = false;
    private boolean opened = false;
    /**
     * Sent as expire even when empty.
     */
    private String expire = "";

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public boolean isSmartAlbum() {
        return isSmartAlbum;
    }

    public void setSmartAlbum(boolean isSmartAlbum) {
        this.isSmartAlbum = isSmartAlbum;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }
}
