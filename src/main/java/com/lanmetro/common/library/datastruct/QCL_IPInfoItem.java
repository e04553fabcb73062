package com.lanmetro.common.library.datastruct;

/**
 * One address a login tries: the address, its port, which kind of address it is (connectIPType:
 * the host typed in, a LAN IP, the external IP, DDNS, the cloud name, the cloud relay …), whether
 * it may be tried again in the same login, and what a quick check learnt about its cuid.
 */
public class QCL_IPInfoItem {

	private String address = "";
	private String port = "0";
	private int connectIPType = 0;
	private int porttype = 0;
	private boolean oneTry = false;
	private boolean useUserInputPort = false;
	private int checkCuidStatus = 0;
	private String cuid = "";

	public QCL_IPInfoItem() {
	}

	public QCL_IPInfoItem(String address, String port, int connectIPType) {
		this.address = address;
		this.port = port;
		this.connectIPType = connectIPType;
	}

	public String getAddress() {
		return address;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public int getConnectIPType() {
		return connectIPType;
	}

	/** 0: the port is the NAS's system port, 1: its SSL port. */
	public int getPorttype() {
		return porttype;
	}

	/** An item that is tried even when its address and port were tried before. */
	public boolean getOneTry() {
		return oneTry;
	}

	public boolean isUseUserInputPort() {
		return useUserInputPort;
	}

	public void setUseUserInputPort(boolean useUserInputPort) {
		this.useUserInputPort = useUserInputPort;
	}

	/** 0: not checked, 1: the NAS's cuid matched the saved one, 2: no match or nothing to compare. */
	public int getCheckCuidStatus() {
		return checkCuidStatus;
	}

	public void setCheckCuidStatus(int checkCuidStatus) {
		this.checkCuidStatus = checkCuidStatus;
	}

	public String getCuid() {
		return cuid;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}
}
