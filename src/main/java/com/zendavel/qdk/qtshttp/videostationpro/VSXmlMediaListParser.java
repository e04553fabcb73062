/*
 * Turns a video listing answer, read as a SAX event stream, into one VSXmlMediaListResult held in
 * the static data field. startElement clears the text buffer and, at QDocRoot, starts a new
 * result. characters fills the buffer, and endElement copies the buffered text into the list
 * matching the closing tag. When a FileItem closes, the item count grows and fillEmptyString adds
 * "" to every per-item list that this item left short, so entry i of each list stays with item i.
 * Callers parse first and then call getXMLData, which pads once more and returns the result.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects each FileItem element of the answer into a shared static result.
 */
public class VSXmlMediaListParser extends DefaultHandler
{
    /**
     * Static, so every instance of this handler writes to the same result, and the last parse to
     * reach QDocRoot wins. It stays null until some parse opens a QDocRoot element; until then
     * endElement ignores every tag.
     */
    public static VSXmlMediaListResult data = null;

    /**
     * Returns null if no parse has yet started a QDocRoot. Padding again here adds nothing when
     * the last FileItem has already closed, because each per-item list then matches the count and
     * every size check fails.
     */
    public static VSXmlMediaListResult getXMLData()
    {
        fillEmptyString();
        return data;
    }

    String elementValue = null;
    /**
     * Collects the text of the element now being read. It is cleared only when an element starts,
     * so at a closing container tag such as FileItem it still holds the last child's text plus any
     * whitespace that follows; those tags do not use it.
     */
    StringBuffer sb = new StringBuffer();

