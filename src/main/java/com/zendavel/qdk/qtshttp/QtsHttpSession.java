/*
 * Plain mutable state of one station client, read by QtsHttpConnection. The host, the secure flag
 * and the matching port build a download URL, the timeout bounds both connecting and reading, and
 * a non-empty agent name becomes the User-Agent header. Setters store values as given, with no
 * null or range check, unlike QtsHttpServerInfo, which turns null into "".
 */
package com.zendavel.qdk.qtshttp;

import android.content.Context;

/**
 * Connection state of one station client: where the NAS is (host, plain and SSL port, secure
 * flag), who logs in, the session id handed out at login and the request settings (timeout, agent).
 */
public class QtsHttpSession {
    private String hostName = "";
    private String computerName = "";
    private String userName = "";
    private String password = "";
    private boolean secureConnection = false;
    /**
     * These defaults match QtsHttpServer's 8080 and 443; secureConnection decides which of the two
     * is used.
     */
    private int portNum = 8080;
    private int sslPortNum = 443;
    /**
     * An empty or null name leaves the User-Agent header unset.
     */
    private String agentName = "";
    /**
     * Passed to HttpURLConnection, where 0 means no limit; a negative value throws inside open,
     * which QtsHttpConnection reports as 105.
     */
    private int timeOutMilliseconds = 30000;
    private Context context = null;
    private String serverID = "";
    private boolean isKeepCertificate = false;
    private String sid = "";
    private String firmwareVersion = "";

    public QtsHttpSession() {
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        // A null host is written into a download URL as the text "null".
        this.hostName = hostName;
    }

    public String getComputerName() {
        return computerName;
    }

    public void setComputerName(String computerName) {
        this.computerName = computerName;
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

    public boolean isSecureConnection() {
        return secureConnection;
    }

    public void setSecureConnection(boolean secureConnection) {
        this.secureConnection = secureConnection;
    }

    public int getPortNum() {
        return portNum;
    }

    public void setPortNum(int portNum) {
        this.portNum = portNum;
    }

    public int getSSLPortNum() {
        return sslPortNum;
    }

    public void setSSLPortNum(int sslPortNum) {
        this.sslPortNum = sslPortNum;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public int getTimeOutMilliseconds() {
        return timeOutMilliseconds;
    }

    public void setTimeOutMilliseconds(int timeOutMilliseconds) {
        this.timeOutMilliseconds = timeOutMilliseconds;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public boolean isKeepCertificate() {
        return isKeepCertificate;
    }

    public void setIsKeepCertificate(boolean isKeepCertificate) {
        this.isKeepCertificate = isKeepCertificate;
    }

    public String getSID() {
        return sid;
    }

    public void setSID(String sid) {
        this.sid = sid;
    }

    public String getFiremwareVersion() {
        return firmwareVersion;
    }

    public void setFiremwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }
}
