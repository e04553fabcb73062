/*
 * Reads a subtitle search answer through SAX into a result kept in the static data field, shared
 * by all instances and replaced at each QDocRoot start. Leaf end tags append their text to the
 * matching list. Each closing subtitle tag raises the count and pads the five per-subtitle lists
 * with "", so entry i of every list belongs to subtitle i. getXMLData pads again and returns the
 * result, or null if no QDocRoot was ever seen.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects each subtitle element of the answer into a shared static result.
 */
public class VSXmlSearchSubtitleInfoListParser extends DefaultHandler
{
    /**
     * Until a QDocRoot starts, end tags are written into whatever result an earlier parse left
     * here.
     */
    public static VSXmlSearchSubtitleInfoListResult data = null;

    public static VSXmlSearchSubtitleInfoListResult getXMLData()
    {
        fillEmptyString();
        return data;
    }

    String elementValue = null;
    StringBuffer sb = new StringBuffer();

    public VSXmlSearchSubtitleInfoListParser(){}

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        sb.delete(0, sb.length());
        if(localName.equals("QDocRoot")){
            data = new VSXmlSearchSubtitleInfoListResult();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if(data != null){
            elementValue = sb.toString();
            if(localName.equalsIgnoreCase("status")){
                data.setStatus(elementValue);
            } else if(localName.equalsIgnoreCase("subtitle")){
                // The count is raised first, so the padding pass below compares each list with a
                // total that includes this subtitle.
                data.increaseItemCount();
                fillEmptyString();
            } else if(localName.equalsIgnoreCase("movieName")){
                data.setMovieName(elementValue);
            } else if(localName.equalsIgnoreCase("language")){
                data.setLanguage(elementValue);
            } else if(localName.equalsIgnoreCase("sites")){
                data.setSites(elementValue);
            } else if(localName.equalsIgnoreCase("type")){
                data.setType(elementValue);
            } else if(localName.equalsIgnoreCase("url")){
                data.setUrl(elementValue);
            }
            // Reset after every tag, though the next end tag reads the buffer again anyway.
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
        // Example: the count is 3 and url has size 2, so "" is appended to url. A list already at
        // 3 is left as it is.
        int itemCounter = data.getItemCount();
        if(data.getMovieName().size()<itemCounter){
            data.setMovieName("");
        }
        if(data.getLanguage().size()<itemCounter){
            data.setLanguage("");
        }
        if(data.getSites().size()<itemCounter){
            data.setSites("");
        }
        if(data.getType().size()<itemCounter){
            data.setType("");
        }
        if(data.getUrl().size()<itemCounter){
            data.setUrl("");
        }
    }
}
