/*
 * Parses a user list from XML through the standard SAX DefaultHandler callbacks into a result held
 * in the static field data. A QDocRoot start replaces that result, and each user start creates a
 * SYSPrivilegeSettingUserInfo. The username, QuotaSize, fullname, email and description end tags
 * fill that object, and the user end tag adds it to the result. Because data is static, every
 * instance writes to the same result and the last parse wins.
 */
package com.zendavel.qdk.qtshttp.system;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SYSXmlPrivilegeSettingUserListParser extends DefaultHandler{
    public static SYSXmlPrivilegeSettingUserListResult data = null;
    String elementValue = null;
    /**
     * Holds the text received since the most recent start element: characters appends to it and
     * startElement clears it, so at a leaf element's end tag it holds that element's own text.
     */
    StringBuffer sb = new StringBuffer();
    private boolean inUser = false;
    private SYSPrivilegeSettingUserInfo userInfo = null;
    public static SYSXmlPrivilegeSettingUserListResult getXMLData() {
        return data;
    }
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        sb.delete(0, sb.length());
        if (localName.equals("QDocRoot")) {
            data = new SYSXmlPrivilegeSettingUserListResult();
        }
        // This reads data, so a user element needs a QDocRoot start before it.
        if (localName.equalsIgnoreCase("user")) {
            inUser = true;
            if (data.getUserList() == null) {
                data.setUserList(new ArrayList<SYSPrivilegeSettingUserInfo>());
            }
            userInfo = new SYSPrivilegeSettingUserInfo();
        }
    }
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Until a QDocRoot start has been seen, end tags are ignored.
        if (data != null) {
            elementValue = sb.toString();
            if (localName.equalsIgnoreCase("username")) {
                if (inUser) {
                    userInfo.setUsername(elementValue);
                }
            }else  if (localName.equalsIgnoreCase("QuotaSize")) {
                if (inUser) {
                    userInfo.setQuotaSize(elementValue);
                }
            }else  if (localName.equalsIgnoreCase("fullname")) {
                if (inUser) {
                    userInfo.setFullname(elementValue);
                }
            }else  if (localName.equalsIgnoreCase("email")) {
                if (inUser) {
                    userInfo.setEmail(elementValue);
                }
            }else  if (localName.equalsIgnoreCase("description")) {
                if (inUser) {
                    userInfo.setDescription(elementValue);
                }
            }else if (localName.equalsIgnoreCase("user")) {
                // Resetting inUser keeps any child tags between this user and the next from being
                // written into the object just added.
                if (inUser) {
                    data.addUser(userInfo);
                    inUser = false;
                }
            }
            elementValue = "";
        }
    }
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        sb.append(ch, start, length);
    }
}
