/*
 * Collects one page of a playlist listing from SAX end-element callbacks. Page-level values
 * (status, total count, current page, page size) are single strings, while each per-item field,
 * including the smart-playlist filter fields, goes into its own list. The lists are parallel, so
 * index i in every list belongs to the i-th item. Each end of a data element increments dataCount
 * and then pads every list still shorter than dataCount with an empty string, which keeps the
 * lists the same length even when an item omits fields.
 */
package com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

/**
 * This class defines the related getters and setters of media list in playlist
 *
 */
public class XMLGettersSettersMediaList_Playlist implements QCL_BaseSaxXMLParser {
    /**
     * Page-level values are overwritten by each matching element rather than collected.
     */
    private String status = "";
    private String totalCounts = "";
    private String currentPage = "";
    private String pageSize = "";

    /**
     * Per-item lists; their setters append instead of overwriting, and entries line up by item
     * index with the filter lists below.
     */
    private ArrayList<String> fileName = new ArrayList<>();
    private ArrayList<String> fileType = new ArrayList<>();
    private ArrayList<String> title = new ArrayList<>();
    private ArrayList<String> linkID = new ArrayList<>();
    private ArrayList<String> imagePath = new ArrayList<>();
    private ArrayList<String> expiration = new ArrayList<>();
    private ArrayList<String> isExpired = new ArrayList<>();
    private ArrayList<String> owner = new ArrayList<>();
    private ArrayList<String> shared = new ArrayList<>();
    private ArrayList<String> publicValue = new ArrayList<>();
    private ArrayList<String> editbyo = new ArrayList<>();
    private ArrayList<String> plType = new ArrayList<>();
    private ArrayList<String> dateCreated = new ArrayList<>();


    /**
     * Number of data elements closed so far; fillEmptyString pads each list up to this size.
     */
    private int dataCount = 0;

    /**
     * Smart-playlist filter values per item, padded with "" for any item that carries no such
     * element.
     */
    private ArrayList<String> filterFolder = new ArrayList<>();
    private ArrayList<String> filterTitle = new ArrayList<>();
    private ArrayList<String> filterArtist = new ArrayList<>();
    private ArrayList<String> filterAlbum = new ArrayList<>();
    private ArrayList<String> filterGenre = new ArrayList<>();
    private ArrayList<String> filterYear = new ArrayList<>();
    private ArrayList<String> filterRating = new ArrayList<>();
    private ArrayList<String> filterYearOperator = new ArrayList<>();
    private ArrayList<String> filterRatiogOperator = new ArrayList<>();

    public XMLGettersSettersMediaList_Playlist() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotalCounts() {
        return totalCounts;
    }

    public void setTotalCounts(String totalCounts) {
        this.totalCounts = totalCounts;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Getters return the live lists, so changes made by a caller show up in this object.
     */
    public ArrayList<String> getFileName() {
        return this.fileName;
    }

    /**
     * Appends one entry; parsing calls it once per FileName element, and fillEmptyString calls it
     * with "" to fill a gap.
     */
    public void setFileName(String fileName) {
        this.fileName.add(fileName);
    }

    public ArrayList<String> getFileType() {
        return this.fileType;
    }

    public void setFileType(String fileType) {
        this.fileType.add(fileType);
    }

    public ArrayList<String> getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title.add(title);
    }

    public ArrayList<String> getLinkID() {
        return this.linkID;
    }

    public void setLinkID(String linkID) {
        this.linkID.add(linkID);
    }

    public ArrayList<String> getImagePath() {
        return this.imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath.add(imagePath);
    }

    public ArrayList<String> getExpiration() {
        return this.expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration.add(expiration);
    }

    public ArrayList<String> getIsExpired() {
        return this.isExpired;
    }

    public void setIsExpired(String isExpired) {
        this.isExpired.add(isExpired);
    }

    public ArrayList<String> getOwner() {
        return this.owner;
    }

    public void setOwner(String owner) {
        this.owner.add(owner);
    }

    public ArrayList<String> getShared() {
        return this.shared;
    }

    public void setShared(String shared) {
        this.shared.add(shared);
    }

    public ArrayList<String> getPublicValue() {
        return this.publicValue;
    }

