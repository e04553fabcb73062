/*
 * Keeps the filter fields of a smart collection as plain values: ints for display mode,
 * classification, rating, colour label and watched, and strings for tag, date taken, resolution
 * and duration. Every int starts at 0 and every string at "", so an untouched filter reads as all
 * zeros and empty texts.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * The filter of a smart collection, read from the collection's config JSON.
 */
public class VSCollectionSmartConfig {
    /**
     * VSAdvancedSearchEntry marks unset numbers with -1, but this class defaults to 0, so a 0 read
     * back cannot be told apart from a filter value of 0 that was set.
     */
    private int displayMode = 0;
    private int videoClassification = 0;
    private int rating = 0;
    private int colorLabel = 0;
    private String tag = "";
    private String dateTaken = "";
    private int watched = 0;
    private String resolution = "";
    private String duration = "";

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setVideoClassification(int videoClassification) {
        this.videoClassification = videoClassification;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getColorLabel() {
        return colorLabel;
    }

    public void setColorLabel(int colorLabel) {
        this.colorLabel = colorLabel;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public int getWatched() {
        return watched;
    }

    public void setWatched(int watched) {
        this.watched = watched;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
