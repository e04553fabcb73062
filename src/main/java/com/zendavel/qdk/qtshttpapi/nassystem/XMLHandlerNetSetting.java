/*
 * Acts as a SAX handler that buffers each element's character data. When an element ends,
 * authPassed and macAddress text is passed to a static XMLGettersSettersNetSetting created when
 * QDocRoot starts. Because the data field is static, all handler instances share it, and a later
 * parse's QDocRoot replaces the earlier result. Elements that end before QDocRoot starts are
 * ignored.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerNetSetting  extends DefaultHandler{
    String elementValue=null;
    StringBuffer sb = new StringBuffer();
    public static XMLGettersSettersNetSetting data=null;
    public static XMLGettersSettersNetSetting getXMLData(){
		// fillEmptyString has an empty body, so this returns data as it stands, which may be null.
		fillEmptyString();
		return data;
	}
	public static void setXMLData(XMLGettersSettersNetSetting aData){
		data=aData;
	}
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // The buffer is cleared at every start, so an end sees only the text received since the
        // most recent start element.
        sb.delete(0,sb.length());
        if(localName.equals("QDocRoot")){
            data = new XMLGettersSettersNetSetting();
        }

    }
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        if(data != null){
            elementValue=sb.toString();

            if(localName.equalsIgnoreCase("authPassed")){
                data.setAuthPassed(elementValue);
            }else if(localName.equalsIgnoreCase("macAddress")){
                data.setMacAddress(elementValue);
            }
            elementValue="";
        }
    }
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // A parser may deliver one element's text in several chunks, so each chunk is appended
        // rather than assigned.
        sb.append(ch,start,length);

    }


    private static void fillEmptyString(){

    }
}
