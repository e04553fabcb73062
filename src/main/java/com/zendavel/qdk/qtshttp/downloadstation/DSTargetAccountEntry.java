/*
 * Holds one site login, both as getTargetAccountList reads it and as accountParams sends it for
 * Account/Add and Account/Update. The station assigns the id: addTargetAccount stores the id from
 * the Add answer, and update and remove send that id back.
 */
package com.zendavel.qdk.qtshttp.downloadstation;

/**
 * A login the station uses for a download site.
 */
public class DSTargetAccountEntry {
    private String id;
    private String host;
    private String userName;
    private String password;
    /**
     * Read as true when the answer's "enable" turns into the string "1", and sent back as 1 or 0.
     */
    private boolean enable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
