/*
 * Parses a list answer with SAX into the static data field. A QDocRoot start creates a fresh
 * result, and each FileItem start adds a new map to it. Text of the elements inside a FileItem is
 * stored under their local names until the FileItem ends. A status element outside any FileItem
 * sets the result's status.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;

/**
 * SAX handler for a photo API list answer: the status, and the values inside each FileItem
 * element gathered by tag name into the shared static result.
 */
public class XMLHandlerListV2 extends DefaultHandler {
    /**
     * Shared by every handler instance and replaced at each QDocRoot start, so getXMLData returns
     * the latest parse.
     */
    public static XMLGettersSettersListV2 data = null;

    private StringBuffer sb = new StringBuffer();
    private HashMap<String, String> item = null;

    public static XMLGettersSettersListV2 getXMLData() {
        return data;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        sb.delete(0, sb.length());
        if (localName.equals("QDocRoot")) {
            data = new XMLGettersSettersListV2();
        } else if (localName.equals("FileItem") && data != null) {
            item = new HashMap<String, String>();
            data.getItemList().add(item);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Before a QDocRoot start, nothing is recorded.
        if (data == null)
            return;
        if (localName.equals("FileItem")) {
            item = null;
        } else if (item != null) {
            // A tag repeated in one FileItem keeps its last value, and a status inside a FileItem
            // stays in the map.
            item.put(localName, sb.toString());
        } else if (localName.equals("status")) {
            data.setStatus(sb.toString());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        sb.append(ch, start, length);
    }
}
