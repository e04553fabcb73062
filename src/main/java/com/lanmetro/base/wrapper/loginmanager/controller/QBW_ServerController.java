/*
 * Stores and looks up NAS server profiles for the host app, either in SQLite tables opened through
 * the QCL_*DatabaseManager classes or in small XML files in app storage; the constructor picks the
 * backend once from the app package name. Most public methods are synchronized and hand off to a
 * FromDB/ToDB or FromXML/ToXML pair. Role pointers such as auto-login, sync server, auto-upload,
 * open-in, monitor-folder and TV remote are kept apart from the server records, and they are
 * replaced by clearing the old pointer before the new one is written. init() compares stored
 * version numbers with constants, runs upgrade or downgrade steps, and for one app moves XML data
 * into the database. As a ShareServerProfileCallback, the class exports its servers as ServerInfo
 * and applies incoming profile changes keyed by group UID.
 */
package com.lanmetro.base.wrapper.loginmanager.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.zendavel.shareserverinfo.ShareServerProfileCallback;
import com.zendavel.shareserverinfo.controller.ShareServerProfileController;
import com.lanmetro.common.library.database.QCL_MonitorFolderServerDatabaseManager;
import com.lanmetro.common.library.database.QCL_MonitorServerDatabaseManager;
import com.lanmetro.common.library.database.QCL_OpeninServerDatabaseManager;
import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_FileController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import com.lanmetro.common.library.database.QCL_QgenieServerDatabaseManager;
import com.lanmetro.common.library.database.QCL_AutoLoginServerDatabaseManager;
import com.lanmetro.common.library.database.QCL_QsyncServerDatabaseManager;
import com.lanmetro.common.library.database.util.QCL_DatabaseUtil;
import com.lanmetro.common.library.database.QCL_OfflineFileInfoDatabaseManager;
import com.lanmetro.common.library.util.QCL_MD5;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;
import org.w3c.dom.Node;
import com.lanmetro.common.library.database.QCL_FileUpdateCenterDatabase;
import com.lanmetro.common.library.database.QCL_FileUpdateCenterDatabaseManager;
import com.lanmetro.common.library.database.QCL_GlobalValueDatabaseManager;
import com.lanmetro.common.library.database.QCL_KeepFileDateTimeDatabase;
import com.lanmetro.common.library.database.QCL_KeepFileDateTimeDatabaseManager;
import com.lanmetro.common.library.database.QCL_OfflineFileInfoDatabase;
import com.lanmetro.common.library.database.QCL_QMailCacheDatabase;
import com.lanmetro.common.library.database.QCL_QMailCacheDatabaseManager;
import com.lanmetro.common.library.database.QCL_QsyncLogDatabase;
import com.lanmetro.common.library.database.QCL_QsyncLogDatabaseManager;
import com.lanmetro.common.library.database.QCL_QsyncTransferDatabase;
import com.lanmetro.common.library.database.QCL_QsyncTransferDatabaseManager;
import java.util.Collections;
import java.util.Comparator;
import android.database.sqlite.SQLiteDatabase;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.common.library.database.QCL_DownloadDatabase;
import com.lanmetro.common.library.database.QCL_DownloadDatabaseManager;
import com.lanmetro.common.library.database.QCL_GlobalValueDatabase;
import com.lanmetro.common.library.database.QCL_IDatabaseInterface;
import com.lanmetro.common.library.database.QCL_MonitorServerDatabase;
import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;
import com.lanmetro.common.library.database.QCL_ServerListDatabase;
import com.lanmetro.common.library.database.QCL_UploadDatabase;
import com.lanmetro.common.library.database.QCL_UploadDatabaseManager;
import com.lanmetro.common.library.database.QCL_ServerProfileListDatabase;
import com.lanmetro.common.library.database.QCL_ServerProfileListDatabaseManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Message;
import com.zendavel.shareserverinfo.ProcessListenerInterface;
import com.zendavel.shareserverinfo.ServerInfo;
import com.zendavel.shareserverinfo.controller.ShareServerProfileConfiguration;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.common.library.util.QCL_MessageEvent;
import de.greenrobot.event.EventBus;

public class QBW_ServerController implements ShareServerProfileCallback{

	/**
	 * Log prefix. Only some log calls use it; others write the same text as a literal.
	 */
	private static final String TAG = "QBW_ServerController - ";
	/**
	 * File names of the XML backend. initXMLTable creates each one as an empty file when it is
	 * missing. Several methods below use the same names as inline literals, so renaming a file
	 * means changing both this field and those literals.
	 */
	private final String SERVER_LIST_PATH = "server.xml";
	private final String GLOABLE_VALUE_PATH = "gloable.xml";
	private final String QSYNC_VALUE_PATH = "qsync.xml";
    private final String QGENIE_VALUE_PATH = "qgenie.xml";
    private final String REMOTESERVER_VALUE_PATH = "remoteserver.xml";
    private final String OPENIN_VALUE_PATH = "openin.xml";

    /**
     * Chooses the backend for every dispatching method. Only the constructors set it; from then on
     * each get/set/update/delete pair follows it.
     */
    private boolean usingDatabase = false;
	/**
	 * Database file name passed to every database manager built in this class. It stays "" in XML
	 * mode, where no manager should be needed.
	 */
	private String databaseName = "";
	/**
	 * Passed unchanged to each manager constructor along with databaseName. The package-based
	 * constructor sets 4 or 12; the three-argument constructor takes the caller's value.
	 */
	private int databaseVersion = 1;
	/**
	 * Target version that init() compares with the database version stored in the global value
	 * table or in gloable.xml. A higher target runs the upgrade path and a lower one the downgrade
	 * path, and both end by storing this value.
	 */
	private static final int DATABASE_VERSION = 16;
	/**
	 * Current password-encoding version. init() compares it with the stored value, and the
	 * migration code uses it when it re-encodes passwords.
	 */
	private static final int SECURITY_VERSION = 1;
	/**
	 * Written into every XML Server node as SongCacheNumber, whatever the server object holds.
	 */
	private static final String DEFAULT_SONG_CACHE_NUMBER = "500";

    /**
     * Status codes that init() writes into the static status fields below, one for each version
     * check it performs.
     */
    public final static int STATUS_NONE = 0;
    public final static int STATUS_UPGRADE = 1;
    public final static int STATUS_DOWNGRADE = 2;
    
	
	/**
	 * These fields are static, so every controller instance shares the outcome of the last init()
	 * run. getStatus() exposes securityStatus.
	 */
	private static int globalStatus = STATUS_NONE;
	private static int securityStatus = STATUS_NONE;
	private static int databaseStatus = STATUS_NONE;
	private static int transferStatus = STATUS_NONE;
	private static int offlineFileInfoStatus = STATUS_NONE;
	/**
	 * Target version for the offline file info table. It is checked only for the package that the
	 * sync-specific init() blocks match.
	 */
	private static final int OFFLINE_FILE_INFO_DATABASE_VERSION = 8;
    private static int monitorServerStatus = STATUS_NONE;
    private static int serverProfileListStatus = STATUS_NONE;

    /**
     * inited and initing are static. A controller created after another one has finished init()
     * already reports isInited() as true.
     */
    private static boolean inited = false;
    private static boolean initing = false;

	/**
	 * Used for file I/O, database managers, package-name lookups, string resources and dialogs.
	 * The dialogs are shown from downgrade paths and from deleteAppServerInfo.
	 */
	private Context context;
	/**
	 * Shared controller from ShareServerProfileController.getInstance();
	 * checkShareServerProfileCtrlInit fills it. syncSharedServerInfo calls sync() on it, so it
	 * must be set before that call.
	 */
	private ShareServerProfileController shareServerProfileCtrl = null;
	/**
	 * Picks the backend from the app package name. Each recognised name gets its own database file
	 * name; anything else falls back to the XML files. Registration with the share-profile
	 * controller happens last, whichever backend was chosen.
	 */
	public QBW_ServerController(Context context) {
		this.context = context;
		// Each branch compares the name from QCL_HelperUtil ignoring case and fetches that name
		// again for every test. The first match sets database mode along with the database name
		// and version used by every manager opened later.
		if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmusic"))
		{
			usingDatabase = true;
			databaseName = "qmusic_db";
			databaseVersion = 4;
		}else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qphoto"))
		{
			usingDatabase = true;
			databaseName = "qhoto_db";
			databaseVersion = 4;
		}else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qvideo"))
		{
			usingDatabase = true;
			databaseName = "qvideo_db";
			databaseVersion = 4;
		}else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qphotohd"))
		{
			usingDatabase = true;
			databaseName = "qhotohd_db";
			databaseVersion = 4;
		}else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmanager"))
		{
			usingDatabase = true;
			databaseName = "qmanager_universal_db";
			databaseVersion = 4;
		}else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.fujitsu.fujitsumanager"))
		{
			usingDatabase = true;
			databaseName = "fujitsunasmanager_universal_db";
			databaseVersion = 4;
		}else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.mynasapp.genericqmanager"))
		{
			usingDatabase = true;
			databaseName = "nassystemmanager_universal_db";
			databaseVersion = 4;
		}else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmanagerhd"))
		{
			usingDatabase = true;
			databaseName = "qmanagerhd_db";
			databaseVersion = 4;
		}else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qsync"))
		{
			usingDatabase = true;
			databaseName = "qsync_db";
			databaseVersion = 4;
		}else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qfile"))
		{
			usingDatabase = true;
			databaseName = "qfile_universal_db";
			databaseVersion = 4;
		}else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.fujitsu.nasexplorer"))
		{
			usingDatabase = true;
			databaseName = "fujitsunasexplorer_universal_db";
			databaseVersion = 4;
		}else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.mynasapp.genericqfile"))
		{
            usingDatabase = true;
			databaseName = "nasfileexplorer_universal_db";
			databaseVersion = 4;
		}else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmail"))
		{
			usingDatabase = true;
			databaseName = "qmail_db";
			databaseVersion = 4;
		}else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmedia"))
		{
			usingDatabase = true;
			databaseName = "qmedia_db";
			databaseVersion = 4;
		}else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.com.qgetpro"))
		{
			usingDatabase = true;
			databaseName = "QG_db";
			// This branch alone sets databaseVersion to 12; every other recognised package uses 4.
			// The number goes unchanged to each manager constructor in this class.
			databaseVersion = 12;
		}else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qvrproclient"))
		{
			usingDatabase = true;
			databaseName = "qvr_db";
			databaseVersion = 4;
		}
		else
		{
			// Any other package keeps its data in the XML files. initXMLTable makes sure each file
			// exists so the readers find empty content rather than nothing.
			usingDatabase = false;
			initXMLTable();
		}
        // Registers this instance as the share-profile callback. A fresh configuration is built
        // and passed to init() on the shared controller every time a controller is constructed.
        checkShareServerProfileCtrlInit();
	}
	
	/**
	 * Runs the package-based setup first, which for an unrecognised package also creates the XML
	 * files and registers the callback. It then forces database mode with the caller's name and
	 * version, overriding whatever the one-argument constructor chose.
	 */
	public QBW_ServerController(Context context, String databaseName, int databaseVersion) {
		this(context);
		this.usingDatabase = true;
		this.databaseName = databaseName;
		this.databaseVersion = databaseVersion;
	}
	
	/**
	 * Creates each XML file with empty content only when it does not exist, and leaves existing
	 * files alone. Every XML reader checks length() > 0 before parsing, so a new empty file reads
	 * as no data. init() also calls this before migrating XML records into the database.
	 */
	private void initXMLTable()
	{
		if(!QCL_FileController.isFileExist(context, SERVER_LIST_PATH))
		{
			QCL_FileController.write(context, SERVER_LIST_PATH,"");
		}
		if(!QCL_FileController.isFileExist(context, GLOABLE_VALUE_PATH))
		{
			QCL_FileController.write(context, GLOABLE_VALUE_PATH,"");
		}
		if(!QCL_FileController.isFileExist(context, QSYNC_VALUE_PATH))
		{
			QCL_FileController.write(context, QSYNC_VALUE_PATH,"");
		}
        if(!QCL_FileController.isFileExist(context, QGENIE_VALUE_PATH))
        {
            QCL_FileController.write(context, QGENIE_VALUE_PATH,"");
        }
        if(!QCL_FileController.isFileExist(context, REMOTESERVER_VALUE_PATH))
        {
            QCL_FileController.write(context, REMOTESERVER_VALUE_PATH,"");
        }
        if(!QCL_FileController.isFileExist(context, OPENIN_VALUE_PATH))
        {
            QCL_FileController.write(context, OPENIN_VALUE_PATH,"");
        }
        checkShareServerProfileCtrlInit();
	}
	
	private String ConverIPListToString(HashMap<String,String> iplist)
	{
		String converstring = "";
		for(Map.Entry<String,String> entry :iplist.entrySet()){
			converstring += entry.getValue()+";";
		}return converstring;
	}
	private String ConverIPListToString(ArrayList<String> iplist)
	{
		String converstring = "";
		for (String ip:iplist){
			converstring += ip+";";
		}return converstring;
	}

	
	/**
	 * Inverse of ConverMacListToString. It splits on ";", and String.split drops the trailing
	 * empty piece, so "AA;BB;" becomes [AA, BB]. Used when reading mac_list from a row or macList
	 * from an XML node.
	 */
	private ArrayList<String> ConverStringToMacArrayList(String macListSting)
	{
		ArrayList<String> listNew = new ArrayList<String>();
		// The input must not be null. An empty string returns an empty list without splitting.
		if(!macListSting.isEmpty())
		{
			String[] macList = macListSting.split(";");
			for(int i = 0; i < macList.length; i++)
			{
				listNew.add(macList[i]);
			}
			// A string made only of separators, such as ";;", splits into zero parts because
			// trailing empty strings are removed. The raw string is then kept as the single entry,
			// so ";;" becomes [";;"].
			if(listNew.size() == 0)
			{
				listNew.add(macListSting);
			}
		}
		return listNew;
	}
	
	/**
	 * Public counterpart used by every database write here. Each MAC is followed by ";", so [AA,
	 * BB] becomes "AA;BB;" and an empty list becomes "".
	 */
	public String ConverMacListToString(ArrayList<String> macList)
	{
		String converstring = "";
		for (String mac:macList){
			converstring += mac+";";
		}return converstring;
	}

	/**
	 * Returns the server whose unique ID matches, from the active backend. It returns null for a
	 * null or empty ID or when no record matches. Other getters, such as getQsyncServerFromDB and
	 * getTVRemoteServerFromDB, resolve their stored pointer IDs through this method.
	 */
	public synchronized QCL_Server getServer(String id) {
		QCL_Server qsl = null;
		if(usingDatabase)
		{
			qsl = getServerFromDB(id, QCL_ServerListDatabaseManager.class);
		}else
		{
			qsl = getServerFromXML(id);
		}
		return qsl;
	}
	
	/**
	 * Always reads the database, whichever backend is active. syncType 0, 1 and 3 read the monitor
	 * server table, 2 reads the main server list, and any other value returns null without a
	 * query.
	 */
	public synchronized QCL_Server getMonitorServer(String id, int syncType) {
		QCL_Server qsl = null;
		switch(syncType)
		{
			case 0:
			case 1:
			case 3:
				qsl = getServerFromDB(id, QCL_MonitorServerDatabaseManager.class);
				break;
			case 2:
				qsl = getServerFromDB(id, QCL_ServerListDatabaseManager.class);
				break;
			default:
				break;
		}
		return qsl;
	}
	
	/**
	 * Opens a new manager on each call, takes the first row of query(id), and returns it only if
	 * that row's identifier equals id exactly. The cursor is closed in finally and the manager
	 * after it, so nothing stays open.
	 */
	private synchronized QCL_Server getServerFromDB(String id, Class tableName)
	{
		QCL_ServerListDatabaseManager sldm = null;
		Cursor c = null;
		QCL_Server qsl=null;
		// A null or empty id returns null before any database is opened.
		if(id == null || id.equals(""))
		{
			return qsl;
		}
		// The class object chooses the table. Callers must pass one of these two classes, since no
		// other value gives sldm a manager.
		if(tableName == QCL_ServerListDatabaseManager.class)
        {
			sldm = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
        }else if(tableName == QCL_MonitorServerDatabaseManager.class)
        {
        	// The monitor-table manager fits in a QCL_ServerListDatabaseManager variable, so it is
        	// a subtype; the same query and close calls then work on either table.
        	sldm = new QCL_MonitorServerDatabaseManager(context, databaseName, null, databaseVersion);
        }
		c = sldm.query(id);
		if(c != null) {
			try{
				if (c.moveToFirst()) {
					String tempUniqueID = "";
					// Tables without a unique_id column compare against _id read as an integer and
					// turned into text. Example: a row with _id 7 matches the id "7".
					if(c.getColumnIndex("unique_id") != -1){
						tempUniqueID = c.getString(c.getColumnIndex("unique_id"));
					}else{
						tempUniqueID = String.valueOf(c.getInt(c.getColumnIndex("_id")));

					}if (tempUniqueID.equals(id)) {
					qsl = getServerInfo(c);
					}
				}
			}catch(Exception e){
				// A read or conversion error is logged and null is returned. The finally block
				// still closes the cursor.
				DebugLog.log(e);
			}finally{
				if(c != null)
				{
					c.close();
				}
			}
		}
		// Closed only after the cursor, so the whole read happens while the manager is open.
		sldm.close();
		return qsl;
	}
	
