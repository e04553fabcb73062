package com.lanmetro.base.wrapper.loginmanager.controller;
import android.content.Context;
import com.zendavel.shareserverinfo.ShareServerProfileCallback;
import com.lanmetro.common.library.database.QCL_FileUpdateCenterDatabase;
import com.lanmetro.common.library.database.QCL_FileUpdateCenterDatabaseManager;
import com.lanmetro.common.library.database.QCL_GlobalValueDatabaseManager;
import com.lanmetro.common.library.database.QCL_KeepFileDateTimeDatabase;
import com.lanmetro.common.library.database.QCL_KeepFileDateTimeDatabaseManager;
import com.lanmetro.common.library.database.QCL_OfflineFileInfoDatabase;
import com.lanmetro.common.library.database.QCL_OfflineFileInfoDatabaseManager;
import com.lanmetro.common.library.database.QCL_QMailCacheDatabase;
import com.lanmetro.common.library.database.QCL_QMailCacheDatabaseManager;
import com.lanmetro.common.library.database.QCL_QsyncLogDatabase;
import com.lanmetro.common.library.database.QCL_QsyncLogDatabaseManager;
import com.lanmetro.common.library.database.QCL_QsyncTransferDatabase;
import com.lanmetro.common.library.database.QCL_QsyncTransferDatabaseManager;
import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_FileController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Runs the start-up version checks and, for some apps, moves server data from XML files into the
 * database. The status fields record the outcome of each check: 0 means same version, 1 means
 * upgrade and 2 means downgrade.
 */
public class QBW_ServerController implements ShareServerProfileCallback{
	// Sorts servers by modified time, newest first
	class DateModifiedComparator implements Comparator<Object> 
	{
		@Override
		public int compare(Object o1, Object o2) {  
			QCL_Server server1 = (QCL_Server)o1;
			QCL_Server server2 = (QCL_Server)o2;
			String time1 =server1.getModifiedTime();
			String time2 =server2.getModifiedTime();
			// The arguments are swapped so larger strings sort first. The comparison is on text,
			// not parsed time: "9" sorts above "10". So the order is only chronological when all
			// times share one fixed-width format. A null modified time throws here.
			return time2.toLowerCase().compareTo(time1.toLowerCase());
		}
	}
	private boolean usingDatabase;
	private String databaseName;
	private int databaseVersion;
	private Context context;
	/**
	 * These status fields are static, so every instance shares them. They hold the result of the
	 * most recent init() run.
	 */
	private static int globalStatus = 0;
	private static int securityStatus = 0;
	private static int databaseStatus = 0;
	private static int transferStatus = 0;
	private static int offlineFileInfoStatus = 0;
	private static int monitorServerStatus = 0;
	private static int serverProfileListStatus = 0;

	/**
	 * These flags are static, but init() locks only its own instance. Two controllers can
	 * therefore run init() at the same time and both write these flags.
	 */
	private static boolean initing = false;
	private static boolean inited = false;

