/*
 * A plain holder of three strings, each null until its setter runs; nothing here links rssID to a
 * DSRSSEntry beyond the shared text.
 */
package com.zendavel.qdk.qtshttp.downloadstation;

/**
 * One item of a followed RSS feed.
 */
public class DSRSSFeedEntry {
    private String rssID;
    private String title;
    private String link;

    public String getRssID() {
        return rssID;
    }

    public void setRssID(String rssID) {
        this.rssID = rssID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