	/**
	 * Parses server.xml and returns a copy of the Server node whose unique ID matches. Before
	 * returning it, the method sets the auto-upload, TV remote and open-in flags from the separate
	 * role files, because the node's own flags are not trusted for these roles.
	 */
	private QCL_Server getServerFromXML(String id)
	{
		QCL_Server ss = null;
		// A null or empty id returns null without reading any file.
		if(id == null || id.equals(""))
		{
			return ss;
		}
		// The file is read and parsed again on every lookup; nothing is cached between calls, so a
		// change written by another method shows up on the next call.
		try {
			String value = QCL_FileController.read(context, SERVER_LIST_PATH);
	        if(value.length() > 0){
		        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		        DocumentBuilder db = dbf.newDocumentBuilder();

				InputSource inStream = new InputSource();
				inStream.setCharacterStream(new StringReader(value));
				Document doc = db.parse(inStream);
				// getQsyncServerId is itself synchronized. Callers of this method already hold the
				// same monitor and Java monitors are re-entrant, so the nested call does not
				// block.
				String qsync_id = getQsyncServerId();
				String qgenie_id = getQGenieAutoUploadServerIdFromXML();
				String tvremote_id = getTVRemoteServerIdFromXML();
                String openin_id = getOpenInUploadServerIdFromXML();
		        // Every Server element is visited until one matches. Only the first node with the
		        // matching ID is returned, even if the file holds more.
		        NodeList nl = doc.getElementsByTagName("Server");
		        if(nl.getLength() > 0){
			        for (int i=0; i<nl.getLength();i++){
				        QCL_Server node_server = getServerInfoFromNode(nl.item(i));
				        // Nodes written before the uniqueID element existed fall back to their ID
				        // element, so old files still match by ID.
				        if(node_server.getUniqueID().isEmpty())
				        {
					        node_server.setUniqueID(node_server.getID());
				        }
				        if (node_server.getUniqueID().equals(id)) {
					        // && binds tighter than ||, so the test reads (sync pointer matches)
					        // or (auto-upload pointer matches). Either role sets the same
					        // enableAutoUpload flag.
					        if(qsync_id != null && node_server.getUniqueID().equals(qsync_id)
						        ||
						        qgenie_id != null && node_server.getUniqueID().equals(qgenie_id))
					        {
						        node_server.setEnableAutoUpload(true);
					        }
                            // The TV remote role comes only from remoteserver.xml. An empty
                            // pointer never equals a filled unique ID, so it leaves the flag
                            // unchanged.
                            if(tvremote_id != null && node_server.getUniqueID().equals(tvremote_id))
                            {
                                node_server.setTVRemoteServer(true);
                            }
                            if(openin_id != null && node_server.getUniqueID().equals(openin_id))
                            {
                                node_server.setOpeninServer(true);
                            }
					        // Returns a fresh object made with the copy constructor from the
					        // parsed node, after the role flags above have been applied.
					        return new QCL_Server(node_server);
				        }
			        }
		        }
	        }
		} catch (FileNotFoundException e) {
			// Each checked exception from reading or parsing is only logged, as is any other
			// exception, and null is returned at the end.
			DebugLog.log(e);
		} catch (SAXException e) {
			DebugLog.log(e);
		} catch (IOException e) {
			DebugLog.log(e);
		} catch (ParserConfigurationException e) {
			DebugLog.log(e);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return ss;
	}

	/**
	 * Only the database backend keeps a monitor-folder pointer; in XML mode this returns false and
	 * writes nothing.
	 */
	public synchronized boolean setMonitorFolderUploadServerByServerID(String server_id)
	{
		boolean isSet = false;
		if(usingDatabase)
		{
			isSet = setMonitorFolderUploadServerByServerIDToDB(server_id);
		}
		return isSet;
	}


	
	/**
	 * Replaces the single row of the monitor-folder pointer table. An ID equal to the current one
	 * returns true at once. A new ID clears the old pointer and inserts the new one, and null or
	 * "" just clears it.
	 */
	private boolean setMonitorFolderUploadServerByServerIDToDB(String server_id)
	{
		ContentValues initialValues = null;
		if(server_id != null && !server_id.isEmpty())
		{
			// Skipping the rewrite when the ID is unchanged avoids clearing and re-flagging the
			// same server. That path would call updateServerToDB on the server that is about to be
			// pointed to again.
			if(server_id.equals(getMonitorFolderUploadServerIdFromDB()))
			{
				return true;
			}
			try {
				// Clearing first also turns off the monitor-folder flag on the server that held
				// the role, so at most one server row carries it after the insert.
				deleteMonitorFolderUploadTableFromDB();
				initialValues = new ContentValues();
				initialValues.put("MonitorFolderServerID", server_id);
				QCL_MonitorFolderServerDatabaseManager mfidm = new QCL_MonitorFolderServerDatabaseManager(context, databaseName, null, databaseVersion);
				mfidm.insert(initialValues);
				mfidm.close();
			}catch(Exception e){
				// A failed delete or insert is logged here and the method still falls through to
				// return true, so a true result does not confirm the row was written.
				DebugLog.log(e);
			}
		}else
		{
			// A null or empty ID means "no monitor-folder server"; the result is whether the clear
			// succeeded.
			return deleteMonitorFolderUploadTableFromDB();
		}
		return true;
	}


	/**
	 * Clears the monitor-folder role in two steps. It first writes the old holder back with its
	 * flag off, using updateServerToDB with false so the record's order time stays the same, and
	 * then empties the pointer table.
	 */
	private boolean deleteMonitorFolderUploadTableFromDB()
	{
		try{
			String monitorFolder_serverId = getMonitorFolderUploadServerIdFromDB();
			if(monitorFolder_serverId != null
				&& !monitorFolder_serverId.isEmpty())
			{
				// The old holder is looked up in the main server list. If it no longer exists,
				// only the pointer table is emptied.
				QCL_Server monitorFolderServer = getServerFromDB(monitorFolder_serverId, QCL_ServerListDatabaseManager.class);
				if(monitorFolderServer != null)
				{
					monitorFolderServer.setMonitorFolderServer(false);
					// With the flag already false, updateServerToDB does not call
					// setMonitorFolderUploadServerByServerID again, so the clear does not loop
					// back into itself.
					updateServerToDB(monitorFolder_serverId, monitorFolderServer, false);
				}
			}
			QCL_MonitorFolderServerDatabaseManager mfidm = new QCL_MonitorFolderServerDatabaseManager(context, databaseName, null, databaseVersion);
			mfidm.deleteAll();
			mfidm.close();
		}catch(Exception e){
			DebugLog.log(e);
			// Any failure in the two steps returns false. When the update itself fails, the
			// pointer table may still hold the old ID.
			return false;
		}
		return true;
	}

	/**
	 * Dispatches to the database or the XML file; both store a single open-in server ID.
	 */
	public synchronized boolean setOpenInUploadServerByServerID(String server_id)
	{
		boolean isSet = false;
		if(usingDatabase)
		{
			isSet = setOpenInUploadServerByServerIDToDB(server_id);
		}else{
			isSet = setOpenInUploadServerByServerIDToXML(server_id);
		}
		return isSet;
	}
	/**
	 * Same pattern as the monitor-folder setter: an unchanged ID returns true, a new ID clears and
	 * inserts, and null or "" clears and returns the clear result.
	 */
	private boolean setOpenInUploadServerByServerIDToDB(String server_id)
	{
		ContentValues initialValues = null;
		if(server_id != null && !server_id.isEmpty())
		{
			if(server_id.equals(getOpenInUploadServerIdFromDB()))
			{
				return true;
			}
			try {
				// The delete turns off the open-in flag on the previous holder before the new ID
				// is inserted, keeping one flagged row.
				deleteOpenInUploadTableFromDB();
				initialValues = new ContentValues();
				initialValues.put("OpeninServerID", server_id);
				QCL_OpeninServerDatabaseManager oidm = new QCL_OpeninServerDatabaseManager(context, databaseName, null, databaseVersion);
				oidm.insert(initialValues);
				oidm.close();
			}catch(Exception e){
				// Errors in the replace are logged and the method still returns true below.
				DebugLog.log(e);
			}
		}else
		{
			return deleteOpenInUploadTableFromDB();
		}
		return true;
	}
	/**
	 * Same two-step clear as the monitor-folder version, for the open-in pointer. With the flag
	 * off, updateServerToDB does not call back into setOpenInUploadServerByServerIDToDB.
	 */
	private boolean deleteOpenInUploadTableFromDB()
	{
		try{
			String openin_serverId = getOpenInUploadServerIdFromDB();
			if(openin_serverId != null
					&& !openin_serverId.isEmpty())
			{
				QCL_Server openinServer = getServerFromDB(openin_serverId, QCL_ServerListDatabaseManager.class);
				if(openinServer != null)
				{
					openinServer.setOpeninServer(false);
					updateServerToDB(openin_serverId, openinServer, false);
				}
			}
			QCL_OpeninServerDatabaseManager oidm = new QCL_OpeninServerDatabaseManager(context, databaseName, null, databaseVersion);
			oidm.deleteAll();
			oidm.close();
		}catch(Exception e){
			DebugLog.log(e);
			return false;
		}
		return true;
	}
	/**
	 * Rewrites openin.xml so it holds one OpenInUploadServer element with the given ID. Callers
	 * clear the role by passing "", which writes an element with empty text; the readers skip that
	 * because they need non-empty text.
	 */
	private boolean setOpenInUploadServerByServerIDToXML(String server_id)
	{
		String value = "";
		try {
			// The existing file decides the path. Non-empty content is parsed and edited; empty
			// content makes a new document.
			value = QCL_FileController.read(context, OPENIN_VALUE_PATH);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbFactory.newDocumentBuilder();
			InputSource inStream = new InputSource();
			if(value.length() > 0){
				inStream = new InputSource();
				inStream.setCharacterStream(new StringReader(value));
				Document doc = db.parse(inStream);
				Element root = doc.getDocumentElement();
				// Earlier OpenInUploadServer entries are removed from their parent before the new
				// one is appended to the root.
				NodeList openinserverlist = doc.getElementsByTagName("OpenInUploadServer");
				if(openinserverlist.getLength() > 0){
					for(int i=0; i < openinserverlist.getLength(); i++){
						openinserverlist.item(i).getParentNode().removeChild(openinserverlist.item(i));
					}
				}
				Element openin_server_node = doc.createElement("OpenInUploadServer");
				Element id_node_server = doc.createElement("OpenInUploadServerID");
				id_node_server.appendChild(doc.createTextNode(server_id));
				openin_server_node.appendChild(id_node_server);
				root.appendChild(openin_server_node);
				value = QCL_FileController.xmltoStr(doc);
				DebugLog.log(TAG+"xmlString: "+value);
				// Returns the write result. A false means the file may still hold the old content.
				return QCL_FileController.write(context, OPENIN_VALUE_PATH, value);
			}else{
				// A new file gets the root element openinValue, the name later writes append
				// under.
				Document doc = db.newDocument();
				Element openin_value = doc.createElement("openinValue");
				doc.appendChild(openin_value);
				Element openin_server_node = doc.createElement("OpenInUploadServer");
				Element id_node_server = doc.createElement("OpenInUploadServerID");
				id_node_server.appendChild(doc.createTextNode(server_id));
				openin_server_node.appendChild(id_node_server);
				openin_value.appendChild(openin_server_node);
				value = QCL_FileController.xmltoStr(doc);
				DebugLog.log(TAG+"xmlString: "+value);
				return QCL_FileController.write(context, OPENIN_VALUE_PATH, value);
			}
		} catch (Exception e) {
			DebugLog.log(e);
			// A parse or write error returns false and leaves the file as it was.
			return false;
		}
	}

    /**
     * Reads the monitor-folder pointer from the first row of its table. It returns "" when the
     * table is empty or the read fails, which callers treat as "no server".
     */
    private String getMonitorFolderUploadServerIdFromDB() {
        QCL_MonitorFolderServerDatabaseManager monitorFolderDBManager = new QCL_MonitorFolderServerDatabaseManager(context, databaseName, null, databaseVersion);
        String monitorFolderServerID = "";

        Cursor c = monitorFolderDBManager.query();

        if (c != null) {
            try {
                // The table is meant to hold one row, since every set deletes all rows before
                // inserting, so only the first row is read.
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

        // The manager is closed after the cursor. getMonitorFolderAutoUploadServerIdFromDB below
        // does the same work.
        monitorFolderDBManager.close();

        return monitorFolderServerID;
    }

    /**
     * Returns "" when no open-in server is set on either backend.
     */
    public synchronized String getOpenInUploadServerId() {
        return usingDatabase ? getOpenInUploadServerIdFromDB() : getOpenInUploadServerIdFromXML();
    }

    /**
     * Same single-row read as the monitor-folder getter, on the open-in pointer table and its
     * OpeninServerID column.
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
     * Scans OpenInUploadServer elements in document order and returns the first non-empty
     * OpenInUploadServerID text. An element written by a clear, <OpenInUploadServerID/>, has no
     * text child and is passed over, so the result is "".
     */
    private String getOpenInUploadServerIdFromXML() {
        String openinServerID = "";
        try {
            final String xmlString = QCL_FileController.read(context, "openin.xml");
            DebugLog.log("QBW_ServerController - xmlString: " + xmlString);
            // An empty or missing file skips parsing and returns "". Parse errors are logged and
            // also return "".
            if (xmlString.length() > 0) {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                InputSource inStream = new InputSource();
                inStream.setCharacterStream(new StringReader(xmlString));
                Document doc = dBuilder.parse(inStream);

                NodeList serverNodeList = doc.getElementsByTagName("OpenInUploadServer");
                if (serverNodeList.getLength() > 0) {
                    for (int i = 0; i < serverNodeList.getLength(); i++) {
                        NodeList childNodes = serverNodeList.item(i).getChildNodes();
                        for (int j = 0; j < childNodes.getLength(); j++) {
                            String tagName = childNodes.item(j).getNodeName();
                            if (tagName.equals("OpenInUploadServerID")) {
                                String tempServerID = null;
                                // An element with no child gives a null first child, and this
                                // guard keeps that from throwing.
                                if (childNodes.item(j).getFirstChild() != null)
                                    tempServerID = childNodes.item(j).getFirstChild().getNodeValue();
                                if (tempServerID != null && tempServerID.length() > 0) {
                                    openinServerID = tempServerID;
                                    break;
                                }

                            }
                        }
                        // Stops the outer loop once a value is found, so later duplicate entries
                        // are ignored.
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
     * Clears the auto-upload pointer in two steps. It writes the old holder back with
     * enableAutoUpload off, keeping its order time, then deletes every row. The flag turned off is
     * the same one the sync-server role uses.
     */
    private boolean deleteQGenieAutoUploadTableFromDB() {
        boolean deleteSuccess = false;

        try {
            String qgenieServerId = getQGenieAutoUploadServerIdFromDB();
            if (qgenieServerId != null && !qgenieServerId.isEmpty()) {
                QCL_Server preQGenieServer = getServerFromDB(qgenieServerId, QCL_ServerListDatabaseManager.class);
                if (preQGenieServer != null) {
                    // With enableAutoUpload false, updateServerToDB does not call the auto-upload
                    // setter again, so the clear cannot re-register the server.
                    preQGenieServer.setEnableAutoUpload(false);
                    updateServerToDB(qgenieServerId, preQGenieServer, false);
                }
            }

            //clear old data.
            QCL_QgenieServerDatabaseManager qgenieServerDBManager = new QCL_QgenieServerDatabaseManager(context, databaseName, null, databaseVersion);
            qgenieServerDBManager.deleteAll();
            qgenieServerDBManager.close();
            // Set only after the pointer table is emptied; any earlier exception leaves it false.
            deleteSuccess = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return deleteSuccess;
    }

    /**
     * Dispatches to the database table or qgenie.xml.
     */
    public synchronized boolean setQGenieAutoUploadServerByServerID(String serverID) {
        return usingDatabase ? setQGenieAutoUploadServerByServerIDToDB(serverID) : setQGenieAutoUploadServerByServerIDToXML(serverID);
    }

    /**
     * An ID equal to the current pointer returns true without writing. A new ID clears the old
     * holder and inserts the new row. Null or "" clears the pointer and returns false even when
     * the clear succeeds, unlike the monitor-folder setter.
     */
    private boolean setQGenieAutoUploadServerByServerIDToDB(String serverID) {
        boolean writeSuccess = false;

        if (serverID != null && !serverID.isEmpty()) {
            if (serverID.equals(getQGenieAutoUploadServerIdFromDB())) {
                return true;
            }
            try {
                // The clear runs first so the previous holder loses its auto-upload flag before
                // the new ID is stored.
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
            // Set after the try block, so a logged insert failure still reports true.
            writeSuccess = true;
        } else {
            deleteQGenieAutoUploadTableFromDB();
        }

        return writeSuccess;
    }

    /**
     * Rewrites qgenie.xml to hold one QGenieAutoUploadServer element naming serverID. An empty
     * serverID writes an element with no text, which the reader treats as unset. Returns the write
     * result and false on any exception.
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

            // Non-empty content is parsed and its root reused. Otherwise a new document with the
            // root qgenieValue is created.
            if (serverXMLInfo.length() > 0) {
                inStream = new InputSource();
                inStream.setCharacterStream(new StringReader(serverXMLInfo));
                doc = dBuilder.parse(inStream);
                qgenieValueNode = doc.getDocumentElement();

                //search <QGenieAutoUploadServer> child node then deleted.
                serverNodeList = doc.getElementsByTagName("QGenieAutoUploadServer");
                if (serverNodeList.getLength() > 0) {
                    for (int i = 0; i < serverNodeList.getLength(); i++) {
                        serverNodeList.item(i).getParentNode().removeChild(serverNodeList.item(i));
                    }
                }
            } else {
                // On a first write the root element is created and attached before the pointer
                // element is appended to it.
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
            qgenieValueNode.appendChild(qgenieAutoUploadServerNode);

            serverXMLInfo = QCL_FileController.xmltoStr(doc);
            DebugLog.log("QBW_ServerController - xmlString: " + serverXMLInfo);
            // The method's result is only this write's result; nothing else changes it afterwards.
            writeSuccess = QCL_FileController.write(context, "qgenie.xml", serverXMLInfo);
        } catch (Exception e) {
            DebugLog.log(e);
            writeSuccess = false;
        }
        return writeSuccess;
    }

    /**
     * The XML backend has no monitor-folder pointer, so the XML path always returns "".
     */
    public synchronized String getMonitorFolderAutoUploadServerId() {
        String monitorFolderUploadServerId = "";
        if (usingDatabase) {
            monitorFolderUploadServerId = getMonitorFolderAutoUploadServerIdFromDB();
        }
        return monitorFolderUploadServerId;
    }

    /**
     * Same read as getMonitorFolderUploadServerIdFromDB: the first row's MonitorFolderServerID, or
     * "" when empty or on error.
     */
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

    /**
     * Returns "" when no auto-upload server is set.
     */
    public synchronized String getQGenieAutoUploadServerId() {
        return usingDatabase ? getQGenieAutoUploadServerIdFromDB() : getQGenieAutoUploadServerIdFromXML();
    }

    /**
     * Reads QgenieServerID from the first row of its table, returning "" on an empty table or an
     * error.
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
     * Same first-non-empty scan as the open-in reader, over QGenieAutoUploadServer /
     * QGenieAutoUploadServerID in qgenie.xml.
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
                            // Only the ID child is read; other children of the pointer element are
                            // ignored.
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
     * Reads the main server table even in XML mode and is not synchronized. It returns null for a
     * null or empty ID or when the first row of queryByUniqueId does not match exactly.
     * updateServerToDB uses it to check that the row exists.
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

                    // The first row must match the requested ID exactly; a different row returned
                    // by the query is dropped.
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

    /**
     * Not synchronized itself, but both paths end in the synchronized getServer, so the lookup
     * runs under the lock.
     */
    public QCL_Server getTVRemoteServer() {
        return usingDatabase ? getTVRemoteServerFromDB() : getTVRemoteServerFromXML();
    }

    /**
     * Uses the first unique ID returned by queryTVRemoteServer and ignores the rest. An empty list
     * returns null without a lookup.
     */
    private QCL_Server getTVRemoteServerFromDB() {
        ArrayList<String> TVRemoteServerList = getTVRemoteServerIdFromDB();
        QCL_Server TVRemoteServer = null;
        if (TVRemoteServerList.size() > 0) {
            // In database mode getServer resolves this against the main server table.
            String serverID = TVRemoteServerList.get(0);
            TVRemoteServer = getServer(serverID);
        }
        return TVRemoteServer;
    }

    /**
     * getServer("") returns null, so a missing pointer gives null without a separate check.
     */
    private QCL_Server getTVRemoteServerFromXML() {
        String serverId = getTVRemoteServerIdFromXML();
        return getServer(serverId);
    }

    /**
     * Collects the unique_id of every row that queryTVRemoteServer returns, in cursor order. A
     * failure part way through is logged and the IDs read so far are returned.
     */
    private ArrayList<String> getTVRemoteServerIdFromDB() {
        ArrayList<String> TVRemoteServerList = new ArrayList<>();
        QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);

        Cursor c = null;
        try {
            c = serverListDBManager.queryTVRemoteServer();
            int ServerUniqueIdIdx = c.getColumnIndexOrThrow("unique_id");
            // Rows are read only when the cursor has a first row; an empty result gives an empty
            // list.
            if (c != null && c.moveToFirst() && c.getCount() > 0) {
                do {
                    TVRemoteServerList.add(c.getString(ServerUniqueIdIdx));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            // The cursor and the manager are both closed in finally, so they are released on
            // success and on error.
            if (c != null) {
                c.close();
            }
            serverListDBManager.close();
        }
        return TVRemoteServerList;
    }

    /**
     * Returns the first non-empty TV remote server ID found in remoteserver.xml, or "" when the
     * file is empty, unreadable or has no such element.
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

                // The element and child names here must match what
                // setTVRemoteServerByServerIDToXML writes.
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
     * Public and XML-only: it rewrites remoteserver.xml to hold one TV remote pointer, whichever
     * backend is active. Passing "" writes an empty ID, which the reader treats as unset.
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

            // Existing content is parsed and its root reused. An empty file gets a new root named
            // qLiveBoxValue.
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
            qLiveBoxValueNode.appendChild(qLiveBoxServerNode);

            serverXMLInfo = QCL_FileController.xmltoStr(doc);
            DebugLog.log("QBW_ServerController - xmlString: " + serverXMLInfo);
            // Returns the result of this write; an exception while building or writing makes it
            // false.
            writeSuccess = QCL_FileController.write(context, "remoteserver.xml", serverXMLInfo);
        } catch (Exception e) {
            DebugLog.log(e);
            writeSuccess = false;
        }
        return writeSuccess;
    }

	/**
	 * Returns the list without pushing it to the share-profile controller first.
	 */
	public synchronized ArrayList<QCL_Server> getServerList() {
		return getServerList(false);
	}

	/**
	 * With syncShareProfile true, the current list is pushed to the share-profile controller
	 * before it is read and returned, if the sync preference is on.
	 */
	public synchronized ArrayList<QCL_Server> getServerList(boolean syncShareProfile) {
		if (syncShareProfile)
			syncSharedServerInfo();
		// The XML path returns copies with role flags set from the pointer files. The database
		// path returns rows as stored.
		return (usingDatabase) ? getServerListFromDB() : getServerListFromXML();
	}

	/**
	 * Reads the main server table in either backend and keeps servers whose cloud QID equals qid.
	 * It returns null when the manager gives no cursor and an empty list when nothing matches.
	 */
	public synchronized ArrayList<QCL_Server> getServerList(String qid) {
		ArrayList<QCL_Server> serverList = null;
		QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
		Cursor cursor = serverListDBManager.query();
		if (cursor != null) {
			// A list exists only once a cursor does, which is how callers tell "no cursor" (null)
			// from "no match" (empty).
			serverList = new ArrayList<QCL_Server>();
			try {
				if (cursor.moveToFirst()) {
					do {
						QCL_Server serverInfo = getServerInfo(cursor);
						// The comparison is on the stored cloud QID, so a null qid matches
						// nothing.
						if (serverInfo.getQid().equals(qid)) {
							serverList.add(serverInfo);
						}
						// moveToNext and then the isAfterLast test step through every row once. An
						// exception stops the scan and keeps the servers gathered so far.
						cursor.moveToNext();
					} while (!cursor.isAfterLast());
				}
			} catch (Exception e) {
				DebugLog.log(e);
			} finally {
				cursor.close();
			}
		}
		serverListDBManager.close();
		return serverList;
	}


	/**
	 * Returns every row of the main server table converted by getServerInfo. A missing cursor or a
	 * conversion error returns the servers collected up to that point, and the list is never null.
	 */
	private ArrayList<QCL_Server> getServerListFromDB() {
		ArrayList<QCL_Server> serverList = new ArrayList<QCL_Server>();
		QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
		Cursor cursor = serverListDBManager.query();
		if (cursor != null) {
			// A second empty list replaces the first; the result is the same empty list when there
			// are no rows.
			serverList = new ArrayList<QCL_Server>();
			try {
				if (cursor.moveToFirst()) {
					do {
						QCL_Server serverInfo = getServerInfo(cursor);
						serverList.add(serverInfo);
						cursor.moveToNext();
					} while (!cursor.isAfterLast());
				}
			} catch (Exception e) {
				DebugLog.log(e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		serverListDBManager.close();
		return serverList;
	}

	/**
	 * Parses server.xml and builds a copy of every Server node. Each copy gets enableAutoUpload,
	 * TV remote and open-in flags from the pointer files, read once before the loop. Errors are
	 * logged and the list built so far is returned.
	 */
	private ArrayList<QCL_Server> getServerListFromXML() {
		ArrayList<QCL_Server> serverList = new ArrayList<QCL_Server>();
		try {
			String serverXMLInfo = QCL_FileController.read(context, "server.xml");

			if (serverXMLInfo.length() > 0) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = null;

				InputSource inStream = new InputSource();
				inStream.setCharacterStream(new StringReader(serverXMLInfo));
				document = builder.parse(inStream);

				// The sync and auto-upload pointers both turn on enableAutoUpload, as in
				// getServerFromXML. Here the sync pointer is read straight from the XML file
				// instead of through the dispatcher.
				String _qsyncMasterID = getQsyncServerIdFromXML();
				String _qgenie_autoupload_masterID = getQGenieAutoUploadServerIdFromXML();
				String _tvRemoteServerID = getTVRemoteServerIdFromXML();
				String _openinUploadServerID = getOpenInUploadServerIdFromXML();
				// Every Server element is included, duplicates too; no de-duplication by ID
				// happens here.
				NodeList nodelist = document.getElementsByTagName("Server");
				if (nodelist.getLength() > 0) {
					serverList = new ArrayList<QCL_Server>();
					for (int i = 0; i < nodelist.getLength(); i++)
					{
						QCL_Server serverInfoFromNode = getServerInfoFromNode(nodelist.item(i));
						// Nodes without a uniqueID element take their ID, matching the fallback in
						// getServerFromXML so pointers compare against the same key.
						if (serverInfoFromNode.getUniqueID().isEmpty()) {
							serverInfoFromNode.setUniqueID(serverInfoFromNode.getID());
						}
						if (_qsyncMasterID != null) {
							if (serverInfoFromNode.getUniqueID().equals(_qsyncMasterID)) {
								serverInfoFromNode.setEnableAutoUpload(true);
							}
						}
						// The reader returns "" rather than null, so this comparison needs no null
						// guard.
						if (serverInfoFromNode.getUniqueID().equals(_qgenie_autoupload_masterID)) {
							serverInfoFromNode.setEnableAutoUpload(true);
						}

						if (_tvRemoteServerID != null) {
							if (serverInfoFromNode.getUniqueID().equals(_tvRemoteServerID)) {
								serverInfoFromNode.setTVRemoteServer(true);
							}
						}
						if (_openinUploadServerID != null) {
							if (serverInfoFromNode.getUniqueID().equals(_openinUploadServerID)) {
								serverInfoFromNode.setOpeninServer(true);
							}
						}

						// The list holds copies made with the copy constructor, after the flags
						// are applied.
						QCL_Server copyItem = new QCL_Server(serverInfoFromNode);

						serverList.add(copyItem);
					}
				}
			}
		} catch (SAXException e) {
			DebugLog.log(e);
		} catch (IOException e) {
			DebugLog.log(e);
		} catch (ParserConfigurationException e) {
			DebugLog.log(e);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return serverList;
	}

	/**
	 * Counts records in the active backend; 0 on error.
	 */
	public synchronized int getSeverListCount() {
		return (usingDatabase) ? getSeverListCountFromDB() : getSeverListCountFromXML();
	}

	/**
	 * Delegates to the manager's getServerListDataCount. A failure opening or counting is logged
	 * and 0 is returned.
	 */
	private int getSeverListCountFromDB() {
		int serverListCount = 0;
		try {
			QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
			serverListCount = serverListDBManager.getServerListDataCount();
			serverListDBManager.close();
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return serverListCount;
	}

	/**
	 * Counts Server elements in server.xml without building server objects. An empty file or a
	 * parse error gives 0.
	 */
	private int getSeverListCountFromXML() {
		int serverListCount = 0;
		try {
			String serverXMLInfo = QCL_FileController.read(context, "server.xml");

			if (serverXMLInfo.length() > 0) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = null;

				InputSource inStream = new InputSource();
				inStream.setCharacterStream(new StringReader(serverXMLInfo));
				document = builder.parse(inStream);
				NodeList nodelist = document.getElementsByTagName("Server");
				serverListCount = nodelist.getLength();
			}
		} catch (SAXException e) {
			DebugLog.log(e);
		} catch (IOException e) {
			DebugLog.log(e);
		} catch (ParserConfigurationException e) {
			DebugLog.log(e);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return serverListCount;
	}

	/*AutoLogin*/
	private QCL_Server getAutoLoginServerFromDB() {
		// Reads the auto-login pointer's first row and resolves it against the main server table,
		// returning null when the table is empty or the server is gone.
		QCL_Server server = null;

		QCL_AutoLoginServerDatabaseManager autoLoginServerDBManager = new QCL_AutoLoginServerDatabaseManager(context, databaseName, null, databaseVersion);
		Cursor cursor = autoLoginServerDBManager.query();
		String autologinID = "";
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					autologinID = cursor.getString(cursor.getColumnIndex("AutoLoginID"));
					// Resolved with getServerFromDB, so a pointer to a deleted server gives null
					// instead of an error.
					server = getServerFromDB(autologinID, QCL_ServerListDatabaseManager.class);
				}
			} catch (Exception e) {
				DebugLog.log(e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		// Closed after the cursor work, including the nested server lookup.
		autoLoginServerDBManager.close();
		return server;
	}

	private QCL_Server getAutoLoginServerFromXML() {
		// Looks for the AutoLogin pointer in gloable.xml, using server.xml when gloable.xml is
		// empty, then resolves the ID through getServerFromXML. No pointer found means
		// getServerFromXML("") and null.
		String serverID = "";
		try {
			String serverXMLInfo = QCL_FileController.read(context, "gloable.xml");
			// Only an empty gloable.xml falls back to server.xml. If gloable.xml has content but
			// no AutoLogin element, the result is "" and server.xml is not read.
			if (serverXMLInfo.length() == 0) {
				serverXMLInfo = QCL_FileController.read(context, "server.xml");
			}
			if (serverXMLInfo.length() > 0) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = null;

				InputSource inStream = new InputSource();
				inStream.setCharacterStream(new StringReader(serverXMLInfo));
				document = builder.parse(inStream);
				NodeList nodelist = document.getElementsByTagName("AutoLogin");
				if (nodelist.getLength() > 0) {
					for (int i = 0; i < nodelist.getLength(); i++) {
						NodeList childNodes = nodelist.item(i).getChildNodes();
						for (int j = 0; j < childNodes.getLength(); j++) {
							if (childNodes.item(j).getNodeName().equals("AutoLoginID")) {
								String serverIDTmp = childNodes.item(j).getFirstChild().getNodeValue();
								if (null != serverIDTmp && serverIDTmp.length() > 0) {
									serverID = serverIDTmp;
									break;
								}
							}
						}
						// The first non-empty AutoLoginID wins; later AutoLogin elements are not
						// read.
						if (serverID.length() > 0) break;
					}
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		// Runs after the try block, so a parse failure still reaches this call with "" and returns
		// null.
		return getServerFromXML(serverID);
	}

	/**
	 * Returns the first row's AutoLoginID, or "" when the table is empty or the read fails.
	 */
	private String getAutoLoginServerIdFromDB() {
		String serverID = "";
		QCL_AutoLoginServerDatabaseManager autoLoginServerDBManager = new QCL_AutoLoginServerDatabaseManager(context, databaseName, null, databaseVersion);
		Cursor cursor = autoLoginServerDBManager.query();
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					serverID = cursor.getString(cursor.getColumnIndex("AutoLoginID"));
				}
			} catch (Exception e) {
				DebugLog.log(e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		autoLoginServerDBManager.close();
		return serverID;
	}

	/**
	 * Same lookup order as getAutoLoginServerFromXML: gloable.xml first, then server.xml when
	 * gloable.xml is empty. Returns the first non-empty AutoLoginID or "".
	 */
	private String getAutoLoginServerIdFromXML() {
		String serverID = "";
		try {
			String serverXMLInfo = QCL_FileController.read(context, "gloable.xml");
			if (serverXMLInfo.length() == 0) {
				serverXMLInfo = QCL_FileController.read(context, "server.xml");
			}
			DebugLog.log("QBW_ServerController - xmlString: " + serverXMLInfo);
			if (serverXMLInfo.length() > 0) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = null;

				InputSource inStream = new InputSource();
				inStream.setCharacterStream(new StringReader(serverXMLInfo));
				document = builder.parse(inStream);
				NodeList nodelist = document.getElementsByTagName("AutoLogin");
				if (nodelist.getLength() > 0) {
					for (int i = 0; i < nodelist.getLength(); i++) {
						NodeList childNodes = nodelist.item(i).getChildNodes();
						for (int j = 0; j < childNodes.getLength(); j++) {
							if (childNodes.item(j).getNodeName().equals("AutoLoginID")) {
								String serverIDTmp = null;
								// Guards an AutoLoginID element with no text child, which
								// setAutoLoginServerByServerIDToXML("") writes.
								if (childNodes.item(j).getFirstChild() != null) {
									serverIDTmp = childNodes.item(j).getFirstChild().getNodeValue();
								}
								if (null != serverIDTmp && serverIDTmp.length() > 0) {
									serverID = serverIDTmp;
									break;
								}
							}
						}
						if (serverID.length() > 0) break;
					}
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return serverID;
	}

	/**
	 * Sets or clears the auto-login server in the active backend; "" clears it.
	 */
	public synchronized boolean setAutoLoginServerByServerID(String serverID) {
		return (usingDatabase) ? setAutoLoginServerByServerIDToDB(serverID) : setAutoLoginServerByServerIDToXML(serverID);
	}

	/**
	 * Unlike the other pointer setters, this one has no same-ID shortcut and does not touch server
	 * rows. A non-empty ID always deletes and re-inserts. Null or "" only deletes and returns the
	 * delete result.
	 */
	private boolean setAutoLoginServerByServerIDToDB(String serverID) {
		boolean success = false;
		if (serverID != null && !serverID.equals("")) {
			try {
				deleteAutoLoginTableFromDB();
				ContentValues values = new ContentValues();
				values.put("AutoLoginID", serverID);
				QCL_AutoLoginServerDatabaseManager autoLoginServerDBManager = new QCL_AutoLoginServerDatabaseManager(context, databaseName, null, databaseVersion);
				autoLoginServerDBManager.insert(values);
				autoLoginServerDBManager.close();
			} catch (Exception e) {
				DebugLog.log(e);
			}
			// Set after the try block, so a logged insert failure still returns true.
			success = true;
		} else {
			success = deleteAutoLoginTableFromDB();
		}

		return success;
	}

	/**
	 * Deletes every row of the auto-login table. It returns true when the delete and close finish
	 * without an exception.
	 */
	private boolean deleteAutoLoginTableFromDB() {
		boolean success = false;
		try {
			QCL_AutoLoginServerDatabaseManager autoLoginServerDBManager = new QCL_AutoLoginServerDatabaseManager(context, databaseName, null, databaseVersion);
			autoLoginServerDBManager.deleteAll();
			autoLoginServerDBManager.close();
			success = true;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return success;
	}

	/**
	 * Rewrites the AutoLogin element of gloable.xml to name serverID, creating the file with root
	 * gloableValue when it is empty. Other elements, such as securityVersion and databaseVersion,
	 * are kept. Returns the write result.
	 */
	private boolean setAutoLoginServerByServerIDToXML(String serverID) {
		boolean success = false;
		try {
			String xmlString = QCL_FileController.read(context, "gloable.xml");

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = null;
			InputSource inStream = new InputSource();
			if (xmlString.length() > 0) {
				inStream = new InputSource();
				inStream.setCharacterStream(new StringReader(xmlString));
				document = builder.parse(inStream);

				Element gloableValueNode = document.getDocumentElement();
				// Earlier AutoLogin elements are removed before the new one is appended to the
				// root.
				NodeList nodelist = document.getElementsByTagName("AutoLogin");

				if (nodelist.getLength() > 0) {
					for (int i = 0; i < nodelist.getLength(); i++) {
						nodelist.item(i).getParentNode().removeChild(nodelist.item(i));
					}
				}

				Element autoLoginIDNode = document.createElement("AutoLogin");
				Element node_1 = document.createElement("AutoLoginID");
				node_1.appendChild(document.createTextNode(serverID));
				autoLoginIDNode.appendChild(node_1);
				gloableValueNode.appendChild(autoLoginIDNode);
				xmlString = QCL_FileController.xmltoStr(document);
				DebugLog.log("QBW_ServerController - xmlString: " + xmlString);
				success = QCL_FileController.write(context, "gloable.xml", xmlString);
			} else {
				document = builder.newDocument();
				Element gloableValueNode = document.createElement("gloableValue");
				document.appendChild(gloableValueNode);
				Element autoLoginIDNode = document.createElement("AutoLogin");
				Element node_1 = document.createElement("AutoLoginID");
				node_1.appendChild(document.createTextNode(serverID));
				autoLoginIDNode.appendChild(node_1);
				gloableValueNode.appendChild(autoLoginIDNode);
				xmlString = QCL_FileController.xmltoStr(document);
				DebugLog.log("QBW_ServerController - xmlString: " + xmlString);
				success = QCL_FileController.write(context, "gloable.xml", xmlString);
			}


		} catch (Exception e) {
			DebugLog.log(e);
		}

		return success;
	}

	/*Qsync Server*/
	public synchronized String getQsyncServerId() {
		// Returns "" when no sync server is set in the active backend.
		return (usingDatabase) ? getQsyncServerIdFromDB() : getQsyncServerIdFromXML();
	}

	/**
	 * Reads QsyncServerID from the first row of the sync pointer table; "" when the table is empty
	 * or on error.
	 */
	private String getQsyncServerIdFromDB() {
		String serverID = "";
		QCL_QsyncServerDatabaseManager qsyncServerDBManager = new QCL_QsyncServerDatabaseManager(context, databaseName, null, databaseVersion);
		Cursor cursor = qsyncServerDBManager.query();
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					serverID = cursor.getString(cursor.getColumnIndex("QsyncServerID"));
				}
			} catch (Exception e) {
				DebugLog.log(e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		qsyncServerDBManager.close();
		return serverID;
	}

	/**
	 * Reads qsync.xml and falls back to server.xml when qsync.xml is empty. Returns the first
	 * non-empty QsyncServerID or "".
	 */
	private String getQsyncServerIdFromXML() {
		String serverID = "";
		try {
			String serverXMLInfo = QCL_FileController.read(context, "qsync.xml");
			// The fallback happens only for empty content; a qsync.xml holding other elements but
			// no pointer returns "".
			if (serverXMLInfo.length() == 0) {
				serverXMLInfo = QCL_FileController.read(context, "server.xml");
			}
			DebugLog.log("QBW_ServerController - xmlString: " + serverXMLInfo);
			if (serverXMLInfo.length() > 0) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = null;

				InputSource inStream = new InputSource();
				inStream.setCharacterStream(new StringReader(serverXMLInfo));
				document = builder.parse(inStream);
				NodeList nodelist = document.getElementsByTagName("QsyncServer");
				if (nodelist.getLength() > 0) {
					for (int i = 0; i < nodelist.getLength(); i++) {
						NodeList childNodes = nodelist.item(i).getChildNodes();
						for (int j = 0; j < childNodes.getLength(); j++) {
							if (childNodes.item(j).getNodeName().equals("QsyncServerID")) {
								String serverIDTmp = null;
								if (childNodes.item(j).getFirstChild() != null) {
									serverIDTmp = childNodes.item(j).getFirstChild().getNodeValue();
								}
								if (null != serverIDTmp && serverIDTmp.length() > 0) {
									serverID = serverIDTmp;
									break;
								}
							}
						}
						if (serverID.length() > 0) break;
					}
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return serverID;
	}

	public synchronized QCL_Server getQsyncServer() {
		// Returns null when no sync server is set or it no longer exists.
		return (usingDatabase) ? getQsyncServerFromDB() : getQsyncServerFromXML();
	}

	/**
	 * Resolves the stored ID through the dispatching getServer, so in database mode it reads the
	 * main server table by unique ID.
	 */
	private QCL_Server getQsyncServerFromDB() {
		QCL_Server server = null;
		QCL_QsyncServerDatabaseManager qsyncServerDBManager = new QCL_QsyncServerDatabaseManager(context, databaseName, null, databaseVersion);
		Cursor cursor = qsyncServerDBManager.query();
		String qsyncServerID = "";
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					qsyncServerID = cursor.getString(cursor.getColumnIndex("QsyncServerID"));
					server = getServer(qsyncServerID);
				}
			} catch (Exception e) {
				DebugLog.log(e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		qsyncServerDBManager.close();
		return server;
	}

	/**
	 * Resolves the pointer against server.xml and sets enableAutoUpload on the returned copy.
	 * getServerFromXML already sets it when the pointer matches, so this repeats it on the same
	 * object.
	 */
	private QCL_Server getQsyncServerFromXML() {
		QCL_Server server = null;
		String serverID = getQsyncServerIdFromXML();
		// An empty pointer returns null without parsing server.xml.
		if (!serverID.equals("")) {
			server = getServerFromXML(serverID);
			if (server != null) {
				server.setEnableAutoUpload(true);
			}
		}
		return server;
	}

    /**
     * Sets or clears the sync server in the active backend.
     */
    public synchronized boolean setQsyncServerByServerID(String serverID) {
        if (usingDatabase) {
            return setQsyncServerByServerIDToDB(serverID);
        } else {
            return setQsyncServerByServerIDToXML(serverID);
        }
    }

    /**
     * Null or "" clears the pointer and returns false. An ID equal to the stored one returns true
     * without writing. Any other ID clears the old holder's auto-upload flag and inserts the new
     * row, returning true even if that step logged an error.
     */
    private boolean setQsyncServerByServerIDToDB(String serverID) {
        if(serverID==null||serverID.equals("")){
            deleteQsyncTableFromDB();
            return false;
        }
        // This shortcut matters because updateServerToDB calls back here for every server with
        // auto-upload on. An unchanged pointer makes that call a no-op rather than another clear
        // and update.
        if (serverID.equals(getQsyncServerIdFromDB())) {
            return true;
        }
        try {
            deleteQsyncTableFromDB(); // we only have one qsync server.
            ContentValues valueSet = new ContentValues();
            valueSet.put("QsyncServerID", serverID);
            QCL_QsyncServerDatabaseManager db = new QCL_QsyncServerDatabaseManager(context, databaseName, null, databaseVersion);
            db.insert(valueSet);
            db.close();
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return true;
    }

    /**
     * Same two-step clear as the other pointers. The previous holder is written back with
     * enableAutoUpload off, keeping its order time, and then all rows are deleted.
     */
    private boolean deleteQsyncTableFromDB() {
        boolean result = false;
        try {
            String oldQsyncServerID = getQsyncServerIdFromDB();
            if (oldQsyncServerID != null && !oldQsyncServerID.isEmpty()) {
                QCL_Server qsyncServer = getServerFromDB(oldQsyncServerID, QCL_ServerListDatabaseManager.class);
                if (qsyncServer != null) {
                    qsyncServer.setEnableAutoUpload(false);
                    // false is isChangeListOrderTime, so turning the flag off does not change
                    // where the server sorts.
                    updateServerToDB(oldQsyncServerID, qsyncServer,false);
                }
            }
            QCL_QsyncServerDatabaseManager qsyncServerDatabaseManager = new QCL_QsyncServerDatabaseManager(context, databaseName, null, databaseVersion);
            qsyncServerDatabaseManager.deleteAll();
            qsyncServerDatabaseManager.close();
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Rewrites qsync.xml to hold one QsyncServer pointer naming serverID, creating the file with
     * root qsyncValue when it is empty. Returns the write result and false on error.
     */
    private boolean setQsyncServerByServerIDToXML(String serverID) {
        boolean result = false;
        try {
            String qsyncPath = "qsync.xml";
            String qsyncFileString = QCL_FileController.read(context, qsyncPath);
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = domFactory.newDocumentBuilder();
            InputSource is = new InputSource();
            Document document = null;
            if (qsyncFileString.length() > 0) {
                is = new InputSource();
                is.setCharacterStream(new StringReader(qsyncFileString));
                document = documentBuilder.parse(is);
                Element documentElement = document.getDocumentElement();
                // Earlier QsyncServer elements are detached before the new one is appended to the
                // existing root.
                NodeList qsyncServerNodeList = document.getElementsByTagName("QsyncServer");
                if (qsyncServerNodeList.getLength() > 0) {
                    for (int i = 0; i < qsyncServerNodeList.getLength(); i++)
                        qsyncServerNodeList.item(i).getParentNode().removeChild(qsyncServerNodeList.item(i));
                }
                Element qsyncServerNode = document.createElement("QsyncServer");
                Element qsyncServerIDNode = document.createElement("QsyncServerID");
                qsyncServerIDNode.appendChild(document.createTextNode(serverID));
                qsyncServerNode.appendChild(qsyncServerIDNode);
                documentElement.appendChild(qsyncServerNode);
                String xmlString = QCL_FileController.xmltoStr(document);
                DebugLog.log("QBW_ServerController - xmlString: " + xmlString);
                result = QCL_FileController.write(context, qsyncPath, xmlString);
            } else
            // new file.
            {
                // The new document's root, qsyncValue, is the parent that later edits reuse
                // through getDocumentElement.
                document = documentBuilder.newDocument();
                Element qsyncValue = document.createElement("qsyncValue");
                document.appendChild(qsyncValue);
                Element qsyncServerNode = document.createElement("QsyncServer");
                Element qsyncServerIDNode = document.createElement("QsyncServerID");
                qsyncServerIDNode.appendChild(document.createTextNode(serverID));
                qsyncServerNode.appendChild(qsyncServerIDNode);
                qsyncValue.appendChild(qsyncServerNode);
                String xmlString = QCL_FileController.xmltoStr(document);
                DebugLog.log("QBW_ServerController - xmlString: " + xmlString);
                result = QCL_FileController.write(context, qsyncPath, xmlString);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Returns the server named by the auto-upload pointer, or null.
     */
    public synchronized QCL_Server getQGenieAutoUploadServer() {
        if (usingDatabase) {
            return getQGenieAutoUploadServerFromDB();
        } else {
            return getQGenieAutoUploadServerFromXML();
        }
    }

    /**
     * Reads the first row's QgenieServerID and resolves it through getServer, closing the cursor
     * in finally and the manager afterwards.
     */
    private QCL_Server getQGenieAutoUploadServerFromDB() {
        QCL_Server qGenieAutoUploadServer = null;
        QCL_QgenieServerDatabaseManager db = new QCL_QgenieServerDatabaseManager(context, databaseName, null, databaseVersion);
        Cursor cursor = db.query();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String qGenieServerID = cursor.getString(cursor.getColumnIndex("QgenieServerID"));
                    qGenieAutoUploadServer = getServer(qGenieServerID);
                }
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        db.close();
        return qGenieAutoUploadServer;
    }

    /**
     * Resolves the pointer against server.xml and marks the returned copy with enableAutoUpload;
     * "" returns null.
     */
    private QCL_Server getQGenieAutoUploadServerFromXML() {
        String qGenieAutoUploadServerID = getQGenieAutoUploadServerIdFromXML();
        QCL_Server qGenieAutoUploadServer = null;
        if (!qGenieAutoUploadServerID.equals("")) {
            qGenieAutoUploadServer = getServerFromXML(qGenieAutoUploadServerID);
            if (qGenieAutoUploadServer != null) qGenieAutoUploadServer.setEnableAutoUpload(true);
        }
        return qGenieAutoUploadServer;
    }
    /**
     * The XML backend has no monitor-folder pointer, so it returns null.
     */
    public synchronized QCL_Server getMonitorFolderAutoUploadServer() {
        if (usingDatabase) {
            return getMonitorFolderAutoUploadServerFromDB();
        } else {
            return null;
        }
    }
    /**
     * Reads the first row's MonitorFolderServerID and resolves it through getServer; null when the
     * table is empty or the server is gone.
     */
    private QCL_Server getMonitorFolderAutoUploadServerFromDB() {
        QCL_Server monitorFolderServer = null;
        QCL_MonitorFolderServerDatabaseManager db = new QCL_MonitorFolderServerDatabaseManager(context, databaseName, null, databaseVersion);
        Cursor cursor = db.query();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String monitorFolderServerID = cursor.getString(cursor.getColumnIndex("MonitorFolderServerID"));
                    monitorFolderServer = getServer(monitorFolderServerID);
                }
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        db.close();
        return monitorFolderServer;
    }
    /**
     * Returns the server named by the open-in pointer, or null.
     */
    public synchronized QCL_Server getOpenInUploadServer() {
        if (usingDatabase) {
            return getOpenInUploadServerFromDB();
        } else {
            return getOpenInUploadServerFromXML();
        }
    }

    /**
     * Reads the first row's OpeninServerID and resolves it through getServer.
     */
    private QCL_Server getOpenInUploadServerFromDB() {
        QCL_Server openInServer = null;
        QCL_OpeninServerDatabaseManager db = new QCL_OpeninServerDatabaseManager(context, databaseName, null, databaseVersion);
        Cursor cursor = db.query();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String openInServerID = cursor.getString(cursor.getColumnIndex("OpeninServerID"));
                    openInServer = getServer(openInServerID);
                }
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        db.close();
        return openInServer;
    }

    /**
     * Resolves the open-in pointer against server.xml and sets the open-in flag on the returned
     * copy. "" returns null.
     */
    private QCL_Server getOpenInUploadServerFromXML() {
        String openInServerID = getOpenInUploadServerIdFromXML();
        QCL_Server openInServer = null;
        if (!openInServerID.equals("")) {
            openInServer = getServerFromXML(openInServerID);
            if (openInServer != null) openInServer.setOpeninServer(true);
        }
        return openInServer;
    }

    /**
     * Database-only update that keeps the server's order time. In XML mode nothing is written and
     * false is returned, but the share-profile sync still runs in both modes.
     */
    public synchronized boolean updateServerNoChangeOrderToDB(String serverID, QCL_Server server) {
        boolean result = false;
        if (usingDatabase) {
            result = updateServerToDB(serverID, server,false);
        }
        syncSharedServerInfo();
        return result;
    }
    /**
     * Saves every field of the server under serverID. In database mode the order time is
     * refreshed. In XML mode the node is replaced by delete and re-add. The list is then pushed to
     * the share-profile controller.
     */
    public synchronized boolean updateServer(String serverID, QCL_Server server) {
        boolean result = false;
        if (usingDatabase) {
            result = updateServerToDB(serverID, server,true);
        } else {
            result = updateServerToXML(serverID, server);
        }
        syncSharedServerInfo();
        return result;
    }

    /**
     * Overwrites every column of the row with this unique ID and then turns on each role pointer
     * whose flag the server has set. It returns false for a null or empty ID, a null server, a
     * missing row, or any error while building or writing.
     */
    private boolean updateServerToDB(String uniqueID, QCL_Server server,boolean isChangeListOrderTime) {
        boolean result = false;
        if(uniqueID==null||uniqueID.equals(""))return false;
        if(server == null)return false;
        // The existence check reads the main server table, so an update for an unknown ID writes
        // nothing and returns false.
        if(getServerByUniqueID(uniqueID)==null)return false;
        try {
            ContentValues valueSet = new ContentValues();
            String qsyncVersion = server.getQsyncVersion();
            // qsync_ver is included only when non-empty, so an empty version in the object leaves
            // the stored one untouched.
            if(qsyncVersion!=null && !qsyncVersion.isEmpty()) {
                valueSet.put("qsync_ver", qsyncVersion);
            }
            String name = server.getName();
            valueSet.put("name", name);

            String hostip = server.getHost();
            valueSet.put("hostip", hostip);

            String internetip = server.getExternalIP();
            valueSet.put("internetip", internetip);

            String localip = server.getLocalIPstring();
            valueSet.put("localip", localip);

            String mycloudnas = server.getMycloudnas();
            valueSet.put("mycloudnas", mycloudnas);

            String ddns = server.getDDNS();
            valueSet.put("ddns", ddns);

            String login_id = server.getUsername();
            valueSet.put("login_id", login_id);

            String login_password = server.getPassword();
            // A remembered password is stored encoded with the current security version; otherwise
            // the column is blanked, so a row that stops remembering loses its stored password
            // here.
            boolean rememberPwd = server.getDoRememberPassword().equals("1");
            if(rememberPwd) {
                valueSet.put("login_password", QCL_DatabaseUtil.passwordEncode(login_password, getSecurityVersion()));
            } else {
                valueSet.put("login_password", "");
            }

            rememberPwd = server.getDoRememberPassword().equals("1") ? true : false;
            valueSet.put("remember_password", rememberPwd);

            boolean sslEnable = server.getSSL().equals("1") ? true : false;
            valueSet.put("ssl_login", sslEnable);

            // Each port field must parse as an int. A value such as "" throws
            // NumberFormatException, which the catch turns into false before anything is written.
            int port = Integer.parseInt(server.getPort());
            valueSet.put("port", port);

            valueSet.put("system_port", Integer.parseInt(server.getSystemPort()));
            valueSet.put("system_ssl_port", Integer.parseInt(server.getSystemSSLPort()));
            valueSet.put("web_port", Integer.parseInt(server.getWebPort()));
            valueSet.put("web_ssl_port", Integer.parseInt(server.getWebSSLPort()));

            String webdav_port = server.getWebDavPort();
            valueSet.put("webdav_port", webdav_port);

            String login_refresh = server.getLoginRefresh();
            valueSet.put("login_refresh", login_refresh);

            String song_counter = String.valueOf(server.getSongCacheNumber());
            valueSet.put("song_cache_number", song_counter);

            String photo_auto_upload_path = server.getPhotoAutoUploadPath();
            valueSet.put("photo_auto_upload_path", photo_auto_upload_path);

            String nas_uid = server.getNASUid();
            valueSet.put("nas_uid", nas_uid);

            String fw_version = server.getFWversion();
            valueSet.put("fw_version", fw_version);

            String mac0 = server.getMAC0();
            valueSet.put("mac0", mac0);

            // MAC list stored as "AA;BB;" text, which getServerInfo splits back with
            // ConverStringToMacArrayList.
            String mac_list = ConverMacListToString(server.getMacList());
            valueSet.put("mac_list", mac_list);

            String internalHttpPort = String.valueOf(server.getInternalHttpPort());
            valueSet.put("internal_http_port", internalHttpPort);

            String internalHttpsPort = String.valueOf(server.getInternalHttpsPort());
            valueSet.put("internal_https_port", internalHttpsPort);

            String externalHttpPort = String.valueOf(server.getExternalHttpPort());
            valueSet.put("external_http_port", externalHttpPort);

            String externalHttpsPort = String.valueOf( server.getExternalHttpsPort());
            valueSet.put("external_https_port", externalHttpsPort);

            String lastConnectAddr = server.getLastConnectAddr();
            valueSet.put("last_connect_address", lastConnectAddr);

            String lastConnectPort = server.getLastConnectPort();
            valueSet.put("last_connect_port", lastConnectPort);

            String already_try_address_list = server.getAlreadyTryListString();
            valueSet.put("already_try_address_list", already_try_address_list);

            String connect_list = server.getConnectListString();
            valueSet.put("connect_list", connect_list);

            String last_connect_type = String.valueOf(server.getLastConnectType());
            valueSet.put("last_connect_type", last_connect_type);

            String remember_login_first_priority = server.isRememberLoginFirstPriority()?"1":"0";
            valueSet.put("remember_login_first_priority", remember_login_first_priority);

            String login_first_priority =String.valueOf(server.getLoginFirstPriority());
            valueSet.put("login_first_priority", login_first_priority);

            boolean useAutoPort = server.isUseAutoPort();
            valueSet.put("use_auto_port", useAutoPort);

            String user_input_internal_port = server.getUserInputInternalPort();
            valueSet.put("user_input_internal_port", user_input_internal_port);

            String user_input_external_port = server.getUserInputExternalPort();
            valueSet.put("user_input_external_port", user_input_external_port);

            // Port mode and other int, long and boolean values go in as typed objects. Booleans
            // come back as "1" or "0" text, which getServerInfo compares against "1".
            valueSet.put("user_input_port_mode", server.getHostUseInputPortMode());

            String model_name = server.getModelName();
            valueSet.put("model_name", model_name);

            String internal_model_name = server.getInternalModelName();
            valueSet.put("internal_model_name", internal_model_name);

            String display_model_name = server.getDisplayModelName();
            valueSet.put("display_model_name", display_model_name);

            boolean is_qgenie =  server.isQGenie();
            valueSet.put("is_qgenie", is_qgenie);

            boolean is_guest_login = server.isGuestLogin();
            valueSet.put("is_guest_login", is_guest_login);

            boolean unknown_domainip = server.isUnknownDomainIP();
            valueSet.put("unknown_domainip", unknown_domainip);

            boolean system_cmd_process_failed = server.isSystemCmdProcessFailed();
            valueSet.put("system_cmd_process_failed", system_cmd_process_failed);

            boolean user_home = server.isUserHome();
            valueSet.put("user_home", user_home);

            boolean qsync = server.isEnableAutoUpload();
            valueSet.put("qsync", qsync);

            boolean qsync_folder = server.isQsyncFolderEnable();
            valueSet.put("qsync_folder", qsync_folder);

            boolean ssl_certificate_stored = server.isSslCertificatePass();
            valueSet.put("ssl_certificate_stored", ssl_certificate_stored);

            String pair_id = server.getPairID();
            valueSet.put("pair_id", pair_id);

            valueSet.put("pair_status", server.getPairStatus());

            valueSet.put("unpair_status", server.getUnpairStatus());

            boolean need_to_update_pair_at_next_login = server.isNeedToUpdatePairAtNextLogin();
            valueSet.put("need_to_update_pair_at_next_login", need_to_update_pair_at_next_login);

            String qtoken = server.getQtoken();
            valueSet.put("qtoken", qtoken);

            String group_uid =server.getGroupUID();
            valueSet.put("group_uid", group_uid);

            boolean tv_remote_devices = server.isTVRemoteServer();
            valueSet.put("tv_remote_devices", tv_remote_devices);

            boolean is_openin_nas = server.isOpeninServer();
            valueSet.put("is_openin_nas", is_openin_nas);

            String openin_upload_path = server.getOpeninUploadPath();
            valueSet.put("openin_upload_path", openin_upload_path);

            boolean has_ssl_login_pass = server.isHasSSLLoginPass();
            valueSet.put("has_ssl_login_pass", has_ssl_login_pass);

            String NasUserUid = server.getNasUserId();
            valueSet.put("NasUserUid", NasUserUid);

            boolean is_newserver = server.isNewServer();
            valueSet.put("is_newserver", is_newserver);

            valueSet.put("is_support_sleep_mode", server.isSupportSleepMode());

            valueSet.put("is_monitorfolder_nas", server.isMonitorFolderServer());
            String monitorfolder_upload_path = server.getMonitorFolderUploadPath();
            valueSet.put("monitorfolder_upload_path", monitorfolder_upload_path);

            String monitorfolder_upload_displaypath = server.getMonitorFolderUploadDisplayPath();
            valueSet.put("monitorfolder_upload_displaypath", monitorfolder_upload_displaypath);

            String photo_auto_upload_displaypath  = server.getPhotoAutoUploadDisplayPath();
            valueSet.put("photo_auto_upload_displaypath", photo_auto_upload_displaypath);

            String openin_upload_displaypath  = server.getOpeninUploadDisplayPath();
            valueSet.put("openin_upload_displaypath", openin_upload_displaypath);

            String qid = server.getQid();
            valueSet.put("cloud_qid", qid);

            String cloud_device_id = server.getDeviceId();
            valueSet.put("cloud_device_id", cloud_device_id);

            valueSet.put("cloud_device_type", server.getCloudDeviceBelongType());

            String cloud_access_token = server.getAccessToken();
            valueSet.put("cloud_access_token", cloud_access_token);

            String cloud_refresh_token = server.getRefreshToken();
            valueSet.put("cloud_refresh_token", cloud_refresh_token);

            valueSet.put("func_bit", server.getFunctionBit());

            valueSet.put("cuid", server.getCuid());

            valueSet.put("recycle", server.isRecycle());

            QCL_ServerListDatabaseManager db = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
            // The flag is passed through to the manager, which decides what it means for the
            // stored order time; the callers here pass true from updateServer and false from the
            // role-clearing paths.
            db.update(valueSet, uniqueID,isChangeListOrderTime);
            db.close();

            // The monitor server table is kept in step only when the app's package name is
            // "com.zendavel.qsync", matched case-insensitively.
            if (QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qsync")) {
                QCL_MonitorServerDatabaseManager monitorServerDatabaseManager
                        = new QCL_MonitorServerDatabaseManager(context, databaseName, null, databaseVersion);
                monitorServerDatabaseManager.update(valueSet, server.getUniqueID(), server.getNASUid(), server.getNasUserId());
                monitorServerDatabaseManager.close();
            }

            // Turns on the matching pointer for an auto-upload server: the QGenie pointer when
            // isQGenie is set, otherwise the sync pointer. Flags that are off do not clear
            // pointers here; the delete helpers do that.
            if (server.isEnableAutoUpload()) {
                if (server.isQGenie()) {
                    setQGenieAutoUploadServerByServerIDToDB(uniqueID);
                } else {
                    setQsyncServerByServerIDToDB(uniqueID);
                }
            }

            // The setter returns at once when the pointer already names this ID, which keeps a
            // repeated update from turning into a clear and re-insert.
            if (server.isOpeninServer()) {
                setOpenInUploadServerByServerIDToDB(uniqueID);
            }

            if (server.isMonitorFolderServer()) {
                // Goes through the public dispatcher, which in database mode reaches the same
                // shortcut-and-replace logic.
                setMonitorFolderUploadServerByServerID(uniqueID);
            }

            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return result;
    }
	
	
	/**
	 * Applies an incoming shared profile to the stored row found by group UID. Older rows without
	 * a group UID are found by treating groupUID as a unique ID. The write uses the same columns
	 * as updateServerToDB plus group_uid and time_used from the profile's modified time, and
	 * leaves the order-time flag off.
	 */
	private boolean updateCopyServerToDB(String groupUID, QCL_Server server) {
        boolean result = false;

        // A null or empty group UID or a null server returns false without opening the database.
        if (groupUID == null || groupUID.equals("") || server == null) {
            return false;
        }

        try {
            ContentValues args = new ContentValues();

            String name = server.getName();
            args.put("name", name);

            String host = server.getHost();
            args.put("hostip", host);

            String externalIP = server.getExternalIP();
            args.put("internetip", externalIP);

            String localIPstring = server.getLocalIPstring();
            args.put("localip", localIPstring);

            String mycloudnas = server.getMycloudnas();
            args.put("mycloudnas", mycloudnas);

            String ddns = server.getDDNS();
            args.put("ddns", ddns);

            String userName = server.getUsername();
            args.put("login_id", userName);

            String password = server.getPassword();
            if (server.getDoRememberPassword().equals("1")) {
                args.put("login_password", QCL_DatabaseUtil.passwordEncode(password, getSecurityVersion()));
            } else {
                args.put("login_password", "");
            }

            boolean doRememberPassword = server.getDoRememberPassword().equals("1");
            args.put("remember_password", doRememberPassword);

            boolean isSSLlogin = server.getSSL().equals("1");
            args.put("ssl_login", isSSLlogin);

            args.put("port", Integer.parseInt(server.getPort()));

            args.put("system_port", Integer.parseInt(server.getSystemPort()));
            args.put("system_ssl_port", Integer.parseInt(server.getSystemSSLPort()));

            args.put("web_port", Integer.parseInt(server.getWebPort()));
            args.put("web_ssl_port", Integer.parseInt(server.getWebSSLPort()));

            String webDavPort = server.getWebDavPort();
            args.put("webdav_port", webDavPort);

            String loginRefresh = server.getLoginRefresh();
            args.put("login_refresh", loginRefresh);

            String songCache = String.valueOf(server.getSongCacheNumber());
            args.put("song_cache_number", songCache);

            String autoUploadPath = server.getPhotoAutoUploadPath();
            args.put("photo_auto_upload_path", autoUploadPath);

            String nasUID = server.getNASUid();
            args.put("nas_uid", nasUID);

            String FWversion = server.getFWversion();
            args.put("fw_version", FWversion);

            String mac0 = server.getMAC0();
            args.put("mac0", mac0);

            String maclist = ConverMacListToString(server.getMacList());
            args.put("mac_list", maclist);

            String internal_http_port = String.valueOf(server.getInternalHttpPort());
            args.put("internal_http_port", internal_http_port);

            String internal_https_port = String.valueOf(server.getInternalHttpsPort());
            args.put("internal_https_port", internal_https_port);

            String external_http_port = String.valueOf(server.getExternalHttpPort());
            args.put("external_http_port", external_http_port);

            String external_https_port = String.valueOf(server.getExternalHttpsPort());
            args.put("external_https_port", external_https_port);

            String last_connect_address = server.getLastConnectAddr();
            args.put("last_connect_address", last_connect_address);

            String last_connect_port = server.getLastConnectPort();
            args.put("last_connect_port", last_connect_port);

            String alreadyTryAddressList = server.getAlreadyTryListString();
            args.put("already_try_address_list", alreadyTryAddressList);

            String connectlist = server.getConnectListString();
            args.put("connect_list", connectlist);

            String last_connect_type = String.valueOf(server.getLastConnectType());
            args.put("last_connect_type", last_connect_type);

            String isRememberFirstPriority = server.isRememberLoginFirstPriority() ? "1" : "0";
            args.put("remember_login_first_priority", isRememberFirstPriority);

            String first_priority = String.valueOf(server.getLoginFirstPriority());
            args.put("login_first_priority", first_priority);

            args.put("use_auto_port", server.isUseAutoPort());

            String userInputInternalPort = server.getUserInputInternalPort();
            args.put("user_input_internal_port", userInputInternalPort);

            String userInputExternalPort = server.getUserInputExternalPort();
            args.put("user_input_external_port", userInputExternalPort);

            args.put("user_input_port_mode", server.getHostUseInputPortMode());

            String modelName = server.getModelName();
            args.put("model_name", modelName);

            String InternalModelName = server.getInternalModelName();
            args.put("internal_model_name", InternalModelName);

            String DisplayModelName = server.getDisplayModelName();
            args.put("display_model_name", DisplayModelName);

            args.put("is_qgenie", server.isQGenie());

            args.put("is_guest_login", server.isGuestLogin());

            args.put("unknown_domainip", server.isUnknownDomainIP());

            args.put("system_cmd_process_failed", server.isSystemCmdProcessFailed());

            args.put("user_home", server.isUserHome());

            args.put("qsync", server.isEnableAutoUpload());

            args.put("qsync_folder", server.isQsyncFolderEnable());

            args.put("ssl_certificate_stored", server.isSslCertificatePass());

            args.put("pair_status", server.getPairStatus());

            args.put("unpair_status", server.getUnpairStatus());

            args.put("need_to_update_pair_at_next_login", server.isNeedToUpdatePairAtNextLogin());

            String PairID = server.getPairID();
            args.put("pair_id", PairID);

            String QToken = server.getQtoken();
            args.put("qtoken", QToken);

            args.put("group_uid", groupUID);

            String modifiedTime = server.getModifiedTime();
            // time_used is taken from the incoming modified time, so the shared profile's
            // timestamp becomes the stored one.
            args.put("time_used", modifiedTime);

            args.put("tv_remote_devices", server.isTVRemoteServer());
            args.put("is_openin_nas", server.isOpeninServer());
            String openinUploadPath = server.getOpeninUploadPath();
            args.put("openin_upload_path", openinUploadPath);
            boolean hasSSLLoginPass = server.isHasSSLLoginPass();
            args.put("has_ssl_login_pass", hasSSLLoginPass);
            String nasUserID = server.getNasUserId();
            args.put("NasUserUid", nasUserID);

            boolean isNewserver = server.isNewServer();
            args.put("is_newserver", isNewserver);

            boolean isSupportSleepMode = server.isSupportSleepMode();
            args.put("is_support_sleep_mode", isSupportSleepMode);
            args.put("is_monitorfolder_nas", server.isMonitorFolderServer());
            String monitorFolderUploadPath = server.getMonitorFolderUploadPath();
            args.put("monitorfolder_upload_path", monitorFolderUploadPath);

            String monitorFolderUploadDisplayPath = server.getMonitorFolderUploadDisplayPath();
            args.put("monitorfolder_upload_displaypath", monitorFolderUploadDisplayPath);

            String photoAutoUploadDisplayPath = server.getPhotoAutoUploadDisplayPath();
            args.put("photo_auto_upload_displaypath", photoAutoUploadDisplayPath);

            String openInUploadDisplayPath = server.getOpeninUploadDisplayPath();
            args.put("openin_upload_displaypath", openInUploadDisplayPath);


            String qId = server.getQid();
            args.put("cloud_qid", qId);

            String deviceId = server.getDeviceId();
            args.put("cloud_device_id", deviceId);

            args.put("cloud_device_type", server.getCloudDeviceBelongType());

            String accessToken = server.getAccessToken();
            args.put("cloud_access_token", accessToken);

            String refreshToken = server.getRefreshToken();
            args.put("cloud_refresh_token", refreshToken);

            args.put("func_bit", server.getFunctionBit());

            String cuid = server.getCuid();
            args.put("cuid", cuid);

            args.put("recycle", server.isRecycle());


            QCL_ServerListDatabaseManager localDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
            // Looks up the stored row by group UID first. When nothing carries this group UID,
            // this branch writes nothing.
            Cursor cursor = localDBManager.queryByGroupUID(groupUID);
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // This reassigns the parameter, so the role checks after the try read the
                        // flags of the row as stored before this update, not the incoming profile.
                        server = getServerInfo(cursor);
                        // A stored row with an empty group UID is treated as an older record and
                        // updated by unique ID using the same value.
                        if(server.getGroupUID().equals("")){
                            Cursor uniqueIdCursor = localDBManager.queryByUniqueId(groupUID);
                            if (uniqueIdCursor != null) {
                                uniqueIdCursor.close();
                                localDBManager.update(args, groupUID, false);
                            }
                        }else{
                            // Rows that have a group UID are updated through updateByGroupUID, so
                            // every row sharing it gets the new values.
                            localDBManager.updateByGroupUID(args, groupUID, false);
                        }

                    }
                }else {
                    // With no cursor at all, the unique-ID path is tried directly.
                    Cursor uniqueIdCursor = localDBManager.queryByUniqueId(groupUID);
                    if (uniqueIdCursor != null) {
                        uniqueIdCursor.close();
                        localDBManager.update(args, groupUID, false);
                    }
                }
            }
            catch(Exception ex) {
                DebugLog.log(ex);
            }
            finally {
                if (cursor != null) cursor.close();
            }

            // Pointer updates key on groupUID, which for older rows is also their unique ID.
            if(server.isEnableAutoUpload()){
                if (server.isQGenie()) {
                    setQGenieAutoUploadServerByServerIDToDB(groupUID);
                } else {
                    setQsyncServerByServerIDToDB(groupUID);
                }
            }

            if(server.isOpeninServer())
                setOpenInUploadServerByServerIDToDB(groupUID);

            if(server.isMonitorFolderServer())
                setMonitorFolderUploadServerByServerID(groupUID);
            localDBManager.close();
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
            result = false;
        }
        return result;
    }
	
	/**
	 * XML update by replacement. It copies the server, blanks the password when it is not
	 * remembered, removes the node whose ID equals uniqueID, and appends the copy under its own
	 * unique ID with a fresh modified time. A failed delete returns false and adds nothing.
	 */
	private boolean updateServerToXML(String uniqueID, QCL_Server server) {
        try {
            QCL_Server tmpServer = new QCL_Server(server);
            boolean doRememberPassword = tmpServer.getDoRememberPassword().equals("1");
            if (doRememberPassword == false) {
                tmpServer.setPassword("");
            }

            // A found node is removed and the file written without touching the role pointers, so
            // pointers naming this ID still hold when the node comes back. When no node matches,
            // pointers naming uniqueID are cleared first.
            boolean result = deleteServer(uniqueID);
            if (result == true) {
                // The public overload refreshes the modified time before writing, so an XML update
                // always moves the server to the newest position.
                return newServerById(uniqueID, tmpServer);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;

	}
	
	/**
	 * Only the database backend stores pairing fields; XML mode returns false.
	 */
	public synchronized boolean updateServerPairInfo(String uniqueID, QCL_Server server) {
        if (usingDatabase) {
            return updateServerPairInfoToDB(uniqueID, server, true);
        }
        return false;
    }
	
	/**
	 * Writes the four pairing columns of one row. isDateTimeUpdate is passed through to the
	 * manager, and the public entry passes true.
	 */
	private boolean updateServerPairInfoToDB(String uniqueID, QCL_Server server, boolean isDateTimeUpdate) {
        boolean result = false;
        if (uniqueID == null || uniqueID.equals("") || server == null) {
            return false;
        }
        try {
            ContentValues args = new ContentValues();
            String pairID = server.getPairID();
            args.put("pair_id", pairID);
            args.put("pair_status", server.getPairStatus());
            args.put("unpair_status", server.getUnpairStatus());
            args.put("need_to_update_pair_at_next_login", server.isNeedToUpdatePairAtNextLogin());
            QCL_ServerListDatabaseManager localDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
            localDBManager.update(args, uniqueID, isDateTimeUpdate);
            localDBManager.close();
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }
		
	/**
	 * Database-only; XML mode returns false.
	 */
	public synchronized boolean updateServerDomainList(String uniqueID, QCL_Server server) {
        if (usingDatabase) {
            return updateServerDomainListToDB(uniqueID, server, true);
        }
        return false;
    }

    /**
     * Updates the password and the address columns (domain flag, refresh, external IP, local IPs,
     * cloud name, DDNS) of one row. The password follows the same rule as the full update: encoded
     * when remembered, blanked otherwise.
     */
    private boolean updateServerDomainListToDB(String uniqueID, QCL_Server server, boolean isDateTimeUpdate) {
        boolean result = false;
        if (uniqueID == null || uniqueID.equals("") || server == null) {
            return false;
        }

        try {
            ContentValues args = new ContentValues();
            String password = server.getPassword();

            if (server.getDoRememberPassword().equals("1")) {
                args.put("login_password", QCL_DatabaseUtil.passwordEncode(password, getSecurityVersion()));
            } else {
                args.put("login_password", "");
            }

            args.put("unknown_domainip", server.isUnknownDomainIP());

            String loginRefresh = server.getLoginRefresh();
            args.put("login_refresh", loginRefresh);

            String externalIP = server.getExternalIP();
            args.put("internetip", externalIP);

            String localIPstring = server.getLocalIPstring();
            args.put("localip", localIPstring);

            String mycloudnas = server.getMycloudnas();
            args.put("mycloudnas", mycloudnas);

            String ddns = server.getDDNS();
            args.put("ddns", ddns);

            QCL_ServerListDatabaseManager localDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
            localDBManager.update(args, uniqueID, isDateTimeUpdate);
            localDBManager.close();
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }
	
	/**
	 * Public database-only entry; the private overload with a third argument does the work.
	 */
	public synchronized boolean updateServerIsSupportSleepMode(String uniqueID, QCL_Server server) {
        if (usingDatabase) {
            return updateServerIsSupportSleepMode(uniqueID, server, true);
        }
        return false;
    }

    /**
     * Writes only the sleep-mode column, passing isDateTimeUpdate through to the manager.
     */
    private boolean updateServerIsSupportSleepMode(String uniqueID, QCL_Server server, boolean isDateTimeUpdate) {
        boolean result = false;

        if (uniqueID == null || uniqueID.equals("") || server == null) {
            return false;
        }
        try {
            ContentValues args = new ContentValues();
            boolean isSupportSleepMode = server.isSupportSleepMode();
            DebugLog.log("isSupportSleepMode = " + isSupportSleepMode);
            args.put("is_support_sleep_mode", isSupportSleepMode);
            QCL_ServerListDatabaseManager localDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
            localDBManager.update(args, uniqueID, isDateTimeUpdate);
            localDBManager.close();
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }
	
	/**
	 * Blanks stored passwords for every server that does not remember one, then pushes the list to
	 * the share-profile controller.
	 */
	public synchronized boolean updateServerList(){
		boolean result = false;
		if(usingDatabase){
			result = updateServerListToDB();
		}else{
			result = updateServerListToXML();
		}
		
		syncSharedServerInfo();
		
		return result;		
	}
	
	/**
	 * Visits every server and rewrites only those whose remember flag is "0" or "", keeping their
	 * order time. Any other value, such as "1", leaves the record untouched. Returns false when
	 * there are no servers or on error.
	 */
	private boolean updateServerListToDB() {
        boolean result = false;

        try {
            ArrayList<QCL_Server> serverList = getServerList();
            if (serverList != null && serverList.size() > 0) {
                for (QCL_Server server : serverList) {
                    String serverID = server.getUniqueID();
                    String rememberPassword = server.getDoRememberPassword();
                    if (rememberPassword.equals("0") || rememberPassword.equals("")) {
                        DebugLog.log("QBW_ServerController - rememberPassword = false, ServerID = " + serverID);
                        server.setPassword("");
                        // The password is already cleared in the object; updateServerToDB then
                        // stores "" because the remember flag is not "1".
                        updateServerToDB(serverID, server, false);    // keep the modified time unchanged
                    }
                }
                result = true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return result;
    }

	/**
	 * XML version of the same clean-up. Each affected server is deleted and re-added under its
	 * unique ID without refreshing its modified time, so the list order stays the same.
	 */
	private boolean updateServerListToXML() {
        boolean result = false;
        try {
            ArrayList<QCL_Server> serverList = getServerList();
            if (serverList != null && serverList.size() > 0) {
                for (QCL_Server server : serverList) {
                    String serverID = server.getUniqueID();
                    String rememberPassword = server.getDoRememberPassword();
                    if (rememberPassword.equals("0") || rememberPassword.equals("")) {
                        DebugLog.log("QBW_ServerController - rememberPassword = false, ServerID = " + serverID);
                        server.setPassword("");
                        boolean bDelete = deleteServer(serverID);
                        if (bDelete == true) {
                            // Re-added with the modify-time refresh off, unlike the public
                            // newServerById used by updateServerToXML.
                            newServerById(serverID, server, false);
                        } else {
                            DebugLog.logE("QBW_ServerController - Delete server failed");
                        }
                    }
                }
                result = true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return result;
    }
	
	/**
	 * Deletes every database row with this cloud QID; XML mode returns false.
	 */
	public synchronized boolean deleteServerByQid(String qid) {
        if (usingDatabase) {
            return deleteServerByQidFromDB(qid);
        }

        return false;
    }

    /**
     * Database-only lookup of the unique IDs whose cloud QID matches. The list comes straight from
     * the manager.
     */
    public synchronized ArrayList<String> queryServerUniqueIdByQid(String qid) {
        QCL_ServerListDatabaseManager localDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
        return localDBManager.queryServerUniqueIdListByQid(qid);
    }

	/**
	 * Returns true once the manager's deleteByQid and close finish without an exception; role
	 * pointers are not cleared here.
	 */
	private boolean deleteServerByQidFromDB(String qid) {
        boolean result = false;
        try {
            QCL_ServerListDatabaseManager localDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
            localDBManager.deleteByQid(qid);
            localDBManager.close();

            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }
	
	/**
	 * Deletes one server by ID from the active backend.
	 */
	public synchronized boolean deleteServer(String serverID) {
        if (usingDatabase){
            return deleteServerFromDB(serverID);
		}

        return deleteServerFromXML(serverID);
    }

    /**
     * Deletes from the monitor server table regardless of backend, returning true when the manager
     * call completes without an exception.
     */
    public synchronized boolean deleteMonitorServer(String serverID) {
        boolean result = false;
        try {
            QCL_MonitorServerDatabaseManager localDBManager = new QCL_MonitorServerDatabaseManager(context, databaseName, null, databaseVersion);
            localDBManager.delete(serverID);
            localDBManager.close();
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

	/**
	 * Deletes the row from the main server table. For the package checked below, it also removes
	 * the matching monitor row.
	 */
	private boolean deleteServerFromDB(String serverID) {
        boolean result = false;

        try {
            QCL_ServerListDatabaseManager localDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
            localDBManager.delete(serverID);
            localDBManager.close();
            // Only the app whose package matches this test keeps a monitor server table in step
            // with the server list.
            if (QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qsync")) {
                deleteMonitorServer(serverID);
            }
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

	/**
	 * Deletes every row carrying this group UID. It is used when a shared profile is removed
	 * elsewhere.
	 */
	private boolean deleteCopyServerFromDB(String groupUID) {
        boolean result = false;
        try {
            QCL_ServerListDatabaseManager localDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);

            localDBManager.deleteByGroupUID(groupUID);

            localDBManager.close();
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Delete one server from xml.
     * When the server is found, the updated xml is written and its result returned.
     *
     * @param serverID the server id
     * @return true, if successful
     */
    private boolean deleteServerFromXML(String serverID) {
        // Null or "" returns false at once.
        if (serverID == null || serverID.equals("")) {
            return false;
        }
        try {
            String strXML = "";
            DocumentBuilderFactory dbf = null;
            DocumentBuilder builder = null;
            Document doc = null;
            NodeList serverNodeList = null;
            NodeList dataNodeList = null;
            Node aServer;
            Node aNode;
            int s;
            int d;
            String ID;
            // The match is on the ID element, not uniqueID. Nodes written by newServerById use the
            // unique ID as their ID, so both keys agree for them.
            strXML = QCL_FileController.read(context, "server.xml");
            if (strXML.length() > 0) {
                dbf = DocumentBuilderFactory.newInstance();
                builder = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(strXML));
                doc = builder.parse(is);
                serverNodeList = doc.getElementsByTagName("Server");
                if (serverNodeList.getLength() > 0) {
                    for (s = 0; s < serverNodeList.getLength(); s++) {
                        ID = "";
                        aServer = serverNodeList.item(s);
                        if (aServer.getNodeType() == Node.ELEMENT_NODE) {
                            dataNodeList = aServer.getChildNodes();
                            for (d = 0; d < dataNodeList.getLength(); d++) {
                                aNode = dataNodeList.item(d);
                                // Only an ID element with non-empty text counts; its text is
                                // trimmed before the comparison.
                                if (aNode.getNodeName().equals("ID")
                                        && aNode.hasChildNodes()
                                        && aNode.getFirstChild().getNodeValue().length() != 0) {
                                    ID = aNode.getFirstChild().getNodeValue().trim();
                                }
                            }
                            // The first matching node is removed and the file written. The method
                            // returns that write result at once, skipping the pointer clean-up
                            // below, which lets updateServerToXML re-add the node under the same
                            // ID without losing its roles.
                            if (ID.equals(serverID)) {
                                aServer.getParentNode().removeChild(aServer);
                                strXML = QCL_FileController.xmltoStr(doc);
                                return QCL_FileController.write(context, "server.xml", strXML);
                            }
                        }

                    }
                }
            }

            // Reached only when no node matched or the file was empty. Each pointer file that
            // names serverID is then reset to "". Example: deleteServer("abc") with no node "abc"
            // but qsync.xml naming "abc" clears the sync pointer and returns true.
            String autoLoginServerId  = getAutoLoginServerIdFromXML();
			if (autoLoginServerId!=null && serverID.equals(autoLoginServerId))
            {
				setAutoLoginServerByServerIDToXML("");
            }
            // Uses the dispatching getter, which in XML mode reads qsync.xml, falling back to
            // server.xml when that file is empty.
            String qsyncServerId  = getQsyncServerId();
			if (qsyncServerId!=null && serverID.equals(qsyncServerId))
            {
				setQsyncServerByServerIDToXML("");
            }
            String qgenieAutoUploadServerId  = getQGenieAutoUploadServerIdFromXML();
			if (qgenieAutoUploadServerId!=null && serverID.equals(qgenieAutoUploadServerId))
            {
				setQGenieAutoUploadServerByServerIDToXML("");
            }

            String tvRemoteServerId  = getTVRemoteServerIdFromXML();
			if (tvRemoteServerId!=null && serverID.equals(tvRemoteServerId))
            {
				setTVRemoteServerByServerIDToXML("");
            }

            String openinUploadServerId  = getOpenInUploadServerIdFromXML();
			if (openinUploadServerId!=null && serverID.equals(openinUploadServerId))
            {
				setOpenInUploadServerByServerIDToXML("");
            }

            return true;
        } catch (SAXException e) {
            DebugLog.log(e);
        } catch (IOException e) {
            DebugLog.log(e);
        } catch (ParserConfigurationException e) {
            DebugLog.log(e);
        }
        // Only the three checked exceptions are caught; each is logged and false returned.
        return false;
    }

    private boolean deleteCopyServerFromXML(String groupUID) {
        // Null or "" returns false without reading the file.
        if (groupUID == null || groupUID.equals("")) {
            return false;
        }
        try {
            String strXML = "";
            DocumentBuilderFactory dbf = null;
            DocumentBuilder builder = null;
            Document doc = null;
            NodeList serverNodeList = null;
            NodeList dataNodeList = null;
            Node aServer;
            Node aNode;
            int s;
            int d;
            String ID, uniqueID, tempUniqueID;
            strXML = QCL_FileController.read(context, "server.xml");
            if (strXML.length() > 0) {
                dbf = DocumentBuilderFactory.newInstance();
                builder = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(strXML));
                doc = builder.parse(is);
                uniqueID = "";
                serverNodeList = doc.getElementsByTagName("Server");
                if (serverNodeList.getLength() > 0) {
                    for (s = 0; s < serverNodeList.getLength(); s++) {
                        ID = "";
                        tempUniqueID = "";
                        aServer = serverNodeList.item(s);
                        if (aServer.getNodeType() == Node.ELEMENT_NODE) {
                            dataNodeList = aServer.getChildNodes();
                            for (d = 0; d < dataNodeList.getLength(); d++) {
                                aNode = dataNodeList.item(d);
                                // Matches by the groupUID element and notes the node's uniqueID,
                                // so the auto-login pointer can be compared after removal.
                                if (aNode.getNodeName().equals("groupUID")
                                        && aNode.hasChildNodes()
                                        && aNode.getFirstChild().getNodeValue().length() != 0) {
                                    ID = aNode.getFirstChild().getNodeValue().trim();
                                } else if (aNode.getNodeName().equals("uniqueID")
                                        && aNode.hasChildNodes()
                                        && aNode.getFirstChild().getNodeValue().length() != 0) {
                                    tempUniqueID = aNode.getFirstChild().getNodeValue().trim();
                                }
                            }
                            // The first match is removed, the file is written without checking the
                            // result, and the scan stops.
                            if (ID.equals(groupUID)) {
                                uniqueID = tempUniqueID;
                                aServer.getParentNode().removeChild(aServer);
                                strXML = QCL_FileController.xmltoStr(doc);
                                QCL_FileController.write(context, "server.xml", strXML);
                                break;
                            }
                        }
                    }
                }
                // Clears auto-login when it named the removed server; this is the only pointer
                // this path checks.
                String autoLoginServeID  = getAutoLoginServerIdFromXML();
                if (autoLoginServeID!=null && uniqueID.equals(autoLoginServeID))
                {
                    setAutoLoginServerByServerID("");
                }
            }
            return true;
        } catch (SAXException e) {
            DebugLog.log(e);
        } catch (IOException e) {
            DebugLog.log(e);
        } catch (ParserConfigurationException e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * This function create a new server.
     *
     * @param server the server
     * @return true, if successful
     */
    public synchronized boolean newServer(QCL_Server server) {
        // The XML path assigns a fresh random ID. The database path assigns a fresh random
        // unique_id and group UID.
        boolean result = false;
        if (usingDatabase)
            result = newServerToDB(server);
        else
            result = newServerToXML(server);
        return result;
    }

    public synchronized boolean newMonitorServer(QCL_Server server) {
        // Replaces any existing monitor row with the same unique ID, so the table holds at most
        // one row per unique ID from this path. The insert keeps the caller's unique ID.
        QCL_Server oldMonitorServer = getMonitorServer(server.getUniqueID(), QCL_OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal());
        if (oldMonitorServer!=null)
        {
            deleteMonitorServer(server.getUniqueID());
        }
        return newServerToDB(server, server.getUniqueID(), QCL_MonitorServerDatabaseManager.class);
    }

    /**
     * This function create a new server and insert into database.
     *
     * @param server the server
     * @return true, if successful
     */
    private boolean newServerToDB(QCL_Server server) {
        // An empty uniqueid makes the inserter generate a random UUID.
        return newServerToDB(server, "", QCL_ServerListDatabaseManager.class);
    }

    /**
     * This function create a new server and insert into database.
     * if uniqueid is valid(not empty and not null), set uniqueid to new server.
     * Otherwise, create a new uniqueid randomly.
     *
     * @param server the server
     * @param uniqueid the unique id to use, or null/empty to generate one
     * @param class_name the database manager class to insert with
     * @return true, if successful
     */
    private boolean newServerToDB(QCL_Server server, String uniqueid, Class class_name) {
        // A null server returns false. Otherwise the server is inserted with every column set. A
        // null or empty uniqueid gets a random UUID, and the role pointers are set from the
        // server's flags under that ID.
        if (server == null) {
            return false;
        }
        boolean result = false;
        try {
            ContentValues content_values = new ContentValues();
            String uniqueID = "";
            if(uniqueid == null || uniqueid.isEmpty()){
                uniqueID = UUID.randomUUID().toString();
            }else{
                uniqueID = uniqueid;
            }
            // The random UUID or the supplied ID becomes unique_id; every pointer table refers to
            // servers by this value.
            content_values.put("unique_id", uniqueID);
            String pairID = server.getPairID();
            content_values.put("pair_id", pairID);
            String name = server.getName();
            content_values.put("name", name);
            String hostip = server.getHost();
            content_values.put("hostip", hostip);
            String internetip = server.getExternalIP();
            content_values.put("internetip", internetip);
            String localip = server.getLocalIPstring();
            content_values.put("localip", localip);
            String mycloudnas = server.getMycloudnas();
            content_values.put("mycloudnas", mycloudnas);
            String ddns = server.getDDNS();
            content_values.put("ddns", ddns);
            String login_id = server.getUsername();
            content_values.put("login_id", login_id);
            String login_password = server.getPassword();
            // The password is stored encoded whether or not it is remembered, unlike the update
            // paths that blank it when not remembered.
            login_password = QCL_DatabaseUtil.passwordEncode(login_password, getSecurityVersion());
            content_values.put("login_password", login_password);
            boolean remember_password = false;
            if (server.getDoRememberPassword().equals("1"))
                remember_password = true;
            content_values.put("remember_password", remember_password);
            boolean ssl_login = false;
            if (server.getSSL().equals("1"))
                ssl_login = true;
            content_values.put("ssl_login", ssl_login);
            // Port strings must parse as ints; a failure is caught below and the method returns
            // false before inserting.
            content_values.put("port", Integer.parseInt(server.getPort()));
            content_values.put("system_port", Integer
                    .parseInt(server.getSystemPort()));
            content_values.put("system_ssl_port", Integer
                    .parseInt(server.getSystemSSLPort()));
            content_values.put("web_port", Integer.parseInt(server.getWebPort()));
            content_values.put("web_ssl_port", Integer.parseInt(server.getWebSSLPort()));
            String webdav_port = server.getWebDavPort();
            content_values.put("webdav_port", webdav_port);
            String login_refresh = server.getLoginRefresh();
            content_values.put("login_refresh", login_refresh);
            String song_cache_number = String.valueOf(server.getSongCacheNumber());
            content_values.put("song_cache_number", song_cache_number);
            String photo_auto_upload_path = server.getPhotoAutoUploadPath();
            content_values.put("photo_auto_upload_path", photo_auto_upload_path);
            String nas_uid = server.getNASUid();
            content_values.put("nas_uid", nas_uid);
            String fw_version = server.getFWversion();
            content_values.put("fw_version", fw_version);
            String mac0 = server.getMAC0();
            content_values.put("mac0", mac0);
            String mac_list_str = ConverMacListToString(server.getMacList());
            content_values.put("mac_list", mac_list_str);
            String internal_http_port = String.valueOf(server.getInternalHttpPort());
            content_values.put("internal_http_port", internal_http_port);
            String internal_https_port = String.valueOf(server.getInternalHttpsPort());
            content_values.put("internal_https_port", internal_https_port);
            String external_http_port = String.valueOf(server.getExternalHttpPort());
            content_values.put("external_http_port", external_http_port);
            String external_https_port = String.valueOf(server.getExternalHttpsPort());
            content_values.put("external_https_port", external_https_port);
            String last_connect_address = server.getLastConnectAddr();
            content_values.put("last_connect_address", last_connect_address);
            String last_connect_port = server.getLastConnectPort();
            content_values.put("last_connect_port", last_connect_port);
            String already_try_address_list = server.getAlreadyTryListString();
            content_values.put("already_try_address_list", already_try_address_list);
            String connect_list = server.getConnectListString();
            content_values.put("connect_list", connect_list);
            String last_connect_type = String.valueOf(server.getLastConnectType());
            content_values.put("last_connect_type", last_connect_type);
            String remember_login_first_priority = "0";
            if (server.isRememberLoginFirstPriority())
                remember_login_first_priority = "1";
            content_values.put("remember_login_first_priority", remember_login_first_priority);
            String login_first_priority = String.valueOf(server.getLoginFirstPriority());
            content_values.put("login_first_priority", login_first_priority);
            boolean useAutoPort = server.isUseAutoPort();
            content_values.put("use_auto_port", useAutoPort);
            String userInputInternalPort = server.getUserInputInternalPort();
            content_values.put("user_input_internal_port", userInputInternalPort);
            String userInputExternalPort = server.getUserInputExternalPort();
            content_values.put("user_input_external_port", userInputExternalPort);
            content_values.put("user_input_port_mode", server.getHostUseInputPortMode());
            String model_name = server.getModelName();
            content_values.put("model_name", model_name);
            String internal_model_name = server.getInternalModelName();
            content_values.put("internal_model_name", internal_model_name);
            String display_model_name = server.getDisplayModelName();
            content_values.put("display_model_name", display_model_name);
            content_values.put("is_qgenie", server.isQGenie());
            content_values.put("is_guest_login", server.isGuestLogin());
            content_values.put("unknown_domainip", server.isUnknownDomainIP());
            content_values.put("system_cmd_process_failed", server.isSystemCmdProcessFailed());
            content_values.put("user_home", server.isUserHome());
            content_values.put("qsync", server.isEnableAutoUpload());
            content_values.put("qsync_folder", server.isQsyncFolderEnable());
            content_values.put("ssl_certificate_stored", server.isSslCertificatePass());
            content_values.put("pair_status", server.getPairStatus());
            content_values.put("unpair_status", server.getUnpairStatus());
            content_values.put("need_to_update_pair_at_next_login", server.isNeedToUpdatePairAtNextLogin());
            String user_qtoken = server.getQtoken();
            content_values.put("qtoken", user_qtoken);
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // The group UID is the MD5 of mac0 followed by the current time in milliseconds; the
            // GMT calendar does not change that millisecond count. Example: mac0 "AB" at 12345 ms
            // hashes "AB12345".
            String groupUID = mac0 + Long.toString(cal.getTimeInMillis());
            groupUID = QCL_MD5.getMD5(groupUID.getBytes());
            content_values.put("group_uid", groupUID);
            content_values.put("tv_remote_devices", server.isTVRemoteServer());
            content_values.put("is_openin_nas", server.isOpeninServer());
            String openinUploadPath = server.getOpeninUploadPath();
            content_values.put("openin_upload_path", openinUploadPath);
            content_values.put("has_ssl_login_pass", server.isHasSSLLoginPass());
            String NasUserId = server.getNasUserId();
            content_values.put("NasUserUid", NasUserId);
            content_values.put("is_newserver", server.isNewServer());
            content_values.put("is_support_sleep_mode", server.isSupportSleepMode());
            content_values.put("is_monitorfolder_nas", server.isMonitorFolderServer());
            String monitorFolderUploadPath = server.getMonitorFolderUploadPath();
            content_values.put("monitorfolder_upload_path", monitorFolderUploadPath);
            String monitorFolderUploadDisplayPath = server.getMonitorFolderUploadDisplayPath();
            content_values.put("monitorfolder_upload_displaypath", monitorFolderUploadDisplayPath);
            String photo_auto_upload_displaypath  = server.getPhotoAutoUploadDisplayPath();
            content_values.put("photo_auto_upload_displaypath", photo_auto_upload_displaypath);
            String openin_upload_displaypath  = server.getOpeninUploadDisplayPath();
            content_values.put("openin_upload_displaypath", openin_upload_displaypath);
            String qid  = server.getQid();
            content_values.put("cloud_qid", qid);
            String deviceId  = server.getDeviceId();
            content_values.put("cloud_device_id", deviceId);
            content_values.put("cloud_device_type", server.getCloudDeviceBelongType());
            String access_token  = server.getAccessToken();
            content_values.put("cloud_access_token", access_token);
            String refresh_token  = server.getRefreshToken();
            content_values.put("cloud_refresh_token", refresh_token);
            content_values.put("func_bit", server.getFunctionBit());
            String cuid  = server.getCuid();
            content_values.put("cuid", cuid);
            content_values.put("recycle", server.isRecycle());
            QCL_ServerListDatabaseManager db_manager = null;
            // class_name must be one of the two manager classes. Any other value leaves db_manager
            // null, the insert throws, and the method returns false.
            if (class_name == QCL_ServerListDatabaseManager.class)
            {
                db_manager = new QCL_ServerListDatabaseManager(context, databaseName,null, databaseVersion);
            }
            else if (class_name == QCL_MonitorServerDatabaseManager.class)
            {

                // Only monitor rows get qsync_ver on insert. Main-table rows receive it later
                // through updateServerToDB when the version is non-empty.
                String monitorServerQsyncVer = server.getQsyncVersion();
                content_values.put("qsync_ver", monitorServerQsyncVer);
                db_manager = new QCL_MonitorServerDatabaseManager(context, databaseName,null, databaseVersion);
            }

            db_manager.insert(content_values);
            db_manager.close();

            // Pointers use the ID stored above. For an auto-upload server the pointer chosen
            // depends on isQGenie.
            if (server.isEnableAutoUpload())
            {
                if (server.isQGenie())
                    setQGenieAutoUploadServerByServerIDToDB(uniqueID);
                else
                    setQsyncServerByServerIDToDB(uniqueID);
            }

            if (server.isOpeninServer())
            {
                setOpenInUploadServerByServerIDToDB(uniqueID);
            }

            if (server.isMonitorFolderServer())
            {
                setMonitorFolderUploadServerByServerID(uniqueID);
            }

            // Returns true once the insert and pointer calls finish without an exception; the
            // pointer setters' own results are not checked.
            return true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }
  
  private boolean newCopyServerToDB(QCL_Server server)
  {
    // Null returns false.
    if (server == null) {
      return false;
    }
    try
    {
      ContentValues mContentValues = new ContentValues();
      
      // A shared profile always gets a new local unique ID, while its group UID below comes from
      // the profile unchanged.
      String uniqueID = UUID.randomUUID().toString();
      mContentValues.put("unique_id", uniqueID);
      
      String paireID = server.getPairID();
      mContentValues.put("pair_id", paireID);
      
      String _name = server.getName();
      mContentValues.put("name", _name);
      
      String _hostip = server.getHost();
      mContentValues.put("hostip", _hostip);
      
      String _internetip = server.getExternalIP();
      mContentValues.put("internetip", _internetip);
      
      String _localip = server.getLocalIPstring();
      mContentValues.put("localip", _localip);
      
      String _mycloudnas = server.getMycloudnas();
      mContentValues.put("mycloudnas", _mycloudnas);
      
      String _ddns = server.getDDNS();
      mContentValues.put("ddns", _ddns);
      
      String _login_id = server.getUsername();
      mContentValues.put("login_id", _login_id);
      
      // As with newServerToDB, the password is encoded whether or not it is remembered.
      String password = server.getPassword();
      mContentValues.put("login_password", 
        QCL_DatabaseUtil.passwordEncode(password, getSecurityVersion()));
      boolean remember_password;
      if (server.getDoRememberPassword().equals("1")) {
        remember_password = true;
      } else {
        remember_password = false;
      }
      mContentValues.put("remember_password", Boolean.valueOf(remember_password));
      boolean ssl_login;
      if (server.getSSL().equals("1")) {
        ssl_login = true;
      } else {
        ssl_login = false;
      }
      mContentValues.put("ssl_login", Boolean.valueOf(ssl_login));
      
      mContentValues.put("port", Integer.valueOf(Integer.parseInt(server.getPort())));
      
      mContentValues.put("system_port", Integer.valueOf(Integer.parseInt(server.getSystemPort())));
      mContentValues.put("system_ssl_port", Integer.valueOf(Integer.parseInt(server.getSystemSSLPort())));
      mContentValues.put("web_port", Integer.valueOf(Integer.parseInt(server.getWebPort())));
      mContentValues.put("web_ssl_port", Integer.valueOf(Integer.parseInt(server.getWebSSLPort())));
      
      String webdav_port = server.getWebDavPort();
      mContentValues.put("webdav_port", webdav_port);
      
      String login_refresh = server.getLoginRefresh();
      mContentValues.put("login_refresh", login_refresh);
      
      String song_cache_number = String.valueOf(server.getSongCacheNumber());
      mContentValues.put("song_cache_number", song_cache_number);
      
      String photo_auto_upload_path = server.getPhotoAutoUploadPath();
      mContentValues.put("photo_auto_upload_path", photo_auto_upload_path);
      
      String nas_uid = server.getNASUid();
      mContentValues.put("nas_uid", nas_uid);
      
      String fw_version = server.getFWversion();
      mContentValues.put("fw_version", fw_version);
      
      String mac0 = server.getMAC0();
      mContentValues.put("mac0", mac0);
      
      String mac_list = ConverMacListToString(server.getMacList());
      mContentValues.put("mac_list", mac_list);
      
      String local_http_port = String.valueOf(server.getInternalHttpPort());
      mContentValues.put("internal_http_port", local_http_port);
      String local_https_port = String.valueOf(server.getInternalHttpsPort());
      mContentValues.put("internal_https_port", local_https_port);
      String external_http_port = String.valueOf(server.getExternalHttpPort());
      mContentValues.put("external_http_port", external_http_port);
      String external_https_port = String.valueOf(server.getExternalHttpsPort());
      mContentValues.put("external_https_port", external_https_port);
      
      String last_connect_address = server.getLastConnectAddr();
      mContentValues.put("last_connect_address", last_connect_address);
      
      String last_connect_port = server.getLastConnectPort();
      mContentValues.put("last_connect_port", last_connect_port);
      
      String already_try_address_list = server.getAlreadyTryListString();
      mContentValues.put("already_try_address_list", already_try_address_list);
      
      String connect_list = server.getConnectListString();
      mContentValues.put("connect_list", connect_list);
      
      String last_connect_type = String.valueOf(server.getLastConnectType());
      mContentValues.put("last_connect_type", last_connect_type);
      
      String remember_login_first_priority;
      if (server.isRememberLoginFirstPriority()) {
        remember_login_first_priority = "1";
      } else {
        remember_login_first_priority = "0";
      }
      mContentValues.put("remember_login_first_priority", remember_login_first_priority);
      
      String login_first_priority = String.valueOf(server.getLoginFirstPriority());
      mContentValues.put("login_first_priority", login_first_priority);
      
      mContentValues.put("use_auto_port", Boolean.valueOf(server.isUseAutoPort()));
      
      String userInputInternalPort = server.getUserInputInternalPort();
      mContentValues.put("user_input_internal_port", userInputInternalPort);
      String userInputExternalPort = server.getUserInputExternalPort();
      mContentValues.put("user_input_external_port", userInputExternalPort);
      int user_input_port_mode = server.getHostUseInputPortMode();
      mContentValues.put("user_input_port_mode", Integer.valueOf(user_input_port_mode));
      
      String model_name = server.getModelName();
      mContentValues.put("model_name", model_name);
      
      String internal_model_name = server.getInternalModelName();
      mContentValues.put("internal_model_name", internal_model_name);
      
      String display_model_name = server.getDisplayModelName();
      mContentValues.put("display_model_name", display_model_name);
      
      mContentValues.put("is_qgenie", Boolean.valueOf(server.isQGenie()));
      
      mContentValues.put("is_guest_login", Boolean.valueOf(server.isGuestLogin()));
      
      mContentValues.put("unknown_domainip", Boolean.valueOf(server.isUnknownDomainIP()));
      
      mContentValues.put("system_cmd_process_failed", Boolean.valueOf(server.isSystemCmdProcessFailed()));
      
      mContentValues.put("user_home", Boolean.valueOf(server.isUserHome()));
      
      mContentValues.put("qsync", Boolean.valueOf(server.isEnableAutoUpload()));
      mContentValues.put("qsync_folder", Boolean.valueOf(server.isQsyncFolderEnable()));
      
      mContentValues.put("ssl_certificate_stored", Boolean.valueOf(server.isSslCertificatePass()));
      
      mContentValues.put("pair_status", Integer.valueOf(server.getPairStatus()));
      
      mContentValues.put("unpair_status", Integer.valueOf(server.getUnpairStatus()));
      
      mContentValues.put("need_to_update_pair_at_next_login", Boolean.valueOf(server.isNeedToUpdatePairAtNextLogin()));
      
      String qtoken = server.getQtoken();
      mContentValues.put("qtoken", qtoken);
      
      String group_uid = server.getGroupUID();
      mContentValues.put("group_uid", group_uid);
      
      mContentValues.put("tv_remote_devices", Boolean.valueOf(server.isTVRemoteServer()));
      
      // The incoming modified time is kept aside and given to the insert, so the copied row keeps
      // the sharing app's timestamp.
      String last_modify_time = server.getModifiedTime();
      
      mContentValues.put("is_openin_nas", Boolean.valueOf(server.isOpeninServer()));
      String openin_upload_path = server.getOpeninUploadPath();
      mContentValues.put("openin_upload_path", openin_upload_path);
      
      mContentValues.put("has_ssl_login_pass", Boolean.valueOf(server.isHasSSLLoginPass()));
      
      String nasUserUid = server.getNasUserId();
      mContentValues.put("NasUserUid", nasUserUid);
      mContentValues.put("is_newserver", Boolean.valueOf(server.isNewServer()));
      
      mContentValues.put("is_support_sleep_mode", Boolean.valueOf(server.isSupportSleepMode()));
      
      mContentValues.put("is_monitorfolder_nas", Boolean.valueOf(server.isMonitorFolderServer()));
      String monitorfolder_upload_path = server.getMonitorFolderUploadPath();
      mContentValues.put("monitorfolder_upload_path", monitorfolder_upload_path);
      
      String camera_auto_upload_path_displaypath = server.getMonitorFolderUploadDisplayPath();
      mContentValues.put("monitorfolder_upload_displaypath", camera_auto_upload_path_displaypath);
      
      String photo_auto_upload_path_displaypath = server.getPhotoAutoUploadDisplayPath();
      mContentValues.put("photo_auto_upload_displaypath", photo_auto_upload_path_displaypath);
      
      String openin_upload_path_displaypath = server.getOpeninUploadDisplayPath();
      mContentValues.put("openin_upload_displaypath", openin_upload_path_displaypath);
      
      String qid = server.getQid();
      mContentValues.put("cloud_qid", qid);
      
      String cloud_device_id = server.getDeviceId();
      mContentValues.put("cloud_device_id", cloud_device_id);
      
      int cloud_device_type = server.getCloudDeviceBelongType();
      mContentValues.put("cloud_device_type", Integer.valueOf(cloud_device_type));
      
      String cloud_access_token = server.getAccessToken();
      mContentValues.put("cloud_access_token", cloud_access_token);
      
      String cloud_refresh_token = server.getRefreshToken();
      mContentValues.put("cloud_refresh_token", cloud_refresh_token);
      
      mContentValues.put("func_bit", Long.valueOf(server.getFunctionBit()));
      
      String cuid = server.getCuid();
      mContentValues.put("cuid", cuid);
      
      mContentValues.put("recycle", Boolean.valueOf(server.isRecycle()));
      
      QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(this.context, this.databaseName, null, this.databaseVersion);
      
      // A server with the same group UID is already stored: do not copy it again
      Cursor cursor = serverListDBManager.queryByGroupUID(group_uid);
      try {
        if ((cursor != null) && 
          (cursor.moveToFirst()))
        {
          // The stored group UID is compared again before the insert is refused.
          QCL_Server existserver = getServerInfo(cursor);
          if (existserver.getGroupUID().equals(group_uid))
          {
            // Closes the manager before the early return, since the normal close below is skipped.
            serverListDBManager.close();
            return false;
          }
        }
      }
      catch (Exception e)
      {
        DebugLog.log(e);
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
      // Insert overload that also takes the modified time.
      serverListDBManager.insert(mContentValues, last_modify_time);
      
      serverListDBManager.close();
      // The pointers use the new local unique ID, not the shared group UID.
      if (server.isEnableAutoUpload()) {
        if (server.isQGenie()) {
          setQGenieAutoUploadServerByServerIDToDB(uniqueID);
        } else {
          setQsyncServerByServerIDToDB(uniqueID);
        }
      }
      if (server.isOpeninServer()) {
        setOpenInUploadServerByServerIDToDB(uniqueID);
      }
      if (server.isMonitorFolderServer()) {
        setMonitorFolderUploadServerByServerID(uniqueID);
      }
      return true;
    }
    catch (Exception e)
    {
      DebugLog.log(e);
    }
    // Any exception while building or inserting is logged and returns false.
    return false;
  }
  
  /**
   * Appends a new Server node to server.xml under a fresh random ID, or creates the file through
   * createServer when it is empty. The result is the last write made: with auto-upload on, it is
   * the pointer write, not the server write.
   */
  private boolean newServerToXML(QCL_Server server)
  {
    try
    {
      String serverXMLInfo = QCL_FileController.read(this.context, "server.xml");
      if (serverXMLInfo.length() > 0)
      {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        
        InputSource inStream = new InputSource();
        inStream.setCharacterStream(new StringReader(serverXMLInfo));
        Document document = builder.parse(inStream);
        
        Element serverListNode = document.getDocumentElement();
        
        UUID uuid = UUID.randomUUID();
        // The random UUID becomes the node's ID. getServerNodeInfo writes uniqueID from the
        // server's own unique ID, or its ID when that is empty.
        Element serverNode = getServerNodeInfo(document, server, uuid.toString());
        
        serverListNode.appendChild(serverNode);
        
        String xmlString = QCL_FileController.xmltoStr(document);
        
        boolean newServerOk = QCL_FileController.write(this.context, "server.xml", xmlString);
        // The result is overwritten by the auto-upload pointer write, so a successful server write
        // can still return false if that second write fails.
        if (server.isEnableAutoUpload())
        {
          if (server.isQGenie()) {
            newServerOk = setQGenieAutoUploadServerByServerIDToXML(uuid.toString());
          } else {
            newServerOk = setQsyncServerByServerIDToXML(uuid.toString());
          }
        }
        // The TV remote pointer follows isTVRemoteByAuto, not the isTVRemoteServer flag that is
        // written into the node.
        if (server.isTVRemoteByAuto()) {
          setTVRemoteServerByServerIDToXML(uuid.toString());
        }
        if (server.isOpeninServer()) {
          setOpenInUploadServerByServerIDToXML(uuid.toString());
        }
        return newServerOk;
      }
      // An empty file is handled by createServer, which builds the ServerList root.
      return createServer(server);
    }
    catch (ParserConfigurationException e)
    {
      DebugLog.log(e);
    }
    catch (SAXException e)
    {
      DebugLog.log(e);
    }
    catch (IOException e)
    {
      DebugLog.log(e);
    }
    return false;
  }
  
  /**
   * Creates server.xml from scratch with root ServerList and one Server node under a random ID,
   * then sets the same pointers as newServerToXML.
   */
  private boolean createServer(QCL_Server server)
  {
    try
    {
      DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
      Document document = documentBuilder.newDocument();
      
      Element rootElement = document.createElement("ServerList");
      
      document.appendChild(rootElement);
      
      UUID uuid = UUID.randomUUID();
      Element serverNode = getServerNodeInfo(document, server, uuid.toString());
      
      rootElement.appendChild(serverNode);
      
      String xmlString = QCL_FileController.xmltoStr(document);
      
      boolean newServerOk = QCL_FileController.write(this.context, "server.xml", xmlString);
      if (server.isEnableAutoUpload())
      {
        if (server.isQGenie()) {
          newServerOk = setQGenieAutoUploadServerByServerIDToXML(uuid.toString());
        } else {
          newServerOk = setQsyncServerByServerIDToXML(uuid.toString());
        }
      }
      if (server.isTVRemoteByAuto()) {
        setTVRemoteServerByServerIDToXML(uuid.toString());
      }
      if (server.isOpeninServer()) {
        setOpenInUploadServerByServerIDToXML(uuid.toString());
      }
      return newServerOk;
    }
    catch (ParserConfigurationException e) {}
    return false;
  }
  
  /**
   * Writes the server under server.getUniqueID() after refreshing its modified time. uniqueid is
   * checked only for null or empty and is not used as the key; callers pass the same value.
   */
  public synchronized boolean newServerById(String uniqueid, QCL_Server server)
  {
    if ((uniqueid == null) || (uniqueid.equals("")) || (server == null)) {
      return false;
    }
    server.updateModifiedTime();
    return newServerById(server);
  }
  
  /**
   * Same as the public overload except that the modified-time refresh is optional. The clean-up
   * and security-version passes use false to keep the list order.
   */
  private boolean newServerById(String uniqueid, QCL_Server server, boolean isUpdateModifyTime)
  {
    if ((uniqueid == null) || (uniqueid.equals("")) || (server == null)) {
      return false;
    }
    if (isUpdateModifyTime) {
      server.updateModifiedTime();
    }
    return newServerById(server);
  }
  
  /**
   * Appends the node under the server's unique ID, or builds the file when it is empty. It then
   * reconciles the pointers both ways: set when a flag is on, cleared when it is off but the
   * pointer still names this server.
   */
  private boolean newServerById(QCL_Server server)
  {
    try
    {
      String serverXMLInfo = QCL_FileController.read(this.context, "server.xml");
      if (serverXMLInfo.length() > 0)
      {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        
        InputSource inStream = new InputSource();
        inStream.setCharacterStream(new StringReader(serverXMLInfo));
        Document document = builder.parse(inStream);
        
        Element serverListNode = document.getDocumentElement();
        
        // The ID element gets the unique ID, so later deleteServerFromXML calls keyed by unique ID
        // find this node.
        Element serverNode = getServerNodeInfo(document, server, server.getUniqueID());
        
        serverListNode.appendChild(serverNode);
        
        String xmlString = QCL_FileController.xmltoStr(document);
        
        boolean newServerOk = QCL_FileController.write(this.context, "server.xml", xmlString);
        DebugLog.log("QBW_ServerController - xmlString: " + xmlString);
        if (server.isEnableAutoUpload())
        {
          if (server.isQGenie()) {
            setQGenieAutoUploadServerByServerIDToXML(server.getUniqueID());
          } else {
            setQsyncServerByServerIDToXML(server.getUniqueID());
          }
        }
        else if (server.isQGenie())
        {
          String qgenieServerId = getQGenieAutoUploadServerIdFromXML();
          if ((qgenieServerId != null) && (qgenieServerId.equals(server.getUniqueID()))) {
            setQGenieAutoUploadServerByServerIDToXML("");
          }
        }
        else
        {
          String qsyncServerId = getQsyncServerIdFromXML();
          if ((qsyncServerId != null) && (qsyncServerId.equals(server.getUniqueID()))) {
            setQsyncServerByServerIDToXML("");
          }
        }
        // The open-in pointer is set or cleared the same way. The TV remote pointer is not touched
        // on this path.
        if (server.isOpeninServer())
        {
          setOpenInUploadServerByServerIDToXML(server.getUniqueID());
        }
        else
        {
          String openinServerId = getOpenInUploadServerIdFromXML();
          if ((openinServerId != null) && (openinServerId.equals(server.getUniqueID()))) {
            setOpenInUploadServerByServerIDToXML("");
          }
        }
        return newServerOk;
      }
      // For an empty file createServerById builds the root and the first node under the same ID.
      return createServerById(server);
    }
    catch (ParserConfigurationException e)
    {
      DebugLog.log(e);
    }
    catch (SAXException e)
    {
      DebugLog.log(e);
    }
    catch (IOException e)
    {
      DebugLog.log(e);
    }
    catch (Exception e)
    {
      DebugLog.log(e);
    }
    return false;
  }
  
  /**
   * Creates server.xml with root ServerList and one node keyed by the server's unique ID, then
   * sets the auto-upload, TV remote and open-in pointers for that ID.
   */
  private boolean createServerById(QCL_Server server)
  {
    try
    {
      DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
      Document document = documentBuilder.newDocument();
      
      Element rootElement = document.createElement("ServerList");
      
      document.appendChild(rootElement);
      
      Element serverNode = getServerNodeInfo(document, server, server.getUniqueID());
      
      rootElement.appendChild(serverNode);
      
      String xmlString = QCL_FileController.xmltoStr(document);
      
      boolean newServerOk = QCL_FileController.write(this.context, "server.xml", xmlString);
      DebugLog.log("QBW_ServerController - xmlString: " + xmlString);
      if (server.isEnableAutoUpload())
      {
        if (server.isQGenie()) {
          setQGenieAutoUploadServerByServerIDToXML(server.getUniqueID());
        } else {
          setQsyncServerByServerIDToXML(server.getUniqueID());
        }
      }
      if (server.isTVRemoteByAuto()) {
        setTVRemoteServerByServerIDToXML(server.getUniqueID());
      }
      if (server.isOpeninServer()) {
        setOpenInUploadServerByServerIDToXML(server.getUniqueID());
      }
      return newServerOk;
    }
    catch (ParserConfigurationException e)
    {
      DebugLog.log(e);
    }
    catch (Exception e)
    {
      DebugLog.log(e);
    }
    return false;
  }
  
  /**
   * Database mode counts through the manager. XML mode counts the parsed server list, which is
   * empty rather than null after a parse error.
   */
  public int getServerListDataCount()
  {
    if (this.usingDatabase)
    {
      QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(this.context, this.databaseName, null, this.databaseVersion);
      
      int dataCount = serverListDBManager.getServerListDataCount();
      serverListDBManager.close();
      
      return dataCount;
    }
    ArrayList<QCL_Server> serverList = getServerList();
    if (serverList != null) {
      return serverList.size();
    }
    return 0;
  }
  
  /**
   * In XML mode nasUid and nasUserId are ignored and the total count is returned.
   */
  public int getServerListDataCount(String nasUid, String nasUserId)
  {
    if (this.usingDatabase)
    {
      QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(this.context, this.databaseName, null, this.databaseVersion);
      
      int dataCount = serverListDBManager.getCount(nasUid, nasUserId);
      serverListDBManager.close();
      
      return dataCount;
    }
    ArrayList<QCL_Server> serverList = getServerList();
    if (serverList != null) {
      return serverList.size();
    }
    return 0;
  }

	// Sorts servers by modified time, newest first
	class DateModifiedComparator implements Comparator<Object> 
	{
		@Override
		public int compare(Object o1, Object o2) {  
			// Casts without checking; the lists sorted with this comparator hold only QCL_Server
			// objects.
			QCL_Server server1 = (QCL_Server)o1;
			QCL_Server server2 = (QCL_Server)o2;
			String time1 =server1.getModifiedTime();
			String time2 =server2.getModifiedTime();
			// Compares the modified-time strings lower-cased and in reverse, so it is a text
			// order. It matches time order only when the strings have the same width and layout;
			// for example "0900" sorts before "0800".
			return time2.toLowerCase().compareTo(time1.toLowerCase());
		}
	}

	/**
	 * Security check and version check, if old xml file exists, put all data from xml files to database.
	 */
	public synchronized boolean init() {
		// success holds the result of the last upgrade or downgrade step that ran. An earlier
		// failure can be hidden by a later success, and with no version change it stays true.
		boolean success=true;
		// Set before any work, so isIniting() reports true while the checks run.
		initing = true;
		if(usingDatabase)
		{
			// In database mode the global value table is prepared first, before any version below
			// is read from it.
			QCL_GlobalValueDatabaseManager qclGlobalValueDatabaseManager = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
			qclGlobalValueDatabaseManager.initGlobalTableValue();
			qclGlobalValueDatabaseManager.close();
		}
		// Stored global version target. onUpgradeGlobalVersionForDB and
		// onDowngradeGlobalVersionForDB write the same literal 10, so change all three together.
		int currentGlobalVersion = 10;
		int previousGlobalVersion = getGlobalVersionFromDB();
		DebugLog.log("currentGlobalVersion:" + currentGlobalVersion);
		DebugLog.log("previousGlobalVersion:" + previousGlobalVersion);
		// A stored version below the target upgrades and one above it downgrades, which shows a
		// message dialog. Equal values just set the status.
		if (currentGlobalVersion > previousGlobalVersion){
			globalStatus = STATUS_UPGRADE;
			success = onUpgradeGlobalVersionForDB(previousGlobalVersion,currentGlobalVersion);
			DebugLog.log("init() - global version upgrade");

		}
		else if (currentGlobalVersion < previousGlobalVersion){
			globalStatus = STATUS_DOWNGRADE;
			success = onDowngradeGlobalVersionForDB(previousGlobalVersion,currentGlobalVersion);
			DebugLog.log("init() - global version downgrade");
		}
		else {
			globalStatus = STATUS_NONE;
			DebugLog.log("init() - global version is the same");
		}
		int currentSecurityVersion = SECURITY_VERSION;
		// The XML backend returns 0 when gloable.xml has no securityVersion; with SECURITY_VERSION
		// 1 that makes a first run take the upgrade path.
		int previousSecurityVersion = getSecurityVersion();
		DebugLog.log("currentSecurityVersion:" + currentSecurityVersion);
		DebugLog.log("previousSecurityVersion:" + previousSecurityVersion);
		if (currentSecurityVersion > previousSecurityVersion){
			securityStatus = STATUS_UPGRADE;
			success = onUpgradeSecurityVersion(previousSecurityVersion,currentSecurityVersion);
			DebugLog.log("init() - security version upgrade");
		}
		else if (currentSecurityVersion < previousSecurityVersion){
			securityStatus = STATUS_DOWNGRADE;
			success = onDowngradeSecurityVersion();
			DebugLog.log("init() - security version downgrade");
		}
		else {
			securityStatus = STATUS_NONE;
			DebugLog.log("init() - security version is the same");
		}
		int currentDatabaseVersion = DATABASE_VERSION;
		// Read from the global value table in database mode and from the databaseVersion element
		// of gloable.xml otherwise.
		int previousDatabaseVersion = getDatabaseVersion();
		DebugLog.log("currentDatabaseVersion:" + currentDatabaseVersion);
		DebugLog.log("previousDatabaseVersion:" + previousDatabaseVersion);
		if (currentDatabaseVersion > previousDatabaseVersion){
			databaseStatus = STATUS_UPGRADE;
			success = onUpgradeDatabaseVersion(previousDatabaseVersion,currentDatabaseVersion);
			DebugLog.log("init() - database version upgrade");
		}
		else if (currentDatabaseVersion < previousDatabaseVersion){
			databaseStatus = STATUS_DOWNGRADE;
			success = onDowngradeDatabaseVersion();
			DebugLog.log("init() - database version downgrade");
		}
		else {
			databaseStatus = STATUS_NONE;
			DebugLog.log("init() - database version is the same");
		}
		// One-time move from XML to the database for this package. It runs only when the database
		// server table is empty. The XML files listed below are deleted on every init(), whether
		// or not a move happened.
		if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qfile")) {
			DebugLog.log("init() start transfer");

			if(getSeverListCountFromDB() == 0) {

				// Creates any missing file so the reads below see empty content; the files are
				// deleted again a few steps later.
				initXMLTable();

				String tvRemoteServerID = getTVRemoteServerIdFromXML();

				ArrayList<QCL_Server> myServerListVector = getServerListFromXML();
				if(myServerListVector != null && myServerListVector.size() > 0){
					// Servers are sorted newest first before insertion, so the database receives
					// them in that order.
					Collections.sort(myServerListVector, new DateModifiedComparator());
					if(myServerListVector != null && myServerListVector.size() > 0){
						for(int i = 0; i<myServerListVector.size();i++){
							QCL_Server tmpServer = myServerListVector.get(i);
							// The XML ID becomes the row's unique ID, so the pointer IDs copied
							// from the XML files below still name the same servers.
							tmpServer.setUniqueID(tmpServer.getID());
							if(tvRemoteServerID.equals(tmpServer.getID())) {
								tmpServer.setTVRemoteServer(true);
							}
							// newServerToDB with an explicit unique ID keeps the migrated ID
							// instead of generating one. Role flags inside each server also set
							// pointers during the insert.
							QBW_ServerController.this.newServerToDB(tmpServer, tmpServer.getUniqueID(), QCL_ServerListDatabaseManager.class);
						}
					}
				}
				DebugLog.log("init() add server done");
				// The sync, auto-upload and open-in pointers are copied after all rows exist,
				// because the setters look up and update those rows.
				String qsyncServerId = getQsyncServerIdFromXML();
				if(qsyncServerId != null && !qsyncServerId.isEmpty()) {
					DebugLog.log("init() qsyncServerId : " + qsyncServerId);
					setQsyncServerByServerIDToDB(qsyncServerId);
				}
				String qgenieServerId = getQGenieAutoUploadServerIdFromXML();
				if(qgenieServerId != null && !qgenieServerId.isEmpty()) {
					DebugLog.log("init() qgenieServerId : " + qgenieServerId);
					setQGenieAutoUploadServerByServerIDToDB(qgenieServerId);
				}
				String openinServerId = getOpenInUploadServerIdFromXML();
				if(openinServerId != null && !openinServerId.isEmpty()) {
					DebugLog.log("init() openinServerId : " + openinServerId);
					setOpenInUploadServerByServerIDToDB(openinServerId);
				}
			}
			DebugLog.log("init() delete xml");
			// remoteserver.xml is not in this delete list; its pointer is applied through the TV
			// remote flag above.
			if(QCL_FileController.isFileExist(context, "server.xml")){
				QCL_FileController.deleteFile(this.context, "server.xml");
			}
			if(QCL_FileController.isFileExist(context, "gloable.xml")){
				QCL_FileController.deleteFile(this.context, "gloable.xml");
			}
			if(QCL_FileController.isFileExist(context, "qsync.xml")){
				QCL_FileController.deleteFile(this.context, "qsync.xml");
			}
			if(QCL_FileController.isFileExist(context, "qgenie.xml")){
				QCL_FileController.deleteFile(this.context, "qgenie.xml");
			}
			if(QCL_FileController.isFileExist(context, "openin.xml")){
				QCL_FileController.deleteFile(this.context, "openin.xml");
			}

		}
		// Transfer-status tables are versioned only for the packages matched here. The target is
		// the literal 1, and onUpgradeTransferStatusVersion stores the same 1.
		if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmusic") ||
				QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qvideo")||
				QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qphoto") ||
				QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qvrproclient")) {
			//transferStatus table version
			int currentTransferStatusVersion = 1;
			int previousTransferStatusVersion = getTransferStatusVersion();
			DebugLog.log("currentTransferStatusVersion:" + currentTransferStatusVersion);
			DebugLog.log("previousTransferStatusVersion:" + previousTransferStatusVersion);
			if (currentTransferStatusVersion > previousTransferStatusVersion){
				transferStatus = STATUS_UPGRADE;
				success = onUpgradeTransferStatusVersion(previousTransferStatusVersion,currentTransferStatusVersion);
				DebugLog.log("init() - transfer status version upgrade");
			}
			else if (currentTransferStatusVersion < previousTransferStatusVersion){
				transferStatus = STATUS_DOWNGRADE;
				success = onDowngradeTransferStatusVersion();
				DebugLog.log("init() - transfer status version downgrade");
			}
			else {
				transferStatus = STATUS_NONE;
				DebugLog.log("init() - transfer status version is the same");
			}
		}
		if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qsync")) {
			//offline file info table version
			int currentOfflineFileInfoDBVersion = OFFLINE_FILE_INFO_DATABASE_VERSION;
			int previousOfflineFileInfoDBVersion = getOfflineFileInfoDBVersion();
			DebugLog.log("currentOfflineFileInfoDBVersion:" + currentOfflineFileInfoDBVersion);
			DebugLog.log("previousOfflineFileInfoDBVersion:" + previousOfflineFileInfoDBVersion);
			// Offline file info upgrades go through the generic helper, which writes the new
			// version under the given column of the global value table.
			if (currentOfflineFileInfoDBVersion > previousOfflineFileInfoDBVersion){
				offlineFileInfoStatus = STATUS_UPGRADE;
				QCL_OfflineFileInfoDatabaseManager qclOfflineFileInfoDatabaseManager = new QCL_OfflineFileInfoDatabaseManager(context);
				QCL_OfflineFileInfoDatabase qclOfflineFileInfoDatabase = new QCL_OfflineFileInfoDatabase();
				success = onUpgradeDatabaseVersionForDB(qclOfflineFileInfoDatabaseManager, qclOfflineFileInfoDatabase, 
						"offline_file_info_database_version", previousOfflineFileInfoDBVersion,currentOfflineFileInfoDBVersion);
				DebugLog.log("init() - offline file info db version upgrade");
			}
			else if (currentOfflineFileInfoDBVersion < previousOfflineFileInfoDBVersion){
				offlineFileInfoStatus = STATUS_DOWNGRADE;
				// A downgrade writes the constant target back under the same column and shows the
				// message dialog.
				success = onDowngradeDatabaseVersionForDB("offline_file_info_database_version", OFFLINE_FILE_INFO_DATABASE_VERSION);
				DebugLog.log("init() - offline file info db version downgrade");
			}
			else {
				offlineFileInfoStatus = STATUS_NONE;
				DebugLog.log("init() - offline file info db version is the same");
			}
			//qsync log table version
			int currentQsyncLogDBVersion = 2;
			int previousQsyncLogDBVersion = getDBVersionFromGlobalValueTable("qsync_log_version");
			DebugLog.log("currentQsyncLogDBVersion:" + currentQsyncLogDBVersion);
			DebugLog.log("previousQsyncLogDBVersion:" + previousQsyncLogDBVersion);
			QCL_QsyncLogDatabaseManager qclQsyncLogDatabaseManager = new QCL_QsyncLogDatabaseManager(context);
			QCL_QsyncLogDatabase qclQsyncLogDatabase = new QCL_QsyncLogDatabase();
			// The same pattern is repeated for each table below: read the stored version under its
			// column name, run the generic upgrade when it is lower, and write the literal target
			// back when it is higher.
			if (currentQsyncLogDBVersion > previousQsyncLogDBVersion){
				success = onUpgradeDatabaseVersionForDB(qclQsyncLogDatabaseManager, qclQsyncLogDatabase, 
						"qsync_log_version", previousQsyncLogDBVersion,currentQsyncLogDBVersion);
				DebugLog.log("init() - qsync log db version upgrade");
			} else if (currentQsyncLogDBVersion < previousQsyncLogDBVersion){
				// The downgrade writes 2, which must equal currentQsyncLogDBVersion above.
				success = onDowngradeDatabaseVersionForDB("qsync_log_version", 2);
				DebugLog.log("init() - qsync log db version downgrade");
			}
			else {
				DebugLog.log("init() - qsync log db version is the same");
			}
			//QCL_QsyncTransferDatabase table version
			int currentQsyncTransferStatusDBVersion = 1;
			int previousQsyncTransferStatusDBVersion = getDBVersionFromGlobalValueTable("qsync_transferStatus_version");
			DebugLog.log("currentQsyncTransferStatusDBVersion:" + currentQsyncTransferStatusDBVersion);
			DebugLog.log("previousQsyncTransferStatusDBVersion:" + previousQsyncTransferStatusDBVersion);
			QCL_QsyncTransferDatabaseManager qclQsyncTransferDatabaseManager = new 	QCL_QsyncTransferDatabaseManager(context);
			QCL_QsyncTransferDatabase qclQsyncTransferDatabase = new QCL_QsyncTransferDatabase();
			if (currentQsyncTransferStatusDBVersion > previousQsyncTransferStatusDBVersion){
				success = onUpgradeDatabaseVersionForDB(qclQsyncTransferDatabaseManager, qclQsyncTransferDatabase, 
						"qsync_transferStatus_version", previousQsyncTransferStatusDBVersion,currentQsyncTransferStatusDBVersion);
				DebugLog.log("init() - Qsync transferStatus db version upgrade");
			} else if (currentQsyncTransferStatusDBVersion < previousQsyncTransferStatusDBVersion){
				// Writes 1, matching currentQsyncTransferStatusDBVersion.
				success = onDowngradeDatabaseVersionForDB("qsync_transferStatus_version", 1);
				DebugLog.log("init() - Qsync transferStatus db version downgrade");
			}
			else {
				DebugLog.log("init() - Qsync transferStatus db version is the same");
			}
			//QCL_KeepFileDateTimeDatabase table version
			int currentQsyncKeepFileDateTimeDBVersion = 1;
			int previousQsyncKeepFileDateTimeDBVersion = getDBVersionFromGlobalValueTable("qsync_keep_file_date_time_version");
			DebugLog.log("currentKeepFileDateTimeDBVersion:" + currentQsyncKeepFileDateTimeDBVersion);
			DebugLog.log("previousKeepFileDateTimeDBVersion:" + previousQsyncKeepFileDateTimeDBVersion);
			QCL_KeepFileDateTimeDatabaseManager qclKeepFileDateTimeDatabaseManager = new 	QCL_KeepFileDateTimeDatabaseManager(context);
			QCL_KeepFileDateTimeDatabase qclKeepFileDateTimeDatabase = new QCL_KeepFileDateTimeDatabase();
			if (currentQsyncKeepFileDateTimeDBVersion > previousQsyncKeepFileDateTimeDBVersion){
				success = onUpgradeDatabaseVersionForDB(qclKeepFileDateTimeDatabaseManager, qclKeepFileDateTimeDatabase, 
						"qsync_keep_file_date_time_version", previousQsyncKeepFileDateTimeDBVersion,currentQsyncKeepFileDateTimeDBVersion);
				DebugLog.log("init() - Qsync KeepFileDateTime db version upgrade");
			} else if (currentQsyncKeepFileDateTimeDBVersion < previousQsyncKeepFileDateTimeDBVersion){
				// Writes 1, matching currentQsyncKeepFileDateTimeDBVersion.
				success = onDowngradeDatabaseVersionForDB("qsync_keep_file_date_time_version", 1);
				DebugLog.log("init() - Qsync KeepFileDateTime db version downgrade");
			}
			else {
				DebugLog.log("init() - Qsync KeepFileDateTime db version is the same");
			}
			//Qsync updatecenter DB version
			int currentQsyncUpdateCenterDBVersion = 1;
			int previousQsyncUpdateCenterDBVersion = getDBVersionFromGlobalValueTable("qsync_update_center_version");
			DebugLog.log("currentQsyncUpdateCenterDBVersion:" + currentQsyncUpdateCenterDBVersion);
			DebugLog.log("previousQsyncUpdateCenterDBVersion:" + previousQsyncUpdateCenterDBVersion);
			QCL_FileUpdateCenterDatabaseManager qclFileUpdateCenterDatabaseManager = new 	QCL_FileUpdateCenterDatabaseManager(context);
			QCL_FileUpdateCenterDatabase qclFileUpdateCenterDatabase = new QCL_FileUpdateCenterDatabase();
			if (currentQsyncUpdateCenterDBVersion > previousQsyncUpdateCenterDBVersion){
				success = onUpgradeDatabaseVersionForDB(qclFileUpdateCenterDatabaseManager, qclFileUpdateCenterDatabase, 
						"qsync_update_center_version", previousQsyncUpdateCenterDBVersion,currentQsyncUpdateCenterDBVersion);
				DebugLog.log("init() - Qsync UpdateCenter db version upgrade");
			} else if (currentQsyncUpdateCenterDBVersion < previousQsyncUpdateCenterDBVersion){
				// Writes 1, matching currentQsyncUpdateCenterDBVersion.
				success = onDowngradeDatabaseVersionForDB("qsync_update_center_version", 1);
				DebugLog.log("init() - Qsync UpdateCenter db version downgrade");
			}
			else {
				DebugLog.log("init() - Qsync UpdateCenter db version is the same");
			}
		}
		// Mail cache versioning for the package matched here. The downgrade writes 2, equal to
		// currentQmailMailInfoDBVersion.
		if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmail")) {
			//QCL_QMailCacheDatabase table version
			int currentQmailMailInfoDBVersion = 2;
			int previousQmailMailInfoDBVersion = getDBVersionFromGlobalValueTable("qmail_mailinfo_version");
			DebugLog.log("currentQmailMailInfoDBVersion:" + currentQmailMailInfoDBVersion);
			DebugLog.log("previousQmailMailInfoDBVersion:" + previousQmailMailInfoDBVersion);
			QCL_QMailCacheDatabaseManager qclQmailMailinfoDatabaseManager = new QCL_QMailCacheDatabaseManager(context);
			QCL_QMailCacheDatabase qclQmailMailinfoDatabase = new 	QCL_QMailCacheDatabase();
			if (currentQmailMailInfoDBVersion > previousQmailMailInfoDBVersion){
				success = onUpgradeDatabaseVersionForDB(qclQmailMailinfoDatabaseManager, qclQmailMailinfoDatabase, 
						"qmail_mailinfo_version", previousQmailMailInfoDBVersion,currentQmailMailInfoDBVersion);
				DebugLog.log("init() - Qmail log db version upgrade");
			} else if (currentQmailMailInfoDBVersion < previousQmailMailInfoDBVersion){
				success = onDowngradeDatabaseVersionForDB("qmail_mailinfo_version", 2);
				DebugLog.log("init() - Qmail log db version downgrade");
			}
			else {
				DebugLog.log("init() - Qmail log db version is the same");
			}
		}
		if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qsync")) {
			//monitor server table version
			int currentMonitorServerDBVersion = 3;
			int previousMonitorServerDBVersion = getMonitorServerDBVersion();
			DebugLog.log("currentMonitorServerDBVersion:" + currentMonitorServerDBVersion);
			DebugLog.log("previousMonitorServerDBVersion:" + previousMonitorServerDBVersion);
			if (currentMonitorServerDBVersion > previousMonitorServerDBVersion){
				monitorServerStatus = STATUS_UPGRADE;
				success = onUpgradeMonitorServerDatabaseVersionForDB(previousMonitorServerDBVersion,currentMonitorServerDBVersion);
				DebugLog.log("init() - Monitor Server db version upgrade");
			}
			else if (currentMonitorServerDBVersion < previousMonitorServerDBVersion){
				monitorServerStatus = STATUS_DOWNGRADE;
				success = onDowngradeMonitorServerDatabaseVersionForDB();
				DebugLog.log("init() - Monitor Server db version downgrade");
			}
			else {
				monitorServerStatus = STATUS_NONE;
				DebugLog.log("init() -  Monitor Server db version is the same");
			}
		}
		if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qsync")) {
			//ServerProfileList  table version
			int currentServerProfileListDBVersion = 2;
			int previousServerProfileListDBVersion = getServerProfileListVersion();
			DebugLog.log("currentServerProfileListDBVersion:" + currentServerProfileListDBVersion);
			DebugLog.log("previousServerProfileListDBVersion:" + previousServerProfileListDBVersion);
			if (currentServerProfileListDBVersion > previousServerProfileListDBVersion){
				serverProfileListStatus = STATUS_UPGRADE;
				success = onUpgradeServerProfileListDatabaseVersionForDB(previousServerProfileListDBVersion,currentServerProfileListDBVersion);
				DebugLog.log("init() - ServerProfileList db version upgrade");
			}
			else if (currentServerProfileListDBVersion < previousServerProfileListDBVersion){
				serverProfileListStatus = STATUS_DOWNGRADE;
				success = onDowngradeServerProfileListDatabaseVersionForDB();
				DebugLog.log("init() - ServerProfileList db version downgrade");
			}
			else {
				serverProfileListStatus = STATUS_NONE;
				DebugLog.log("init() - ServerProfileList db version is the same");
			}
		}
		// Set only at the end. An exception out of a step above would leave initing true and
		// inited unchanged.
		inited = true;
		initing = false;
		return success;
	}

    //upgrade global version for database
    private boolean onUpgradeGlobalVersionForDB(int oldVersion, int newVersion) {
        // Runs the global value table's before-upgrade hook and, when it returns true, its
        // after-upgrade hook. It then stores version 10, whatever newVersion is. The manager is
        // closed in finally.
        DebugLog.log("onUpgradeGlobalVersionForDB()");
        boolean returnLibResult = false;
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        try {
            SQLiteDatabase db = globalValueDB.getWritableDatabase();
            ArrayList<HashMap<String, Object>> arrayServerData = new ArrayList<>();
            QCL_GlobalValueDatabase globalValueDatabase = new QCL_GlobalValueDatabase();

            if (globalValueDatabase.beforeUpgradeVersion(db, arrayServerData, oldVersion, newVersion)) {
                globalValueDatabase.afterUpgradeVersion(db, arrayServerData, oldVersion, newVersion);
            }

            if (globalValueDB != null) {
                // The literal must match currentGlobalVersion in init(), or the next init() would
                // see a mismatch again.
                globalValueDB.updateGlobalVersion(10);
            }

            returnLibResult = true;
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (globalValueDB != null) {
                globalValueDB.close();
            }
        }
        return returnLibResult;
    }

    //downgrade global version for database
    private boolean onDowngradeGlobalVersionForDB(int oldVersion, int newVersion) {
        // Stores 10 as the global version and shows a message naming the app. getAppName may give
        // "" for packages it does not list, and the dialog then gets an empty name.
        DebugLog.log("onDowngradeGlobalVersionForDB()");
        boolean returnLibResult = false;

        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        try {
            if (globalValueDB != null) {
                // update version
                globalValueDB.updateGlobalVersion(10);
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

    //upgrade security version
    private boolean onUpgradeSecurityVersion(int oldVersion, int newVersion) {
        // Dispatches the security upgrade to the backend in use.
        boolean returnResult = false;
        if (usingDatabase) {
            returnResult = onUpgradeSecurityVersionForDB(oldVersion, newVersion);
        } else {
            returnResult = onUpgradeSecurityVersionForXML();
        }
        return returnResult;
    }

    // upgrade security version for database
    private boolean onUpgradeSecurityVersionForDB(int oldVersion, int newVersion) {
        // Runs the server table's upgrade hooks only when it holds rows, then records
        // SECURITY_VERSION, so an empty table just gets the new version number.
        DebugLog.log("onUpgradeSecurityVersion()");
        boolean returnLibResult = false;
        QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        try {
            int serverListNum = serverListDBManager.getServerListDataCount();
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
                globalValueDB.updateSecurityVersion(SECURITY_VERSION);
            }
            returnLibResult = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        // Both managers are closed after the try, whether or not it failed.
        serverListDBManager.close();
        globalValueDB.close();
        return returnLibResult;
    }

    //upgrade security version for XML file
    private boolean onUpgradeSecurityVersionForXML() {
        // Re-encodes every XML password under the new security version. The list is read first, so
        // passwords are decoded with the old version. The new version is then stored, and each
        // server is deleted and re-added, which encodes with the new one.
        boolean returnResult = false;
        try {
            int currentSecurityVersion = SECURITY_VERSION;
            ArrayList<QCL_Server> arrayServer = getServerList();

            // Order matters: getServerNodeInfo calls getSecurityVersion during the re-add, so the
            // new version must be stored before the loop.
            setSecurityVersion(Integer.toString(currentSecurityVersion));
            if ((arrayServer != null) && arrayServer.size() > 0) {
                for (QCL_Server serverItem : arrayServer) {
                    String serverID = serverItem.getUniqueID();
                    if (deleteServer(serverID)) {
                        // Re-added without refreshing the modified time, so the list order stays
                        // the same.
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
        // Replaces the securityVersion element of gloable.xml with one holding a versionNum child,
        // or creates the file with root gloableValue. Returns the write result and false on error.
        boolean returnResult = false;
        try {
            String serverXMLInfo = QCL_FileController.read(context, "gloable.xml");
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            InputSource inStream = new InputSource();
            if (serverXMLInfo.length() > 0) { // XML file exist

                inStream.setCharacterStream(new StringReader(serverXMLInfo));

                //create document
                Document doc = dBuilder.parse(inStream);
                Element gloableValueRootElmt = doc.getDocumentElement();                //get root node
                NodeList versionNodeList = doc.getElementsByTagName("securityVersion"); //get old security version nodes

                // Earlier securityVersion elements are detached before the new one is appended.
                if (versionNodeList.getLength() > 0) { // remove
                    for (int i = 0; i < versionNodeList.getLength(); i++) {
                        Node securityVersionElementNode = versionNodeList.item(i);
                        Node securityVersionNode = securityVersionElementNode.getParentNode(); //get parent node
                        securityVersionNode.removeChild(securityVersionElementNode); //remove security version node
                    }
                }

                Element securityVersionElementNode = doc.createElement("securityVersion");
                Element versionNumElementNode = doc.createElement("versionNum");
                versionNumElementNode.appendChild(doc.createTextNode(securityVersion));
                securityVersionElementNode.appendChild(versionNumElementNode);

                //save security version node to rootNode
                gloableValueRootElmt.appendChild(securityVersionElementNode);

                String xmlString = QCL_FileController.xmltoStr(doc);
                DebugLog.log("QBW_ServerController - xmlString: " + xmlString);

                returnResult = QCL_FileController.write(context, "gloable.xml", xmlString);
            } else { // XML file does not exist

                //create document
                Document doc = dBuilder.newDocument();

                //create root node
                Element rootElement = doc.createElement("gloableValue");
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
        // Dispatches the downgrade to the backend in use.
        boolean returnResult = false;
        if (usingDatabase) {
            returnResult = onDowngradeSecurityVersionForDB();
        } else {
            returnResult = onDowngradeSecurityVersionForXML();
        }
        return returnResult;
    }

    /**
     * Stores SECURITY_VERSION in the global value table and shows the message dialog. Stored
     * passwords are not re-encoded on this path.
     */
    private boolean onDowngradeSecurityVersionForDB() {
        DebugLog.log("onDowngradeSecurityVersion()");
        boolean returnLibResult = false;
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        try {
            if (globalValueDB != null) {
                globalValueDB.updateSecurityVersion(SECURITY_VERSION);   //dowgrade security version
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
     * Same re-encode pass as the XML upgrade: read with the stored version, record
     * SECURITY_VERSION, rewrite each server, and then show the message dialog.
     */
    private boolean onDowngradeSecurityVersionForXML() {
        boolean returnResult = false;
        try {
            int currentSecurityVersion = SECURITY_VERSION;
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
        // Dispatches the database-version upgrade to the backend in use.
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
        // Runs the server table's upgrade hooks when rows exist and closes that handle, then
        // records DATABASE_VERSION in the global value table.
        DebugLog.log("onUpgradeDatabaseVersion()");
        boolean returnLibResult = false;
        QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        try {
            int serverListNum = serverListDBManager.getServerListDataCount();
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
                globalValueDB.updateDatabaseVersion(DATABASE_VERSION);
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
        // The XML backend has no schema to change; only the databaseVersion element of gloable.xml
        // is updated.
        boolean returnResult = false;
        int currentDatabaseVersion = DATABASE_VERSION;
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
        // Dispatches the database-version downgrade to the backend in use.
        boolean returnResult = false;
        if (usingDatabase) {
            returnResult = onDowngradeDatabaseVersionForDB();
        } else {
            returnResult = onDowngradeDatabaseVersionForXML();
        }
        return returnResult;
    }

    /**
     * Records DATABASE_VERSION and shows the message dialog; no data is changed.
     */
    private boolean onDowngradeDatabaseVersionForDB() {
        DebugLog.log("onDowngradeDatabaseVersion()");
        boolean returnLibResult = false;

        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        try {
            if (globalValueDB != null) {
                // update version
                globalValueDB.updateDatabaseVersion(DATABASE_VERSION);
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
     * Records DATABASE_VERSION in gloable.xml and shows the same message dialog.
     */
    private boolean onDowngradeDatabaseVersionForXML() {
        boolean returnResult = false;
        int currentDatabaseVersion = DATABASE_VERSION;
        try {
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
        // When servers exist, collects all their unique IDs and passes them to the download and
        // upload table definitions, whose hooks run on the server table's database handle. Version
        // 1 is then recorded.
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
                // The manager is constructed and not kept; only the later hooks use the database
                // handle.
                new QCL_DownloadDatabaseManager(context, databaseName, null, databaseVersion);
                ArrayList<HashMap<String, Object>> downloadListData = new ArrayList<>();
                QCL_DownloadDatabase downloadListDatabase = new QCL_DownloadDatabase(arrayServerData);
                if (downloadListDatabase.beforeUpgradeVersion(db, downloadListData, oldVersion, newVersion)) {
                    downloadListDatabase.afterUpgradeVersion(db, downloadListData, oldVersion, newVersion);
                }

                //create upload list table
                DebugLog.log("Upload Database upgrade");
                new QCL_UploadDatabaseManager(context, databaseName, null, databaseVersion);
                ArrayList<HashMap<String, Object>> uploadListData = new ArrayList<>();
                QCL_UploadDatabase uploadListDatabase = new QCL_UploadDatabase(arrayServerData);
                if (uploadListDatabase.beforeUpgradeVersion(db, uploadListData, oldVersion, newVersion)) {
                    uploadListDatabase.afterUpgradeVersion(db, uploadListData, oldVersion, newVersion);
                }
                db.close();
            }

            // update version
            if (globalValueDB != null) {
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
        // Records transfer-status version 1 and shows the message dialog.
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
        // Runs the given table's upgrade hooks on its own writable database, then writes
        // newVersion into versionColumnName of the globalvalue table through that same handle. The
        // global value table must therefore be reachable through this manager's database.
        boolean returnLibResult = false;
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        try {
            ArrayList<HashMap<String, Object>> arrayServerData = new ArrayList<>();
            if (databaseColumns.beforeUpgradeVersion(db, arrayServerData, oldVersion, newVersion)) {
                databaseColumns.afterUpgradeVersion(db, arrayServerData, oldVersion, newVersion);
            }

            // The _id of the global value row is taken from a separate manager and used as the key
            // for the update.
            String id = globalValueDB.getGlobalValueId();

            ContentValues cv = new ContentValues();
            cv.put(versionColumnName, newVersion);

            db.update("globalvalue", cv, "_id=?", new String[]{id});

            returnLibResult = true;
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            // The handle from the passed manager is closed in finally; the global manager is
            // closed afterwards.
            db.close();
        }
        globalValueDB.close();
        return returnLibResult;
    }

    //upgrade monitor server database version
    private boolean onUpgradeMonitorServerDatabaseVersionForDB(int oldVersion, int newVersion) {
        // Upgrades the monitor server table through a manager built with only a context, then
        // records version 3 through the global value manager.
        DebugLog.log("onUpgradeMonitorServerDatabaseVersionForDB()");
        boolean returnLibResult = false;

        QCL_MonitorServerDatabaseManager monitorServerDatabaseManager = new QCL_MonitorServerDatabaseManager(context);
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        try {
            SQLiteDatabase db = monitorServerDatabaseManager.getWritableDatabase();
            ArrayList<HashMap<String, Object>> arrayServerData = new ArrayList<>();
            QCL_MonitorServerDatabase qsyncServerDB = new QCL_MonitorServerDatabase();

            if (qsyncServerDB.beforeUpgradeVersion(db, arrayServerData, oldVersion, newVersion)) {
                qsyncServerDB.afterUpgradeVersion(db, arrayServerData, oldVersion, newVersion);
            }
            db.close();

            if (globalValueDB != null) {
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
        // Records monitor-server version 3 and shows the message dialog.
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

    /**
     * Upgrades the server profile list table on its own database, then records version 2.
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

        globalValueDB.close();

        return result;
    }

    /**
     * Records server-profile-list version 2 and shows the message dialog.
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
     * Same as the server-profile-list downgrade, but it stores the given version under the
     * table's own key in the global value table.
     */
    private boolean onDowngradeDatabaseVersionForDB(String versionColumnName, int version)
    {
        DebugLog.log("onDowngradeMonitorServerDatabaseVersionForDB()");

        boolean result = false;

        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);

        try
        {
            ContentValues cv = new ContentValues();
            cv.put(versionColumnName, version);
            // Writes the version straight into the named column of the globalvalue row, found by
            // the _id the manager reports.
            globalValueDB.getWritableDatabase().update("globalvalue", cv, "_id=?", new String[]{globalValueDB.getGlobalValueId()});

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
     * Replaces the databaseVersion element of gloable.xml, whose text is the version itself with
     * no versionNum child as securityVersion has, or creates the file with root gloableValue.
     * Returns the write result and false on error.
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

            if(serverXMLInfo.length() > 0)
            {
                inStream.setCharacterStream(new StringReader(serverXMLInfo));
                Document document = builder.parse(inStream);
                Element serverListNode = document.getDocumentElement();
                NodeList versionNodeList = document.getElementsByTagName("databaseVersion");
                // Earlier databaseVersion elements are detached before the new one is appended to
                // the root.
                if(versionNodeList.getLength() > 0)
                {
                    for(int i=0;i<versionNodeList.getLength();i++)
                        versionNodeList.item(i).getParentNode().removeChild(versionNodeList.item(i));
                }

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

    /**
     * Reads the static flag, so the answer is shared by all instances.
     */
    public synchronized boolean isInited()
    {
        return inited;
    }

    public synchronized boolean isIniting()
    {
        return initing;
    }

    /**
     * Returns only the security-version status set by the last init(); the other statuses have no
     * getter here.
     */
    public synchronized int getStatus()
    {
        return securityStatus;
    }


    /**
     * Called on every password encode and decode. Each call opens the global value table or parses
     * gloable.xml again.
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
     * Reads the global version through a short-lived manager, closed before returning.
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
     * Returns the first non-empty versionNum inside a securityVersion element of gloable.xml as an
     * int. It returns 0 when the file, element or text is missing or parsing fails.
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

                NodeList versionNodeList = document.getElementsByTagName("securityVersion");
                if(versionNodeList.getLength() > 0)
                {
                    for(int i = 0; i < versionNodeList.getLength(); i++)
                    {
                        NodeList nodeList = versionNodeList.item(i).getChildNodes();
                        for(int j = 0; j < nodeList.getLength(); j++)
                        {
                            if(nodeList.item(j).getNodeName().equals("versionNum"))
                            {
                                String tempVersionNum = null;
                                if(nodeList.item(j).getFirstChild() != null)
                                    tempVersionNum = nodeList.item(j).getFirstChild().getNodeValue();
                                if(tempVersionNum != null && tempVersionNum.length() > 0)
                                {
                                    versionNum = tempVersionNum;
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

        // The conversion runs after the try block, once any text has been found.
        if(!versionNum.equals(""))
            previpusVersion = Integer.parseInt(versionNum);

        return previpusVersion;
    }

    /**
     * Dispatches the stored database-version lookup to the backend in use.
     */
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
     * Reads the text of the first databaseVersion element in gloable.xml. When the element is
     * missing, the lookup fails inside the try, the error is logged, and 0 is returned, which
     * init() treats as an upgrade.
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

                NodeList versionNodeList = document.getElementsByTagName("databaseVersion");
                if(versionNodeList != null)
                {
                    String tempVersionNum = versionNodeList.item(0).getFirstChild().getNodeValue();
                    if(tempVersionNum != null && tempVersionNum.length() > 0)
                        versionNum = Integer.parseInt(tempVersionNum);
                }
            }
        }
        catch(Exception e)
        {
            DebugLog.log(e);
        }

        return versionNum;
    }

    /**
     * Each of these getters opens a global value manager, reads one stored version and closes it.
     */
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
     * Reads the version stored under a given column name; the init() blocks that use the generic
     * upgrade helper use this getter.
     */
    private int getDBVersionFromGlobalValueTable(String columnName)
    {
        QCL_GlobalValueDatabaseManager globalValueDB = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
        int version = globalValueDB.getDatabaseVersion(columnName);
        globalValueDB.close();
        return version;
    }

    /**
     * Returns "" when there are no servers.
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

    /**
     * Returns "" when there are no servers. In database mode this is the _id of the first row, not
     * the unique ID.
     */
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
     * Takes _id from the first row of the manager's default query, so which server counts as
     * latest depends on that query's ordering.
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
     * Sorts the XML list by modified time, newest first, and returns the first ID; the text
     * ordering of DateModifiedComparator applies.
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
     * Same sort as getLatestServerIDFromXML, returning the unique ID instead.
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
     * Returns unique_id from the first row of the default query, with the same ordering dependence
     * as the _id version.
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


    /**
     * Builds a QCL_Server from a Server element's children, matched by tag name. Missing tags keep
     * the defaults declared below. enableQsync is never set from the node; callers apply role
     * flags from the pointer files.
     */
    private QCL_Server getServerInfoFromNode(Node serverNode){
        String ID = "";
        String serverName = "";
        String serverHost = "";
        String username = "";
        String password = "";
        String rememberPassword = "";
        String port = "";
        String useSSL = "";
        String local_ips = "";
        String mycloudnas = "";
        String ddns = "";
        String external_ip = "";
        String loginRefresh = "";
        String SongCacheNumberTemp="";
        boolean enableQsync = false;
        int SongCacheNumber = 0 ;
        String WebDavPort="80";
        String ModifiedTime="";
        String PhotoAutoUploadPath="";
        String nas_uid="";
        String FWversion = "";
        String MAC0 = "";
        String HttpPortTemp="";
        int InternalHttpPort=0;
        int InternalHttpsPort=0;
        int ExternalHttpPort=0;
        int ExternalHttpsPort=0;
        String LastConnectAddr="";
        String LastConnectPort="";
        String AlreadyTryList = "";
        String connectList="";
        int LastConnectType = 0;
        boolean rememberLoginFirstPriority= false;
        int LoginFirstPriority=0;
        String fileStationAppVersion="";
        String modelName="";
        String internalModelName="";
        String displayModelName="";
        boolean isQGenie=false;
        boolean isGuestLogin = false;
        boolean UseAutoPort = true;
        String UserInputInternalPort = "-1";
        String UserInputExternalPort = "-1";
        int HostUseInputPortMode = 0;
        String SystemPort = "8080";
        String SystemSSLPort = "443";
        boolean unknownDomainIP = false;
        boolean hasUnknownDomainIpFlag = false;
        String openinUploadPath="";
        boolean sslCertificatePass = false;
        boolean hasSSLLoginPass = false;
        String uniqueID = "";
        
        int webPort = 80;
        int webSSLPort = 8081;
        
        String pairID = "";
        String macList = "";
        String groupUID = "";
        boolean isTVRemoteServer = false;
        boolean isOpeninServer = false;
        String qtoken = "";
        // An exception part way through, such as a non-numeric port, stops the scan. Fields not
        // yet read keep their defaults and a server is still built from what was read.
        try {
            if(serverNode.getNodeType() == Node.ELEMENT_NODE){
                NodeList nodeList = serverNode.getChildNodes();
                int i;
                for(i=0;i<nodeList.getLength();i++){
                    if(nodeList.item(i).getNodeName().equals("ID")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            ID = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("ServerName")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            serverName = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("ServerHost")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            serverHost = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("username")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            username = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("password")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            // The password text is not trimmed, so the encoded value reaches
                            // passwordDecode exactly as stored.
                            password = nodeList.item(i).getFirstChild().getNodeValue();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("autoLogin")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            rememberPassword = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("port")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            port = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("useSSL")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            useSSL = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("localip")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            local_ips = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("mycloudnas")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            mycloudnas = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("ddns")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            ddns = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("externalip")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            external_ip = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("loginRefresh")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            loginRefresh = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("SongCacheNumber")){
                        if(nodeList.item(i).hasChildNodes()){
                            if(null != nodeList.item(i).getFirstChild() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                                SongCacheNumberTemp = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            }
                            if(null != SongCacheNumberTemp && !SongCacheNumberTemp.equals("")){
                                SongCacheNumber = Integer.parseInt(SongCacheNumberTemp);
                            }
                        }
                    }else if(nodeList.item(i).getNodeName().equals("WebDavPort")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            WebDavPort = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("ModifiedTime")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            ModifiedTime = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("PhotoAutoUploadPath")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            PhotoAutoUploadPath = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("NASUID")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            nas_uid = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("FWversion")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            FWversion = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("MAC0")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            MAC0 = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("InternalHttpPort")){
                        if(nodeList.item(i).hasChildNodes()){
                            if(null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                                // HttpPortTemp is shared by the port tags, LastConnectType and
                                // userInputPortMode, and only an element with non-empty text
                                // overwrites it.
                                HttpPortTemp = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            }
                            if(null !=HttpPortTemp && !HttpPortTemp.equals("")){
                                InternalHttpPort = Integer.parseInt(HttpPortTemp);
                            }
                        }
                    }else if(nodeList.item(i).getNodeName().equals("InternalHttpsPort")){
                        if(nodeList.item(i).hasChildNodes()){
                            if(null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                                HttpPortTemp = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            }
                            if(null !=HttpPortTemp && !HttpPortTemp.equals("")){
                                InternalHttpsPort = Integer.parseInt(HttpPortTemp);
                            }
                        }
                    }else if(nodeList.item(i).getNodeName().equals("ExternalHttpPort")){
                        if(nodeList.item(i).hasChildNodes()){
                            if(null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                                HttpPortTemp = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            }
                             if(null !=HttpPortTemp && !HttpPortTemp.equals("")){
                                 ExternalHttpPort = Integer.parseInt(HttpPortTemp);
                             }
                        }
                    }else if(nodeList.item(i).getNodeName().equals("ExternalHttpsPort")){
                        if(nodeList.item(i).hasChildNodes()){
                            if(null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                                HttpPortTemp = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            }
                            if(null !=HttpPortTemp && !HttpPortTemp.equals("")){
                                ExternalHttpsPort = Integer.parseInt(HttpPortTemp);
                            }
                        }
                    }else if(nodeList.item(i).getNodeName().equals("LastConnectAddr")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            LastConnectAddr = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("LastConnectPort")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            LastConnectPort = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("AlreadyTryAddressList")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            AlreadyTryList = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("connectList")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            connectList = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("LastConnectType")){
                        if(nodeList.item(i).hasChildNodes()){
                            if(null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                                HttpPortTemp = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            }
                            if(null !=HttpPortTemp && !HttpPortTemp.equals("")){
                                LastConnectType = Integer.parseInt(HttpPortTemp);
                            }
                        }
                    }else if(nodeList.item(i).getNodeName().equals("RememberLoginFirstPriority")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            String isRemember = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            if(null !=isRemember && !isRemember.equals("")){
                                if(isRemember.equals("1")){
                                    rememberLoginFirstPriority=true;
                                }else{
                                    rememberLoginFirstPriority=false;
                                }
                            }
                        }
                    }else if(nodeList.item(i).getNodeName().equals("LoginFirstPriority")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            String firstPriority = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            if(null !=firstPriority && !firstPriority.equals("")){
                                LoginFirstPriority = Integer.parseInt(firstPriority);
                            }
                        }
                    }else if(nodeList.item(i).getNodeName().equals("FileStationAppVersion")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            fileStationAppVersion = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("ModelName")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            modelName = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("InternalModelName")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            internalModelName = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("DisplayModelName")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            displayModelName = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("isQGenie")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            String strIsQGenie = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            if(null !=strIsQGenie && !strIsQGenie.equals("")){
                                if(strIsQGenie.equals("1")){
                                    isQGenie=true;
                                }else{
                                    isQGenie=false;
                                }
                            }
                        }
                    }else if(nodeList.item(i).getNodeName().equals("isGuestLogin")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            String strIsGuestLogin = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            if(null !=strIsGuestLogin && !strIsGuestLogin.equals("")){
                                if(strIsGuestLogin.equals("1")){
                                    isGuestLogin=true;
                                }else{
                                    isGuestLogin=false;
                                }
                            }
                        }
                    }else if(nodeList.item(i).getNodeName().equals("useAutoPort")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            String strUseAutoPort = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            if(null !=strUseAutoPort && !strUseAutoPort.equals("")){
                                if(strUseAutoPort.equals("1")){
                                    UseAutoPort=true;
                                }else{
                                    UseAutoPort=false;
                                }
                            }
                        }
                    }else if(nodeList.item(i).getNodeName().equals("userInputInternalPort")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            UserInputInternalPort = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("userInputExternalPort")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            UserInputExternalPort = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("userInputPortMode")){
                        if(nodeList.item(i).hasChildNodes()){
                            if(null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                                HttpPortTemp = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            }
                            if(null !=HttpPortTemp && !HttpPortTemp.equals("")){
                                HostUseInputPortMode = Integer.parseInt(HttpPortTemp);
                            }
                        }
                    }else if(nodeList.item(i).getNodeName().equals("SystemPort")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            SystemPort = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("SystemSSLPort")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            SystemSSLPort = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("unknownDomainIP")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            String unknownIP = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            if(null !=unknownIP && !unknownIP.equals("")){
                                if(unknownIP.equals("1")){
                                    unknownDomainIP  = true;
                                }else{
                                    unknownDomainIP  = false;
                                }
                                // Records that the node carried the flag, so the derived default
                                // below is used only for older nodes without it.
                                hasUnknownDomainIpFlag = true;
                            }
                        }
                    }else if(nodeList.item(i).getNodeName().equals("openinUploadPath")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            openinUploadPath = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("sslCertificatePass")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            String certificatePass = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            if(null !=certificatePass && !certificatePass.equals("")){
                                if(certificatePass.equals("1")){
                                    sslCertificatePass  = true;
                                }else{
                                    sslCertificatePass  = false;
                                }
                            }
                        }
                    }else if(nodeList.item(i).getNodeName().equals("uniqueID")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            uniqueID = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("webPort")){
                        if(nodeList.item(i).hasChildNodes()){
                            String tempPortString="";
                            if(null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                                tempPortString = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            }
                            if(null !=tempPortString && !tempPortString.equals("")){
                                webPort = Integer.parseInt(tempPortString);
                            }
                        }
                    }else if(nodeList.item(i).getNodeName().equals("webSSLPort")){
                        if(nodeList.item(i).hasChildNodes()){
                            String tempPortString="";
                            if(null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                                tempPortString = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            }
                            if(null !=tempPortString && !tempPortString.equals("")){
                                webSSLPort = Integer.parseInt(tempPortString);
                            }
                        }
                    }else if(nodeList.item(i).getNodeName().equals("pairID")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            pairID = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("macList")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            macList = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("groupUID")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            groupUID = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }else if(nodeList.item(i).getNodeName().equals("hasSSLLoginPass")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            String hasSSLLogin = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            if(null !=hasSSLLogin && !hasSSLLogin.equals("")){
                                if(hasSSLLogin.equals("1")){
                                    hasSSLLoginPass = true;
                                }else{
                                    hasSSLLoginPass = false;
                                }
                            }
                        }
                    }else if(nodeList.item(i).getNodeName().equals("isTVRemoteServer")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            String isRemoteServer = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            if(null !=isRemoteServer && !isRemoteServer.equals("")){
                                if(isRemoteServer.equals("1")){
                                    isTVRemoteServer = true;
                                }else{
                                    isTVRemoteServer = false;
                                }
                            }
                        }
                    }else if(nodeList.item(i).getNodeName().equals("isOpeninServer")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            String isOpenin = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            if(null !=isOpenin && !isOpenin.equals("")){
                                if(isOpenin.equals("1")){
                                    isOpeninServer = true;
                                }else{
                                    isOpeninServer = false;
                                }
                            }
                        }
                    }else if(nodeList.item(i).getNodeName().equals("qtoken")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild().getNodeValue() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            qtoken = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        // The argument order differs from the constructor call in getServerInfo, where the
        // remember flag, port and SSL come before the password. Match the overload when adding
        // fields.
        QCL_Server newServer = new QCL_Server(ID, serverName, serverHost, username, QCL_DatabaseUtil.passwordDecode(password, getSecurityVersion()), 
                rememberPassword, port, useSSL, local_ips, mycloudnas, ddns, external_ip, SongCacheNumber, loginRefresh,WebDavPort,ModifiedTime, enableQsync, PhotoAutoUploadPath,nas_uid,FWversion,MAC0,InternalHttpPort,InternalHttpsPort,ExternalHttpPort,ExternalHttpsPort,LastConnectAddr,LastConnectPort,AlreadyTryList,connectList,LastConnectType,rememberLoginFirstPriority,LoginFirstPriority);
        newServer.setFileStationAppVersion(fileStationAppVersion);
        newServer.setModelName(modelName);
        newServer.setInternalModelName(internalModelName);
        newServer.setDisplayModelName(displayModelName);
        newServer.setIsQGenie(isQGenie);
        newServer.setIsGuestLogin(isGuestLogin);
        newServer.setUseAutoPort(UseAutoPort);
        newServer.setUserInputInternalPort(UserInputInternalPort);
        newServer.setUserInputExternalPort(UserInputExternalPort);
        newServer.setHostUseInputPortMode(HostUseInputPortMode);
        newServer.setSystemPort(SystemPort);
        newServer.setSystemSSLPort(SystemSSLPort);
        newServer.setSslCertificatePass(sslCertificatePass);
        newServer.setHasSSLLoginPass(hasSSLLoginPass);
        newServer.setUniqueID(uniqueID);
        newServer.setWebPort(String.valueOf(webPort));
        newServer.setWebSSLPort(String.valueOf(webSSLPort));
        newServer.setPairID(pairID);
        // macList text such as "AA;BB;" becomes a list through ConverStringToMacArrayList.
        newServer.setMacList(ConverStringToMacArrayList(macList));
        newServer.setGroupUID(groupUID);
        // Without a stored flag, treat the domain IP as unknown when no local IPs are known
        if(!hasUnknownDomainIpFlag){
            if(local_ips.isEmpty()){
                unknownDomainIP=true;
            }else{
                unknownDomainIP=false;
            }
        }
        // Set after the derived default above, so the stored flag wins when the node had one.
        newServer.setUnknownDomainIP(unknownDomainIP);
        newServer.setOpeninUploadPath(openinUploadPath);
        newServer.setTVRemoteServer(isTVRemoteServer);
        newServer.setOpeninServer(isOpeninServer);
        newServer.setQtoken(qtoken);
        return newServer;
    }
    /**
     * Serialises a server into a new Server element. serverID becomes the ID element and uniqueID
     * is the server's own or its ID. A group UID is made when empty, the password is encoded with
     * the current security version, and booleans are written as "1" or "0". A null server gives an
     * empty Server element.
     */
    private Element getServerNodeInfo(Document doc, QCL_Server serverInfo, String serverID) {
        final Element serverNode = doc.createElement("Server");
        if (serverInfo != null) {
            final String name = serverInfo.getName();
            final String host = serverInfo.getHost();
            String username = serverInfo.getUsername();
            String password = QCL_DatabaseUtil.passwordEncode(serverInfo.getPassword(), getSecurityVersion());
            final String rememberPassword = serverInfo.getDoRememberPassword();
            final String port = serverInfo.getPort();
            final String useSSL = serverInfo.getSSL();
            final String local_ips = serverInfo.getLocalIPstring();
            final String mycloudnas = serverInfo.getMycloudnas();
            final String ddns = serverInfo.getDDNS();
            final String external_ip = serverInfo.getExternalIP();
            final String loginRefresh = serverInfo.getLoginRefresh();
            final String webDavPort = serverInfo.getWebDavPort();
            final String modifiedTime = serverInfo.getModifiedTime();
            final String photoAutoUploadPath = serverInfo.getPhotoAutoUploadPath();
            final String nas_uid = serverInfo.getNASUid();
            final String fwVersion = serverInfo.getFWversion();
            final String mac0 = serverInfo.getMAC0();
            final int internalHttpPort = serverInfo.getInternalHttpPort();
            final int internalHttpsPort = serverInfo.getInternalHttpsPort();
            final int externalHttpPort = serverInfo.getExternalHttpPort();
            final int externalHttpsPort = serverInfo.getExternalHttpsPort();
            final String lastConnectAddr = serverInfo.getLastConnectAddr();
            final String lastConnectPort = serverInfo.getLastConnectPort();
            // The IP lists are joined with trailing separators by whichever ConverIPListToString
            // overload matches the getter's type.
            final String alreadyTryList = ConverIPListToString(serverInfo.getAlreadytryList());
            final String connectList = ConverIPListToString(serverInfo.getConnectList());
            final int lastConnectType = serverInfo.getLastConnectType();
            final boolean rememberLoginFirstPriority = serverInfo.isRememberLoginFirstPriority();
            final int loginFirstPriority = serverInfo.getLoginFirstPriority();
            final String fileStationAppVersion = serverInfo.getFileStationAppVersion();
            final String modelName = serverInfo.getModelName();
            final String internalModelName = serverInfo.getInternalModelName();
            final String displayModelName = serverInfo.getDisplayModelName();
            final boolean isQGenie = serverInfo.isQGenie();
            final boolean isGuestLogin = serverInfo.isGuestLogin();
            final boolean useAutoPort = serverInfo.isUseAutoPort();
            final String userInputInternalPort = serverInfo.getUserInputInternalPort();
            final String userInputExternalPort = serverInfo.getUserInputExternalPort();
            final int userUseInputPortMode = serverInfo.getHostUseInputPortMode();
            final String QuMagiePort = serverInfo.getSystemPort();
            final String QuMagieSSLPort = serverInfo.getSystemSSLPort();
            final boolean isUnknownDomainIP = serverInfo.isUnknownDomainIP();
            final String openinUploadPath = serverInfo.getOpeninUploadPath();
            final boolean isSslCertificatePass = serverInfo.isSslCertificatePass();
            final String uniqueID;
            if (serverInfo.getUniqueID().equals("")) {
                uniqueID = serverInfo.getID();
            } else {
                uniqueID = serverInfo.getUniqueID();
            }
            // Web ports are parsed and written back as ints, so "080" is stored as "80". A
            // non-numeric value throws out of this method.
            final int webPort = Integer.parseInt(serverInfo.getWebPort());
            final int webSSLPort = Integer.parseInt(serverInfo.getWebSSLPort());
            String songCacheNumber = String.valueOf(serverInfo.getSongCacheNumber());
            final String pairID = serverInfo.getPairID();
            final String macList = ConverMacListToString(serverInfo.getMacList());
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // Built the same way as in newServerToDB: MD5 of mac0 followed by GMT milliseconds,
            // used only when the server has no group UID yet.
            String tempUID = mac0 + Long.toString(cal.getTimeInMillis());
            final String groupUID;
            String groupUIDTmp = QCL_MD5.getMD5(tempUID.getBytes());
            if (serverInfo.getGroupUID().equals("")) {
                groupUID = groupUIDTmp;
            } else {
                groupUID = serverInfo.getGroupUID();
            }
            final boolean hasSSLLoginPass = serverInfo.isHasSSLLoginPass();
            final boolean isTVRemoteServer = serverInfo.isTVRemoteServer();
            final boolean isOpeninServer = serverInfo.isOpeninServer();
            final String qtoken = serverInfo.getQtoken();

            Element tagID = doc.createElement("ID");
            Element tagName = doc.createElement("ServerName");
            Element tagHost = doc.createElement("ServerHost");
            Element tagUsername = doc.createElement("username");
            Element tagPassword = doc.createElement("password");
            Element tagAutoLogin = doc.createElement("autoLogin");
            Element tagPort = doc.createElement("port");
            Element tagUseSSL = doc.createElement("useSSL");
            Element tagLocalip = doc.createElement("localip");
            Element tagMycloudnas = doc.createElement("mycloudnas");
            Element tagDDNS = doc.createElement("ddns");
            Element tagExternalip = doc.createElement("externalip");
            Element tagLoginRefresh = doc.createElement("loginRefresh");
            Element tagSongCacheNumber = doc.createElement("SongCacheNumber");
            Element tagWebdavPort = doc.createElement("WebDavPort");
            Element tagModifiedTime = doc.createElement("ModifiedTime");
            Element tagPhotoAutoUploadPath = doc.createElement("PhotoAutoUploadPath");
            Element tagNASUID = doc.createElement("NASUID");
            Element tagFWVersion = doc.createElement("FWversion");
            Element tagMac = doc.createElement("MAC0");
            Element tagInternalHttpPort = doc.createElement("InternalHttpPort");
            Element tagInternalHttpsPort = doc.createElement("InternalHttpsPort");
            Element tagExternalHttpPort = doc.createElement("ExternalHttpPort");
            Element tagExternalHttpsPort = doc.createElement("ExternalHttpsPort");
            Element tagLastConnectAddr = doc.createElement("LastConnectAddr");
            Element tagLastConnectPort = doc.createElement("LastConnectPort");
            Element tagAlreadyTry = doc.createElement("AlreadyTryAddressList");
            Element tagConnectAddress = doc.createElement("connectList");
            Element tagLastConnectType = doc.createElement("LastConnectType");
            Element tagIsRememberLoginFirstPriority = doc.createElement("RememberLoginFirstPriority");
            Element tagLoginFirstPriority = doc.createElement("LoginFirstPriority");
            Element tagFileStationAppVersion = doc.createElement("FileStationAppVersion");
            Element tagModelName = doc.createElement("ModelName");
            Element tagInternalModelName = doc.createElement("InternalModelName");
            Element tagDisplayModelName = doc.createElement("DisplayModelName");
            Element tagIsQGenie = doc.createElement("isQGenie");
            Element tagIsGuestLogin = doc.createElement("isGuestLogin");
            Element tagUseAutoPort = doc.createElement("useAutoPort");
            Element tagUserInputInternalPort = doc.createElement("userInputInternalPort");
            Element tagUserInputExternalPort = doc.createElement("userInputExternalPort");
            Element tagUserUseInputPortMode = doc.createElement("userInputPortMode");
            Element tagSystemPort = doc.createElement("SystemPort");
            Element tagSystemSSLPort = doc.createElement("SystemSSLPort");
            Element tagIsUnknownDomainIP = doc.createElement("unknownDomainIP");
            Element tagOpeninUploadPath = doc.createElement("openinUploadPath");
            Element tagSslCertificatePass = doc.createElement("sslCertificatePass");
            Element tagUniqueID = doc.createElement("uniqueID");
            Element tagWebPort = doc.createElement("webPort");
            Element tagWebSSLPort = doc.createElement("webSSLPort");
            Element tagPairID = doc.createElement("pairID");
            Element tagMacList = doc.createElement("macList");
            Element tagGroupUID = doc.createElement("groupUID");
            Element tagHasSSLLoginPass = doc.createElement("hasSSLLoginPass");
            Element tagIsTVRemoteServer = doc.createElement("isTVRemoteServer");
            Element tagIsOpeninServer = doc.createElement("isOpeninServer");
            Element tagQtoken = doc.createElement("qtoken");


            tagID.appendChild(doc.createTextNode(serverID));
            tagName.appendChild(doc.createTextNode(name));
            tagHost.appendChild(doc.createTextNode(host));
            tagUsername.appendChild(doc.createTextNode(username));
            tagPassword.appendChild(doc.createTextNode(password));
            tagAutoLogin.appendChild(doc.createTextNode(rememberPassword));
            tagPort.appendChild(doc.createTextNode(port));
            tagUseSSL.appendChild(doc.createTextNode(useSSL));
            tagLocalip.appendChild(doc.createTextNode(local_ips));
            tagMycloudnas.appendChild(doc.createTextNode(mycloudnas));
            tagDDNS.appendChild(doc.createTextNode(ddns));
            tagExternalip.appendChild(doc.createTextNode(external_ip));
            tagLoginRefresh.appendChild(doc.createTextNode(loginRefresh));
            tagSongCacheNumber.appendChild(doc.createTextNode(DEFAULT_SONG_CACHE_NUMBER)); // songCacheNumber is not used, always written as 500
            tagWebdavPort.appendChild(doc.createTextNode(webDavPort));
            tagModifiedTime.appendChild(doc.createTextNode(modifiedTime));
            tagPhotoAutoUploadPath.appendChild(doc.createTextNode(photoAutoUploadPath));
            tagNASUID.appendChild(doc.createTextNode(nas_uid));
            tagFWVersion.appendChild(doc.createTextNode(fwVersion));
            tagMac.appendChild(doc.createTextNode(mac0));
            String strPortTmp = String.valueOf(internalHttpPort);
            tagInternalHttpPort.appendChild(doc.createTextNode(strPortTmp));
            strPortTmp = String.valueOf(internalHttpsPort);
            tagInternalHttpsPort.appendChild(doc.createTextNode(strPortTmp));
            strPortTmp = String.valueOf(externalHttpPort);
            tagExternalHttpPort.appendChild(doc.createTextNode(strPortTmp));
            strPortTmp = String.valueOf(externalHttpsPort);
            tagExternalHttpsPort.appendChild(doc.createTextNode(strPortTmp));
            tagLastConnectAddr.appendChild(doc.createTextNode(lastConnectAddr));
            tagLastConnectPort.appendChild(doc.createTextNode(lastConnectPort));
            tagAlreadyTry.appendChild(doc.createTextNode(alreadyTryList));
            tagConnectAddress.appendChild(doc.createTextNode(connectList));
            strPortTmp = String.valueOf(lastConnectType);
            tagLastConnectType.appendChild(doc.createTextNode(strPortTmp));
            tagIsRememberLoginFirstPriority.appendChild(doc.createTextNode(rememberLoginFirstPriority ? "1" : "0"));
            strPortTmp = String.valueOf(loginFirstPriority);
            tagLoginFirstPriority.appendChild(doc.createTextNode(strPortTmp));
            tagFileStationAppVersion.appendChild(doc.createTextNode(fileStationAppVersion));
            tagModelName.appendChild(doc.createTextNode(modelName));
            tagInternalModelName.appendChild(doc.createTextNode(internalModelName));
            tagDisplayModelName.appendChild(doc.createTextNode(displayModelName));
            tagIsQGenie.appendChild(doc.createTextNode(isQGenie ? "1" : "0"));
            tagIsGuestLogin.appendChild(doc.createTextNode(isGuestLogin ? "1" : "0"));
            tagUseAutoPort.appendChild(doc.createTextNode(useAutoPort ? "1" : "0"));
            tagUserInputInternalPort.appendChild(doc.createTextNode(userInputInternalPort));
            tagUserInputExternalPort.appendChild(doc.createTextNode(userInputExternalPort));
            strPortTmp = String.valueOf(userUseInputPortMode);
            tagUserUseInputPortMode.appendChild(doc.createTextNode(strPortTmp));
            tagSystemPort.appendChild(doc.createTextNode(QuMagiePort));
            tagSystemSSLPort.appendChild(doc.createTextNode(QuMagieSSLPort));
            tagIsUnknownDomainIP.appendChild(doc.createTextNode(isUnknownDomainIP ? "1" : "0"));
            tagOpeninUploadPath.appendChild(doc.createTextNode(openinUploadPath));
            tagSslCertificatePass.appendChild(doc.createTextNode(isSslCertificatePass ? "1" : "0"));
            tagUniqueID.appendChild(doc.createTextNode(uniqueID));
            tagWebPort.appendChild(doc.createTextNode(String.valueOf(webPort)));
            tagWebSSLPort.appendChild(doc.createTextNode(String.valueOf(webSSLPort)));
            tagPairID.appendChild(doc.createTextNode(pairID));
            tagMacList.appendChild(doc.createTextNode(macList));
            tagGroupUID.appendChild(doc.createTextNode(groupUID));
            tagHasSSLLoginPass.appendChild(doc.createTextNode(hasSSLLoginPass ? "1" : "0"));
            tagIsTVRemoteServer.appendChild(doc.createTextNode(isTVRemoteServer ? "1" : "0"));
            tagIsOpeninServer.appendChild(doc.createTextNode(isOpeninServer ? "1" : "0"));
            tagQtoken.appendChild(doc.createTextNode(qtoken));

            // The append order fixes the element order in server.xml. The reader matches by name,
            // so order does not affect parsing.
            serverNode.appendChild(tagID);
            serverNode.appendChild(tagName);
            serverNode.appendChild(tagHost);
            serverNode.appendChild(tagUsername);
            serverNode.appendChild(tagPassword);
            serverNode.appendChild(tagAutoLogin);
            serverNode.appendChild(tagPort);
            serverNode.appendChild(tagUseSSL);
            serverNode.appendChild(tagLocalip);
            serverNode.appendChild(tagMycloudnas);
            serverNode.appendChild(tagDDNS);
            serverNode.appendChild(tagExternalip);
            serverNode.appendChild(tagLoginRefresh);
            serverNode.appendChild(tagSongCacheNumber);
            serverNode.appendChild(tagWebdavPort);
            serverNode.appendChild(tagModifiedTime);
            serverNode.appendChild(tagPhotoAutoUploadPath);
            serverNode.appendChild(tagNASUID);
            serverNode.appendChild(tagFWVersion);
            serverNode.appendChild(tagMac);
            serverNode.appendChild(tagInternalHttpPort);
            serverNode.appendChild(tagInternalHttpsPort);
            serverNode.appendChild(tagExternalHttpPort);
            serverNode.appendChild(tagExternalHttpsPort);
            serverNode.appendChild(tagLastConnectAddr);
            serverNode.appendChild(tagLastConnectPort);
            serverNode.appendChild(tagAlreadyTry);
            serverNode.appendChild(tagConnectAddress);
            serverNode.appendChild(tagLastConnectType);
            serverNode.appendChild(tagIsRememberLoginFirstPriority);
            serverNode.appendChild(tagLoginFirstPriority);
            serverNode.appendChild(tagFileStationAppVersion);
            serverNode.appendChild(tagModelName);
            serverNode.appendChild(tagInternalModelName);
            serverNode.appendChild(tagDisplayModelName);
            serverNode.appendChild(tagIsQGenie);
            serverNode.appendChild(tagIsGuestLogin);
            serverNode.appendChild(tagUseAutoPort);
            serverNode.appendChild(tagUserInputInternalPort);
            serverNode.appendChild(tagUserInputExternalPort);
            serverNode.appendChild(tagUserUseInputPortMode);
            serverNode.appendChild(tagSystemPort);
            serverNode.appendChild(tagSystemSSLPort);
            serverNode.appendChild(tagIsUnknownDomainIP);
            serverNode.appendChild(tagOpeninUploadPath);
            serverNode.appendChild(tagSslCertificatePass);
            serverNode.appendChild(tagUniqueID);
            serverNode.appendChild(tagWebPort);
            serverNode.appendChild(tagWebSSLPort);
            serverNode.appendChild(tagPairID);
            serverNode.appendChild(tagMacList);
            serverNode.appendChild(tagGroupUID);
            serverNode.appendChild(tagHasSSLLoginPass);
            serverNode.appendChild(tagIsTVRemoteServer);
            serverNode.appendChild(tagIsOpeninServer);
            serverNode.appendChild(tagQtoken);
        }
        return serverNode;
    }

    /**
     * Maps the package name to a display-name string resource for the message dialogs. Packages
     * not listed get "", and those dialogs then show an empty name.
     */
    private String getAppName() {
        String appName = "";
        if (context != null) {
            if (QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmusic")) {
                appName = context.getString(R.string.qmusic);
            } else if (QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qphoto")) {
                appName = context.getString(R.string.qphoto);
            } else if (QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qvideo")) {
                appName = context.getString(R.string.qvideo);
            } else if (QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmanager")) {
                appName = context.getString(R.string.qmanager);
            } else if (QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.fujitsu.fujitsumanager")) {
                appName = context.getString(R.string.qmanager_fuijitsu);
            } else if (QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.mynasapp.genericqmanager")) {
                appName = context.getString(R.string.qmanager_generic);
            } else if (QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qfile")) {
                appName = context.getString(R.string.qfile);
            } else if (QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qphotohd")) {
                appName = context.getString(R.string.qphotohd);
            }
        }
        return appName;
    }


    /*
     * Builds a QCL_Server from the current row of the cursor. Columns that are
     * missing from the cursor keep their default values; any read or parse error
     * is logged and the server built so far is returned.
     */
    private QCL_Server getServerInfo(Cursor retCursor){
        // Starts from a blank server. Because the real object is built only after every column is
        // read, an error in any read returns this blank object rather than a partly filled one.
        QCL_Server qcl_server = new QCL_Server();
        try {

            String userName = "";
            String password = "";
            String rememberPassword = "";
            String useSSL = "0";
            String name = "";
            String hostip = "";
            String external_ip = "";
            String local_ips = "";
            String mycloudnas = "";
            String ddns = "";
            String modifiedTime = "";
            String port = "8080";
            String loginRefresh = "";
            String fwVersion = "";
            String photoAutoUploadPath = "";
            String nas_uid = "";
            String server_id = "";
            String webSSLPort = "8081";
            String webPort = "80";
            String systemSSLPort = "443";
            String systemPort = "8080";
            String webdavPort = "80";
            String uniqueID = "";
            String MAC0="";
            int internalHttpPort = 8080;
            int internalHttpsPort = 8080;
            int externalHttpPort = 8080;
            int externalHttpsPort = 8080;
            String lastConnectAddr = "";
            String lastConnectPort = "";
            String alreadyTryAddressList = "";
            String hostIPPort = "";
            int lastConnectType = -1;
            boolean isRememberLoginFirstPriority=false;

            boolean useAutoPort = false;
            String userInputInternalPort="8080";
            String userInputExternalPort="8080";
            int hostUseInputPortMode=0;

            String modelName = "";

            String internalModelName = "";
            String displayModelName = "";
            boolean isQGenie = false;
            boolean isGuestLogin = false;
            int loginFirstPriority=0;

            // Defaults used when a column is missing: unknown domain IP, user home and new-server
            // start true; ports start at fixed values, and lastConnectType and cloud device type
            // start at -1.
            boolean unknown_domainip = true;
            boolean system_cmd_process_failed=false;
            boolean user_home = true;
            boolean qsync_enable = false;
            boolean qsync_folder = false;

            String qsync_ver = "";
            String mac_list = "";
            boolean ssl_certificate_stored = false;
            String pair_id ="";
            int pair_status = 0;
            int unpair_status = 0;
            boolean is_need_to_update_pair_at_next_login = false;
            String group_uid = "";
            String qtoken = "";
            boolean is_tvRemote_server = false;
            boolean is_openin_nas = false;
            boolean has_ssl_login_pass= false;
            String openin_upload_path = "";
            String nas_user_id = "";
            boolean is_newserver = true;
            boolean is_monitorfolderServer = false;
            boolean is_support_sleep_mode = false;
            String monitorfolderUploadPath="";
            String monitorfolderUploadDisplayPath="";
            String photoAutoUploadDisplayPath="";
            String openinUploadDisplayPath="";
            String qid="";
            String deviceId="";
            int deviceType=-1;
            String accessToken="";
            String refreshToken="";
            String cuid="";
            long functionBit=0;
            boolean isRecycle=false;

            // server_id is the integer _id as text, separate from unique_id.
            if(retCursor.getColumnIndex("_id")!=-1)
                server_id = String.valueOf(retCursor.getInt(retCursor.getColumnIndex("_id")));
            if(retCursor.getColumnIndex("unique_id")!=-1)
                uniqueID = retCursor.getString(retCursor.getColumnIndex("unique_id"));
            if(retCursor.getColumnIndex("pair_id")!=-1)
                pair_id = retCursor.getString(retCursor.getColumnIndex("pair_id"));
            if(retCursor.getColumnIndex("name")!=-1)
                name = retCursor.getString(retCursor.getColumnIndex("name"));
            if(retCursor.getColumnIndex("hostip")!=-1)
                hostip = retCursor.getString(retCursor.getColumnIndex("hostip"));
            if(retCursor.getColumnIndex("internetip")!=-1)
                external_ip = retCursor.getString(retCursor.getColumnIndex("internetip"));
            if(retCursor.getColumnIndex("localip")!=-1)
                local_ips = retCursor.getString(retCursor.getColumnIndex("localip"));

            if(retCursor.getColumnIndex("mycloudnas")!=-1)
                mycloudnas = retCursor.getString(retCursor.getColumnIndex("mycloudnas"));
            if(retCursor.getColumnIndex("ddns")!=-1)
                ddns = retCursor.getString(retCursor.getColumnIndex("ddns"));
            if(retCursor.getColumnIndex("login_id")!=-1)
                userName = retCursor.getString(retCursor.getColumnIndex("login_id"));
            // The stored value is decoded below with the current security version, so it must have
            // been written with that version.
            if(retCursor.getColumnIndex("login_password")!=-1)
                password = retCursor.getString(retCursor.getColumnIndex("login_password"));
            if(retCursor.getColumnIndex("remember_password")!=-1)
                rememberPassword = retCursor.getString(retCursor.getColumnIndex("remember_password"));
            if(retCursor.getColumnIndex("ssl_login")!=-1)
                useSSL = retCursor.getString(retCursor.getColumnIndex("ssl_login"));
            if(retCursor.getColumnIndex("port")!=-1)
                port = retCursor.getString(retCursor.getColumnIndex("port"));
            if(retCursor.getColumnIndex("time_used")!=-1)
                modifiedTime = retCursor.getString(retCursor.getColumnIndex("time_used"));
            if(retCursor.getColumnIndex("system_port")!=-1)
                systemPort = retCursor.getString(retCursor.getColumnIndex("system_port"));
            if(retCursor.getColumnIndex("system_ssl_port")!=-1)
                systemSSLPort = retCursor.getString(retCursor.getColumnIndex("system_ssl_port"));
            if(retCursor.getColumnIndex("web_port")!=-1)
                webPort = retCursor.getString(retCursor.getColumnIndex("web_port"));
            if(retCursor.getColumnIndex("web_ssl_port")!=-1)
                webSSLPort = retCursor.getString(retCursor.getColumnIndex("web_ssl_port"));
            if(retCursor.getColumnIndex("webdav_port")!=-1)
                webdavPort = retCursor.getString(retCursor.getColumnIndex("webdav_port"));

            if(retCursor.getColumnIndex("login_refresh")!=-1)
                loginRefresh = retCursor.getString(retCursor.getColumnIndex("login_refresh"));
            // The song cache number is read but not used.
            if(retCursor.getColumnIndex("song_cache_number")!=-1)
                retCursor.getString(retCursor.getColumnIndex("song_cache_number"));
            if(retCursor.getColumnIndex("photo_auto_upload_path")!=-1)
                photoAutoUploadPath = retCursor.getString(retCursor.getColumnIndex("photo_auto_upload_path"));
            if(retCursor.getColumnIndex("nas_uid")!=-1)
                nas_uid = retCursor.getString(retCursor.getColumnIndex("nas_uid"));
            if(retCursor.getColumnIndex("fw_version")!=-1)
                fwVersion = retCursor.getString(retCursor.getColumnIndex("fw_version"));
            if(retCursor.getColumnIndex("mac0")!=-1)
                MAC0 = retCursor.getString(retCursor.getColumnIndex("mac0"));
            if(retCursor.getColumnIndex("mac_list")!=-1){
                mac_list = retCursor.getString(retCursor.getColumnIndex("mac_list"));
            }

            // Port and mode columns are read as text and parsed; a null or non-numeric value ends
            // the whole read in the catch.
            if(retCursor.getColumnIndex("internal_http_port")!=-1)
                internalHttpPort = Integer.parseInt(retCursor.getString(retCursor.getColumnIndex("internal_http_port")));
            if(retCursor.getColumnIndex("internal_https_port")!=-1)
                internalHttpsPort = Integer.parseInt(retCursor.getString(retCursor.getColumnIndex("internal_https_port")));
            if(retCursor.getColumnIndex("external_http_port")!=-1)
                externalHttpPort = Integer.parseInt(retCursor.getString(retCursor.getColumnIndex("external_http_port")));
            if(retCursor.getColumnIndex("external_https_port")!=-1)
                externalHttpsPort = Integer.parseInt(retCursor.getString(retCursor.getColumnIndex("external_https_port")));
            if(retCursor.getColumnIndex("last_connect_address")!=-1)
                lastConnectAddr = retCursor.getString(retCursor.getColumnIndex("last_connect_address"));
            if(retCursor.getColumnIndex("last_connect_port")!=-1)
                lastConnectPort = retCursor.getString(retCursor.getColumnIndex("last_connect_port"));
            if(retCursor.getColumnIndex("already_try_address_list")!=-1)
                alreadyTryAddressList = retCursor.getString(retCursor.getColumnIndex("already_try_address_list"));
            if(retCursor.getColumnIndex("connect_list")!=-1)
                hostIPPort = retCursor.getString(retCursor.getColumnIndex("connect_list"));
            if(retCursor.getColumnIndex("last_connect_type")!=-1)
                lastConnectType = Integer.parseInt(retCursor.getString(retCursor.getColumnIndex("last_connect_type")));
            if(retCursor.getColumnIndex("remember_login_first_priority")!=-1)
                isRememberLoginFirstPriority = retCursor.getString(retCursor.getColumnIndex("remember_login_first_priority")).equals("1") ? true : false;

            if(retCursor.getColumnIndex("use_auto_port")!=-1)
                useAutoPort = retCursor.getString(retCursor.getColumnIndex("use_auto_port")).equals("1") ? true : false;
            if(retCursor.getColumnIndex("user_input_internal_port")!=-1)
                userInputInternalPort = retCursor.getString(retCursor.getColumnIndex("user_input_internal_port"));
            if(retCursor.getColumnIndex("user_input_external_port")!=-1)
                userInputExternalPort = retCursor.getString(retCursor.getColumnIndex("user_input_external_port"));
            if(retCursor.getColumnIndex("user_input_port_mode")!=-1)
                hostUseInputPortMode = Integer.parseInt(retCursor.getString(retCursor.getColumnIndex("user_input_port_mode")));

            if(retCursor.getColumnIndex("model_name")!=-1)
                modelName = retCursor.getString(retCursor.getColumnIndex("model_name"));

            if(retCursor.getColumnIndex("internal_model_name")!=-1)
                internalModelName = retCursor.getString(retCursor.getColumnIndex("internal_model_name"));
            if(retCursor.getColumnIndex("display_model_name")!=-1)
                displayModelName = retCursor.getString(retCursor.getColumnIndex("display_model_name"));
            if(retCursor.getColumnIndex("is_qgenie")!=-1)
                isQGenie = retCursor.getString(retCursor.getColumnIndex("is_qgenie")).equals("1") ? true : false;
            if(retCursor.getColumnIndex("is_guest_login")!=-1)
                isGuestLogin = retCursor.getString(retCursor.getColumnIndex("is_guest_login")).equals("1") ? true : false;
            if(retCursor.getColumnIndex("login_first_priority")!=-1)
                loginFirstPriority = Integer.parseInt(retCursor.getString(retCursor.getColumnIndex("login_first_priority")));
            if(retCursor.getColumnIndex("unknown_domainip")!=-1)
                unknown_domainip = retCursor.getString(retCursor.getColumnIndex("unknown_domainip")).equals("1") ? true : false;
            if(retCursor.getColumnIndex("system_cmd_process_failed")!=-1)
                system_cmd_process_failed = retCursor.getString(retCursor.getColumnIndex("system_cmd_process_failed")).equals("1") ? true : false;
            if(retCursor.getColumnIndex("user_home")!=-1)
                user_home = retCursor.getString(retCursor.getColumnIndex("user_home")).equals("1") ? true : false;
            if(retCursor.getColumnIndex("qsync")!=-1)
                qsync_enable = retCursor.getString(retCursor.getColumnIndex("qsync")).equals("1") ? true : false;
            if(retCursor.getColumnIndex("qsync_folder")!=-1)
                qsync_folder = retCursor.getString(retCursor.getColumnIndex("qsync_folder")).equals("1") ? true : false;
            if(retCursor.getColumnIndex("qsync_ver")!=-1)
                qsync_ver = retCursor.getString(retCursor.getColumnIndex("qsync_ver"));
            if(retCursor.getColumnIndex("ssl_certificate_stored")!=-1)
                ssl_certificate_stored = retCursor.getString(retCursor.getColumnIndex("ssl_certificate_stored")).equals("1") ? true : false;

            if(retCursor.getColumnIndex("pair_status") !=-1)
                pair_status = Integer.parseInt(retCursor.getString(retCursor.getColumnIndex("pair_status")));
            if(retCursor.getColumnIndex("unpair_status") !=-1)
                unpair_status = Integer.parseInt(retCursor.getString(retCursor.getColumnIndex("unpair_status")));
            if(retCursor.getColumnIndex("need_to_update_pair_at_next_login") !=-1)
                is_need_to_update_pair_at_next_login = retCursor.getString(retCursor.getColumnIndex("need_to_update_pair_at_next_login")).equals("1") ? true : false;
            if(retCursor.getColumnIndex("group_uid")!=-1)
                group_uid = retCursor.getString(retCursor.getColumnIndex("group_uid"));
            if(retCursor.getColumnIndex("qtoken")!=-1) {
                String tempForQtoken = retCursor.getString(retCursor.getColumnIndex("qtoken"));
                // A null qtoken keeps "", so callers never receive null for this field.
                if (tempForQtoken != null)
                    qtoken = tempForQtoken;
            }
            if(retCursor.getColumnIndex("tv_remote_devices")!=-1)
                is_tvRemote_server = retCursor.getString(retCursor.getColumnIndex("tv_remote_devices")).equals("1") ? true : false;
           if(retCursor.getColumnIndex("is_openin_nas")!=-1)
                is_openin_nas = retCursor.getString(retCursor.getColumnIndex("is_openin_nas")).equals("1") ? true : false;
            if(retCursor.getColumnIndex("openin_upload_path")!=-1)
                openin_upload_path = retCursor.getString(retCursor.getColumnIndex("openin_upload_path"));
            if(retCursor.getColumnIndex("has_ssl_login_pass")!=-1)
                has_ssl_login_pass = retCursor.getString(retCursor.getColumnIndex("has_ssl_login_pass")).equals("1") ? true : false;
            if(retCursor.getColumnIndex("NasUserUid")!=-1)
                nas_user_id = retCursor.getString(retCursor.getColumnIndex("NasUserUid"));
            if(retCursor.getColumnIndex("is_newserver")!=-1)
                is_newserver = retCursor.getString(retCursor.getColumnIndex("is_newserver")).equals("1") ? true : false;
            if(retCursor.getColumnIndex("is_support_sleep_mode")!=-1)
                is_support_sleep_mode = retCursor.getString(retCursor.getColumnIndex("is_support_sleep_mode")).equals("1") ? true : false;
            if(retCursor.getColumnIndex("is_monitorfolder_nas")!=-1)
                is_monitorfolderServer = retCursor.getString(retCursor.getColumnIndex("is_monitorfolder_nas")).equals("1")?true:false;
           if(retCursor.getColumnIndex("monitorfolder_upload_path")!=-1)
                monitorfolderUploadPath = retCursor.getString(retCursor.getColumnIndex("monitorfolder_upload_path"));
            if(retCursor.getColumnIndex("monitorfolder_upload_displaypath")!=-1)
                monitorfolderUploadDisplayPath = retCursor.getString(retCursor.getColumnIndex("monitorfolder_upload_displaypath"));
            if(retCursor.getColumnIndex("photo_auto_upload_displaypath")!=-1)
                photoAutoUploadDisplayPath = retCursor.getString(retCursor.getColumnIndex("photo_auto_upload_displaypath"));
            if(retCursor.getColumnIndex("openin_upload_displaypath")!=-1)
                openinUploadDisplayPath = retCursor.getString(retCursor.getColumnIndex("openin_upload_displaypath"));
            if(retCursor.getColumnIndex("cloud_qid")!=-1)
                qid = retCursor.getString(retCursor.getColumnIndex("cloud_qid"));
            if(retCursor.getColumnIndex("cloud_device_id")!=-1)
                deviceId = retCursor.getString(retCursor.getColumnIndex("cloud_device_id"));
            if(retCursor.getColumnIndex("cloud_device_type")!=-1)
                deviceType = retCursor.getInt(retCursor.getColumnIndex("cloud_device_type"));
            if(retCursor.getColumnIndex("cloud_access_token")!=-1)
                accessToken = retCursor.getString(retCursor.getColumnIndex("cloud_access_token"));
            if(retCursor.getColumnIndex("cloud_refresh_token")!=-1)
                refreshToken = retCursor.getString(retCursor.getColumnIndex("cloud_refresh_token"));
            if(retCursor.getColumnIndex("func_bit")!=-1)
                functionBit = retCursor.getLong(retCursor.getColumnIndex("func_bit"));
            if(retCursor.getColumnIndex("cuid")!=-1)
                cuid = retCursor.getString(retCursor.getColumnIndex("cuid"));
            // recycle is read twice and checked for null, so a null column gives false.
            if(retCursor.getColumnIndex("recycle")!=-1)
                isRecycle = retCursor.getString(retCursor.getColumnIndex("recycle")) != null && retCursor.getString(retCursor.getColumnIndex("recycle")).equals("1") ? true : false;

            // This overload takes the remember flag, port and SSL before the decoded password, the
            // reverse of the order used by getServerInfoFromNode.
            qcl_server = new QCL_Server(server_id, name, hostip, userName, rememberPassword, port, useSSL, QCL_DatabaseUtil.passwordDecode(password, getSecurityVersion()), local_ips,
                    mycloudnas, ddns, external_ip, loginRefresh, webdavPort, modifiedTime, photoAutoUploadPath, nas_uid,
                    fwVersion,MAC0,internalHttpPort,internalHttpsPort,externalHttpPort,externalHttpsPort,lastConnectAddr,lastConnectPort,
                    alreadyTryAddressList,hostIPPort,lastConnectType,isRememberLoginFirstPriority,loginFirstPriority);
            qcl_server.setUniqueID(uniqueID);
            qcl_server.setPairID(pair_id);
            qcl_server.setMacList(ConverStringToMacArrayList(mac_list));
            qcl_server.setSystemPort(systemPort);
            qcl_server.setSystemSSLPort(systemSSLPort);
            qcl_server.setWebPort(webPort);
            qcl_server.setWebSSLPort(webSSLPort);
            qcl_server.setUseAutoPort(useAutoPort);
            qcl_server.setUserInputInternalPort(userInputInternalPort);
            qcl_server.setUserInputExternalPort(userInputExternalPort);
            qcl_server.setHostUseInputPortMode(hostUseInputPortMode);
            qcl_server.setModelName(modelName);
            qcl_server.setInternalModelName(internalModelName);
            qcl_server.setDisplayModelName(displayModelName);
            qcl_server.setIsQGenie(isQGenie);
            qcl_server.setIsGuestLogin(isGuestLogin);
            qcl_server.setUnknownDomainIP(unknown_domainip);
            qcl_server.setSystemCmdProcessFailed(system_cmd_process_failed);
            qcl_server.setUserHome(user_home);
            qcl_server.setEnableAutoUpload(qsync_enable);
            qcl_server.setQsyncFolderEnable(qsync_folder);
            qcl_server.setQsyncVersion(qsync_ver);
            qcl_server.setSslCertificatePass(ssl_certificate_stored);
            qcl_server.setPairStatus(pair_status);
            qcl_server.setUnpairStatus(unpair_status);
            qcl_server.setNeedToUpdatePairAtNextLogin(is_need_to_update_pair_at_next_login);
            qcl_server.setQtoken(qtoken);
            qcl_server.setGroupUID(group_uid);
            qcl_server.setTVRemoteServer(is_tvRemote_server);
            qcl_server.setOpeninServer(is_openin_nas);
            qcl_server.setOpeninUploadPath(openin_upload_path);
            qcl_server.setHasSSLLoginPass(has_ssl_login_pass);
            qcl_server.setNasUserId(nas_user_id);
            qcl_server.setIsNewServer(is_newserver);
            qcl_server.setIsSupportSleepMode(is_support_sleep_mode);
            qcl_server.setMonitorFolderServer(is_monitorfolderServer);
            qcl_server.setMonitorFolderUploadPath(monitorfolderUploadPath);
            qcl_server.setMonitorFolderUploadDisplayPath(monitorfolderUploadDisplayPath);
            qcl_server.setPhotoAutoUploadDisplayPath(photoAutoUploadDisplayPath);
            qcl_server.setOpeninUploadDisplayPath(openinUploadDisplayPath);
            qcl_server.setQid(qid);
            qcl_server.setDeviceId(deviceId);
            qcl_server.setCloudDeviceBelongType(deviceType);
            qcl_server.setAccessToken(accessToken);
            qcl_server.setRefreshToken(refreshToken);
            qcl_server.setFunctionBit(functionBit);
            qcl_server.setCuid(cuid);
            qcl_server.setRecycle(isRecycle);
        }catch (Exception e){
            DebugLog.log(e);
        }
        return qcl_server;
    }

    private void checkShareServerProfileCtrlInit() {
        // Fetches the shared singleton, builds a configuration with this instance as the callback,
        // and initialises the controller with it.
        shareServerProfileCtrl = ShareServerProfileController.getInstance();

        ShareServerProfileConfiguration configuration = new ShareServerProfileConfiguration.Builder(context)
                .setCallback(this).build();

        shareServerProfileCtrl.init(configuration);
    }

    /**
     * Converts every stored server into a ServerInfo for the share-profile controller. Unset ports
     * fall back to user-entered or system ports, and group ID falls back to unique ID. An
     * exception stops the loop and returns the entries converted so far.
     */
    private ArrayList<ServerInfo> getAppServerList() {
        ArrayList<QCL_Server> serverList;
        if (usingDatabase) {
            serverList = getServerListFromDB();
        } else {
            serverList = getServerListFromXML();
        }

        ArrayList<ServerInfo> appServerInfoList = new ArrayList<>();
        if (serverList != null) {
            try {
                for (QCL_Server server : serverList) {
                    String hostName = server.getName();
                    String hostAddress = server.getHost();
                    String userName = server.getUsername();
                    int rememberPassword = 0;
                    // An empty remember or SSL flag counts as 0; any other value must parse as an
                    // int.
                    if (!server.getDoRememberPassword().equals("")) {
                        rememberPassword = Integer.parseInt(server.getDoRememberPassword());
                    }
                    int useSSL = 0;
                    if (!server.getSSL().equals("")) {
                        useSSL = Integer.parseInt(server.getSSL());
                    }
                    int useAutoPort = server.isUseAutoPort() ? 1 : 0;
                    int lanPort;
                    // -1 marks an unset port. Example: internal HTTP port -1, empty user-entered
                    // internal port and system port "8080" give lanPort 8080; a user-entered
                    // "5000" gives 5000 instead.
                    if (server.getInternalHttpPort() == -1) {
                        if (server.getUserInputInternalPort().equals("")) {
                            lanPort = Integer.parseInt(server.getSystemPort());
                        } else {
                            lanPort = Integer.parseInt(server.getUserInputInternalPort());
                        }
                    } else {
                        lanPort = server.getInternalHttpPort();
                    }
                    int lanSSLPort;
                    // The SSL fallback uses the same user-entered internal port as the plain one
                    // and only uses the system SSL port when that entry is empty.
                    if (server.getInternalHttpsPort() == -1) {
                        if (server.getUserInputInternalPort().equals("")) {
                            lanSSLPort = Integer.parseInt(server.getSystemSSLPort());
                        } else {
                            lanSSLPort = Integer.parseInt(server.getUserInputInternalPort());
                        }
                    } else {
                        lanSSLPort = server.getInternalHttpsPort();
                    }
                    int internetPort;
                    if (server.getExternalHttpPort() == -1) {
                        if (server.getUserInputExternalPort().equals("")) {
                            internetPort = Integer.parseInt(server.getSystemPort());
                        } else {
                            internetPort = Integer.parseInt(server.getUserInputExternalPort());
                        }
                    } else {
                        internetPort = server.getExternalHttpPort();
                    }
                    int internetSSLPort;
                    if (server.getExternalHttpsPort() == -1) {
                        if (server.getUserInputExternalPort().equals("")) {
                            internetSSLPort = Integer.parseInt(server.getSystemSSLPort());
                        } else {
                            internetSSLPort = Integer.parseInt(server.getUserInputExternalPort());
                        }
                    } else {
                        internetSSLPort = server.getExternalHttpsPort();
                    }
                    int webPort;
                    // An empty web port falls back to the main port value, for both plain and SSL.
                    if (server.getWebPort().equals("")) {
                        webPort = Integer.parseInt(server.getPort());
                    } else {
                        webPort = Integer.parseInt(server.getWebPort());
                    }
                    int webSSLPort;
                    if (server.getWebSSLPort().equals("")) {
                        webSSLPort = Integer.parseInt(server.getPort());
                    } else {
                        webSSLPort = Integer.parseInt(server.getWebSSLPort());
                    }
                    int portPolicy = server.getHostUseInputPortMode();
                    String lanIP = server.getLocalIPstring();
                    String myQNAPcloud = server.getMycloudnas();
                    String ddns = server.getDDNS();
                    String externalIP = server.getExternalIP();
                    String mac0 = server.getMAC0();
                    String modelName = server.getModelName();
                    String displayModelName = server.getDisplayModelName();
                    // Servers saved before group UIDs existed are shared under their unique ID.
                    // getServerByGroupUid and getServerByGroupUidFromXML rely on this when the
                    // profile comes back.
                    String groupId = server.getGroupUID().equals("") ? server.getUniqueID() : server.getGroupUID();
                    String lastMTime = server.getModifiedTime();

                    ServerInfo serverInfo = new ServerInfo.Builder().build();
                    serverInfo.setHostName(hostName);
                    serverInfo.setHostAddress(hostAddress);
                    serverInfo.setUserName(userName);
                    serverInfo.setRememberPassword(rememberPassword);
                    serverInfo.setUseSSL(useSSL);
                    serverInfo.setUseAutoPort(useAutoPort);
                    serverInfo.setLanPort(lanPort);
                    serverInfo.setLanSSLPort(lanSSLPort);
                    serverInfo.setInternetPort(internetPort);
                    serverInfo.setInternetSSLPort(internetSSLPort);
                    serverInfo.setWebPort(webPort);
                    serverInfo.setWebSSLPort(webSSLPort);
                    serverInfo.setPortPolicy(portPolicy);
                    serverInfo.setLanIP(lanIP);
                    serverInfo.setMyQNAPcloud(myQNAPcloud);
                    serverInfo.setDDNS(ddns);
                    serverInfo.setExternalIP(externalIP);
                    serverInfo.setMac0(mac0);
                    serverInfo.setModelName(modelName);
                    serverInfo.setDisplayModelName(displayModelName);
                    serverInfo.setGroupUID(groupId);
                    serverInfo.setLastMTime(lastMTime);

                    appServerInfoList.add(serverInfo);
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

        return appServerInfoList;
    }

    /**
     * Builds a new server holding only the fields a ServerInfo carries. The unique ID and every
     * other field keep the QCL_Server defaults; the inserters give it a unique ID.
     */
    private QCL_Server transferServerInfoToServer(ServerInfo serverInfo) {
        QCL_Server server = new QCL_Server();
        try {
            server.setName(serverInfo.getHostName());
            server.setHost(serverInfo.getHostAddress());
            server.setUsername(serverInfo.getUserName());
            // Only a value of exactly 1 maps to "1"; any other number becomes "0".
            server.setRememberPassword(serverInfo.getRememberPassword() == 1 ? "1" : "0");
            server.setSSL(serverInfo.getUseSSL() == 1 ? "1" : "0");
            server.setUseAutoPort(serverInfo.getUseAutoPort() == 1);
            server.setInternalHttpPort(serverInfo.getLanPort());
            server.setInternalHttpsPort(serverInfo.getLanSSLPort());
            server.setExternalHttpPort(serverInfo.getInternetPort());
            server.setExternalHttpsPort(serverInfo.getInternetSSLPort());
            server.setWebPort(String.valueOf(serverInfo.getWebPort()));
            server.setWebSSLPort(String.valueOf(serverInfo.getWebSSLPort()));
            server.setHostUseInputPortMode(serverInfo.getPortPolicy());
            server.setLocalIPstring(serverInfo.getLanIP());
            server.setMycloudnas(serverInfo.getMyQNAPcloud());
            server.setDDNS(serverInfo.getDDNS());
            server.setExternalIP(serverInfo.getExternalIP());
            server.setMAC0(serverInfo.getMac0());
            server.setModelName(serverInfo.getModelName());
            server.setDisplayModelName(serverInfo.getDisplayModelName());
            server.setGroupUID(serverInfo.getGroupUID());
            server.setModifiedTime(serverInfo.getLastMTime());
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return server;
    }

    /**
     * Applies a shared profile change to the local server with the same group UID, or with that
     * unique ID for older records, and saves it. An unknown group UID is logged and ignored.
     */
    @Override
    public void updateAppServerInfo(ServerInfo serverInfo) {
        String groupUID = serverInfo.getGroupUID();
        // The lookup reads the active backend; in XML mode it parses server.xml and falls back to
        // unique ID the same way.
        QCL_Server server = usingDatabase ? getServerByGroupUid(groupUID) : getServerByGroupUidFromXML(groupUID);
        if (server != null) {
            try {
                server.setName(serverInfo.getHostName());
                server.setHost(serverInfo.getHostAddress());
                server.setUsername(serverInfo.getUserName());
                server.setRememberPassword(serverInfo.getRememberPassword() == 1 ? "1" : "0");
                server.setSSL(serverInfo.getUseSSL() == 1 ? "1" : "0");
                server.setUseAutoPort(serverInfo.getUseAutoPort() == 1);
                server.setInternalHttpPort(serverInfo.getLanPort());
                server.setInternalHttpsPort(serverInfo.getLanSSLPort());
                server.setExternalHttpPort(serverInfo.getInternetPort());
                server.setExternalHttpsPort(serverInfo.getInternetSSLPort());
                server.setWebPort(String.valueOf(serverInfo.getWebPort()));
                server.setWebSSLPort(String.valueOf(serverInfo.getWebSSLPort()));
                server.setHostUseInputPortMode(serverInfo.getPortPolicy());
                server.setLocalIPstring(serverInfo.getLanIP());
                server.setMycloudnas(serverInfo.getMyQNAPcloud());
                server.setDDNS(serverInfo.getDDNS());
                server.setExternalIP(serverInfo.getExternalIP());
                server.setMAC0(serverInfo.getMac0());
                server.setModelName(serverInfo.getModelName());
                server.setDisplayModelName(serverInfo.getDisplayModelName());
                server.setGroupUID(serverInfo.getGroupUID());
                server.setModifiedTime(serverInfo.getLastMTime());
            } catch (Exception e) {
                DebugLog.log(e);
            }

            // In the database the server is saved under the incoming group UID, which may be a
            // unique ID for older records. XML records are saved under their unique ID.
            if (usingDatabase) {
                updateCopyServerToDB(serverInfo.getGroupUID(), server);
            } else {
                updateServerToXML(server.getUniqueID(), server);
            }
        } else {
            DebugLog.log("QBW_ServerController - updateAppServerInfo() server == null");
        }
    }

    /**
     * Stores a profile shared by another app as a new local server. In database mode a profile
     * whose group UID already exists is refused; in XML mode it is appended with a new random ID.
     */
    @Override
    public void newAppServerInfo(ServerInfo serverInfo) {
        QCL_Server server = transferServerInfoToServer(serverInfo);
        if (usingDatabase) {
            newCopyServerToDB(server);
        } else {
            newServerToXML(server);
        }
    }

    /**
     * Handles a profile deleted by another app. If the local server has an active session, the
     * user is asked first. Otherwise the local copy is removed at once by group UID.
     */
    @Override
    public void deleteAppServerInfo(String groupUID, ProcessListenerInterface listener) {
        if (context != null) {
            final String groupId = groupUID;
            final ProcessListenerInterface onListener = listener;

            QCL_Server server = usingDatabase ? getServerByGroupUid(groupUID) : getServerByGroupUidFromXML(groupUID);
            QBW_SessionManager sessionManager = QBW_SessionManager.getSingletonObject();
            QBW_CommandResultController resultCtrl = new QBW_CommandResultController();
            // checkSession tells whether the server in use is this one, which decides whether a
            // prompt is needed.
            boolean isExist = sessionManager.checkSession(server, resultCtrl);
            if (isExist) {
                final QCL_Server selectServer = server;
                String message = context.getResources().getString(R.string.this_share_profile_has_been_deleted_by_other_app);
                // The first listener reports cancellation to the caller's listener. The second
                // deletes the local copy and posts a QCL_MessageEvent on the default EventBus with
                // what set to 1 and the deleted server as obj.
                QBU_DialogManager.showMessageDialog(context,
                        context.getResources().getString(R.string.app_name),
                        message, false, "", null, R.string.yes, R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (onListener != null) {
                                    onListener.onCancelled();
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (usingDatabase) {
                                    deleteCopyServerFromDB(groupId);
                                } else {
                                    deleteCopyServerFromXML(groupId);
                                }

                                QCL_MessageEvent messageEvent = new QCL_MessageEvent();
                                messageEvent.message = new Message();
                                messageEvent.message.what =  1;
                                messageEvent.message.obj = selectServer;
                                EventBus.getDefault().post(messageEvent);
                            }
                        });
            } else {
                // No prompt is needed when no session uses the server; the delete runs directly.
                if (usingDatabase) {
                    deleteCopyServerFromDB(groupUID);
                } else {
                    deleteCopyServerFromXML(groupUID);
                }
            }
        }
    }

    /**
     * Pushes the full server list to the share-profile controller, but only when the
     * share_server_profile_sync preference is true; the default is false. Errors are logged and
     * not rethrown.
     */
    public void syncSharedServerInfo() {
        try {
            if (context != null) {
                SharedPreferences preferences = context.getSharedPreferences("share_server_profile_preferences" , Context.MODE_PRIVATE);
                if (preferences != null) {
                    boolean enableSync = preferences.getBoolean("share_server_profile_sync" , false);
                    if (enableSync) {
                        // Built from the active backend without role flags from the pointer
                        // tables, since ServerInfo carries none of them.
                        ArrayList<ServerInfo> appServerList = getAppServerList();
                        shareServerProfileCtrl.sync(appServerList);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Finds a server by group UID in the database. If the row found has no group UID, the value is
     * looked up again as a unique ID, since older records are shared under their unique ID.
     * Returns null when nothing matches or on error.
     */
    private QCL_Server getServerByGroupUid(String groupUID) {
        QCL_Server server = null;
        try {
            QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
            Cursor cursor = serverListDBManager.queryByGroupUID(groupUID);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        server = getServerInfo(cursor);
                        // Older records have no group UID; fall back to looking up by unique ID
                        if (server.getGroupUID().equals("")) {
                            // The first cursor is closed before it is replaced, and the finally
                            // block then closes the second one.
                            cursor.close();
                            cursor = serverListDBManager.queryByUniqueId(groupUID);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    server = getServerInfo(cursor);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            serverListDBManager.close();
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return server;
    }

    /**
     * Parses server.xml on each call and returns the first server whose group UID, or unique ID
     * when the group UID is empty, equals groupUID; null when none does.
     */
    private QCL_Server getServerByGroupUidFromXML(String groupUID) {
        for (QCL_Server item : getServerListFromXML()) {
            String itemGroupId = item.getGroupUID().equals("") ? item.getUniqueID() : item.getGroupUID();
            if (itemGroupId.equals(groupUID)) {
                return item;
            }
        }
        return null;
    }
}
