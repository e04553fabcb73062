/*
 * Holds the settings for one server connection: the addresses, credentials, SSL and auto-login
 * flags, ports, a list of MAC addresses, a configured marker, a vlink id and a mapped local port.
 * The constructors chain down to the eleven-argument setServerInfo, passing null for any address
 * they don't take and the class defaults for SSL, auto-login and port. Constructors that take an
 * ID assign it only after that chain has finished. The class implements Serializable, so whole
 * instances can be written and read with Java serialization.
 */
package com.zendavel.qmanagerhd.activity.ServerSetting;

import com.lanmetro.debugtools.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;

public class Server implements Serializable{

	/**
	 * Fixed so that instances serialized earlier still deserialize after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -1513851730692962956L;
	private String name;
	private String hostip;
	private String username;
	private String userpassword;
	/**
	 * These initializers can name constants declared further down because those are static final
	 * compile-time constants; every constructor then overwrites ssl, autologin and port through
	 * setServerInfo.
	 */
	private boolean ssl = DEFAULT_SSL;
	private boolean autologin=DEFAULT_AUTOLOGIN;
	private int port = DEFAULT_PORT;
	private String ID;
	private String internetip;
	private String localip;
	private String ddns;
	private String mycloudnas;
	/**
	 * systemPort and systemPortSSL start at 8080 and 443 and change only through the six-argument
	 * constructor or their setters; setServerInfo leaves them alone.
	 */
	private int systemPort = DEFAULT_PORT;
	private int systemPortSSL = DEFAULT_PORT_FOR_SSL;
	public static final boolean DEFAULT_SSL = false;
	public static final boolean DEFAULT_AUTOLOGIN = true;
	public static final int DEFAULT_PORT =8080;
	public static final int DEFAULT_PORT_FOR_SSL = 443;
	/**
	 * Stays 0 unless a constructor that takes it or setIsConfigured supplies another value.
	 */
	private int isConfigured = 0;
	/**
	 * Starts empty; the six-argument constructor and setMacList store the caller's list itself,
	 * not a copy, so the caller's later edits show up here.
	 */
	private ArrayList<byte[]> macList = new ArrayList<byte[]>();
	/**
	 * Starts as an empty string, not null, so getVlinkId returns non-null until it is set.
	 */
	private String vlinkId = "";
	/**
	 * Holds -1 until setMappedLocalPort is called.
	 */
	private int mappedLocalPort = -1;
	/**
	 * The ID stays null on this path.
	 */
	public Server(final String name, final String hostip, final String internetip,
			           final String localip, final String mycloudnas, final String ddns,
	                   final String username, final String userpassword,
	                   final boolean ssl, final boolean autologin, final int port) {
		setServerInfo(name, hostip, internetip, localip, mycloudnas, ddns, username, userpassword, ssl, autologin, port);
	}
	
	public Server(final String name, final String hostip, final String internetip,
	                   final String username, final String userpassword,
	                   final boolean ssl, final boolean autologin, final int port) {
		// localip, mycloudnas and ddns are left null.
		this(name, hostip, internetip, null, null, null, username, userpassword, ssl, autologin, port);
	}
	
	public Server(final String ID, final String name, final String hostip, final String internetip,
            final String username, final String userpassword,
            final boolean ssl, final boolean autologin, final int port) {
		// The delegated chain never touches ID, so it has to be set afterwards.
		this(name, hostip, internetip, username, userpassword, ssl, autologin, port);
		this.ID = ID;
	}

	public Server(final String ID, final String name, final String hostip, final String internetip,
                  final String localip, final String mycloudnas, final String ddns,
	                   final String username, final String userpassword,
	                   final boolean ssl, final boolean autologin, final int port) {
		this(name, hostip, internetip, localip, mycloudnas, ddns, username, userpassword, ssl, autologin, port);
		this.ID = ID;
	}

	public Server(String name, String hostip) {
		// Only name and host are given; the rest are null, SSL is false, auto-login is true and
		// the port is 8080.
		this(name, hostip, null, null, null, DEFAULT_SSL, DEFAULT_AUTOLOGIN, DEFAULT_PORT);
	}
	
	public Server(String name, String hostip, int isConfigured) {
		this(name, hostip, null, null, null, DEFAULT_SSL, DEFAULT_AUTOLOGIN, DEFAULT_PORT);
		this.isConfigured = isConfigured;
	}

	public Server(String name, String hostip, int isConfigured, int port) {
		this(name, hostip, isConfigured);
		// A port of -1 keeps the default, so -1 gives 8080 and 9000 gives 9000.
		if(port != -1){
			this.port = port;
		}
	}
	
