package com.zendavel.qdk.qtshttp.mailstation;

import java.util.ArrayList;

/**
 * Whether mails may link files from cloud services instead of attaching them, and from which hosts.
 */
public class MMSCloudLinkInfo {
    private boolean cloudlinkEnabled = false;
    private boolean hasGoogleAccout = false;
    private int maxFileSizeMB = 0;
    private ArrayList<String> hostList = new ArrayList<String>();

    public void setCloudlinkEnabled(boolean cloudlinkEnabled) {
        this.cloudlinkEnabled = cloudlinkEnabled;
    }

    public void setHasGoogleAccout(boolean hasGoogleAccout) {
        this.hasGoogleAccout = hasGoogleAccout;
    }

    public void setMaxFileSizeMB(int maxFileSizeMB) {
        this.maxFileSizeMB = maxFileSizeMB;
    }

    public ArrayList<String> getHostList() {
        return hostList;
    }

    public void setHostList(ArrayList<String> hostList) {
        this.hostList = hostList;
    }
}
