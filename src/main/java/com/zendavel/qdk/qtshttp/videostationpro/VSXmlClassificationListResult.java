/*
 * Holds a parsed classification list as four parallel string lists (id, name, dbSource, dbLang)
 * with a status and an item count. Each setX appends, and each getX returns the stored list
 * itself, so changes made through a getter affect this object. VSXmlClassificationListParser
 * compares list sizes with the count to pad missing fields.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

public class VSXmlClassificationListResult {
    //------------------------------
    private int mItemCount;
    private String mStatus;
    private ArrayList<String> mId;
    private ArrayList<String> mName;
    private ArrayList<String> mDbSource;
    private ArrayList<String> mDbLang;
    //------------------------------
    public VSXmlClassificationListResult(){
        mItemCount = 0;
        // Stays "-1" until a status element is parsed.
        mStatus = "-1";
        mId = new ArrayList<>();
        mName = new ArrayList<>();
        mDbSource = new ArrayList<>();
        mDbLang = new ArrayList<>();
    }
    //------------------------------
    public int getItemCount() {return mItemCount;}
    public void increaseItemCount() {mItemCount++;}
    public String getStatus() {return mStatus;}
    public void setStatus(String status) {mStatus = status;}
    public ArrayList<String> getId() {return mId;}
    public void setId(String id) {mId.add(id);}
    public ArrayList<String> getName() {return mName;}
    public void setName(String name) {mName.add(name);}
    public ArrayList<String>getDbSource() {return mDbSource;}
    public void setDbSource(String dbSource) {mDbSource.add(dbSource);}
    public ArrayList<String> getDbLang() {return mDbLang;}
    public void setDbLang(String dbLang) {mDbLang.add(dbLang);}
    //------------------------------
}
