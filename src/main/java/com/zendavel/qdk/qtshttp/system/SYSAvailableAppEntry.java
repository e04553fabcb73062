/*
 * Holds three texts for one offered app, each starting as the empty string, so the getters return
 * "" rather than null until a setter runs; nothing here checks or converts the values.
 */
package com.zendavel.qdk.qtshttp.system;

/**
 * One app the NAS offers.
 */
public class SYSAvailableAppEntry {
    private String name = "";
    private String displayName = "";
    private String version = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
