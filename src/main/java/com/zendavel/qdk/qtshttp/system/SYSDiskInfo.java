/*
 * Groups two temperature thresholds with the list of per-disk entries. The fields are public, so
 * the accessors are only one way to reach them.
 */
package com.zendavel.qdk.qtshttp.system;

import java.util.List;

public class SYSDiskInfo
{
    public int WarningTemp = 0;
    public int ErrorTemp = 0;

    /**
     * Null until setDiskEntries runs.
     */
    public List<SYSDiskEntry> DiskEntries = null;

    public int getWarningTemp() {
        return WarningTemp;
    }

    public void setWarningTemp(int warningTemp) {
        WarningTemp = warningTemp;
    }

    public int getErrorTemp() {
        return ErrorTemp;
    }

    public void setErrorTemp(int errorTemp) {
        ErrorTemp = errorTemp;
    }

    public List<SYSDiskEntry> getDiskEntries() {
        return DiskEntries;
    }

    public void setDiskEntries(List<SYSDiskEntry> diskEntries) {
        DiskEntries = diskEntries;
    }
}
