/*
 * Feeds NAS XML answers to QCL_SaxXMLParser together with a handler and reads back what the
 * handler collected. Parsing runs inside the constructor, so the handler is filled once the
 * constructor returns. The handler is then read through getParseData or directly.
 */
package com.lanmetro.common.library.parser;

import static org.junit.Assert.assertEquals;

import com.zendavel.qdk.qtshttpapi.nassystem.XMLGettersSettersGetAllMacAddress;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QCL_SaxXMLParserTest {

    @Test
    public void handlerGetsTrimmedCdataValuesOfTheNasAnswer() {
        // eth1 is plain text padded with spaces while the others are CDATA, so the expected list
        // shows values are trimmed. eth2 is present, yet the expected list holds only eth0 and
        // eth1.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><QDocRoot version=\"1.0\">\n"
                + "  <macAddress><![CDATA[00:11:22:33:44:55]]></macAddress>\n"
                + "  <NetworkNumber><![CDATA[2]]></NetworkNumber>\n"
                + "  <AllMacAddress>\n    <eth0><![CDATA[00:11:22:33:44:55]]></eth0>\n"
                + "    <eth1> 00:11:22:33:44:66 </eth1>\n    <eth2><![CDATA[ignored]]></eth2>\n  </AllMacAddress>\n"
                + "</QDocRoot>";
        QCL_SaxXMLParser parser = new QCL_SaxXMLParser(xml, new XMLGettersSettersGetAllMacAddress());
        XMLGettersSettersGetAllMacAddress data = (XMLGettersSettersGetAllMacAddress) parser.getParseData();

        assertEquals("00:11:22:33:44:55", data.getMacAddress());
        assertEquals(2, data.getNetworkNumber());
        assertEquals(Arrays.asList("00:11:22:33:44:55", "00:11:22:33:44:66"), data.getAllMacAddressList());
    }

    @Test
    public void brokenAnswerLeavesWhatWasParsedBeforeTheError() {
        XMLGettersSettersGetAllMacAddress handler = new XMLGettersSettersGetAllMacAddress();
        // The input stops inside an unclosed element, so parsing fails partway. The constructor
        // must not throw, and the macAddress read before the error stays in the handler.
        new QCL_SaxXMLParser("<QDocRoot><macAddress>AA</macAddress><broken>", handler);
        assertEquals("AA", handler.getMacAddress());
        // An empty answer also leaves the earlier value in place, so a failed parse does not reset
        // a reused handler.
        new QCL_SaxXMLParser("", handler);
        assertEquals("AA", handler.getMacAddress());
    }
}
