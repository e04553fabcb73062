/*
 * Pairs an int ID with a double usage value, both starting at zero; getCPUUsage in IQtsHttpSystem
 * returns a list of these.
 */
package com.zendavel.qdk.qtshttp.system;

public class SYSCPUUsageInfo {
    private int ID =0;
    private double Usage =0;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public double getUsage() {
        return Usage;
    }

    public void setUsage(double usage) {
        Usage = usage;
    }
}
