package com.zendavel.qdk.qtshttp.mailstation;

import java.util.HashMap;

/**
 * One mail account of the user, with the folders it uses for drafts, sent mail, junk and trash
 * (keys drafts_mbox, sent_mbox, junk_mbox, trash_mbox).
 */
public class MMSMailAccountEntry {
    private int accountID = 0;
    private String accountName = "";
    private String displayName = "";
    private HashMap<String, String> specialInfo = new HashMap<String, String>();

    public int getAccountID() {
        return accountID;
    }

    public void setAccountID(int accountID) {
        this.accountID = accountID;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void addSpecialInfo(String key, String value) {
        specialInfo.put(key, value);
    }

    public String getSpecialInfo(String key) {
        String value = specialInfo.get(key);
        return value == null ? "" : value;
    }
}
