/*
 * Keeps everything the app knows about one saved NAS in a single object that moves between three
 * forms. The first is ";"-joined strings from the XML store or the database, which the
 * constructors turn into maps and lists through stringToIPMap and stringToList. The second is live
 * fields changed by the setters and the two setServerInfo methods. The third is a Parcel, written
 * by writeToParcel and read back in the same order by the Parcel constructor. During a login,
 * alreadyTryList, connectList and the lastConnect fields record which addresses were tried and
 * which worked, and resetLastConnectionInfo clears them together; hasSameCloudLinkName and
 * hasEmptyOrSameMacAddress compare two saved entries to tell whether they may be the same NAS.
 */
package com.lanmetro.common.library.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * A saved NAS: its address, ports, account, SSL choice, cloud and pairing ids, the upload and
 * special-server flags, and what the last login learnt (firmware, MACs, ports, connection).
 * Lists of addresses are kept as maps/lists and stored as ";"-joined strings.
 */
public class QCL_Server implements Parcelable {

	/** The host name a box device reaches the NAS system it runs on by (this device itself). */
	public static final String QTS_HOST = "localhost";

	/**
	 * Compared by equals and copied by every constructor that takes a full set of fields; the XML
	 * and database constructors take it as their first argument.
	 */
	private String ID = "";
	/**
	 * One of the four fields hashCode uses, together with host, port and username. Neither the XML
	 * nor the database constructor sets it, so it stays "" there.
	 */
	private String uniqueID = "";
	private String name = "";
	/**
	 * Compared as an exact string with QTS_HOST in isTVRemoteByAuto, so "LOCALHOST" or an IP
	 * address does not count there.
	 */
	private String host = "";
	private String username = "";
	private String password = "";
	/**
	 * A string flag, "0" by default, that this class stores and compares but never parses.
	 */
	private String doRememberPassword = "0";
	/**
	 * Defaults to "8080", the same value systemPort starts with.
	 */
	private String port = "8080";
	/**
	 * A string flag; isSSL treats only the exact value "1" as on, so "true" or " 1" counts as off.
	 */
	private String SSL = "0";
	/**
	 * Key and value are the same address, which makes the map act as a set of addresses.
	 * getLocalIPstring stores it as "a;b;" and stringToIPMap rebuilds it, dropping repeats.
	 */
	private HashMap<String, String> localIP = new HashMap<String, String>();
	private String mycloudnas = "";
	private String DDNS = "";
	private String externalIP = "";
	/**
	 * Defaults to 500 and has no setter; only the XML-store, copy and Parcel constructors change
	 * it, and the database constructor leaves the default.
	 */
	private int songCacheNumber = 500;
	private String loginRefresh = "";
	private String webDavPort = "80";
	/**
	 * Holds "yyyy/MM/dd HH:mm:ss" text when written by updateModifiedTime, or any text given to
	 * the setter or a constructor. It takes part in equals.
	 */
	private String modifiedTime = "";
	private boolean enableAutoUpload = false;
	private String photoAutoUploadPath = "";
	private String photoAutoUploadDisplayPath = "";
	private String NASUid = "";
	private String FWversion = "";
	private String MAC0 = "";
	/**
	 * The four ports learnt from the NAS start at -1 and travel as ints, while the user-set and
	 * system ports below are kept as strings.
	 */
	private int internalHttpPort = -1;
	private int internalHttpsPort = -1;
	private int externalHttpPort = -1;
	private int externalHttpsPort = -1;
	private String lastConnectAddr = "";
	private String lastConnectPort = "";
	/**
	 * -1 is also the value resetLastConnectionInfo restores, so it marks that no last connection
	 * is recorded.
	 */
	private int lastConnectType = -1;
	/**
	 * Keys and values are both "address:port" text, filled by addAlreadyTryAddress and looked up
	 * by isAlreadyTry. equals ignores this map, so trying addresses never makes two servers
	 * unequal.
	 */
	private HashMap<String, String> alreadyTryList = new HashMap<String, String>();
	/**
	 * Keeps order and repeats, unlike the maps. getConnectListString joins it with ";", and equals
	 * ignores it.
	 */
	private ArrayList<String> connectList = new ArrayList<String>();
	private boolean rememberLoginFirstPriority = false;
	private int loginFirstPriority = 0;
	private String fileStationAppVersion = "";
	private String modelName = "";
	private String internalModelName = "";
	private String displayModelName = "";
	private String platform = "";
	private boolean isQGenie = false;
	private boolean isGuestLogin = false;
	private boolean useAutoPort = true;
	/**
	 * User-typed ports are strings defaulting to "-1", unlike the int ports learnt from the NAS.
	 */
	private String userInputInternalPort = "-1";
	private String userInputExternalPort = "-1";
	private int hostUseInputPortMode = 0;
	/**
	 * Defaults are system 8080, system SSL 443, web 80 and web SSL 8081, all kept as strings.
	 */
	private String systemPort = "8080";
	private String systemSSLPort = "443";
	private String webPort = "80";
	private String webSSLPort = "8081";
	private boolean sslCertificatePass = false;
	private boolean hasSSLLoginPass = false;
	private String pairID = "";
	private int pairStatus = 0;
	private int unpairStatus = 0;
	private boolean needToUpdatePairAtNextLogin = false;
	/**
	 * hasEmptyOrSameMacAddress compares its entries ignoring case. setMacList stores the caller's
	 * list itself rather than a copy.
	 */
	private ArrayList<String> macList = new ArrayList<String>();
	private String groupUID = "";
	private boolean unknownDomainIP = false;
	private String openinUploadPath = "";
	private String openinUploadDisplayPath = "";
	private boolean TVRemoteServer = false;
	private boolean openinServer = false;
	private String qtoken = "";
	private boolean systemCmdProcessFailed = false;
	private boolean userHome = true;
	private boolean qsyncFolderEnable = false;
	private String qsyncVersion = "";
	private String nasUserId = "";
	/**
	 * Starts true for a server built with any constructor here except the copy and Parcel ones,
	 * which carry over the current value.
	 */
	private boolean newServer = true;
	private boolean supportSleepMode = false;
	private boolean monitorFolderServer = false;
	private String monitorFolderUploadPath = "";
	private String monitorFolderUploadDisplayPath = "";
	private String qid = "";
	private String deviceId = "";
	/**
	 * -1 is also what resetQIDInfo puts back while it clears qid, deviceId and both tokens.
	 */
	private int cloudDeviceBelongType = -1;
	private String accessToken = "";
	private String refreshToken = "";
	private String cuid = "";
	/**
	 * A 64-bit value carried through the Parcel with writeLong and readLong; this class does not
	 * read its bits.
	 */
	private long functionBit = 0;
	private boolean recycle = false;
	private String vlinkId = "";
	/**
	 * Copied and parcelled, but left out of equals, so two servers that differ only here compare
	 * equal.
	 */
	private boolean sameNasConfirmSuccess = false;

