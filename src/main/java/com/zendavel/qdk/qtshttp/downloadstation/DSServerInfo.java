/*
 * Holds the version and build strings that getDownloadStationInfo reads from the Misc/Env answer;
 * optString leaves either one empty when the answer lacks that key.
 */
package com.zendavel.qdk.qtshttp.downloadstation;

/**
 * Download app version information (Misc/Env).
 */
public class DSServerInfo {
    private String version;
    private String build;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }
}
