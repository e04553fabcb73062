package com.zendavel.qdk.qtshttp.exception;

/**
 * The SSL certificate of the NAS was not accepted.
 */
public class QtsHttpSSLCertificateException extends QtsHttpException {
    public QtsHttpSSLCertificateException() {
        super();
    }
}
