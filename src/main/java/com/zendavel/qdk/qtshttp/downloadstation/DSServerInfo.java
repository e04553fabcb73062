package com.zendavel.qdk.qtshttp.downloadstation;

/**
 * Download Station version information (Misc/Env).
 */
public class DSServerInfo {
    private String version;
    private String build;
    private boolean booting;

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

    public boolean isBooting() {
        return booting;
    }

    public void setBooting(boolean booting) {
        this.booting = booting;
    }
}
