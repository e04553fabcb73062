package com.lanmetro.common.library.datastruct;

import java.util.HashMap;

/**
 * A login session on a NAS: the server it belongs to, the address and port the login reached,
 * the session id (and the file sync session id) later requests carry, and what the login learnt.
 * getSSL() gives the URL scheme ("http://" or "https://") and getPort() the ":port" part, so a
 * URL is getSSL() + getServerHost() + getPort() + path. Station clients opened on the session are
 * kept with it by name (extra info).
 */
public class QCL_Session {

	public static final String SSL_ON = "https://";
	public static final String SSL_OFF = "http://";

	private QCL_Server server = null;
	private String serverName = "";
	private String serverHost = "";
	private String username = "";
	private String password = "";
	private boolean admin = false;
	private String sid = "";
	private String qsyncSid = "";
	private int port = 8080;
	private String SSL = SSL_OFF;
	private String firmwareVersion = "";
	private String deviceIP = "";
	private String serverUserID = "";
	private String writable = "";
	private String vlinkId = "";
	private int loginMethod = 0;
	private int connectiveType = -1;
	private boolean isToGoBox = false;
	private long verifiedPeriod = 0;
	private final HashMap<String, Object> extraInfo = new HashMap<String, Object>();

	public QCL_Session() {
	}

	public QCL_Session(QCL_Session session) {
		if (session == null)
			return;
		server = session.server;
		serverName = session.serverName;
		serverHost = session.serverHost;
		username = session.username;
		password = session.password;
		admin = session.admin;
		sid = session.sid;
		qsyncSid = session.qsyncSid;
		port = session.port;
		SSL = session.SSL;
		firmwareVersion = session.firmwareVersion;
		deviceIP = session.deviceIP;
		serverUserID = session.serverUserID;
		writable = session.writable;
		vlinkId = session.vlinkId;
		loginMethod = session.loginMethod;
		connectiveType = session.connectiveType;
		isToGoBox = session.isToGoBox;
		verifiedPeriod = session.verifiedPeriod;
		extraInfo.putAll(session.extraInfo);
	}

	/**
	 * @param ssl "1"/"0" as a server stores it, or the scheme itself
	 * @param deviceIP this device's own address when it logged in
	 */
	public QCL_Session(String serverName, String serverHost, String username, String password,
			boolean admin, String sid, String port, String ssl, String firmwareVersion, String deviceIP) {
		this.serverName = serverName;
		this.serverHost = serverHost;
		this.username = username;
		this.password = password;
		this.admin = admin;
		this.sid = sid;
		setPortString(port);
		setSSL(ssl);
		this.firmwareVersion = firmwareVersion;
		this.deviceIP = deviceIP;
	}

	private void setPortString(String port) {
		try {
			this.port = Integer.parseInt(port.trim());
		} catch (Exception e) {
			this.port = 8080;
		}
	}

	public QCL_Server getServer() {
		return server;
	}

	public void setServer(QCL_Server server) {
		this.server = server;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerHost() {
		return serverHost;
	}

	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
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

	public boolean isAdmin() {
		return admin;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getQsyncSid() {
		return qsyncSid;
	}

	/** The port as the part of a URL after the host, e.g. ":8080". */
	public String getPort() {
		return ":" + port;
	}

	public int getPortInt() {
		return port;
	}

	public void setPortInt(int port) {
		this.port = port;
	}

	/** "https://" or "http://". */
	public String getSSL() {
		return SSL;
	}

	/** Takes the scheme, or "1"/"0" as a server stores its SSL choice. */
	public void setSSL(String ssl) {
		if (SSL_ON.equals(ssl) || "1".equals(ssl))
			SSL = SSL_ON;
		else
			SSL = SSL_OFF;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public void setServerUserID(String serverUserID) {
		this.serverUserID = serverUserID;
	}

	public String getWritable() {
		return writable;
	}

	public void setWritable(String writable) {
		this.writable = writable;
	}

	public String getVlinkId() {
		return vlinkId;
	}

	public void setVlinkId(String vlinkId) {
		this.vlinkId = vlinkId;
	}

	public int getLoginMethod() {
		return loginMethod;
	}

	public void setLoginMethod(int loginMethod) {
		this.loginMethod = loginMethod;
	}

	public int getConnectiveType() {
		return connectiveType;
	}

	public void setConnectiveType(int connectiveType) {
		this.connectiveType = connectiveType;
	}

	public boolean isToGoBox() {
		return isToGoBox;
	}

	public void setIsToGoBox(boolean isToGoBox) {
		this.isToGoBox = isToGoBox;
	}

	public void setVerifiedPeriod(long verifiedPeriod) {
		this.verifiedPeriod = verifiedPeriod;
	}

	/** What is kept on the session under this name, or null. */
	public Object getExtraInfo(String key) {
		synchronized (extraInfo) {
			return extraInfo.get(key);
		}
	}

	public void setExtraInfo(String key, Object value) {
		synchronized (extraInfo) {
			extraInfo.put(key, value);
		}
	}
}