    public VSXmlMediaListParser(){}

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Clearing at each start means a leaf element's end tag sees only its own text, even when
        // the parser delivers that text in several characters calls.
        sb.delete(0, sb.length());
        // The match is case-sensitive, while endElement ignores case. Matching on localName needs
        // a parser that reports local names, which SAX fills in only when namespace processing is
        // on.
        if(localName.equals("QDocRoot")){
            data = new VSXmlMediaListResult();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Until QDocRoot opens, data keeps the result of any earlier parse, or is null, in which
        // case tags are dropped.
        if(data != null){
            // A tag with no text yields "", so an empty element still adds an entry and keeps the
            // lists aligned.
            elementValue = sb.toString();
            if(localName.equalsIgnoreCase("status")){
                data.setStatus(elementValue);
            } else if(localName.equalsIgnoreCase("FileItem")){
                data.increaseItemCount();
                // Example: after the second FileItem closes, the count is 2. If that item had no
                // mime tag, the mime list still has size 1, so "" is added and the list reaches
                // size 2.
                fillEmptyString();
            } else if(localName.equalsIgnoreCase("videoCount")){
                // videoCount and folderCount are appended as they appear and are never padded.
                // Their sizes follow how often the tags occur, not the item count.
                data.setVideoCount(elementValue);
            } else if(localName.equalsIgnoreCase("folderCount")){
                data.setFolderCount(elementValue);
            } else if(localName.equalsIgnoreCase("MediaType")){
                data.setMediaType(elementValue);
            } else if(localName.equalsIgnoreCase("id")){
                data.setId(elementValue);
            } else if(localName.equalsIgnoreCase("cFileName")){
                data.setFileName(elementValue);
            } else if(localName.equalsIgnoreCase("prefix")){
                data.setPrefix(elementValue);
            } else if(localName.equalsIgnoreCase("cPictureTitle")){
                data.setPictureTitle(elementValue);
            } else if(localName.equalsIgnoreCase("comment")){
                data.setComment(elementValue);
            } else if(localName.equalsIgnoreCase("mime")){
                data.setMime(elementValue);
            } else if(localName.equalsIgnoreCase("iFileSize")){
                data.setFileSize(elementValue);
            } else if(localName.equalsIgnoreCase("iWidth")){
                data.setWidth(elementValue);
            } else if(localName.equalsIgnoreCase("iHeight")){
                data.setHeight(elementValue);
            } else if(localName.equalsIgnoreCase("duration")){
                data.setDuration(elementValue);
            } else if(localName.equalsIgnoreCase("dateTime")){
                data.setDateTime(elementValue);
            } else if(localName.equalsIgnoreCase("DateCreated")){
                data.setDateCreated(elementValue);
            } else if(localName.equalsIgnoreCase("DateModified")){
                data.setDateModified(elementValue);
            } else if(localName.equalsIgnoreCase("AddToDbTime")){
                data.setAddToDbTime(elementValue);
            } else if(localName.equalsIgnoreCase("YearMonth")){
                data.setYearMonth(elementValue);
            } else if(localName.equalsIgnoreCase("YearMonthDay")){
                data.setYearMonthDay(elementValue);
            } else if(localName.equalsIgnoreCase("ImportYearMonthDay")){
                data.setImportYearMonthDay(elementValue);
            } else if(localName.equalsIgnoreCase("keywords")){
                data.setKeywords(elementValue);
            } else if(localName.equalsIgnoreCase("rating")){
                data.setRating(elementValue);
            } else if(localName.equalsIgnoreCase("ColorLevel")){
                data.setColorLevel(elementValue);
            } else if(localName.equalsIgnoreCase("Orientation")){
                data.setOrientation(elementValue);
            } else if(localName.equalsIgnoreCase("mask")){
                data.setMask(elementValue);
            } else if(localName.equalsIgnoreCase("uid")){
                data.setUid(elementValue);
            } else if(localName.equalsIgnoreCase("RealPath")){
                data.setRealPath(elementValue);
            } else if(localName.equalsIgnoreCase("PosterPath")){
                data.setPosterPath(elementValue);
            } else if(localName.equalsIgnoreCase("VideoCodec")){
                data.setVideoCodec(elementValue);
            } else if(localName.equalsIgnoreCase("AudioCodec")){
                data.setAudioCodec(elementValue);
            } else if(localName.equalsIgnoreCase("ProjectionType")){
                data.setProjectionType(elementValue);
            } else if(localName.equalsIgnoreCase("EpisodeOrder")){
                data.setEpisodeOrder(elementValue);
            } else if(localName.equalsIgnoreCase("ExtSeason")){
                data.setExtSeason(elementValue);
            } else if(localName.equalsIgnoreCase("v240P")){
                data.setV240P(elementValue);
            } else if(localName.equalsIgnoreCase("v360P")){
                data.setV360P(elementValue);
            } else if(localName.equalsIgnoreCase("v480P")){
                data.setV480P(elementValue);
            } else if(localName.equalsIgnoreCase("v720P")){
                data.setV720P(elementValue);
            } else if(localName.equalsIgnoreCase("v1080P")){
                data.setV1080P(elementValue);
            } else if(localName.equalsIgnoreCase("Voriginal")){
                // The Voriginal tag fills the list that the result names VoriginalRTT.
                data.setVoriginalRTT(elementValue);
            }
            elementValue = "";
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may split one text node over several calls, so the pieces are appended, not stored.
        sb.append(ch, start, length);
    }

    /**
     * Pads each per-item list that the last item left without a value, so that entry i of every
     * list stays with item i.
     */
    private static void fillEmptyString(){
        if(data == null)
            return;
        // Each list gets at most one "" per call. That is enough because this runs each time an
        // item closes, and an item adds at most one value to a list for each tag it holds.
        int itemCounter = data.getItemCount();
        // Example: with 3 items and a list of size 2, "" becomes entry 2. At size 3 nothing is
        // added.
        if(data.getMediaType().size()<itemCounter){
            data.setMediaType("");
        }
        if(data.getId().size()<itemCounter){
            data.setId("");
        }
        if(data.getFileName().size()<itemCounter){
            data.setFileName("");
        }
        if(data.getPrefix().size()<itemCounter){
            data.setPrefix("");
        }
        if(data.getPictureTitle().size()<itemCounter){
            data.setPictureTitle("");
        }
        if(data.getComment().size()<itemCounter){
            data.setComment("");
        }
        if(data.getMime().size()<itemCounter){
            data.setMime("");
        }
        if(data.getFileSize().size()<itemCounter){
            data.setFileSize("");
        }
        if(data.getWidth().size()<itemCounter){
            data.setWidth("");
        }
        if(data.getHeight().size()<itemCounter){
            data.setHeight("");
        }
        if(data.getDuration().size()<itemCounter){
            data.setDuration("");
        }
        if(data.getDateTime().size()<itemCounter){
            data.setDateTime("");
        }
        if(data.getDateCreated().size()<itemCounter){
            data.setDateCreated("");
        }
        if(data.getDateModified().size()<itemCounter){
            data.setDateModified("");
        }
        if(data.getAddToDbTime().size()<itemCounter){
            data.setAddToDbTime("");
        }
        if(data.getYearMonth().size()<itemCounter){
            data.setYearMonth("");
        }
        if(data.getYearMonthDay().size()<itemCounter){
            data.setYearMonthDay("");
        }
        if(data.getImportYearMonthDay().size()<itemCounter){
            data.setImportYearMonthDay("");
        }
        if(data.getKeywords().size()<itemCounter){
            data.setKeywords("");
        }
        if(data.getRating().size()<itemCounter){
            data.setRating("");
        }
        if(data.getColorLevel().size()<itemCounter){
            data.setColorLevel("");
        }
        if(data.getOrientation().size()<itemCounter){
            data.setOrientation("");
        }
        if(data.getMask().size()<itemCounter){
            data.setMask("");
        }
        if(data.getUid().size()<itemCounter){
            data.setUid("");
        }
        if(data.getRealPath().size()<itemCounter){
            data.setRealPath("");
        }
        if(data.getPosterPath().size()<itemCounter){
            data.setPosterPath("");
        }
        if(data.getVideoCodec().size()<itemCounter){
            data.setVideoCodec("");
        }
        if(data.getAudioCodec().size()<itemCounter){
            data.setAudioCodec("");
        }
        if(data.getProjectionType().size()<itemCounter){
            data.setProjectionType("");
        }
        if(data.getEpisodeOrder().size()<itemCounter){
            data.setEpisodeOrder("");
        }
        if(data.getExtSeason().size()<itemCounter){
            data.setExtSeason("");
        }
        if(data.getV240P().size()<itemCounter){
            data.setV240P("");
        }
        if(data.getV360P().size()<itemCounter){
            data.setV360P("");
        }
        if(data.getV480P().size()<itemCounter){
            data.setV480P("");
        }
        if(data.getV720P().size()<itemCounter){
            data.setV720P("");
        }
        if(data.getV1080P().size()<itemCounter){
            data.setV1080P("");
        }
        // The lists that are not per item, status, videoCount and folderCount, are left out of the
        // padding.
        if(data.getVoriginalRTT().size()<itemCounter){
            data.setVoriginalRTT("");
        }
    }
}
