/*
 * Holds one video bookmark's id, position and name; the position is a float, so fractions of a
 * second are kept, and it starts at 0 with both texts at "".
 */
package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * One bookmark of a video: its id, position in seconds and name.
 */
public class VSBookmarkEntry {
    private String bid = "";
    private float position = 0;
    private String markName = "";

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }
}
