/*
 * Reads a users' rights answer through SAX into one VSXmlPrivilegeResult kept in the static data
 * field, shared by all instances. A QDocRoot start creates the result. Each leaf end tag appends
 * its text to the matching list, and each closing user tag raises the count and pads the four
 * per-user lists with "". Call getXMLData after parsing; it returns null if no QDocRoot was seen.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects each user element of the answer into a shared static result.
 */
public class VSXmlPrivilegeParser extends DefaultHandler
{
    public static VSXmlPrivilegeResult data = null;

    public static VSXmlPrivilegeResult getXMLData()
    {
        fillEmptyString();
        return data;
    }

    String elementValue = null;
    StringBuffer sb = new StringBuffer();

    public VSXmlPrivilegeParser(){}

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        sb.delete(0, sb.length());
        // Case-sensitive match on localName, so the parser must report local names.
        if(localName.equals("QDocRoot")){
            data = new VSXmlPrivilegeResult();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if(data != null){
            elementValue = sb.toString();
            if(localName.equalsIgnoreCase("status")){
                data.setStatus(elementValue);
            } else if(localName.equalsIgnoreCase("user")){
                // Counting before padding means a user with no rtt tag gets "" at its own index in
                // the rtt list.
                data.increaseItemCount();
                fillEmptyString();
            } else if(localName.equalsIgnoreCase("usr_id")){
                data.setUserId(elementValue);
            } else if(localName.equalsIgnoreCase("usr_name")){
                data.setUserName(elementValue);
            } else if(localName.equalsIgnoreCase("rtt")){
                data.setHasRTT(elementValue);
            } else if(localName.equalsIgnoreCase("multizone")){
                data.setHasMultizone(elementValue);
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
        // Example: the count is 2, and usr_name has size 1 after the second user closes, so "" is
        // added to reach 2.
        int itemCounter = data.getItemCount();
        if(data.getUserId().size()<itemCounter){
            data.setUserId("");
        }
        if(data.getUserName().size()<itemCounter){
            data.setUserName("");
        }
        if(data.getHasRTT().size()<itemCounter){
            data.setHasRTT("");
        }
        if(data.getHasMultizone().size()<itemCounter){
            data.setHasMultizone("");
        }
    }
}
