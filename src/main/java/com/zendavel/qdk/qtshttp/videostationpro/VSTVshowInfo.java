package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * One page of the TV show listing and the number of shows in all.
 */
public class VSTVshowInfo {
    private ArrayList<VSTVshowEntry> list = new ArrayList<VSTVshowEntry>();
    private int tvShowCount = 0;

    public ArrayList<VSTVshowEntry> getList() {
        return list;
    }

    public void setList(ArrayList<VSTVshowEntry> list) {
        this.list = list;
    }

    public int getTvShowCount() {
        return tvShowCount;
    }

    public void setTvShowCount(int tvShowCount) {
        this.tvShowCount = tvShowCount;
    }
}
