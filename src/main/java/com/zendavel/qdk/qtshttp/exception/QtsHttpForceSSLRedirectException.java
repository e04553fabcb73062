package com.zendavel.qdk.qtshttp.exception;

/**
 * The NAS answered with a redirect to its SSL port.
 */
public class QtsHttpForceSSLRedirectException extends QtsHttpException {
    public QtsHttpForceSSLRedirectException() {
        super();
    }
}
