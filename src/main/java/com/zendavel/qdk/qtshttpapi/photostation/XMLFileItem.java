/*
 * Holds one photo, video or folder entry of a listing answer as text, every field starting as ""
 * so an unset value reads as "" rather than null. ItemConvert.convertDataToEntry copies id, title,
 * media type, mime and duration as they are, and builds the file path from prefix and cFileName.
 * The size, width and height setters fill their fields, but convertDataToEntry does not read them.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

/**
 * One photo, video or folder of a listing answer, every value as given.
 */
public class XMLFileItem {
    private String id = "";
    private String mediaType = "";
    private String cFileName = "";
    private String cPictureTitle = "";
    /**
     * Joined directly in front of cFileName by ItemConvert with no separator added, so it must
     * already end with one: prefix "a/" and name "b.jpg" give "a/b.jpg", while prefix "a" gives
     * "ab.jpg".
     */
    private String prefix = "";
    private String mime = "";
    /**
     * Kept as the answer's text, like the width and height below; nothing here checks that it is a
     * number.
     */
    private String iFileSize = "";
    private String iWidth = "";
    private String iHeight = "";
    /**
     * Passed to the entry as text without parsing, unlike the album counts.
     */
    private String duration = "";
    private String dateTime = "";
    private String dateCreated = "";
    /**
     * Stored as given; nothing in this class checks its format, so a malformed value reaches
     * callers unchanged.
     */
    private String yearMonth = "";
    private String rating = "";
    private String colorLevel = "";
    private String keywords = "";
    private String comment = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getcFileName() {
        return cFileName;
    }

    public void setcFileName(String cFileName) {
        this.cFileName = cFileName;
    }

    public String getcPictureTitle() {
        return cPictureTitle;
    }

    public void setcPictureTitle(String cPictureTitle) {
        this.cPictureTitle = cPictureTitle;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setiFileSize(String iFileSize) {
        this.iFileSize = iFileSize;
    }

    public void setiWidth(String iWidth) {
        this.iWidth = iWidth;
    }

    public void setiHeight(String iHeight) {
        this.iHeight = iHeight;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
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

    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getColorLevel() {
        return colorLevel;
    }

    public void setColorLevel(String colorLevel) {
        this.colorLevel = colorLevel;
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
}
