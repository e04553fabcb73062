package com.lanmetro.common.library.datastruct;

/** Where a NAS redirected a plain HTTP request to (its HTTPS address and port). */
public class QCL_RedirectInfo {

	private String redirectIp = "";
	private String redirectPort = "";

	public QCL_RedirectInfo() {
	}

	public QCL_RedirectInfo(String redirectIp, String redirectPort) {
		this.redirectIp = redirectIp;
		this.redirectPort = redirectPort;
	}

	public String getRedirectIp() {
		return redirectIp;
	}

	public String getRedirectPort() {
		return redirectPort;
	}

	public void setRedirectPort(String redirectPort) {
		this.redirectPort = redirectPort;
	}
}
