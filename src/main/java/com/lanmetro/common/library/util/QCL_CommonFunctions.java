/*
 * Parses an XML string once into a DOM in the constructor, then answers lookups against that
 * shared doc: the text or an attribute of the first element with a tag, how many elements carry a
 * tag, or the text of the n-th one. The constructor must run first, since every lookup reads doc.
 * If setup or parsing throws, the exception is dropped and doc stays null, and getTagValue then
 * returns an empty string. The static helpers do not touch the DOM: they check file names, open a
 * login screen, end the process and read a themed dimension.
 */
package com.lanmetro.common.library.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.util.TypedValue;

import com.lanmetro.common.library.datastruct.QCL_Server;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class QCL_CommonFunctions {
    /**
     * Parser state set once by the constructor; of these, the lookup methods read only doc.
     */
    DocumentBuilderFactory factory;
    DocumentBuilder db;
    InputSource inStream;
    Document doc;
    String xmlString;

    public QCL_CommonFunctions(String xml) {
        xmlString = xml;
        try {
            factory = DocumentBuilderFactory.newInstance();
            // Features are set on the factory before newDocumentBuilder, so the builder made next
            // is created with them.
            disableExternalEntities(factory);
            db = factory.newDocumentBuilder();
            inStream = new InputSource();
            inStream.setCharacterStream(new StringReader(xmlString));
            doc = db.parse(inStream);
        } catch (Exception e) {
            // The message is fetched and discarded, so a malformed string yields an object whose
            // doc is null.
            e.getMessage();
        }

    }

    /**
     * Turns off resolving of external entities where the parser supports it.
     *
     * @param factory
     */
    private static void disableExternalEntities(DocumentBuilderFactory factory) {
        // Each feature sits in its own try, so a parser that rejects the first still gets the
        // second set.
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        try {
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
    }

    /**
     * Only the first element with the tag is examined; its attributes are scanned by name and the
     * matching value kept. An empty string comes back when the tag or attribute is absent, so for
     * <a x="1"/> asking for "x" gives "1" and asking for "y" gives "".
     */
    public final String getAttribute(String tag, String attribute) {
        String attr = "";
        Element e = (Element) this.doc.getElementsByTagName(tag).item(0);
        if (e == null)
            return attr;
        NamedNodeMap nodes = e.getAttributes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeName().equals(attribute))
                attr = nodes.item(i).getNodeValue();
        }
        return attr;
    }

    /**
     * Get tag value for the given tag name
     *
     * @param tag
     * @return
     */
    public final String getTagValue(String tag) {
        // Takes the first child of the first matching element and trims it, so <n> 5 </n> gives
        // "5"; if that child is an element, its node value is null and the result stays "".
        String tagValue = "";
        if (doc != null) {
            Element e = (Element) this.doc.getElementsByTagName(tag).item(0);
            if (e != null) {
                if (e.hasChildNodes()) {
                    if (e.getFirstChild().getNodeValue() != null
                            && e.getFirstChild().getNodeValue().length() != 0)
                        tagValue = e.getFirstChild().getNodeValue().trim();
                }
            }
        }
        if (tagValue == null)
            tagValue = "";
        return tagValue;
    }

    public final Document getDoc() {
        return doc;
    }

    /**
     * Counts every element with that name anywhere in the document; a missing tag gives 0.
     */
    public final int getXMLNodeCount(String tagName) {
        NodeList nl = this.doc.getElementsByTagName(tagName);
        if (nl != null)
            return nl.getLength();
        else
            return 0;
    }

    /**
     * An index at or past the count falls back to the first element, so with three <item> elements
     * index 5 returns the first one's text. The result is null when nothing matches or the index
     * is negative (item then gives null), "" for an element with no children, and otherwise the
     * untrimmed value of its first child.
     */
    public final String getTagValueByIndex(String tag, int index) {
        String tagValue = null;
        Node e = null;
        NodeList nl = this.doc.getElementsByTagName(tag);
        if (nl != null) {
            if (index < nl.getLength())
                e = nl.item(index);
            else
                e = nl.item(0);
        }
        if (e != null) {
            if (e.getFirstChild() != null) {
                tagValue = e.getFirstChild().getNodeValue();
            } else
                //no child node
                tagValue = "";
        }

        return tagValue;
    }

    /**
     * check if the filename is valid. Rules:
     * 1. Length should not be 0 after removing left/right white spaces.
     * 2. Can not use suspicious character : \ / : * ? " < > |
     *
     * @param filename
     * @return true for valid filename. false for invalid filename.
     */
    public static boolean validateFileName(String filename) {
        // Trimming is used only for the emptiness test and the character checks run on the raw
        // name, so "  " is rejected while " a.txt " passes.
        if (getRefinedFileName(filename).equals("") ||
                filename.contains("/") ||
                filename.contains("|") ||
                filename.contains("\\") ||
                filename.contains(":") ||
                filename.contains("?") ||
                filename.contains("*") ||
                filename.contains("<") ||
                filename.contains(">") ||
                filename.contains("\"")) {
            return false;
        }
        return true;
    }

    /**
     * Strips only leading and trailing characters up to U+0020; a null name throws.
     */
    public static String getRefinedFileName(String filename) {
        return filename.trim();
    }

    /**
     * Starts the activity named by the class string within the caller's context and passes the
     * server under the "server" extra; FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an
     * existing instance of it in the task.
     */
    public static void backToLogin(Context ct, QCL_Server SelServer) {
        Intent intent = new Intent();
        intent.setClassName(ct, "com.zendavel.qmanagerhd.login.Login");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("server", SelServer);
        ct.startActivity(intent);
    }

    /**
     * Cancels every notification this app has posted and then kills its own process, so nothing
     * after the call runs.
     */
    public static void killProcess(Context ct) {
        NotificationManager notificationManager = (NotificationManager) ct
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    /**
     * Resolves the theme attribute, then reads the same attribute as a pixel size from the style
     * whose id is in the resolved data. The result is 0 if anything throws, and -1 if the
     * attribute yields no dimension.
     */
    public static int getAttributeResInInt(Context context, @AttrRes int attrRes) {
        int attrInInt = 0;
        try {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(attrRes, typedValue, true);
            int[] listItemSize = new int[]{attrRes};
            int indexOfAttrTextSize = 0;
            TypedArray typedArray = context.obtainStyledAttributes(typedValue.data, listItemSize);
            attrInInt = typedArray.getDimensionPixelSize(indexOfAttrTextSize, -1);
            // The TypedArray goes back to a shared pool here and must not be read afterwards.
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attrInInt;
    }
}