	public QCL_Server() {
	}

	/** Copy constructor: every field, with lists and maps copied. */
	public QCL_Server(QCL_Server server) {
		// A null source leaves every field at its initializer default instead of throwing.
		if (server == null)
			return;
		this.ID = server.ID;
		this.uniqueID = server.uniqueID;
		this.name = server.name;
		this.host = server.host;
		this.username = server.username;
		this.password = server.password;
		this.doRememberPassword = server.doRememberPassword;
		this.port = server.port;
		this.SSL = server.SSL;
		// Maps and lists are copied into new containers, so later edits to one server's
		// collections do not show in the other. The strings inside are shared, since strings are
		// immutable.
		this.localIP = new HashMap<String, String>(server.localIP);
		this.mycloudnas = server.mycloudnas;
		this.DDNS = server.DDNS;
		this.externalIP = server.externalIP;
		this.songCacheNumber = server.songCacheNumber;
		this.loginRefresh = server.loginRefresh;
		this.webDavPort = server.webDavPort;
		this.modifiedTime = server.modifiedTime;
		this.enableAutoUpload = server.enableAutoUpload;
		this.photoAutoUploadPath = server.photoAutoUploadPath;
		this.photoAutoUploadDisplayPath = server.photoAutoUploadDisplayPath;
		this.NASUid = server.NASUid;
		this.FWversion = server.FWversion;
		this.MAC0 = server.MAC0;
		this.internalHttpPort = server.internalHttpPort;
		this.internalHttpsPort = server.internalHttpsPort;
		this.externalHttpPort = server.externalHttpPort;
		this.externalHttpsPort = server.externalHttpsPort;
		this.lastConnectAddr = server.lastConnectAddr;
		this.lastConnectPort = server.lastConnectPort;
		this.lastConnectType = server.lastConnectType;
		this.alreadyTryList = new HashMap<String, String>(server.alreadyTryList);
		this.connectList = new ArrayList<String>(server.connectList);
		this.rememberLoginFirstPriority = server.rememberLoginFirstPriority;
		this.loginFirstPriority = server.loginFirstPriority;
		this.fileStationAppVersion = server.fileStationAppVersion;
		this.modelName = server.modelName;
		this.internalModelName = server.internalModelName;
		this.displayModelName = server.displayModelName;
		this.platform = server.platform;
		this.isQGenie = server.isQGenie;
		this.isGuestLogin = server.isGuestLogin;
		this.useAutoPort = server.useAutoPort;
		this.userInputInternalPort = server.userInputInternalPort;
		this.userInputExternalPort = server.userInputExternalPort;
		this.hostUseInputPortMode = server.hostUseInputPortMode;
		this.systemPort = server.systemPort;
		this.systemSSLPort = server.systemSSLPort;
		this.webPort = server.webPort;
		this.webSSLPort = server.webSSLPort;
		this.sslCertificatePass = server.sslCertificatePass;
		this.hasSSLLoginPass = server.hasSSLLoginPass;
		this.pairID = server.pairID;
		this.pairStatus = server.pairStatus;
		this.unpairStatus = server.unpairStatus;
		this.needToUpdatePairAtNextLogin = server.needToUpdatePairAtNextLogin;
		this.macList = new ArrayList<String>(server.macList);
		this.groupUID = server.groupUID;
		this.unknownDomainIP = server.unknownDomainIP;
		this.openinUploadPath = server.openinUploadPath;
		this.openinUploadDisplayPath = server.openinUploadDisplayPath;
		this.TVRemoteServer = server.TVRemoteServer;
		this.openinServer = server.openinServer;
		this.qtoken = server.qtoken;
		this.systemCmdProcessFailed = server.systemCmdProcessFailed;
		this.userHome = server.userHome;
		this.qsyncFolderEnable = server.qsyncFolderEnable;
		this.qsyncVersion = server.qsyncVersion;
		this.nasUserId = server.nasUserId;
		this.newServer = server.newServer;
		this.supportSleepMode = server.supportSleepMode;
		this.monitorFolderServer = server.monitorFolderServer;
		this.monitorFolderUploadPath = server.monitorFolderUploadPath;
		this.monitorFolderUploadDisplayPath = server.monitorFolderUploadDisplayPath;
		this.qid = server.qid;
		this.deviceId = server.deviceId;
		this.cloudDeviceBelongType = server.cloudDeviceBelongType;
		this.accessToken = server.accessToken;
		this.refreshToken = server.refreshToken;
		this.cuid = server.cuid;
		this.functionBit = server.functionBit;
		this.recycle = server.recycle;
		this.vlinkId = server.vlinkId;
		this.sameNasConfirmSuccess = server.sameNasConfirmSuccess;
	}

