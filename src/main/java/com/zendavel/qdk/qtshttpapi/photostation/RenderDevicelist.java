/*
 * The media renderers listed by a dmc.php listRenderers answer, together with that answer's status
 * text.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

import com.lanmetro.common.library.datastruct.multizone.QCL_RenderDeviceInfo;

import java.util.ArrayList;

/**
 * The media renderers the NAS can play to.
 */
public class RenderDevicelist {
    private String status = "";
    /**
     * Set from the size of deviceList once it is filled, not read from the answer.
     */
    private int deviceCount = 0;
    private ArrayList<QCL_RenderDeviceInfo> deviceList = new ArrayList<QCL_RenderDeviceInfo>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public ArrayList<QCL_RenderDeviceInfo> getDeviceList() {
        return deviceList;
    }
}
