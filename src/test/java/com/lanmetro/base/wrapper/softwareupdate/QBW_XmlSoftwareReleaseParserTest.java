/*
 * Checks that the release parser flags a newer release when one version part has two digits. A
 * standard SAX reader feeds it a release XML. The parser is first told which application and
 * platform to match and which version is installed. That installed version is read from the
 * package manager. After parsing, the result is read back through a static accessor rather than
 * from the parser instance.
 */
package com.lanmetro.base.wrapper.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.StringReader;
import javax.xml.parsers.SAXParserFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
public class QBW_XmlSoftwareReleaseParserTest {

    @Test
    public void aReleaseWithAHigherTwoDigitPartIsFoundNewer() throws Exception {
        // Set up as checkSoftwareUpdateStatus does, against the installed version (2.7.1.0411).
        Context context = RuntimeEnvironment.getApplication();
        String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        // The new version 2.10.0 is newer only if parts are compared as numbers: its second part
        // 10 beats 7. Compared as text, "10" sorts before "7".
        String xml = "<docRoot><application><applicationName>NASManager</applicationName>"
                + "<platform><platformName>Android</platformName><software><version>2.10.0</version>"
                + "<buildNumber>0105</buildNumber><downloadURL>http://example.com/NASManager.apk</downloadURL>"
                + "</software></platform></application></docRoot>";
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        QBW_XmlSoftwareReleaseParser parser = new QBW_XmlSoftwareReleaseParser();
        parser.setmApplicationName("NASManager");
        parser.setmPlatformName("Android");
        // The installed version, the application name and the platform name are all set on the
        // parser before reader.parse runs.
        parser.setOriVersion(installed);
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader(xml)));

        // getXMLData is static, so the result belongs to the class, not to the parser instance
        // that did the parsing.
        QBW_XmlSoftwareReleaseResult data = QBW_XmlSoftwareReleaseParser.getXMLData();
        assertTrue(data.isHasNewVersion());
        assertEquals("2.10.0", data.getNewVersion());
        // The single downloadURL element comes back as the first entry of a list.
        assertEquals("http://example.com/NASManager.apk", data.getDownloadUrlList().get(0));
    }
}
