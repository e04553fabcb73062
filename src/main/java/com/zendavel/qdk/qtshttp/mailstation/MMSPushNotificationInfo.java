package com.zendavel.qdk.qtshttp.mailstation;

import java.util.ArrayList;

/**
 * Push notification settings of every mail account on this device.
 */
public class MMSPushNotificationInfo {
    private ArrayList<MMSPushNotificationEntry> entryList = new ArrayList<MMSPushNotificationEntry>();

    public ArrayList<MMSPushNotificationEntry> getEntryList() {
        return entryList;
    }

    public void setEntryList(ArrayList<MMSPushNotificationEntry> entryList) {
        this.entryList = entryList;
    }
}
