/*
 * Stores a parsed video listing: a status string, the item count and, for each field, a list of
 * strings. Every setter except setStatus appends to its list instead of replacing a value, so the
 * order of set calls decides which item a value belongs to. The parser supplies alignment for the
 * per-item lists by padding them with "" up to the item count. Getters return the live lists, so a
 * caller that changes them changes this result.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * Holds one video listing answer as parallel lists. Entry i of each list belongs
 * to the same item.
 */
public class VSXmlMediaListResult {
    /**
     * Raised once per closed item by the parser. It is the length that every per-item list is
     * padded to.
     */
    private int mItemCount;
    /**
     * Stays "-1" if the answer carried no status tag, because the constructor sets that value and
     * only setStatus replaces it.
     */
    private String mStatus;
    /**
     * Appended like the per-item lists but never padded to the item count, so its size can differ
     * from mItemCount.
     */
    private ArrayList<String> mVideoCount;
    private ArrayList<String> mFolderCount;
    /**
     * From here on, each list holds one entry per item once padding has run: entry i is item i's
     * value, or "" where that item had no tag.
     */
    private ArrayList<String> mMediaType;
    private ArrayList<String> mId;
    private ArrayList<String> mFileName;
    private ArrayList<String> mPrefix;
    private ArrayList<String> mPictureTitle;
    private ArrayList<String> mComment;
    private ArrayList<String> mMime;
    private ArrayList<String> mFileSize;
    private ArrayList<String> mWidth;
    private ArrayList<String> mHeight;
    private ArrayList<String> mDuration;
    private ArrayList<String> mDateTime;
    private ArrayList<String> mDateCreated;
    private ArrayList<String> mDateModified;
    private ArrayList<String> mAddToDbTime;
    private ArrayList<String> mYearMonth;
    private ArrayList<String> mYearMonthDay;
    private ArrayList<String> mImportYearMonthDay;
    private ArrayList<String> mKeywords;
    private ArrayList<String> mRating;
    private ArrayList<String> mColorLevel;
    private ArrayList<String> mOrientation;
    private ArrayList<String> mMask;
    private ArrayList<String> mUid;
    private ArrayList<String> mRealPath;
    private ArrayList<String> mPosterPath;
    private ArrayList<String> mVideoCodec;
    private ArrayList<String> mAudioCodec;
    private ArrayList<String> mProjectionType;
    private ArrayList<String> mEpisodeOrder;
    private ArrayList<String> mExtSeason;
    private ArrayList<String> mV240P;
    private ArrayList<String> mV360P;
    private ArrayList<String> mV480P;
    private ArrayList<String> mV720P;
    private ArrayList<String> mV1080P;
    /**
     * Filled from the Voriginal tag.
     */
    private ArrayList<String> mVoriginalRTT;

    /**
     * Every list starts empty and the count starts at 0, so an answer with no items gives empty
     * lists, not null.
     */
    public VSXmlMediaListResult() {
        mItemCount = 0;
        mStatus = "-1";
        mVideoCount = new ArrayList<String>();
        mFolderCount = new ArrayList<String>();
        mMediaType = new ArrayList<String>();
        mId = new ArrayList<String>();
        mFileName = new ArrayList<String>();
        mPrefix = new ArrayList<String>();
        mPictureTitle = new ArrayList<String>();
        mComment = new ArrayList<String>();
        mMime = new ArrayList<String>();
        mFileSize = new ArrayList<String>();
        mWidth = new ArrayList<String>();
        mHeight = new ArrayList<String>();
        mDuration = new ArrayList<String>();
        mDateTime = new ArrayList<String>();
        mDateCreated = new ArrayList<String>();
        mDateModified = new ArrayList<String>();
        mAddToDbTime = new ArrayList<String>();
        mYearMonth = new ArrayList<String>();
        mYearMonthDay = new ArrayList<String>();
        mImportYearMonthDay = new ArrayList<String>();
        mKeywords = new ArrayList<String>();
        mRating = new ArrayList<String>();
        mColorLevel = new ArrayList<String>();
        mOrientation = new ArrayList<String>();
        mMask = new ArrayList<String>();
        mUid = new ArrayList<String>();
        mRealPath = new ArrayList<String>();
        mPosterPath = new ArrayList<String>();
        mVideoCodec = new ArrayList<String>();
        mAudioCodec = new ArrayList<String>();
        mProjectionType = new ArrayList<String>();
        mEpisodeOrder = new ArrayList<String>();
        mExtSeason = new ArrayList<String>();
        mV240P = new ArrayList<String>();
        mV360P = new ArrayList<String>();
        mV480P = new ArrayList<String>();
        mV720P = new ArrayList<String>();
        mV1080P = new ArrayList<String>();
        mVoriginalRTT = new ArrayList<String>();
    }

