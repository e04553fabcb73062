/*
 * Collects timeline months in the order added: setList appends one entry, and getList returns the
 * held list itself, not a copy.
 */
package com.zendavel.qdk.qtshttp.photostation;

import java.util.ArrayList;

/**
 * The months of the photo timeline.
 */
public class PhotoTimelineListData {
    private ArrayList<PhotoTimelineEntry> list = new ArrayList<PhotoTimelineEntry>();

    public ArrayList<PhotoTimelineEntry> getList() {
        return list;
    }

    public void setList(PhotoTimelineEntry lItem) {
        list.add(lItem);
    }
}
