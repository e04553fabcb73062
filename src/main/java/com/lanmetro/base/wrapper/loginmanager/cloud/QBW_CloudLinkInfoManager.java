/*
 * Keeps a process-wide cache of cloud-link connection data per server, keyed by a SHA-256 of the
 * server's unique ID plus its host. getVlinkInfo finds or creates a ServerCloudLinkInfo entry
 * under a lock on the map. Then, under a lock on that entry, it replaces the VlinkController1_1
 * when the cloud-link name or MAC check fails and calls updateVlinkPortInfo. That method obtains
 * or reuses an access token and fetches the search device ID and connection info through the
 * controller. On success it copies the positive ports into the cached server and stamps the entry
 * with the current uptime. A full fetch runs when the caller asks for one or the entry or device
 * is new; otherwise a refetch happens only when the entry was never verified or is older than
 * VERIFY_INTERVAL_IN_SECONDS.
 */
package com.lanmetro.base.wrapper.loginmanager.cloud;

import android.content.Context;
import android.os.SystemClock;

import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_VlinkInfoConfiguration;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.nostra13.universalimageloader.cache.disc.naming.HashUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.util.concurrent.ConcurrentHashMap;

public class QBW_CloudLinkInfoManager {

    /**
     * In seconds, compared against the uptime elapsed since the last successful fetch.
     */
    public final static int VERIFY_INTERVAL_IN_SECONDS = 600;

    // singleton implementation
    private static QBW_CloudLinkInfoManager mThis = new QBW_CloudLinkInfoManager();
    /**
     * Handed to every new VlinkController1_1. It is set by init, or by the first configuration
     * that carries a context, and is not replaced from later configurations.
     */
    private Context mContext = null;

    /**
     * The lookup-then-insert in getVlinkInfo runs under a lock on this map object, so each key
     * gets exactly one entry and one controller.
     */
    private ConcurrentHashMap<String, ServerCloudLinkInfo> mServerUidToCloudLinkInfoMap = new ConcurrentHashMap<>();

    public static QBW_CloudLinkInfoManager getInstance() {
        return mThis;
    }
    public void init(Context context) {
        this.mContext = context;
    }

    public VlinkController1_1 getVlinkInfo(QBW_VlinkInfoConfiguration configuration, QBW_CommandResultController ctx) {
        return getVlinkInfo(configuration, ctx, false);
    }

    /**
     * Returns the controller cached for the server after any needed refresh. Passing true forces
     * the sign-in, search-ID and connection-info sequence even when the cached data is recent.
     */
    public VlinkController1_1 getVlinkInfo(QBW_VlinkInfoConfiguration configuration, QBW_CommandResultController ctx, boolean getCloudLinkInfo) {
        QCL_Server server = configuration.getServer();

        // check configuration
        if ((mContext == null) && (configuration.getContext() != null)) {
            mContext = configuration.getContext();
        }
        ServerCloudLinkInfo info;
        // Forced true below when the entry is created or the device changed, since a new
        // controller has no fetched data.
        boolean getCloudLinkInfoAgain = getCloudLinkInfo;

        // synchronize for information to be updated
        synchronized (mServerUidToCloudLinkInfoMap) {
            info = mServerUidToCloudLinkInfoMap.get(getUniqueKey(server));
            if (info == null) {
                //no data exists, init new one
                DebugLog.log("~info == null!");
                info = new ServerCloudLinkInfo();
                info.setServer(server);
                info.setVlinkController(new VlinkController1_1(mContext));
                mServerUidToCloudLinkInfoMap.put(getUniqueKey(server), info);
                getCloudLinkInfoAgain = true;
            } else {
                // data exists, the information is updated after the device check below
                mServerUidToCloudLinkInfoMap.put(getUniqueKey(server), info);
            }

        }

        // synchronize for information to be read / written
        synchronized (info) {
            // getServer returns a new QCL_Server each time, so the comparison is made against a
            // snapshot of the cached record.
            QCL_Server savedServer = info.getServer();
            // A different cloud-link name, or a failed hasEmptyOrSameMacAddress check, gives a
            // fresh controller and forces a full fetch. Otherwise the controller and its fetched
            // data are kept and only the server record is refreshed.
            if (!server.hasSameCloudLinkName(savedServer)
                    || !server.hasEmptyOrSameMacAddress(savedServer)) {
                // change server, renew data.
                DebugLog.log("~server.hasSameCloudLinkName(savedServer) == false || server.hasSameMacAddress(savedServer) == false!");
                info.setServer(server);
                info.setVlinkController(new VlinkController1_1(mContext));
                getCloudLinkInfoAgain = true;
            } else {
                // same device, update the information
                info.setServer(server);
            }
            // Runs while holding the entry lock, so fetches for one server are serialized while
            // other servers proceed independently.
            updateVlinkPortInfo(configuration, info, ctx, getCloudLinkInfoAgain);
            return info.getVlinkController();
        }
    }

