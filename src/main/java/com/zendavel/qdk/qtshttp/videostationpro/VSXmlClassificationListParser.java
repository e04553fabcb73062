/*
 * SAX handler that turns a classification list document into a VSXmlClassificationListResult held
 * in a static field. startElement clears the text buffer and creates a fresh result at QDocRoot,
 * characters collects text, and endElement stores the buffered text into the result according to
 * the tag name. Because the result is static, every instance shares it, and a later parse replaces
 * what an earlier one built.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VSXmlClassificationListParser  extends DefaultHandler {

    //----------------------------------------------------------------
    public static VSXmlClassificationListResult data = null;
    String elementValue = null;
    StringBuffer sb = new StringBuffer();
    //----------------------------------------------------------------
    public VSXmlClassificationListParser() {
    }
    //----------------------------------------------------------------
    public static VSXmlClassificationListResult getXMLData(){
        // Pads the lists before handing the result out, so a last item that lacks some fields
        // still has a value at its index.
        if (data != null) fillEmptyString();
        return data;
    }
    //----------------------------------------------------------------
    public static void setXMLData(VSXmlClassificationListResult data){
        VSXmlClassificationListParser.data = data;
    }
    //----------------------------------------------------------------
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        sb.delete(0, sb.length());
        if (localName.equals("QDocRoot")) {
            // Each parsed document starts with a new result object.
            data = new VSXmlClassificationListResult();
        }
    }
    //----------------------------------------------------------------
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Closing tags seen before any QDocRoot start are ignored, since there is no result to
        // write into.
        if(data == null) return;

        // The buffer holds only text read since the most recent start tag, because startElement
        // clears it.
        elementValue = sb.toString();
        if(localName.equalsIgnoreCase("status")){
            data.setStatus(elementValue);
        } else if (localName.equalsIgnoreCase("subtype")) {
            // Closing a subtype ends one item: the count goes up first, and then each list shorter
            // than that count gets an empty entry. For example, after a first subtype with an id
            // and a name but no dbSource or dbLang, the count is 1 and dbSource and dbLang each
            // get "".
            data.increaseItemCount();
            fillEmptyString();
        } else if ( localName.equalsIgnoreCase("id")) {
            data.setId(elementValue);
        } else if ( localName.equalsIgnoreCase("name")) {
            data.setName(elementValue);
        } else if ( localName.equalsIgnoreCase("dbSource")) {
            data.setDbSource(elementValue);
        } else if ( localName.equalsIgnoreCase("dbLang")) {
            data.setDbLang(elementValue);
        }
        elementValue = "";
    }
    //----------------------------------------------------------------
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        sb.append(ch, start, length);
    }

    //----------------------------------------------------------------
    private static void fillEmptyString(){
        // Appends at most one empty string per list, so the lists stay aligned only when each item
        // is padded as it closes.
        int itemCount = data.getItemCount();
        if(data.getId().size() < itemCount){
            data.setId("");
        }
        if(data.getName().size() < itemCount){
            data.setName("");
        }
        if(data.getDbSource().size() < itemCount){
            data.setDbSource("");
        }
        if(data.getDbLang().size() < itemCount){
            data.setDbLang("");
        }
    }
}
