/*
 * Holds one collection as the video station lists it: id, title, cover data, type, dates, owner,
 * status texts, video count, four flags and the smart filter. Strings start as "", numbers at 0
 * and flags at false, and the filter starts as a fresh VSCollectionSmartConfig, so getConfig
 * returns an object even for an album until setConfig replaces it.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * One collection (album or smart collection) of the video station.
 */
public class VSCollectionEntry {
    private String collecionId = "";
    private String collectionTitle = "";
    private String collectionCover = "";
    private int collectionType = 0;
    private String coverCode = "";
    /**
     * coverWidth and coverHeight start at 0, so a cover with no reported size reads as 0 by 0, and
     * dividing by the height for an aspect ratio needs a zero check.
     */
    private int coverWidth = 0;
    private int coverHeight = 0;
    /**
     * The dates, expiration, invalidFlag and protectionStatus stay as received strings, and
     * nothing here parses or compares them.
     */
    private String dateCreated = "";
    private String dateModified = "";
    private String expiration = "";
    private String invalidFlag = "";
    private String owner = "";
    private String protectionStatus = "";
    /**
     * videoCount starts at 0, the same value an empty collection reports.
     */
    private int videoCount = 0;
    /**
     * For isQtsWall, isShared and isOpened the getter drops the is prefix of the field
     * (isShared()) while the setter keeps it (setIsShared), so under JavaBeans naming the getter
     * maps to property shared and the setter to isShared; hasEditRightByOwner pairs normally.
     */
    private boolean isQtsWall = false;
    private boolean isShared = false;
    private boolean isOpened = false;
    private boolean hasEditRightByOwner = false;
    private VSCollectionSmartConfig config = new VSCollectionSmartConfig();

    public String getCollecionId() {
        return collecionId;
    }

    public void setCollecionId(String collecionId) {
        this.collecionId = collecionId;
    }

    public void setCollectionTitle(String collectionTitle) {
        this.collectionTitle = collectionTitle;
    }

    public String getCollectionCover() {
        return collectionCover;
    }

    public void setCollectionCover(String collectionCover) {
        this.collectionCover = collectionCover;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(int collectionType) {
        this.collectionType = collectionType;
    }

    public String getCoverCode() {
        return coverCode;
    }

    public void setCoverCode(String coverCode) {
        this.coverCode = coverCode;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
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

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getInvalidFlag() {
        return invalidFlag;
    }

    public void setInvalidFlag(String invalidFlag) {
        this.invalidFlag = invalidFlag;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getProtectionStatus() {
        return protectionStatus;
    }

    public void setProtectionStatus(String protectionStatus) {
        this.protectionStatus = protectionStatus;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public boolean isQtsWall() {
        return isQtsWall;
    }

    public void setIsQtsWall(boolean isQtsWall) {
        this.isQtsWall = isQtsWall;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setIsShared(boolean isShared) {
        this.isShared = isShared;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setIsOpened(boolean isOpened) {
        this.isOpened = isOpened;
    }

    public boolean isHasEditRightByOwner() {
        return hasEditRightByOwner;
    }

    public void setHasEditRightByOwner(boolean hasEditRightByOwner) {
        this.hasEditRightByOwner = hasEditRightByOwner;
    }

    public VSCollectionSmartConfig getConfig() {
        return config;
    }

    /**
     * setConfig stores the given object without copying it, and a null argument makes getConfig
     * return null afterwards.
     */
    public void setConfig(VSCollectionSmartConfig config) {
        this.config = config;
    }
}
