/*
 * Stores a collection listing as one list per field, plus the status, the item count and
 * DataCount. Every set method for a field appends to its list rather than replacing it, and every
 * get method returns the live list, so the parser's size checks see each append. Row i is read by
 * taking entry i from each list, which holds only while every list stays exactly as long as the
 * item count.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * Holds one collection listing answer as parallel lists. Entry i of each list belongs
 * to the same item.
 */
public class VSXmlCollectionResult {
    /**
     * Counts closed FileItem elements; it only rises, through increaseItemCount, and is the length
     * every list is padded up to.
     */
    private int mItemCount;
    /**
     * Starts as "-1" so that a missing status element reads as "-1" rather than null.
     */
    private String mStatus;
    /**
     * Keeps the int default 0 until setDataCount parses a value.
     */
    private int mDataCount;
    private ArrayList<String> miVideoAlbumId;
    private ArrayList<String> mcAlbumTitle;
    private ArrayList<String> mAlbumType;
    private ArrayList<String> miAlbumCover;
    private ArrayList<String> mInvalidFlag;
    private ArrayList<String> mProtectionStatus;
    private ArrayList<String> mOwner;
    private ArrayList<String> mExpiration;
    private ArrayList<String> mVideoCount;
    private ArrayList<String> mCoverWidth;
    private ArrayList<String> mCoverHeight;
    private ArrayList<String> mCoverCode;
    private ArrayList<String> mQts;
    private ArrayList<String> mShared;
    private ArrayList<String> mOpened;
    private ArrayList<String> mEditbyo;
    private ArrayList<String> mConfig;
    private ArrayList<String> mDateCreated;
    private ArrayList<String> mDateModified;

    /**
     * All lists start empty and are never replaced, since no setter assigns a new list; only their
     * contents change.
     */
    public VSXmlCollectionResult() {
        mItemCount = 0;
        mStatus = "-1";
        miVideoAlbumId = new ArrayList<String>();
        mcAlbumTitle = new ArrayList<String>();
        mAlbumType = new ArrayList<String>();
        miAlbumCover = new ArrayList<String>();
        mInvalidFlag = new ArrayList<String>();
        mProtectionStatus = new ArrayList<String>();
        mOwner = new ArrayList<String>();
        mExpiration = new ArrayList<String>();
        mVideoCount = new ArrayList<String>();
        mCoverWidth = new ArrayList<String>();
        mCoverHeight = new ArrayList<String>();
        mCoverCode = new ArrayList<String>();
        mQts = new ArrayList<String>();
        mShared = new ArrayList<String>();
        mOpened = new ArrayList<String>();
        mEditbyo = new ArrayList<String>();
        mConfig = new ArrayList<String>();
        mDateCreated = new ArrayList<String>();
        mDateModified = new ArrayList<String>();
    }

    public int getItemCount() {return mItemCount;}
    /**
     * Must be called once per item, before padding, so the lists can catch up to the new count.
     */
    public void increaseItemCount() {mItemCount++;}
    /**
     * The number of collections the answer counts: in a count answer the total, in a list answer
     * the collections on this page.
     */
    public int getDataCount() {return mDataCount;}
    /**
     * Blank or whitespace-only text gives 0; otherwise the trimmed text must parse as an int.
     * Example: " 12 " trims to "12" and gives 12, "" gives 0, and "12a" or a value past
     * Integer.MAX_VALUE throws NumberFormatException.
     */
    public void setDataCount(String dataCount) {mDataCount = dataCount.trim().isEmpty() ? 0 : Integer.parseInt(dataCount.trim());}
    public String getStatus() {return mStatus;}
    /**
     * Replaces the status, so a second status element overwrites the first.
     */
    public void setStatus(String status) {mStatus = status;}
    public ArrayList<String> getiVideoAlbumId() {return miVideoAlbumId;}
    /**
     * Appends one entry per call; calling it twice for one item leaves this list longer than the
     * item count, as with every other field setter below.
     */
    public void setiVideoAlbumId(String iVideoAlbumId) {miVideoAlbumId.add(iVideoAlbumId);}
    public ArrayList<String> getcAlbumTitle() {return mcAlbumTitle;}
    public void setcAlbumTitle(String cAlbumTitle) {mcAlbumTitle.add(cAlbumTitle);}
    public ArrayList<String> getAlbumType() {return mAlbumType;}
    public void setAlbumType(String albumType) {mAlbumType.add(albumType);}
    public ArrayList<String> getiAlbumCover() {return miAlbumCover;}
    public void setiAlbumCover(String iAlbumCover) {miAlbumCover.add(iAlbumCover);}
    public ArrayList<String> getInvalidFlag() {return mInvalidFlag;}
    public void setInvalidFlag(String invalidFlag) {mInvalidFlag.add(invalidFlag);}
    public ArrayList<String> getProtectionStatus() {return mProtectionStatus;}
    public void setProtectionStatus(String protectionStatus) {mProtectionStatus.add(protectionStatus);}
    public ArrayList<String> getOwner() {return mOwner;}
    public void setOwner(String owner) {mOwner.add(owner);}
    public ArrayList<String> getExpiration() {return mExpiration;}
    public void setExpiration(String expiration) {mExpiration.add(expiration);}
    public ArrayList<String> getVideoCount() {return mVideoCount;}
    public void setVideoCount(String videoCount) {mVideoCount.add(videoCount);}
    public ArrayList<String> getCoverWidth() {return mCoverWidth;}
    public void setCoverWidth(String coverWidth) {mCoverWidth.add(coverWidth);}
    public ArrayList<String> getCoverHeight() {return mCoverHeight;}
    public void setCoverHeight(String coverHeight) {mCoverHeight.add(coverHeight);}
    public ArrayList<String> getCoverCode() {return mCoverCode;}
    public void setCoverCode(String coverCode) {mCoverCode.add(coverCode);}
    public ArrayList<String> getQts() {return mQts;}
    public void setQts(String qts) {mQts.add(qts);}
    public ArrayList<String> getShared() {return mShared;}
    public void setShared(String shared) {mShared.add(shared);}
    public ArrayList<String> getOpened() {return mOpened;}
    public void setOpened(String opened) {mOpened.add(opened);}
    public ArrayList<String> getEditbyo() {return mEditbyo;}
    public void setEditbyo(String editbyo) {mEditbyo.add(editbyo);}
    public ArrayList<String> getConfig() {return mConfig;}
    public void setConfig(String config) {mConfig.add(config);}
    public ArrayList<String> getDateCreated() {return mDateCreated;}
    public void setDateCreated(String dateCreated) {mDateCreated.add(dateCreated);}
    public ArrayList<String> getDateModified() {return mDateModified;}
    public void setDateModified(String dateModified) {mDateModified.add(dateModified);}
}
