package com.zendavel.qdk.qtshttp;

/**
 * Where and as whom the NAS client core logs in: host, user, password, SSL, the computer name
 * (this device), the saved server's id and whether its certificate is to be kept. With
 * remember on, a login sends the qtoken the NAS handed out instead of the password.
 */
public class QtsHttpServerInfo {
    private String hostName = "";
    private String userName = "";
    private String password = "";
    private boolean secureMode = false;
    private String computerName = "";
    private String serverID = "";
    private boolean keepCertificate = false;
    private boolean remember = false;
    private String qtoken = "";
    private boolean tvRemote = false;

    public QtsHttpServerInfo(String hostName, String userName, String password, boolean secureMode, String computerName, String serverID, boolean keepCertificate) {
        this.hostName = hostName != null ? hostName : "";
        this.userName = userName != null ? userName : "";
        this.password = password != null ? password : "";
        this.secureMode = secureMode;
        this.computerName = computerName != null ? computerName : "";
        this.serverID = serverID != null ? serverID : "";
        this.keepCertificate = keepCertificate;
    }

    public String getHostName() {
        return hostName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public boolean isSecureMode() {
        return secureMode;
    }

    public String getComputerName() {
        return computerName;
    }

    public String getServerID() {
        return serverID;
    }

    public boolean shouldKeepCertificate() {
        return keepCertificate;
    }

    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    public String getQtoken() {
        return qtoken;
    }

    public void setQtoken(String qtoken) {
        this.qtoken = qtoken != null ? qtoken : "";
    }

    public boolean isTVRemote() {
        return tvRemote;
    }
}
