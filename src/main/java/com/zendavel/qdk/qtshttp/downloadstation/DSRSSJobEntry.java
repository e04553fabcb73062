/*
 * A plain holder with a getter and a setter per field; the strings start as null and enable as
 * false until set, and filter and moveFolder are stored as given with no parsing or checking.
 */
package com.zendavel.qdk.qtshttp.downloadstation;

/**
 * An RSS download job: items of a feed matching a filter are downloaded.
 */
public class DSRSSJobEntry {
    private String id;
    /**
     * Kept as a string separate from id, so a job names its feed by that text alone; no lookup
     * happens here.
     */
    private String rssID;
    private String name;
    private String filter;
    private String moveFolder;
    private boolean enable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRssID() {
        return rssID;
    }

    public void setRssID(String rssID) {
        this.rssID = rssID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getMoveFolder() {
        return moveFolder;
    }

    public void setMoveFolder(String moveFolder) {
        this.moveFolder = moveFolder;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
