/*
 * Collects subtitle entries from a SAX parse into one shared static result, which callers read
 * through getXMLData once parsing ends. startElement clears the text buffer and starts a fresh
 * result on QDocRoot, characters gathers text, and endElement files that text into the result's
 * per-field lists. Each closing caption counts one item and pads the fields that item lacked,
 * which keeps the lists index-aligned by item. Because the result is static, every instance and
 * parse share it until a later QDocRoot replaces it.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VSXmlSubtitleInfoListParser extends DefaultHandler
{
    /**
     * Null until a QDocRoot start tag is seen, so endElement drops all text before that tag.
     */
    public static VSXmlSubtitleInfoListResult data = null;
    /**
     * Set by a caption start tag and cleared when the caption closes, so a status inside a caption
     * is stored as that entry's subtitle status rather than as the document status.
     */
    private boolean isInCaptionSection = false;

    /**
     * Pads any short lists before returning. Returns null if no document with QDocRoot has been
     * parsed.
     */
    public static VSXmlSubtitleInfoListResult getXMLData()
    {
        if (data != null) fillEmptyString();
        return data;
    }

    /**
     * Replaces the shared result.
     */
    public static void setXMLData(VSXmlSubtitleInfoListResult data)
    {
        VSXmlSubtitleInfoListParser.data = data;
    }

    String elementValue = null;
    StringBuffer sb = new StringBuffer();


    public VSXmlSubtitleInfoListParser(){}

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Clearing at every start tag means that at an end tag the buffer holds only the text seen
        // since the latest start tag, which for a leaf element is its own text.
        sb.delete(0, sb.length());
        if(localName.equals("QDocRoot")){
            data = new VSXmlSubtitleInfoListResult();
        }else if(localName.equals("caption")){
            isInCaptionSection = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if(data != null){
            elementValue = sb.toString();
            if(localName.equalsIgnoreCase("status")){
                if(isInCaptionSection) {
                    data.setSubtitleStatus(elementValue);
                }else if(data.getItemCount() == 0) {
                    data.setStatus(elementValue);
                }
            } else if(localName.equalsIgnoreCase("caption")){
                data.increaseItemCount();
                // The count is raised first, so padding pads this item's missing fields and the
                // next item's values land at the next index.
                fillEmptyString();
                isInCaptionSection  = false;
            }else if(localName.equalsIgnoreCase("file_name")){
                data.setFileName(elementValue);
            }else if(localName.equalsIgnoreCase("type")){
                data.setType(elementValue);
            }else if(localName.equalsIgnoreCase("TrackLang")){
                data.setTrackLang(elementValue);
            }else if(localName.equalsIgnoreCase("TrackCodec")){
                data.setTrackCodec(elementValue);
            }else if(localName.equalsIgnoreCase("TrackId")){
                // A non-numeric or empty TrackId is stored as 0: "7" gives 7, and "" gives 0.
                try {
                    data.setTrackId(Integer.parseInt(elementValue));
                }catch(NumberFormatException e){
                    data.setTrackId(0);
                }
            }

            elementValue = "";
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        sb.append(ch, start, length);
    }

    /**
     * Each list gains at most one "" (or 0) per call. Example: after the second caption closes the
     * count is 2, and if that caption had no type element the type list holds 1 entry, so "" is
     * appended to make 2. Lists at or past the count are left as they are.
     */
    private static void fillEmptyString(){
        int itemCounter = data.getItemCount();
        if(data.getFileName().size()<itemCounter){
            data.setFileName("");
        }
        if(data.getType().size()<itemCounter){
            data.setType("");
        }
        if(data.getSubtitleStatus().size()<itemCounter){
            data.setSubtitleStatus("");
        }
        if(data.getTrackCodec().size()<itemCounter){
            data.setTrackCodec("");
        }
        if(data.getTrackLang().size()<itemCounter){
            data.setTrackLang("");
        }
        if(data.getTrackId().size()<itemCounter){
            data.setTrackId(0);
        }
    }
}
