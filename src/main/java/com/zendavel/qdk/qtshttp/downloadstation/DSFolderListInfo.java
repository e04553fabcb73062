package com.zendavel.qdk.qtshttp.downloadstation;

import java.util.ArrayList;

/**
 * The folders below one path of the NAS (Misc/Dir): each entry's name and full path.
 */
public class DSFolderListInfo {
    private String path = "";
    private ArrayList<String> folderNameList = new ArrayList<String>();
    private ArrayList<String> folderPathList = new ArrayList<String>();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<String> getFolderNameList() {
        return folderNameList;
    }

    public ArrayList<String> getFolderPathList() {
        return folderPathList;
    }
}
