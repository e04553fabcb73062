/*
 * Holds the filter criteria of a smart playlist on top of the base playlist settings: a folder,
 * text filters for title, artist, album and genre, and year and rating filters each paired with a
 * comparison operator. Year filters are normalised through integer parsing, and isCriteriaEmpty
 * reports whether the filters are all still at their defaults.
 */
package com.zendavel.qdk.qtshttpapi.musicstation;

public class SmartPlaylistConfig extends PlaylistConfig {
    /**
     * Starts as "default" and is not part of the isCriteriaEmpty check.
     */
    private String folder = "default";
    private String titleFilter = "";
    private String artistFilter = "";
    private String albumFilter = "";
    private String genreFilter = "";
    /**
     * "=" is the default for both operators, and isCriteriaEmpty counts it as no criterion.
     */
    private String yearOperator = "=";
    private String yearFilter = "";
    private String ratingOperator = "=";
    private String ratingFilter = "";

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getTitleFilter() {
        return titleFilter;
    }

    public void setTitleFilter(String titleFilter) {
        this.titleFilter = titleFilter;
    }

    public String getArtistFilter() {
        return artistFilter;
    }

    public void setArtistFilter(String artistFilter) {
        this.artistFilter = artistFilter;
    }

    public String getAlbumFilter() {
        return albumFilter;
    }

    public void setAlbumFilter(String albumFilter) {
        this.albumFilter = albumFilter;
    }

    public String getGenreFilter() {
        return genreFilter;
    }

    public void setGenreFilter(String genreFilter) {
        this.genreFilter = genreFilter;
    }

    public String getYearFilter() {
        return yearFilter;
    }

    /**
     * Stores the parsed year in plain decimal, so "0042" becomes "42"; a value that is not an
     * integer, including null, throws NumberFormatException inside and leaves the previous filter
     * unchanged.
     */
    public void setYearFilter(String firstYear) {
        try {
            int year = Integer.parseInt(firstYear);
            this.yearFilter = Integer.toString(year);
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Builds a "first,second" range such as "1990,2000"; each part is parsed on its own, so if the
     * first is not a number the second is appended to the earlier value, e.g. "" and "2000" give
     * ",2000", and if the second is not a number only the first is kept.
     */
    public void setYearFilter(String firstYear, String secondYear) {
        try {
            int year = Integer.parseInt(firstYear);
            this.yearFilter = Integer.toString(year);
        } catch (NumberFormatException e) {
        }
        try {
            int year = Integer.parseInt(secondYear);
            this.yearFilter = this.yearFilter + "," + Integer.toString(year);
        } catch (NumberFormatException e) {
        }
    }

    public String getYearOperator() {
        return yearOperator;
    }

    public void setYearOperator(String yearOperator) {
        this.yearOperator = yearOperator;
    }

    public String getRatingOperator() {
        return ratingOperator;
    }

    public void setRatingOperator(String ratingOperator) {
        this.ratingOperator = ratingOperator;
    }

    public String getRatingFilter() {
        return ratingFilter;
    }

    public void setRatingFilter(String ratingFilter) {
        this.ratingFilter = ratingFilter;
    }

    /**
     * True only if all six filter strings are empty and both operators are "="; a non-default
     * operator counts as a criterion even when its filter is empty.
     */
    public boolean isCriteriaEmpty() {
        boolean empty = false;
        if (    this.titleFilter.isEmpty() &&
                this.albumFilter.isEmpty() &&
                this.artistFilter.isEmpty() &&
                this.genreFilter.isEmpty() &&
                this.yearOperator.equals("=") &&
                this.yearFilter.isEmpty() &&
                this.ratingOperator.equals("=") &&
                this.ratingFilter.isEmpty() )
            empty = true;
        return empty;
    }
}
