package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * One day of the timeline and how many videos it holds.
 */
public class VSTimeLineDateEntry {
    private String date = "";
    private int count = 0;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
