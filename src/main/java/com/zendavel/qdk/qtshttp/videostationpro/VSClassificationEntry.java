/*
 * Stores four strings for one classification, each starting as "" and returned as set; id, name,
 * dbSource and dbLang are carried side by side, with no lookup or check between them.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * One video classification (the kinds of video the station sorts by) with its metadata source.
 */
public class VSClassificationEntry {
    private String id = "";
    private String name = "";
    private String dbSource = "";
    private String dbLang = "";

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

    public String getDbSource() {
        return dbSource;
    }

    public void setDbSource(String dbSource) {
        this.dbSource = dbSource;
    }

    public String getDbLang() {
        return dbLang;
    }

    public void setDbLang(String dbLang) {
        this.dbLang = dbLang;
    }
}
