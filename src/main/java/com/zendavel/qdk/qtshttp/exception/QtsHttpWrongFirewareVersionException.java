package com.zendavel.qdk.qtshttp.exception;

/**
 * The firmware of the NAS is too old for this call.
 */
public class QtsHttpWrongFirewareVersionException extends QtsHttpException {
    public QtsHttpWrongFirewareVersionException() {
        super();
    }
}
