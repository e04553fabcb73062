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

public class QBW_ServerController implements ShareServerProfileCallback{
	private static final String TAG = "QBW_ServerController - ";
	private final String SERVER_LIST_PATH = "server.xml";
	private final String GLOABLE_VALUE_PATH = "gloable.xml";
	private final String QSYNC_VALUE_PATH = "qsync.xml";
    private final String QGENIE_VALUE_PATH = "qgenie.xml";
    private final String REMOTESERVER_VALUE_PATH = "remoteserver.xml";
    private final String OPENIN_VALUE_PATH = "openin.xml";

    private boolean usingDatabase = false;
	private String databaseName = "";
	private int databaseVersion = 1;
	private static final int DATABASE_VERSION = 16;
	private static final int SECURITY_VERSION = 1;
	private static final String DEFAULT_SONG_CACHE_NUMBER = "500";

    public final static int STATUS_NONE = 0;
    public final static int STATUS_UPGRADE = 1;
    public final static int STATUS_DOWNGRADE = 2;
    
	
	private static int globalStatus = STATUS_NONE;
	private static int securityStatus = STATUS_NONE;
	private static int databaseStatus = STATUS_NONE;
	private static int transferStatus = STATUS_NONE;
	private static int offlineFileInfoStatus = STATUS_NONE;
	private static final int OFFLINE_FILE_INFO_DATABASE_VERSION = 8;
    private static int monitorServerStatus = STATUS_NONE;
    private static int serverProfileListStatus = STATUS_NONE;

    private static boolean inited = false;
    private static boolean initing = false;

