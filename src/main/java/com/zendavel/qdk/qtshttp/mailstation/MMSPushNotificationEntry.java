package com.zendavel.qdk.qtshttp.mailstation;

/**
 * Push notification settings of one mail account on this device.
 */
public class MMSPushNotificationEntry {
    private String accountID = "";
    private String accountName = "";
    private int enabled = 0;
    private int newMail = 0;
    private int invalidAccount = 0;

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getNewMail() {
        return newMail;
    }

    public void setNewMail(int newMail) {
        this.newMail = newMail;
    }

    public int getInvalidAccount() {
        return invalidAccount;
    }

    public void setInvalidAccount(int invalidAccount) {
        this.invalidAccount = invalidAccount;
    }
}
