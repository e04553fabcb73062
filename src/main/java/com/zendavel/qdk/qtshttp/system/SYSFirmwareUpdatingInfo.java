package com.zendavel.qdk.qtshttp.system;

/**
 * Whether the NAS is updating its firmware and how far it is.
 */
public class SYSFirmwareUpdatingInfo {
    private boolean updating = false;
    private String percent = "0";

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
