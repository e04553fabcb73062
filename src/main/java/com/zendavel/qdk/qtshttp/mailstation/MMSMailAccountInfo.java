package com.zendavel.qdk.qtshttp.mailstation;

import java.util.ArrayList;

/**
 * The user's mail accounts and which one is the default.
 */
public class MMSMailAccountInfo {
    private int total = 0;
    private int defaultAccountID = 0;
    private ArrayList<MMSMailAccountEntry> accountList = new ArrayList<MMSMailAccountEntry>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setDefaultAccountID(int defaultAccountID) {
        this.defaultAccountID = defaultAccountID;
    }

    public ArrayList<MMSMailAccountEntry> getAccountList() {
        return accountList;
    }

    public void setAccountList(ArrayList<MMSMailAccountEntry> accountList) {
        this.accountList = accountList;
    }
}
