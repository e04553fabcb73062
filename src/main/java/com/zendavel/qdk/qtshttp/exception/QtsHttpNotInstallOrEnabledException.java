package com.zendavel.qdk.qtshttp.exception;

/**
 * The station asked for is not installed or not enabled.
 */
public class QtsHttpNotInstallOrEnabledException extends QtsHttpException {
    public QtsHttpNotInstallOrEnabledException() {
        super();
    }
}
