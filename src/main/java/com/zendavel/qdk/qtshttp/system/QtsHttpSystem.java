package com.zendavel.qdk.qtshttp.system;

import android.content.Context;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpServer;
import com.zendavel.qdk.qtshttp.QtsHttpStationType;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNetworkTimeoutException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotAuthorizedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpPermissionDeniedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.zendavel.qdk.qtshttpapi.nassystem.HTTPRequestConfigDataStructure;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qdk.qtshttpapi.nassystem.SysHealthInfo;
import com.zendavel.qdk.qtshttpapi.nassystem.XMLGettersSettersGetAllMacAddress;
import com.zendavel.qdk.qtshttpapi.nassystem.XMLGettersSettersSystemHealth;
import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;
import com.lanmetro.debugtools.DebugLog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

/**
 * The system API of one logged-in NAS (the cgi calls under /cgi-bin/ on the session's host, port
 * and scheme, each carrying the session id). Data calls return the parsed object; listener calls
 * hand the listener event 1 and the values read, or the failure code, and return whether it
 * worked.
 */
public class QtsHttpSystem implements IQtsHttpSystem {
    /** Listener events, as the screens check them (the codes of the nassystem Command). */
    public static final int EVENT_OK = 1;
    public static final int EVENT_ERROR = 2;
    public static final int EVENT_NETWORK_DISCONNECTED = 3;
    public static final int EVENT_CONNECTION_TIMEOUT = 4;
    public static final int EVENT_UNEXPECTED = 8;

    // cgi paths (client and stand-in NAS agree on these)
    public static final String CGI_SYSINFO = "management/manaRequest.cgi?subfunc=sysinfo&hd=no&multicpu=1";
    public static final String CGI_SYS_HEALTH = "sys/sysRequest.cgi?subfunc=sys_health";
    public static final String CGI_NET_SETTING = "sys/sysRequest.cgi?subfunc=net_setting";
    public static final String CGI_DISK_USAGE = "management/chartReq.cgi?func=disk_usage&disk_select=all";
    public static final String CGI_HD_DATA = "disk/disk_manage.cgi?func=all_hd_data";
    public static final String CGI_VOLUME_INFO = "disk/disk_manage.cgi?func=volume_info";
    public static final String CGI_BANDWIDTH = "management/chartReq.cgi?func=bandwidth";
    public static final String CGI_BANDWIDTH_QSM40 = "management/chartReq.cgi?func=qsm40_bandwidth";

    private final Context mContext;
    private final String mHost;
    private final int mPort;
    private final boolean mSSL;
    private final boolean mTrustAll;
    private final int mTimeout;
    private final String mSid;

    public QtsHttpSystem(QtsHttpServer server, String sid) {
        mContext = server.getContext();
        mHost = server.getHostName();
        mPort = server.getPort(QtsHttpStationType.QTS_HTTP_STATION_TYPE_SYSTEM);
        mSSL = server.isSSL();
        mTrustAll = server.getServerInfo().shouldKeepCertificate();
        mTimeout = server.getTimeout();
        mSid = sid != null ? sid : "";
    }


    // ==== shared plumbing: cgi URL, sid, send, error codes, parsing ====

    /** http(s)://host:port/cgi-bin/path */
    public static String getCgiUrl(boolean ssl, String host, int port, String path) {
        return (ssl ? "https://" : "http://") + host + ":" + port + "/cgi-bin/" + path;
    }

    /** The cgi URL of path on this NAS, with the session id added. */
    protected String cgiUrl(String path) {
        return getCgiUrl(mSSL, mHost, mPort, path + (path.contains("?") ? "&" : "?") + "sid=" + mSid);
    }

