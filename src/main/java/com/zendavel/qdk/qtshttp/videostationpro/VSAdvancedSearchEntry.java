/*
 * Collects the conditions of one advanced video search in a plain holder: text conditions start as
 * "" and number conditions as -1, the marker for "not set", and each getter returns the stored
 * value unchanged with no check here.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * Conditions of an advanced video search. Text conditions left empty and number conditions left at -1 are not sent.
 */
public class VSAdvancedSearchEntry {
    private String title = "";
    private String description = "";
    private String tags = "";
    /**
     * getTagType and getTagMatchType return -1, and getTags returns "", unless these fields are
     * changed.
     */
    private int tagType = -1;
    private int tagMatchType = -1;
    /**
     * The date, duration, size and resolution conditions are free strings stored as given; an
     * empty string clears them, and their format is not checked here.
     */
    private String dateTaken = "";
    private String duration = "";
    private String fileSize = "";
    private String resolution = "";
    /**
     * Setting a number condition back to -1 clears it; 0 is not the marker, so setRating(0) keeps
     * a rating condition of 0 rather than removing it.
     */
    private int classification = -1;
    private int colorLabel = -1;
    private int rating = -1;
    private int source = -1;
    private int watched = -1;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTags() {
        return tags;
    }

    public int getTagType() {
        return tagType;
    }

    public int getTagMatchType() {
        return tagMatchType;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public int getClassification() {
        return classification;
    }

    public void setClassification(int classification) {
        this.classification = classification;
    }

    public int getColorLabel() {
        return colorLabel;
    }

    public void setColorLabel(int colorLabel) {
        this.colorLabel = colorLabel;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getWatched() {
        return watched;
    }

    public void setWatched(int watched) {
        this.watched = watched;
    }
}
