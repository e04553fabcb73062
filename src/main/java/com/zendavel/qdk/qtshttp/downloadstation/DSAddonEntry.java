/*
 * A plain holder with a getter and a setter per field and no initializers, so a new entry returns
 * null strings and false flags until its setters run.
 */
package com.zendavel.qdk.qtshttp.downloadstation;

/**
 * A search add-on (BitTorrent search engine) of the station.
 */
public class DSAddonEntry {
    private String id;
    private String name;
    private String version;
    private boolean enable;
    /**
     * Independent of enable; nothing here ties the two flags together.
     */
    private boolean hasSearch;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isHasSearch() {
        return hasSearch;
    }

    public void setHasSearch(boolean hasSearch) {
        this.hasSearch = hasSearch;
    }
}
