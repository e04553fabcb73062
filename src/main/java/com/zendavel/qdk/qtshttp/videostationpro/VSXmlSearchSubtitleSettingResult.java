/*
 * Stores the subtitle search settings that VSXmlSearchSubtitleSettingParser reads: status starts
 * at -1 and the other texts start empty until their elements are seen.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * Holds the online subtitle search settings answer, every value as text.
 */
public class VSXmlSearchSubtitleSettingResult {
    private String mStatus = "-1";
    private String mEnable = "";
    private String mLogin = "";
    private String mId = "";
    private String mPw = "";
    /**
     * setLangs appends, so this keeps every lang value in document order, duplicates included;
     * getLangs returns the list itself.
     */
    private ArrayList<String> mLangs = new ArrayList<String>();

    public String getStatus() {return mStatus;}
    public void setStatus(String status) {mStatus = status;}
    public String getEnable() {return mEnable;}
    public void setEnable(String enable) {mEnable = enable;}
    public String getLogin() {return mLogin;}
    public void setLogin(String login) {mLogin = login;}
    public String getId() {return mId;}
    public void setId(String id) {mId = id;}
    public String getPw() {return mPw;}
    public void setPw(String pw) {mPw = pw;}
    public ArrayList<String> getLangs() {return mLangs;}
    public void setLangs(String lang) {mLangs.add(lang);}
}
