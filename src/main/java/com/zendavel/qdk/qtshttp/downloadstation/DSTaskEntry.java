/*
 * Holds one task as toTaskInfo fills it from a Task/Query answer. The task actions take these
 * entries back: startTask, stopTask, pauseTask and removeTask join the taskIDs of a list with
 * commas, and setTaskPriority sends the taskID of a single entry. A numeric field that is missing
 * from the answer stays 0, and a missing text field is left empty.
 */
package com.zendavel.qdk.qtshttp.downloadstation;

/**
 * One download app task as Task/Query lists it.
 */
public class DSTaskEntry {
    /**
     * Filled from the answer's "hash" key. It is the only field of the entry that any task action
     * sends back to the station.
     */
    private String taskID;
    private String source;
    private String type;
    /**
     * The station's own state number, stored as it arrives; toTaskInfo does not turn it into one
     * of the filter names that stateName produces.
     */
    private int taskState;
    /**
     * The answer's "size" is read as a double with a default of 0, and so are "done" and
     * "progress". By contrast, "total_down" is read into downloadSize as a long.
     */
    private double size;
    private double doneSize;
    private long downloadSize;
    private double progress;
    private int downloadRate;
    private int uploadRate;
    private int priority;
    private String moveFolder;
    private String userName;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public double getDoneSize() {
        return doneSize;
    }

    public void setDoneSize(double doneSize) {
        this.doneSize = doneSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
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

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getMoveFolder() {
        return moveFolder;
    }

    public void setMoveFolder(String moveFolder) {
        this.moveFolder = moveFolder;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
