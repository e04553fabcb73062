package com.zendavel.qdk.qtshttp.system;

/**
 * Progress of a firmware update: updateStatus (-1 failed, 0 updating system, … 3 done) and the download percent.
 */
public class SYSXmlFirmUpdateInfo {
    private String updateStatus = "";
    private String downloadPercent = "0";

    public String getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getDownloadPercent() {
        return downloadPercent;
    }

    public void setDownloadPercent(String downloadPercent) {
        this.downloadPercent = downloadPercent;
    }
}
