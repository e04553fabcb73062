/*
 * Collects two growing lists of strings, IDs and usage values, that start empty.
 */
package com.zendavel.qdk.qtshttp.system;

import java.util.ArrayList;

public class SYSXmlCPUUsageInfo
{
    private ArrayList<String> IDList = new ArrayList<String>();
    private ArrayList<String> usageList = new ArrayList<String>();

    public ArrayList<String> getIDList() {
        return IDList;
    }

    /**
     * Despite its name, each call appends one item instead of replacing the list.
     */
    public void setIDList(String label) {
        IDList.add(label);
    }

    public ArrayList<String> getUsageList() {
        return usageList;
    }

    public void setUsageList(String label) {
        usageList.add(label);
    }
}
