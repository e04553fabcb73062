package com.lanmetro.base.wrapper.loginmanager.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.zendavel.shareserverinfo.ShareServerProfileCallback;
import com.lanmetro.common.library.database.QCL_MonitorFolderServerDatabaseManager;
import com.lanmetro.common.library.database.QCL_OpeninServerDatabaseManager;
import com.lanmetro.common.library.database.QCL_QgenieServerDatabaseManager;
import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_FileController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stores which server each feature uploads to. Each setting is kept either in a database table or
 * in an XML file in app storage, chosen by usingDatabase. Every database helper opens its own
 * manager and closes it before returning.
 */
public class QBW_ServerController implements ShareServerProfileCallback {
    private Context context;
    private boolean usingDatabase;

    private String databaseName;
    private int databaseVersion;

    /**
     * Returns MonitorFolderServerID from the first row of the monitor-folder table. Returns ""
     * when the cursor is null, the table is empty, or reading throws.
     */
    private String getMonitorFolderUploadServerIdFromDB() {
        QCL_MonitorFolderServerDatabaseManager monitorFolderDBManager = new QCL_MonitorFolderServerDatabaseManager(context, databaseName, null, databaseVersion);
        String monitorFolderServerID = "";

        Cursor c = monitorFolderDBManager.query();

        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    monitorFolderServerID = c.getString(c.getColumnIndex("MonitorFolderServerID"));
                }
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        monitorFolderDBManager.close();

