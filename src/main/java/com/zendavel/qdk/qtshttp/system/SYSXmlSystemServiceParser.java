/*
 * Turns a system-service XML response into a SYSXmlSystemServiceResult made of SYSAppInfoEntry
 * name/value pairs. Nothing is kept until an authPassed element with text "1" closes. From then
 * on, each recognized element's text is stored as an entry named with the branch's fixed spelling
 * of the element name. The openvpnEnabled and pptpEnabled values are stored as given only after
 * the matching support flag was accepted; otherwise they are stored as "0". The result lives in a
 * static field, so every instance and every parse share it.
 */
package com.zendavel.qdk.qtshttp.system;

import com.lanmetro.debugtools.DebugLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SYSXmlSystemServiceParser extends DefaultHandler
{
    /**
     * Copy of the buffer taken at each element end; set back to "" once the element is handled.
     */
    String elementValue=null;
    /**
     * Text of the element being read. It is cleared at every start tag and appended by characters,
     * so at an end tag it holds a leaf element's full text.
     */
    StringBuffer sb = new StringBuffer();

    /**
     * Set by openVPNSupported and pptpSupported and read by openvpnEnabled and pptpEnabled. These
     * flags only ever become true and startDocument does not reset them, so an instance reused for
     * a second parse keeps a true value from the first.
     */
    public boolean openvpnsupported = false;
    public boolean pptpsupported = false;

    /**
     * Static, so every instance shares it. It is cleared when any instance starts a document, so
     * getXMLData returns the result of the latest parse, or null if its authPassed did not match.
     */
    public static SYSXmlSystemServiceResult data = null;
    /**
     * Static, so it can be called without a handler instance.
     */
    public static SYSXmlSystemServiceResult getXMLData()
    {
        return data;
    }

    @Override
    public void startDocument() throws SAXException {
        data = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Without this clear, text from every element since the document start would pile into one
        // value.
        sb.delete(0,sb.length());
    }


    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // the element text is only known once the element ends
        if(localName.equalsIgnoreCase("authPassed") && "1".equalsIgnoreCase(sb.toString()))
        {
            // The text must be exactly "1"; for example, <authPassed>0</authPassed> leaves data
            // null and every later element is skipped. Each matching authPassed makes a fresh
            // result and drops any entries gathered before it.
            data = new SYSXmlSystemServiceResult();
        }

        // authPassed itself matches no branch below, so it adds no entry even after creating data.
        if(data != null)
        {
            elementValue = sb.toString();

            // Logs every element seen after authentication, with its name and text run together in
            // one string.
            DebugLog.log("localName = " + localName + "elementValue = " + elementValue);

            // A new entry is made for every element, but it is passed to data only when a branch
            // below matches; unknown elements are dropped.
            SYSAppInfoEntry appEntry = new SYSAppInfoEntry();

            // Names match case-insensitively but are stored in the literal spelling of each
            // branch, e.g. <VERSION>4.2</VERSION> becomes the entry ("version", "4.2").
            if(localName.equalsIgnoreCase("version"))
            {
                appEntry.setQpkgName("version");
                // The element text goes to setEnabled even when it is not a flag, such as a
                // version or build string.
                appEntry.setEnabled(elementValue);

                // Each matched element end calls addAppInfoEntry once, so a repeated element is
                // passed twice.
                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("build"))
            {
                appEntry.setQpkgName("build");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("QMultimediaEnabled"))
            {
                appEntry.setQpkgName("QMultimediaEnabled");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("funciTunes"))
            {
                appEntry.setQpkgName("funciTunes");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("funcTwonky"))
            {
                appEntry.setQpkgName("funcTwonky");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("QDownloadEnabled"))
            {
                appEntry.setQpkgName("QDownloadEnabled");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("lanInfo"))
            {
                // The network settings from lanInfo through eth0status are stored the same way, as
                // text such as addresses and masks rather than flags.
                appEntry.setQpkgName("lanInfo");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("lanType"))
            {
                appEntry.setQpkgName("lanType");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("eth0Speedtype"))
            {
                appEntry.setQpkgName("eth0Speedtype");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("eth0Ipaddress"))
            {
                appEntry.setQpkgName("eth0Ipaddress");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("eth0Netmask"))
            {
                appEntry.setQpkgName("eth0Netmask");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("eth0Gateway"))
            {
                appEntry.setQpkgName("eth0Gateway");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("eth0Hwaddr"))
            {
                appEntry.setQpkgName("eth0Hwaddr");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("eth0_speed"))
            {
                appEntry.setQpkgName("eth0_speed");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("MTU"))
            {
                // Also matched case-insensitively, so <mtu> is stored under "MTU".
                appEntry.setQpkgName("MTU");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("eth0status"))
            {
                appEntry.setQpkgName("eth0status");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("dhcpserverEnable"))
            {
                // From here to qsurveillanceEnable, each branch stores the text under its element
                // name, whether the value is a flag or a name such as workgroup or appleZone.
                appEntry.setQpkgName("dhcpserverEnable");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("networkFileservice"))
            {
                appEntry.setQpkgName("networkFileservice");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("msServerEnabled"))
            {
                appEntry.setQpkgName("msServerEnabled");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("workgroup"))
            {
                appEntry.setQpkgName("workgroup");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("msServertype"))
            {
                appEntry.setQpkgName("msServertype");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("winsEnabled"))
            {
                appEntry.setQpkgName("winsEnabled");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("domainEnabled"))
            {
                appEntry.setQpkgName("domainEnabled");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("appletalkEnabled"))
            {
                appEntry.setQpkgName("appletalkEnabled");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("appleZone"))
            {
                appEntry.setQpkgName("appleZone");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("nfsEnabled"))
            {
                appEntry.setQpkgName("nfsEnabled");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("webfsEnabled"))
            {
                appEntry.setQpkgName("webfsEnabled");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("ftpEnabled"))
            {
                appEntry.setQpkgName("ftpEnabled");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("ftpPort"))
            {
                // Ports such as ftpPort and webserverPort stay text, and a caller must parse them,
                // e.g. "21" to 21.
                appEntry.setQpkgName("ftpPort");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("ftpMaxinstances"))
            {
                appEntry.setQpkgName("ftpMaxinstances");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("qphotoEnabled"))
            {
                appEntry.setQpkgName("qphotoEnabled");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("itunesEnabled"))
            {
                appEntry.setQpkgName("itunesEnabled");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("upnpEnabled"))
            {
                appEntry.setQpkgName("upnpEnabled");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("downloadEnabled"))
            {
                appEntry.setQpkgName("downloadEnabled");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("webserverEnabled"))
            {
                appEntry.setQpkgName("webserverEnabled");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("webserverPort"))
            {
                appEntry.setQpkgName("webserverPort");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("regGlobalsEnabled"))
            {
                appEntry.setQpkgName("regGlobalsEnabled");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("showYOICS"))
            {
                appEntry.setQpkgName("showYOICS");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("ddnsEnabled"))
            {
                appEntry.setQpkgName("ddnsEnabled");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("mysqlEnabled"))
            {
                appEntry.setQpkgName("mysqlEnabled");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("mysqlNetworking"))
            {
                appEntry.setQpkgName("mysqlNetworking");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("radiusEnabled"))
            {
                appEntry.setQpkgName("radiusEnabled");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("qsurveillanceEnable"))
            {
                appEntry.setQpkgName("qsurveillanceEnable");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("openVPNSupported"))
            {
                // The support flag is stored as its own entry before the instance flag is updated,
                // so callers see both the raw value and its effect on openvpnEnabled.
                appEntry.setQpkgName("openVPNSupported");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);

                // The instance flag is raised only when the entry's isEnabled reports true for the
                // text just stored; a false result leaves the flag as it was.
                if(appEntry.isEnabled())
                {
                    openvpnsupported =true;
                }

            }
            else if(localName.equalsIgnoreCase("openvpnEnabled"))
            {
                appEntry.setQpkgName("openvpnEnabled");

                // Honoured only if openVPNSupported was accepted earlier in this document or in an
                // earlier parse on this instance. For example, openvpnEnabled "1" with no prior
                // support flag is stored as "0".
                if(openvpnsupported)
                    appEntry.setEnabled(elementValue);
                else
                    appEntry.setEnabled("0");

                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("pptpSupported"))
            {
                appEntry.setQpkgName("pptpSupported");
                appEntry.setEnabled(elementValue);

                data.addAppInfoEntry(appEntry);

                // Same rule as openVPNSupported: only a value that isEnabled accepts raises
                // pptpsupported.
                if(appEntry.isEnabled())
                    pptpsupported = true;
            }
            else if(localName.equalsIgnoreCase("pptpEnabled"))
            {
                appEntry.setQpkgName("pptpEnabled");

                // pptpEnabled depends on pptpSupported appearing first in the same way; with
                // pptpSupported absent, pptpEnabled "1" is stored as "0".
                if(pptpsupported)
                    appEntry.setEnabled(elementValue);
                else
                    appEntry.setEnabled("0");
                data.addAppInfoEntry(appEntry);
            }
            else if(localName.equalsIgnoreCase("platform"))
            {

            }
            // Reset after each handled element; the next element's value is read again from sb.
            elementValue = "";
        }
    }


    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {
        // SAX may split one element's text across several calls, so chunks are appended rather
        // than assigned.
        sb.append(ch,start,length);
    }
}
