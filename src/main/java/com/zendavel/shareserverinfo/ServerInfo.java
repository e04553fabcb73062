package com.zendavel.shareserverinfo;

/**
 * A NAS profile as the apps share it with each other: its name, address, account, ports,
 * addresses and model, keyed by groupUID (the same NAS saved in several apps), with lastMTime,
 * when it was last changed. Flags are 0 or 1.
 */
public class ServerInfo {

	private String id = "";
	private String hostName = "";
	private String hostAddress = "";
	private String userName = "";
	private int rememberPassword = 0;
	private int useSSL = 0;
	private int useAutoPort = 0;
	private int lanPort = 0;
	private int lanSSLPort = 0;
	private int internetPort = 0;
	private int internetSSLPort = 0;
	private int webPort = 0;
	private int webSSLPort = 0;
	private int portPolicy = 0;
	private String lanIP = "";
	private String myQNAPcloud = "";
	private String DDNS = "";
	private String externalIP = "";
	private String mac0 = "";
	private String modelName = "";
	private String displayModelName = "";
	private String groupUID = "";
	private String lastMTime = "";

	public ServerInfo() {
	}

	public static class Builder {
		public ServerInfo build() {
			return new ServerInfo();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostAddress() {
		return hostAddress;
	}

	public void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getRememberPassword() {
		return rememberPassword;
	}

	public void setRememberPassword(int rememberPassword) {
		this.rememberPassword = rememberPassword;
	}

	public int getUseSSL() {
		return useSSL;
	}

	public void setUseSSL(int useSSL) {
		this.useSSL = useSSL;
	}

	public int getUseAutoPort() {
		return useAutoPort;
	}

	public void setUseAutoPort(int useAutoPort) {
		this.useAutoPort = useAutoPort;
	}

	public int getLanPort() {
		return lanPort;
	}

	public void setLanPort(int lanPort) {
		this.lanPort = lanPort;
	}

	public int getLanSSLPort() {
		return lanSSLPort;
	}

	public void setLanSSLPort(int lanSSLPort) {
		this.lanSSLPort = lanSSLPort;
	}

	public int getInternetPort() {
		return internetPort;
	}

	public void setInternetPort(int internetPort) {
		this.internetPort = internetPort;
	}

	public int getInternetSSLPort() {
		return internetSSLPort;
	}

	public void setInternetSSLPort(int internetSSLPort) {
		this.internetSSLPort = internetSSLPort;
	}

	public int getWebPort() {
		return webPort;
	}

	public void setWebPort(int webPort) {
		this.webPort = webPort;
	}

	public int getWebSSLPort() {
		return webSSLPort;
	}

	public void setWebSSLPort(int webSSLPort) {
		this.webSSLPort = webSSLPort;
	}

	public int getPortPolicy() {
		return portPolicy;
	}

	public void setPortPolicy(int portPolicy) {
		this.portPolicy = portPolicy;
	}

	public String getLanIP() {
		return lanIP;
	}

	public void setLanIP(String lanIP) {
		this.lanIP = lanIP;
	}

	public String getMyQNAPcloud() {
		return myQNAPcloud;
	}

	public void setMyQNAPcloud(String myQNAPcloud) {
		this.myQNAPcloud = myQNAPcloud;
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

	public String getMac0() {
		return mac0;
	}

	public void setMac0(String mac0) {
		this.mac0 = mac0;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getDisplayModelName() {
		return displayModelName;
	}

	public void setDisplayModelName(String displayModelName) {
		this.displayModelName = displayModelName;
	}

	public String getGroupUID() {
		return groupUID;
	}

	public void setGroupUID(String groupUID) {
		this.groupUID = groupUID;
	}

	public String getLastMTime() {
		return lastMTime;
	}

	public void setLastMTime(String lastMTime) {
		this.lastMTime = lastMTime;
	}

}
