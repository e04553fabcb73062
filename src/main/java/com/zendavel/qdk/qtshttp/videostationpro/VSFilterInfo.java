/*
 * Gathers the filter values of one answer into four lists, one for each filter kind, and each set
 * method adds its entry to the end of its list.
 */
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

    /**
     * Appends rather than replaces, so calling it twice with the same entry stores that entry
     * twice; the same holds for the other three set methods.
     */
    public void setActorList(VSFilterEntry aItem) {
        actorList.add(aItem);
    }

    public void setDirectorList(VSFilterEntry dItem) {
        directorList.add(dItem);
    }

    public void setGenreList(VSFilterEntry gItem) {
        genreList.add(gItem);
    }

    public void setYearList(VSFilterEntry yItem) {
        yearList.add(yItem);
    }
}
