package com.zendavel.qdk.qtshttp.exception;

/**
 * The user lacks the right for this call.
 */
public class QtsHttpPermissionDeniedException extends QtsHttpException {
    public QtsHttpPermissionDeniedException() {
        super();
    }
}
