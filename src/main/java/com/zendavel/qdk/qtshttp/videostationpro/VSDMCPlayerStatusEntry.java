/*
 * Holds one renderer's play state as two ints (playerState and playMode), strings for the
 * playlist, app and player types, the track, its position and the volume, and a mute flag. Strings
 * start as "", ints at 0 and the flag at false, so a fresh entry reads as stopped with empty track
 * data.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * What a renderer is playing: state (0 stopped, 1 playing, 2 paused), track, times and volume.
 */
public class VSDMCPlayerStatusEntry {
    private String deviceName = "";
    /**
     * setPlayerState accepts any int, and because the default is 0, a status that is never filled
     * in looks like a stopped player.
     */
    private int playerState = 0;
    /**
     * playMode also starts at 0, and this class gives no meaning to its values.
     */
    private int playMode = 0;
    private String playlistTitle = "";
    private String playlistOwner = "";
    private String playlistTag = "";
    private String appType = "";
    private String playerType = "";
    private String trackType = "";
    private String trackContentType = "";
    private String trackContent = "";
    /**
     * currTrack and totalTracks are strings, so showing "3 of 10" needs both parsed, and a missing
     * value of "" throws NumberFormatException in Integer.parseInt.
     */
    private String currTrack = "";
    private String totalTracks = "";
    /**
     * currentTime and totalTime stay in the received text form, and no unit or format is applied
     * here.
     */
    private String currentTime = "";
    private String totalTime = "";
    /**
     * volume is a string like maxVolume on VSDMCEntry; muting is held in isMute apart from it, so
     * setting isMute leaves volume unchanged.
     */
    private String volume = "";
    /**
     * The getter isMute() and the setter setIsMute map under JavaBeans naming to two properties,
     * mute and isMute.
     */
    private boolean isMute = false;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getPlayerState() {
        return playerState;
    }

    public void setPlayerState(int playerState) {
        this.playerState = playerState;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public String getPlaylistTitle() {
        return playlistTitle;
    }

    public void setPlaylistTitle(String playlistTitle) {
        this.playlistTitle = playlistTitle;
    }

    public void setPlaylistOwner(String playlistOwner) {
        this.playlistOwner = playlistOwner;
    }

    public void setPlaylistTag(String playlistTag) {
        this.playlistTag = playlistTag;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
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

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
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

    public boolean isMute() {
        return isMute;
    }

    public void setIsMute(boolean isMute) {
        this.isMute = isMute;
    }
}