	/**
	 * Security check and version check, if old xml file exists, put all data from xml files to database.
	 */
	public synchronized boolean init() {
		// Each step below overwrites this value. The method returns the result of the last step
		// that ran, not a combination of all steps.
		boolean success=true;
		initing = true;
		// The global value table is set up before any version is read from the database.
		if(usingDatabase)
		{
			QCL_GlobalValueDatabaseManager qclGlobalValueDatabaseManager = new QCL_GlobalValueDatabaseManager(context, databaseName, null, databaseVersion);
			qclGlobalValueDatabaseManager.initGlobalTableValue();
			qclGlobalValueDatabaseManager.close();
		}
		int currentGlobalVersion = 10;
		int previousGlobalVersion = getGlobalVersionFromDB();
		DebugLog.log("currentGlobalVersion:" + currentGlobalVersion);
		DebugLog.log("previousGlobalVersion:" + previousGlobalVersion);
		// Example: with a stored 7, onUpgradeGlobalVersionForDB(7, 10) is called. A stored value
		// above 10 takes the downgrade branch instead.
		if (currentGlobalVersion > previousGlobalVersion){
			globalStatus = 1;
			success = onUpgradeGlobalVersionForDB(previousGlobalVersion,currentGlobalVersion);
			DebugLog.log("init() - global version upgrade");

		}
		else if (currentGlobalVersion < previousGlobalVersion){
			globalStatus = 2;
			success = onDowngradeGlobalVersionForDB(previousGlobalVersion,currentGlobalVersion);
			DebugLog.log("init() - global version downgrade");
		}
		else {
			globalStatus = 0;
			DebugLog.log("init() - global version is the same");
		}
		int currentSecurityVersion = 1;
		int previousSecurityVersion = getSecurityVersion();
		DebugLog.log("currentSecurityVersion:" + currentSecurityVersion);
		DebugLog.log("previousSecurityVersion:" + previousSecurityVersion);
		if (currentSecurityVersion > previousSecurityVersion){
			securityStatus = 1;
			success = onUpgradeSecurityVersion(previousSecurityVersion,currentSecurityVersion);
			DebugLog.log("init() - security version upgrade");
		}
		else if (currentSecurityVersion < previousSecurityVersion){
			securityStatus = 2;
			success = onDowngradeSecurityVersion();
			DebugLog.log("init() - security version downgrade");
		}
		else {
			securityStatus = 0;
			DebugLog.log("init() - security version is the same");
		}
		// Example: a stored 14 calls onUpgradeDatabaseVersion(14, 16). A stored 17 calls
		// onDowngradeDatabaseVersion(), which gets no version arguments.
		int currentDatabaseVersion = 16;
		int previousDatabaseVersion = getDatabaseVersion();
		DebugLog.log("currentDatabaseVersion:" + currentDatabaseVersion);
		DebugLog.log("previousDatabaseVersion:" + previousDatabaseVersion);
		if (currentDatabaseVersion > previousDatabaseVersion){
			databaseStatus = 1;
			success = onUpgradeDatabaseVersion(previousDatabaseVersion,currentDatabaseVersion);
			DebugLog.log("init() - database version upgrade");
		}
		else if (currentDatabaseVersion < previousDatabaseVersion){
			databaseStatus = 2;
			success = onDowngradeDatabaseVersion();
			DebugLog.log("init() - database version downgrade");
		}
		else {
			databaseStatus = 0;
			DebugLog.log("init() - database version is the same");
		}
		// The package name is compared ignoring case. Only this app moves data from XML into the
		// database.
		if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qfile")) {
			DebugLog.log("init() start transfer");

			// Servers are imported from XML only while the server table is empty. Existing rows
			// are never duplicated or overwritten by the XML data.
			if(getSeverListCountFromDB() == 0) {

				initXMLTable();

				String tvRemoteServerID = getTVRemoteServerIdFromXML();

				ArrayList<QCL_Server> myServerListVector = getServerListFromXML();
				if(myServerListVector != null && myServerListVector.size() > 0){
					// Servers are inserted newest first, so database insertion order follows the
					// modified-time order.
					Collections.sort(myServerListVector, new DateModifiedComparator());
					if(myServerListVector != null && myServerListVector.size() > 0){
						for(int i = 0; i<myServerListVector.size();i++){
							QCL_Server tmpServer = myServerListVector.get(i);
							// The unique ID is set from the XML ID before insertion. This lets the
							// TV remote, Qsync, QGenie and Open-In IDs read from XML match the
							// stored rows.
							tmpServer.setUniqueID(tmpServer.getID());
							// The TV remote server ID read from XML is expected to be non-null
							// here, since equals is called on it.
							if(tvRemoteServerID.equals(tmpServer.getID())) {
								tmpServer.setTVRemoteServer(true);
							}
							QBW_ServerController.this.newServerToDB(tmpServer, tmpServer.getUniqueID(), QCL_ServerListDatabaseManager.class);
						}
					}
				}
				DebugLog.log("init() add server done");
				// The server pointers are restored only after every server has been inserted, so
				// each ID points at a row that already exists. Null or empty IDs are skipped.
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
			// The XML files are deleted on every start of this app, even when the import above was
			// skipped because the table already had rows.
			DebugLog.log("init() delete xml");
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
		// The transfer status table is versioned only for these four apps. Other apps leave
		// transferStatus unchanged from its last value.
		if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qmusic") ||
				QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qvideo")||
				QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qphoto") ||
				QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qvrproclient")) {
			//transferStatus table version
			int currentTransferStatusVersion = 1;
			// Example: a stored 0 calls onUpgradeTransferStatusVersion(0, 1).
			int previousTransferStatusVersion = getTransferStatusVersion();
			DebugLog.log("currentTransferStatusVersion:" + currentTransferStatusVersion);
			DebugLog.log("previousTransferStatusVersion:" + previousTransferStatusVersion);
			if (currentTransferStatusVersion > previousTransferStatusVersion){
				transferStatus = 1;
				success = onUpgradeTransferStatusVersion(previousTransferStatusVersion,currentTransferStatusVersion);
				DebugLog.log("init() - transfer status version upgrade");
			}
			else if (currentTransferStatusVersion < previousTransferStatusVersion){
				transferStatus = 2;
				success = onDowngradeTransferStatusVersion();
				DebugLog.log("init() - transfer status version downgrade");
			}
			else {
				transferStatus = 0;
				DebugLog.log("init() - transfer status version is the same");
			}
		}
		// All Qsync-specific tables are checked in this block. Each one keeps its version under
		// its own key in the global value table.
		if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qsync")) {
			//offline file info table version
			int currentOfflineFileInfoDBVersion = 8;
			int previousOfflineFileInfoDBVersion = getOfflineFileInfoDBVersion();
			DebugLog.log("currentOfflineFileInfoDBVersion:" + currentOfflineFileInfoDBVersion);
			DebugLog.log("previousOfflineFileInfoDBVersion:" + previousOfflineFileInfoDBVersion);
			if (currentOfflineFileInfoDBVersion > previousOfflineFileInfoDBVersion){
				offlineFileInfoStatus = 1;
				// The manager and the schema object are created only when an upgrade is needed.
				// The upgrade call records the new version under
				// "offline_file_info_database_version".
				QCL_OfflineFileInfoDatabaseManager qclOfflineFileInfoDatabaseManager = new QCL_OfflineFileInfoDatabaseManager(context);
				QCL_OfflineFileInfoDatabase qclOfflineFileInfoDatabase = new QCL_OfflineFileInfoDatabase();
				success = onUpgradeDatabaseVersionForDB(qclOfflineFileInfoDatabaseManager, qclOfflineFileInfoDatabase, 
						"offline_file_info_database_version", previousOfflineFileInfoDBVersion,currentOfflineFileInfoDBVersion);
				DebugLog.log("init() - offline file info db version upgrade");
			}
			else if (currentOfflineFileInfoDBVersion < previousOfflineFileInfoDBVersion){
				offlineFileInfoStatus = 2;
				// The downgrade helper receives the current version number, here 8, not the stored
				// one.
				success = onDowngradeDatabaseVersionForDB(8);
				DebugLog.log("init() - offline file info db version downgrade");
			}
			else {
				offlineFileInfoStatus = 0;
				DebugLog.log("init() - offline file info db version is the same");
			}
			//qsync log table version
			int currentQsyncLogDBVersion = 2;
			int previousQsyncLogDBVersion = getDBVersionFromGlobalValueTable("qsync_log_version");
			DebugLog.log("currentQsyncLogDBVersion:" + currentQsyncLogDBVersion);
			DebugLog.log("previousQsyncLogDBVersion:" + previousQsyncLogDBVersion);
			// Unlike the offline file info block, these objects are created even when the versions
			// match and no upgrade happens.
			QCL_QsyncLogDatabaseManager qclQsyncLogDatabaseManager = new QCL_QsyncLogDatabaseManager(context);
			QCL_QsyncLogDatabase qclQsyncLogDatabase = new QCL_QsyncLogDatabase();
			// Example: a stored 1 under "qsync_log_version" calls the upgrade with (1, 2).
			if (currentQsyncLogDBVersion > previousQsyncLogDBVersion){
				success = onUpgradeDatabaseVersionForDB(qclQsyncLogDatabaseManager, qclQsyncLogDatabase, 
						"qsync_log_version", previousQsyncLogDBVersion,currentQsyncLogDBVersion);
				DebugLog.log("init() - qsync log db version upgrade");
			} else if (currentQsyncLogDBVersion < previousQsyncLogDBVersion){
				// A downgrade of this table does not update offlineFileInfoStatus or any other
				// status field.
				success = onDowngradeDatabaseVersionForDB(2);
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
				success = onDowngradeDatabaseVersionForDB(1);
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
				success = onDowngradeDatabaseVersionForDB(1);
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
				success = onDowngradeDatabaseVersionForDB(1);
				DebugLog.log("init() - Qsync UpdateCenter db version downgrade");
			}
			else {
				DebugLog.log("init() - Qsync UpdateCenter db version is the same");
			}
		}
		// Only the QMail app checks its cache table version. Its key is "qmail_mailinfo_version".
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
				success = onDowngradeDatabaseVersionForDB(2);
				DebugLog.log("init() - Qmail log db version downgrade");
			}
			else {
				DebugLog.log("init() - Qmail log db version is the same");
			}
		}
		// The monitor server check runs after the QMail block and after all the Qsync table checks
		// above.
		if(QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qsync")) {
			//monitor server table version
			int currentMonitorServerDBVersion = 3;
			int previousMonitorServerDBVersion = getMonitorServerDBVersion();
			DebugLog.log("currentMonitorServerDBVersion:" + currentMonitorServerDBVersion);
			DebugLog.log("previousMonitorServerDBVersion:" + previousMonitorServerDBVersion);
			if (currentMonitorServerDBVersion > previousMonitorServerDBVersion){
				monitorServerStatus = 1;
				// Example: a stored 1 calls onUpgradeMonitorServerDatabaseVersionForDB(1, 3). The
				// upgrade spans two versions in one call.
				success = onUpgradeMonitorServerDatabaseVersionForDB(previousMonitorServerDBVersion,currentMonitorServerDBVersion);
				DebugLog.log("init() - Monitor Server db version upgrade");
			}
			else if (currentMonitorServerDBVersion < previousMonitorServerDBVersion){
				monitorServerStatus = 2;
				success = onDowngradeMonitorServerDatabaseVersionForDB();
				DebugLog.log("init() - Monitor Server db version downgrade");
			}
			else {
				monitorServerStatus = 0;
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
				serverProfileListStatus = 1;
				// Example: a stored 1 calls onUpgradeServerProfileListDatabaseVersionForDB(1, 2).
				success = onUpgradeServerProfileListDatabaseVersionForDB(previousServerProfileListDBVersion,currentServerProfileListDBVersion);
				DebugLog.log("init() - ServerProfileList db version upgrade");
			}
			else if (currentServerProfileListDBVersion < previousServerProfileListDBVersion){
				serverProfileListStatus = 2;
				success = onDowngradeServerProfileListDatabaseVersionForDB();
				DebugLog.log("init() - ServerProfileList db version downgrade");
			}
			else {
				serverProfileListStatus = 0;
				DebugLog.log("init() - ServerProfileList db version is the same");
			}
		}
		// inited becomes true even when success is false, so callers need the return value to
		// detect a failed step.
		inited = true;
		initing = false;
		return success;
	}
}
