package com.zendavel.qdk.qtshttp.exception;

/**
 * The mail server of the NAS could not send a mail.
 */
public class QtsSendMailException extends QtsHttpException {
    public QtsSendMailException() {
        super();
    }
}