    public void setPublicValue(String publicValue) {
        this.publicValue.add(publicValue);
    }

    public ArrayList<String> getEditbyo() {
        return this.editbyo;
    }

    public void setEditbyo(String editbyo) {
        this.editbyo.add(editbyo);
    }

    public ArrayList<String> getPlType() {
        return this.plType;
    }

    public void setPlType(String plType) {
        this.plType.add(plType);
    }

    public ArrayList<String> getDateCreated() {
        return this.dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated.add(dateCreated);
    }

    public int getDataCount() {
        return this.dataCount;
    }

    /**
     * Called from parserEndElement each time a data element closes.
     */
    public void increaseDataCount() {
        dataCount++;
    }

    /**
     * Resets only the counter; the lists keep the entries already gathered.
     */
    public void ResetDataCount() {
        dataCount = 0;
    }

    public void setFilterFolder(String folder) {
        this.filterFolder.add(folder);
    }

    public void setFilterTitle(String title) {
        this.filterTitle.add(title);
    }

    public void setFilterArtist(String artist) {
        this.filterArtist.add(artist);
    }

    public void setFilterAlbum(String album) {
        this.filterAlbum.add(album);
    }

    public void setFilterGenre(String genre) {
        this.filterGenre.add(genre);
    }

    public void setFilterYear(String year) {
        this.filterYear.add(year);
    }

    public void setFilterRating(String rating) {
        this.filterRating.add(rating);
    }

    public void setFilterYearOperator(String yearOperator) {
        this.filterYearOperator.add(yearOperator);
    }

    /**
     * Stores into filterRatiogOperator, which getFilterRatiogOperator returns.
     */
    public void setFilterRatingOperator(String ratingOperator) {
        this.filterRatiogOperator.add(ratingOperator);
    }

    public ArrayList<String> getFilterFolder() {
        return this.filterFolder;
    }

    public ArrayList<String> getFilterTitle() {
        return this.filterTitle;
    }

    public ArrayList<String> getFilterArtist() {
        return this.filterArtist;
    }

    public ArrayList<String> getFilterAlbum() {
        return this.filterAlbum;
    }

    public ArrayList<String> getFilterGenre() {
        return this.filterGenre;
    }

    public ArrayList<String> getFilterYear() {
        return this.filterYear;
    }

    public ArrayList<String> getFilterRating() {
        return this.filterRating;
    }

    public ArrayList<String> getFilterYearOperator() {
        return this.filterYearOperator;
    }

    public ArrayList<String> getFilterRatiogOperator() {
        return this.filterRatiogOperator;
    }

    /**
     * Nothing is done on start tags; every value is taken when its element ends.
     */
    public void parserStartElement(String uri, String localName, String qName, String elementValue) {

    }

