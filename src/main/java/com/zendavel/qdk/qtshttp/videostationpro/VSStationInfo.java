/*
 * Keeps the fields of the video station's login answer: app and firmware versions, the sid, the
 * user who logged in with that user's rights, the share folders and many feature switches. Each
 * field starts as an empty string or 0 and is filled by its setter. Privilege entries collect in
 * one list through setPrivilegeList, which appends. Values are kept as the strings or numbers
 * passed in, with no parsing or checking here.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * What the video station told at login about the user, the station and its features.
 */
public class VSStationInfo {
    /**
     * The build number is a long and the version a string, so only the build number can be
     * compared numerically.
     */
    private long appBuildNum = 0;
    private String appVersion = "";
    /**
     * auth, isAdmin and status are ints, not booleans; callers test them against numbers, and 0 is
     * also what they read when they were never set.
     */
    private int auth = 0;
    private String authBy = "";
    private String builtinFirmwareVersion = "";
    private String credential = "";
    private String defaultLat = "";
    private String defaultLon = "";
    private String deny = "";
    private String doubleConfirm = "";
    /**
     * funcBits is stored whole as a long; this class reads no single bits out of it.
     */
    private long funcBits = 0;
    private int isAdmin = 0;
    private String isMobile = "";
    /**
     * lastLogin, lastVisit and startTime are longs stored exactly as given; no unit or time zone
     * is applied here.
     */
    private long lastLogin = 0;
    private long lastVisit = 0;
    private int loginCount = 0;
    private String multimedia = "";
    private String notification = "";
    private String photoShares = "";
    /**
     * The only list field; it starts empty and grows by one entry for each setPrivilegeList call,
     * duplicates included.
     */
    private ArrayList<VSPrivilegeEntry> privilegeList = new ArrayList<VSPrivilegeEntry>();
    private String qsync = "";
    private String quickGuide = "";
    /**
     * readonly, writable, rtTranscode and the other switches of this kind stay strings as
     * received, so any check on them must compare text rather than test a boolean.
     */
    private String readonly = "";
    private String rtTranscode = "";
    private String sharedVideosDefaultUpload = "";
    /**
     * sid is held exactly as given and defaults to an empty string, not null.
     */
    private String sid = "";
    private long startTime = 0;
    private int status = 0;
    private String transcodeServer = "";
    private String userEmail = "";
    private String userHome = "";
    private String userHomePath = "";
    /**
     * userId and userName describe the logged-in user, apart from the per-user ids kept in each
     * privilege entry.
     */
    private String userId = "";
    private String userIp = "";
    private String userName = "";
    private String userRecycle = "";
    private String videoShares = "";
    private String writable = "";
    /**
     * The x-prefixed values are ints that each default to 0 until their setter runs.
     */
    private int xDownload = 0;
    private int xMultizone = 0;
    private int xRtt = 0;
    private int xSearch = 0;
    private int xTranscode = 0;

    public long getAppBuildNum() {
        return appBuildNum;
    }

    public void setAppBuildNum(long appBuildNum) {
        this.appBuildNum = appBuildNum;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setAuthBy(String authBy) {
        this.authBy = authBy;
    }

    public String getBuiltinFirmwareVersion() {
        return builtinFirmwareVersion;
    }

    public void setBuiltinFirmwareVersion(String builtinFirmwareVersion) {
        this.builtinFirmwareVersion = builtinFirmwareVersion;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public void setDefaultLat(String defaultLat) {
        this.defaultLat = defaultLat;
    }

    public void setDefaultLon(String defaultLon) {
        this.defaultLon = defaultLon;
    }

    public void setDeny(String deny) {
        this.deny = deny;
    }

    public void setDoubleConfirm(String doubleConfirm) {
        this.doubleConfirm = doubleConfirm;
    }

    public long getFuncBits() {
        return funcBits;
    }

    public void setFuncBits(long funcBits) {
        this.funcBits = funcBits;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setIsMobile(String isMobile) {
        this.isMobile = isMobile;
    }

    public void setLastLogin(long lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void setLastVisit(long lastVisit) {
        this.lastVisit = lastVisit;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public void setMultimedia(String multimedia) {
        this.multimedia = multimedia;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public void setPhotoShares(String photoShares) {
        this.photoShares = photoShares;
    }

    /**
     * Appends pItem to privilegeList instead of replacing the list, so calling it once per user
     * builds up the full list.
     */
    public void setPrivilegeList(VSPrivilegeEntry pItem) {
        privilegeList.add(pItem);
    }

    public String getQsync() {
        return qsync;
    }

    public void setQsync(String qsync) {
        this.qsync = qsync;
    }

    public void setQuickGuide(String quickGuide) {
        this.quickGuide = quickGuide;
    }

    public String getReadonly() {
        return readonly;
    }

    public void setReadonly(String readonly) {
        this.readonly = readonly;
    }

    public String getRtTranscode() {
        return rtTranscode;
    }

    public void setRtTranscode(String rtTranscode) {
        this.rtTranscode = rtTranscode;
    }

    public void setSharedVideosDefaultUpload(String sharedVideosDefaultUpload) {
        this.sharedVideosDefaultUpload = sharedVideosDefaultUpload;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTranscodeServer(String transcodeServer) {
        this.transcodeServer = transcodeServer;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserHome() {
        return userHome;
    }

    public void setUserHome(String userHome) {
        this.userHome = userHome;
    }

    public void setUserHomePath(String userHomePath) {
        this.userHomePath = userHomePath;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserRecycle(String userRecycle) {
        this.userRecycle = userRecycle;
    }

    public void setVideoShares(String videoShares) {
        this.videoShares = videoShares;
    }

    public String getWritable() {
        return writable;
    }

    public void setWritable(String writable) {
        this.writable = writable;
    }

    public void setXDownload(int xDownload) {
        this.xDownload = xDownload;
    }

    public void setXMultizone(int xMultizone) {
        this.xMultizone = xMultizone;
    }

    public void setXRtt(int xRtt) {
        this.xRtt = xRtt;
    }

    public void setXSearch(int xSearch) {
        this.xSearch = xSearch;
    }

    public void setXTranscode(int xTranscode) {
        this.xTranscode = xTranscode;
    }
}
