package com.zendavel.qdk.qtshttp.exception;

/**
 * A parameter sent to the NAS was refused.
 */
public class QtsHttpParameterInvalidException extends QtsHttpException {
    public QtsHttpParameterInvalidException() {
        super();
    }
}
