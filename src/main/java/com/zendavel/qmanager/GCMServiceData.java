package com.zendavel.qmanager;

import java.util.ArrayList;

/**
 * Result of a push pairing call to the NAS (ManagerAPI getServerCreatePairStatus, createPNPair,
 * updatePNPair, queryPNPair). status is 0 when the NAS supports push notifications, -1 when not;
 * pairIDList holds the pairs the NAS knows; pairID the pair just created.
 */
public class GCMServiceData {
    private int status = -1;
    private ArrayList<String> pairIDList = new ArrayList<String>();
    private String pairID = "";
    private String valueReturn = "";
    private String errorCode = "";

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<String> getPairIDList() {
        return pairIDList;
    }

    public void setPairIDList(ArrayList<String> pairIDList) {
        this.pairIDList = pairIDList != null ? pairIDList : new ArrayList<String>();
    }

    public String getPairID() {
        return pairID;
    }

    public void setPairID(String pairID) {
        this.pairID = pairID != null ? pairID : "";
    }

    public String getValueReturn() {
        return valueReturn;
    }

    public void setValueReturn(String valueReturn) {
        this.valueReturn = valueReturn != null ? valueReturn : "";
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode != null ? errorCode : "";
    }

    @Override
    public String toString() {
        return "status=" + status + ", pairID=" + pairID + ", pairIDList=" + pairIDList + ", return=" + valueReturn;
    }
}
