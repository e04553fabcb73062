/*
 * A plain settings holder: each field has a getter and a setter, nothing is validated, and with no
 * initializers the folders start as null and the three limits start at 0 until set.
 */
package com.zendavel.qdk.qtshttp.downloadstation;

/**
 * Download app settings: folders and limits.
 */
public class DSConfig {
    private String tempFolder;
    private String moveFolder;
    /**
     * The limits are stored as given; no unit or range is applied here, so negative values pass
     * through unchanged.
     */
    private int maxDownloadRate;
    private int maxUploadRate;
    private int maxTask;

    public String getTempFolder() {
        return tempFolder;
    }

    public void setTempFolder(String tempFolder) {
        this.tempFolder = tempFolder;
    }

    public String getMoveFolder() {
        return moveFolder;
    }

    public void setMoveFolder(String moveFolder) {
        this.moveFolder = moveFolder;
    }

    public int getMaxDownloadRate() {
        return maxDownloadRate;
    }

    public void setMaxDownloadRate(int maxDownloadRate) {
        this.maxDownloadRate = maxDownloadRate;
    }

    public int getMaxUploadRate() {
        return maxUploadRate;
    }

    public void setMaxUploadRate(int maxUploadRate) {
        this.maxUploadRate = maxUploadRate;
    }

    public int getMaxTask() {
        return maxTask;
    }

    public void setMaxTask(int maxTask) {
        this.maxTask = maxTask;
    }
}
