/*
 * Carries the database details of one video, tied to the station's media by mediaId and to the
 * outside record by imdbId. Every text field defaults to an empty string and year to 0, so an
 * unset field never reads as null.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * Movie metadata of a video from the online database.
 */
public class VSMovieImdbInfo {
    private String mediaId = "";
    private String imdbId = "";
    private String title = "";
    private String filename = "";
    private String prefix = "";
    /**
     * Year is held as a number, so 0 marks a year that was never set; rating, unlike year, stays a
     * string and is not parsed here.
     */
    private int year = 0;
    private String rating = "";
    private String genre = "";
    /**
     * Actors and creators are each one string, not a list; this class does not split them into
     * single names.
     */
    private String actors = "";
    private String creators = "";
    private String outline = "";

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getImdbId() {
        return imdbId;
    }

    public void setImdbId(String imdbId) {
        this.imdbId = imdbId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getCreators() {
        return creators;
    }

    public void setCreators(String creators) {
        this.creators = creators;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }
}
