/*
 * Fills a VSXmlSearchSubtitleSettingResult from a SAX parse: characters gathers element text into
 * one buffer that startElement empties, and endElement copies that text into the field named by
 * the closing tag. The result sits in a static field that each QDocRoot start replaces, so
 * getXMLData returns the last parse's result, and parses running at the same time share it.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the online subtitle search settings; each lang element adds one language.
 */
public class VSXmlSearchSubtitleSettingParser extends DefaultHandler
{
    /**
     * Stays null until a QDocRoot element starts, and endElement ignores every element before
     * that.
     */
    public static VSXmlSearchSubtitleSettingResult data = null;

    public static VSXmlSearchSubtitleSettingResult getXMLData()
    {
        return data;
    }

    StringBuffer sb = new StringBuffer();

    public VSXmlSearchSubtitleSettingParser(){}

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Emptied on every start tag, so a closing tag sees only the text after the last start
        // tag; for example, <status>0</status> gives 0.
        sb.delete(0, sb.length());
        if(localName.equals("QDocRoot")){
            data = new VSXmlSearchSubtitleSettingResult();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if(data != null){
            String elementValue = sb.toString();
            // Names are compared ignoring case here, unlike the exact QDocRoot check; each lang
            // element adds one entry, and other tags are ignored.
            if(localName.equalsIgnoreCase("status")){
                data.setStatus(elementValue);
            } else if(localName.equalsIgnoreCase("enable")){
                data.setEnable(elementValue);
            } else if(localName.equalsIgnoreCase("login")){
                data.setLogin(elementValue);
            } else if(localName.equalsIgnoreCase("id")){
                data.setId(elementValue);
            } else if(localName.equalsIgnoreCase("pw")){
                data.setPw(elementValue);
            } else if(localName.equalsIgnoreCase("lang")){
                data.setLangs(elementValue);
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may split one text run over several calls, so the pieces are appended instead of
        // assigned.
        sb.append(ch, start, length);
    }
}
