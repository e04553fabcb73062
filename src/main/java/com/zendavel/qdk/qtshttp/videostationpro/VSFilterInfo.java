package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * The values the station offers to filter videos by.
 */
public class VSFilterInfo {
    private ArrayList<VSFilterEntry> actorList = new ArrayList<VSFilterEntry>();
    private ArrayList<VSFilterEntry> directorList = new ArrayList<VSFilterEntry>();
    private ArrayList<VSFilterEntry> genreList = new ArrayList<VSFilterEntry>();
    private ArrayList<VSFilterEntry> yearList = new ArrayList<VSFilterEntry>();

    public ArrayList<VSFilterEntry> getActorList() {
        return actorList;
    }

    public void setActorList(VSFilterEntry aItem) {
        actorList.add(aItem);
    }

    public ArrayList<VSFilterEntry> getDirectorList() {
        return directorList;
    }

    public void setDirectorList(VSFilterEntry dItem) {
        directorList.add(dItem);
    }

    public ArrayList<VSFilterEntry> getGenreList() {
        return genreList;
    }

    public void setGenreList(VSFilterEntry gItem) {
        genreList.add(gItem);
    }

    public ArrayList<VSFilterEntry> getYearList() {
        return yearList;
    }

    public void setYearList(VSFilterEntry yItem) {
        yearList.add(yItem);
    }
}
