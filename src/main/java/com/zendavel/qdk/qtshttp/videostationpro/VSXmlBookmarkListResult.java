/*
 * Holds a parsed bookmark list as three parallel lists (bid, position, mark name) plus a status
 * string and an item counter. Each setX call appends a value instead of replacing one, so index i
 * across the lists describes one bookmark only if callers append to every list once per item.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

public class VSXmlBookmarkListResult {
    //----------------------------------------------------------------------------------
    private int mItemCount;
    /**
     * Starts as "-1" and keeps that value until setStatus stores the parsed one.
     */
    private String mStatus;
    private ArrayList<String> mBid;
    private ArrayList<Float> mPosition;
    private ArrayList<String> mMarkName;
    //----------------------------------------------------------------------------------
    public VSXmlBookmarkListResult(){
        mItemCount = 0;
        mStatus = "-1";
        mBid = new ArrayList<String>();
        mPosition = new ArrayList<Float>();
        mMarkName = new ArrayList<String>();
    }
    //----------------------------------------------------------------------------------
    public int getItemCount() {return mItemCount;}
    /**
     * Counted separately from the lists, and nothing here keeps it equal to their sizes.
     */
    public void increaseItemCount() {mItemCount++;}
    public String getStatus() {return mStatus;}
    public void setStatus(String status) {mStatus = status;}
    public ArrayList<String> getBid() {return mBid;}
    public void setBid(String bid) {mBid.add(bid);}
    public ArrayList<Float> getPosition() {return mPosition;}
    public void setPosition(float position) {mPosition.add(position);}
    public ArrayList<String>getMarkName() {return mMarkName;}
    public void setMarkName(String markName) {mMarkName.add(markName);}
    //----------------------------------------------------------------------------------
}
