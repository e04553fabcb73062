package com.zendavel.qdk.qtshttp;

/**
 * What a request brought back: the body as text and a code. The code is the HTTP status when the
 * NAS answered, or one of QtsHttpConnection's error codes (timeout, no server, certificate ...).
 */
public class QtsHttpResponse {
    private int responseCode = 0;
    private String content = "";

    public QtsHttpResponse() {
    }

    public QtsHttpResponse(int responseCode, String content) {
        this.responseCode = responseCode;
        this.content = content;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
