/*
 * Checks that SYSXmlQpkgStatusParser, run by a namespace-aware SAX reader over an in-memory
 * string, keeps its per-item lists aligned by index. A qItem that lacks displayName and enable
 * still gets an empty string at its own index, so index 1 of every list belongs to the second item
 * and the item count is 2.
 */
package com.zendavel.qdk.qtshttp.system;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import javax.xml.parsers.SAXParserFactory;
import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SYSXmlQpkgStatusParserTest {

    @Test
    public void itemListsStayAlignedWhenAnItemLacksATag() throws Exception {
        // The second qItem carries only a name, which is the case under test; the platform element
        // sits outside both items.
        String xml = "<QDocRoot><platform>x86</platform>"
                + "<qItem><name>Music</name><displayName>Music player</displayName><enable>TRUE</enable></qItem>"
                + "<qItem><name>Photo</name></qItem></QDocRoot>";
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        SYSXmlQpkgStatusParser parser = new SYSXmlQpkgStatusParser();
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader(xml)));

        SYSXmlQpkgStatus status = parser.getXMLData();
        assertEquals(2, status.getItemCount());
        assertEquals("Music player", status.getDisplayName().get(0));
        assertEquals("", status.getDisplayName().get(1));
        assertEquals("", status.getEnable().get(1));
    }
}
