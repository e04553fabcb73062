/*
 * Parses a QDocRoot status document into a SYSXmlQpkgStatus. An item's name, displayName,
 * installPath, enable, installed and status text is held in scratch fields until its qItem element
 * closes. All six are then appended to the result together and the scratch fields are reset, which
 * keeps the result's lists aligned by index. Document-level elements such as platform, processQPKG
 * and downloadPercent are written straight to the result.
 */
package com.zendavel.qdk.qtshttp.system;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SYSXmlQpkgStatusParser extends DefaultHandler {
	String elementValue=null;
	StringBuffer sb = new StringBuffer();
	/**
	 * Scratch values for the current item; an item that lacks one of these elements contributes ""
	 * for it.
	 */
	private String name = "";
	private String displayName = "";
	private String installPath = "";
	private String enabled = "";
	private String installed = "";
	private String status = "";
	public SYSXmlQpkgStatus data = null;

	public SYSXmlQpkgStatus getXMLData()
	{
		return data;
	}
	//////////////////////////////////////////
	//get the xml data
	//////////////////////////////////////////
	@Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
		sb.delete(0,sb.length());
		// Elements that end before QDocRoot opens are ignored because data is still null.
		if(localName.equals("QDocRoot"))
		{
			data = new SYSXmlQpkgStatus();
		}
    }

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (data != null)
		{
			elementValue = sb.toString();

			// A separate if, so after platform is stored the else-if chain below is still checked,
			// and nothing in it matches.
			if (localName.equalsIgnoreCase("platform")) {
				data.setPlatform(elementValue);
			}

			// Item children close before their qItem, so by here the scratch fields hold this
			// item's text. For example, <qItem><name>a</name></qItem> appends "a" to names and ""
			// to each of the other five lists.
			if (localName.equalsIgnoreCase("qItem")) {
				data.increaseItemCount();
				data.setName(name);
				data.setDisplayName(displayName);
				data.setInstallPath(installPath);
				data.setEnable(enabled);
				data.setInstalled(installed);
				data.setStatus(status);
				fillEmptyString();
			} else if (localName.equalsIgnoreCase("name")) {

				name = elementValue;

			} else if (localName.equalsIgnoreCase("displayName")) {

				displayName = elementValue;

			} else if (localName.equalsIgnoreCase("installPath")) {

				installPath = elementValue;

			} else if (localName.equalsIgnoreCase("enable")) {

				enabled = elementValue;

			} else if (localName.equalsIgnoreCase("installed")) {

				installed = elementValue;

			} else if (localName.equalsIgnoreCase("status")) {

				status = elementValue;

			} else if (localName.equalsIgnoreCase("processQPKG")) {

				data.setProcessQpkg(elementValue);

			}else if (localName.equalsIgnoreCase("updateQPKG")) {

				data.setUpdateQpkg(elementValue);

			}else if (localName.equalsIgnoreCase("downloadPercent")) {

				data.setDownloadPercent(elementValue);

			}else if (localName.equalsIgnoreCase("updateStatus")) {

				data.setUpdateStatus(elementValue);

			}else if (localName.equalsIgnoreCase("downloadStatus")) {

				data.setDownloadStatus(elementValue);

			}
			elementValue = "";
		}
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		sb.append(ch, start, length);      //add this char add to the string buffer until the  endElement is get
	}


	private void fillEmptyString()
	{
		name = "";
		displayName = "";
		installPath = "";
		enabled = "";
		installed = "";
		status = "";
	}
}