	/** Used when a server is read from the XML store. */
	public QCL_Server(String ID, String name, String host, String username, String password,
			String doRememberPassword, String port, String SSL, String localIPs, String mycloudnas,
			String DDNS, String externalIP, int songCacheNumber, String loginRefresh, String webDavPort,
			String modifiedTime, boolean enableAutoUpload, String photoAutoUploadPath, String NASUid,
			String FWversion, String MAC0, int internalHttpPort, int internalHttpsPort,
			int externalHttpPort, int externalHttpsPort, String lastConnectAddr, String lastConnectPort,
			String alreadyTryList, String connectList, int lastConnectType,
			boolean rememberLoginFirstPriority, int loginFirstPriority) {
		// Delegates to the database constructor, moving password from after username to after SSL.
		// That constructor takes neither songCacheNumber nor enableAutoUpload, so both are set
		// afterwards.
		this(ID, name, host, username, doRememberPassword, port, SSL, password, localIPs, mycloudnas,
				DDNS, externalIP, loginRefresh, webDavPort, modifiedTime, photoAutoUploadPath, NASUid,
				FWversion, MAC0, internalHttpPort, internalHttpsPort, externalHttpPort,
				externalHttpsPort, lastConnectAddr, lastConnectPort, alreadyTryList, connectList,
				lastConnectType, rememberLoginFirstPriority, loginFirstPriority);
		this.songCacheNumber = songCacheNumber;
		this.enableAutoUpload = enableAutoUpload;
	}

	/** Used when a server is read from the database (password after the SSL flag). */
	public QCL_Server(String ID, String name, String host, String username, String doRememberPassword,
			String port, String SSL, String password, String localIPs, String mycloudnas, String DDNS,
			String externalIP, String loginRefresh, String webDavPort, String modifiedTime,
			String photoAutoUploadPath, String NASUid, String FWversion, String MAC0,
			int internalHttpPort, int internalHttpsPort, int externalHttpPort, int externalHttpsPort,
			String lastConnectAddr, String lastConnectPort, String alreadyTryList, String connectList,
			int lastConnectType, boolean rememberLoginFirstPriority, int loginFirstPriority) {
		// Fields missing from this parameter list, such as uniqueID, cuid, the pairing values and
		// the display paths, keep their initializer defaults.
		this.ID = ID;
		this.name = name;
		this.host = host;
		this.username = username;
		this.doRememberPassword = doRememberPassword;
		this.port = port;
		this.SSL = SSL;
		this.password = password;
		// Turns the ";"-joined text into one map entry per distinct non-blank address; null gives
		// an empty map.
		this.localIP = stringToIPMap(localIPs);
		this.mycloudnas = mycloudnas;
		this.DDNS = DDNS;
		this.externalIP = externalIP;
		this.loginRefresh = loginRefresh;
		this.webDavPort = webDavPort;
		this.modifiedTime = modifiedTime;
		this.photoAutoUploadPath = photoAutoUploadPath;
		this.NASUid = NASUid;
		this.FWversion = FWversion;
		this.MAC0 = MAC0;
		this.internalHttpPort = internalHttpPort;
		this.internalHttpsPort = internalHttpsPort;
		this.externalHttpPort = externalHttpPort;
		this.externalHttpsPort = externalHttpsPort;
		this.lastConnectAddr = lastConnectAddr;
		this.lastConnectPort = lastConnectPort;
		this.alreadyTryList = stringToIPMap(alreadyTryList);
		// connectList keeps order and repeats, so it is parsed by stringToList rather than
		// stringToIPMap.
		this.connectList = stringToList(connectList);
		this.lastConnectType = lastConnectType;
		this.rememberLoginFirstPriority = rememberLoginFirstPriority;
		this.loginFirstPriority = loginFirstPriority;
	}

	/** Sets the fields the legacy server list held. */
	public void setServerInfo(String name, String host, String externalIP, String localIPs,
			String mycloudnas, String DDNS, String username, String password, String SSL,
			String doRememberPassword, String port) {
		// Only these legacy fields change. Everything else, including the learnt ports and the
		// login bookkeeping, keeps its current value.
		this.name = name;
		this.host = host;
		this.externalIP = externalIP;
		this.localIP = stringToIPMap(localIPs);
		this.mycloudnas = mycloudnas;
		this.DDNS = DDNS;
		this.username = username;
		this.password = password;
		this.SSL = SSL;
		this.doRememberPassword = doRememberPassword;
		this.port = port;
	}

