/*
 * Static helpers that pull text values or element counts out of a parsed DOM Document by tag name,
 * optionally descending into a nested element chosen by position. Each lookup takes matches in
 * document order at any depth and picks the element at the given index, falling back to the first
 * match when the index is past the end. A value is read from the matched element's first child
 * node, so <b>x</b> yields "x". Lookups that find nothing, or that hit an exception, return ""
 * rather than null. A null result comes only from a first child that has no node value, such as a
 * nested element.
 */
package com.zendavel.qdk.qtshttp.system;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOCXmlCommonParser {
    /**
     * Returns the text of the first element named key anywhere in the document. An element with no
     * children, or no match at all, gives "".
     */
    public static String xmlParser(Document doc, String key) throws DOMException{
            NodeList nList = doc.getElementsByTagName(key);
            try {
                Node node = null;
                if (nList != null) {
                    node = nList.item(0);
                }

                if (node != null) {
                    if (node.getFirstChild() != null) {
                        return node.getFirstChild().getNodeValue();
                    }
                }
            }
            catch (Exception e) {
                // Exceptions are printed rather than thrown, so callers see the same "" as for a
                // missing tag.
                e.printStackTrace();
            }
            return "";
    }
    /**
     * Picks the index-th match of key. An index at or past the number of matches falls back to the
     * first match, so with two <a> elements an index of 5 reads the first one. A negative index
     * makes item return null, and the result is "".
     */
    public static String xmlParser(Document doc, String key, int index) throws DOMException {
        NodeList nList = doc.getElementsByTagName(key);
        try {
            Node node = null;
            if (nList != null) {
                if (index < nList.getLength()) {
                    node = nList.item(index);
                } else {
                    node = nList.item(0);
                }
            }

            if (node != null) {
                if (node.getFirstChild() != null) {
                    return node.getFirstChild().getNodeValue();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Finds the index-th rootKey element, with the same fallback to the first, and returns the
     * text of the first subKey element beneath it at any depth. A null or empty subKey, or a root
     * with no children, gives "". For example, with <a><b>x</b></a><a><b>y</b></a>, rootKey a,
     * index 1 and subKey b give "y".
     */
    public static String xmlParser(Document doc, String rootKey, int index, String subKey) throws
            DOMException {
        NodeList nList = doc.getElementsByTagName(rootKey);
        try {
            Element nodeElement = null;
            if (nList != null) {
                if (index < nList.getLength()) {
                    nodeElement = (Element) nList.item(index);
                } else {
                    nodeElement = (Element) nList.item(0);
                }
            }


            if (nodeElement != null) {
                if (nodeElement.hasChildNodes() && subKey != null && !subKey.equals("")) {
                    NodeList nSubList = nodeElement.getElementsByTagName(subKey);
                    if (nSubList != null) {
                        Node node = nSubList.item(0);
                        if (node != null) {
                            if (node.getFirstChild() != null) {
                                return node.getFirstChild().getNodeValue();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Works like the three-key form but takes the subIdx-th subKey element under the chosen root.
     * Unlike index, subIdx has no fallback: past the end, item returns null and the result is "".
     */
    public static String xmlParser(Document doc, String rootKey, int index, String subKey, int
            subIdx) throws
            DOMException {
        NodeList nList = doc.getElementsByTagName(rootKey);
        Element subNodeElement = null;
        try {
            String strkey = "";
            if (nList != null) {
                if (index < nList.getLength()) {
                    subNodeElement = (Element) nList.item(index);
                } else {
                    subNodeElement = (Element) nList.item(0);
                }
            }

            if (subNodeElement != null) {
                if (subNodeElement.hasChildNodes() && subKey != null && !subKey.equals("")) {
                    NodeList nSubList = subNodeElement.getElementsByTagName(subKey);
                    if (nSubList != null) {
                        Node node = nSubList.item(subIdx);
                        if (node != null) {
                            if (node.getFirstChild() != null) {
                                strkey = node.getFirstChild().getNodeValue();
                            }
                        }
                        return strkey;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Walks three levels: the index-th rootKey element, then the subIdx-th subKey element under
     * it, then the first thirdKey element under that. Both index and subIdx fall back to the first
     * match when they are past the end. If any level has no match or no children, the result is
     * "".
     */
    public static String xmlParser(Document doc, String rootKey, int index, String subKey, int
            subIdx, String thirdKey) throws
            DOMException {
        NodeList nList = doc.getElementsByTagName(rootKey);
        Element subNodeElement = null;
        Element thirdNodeElement = null;
        try {
            String strkey = "";
            if (nList != null) {
                if (index < nList.getLength()) {
                    subNodeElement = (Element) nList.item(index);
                } else {
                    subNodeElement = (Element) nList.item(0);
                }
            }

            if (subNodeElement != null) {
                if (subNodeElement.hasChildNodes() && subKey != null && !subKey.equals("")) {
                    NodeList nSubList = subNodeElement.getElementsByTagName(subKey);
                    if (nSubList != null) {
                        if (subIdx < nSubList.getLength()) {
                            thirdNodeElement = (Element) nSubList.item(subIdx);
                        } else {
                            thirdNodeElement = (Element) nSubList.item(0);
                        }
                    }
                }
            }

            if (thirdNodeElement != null) {
                if (thirdNodeElement.hasChildNodes() && thirdKey != null && !thirdKey.equals("")) {
                    NodeList nThirdList = thirdNodeElement.getElementsByTagName(thirdKey);
                    if (nThirdList != null) {
                        Node node = nThirdList.item(0);
                        if (node.getFirstChild() != null) {
                            strkey = node.getFirstChild().getNodeValue();
                        }

                        return strkey;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Counts every element named key in the whole document, at any depth, and returns zero when
     * none match.
     */
    public static int xmlNodeCount(Document doc, String key) {
        NodeList nList = doc.getElementsByTagName(key);
        if (nList != null) {
            return nList.getLength();
        } else
            return 0;
    }

    /**
     * Counts the subKey elements under the index-th rootKey element, with the same fallback to the
     * first match. It returns 0 when no root matches, when the root has no children, or when
     * subKey is null or empty. Unlike xmlParser, this method catches no exceptions.
     */
    public static int xmlNodeCount(Document doc, String rootKey, int index, String subKey) {
        NodeList nList = doc.getElementsByTagName(rootKey);
        Element nodeElement = null;
        if (nList != null) {
            if (index < nList.getLength()) {
                nodeElement = (Element) nList.item(index);
            } else {
                nodeElement = (Element) nList.item(0);
            }
        }

        if (nodeElement != null) {
            if (nodeElement.hasChildNodes() && subKey != null && !subKey.equals("")) {
                NodeList nSubList = nodeElement.getElementsByTagName(subKey);
                if (nSubList != null) {
                    return nSubList.getLength();
                }
            }
        }
        return 0;
    }

}
