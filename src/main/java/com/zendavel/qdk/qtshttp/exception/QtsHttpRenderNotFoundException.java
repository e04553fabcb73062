package com.zendavel.qdk.qtshttp.exception;

/**
 * The media renderer asked for is not on the NAS.
 */
public class QtsHttpRenderNotFoundException extends QtsHttpException {
    public QtsHttpRenderNotFoundException() {
        super();
    }
}