    /**
     * Element names are compared case-insensitively on localName. A child element ends before its
     * enclosing data element, so an item's fields are appended first and the padding for that item
     * runs afterwards.
     */
    public void parserEndElement(String uri, String localName, String qName, String elementValue) {


        // The checks run in order and stop at the first match, so each element updates at most one
        // field; names not listed are ignored.
        if (localName.equalsIgnoreCase("status"))
            setStatus(elementValue);
        else if (localName.equalsIgnoreCase("TotalCounts"))
            setTotalCounts(elementValue);
        else if (localName.equalsIgnoreCase("CurrPage"))
            setCurrentPage(elementValue);
        else if (localName.equalsIgnoreCase("PageSize"))
            setPageSize(elementValue);
        else if (localName.equalsIgnoreCase("data")) {
            // end of one item: pad lists that got no value for it
            increaseDataCount();
            // The count must already be increased here, since fillEmptyString compares each list
            // size with the new count.
            fillEmptyString();
        } else if (localName.equalsIgnoreCase("FileName"))
            this.setFileName(elementValue);
        else if (localName.equalsIgnoreCase("FileType"))
            this.setFileType(elementValue);
        else if (localName.equalsIgnoreCase("Title"))
            this.setTitle(elementValue);
        else if (localName.equalsIgnoreCase("LinkID"))
            this.setLinkID(elementValue);
        else if (localName.equalsIgnoreCase("ImagePath"))
            this.setImagePath(elementValue);
        else if (localName.equalsIgnoreCase("expiration"))
            this.setExpiration(elementValue);
        else if (localName.equalsIgnoreCase("isExpired"))
            this.setIsExpired(elementValue);
        else if (localName.equalsIgnoreCase("owner"))
            this.setOwner(elementValue);
        else if (localName.equalsIgnoreCase("shared"))
            this.setShared(elementValue);
        else if (localName.equalsIgnoreCase("Public"))
            this.setPublicValue(elementValue);
        else if (localName.equalsIgnoreCase("editbyo"))
            this.setEditbyo(elementValue);
        else if (localName.equalsIgnoreCase("pl_type"))
            this.setPlType(elementValue);
        else if (localName.equalsIgnoreCase("DateCreated"))
            this.setDateCreated(elementValue);

        else if (localName.equalsIgnoreCase("Smart_Folder"))
            this.setFilterFolder(elementValue);
        else if (localName.equalsIgnoreCase("Smart_Title"))
            this.setFilterTitle(elementValue);
        else if (localName.equalsIgnoreCase("Smart_Artist"))
            this.setFilterArtist(elementValue);
        else if (localName.equalsIgnoreCase("Smart_Album"))
            this.setFilterAlbum(elementValue);
        else if (localName.equalsIgnoreCase("Smart_Genre"))
            this.setFilterGenre(elementValue);
        else if (localName.equalsIgnoreCase("Smart_Year"))
            this.setFilterYear(elementValue);
        else if (localName.equalsIgnoreCase("Smart_Rating"))
            this.setFilterRating(elementValue);
        else if (localName.equalsIgnoreCase("Smart_Year_Operator"))
            this.setFilterYearOperator(elementValue);
        else if (localName.equalsIgnoreCase("Smart_Rating_Operator"))
            this.setFilterRatingOperator(elementValue);
    }

    /**
     * Adds at most one "" per list, so it keeps alignment only while each field appears at most
     * once inside an item. Example: after the second data ends dataCount is 2; if that item had no
     * ImagePath, imagePath has size 1, so "" is appended at index 1 while lists that did get a
     * value stay at size 2.
     */
    private void fillEmptyString() {
        // This local shadows the field; the getter returns the value the caller has just
        // incremented.
        int dataCount = getDataCount();

        if (getFileName().size() < dataCount)
            this.setFileName("");
        if (getFileType().size() < dataCount)
            this.setFileType("");
        if (getTitle().size() < dataCount)
            this.setTitle("");
        if (getLinkID().size() < dataCount)
            this.setLinkID("");
        if (getImagePath().size() < dataCount)
            this.setImagePath("");
        if (getExpiration().size() < dataCount)
            this.setExpiration("");
        if (getIsExpired().size() < dataCount)
            this.setIsExpired("");
        if (getOwner().size() < dataCount)
            this.setOwner("");
        if (getShared().size() < dataCount)
            this.setShared("");
        if (getPublicValue().size() < dataCount)
            this.setPublicValue("");
        if (getEditbyo().size() < dataCount)
            this.setEditbyo("");
        if (getPlType().size() < dataCount)
            this.setPlType("");
        if (getDateCreated().size() < dataCount)
            this.setDateCreated("");
        // Filter lists are padded the same way, so an item without Smart_ elements gets "" at its
        // index in each of them.
        if (getFilterFolder().size() < dataCount)
            this.setFilterFolder("");
        if (getFilterTitle().size() < dataCount)
            this.setFilterTitle("");
        if (getFilterArtist().size() < dataCount)
            this.setFilterArtist("");
        if (getFilterAlbum().size() < dataCount)
            this.setFilterAlbum("");
        if (getFilterGenre().size() < dataCount)
            this.setFilterGenre("");
        if (getFilterYear().size() < dataCount)
            this.setFilterYear("");
        if (getFilterRating().size() < dataCount)
            this.setFilterRating("");
        if (getFilterYearOperator().size() < dataCount)
            this.setFilterYearOperator("");
        if (getFilterRatiogOperator().size() < dataCount)
            this.setFilterRatingOperator("");
    }
}
