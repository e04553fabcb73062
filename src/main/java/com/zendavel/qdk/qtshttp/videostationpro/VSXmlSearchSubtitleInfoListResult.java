/*
 * Collects one online subtitle search answer: a status text, a count raised by increaseItemCount,
 * and five string lists that each set call extends by one entry, so item i is read at index i of
 * every list.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * Holds the subtitles found online as parallel lists. Entry i of each list belongs
 * to the same item.
 */
public class VSXmlSearchSubtitleInfoListResult {
    /**
     * Counted apart from the lists: only increaseItemCount raises it, so it matches the list sizes
     * only if the filler calls it once per item.
     */
    private int mItemCount;
    private String mStatus;
    private ArrayList<String> mMovieName;
    private ArrayList<String> mLanguage;
    private ArrayList<String> mSites;
    private ArrayList<String> mType;
    private ArrayList<String> mUrl;

    public VSXmlSearchSubtitleInfoListResult() {
        mItemCount = 0;
        // -1 stays as the status until setStatus is called, for example when the answer had no
        // status element.
        mStatus = "-1";
        mMovieName = new ArrayList<String>();
        mLanguage = new ArrayList<String>();
        mSites = new ArrayList<String>();
        mType = new ArrayList<String>();
        mUrl = new ArrayList<String>();
    }

    public int getItemCount() {return mItemCount;}
    public void increaseItemCount() {mItemCount++;}
    public String getStatus() {return mStatus;}
    public void setStatus(String status) {mStatus = status;}
    public ArrayList<String> getMovieName() {return mMovieName;}
    /**
     * Each set call appends rather than replaces, so calling setMovieName twice gives a list of
     * two names; the getters return the lists themselves, so changes made through them show here.
     */
    public void setMovieName(String movieName) {mMovieName.add(movieName);}
    public ArrayList<String> getLanguage() {return mLanguage;}
    public void setLanguage(String language) {mLanguage.add(language);}
    public ArrayList<String> getSites() {return mSites;}
    public void setSites(String sites) {mSites.add(sites);}
    public ArrayList<String> getType() {return mType;}
    public void setType(String type) {mType.add(type);}
    public ArrayList<String> getUrl() {return mUrl;}
    public void setUrl(String url) {mUrl.add(url);}
}
