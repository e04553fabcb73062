package com.lanmetro.common.library.parser;

import com.lanmetro.debugtools.DebugLog;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Runs a SAX parse of an XML string and passes each element to a QCL_BaseSaxXMLParser. A document
 * that does not parse leaves the handler with what it got up to the error.
 */
public class QCL_SaxXMLParser {

	private final QCL_BaseSaxXMLParser parseData;

	public QCL_SaxXMLParser(String xml, QCL_BaseSaxXMLParser handler) {
		parseData = handler;
		if (xml == null || xml.isEmpty() || handler == null)
			return;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(false);
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// feature not supported by this parser
			}
			SAXParser parser = factory.newSAXParser();
			InputSource source = new InputSource(new StringReader(xml));
			parser.parse(source, new Handler());
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	/** The handler given to the constructor, holding what was parsed. */
	public QCL_BaseSaxXMLParser getParseData() {
		return parseData;
	}

	private class Handler extends DefaultHandler {
		private StringBuilder text = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			text.setLength(0);
			parseData.parserStartElement(uri, name(localName, qName), qName, "");
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			String value = text.toString().trim();
			text.setLength(0);
			parseData.parserEndElement(uri, name(localName, qName), qName, value);
		}

		private String name(String localName, String qName) {
			return (localName == null || localName.isEmpty()) ? qName : localName;
		}
	}
}
