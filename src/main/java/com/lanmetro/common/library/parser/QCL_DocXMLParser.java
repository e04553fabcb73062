package com.lanmetro.common.library.parser;

import com.lanmetro.debugtools.DebugLog;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/** Parses an XML string once into a DOM and reads tag values from it. */
public class QCL_DocXMLParser {

	private Document doc = null;

	public QCL_DocXMLParser(String xml) {
		if (xml == null || xml.isEmpty())
			return;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// feature not supported by this parser
			}
			DocumentBuilder db = factory.newDocumentBuilder();
			doc = db.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	/** The text of the first element with this tag, trimmed; "" when there is none. */
	public String getTagValue(String tag) {
		if (doc == null)
			return "";
		Element e = (Element) doc.getElementsByTagName(tag).item(0);
		if (e == null)
			return "";
		String value = e.getTextContent();
		return value == null ? "" : value.trim();
	}
}