        return monitorFolderServerID;
    }

    /**
     * The database and XML paths can return different values, since each reads only its own store.
     */
    public synchronized String getOpenInUploadServerId() {
        return usingDatabase ? getOpenInUploadServerIdFromDB() : getOpenInUploadServerIdFromXML();
    }

    /**
     * Only the first row is read. Returns "" when there is no cursor, no row, or the read throws.
     */
    private String getOpenInUploadServerIdFromDB() {
        QCL_OpeninServerDatabaseManager openinDBManager = new QCL_OpeninServerDatabaseManager(context, databaseName, null, databaseVersion);
        String openinServerID = "";

        Cursor c = openinDBManager.query();

        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    openinServerID = c.getString(c.getColumnIndex("OpeninServerID"));
                }
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        openinDBManager.close();

        return openinServerID;
    }

    /**
     * Returns the first non-empty OpenInUploadServerID text found inside any OpenInUploadServer
     * element of openin.xml. Returns "" when the file content is empty or parsing fails. Only the
     * first child node of the ID element is read as its value.
     */
    private String getOpenInUploadServerIdFromXML() {
        String openinServerID = "";
        try {
            final String xmlString = QCL_FileController.read(context, "openin.xml");
            DebugLog.log("QBW_ServerController - xmlString: " + xmlString);
            // A null read throws on length() and is caught below, so it also yields "".
            if (xmlString.length() > 0) {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                InputSource inStream = new InputSource();
                inStream.setCharacterStream(new StringReader(xmlString));
                Document doc = dBuilder.parse(inStream);

                // getElementsByTagName matches at any depth, so the element does not have to sit
                // directly under the root.
                NodeList serverNodeList = doc.getElementsByTagName("OpenInUploadServer");
                if (serverNodeList.getLength() > 0) {
                    for (int i = 0; i < serverNodeList.getLength(); i++) {
                        NodeList childNodes = serverNodeList.item(i).getChildNodes();
                        for (int j = 0; j < childNodes.getLength(); j++) {
                            String tagName = childNodes.item(j).getNodeName();
                            if (tagName.equals("OpenInUploadServerID")) {
                                String tempServerID = null;
                                if (childNodes.item(j).getFirstChild() != null)
                                    tempServerID = childNodes.item(j).getFirstChild().getNodeValue();
                                if (tempServerID != null && tempServerID.length() > 0) {
                                    openinServerID = tempServerID;
                                    break;
                                }

                            }
                        }
                        // Stops the outer loop as soon as an ID is found, so the first match in
                        // document order wins.
                        if (openinServerID.length() > 0) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return openinServerID;
    }

    /**
     * Turns off the auto-upload flag on the server that currently holds this role, then empties
     * the QGenie table. Returns false if any step throws, including the flag update.
     */
    private boolean deleteQGenieAutoUploadTableFromDB() {
        boolean deleteSuccess = false;

        try {
            String qgenieServerId = getQGenieAutoUploadServerIdFromDB();
            // With no current assignment there is no server flag to clear, so only the table is
            // emptied.
            if (qgenieServerId != null && !qgenieServerId.isEmpty()) {
                QCL_Server preQGenieServer = (QCL_Server) getServerFromDB(qgenieServerId, QCL_ServerListDatabaseManager.class);
                if (preQGenieServer != null) {
                    preQGenieServer.setEnableAutoUpload(false);
                    updateServerToDB(qgenieServerId, preQGenieServer, false);
                }
            }

            //clear old data.
            QCL_QgenieServerDatabaseManager qgenieServerDBManager = new QCL_QgenieServerDatabaseManager(context, databaseName, null, databaseVersion);
            // Emptying the table before every insert keeps it to a single row, which the readers
            // rely on when they take only the first row.
            qgenieServerDBManager.deleteAll();
            qgenieServerDBManager.close();
            deleteSuccess = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return deleteSuccess;
    }

    public synchronized boolean setQGenieAutoUploadServerByServerID(String serverID) {
        return usingDatabase ? setQGenieAutoUploadServerByServerIDToDB(serverID) : setQGenieAutoUploadServerByServerIDToXML(serverID);
    }

    /**
     * A null or empty serverID clears the current assignment and returns false. A non-empty one
     * replaces it and returns true.
     */
    private boolean setQGenieAutoUploadServerByServerIDToDB(String serverID) {
        boolean writeSuccess = false;

        if (serverID != null && !serverID.isEmpty()) {
            try {
                // Must run before the insert. It clears the previous server's flag and leaves the
                // table empty for the new row.
                deleteQGenieAutoUploadTableFromDB();

                //insert the new one.
                ContentValues cv = new ContentValues();
                cv.put("QgenieServerID", serverID);

                QCL_QgenieServerDatabaseManager qgenieServerDBManager = new QCL_QgenieServerDatabaseManager(context, databaseName, null, databaseVersion);
                qgenieServerDBManager.insert(cv);
                qgenieServerDBManager.close();
            } catch (Exception e) {
                DebugLog.log(e);
            }
            writeSuccess = true;
        } else {
            deleteQGenieAutoUploadTableFromDB();
        }

        return writeSuccess;
    }

    /**
     * Rewrites qgenie.xml so it holds exactly the given ID. When the file has content, its root
     * and other elements are kept, existing QGenieAutoUploadServer elements are removed, and a new
     * one is appended. When the file is empty, a new document with a qgenieValue root is built.
     * Returns the write result, or false on any exception.
     */
    private boolean setQGenieAutoUploadServerByServerIDToXML(String serverID) {
        boolean writeSuccess = true;
        DocumentBuilderFactory dbFactory;
        DocumentBuilder dBuilder;
        Document doc;
        Element qgenieValueNode;
        Element qgenieAutoUploadServerNode;
        Element qgenieAutoUploadServerID;
        try {
            String serverXMLInfo = QCL_FileController.read(context, "qgenie.xml");
            dbFactory = DocumentBuilderFactory.newInstance();
            dBuilder = dbFactory.newDocumentBuilder();
            NodeList serverNodeList;

            InputSource inStream;

            if (serverXMLInfo.length() > 0) {
                inStream = new InputSource();
                inStream.setCharacterStream(new StringReader(serverXMLInfo));
                doc = dBuilder.parse(inStream);
                // The new element is always appended to the document root, wherever the removed
                // ones were nested.
                qgenieValueNode = doc.getDocumentElement();

                //search <QGenieAutoUploadServer> child node then deleted.
                serverNodeList = doc.getElementsByTagName("QGenieAutoUploadServer");
                if (serverNodeList.getLength() > 0) {
                    for (int i = 0; i < serverNodeList.getLength(); i++) {
                        serverNodeList.item(i).getParentNode().removeChild(serverNodeList.item(i));
                    }
                }
            } else {
                doc = dBuilder.newDocument();
                qgenieValueNode = doc.createElement("qgenieValue");
                doc.appendChild(qgenieValueNode);
            }

            //<QGenieAutoUploadServer>
            //<QGenieAutoUploadServerID>7654329</QGenieAutoUploadServerID>
            qgenieAutoUploadServerNode = doc.createElement("QGenieAutoUploadServer");
            qgenieAutoUploadServerID = doc.createElement("QGenieAutoUploadServerID");
            qgenieAutoUploadServerID.appendChild(doc.createTextNode(serverID));
            qgenieAutoUploadServerNode.appendChild(qgenieAutoUploadServerID);
            // The resulting shape is
            // <root><QGenieAutoUploadServer><QGenieAutoUploadServerID>id</…></…></root>, the same
            // shape getQGenieAutoUploadServerIdFromXML reads.
            qgenieValueNode.appendChild(qgenieAutoUploadServerNode);

            serverXMLInfo = QCL_FileController.xmltoStr(doc);
            DebugLog.log("QBW_ServerController - xmlString: " + serverXMLInfo);
            writeSuccess = QCL_FileController.write(context, "qgenie.xml", serverXMLInfo);
        } catch (Exception e) {
            DebugLog.log(e);
            writeSuccess = false;
        }
        return writeSuccess;
    }

    /**
     * There is no XML path here, so outside database mode this always returns "".
     */
    public synchronized String getMonitorFolderAutoUploadServerId() {
        String monitorFolderUploadServerId = "";
        if (usingDatabase) {
            monitorFolderUploadServerId = getMonitorFolderAutoUploadServerIdFromDB();
        }
        return monitorFolderUploadServerId;
    }

    private String getMonitorFolderAutoUploadServerIdFromDB() {
        QCL_MonitorFolderServerDatabaseManager monitorFolderDBManager = new QCL_MonitorFolderServerDatabaseManager(context, databaseName, null, databaseVersion);
        String monitorFolderServerID = "";

        Cursor c = monitorFolderDBManager.query();

        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    monitorFolderServerID = c.getString(c.getColumnIndex("MonitorFolderServerID"));
                }
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        monitorFolderDBManager.close();

        return monitorFolderServerID;
    }

    public synchronized String getQGenieAutoUploadServerId() {
        return usingDatabase ? getQGenieAutoUploadServerIdFromDB() : getQGenieAutoUploadServerIdFromXML();
    }

    /**
     * Reads QgenieServerID from the first row only. Returns "" when there is no row or the read
     * fails.
     */
    private String getQGenieAutoUploadServerIdFromDB() {
        QCL_QgenieServerDatabaseManager qgenieDBManager = new QCL_QgenieServerDatabaseManager(context, databaseName, null, databaseVersion);
        String qgenieServerID = "";

        Cursor c = qgenieDBManager.query();

        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    qgenieServerID = c.getString(c.getColumnIndex("QgenieServerID"));
                }
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        qgenieDBManager.close();

        return qgenieServerID;
    }

    /**
     * Same search as the open-in reader, applied to QGenieAutoUploadServer /
     * QGenieAutoUploadServerID in qgenie.xml. The first non-empty ID in document order wins.
     */
    private String getQGenieAutoUploadServerIdFromXML() {
        String qgenieServerID = "";
        try {
            final String xmlString = QCL_FileController.read(context, "qgenie.xml");
            DebugLog.log("QBW_ServerController - xmlString: " + xmlString);
            if (xmlString.length() > 0) {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                InputSource inStream = new InputSource();
                inStream.setCharacterStream(new StringReader(xmlString));
                Document doc = dBuilder.parse(inStream);

                NodeList serverNodeList = doc.getElementsByTagName("QGenieAutoUploadServer");
                if (serverNodeList.getLength() > 0) {
                    for (int i = 0; i < serverNodeList.getLength(); i++) {
                        NodeList childNodes = serverNodeList.item(i).getChildNodes();
                        for (int j = 0; j < childNodes.getLength(); j++) {
                            String tagName = childNodes.item(j).getNodeName();
                            if (tagName.equals("QGenieAutoUploadServerID")) {
                                String tempServerID = null;
                                if (childNodes.item(j).getFirstChild() != null)
                                    tempServerID = childNodes.item(j).getFirstChild().getNodeValue();
                                if (tempServerID != null && tempServerID.length() > 0) {
                                    qgenieServerID = tempServerID;
                                    break;
                                }

                            }
                        }
                        if (qgenieServerID.length() > 0) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return qgenieServerID;
    }


    /**
     * Returns null for a null or empty ID, and when no row matches. This method always reads the
     * database, whatever usingDatabase is set to.
     */
    public QCL_Server getServerByUniqueID(String serverUniqueID) {
        QCL_Server server = null;

        if (serverUniqueID == null || serverUniqueID.equals(""))
            return server;

        QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(
                context, databaseName, null, databaseVersion);
        Cursor c = serverListDBManager.queryByUniqueId(serverUniqueID);

        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    //Older tables have no unique_id column, fall back to _id
                    String columData = "";
                    if (c.getColumnIndex("unique_id") != -1) {
                        columData = c.getString(c.getColumnIndex("unique_id"));
                    } else {
                        columData = c.getString(c.getColumnIndex("_id"));
                    }

                    // Only the first row is checked, and its ID column must equal serverUniqueID
                    // exactly. Otherwise null is returned even though the query produced a row.
                    if (columData.equals(serverUniqueID)) {
                        server = getServerInfo(c);
                    }
                }
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        serverListDBManager.close();

        return server;
    }

    public QCL_Server getTVRemoteServer() {
        return usingDatabase ? getTVRemoteServerFromDB() : getTVRemoteServerFromXML();
    }

    /**
     * Uses the first ID the TV-remote query returns. Returns null when the query yields none.
     */
    private QCL_Server getTVRemoteServerFromDB() {
        ArrayList<String> TVRemoteServerList = getTVRemoteServerIdFromDB();
        QCL_Server TVRemoteServer = null;
        if (TVRemoteServerList.size() > 0) {
            String serverID = TVRemoteServerList.get(0);
            TVRemoteServer = getServer(serverID);
        }
        return TVRemoteServer;
    }

    /**
     * When remoteserver.xml holds no ID, the empty string is still passed to getServer unchanged.
     */
    private QCL_Server getTVRemoteServerFromXML() {
        QCL_Server TVRemoteServer = null;
        String serverId = getTVRemoteServerIdFromXML();
        TVRemoteServer = getServer(serverId);

        return TVRemoteServer;
    }

    /**
     * Collects unique_id from every row of the TV-remote query, in cursor order. Returns an empty
     * list if the query or a read throws.
     */
    private ArrayList<String> getTVRemoteServerIdFromDB() {
        ArrayList<String> TVRemoteServerList = new ArrayList<>();
        QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);

        Cursor c = null;
        try {
            c = serverListDBManager.queryTVRemoteServer();
            int ServerUniqueIdIdx = c.getColumnIndexOrThrow("unique_id");
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                do {
                    TVRemoteServerList.add(c.getString(ServerUniqueIdIdx));
                } while (c.moveToNext());
            }
            serverListDBManager.close();
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return TVRemoteServerList;
    }

    /**
     * Reads the first non-empty QLiveBoxServerID inside a QLiveBoxServer element of
     * remoteserver.xml. Returns "" when the file is empty, parsing fails, or no ID is present.
     */
    private synchronized String getTVRemoteServerIdFromXML() {
        String tvRemoteServerID = "";
        try {
            final String xmlString = QCL_FileController.read(context, "remoteserver.xml");
            DebugLog.log("QBW_ServerController - xmlString: " + xmlString);
            if (xmlString.length() > 0) {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                InputSource inStream = new InputSource();
                inStream.setCharacterStream(new StringReader(xmlString));
                Document doc = dBuilder.parse(inStream);

                NodeList serverNodeList = doc.getElementsByTagName("QLiveBoxServer");
                if (serverNodeList.getLength() > 0) {
                    for (int i = 0; i < serverNodeList.getLength(); i++) {
                        NodeList childNodes = serverNodeList.item(i).getChildNodes();
                        for (int j = 0; j < childNodes.getLength(); j++) {
                            String tagName = childNodes.item(j).getNodeName();
                            if (tagName.equals("QLiveBoxServerID")) {
                                String tempServerID = null;
                                if (childNodes.item(j).getFirstChild() != null)
                                    tempServerID = childNodes.item(j).getFirstChild().getNodeValue();
                                if (tempServerID != null && tempServerID.length() > 0) {
                                    tvRemoteServerID = tempServerID;
                                    break;
                                }

                            }
                        }
                        if (tvRemoteServerID.length() > 0) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return tvRemoteServerID;
    }

    /**
     * Rewrites remoteserver.xml the same way the QGenie writer rewrites qgenie.xml. Existing
     * QLiveBoxServer elements are removed and one new element is appended under the root. An empty
     * file starts a new document with a qLiveBoxValue root. Returns the write result, or false on
     * any exception.
     */
    public synchronized boolean setTVRemoteServerByServerIDToXML(String serverID) {
        boolean writeSuccess = true;
        DocumentBuilderFactory dbFactory;
        DocumentBuilder dBuilder;
        Document doc;
        Element qLiveBoxValueNode;
        Element qLiveBoxServerNode;
        Element qLiveBoxServerID;
        try {
            String serverXMLInfo = QCL_FileController.read(context, "remoteserver.xml");
            dbFactory = DocumentBuilderFactory.newInstance();
            dBuilder = dbFactory.newDocumentBuilder();
            NodeList serverNodeList;

            InputSource inStream;

            if (serverXMLInfo.length() > 0) {
                inStream = new InputSource();
                inStream.setCharacterStream(new StringReader(serverXMLInfo));
                doc = dBuilder.parse(inStream);
                qLiveBoxValueNode = doc.getDocumentElement();

                //search <QLiveBoxServer> child node then deleted.
                serverNodeList = doc.getElementsByTagName("QLiveBoxServer");
                if (serverNodeList.getLength() > 0) {
                    for (int i = 0; i < serverNodeList.getLength(); i++) {
                        serverNodeList.item(i).getParentNode().removeChild(serverNodeList.item(i));
                    }
                }
            } else {
                doc = dBuilder.newDocument();
                qLiveBoxValueNode = doc.createElement("qLiveBoxValue");
                doc.appendChild(qLiveBoxValueNode);
            }

            //<QLiveBoxServer>
            //<QLiveBoxServerID>7654329</QLiveBoxServerID>
            qLiveBoxServerNode = doc.createElement("QLiveBoxServer");
            qLiveBoxServerID = doc.createElement("QLiveBoxServerID");
            qLiveBoxServerID.appendChild(doc.createTextNode(serverID));
            qLiveBoxServerNode.appendChild(qLiveBoxServerID);
            // The element and tag names must stay in step with getTVRemoteServerIdFromXML, which
            // looks for QLiveBoxServer / QLiveBoxServerID.
            qLiveBoxValueNode.appendChild(qLiveBoxServerNode);

            serverXMLInfo = QCL_FileController.xmltoStr(doc);
            DebugLog.log("QBW_ServerController - xmlString: " + serverXMLInfo);
            writeSuccess = QCL_FileController.write(context, "remoteserver.xml", serverXMLInfo);
        } catch (Exception e) {
            DebugLog.log(e);
            writeSuccess = false;
        }
        return writeSuccess;
    }

}
