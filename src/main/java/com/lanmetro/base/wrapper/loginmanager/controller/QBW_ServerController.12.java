package com.lanmetro.base.wrapper.loginmanager.controller;

import android.content.Context;
import com.zendavel.shareserverinfo.ShareServerProfileCallback;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.common.library.database.util.QCL_DatabaseUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_MD5;
import java.util.Calendar;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Serialises server profiles into DOM elements, one "Server" element per profile.
 */
public class QBW_ServerController implements ShareServerProfileCallback {

    /**
     * When this is null, getAppName returns an empty string.
     */
    private Context context;
    /**
     * Builds one detached "Server" element for the profile; the caller must append it to the
     * document. A null profile yields an empty "Server" element with no children. The ID tag takes
     * serverID from the argument, not serverInfo.getID().
     */
    private Element getServerNodeInfo(Document doc, QCL_Server serverInfo, String serverID) {
        final Element serverNode = doc.createElement("Server");
        if (serverInfo != null) {
            final String name = serverInfo.getName();
            final String host = serverInfo.getHost();
            String username = serverInfo.getUsername();
            // The password is stored in encoded form only. The same security version must be used
            // when the value is read back.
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
            // An empty uniqueID falls back to the profile ID, so the uniqueID tag always carries
            // some identifier. A null uniqueID makes equals throw NullPointerException.
            if (serverInfo.getUniqueID().equals("")) {
                uniqueID = serverInfo.getID();
            } else {
                uniqueID = serverInfo.getUniqueID();
            }
            // parseInt throws NumberFormatException on an empty or non-numeric port, which aborts
            // the whole node. A valid value is normalised on output, e.g. "080" is written back as
            // "80".
            final int webPort = Integer.parseInt(serverInfo.getWebPort());
            final int webSSLPort = Integer.parseInt(serverInfo.getWebSSLPort());
            String songCacheNumber = String.valueOf(serverInfo.getSongCacheNumber());
            final String pairID = serverInfo.getPairID();
            final String macList = ConverMacListToString(serverInfo.getMacList());
            // getTimeInMillis is epoch milliseconds, so the GMT zone does not change the value; it
            // only picks the calendar fields, which are unused here.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // The seed is the MAC text followed by the current millisecond count, e.g. mac0 "AA"
            // at 12345 ms gives "AA12345". It differs on every call, so an empty stored groupUID
            // gets a new value each time this runs.
            String tempUID = mac0 + Long.toString(cal.getTimeInMillis());
            final String groupUID;
            // This hash is computed on every call but kept only when the profile has no groupUID
            // yet. getBytes uses the platform default charset.
            String groupUIDTmp = QCL_MD5.getMD5(tempUID.getBytes());
            // An existing non-empty groupUID is never replaced, so a group keeps one id across
            // saves.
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


            // Text nodes are filled first and the elements attached afterwards. An element created
            // but never appended to serverNode is silently left out of the output.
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
            // Written as a constant rather than the profile's value.
            tagSongCacheNumber.appendChild(doc.createTextNode("500")); // songCacheNumber is not used, always written as 500
            tagWebdavPort.appendChild(doc.createTextNode(webDavPort));
            tagModifiedTime.appendChild(doc.createTextNode(modifiedTime));
            tagPhotoAutoUploadPath.appendChild(doc.createTextNode(photoAutoUploadPath));
            tagNASUID.appendChild(doc.createTextNode(nas_uid));
            tagFWVersion.appendChild(doc.createTextNode(fwVersion));
            tagMac.appendChild(doc.createTextNode(mac0));
            // strPortTmp is reused for every int field. Each value is set right before its own
            // tag, so reordering these pairs would write one field's number under another tag.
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
            // Booleans are written as "1" or "0", not "true" or "false", so any reader has to
            // compare against those two strings.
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

            // The append order fixes the child order in the saved XML. New tags go at the end to
            // keep the existing sequence unchanged.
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
     * Maps the package name to a display name. The first case-insensitive match wins. It returns
     * an empty string when context is null or when no listed package matches.
     */
    private String getAppName() {
        String appName = "";
        if (context != null) {
            // The package name is looked up again for every branch, so a match that would come
            // later costs one call per earlier branch.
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


}
