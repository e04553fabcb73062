/*
 * Holds one media item's metadata as plain fields with getters and setters, and moves it between
 * Android components as a Parcel. writeToParcel emits every field in a fixed sequence, and the
 * Parcel constructor reads them back in exactly that sequence with matching types, so the two must
 * change together. The copy constructor builds a separate entry with the same field values, read
 * through the getters. Fields start as empty strings, zeros or false, except two ints that start
 * at -1, so a freshly built entry holds no null until a setter or a parcel supplies one.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import android.os.Parcel;
import android.os.Parcelable;

public class VSMediaEntry implements Parcelable {

    /**
     * String fields default to "" rather than null, so the getters of a new entry return non-null
     * values.
     */
    private String mediaId = "";
    private int mediaType = 0;
    private String filename = "";
    private String pictureTitle = "";
    private String mime = "";
    /**
     * A long, written with writeLong and read with readLong, so sizes above the int range survive
     * a round trip.
     */
    private long fileSize = 0;
    private int width = 0;
    private int height = 0;
    /**
     * Kept as text rather than a number, and parceled as a string.
     */
    private String duration = "";
    private String yearMonth = "";
    private String yearMonthDay = "";
    private String dateTime = "";
    private String dateCreated = "";
    private String dateModified = "";
    private String addToDbTime = "";
    private String importYearMonthDay = "";
    private String orientation = "";
    private int mask = 0;
    private int colorLevel = 0;
    private int rating = 0;
    private String keywords = "";
    private String comment = "";
    private String prefix = "";
    private String uid = "";
    private String path = "";
    private int transcodeStatus = 0;
    /**
     * Six resolution flags follow; each one travels through a parcel as a single byte.
     */
    private boolean hasVoriginalRTT = false;
    private boolean hasV1080p = false;
    private boolean hasV720p = false;
    private boolean hasV480p = false;
    private boolean hasV360p = false;
    private boolean hasV240p = false;
    private String realPath = "";
    private String posterPath = "";
    private String videoCodec = "";
    private String audioCodec = "";
    /**
     * Unlike the other ints, episodeOrder and extSeason start at -1 rather than 0; the copy
     * constructor and the parcel pair carry the value through unchanged.
     */
    private int episodeOrder = -1;
    private int extSeason = -1;
    private boolean isProjectionType = false;


    /**
     * Leaves every field at its declared default.
     */
    public VSMediaEntry() {
    }

    /**
     * Copies field by field through the getters. Strings are shared references, but String is
     * immutable, so a later setter call on either entry does not affect the other. A null argument
     * throws NullPointerException at the first getter. Any new field must be added here too, or
     * copies keep its default.
     */
    public VSMediaEntry(VSMediaEntry mediaEntry) {
        this.mediaId = mediaEntry.getMediaId();
        this.mediaType = mediaEntry.getMediaType();
        this.filename = mediaEntry.getFilename();
        this.pictureTitle = mediaEntry.getPictureTitle();
        this.mime = mediaEntry.getMime();
        this.fileSize = mediaEntry.getFileSize();
        this.width = mediaEntry.getWidth();
        this.height = mediaEntry.getHeight();
        this.duration = mediaEntry.getDuration();
        this.yearMonth = mediaEntry.getYearMonth();
        this.yearMonthDay = mediaEntry.getYearMonthDay();
        this.dateTime = mediaEntry.getDateTime();
        this.dateCreated = mediaEntry.getDateCreated();
        this.dateModified = mediaEntry.getDateModified();
        this.addToDbTime = mediaEntry.getAddToDbTime();
        this.importYearMonthDay = mediaEntry.getImportYearMonthDay();
        this.orientation = mediaEntry.getOrientation();
        this.mask = mediaEntry.getMask();
        this.colorLevel = mediaEntry.getColorLevel();
        this.rating = mediaEntry.getRating();
        this.keywords = mediaEntry.getKeywords();
        this.comment = mediaEntry.getComment();
        this.prefix = mediaEntry.getPrefix();
        this.uid = mediaEntry.getUid();
        this.path = mediaEntry.getPath();
        this.transcodeStatus = mediaEntry.getTranscodeStatus();
        this.hasVoriginalRTT = mediaEntry.isHasVoriginalRTT();
        this.hasV1080p = mediaEntry.isHasV1080p();
        this.hasV720p = mediaEntry.isHasV720p();
        this.hasV480p = mediaEntry.isHasV480p();
        this.hasV360p = mediaEntry.isHasV360p();
        this.hasV240p = mediaEntry.isHasV240p();
        this.realPath = mediaEntry.getRealPath();
        this.posterPath = mediaEntry.getPosterPath();
        this.videoCodec = mediaEntry.getVideoCodec();
        this.audioCodec = mediaEntry.getAudioCodec();
        this.episodeOrder = mediaEntry.getEpisodeOrder();
        this.extSeason = mediaEntry.getExtSeason();
        this.isProjectionType = mediaEntry.isProjectionType();
    }

    /**
     * Parcel keeps no field names, so each read must match writeToParcel in position and type. A
     * read that falls out of step shifts every later value onto the wrong field or fails.
     */
    protected VSMediaEntry(Parcel in) {
        mediaId = in.readString();
        mediaType = in.readInt();
        filename = in.readString();
        pictureTitle = in.readString();
        mime = in.readString();
        // readLong pairs with writeLong in writeToParcel; reading this field as an int would put
        // every later read out of step.
        fileSize = in.readLong();
        width = in.readInt();
        height = in.readInt();
        duration = in.readString();
        yearMonth = in.readString();
        yearMonthDay = in.readString();
        dateTime = in.readString();
        dateCreated = in.readString();
        dateModified = in.readString();
        addToDbTime = in.readString();
        importYearMonthDay = in.readString();
        orientation = in.readString();
        mask = in.readInt();
        colorLevel = in.readInt();
        rating = in.readInt();
        keywords = in.readString();
        comment = in.readString();
        prefix = in.readString();
        uid = in.readString();
        path = in.readString();
        transcodeStatus = in.readInt();
        // Each flag comes back as a byte compared against 0, so any non-zero byte counts as true.
        hasVoriginalRTT = in.readByte() != 0;
        hasV1080p = in.readByte() != 0;
        hasV720p = in.readByte() != 0;
        hasV480p = in.readByte() != 0;
        hasV360p = in.readByte() != 0;
        hasV240p = in.readByte() != 0;
        realPath = in.readString();
        posterPath = in.readString();
        videoCodec = in.readString();
        audioCodec = in.readString();
        episodeOrder = in.readInt();
        extSeason = in.readInt();
        isProjectionType = in.readByte() != 0;
    }


    /**
     * Getters return the stored reference as it is, which can be null after setMediaId(null) or
     * after unparceling a null string.
     */
    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPictureTitle() {
        return pictureTitle;
    }

    public void setPictureTitle(String pictureTitle) {
        this.pictureTitle = pictureTitle;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public String getYearMonthDay() {
        return yearMonthDay;
    }

    public void setYearMonthDay(String yearMonthDay) {
        this.yearMonthDay = yearMonthDay;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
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

    public String getAddToDbTime() {
        return addToDbTime;
    }

    public void setAddToDbTime(String addToDbTime) {
        this.addToDbTime = addToDbTime;
    }

    public String getImportYearMonthDay() {
        return importYearMonthDay;
    }

    public void setImportYearMonthDay(String importYearMonthDay) {
        this.importYearMonthDay = importYearMonthDay;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public int getColorLevel() {
        return colorLevel;
    }

    public void setColorLevel(int colorLevel) {
        this.colorLevel = colorLevel;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getTranscodeStatus() {
        return transcodeStatus;
    }

    public void setTranscodeStatus(int transcodeStatus) {
        this.transcodeStatus = transcodeStatus;
    }

    public boolean isHasV1080p() {
        return hasV1080p;
    }

    public void setHasV1080p(boolean hasV1080p) {
        this.hasV1080p = hasV1080p;
    }

    public boolean isHasVoriginalRTT() {
        return hasVoriginalRTT;
    }

    public void setHasVoriginalRTT(boolean hasVoriginalRTT) {
        this.hasVoriginalRTT = hasVoriginalRTT;
    }

    public boolean isHasV720p() {
        return hasV720p;
    }

    public void setHasV720p(boolean hasV720p) {
        this.hasV720p = hasV720p;
    }

    public boolean isHasV480p() {
        return hasV480p;
    }

    public void setHasV480p(boolean hasV480p) {
        this.hasV480p = hasV480p;
    }

    public boolean isHasV360p() {
        return hasV360p;
    }

    public void setHasV360p(boolean hasV360p) {
        this.hasV360p = hasV360p;
    }

    public boolean isHasV240p() {
        return hasV240p;
    }

    public void setHasV240p(boolean hasV240p) {
        this.hasV240p = hasV240p;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public int getEpisodeOrder() {
        return episodeOrder;
    }

    public void setEpisodeOrder(int episodeOrder) {
        this.episodeOrder = episodeOrder;
    }

    public int getExtSeason() {
        return extSeason;
    }

    public void setExtSeason(int extSeason) {
        this.extSeason = extSeason;
    }

    public boolean isProjectionType() {
        return isProjectionType;
    }

    public void setProjectionType(boolean projectionType) {
        isProjectionType = projectionType;
    }

    /**
     * Android looks up this public static CREATOR field by name when unparceling. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of nulls of the requested
     * length for the framework to fill.
     */
    public static final Creator<VSMediaEntry> CREATOR = new Creator<VSMediaEntry>() {
        @Override
        public VSMediaEntry createFromParcel(Parcel in) {
            return new VSMediaEntry(in);
        }

        @Override
        public VSMediaEntry[] newArray(int size) {
            return new VSMediaEntry[size];
        }
    };

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted. Every field is written unconditionally, in the order the Parcel
     * constructor reads it back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeInt(mediaType);
        dest.writeString(filename);
        dest.writeString(pictureTitle);
        dest.writeString(mime);
        dest.writeLong(fileSize);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(duration);
        dest.writeString(yearMonth);
        dest.writeString(yearMonthDay);
        dest.writeString(dateTime);
        dest.writeString(dateCreated);
        dest.writeString(dateModified);
        dest.writeString(addToDbTime);
        dest.writeString(importYearMonthDay);
        dest.writeString(orientation);
        dest.writeInt(mask);
        dest.writeInt(colorLevel);
        dest.writeInt(rating);
        dest.writeString(keywords);
        dest.writeString(comment);
        dest.writeString(prefix);
        dest.writeString(uid);
        dest.writeString(path);
        dest.writeInt(transcodeStatus);
        // Each boolean becomes 1 or 0 as a byte, matching the readByte() != 0 checks in the
        // constructor.
        dest.writeByte((byte) (hasVoriginalRTT ? 1 : 0));
        dest.writeByte((byte) (hasV1080p ? 1 : 0));
        dest.writeByte((byte) (hasV720p ? 1 : 0));
        dest.writeByte((byte) (hasV480p ? 1 : 0));
        dest.writeByte((byte) (hasV360p ? 1 : 0));
        dest.writeByte((byte) (hasV240p ? 1 : 0));
        dest.writeString(realPath);
        dest.writeString(posterPath);
        dest.writeString(videoCodec);
        dest.writeString(audioCodec);
        dest.writeInt(episodeOrder);
        dest.writeInt(extSeason);
        // This is the last field written. A new field appended after it must also be read last in
        // the Parcel constructor.
        dest.writeByte((byte) (isProjectionType ? 1 : 0));
    }
}