	private Context context;
	private ShareServerProfileController shareServerProfileCtrl = null;
	public QBW_ServerController(Context context) {
		this.context = context;
		// The package name picks the database name and version. Any package not listed falls
		// through to XML-file storage instead.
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
			databaseVersion = 12;
		}else if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qvrproclient"))
		{
			usingDatabase = true;
			databaseName = "qvr_db";
			databaseVersion = 4;
		}
		else
		{
			// Only unlisted packages use XML, and only they get their empty XML files created
			// here.
			usingDatabase = false;
			initXMLTable();
		}
        checkShareServerProfileCtrlInit();
	}
	
	/**
	 * Runs the package-based setup first and then forces database mode. For an unlisted package,
	 * the XML files have already been created by then.
	 */
	public QBW_ServerController(Context context, String databaseName, int databaseVersion) {
		this(context);
		this.usingDatabase = true;
		this.databaseName = databaseName;
		this.databaseVersion = databaseVersion;
	}
	
	/**
	 * Creates each storage file as empty only if it is missing, so existing content is kept.
	 * Readers then get "" rather than a missing file, and they treat a zero length as having no
	 * data.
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
	 * An empty string gives an empty list. Split drops trailing empty pieces, so "m1;m2;" gives
	 * [m1, m2].
	 */
	private ArrayList<String> ConverStringToMacArrayList(String macListSting)
	{
		ArrayList<String> listNew = new ArrayList<String>();
		if(!macListSting.isEmpty())
		{
			String[] iplist = macListSting.split(";");
			for(int i = 0; i < iplist.length; i++)
			{
				listNew.add(iplist[i]);
			}
			// A string of only separators, such as ";;", splits to nothing, so the whole string is
			// kept as a single entry.
			if(listNew.size() == 0)
			{
				listNew.add(macListSting);
			}
		}
		return listNew;
	}
	
	/**
	 * Every entry gets a trailing ";", which the split above drops again when reading. For example
	 * [m1, m2] becomes "m1;m2;".
	 */
	public String ConverMacListToString(ArrayList<String> iplist)
	{
		String converstring = "";
		for (String ip:iplist){
			converstring += ip+";";
		}return converstring;
	}

	/**
	 * In database mode this reads from the server list table, otherwise from server.xml. It
	 * returns null when no server matches.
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
	 * Sync types 0, 1 and 3 read the monitor table and type 2 reads the main server list. Any
	 * other value returns null. This always uses the database, whatever the storage mode.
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
	
	private synchronized QCL_Server getServerFromDB(String id, Class tableName)
	{
		QCL_ServerListDatabaseManager sldm = null;
		Cursor c = null;
		QCL_Server qsl=null;
		// Null or empty ids return before any database object is opened.
		if(id == null || id.equals(""))
		{
			return qsl;
		}
		if(tableName == QCL_ServerListDatabaseManager.class)
        {
			sldm = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
        }else if(tableName == QCL_MonitorServerDatabaseManager.class)
        {
        	sldm = new QCL_MonitorServerDatabaseManager(context, databaseName, null, databaseVersion);
        }
		c = sldm.query(id);
		if(c != null) {
			try{
				if (c.moveToFirst()) {
					String tempUniqueID = "";
					// Tables that have a unique_id column are matched on it, others on the numeric
					// _id. Only the first row of the query result is checked.
					if(c.getColumnIndex("unique_id") != -1){
						tempUniqueID = c.getString(c.getColumnIndex("unique_id"));
					}else{
						tempUniqueID = String.valueOf(c.getInt(c.getColumnIndex("_id")));

					}if (tempUniqueID.equals(id)) {
					qsl = getServerInfo(c);
					}
				}
			}catch(Exception e){
				DebugLog.log(e);
			}finally{
				if(c != null)
				{
					c.close();
				}
			}
		}
		// The cursor is closed in the finally block above before the manager is closed here.
		sldm.close();
		return qsl;
	}
	
	private QCL_Server getServerFromXML(String id)
	{
		QCL_Server ss = null;
		if(id == null || id.equals(""))
		{
			return ss;
		}
		try {
			String value = QCL_FileController.read(context, SERVER_LIST_PATH);
	        // An empty server.xml means no servers, so null is returned.
	        if(value.length() > 0){
		        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		        DocumentBuilder db = dbf.newDocumentBuilder();

				InputSource inStream = new InputSource();
				inStream.setCharacterStream(new StringReader(value));
				Document doc = db.parse(inStream);
				String qsync_id = getQsyncServerId();
				String qgenie_id = getQGenieAutoUploadServerIdFromXML();
				String tvremote_id = getTVRemoteServerIdFromXML();
                String openin_id = getOpenInUploadServerIdFromXML();
		        NodeList nl = doc.getElementsByTagName("Server");
		        if(nl.getLength() > 0){
			        for (int i=0; i<nl.getLength();i++){
				        QCL_Server node_server = getServerInfoFromNode(nl.item(i));
				        // Entries stored without a unique id fall back to their id, so they can
				        // still be found by it.
				        if(node_server.getUniqueID().isEmpty())
				        {
					        node_server.setUniqueID(node_server.getID());
				        }
				        if (node_server.getUniqueID().equals(id)) {
					        // The auto-upload, TV-remote and open-in flags are not read from the
					        // server entry. They are set from the ids held in the separate XML
					        // files.
					        if(qsync_id != null && node_server.getUniqueID().equals(qsync_id)
						        ||
						        qgenie_id != null && node_server.getUniqueID().equals(qgenie_id))
					        {
						        node_server.setEnableAutoUpload(true);
					        }
                            if(tvremote_id != null && node_server.getUniqueID().equals(tvremote_id))
                            {
                                node_server.setTVRemoteServer(true);
                            }
                            if(openin_id != null && node_server.getUniqueID().equals(openin_id))
                            {
                                node_server.setOpeninServer(true);
                            }
					        QCL_Server qcl_server = new QCL_Server(node_server);
					        return qcl_server;
				        }
			        }
		        }
	        }
		} catch (FileNotFoundException e) {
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
	 * In XML mode nothing is stored and false is always returned.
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
	 * A null or empty id only clears the current monitor-folder server. Otherwise the old entry is
	 * cleared first, so the table holds at most one row.
	 */
	private boolean setMonitorFolderUploadServerByServerIDToDB(String server_id)
	{
		ContentValues initialValues = null;
		if(server_id != null && !server_id.isEmpty())
		{
			try {
				deleteMonitorFolderUploadTableFromDB();
				initialValues = new ContentValues();
				initialValues.put("MonitorFolderServerID", server_id);
				QCL_MonitorFolderServerDatabaseManager mfidm = new QCL_MonitorFolderServerDatabaseManager(context, databaseName, null, databaseVersion);
				mfidm.insert(initialValues);
				mfidm.close();
			}catch(Exception e){
				DebugLog.log(e);
			}
		}else
		{
			return deleteMonitorFolderUploadTableFromDB();
		}
		return true;
	}


	private boolean deleteMonitorFolderUploadTableFromDB()
	{
		try{
			// The current id must be read before deleteAll below, because that call removes it.
			// The matching server also has its monitor-folder flag cleared in the server list.
			String monitorFolder_serverId = getMonitorFolderUploadServerIdFromDB();
			if(monitorFolder_serverId != null
				&& !monitorFolder_serverId.isEmpty())
			{
				QCL_Server monitorFolderServer = getServerFromDB(monitorFolder_serverId, QCL_ServerListDatabaseManager.class);
				if(monitorFolderServer != null)
				{
					monitorFolderServer.setMonitorFolderServer(false);
					updateServerToDB(monitorFolder_serverId, monitorFolderServer, false);
				}
			}
			QCL_MonitorFolderServerDatabaseManager mfidm = new QCL_MonitorFolderServerDatabaseManager(context, databaseName, null, databaseVersion);
			mfidm.deleteAll();
			mfidm.close();
		}catch(Exception e){
			DebugLog.log(e);
			return false;
		}
		return true;
	}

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
	 * Works like the monitor-folder setter: a null or empty id clears the table, otherwise the old
	 * row is replaced. Errors during the insert are logged, and the method still returns true.
	 */
	private boolean setOpenInUploadServerByServerIDToDB(String server_id)
	{
		ContentValues initialValues = null;
		if(server_id != null && !server_id.isEmpty())
		{
			try {
				deleteOpenInUploadTableFromDB();
				initialValues = new ContentValues();
				initialValues.put("OpeninServerID", server_id);
				QCL_OpeninServerDatabaseManager oidm = new QCL_OpeninServerDatabaseManager(context, databaseName, null, databaseVersion);
				oidm.insert(initialValues);
				oidm.close();
			}catch(Exception e){
				DebugLog.log(e);
			}
		}else
		{
			return deleteOpenInUploadTableFromDB();
		}
		return true;
	}
	private boolean deleteOpenInUploadTableFromDB()
	{
		try{
			// The current id is read before deleteAll, so that the previous open-in server can
			// have its flag cleared.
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
	 * Rewrites openin.xml so that it holds a new OpenInUploadServer entry for the given id. Any
	 * failure is logged and returns false.
	 */
	private boolean setOpenInUploadServerByServerIDToXML(String server_id)
	{
		String value = "";
		try {
			value = QCL_FileController.read(context, OPENIN_VALUE_PATH);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbFactory.newDocumentBuilder();
			InputSource inStream = new InputSource();
			if(value.length() > 0){
				inStream = new InputSource();
				inStream.setCharacterStream(new StringReader(value));
				Document doc = db.parse(inStream);
				Element root = doc.getDocumentElement();
				// Existing OpenInUploadServer entries are removed before the new one is appended.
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
				return QCL_FileController.write(context, OPENIN_VALUE_PATH, value);
			}else{
				// An empty or newly created file gets a fresh document with an openinValue root.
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
			return false;
		}
	}
}
