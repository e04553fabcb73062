/*
 * SAX handler that parses a filter document into a VSXmlFilterResult held in a static field. Id
 * and name elements are first collected into the result's temporary lists. When a genre, year,
 * actor or director element closes, those lists are copied into that category's id and name lists
 * and then cleared. Each FileItem close pads the temporary lists so ids and names stay paired, and
 * getXMLData pads once more before returning.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VSXmlFilterParser extends DefaultHandler  {

    //----------------------------------------------------------------
    public static VSXmlFilterResult data = null;
    String elementValue = null;
    StringBuffer sb = new StringBuffer();
    //----------------------------------------------------------------
    public VSXmlFilterParser() {
    }
    //----------------------------------------------------------------
    public static VSXmlFilterResult getXMLData(){
        // Pads the temporary lists left over from the last close, if their lengths differ.
        if (data != null) fillEmptyString();
        return data;
    }
    //----------------------------------------------------------------
    public static void setXMLData(VSXmlFilterResult data){
        VSXmlFilterParser.data = data;
    }
    //----------------------------------------------------------------
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        sb.delete(0, sb.length());
        if (localName.equals("QDocRoot")) {
            // Each parsed document starts with a new result object.
            data = new VSXmlFilterResult();
        }
    }
    //----------------------------------------------------------------
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Closing tags seen before a QDocRoot start are ignored.
        if(data == null) return;

        elementValue = sb.toString();
        if(localName.equalsIgnoreCase("status")){
            data.setStatus(elementValue);
        }
        else if (localName.equalsIgnoreCase("genre")) {
            // The copies keep their order, so index i of the genre id list pairs with index i of
            // the genre name list only if the temporary lists were of equal length.
            for(int i = 0; i < data.getTmpIdList().size(); i++)
                data.setGenreIdList(data.getTmpIdList().get(i));
            for(int i = 0; i < data.getTmpNameList().size(); i++)
                data.setGenreNameList(data.getTmpNameList().get(i));
            // Clearing here keeps the next category from receiving this category's ids and names.
            data.resetTmpList();
        }
        else if (localName.equalsIgnoreCase("year")) {
            for(int i = 0; i < data.getTmpIdList().size(); i++)
                data.setYearIdList(data.getTmpIdList().get(i));
            for(int i = 0; i < data.getTmpNameList().size(); i++)
                data.setYearNameList(data.getTmpNameList().get(i));
            data.resetTmpList();
        }
        else if (localName.equalsIgnoreCase("actor")) {
            for(int i = 0; i < data.getTmpIdList().size(); i++)
                data.setActorIdList(data.getTmpIdList().get(i));
            for(int i = 0; i < data.getTmpNameList().size(); i++)
                data.setActorNameList(data.getTmpNameList().get(i));
            data.resetTmpList();
        }
        else if (localName.equalsIgnoreCase("director")) {
            for(int i = 0; i < data.getTmpIdList().size(); i++)
                data.setDirectorIdList(data.getTmpIdList().get(i));
            for(int i = 0; i < data.getTmpNameList().size(); i++)
                data.setDirectorNameList(data.getTmpNameList().get(i));
            data.resetTmpList();
        } else if (localName.equalsIgnoreCase("FileItem")) {
            // Pairs up ids and names per FileItem: an item with an id but no name gets an empty
            // name, so the next item's values keep the same index in both lists.
            fillEmptyString();
        } else if ( localName.equalsIgnoreCase("id")) {
            data.setTmpIdList(elementValue);
        } else if ( localName.equalsIgnoreCase("name")) {
            data.setTmpNameList(elementValue);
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
        // Adds at most one empty entry to the shorter list. For example, with ids [a, b] and names
        // [x], the names become [x, ""]; a gap of two or more is narrowed by only one.
        if(data.getTmpNameList().size() > data.getTmpIdList().size())
        {
            data.setTmpIdList("");
        }
        if(data.getTmpIdList().size() > data.getTmpNameList().size())
        {
            data.setTmpNameList("");
        }
    }
}
