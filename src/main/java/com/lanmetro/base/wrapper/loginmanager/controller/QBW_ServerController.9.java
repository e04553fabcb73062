package com.lanmetro.base.wrapper.loginmanager.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.zendavel.shareserverinfo.ShareServerProfileCallback;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.common.library.database.QCL_DownloadDatabase;
import com.lanmetro.common.library.database.QCL_DownloadDatabaseManager;
import com.lanmetro.common.library.database.QCL_GlobalValueDatabase;
import com.lanmetro.common.library.database.QCL_GlobalValueDatabaseManager;
import com.lanmetro.common.library.database.QCL_IDatabaseInterface;
import com.lanmetro.common.library.database.QCL_MonitorServerDatabase;
import com.lanmetro.common.library.database.QCL_MonitorServerDatabaseManager;
import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;
import com.lanmetro.common.library.database.QCL_ServerListDatabase;
import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager;
import com.lanmetro.common.library.database.QCL_UploadDatabase;
import com.lanmetro.common.library.database.QCL_UploadDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_FileController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Version migration for saved server profiles, which are kept either in SQLite or in XML files
 * depending on usingDatabase. Each upgrade migrates its tables first and then records a fixed
 * version number. Each downgrade only rewrites that same number and shows a message. All of these
 * methods log failures and return false rather than throwing.
 */
public class QBW_ServerController implements ShareServerProfileCallback {

    private boolean usingDatabase;//using database or not
    private Context context;//the context

    private String databaseName;
    private int databaseVersion;

    //upgrade global version for database
    private boolean onUpgradeGlobalVersionForDB(int oldVersion, int newVersion) {
        DebugLog.log("onUpgradeGlobalVersionForDB()");
        boolean returnLibResult = false;
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        try {
            SQLiteDatabase db = globalValueDB.getWritableDatabase();
            ArrayList<HashMap<String, Object>> arrayServerData = new ArrayList<>();
            QCL_GlobalValueDatabase globalValueDatabase = new QCL_GlobalValueDatabase();

            // afterUpgradeVersion runs only when beforeUpgradeVersion returns true. Both receive
            // the same list instance, so whatever the first step puts in it the second step sees.
            if (globalValueDatabase.beforeUpgradeVersion(db, arrayServerData, oldVersion, newVersion)) {
                globalValueDatabase.afterUpgradeVersion(db, arrayServerData, oldVersion, newVersion);
            }

            if (globalValueDB != null) {
                // The stored global version is always set to 10, whatever newVersion is. It is
                // written even when beforeUpgradeVersion returned false.
                globalValueDB.updateGlobalVersion(10);
            }

            returnLibResult = true;
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            // The finally block closes the manager on both the success path and the exception
            // path.
            if (globalValueDB != null) {
                globalValueDB.close();
            }
        }
        return returnLibResult;
    }

