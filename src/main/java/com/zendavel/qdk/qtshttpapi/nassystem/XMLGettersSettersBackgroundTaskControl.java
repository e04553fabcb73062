package com.zendavel.qdk.qtshttpapi.nassystem;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

/**
 * Reads the answer to a background task action (stop, pause, resume): authPassed 1 means the NAS
 * took it.
 */
public class XMLGettersSettersBackgroundTaskControl implements QCL_BaseSaxXMLParser {
	private boolean authpassed = false;

	@Override
	public void parserStartElement(String namespaceURI, String localName, String Name, String elementText) {
	}

	@Override
	public void parserEndElement(String namespaceURI, String localName, String Name, String elementText) {
		if (elementText != null && localName != null && localName.equalsIgnoreCase("authPassed")) {
			authpassed = elementText.trim().equals("1");
		}
	}

	public boolean isAuthpassed() {
		return authpassed;
	}
}
