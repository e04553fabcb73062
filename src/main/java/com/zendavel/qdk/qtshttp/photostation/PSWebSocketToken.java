package com.zendavel.qdk.qtshttp.photostation;

/**
 * The upload token the photo station hands out for uploads (JSON answer).
 */
public class PSWebSocketToken {
    private String status = "";
    private String token = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
