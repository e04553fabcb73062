/*
 * Holds one renderer's playback report as seventeen string fields, filled one at a time through
 * the setters or all at once by setDmcPlayerStatus. No field is parsed or checked, so positions,
 * times, volume and mute stay text. A caller that compares or computes with them must parse them
 * itself.
 */
package com.lanmetro.common.library.datastruct.multizone;

/**
 * What a media renderer reports it is playing, every value as the NAS gives it.
 */
public class QCL_DmcPlayerStatus {
    /**
     * Every field starts as "" so a status read before any setter runs gives empty strings rather
     * than null. A setter passed null does store null, which then replaces that default.
     */
    private String deviceName = "";
    private String playerState = "";
    private String playMode = "";
    private String playerType = "";
    private String playlistTitle = "";
    private String playListOwner = "";
    private String playListTag = "";
    private String appType = "";
    private String trackType = "";
    private String trackContentType = "";
    private String trackContent = "";
    /**
     * currTrack and totalTracks are kept as text. Nothing here checks that they are numbers or
     * that the current track lies within the total.
     */
    private String currTrack = "";
    private String totalTracks = "";
    /**
     * currTime and totalTime are stored exactly as passed, with no conversion. An empty string
     * means the value was never set, not a time of zero.
     */
    private String currTime = "";
    private String totalTime = "";
    /**
     * volume and mute are plain text as well, not an int and a boolean. No range or allowed values
     * are enforced when they are set.
     */
    private String volume = "";
    private String mute = "";

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPlayerState() {
        return playerState;
    }

    public void setPlayerState(String playerState) {
        this.playerState = playerState;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public String getPlaylistTitle() {
        return playlistTitle;
    }

    public void setPlaylistTitle(String playlistTitle) {
        this.playlistTitle = playlistTitle;
    }

    public String getPlayListOwner() {
        return playListOwner;
    }

    public void setPlayListOwner(String playListOwner) {
        this.playListOwner = playListOwner;
    }

    public String getPlayListTag() {
        return playListTag;
    }

    public void setPlayListTag(String playListTag) {
        this.playListTag = playListTag;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public String getTrackContentType() {
        return trackContentType;
    }

    public void setTrackContentType(String trackContentType) {
        this.trackContentType = trackContentType;
    }

    public String getTrackContent() {
        return trackContent;
    }

    public void setTrackContent(String trackContent) {
        this.trackContent = trackContent;
    }

    public String getCurrTrack() {
        return currTrack;
    }

    public void setCurrTrack(String currTrack) {
        this.currTrack = currTrack;
    }

    public String getTotalTracks() {
        return totalTracks;
    }

    public void setTotalTracks(String totalTracks) {
        this.totalTracks = totalTracks;
    }

    public String getCurrTime() {
        return currTime;
    }

    public void setCurrTime(String currTime) {
        this.currTime = currTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getMute() {
        return mute;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }

    /**
     * Takes over every value of another status.
     */
    public void setDmcPlayerStatus(QCL_DmcPlayerStatus status) {
        // A null source returns at once and leaves every current value untouched, so passing null
        // cannot be used to clear the status.
        if (status == null)
            return;
        // Each line copies a String reference. Strings are immutable, so later setter calls on the
        // source object do not change the values copied here.
        deviceName = status.deviceName;
        playerState = status.playerState;
        playMode = status.playMode;
        playerType = status.playerType;
        playlistTitle = status.playlistTitle;
        playListOwner = status.playListOwner;
        playListTag = status.playListTag;
        appType = status.appType;
        trackType = status.trackType;
        trackContentType = status.trackContentType;
        trackContent = status.trackContent;
        currTrack = status.currTrack;
        totalTracks = status.totalTracks;
        currTime = status.currTime;
        totalTime = status.totalTime;
        volume = status.volume;
        // Any field added to this class must also be copied in this method, or it will keep its
        // old value after a copy.
        mute = status.mute;
    }
}
