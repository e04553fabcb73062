/*
 * Holds a TV show's metadata, including its season strings, descriptive text and most recent
 * playback position, and moves it through Android Parcels. writeToParcel and the Parcel
 * constructor must keep the same field order, with the season list written by writeList and read
 * back by readArrayList. The season list grows one entry at a time through setSeasonList, which
 * appends, and is emptied with clearSeasonList. getSeasonList hands out the list itself, so
 * changes made through it show up in the entry.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VSTVshowEntry implements Parcelable {

    /**
     * Defaults to 3, whereas VSMediaEntry's mediaType defaults to 0.
     */
    private int mediaType = 3;
    private String tvName = "";
    private String tvId = "";
    /**
     * Starts non-null so setSeasonList can append on a new entry. The all-arguments constructor
     * replaces it with the caller's list.
     */
    private ArrayList<String> seasonList = new ArrayList<>();
    private String imdbId = "";
    private String outline = "";
    private String actors = "";
    private String genre = "";
    private String creators = "";
    private String rating = "";
    private int maxSeason = 0;
    private String firstVideoMediaId = "";
    private String recentlyPlayMediaId = "";
    /**
     * The season and order of the last play both start at 1 rather than 0.
     */
    private int recentlyPlaySeason = 1;
    private int recentlyPlaySeasonOrder = 1;
    /**
     * A float, written with writeFloat and read with readFloat.
     */
    private float recentlyPlayProgress = 0.0f;
    private String recentlyPlayLastUpdate = "";
    private int videoCount = 0;
    private String posterPath = "";

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getTvName() {
        return tvName;
    }

    public void setTvName(String tvName) {
        this.tvName = tvName;
    }

    public String getTvId() {
        return tvId;
    }

    /**
     * The argument, named fileId, is stored as tvId.
     */
    public void setTvId(String fileId) {
        this.tvId = fileId;
    }

    /**
     * Returns the live list, not a copy; adding to or clearing it changes this entry.
     */
    public ArrayList<String> getSeasonList() {
        return seasonList;
    }

    /**
     * Appends rather than replaces, and does not filter duplicates. For example, after
     * clearSeasonList, the calls setSeasonList("1"), setSeasonList("2"), setSeasonList("2") leave
     * ["1","2","2"].
     */
    public void setSeasonList(String season) {
        this.seasonList.add(season);
    }

    /**
     * Empties the list in place, which also empties any reference taken from getSeasonList or
     * passed to the all-arguments constructor.
     */
    public void clearSeasonList() {
        this.seasonList.clear();
    }

    public String getImdbId() {
        return imdbId;
    }

    public void setImdbId(String imdbId) {
        this.imdbId = imdbId;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getCreators() {
        return creators;
    }

    public void setCreators(String creators) {
        this.creators = creators;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public int getMaxSeason() {
        return maxSeason;
    }

    public void setMaxSeason(int maxSeason) {
        this.maxSeason = maxSeason;
    }

    public String getFirstVideoMediaId() {
        return firstVideoMediaId;
    }

    public void setFirstVideoMediaId(String firstVideoMediaId) {
        this.firstVideoMediaId = firstVideoMediaId;
    }

    public String getRecentlyPlayMediaId() {
        return recentlyPlayMediaId;
    }

    public void setRecentlyPlayMediaId(String recentlyPlayMediaId) {
        this.recentlyPlayMediaId = recentlyPlayMediaId;
    }

    public int getRecentlyPlaySeason() {
        return recentlyPlaySeason;
    }

    public void setRecentlyPlaySeason(int recentlyPlaySeason) {
        this.recentlyPlaySeason = recentlyPlaySeason;
    }

    public int getRecentlyPlaySeasonOrder() {
        return recentlyPlaySeasonOrder;
    }

    public void setRecentlyPlaySeasonOrder(int recentlyPlaySeasonOrder) {
        this.recentlyPlaySeasonOrder = recentlyPlaySeasonOrder;
    }

    public float getRecentlyPlayProgress() {
        return recentlyPlayProgress;
    }

    public void setRecentlyPlayProgress(float recentlyPlayProgress) {
        this.recentlyPlayProgress = recentlyPlayProgress;
    }

    public String getRecentlyPlayLastUpdate() {
        return recentlyPlayLastUpdate;
    }

    public void setRecentlyPlayLastUpdate(String recentlyPlayLastUpdate) {
        this.recentlyPlayLastUpdate = recentlyPlayLastUpdate;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    /**
     * Leaves every field at its declared default, including an empty season list.
     */
    public VSTVshowEntry() {
    }

    /**
     * The seasonList argument is stored by reference, so later setSeasonList or clearSeasonList
     * calls modify the caller's list. If it is null, those two methods throw NullPointerException.
     */
    public VSTVshowEntry( int mediaType, String tvName, String fileId, ArrayList<String> seasonList,
                          String imdbId, String outline, String actors, String genre,String creators, String rating, int maxSeason,
                          String firstVideoMediaId, String recentlyPlayMediaId, int recentlyPlaySeason, int recentlyPlaySeasonOrder, float recentlyPlayProgress,
                          String recentlyPlayLastUpdate, int videoCount, String posterPath) {

        this.mediaType = mediaType;
        this.tvName = tvName;
        this.tvId = fileId;
        this.seasonList = seasonList;
        this.imdbId = imdbId;
        this.outline = outline;
        this.actors = actors;
        this.genre = genre;
        this.creators = creators;
        this.rating = rating;
        this.maxSeason = maxSeason;
        this.firstVideoMediaId = firstVideoMediaId;
        this.recentlyPlayMediaId = recentlyPlayMediaId;
        this.recentlyPlaySeason = recentlyPlaySeason;
        this.recentlyPlaySeasonOrder = recentlyPlaySeasonOrder;
        this.recentlyPlayProgress = recentlyPlayProgress;
        this.recentlyPlayLastUpdate = recentlyPlayLastUpdate;
        this.videoCount = videoCount;
        this.posterPath = posterPath;

    }

    /**
     * Reads in the same order and with the same types as writeToParcel. mediaType comes first as
     * an int, then tvName and tvId as strings.
     */
    protected VSTVshowEntry(Parcel in) {
        mediaType = in.readInt();
        tvName = in.readString();
        tvId = in.readString();
        // Rebuilds the season list that writeList stored at this position. Its elements come back
        // as the strings that were written.
        seasonList = in.readArrayList(ClassLoader.getSystemClassLoader());
        imdbId = in.readString();
        outline = in.readString();
        actors = in.readString();
        genre = in.readString();
        creators = in.readString();
        rating = in.readString();
        maxSeason = in.readInt();
        firstVideoMediaId = in.readString();
        recentlyPlayMediaId = in.readString();
        recentlyPlaySeason = in.readInt();
        recentlyPlaySeasonOrder = in.readInt();
        // readFloat pairs with writeFloat in writeToParcel.
        recentlyPlayProgress = in.readFloat();
        recentlyPlayLastUpdate = in.readString();
        videoCount = in.readInt();
        posterPath = in.readString();
    }

    /**
     * The framework finds CREATOR by name. createFromParcel calls the Parcel constructor, and
     * newArray returns an array of nulls.
     */
    public static final Creator<VSTVshowEntry> CREATOR = new Creator<VSTVshowEntry>() {
        @Override
        public VSTVshowEntry createFromParcel(Parcel in) {
            return new VSTVshowEntry(in);
        }

        @Override
        public VSTVshowEntry[] newArray(int size) {
            return new VSTVshowEntry[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are included.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as read by VSTVshowEntry(Parcel)
        dest.writeInt(mediaType);
        dest.writeString(tvName);
        dest.writeString(tvId);
        // writeList tags each element with its type and writes the size, so readArrayList can
        // rebuild the list without knowing its length in advance.
        dest.writeList(seasonList);
        dest.writeString(imdbId);
        dest.writeString(outline);
        dest.writeString(actors);
        dest.writeString(genre);
        dest.writeString(creators);
        dest.writeString(rating);
        dest.writeInt(maxSeason);
        dest.writeString(firstVideoMediaId);
        dest.writeString(recentlyPlayMediaId);
        dest.writeInt(recentlyPlaySeason);
        dest.writeInt(recentlyPlaySeasonOrder);
        dest.writeFloat(recentlyPlayProgress);
        dest.writeString(recentlyPlayLastUpdate);
        dest.writeInt(videoCount);
        // posterPath is the last value. Anything new added here must be read after posterPath in
        // the Parcel constructor.
        dest.writeString(posterPath);
    }
}
