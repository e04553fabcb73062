/*
 * Reads a collection listing answer through SAX callbacks and gathers it into one
 * VSXmlCollectionResult held in a static field. startElement clears the text buffer and, at
 * QDocRoot, starts a fresh result; characters appends text; endElement files the buffered text
 * under the matching field, and at each FileItem end counts the item and pads lists that item left
 * short. After parsing, getXMLData pads once more and hands back the shared result.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects each FileItem element of the answer into a shared static result.
 */
public class VSXmlCollectionParser extends DefaultHandler
{
    /**
     * Static, so every instance and thread writes the same result; read it with getXMLData before
     * starting another parse, since the next QDocRoot replaces it.
     */
    public static VSXmlCollectionResult data = null;

    public static VSXmlCollectionResult getXMLData()
    {
        // Covers lists still short when the document ends; if every FileItem closed normally they
        // already match the count and nothing is added.
        fillEmptyString();
        return data;
    }

    String elementValue = null;
    /**
     * SAX may split one text node across several characters calls, so the pieces are joined here
     * before use.
     */
    StringBuffer sb = new StringBuffer();

    public VSXmlCollectionParser(){}

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Clearing at every start tag leaves the buffer holding only a leaf element's own text
        // when its end tag arrives.
        sb.delete(0, sb.length());
        // This test is case-sensitive while endElement ignores case; localName is filled only when
        // the SAX parser is namespace-aware.
        if(localName.equals("QDocRoot")){
            data = new VSXmlCollectionResult();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // End tags met while no result exists yet are skipped.
        if(data != null){
            elementValue = sb.toString();
            if(localName.equalsIgnoreCase("status")){
                data.setStatus(elementValue);
            } else if(localName.equalsIgnoreCase("DataCount")){
                // DataCount text that is not a whole number makes setDataCount throw
                // NumberFormatException, which ends the parse.
                data.setDataCount(elementValue);
            } else if(localName.equalsIgnoreCase("FileItem")){
                // Item fields are children of FileItem and are appended before it closes, so
                // counting first and then padding keeps this item's entries in line. Example: item
                // 1 gives an owner but no expiration; after this step the count is 1, owner has 1
                // entry, and expiration gets "" to reach 1.
                data.increaseItemCount();
                fillEmptyString();
            } else if(localName.equalsIgnoreCase("iVideoAlbumId")){
                data.setiVideoAlbumId(elementValue);
            } else if(localName.equalsIgnoreCase("cAlbumTitle")){
                data.setcAlbumTitle(elementValue);
            } else if(localName.equalsIgnoreCase("albumType")){
                data.setAlbumType(elementValue);
            } else if(localName.equalsIgnoreCase("iAlbumCover")){
                data.setiAlbumCover(elementValue);
            } else if(localName.equalsIgnoreCase("invalidFlag")){
                data.setInvalidFlag(elementValue);
            } else if(localName.equalsIgnoreCase("protectionStatus")){
                data.setProtectionStatus(elementValue);
            } else if(localName.equalsIgnoreCase("owner")){
                data.setOwner(elementValue);
            } else if(localName.equalsIgnoreCase("expiration")){
                data.setExpiration(elementValue);
            } else if(localName.equalsIgnoreCase("VideoCount")){
                data.setVideoCount(elementValue);
            } else if(localName.equalsIgnoreCase("coverWidth")){
                data.setCoverWidth(elementValue);
            } else if(localName.equalsIgnoreCase("coverHeight")){
                data.setCoverHeight(elementValue);
            } else if(localName.equalsIgnoreCase("coverCode")){
                data.setCoverCode(elementValue);
            } else if(localName.equalsIgnoreCase("qts")){
                data.setQts(elementValue);
            } else if(localName.equalsIgnoreCase("shared")){
                data.setShared(elementValue);
            } else if(localName.equalsIgnoreCase("opened")){
                data.setOpened(elementValue);
            } else if(localName.equalsIgnoreCase("editbyo")){
                data.setEditbyo(elementValue);
            } else if(localName.equalsIgnoreCase("config")){
                data.setConfig(elementValue);
            } else if(localName.equalsIgnoreCase("DateCreated")){
                data.setDateCreated(elementValue);
            } else if(localName.equalsIgnoreCase("DateModified")){
                data.setDateModified(elementValue);
            }
            elementValue = "";
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        sb.append(ch, start, length);
    }

    /**
     * Pads each per-item list that the last item left without a value, so that entry i of every
     * list stays with item i.
     */
    private static void fillEmptyString(){
        if(data == null)
            return;
        int itemCounter = data.getItemCount();
        // Each check adds at most one "", which is enough only because this runs at every FileItem
        // end; an item that repeats a field leaves that list one longer than the count, and every
        // later entry in it then sits one index past its own item.
        if(data.getiVideoAlbumId().size()<itemCounter){
            data.setiVideoAlbumId("");
        }
        if(data.getcAlbumTitle().size()<itemCounter){
            data.setcAlbumTitle("");
        }
        if(data.getAlbumType().size()<itemCounter){
            data.setAlbumType("");
        }
        if(data.getiAlbumCover().size()<itemCounter){
            data.setiAlbumCover("");
        }
        if(data.getInvalidFlag().size()<itemCounter){
            data.setInvalidFlag("");
        }
        if(data.getProtectionStatus().size()<itemCounter){
            data.setProtectionStatus("");
        }
        if(data.getOwner().size()<itemCounter){
            data.setOwner("");
        }
        if(data.getExpiration().size()<itemCounter){
            data.setExpiration("");
        }
        if(data.getVideoCount().size()<itemCounter){
            data.setVideoCount("");
        }
        if(data.getCoverWidth().size()<itemCounter){
            data.setCoverWidth("");
        }
        if(data.getCoverHeight().size()<itemCounter){
            data.setCoverHeight("");
        }
        if(data.getCoverCode().size()<itemCounter){
            data.setCoverCode("");
        }
        if(data.getQts().size()<itemCounter){
            data.setQts("");
        }
        if(data.getShared().size()<itemCounter){
            data.setShared("");
        }
        if(data.getOpened().size()<itemCounter){
            data.setOpened("");
        }
        if(data.getEditbyo().size()<itemCounter){
            data.setEditbyo("");
        }
        if(data.getConfig().size()<itemCounter){
            data.setConfig("");
        }
        if(data.getDateCreated().size()<itemCounter){
            data.setDateCreated("");
        }
        if(data.getDateModified().size()<itemCounter){
            data.setDateModified("");
        }
    }
}
