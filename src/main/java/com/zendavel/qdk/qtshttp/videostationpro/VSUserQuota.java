package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * The user's quota in MB; -1 when the NAS gives none.
 */
public class VSUserQuota {
    private int quotaLimit = -1;
    private int quotaUsed = -1;

    public int getQuotaLimit() {
        return quotaLimit;
    }

    public int getQuotaUsed() {
        return quotaUsed;
    }

    public void setQuotaLimit(int quotaLimit) {
        this.quotaLimit = quotaLimit;
    }

    public void setQuotaUsed(int quotaUsed) {
        this.quotaUsed = quotaUsed;
    }
}