    public static String enc(String value) {
        try {
            return URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Sends GET url and returns the body. A refused or unknown host gives ServerNotExist, a
     * timeout NetworkTimeout, a refused certificate SSLCertificate, 401 NotAuthorized, 403
     * PermissionDenied, other non-200 answers QtsHttpException. trustAll accepts any certificate
     * (the user chose to keep this NAS's one).
     */
    public static String httpGet(String url, int timeout, boolean trustAll, QtsHttpCancelController ctx) throws QtsHttpException {
        return httpSend(url, null, timeout, trustAll, ctx);
    }

    /** As httpGet, but POSTs the form body (name=value&…). */
    public static String httpSend(String url, String postBody, int timeout, boolean trustAll, QtsHttpCancelController ctx) throws QtsHttpException {
        if (ctx != null && ctx.isCancelled())
            throw new QtsHttpException("cancelled");
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            if (trustAll && con instanceof HttpsURLConnection)
                trustAll((HttpsURLConnection) con);
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setUseCaches(false);
            if (ctx != null)
                ctx.setHttpUrlConnection(con);
            if (postBody != null) {
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.getOutputStream().write(postBody.getBytes(StandardCharsets.UTF_8));
            }
            int code = con.getResponseCode();
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED)
                throw new QtsHttpNotAuthorizedException();
            if (code == HttpURLConnection.HTTP_FORBIDDEN)
                throw new QtsHttpPermissionDeniedException();
            if (code != HttpURLConnection.HTTP_OK)
                throw new QtsHttpException("HTTP " + code);
            return readAll(con.getInputStream());
        } catch (QtsHttpException e) {
            throw e;
        } catch (SocketTimeoutException e) {
            throw new QtsHttpNetworkTimeoutException();
        } catch (SSLException e) {
            DebugLog.log(e);
            throw new QtsHttpSSLCertificateException();
        } catch (IOException e) {
            DebugLog.log(e);
            if (ctx != null && ctx.isCancelled())
                throw new QtsHttpException("cancelled");
            throw new QtsHttpServerNotExistException();
        } finally {
            if (ctx != null)
                ctx.setHttpUrlConnection(null);
            if (con != null)
                con.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    private static void trustAll(HttpsURLConnection con) {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, null);
            con.setSSLSocketFactory(sc.getSocketFactory());
            con.setHostnameVerifier((hostname, session) -> true);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * GETs a cgi path of this NAS with the session id and returns the XML. An answer with
     * authPassed 0 means the session is gone: QtsHttpNotAuthorizedException.
     */
    protected String request(String path, QtsHttpCancelController ctx) throws QtsHttpException {
        String xml = httpGet(cgiUrl(path), mTimeout, mTrustAll, ctx);
        if ("0".equals(tagValue(xml, "authPassed")))
            throw new QtsHttpNotAuthorizedException();
        return xml;
    }

    /** As request, POSTing the form body. */
    protected String requestPost(String path, String postBody, QtsHttpCancelController ctx) throws QtsHttpException {
        String xml = httpSend(cgiUrl(path), postBody, mTimeout, mTrustAll, ctx);
        if ("0".equals(tagValue(xml, "authPassed")))
            throw new QtsHttpNotAuthorizedException();
        return xml;
    }

    /** The listener event for a failed call. */
    public static int eventOf(Exception e) {
        if (e instanceof QtsHttpNetworkTimeoutException)
            return EVENT_CONNECTION_TIMEOUT;
        if (e instanceof QtsHttpServerNotExistException)
            return EVENT_NETWORK_DISCONNECTED;
        if (e instanceof QtsHttpException)
            return EVENT_ERROR;
        return EVENT_UNEXPECTED;
    }

    /** Hands the outcome to the listener (if any) and returns whether it is a success. */
    protected static boolean finish(ResultEventListener listener, int event, HashMap<String, Object> result) {
        if (listener != null)
            listener.executeFinished(event, result);
        return event == EVENT_OK;
    }

    /**
     * Runs a parser of the first commit (SYSXml*Parser, XMLGettersSetters*) over xml: each start
     * tag is passed with "" and each end tag with its trimmed text. Returns the parser.
     */
    public static <T extends QCL_BaseSaxXMLParser> T parse(String xml, final T handler) throws QtsHttpException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
                private final Deque<StringBuilder> texts = new ArrayDeque<>();

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    texts.push(new StringBuilder());
                    handler.parserStartElement(uri, name(localName, qName), qName, "");
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    if (!texts.isEmpty())
                        texts.peek().append(ch, start, length);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    String text = texts.isEmpty() ? "" : texts.pop().toString().trim();
                    handler.parserEndElement(uri, name(localName, qName), qName, text);
                }
            });
        } catch (Exception e) {
            DebugLog.log(e);
            throw new QtsHttpException("XML parse error");
        }
        return handler;
    }

    private static String name(String localName, String qName) {
        return localName != null && localName.length() > 0 ? localName : qName;
    }

    public static Document document(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            return null;
        }
    }

    /** The trimmed text of the first element named tag, or "" when there is none. */
    public static String tagValue(String xml, String tag) {
        if (xml == null || xml.indexOf("<" + tag) < 0)
            return "";
        Document doc = document(xml);
        if (doc == null)
            return "";
        NodeList list = doc.getElementsByTagName(tag);
        return list.getLength() > 0 ? list.item(0).getTextContent().trim() : "";
    }

    /**
     * The answer as a map: each child of the root that holds only text becomes a String, one
     * with child elements a map of the same kind; a name that repeats gives an ArrayList of its
     * values.
     */
    public static HashMap<String, Object> xmlToMap(String xml) {
        Document doc = document(xml);
        return doc != null ? elementToMap(doc.getDocumentElement()) : new HashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> elementToMap(Element element) {
        HashMap<String, Object> map = new HashMap<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE)
                continue;
            Element child = (Element) n;
            boolean leaf = true;
            for (Node c = child.getFirstChild(); c != null; c = c.getNextSibling())
                if (c.getNodeType() == Node.ELEMENT_NODE)
                    leaf = false;
            Object value = leaf ? child.getTextContent().trim() : elementToMap(child);
            String key = child.getTagName();
            Object old = map.get(key);
            if (old == null) {
                map.put(key, value);
            } else if (old instanceof ArrayList) {
                ((ArrayList<Object>) old).add(value);
            } else {
                ArrayList<Object> list = new ArrayList<>();
                list.add(old);
                list.add(value);
                map.put(key, list);
            }
        }
        return map;
    }

    /** The elements named tag, each as a map (see elementToMap). */
    public static ArrayList<HashMap<String, Object>> elementMaps(String xml, String tag) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        Document doc = document(xml);
        if (doc == null)
            return list;
        NodeList nodes = doc.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++)
            list.add(elementToMap((Element) nodes.item(i)));
        return list;
    }

    // ==== auth & session (core part) ====

    /** The session id this system API carries (the login's authSid). */
    public String getSid() {
        return mSid;
    }

    // ==== system information & resources (core part) ====

    /** The figures of sysinfo as SYSXmlSystemUptimeParser reads them. */
    private SYSXmlSystemUptimeParser sysinfo(QtsHttpCancelController ctx) throws QtsHttpException {
        return parse(request(CGI_SYSINFO, ctx), new SYSXmlSystemUptimeParser());
    }

    /** "12.5 %" or "12.5" as a number; 0 for anything else. */
    public static float percent(String value) {
        try {
            return Float.parseFloat(value.replace("%", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public SYSSystemUptime getSystemUptime(QtsHttpCancelController qtsHttpCancelController) throws Exception {
        SYSXmlSystemUptimeParser data = sysinfo(qtsHttpCancelController);
        SYSSystemUptime uptime = new SYSSystemUptime();
        uptime.setModelName(data.getModelname());
        uptime.setDisplayModelName(data.getDisplaymodelname());
        uptime.setVersion(data.getVersion());
        uptime.setBuild(data.getBuild());
        uptime.setUptime_day(data.getUptime_day());
        uptime.setUptime_hour(data.getUptime_hour());
        uptime.setUptime_min(data.getUptime_min());
        uptime.setUptime_sec(data.getUptime_sec());
        return uptime;
    }

    @Override
    public SystemUsage getSystemUsage(QtsHttpCancelController qtsHttpCancel) throws Exception {
        SYSXmlSystemUptimeParser data = sysinfo(qtsHttpCancel);
        SystemUsage usage = new SystemUsage();
        usage.setCpuUsage(percent(data.getCpu_usage()));
        float total = percent(data.getTotal_memory());
        float free = percent(data.getFree_memory());
        usage.setTotalMemory((long) total);
        usage.setFreeMemory((long) free);
        if (total > 0)
            usage.setMemoryUsage((total - free) / total * 100);
        return usage;
    }

    /** The load of each CPU core, from the cpu entries (id, usage) of sysinfo. */
    @Override
    public ArrayList<SYSCPUUsageInfo> getCPUUsage(QtsHttpCancelController qtsHttpCancelController) throws Exception {
        ArrayList<SYSCPUUsageInfo> list = new ArrayList<>();
        for (HashMap<String, Object> cpu : elementMaps(request(CGI_SYSINFO, qtsHttpCancelController), "cpu")) {
            SYSCPUUsageInfo info = new SYSCPUUsageInfo();
            try {
                info.setID(Integer.parseInt((String) cpu.get("id")));
            } catch (Exception e) {
                info.setID(list.size() + 1);
            }
            info.setUsage(percent((String) cpu.get("usage")));
            list.add(info);
        }
        return list;
    }

    @Override
    public HardwareInfo getHardwareInfo(QtsHttpCancelController qtsHttpCancelController) throws Exception {
        String xml = request(CGI_SYSINFO, qtsHttpCancelController);
        SYSXmlHardwareInfoParser data = parse(xml, new SYSXmlHardwareInfoParser());
        HardwareInfo info = new HardwareInfo();
        info.setErver_name(tagValue(xml, "server_name"));
        info.setSerial_number(tagValue(xml, "serial_number"));
        info.setSys_tempc(data.getSys_tempc());
        info.setSys_tempf(data.getSys_tempf());
        info.setSysTempWarnT(data.getSysTempWarnT());
        info.setSysTempErrT(data.getSysTempErrT());
        info.setCpu_tempc(data.getCpu_tempc());
        info.setCpu_tempf(data.getCpu_tempf());
        info.setCPUTempWarnT(data.getCPUTempWarnT());
        info.setCPUTempErrT(data.getCPUTempErrT());
        info.setSysfan_count(data.getSysfan_count());
        info.setSysFanList(data.getSysFanList());
        info.setSysFanFailList(data.getSysFanFailList());
        info.setSysFanStatList(data.getSysFanStatList());
        info.setCpuFanCount(data.getCpuFanCount());
        info.setCpuFanList(data.getCpuFanList());
        info.setCpuFanFailList(data.getCpuFanFailList());
        info.setPcieFanList(parse(xml, new SYSXmlHardwareInfoPcieNumFanStatusParser()).getPcieList());
        return info;
    }

    /** The fans of PCIe cards: names in the PCIe fan list, speeds in the CPU fan list. */
    @Override
    public HardwareInfo getHardwareInfoPcieNumFanStatus(QtsHttpCancelController qtsHttpCancelController) throws Exception {
        SYSXmlHardwareInfoPcieNumFanStatusParser data = parse(request(CGI_SYSINFO, qtsHttpCancelController), new SYSXmlHardwareInfoPcieNumFanStatusParser());
        HardwareInfo info = new HardwareInfo();
        info.setPcieFanList(data.getPcieList());
        info.setCpuFanList(data.getRpmList());
        info.setCpuFanFailList(data.getStatusList());
        info.setCpuFanCount(data.getPcieList().size());
        return info;
    }

    @Override
    public String getFWVersion(QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return sysinfo(qtsHttpCancelController).getVersion();
    }

    @Override
    public SysHealthInfo getSystemHealth(QtsHttpCancelController qtsHttpCancel) throws Exception {
        return parse(request(CGI_SYS_HEALTH, qtsHttpCancel), new XMLGettersSettersSystemHealth()).getSysHealthInfo();
    }

    @Override
    public ArrayList<DiskInfo> getAllHDDData(QtsHttpCancelController qtsHttpCancelController) throws Exception {
        ArrayList<DiskInfo> list = parse(request(CGI_HD_DATA, qtsHttpCancelController), new SYSXmlDiskInfoParser()).getEntryList();
        return list != null ? list : new ArrayList<DiskInfo>();
    }

    @Override
    public DiskUsageInfoAll getAllDiskUsage(QtsHttpCancelController qtsHttpCancelController) throws Exception {
        SYSXmlAllDiskUsageParser data = parse(request(CGI_DISK_USAGE, qtsHttpCancelController), new SYSXmlAllDiskUsageParser());
        DiskUsageInfoAll info = new DiskUsageInfoAll();
        info.setStorageV2(data.isStorageV2());
        info.setVolumeList(data.getVolumeList() != null ? data.getVolumeList() : new ArrayList<VolumeInfo>());
        info.setVolumeUseList(data.getVolumeUseList() != null ? data.getVolumeUseList() : new ArrayList<VolumeUseInfo>());
        return info;
    }

    @Override
    public ArrayList<SYSVolumeInfo> getVolumeInfo(QtsHttpCancelController qtsHttpCancelController) throws Exception {
        ArrayList<SYSVolumeInfo> list = new ArrayList<>();
        for (VolumeInfo volume : getAllDiskUsage(qtsHttpCancelController).getVolumeList()) {
            SYSVolumeInfo info = new SYSVolumeInfo();
            info.setVolumeID(volume.getVolumeValue());
            info.setVolumeLabel(volume.getVolumeLabel());
            list.add(info);
        }
        return list;
    }

    @Override
    public SYSXmlVolumeInfo getVolumeInfoByVolumeID(QtsHttpCancelController qtsHttpCancelController, String volumeID) throws Exception {
        String xml = request(CGI_VOLUME_INFO + "&volumeID=" + enc(volumeID), qtsHttpCancelController);
        SYSXmlVolumeInfo info = new SYSXmlVolumeInfo();
        info.setVolumeID(volumeID);
        info.setLvThreshold(tagValue(xml, "lvThreshold"));
        return info;
    }

    /** Traffic per port, firmware before the QSM 4.0 answer (eth0…, bond, wlan, tbtbr). */
    @Override
    public ArrayList<BandwidthInfo> getBandwidthUsage(QtsHttpCancelController qtsHttpCancelController) throws Exception {
        ArrayList<BandwidthInfo> list = parse(request(CGI_BANDWIDTH, qtsHttpCancelController), new SYSXmlNetworkUtilizationParser()).getEthList();
        return list != null ? list : new ArrayList<BandwidthInfo>();
    }

    /** Traffic per port in the QSM 4.0 answer (item: id, name, rx, tx). */
    @Override
    public ArrayList<BandwidthInfo> getBandwidthUsageQSM40(QtsHttpCancelController qtsHttpCancelController) throws Exception {
        ArrayList<BandwidthInfo> list = parse(request(CGI_BANDWIDTH_QSM40, qtsHttpCancelController), new SYSXmlQSM40NetworkUtilizationParser()).getEthList();
        return list != null ? list : new ArrayList<BandwidthInfo>();
    }

    /** The MAC address of the first network port. */
    @Override
    public String getNASMac0Info(QtsHttpCancelController qtsHttpCancelController) throws Exception {
        XMLGettersSettersGetAllMacAddress data = parse(request(CGI_NET_SETTING + "&count=" + System.currentTimeMillis(), qtsHttpCancelController), new XMLGettersSettersGetAllMacAddress());
        if (data.getAllMacAddressList() != null && data.getAllMacAddressList().size() > 0)
            return data.getAllMacAddressList().get(0);
        return data.getMacAddress() != null ? data.getMacAddress() : "";
    }

    /** The addresses the NAS is reached at: its host as the session knows it. */
    @Override
    public NASInfo getDomainIPList(QtsHttpCancelController qtsHttpCancel) throws Exception {
        NASInfo info = new NASInfo();
        info.setNasExternalIP(mHost);
        return info;
    }

    // ==== users/groups/shares (privileges part) ====

    @Override
    public SYSXmlPrivilegeSettingUserListResult getLocalUserList(QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return null;
    }

    @Override
    public boolean getUserAccountProfile(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String username)throws Exception {
        return false;
    }

    @Override
    public boolean getApplicationPrivilege(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String username)throws Exception {
        return false;
    }

    @Override
    public boolean getApplicationPrivilegeAbove420(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String username)throws Exception {
        return false;
    }

    @Override
    public boolean getLocalUserGroupsList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String username)throws Exception {
        return false;
    }

    @Override
    public boolean changeUserPassword(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String username, String email, String oldpassword, String newpassword)throws Exception {
        return false;
    }

    @Override
    public boolean setUserAccountProfile(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String tmpDisplayname, String email, String phone, int emailEnable, int phoneEnable, String description, int user_disable, String username)throws Exception {
        return false;
    }

    @Override
    public boolean setShareFolderProperty(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,String name,int destinationPath,int caseIndex,int hidden, String dsc,String quotaIn,int gusAccess,int ftpAccess,int winAccess) throws Exception {
        return false;
    }

    @Override
    public boolean setShareFolderPropertyAbove422(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,String name,int destinationPath,int caseIndex,int hidden, String dsc,String quotaIn,int gusAccess,int ftpAccess,int winAccess) throws Exception {
        return false;
    }

    @Override
    public boolean getShareFolderList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean getShareFolderProperty(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController,String shareName)throws Exception {
        return false;
    }

    @Override
    public boolean getCreateShareFolderDefaultInfo(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return false;
    }

    @Override
    public boolean getCreateUserInfo(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return false;
    }

    @Override
    public boolean getEditGroupUserInfo(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, String tmpDisplayName, String displayName) throws Exception {
        return false;
    }

    @Override
    public boolean createUser(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, HTTPRequestConfigDataStructure.CreateUserCTX createUserCTX) throws Exception {
        return false;
    }

    @Override
    public boolean getHomeFolderInfo(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return false;
    }

    @Override
    public boolean getHomeFolderList(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return false;
    }

    @Override
    public boolean enableUserHomeFolder(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String userName, int mediaEnable)throws Exception {
        return false;
    }

    @Override
    public boolean deleteUser(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, String displayName, String userName) throws Exception {
        return false;
    }

    @Override
    public boolean getPrivateNetworkShare(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel,String userName,String shareAll,ArrayList<String> shareNameList,int sharedQuotaAll) throws Exception {
        return false;
    }

    @Override
    public boolean getGroupPrivateNetworkShare(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel,String n_username,String sq_all,int sharedQuotaAll) throws Exception {
        return false;
    }

    @Override
    public boolean getLocalUserGroupsInfo(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String groupName)throws Exception {
        return false;
    }

    @Override
    public boolean createUserGroup(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, HTTPRequestConfigDataStructure.CreateNewUserGroupCTX createNewUserGroupCTX) throws Exception {
        return false;
    }

    @Override
    public boolean deleteUserGroup(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String groupName)throws Exception {
        return false;
    }

    @Override
    public boolean getUserGroupDetails(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String groupName)throws Exception {
        return false;
    }

    @Override
    public boolean getVolumeNumber(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return false;
    }

    @Override
    public boolean lockSharedFolder(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,String shareFolderName)throws Exception {
        return false;
    }

    @Override
    public boolean getAclList(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,HTTPRequestConfigDataStructure.GetACLListCTX getACLListCTX)throws Exception {
        return false;
    }

    @Override
    public boolean getAclControl(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,String n_name,String username)throws Exception {
        return false;
    }

    @Override
    public boolean setShareAccessControl(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,HTTPRequestConfigDataStructure.SetShareAccessControlCTX setShareAccessControlCTX)throws Exception {
        return false;
    }

    @Override
    public boolean unlockSharedFolder(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,String n_username,String password)throws Exception {
        return false;
    }

    @Override
    public boolean getShareInfo(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,String name)throws Exception {
        return false;
    }

    @Override
    public boolean getShareAccessControl(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,int privilegeMap,int itmes_per_page,String root_folder,int startIndex)throws Exception {
        return false;
    }

    @Override
    public boolean deleteShareFolder(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, HTTPRequestConfigDataStructure.DeleteShareFolderCTX deleteShareFolderCTX) throws Exception {
        return false;
    }

    @Override
    public boolean createShareFolder(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, HTTPRequestConfigDataStructure.CreateShareFolderCTX createShareFolderCTX) throws Exception {
        return false;
    }

    @Override
    public boolean setApplicationPrivilegeAbove420(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController,String userName,int downloadStation,int mediaLibrary,int mailServer,int mailStation,int mailGroup,int multimediaStation, int musicStation, int photoStation, int supportStation,int ftpStation,int vDiskStation) throws Exception {
        return false;
    }

    @Override
    public boolean setApplicationPrivilege(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController,String userName,int downloadStation,int mediaLibrary,int mailServer,int mailStation,int mailGroup,int multimediaStation, int musicStation, int photoStation, int supportStation) throws Exception {
        return false;
    }

    // ==== services & apps (appcenter part) ====

    // cgi paths of the services and App Center calls (client and stand-in NAS agree on these)
    public static final String CGI_SERVICE_SETTING = "sys/sysRequest.cgi?subfunc=service_setting";
    public static final String CGI_SERVICE_ENABLE = "sys/sysRequest.cgi?subfunc=service_enable&svc=";
    public static final String CGI_SSH_SETTING = "sys/sysRequest.cgi?subfunc=ssh_setting";
    public static final String CGI_ANDROID_STATION = "sys/sysRequest.cgi?subfunc=android_station&act=";
    public static final String CGI_REMOTE_RSS = "sys/sysRequest.cgi?subfunc=remote_rss";
    public static final String CGI_QPKG_LIST = "application/appRequest.cgi?subfunc=qpkg_list";
    public static final String CGI_QPKG_ENABLE = "application/appRequest.cgi?subfunc=qpkg_enable&name=";
    public static final String CGI_QPKG_LOCATION = "application/appRequest.cgi?subfunc=qpkg_location";
    public static final String CGI_QPKG_INSTALL = "application/appRequest.cgi?subfunc=qpkg_install&name=";

    /**
     * Sends one service call and hands the listener the answer's values; an answer with result -1
     * (the NAS refused it) gives event 2 with those values.
     */
    private boolean serviceCall(String path, ResultEventListener listener, QtsHttpCancelController ctx) {
        try {
            HashMap<String, Object> result = xmlToMap(request(path, ctx));
            return finish(listener, "-1".equals(result.get("result")) ? EVENT_ERROR : EVENT_OK, result);
        } catch (Exception e) {
            DebugLog.log(e);
            return finish(listener, eventOf(e), null);
        }
    }

    /** Turns one service on or off: svc names it as the NAS does (ftp, webserver, photo …). */
    private boolean serviceEnable(String svc, boolean isEnable, ResultEventListener listener, QtsHttpCancelController ctx) {
        return serviceCall(CGI_SERVICE_ENABLE + svc + "&enable=" + (isEnable ? "1" : "0"), listener, ctx);
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object>[] toArray(ArrayList<HashMap<String, Object>> list) {
        return list.toArray(new HashMap[list.size()]);
    }

    @Override
    public boolean getWebFileManagerStatus(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return serviceCall(CGI_SERVICE_ENABLE + "webfs", resultEventLis, qtsHttpCancel);
    }

    @Override
    public ArrayList<SYSAvailableAppEntry> getAvailableAppsList(QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return null;
    }

    @Override
    public boolean getAndroidStationStatus(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return serviceCall(CGI_ANDROID_STATION + "status", resultEventLis, qtsHttpCancel);
    }

    @Override
    public boolean disableAndroidStation(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return serviceCall(CGI_ANDROID_STATION + "disable", resultEventLis, qtsHttpCancel);
    }

    @Override
    public boolean isStationEnable(String param,QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return false;
    }

    @Override
    public boolean restartAndroidStation(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return serviceCall(CGI_ANDROID_STATION + "restart", resultEventLis, qtsHttpCancel);
    }

    @Override
    public boolean enableQPKG(SYSAppCenterQPKGEntry sysAppCenterQPKGEntry,QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean enableQpkg(String qpkgName,QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public SYSAppCenterQPKGEntry getQPKGStatus(SYSAppCenterQPKGEntry sysAppCenterQPKGEntry,QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return null;
    }

    /** Every service flag (ftpEnabled, webserverEnabled …) with the firmware version and platform. */
    @Override
    public boolean getSystemService(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return serviceCall(CGI_SERVICE_SETTING, resultEventLis, qtsHttpCancel);
    }

    @Override
    public boolean installQPKG(SYSAppCenterQPKGEntry sysAppCenterQPKGEntry, String fileSystemManagerQpkgPath, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    /** Installs the app named freeSpaceInBytes (the callers hand the app's name here) from the package at path. */
    @Override
    public boolean setQPKGInstall(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String freeSpaceInBytes, String path) throws Exception {
        return serviceCall(CGI_QPKG_INSTALL + enc(freeSpaceInBytes) + "&location=" + enc(path), resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean getRemoteRSS(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return serviceCall(CGI_REMOTE_RSS, resultEventListener, qtsHttpCancel);
    }

    @Override
    public boolean getSSHStatus(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return serviceCall(CGI_SSH_SETTING, resultEventLis, qtsHttpCancel);
    }

    @Override
    public boolean getPPTPServiceStatus(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return serviceCall(CGI_SERVICE_ENABLE + "pptp", resultEventLis, qtsHttpCancel);
    }

    @Override
    public boolean getOpenVPNServiceStatus(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return serviceCall(CGI_SERVICE_ENABLE + "openvpn", resultEventLis, qtsHttpCancel);
    }

    @Override
    public boolean enableOrDisablePPTP(ResultEventListener resultEventListener,boolean isEnable,QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceEnable("pptp", isEnable, resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean enableOrDisableOpenVPN(ResultEventListener resultEventListener,boolean isEnable,QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceEnable("openvpn", isEnable, resultEventListener, qtsHttpCancelController);
    }

    /**
     * The App Center hands its switches in this order: telnet on (isEnable), SSH on (sFtpOn),
     * SFTP on (ssh2On), the telnet port (uploadSpeed) and the SSH port (downloadSpeed).
     */
    @Override
    public boolean enableOrDisableSSH(ResultEventListener resultEventListener,boolean isEnable,boolean sFtpOn,boolean ssh2On,String uploadSpeed,String downloadSpeed,QtsHttpCancelController qtsHttpCancelController)throws Exception {
        String path = CGI_SSH_SETTING + "&telnet=" + (isEnable ? "1" : "0") + "&ssh=" + (sFtpOn ? "1" : "0") + "&sftp=" + (ssh2On ? "1" : "0")
                + "&telnet_port=" + enc(uploadSpeed) + "&ssh_port=" + enc(downloadSpeed);
        return serviceCall(path, resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean enableOrDisableWebFileManager(ResultEventListener resultEventListener,boolean isEnable,QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceEnable("webfs", isEnable, resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean enableOrDisableDLNAQNAP(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancel,HashMap<String, Object> stringStringHashMap) throws Exception {
        return serviceEnable("qdms", isEnable, resultEventListener, qtsHttpCancel);
    }

    @Override
    public boolean enableOrDisableDLNATwonky(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancel,HashMap<String, Object> stringStringHashMap) throws Exception {
        return serviceEnable("twonky", isEnable, resultEventListener, qtsHttpCancel);
    }

    @Override
    public boolean getiTunesStatus(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceCall(CGI_SERVICE_ENABLE + "itunes", resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean enableOrDisableiTunes(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancel,HashMap<String, Object> stringStringHashMap) throws Exception {
        return serviceEnable("itunes", isEnable, resultEventListener, qtsHttpCancel);
    }

    @Override
    public boolean getSurveillanceStationStatus(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceCall(CGI_SERVICE_ENABLE + "surveillance", resultEventListener, qtsHttpCancelController);
    }

    /** item is the firmware version, which the station call does not need. */
    @Override
    public boolean enableOrDisableSurveillanceStation(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController,String item)throws Exception {
        return serviceEnable("surveillance", isEnable, resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean getMusicStationStatus(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceCall(CGI_SERVICE_ENABLE + "music", resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean getMultimediaStationStatus(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return serviceCall(CGI_SERVICE_ENABLE + "multimedia", resultEventListener, qtsHttpCancelController);
    }

    /**
     * The station packages the NAS can install, as "GetLocationList": per package its
     * internalName, name, version and volumeSelect, and for each platform ID the package's
     * location.
     */
    @Override
    public boolean getQpkgLocationList(int limit,ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancel) throws Exception {
        try {
            String xml = request(CGI_QPKG_LOCATION, qtsHttpCancel);
            HashMap<String, Object> result = new HashMap<>();
            result.put("GetLocationList", toArray(locationList(xml)));
            return finish(resultEventListener, EVENT_OK, result);
        } catch (Exception e) {
            DebugLog.log(e);
            return finish(resultEventListener, eventOf(e), null);
        }
    }

    /** Each plugin item of the location answer, with its platforms' locations keyed by platform ID. */
    public static ArrayList<HashMap<String, Object>> locationList(String xml) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        for (HashMap<String, Object> item : elementMaps(xml, "item")) {
            HashMap<String, Object> entry = new HashMap<>();
            ArrayList<Object> platforms = new ArrayList<>();
            for (String key : item.keySet()) {
                Object value = item.get(key);
                if (key.equals("platform")) {
                    if (value instanceof ArrayList)
                        platforms.addAll((ArrayList<?>) value);
                    else
                        platforms.add(value);
                } else {
                    entry.put(key, value);
                }
            }
            for (Object platform : platforms) {
                if (platform instanceof HashMap) {
                    HashMap<?, ?> p = (HashMap<?, ?>) platform;
                    entry.put((String) p.get("platformID"), p.get("location"));
                }
            }
            list.add(entry);
        }
        return list;
    }

    @Override
    public boolean enableOrDisableFTP(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceEnable("ftp", isEnable, resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean enableOrDisableWebServer(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceEnable("webserver", isEnable, resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean enableOrDisablePhotoStation(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceEnable("photo", isEnable, resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean enableOrDisableMusicStation(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceEnable("music", isEnable, resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean enableOrDisableMultimediaStation(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceEnable("multimedia", isEnable, resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean enableOrDisableMediaLibrary(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceEnable("medialib", isEnable, resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean getMediaLibraryStatus(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceCall(CGI_SERVICE_ENABLE + "medialib", resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean enableOrDisableDownloadStation(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceEnable("download", isEnable, resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean getWebServerStatus(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceCall(CGI_SERVICE_ENABLE + "webserver", resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean getPhotoStationStatus(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceCall(CGI_SERVICE_ENABLE + "photo", resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean getDownloadStationStatus(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancel)throws Exception {
        return serviceCall(CGI_SERVICE_ENABLE + "download", resultEventListener, qtsHttpCancel);
    }

    /** Starts or stops the installed app named item. */
    @Override
    public boolean enableOrDisableAppCenterItem(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController,String item) throws Exception {
        return serviceCall(CGI_QPKG_ENABLE + enc(item) + "&enable=" + (isEnable ? "1" : "0"), resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean getDLNAMediaStatus(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceCall(CGI_SERVICE_ENABLE + "qdms", resultEventListener, qtsHttpCancelController);
    }

    /** The apps of the App Center as "qpkgListInfo", one map per qItem (name, displayName, version, enable, installed …). */
    @Override
    public boolean getQPKGInstalledList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        try {
            String xml = request(CGI_QPKG_LIST, qtsHttpCancelController);
            HashMap<String, Object> result = new HashMap<>();
            result.put("authPassed", tagValue(xml, "authPassed"));
            result.put("platform", tagValue(xml, "platform"));
            result.put("qpkgListInfo", toArray(elementMaps(xml, "qItem")));
            return finish(resultEventListener, EVENT_OK, result);
        } catch (Exception e) {
            DebugLog.log(e);
            return finish(resultEventListener, eventOf(e), null);
        }
    }

    /** The same list, asked for when the phone is on another network segment than the NAS. */
    @Override
    public boolean getQPKGInstalledListIndependentNetwork(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return getQPKGInstalledList(resultEventListener, qtsHttpCancel);
    }

    // ==== backup (monitor part) ====

    @Override
    public boolean getBackupStationExtDriveList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean getBackupStationRTRRList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean getBackupStationNasToNasList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean getBackupStationRsyncList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public BackupStationTaskList getBackupExtDriveTaskList(QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return null;
    }

    @Override
    public BackupStationTaskList getBackupRTRRTaskList(QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return null;
    }

    @Override
    public BackupStationTaskList getBackupNasToNasAndRsyncTaskList(QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return null;
    }

    @Override
    public boolean startOrStopRTRRTask(ResultEventListener resultEventListener, boolean isStart, String entityID, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean startOrStopExtDriveTask(ResultEventListener resultEventListener, boolean isStart, String entityID, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean startOrStopRsyncTask(ResultEventListener resultEventListener, boolean isStart, int entityID, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean enableOrDisableRTRRTask(ResultEventListener resultEventListener, boolean isEnable, String entityID, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean enableOrDisableRsyncTask(ResultEventListener resultEventListener, boolean isEnable, int entityID, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    // ==== logs, background tasks, external storage, block list, power & firmware (monitor part) ====

    @Override
    public SYSXmlFirmUpdateInfo getFirmUpdateStatus(String param,QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return null;
    }

    @Override
    public boolean shutdownSystem(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return false;
    }

    @Override
    public boolean restartSystem(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return false;
    }

    @Override
    public boolean sleepSystem(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return false;
    }

    @Override
    public boolean sendSystemBuzzer(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return false;
    }

    @Override
    public SYSFirmwareUpdatingInfo getFirmUpdatingInfo(QtsHttpCancelController qtsHttpCancelController,String param) throws Exception {
        return null;
    }

    @Override
    public boolean changeSystemConnectionLogStatus( ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean getSystemConnectionLogDataCount( ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController ) throws Exception {
        return false;
    }

    @Override
    public boolean getSystemConnectionLogList( ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancel , int pageSize) throws Exception {
        return false;
    }

    @Override
    public boolean pauseBackgroundTaskMedialibTranscode(String taskId, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return false;
    }

    @Override
    public boolean pauseBackgroundTaskMedialibScaning(String taskId, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return false;
    }

    @Override
    public boolean resumeBackgroundTaskMedialibTranscode(QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return false;
    }

    @Override
    public boolean resumeBackgroundTaskMedialibScaning(QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return false;
    }

    @Override
    public BackgroundTaskListData getBackgroundTaskList(QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return null;
    }

    @Override
    public boolean updateFirmwareVersion(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String url)throws Exception {
        return false;
    }

    @Override
    public boolean getUpdateFirmwareWithBeta(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return false;
    }

    @Override
    public boolean getNewFirmwareVersion(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, String version) throws Exception {
        return false;
    }

    @Override
    public boolean getSecurityLevel(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return false;
    }

    @Override
    public boolean isFirmUpdateDoReboot(QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return false;
    }

    @Override
    public boolean getBlockList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return false;
    }

    @Override
    public boolean setAllowOrDenyConnection(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, ArrayList<HashMap<String, Object>> allowList)throws Exception {
        return false;
    }

    @Override
    public boolean disconnectExtStorageDeviceDiskPartitionForSMB(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,int groupSID) throws Exception {
        return false;
    }

    @Override
    public boolean removeExtStorageDiskDeviceForSMB(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,int groupSID)throws Exception {
        return false;
    }

    @Override
    public boolean getExtStorageDeviceListForSMB(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return false;
    }

    @Override
    public boolean isSupportSystemSleep(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return false;
    }

    @Override
    public boolean stopBackgroundTaskMediaLib(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean stopBackgroundTaskMediaLibRTT(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean stopBackgroundTaskHDSmart(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean stopBackgroundTaskRTRR(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean stopBackgroundTaskNasToNas(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean stopBackgroundTaskRsync(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean stopBackgroundTaskAntivirus(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean stopBackgroundTaskVolume(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean stopBackgroundTaskLUN(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean stopBackgroundTaskBlockScanning(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean stopBackgroundTaskAMAZON3(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean stopBackgroundTaskExternal(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean stopBackgroundTaskHDSmartStorageV2(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean stopBackgroundTaskAppCenter(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return false;
    }

    @Override
    public boolean getSystemEventLogList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController,int rowStart)throws Exception {
        return false;
    }

    @Override
    public boolean disconnectExtStorageDeviceDiskPartition(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,int groupSID) throws Exception {
        return false;
    }

    @Override
    public boolean removeExtStorageDiskDevice(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,int groupSID)throws Exception {
        return false;
    }

    @Override
    public boolean getExtStorageDeviceList(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return false;
    }
}
