package com.zendavel.qdk.qtshttp.exception.Qmail;

import com.zendavel.qdk.qtshttp.exception.QtsHttpException;

/**
 * The mail server no longer knows the account named in the request.
 */
public class QtsMailAccountNotFoundException extends QtsHttpException {
    public QtsMailAccountNotFoundException() {
    }
}