    // update vlink port information to cloud link information manager
    private void updateVlinkPortInfo(QBW_VlinkInfoConfiguration configuration, ServerCloudLinkInfo info, QBW_CommandResultController ctx, boolean getCloudLinkInfo) {
        QBW_LoginStatusListener statusListener = configuration.getListener();
        try {
            QCL_Server server = info.getServer();
            VlinkController1_1 vlinkController = info.getVlinkController();
            // Uptime does not advance during deep sleep, so sleep time does not count toward the
            // refresh interval.
            long currentPeriod = android.os.SystemClock.uptimeMillis();
            boolean doUpdate = false;
            boolean doForceUpdate = false;
            boolean vlinkSuccess = false;

            // should do the fetch vlink api again?
            if (info.getVerfiedPeriod() < 0) {
                // the vlink port has not fetched, refetch it
                doUpdate = true;
            } else if ((int)((currentPeriod - info.getVerfiedPeriod()) / 1000.0F) > VERIFY_INTERVAL_IN_SECONDS) {
                // over ten minutes since last fetch, refetch it.
                doUpdate = true;
                // Elapsed time is truncated to whole seconds before the comparison. 601,500 ms
                // gives 601, which is over 600, so a forced refresh runs; 600,999 ms gives 600 and
                // nothing is refetched. A never-verified entry (-1) refreshes without forcing.
                doForceUpdate = true;
            }

            // If the host name is null or empty, every fetch is skipped and vlinkSuccess stays
            // false, so the cached ports are left untouched.
            String vlinkHostName = QCL_QNAPCommonResource.getVlinkHostNameWithoutMyQnapCloud(server);

            if (getCloudLinkInfo) {
                if ((vlinkHostName != null) && (vlinkHostName.length() > 0) && vlinkController != null) {
                    // Signs in only when the stored token is exactly the empty string. Any other
                    // value, including null, is set on the controller as is.
                    if (server.getAccessToken() != null && server.getAccessToken().isEmpty() ) {
                        vlinkSuccess = vlinkController.signInQid("", "client_credentials", "", "", "", "");
                        if (!vlinkSuccess) {
                            if (statusListener != null)
                                statusListener.sendInformation("TUTK signInQid fail");
                        }
                        else
                            server.setAccessToken(vlinkController.getAccessToken());
                    } else {
                        vlinkController.setAccessToken(server.getAccessToken());
                        if (statusListener != null)
                            statusListener.sendInformation("TUTK server has access token");
                    }

                    // If the controller still has no token, the server's token is reset to empty,
                    // so the next run takes the sign-in branch again.
                    if( vlinkController.getAccessToken() == null || vlinkController.getAccessToken().isEmpty() ) {
                        server.setAccessToken("");
                        if (statusListener != null)
                            statusListener.sendInformation("TUTK fetchDeviceId fail");
                    } else {
                        // Chained lookups: the search device ID from the host name, then the
                        // connection info for that ID. After each success, the controller's
                        // current token is copied back into the server.
                        vlinkSuccess = vlinkController.fetchSearchDeviceId(server.getAccessToken(), server.getRefreshToken(), vlinkHostName);
                        if (vlinkSuccess) {
                            server.setAccessToken(vlinkController.getAccessToken());

                            vlinkSuccess = vlinkController.fetchDeviceConnectionInfo(server.getAccessToken(), server.getRefreshToken(), vlinkController.getSearchDeviceId());
                            if (!vlinkSuccess) {
                                if (statusListener != null)
                                    statusListener.sendInformation("TUTK fetchDeviceConnectionInfo fail");
                            } else
                                server.setAccessToken(vlinkController.getAccessToken());
                        } else {
                            server.setAccessToken("");
                            if (statusListener != null)
                                statusListener.sendInformation("TUTK fetchDeviceId fail");
                        }
                    }

                }
            } else {
                // Without a full fetch request, nothing is fetched unless the entry is unverified
                // or stale.
                if (doUpdate) {
                    DebugLog.log("~doUpdate is true!");
                    if ((vlinkHostName != null) && (vlinkHostName.length() > 0)) {
                        if (vlinkController != null) {

                            // A stale entry repeats the same sign-in and fetch sequence as a full
                            // fetch.
                            if (doForceUpdate) {
                                //same as getCloudLinkInfo

                                DebugLog.log("  ~doForceUpdate is true!");
                                if (server.getAccessToken() != null && server.getAccessToken().isEmpty() ) {
                                    vlinkSuccess = vlinkController.signInQid("", "client_credentials", "", "", "", "");
                                    if (!vlinkSuccess) {
                                        if (statusListener != null)
                                            statusListener.sendInformation("TUTK signInQid fail");
                                    }
                                    else
                                        server.setAccessToken(vlinkController.getAccessToken());
                                } else {
                                    vlinkController.setAccessToken(server.getAccessToken());
                                    if (statusListener != null)
                                        statusListener.sendInformation("TUTK server has access token");
                                }

                                if( vlinkController.getAccessToken() == null || vlinkController.getAccessToken().isEmpty() ) {
                                    server.setAccessToken("");
                                    if (statusListener != null)
                                        statusListener.sendInformation("TUTK fetchDeviceId fail");
                                } else {
                                    vlinkSuccess = vlinkController.fetchSearchDeviceId(server.getAccessToken(), server.getRefreshToken(), vlinkHostName);
                                    if (vlinkSuccess) {
                                        server.setAccessToken(vlinkController.getAccessToken());

                                        vlinkSuccess = vlinkController.fetchDeviceConnectionInfo(server.getAccessToken(), server.getRefreshToken(), vlinkController.getSearchDeviceId());
                                        if (!vlinkSuccess) {
                                            if (statusListener != null)
                                                statusListener.sendInformation("TUTK fetchDeviceConnectionInfo fail");
                                        } else
                                            server.setAccessToken(vlinkController.getAccessToken());
                                    } else {
                                        server.setAccessToken("");
                                        if (statusListener != null)
                                            statusListener.sendInformation("TUTK fetchDeviceId fail");
                                    }
                                }

                            } else {
                                // no connection info fetched yet, fetch it.
                                if ((vlinkController.getCloudDeviceConnectionInfo() == null)
                                        || vlinkController.getCloudDeviceConnectionInfo().getVlinkId().isEmpty()) {
                                    // If connection info with a non-empty vlink ID is already
                                    // cached, this call is skipped and vlinkSuccess stays false at
                                    // this point.
                                    vlinkSuccess = vlinkController.fetchDeviceConnectionInfo(server.getAccessToken(), server.getRefreshToken(), vlinkController.getSearchDeviceId());
                                }

                                if (!vlinkSuccess) {
                                    if (statusListener != null)
                                        statusListener.sendInformation("TUTK fetchDeviceConnectionInfo fail");
                                }else
                                    server.setAccessToken(vlinkController.getAccessToken());

                                // fetch search id,
                                vlinkSuccess = vlinkController.fetchSearchDeviceId(server.getAccessToken(), server.getRefreshToken(), vlinkHostName);

                                if (!vlinkSuccess) {
                                    if (statusListener != null)
                                        statusListener.sendInformation("TUTK fetchSearchDeviceId fail");
                                }

                                // Whenever a search ID is present, the connection info is fetched
                                // again with it. The final vlinkSuccess then comes from this
                                // fetch, or from the search-ID fetch when the ID is empty.
                                if (vlinkController.getSearchDeviceId().length() > 0) {
                                    server.setAccessToken(vlinkController.getAccessToken());

                                    vlinkSuccess = vlinkController.fetchDeviceConnectionInfo(server.getAccessToken(), server.getRefreshToken(), vlinkController.getSearchDeviceId());
                                }
                                if (!vlinkSuccess) {
                                    if (statusListener != null)
                                        statusListener.sendInformation("TUTK fetchDeviceConnectionInfo fail");
                                } else
                                    server.setAccessToken(vlinkController.getAccessToken());
                            }
                            // set controller back for api to use.
                            if (ctx != null) {
                                // Only the unverified or stale path hands the controller to ctx;
                                // the full fetch branch does not.
                                ctx.setVlinkController(vlinkController);
                            }
                        } else {
                            if (statusListener != null)
                                statusListener.sendInformation("vlinkController is null");
                        }
                    }
                }
            }


            // update cloud port information into server.
            if (vlinkSuccess && vlinkController.getCloudDeviceConnectionInfo() != null) {
                // Ports are logged first. Only positive values then overwrite the server's ports,
                // so a 0 from the cloud keeps the existing setting. For example, an internal SSL
                // port of 0 with an external SSL port of 8081 updates only the external HTTPS
                // port.
                int httpsExternalPort = vlinkController.getCloudDeviceConnectionInfo().getExternalSslPort();
                DebugLog.log("Https External Service Port: " + httpsExternalPort);
                int httpsInternalPort = vlinkController.getCloudDeviceConnectionInfo().getInternalSslPort();
                DebugLog.log("Https Internal Service Port: " + httpsInternalPort);
                int httpExternalPort = vlinkController.getCloudDeviceConnectionInfo().getExternalPort();
                DebugLog.log("Http External Service Port: " + httpExternalPort);
                int httpInternalPort = vlinkController.getCloudDeviceConnectionInfo().getInternalPort();
                DebugLog.log("Http Internal Service Port: " + httpInternalPort);

                if (vlinkController.getCloudDeviceConnectionInfo().getInternalSslPort() > 0) {
                    server.setInternalHttpsPort(vlinkController.getCloudDeviceConnectionInfo().getInternalSslPort());
                }
                if (vlinkController.getCloudDeviceConnectionInfo().getInternalPort() > 0) {
                    server.setInternalHttpPort(vlinkController.getCloudDeviceConnectionInfo().getInternalPort());
                }
                if (vlinkController.getCloudDeviceConnectionInfo().getExternalSslPort() > 0) {
                    server.setExternalHttpsPort(vlinkController.getCloudDeviceConnectionInfo().getExternalSslPort());
                }
                if (vlinkController.getCloudDeviceConnectionInfo().getExternalPort() > 0) {
                    server.setExternalHttpPort(vlinkController.getCloudDeviceConnectionInfo().getExternalPort());
                }
                // update cloud variables...
                info.setServer(server);
                // getServer hands out a copy, so the port changes above reach the cache only
                // through the setServer call just before this line.
                info.setVlinkController(vlinkController);
                // The timestamp is set only after a successful fetch with connection info. A
                // failure leaves the old stamp, so a later call retries.
                info.setVerfiedPeriod(android.os.SystemClock.uptimeMillis());
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, and getVlinkInfo still returns the entry's
            // controller.
            DebugLog.log(e);
        }
    }

    /**
     * Creates or overwrites the entry for the server with the given controller. A newly created
     * entry keeps a verified period of -1, so its first use counts as unverified.
     */
    private synchronized void saveCloudLinkInfo(QCL_Server server, VlinkController1_1 controller) {
        ServerCloudLinkInfo info = mServerUidToCloudLinkInfoMap.get(getUniqueKey(server));
        if (info == null) {
            info = new ServerCloudLinkInfo();
        }
        info.setServer(server);
        info.setVlinkController(controller);
        mServerUidToCloudLinkInfoMap.put(getUniqueKey(server), info);
    }

    /**
     * A null server maps to one fixed key shared by every null lookup.
     */
    private String getUniqueKey(QCL_Server server) {
        if (server == null)
            return "";
        else
            return HashUtil.computeSha256HexString(server.getUniqueID() + server.getHost());
    }


    // define the data to be saved
    private static class ServerCloudLinkInfo {
        private QCL_Server server;
        private VlinkController1_1 vlinkController;
        /**
         * -1 means connection info has never been fetched successfully. Otherwise it holds the
         * uptime in milliseconds of the last success.
         */
        private long verfiedPeriod = -1;

        /**
         * Each call builds a new QCL_Server from the stored one, and setServer stores a new one
         * built from its argument, so caller edits reach the cache only through setServer.
         */
        public synchronized QCL_Server getServer() {
            return new QCL_Server(server);
        }

        public synchronized void setServer(QCL_Server server) {
            this.server = new QCL_Server(server);
        }

        public synchronized VlinkController1_1 getVlinkController() {
            return vlinkController;
        }

        public synchronized void setVlinkController(VlinkController1_1 vlinkController) {
            this.vlinkController = vlinkController;
        }

        public synchronized long getVerfiedPeriod() {
            return verfiedPeriod;
        }

        public synchronized void setVerfiedPeriod(long verfiedPeriod) {
            this.verfiedPeriod = verfiedPeriod;
        }
    }
}
