package com.zendavel.qdk.qtshttp.exception;

/**
 * The media library of the NAS is off.
 */
public class QtsHttpMediaLibraryDisabledException extends QtsHttpException {
    public QtsHttpMediaLibraryDisabledException() {
        super();
    }
}
