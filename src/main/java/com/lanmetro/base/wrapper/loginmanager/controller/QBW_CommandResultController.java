package com.lanmetro.base.wrapper.loginmanager.controller;

import com.lanmetro.debugtools.DebugLog;
import com.zendavel.tutkcontroller.VlinkController1_1;

import java.net.HttpURLConnection;

/**
 * Carries one command (usually a login) and its outcome between the caller and the code that
 * runs it: the error code, the address and port the last connection used, a redirect the NAS
 * asked for, the emergency-login counters, and whether the caller cancelled. cancel() also
 * disconnects the HTTP connection the command has open.
 */
public class QBW_CommandResultController {

	private int errorCode = 0;
	private volatile boolean cancelled = false;
	private boolean continueLogin = false;
	private boolean breakFlag = false;
	private String lastConnectionIP = "";
	private String lastConnectionPort = "";
	private int lastConnectIPType = -1;
	private String newIP = "";
	private String redirectIpAddress = "";
	private String redirectPort = "";
	private String securityCode = "";
	private String securityAnswer = "";
	private String emergencyTryCount = "";
	private String emergencyTryLimit = "";
	private Integer lostPhone = 0;
	private volatile HttpURLConnection httpUrlConnection = null;
	private Object qdkSystem = null;
	private VlinkController1_1 vlinkController = null;

	public QBW_CommandResultController() {
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/** Cancels the command: flags it and disconnects the connection it has open. */
	public void cancel() {
		cancelled = true;
		HttpURLConnection connection = httpUrlConnection;
		if (connection != null) {
			try {
				connection.disconnect();
			} catch (Exception e) {
				DebugLog.log(e);
			}
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void reset() {
		cancelled = false;
		errorCode = 0;
	}

	public void setHttpUrlConnection(HttpURLConnection connection) {
		this.httpUrlConnection = connection;
	}

	public void setContinueLogin(boolean continueLogin) {
		this.continueLogin = continueLogin;
	}

	/** Set when a login must stop at the first mismatch rather than try further addresses. */
	public boolean getBreakFlag() {
		return breakFlag;
	}

	public String getLastConnectionIP() {
		return lastConnectionIP;
	}

	public void setLastConnectionIP(String lastConnectionIP) {
		this.lastConnectionIP = lastConnectionIP;
	}

	public String getLastConnectionPort() {
		return lastConnectionPort;
	}

	public void setLastConnectionPort(String lastConnectionPort) {
		this.lastConnectionPort = lastConnectionPort;
	}

	public int getLastConnectIPType() {
		return lastConnectIPType;
	}

	public void setLastConnectIPType(int lastConnectIPType) {
		this.lastConnectIPType = lastConnectIPType;
	}

	public String getNewIP() {
		return newIP;
	}

	public String getRedirectIpAddress() {
		return redirectIpAddress;
	}

	public void setRedirectIpAddress(String redirectIpAddress) {
		this.redirectIpAddress = redirectIpAddress;
	}

	public String getRedirectPort() {
		return redirectPort;
	}

	public void setRedirectPort(String redirectPort) {
		this.redirectPort = redirectPort;
	}

	public String getSecurityCode() {
		return securityCode;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode == null ? "" : securityCode;
	}

	public String getSecurityAnswer() {
		return securityAnswer;
	}

	public void setSecurityAnswer(String securityAnswer) {
		this.securityAnswer = securityAnswer == null ? "" : securityAnswer;
	}

	public String getEmergencyTryCount() {
		return emergencyTryCount;
	}

	public void setEmergencyTryCount(String emergencyTryCount) {
		this.emergencyTryCount = emergencyTryCount;
	}

	public String getEmergencyTryLimit() {
		return emergencyTryLimit;
	}

	public void setEmergencyTryLimit(String emergencyTryLimit) {
		this.emergencyTryLimit = emergencyTryLimit;
	}

	public Integer getLostPhone() {
		return lostPhone;
	}

	public void setLostPhone(Integer lostPhone) {
		this.lostPhone = lostPhone;
	}

	public void setQdkSystem(Object qdkSystem) {
		this.qdkSystem = qdkSystem;
	}

	/** The cloud link the command went through, when it did. */
	public VlinkController1_1 getVlinkController() {
		return vlinkController;
	}

	public void setVlinkController(VlinkController1_1 vlinkController) {
		this.vlinkController = vlinkController;
	}
}
