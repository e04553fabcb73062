package com.zendavel.qdk.qtshttp.system;

/**
 * One service or app of the NAS with its on/off flag as the service answer sends it ("1" on).
 */
public class SYSAppInfoEntry {
    private String qpkgName = "";
    private String enabled = "0";

    public String getQpkgName() {
        return qpkgName;
    }

    public void setQpkgName(String qpkgName) {
        this.qpkgName = qpkgName;
    }

    public boolean isEnabled() {
        return "1".equals(enabled);
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }
}
