package com.zendavel.qdk.qtshttp.exception;

/**
 * Base of the errors the NAS client core throws; callers catch the subclasses by kind.
 */
public class QtsHttpException extends Exception {
    public QtsHttpException() {
        super();
    }

    public QtsHttpException(String message) {
        super(message);
    }
}
