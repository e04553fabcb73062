/*
 * Builds one SYSXmlQpkgInstallPath from SAX events. startElement clears the text buffer and
 * creates the result at a plugins tag, characters gathers text, and endElement routes each
 * element's text into the result. Items are keyed by the latest internalName. A location is paired
 * with the latest internalName and platformID, so both must close before the location they apply
 * to.
 */
package com.zendavel.qdk.qtshttp.system;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SYSXmlQpkgInstallPathParser extends DefaultHandler {
	String elementValue=null;
	StringBuffer sb = new StringBuffer();
	/**
	 * Never cleared once set, so an item without its own platformID reuses the previous item's
	 * value.
	 */
	private String mCurrentStation = "";
	private String mCurrentPlatform = "";
	public SYSXmlQpkgInstallPath data = null;
	public SYSXmlQpkgInstallPath getXMLData()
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
		// This match is case-sensitive, unlike the ones in endElement; until this tag, data is
		// null and endElement ignores everything.
		if(localName.equals("plugins"))
		{
			data = new SYSXmlQpkgInstallPath();
		}
    }

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (data != null) {
			elementValue = sb.toString();
			if (localName.equalsIgnoreCase("internalName")) {
				mCurrentStation = elementValue;
				data.setQpkgname(elementValue);
				data.increaseItemCount();
				// Each internalName counts a new item and gives it volumeSelect "0" and version
				// "". Later version or volumeSelect elements follow these with a remove call, then
				// a set.
				data.setVolumeSelect("0");
				data.setVersion("");

			} else if (localName.equalsIgnoreCase("platformID")) {
				mCurrentPlatform = elementValue;

			} else if (localName.equalsIgnoreCase("name")) {

				data.setDisplayName(elementValue);

			} else if (localName.equalsIgnoreCase("version")) {

				data.removeVersion();
				data.setVersion(elementValue);

			} else if (localName.equalsIgnoreCase("volumeSelect")) {

				data.removeVolumeSelect();
				data.setVolumeSelect(elementValue);

			} else if (localName.equalsIgnoreCase("location")) {

				// Skipped while either key is "", e.g. a location that closes before any
				// platformID adds no install info.
				if (!mCurrentStation.equals("")
						&& !mCurrentPlatform.equals("")) {
					SYSXmlQpkgInstallInfo installinfo = new SYSXmlQpkgInstallInfo();
					installinfo.setPlatformID(mCurrentPlatform);
					installinfo.setLocation(elementValue);
					data.setInstallInfo(mCurrentStation, installinfo);
				}

			}
			elementValue = "";
		}
	}
	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		sb.append(ch, start, length);      //add this char add to the string buffer until the  endElement is get
	}
}
