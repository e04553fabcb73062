/*
 * Holds one hit from a BitTorrent search as getSearchBTList fills it from an Addon/Search answer:
 * the title, the size and the link.
 */
package com.zendavel.qdk.qtshttp.downloadstation;

/**
 * One BitTorrent search result.
 */
public class DSSearchBTResultEntry {
    private String title;
    /**
     * Read with optLong, so a hit whose answer has no size keeps 0.
     */
    private long size;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