	/**
	 * Also copies port into systemPort; for example port 5000 with systemPortSSL -1 gives port
	 * 5000, systemPort 5000 and systemPortSSL 443.
	 */
	public Server(String name, String hostip, int isConfigured, int port, int systemPortSSL, ArrayList<byte[]> macList) {
		this(name, hostip, isConfigured, port);
		this.macList = macList;
		if (port != -1) {
			this.systemPort = port;
		}
		if (systemPortSSL != -1) {
			this.systemPortSSL = systemPortSSL;
		}
		// Logs both the arguments and the stored fields, so any -1 fallback shows in the log.
		DebugLog.log("systemPort = " + port + ", systemPortSSL = " + systemPortSSL);
		DebugLog.log("this.systemPort = " + this.systemPort + ", this.systemPortSSL = " + this.systemPortSSL);
	}


	/**
	 * Overwrites every address, credential, flag and port passed in, and a null argument clears
	 * its field; ID, the system ports, macList, vlinkId and isConfigured are not changed.
	 */
	public void setServerInfo(final String name, final String hostip, final String internetip,
            final String localip, final String mycloudnas, final String ddns,
            final String username, final String userpassword,
            final boolean ssl, final boolean autologin, final int port) {
		this.name = name;
		this.hostip = hostip;
		this.internetip = internetip;
		this.localip = localip;
		this.mycloudnas = mycloudnas;
		this.ddns = ddns;
		this.username = username;
		this.userpassword = userpassword;
		this.ssl = ssl;
		this.autologin = autologin;
		this.port = port;
	}

	public void setServerInfo(final String ID, final String name, final String hostip, final String internetip,
            final String username, final String userpassword,
            final boolean ssl, final boolean autologin, final int port) {
		this.ID = ID;
		// This overload clears localip, mycloudnas and ddns to null.
		this.setServerInfo(name, hostip, internetip, null, null, null, username, userpassword, ssl, autologin, port);
	}
	
	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHost() {
		return hostip;
	}

	public void setHost(String host) {
		this.hostip = host;
	}

	public String getInternetIP() {
		return internetip;
	}

	public void setInternetIP(String ip) {
		this.internetip = ip;
	}

	public String getLocalIP() {
		return localip;
	}

	public void setLocalIP(String ip) {
		this.localip = ip;
	}

	public String getMyCloudNAS() {
		return mycloudnas;
	}

	public void setMyCloudNAS(String MyCloudNAS) {
		this.mycloudnas = MyCloudNAS;
	}

	public String getDDNS() {
		return ddns;
	}

	public void setDDNS(String ddns) {
		this.ddns = ddns;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserPassword() {
		return userpassword;
	}

	public void setUserPassword(String pwd) {
		this.userpassword = pwd;
	}


	public boolean isSSL() {
		return ssl;
	}

	public void setSSL(boolean ssl) {
		this.ssl = ssl;
	}

	public boolean getAutoLogin(){
		return autologin;
	}

	public void setAutoLogin(boolean autologin){
		this.autologin = autologin;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getSystemPort() {
		return systemPort;
	}

	public void setSystemPort(int port) {
		this.systemPort = port;
	}
	
	public int getSystemPortSSL() {
		return systemPortSSL;
	}

	public void setSystemPortSSL(int port) {
		this.systemPortSSL = port;
	}
	
	public int getIsConfigured() {
		return isConfigured;
	}
	
	public void setIsConfigured(int is) {
		this.isConfigured = is;
	}
	
	/**
	 * Returns the live list, so changes made through it affect this server.
	 */
	public ArrayList<byte[]> getMacList() {
		return macList;
	}
	
	public byte[] getMacByIndex(int position) {
		byte[] mac = null;
		// A position at or past the end gives null; a negative position passes this check, and
		// ArrayList.get then throws IndexOutOfBoundsException.
		if (position < macList.size()) {
			mac = macList.get(position);
		}
		return mac;
	}
	
	public void setMacList(ArrayList<byte[]> macArray) {
		this.macList = macArray;
	}
	
	public String getVlinkId() {
		return vlinkId;
	}

	public void setVlinkId(String vlinkId) {
		// Stores a copy of the string; a null argument throws NullPointerException here.
		this.vlinkId = new String(vlinkId);
	}
	
	public int getMappedLocalPort() {
		return mappedLocalPort;
	}

	public void setMappedLocalPort(int mappedLocalPort) {
		this.mappedLocalPort = mappedLocalPort;
	}
}
