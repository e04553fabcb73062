package com.zendavel.qdk.qtshttp.mailstation;

import com.lanmetro.common.library.datastruct.QCL_FileItem;

import java.util.ArrayList;

/**
 * One page of NAS files and folders offered as attachments.
 */
public class MMSNASFileInfo {
    private int total = 0;
    private ArrayList<QCL_FileItem> nasFileList = new ArrayList<QCL_FileItem>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setNasFileList(ArrayList<QCL_FileItem> nasFileList) {
        this.nasFileList = nasFileList;
    }
}
