package com.lanmetro.base.wrapper.loginmanager.controller;

import com.zendavel.shareserverinfo.ShareServerProfileCallback;
import com.lanmetro.common.library.database.util.QCL_DatabaseUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Server profile controller. The method here rebuilds a QCL_Server from one stored XML server
 * element.
 */
public class QBW_ServerController implements ShareServerProfileCallback{

    /**
     * Builds a QCL_Server from the child elements of serverNode. Every field starts at a default
     * and is overwritten only by a child element with the matching name and non-empty text. An
     * absent, empty or unrecognised element leaves the default in place, and when a name appears
     * twice the later element wins. The method never returns null: a node that is not an element,
     * or a failure part-way through, still yields a server built from the defaults plus whatever
     * was read before the failure.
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
        // These defaults are what a profile gets when its element is missing. Changing them
        // changes every stored profile that lacks that element. The same applies to SystemPort,
        // SystemSSLPort, webPort, webSSLPort and the user-input ports below.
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
        // Unlike the other flags, UseAutoPort starts true. A profile with no useAutoPort element
        // is treated as auto-port, and only an explicit value other than "1" turns it off.
        boolean UseAutoPort = true;
        String UserInputInternalPort = "-1";
        String UserInputExternalPort = "-1";
        int HostUseInputPortMode = 0;
        String SystemPort = "8080";
        String SystemSSLPort = "443";
        boolean unknownDomainIP = false;
        // Records whether unknownDomainIP came from the XML. While it stays false, the value is
        // derived from local_ips after the loop.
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
        // Any exception inside the loop ends the whole loop, including a NumberFormatException
        // from a numeric field with non-numeric text. Elements after the bad one are not read and
        // keep their defaults, but the server is still built below.
        try {
            // A node of any other type, such as text or a comment, is not parsed, which gives a
            // server with every default.
            if(serverNode.getNodeType() == Node.ELEMENT_NODE){
                NodeList nodeList = serverNode.getChildNodes();
                int i;
                // Whitespace between elements is also a child node. Its name matches none of the
                // branches, so it is skipped. Element names are compared case-sensitively, so
                // "UseAutoPort" would not match "useAutoPort".
                for(i=0;i<nodeList.getLength();i++){
                    if(nodeList.item(i).getNodeName().equals("ID")){
                        if(nodeList.item(i).hasChildNodes() && null != nodeList.item(i).getFirstChild() && nodeList.item(i).getFirstChild().getNodeValue().length() != 0 ){
                            // Only the first child's text is read, and it is trimmed before use.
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
                            // Unlike the other fields, the password is kept untrimmed and reaches
                            // passwordDecode exactly as read.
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
                                // Trimmed text is parsed as an int, so " 20 " becomes 20.
                                // Non-numeric text throws and ends parsing as described at the
                                // try.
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
                                HttpPortTemp = nodeList.item(i).getFirstChild().getNodeValue().trim();
                            }
                            if(null !=HttpPortTemp && !HttpPortTemp.equals("")){
                                // Held as an int: the text "8080" gives 8080, and an absent
                                // element leaves 0.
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
                                // Only the exact text "1" means true. "0", "true" or any other
                                // non-empty text means false. Every flag below follows the same
                                // rule.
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
                            // The user-input ports, SystemPort and SystemSSLPort are kept as text
                            // without parsing. A non-numeric value is stored as is instead of
                            // ending the loop.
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
                                // Set only when the element has non-empty text, so even an
                                // explicit "0" disables the fallback based on local_ips.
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
                                // webPort is parsed here and turned back into a string at its
                                // setter. " 8080 " is therefore stored as "8080", while a
                                // non-numeric value ends parsing instead of being stored.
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
        // The password is decoded before it reaches QCL_Server, using the scheme selected by
        // getSecurityVersion(). The constructor arguments are positional, and many neighbours
        // share a type, so a swapped pair of Strings or ints still compiles; keep this order
        // matched to the constructor.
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
        // Both web ports are held as ints while parsing and handed over as strings, so 8081
        // becomes "8081".
        newServer.setWebPort(String.valueOf(webPort));
        newServer.setWebSSLPort(String.valueOf(webSSLPort));
        newServer.setPairID(pairID);
        // macList stays a single string while parsing and is converted to list form only when the
        // server is built.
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
        newServer.setUnknownDomainIP(unknownDomainIP);
        newServer.setOpeninUploadPath(openinUploadPath);
        newServer.setTVRemoteServer(isTVRemoteServer);
        newServer.setOpeninServer(isOpeninServer);
        newServer.setQtoken(qtoken);
        return newServer;
    }

}