	/** Sets what the edit page holds, with what the last login learnt. */
	public void setServerInfo(String name, String host, String username, String password,
			String doRememberPassword, String port, String SSL, HashMap<String, String> localIP,
			String mycloudnas, String DDNS, String externalIP, String loginRefresh,
			boolean enableAutoUpload, String photoAutoUploadPath, String NASUid, String FWversion,
			String MAC0, int internalHttpPort, int internalHttpsPort, int externalHttpPort,
			int externalHttpsPort, String lastConnectAddr, String lastConnectPort,
			HashMap<String, String> alreadyTryList, ArrayList<String> connectList, int lastConnectType) {
		this.name = name;
		this.host = host;
		this.username = username;
		this.password = password;
		this.doRememberPassword = doRememberPassword;
		this.port = port;
		this.SSL = SSL;
		// The maps and the list are copied, so the caller's containers stay separate from this
		// server's. A null argument becomes an empty container.
		this.localIP = localIP != null ? new HashMap<String, String>(localIP) : new HashMap<String, String>();
		this.mycloudnas = mycloudnas;
		this.DDNS = DDNS;
		this.externalIP = externalIP;
		this.loginRefresh = loginRefresh;
		this.enableAutoUpload = enableAutoUpload;
		this.photoAutoUploadPath = photoAutoUploadPath;
		this.NASUid = NASUid;
		this.FWversion = FWversion;
		this.MAC0 = MAC0;
		this.internalHttpPort = internalHttpPort;
		this.internalHttpsPort = internalHttpsPort;
		this.externalHttpPort = externalHttpPort;
		this.externalHttpsPort = externalHttpsPort;
		this.lastConnectAddr = lastConnectAddr;
		this.lastConnectPort = lastConnectPort;
		this.alreadyTryList = alreadyTryList != null ? new HashMap<String, String>(alreadyTryList) : new HashMap<String, String>();
		this.connectList = connectList != null ? new ArrayList<String>(connectList) : new ArrayList<String>();
		this.lastConnectType = lastConnectType;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDoRememberPassword() {
		return doRememberPassword;
	}

	public void setRememberPassword(String doRememberPassword) {
		this.doRememberPassword = doRememberPassword;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getSSL() {
		return SSL;
	}

	public void setSSL(String SSL) {
		this.SSL = SSL;
	}

	/**
	 * Returns the live map, so changes made by the caller change this server.
	 */
	public HashMap<String, String> getLocalIP() {
		return localIP;
	}

	/**
	 * Stores the given map itself, without the copy that setServerInfo makes.
	 */
	public void setLocalIP(HashMap<String, String> localIP) {
		this.localIP = localIP;
	}

	public String getMycloudnas() {
		return mycloudnas;
	}

	public void setMycloudnas(String mycloudnas) {
		this.mycloudnas = mycloudnas;
	}

	public String getDDNS() {
		return DDNS;
	}

	public void setDDNS(String DDNS) {
		this.DDNS = DDNS;
	}

	public String getExternalIP() {
		return externalIP;
	}

	public void setExternalIP(String externalIP) {
		this.externalIP = externalIP;
	}

	public int getSongCacheNumber() {
		return songCacheNumber;
	}

	public String getLoginRefresh() {
		return loginRefresh;
	}

	public String getWebDavPort() {
		return webDavPort;
	}

	public String getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(String modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public boolean isEnableAutoUpload() {
		return enableAutoUpload;
	}

	public void setEnableAutoUpload(boolean enableAutoUpload) {
		this.enableAutoUpload = enableAutoUpload;
	}

	public String getPhotoAutoUploadPath() {
		return photoAutoUploadPath;
	}

	public String getPhotoAutoUploadDisplayPath() {
		return photoAutoUploadDisplayPath;
	}

	public void setPhotoAutoUploadDisplayPath(String photoAutoUploadDisplayPath) {
		this.photoAutoUploadDisplayPath = photoAutoUploadDisplayPath;
	}

	public String getNASUid() {
		return NASUid;
	}

	public void setNASUid(String NASUid) {
		this.NASUid = NASUid;
	}

	public String getFWversion() {
		return FWversion;
	}

	public void setFWversoin(String FWversion) {
		this.FWversion = FWversion;
	}

	public String getMAC0() {
		return MAC0;
	}

	public void setMAC0(String MAC0) {
		this.MAC0 = MAC0;
	}

	public int getInternalHttpPort() {
		return internalHttpPort;
	}

	public void setInternalHttpPort(int internalHttpPort) {
		this.internalHttpPort = internalHttpPort;
	}

	public int getInternalHttpsPort() {
		return internalHttpsPort;
	}

	public void setInternalHttpsPort(int internalHttpsPort) {
		this.internalHttpsPort = internalHttpsPort;
	}

	public int getExternalHttpPort() {
		return externalHttpPort;
	}

	public void setExternalHttpPort(int externalHttpPort) {
		this.externalHttpPort = externalHttpPort;
	}

	public int getExternalHttpsPort() {
		return externalHttpsPort;
	}

	public void setExternalHttpsPort(int externalHttpsPort) {
		this.externalHttpsPort = externalHttpsPort;
	}

	public String getLastConnectAddr() {
		return lastConnectAddr;
	}

	public void setLastConnectAddr(String lastConnectAddr) {
		this.lastConnectAddr = lastConnectAddr;
	}

	public String getLastConnectPort() {
		return lastConnectPort;
	}

	public void setLastConnectPort(String lastConnectPort) {
		this.lastConnectPort = lastConnectPort;
	}

	public int getLastConnectType() {
		return lastConnectType;
	}

	public void setLastConnectType(int lastConnectType) {
		this.lastConnectType = lastConnectType;
	}

	/**
	 * Returns the live map. An entry added directly counts for isAlreadyTry only when its key has
	 * the "address:port" form.
	 */
	public HashMap<String, String> getAlreadytryList() {
		return alreadyTryList;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<String> getConnectList() {
		return connectList;
	}

	public boolean isRememberLoginFirstPriority() {
		return rememberLoginFirstPriority;
	}

	public int getLoginFirstPriority() {
		return loginFirstPriority;
	}

	public String getFileStationAppVersion() {
		return fileStationAppVersion;
	}

	public void setFileStationAppVersion(String fileStationAppVersion) {
		this.fileStationAppVersion = fileStationAppVersion;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getInternalModelName() {
		return internalModelName;
	}

	public void setInternalModelName(String internalModelName) {
		this.internalModelName = internalModelName;
	}

	public String getDisplayModelName() {
		return displayModelName;
	}

	public void setDisplayModelName(String displayModelName) {
		this.displayModelName = displayModelName;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public boolean isQGenie() {
		return isQGenie;
	}

	public void setIsQGenie(boolean isQGenie) {
		this.isQGenie = isQGenie;
	}

	public boolean isGuestLogin() {
		return isGuestLogin;
	}

	public void setIsGuestLogin(boolean isGuestLogin) {
		this.isGuestLogin = isGuestLogin;
	}

	public boolean isUseAutoPort() {
		return useAutoPort;
	}

	public void setUseAutoPort(boolean useAutoPort) {
		this.useAutoPort = useAutoPort;
	}

	public String getUserInputInternalPort() {
		return userInputInternalPort;
	}

	public void setUserInputInternalPort(String userInputInternalPort) {
		this.userInputInternalPort = userInputInternalPort;
	}

	public String getUserInputExternalPort() {
		return userInputExternalPort;
	}

	public void setUserInputExternalPort(String userInputExternalPort) {
		this.userInputExternalPort = userInputExternalPort;
	}

	public int getHostUseInputPortMode() {
		return hostUseInputPortMode;
	}

	public void setHostUseInputPortMode(int hostUseInputPortMode) {
		this.hostUseInputPortMode = hostUseInputPortMode;
	}

	public String getSystemPort() {
		return systemPort;
	}

	public void setSystemPort(String systemPort) {
		this.systemPort = systemPort;
	}

	public String getSystemSSLPort() {
		return systemSSLPort;
	}

	public void setSystemSSLPort(String systemSSLPort) {
		this.systemSSLPort = systemSSLPort;
	}

	public String getWebPort() {
		return webPort;
	}

	public void setWebPort(String webPort) {
		this.webPort = webPort;
	}

	public String getWebSSLPort() {
		return webSSLPort;
	}

	public void setWebSSLPort(String webSSLPort) {
		this.webSSLPort = webSSLPort;
	}

	public boolean isSslCertificatePass() {
		return sslCertificatePass;
	}

	public void setSslCertificatePass(boolean sslCertificatePass) {
		this.sslCertificatePass = sslCertificatePass;
	}

	public boolean isHasSSLLoginPass() {
		return hasSSLLoginPass;
	}

	public void setHasSSLLoginPass(boolean hasSSLLoginPass) {
		this.hasSSLLoginPass = hasSSLLoginPass;
	}

	public String getPairID() {
		return pairID;
	}

	public void setPairID(String pairID) {
		this.pairID = pairID;
	}

	public int getPairStatus() {
		return pairStatus;
	}

	public void setPairStatus(int pairStatus) {
		this.pairStatus = pairStatus;
	}

	public int getUnpairStatus() {
		return unpairStatus;
	}

	public void setUnpairStatus(int unpairStatus) {
		this.unpairStatus = unpairStatus;
	}

	public boolean isNeedToUpdatePairAtNextLogin() {
		return needToUpdatePairAtNextLogin;
	}

	public void setNeedToUpdatePairAtNextLogin(boolean needToUpdatePairAtNextLogin) {
		this.needToUpdatePairAtNextLogin = needToUpdatePairAtNextLogin;
	}

	public ArrayList<String> getMacList() {
		return macList;
	}

	/**
	 * Later changes to the caller's list show up in this server, because the list is not copied.
	 */
	public void setMacList(ArrayList<String> macList) {
		this.macList = macList;
	}

	public String getGroupUID() {
		return groupUID;
	}

	public void setGroupUID(String groupUID) {
		this.groupUID = groupUID;
	}

	public boolean isUnknownDomainIP() {
		return unknownDomainIP;
	}

	public void setUnknownDomainIP(boolean unknownDomainIP) {
		this.unknownDomainIP = unknownDomainIP;
	}

	public String getOpeninUploadPath() {
		return openinUploadPath;
	}

	public void setOpeninUploadPath(String openinUploadPath) {
		this.openinUploadPath = openinUploadPath;
	}

	public String getOpeninUploadDisplayPath() {
		return openinUploadDisplayPath;
	}

	public void setOpeninUploadDisplayPath(String openinUploadDisplayPath) {
		this.openinUploadDisplayPath = openinUploadDisplayPath;
	}

	public boolean isTVRemoteServer() {
		return TVRemoteServer;
	}

	public void setTVRemoteServer(boolean TVRemoteServer) {
		this.TVRemoteServer = TVRemoteServer;
	}

	public boolean isOpeninServer() {
		return openinServer;
	}

	public void setOpeninServer(boolean openinServer) {
		this.openinServer = openinServer;
	}

	public String getQtoken() {
		return qtoken;
	}

	public void setQtoken(String qtoken) {
		this.qtoken = qtoken;
	}

	public boolean isSystemCmdProcessFailed() {
		return systemCmdProcessFailed;
	}

	public void setSystemCmdProcessFailed(boolean systemCmdProcessFailed) {
		this.systemCmdProcessFailed = systemCmdProcessFailed;
	}

	public boolean isUserHome() {
		return userHome;
	}

	public void setUserHome(boolean userHome) {
		this.userHome = userHome;
	}

	public boolean isQsyncFolderEnable() {
		return qsyncFolderEnable;
	}

	public void setQsyncFolderEnable(boolean qsyncFolderEnable) {
		this.qsyncFolderEnable = qsyncFolderEnable;
	}

	public String getQsyncVersion() {
		return qsyncVersion;
	}

	public void setQsyncVersion(String qsyncVersion) {
		this.qsyncVersion = qsyncVersion;
	}

	public String getNasUserId() {
		return nasUserId;
	}

	public void setNasUserId(String nasUserId) {
		this.nasUserId = nasUserId;
	}

	public boolean isNewServer() {
		return newServer;
	}

	public void setIsNewServer(boolean newServer) {
		this.newServer = newServer;
	}

	public boolean isSupportSleepMode() {
		return supportSleepMode;
	}

	public void setIsSupportSleepMode(boolean supportSleepMode) {
		this.supportSleepMode = supportSleepMode;
	}

	public boolean isMonitorFolderServer() {
		return monitorFolderServer;
	}

	public void setMonitorFolderServer(boolean monitorFolderServer) {
		this.monitorFolderServer = monitorFolderServer;
	}

	public String getMonitorFolderUploadPath() {
		return monitorFolderUploadPath;
	}

	public void setMonitorFolderUploadPath(String monitorFolderUploadPath) {
		this.monitorFolderUploadPath = monitorFolderUploadPath;
	}

	public String getMonitorFolderUploadDisplayPath() {
		return monitorFolderUploadDisplayPath;
	}

	public void setMonitorFolderUploadDisplayPath(String monitorFolderUploadDisplayPath) {
		this.monitorFolderUploadDisplayPath = monitorFolderUploadDisplayPath;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getCloudDeviceBelongType() {
		return cloudDeviceBelongType;
	}

	public void setCloudDeviceBelongType(int cloudDeviceBelongType) {
		this.cloudDeviceBelongType = cloudDeviceBelongType;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getCuid() {
		return cuid;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public long getFunctionBit() {
		return functionBit;
	}

	public void setFunctionBit(long functionBit) {
		this.functionBit = functionBit;
	}

	public boolean isRecycle() {
		return recycle;
	}

	public void setRecycle(boolean recycle) {
		this.recycle = recycle;
	}

	public String getVlinkId() {
		return vlinkId;
	}

	public void setVlinkId(String vlinkId) {
		this.vlinkId = vlinkId;
	}

	public boolean isSameNasConfirmSuccess() {
		return sameNasConfirmSuccess;
	}

	public void setSameNasConfirmSuccess(boolean sameNasConfirmSuccess) {
		this.sameNasConfirmSuccess = sameNasConfirmSuccess;
	}

	/**
	 * Calling equals on the constant keeps this from throwing: "1" gives true, while "0", "" and
	 * null give false.
	 */
	public boolean isSSL() {
		return "1".equals(SSL);
	}

	/** A TV remote server is chosen automatically (on a box device, its own NAS). */
	public boolean isTVRemoteByAuto() {
		// Both conditions must hold, so a TV remote server saved under any other host name is not
		// automatic.
		return TVRemoteServer && QTS_HOST.equals(host);
	}

	/** The local IPs joined by ";" as they are stored. */
	public String getLocalIPstring() {
		return mapToString(localIP);
	}

	public void setLocalIPstring(String localIPs) {
		// Replaces the whole map; null or "" leaves it empty.
		this.localIP = stringToIPMap(localIPs);
	}

	public String getAlreadyTryListString() {
		// Uses the same trailing-";" format as getLocalIPstring.
		return mapToString(alreadyTryList);
	}

	public String getConnectListString() {
		// Uses the same trailing-";" form as mapToString but keeps list order: ["a", "b"] gives
		// "a;b;".
		String result = "";
		for (String item : connectList)
			result += item + ";";
		return result;
	}

	/** Remembers an address and port a login already tried. */
	public void addAlreadyTryAddress(String address, String port) {
		alreadyTryList.put(address + ":" + port, address + ":" + port);
	}

	public boolean isAlreadyTry(String address, String port) {
		// Matches only the exact text, so port "8080" and " 8080" count as different tries.
		return alreadyTryList.containsKey(address + ":" + port);
	}

	public void cleanAlreadyConnectList() {
		// Clears only the tried addresses; connectList and the last-connection fields stay.
		alreadyTryList.clear();
	}

	public void cleanConnectList() {
		connectList.clear();
	}

	/** Forgets how the last login reached the NAS. */
	public void resetLastConnectionInfo() {
		// Restores the same defaults the fields start with and also empties both bookkeeping
		// collections, so the next login starts recording from nothing.
		lastConnectAddr = "";
		lastConnectPort = "";
		lastConnectType = -1;
		alreadyTryList.clear();
		connectList.clear();
	}

	/** Forgets the cloud account this server was bound to. */
	public void resetQIDInfo() {
		// Puts back the initializer defaults, so after a reset these fields compare equal to a
		// newly built server's.
		qid = "";
		deviceId = "";
		cloudDeviceBelongType = -1;
		accessToken = "";
		refreshToken = "";
	}

	public void updateModifiedTime() {
		// Locale.US keeps the digits ASCII whatever the device language, and the time is in the
		// device's default time zone. Because equals compares modifiedTime, two servers updated in
		// different seconds are unequal.
		modifiedTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** Same cloud link name (the cloud device name), or both have none. */
	public boolean hasSameCloudLinkName(QCL_Server server) {
		if (server == null)
			return false;
		// null is treated as "", so two servers without a cloud name match. The comparison ignores
		// case.
		String mine = mycloudnas == null ? "" : mycloudnas;
		String other = server.getMycloudnas() == null ? "" : server.getMycloudnas();
		return mine.equalsIgnoreCase(other);
	}

	/** True when either MAC list is empty or the lists share an address. */
	public boolean hasEmptyOrSameMacAddress(QCL_Server server) {
		if (server == null)
			return false;
		ArrayList<String> other = server.getMacList();
		// An empty or null list on either side returns true without comparing any address.
		if (macList == null || macList.isEmpty() || other == null || other.isEmpty())
			return true;
		// Compares every pair, ignoring case, and stops at the first hit. A null entry in this
		// list is skipped, and a null entry in the other list never matches.
		for (String mac : macList) {
			for (String otherMac : other) {
				if (mac != null && mac.equalsIgnoreCase(otherMac))
					return true;
			}
		}
		return false;
	}

	private static HashMap<String, String> stringToIPMap(String list) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (list == null)
			return map;
		for (String ip : list.split(";")) {
			if (!ip.trim().isEmpty())
				map.put(ip.trim(), ip.trim());
		}
		return map;
	}

	private static ArrayList<String> stringToList(String list) {
		// Unlike stringToIPMap, this keeps order and repeats: "a; b;a;" gives [a, b, a].
		ArrayList<String> result = new ArrayList<String>();
		if (list == null)
			return result;
		for (String item : list.split(";")) {
			if (!item.trim().isEmpty())
				result.add(item.trim());
		}
		return result;
	}

	private static String mapToString(HashMap<String, String> map) {
		String result = "";
		// Appends each value followed by ";". The trailing ";" this leaves is dropped again by
		// stringToIPMap when the text is read back.
		for (Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator(); iter.hasNext();)
			result += iter.next().getValue() + ";";
		return result;
	}

	/**
	 * Two servers are equal when every saved setting is (what a login tried on the way, and the
	 * same-NAS check of the last login, do not count).
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof QCL_Server))
			return false;
		QCL_Server other = (QCL_Server) o;
		// Collections compare by content, so localIP must hold the same addresses and macList the
		// same entries in the same order. A new field has to be added here, to the copy
		// constructor and to both Parcel methods.
		return Objects.equals(ID, other.ID)
				&& Objects.equals(uniqueID, other.uniqueID)
				&& Objects.equals(name, other.name)
				&& Objects.equals(host, other.host)
				&& Objects.equals(username, other.username)
				&& Objects.equals(password, other.password)
				&& Objects.equals(doRememberPassword, other.doRememberPassword)
				&& Objects.equals(port, other.port)
				&& Objects.equals(SSL, other.SSL)
				&& Objects.equals(localIP, other.localIP)
				&& Objects.equals(mycloudnas, other.mycloudnas)
				&& Objects.equals(DDNS, other.DDNS)
				&& Objects.equals(externalIP, other.externalIP)
				&& songCacheNumber == other.songCacheNumber
				&& Objects.equals(loginRefresh, other.loginRefresh)
				&& Objects.equals(webDavPort, other.webDavPort)
				&& Objects.equals(modifiedTime, other.modifiedTime)
				&& enableAutoUpload == other.enableAutoUpload
				&& Objects.equals(photoAutoUploadPath, other.photoAutoUploadPath)
				&& Objects.equals(photoAutoUploadDisplayPath, other.photoAutoUploadDisplayPath)
				&& Objects.equals(NASUid, other.NASUid)
				&& Objects.equals(FWversion, other.FWversion)
				&& Objects.equals(MAC0, other.MAC0)
				&& internalHttpPort == other.internalHttpPort
				&& internalHttpsPort == other.internalHttpsPort
				&& externalHttpPort == other.externalHttpPort
				&& externalHttpsPort == other.externalHttpsPort
				&& Objects.equals(lastConnectAddr, other.lastConnectAddr)
				&& Objects.equals(lastConnectPort, other.lastConnectPort)
				&& lastConnectType == other.lastConnectType
				&& rememberLoginFirstPriority == other.rememberLoginFirstPriority
				&& loginFirstPriority == other.loginFirstPriority
				&& Objects.equals(fileStationAppVersion, other.fileStationAppVersion)
				&& Objects.equals(modelName, other.modelName)
				&& Objects.equals(internalModelName, other.internalModelName)
				&& Objects.equals(displayModelName, other.displayModelName)
				&& Objects.equals(platform, other.platform)
				&& isQGenie == other.isQGenie
				&& isGuestLogin == other.isGuestLogin
				&& useAutoPort == other.useAutoPort
				&& Objects.equals(userInputInternalPort, other.userInputInternalPort)
				&& Objects.equals(userInputExternalPort, other.userInputExternalPort)
				&& hostUseInputPortMode == other.hostUseInputPortMode
				&& Objects.equals(systemPort, other.systemPort)
				&& Objects.equals(systemSSLPort, other.systemSSLPort)
				&& Objects.equals(webPort, other.webPort)
				&& Objects.equals(webSSLPort, other.webSSLPort)
				&& sslCertificatePass == other.sslCertificatePass
				&& hasSSLLoginPass == other.hasSSLLoginPass
				&& Objects.equals(pairID, other.pairID)
				&& pairStatus == other.pairStatus
				&& unpairStatus == other.unpairStatus
				&& needToUpdatePairAtNextLogin == other.needToUpdatePairAtNextLogin
				&& Objects.equals(macList, other.macList)
				&& Objects.equals(groupUID, other.groupUID)
				&& unknownDomainIP == other.unknownDomainIP
				&& Objects.equals(openinUploadPath, other.openinUploadPath)
				&& Objects.equals(openinUploadDisplayPath, other.openinUploadDisplayPath)
				&& TVRemoteServer == other.TVRemoteServer
				&& openinServer == other.openinServer
				&& Objects.equals(qtoken, other.qtoken)
				&& systemCmdProcessFailed == other.systemCmdProcessFailed
				&& userHome == other.userHome
				&& qsyncFolderEnable == other.qsyncFolderEnable
				&& Objects.equals(qsyncVersion, other.qsyncVersion)
				&& Objects.equals(nasUserId, other.nasUserId)
				&& newServer == other.newServer
				&& supportSleepMode == other.supportSleepMode
				&& monitorFolderServer == other.monitorFolderServer
				&& Objects.equals(monitorFolderUploadPath, other.monitorFolderUploadPath)
				&& Objects.equals(monitorFolderUploadDisplayPath, other.monitorFolderUploadDisplayPath)
				&& Objects.equals(qid, other.qid)
				&& Objects.equals(deviceId, other.deviceId)
				&& cloudDeviceBelongType == other.cloudDeviceBelongType
				&& Objects.equals(accessToken, other.accessToken)
				&& Objects.equals(refreshToken, other.refreshToken)
				&& Objects.equals(cuid, other.cuid)
				&& functionBit == other.functionBit
				&& recycle == other.recycle
				&& Objects.equals(vlinkId, other.vlinkId);
	}

	/**
	 * Uses four fields that equals also compares, so equal servers always share a hash. Changing
	 * host, port, username or uniqueID while the server is a key in a HashMap or HashSet leaves it
	 * unfindable there.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(uniqueID, host, port, username);
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order is the wire format. The Parcel constructor must read the same types in
		// the same order, so a new field goes at the same position in both methods.
		out.writeString(ID);
		out.writeString(uniqueID);
		out.writeString(name);
		out.writeString(host);
		out.writeString(username);
		out.writeString(password);
		out.writeString(doRememberPassword);
		out.writeString(port);
		out.writeString(SSL);
		// Maps and lists are written with their entries, so the reader can refill the containers
		// the field initializers create.
		out.writeMap(localIP);
		out.writeString(mycloudnas);
		out.writeString(DDNS);
		out.writeString(externalIP);
		out.writeInt(songCacheNumber);
		out.writeString(loginRefresh);
		out.writeString(webDavPort);
		out.writeString(modifiedTime);
		// Booleans travel as the ints 1 and 0.
		out.writeInt(enableAutoUpload ? 1 : 0);
		out.writeString(photoAutoUploadPath);
		out.writeString(photoAutoUploadDisplayPath);
		out.writeString(NASUid);
		out.writeString(FWversion);
		out.writeString(MAC0);
		out.writeInt(internalHttpPort);
		out.writeInt(internalHttpsPort);
		out.writeInt(externalHttpPort);
		out.writeInt(externalHttpsPort);
		out.writeString(lastConnectAddr);
		out.writeString(lastConnectPort);
		out.writeInt(lastConnectType);
		out.writeMap(alreadyTryList);
		out.writeStringList(connectList);
		out.writeInt(rememberLoginFirstPriority ? 1 : 0);
		out.writeInt(loginFirstPriority);
		out.writeString(fileStationAppVersion);
		out.writeString(modelName);
		out.writeString(internalModelName);
		out.writeString(displayModelName);
		out.writeString(platform);
		out.writeInt(isQGenie ? 1 : 0);
		out.writeInt(isGuestLogin ? 1 : 0);
		out.writeInt(useAutoPort ? 1 : 0);
		out.writeString(userInputInternalPort);
		out.writeString(userInputExternalPort);
		out.writeInt(hostUseInputPortMode);
		out.writeString(systemPort);
		out.writeString(systemSSLPort);
		out.writeString(webPort);
		out.writeString(webSSLPort);
		out.writeInt(sslCertificatePass ? 1 : 0);
		out.writeInt(hasSSLLoginPass ? 1 : 0);
		out.writeString(pairID);
		out.writeInt(pairStatus);
		out.writeInt(unpairStatus);
		out.writeInt(needToUpdatePairAtNextLogin ? 1 : 0);
		out.writeStringList(macList);
		out.writeString(groupUID);
		out.writeInt(unknownDomainIP ? 1 : 0);
		out.writeString(openinUploadPath);
		out.writeString(openinUploadDisplayPath);
		out.writeInt(TVRemoteServer ? 1 : 0);
		out.writeInt(openinServer ? 1 : 0);
		out.writeString(qtoken);
		out.writeInt(systemCmdProcessFailed ? 1 : 0);
		out.writeInt(userHome ? 1 : 0);
		out.writeInt(qsyncFolderEnable ? 1 : 0);
		out.writeString(qsyncVersion);
		out.writeString(nasUserId);
		out.writeInt(newServer ? 1 : 0);
		out.writeInt(supportSleepMode ? 1 : 0);
		out.writeInt(monitorFolderServer ? 1 : 0);
		out.writeString(monitorFolderUploadPath);
		out.writeString(monitorFolderUploadDisplayPath);
		out.writeString(qid);
		out.writeString(deviceId);
		out.writeInt(cloudDeviceBelongType);
		out.writeString(accessToken);
		out.writeString(refreshToken);
		out.writeString(cuid);
		out.writeLong(functionBit);
		out.writeInt(recycle ? 1 : 0);
		out.writeString(vlinkId);
		out.writeInt(sameNasConfirmSuccess ? 1 : 0);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; one missing or extra read
	 * shifts every later field.
	 */
	@SuppressWarnings("unchecked")
	protected QCL_Server(Parcel in) {
		ID = in.readString();
		uniqueID = in.readString();
		name = in.readString();
		host = in.readString();
		username = in.readString();
		password = in.readString();
		doRememberPassword = in.readString();
		port = in.readString();
		SSL = in.readString();
		// readMap adds entries to the map the field initializer has already created, so no new map
		// is assigned.
		in.readMap(localIP, String.class.getClassLoader());
		mycloudnas = in.readString();
		DDNS = in.readString();
		externalIP = in.readString();
		songCacheNumber = in.readInt();
		loginRefresh = in.readString();
		webDavPort = in.readString();
		modifiedTime = in.readString();
		// Any int other than 1 reads back as false.
		enableAutoUpload = in.readInt() == 1;
		photoAutoUploadPath = in.readString();
		photoAutoUploadDisplayPath = in.readString();
		NASUid = in.readString();
		FWversion = in.readString();
		MAC0 = in.readString();
		internalHttpPort = in.readInt();
		internalHttpsPort = in.readInt();
		externalHttpPort = in.readInt();
		externalHttpsPort = in.readInt();
		lastConnectAddr = in.readString();
		lastConnectPort = in.readString();
		lastConnectType = in.readInt();
		in.readMap(alreadyTryList, String.class.getClassLoader());
		// Fills the list the field initializer created, in the order it was written.
		in.readStringList(connectList);
		rememberLoginFirstPriority = in.readInt() == 1;
		loginFirstPriority = in.readInt();
		fileStationAppVersion = in.readString();
		modelName = in.readString();
		internalModelName = in.readString();
		displayModelName = in.readString();
		platform = in.readString();
		isQGenie = in.readInt() == 1;
		isGuestLogin = in.readInt() == 1;
		useAutoPort = in.readInt() == 1;
		userInputInternalPort = in.readString();
		userInputExternalPort = in.readString();
		hostUseInputPortMode = in.readInt();
		systemPort = in.readString();
		systemSSLPort = in.readString();
		webPort = in.readString();
		webSSLPort = in.readString();
		sslCertificatePass = in.readInt() == 1;
		hasSSLLoginPass = in.readInt() == 1;
		pairID = in.readString();
		pairStatus = in.readInt();
		unpairStatus = in.readInt();
		needToUpdatePairAtNextLogin = in.readInt() == 1;
		in.readStringList(macList);
		groupUID = in.readString();
		unknownDomainIP = in.readInt() == 1;
		openinUploadPath = in.readString();
		openinUploadDisplayPath = in.readString();
		TVRemoteServer = in.readInt() == 1;
		openinServer = in.readInt() == 1;
		qtoken = in.readString();
		systemCmdProcessFailed = in.readInt() == 1;
		userHome = in.readInt() == 1;
		qsyncFolderEnable = in.readInt() == 1;
		qsyncVersion = in.readString();
		nasUserId = in.readString();
		newServer = in.readInt() == 1;
		supportSleepMode = in.readInt() == 1;
		monitorFolderServer = in.readInt() == 1;
		monitorFolderUploadPath = in.readString();
		monitorFolderUploadDisplayPath = in.readString();
		qid = in.readString();
		deviceId = in.readString();
		cloudDeviceBelongType = in.readInt();
		accessToken = in.readString();
		refreshToken = in.readString();
		cuid = in.readString();
		functionBit = in.readLong();
		recycle = in.readInt() == 1;
		vlinkId = in.readString();
		sameNasConfirmSuccess = in.readInt() == 1;
	}

	/**
	 * Parcelable requires this static field. createFromParcel rebuilds a server through the
	 * protected Parcel constructor, and newArray returns an array of nulls of the requested size.
	 */
	public static final Creator<QCL_Server> CREATOR = new Creator<QCL_Server>() {
		@Override
		public QCL_Server createFromParcel(Parcel in) {
			return new QCL_Server(in);
		}

		@Override
		public QCL_Server[] newArray(int size) {
			return new QCL_Server[size];
		}
	};
}
