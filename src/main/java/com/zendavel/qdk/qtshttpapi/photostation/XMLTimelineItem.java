/*
 * Holds one month of a timeline answer as text; ItemConvert parses count to a number, giving 0
 * when it is empty or not a number.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

/**
 * One month of a timeline answer.
 */
public class XMLTimelineItem {
    private String yearMonth = "";
    private String count = "";

    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
