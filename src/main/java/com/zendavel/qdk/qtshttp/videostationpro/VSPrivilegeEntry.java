/*
 * Describes one user by id and name, together with two rights flags that start false, so a right
 * that is never set counts as not granted.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * One user's rights in the video station.
 */
public class VSPrivilegeEntry {
    /**
     * Id and name default to empty strings rather than null.
     */
    private String userId = "";
    private String userName = "";
    private boolean hasRealTimeTranscodeRight = false;
    private boolean hasMultizoneRight = false;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setHasRealTimeTranscodeRight(boolean hasRealTimeTranscodeRight) {
        this.hasRealTimeTranscodeRight = hasRealTimeTranscodeRight;
    }

    public void setHasMultizoneRight(boolean hasMultizoneRight) {
        this.hasMultizoneRight = hasMultizoneRight;
    }
}
