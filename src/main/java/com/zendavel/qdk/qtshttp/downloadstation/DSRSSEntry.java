/*
 * A plain holder with getters and setters; the strings start as null and updateInterval as 0 until
 * set, and no unit or range is applied to the interval.
 */
package com.zendavel.qdk.qtshttp.downloadstation;

/**
 * An RSS feed the station follows.
 */
public class DSRSSEntry {
    private String id;
    private String url;
    private String title;
    private int updateInterval;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }
}
