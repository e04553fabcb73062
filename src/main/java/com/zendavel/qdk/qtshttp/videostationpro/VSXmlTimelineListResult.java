/*
 * Holds the timeline parse as a status plus a list of MonthItem objects, each owning its DateItem
 * list. Every value stays text as read: a field stays empty when its element was missing, and
 * status stays -1 when no status element came.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * Holds one timeline answer: the months that have videos, each with its days, values as text.
 */
public class VSXmlTimelineListResult {
    private String mStatus = "-1";
    /**
     * There is no setter for this list: VSXmlTimelineListParser adds months through
     * getTimelinelist, which returns the list itself.
     */
    private ArrayList<MonthItem> mTimelinelist = new ArrayList<MonthItem>();

    public String getStatus() {return mStatus;}
    public void setStatus(String status) {mStatus = status;}
    public ArrayList<MonthItem> getTimelinelist() {return mTimelinelist;}

    public static class MonthItem {
        private String year = "";
        private String month = "";
        private String yearMonth = "";
        private String count = "";
        /**
         * Filled the same way through getList, with one DateItem for each day element inside this
         * month.
         */
        private ArrayList<DateItem> list = new ArrayList<DateItem>();

        public String getYear() {return year;}
        public void setYear(String year) {this.year = year;}
        public String getMonth() {return month;}
        public void setMonth(String month) {this.month = month;}
        public String getYearMonth() {return yearMonth;}
        public void setYearMonth(String yearMonth) {this.yearMonth = yearMonth;}
        public String getCount() {return count;}
        public void setCount(String count) {this.count = count;}
        public ArrayList<DateItem> getList() {return list;}
    }

    public static class DateItem {
        private String date = "";
        private String count = "";

        public String getDate() {return date;}
        public void setDate(String date) {this.date = date;}
        public String getCount() {return count;}
        public void setCount(String count) {this.count = count;}
    }
}
