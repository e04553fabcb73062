package com.lanmetro.common.library.parser;

/**
 * A handler QCL_SaxXMLParser feeds while it reads a document. parserStartElement gets each start
 * tag with an empty value; parserEndElement gets each end tag with the element's text, trimmed.
 * The handler keeps what it parsed and is handed back by QCL_SaxXMLParser.getParseData().
 */
public interface QCL_BaseSaxXMLParser {

	void parserStartElement(String uri, String localName, String qName, String elementValue);

	void parserEndElement(String uri, String localName, String qName, String elementValue);
}
