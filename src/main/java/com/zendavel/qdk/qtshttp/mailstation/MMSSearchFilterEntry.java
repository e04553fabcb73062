package com.zendavel.qdk.qtshttp.mailstation;

/**
 * Which parts of a mail a search looks in.
 */
public class MMSSearchFilterEntry {
    private boolean searchAll = false;
    private boolean searchSubject = false;
    private boolean searchFrom = false;
    private boolean searchTo = false;
    private boolean searchCc = false;
    private boolean searchBcc = false;
    private boolean searchContent = false;

    public boolean isSearchAll() {
        return searchAll;
    }

    public boolean isSearchSubject() {
        return searchSubject;
    }

    public void setSearchSubject(boolean searchSubject) {
        this.searchSubject = searchSubject;
    }

    public boolean isSearchFrom() {
        return searchFrom;
    }

    public boolean isSearchTo() {
        return searchTo;
    }

    public boolean isSearchCc() {
        return searchCc;
    }

    public boolean isSearchBcc() {
        return searchBcc;
    }

    public boolean isSearchContent() {
        return searchContent;
    }
}
