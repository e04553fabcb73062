/*
 * Holds parsed filter data: a status, a pair of temporary id and name lists used while parsing,
 * and an id list and a name list for each of genre, year, actor and director. Every setX method
 * appends to its list instead of replacing, and every getX returns the stored list itself, so
 * callers that modify a returned list change this object. VSXmlFilterParser fills the temporary
 * pair, moves its contents into one category pair and then calls resetTmpList.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

public class VSXmlFilterResult {
    //-------------------------------------
    private String status;
    /**
     * Scratch lists for the category being parsed; resetTmpList empties both after each category
     * is copied out.
     */
    private ArrayList<String> tmpIdList;
    private ArrayList<String> tmpNameList;
    /**
     * Each category keeps its ids and names in separate lists matched by index.
     */
    private ArrayList<String> genreIdList;
    private ArrayList<String> genreNameList;
    private ArrayList<String> yearIdList;
    private ArrayList<String> yearNameList;
    private ArrayList<String> actorIdList;
    private ArrayList<String> actorNameList;
    private ArrayList<String> directorIdList;
    private ArrayList<String> directorNameList;
    //-------------------------------------
    public VSXmlFilterResult()
    {
        // Stays "-1" until a status element is parsed.
        status = "-1";
        tmpIdList = new ArrayList<String>();
        tmpNameList = new ArrayList<String>();
        genreIdList = new ArrayList<String>();
        genreNameList = new ArrayList<String>();
        yearIdList = new ArrayList<String>();
        yearNameList = new ArrayList<String>();
        actorIdList = new ArrayList<String>();
        actorNameList = new ArrayList<String>();
        directorIdList = new ArrayList<String>();
        directorNameList = new ArrayList<String>();
    }
    //-------------------------------------
    public String getStatus() {return status;}
    public void setStatus(String status) {this.status = status;}
    //-------------------------------------
    public void resetTmpList()
    {
        // Clears both lists together so the next category starts with equal, empty lists; the
        // category lists keep the strings already added to them.
        tmpIdList.clear();
        tmpNameList.clear();
    }
    //-------------------------------------
    public ArrayList<String> getTmpIdList() {return tmpIdList;}
    /**
     * Despite the set name this appends, so repeated calls build the list one entry at a time.
     */
    public void setTmpIdList(String tmpId) { this.tmpIdList.add(tmpId); }
    //-------------------------------------
    public ArrayList<String> getTmpNameList() {return tmpNameList;}
    public void setTmpNameList(String tmpName) {this.tmpNameList.add(tmpName);}
    //-------------------------------------
    public ArrayList<String> getGenreIdList() {return genreIdList;}
    public void setGenreIdList(String genreId) { this.genreIdList.add(genreId); }
    //-------------------------------------
    public ArrayList<String> getGenreNameList() {return genreNameList;}
    public void setGenreNameList(String genreName) {this.genreNameList.add(genreName);}
    //-------------------------------------
    public ArrayList<String> getYearIdList() {return yearIdList;}
    public void setYearIdList(String yearId) { this.yearIdList.add(yearId); }
    //-------------------------------------
    public ArrayList<String> getYearNameList() {return yearNameList;}
    public void setYearNameList(String yearName) {this.yearNameList.add(yearName);}
    //-------------------------------------
    public ArrayList<String> getActorIdList() {return actorIdList;}
    public void setActorIdList(String actorId) { this.actorIdList.add(actorId); }
    //-------------------------------------
    public ArrayList<String> getActorNameList() {return actorNameList;}
    public void setActorNameList(String actorName) {this.actorNameList.add(actorName);}
    //-------------------------------------
    public ArrayList<String> getDirectorIdList() {return directorIdList;}
    public void setDirectorIdList(String directorId) { this.directorIdList.add(directorId); }
    //-------------------------------------
    public ArrayList<String> getDirectorNameList() {return directorNameList;}
    public void setDirectorNameList(String directorName) {this.directorNameList.add(directorName);}
    //-------------------------------------
}