    //downgrade global version for database
    private boolean onDowngradeGlobalVersionForDB(int oldVersion, int newVersion) {
        DebugLog.log("onDowngradeGlobalVersionForDB()");
        boolean returnLibResult = false;

        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        try {
            if (globalValueDB != null) {
                // update version
                globalValueDB.updateGlobalVersion(10);
            }
            // The result is set before the message is built, so an exception from the string or
            // the dialog is still logged, but the method returns true.
            returnLibResult = true;
            String applicationName = getAppName();
            String downgradeMsg = String.format(context.getString(R.string.the_existing_connection_cannot_be_used_in_this_version), applicationName);
            //showing message
            QBU_DialogManager.showMessageDialog(context, applicationName, downgradeMsg);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        globalValueDB.close();
        return returnLibResult;
    }

    //upgrade security version
    private boolean onUpgradeSecurityVersion(int oldVersion, int newVersion) {
        boolean returnResult = false;
        // This dispatcher picks the SQLite or the XML path; oldVersion and newVersion are used
        // only on the SQLite path.
        if (usingDatabase) {
            returnResult = onUpgradeSecurityVersionForDB(oldVersion, newVersion);
        } else {
            returnResult = onUpgradeSecurityVersionForXML();
        }
        return returnResult;
    }

    // upgrade security version for database
    private boolean onUpgradeSecurityVersionForDB(int oldVersion, int newVersion) {
        DebugLog.log("onUpgradeSecurityVersion()");
        boolean returnLibResult = false;
        QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        try {
            int serverListNum = serverListDBManager.getServerListDataCount();
            // With no saved servers the table migration is skipped, but the security version is
            // still written, so an empty list counts as migrated.
            if (serverListNum > 0) {
                SQLiteDatabase db = serverListDBManager.getWritableDatabase();
                ArrayList<HashMap<String, Object>> arrayServerData = new ArrayList<>();
                QCL_ServerListDatabase serverListDatabase = new QCL_ServerListDatabase();
                if (serverListDatabase.beforeUpgradeVersion(db, arrayServerData, oldVersion, newVersion)) {
                    serverListDatabase.afterUpgradeVersion(db, arrayServerData, oldVersion, newVersion);
                }
            }
            // update version
            if (globalValueDB != null) {
                globalValueDB.updateSecurityVersion(1);
            }
            returnLibResult = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        serverListDBManager.close();
        globalValueDB.close();
        return returnLibResult;
    }

    //upgrade security version for XML file
    private boolean onUpgradeSecurityVersionForXML() {
        boolean returnResult = false;
        try {
            int currentSecurityVersion = 1;
            // The server list is read before the new security version is written. Each entry is
            // then deleted and saved again by the same unique ID.
            ArrayList<QCL_Server> arrayServer = getServerList();

            // The result of setSecurityVersion is not checked, so this method can return true even
            // if the version write failed.
            setSecurityVersion(Integer.toString(currentSecurityVersion));
            if ((arrayServer != null) && arrayServer.size() > 0) {
                for (QCL_Server serverItem : arrayServer) {
                    String serverID = serverItem.getUniqueID();
                    // A server is added again only after its delete succeeds. A failed delete
                    // leaves that entry as it was, and the loop moves on to the next server.
                    if (deleteServer(serverID)) {
                        newServerById(serverID, serverItem, false);
                    } else {
                        DebugLog.logE("onUpgradeVersion() - deleteServer failed");
                    }
                }
            }
            returnResult = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return returnResult;
    }

    //set security version for XML file
    private boolean setSecurityVersion(String securityVersion) {
        boolean returnResult = false;
        try {
            // Both branches below write back to the same file this call reads.
            String serverXMLInfo = QCL_FileController.read(context, "gloable.xml");
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            InputSource inStream = new InputSource();
            // An empty read is treated as no file. A null read would throw here and end in the
            // catch, returning false.
            if (serverXMLInfo.length() > 0) { // XML file exist

                inStream.setCharacterStream(new StringReader(serverXMLInfo));

                //create document
                Document doc = dBuilder.parse(inStream);
                Element gloableValueRootElmt = doc.getDocumentElement();                //get root node
                NodeList serverNodeList = doc.getElementsByTagName("securityVersion"); //get old security version nodes

                if (serverNodeList.getLength() > 0) { // remove
                    for (int i = 0; i < serverNodeList.getLength(); i++) {
                        Node securityVersionElementNode = serverNodeList.item(i);
                        Node securityVersionNode = securityVersionElementNode.getParentNode(); //get parent node
                        securityVersionNode.removeChild(securityVersionElementNode); //remove security version node
                    }
                }

                // The new node holds the version as text under a versionNum child.
                Element securityVersionElementNode = doc.createElement("securityVersion");
                Element versionNumElementNode = doc.createElement("versionNum");
                versionNumElementNode.appendChild(doc.createTextNode(securityVersion));
                securityVersionElementNode.appendChild(versionNumElementNode);

                //save security version node to rootNode
                gloableValueRootElmt.appendChild(securityVersionElementNode);

                String xmlString = QCL_FileController.xmltoStr(doc);
                DebugLog.log("QBW_ServerController - xmlString: " + xmlString);

                // The method's result is the result of this write.
                returnResult = QCL_FileController.write(context, "gloable.xml", xmlString);
            } else { // XML file does not exist

                //create document
                Document doc = dBuilder.newDocument();

                //create root node
                Element rootElement = doc.createElement("gloableValue");
                // A new file holds only the root and the security version node.
                doc.appendChild(rootElement);

                Element securityVersionElementNode = doc.createElement("securityVersion");
                Element versionNumElementNode = doc.createElement("versionNum");
                versionNumElementNode.appendChild(doc.createTextNode(securityVersion));
                securityVersionElementNode.appendChild(versionNumElementNode);
                rootElement.appendChild(securityVersionElementNode);

                String xmlString = QCL_FileController.xmltoStr(doc);
                DebugLog.log("QBW_ServerController - xmlString: " + xmlString);

                returnResult = QCL_FileController.write(context, "gloable.xml", xmlString);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return returnResult;
    }

    //downgrade security version for database or XML
    private boolean onDowngradeSecurityVersion() {
        boolean returnResult = false;
        // The DB downgrade and the XML downgrade differ: only the XML one re-saves the servers.
        if (usingDatabase) {
            returnResult = onDowngradeSecurityVersionForDB();
        } else {
            returnResult = onDowngradeSecurityVersionForXML();
        }
        return returnResult;
    }

    private boolean onDowngradeSecurityVersionForDB() {
        DebugLog.log("onDowngradeSecurityVersion()");
        boolean returnLibResult = false;
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        try {
            if (globalValueDB != null) {
                // The downgrade resets the stored security version to 1, the value this code
                // upgrades to.
                globalValueDB.updateSecurityVersion(1);   //dowgrade security version
            }
            returnLibResult = true;
            String applicationName = getAppName();
            String downgradeMsg = String.format(context.getString(R.string.the_existing_connection_cannot_be_used_in_this_version), applicationName);
            //showing message
            QBU_DialogManager.showMessageDialog(context, applicationName, downgradeMsg);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        globalValueDB.close();
        return returnLibResult;
    }

    /**
     * The XML downgrade re-saves every server exactly as the XML upgrade does, and additionally
     * shows the message.
     */
    private boolean onDowngradeSecurityVersionForXML() {
        boolean returnResult = false;
        try {
            int currentSecurityVersion = 1;
            ArrayList<QCL_Server> arrayServer = getServerList();
            setSecurityVersion(Integer.toString(currentSecurityVersion));
            if ((arrayServer != null) && arrayServer.size() > 0) {
                for (QCL_Server serverItem : arrayServer) {
                    String serverID = serverItem.getUniqueID();
                    if (deleteServer(serverID)) {
                        newServerById(serverID, serverItem, false);
                    } else {
                        DebugLog.logE("onUpgradeVersion() - deleteServer failed");
                    }
                }
            }
            returnResult = true;
            String applicationName = getAppName();
            String downgradeMsg = String.format(context.getString(R.string.the_existing_connection_cannot_be_used_in_this_version), applicationName);
            //showing message
            QBU_DialogManager.showMessageDialog(context, applicationName, downgradeMsg);

        } catch (Exception e) {
            DebugLog.log(e);
        }
        return returnResult;
    }

    //upgrade database version
    private boolean onUpgradeDatabaseVersion(int oldVersion, int newVersion) {
        boolean returnResult = false;
        if (usingDatabase) {
            returnResult = onUpgradeDatabaseVersionForDB(oldVersion, newVersion);
        } else {
            returnResult = onUpgradeDatabaseVersionForXML();
        }
        return returnResult;
    }

    // upgrade database version for database
    private boolean onUpgradeDatabaseVersionForDB(int oldVersion, int newVersion) {
        DebugLog.log("onUpgradeDatabaseVersion()");
        boolean returnLibResult = false;
        QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        try {
            int serverListNum = serverListDBManager.getServerListDataCount();
            // With no saved servers only the version number is written.
            if (serverListNum > 0) {
                SQLiteDatabase db = serverListDBManager.getWritableDatabase();
                ArrayList<HashMap<String, Object>> arrayServerData = new ArrayList<>();
                QCL_ServerListDatabase serverListDatabase = new QCL_ServerListDatabase();

                if (serverListDatabase.beforeUpgradeVersion(db, arrayServerData, oldVersion, newVersion)) {
                    serverListDatabase.afterUpgradeVersion(db, arrayServerData, oldVersion, newVersion);
                }
                db.close();
            }
            if (globalValueDB != null) {
                // The stored database version is always 16, whatever newVersion is.
                globalValueDB.updateDatabaseVersion(16);
            }
            returnLibResult = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        serverListDBManager.close();
        globalValueDB.close();
        return returnLibResult;
    }

    //upgrade database version for XML file
    private boolean onUpgradeDatabaseVersionForXML() {
        boolean returnResult = false;
        // The XML path ignores the old and new versions and only records 16.
        int currentDatabaseVersion = 16;
        try {
            setDatabaseVersion(Integer.toString(currentDatabaseVersion));
            returnResult = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return returnResult;
    }

    //downgrade database version for database or xml file
    private boolean onDowngradeDatabaseVersion() {
        boolean returnResult = false;
        if (usingDatabase) {
            returnResult = onDowngradeDatabaseVersionForDB();
        } else {
            returnResult = onDowngradeDatabaseVersionForXML();
        }
        return returnResult;
    }

    private boolean onDowngradeDatabaseVersionForDB() {
        DebugLog.log("onDowngradeDatabaseVersion()");
        boolean returnLibResult = false;

        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        try {
            if (globalValueDB != null) {
                // update version
                globalValueDB.updateDatabaseVersion(16);
            }
            returnLibResult = true;

            String applicationName = getAppName();
            String downgradeMsg = String.format(context.getString(R.string.the_existing_connection_cannot_be_used_in_this_version), applicationName);

            //showing message
            QBU_DialogManager.showMessageDialog(context, applicationName, downgradeMsg);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        globalValueDB.close();
        return returnLibResult;
    }

    private boolean onDowngradeDatabaseVersionForXML() {
        boolean returnResult = false;
        int currentDatabaseVersion = 16;
        try {
            // The XML downgrade records the same 16 as the upgrade before telling the user.
            setDatabaseVersion(Integer.toString(currentDatabaseVersion));
            returnResult = true;

            String applicationName = getAppName();
            String downgradeMsg = String.format(context.getString(R.string.the_existing_connection_cannot_be_used_in_this_version), applicationName);
            //showing message
            QBU_DialogManager.showMessageDialog(context, applicationName, downgradeMsg);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return returnResult;
    }

    //upgrade transfer status version
    private boolean onUpgradeTransferStatusVersion(int oldVersion, int newVersion) {
        boolean returnLibResult = false;

        QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        try {
            int serverListNum = serverListDBManager.getServerListDataCount();
            if (serverListNum > 0) {
                SQLiteDatabase db = serverListDBManager.getWritableDatabase();
                //all server information
                ArrayList<HashMap<String, Object>> arrayServerData = new ArrayList<>();
                //query all server unique id
                serverListDBManager.queryAllServerUniqueID(db, arrayServerData);

                //create download list table
                DebugLog.log("Download Database upgrade");
                // This instance is not kept; only its constructor runs, before the download table
                // migration below.
                new QCL_DownloadDatabaseManager(context, databaseName, null, databaseVersion);
                ArrayList<HashMap<String, Object>> downloadListData = new ArrayList<>();
                QCL_DownloadDatabase downloadListDatabase = new QCL_DownloadDatabase(arrayServerData);
                // The download and upload migrations both run on the server list database handle
                // opened above.
                if (downloadListDatabase.beforeUpgradeVersion(db, downloadListData, oldVersion, newVersion)) {
                    downloadListDatabase.afterUpgradeVersion(db, downloadListData, oldVersion, newVersion);
                }

                //create upload list table
                DebugLog.log("Upload Database upgrade");
                // This instance is not kept either; only its constructor runs, before the upload
                // table migration.
                new QCL_UploadDatabaseManager(context, databaseName, null, databaseVersion);
                ArrayList<HashMap<String, Object>> uploadListData = new ArrayList<>();
                QCL_UploadDatabase uploadListDatabase = new QCL_UploadDatabase(arrayServerData);
                if (uploadListDatabase.beforeUpgradeVersion(db, uploadListData, oldVersion, newVersion)) {
                    uploadListDatabase.afterUpgradeVersion(db, uploadListData, oldVersion, newVersion);
                }
                // With no saved servers no transfer tables are touched, but the transfer status
                // version is still set to 1.
                db.close();
            }

            // update version
            if (globalValueDB != null) {
                // The transfer status version is fixed at 1 regardless of oldVersion and
                // newVersion.
                globalValueDB.updateTransferStatusVersion(1);
            }
            returnLibResult = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        serverListDBManager.close();
        globalValueDB.close();
        return returnLibResult;
    }

    //downgrade transfer status version
    private boolean onDowngradeTransferStatusVersion() {
        DebugLog.log("onDowngradeTransferStatusVersion()");
        boolean returnLibResult = false;
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        try {
            if (globalValueDB != null) {
                // update version
                globalValueDB.updateTransferStatusVersion(1);
            }
            returnLibResult = true;
            String applicationName = getAppName();
            String downgradeMsg = String.format(context.getString(R.string.the_existing_connection_cannot_be_used_in_this_version), applicationName);
            //showing message
            QBU_DialogManager.showMessageDialog(context, applicationName, downgradeMsg);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        globalValueDB.close();
        return returnLibResult;
    }

    //upgrade a table through its column definition and store the new version in the global value table
    private boolean onUpgradeDatabaseVersionForDB(QCL_SQLiteDatabaseManager databaseManager, QCL_IDatabaseInterface databaseColumns, String versionColumnName,
                                                  int oldVersion, int newVersion) {
        boolean returnLibResult = false;
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        // This call is outside the try, so a failure opening the database reaches the caller
        // instead of returning false.
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        try {
            ArrayList<HashMap<String, Object>> arrayServerData = new ArrayList<>();
            if (databaseColumns.beforeUpgradeVersion(db, arrayServerData, oldVersion, newVersion)) {
                databaseColumns.afterUpgradeVersion(db, arrayServerData, oldVersion, newVersion);
            }

            // The global value row's _id is looked up so that the update below touches only that
            // row.
            String id = globalValueDB.getGlobalValueId();

            ContentValues cv = new ContentValues();
            cv.put(versionColumnName, newVersion);

            db.update("globalvalue", cv, "_id=?", new String[]{id});

            returnLibResult = true;
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            db.close();
        }
        globalValueDB.close();
        return returnLibResult;
    }

    //upgrade monitor server database version
    private boolean onUpgradeMonitorServerDatabaseVersionForDB(int oldVersion, int newVersion) {
        DebugLog.log("onUpgradeMonitorServerDatabaseVersionForDB()");
        boolean returnLibResult = false;

        // This manager is built from the context alone, while the version below is written through
        // the global value manager opened on databaseName.
        QCL_MonitorServerDatabaseManager monitorServerDatabaseManager = new QCL_MonitorServerDatabaseManager(context);
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        try {
            SQLiteDatabase db = monitorServerDatabaseManager.getWritableDatabase();
            ArrayList<HashMap<String, Object>> arrayServerData = new ArrayList<>();
            QCL_MonitorServerDatabase qsyncServerDB = new QCL_MonitorServerDatabase();

            if (qsyncServerDB.beforeUpgradeVersion(db, arrayServerData, oldVersion, newVersion)) {
                qsyncServerDB.afterUpgradeVersion(db, arrayServerData, oldVersion, newVersion);
            }
            // The monitor server database is closed here, before the version is recorded.
            db.close();

            if (globalValueDB != null) {
                // The monitor server database version is always recorded as 3.
                globalValueDB.updateMonitorServerDatabaseVersion(3);
            }
            returnLibResult = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        globalValueDB.close();
        return returnLibResult;
    }

    // downgrade monitor server database version
    private boolean onDowngradeMonitorServerDatabaseVersionForDB() {
        DebugLog.log("onDowngradeMonitorServerDatabaseVersionForDB()");
        boolean returnLibResult = false;

        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        try {
            if (globalValueDB != null) {
                // update version
                globalValueDB.updateMonitorServerDatabaseVersion(3);
            }
            returnLibResult = true;

            String applicationName = getAppName();
            String downgradeMsg = String.format(context.getString(R.string.the_existing_connection_cannot_be_used_in_this_version), applicationName);

            // showing message
            QBU_DialogManager.showMessageDialog(context, applicationName, downgradeMsg);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        globalValueDB.close();
        return returnLibResult;
    }
}
