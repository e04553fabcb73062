package com.lanmetro.base.wrapper.loginmanager;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The process-wide cache of NAS sessions, one per saved server and user. A session gets in by a
 * login through QBW_NASLoginHandler (putSession); acquireSession hands it out again and, when there
 * is none or a fresh one is asked for, logs in again through the QBW_AuthenticationAPI the server
 * was logged in with.
 */
public class QBW_SessionManager {

	/** Which build of the app runs: 1 the vendor's own, 2 and 3 the two OEM builds. */
	private static int buildOemType = 1;

	private static QBW_SessionManager singleton = null;

	private final HashMap<String, QCL_Session> sessions = new HashMap<String, QCL_Session>();
	private final HashMap<String, QBW_AuthenticationAPI> authenticationAPIs = new HashMap<String, QBW_AuthenticationAPI>();
	private QBW_AuthenticationAPI defaultAuthenticationAPI = null;

	private QBW_SessionManager() {
	}

	public static synchronized QBW_SessionManager getSingletonObject() {
		if (singleton == null)
			singleton = new QBW_SessionManager();
		return singleton;
	}

	public static void setBuildOemType(int oemType) {
		buildOemType = oemType;
	}

	/** The API sessions are logged in with when their server has none of its own yet. */
	public synchronized void setAuthenticationAPI(QBW_AuthenticationAPI api) {
		defaultAuthenticationAPI = api;
	}

	private static String keyOf(QCL_Server server) {
		String id = server.getUniqueID();
		if (id == null || id.isEmpty())
			id = server.getHost() + ":" + server.getPort();
		return id + "/" + server.getUsername();
	}

	/** Keeps a session a login got, with the API that logged it in. */
	public synchronized void putSession(QCL_Session session, QBW_AuthenticationAPI api) {
		if (session == null || session.getServer() == null)
			return;
		String key = keyOf(session.getServer());
		sessions.put(key, session);
		if (api != null) {
			authenticationAPIs.put(key, api);
			if (defaultAuthenticationAPI == null)
				defaultAuthenticationAPI = api;
		}
	}

	public QCL_Session acquireSession(QCL_Server server, QBW_CommandResultController ctrl) {
		return acquireSession(server, false, ctrl);
	}

	/**
	 * The server's session: the kept one, or (when there is none, or forceLogin asks for a fresh
	 * one) a new login. Null when the login fails; ctrl then holds the error code.
	 */
	public QCL_Session acquireSession(QCL_Server server, boolean forceLogin, QBW_CommandResultController ctrl) {
		if (server == null)
			return null;
		if (ctrl == null)
			ctrl = new QBW_CommandResultController();
		String key = keyOf(server);
		QBW_AuthenticationAPI api;
		synchronized (this) {
			QCL_Session session = findSession(server);
			if (!forceLogin && session != null && !session.getSid().isEmpty())
				return session;
			api = authenticationAPIs.get(key);
			if (api == null)
				api = defaultAuthenticationAPI;
		}
		if (api == null) {
			DebugLog.log("QBW_SessionManager: no authentication API to log in to " + server.getHost());
			ctrl.setErrorCode(2);
			return null;
		}
		QBW_AuthInfo authInfo = new QBW_AuthInfo(server, getIPInfoList(server, null), null);
		QCL_Session session = api.login(authInfo, ctrl);
		if (session == null || session.getSid() == null || session.getSid().isEmpty() || ctrl.isCancelled())
			return null;
		if (session.getServer() == null)
			session.setServer(server);
		synchronized (this) {
			sessions.put(key, session);
			authenticationAPIs.put(key, api);
		}
		return session;
	}

