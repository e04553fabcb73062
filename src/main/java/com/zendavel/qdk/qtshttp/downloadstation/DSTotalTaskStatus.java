/*
 * Holds the station-wide figures that getTotalTaskStatus reads from one Task/Query call, made with
 * filter 0, type 0, from 0 and limit 0. The six counts come from the answer's nested "status"
 * object. The two rates come from the top level of the answer. Any key that is missing stays 0.
 */
package com.zendavel.qdk.qtshttp.downloadstation;

/**
 * Task counts and transfer rates of the whole station.
 */
public class DSTotalTaskStatus {
    /**
     * Filled from status.all. Each count is copied straight from the answer, and nothing here
     * checks that the counts add up to this total.
     */
    private int allCount;
    private int downloadingCount;
    private int completedCount;
    private int activeCount;
    private int inactiveCount;
    private int pausedCount;
    /**
     * Read from the top-level down_rate of the answer, not from the "status" object that holds the
     * counts.
     */
    private int downloadRate;
    private int uploadRate;

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getDownloadingCount() {
        return downloadingCount;
    }

    public void setDownloadingCount(int downloadingCount) {
        this.downloadingCount = downloadingCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public int getInactiveCount() {
        return inactiveCount;
    }

    public void setInactiveCount(int inactiveCount) {
        this.inactiveCount = inactiveCount;
    }

    public int getPausedCount() {
        return pausedCount;
    }

    public void setPausedCount(int pausedCount) {
        this.pausedCount = pausedCount;
    }

    public int getDownloadRate() {
        return downloadRate;
    }

    public void setDownloadRate(int downloadRate) {
        this.downloadRate = downloadRate;
    }

    public int getUploadRate() {
        return uploadRate;
    }

    public void setUploadRate(int uploadRate) {
        this.uploadRate = uploadRate;
    }
}
