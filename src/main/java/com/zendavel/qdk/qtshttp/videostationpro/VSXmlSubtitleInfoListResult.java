/*
 * Holds parsed subtitle entries as parallel lists, one per field, with index i in every list
 * belonging to the i-th entry, plus a document status and an item count. Each set method appends
 * rather than replaces, so the parser's call order decides which index a value gets.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

public class VSXmlSubtitleInfoListResult {
    private int mItemCount = 0;
    /**
     * Stays "-1" unless a status is parsed.
     */
    private String mStatus = "-1";
    private ArrayList<String> mFileName = new ArrayList<>();
    private ArrayList<String> mType = new ArrayList<>();
    private ArrayList<String> mSubtitleStatus = new ArrayList<>();
    private ArrayList<String> mTrackCodec = new ArrayList<>();
    private ArrayList<String> mTrackLang = new ArrayList<>();
    private ArrayList<Integer> mTrackId = new ArrayList<>();

    public int getItemCount(){
        return this.mItemCount;
    }

    public void increaseItemCount(){
        this.mItemCount++;
    }

    public String getStatus(){
        return this.mStatus;
    }

    public void setStatus(String status){this.mStatus = status;}

    /**
     * Returns the list held by this object rather than a copy, so changes made through it show in
     * the result.
     */
    public ArrayList<String> getFileName(){
        return this.mFileName;
    }

    public void setFileName(String fileName){
        this.mFileName.add(fileName);
    }

    public ArrayList<String> getType(){
        return this.mType;
    }

    public void setType(String Type){
        this.mType.add(Type);
    }

    public ArrayList<String> getSubtitleStatus(){
        return this.mSubtitleStatus;
    }

    public void setSubtitleStatus(String subtitleStatus){
        this.mSubtitleStatus.add(subtitleStatus);
    }

    public ArrayList<String> getTrackCodec(){
        return this.mTrackCodec;
    }

    public void setTrackCodec(String trackCodec){
        this.mTrackCodec.add(trackCodec);
    }


    public ArrayList<String> getTrackLang(){
        return this.mTrackLang;
    }

    public void setTrackLang(String trackLang){
        this.mTrackLang.add(trackLang);
    }

    public ArrayList<Integer> getTrackId(){
        return this.mTrackId;
    }

    public void setTrackId(int trackId){
        this.mTrackId.add(trackId);
    }
}
