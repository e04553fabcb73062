/*
 * Collects the lists that ResultController fills from one answer in its other handler. Each getter
 * returns the live list, which the handler fills with add or addAll. Lists whose elements were
 * absent from the answer stay empty.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

import com.lanmetro.common.library.datastruct.multizone.QCL_PhotoPlayListItem;

import java.util.ArrayList;

/**
 * The lists the photo station answers besides media listings: tags, camera makers, face areas, folder settings, renderer play lists.
 */
public class QTSHttpQphotoAPIResult {
    private ArrayList<String> xmlTagList = new ArrayList<String>();
    private ArrayList<String> xmlCameraBrandList = new ArrayList<String>();
    private ArrayList<FaceItem> xmlFaceItemList = new ArrayList<FaceItem>();
    /**
     * Texts of the folder elements of a folder setting answer.
     */
    private ArrayList<String> xmlFodlerSettingList = new ArrayList<String>();
    /**
     * Play list items built from item elements, each holding a media entry and the title of its
     * play list.
     */
    private ArrayList<QCL_PhotoPlayListItem> dMCListContent = new ArrayList<QCL_PhotoPlayListItem>();

    public ArrayList<String> getXmlTagList() {
        return xmlTagList;
    }

    public ArrayList<String> getXmlCameraBrandList() {
        return xmlCameraBrandList;
    }

    public ArrayList<FaceItem> getXmlFaceItemList() {
        return xmlFaceItemList;
    }

    public ArrayList<String> getXmlFodlerSettingList() {
        return xmlFodlerSettingList;
    }

    public ArrayList<QCL_PhotoPlayListItem> getDMCListContent() {
        return dMCListContent;
    }
}
