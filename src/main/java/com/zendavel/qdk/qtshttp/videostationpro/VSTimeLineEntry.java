/*
 * Groups one month of the timeline: the year as text, a year-month string, the month as an int, a
 * count, and the list of that month's days. year and yearMonth are strings while month is an int,
 * so comparing them takes different checks.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * One month of the timeline with its days.
 */
public class VSTimeLineEntry {
    private String year = "";
    private String yearMonth = "";
    private int month = 0;
    private int count = 0;
    private ArrayList<VSTimeLineDateEntry> dateList = new ArrayList<VSTimeLineDateEntry>();

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<VSTimeLineDateEntry> getDateList() {
        return dateList;
    }

    /**
     * Stores the caller's list object, replacing the default empty list rather than copying into
     * it.
     */
    public void setDateList(ArrayList<VSTimeLineDateEntry> dateList) {
        this.dateList = dateList;
    }
}
