package com.lanmetro.base.wrapper.loginmanager.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.zendavel.shareserverinfo.ShareServerProfileCallback;
import com.lanmetro.common.library.database.QCL_AutoLoginServerDatabaseManager;
import com.lanmetro.common.library.database.QCL_QsyncServerDatabaseManager;
import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_FileController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Keeps the server list, the auto-login choice and the Qsync server either in the database or in
 * XML files, chosen by usingDatabase. Public methods are synchronized so reads and writes of the
 * same store do not interleave.
 */
public class QBW_ServerController implements ShareServerProfileCallback {
	private boolean usingDatabase;
	private String databaseName;
	private int databaseVersion;
	private Context context;

	public synchronized ArrayList<QCL_Server> getServerList() {
		return getServerList(false);
	}

	public synchronized ArrayList<QCL_Server> getServerList(boolean syncShareProfile) {
		// The shared profile sync runs before the read, so the returned list already includes its
		// result.
		if (syncShareProfile)
			syncSharedServerInfo();
		return (usingDatabase) ? getServerListFromDB() : getServerListFromXML();
	}

	/**
	 * Reads from the database even when usingDatabase is false. Returns null if the query gives no
	 * cursor, and only rows whose qid equals the argument. A null qid matches nothing.
	 */
	public synchronized ArrayList<QCL_Server> getServerList(String qid) {
		ArrayList<QCL_Server> serverList = null;
		QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
		Cursor cursor = serverListDBManager.query();
		if (cursor != null) {
			serverList = new ArrayList<QCL_Server>();
			try {
				if (cursor.moveToFirst()) {
					do {
						QCL_Server serverInfo = getServerInfo(cursor);
						// The qid is compared on the stored server, so servers of other accounts
						// are left out.
						if (serverInfo.getQid().equals(qid)) {
							serverList.add(serverInfo);
						}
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
	 * Returns an empty list when there is no cursor. If reading fails partway, the rows read
	 * before the failure are kept.
	 */
	private ArrayList<QCL_Server> getServerListFromDB() {
		ArrayList<QCL_Server> serverList = new ArrayList<QCL_Server>();
		QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
		Cursor cursor = serverListDBManager.query();
		if (cursor != null) {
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

	private ArrayList<QCL_Server> getServerListFromXML() {
		ArrayList<QCL_Server> serverList = new ArrayList<QCL_Server>();
		try {
			String serverXMLInfo = QCL_FileController.read(context, "server.xml");

			// An empty or missing file yields an empty list, and so does any parse error.
			if (serverXMLInfo.length() > 0) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = null;

				InputSource inStream = new InputSource();
				inStream.setCharacterStream(new StringReader(serverXMLInfo));
				document = builder.parse(inStream);

				// Each of these helpers reads and parses its own file again; null or empty results
				// just leave the matching flag unset.
				String _qsyncMasterID = getQsyncServerIdFromXML();
				String _qgenie_autoupload_masterID = getQGenieAutoUploadServerIdFromXML();
				String _tvRemoteServerID = getTVRemoteServerIdFromXML();
				String _openinUploadServerID = getOpenInUploadServerIdFromXML();
				NodeList nodelist = document.getElementsByTagName("Server");
				if (nodelist.getLength() > 0) {
					// The list is replaced before the loop, so a failure partway through returns
					// only the servers parsed so far.
					serverList = new ArrayList<QCL_Server>();
					for (int i = 0; i < nodelist.getLength(); i++)
					{
						QCL_Server serverInfoFromNode = getServerInfoFromNode(nodelist.item(i));
						// An empty UniqueID falls back to the plain ID, so the ID matches below
						// and later lookups by unique ID still find this entry.
						if (serverInfoFromNode.getUniqueID().isEmpty()) {
							serverInfoFromNode.setUniqueID(serverInfoFromNode.getID());
						}
						if (_qsyncMasterID != null) {
							if (serverInfoFromNode.getUniqueID().equals(_qsyncMasterID)) {
								serverInfoFromNode.setEnableAutoUpload(true);
							}
						}
						// No null check is needed here because equals(null) is false.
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

						// A copy is stored instead of the parsed object.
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
	 * The count uses the same store as getServerList, so both agree on which source is active.
	 */
	public synchronized int getSeverListCount() {
		return (usingDatabase) ? getSeverListCountFromDB() : getSeverListCountFromXML();
	}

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
				// Counts every Server element anywhere in the document. An empty file or a parse
				// error gives 0.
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
		// Only the first auto-login row is used. Its ID is resolved against the server list table,
		// and null is returned when there is no row.
		QCL_Server server = null;

		QCL_AutoLoginServerDatabaseManager autoLoginServerDBManager = new QCL_AutoLoginServerDatabaseManager(context, databaseName, null, databaseVersion);
		Cursor cursor = autoLoginServerDBManager.query();
		String autologinID = "";
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					autologinID = cursor.getString(cursor.getColumnIndex("AutoLoginID"));
					server = getServerFromDB(autologinID, QCL_ServerListDatabaseManager.class);
				}
			} catch (Exception e) {
				DebugLog.log(e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		autoLoginServerDBManager.close();
		return server;
	}

	private QCL_Server getAutoLoginServerFromXML() {
		String serverID = "";
		try {
			// gloable.xml holds the auto-login choice. server.xml is read only when gloable.xml is
			// empty.
			String serverXMLInfo = QCL_FileController.read(context, "gloable.xml");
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
					// The first non-empty AutoLoginID wins. Both loops stop as soon as one is
					// found.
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
						if (serverID.length() > 0) break;
					}
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return getServerFromXML(serverID);
	}

	/**
	 * Returns "" when the table has no row or no cursor is given.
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
	 * Same lookup as getAutoLoginServerFromXML, but it returns only the ID. An AutoLoginID with no
	 * text is skipped instead of failing the parse.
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

	public synchronized boolean setAutoLoginServerByServerID(String serverID) {
		return (usingDatabase) ? setAutoLoginServerByServerIDToDB(serverID) : setAutoLoginServerByServerIDToXML(serverID);
	}

	private boolean setAutoLoginServerByServerIDToDB(String serverID) {
		boolean success = false;
		// A null or empty ID clears the auto-login table instead of storing an empty value.
		if (serverID != null && !serverID.equals("")) {
			try {
				// The table is cleared first, so at most one AutoLoginID row is left after the
				// insert.
				deleteAutoLoginTableFromDB();
				ContentValues values = new ContentValues();
				values.put("AutoLoginID", serverID);
				QCL_AutoLoginServerDatabaseManager autoLoginServerDBManager = new QCL_AutoLoginServerDatabaseManager(context, databaseName, null, databaseVersion);
				autoLoginServerDBManager.insert(values);
				autoLoginServerDBManager.close();
			} catch (Exception e) {
				DebugLog.log(e);
			}
			success = true;
		} else {
			success = deleteAutoLoginTableFromDB();
		}

		return success;
	}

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
	 * Writes only gloable.xml. Once that file is non-empty, readers stop falling back to
	 * server.xml for the auto-login ID.
	 */
	private boolean setAutoLoginServerByServerIDToXML(String serverID) {
		boolean success = false;
		try {
			String xmlString = QCL_FileController.read(context, "gloable.xml");

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = null;
			InputSource inStream = new InputSource();
			// An existing file is edited in place so its other values are kept. An empty file gets
			// a new gloableValue root.
			if (xmlString.length() > 0) {
				inStream = new InputSource();
				inStream.setCharacterStream(new StringReader(xmlString));
				document = builder.parse(inStream);

				Element gloableValueNode = document.getDocumentElement();
				NodeList nodelist = document.getElementsByTagName("AutoLogin");

				if (nodelist.getLength() > 0) {
					for (int i = 0; i < nodelist.getLength(); i++) {
						nodelist.item(i).getParentNode().removeChild(nodelist.item(i));
					}
				}

				// The new entry is appended under the document's root element, whatever that
				// element is named.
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
		return (usingDatabase) ? getQsyncServerIdFromDB() : getQsyncServerIdFromXML();
	}

	/**
	 * Returns "" when no Qsync row exists. Only the first row is read.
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
	 * qsync.xml is tried first and server.xml is read only when it is empty. The first non-empty
	 * QsyncServerID is returned, and "" when none is found or parsing fails.
	 */
	private String getQsyncServerIdFromXML() {
		String serverID = "";
		try {
			String serverXMLInfo = QCL_FileController.read(context, "qsync.xml");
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

	/**
	 * Returns null when no Qsync server is set or its ID matches no stored server.
	 */
	public synchronized QCL_Server getQsyncServer() {
		return (usingDatabase) ? getQsyncServerFromDB() : getQsyncServerFromXML();
	}

	private QCL_Server getQsyncServerFromDB() {
		QCL_Server server = null;
		QCL_QsyncServerDatabaseManager qsyncServerDBManager = new QCL_QsyncServerDatabaseManager(context, databaseName, null, databaseVersion);
		Cursor cursor = qsyncServerDBManager.query();
		String qsyncServerID = "";
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					qsyncServerID = cursor.getString(cursor.getColumnIndex("QsyncServerID"));
					// The ID is resolved through getServer, not through the database lookup used
					// for auto-login.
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

	private QCL_Server getQsyncServerFromXML() {
		QCL_Server server = null;
		String serverID = getQsyncServerIdFromXML();
		// No lookup is made when no Qsync ID is stored, so the result is null.
		if (!serverID.equals("")) {
			server = getServerFromXML(serverID);
			if (server != null) {
				// The Qsync server is marked for auto upload, matching what getServerListFromXML
				// does for the same ID.
				server.setEnableAutoUpload(true);
			}
		}
		return server;
	}
}
