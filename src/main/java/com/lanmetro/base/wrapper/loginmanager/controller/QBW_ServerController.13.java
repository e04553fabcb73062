package com.lanmetro.base.wrapper.loginmanager.controller;

import android.database.Cursor;
import com.zendavel.shareserverinfo.ShareServerProfileCallback;
import com.lanmetro.common.library.database.util.QCL_DatabaseUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

public class QBW_ServerController implements ShareServerProfileCallback{

    /*
     * Builds a QCL_Server from the current row of the cursor. Columns that are
     * missing from the cursor keep their default values; any read or parse error
     * is logged and the server built so far is returned.
     */
    private QCL_Server getServerInfo(Cursor retCursor){
        // If any read or parse throws before the constructor call below, this empty QCL_Server is
        // what the caller gets. None of the values already read from the row are kept. Only a
        // failure among the setters returns a partly filled object.
        QCL_Server qcl_server = new QCL_Server();
        try {

            // These defaults apply only when a column is absent from the cursor. A column that is
            // present but NULL overrides them with null (qtoken excepted).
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
            // The per-service text defaults differ: "8080" for port and system_port, "443" for
            // system SSL, "80" for web and WebDAV, and "8081" for web SSL.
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
            // All four internal and external port defaults are 8080, including the HTTPS ones. A
            // missing column never yields 443 or 8081 here.
            int internalHttpsPort = 8080;
            int externalHttpPort = 8080;
            int externalHttpsPort = 8080;
            String lastConnectAddr = "";
            String lastConnectPort = "";
            String alreadyTryAddressList = "";
            String hostIPPort = "";
            // -1 marks that no last connection type was stored; deviceType uses the same sentinel
            // below.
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

            // Three flags default to true when their column is absent: unknown_domainip, user_home
            // and is_newserver. Rows from cursors lacking these columns are treated as
            // unknown-domain, user-home and new servers.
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

            // The numeric row id is turned into text because QCL_Server takes the id as a String.
            // For example, 12 becomes "12".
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
            // The "connect_list" column is stored as hostIPPort in the constructor.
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
            // The user input port mode defaults to 0 when the column is absent. A present but
            // non-numeric value aborts the row like the other parsed integers.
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
                // A NULL qtoken keeps the empty-string default. Other string columns that hold
                // NULL pass null straight through to the server object.
                String tempForQtoken = retCursor.getString(retCursor.getColumnIndex("qtoken"));
                if (tempForQtoken != null)
                    qtoken = tempForQtoken;
            }
            if(retCursor.getColumnIndex("tv_remote_devices")!=-1)
                is_tvRemote_server = retCursor.getString(retCursor.getColumnIndex("tv_remote_devices")).equals("1") ? true : false;
           // "is_openin_nas" feeds setOpeninServer; its upload path and display path are set
           // separately.
           if(retCursor.getColumnIndex("is_openin_nas")!=-1)
                is_openin_nas = retCursor.getString(retCursor.getColumnIndex("is_openin_nas")).equals("1") ? true : false;
            if(retCursor.getColumnIndex("openin_upload_path")!=-1)
                openin_upload_path = retCursor.getString(retCursor.getColumnIndex("openin_upload_path"));
            if(retCursor.getColumnIndex("has_ssl_login_pass")!=-1)
                has_ssl_login_pass = retCursor.getString(retCursor.getColumnIndex("has_ssl_login_pass")).equals("1") ? true : false;
            // The column name here is "NasUserUid", in mixed case unlike the other columns.
            // getColumnIndex must receive this exact spelling, or the field keeps its empty
            // default.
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
            // This column is read with getInt rather than parsed from text, so it cannot throw
            // NumberFormatException like the port columns can.
            if(retCursor.getColumnIndex("cloud_device_type")!=-1)
                deviceType = retCursor.getInt(retCursor.getColumnIndex("cloud_device_type"));
            if(retCursor.getColumnIndex("cloud_access_token")!=-1)
                accessToken = retCursor.getString(retCursor.getColumnIndex("cloud_access_token"));
            if(retCursor.getColumnIndex("cloud_refresh_token")!=-1)
                refreshToken = retCursor.getString(retCursor.getColumnIndex("cloud_refresh_token"));
            // Read with getLong so that all 64 bits of the stored flags survive; getInt would keep
            // only the low 32 bits.
            if(retCursor.getColumnIndex("func_bit")!=-1)
                functionBit = retCursor.getLong(retCursor.getColumnIndex("func_bit"));
            if(retCursor.getColumnIndex("cuid")!=-1)
                cuid = retCursor.getString(retCursor.getColumnIndex("cuid"));
            if(retCursor.getColumnIndex("recycle")!=-1)
                isRecycle = retCursor.getString(retCursor.getColumnIndex("recycle")) != null && retCursor.getString(retCursor.getColumnIndex("recycle")).equals("1") ? true : false;

            // The arguments are positional and most are Strings, so a swapped pair still compiles
            // and silently stores values in the wrong fields. Keep this order matched to the
            // QCL_Server constructor. The password read from "login_password" is not stored as
            // read: it goes through QCL_DatabaseUtil.passwordDecode with getSecurityVersion()
            // first.
            qcl_server = new QCL_Server(server_id, name, hostip, userName, rememberPassword, port, useSSL, QCL_DatabaseUtil.passwordDecode(password, getSecurityVersion()), local_ips,
                    mycloudnas, ddns, external_ip, loginRefresh, webdavPort, modifiedTime, photoAutoUploadPath, nas_uid,
                    fwVersion,MAC0,internalHttpPort,internalHttpsPort,externalHttpPort,externalHttpsPort,lastConnectAddr,lastConnectPort,
                    alreadyTryAddressList,hostIPPort,lastConnectType,isRememberLoginFirstPriority,loginFirstPriority);
            // Setters run only after the constructor succeeded. An exception in one of them skips
            // every later setter, leaving those fields at the QCL_Server defaults.
            qcl_server.setUniqueID(uniqueID);
            qcl_server.setPairID(pair_id);
            // The stored mac_list text is converted to a list here; the raw string is not kept on
            // the server object.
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
            // The "qsync" column feeds setEnableAutoUpload, not a Qsync-named setter.
            // "qsync_folder" and "qsync_ver" feed the Qsync setters below.
            qcl_server.setEnableAutoUpload(qsync_enable);
            qcl_server.setQsyncFolderEnable(qsync_folder);
            qcl_server.setQsyncVersion(qsync_ver);
            // The "ssl_certificate_stored" flag is passed to setSslCertificatePass.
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
            // The "cloud_device_type" value is stored through setCloudDeviceBelongType.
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
}
