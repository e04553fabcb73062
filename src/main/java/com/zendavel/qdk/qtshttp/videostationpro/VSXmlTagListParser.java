/*
 * Collects keyword strings and a status from a SAX parse into one shared static result, which is
 * started fresh at each QDocRoot start tag. endElement passes the text of each keyword element to
 * the result's setKeyword and that of each status element to setStatus.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VSXmlTagListParser extends DefaultHandler
{
    public static VSXmlTagListResult data = null;

    public static VSXmlTagListResult getXMLData()
    {
        // fillEmptyString has an empty body, so this returns data as it stands, or null before any
        // parse.
        fillEmptyString();
        return data;
    }

    public static void setXMLData(VSXmlTagListResult data)
    {
        VSXmlTagListParser.data = data;
    }

    String elementValue = null;
    StringBuffer sb = new StringBuffer();


    public VSXmlTagListParser(){}

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Clearing at each start tag leaves, for the next end tag, only the text seen since the
        // latest start tag.
        sb.delete(0, sb.length());
        if(localName.equals("QDocRoot")){
            data = new VSXmlTagListResult();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if(data != null){
            elementValue = sb.toString();
            if(localName.equalsIgnoreCase("status")){
                data.setStatus(elementValue);
            } else if(localName.equalsIgnoreCase("keyword")){
                data.setKeyword(elementValue);
            }


            elementValue = "";
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        sb.append(ch, start, length);
    }

    private static void fillEmptyString(){
    }
}