    public int getItemCount() {return mItemCount;}
    /**
     * The only way to change the count. Nothing lowers it.
     */
    public void increaseItemCount() {mItemCount++;}
    public String getStatus() {return mStatus;}
    /**
     * The only setter that replaces instead of appending; a second status tag overwrites the
     * first.
     */
    public void setStatus(String status) {mStatus = status;}
    /**
     * The list returned is the field itself, not a copy.
     */
    public ArrayList<String> getVideoCount() {return mVideoCount;}
    /**
     * Each call adds a new entry, so repeated tags give a list with several values, in document
     * order.
     */
    public void setVideoCount(String videoCount) {mVideoCount.add(videoCount);}
    public ArrayList<String> getFolderCount() {return mFolderCount;}
    public void setFolderCount(String folderCount) {mFolderCount.add(folderCount);}
    public ArrayList<String> getMediaType() {return mMediaType;}
    /**
     * For item lists, calling this more than once for a single item would push every later value
     * of this list onto the wrong item.
     */
    public void setMediaType(String mediaType) {mMediaType.add(mediaType);}
    public ArrayList<String> getId() {return mId;}
    public void setId(String id) {mId.add(id);}
    public ArrayList<String> getFileName() {return mFileName;}
    public void setFileName(String fileName) {mFileName.add(fileName);}
    public ArrayList<String> getPrefix() {return mPrefix;}
    public void setPrefix(String prefix) {mPrefix.add(prefix);}
    public ArrayList<String> getPictureTitle() {return mPictureTitle;}
    public void setPictureTitle(String pictureTitle) {mPictureTitle.add(pictureTitle);}
    public ArrayList<String> getComment() {return mComment;}
    public void setComment(String comment) {mComment.add(comment);}
    public ArrayList<String> getMime() {return mMime;}
    public void setMime(String mime) {mMime.add(mime);}
    public ArrayList<String> getFileSize() {return mFileSize;}
    public void setFileSize(String fileSize) {mFileSize.add(fileSize);}
    public ArrayList<String> getWidth() {return mWidth;}
    public void setWidth(String width) {mWidth.add(width);}
    public ArrayList<String> getHeight() {return mHeight;}
    public void setHeight(String height) {mHeight.add(height);}
    public ArrayList<String> getDuration() {return mDuration;}
    public void setDuration(String duration) {mDuration.add(duration);}
    public ArrayList<String> getDateTime() {return mDateTime;}
    public void setDateTime(String dateTime) {mDateTime.add(dateTime);}
    public ArrayList<String> getDateCreated() {return mDateCreated;}
    public void setDateCreated(String dateCreated) {mDateCreated.add(dateCreated);}
    public ArrayList<String> getDateModified() {return mDateModified;}
    public void setDateModified(String dateModified) {mDateModified.add(dateModified);}
    public ArrayList<String> getAddToDbTime() {return mAddToDbTime;}
    public void setAddToDbTime(String addToDbTime) {mAddToDbTime.add(addToDbTime);}
    public ArrayList<String> getYearMonth() {return mYearMonth;}
    public void setYearMonth(String yearMonth) {mYearMonth.add(yearMonth);}
    public ArrayList<String> getYearMonthDay() {return mYearMonthDay;}
    public void setYearMonthDay(String yearMonthDay) {mYearMonthDay.add(yearMonthDay);}
    public ArrayList<String> getImportYearMonthDay() {return mImportYearMonthDay;}
    public void setImportYearMonthDay(String importYearMonthDay) {mImportYearMonthDay.add(importYearMonthDay);}
    public ArrayList<String> getKeywords() {return mKeywords;}
    public void setKeywords(String keywords) {mKeywords.add(keywords);}
    public ArrayList<String> getRating() {return mRating;}
    public void setRating(String rating) {mRating.add(rating);}
    public ArrayList<String> getColorLevel() {return mColorLevel;}
    public void setColorLevel(String colorLevel) {mColorLevel.add(colorLevel);}
    public ArrayList<String> getOrientation() {return mOrientation;}
    public void setOrientation(String orientation) {mOrientation.add(orientation);}
    public ArrayList<String> getMask() {return mMask;}
    public void setMask(String mask) {mMask.add(mask);}
    public ArrayList<String> getUid() {return mUid;}
    public void setUid(String uid) {mUid.add(uid);}
    public ArrayList<String> getRealPath() {return mRealPath;}
    public void setRealPath(String realPath) {mRealPath.add(realPath);}
    public ArrayList<String> getPosterPath() {return mPosterPath;}
    public void setPosterPath(String posterPath) {mPosterPath.add(posterPath);}
    public ArrayList<String> getVideoCodec() {return mVideoCodec;}
    public void setVideoCodec(String videoCodec) {mVideoCodec.add(videoCodec);}
    public ArrayList<String> getAudioCodec() {return mAudioCodec;}
    public void setAudioCodec(String audioCodec) {mAudioCodec.add(audioCodec);}
    public ArrayList<String> getProjectionType() {return mProjectionType;}
    public void setProjectionType(String projectionType) {mProjectionType.add(projectionType);}
    public ArrayList<String> getEpisodeOrder() {return mEpisodeOrder;}
    public void setEpisodeOrder(String episodeOrder) {mEpisodeOrder.add(episodeOrder);}
    public ArrayList<String> getExtSeason() {return mExtSeason;}
    public void setExtSeason(String extSeason) {mExtSeason.add(extSeason);}
    public ArrayList<String> getV240P() {return mV240P;}
    public void setV240P(String v240P) {mV240P.add(v240P);}
    public ArrayList<String> getV360P() {return mV360P;}
    public void setV360P(String v360P) {mV360P.add(v360P);}
    public ArrayList<String> getV480P() {return mV480P;}
    public void setV480P(String v480P) {mV480P.add(v480P);}
    public ArrayList<String> getV720P() {return mV720P;}
    public void setV720P(String v720P) {mV720P.add(v720P);}
    public ArrayList<String> getV1080P() {return mV1080P;}
    public void setV1080P(String v1080P) {mV1080P.add(v1080P);}
    public ArrayList<String> getVoriginalRTT() {return mVoriginalRTT;}
    /**
     * The last per-item list; the parser pads it like all the others.
     */
    public void setVoriginalRTT(String voriginalRTT) {mVoriginalRTT.add(voriginalRTT);}
}
