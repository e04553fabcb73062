package com.zendavel.qdk.qtshttpapi.photostation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One list answer of the photo API: its status and each FileItem's values by tag name.
 */
public class XMLGettersSettersListV2 {
    private String status = "-1";
    private ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<HashMap<String, String>> getItemList() {
        return itemList;
    }
}
