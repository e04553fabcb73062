package com.zendavel.qdk.qtshttp.photostation;

/**
 * One month of the photo timeline and how many items it holds.
 */
public class PhotoTimelineEntry {
    private String yearMonth = "";
    private int count = 0;

    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
