package com.lanmetro.base.wrapper.loginmanager.datastruct;

/**
 * What a quick check of one address learnt (QBW_LoginHelper.checkUrlIsExist): the firmware the
 * NAS reports ("" when it did not answer), its cuid and whether that matched the saved one, and
 * where it redirected to.
 */
public class QBW_QuickLoginInfo {

	private String nasFirmware = "";
	private String cuid = "";
	private int checkCuidStatus = 0;
	private String redirectIpAddress = "";
	private String redirectPort = "";

	public void setNasFirmware(String nasFirmware) {
		this.nasFirmware = nasFirmware;
	}

	public String getCuid() {
		return cuid;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public int getCheckCuidStatus() {
		return checkCuidStatus;
	}

	public void setCheckCuidStatus(int checkCuidStatus) {
		this.checkCuidStatus = checkCuidStatus;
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
}
