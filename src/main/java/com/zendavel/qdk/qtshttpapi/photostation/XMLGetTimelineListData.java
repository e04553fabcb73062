/*
 * Holds one timeline answer's status text and its month items; setTimelineList appends one item to
 * the live list that getTimelineList returns, never replacing it.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

import java.util.ArrayList;

/**
 * A timeline answer: its months.
 */
public class XMLGetTimelineListData {
    private String status = "";
    private ArrayList<XMLTimelineItem> timelineList = new ArrayList<XMLTimelineItem>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<XMLTimelineItem> getTimelineList() {
        return timelineList;
    }

    public void setTimelineList(XMLTimelineItem tItem) {
        timelineList.add(tItem);
    }
}
