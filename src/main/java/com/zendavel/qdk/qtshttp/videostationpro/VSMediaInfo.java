package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * One page of a video listing and the counts of the whole listing.
 */
public class VSMediaInfo {
    private ArrayList<VSMediaEntry> list = new ArrayList<VSMediaEntry>();
    private VSMediaCount mediaCount = new VSMediaCount();

    public ArrayList<VSMediaEntry> getList() {
        return list;
    }

    public void setList(ArrayList<VSMediaEntry> list) {
        this.list = list;
    }

    public VSMediaCount getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(VSMediaCount mediaCount) {
        this.mediaCount = mediaCount;
    }
}
