/*
 * Holds one parse's outcome: whether a newer matching release was found, its version and build
 * number, and the download URLs collected for it. The parser fills it in endElement and the
 * manager reads it after parsing. Defaults are empty strings, false and a null list.
 */
package com.lanmetro.base.wrapper.softwareupdate;

import java.util.ArrayList;

public class QBW_XmlSoftwareReleaseResult {
    private String newVersion = "";
    private String newBuildNumber = "";
    private boolean hasNewVersion = false;
    /**
     * Null until the first addDownloadUrl, so readers must check for null before calling size or
     * get.
     */
    private ArrayList<String> downloadUrlList = null;

    public QBW_XmlSoftwareReleaseResult() {

    }

    public ArrayList<String> getDownloadUrlList() {
        return downloadUrlList;
    }

    public void setDownloadUrlList(ArrayList<String> downloadUrlList) {
        this.downloadUrlList = downloadUrlList;
    }

    /**
     * Creates the list on first use and keeps URLs in the order added, duplicates included.
     */
    public void addDownloadUrl(String downloadUrl){
        if(this.downloadUrlList==null)
            this.downloadUrlList = new ArrayList<String>();

        this.downloadUrlList.add(downloadUrl);
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getNewBuildNumber() {
        return newBuildNumber;
    }

    public void setNewBuildNumber(String newBuildNumber) {
        this.newBuildNumber = newBuildNumber;
    }

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }



}
