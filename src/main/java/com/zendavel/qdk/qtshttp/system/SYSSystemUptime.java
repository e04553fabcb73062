/*
 * Holds the model names, the firmware version and build, and the uptime split into day, hour,
 * minute and second parts, all as strings; every field starts as "" and is only stored and
 * returned, never parsed here.
 */
package com.zendavel.qdk.qtshttp.system;

/**
 * Model, firmware and uptime of the NAS as the system information answer gives them (texts as sent).
 */
public class SYSSystemUptime {
    private String modelName = "";
    private String displayModelName = "";
    private String version = "";
    private String build = "";
    /**
     * The four uptime parts combine as day*86400 + hour*3600 + min*60 + sec once parsed, so "2",
     * "3", "4", "5" give 172800 + 10800 + 240 + 5 = 183845 seconds; each part is "" until set, and
     * Integer.parseInt("") throws NumberFormatException.
     */
    private String uptime_day = "";
    private String uptime_hour = "";
    private String uptime_min = "";
    private String uptime_sec = "";

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getDisplayModelName() {
        return displayModelName;
    }

    public void setDisplayModelName(String displayModelName) {
        this.displayModelName = displayModelName;
    }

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

    public String getUptime_day() {
        return uptime_day;
    }

    public void setUptime_day(String uptime_day) {
        this.uptime_day = uptime_day;
    }

    public String getUptime_hour() {
        return uptime_hour;
    }

    public void setUptime_hour(String uptime_hour) {
        this.uptime_hour = uptime_hour;
    }

    public String getUptime_min() {
        return uptime_min;
    }

    public void setUptime_min(String uptime_min) {
        this.uptime_min = uptime_min;
    }

    public String getUptime_sec() {
        return uptime_sec;
    }

    public void setUptime_sec(String uptime_sec) {
        this.uptime_sec = uptime_sec;
    }
}
