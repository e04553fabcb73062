/*
 * Stores a rights answer as parallel lists of user id, name and the two rights flags, plus a
 * status string and a user count. Setters other than setStatus append; padding done by the parser
 * keeps the lists aligned with mItemCount.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * Holds the users' video station rights as parallel lists. Entry i of each list belongs
 * to the same item.
 */
public class VSXmlPrivilegeResult {
    private int mItemCount;
    private String mStatus;
    private ArrayList<String> mUserId;
    private ArrayList<String> mUserName;
    private ArrayList<String> mHasRTT;
    private ArrayList<String> mHasMultizone;

    public VSXmlPrivilegeResult() {
        mItemCount = 0;
        mStatus = "-1";
        mUserId = new ArrayList<String>();
        mUserName = new ArrayList<String>();
        mHasRTT = new ArrayList<String>();
        mHasMultizone = new ArrayList<String>();
    }

    public int getItemCount() {return mItemCount;}
    public void increaseItemCount() {mItemCount++;}
    public String getStatus() {return mStatus;}
    public void setStatus(String status) {mStatus = status;}
    public ArrayList<String> getUserId() {return mUserId;}
    /**
     * Appends, so the order of calls for each user sets that user's index in the list.
     */
    public void setUserId(String userId) {mUserId.add(userId);}
    public ArrayList<String> getUserName() {return mUserName;}
    public void setUserName(String userName) {mUserName.add(userName);}
    public ArrayList<String> getHasRTT() {return mHasRTT;}
    public void setHasRTT(String hasRTT) {mHasRTT.add(hasRTT);}
    public ArrayList<String> getHasMultizone() {return mHasMultizone;}
    public void setHasMultizone(String hasMultizone) {mHasMultizone.add(hasMultizone);}
}