	/**
	 * The kept session of the server; a session kept under the server's former key (a server that
	 * got its unique ID after its login) is found by its address and user, and kept under the new key.
	 */
	private QCL_Session findSession(QCL_Server server) {
		String key = keyOf(server);
		QCL_Session session = sessions.get(key);
		if (session != null)
			return session;
		for (Map.Entry<String, QCL_Session> entry : sessions.entrySet()) {
			QCL_Server kept = entry.getValue().getServer();
			if (kept != null && kept.getHost().equalsIgnoreCase(server.getHost())
					&& (kept.getPort() == null ? server.getPort() == null : kept.getPort().equals(server.getPort()))
					&& kept.getUsername().equals(server.getUsername())) {
				session = entry.getValue();
				QBW_AuthenticationAPI api = authenticationAPIs.remove(entry.getKey());
				sessions.remove(entry.getKey());
				sessions.put(key, session);
				if (api != null)
					authenticationAPIs.put(key, api);
				return session;
			}
		}
		return null;
	}

	/** Whether a session to this server is kept. */
	public synchronized boolean checkSession(QCL_Server server, QBW_CommandResultController ctrl) {
		if (server == null)
			return false;
		QCL_Session session = findSession(server);
		return session != null && !session.getSid().isEmpty();
	}

	public synchronized void removeSession(QCL_Session session) {
		if (session == null)
			return;
		for (Iterator<Map.Entry<String, QCL_Session>> iter = sessions.entrySet().iterator(); iter.hasNext();) {
			if (iter.next().getValue() == session)
				iter.remove();
		}
	}

	/** Forgets every session to this server, whichever user it was for. */
	public synchronized void removeAllSession(QCL_Server server) {
		if (server == null)
			return;
		String prefix = keyOf(server);
		prefix = prefix.substring(0, prefix.lastIndexOf('/') + 1);
		for (Iterator<Map.Entry<String, QCL_Session>> iter = sessions.entrySet().iterator(); iter.hasNext();) {
			if (iter.next().getKey().startsWith(prefix))
				iter.remove();
		}
	}

	/**
	 * The addresses a login to the server tries, in order: the one given (e.g. found by the NAS
	 * search), the one that worked last time, the host as saved, the LAN addresses, the cloud name,
	 * the DDNS name and the external address. Each address is tried once.
	 */
	public static ArrayList<QCL_IPInfoItem> getIPInfoList(QCL_Server server, QCL_IPInfoItem first) {
		ArrayList<QCL_IPInfoItem> list = new ArrayList<QCL_IPInfoItem>();
		ArrayList<String> added = new ArrayList<String>();
		String port = server.isSSL() ? server.getSystemSSLPort() : server.getSystemPort();
		if (server.getPort() != null && !server.getPort().isEmpty())
			port = server.getPort();
		if (first != null && first.getAddress() != null && !first.getAddress().isEmpty()) {
			list.add(first);
			added.add(first.getAddress().toLowerCase());
		}
		if (server.getLastConnectAddr() != null && !server.getLastConnectAddr().isEmpty()
				&& server.getLastConnectType() >= 0) {
			String lastPort = server.getLastConnectPort();
			addAddress(list, added, server.getLastConnectAddr(),
					(lastPort == null || lastPort.isEmpty()) ? port : lastPort, server.getLastConnectType());
		}
		addAddress(list, added, server.getHost(), port, QBW_NASLoginHandler.CONNECT_TYPE_HOST);
		if (server.getLocalIP() != null) {
			for (String ip : server.getLocalIP().values())
				addAddress(list, added, ip, port, QBW_NASLoginHandler.CONNECT_TYPE_LAN);
		}
		addAddress(list, added, server.getMycloudnas(), port, QBW_NASLoginHandler.CONNECT_TYPE_CLOUD_NAME);
		addAddress(list, added, server.getDDNS(), port, QBW_NASLoginHandler.CONNECT_TYPE_DDNS);
		addAddress(list, added, server.getExternalIP(), port, QBW_NASLoginHandler.CONNECT_TYPE_EXTERNAL);
		return list;
	}

	private static void addAddress(ArrayList<QCL_IPInfoItem> list, ArrayList<String> added, String address, String port, int type) {
		if (address == null || address.trim().isEmpty() || added.contains(address.trim().toLowerCase()))
			return;
		QCL_IPInfoItem item = new QCL_IPInfoItem(address.trim(), port, type);
		item.setUseUserInputPort(type == QBW_NASLoginHandler.CONNECT_TYPE_HOST);
		list.add(item);
		added.add(address.trim().toLowerCase());
	}
}
