/*
 * Downloads a release listing, parses it with QBW_XmlSoftwareReleaseParser against this app's
 * name, the "Android" platform and the installed version, and reports a string. The string is "0"
 * when no newer matching release exists, the first download URL when one does, and "2" for every
 * failure or incomplete result. getSoftwareUpdateStatus runs that check on a new thread and stores
 * the string in static state. checkSoftwareUpdateOrNewFeatureIsShowing later reads that state to
 * decide on a dialog, and the found version is kept separately in newVersion for dialogs and the
 * fragment.
 */
package com.lanmetro.base.wrapper.softwareupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.common.library.util.QCL_SoftwareUpdateHelper;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class QBW_SoftwareUpdateManager {
    public final static String DEBUG_TAG = "[QBW][SOFWARE UPDATE MANAGER]--- ";
    /**
     * Milliseconds, used as both the connect and the read timeout in getRequest.
     */
    public final static int TIMEOUT = 5000;
    /**
     * Volatile because the worker thread in getSoftwareUpdateStatus writes these while other
     * threads read them. newVersion is set only when a check returns a URL; softwareUpdateStatus
     * holds the last check's string, or "" before any check finishes.
     */
    private static volatile String newVersion = "";
    private static volatile String softwareUpdateStatus = "";

    public static String getNewVersion() {
        return newVersion;
    }

    public static void setNewVersion(String newVersion) {
        QBW_SoftwareUpdateManager.newVersion = newVersion;
    }

    public static String getSoftwareUpdateStatus() {
        return softwareUpdateStatus;
    }

    public static void setSoftwareUpdateStatus(String softwareUpdateStatus) {
        QBW_SoftwareUpdateManager.softwareUpdateStatus = softwareUpdateStatus;
    }


    /**
     * Blocking: network I/O and parsing happen on the calling thread. Any exception, including a
     * failed package lookup, lands in the outer catch and yields "2".
     */
    public static String checkSoftwareUpdateStatus(Context context, String appName){
        DebugLog.log("checkSoftwareVersion() called");
        try{
            String destUrl = "https://update.vendor.example/SoftwareReleaseS.xml";
            String xmlstring = "";
            DebugLog.log(DEBUG_TAG + destUrl);
            xmlstring = getRequest(destUrl,context.getApplicationContext());
            DebugLog.log(DEBUG_TAG + xmlstring);
            // getRequest returns "" rather than null when the download fails. Parsing that empty
            // input throws, and the outer catch turns it into "2".
            if(xmlstring!=null){
                ByteArrayInputStream result_stream = new ByteArrayInputStream(xmlstring.getBytes());
                SAXParserFactory saxPF = SAXParserFactory.newInstance();
                SAXParser saxP = saxPF.newSAXParser();
                XMLReader xmlR = saxP.getXMLReader();
                if(xmlR!=null){
                    // do not resolve external entities from the downloaded XML
                    try {
                        xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    }catch (Exception e) {
                        DebugLog.log(e);
                    }
                    PackageManager manager = context.getPackageManager();
                    manager.getApplicationInfo(context.getPackageName(), 0);
                    PackageInfo info = null;
                    try {
                        info = manager.getPackageInfo(context.getPackageName(), 0);
                    }catch (PackageManager.NameNotFoundException e) {
                        DebugLog.log(e);
                    }
                    // The parser writes its outcome to a static field, created when a docRoot
                    // element starts. getXMLData reads that field once parse has returned.
                    QBW_XmlSoftwareReleaseParser parser = new QBW_XmlSoftwareReleaseParser();
                    // Falls back to the package name when no name is given. If the package lookup
                    // failed, info is null here and the dereference throws into the outer catch.
                    if(appName != null && appName.length() > 0)
                        parser.setmApplicationName(appName);
                    else
                        parser.setmApplicationName(info.packageName);
                    parser.setmPlatformName("Android");
                    // The installed versionName is the baseline that the parser compares each
                    // matching "version.buildNumber" against.
                    parser.setOriVersion(info.versionName);
                    xmlR.setContentHandler(parser);
                    InputSource inputSource = new InputSource();
                    inputSource.setByteStream(result_stream);
                    xmlR.parse(inputSource);
                    QBW_XmlSoftwareReleaseResult data = QBW_XmlSoftwareReleaseParser.getXMLData();
                    if(data!=null){
                        // "0" only when parsing completed and no matching entry was newer. A newer
                        // entry that has no usable URL falls through to "2".
                        if(!data.isHasNewVersion()){
                            return "0";
                        }else if(data.getDownloadUrlList()!=null && data.getDownloadUrlList().size()>0){
                            if(data.getDownloadUrlList().get(0).length()>0){
                                // Only this path stores the new version, so getNewVersion keeps
                                // its previous value after "0" or "2".
                                setNewVersion(data.getNewVersion());
                                return data.getDownloadUrlList().get(0);
                            }
                        }
                    }
                }
            }
        }catch(Exception e){
            DebugLog.log(DEBUG_TAG + e);
        }
        return "2";
    }
    /**
     * Uses HttpsURLConnection whenever the URL text contains "https" anywhere, otherwise plain
     * HttpURLConnection, both as uncached GETs. The body is read line by line with "\n" appended
     * to each line. A failure before reading starts returns "", while a failure midway returns the
     * partial text read so far.
     */
    public static String getRequest(String destUrl,Context mContext){
        BufferedReader reader = null;
        StringBuilder stringBuilder = null;
        HttpURLConnection connection=null;
        HttpsURLConnection sslconnection=null;
        try
        {
            URL url=new URL(destUrl);

            if(destUrl.contains("https")){
                sslconnection = (HttpsURLConnection) url.openConnection();
                sslconnection.setUseCaches(false);
                sslconnection.setDoOutput(false);
                sslconnection.setDoInput(true);
                sslconnection.setRequestMethod("GET");
                sslconnection.setConnectTimeout(TIMEOUT);
                sslconnection.setReadTimeout(TIMEOUT);
                sslconnection.connect();
                reader= new BufferedReader(new InputStreamReader(sslconnection.getInputStream()));
            }else{
                connection = (HttpURLConnection) url.openConnection();
                connection.setUseCaches(false);
                connection.setDoOutput(false);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                connection.connect();
                DebugLog.log("Connection_response_code" + connection.getResponseCode());
                reader= new BufferedReader(new InputStreamReader(connection.getInputStream()));
            }


            stringBuilder = new StringBuilder();
            String line=null;
            while((line=reader.readLine())!=null){
                stringBuilder.append(line+ "\n");
            }
            // Closed again in finally; closing a BufferedReader a second time does nothing.
            reader.close();
        }catch(Exception e){
            e.printStackTrace();
            DebugLog.log("getRequest failed : "+e);
        }finally{
            if(reader!=null){
                try{
                    reader.close();
                }catch(Exception e){
                    DebugLog.log(e);
                }
            }
            if(sslconnection!=null){
                sslconnection.disconnect();
            }
            if(connection!=null){
                connection.disconnect();
            }
        }
        return stringBuilder!=null?stringBuilder.toString():"";
    }

    /**
     * Check software update or new software feature
     */
    public static boolean checkSoftwareUpdateOrNewFeatureIsShowing(final Context context){
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        }catch (Exception e) {
            DebugLog.log(e);
        }
        try{
            String oldVersion = QCL_SoftwareUpdateHelper.getSoftwareVersion(context);
            String newVersion = info.versionName;
            // With no stored version yet, the installed one is saved and used as oldVersion. The
            // comparison then gives 0, so a first install shows no feature dialog.
            if(oldVersion.length()==0){
                oldVersion = newVersion;
                QCL_SoftwareUpdateHelper.setSoftwareVersion(context, newVersion);
            }
            if(newVersion != null && oldVersion != null && newVersion.length() > 0 && oldVersion.length() > 0) {
                if (QBW_XmlSoftwareReleaseParser.compareVersions(newVersion, oldVersion) > 0) {
                    QBU_DialogManager.showSoftwareFeatureDialog(context, newVersion);
                    return true;
                }
            }
            if(QCL_SoftwareUpdateHelper.isAutoSoftwareUpdateEnabled(context)){
                if(softwareUpdateStatus!=null && softwareUpdateStatus.length()>0 && softwareUpdateStatus.contains("http")){

                    QBU_DialogManager.showNewVersionReleaseDialog(context, softwareUpdateStatus, getNewVersion(), true);
                    return true;
                }
            }
        }catch(Exception e){
            DebugLog.log(e);
            return false;
        }
        return false;
    }
    /**
     * Returns at once: the check runs on a new thread, so a status read right after this call may
     * still be "" or the previous result. Before that, a stored software name, if present, is
     * passed to QCL_SoftwareUpdateHelper.deleteFileTask.
     */
    public static void getSoftwareUpdateStatus(final Context context, final String appName){
        try{
            if(QCL_SoftwareUpdateHelper.getSoftwareName(context)!=null &&
                QCL_SoftwareUpdateHelper.getSoftwareName(context).length()>0){
                new QCL_SoftwareUpdateHelper.deleteFileTask(context).execute(QCL_SoftwareUpdateHelper.getSoftwareName(context));
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setSoftwareUpdateStatus(checkSoftwareUpdateStatus(context, appName));
                }
            }).start();
        }catch(Exception e){
            DebugLog.log(e);
        }
    }
}
