package com.zendavel.qdk.qtshttp.mailstation;

import java.util.ArrayList;

/**
 * The attachments of one mail.
 */
public class MMSMailAttachmentInfo {
    private int total = 0;
    private ArrayList<MMSMailAttachmentEntry> mailList = new ArrayList<MMSMailAttachmentEntry>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<MMSMailAttachmentEntry> getMailList() {
        return mailList;
    }

    public void setMailList(ArrayList<MMSMailAttachmentEntry> mailList) {
        this.mailList = mailList;
    }
}
