package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * Holds one renderer list answer: its status, the device count as given and the devices.
 */
public class VSXmlDmcRenderListResult {
    private String mStatus = "-1";
    private String mDeviceCount = "";
    private ArrayList<VSXmlDmcRenderDeviceInfo> mDeviceList = new ArrayList<VSXmlDmcRenderDeviceInfo>();

    public String getStatus() {return mStatus;}
    public void setStatus(String status) {mStatus = status;}
    public String getDeviceCount() {return mDeviceCount;}
    public void setDeviceCount(String deviceCount) {mDeviceCount = deviceCount;}
    public ArrayList<VSXmlDmcRenderDeviceInfo> getDeviceList() {return mDeviceList;}
}
