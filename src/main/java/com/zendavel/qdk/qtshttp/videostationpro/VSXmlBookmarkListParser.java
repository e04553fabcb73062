/*
 * A SAX handler that turns a bookmark-list XML response into a result object held in one static
 * field shared by every instance. Text for each element is gathered in sb between startElement and
 * endElement. A QDocRoot start replaces the result with a fresh one, and closing status, bid,
 * Position and MarkName elements store their text in it. At the end of each bookmark the item
 * count grows and fillEmptyString tops up any list that is missing a value.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VSXmlBookmarkListParser extends DefaultHandler {
    String elementValue = null;
    StringBuffer sb = new StringBuffer();
    /**
     * Static, so a later parse or another handler instance replaces it. setXMLData lets callers
     * set it directly, for example back to null.
     */
    public static VSXmlBookmarkListResult data = null;

    /**
     * Pads the last bookmark before returning. Returns null if no parse has reached QDocRoot.
     */
    public static VSXmlBookmarkListResult getXMLData() {
        if (data != null) fillEmptyString();
        return VSXmlBookmarkListParser.data;
    }

    public static void setXMLData(final VSXmlBookmarkListResult data) {
        VSXmlBookmarkListParser.data = data;
    }

    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
        // characters can deliver one element's text in several pieces, so the buffer is cleared at
        // each start and appended to afterward.
        this.sb.delete(0, this.sb.length());
        if (localName.equals("QDocRoot")) {
            this.data = new VSXmlBookmarkListResult();
        }
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException {
        if (data != null) {
            this.elementValue = this.sb.toString();

            if (localName.equalsIgnoreCase("status")) {
                data.setStatus(this.elementValue);
            } else if (localName.equalsIgnoreCase("bookmark")) {
                data.increaseItemCount();
                VSXmlBookmarkListParser.fillEmptyString();
            } else if (localName.equalsIgnoreCase("bid")) {
                data.setBid(this.elementValue);
            } else if (localName.equalsIgnoreCase("Position")) {
                // Float.parseFloat throws NumberFormatException on empty or non-numeric text,
                // which ends the parse from inside endElement.
                data.setPosition(Float.parseFloat(this.elementValue));
            } else if (localName.equalsIgnoreCase("MarkName")) {
                data.setMarkName(this.elementValue);
            }
            this.elementValue = "";
        }
    }

    @Override
    public void characters(final char[] ch, final int start, final int length) throws SAXException {
        this.sb.append(ch, start, length);
    }

    /**
     * Makes at most one setter call per list. For example, with itemCount 2 and a bid list of size
     * 1, setBid("") is called once; a list two entries short still gets only one call.
     */
    private static void fillEmptyString() {
        final int itemCount = data.getItemCount();
        if (data.getBid().size() < itemCount) {
            data.setBid("");
        }
        if (data.getPosition().size() < itemCount) {
            data.setPosition(0.0f);
        }
        if (data.getMarkName().size() < itemCount) {
            data.setMarkName("");
        }
    }
}
