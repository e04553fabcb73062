/*
 * Holds a TV-show listing as parallel string lists, one per field, with index i of each list
 * belonging to the i-th show, plus a single status, a list of show-count values and an item count.
 * Every set method appends to its list rather than replacing a value, so positions follow call
 * order. The parser fills skipped fields with "" so that positions line up with the item count.
 * Getters hand out the backing lists themselves.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

public class VSXmlTVshowListResult {
    /**
     * Stays "-1" until setStatus is called.
     */
    private String mStatus = "-1";
    /**
     * Filled only by setTVshowCount and not padded against the item count, so its length can
     * differ from the per-show lists.
     */
    private ArrayList<String> mTVshowCount = new ArrayList<>();
    private ArrayList<String> mMediaType = new ArrayList<>();
    private ArrayList<String> mTVname = new ArrayList<>();
    private ArrayList<String> mId = new ArrayList<>();
    private ArrayList<String> seasonList = new ArrayList<>();
    private ArrayList<String> imdbId = new ArrayList<>();
    private ArrayList<String> outline = new ArrayList<>();
    private ArrayList<String> actors = new ArrayList<>();
    private ArrayList<String> genre = new ArrayList<>();
    private ArrayList<String> creators = new ArrayList<>();
    private ArrayList<String> rating = new ArrayList<>();
    private ArrayList<String> maxSeason = new ArrayList<>();
    private ArrayList<String> firstVideoMediaId = new ArrayList<>();
    private ArrayList<String> recentlyPlayMediaId = new ArrayList<>();
    private ArrayList<String> recentlyPlaySeason = new ArrayList<>();
    private ArrayList<String> recentlyPlaySeasonOrder = new ArrayList<>();
    private ArrayList<String> recentlyPlayProgress = new ArrayList<>();
    private ArrayList<String> recentlyPlayLastUpdate = new ArrayList<>();
    private ArrayList<String> videoCount = new ArrayList<>();
    private ArrayList<String> mPosterPath = new ArrayList<>();
    /**
     * Raised once per finished item; the per-show lists are compared with it when padding.
     */
    private int mItemCount = 0;

    public String getStatus(){
        return this.mStatus;
    }

    /**
     * Replaces the single status value, unlike the list setters, which append.
     */
    public void setStatus(String status){this.mStatus = status;}

    public int getItemCount(){
        return this.mItemCount;
    }

    public void increaseItemCount(){
        this.mItemCount++;
    }

    /**
     * Returns the live list, so a caller's edits show in this result and in later reads.
     */
    public ArrayList<String> getTVshowCount(){
        return this.mTVshowCount;
    }

    public void setTVshowCount(String count){ this.mTVshowCount.add(count); }

    public ArrayList<String> getMediaType(){
        return this.mMediaType;
    }

    /**
     * Appends one entry; a call for padding adds "" so that the next show's value gets the next
     * index.
     */
    public void setMediaType(String mediaType){ this.mMediaType.add(mediaType); }

    public ArrayList<String> getTVname(){
        return this.mTVname;
    }

    public void setTVname(String fileName){
        this.mTVname.add(fileName);
    }

    public ArrayList<String> getId(){
        return this.mId;
    }

    public void setId(String id){this.mId.add(id);}

    public ArrayList<String> getSeasonList() {
        return this.seasonList;
    }

    /**
     * Stores the raw text of one season list as a single string, with no splitting into seasons
     * here.
     */
    public void setSeasonList(String seasonList) {
        this.seasonList.add(seasonList);
    }

    public ArrayList<String> getImdbId() {
        return this.imdbId;
    }

    public void setImdbId(String imdbId) {
        this.imdbId.add(imdbId);
    }

    public ArrayList<String> getOutline() {
        return this.outline;
    }

    public void setOutline(String outline) {
        this.outline.add(outline);
    }

    public ArrayList<String> getActors() {
        return this.actors;
    }

    /**
     * Actors for one show are kept as one unsplit string, as received.
     */
    public void setActors(String actors) {
        this.actors.add(actors);
    }

    public ArrayList<String> getGenre() {
        return this.genre;
    }

    public void setGenre(String genre) {
        this.genre.add(genre);
    }

    public ArrayList<String> getCreators() {
        return this.creators;
    }

    public void setCreators(String creators) {
        this.creators.add(creators);
    }

    public ArrayList<String> getRating() {
        return this.rating;
    }

    public void setRating(String rating) {
        this.rating.add(rating);
    }

    public ArrayList<String> getMaxSeason() {
        return this.maxSeason;
    }

    public void setMaxSeason(String maxSeason) {
        this.maxSeason.add(maxSeason);
    }

    public ArrayList<String> getFirstVideoMediaId() {
        return this.firstVideoMediaId;
    }

    /**
     * Media IDs are kept as text, with no numeric parsing here.
     */
    public void setFirstVideoMediaId(String firstVideoMediaId) {
        this.firstVideoMediaId.add(firstVideoMediaId);
    }

    public ArrayList<String> getRecentlyPlayMediaId() {
        return this.recentlyPlayMediaId;
    }

    public void setRecentlyPlayMediaId(String recentlyPlayMediaId) {
        this.recentlyPlayMediaId.add(recentlyPlayMediaId);
    }

    public ArrayList<String> getRecentlyPlaySeason() {
        return this.recentlyPlaySeason;
    }

    public void setRecentlyPlaySeason(String recentlyPlaySeason) {
        this.recentlyPlaySeason.add(recentlyPlaySeason);
    }

    public ArrayList<String> getRecentlyPlaySeasonOrder() {
        return this.recentlyPlaySeasonOrder;
    }

    public void setRecentlyPlaySeasonOrder(String recentlyPlaySeasonOrder) {
        this.recentlyPlaySeasonOrder.add(recentlyPlaySeasonOrder);
    }

    public ArrayList<String> getRecentlyPlayProgress() {
        return this.recentlyPlayProgress;
    }

    /**
     * Progress is kept as the text received, with no conversion to a number.
     */
    public void setRecentlyPlayProgress(String recentlyPlayProgress) {
        this.recentlyPlayProgress.add(recentlyPlayProgress);
    }

    public ArrayList<String> getRecentlyPlayLastUpdate() {
        return this.recentlyPlayLastUpdate;
    }

    public void setRecentlyPlayLastUpdate(String recentlyPlayLastUpdate) {
        this.recentlyPlayLastUpdate.add(recentlyPlayLastUpdate);
    }

    public ArrayList<String> getVideoCount() {
        return this.videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount.add(videoCount);
    }

    public ArrayList<String> getPosterPath() {
        return this.mPosterPath;
    }

    public void setPosterPath(String posterPath) {
        // Appends one poster path per show, or "" when padding fills a show that had none.
        this.mPosterPath.add(posterPath);
    }
}
