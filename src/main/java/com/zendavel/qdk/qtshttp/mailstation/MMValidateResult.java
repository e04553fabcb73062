package com.zendavel.qdk.qtshttp.mailstation;

/**
 * The answer of a mail account check: status code and error text.
 */
public class MMValidateResult {
    private int statusCode = 0;
    private String errorString = "";

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }
}
