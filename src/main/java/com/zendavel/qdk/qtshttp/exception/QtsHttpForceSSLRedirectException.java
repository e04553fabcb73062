package com.zendavel.qdk.qtshttp.exception;

/**
 * The NAS answered with a redirect to its SSL port; carries the address and port to use instead.
 */
public class QtsHttpForceSSLRedirectException extends QtsHttpException {
    private String redirectIPAddress = "";
    private String redirectPort = "";

    public QtsHttpForceSSLRedirectException() {
        super();
    }

    public void setRedirectIPAddress(String redirectIPAddress) {
        this.redirectIPAddress = redirectIPAddress;
    }

    public String getRedirectPort() {
        return redirectPort;
    }

    public void setRedirectPort(String redirectPort) {
        this.redirectPort = redirectPort;
    }
}
