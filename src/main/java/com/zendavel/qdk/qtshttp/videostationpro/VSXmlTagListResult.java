package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * Holds one tag list answer: its status and the keywords in the order given.
 */
public class VSXmlTagListResult {
    private String mStatus;
    private ArrayList<String> mKeyword;

    public VSXmlTagListResult(){
        mStatus = "-1";
        mKeyword = new ArrayList<String>();
    }

    public String getStatus() {return mStatus;}
    public void setStatus(String status) {mStatus = status;}
    public ArrayList<String> getKeyword() {return mKeyword;}
    public void setKeyword(String keyword) {mKeyword.add(keyword);}
}
