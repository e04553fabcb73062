/*
 * Static helpers that drive a NAS file-manager web API from the app. Each method builds a GET URL
 * from the session's scheme, host and port plus an encoded query string, runs it over
 * HttpURLConnection or QCL_HttpRequestUtil, and parses the JSON or XML reply into a status code,
 * flag, array or list. Path and name arguments go through URLEncoder and then replaceBlank before
 * being put into the query. Most file operations authenticate with the session's Qsync sid when it
 * is non-empty and with the plain sid otherwise. Errors are caught inside each method; some report
 * them to a caller-supplied Handler as a Message, and the others fall back to an empty or default
 * result.
 */
package com.zendavel.qmanagerhd.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_SaxXMLParser;
import com.lanmetro.common.library.util.QCL_HttpRequestUtil;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.util.HttpRequestSSLUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListController {


    /**
     * Named integer status values for server replies; rename and addFolder return the reply's raw
     * "status" int, and their default of 0 on failure equals ResponseStatusFailure.
     */
    public static final int ResponseStatusSuccess = 1;
    public static final int ResponseStatusFailure = 0;
    public static final int ResponseStatusFileExists = 2;
    public static final int ResponseStatusAuthFail = 3;
    public static final int ResponseStatusPermissionDenied = 4;
    public static final int ResponseStatusFileNotExist = 5;
    public static final int ResponseStatusFileExtracting = 6;
    public static final int ResponseStatusFileIOError = 7;
    public static final int ResponseStatusWFMClose = 8;
    public static final int ResponseStatusQuotaLimitExceeded = 9;
    public static final int ResponseStatusDenySource = 10;
    public static final int ResponseStatusDenyDest = 11;
    public static final int ResponseStatusMountIllegalName = 12;
    public static final int ResponseStatusMountExceedMax = 13;
    public static final int ResponseStatusExceedShareMax = 14;
    public static final int ResponseStatusNeedCheck = 15;
    public static final int ResponseStatusAjaxFail = 91;
    public static final int ResponseStatusEmptyResponse = 92;

	/**
	 * Both getRequest overloads compare the session's scheme prefix against this exact string to
	 * choose between HttpsURLConnection and plain HttpURLConnection.
	 */
	private static final String SSLON = "https://";

    public static boolean isloading = false;
    private static int progressTemp = 0;
    public static final String MYCLOUDNAS_LOWER_CASE = "mycloudnas";

    /**
     * Builds, without sending it, the download URL for a single file (source_total=1, isfolder=0).
     * If encoding throws, the partly built string is returned, which may still be "".
     */
    public static String DownloadPath(QCL_Session destSession,String downloadFrom, String downloadFile) {

        String httpURL = "";
        try
        {
            String encodedDownloadFrom = URLEncoder.encode(downloadFrom, "UTF-8");
            encodedDownloadFrom = replaceBlank(encodedDownloadFrom);
            String encodedDownloadFile = URLEncoder.encode(downloadFile, "UTF-8");
            encodedDownloadFile= replaceBlank(encodedDownloadFile);

            httpURL +=  destSession.getSSL() + destSession.getServerHost() + destSession.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=download&sid=" + (destSession.getQsyncSid().isEmpty() ? destSession.getSid() : destSession.getQsyncSid());
            httpURL += "&isfolder=0&source_path=" + encodedDownloadFrom + "&source_file=" + encodedDownloadFile + "&source_total=1";
        }
        catch(Exception e)
        {

            e.printStackTrace();
        }
        return httpURL;
    }

    /**
     * Returns the shared static progressTemp as it stands; nothing in this class assigns it.
     */
    public static int getProgress() {
        return progressTemp;
    }

	/**
	 * URLEncoder encodes a space as "+" and a literal plus as "%2B", so after encoding every "+"
	 * is a space; e.g. "my file.txt" becomes "my+file.txt" and then "my%20file.txt". The call is
	 * idempotent, because the output contains no "+".
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str.contains("+")) {
			dest = str.replace("+", "%20");
		}
		else
		{
			dest = str;
		}
	        return dest;
	    }

    /**
     * Returns false only when both conditions hold, a folder under "/home/.Qsync" and a name
     * starting with ".qsync"; every other pair passes.
     */
    private static boolean validateFilename(String folderName, String filename) {
        if (folderName.startsWith("/home/.Qsync") && filename.startsWith(".qsync")) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * The result always has 8 slots, pre-filled with "", so callers never see null entries. Slot
     * order: 0 local IP list (or local_ip), 1 mycloudnas_hn, 2 ddns_hn, 3 external_ip, 4 port, 5
     * sslPort, 6 extPort, 7 extSslPort. This fetch uses the plain sid even when a Qsync sid
     * exists, and the request goes through the Context overload of getRequest.
     */
    public static String[] getDomainList(QCL_Session destSession, QBW_CommandResultController controller,Context paramContext)
    {
        String[] questString = new String[8];
        try {
            String destUrl = destSession.getSSL() + destSession.getServerHost() + destSession.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=get_domain_ip_list&sid=" + destSession.getSid();
            questString[0] = "";
            questString[1] = "";
            questString[2] = "";
            questString[3] = "";
            questString[4] = "";
            questString[5] = "";
            questString[6] = "";
            questString[7] = "";
            DebugLog.log("destUrl: " + destUrl);

            String jsonString = getRequest(destUrl,destSession,paramContext);
            DebugLog.log("jsonString: " + jsonString);
            String objectName = null;
            if (!jsonString.equals("")) {
                String localIpList = null;
                String domainNames;
                JSONObject jsonOBJ = new JSONObject(jsonString);
                // The key tests are substring checks on the raw JSON text, not key lookups.
                if (jsonString.contains("local_ip_list")) {
                    objectName = "local_ip_list";
                    localIpList = jsonOBJ.getString(objectName);
                }

                // An empty or absent local_ip_list falls back to local_ip; getString throws when
                // that key is missing too.
                if(localIpList != null && !localIpList.equals("")) {
                    questString[0] = localIpList;
                } else {
                    objectName = "local_ip";
                    domainNames = jsonOBJ.getString(objectName);
                    if(domainNames != null) {
                        questString[0] = domainNames;
                    }
                }

                objectName = "mycloudnas_hn";
                // getString throws JSONException for a missing key instead of returning null, so a
                // missing mycloudnas_hn, ddns_hn or external_ip jumps to the catch and leaves that
                // slot and all later slots as "".
                domainNames = jsonOBJ.getString(objectName);
                if(domainNames != null) {
                    questString[1] = domainNames;
                }

                objectName = "ddns_hn";
                domainNames = jsonOBJ.getString(objectName);
                if(domainNames != null) {
                    questString[2] = domainNames;
                }

                objectName = "external_ip";
                domainNames = jsonOBJ.getString(objectName);
                if(domainNames != null) {
                    questString[3] = domainNames;
                }

                // "port" also matches inside "sslPort" or "extPort", so a reply with only those
                // keys makes getString("port") throw, leaving slots 4 to 7 empty.
                if (jsonString.contains("port")) {
                    objectName = "port";
                    domainNames = jsonOBJ.getString(objectName);
                    if(domainNames != null) {
                        questString[4] = domainNames;
                    }
                }

                if (jsonString.contains("sslPort")) {
                    objectName = "sslPort";
                    domainNames = jsonOBJ.getString(objectName);
                    if(domainNames != null) {
                        questString[5] = domainNames;
                    }
                }

                if (jsonString.contains("extPort")) {
                    objectName = "extPort";
                    domainNames = jsonOBJ.getString(objectName);
                    if(domainNames != null) {
                        questString[6] = domainNames;
                    }
                }

                if (jsonString.contains("extSslPort")) {
                    objectName = "extSslPort";
                    domainNames = jsonOBJ.getString(objectName);
                    if(domainNames != null) {
                        questString[7] = domainNames;
                    }
                }

                DebugLog.log("questString = " + questString);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            DebugLog.log("e = " + e);
        }
        return questString;
    }

    /**
     * Returns the whole response body with "\n" after each line, or "" if the connection fails
     * before reading starts. If reading fails partway, the text read so far is returned, because
     * stringBuilder already exists.
     */
    public static String getRequest(String url,QCL_Session destSession,QBW_CommandResultController controller){
        StringBuilder stringBuilder = null;
        try{

            DebugLog.log("session.getServer().getUniqueID() = " + destSession.getServer().getUniqueID());

            BufferedReader bufferedReader = null;
            if(destSession.getSSL().equals(SSLON)){
                URL sslUrl = new URL(url);
                HttpsURLConnection sslconnection = (HttpsURLConnection) sslUrl.openConnection();
                // No Context is available in this overload, so null is passed to the SSL helper.
                setConnectionInfo(sslconnection, destSession.getServer().getUniqueID(), destSession.getServer().isSslCertificatePass(), null);
                sslconnection.setUseCaches(false);
                sslconnection.setDoOutput(false);
                sslconnection.setDoInput(true);
                sslconnection.setRequestMethod("GET");
                sslconnection.setConnectTimeout(1000 * 30);
                sslconnection.setReadTimeout(1000 * 30);
                sslconnection.connect();
                // The connected HTTPS connection is given to the optional controller before the
                // body is read; the HTTPS timeouts here are 30 s each.
                if(controller != null){
                    controller.setHttpUrlConnection(sslconnection);
                }

                bufferedReader = new BufferedReader(new InputStreamReader(sslconnection.getInputStream()));
            }else{
                URL mUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection)mUrl.openConnection();
                // write & read for http
                connection.setUseCaches(false);
                connection.setDoOutput(false);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                // Plain HTTP uses a 10 s connect timeout and a 15 s read timeout, shorter than the
                // HTTPS branch.
                connection.setConnectTimeout(1000 * 10);
                connection.setReadTimeout(1000 * 15);
                connection.connect();
                // getResponseCode forces the request and is only logged; an error status then
                // makes getInputStream throw, and the method returns "".
                DebugLog.log("Connection_response_code" + connection.getResponseCode());
                if(controller != null){
                    controller.setHttpUrlConnection(connection);
                }
                bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            }

            stringBuilder = new StringBuilder();
            String str = null;
            try {
                while((str = bufferedReader.readLine()) != null){
                    stringBuilder.append(str + "\n");
                }
            } finally {
                // The reader is closed even when readLine throws, and the exception then reaches
                // the outer catch.
                bufferedReader.close();
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }

        return (stringBuilder != null)?stringBuilder.toString():"";
    }
    
    /**
     * Deletes one entry (file_total=1) from a folder and ignores the reply body. On an exception,
     * the handler gets the raw exception in msg.obj and the reply so far under "response", which
     * stays "" if the failure came before the request returned.
     */
    public static void deletePath(QCL_Session destSession,String file_path, String file_name,Handler errorHandler) {

        String response = "";
        try {
            String encodedPath = URLEncoder.encode(file_path, "UTF-8");
            encodedPath = replaceBlank(encodedPath);
            String encodedFileName = URLEncoder.encode(file_name, "UTF-8");
            encodedFileName = replaceBlank(encodedFileName);

            String destUrl = destSession.getSSL() + destSession.getServerHost() + destSession.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=delete&sid=" + (destSession.getQsyncSid().isEmpty() ? destSession.getSid() : destSession.getQsyncSid());
            destUrl +=  "&path=" + encodedPath + "&file_total=1&file_name=" + encodedFileName;

            response = QCL_HttpRequestUtil.getURLResponse(destUrl);

            Log.i("ListController::deleteFolder()", "path: " + file_path);
            Log.i("ListController::deleteFolder()", "encodedPath: " + encodedPath);
            Log.i("ListController::deleteFolder()", "name: " + file_name);
            Log.i("ListController::deleteFolder()", "encodedName: " + encodedFileName);
            Log.i("ListController::deleteFolder()", "destUrl: " + destUrl);
            Log.i("ListController::deleteFolder()", "response: " + response);

        } catch (Exception e) {
            e.printStackTrace();
            if (errorHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    msg.obj = e;
                    msg.setData(bundle);
                    errorHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * fileSize sets both file_total and how many list entries are read, so it must be between 1
     * and the list size. An empty list or a larger fileSize throws IndexOutOfBoundsException,
     * which is reported to the handler.
     */
    public static void multiDelete(QCL_Session destSession, String file_path, ArrayList<String> file_name, int fileSize, Handler errorHandler) {

        String response = "";
        try {
            String encodedPath = URLEncoder.encode(file_path, "UTF-8");
            encodedPath = replaceBlank(encodedPath);
            String encodedFileName ="file_name=" +  URLEncoder.encode(file_name.get(0), "UTF-8");
            encodedFileName=replaceBlank(encodedFileName);
            // Appends one repeated file_name parameter per entry; e.g. ["a b", "c"] with fileSize
            // 2 gives "file_name=a%20b&file_name=c".
            for (int i = 1; i < fileSize; i++) {
                encodedFileName += "&file_name=" + URLEncoder.encode(file_name.get(i), "UTF-8");
                encodedFileName=replaceBlank(encodedFileName);
                Log.i("ListController::multiDelete()", "name: " + file_name.get(i));
                Log.i("ListController::multiDelete()", "encodedName: " + replaceBlank(URLEncoder.encode(file_name.get(i), "UTF-8")));
            }

            Log.i("ListController::multiDelete()", "path: " + file_path);
            Log.i("ListController::multiDelete()", "encodedPath: " + encodedPath);
            Log.i("ListController::multiDelete()", "encodedFileName: " + encodedFileName);

            String destUrl = destSession.getSSL() + destSession.getServerHost() + destSession.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=delete&sid=" + (destSession.getQsyncSid().isEmpty() ? destSession.getSid() : destSession.getQsyncSid());
            String params = "&path=" + encodedPath + "&file_total=" + fileSize + "&" + encodedFileName;
            
            Log.i("ListController::multiDelete()", "destUrl: " + destUrl);
            Log.i("ListController::multiDelete()", "response: " + response);
        } catch (Exception e) {
            e.printStackTrace();
            if (errorHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    // Unlike deletePath, the exception is wrapped in a new Exception before it
                    // reaches the handler.
                    msg.obj = new Exception(e);
                    msg.setData(bundle);
                    errorHandler.sendMessage(msg);
                }
            }
        }
    }
    
    /**
     * Returns the reply's "status" int, or 0 when the reply is null, has no "status" text, or any
     * step throws. A reply that mentions "status" but isn't valid JSON also throws, so the handler
     * is notified and 0 is returned.
     */
    public static int rename(QCL_Session destSession, String path, String source_name, String dest_name,Handler errorHandler) {

        String response = "";
        int status = 0;
        try {
            String encodedPath = URLEncoder.encode(path, "UTF-8");
            encodedPath = replaceBlank(encodedPath);
            String encodedSource_name = URLEncoder.encode(source_name, "UTF-8");
            encodedSource_name = replaceBlank(encodedSource_name);
            String encodedDest_name = URLEncoder.encode(dest_name, "UTF-8");
            encodedDest_name = replaceBlank(encodedDest_name);

            String destUrl = destSession.getSSL() + destSession.getServerHost() + destSession.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=rename&sid=" + (destSession.getQsyncSid().isEmpty() ? destSession.getSid() : destSession.getQsyncSid());
            destUrl +=  "&path=" + encodedPath + "&source_name=" + encodedSource_name + "&dest_name=" + encodedDest_name;

            DebugLog.log("destUrl: " + destUrl);

            response = QCL_HttpRequestUtil.getURLResponse(destUrl);
            DebugLog.log("response: " + response);

            if(response != null && response.contains("status")){
                JSONObject jsonOBJ = new JSONObject(response);
                status = jsonOBJ.getInt("status");
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            if (errorHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    msg.obj = new Exception(e);
                    msg.setData(bundle);
                    errorHandler.sendMessage(msg);
                }
            }
        }
        return status;
    }

     /**
      * Only the last path component of the local file is queried; e.g. "/sdcard/DCIM/a b.jpg" is
      * sent as file_name "a%20b.jpg" in the given remote folder.
      */
     public static boolean checkUploadFileExistOnNAS(QCL_Session sidnow, String mSrcFileName, String mstrPathNow)
     {
        try {
            File uploadFile = new File(mSrcFileName);

            String encodedPath = URLEncoder.encode(mstrPathNow, "UTF-8");
            encodedPath = replaceBlank(encodedPath);
            String encodedFileName = URLEncoder.encode(uploadFile.getName(), "UTF-8");
            encodedFileName = replaceBlank(encodedFileName);

            String destUrl = sidnow.getSSL() + sidnow.getServerHost() + sidnow.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=stat&sid=" + (sidnow.getQsyncSid().isEmpty() ? sidnow.getSid() : sidnow.getQsyncSid());
            destUrl += "&file_total=1&path=" + encodedPath + "&file_name=" + encodedFileName;

            DebugLog.log("destUrl: " + destUrl);

            String response = "" ;
            DebugLog.log("response: " + response);

            // Returns true as soon as any entry in "datas" has an epochmt other than "" or "0";
            // otherwise, or on any exception, the result is false.
            if(response.contains("epochmt")){
                String objectName = null;
                JSONObject jsonOBJ = new JSONObject(response);
                JSONArray dataArray= new JSONArray( jsonOBJ.getString("datas").toString());
                for(int i = 0; i<dataArray.length(); i++)
                {
                    objectName = "epochmt";
                    String epochMTime =  dataArray.getJSONObject(i).getString(objectName);
                    if(!epochMTime.equals("") && !epochMTime.equals("0"))
                    {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
     }

     /**
      * Checks only that each dot-separated part contains nothing but digits. It doesn't check
      * ranges or the number of parts: "999.1" passes and "host.local" fails. Splitting "" yields
      * one empty part, so an empty string returns true.
      */
     public static boolean checkIsLanIP(String ip)
     {
         String ipValues[] = ip.split("\\.");
         if(ipValues != null && ipValues.length > 0) {
             for(int i = 0; i < ipValues.length; i++) {
                 String ipValue = ipValues[i];
                 // empty segments are skipped, only non-digit characters fail the check
                 if(ipValue != null && ipValue.length() != 0) {
                     for(int j = 0; j < ipValue.length(); j++) {
                         if(!Character.isDigit(ipValue.charAt(j))) {
                             return false;
                         }
                     }
                 }
             }
             return true;
         }
         return false;
     }

    /**
     * Delegates TLS setup for the connection to HttpRequestSSLUtil, keyed by the server's unique
     * ID and certificate-check flag. Exceptions are only logged, so the caller goes on to
     * configure and connect.
     */
    public static void setConnectionInfo(HttpsURLConnection httpsURLConnection, String uniqueID, boolean isCheckSSLCertificate, Context context){
        try{
            HttpRequestSSLUtil connectionUtil = new HttpRequestSSLUtil(context, uniqueID, isCheckSSLCertificate);
            connectionUtil.setConnectionInfo(httpsURLConnection);
        }catch(Exception ex){
            DebugLog.log(ex);
        }
    }

    /**
     * Returns the comma-separated local_ip_list entries in reply order, untrimmed, so "a, b"
     * yields "a" and " b". A missing key makes getString throw, and the list comes back empty.
     */
    public static ArrayList<String> getLocalIpList(QCL_Session destSession, Context context) {
        ArrayList<String> ipQuestList = new ArrayList<String>();
        try {
            String destUrl =  destSession.getSSL() + destSession.getServerHost() + destSession.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=get_domain_ip_list&sid=" + (destSession.getQsyncSid().isEmpty() ? destSession.getSid() : destSession.getQsyncSid());
            DebugLog.log("destUrl: " + destUrl);

            String jsonString = getRequest(destUrl,destSession,context);
            DebugLog.log("jsonString: " + jsonString);
            if (!jsonString.equals("")) {
                String objectName = null;
                JSONObject jsonOBJ = new JSONObject(jsonString);
                objectName = "local_ip_list";
                String strIpList = jsonOBJ.getString(objectName);
                if(strIpList != null) {
                    String ipValues[] = strIpList.split(",");
                    if(ipValues != null && ipValues.length > 0) {
                        for(int i = 0; i < ipValues.length; i++) {
                            String ipValue = ipValues[i];
                            if(ipValue != null) {
                                ipQuestList.add(ipValue);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipQuestList;
    }

      /**
       * Same read loop and "" or partial-text fallback as the controller overload, but the Context
       * goes to the SSL helper and no controller receives the connection.
       */
      public static String getRequest(String url,QCL_Session destSession,Context context){
        StringBuilder stringBuilder = null;
        try{
            DebugLog.log("UniqueID = " + destSession.getServer().getUniqueID());
            DebugLog.log("isSslCertificatePass = "  + destSession.getServer().isSslCertificatePass());
            DebugLog.log("context = "  + context);
            BufferedReader bufferedReader = null;
            if (destSession.getSSL().equals(SSLON)) {
                URL sslUrl = new URL(url);
                HttpsURLConnection sslconnection = (HttpsURLConnection) sslUrl.openConnection();
                setConnectionInfo(sslconnection, destSession.getServer().getUniqueID(), destSession.getServer().isSslCertificatePass(), context);
                // write & read for http
                sslconnection.setUseCaches(false);
                sslconnection.setDoOutput(false);  //set false for get. If set true, change to post process.
                sslconnection.setDoInput(true);
                sslconnection.setRequestMethod("GET");
                // 10 * 6000 is 60000 ms, so both protocols allow 60 s to connect and 60 s to read.
                sslconnection.setConnectTimeout(10 * 6000);
                sslconnection.setReadTimeout(10 * 6000);
                sslconnection.connect();
                bufferedReader = new BufferedReader(new InputStreamReader(sslconnection.getInputStream()));
            } else {
                URL mUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
                // write & read for http
                connection.setUseCaches(false);
                connection.setDoOutput(false);  //set false for get. If set true, change to post process.
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10 * 6000);
                connection.setReadTimeout(10 * 6000);
                connection.connect();
                DebugLog.log("Connection_response_code" + connection.getResponseCode());
                bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            }
            stringBuilder = new StringBuilder();
            String str = null;
            try {
                while ((str = bufferedReader.readLine()) != null) {
                    stringBuilder.append(str + "\n");
                }
            } finally {
                bufferedReader.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
            DebugLog.log("getDomainList getRequest failed : " + ex);
        }
        return (stringBuilder != null)?stringBuilder.toString():"";
    }

    /**
     * Returns the reply's "status" int, or 0 for an empty or null reply or on any exception.
     * Non-JSON text throws from the JSONObject constructor and is reported to the handler.
     */
    public static int addFolder(QCL_Session destSession,String path, String userNewFolder,Handler errorHandler) {

        String response = "";
        int status = 0;
        try {
            String encodedPath = URLEncoder.encode(path, "UTF-8");
            encodedPath = replaceBlank(encodedPath);
            String encodedFolder=URLEncoder.encode(userNewFolder, "UTF-8");
            encodedFolder= replaceBlank(encodedFolder);

            String destUrl =  destSession.getSSL() + destSession.getServerHost() + destSession.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=createdir&sid=" + (destSession.getQsyncSid().isEmpty() ? destSession.getSid() : destSession.getQsyncSid());
            destUrl += "&dest_folder=" + encodedFolder + "&dest_path=" + encodedPath;

            response = QCL_HttpRequestUtil.getURLResponse(destUrl);

            DebugLog.log("path: " + path);
            DebugLog.log("encodedPath: " + encodedPath);
            DebugLog.log("name: " + userNewFolder);
            DebugLog.log("encodedName: " + encodedFolder);
            DebugLog.log("destUrl: " + destUrl);
            DebugLog.log("response: " + response);

            if( response != null && response.length() > 0) {
                JSONObject jsonOBJ = new JSONObject(response);
                status = jsonOBJ.getInt("status");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (errorHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    msg.obj = new Exception(e);
                    msg.setData(bundle);
                    errorHandler.sendMessage(msg);
                }
            }
        }
        return status;
    }

    /**
     * Queries the system-settings endpoint, which returns XML, using the plain sid. The controller
     * argument isn't used; the Context overload of getRequest makes the call. The result is false
     * for an empty reply or any exception.
     */
    public static boolean getSystemSupportSleepModeOrNot(QCL_Session destSession,QBW_CommandResultController controller,Context paramContext) {
        boolean isSupportSleepMode = false;
        try {
            String destUrl = destSession.getSSL() + destSession.getServerHost() + destSession.getPort() + "/cgi-bin/sys/sysRequest.cgi?subfunc=sys_setting&sid=" + destSession.getSid();

            DebugLog.log("destUrl: " + destUrl);

            String xmlString = getRequest(destUrl,destSession,paramContext);
            DebugLog.log("xmlString: " + xmlString);

            if (!xmlString.equals("")) {

                XMLGettersSettersGetSystemSupportSleepModeOrNot xmlDataGettersSetters = new XMLGettersSettersGetSystemSupportSleepModeOrNot();
                // The SAX parser feeds element callbacks into the supplied handler object, and
                // getParseData returns that object.
                QCL_SaxXMLParser saxXMLParser = new QCL_SaxXMLParser(xmlString, xmlDataGettersSetters);
                xmlDataGettersSetters = (XMLGettersSettersGetSystemSupportSleepModeOrNot) saxXMLParser.getParseData();
                DebugLog.log("data = " + xmlDataGettersSetters);

                isSupportSleepMode = xmlDataGettersSetters.isSupportSleepMode();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            DebugLog.log("e = " + e);
        }
        return isSupportSleepMode;
    }
}
