package com.zendavel.qdk.qtshttp.mailstation;

import java.util.ArrayList;

/**
 * One page of a mail listing, the number of mails in all, and the address check the server asked for.
 */
public class MMSMailInfo {
    private int total = 0;
    private ArrayList<MMSMailEntry> mailList = new ArrayList<MMSMailEntry>();
    private String validateUrl = "";
    private String validateUsername = "";
    private boolean validateValid = false;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<MMSMailEntry> getMailList() {
        return mailList;
    }

    public void setMailList(ArrayList<MMSMailEntry> mailList) {
        this.mailList = mailList;
    }

    public void setValidateUrl(String validateUrl) {
        this.validateUrl = validateUrl;
    }

    public void setValidateUsername(String validateUsername) {
        this.validateUsername = validateUsername;
    }

    public void setValidateValid(boolean validateValid) {
        this.validateValid = validateValid;
    }
}
