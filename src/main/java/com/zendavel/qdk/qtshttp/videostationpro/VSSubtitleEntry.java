/*
 * Describes one subtitle of a video with a file name, a status string and track details: codec,
 * numeric id and language, plus an int type. Text fields start empty and the two ints at 0.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * One subtitle of a video: an embedded track or a subtitle file.
 */
public class VSSubtitleEntry {
    private String fileName = "";
    private String subtitleStatus = "";
    private String trackCodec = "";
    /**
     * trackId and type default to 0, so a track id of 0 cannot by itself tell a real track with
     * that id from an unset one.
     */
    private int trackId = 0;
    private String trackLang = "";
    private int type = 0;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSubtitleStatus() {
        return subtitleStatus;
    }

    public void setSubtitleStatus(String subtitleStatus) {
        this.subtitleStatus = subtitleStatus;
    }

    public String getTrackCodec() {
        return trackCodec;
    }

    public void setTrackCodec(String trackCodec) {
        this.trackCodec = trackCodec;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public String getTrackLang() {
        return trackLang;
    }

    public void setTrackLang(String trackLang) {
        this.trackLang = trackLang;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
