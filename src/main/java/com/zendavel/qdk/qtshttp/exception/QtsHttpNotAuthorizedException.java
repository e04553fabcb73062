package com.zendavel.qdk.qtshttp.exception;

/**
 * The session is not, or no longer, logged in.
 */
public class QtsHttpNotAuthorizedException extends QtsHttpException {
    public QtsHttpNotAuthorizedException() {
        super();
    }
}
