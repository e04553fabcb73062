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
}
