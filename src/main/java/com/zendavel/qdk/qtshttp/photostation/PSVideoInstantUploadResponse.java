package com.zendavel.qdk.qtshttp.photostation;

/**
 * How far an upload of a video has got (JSON answer).
 */
public class PSVideoInstantUploadResponse {
    private String status = "";
    private String token = "";
    private String uploadStatus = "";
    private long size = 0;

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

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
