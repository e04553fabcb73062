package com.zendavel.qdk.qtshttp.exception.Qmail;

import com.zendavel.qdk.qtshttp.exception.QtsHttpException;

/**
 * The mail server no longer knows the folder named in the request.
 */
public class QtsMailFolderNotFoundException extends QtsHttpException {
    public QtsMailFolderNotFoundException() {
    }
}
