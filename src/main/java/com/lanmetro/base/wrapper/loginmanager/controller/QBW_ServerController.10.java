package com.lanmetro.base.wrapper.loginmanager.controller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.zendavel.shareserverinfo.ShareServerProfileCallback;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.common.library.database.QCL_GlobalValueDatabaseManager;
import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager;
import com.lanmetro.common.library.database.QCL_ServerProfileListDatabase;
import com.lanmetro.common.library.database.QCL_ServerProfileListDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_FileController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class QBW_ServerController implements ShareServerProfileCallback
{
    /**
     * These flags are static, so every instance sees the same values.
     */
    private static boolean inited = false;
    private static boolean initing = false;
    private static int securityStatus = 0;

    private Context context;
    private boolean usingDatabase = false;
    private int databaseVersion = 0;
    private String databaseName;


    /**
     * Orders servers newest first by comparing modified-time strings in descending order, ignoring
     * case. This is plain string order, so it matches time order only when the format sorts
     * lexically. For example, "1000" is placed before "0900". Both servers must have a non-null
     * modified time.
     */
    class DateModifiedComparator implements Comparator<Object>{
        public int compare(Object o1, Object o2) {
            QCL_Server it1 = (QCL_Server)o1;
            QCL_Server it2 = (QCL_Server)o2;
            String s1 = it1.getModifiedTime();
            String s2 = it2.getModifiedTime();
            return s2.toLowerCase().compareTo(s1.toLowerCase());
        }
    }

    /**
     * Runs the server-profile-list migration in two steps, then records 2 as the stored
     * server-profile-list version, whatever newVersion is. It returns true whenever no exception
     * is thrown, even if beforeUpgradeVersion returned false and the second step was skipped.
     */
    private boolean onUpgradeServerProfileListDatabaseVersionForDB(int oldVersion, int newVersion)
    {
        DebugLog.log("onUpgradeServerProfileListDatabaseVersionForDB()");

        boolean result = false;

        QCL_ServerProfileListDatabaseManager serverProfileListDatabaseManager = new QCL_ServerProfileListDatabaseManager(context);
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);

        try
        {
            SQLiteDatabase db = serverProfileListDatabaseManager.getWritableDatabase();
            ArrayList<HashMap<String, Object>> arrayServerData = new ArrayList<HashMap<String, Object>>();
            QCL_ServerProfileListDatabase database = new QCL_ServerProfileListDatabase();

            // beforeUpgradeVersion fills arrayServerData, and afterUpgradeVersion consumes it, so
            // the second step runs only when the first reports success.
            if(database.beforeUpgradeVersion(db, arrayServerData, oldVersion, newVersion))
                database.afterUpgradeVersion(db, arrayServerData, oldVersion, newVersion);

            db.close();

            if(globalValueDB != null)
                globalValueDB.updateServerProfileListDatabaseVersion(2);

            result = true;
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        }

        // Closed outside the try so the global value database is released on both the success and
        // the exception paths.
        globalValueDB.close();

        return result;
    }

    /**
     * Resets the stored server-profile-list version to 2 and tells the user the existing
     * connection cannot be used in this version.
     */
    private boolean onDowngradeServerProfileListDatabaseVersionForDB()
    {
        DebugLog.log("onDowngradeServerProfileListDatabaseVersionForDB()");

        boolean result = false;

        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);

        try
        {
            if(globalValueDB != null)
                globalValueDB.updateServerProfileListDatabaseVersion(2);

            // The result is set before the dialog is shown, so a failure while showing the dialog
            // still returns true.
            result = true;
            String appName = getAppName();
            QBU_DialogManager.showMessageDialog(context, appName, String.format(context.getString(R.string.the_existing_connection_cannot_be_used_in_this_version), appName));
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        }

        globalValueDB.close();

        return result;
    }

    /**
     * Same as the server-profile-list downgrade, but it stores the given version as the general
     * database version.
     */
    private boolean onDowngradeDatabaseVersionForDB(int version)
    {
        DebugLog.log("onDowngradeMonitorServerDatabaseVersionForDB()");

        boolean result = false;

        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);

        try
        {
            if(globalValueDB != null)
                globalValueDB.updateDatabaseVersion(version);

            result = true;
            String appName = getAppName();
            QBU_DialogManager.showMessageDialog(context, appName, String.format(context.getString(R.string.the_existing_connection_cannot_be_used_in_this_version), appName));
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        }

        globalValueDB.close();

        return result;
    }

    /**
     * Rewrites gloable.xml so it holds exactly one databaseVersion element with versionNum,
     * appended as the last child of the root. It returns the write result, or false if reading,
     * parsing or writing throws.
     */
    private boolean setDatabaseVersion(String versionNum)
    {
        boolean result = true;
        String serverXMLInfo = "";
        try
        {
            serverXMLInfo = QCL_FileController.read(context, "gloable.xml");
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Refuse DTDs so no external entities get resolved; not every parser supports the feature
            try
            {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            }
            catch(ParserConfigurationException ignored)
            {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource inStream = new InputSource();

            // An empty file gets a fresh document with a gloableValue root instead of being
            // parsed.
            if(serverXMLInfo.length() > 0)
            {
                inStream.setCharacterStream(new StringReader(serverXMLInfo));
                Document document = builder.parse(inStream);
                Element serverListNode = document.getDocumentElement();
                NodeList serverNodeList = document.getElementsByTagName("databaseVersion");
                if(serverNodeList.getLength() > 0)
                {
                    for(int i=0;i<serverNodeList.getLength();i++)
                        serverNodeList.item(i).getParentNode().removeChild(serverNodeList.item(i));
                }

                // The new element always goes under the existing root element, whatever that root
                // is named.
                Element databaseVersionNode = document.createElement("databaseVersion");
                databaseVersionNode.appendChild(document.createTextNode(versionNum));
                serverListNode.appendChild(databaseVersionNode);

                String xmlString = QCL_FileController.xmltoStr(document);
                DebugLog.log("QBW_ServerController - xmlString: " + xmlString);
                result = QCL_FileController.write(context, "gloable.xml", xmlString);
            }
            else
            {
                Document document = builder.newDocument();
                Element gloableNode = document.createElement("gloableValue");
                document.appendChild(gloableNode);
                Element databaseVersionNode = document.createElement("databaseVersion");
                databaseVersionNode.appendChild(document.createTextNode(versionNum));
                gloableNode.appendChild(databaseVersionNode);

                String xmlString = QCL_FileController.xmltoStr(document);
                DebugLog.log("QBW_ServerController - xmlString: " + xmlString);
                result = QCL_FileController.write(context, "gloable.xml", xmlString);
            }
        }
        catch(Exception e)
        {
            result = false;
            DebugLog.log(e);
        }

        return result;
    }

    public synchronized boolean isInited()
    {
        return inited;
    }

    public synchronized boolean isIniting()
    {
        return initing;
    }

    public synchronized int getStatus()
    {
        return securityStatus;
    }


    /**
     * Reads the security version from the global value database or from gloable.xml, depending on
     * usingDatabase.
     */
    private int getSecurityVersion()
    {
        int result = 0;
        if(usingDatabase)
            result = getSecurityVersionFromDB();
        else
            result = getSecurityVersionFromXML();

        return result;
    }

    /**
     * Each of these helpers opens its own global value database manager, reads a single value and
     * closes it, so no connection is held between calls.
     */
    private int getGlobalVersionFromDB()
    {
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        int version = globalValueDB.getGlobalVersion();
        globalValueDB.close();
        return version;
    }

    private int getSecurityVersionFromDB()
    {
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        int version = globalValueDB.getSecurityVersion();
        globalValueDB.close();
        return version;
    }

    /**
     * Returns the first non-empty versionNum text found under any securityVersion element,
     * scanning elements in document order. An empty file, a missing element or a parse error
     * leaves it at 0.
     */
    private int getSecurityVersionFromXML()
    {
        int previpusVersion = 0;
        String serverXMLInfo = "";
        String versionNum = "";
        try
        {
            serverXMLInfo = QCL_FileController.read(context, "gloable.xml");
            DebugLog.log("QBW_ServerController - xmlString: " + serverXMLInfo);
            if(serverXMLInfo.length() > 0)
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Refuse DTDs so no external entities get resolved; not every parser supports the feature
                try
                {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                }
                catch(ParserConfigurationException ignored)
                {
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                InputSource inStream = new InputSource();
                inStream.setCharacterStream(new StringReader(serverXMLInfo));
                Document document = builder.parse(inStream);

                NodeList serverNodeList = document.getElementsByTagName("securityVersion");
                if(serverNodeList.getLength() > 0)
                {
                    for(int i = 0; i < serverNodeList.getLength(); i++)
                    {
                        NodeList nodeList = serverNodeList.item(i).getChildNodes();
                        for(int j = 0; j < nodeList.getLength(); j++)
                        {
                            if(nodeList.item(j).getNodeName().equals("versionNum"))
                            {
                                String tempServerID = null;
                                if(nodeList.item(j).getFirstChild() != null)
                                    tempServerID = nodeList.item(j).getFirstChild().getNodeValue();
                                if(tempServerID != null && tempServerID.length() > 0)
                                {
                                    versionNum = tempServerID;
                                    // This only leaves the inner loop; the check below stops the
                                    // outer scan once a value is found.
                                    break;
                                }
                            }
                        }

                        if(versionNum.length() > 0)
                            break;
                    }
                }
            }
        }
        catch(Exception e)
        {
            DebugLog.log(e);
        }

        // Parsed outside the try, so non-numeric text throws NumberFormatException to the caller
        // instead of yielding 0.
        if(!versionNum.equals(""))
            previpusVersion = Integer.parseInt(versionNum);

        return previpusVersion;
    }

    private int getDatabaseVersion()
    {
        int databaseVersion = 0;
        if(usingDatabase)
            databaseVersion = getDatabaseVersionFromDB();
        else
            databaseVersion = getDatabaseVersionFromXML();
        return databaseVersion;
    }

    private int getDatabaseVersionFromDB()
    {
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        int globalValueDatabaseVersion = globalValueDB.getDatabaseVersion();
        globalValueDB.close();
        return globalValueDatabaseVersion;
    }

    /**
     * Reads the text of the first databaseVersion element. A missing element, an empty element or
     * non-numeric text ends in the catch, and 0 is returned.
     */
    private int getDatabaseVersionFromXML()
    {
        int versionNum = 0;
        String serverXMLInfo = "";
        try
        {
            serverXMLInfo = QCL_FileController.read(context, "gloable.xml");
            DebugLog.log("QBW_ServerController - xmlString: " + serverXMLInfo);
            if(serverXMLInfo.length() > 0)
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Refuse DTDs so no external entities get resolved; not every parser supports the feature
                try
                {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                }
                catch(ParserConfigurationException ignored)
                {
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                InputSource inStream = new InputSource();
                inStream.setCharacterStream(new StringReader(serverXMLInfo));
                Document document = builder.parse(inStream);

                NodeList serverNodeList = document.getElementsByTagName("databaseVersion");
                if(serverNodeList != null)
                {
                    String tempServerID = serverNodeList.item(0).getFirstChild().getNodeValue();
                    if(tempServerID != null && tempServerID.length() > 0)
                        versionNum = Integer.parseInt(tempServerID);
                }
            }
        }
        catch(Exception e)
        {
            DebugLog.log(e);
        }

        return versionNum;
    }

    private int getTransferStatusVersion()
    {
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        int version = globalValueDB.getTransferStatusVersion();
        globalValueDB.close();
        return version;
    }

    private int getOfflineFileInfoDBVersion()
    {
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        int offlineFileInfoVersion = globalValueDB.getOfflineFileInfoDatabaseVersion();
        globalValueDB.close();
        return offlineFileInfoVersion;
    }

    private int getMonitorServerDBVersion()
    {
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        int qsyncServerVersion = globalValueDB.getMonitorServerDatabaseVersion();
        globalValueDB.close();
        return qsyncServerVersion;
    }

    private int getServerProfileListVersion()
    {
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        int serverProfileListVersion = globalValueDB.getServerProfileListDatabaseVersion();
        globalValueDB.close();
        return serverProfileListVersion;
    }

    /**
     * Looks up a version stored under the given column name in the global value table.
     */
    private int getDBVersionFromGlobalValueTable(String columnName)
    {
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        int version = globalValueDB.getDatabaseVersion(columnName);
        globalValueDB.close();
        return version;
    }

    /**
     * Each of these getters picks the store by usingDatabase: the database when it is true,
     * gloable.xml when it is false.
     */
    public synchronized String getLatestServerUniqueID()
    {
        String latestServerUniqueID = "";
        if(usingDatabase)
            latestServerUniqueID = getLatestServerUniqueIDFromDB();
        else
            latestServerUniqueID = getLatestServerUniqueIDFromXML();

        return latestServerUniqueID;
    }

    public synchronized String getLatestServerID()
    {
        String latestServerID = "";
        if(usingDatabase)
            latestServerID = getLatestServerIDFromDB();
        else
            latestServerID = getLatestServerIDFromXML();

        return latestServerID;
    }

    /**
     * Takes the _id of the first row that query() returns. It returns an empty string when the
     * cursor is null or has no rows. The cursor is closed in finally, and the manager is closed
     * afterwards.
     */
    private String getLatestServerIDFromDB()
    {
        QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
        Cursor cursor = serverListDBManager.query();
        String lastId = "";
        try
        {
            if (cursor != null)
            {
                if(cursor.moveToFirst())
                    lastId = String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
            }
        }
        catch(Exception e)
        {
            DebugLog.log(e);
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }

        serverListDBManager.close();
        return lastId;
    }

    /**
     * Sorts the list returned by getServerList in place, newest first, and returns the ID of the
     * head. It returns an empty string when the list is null or empty.
     */
    private String getLatestServerIDFromXML()
    {
        String lastId = "";
        ArrayList<QCL_Server> serverList = getServerList();
        if(serverList != null && serverList.size() > 0)
        {
            Collections.sort(serverList, new DateModifiedComparator());
            lastId = serverList.get(0).getID();
        }

        return lastId;
    }

    /**
     * Same ordering as getLatestServerIDFromXML, but it returns the unique ID of the newest
     * server.
     */
    private String getLatestServerUniqueIDFromXML()
    {
        String lastUniqueId = "";
        ArrayList<QCL_Server> serverList = getServerList();
        if(serverList != null && serverList.size() > 0)
        {
            Collections.sort(serverList, new DateModifiedComparator());
            lastUniqueId = serverList.get(0).getUniqueID();
        }

        return lastUniqueId;
    }

    /**
     * Same as getLatestServerIDFromDB, but it reads the unique_id column as a string.
     */
    private String getLatestServerUniqueIDFromDB()
    {
        QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
        Cursor cursor = serverListDBManager.query();
        String lastUniqueID = "";
        try
        {
            if (cursor != null)
            {
                if(cursor.moveToFirst())
                    lastUniqueID = cursor.getString(cursor.getColumnIndex("unique_id"));
            }
        }
        catch(Exception e)
        {
            DebugLog.log(e);
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }

        serverListDBManager.close();
        return lastUniqueID;
    }

}
