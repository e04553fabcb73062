package com.lanmetro.base.wrapper.loginmanager.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Message;

import com.zendavel.shareserverinfo.ProcessListenerInterface;
import com.zendavel.shareserverinfo.ServerInfo;
import com.zendavel.shareserverinfo.ShareServerProfileCallback;
import com.zendavel.shareserverinfo.controller.ShareServerProfileConfiguration;
import com.zendavel.shareserverinfo.controller.ShareServerProfileController;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_MessageEvent;
import com.lanmetro.debugtools.DebugLog;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.Comparator;

public class QBW_ServerController implements ShareServerProfileCallback {
    private Context context = null;
    private boolean usingDatabase;
    private String databaseName;
    private int databaseVersion;
    private ShareServerProfileController shareServerProfileCtrl;

    /**
     * Registers this object as the shared controller's callback, so the update, new and delete
     * callbacks below are invoked through it. The configuration is built from the current context.
     */
    private void checkShareServerProfileCtrlInit() {
        shareServerProfileCtrl = ShareServerProfileController.getInstance();

        ShareServerProfileConfiguration configuration = new ShareServerProfileConfiguration.Builder(context)
                .setCallback(this).build();

        shareServerProfileCtrl.init(configuration);
    }

    private ArrayList<ServerInfo> getAppServerList() {
        ArrayList<QCL_Server> serverList;
        if (usingDatabase) {
            serverList = getServerListFromDB();
        } else {
            serverList = getServerListFromXML();
        }

        // One try block covers the whole loop, so a value that fails to parse stops the conversion
        // there. Servers converted before it are still returned; the failing one and all after it
        // are dropped.
        ArrayList<ServerInfo> appServerInfoList = new ArrayList<>();
        if (serverList != null) {
            try {
                for (QCL_Server server : serverList) {
                    String hostName = server.getName();
                    String hostAddress = server.getHost();
                    String userName = server.getUsername();
                    int rememberPassword = 0;
                    // An empty flag string means 0. Any other value must be numeric or the loop
                    // aborts.
                    if (!server.getDoRememberPassword().equals("")) {
                        rememberPassword = Integer.parseInt(server.getDoRememberPassword());
                    }
                    int useSSL = 0;
                    if (!server.getSSL().equals("")) {
                        useSSL = Integer.parseInt(server.getSSL());
                    }
                    int useAutoPort = server.isUseAutoPort() ? 1 : 0;
                    int lanPort;
                    // -1 marks a port as unset. The fallback order is the user-entered port, then
                    // the system port. For example, with -1, "" and a system port of "8080",
                    // lanPort is 8080.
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
                    // The HTTPS fallback reuses the same user-entered internal port as HTTP, so
                    // one user value fills both lanPort and lanSSLPort.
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
                    // When no web port is stored, both web ports fall back to the same general
                    // port.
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
                    // Records with no group UID are shared under their unique ID.
                    // getServerByGroupUid relies on this when it retries by unique ID.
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
     * Any flag other than 1 is stored as "0". Ports are copied as given, so a -1 from the shared
     * profile stays -1. If a setter throws, the partly filled server is still returned.
     */
    private QCL_Server transferServerInfoToServer(ServerInfo serverInfo) {
        QCL_Server server = new QCL_Server();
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

        return server;
    }

    @Override
    public void updateAppServerInfo(ServerInfo serverInfo) {
        // Only a server already found under this group UID is updated. If none is found, the
        // change is logged and nothing is saved.
        String groupUID = serverInfo.getGroupUID();
        QCL_Server server = getServerByGroupUid(groupUID);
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

            // The server is saved under the incoming group UID, which may be a unique ID for older
            // records.
            if (usingDatabase) {
                updateCopyServerToDB(serverInfo.getGroupUID(), server);
            } else {
                updateServerToXML(serverInfo.getGroupUID(), server);
            }
        } else {
            DebugLog.log("QBW_ServerController - updateAppServerInfo() server == null");
        }
    }

    @Override
    public void newAppServerInfo(ServerInfo serverInfo) {
        QCL_Server server = transferServerInfoToServer(serverInfo);
        if (usingDatabase) {
            newCopyServerToDB(server);
        } else {
            newServerToXML(server);
        }
    }

    @Override
    public void deleteAppServerInfo(String groupUID, ProcessListenerInterface listener) {
        // With no context nothing is deleted and the listener is never called.
        if (context != null) {
            // Final copies let the anonymous dialog listeners capture these values.
            final String groupId = groupUID;
            final ProcessListenerInterface onListener = listener;

            QCL_Server server = getServerByGroupUid(groupUID);
            QBW_SessionManager sessionManager = QBW_SessionManager.getSingletonObject();
            QBW_CommandResultController resultCtrl = new QBW_CommandResultController();
            boolean isExist = sessionManager.checkSession(server, resultCtrl);
            // If a session to this server is open, the user is asked before the copy is removed.
            // Otherwise it is removed at once, with no prompt and no listener call.
            if (isExist) {
                final QCL_Server selectServer = server;
                String message = context.getResources().getString(R.string.this_share_profile_has_been_deleted_by_other_app);
                QBU_DialogManager.showMessageDialog(context,
                        context.getResources().getString(R.string.app_name),
                        message, false, "", null, R.string.yes, R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The first listener only reports cancellation and leaves the
                                // stored server untouched.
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

                                // After the delete, the removed server is posted on the default
                                // EventBus so subscribers can react to it.
                                QCL_MessageEvent messageEvent = new QCL_MessageEvent();
                                messageEvent.message = new Message();
                                messageEvent.message.what =  1;
                                messageEvent.message.obj = selectServer;
                                EventBus.getDefault().post(messageEvent);
                            }
                        });
            } else {
                if (usingDatabase) {
                    deleteCopyServerFromDB(groupUID);
                } else {
                    deleteCopyServerFromXML(groupUID);
                }
            }
        }
    }

    /**
     * Pushes this app's servers to the shared profile store only when the
     * "share_server_profile_sync" preference is true; a missing preference counts as false.
     * shareServerProfileCtrl is set only by checkShareServerProfileCtrlInit, so if that has not
     * run, the call throws and the exception is only logged.
     */
    public void syncSharedServerInfo() {
        try {
            if (context != null) {
                SharedPreferences preferences = context.getSharedPreferences("share_server_profile_preferences" , Context.MODE_PRIVATE);
                if (preferences != null) {
                    boolean enableSync = preferences.getBoolean("share_server_profile_sync" , false);
                    if (enableSync) {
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
     * The lookup always reads the server list database named by databaseName and databaseVersion.
     * It returns null when no row matches, when the cursor is null, or on any error.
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
                            // The first cursor is closed here because the variable is reassigned.
                            // The finally block then closes only the second cursor.
                            cursor.close();
                            cursor = serverListDBManager.queryByUniqueId(groupUID);
                            if (cursor != null) {
                                // If the unique-ID query finds no row, the record found by group
                                // UID is kept.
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
     * Sorts newest first by comparing modified-time strings case-insensitively and in descending
     * order. The comparison is by characters, so the order is chronological only for fixed-width
     * values. For example, "9" sorts ahead of "10".
     */
    class DateModifiedComparator implements Comparator<Object> {
        @Override
        public int compare(Object object1, Object object2) {
            // Elements that are not QCL_Server throw ClassCastException, and a null modified time
            // throws NullPointerException.
            QCL_Server temp1 = (QCL_Server) object1;
            QCL_Server temp2 = (QCL_Server) object2;
            String modifiedTime1 = temp1.getModifiedTime();
            String modifiedTime2 = temp2.getModifiedTime();
            return modifiedTime2.toLowerCase().compareTo(modifiedTime1.toLowerCase());
        }
    }
}
