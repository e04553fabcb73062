package com.lanmetro.common.library.datastruct.multizone;

import com.lanmetro.common.library.datastruct.QCL_MediaEntry;

/**
 * One item of a renderer's play list.
 */
public class QCL_PhotoPlayListItem {
    private String title = "";
    private QCL_MediaEntry mediaEntry = new QCL_MediaEntry();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public QCL_MediaEntry getMediaEntry() {
        return mediaEntry;
    }

    public void setMediaEntry(QCL_MediaEntry mediaEntry) {
        this.mediaEntry = mediaEntry;
    }
}
