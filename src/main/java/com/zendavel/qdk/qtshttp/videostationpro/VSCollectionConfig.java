/*
 * Describes a collection to create or edit as plain fields: a name, a type number, a config
 * string, an expiry text and three flags. Strings start as "", the type at 0 and the flags at
 * false, so a fresh object describes an unopened, unshared album with an empty name.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * What a new or edited collection is: its name, type (0 album, 1 smart) and sharing settings.
 */
public class VSCollectionConfig {
    private String collectionName = "";
    private int collectionType = 0;
    /**
     * config and expire are strings passed through unchanged.
     */
    private String config = "";
    private String expire = "";
    private boolean hasEditRightByOwner = false;
    private boolean opened = false;
    private boolean shared = false;

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public int getCollectionType() {
        return collectionType;
    }

    /**
     * setCollectionType takes any int without checking it against 0 and 1.
     */
    public void setCollectionType(int collectionType) {
        this.collectionType = collectionType;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public boolean isHasEditRightByOwner() {
        return hasEditRightByOwner;
    }

    public void setHasEditRightByOwner(boolean hasEditRightByOwner) {
        this.hasEditRightByOwner = hasEditRightByOwner;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
