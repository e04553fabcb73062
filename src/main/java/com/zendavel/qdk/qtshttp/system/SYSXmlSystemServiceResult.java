package com.zendavel.qdk.qtshttp.system;

import java.util.ArrayList;

/**
 * The services and apps of the NAS read by SYSXmlSystemServiceParser, in the order read.
 */
public class SYSXmlSystemServiceResult {
    private ArrayList<SYSAppInfoEntry> appInfoList = new ArrayList<>();

    public void addAppInfoEntry(SYSAppInfoEntry entry) {
        appInfoList.add(entry);
    }

    public ArrayList<SYSAppInfoEntry> getAppInfoList() {
        return appInfoList;
    }

    /** The entry of the named service or app, or null. */
    public SYSAppInfoEntry getAppInfoEntry(String name) {
        for (SYSAppInfoEntry entry : appInfoList) {
            if (entry.getQpkgName().equalsIgnoreCase(name))
                return entry;
        }
        return null;
    }
}
