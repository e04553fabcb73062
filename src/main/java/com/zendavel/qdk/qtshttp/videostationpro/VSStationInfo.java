package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * What the video station told at login about the user, the station and its features.
 */
public class VSStationInfo {
    private long appBuildNum = 0;
    private String appVersion = "";
    private int auth = 0;
    private String authBy = "";
    private String builtinFirmwareVersion = "";
    private String credential = "";
    private String defaultLat = "";
    private String defaultLon = "";
    private String deny = "";
    private String doubleConfirm = "";
    private long funcBits = 0;
    private int isAdmin = 0;
    private String isMobile = "";
    private long lastLogin = 0;
    private long lastVisit = 0;
    private int loginCount = 0;
    private String multimedia = "";
    private String notification = "";
    private String photoShares = "";
    private ArrayList<VSPrivilegeEntry> privilegeList = new ArrayList<VSPrivilegeEntry>();
    private String qsync = "";
    private String quickGuide = "";
    private String readonly = "";
    private String rtTranscode = "";
    private String sharedVideosDefaultUpload = "";
    private String sid = "";
    private long startTime = 0;
    private int status = 0;
    private String transcodeServer = "";
    private String userEmail = "";
    private String userHome = "";
    private String userHomePath = "";
    private String userId = "";
    private String userIp = "";
    private String userName = "";
    private String userRecycle = "";
    private String videoShares = "";
    private String writable = "";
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

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getAuthBy() {
        return authBy;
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

    public String getCredential() {
        return credential;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public String getDefaultLat() {
        return defaultLat;
    }

    public void setDefaultLat(String defaultLat) {
        this.defaultLat = defaultLat;
    }

    public String getDefaultLon() {
        return defaultLon;
    }

    public void setDefaultLon(String defaultLon) {
        this.defaultLon = defaultLon;
    }

    public String getDeny() {
        return deny;
    }

    public void setDeny(String deny) {
        this.deny = deny;
    }

    public String getDoubleConfirm() {
        return doubleConfirm;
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

    public String getIsMobile() {
        return isMobile;
    }

    public void setIsMobile(String isMobile) {
        this.isMobile = isMobile;
    }

    public long getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(long lastLogin) {
        this.lastLogin = lastLogin;
    }

    public long getLastVisit() {
        return lastVisit;
    }

    public void setLastVisit(long lastVisit) {
        this.lastVisit = lastVisit;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public String getMultimedia() {
        return multimedia;
    }

    public void setMultimedia(String multimedia) {
        this.multimedia = multimedia;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getPhotoShares() {
        return photoShares;
    }

    public void setPhotoShares(String photoShares) {
        this.photoShares = photoShares;
    }

    public ArrayList<VSPrivilegeEntry> getPrivilegeList() {
        return privilegeList;
    }

    public void setPrivilegeList(VSPrivilegeEntry pItem) {
        privilegeList.add(pItem);
    }

    public String getQsync() {
        return qsync;
    }

    public void setQsync(String qsync) {
        this.qsync = qsync;
    }

    public String getQuickGuide() {
        return quickGuide;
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

    public String getSharedVideosDefaultUpload() {
        return sharedVideosDefaultUpload;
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

    public long getStartTime() {
        return startTime;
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

    public String getTranscodeServer() {
        return transcodeServer;
    }

    public void setTranscodeServer(String transcodeServer) {
        this.transcodeServer = transcodeServer;
    }

    public String getUserEmail() {
        return userEmail;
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

    public String getUserHomePath() {
        return userHomePath;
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

    public String getUserIp() {
        return userIp;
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

    public String getUserRecycle() {
        return userRecycle;
    }

    public void setUserRecycle(String userRecycle) {
        this.userRecycle = userRecycle;
    }

    public String getVideoShares() {
        return videoShares;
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

    public int getXDownload() {
        return xDownload;
    }

    public void setXDownload(int xDownload) {
        this.xDownload = xDownload;
    }

    public int getXMultizone() {
        return xMultizone;
    }

    public void setXMultizone(int xMultizone) {
        this.xMultizone = xMultizone;
    }

    public int getXRtt() {
        return xRtt;
    }

    public void setXRtt(int xRtt) {
        this.xRtt = xRtt;
    }

    public int getXSearch() {
        return xSearch;
    }

    public void setXSearch(int xSearch) {
        this.xSearch = xSearch;
    }

    public int getXTranscode() {
        return xTranscode;
    }

    public void setXTranscode(int xTranscode) {
        this.xTranscode = xTranscode;
    }
}
