package com.zendavel.qdk.qtshttp.system;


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
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qdk.qtshttpapi.nassystem.SysHealthInfo;
import com.zendavel.qdk.qtshttpapi.nassystem.XMLGettersSettersGetAllMacAddress;
import com.zendavel.qdk.qtshttpapi.nassystem.XMLGettersSettersSystemHealth;
import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.util.HttpRequestSSLUtil;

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
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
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

    // cgi paths of the system information and resource calls
    public static final String CGI_SYSINFO = "management/manaRequest.cgi?subfunc=sysinfo&hd=no&multicpu=1";
    public static final String CGI_SYS_HEALTH = "sys/sysRequest.cgi?subfunc=sys_health";
    public static final String CGI_NET_SETTING = "sys/sysRequest.cgi?subfunc=net_setting";
    public static final String CGI_DISK_USAGE = "management/chartReq.cgi?func=disk_usage&disk_select=all";
    public static final String CGI_HD_DATA = "disk/disk_manage.cgi?func=all_hd_data";
    public static final String CGI_VOLUME_INFO = "disk/disk_manage.cgi?func=volume_info";
    public static final String CGI_BANDWIDTH = "management/chartReq.cgi?func=bandwidth";
    public static final String CGI_BANDWIDTH_QSM40 = "management/chartReq.cgi?func=qsm40_bandwidth";

    private final String mHost;
    private final int mPort;
    private final boolean mSSL;
    private final boolean mTrustAll;
    private final int mTimeout;
    private final String mSid;

    public QtsHttpSystem(QtsHttpServer server, String sid) {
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

    /** As httpGet, but the URL's name/value pairs after its first '&' go in a POST body, so that no password stands in the URL. */
    public static String httpPost(String url, int timeout, boolean trustAll, QtsHttpCancelController ctx) throws QtsHttpException {
        int pairs = url.indexOf('&');
        return httpSend(url.substring(0, pairs), url.substring(pairs + 1), timeout, trustAll, ctx);
    }

    /** As httpGet, but POSTs the form body (name=value&…). */
    public static String httpSend(String url, String postBody, int timeout, boolean trustAll, QtsHttpCancelController ctx) throws QtsHttpException {
        if (ctx != null && ctx.isCancelled())
            throw new QtsHttpException("cancelled");
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            if (trustAll && con instanceof HttpsURLConnection)
                new HttpRequestSSLUtil(null, "", true).setConnectionInfo((HttpsURLConnection) con);
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setUseCaches(false);
            if (ctx != null)
                ctx.setHttpUrlConnection(con);
            if (postBody != null) {
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (java.io.OutputStream out = con.getOutputStream()) {
                    out.write(postBody.getBytes(StandardCharsets.UTF_8));
                }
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

    /**
     * GETs a cgi path of this NAS with the session id and returns the XML. An answer with
     * authPassed 0 means the session is gone: QtsHttpNotAuthorizedException.
     */
    protected String request(String path, QtsHttpCancelController ctx) throws QtsHttpException {
        return request(path, mTimeout, ctx);
    }

    /** The same, waiting at most timeout ms for the answer. */
    protected String request(String path, int timeout, QtsHttpCancelController ctx) throws QtsHttpException {
        return request(path, timeout, false, ctx);
    }

    /** As above; post sends the path's name/value pairs in a POST body (see httpPost). */
    protected String request(String path, int timeout, boolean post, QtsHttpCancelController ctx) throws QtsHttpException {
        String xml = post ? httpPost(cgiUrl(path), timeout, mTrustAll, ctx) : httpGet(cgiUrl(path), timeout, mTrustAll, ctx);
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
     * Runs one of the SAX parsers (SYSXml*Parser, XMLGettersSetters*) over xml: each start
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

    // ==== auth & session ====

    /** The session id this system API carries (the login's authSid). */
    public String getSid() {
        return mSid;
    }

    // ==== system information & resources ====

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

    /** Traffic per port, firmware before the qsm40_bandwidth answer (eth0…, bond, wlan, tbtbr). */
    @Override
    public ArrayList<BandwidthInfo> getBandwidthUsage(QtsHttpCancelController qtsHttpCancelController) throws Exception {
        ArrayList<BandwidthInfo> list = parse(request(CGI_BANDWIDTH, qtsHttpCancelController), new SYSXmlNetworkUtilizationParser()).getEthList();
        return list != null ? list : new ArrayList<BandwidthInfo>();
    }

    /** Traffic per port in the qsm40_bandwidth answer (item: id, name, rx, tx). */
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

    // ==== users/groups/shares ====

    /**
     * The privileges API: priv/privRequest.cgi?subfunc=…
     * with name/value pairs; each answer carries result (0 done, else refused) and errorMsg.
     */
    public static final String CGI_PRIVILEGE = "priv/privRequest.cgi?subfunc=";

    /** The cgi path of one privileges call: subfunc, then name/value pairs (lists go comma-separated). */
    public static String privilegePath(String subfunc, String... params) {
        StringBuilder path = new StringBuilder(CGI_PRIVILEGE).append(subfunc);
        for (int i = 0; i + 1 < params.length; i += 2)
            path.append('&').append(params[i]).append('=').append(enc(params[i + 1]));
        return path.toString();
    }

    public static String privilegeList(ArrayList<String> names) {
        StringBuilder sb = new StringBuilder();
        if (names != null) {
            for (String name : names) {
                if (sb.length() > 0)
                    sb.append(',');
                sb.append(name);
            }
        }
        return sb.toString();
    }

    /**
     * Hands a privileges answer to the listener with the values read, its result and errorMsg:
     * event 1 when the NAS did the call, EVENT_ERROR when it refused it.
     */
    public static boolean privilegeFinish(ResultEventListener listener, String xml, HashMap<String, Object> result) {
        result.put("result", tagValue(xml, "result"));
        result.put("errorMsg", tagValue(xml, "errorMsg"));
        return finish(listener, "0".equals(result.get("result")) ? EVENT_OK : EVENT_ERROR, result);
    }

    /** The answer of user_passwd: userPasswordEdit/passwordCheck, "0" when the password was changed. */
    public static HashMap<String, Object> passwordResult(String xml) {
        HashMap<String, String> edit = new HashMap<>();
        edit.put("passwordCheck", tagValue(xml, "passwordCheck"));
        HashMap<String, Object> result = new HashMap<>();
        result.put("userPasswordEdit", edit);
        return result;
    }

    /** Reads the values a screen needs from a privileges answer. */
    private interface PrivilegeReader {
        void read(String xml, HashMap<String, Object> result);
    }

    /** Sends one privileges call and hands the answer to the listener (a failed send: its event and no values). */
    private boolean privilege(ResultEventListener listener, QtsHttpCancelController ctx, PrivilegeReader reader, String subfunc, String... params) {
        try {
            String xml = request(privilegePath(subfunc, params), mTimeout, true, ctx);
            HashMap<String, Object> result = new HashMap<>();
            if (reader != null)
                reader.read(xml, result);
            return privilegeFinish(listener, xml, result);
        } catch (Exception e) {
            DebugLog.log(e);
            return finish(listener, eventOf(e), null);
        }
    }

    private static HashMap<String, Object>[] privilegeArray(String xml, String tag) {
        @SuppressWarnings("unchecked")
        HashMap<String, Object>[] array = elementMaps(xml, tag).toArray(new HashMap[0]);
        return array;
    }

    @Override
    public SYSXmlPrivilegeSettingUserListResult getLocalUserList(QtsHttpCancelController qtsHttpCancelController)throws Exception {
        String xml = request(privilegePath("user_list"), qtsHttpCancelController);
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), new SYSXmlPrivilegeSettingUserListParser());
        return SYSXmlPrivilegeSettingUserListParser.getXMLData();
    }

    /** quotaInfo (enable: the NAS keeps quotas; quotaSize in MB, 0 no limit; quotaSetting), email, description, phone. */
    @Override
    public boolean getUserAccountProfile(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String username)throws Exception {
        return privilege(resultEventListener, qtsHttpCancelController, (xml, result) -> result.putAll(xmlToMap(xml)), "user_profile_get", "username", username);
    }

    /** Group: the network services (AFP, FTP, SAMBA, WEBDAV), then the applications, each "1" allowed or "0". */
    @Override
    public boolean getApplicationPrivilege(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String username)throws Exception {
        return privilege(resultEventListener, qtsHttpCancelController, (xml, result) -> result.put("Group", elementMaps(xml, "Group")), "user_app_get", "username", username);
    }

    /** As getApplicationPrivilege, with file sync (QBOX) and Download Station, which firmware 4.2.0 added. */
    @Override
    public boolean getApplicationPrivilegeAbove420(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String username)throws Exception {
        return privilege(resultEventListener, qtsHttpCancelController, (xml, result) -> result.put("Group", elementMaps(xml, "Group")), "user_app_get", "username", username, "v", "420");
    }

    /** The groups as "group" entries with "groupname"; the parameter is not used. */
    @Override
    public boolean getLocalUserGroupsList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String username)throws Exception {
        return privilege(resultEventListener, qtsHttpCancelController, (xml, result) -> result.put("group", privilegeArray(xml, "group")), "group_list");
    }

    /**
     * ManagerAPI hands on (user, new password, old password, "yes"|"no"); with "yes" the NAS
     * checks the old password first (see passwordResult).
     */
    @Override
    public boolean changeUserPassword(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String username, String email, String oldpassword, String newpassword)throws Exception {
        return privilege(resultEventListener, qtsHttpCancelController, (xml, result) -> result.putAll(passwordResult(xml)),
                "user_passwd", "username", username, "pwd", email, "oldpwd", oldpassword, "check", newpassword);
    }

    /** ManagerAPI hands on (user, description, email, quota in MB (0 no limit), quota selection, phone, account enabled 1|0, firmware version). */
    @Override
    public boolean setUserAccountProfile(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String tmpDisplayname, String email, String phone, int emailEnable, int phoneEnable, String description, int user_disable, String username)throws Exception {
        return privilege(resultEventListener, qtsHttpCancelController, null, "user_profile_set", "username", tmpDisplayname, "description", email,
                "email", phone, "quota", String.valueOf(emailEnable), "phone", description, "enable", String.valueOf(user_disable));
    }

    /** ManagerAPI hands on (folder, volume, hidden, oplocks, path, comment, FTP write only, recycle bin, recycle bin for administrators only). */
    @Override
    public boolean setShareFolderProperty(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,String name,int destinationPath,int caseIndex,int hidden,
                                          String dsc,String quotaIn,int gusAccess,int ftpAccess,int winAccess) throws Exception {
        return privilege(resultEventListener, qtsHttpCancelController, null, "share_property_set", "share", name, "vol", String.valueOf(destinationPath),
                "hidden", String.valueOf(caseIndex), "oplocks", String.valueOf(hidden), "comment", quotaIn, "ftp_wonly", String.valueOf(gusAccess),
                "recycle", String.valueOf(ftpAccess), "recycle_admin", String.valueOf(winAccess));
    }

    /** As setShareFolderProperty, in the form of firmware 4.2.2 and later (v=422). */
    @Override
    public boolean setShareFolderPropertyAbove422(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,String name,int destinationPath,int caseIndex,int hidden,
                                                  String dsc,String quotaIn,int gusAccess,int ftpAccess,int winAccess) throws Exception {
        return privilege(resultEventListener, qtsHttpCancelController, null, "share_property_set", "v", "422", "share", name, "vol", String.valueOf(destinationPath),
                "hidden", String.valueOf(caseIndex), "oplocks", String.valueOf(hidden), "comment", quotaIn, "ftp_wonly", String.valueOf(gusAccess),
                "recycle", String.valueOf(ftpAccess), "recycle_admin", String.valueOf(winAccess));
    }

    /** shareCount and one "share" entry (shareName, hidden, comment, encrypted) per folder. */
    @Override
    public boolean getShareFolderList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return privilege(resultEventListener, qtsHttpCancelController, (xml, result) -> {
            result.put("shareCount", tagValue(xml, "shareCount"));
            result.put("share", privilegeArray(xml, "share"));
        }, "share_list");
    }

    /** shareProperty: the folder's settings with its selectedVol, and the NAS's volumes as its volumeList. */
    @Override
    public boolean getShareFolderProperty(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController,String shareName)throws Exception {
        return privilege(resultEventListener, qtsHttpCancelController, (xml, result) -> {
            HashMap<String, Object> property = xmlToMap(xml);
            property.put("volumeList", privilegeArray(xml, "volume"));
            result.put("shareProperty", property);
        }, "share_property_get", "share", shareName);
    }

    /** The volumes a folder can be created on, as for getHomeFolderList. */
    @Override
    public boolean getCreateShareFolderDefaultInfo(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return getHomeFolderList(resultEventLis, qtsHttpCancel);
    }

    /** enable: whether the NAS keeps quotas; quotaSize: the default quota in MB (0 no limit). */
    @Override
    public boolean getCreateUserInfo(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return privilege(resultEventLis, qtsHttpCancel, (xml, result) -> result.putAll(xmlToMap(xml)), "quota_get");
    }

    /** Every user as "user" (username), and the group's members as "ownUser", joined by ", ". */
    @Override
    public boolean getEditGroupUserInfo(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, String tmpDisplayName, String displayName) throws Exception {
        return privilege(resultEventLis, qtsHttpCancel, (xml, result) -> {
            result.put("user", privilegeArray(xml, "user"));
            result.put("ownUser", tagValue(xml, "ownUser"));
        }, "group_users_get", "groupname", displayName);
    }

    /** A name the NAS refuses comes back as EVENT_ERROR with its errorMsg. */
    @Override
    public boolean createUser(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, HTTPRequestConfigDataStructure.CreateUserCTX createUserCTX) throws Exception {
        HTTPRequestConfigDataStructure.CreateUserCTX c = createUserCTX;
        return privilege(resultEventLis, qtsHttpCancel, null, "user_create", "username", c.UserName, "pwd", c.PWD, "email", c.UserEMail,
                "description", c.UserDescription, "send_mail", String.valueOf(c.SendMail), "groups", privilegeList(c.GroupName),
                "rw", privilegeList(c.ReadWriteShareFolderName), "ro", privilegeList(c.ReadOnlyShareFolderName), "no", privilegeList(c.NoShareName),
                "quota_type", c.QuotaSupport == 1 ? c.QuotaType : "", "quota", String.valueOf(c.QuotaSize), "vol", String.valueOf(c.ShareFolderDiskVolumeNum),
                "AFP", String.valueOf(c.AFP), "FTP", String.valueOf(c.FTP), "SAMBA", String.valueOf(c.SAMBA), "WEBDAV", String.valueOf(c.WEBDAV),
                "QBOX", String.valueOf(c.Qsync), "MUSIC_STATION", String.valueOf(c.MUSIC_STATION), "MULTIMEDIA_STATION", String.valueOf(c.MULTIMEDIA_STATION),
                "PHOTO_STATION", String.valueOf(c.PHOTO_STATION), "VIDEO_STATION", String.valueOf(c.VIDEO_STATION), "WFM", String.valueOf(c.WFM),
                "DOWNLOAD_STATION", String.valueOf(c.DOWNLOAD_STATION));
    }

    /** UserHomeEnabled (1 on) and UserHomeVolume. */
    @Override
    public boolean getHomeFolderInfo(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return privilege(resultEventLis, qtsHttpCancel, (xml, result) -> result.putAll(xmlToMap(xml)), "home_get");
    }

    /** The volumes as volumeList (volumeValue, volumeLabel, volumeStat, volumeDisks, freeSize, fstype …) and their count as volno. */
    @Override
    public boolean getHomeFolderList(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return privilege(resultEventLis, qtsHttpCancel, (xml, result) -> {
            result.put("volumeList", elementMaps(xml, "volume"));
            result.put("volno", tagValue(xml, "volno"));
        }, "volume_list");
    }

    /** userName carries "enable" or "disable", mediaEnable the volume of the home folders. */
    @Override
    public boolean enableUserHomeFolder(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String userName, int mediaEnable)throws Exception {
        return privilege(resultEventListener, qtsHttpCancelController, null, "home_set", "enable", userName, "volume", String.valueOf(mediaEnable));
    }

    /** ManagerAPI hands on (users, "true" to delete their home folders too). */
    @Override
    public boolean deleteUser(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, String displayName, String userName)  throws  Exception {
        return privilege(resultEventLis, qtsHttpCancel, null, "user_delete", "users", displayName, "del_home", userName);
    }

    /**
     * A user's rights as "share" entries (sharename; preview: the right in force; type: the
     * user's own right or ""). The user comes in either name parameter; with neither, the rights
     * a new member of the groups in shareNameList would have.
     */
    @Override
    public boolean getPrivateNetworkShare(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel,String userName,String shareAll,ArrayList<String> shareNameList,int sharedQuotaAll)  throws  Exception {
        String user = userName != null && userName.length() > 0 ? userName : shareAll;
        return privilege(resultEventLis, qtsHttpCancel, (xml, result) -> result.put("share", privilegeArray(xml, "share")),
                "user_share_get", "username", user, "groups", privilegeList(shareNameList));
    }

    /** A group's rights as "share" entries, as getPrivateNetworkShare (type "N" when the group has none); the group is sq_all. */
    @Override
    public boolean getGroupPrivateNetworkShare(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel,String n_username,String sq_all,int sharedQuotaAll) throws Exception {
        return privilege(resultEventLis, qtsHttpCancel, (xml, result) -> result.put("share", privilegeArray(xml, "share")), "group_share_get", "groupname", sq_all);
    }

    @Override
    public boolean getLocalUserGroupsInfo(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String groupName)throws Exception {
        return getLocalUserGroupsList(resultEventListener, qtsHttpCancelController, groupName);
    }

    @Override
    public boolean createUserGroup(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, HTTPRequestConfigDataStructure.CreateNewUserGroupCTX createNewUserGroupCTX) throws Exception {
        return privilege(resultEventLis, qtsHttpCancel, null, "group_create", "groupname", createNewUserGroupCTX.NewGroupName, "users", privilegeList(createNewUserGroupCTX.UserAddList));
    }

    @Override
    public boolean deleteUserGroup(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String groupName)throws Exception {
        return privilege(resultEventListener, qtsHttpCancelController, null, "group_delete", "groupname", groupName);
    }

    /** The group's members as "group" entries with "username". */
    @Override
    public boolean getUserGroupDetails(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String groupName)throws Exception {
        return privilege(resultEventListener, qtsHttpCancelController, (xml, result) -> result.put("group", elementMaps(xml, "user")), "group_detail", "groupname", groupName);
    }

    /** The number of volumes as volno. */
    @Override
    public boolean getVolumeNumber(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return getHomeFolderList(resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean lockSharedFolder(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,String shareFolderName)throws Exception {
        return privilege(resultEventListener, qtsHttpCancelController, null, "share_lock", "share", shareFolderName);
    }

    /**
     * The users (type 0) or groups (type 2) not yet bound to the folder, as "data" entries (name,
     * user_group, preview: the right a user has through the bound groups).
     */
    @Override
    public boolean getAclList(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,HTTPRequestConfigDataStructure.GetACLListCTX getACLListCTX)throws Exception {
        HTTPRequestConfigDataStructure.GetACLListCTX c = getACLListCTX;
        return privilege(resultEventListener, qtsHttpCancelController, (xml, result) -> result.put("data", elementMaps(xml, "entry")), "acl_list",
                "type", String.valueOf(c.type), "share", c.Share_Name_Path, "users", privilegeList(c.UserList), "groups", privilegeList(c.GroupList),
                "group_privs", privilegeList(c.GroupPrivList), "filter", c.Filter);
    }

    /** guest (type: R, W or I) and the folder's groups and users as ownUserandGroup (name, groupOrUser 1 group / 2 user, action, preview, groupList). */
    @Override
    public boolean getAclControl(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,String n_name,String username)throws Exception {
        return privilege(resultEventListener, qtsHttpCancelController, (xml, result) -> {
            result.put("guest", xmlToMap(xml).get("guest"));
            result.put("ownUserandGroup", elementMaps(xml, "entry"));
        }, "share_acl_get", "share", n_name);
    }

    @Override
    public boolean setShareAccessControl(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,HTTPRequestConfigDataStructure.SetShareAccessControlCTX setShareAccessControlCTX)throws Exception {
        HTTPRequestConfigDataStructure.SetShareAccessControlCTX c = setShareAccessControlCTX;
        return privilege(resultEventListener, qtsHttpCancelController, null, "share_acl_set", "share", c.sharename, "guest", c.guestSelect,
                "rd_users", privilegeList(c.rd_userList), "rw_users", privilegeList(c.rw_userList), "no_users", privilegeList(c.no_userList), "del_users", privilegeList(c.del_userList),
                "rd_groups", privilegeList(c.rd_groupList), "rw_groups", privilegeList(c.rw_groupList), "no_groups", privilegeList(c.no_groupList), "del_groups", privilegeList(c.del_groupList));
    }

    /** Event 1 whenever the NAS answered; its result is "0" when the password unlocked the folder. */
    @Override
    public boolean unlockSharedFolder(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,String n_username,String password)throws Exception {
        try {
            String xml = request(privilegePath("share_unlock", "share", n_username, "password", password), mTimeout, true, qtsHttpCancelController);
            HashMap<String, Object> result = new HashMap<>();
            result.put("result", tagValue(xml, "result"));
            result.put("errorMsg", tagValue(xml, "errorMsg"));
            finish(resultEventListener, EVENT_OK, result);
            return "0".equals(result.get("result"));
        } catch (Exception e) {
            DebugLog.log(e);
            return finish(resultEventListener, eventOf(e), null);
        }
    }

    /** share: the folder's size (uSize and its unit), sub-folder and file counts (dCnt, fCnt) and encrypted (0 no, 1 locked, 2 unlocked). */
    @Override
    public boolean getShareInfo(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,String name)throws Exception {
        return privilege(resultEventListener, qtsHttpCancelController, (xml, result) -> result.put("share", xmlToMap(xml)), "share_info", "share", name);
    }

    /** Every user (startIndex 0: "username") or group (2: "groupname") as "data" entries. */
    @Override
    public boolean getShareAccessControl(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,int privilegeMap,int itmes_per_page,String root_folder,int startIndex)throws Exception {
        return privilege(resultEventListener, qtsHttpCancelController, (xml, result) -> result.put("data", elementMaps(xml, "entry")), "share_access_list", "type", String.valueOf(startIndex));
    }

    /** DeleteShareFolderSymbolicLink 0 deletes the folders' data too. */
    @Override
    public boolean deleteShareFolder(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, HTTPRequestConfigDataStructure.DeleteShareFolderCTX deleteShareFolderCTX) throws Exception {
        return privilege(resultEventLis, qtsHttpCancel, null, "share_delete", "shares", privilegeList(deleteShareFolderCTX.DeleteShareFolderList),
                "keep_link", String.valueOf(deleteShareFolderCTX.DeleteShareFolderSymbolicLink));
    }

    @Override
    public boolean createShareFolder(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, HTTPRequestConfigDataStructure.CreateShareFolderCTX createShareFolderCTX) throws Exception {
        HTTPRequestConfigDataStructure.CreateShareFolderCTX c = createShareFolderCTX;
        return privilege(resultEventLis, qtsHttpCancel, null, "share_create", "share", c.ShareName, "comment", c.Comment, "vol", String.valueOf(c.ShareFolderDiskVolumeNum),
                "hidden", String.valueOf(c.hidden), "oplocks", String.valueOf(c.Oplock), "recycle", String.valueOf(c.recycle_bin),
                "recycle_admin", String.valueOf(c.recycle_bin_administrator), "access", c.AccessRight, "guest", c.Guest,
                "rw_users", privilegeList(c.ReadWriteAccessUserName), "ro_users", privilegeList(c.ReadOnlyAccessUserName), "no_users", privilegeList(c.DenyAccessUserName),
                "rw_groups", privilegeList(c.ReadWriteAccessGroupName), "ro_groups", privilegeList(c.ReadOnlyAccessGroupName), "no_groups", privilegeList(c.DenyAccessGroupName));
    }

    /** ManagerAPI hands on (user, AFP, FTP, SAMBA, WEBDAV, file sync, Music, Multimedia, Photo, Video, File Station, Download Station); 1 allows, 0 denies. */
    @Override
    public boolean setApplicationPrivilegeAbove420(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController,String userName,int downloadStation,int mediaLibrary,int mailServer,int mailStation,int mailGroup,int multimediaStation, int musicStation, int photoStation, int supportStation,int ftpStation,int vDiskStation) throws Exception {
        return privilege(resultEventListener, qtsHttpCancelController, null, "user_app_set", "username", userName, "AFP", String.valueOf(downloadStation),
                "FTP", String.valueOf(mediaLibrary), "SAMBA", String.valueOf(mailServer), "WEBDAV", String.valueOf(mailStation), "QBOX", String.valueOf(mailGroup),
                "MUSIC_STATION", String.valueOf(multimediaStation), "MULTIMEDIA_STATION", String.valueOf(musicStation), "PHOTO_STATION", String.valueOf(photoStation),
                "VIDEO_STATION", String.valueOf(supportStation), "WFM", String.valueOf(ftpStation), "DOWNLOAD_STATION", String.valueOf(vDiskStation));
    }

    /** Before firmware 4.2.0: (user, AFP, FTP, SAMBA, WEBDAV, Music, Multimedia, Photo, Video, File Station); file sync and Download Station stay as they are. */
    @Override
    public boolean setApplicationPrivilege(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController,String userName,int downloadStation,int mediaLibrary,int mailServer,int mailStation,int mailGroup,int multimediaStation, int musicStation, int photoStation, int supportStation) throws Exception {
        return privilege(resultEventListener, qtsHttpCancelController, null, "user_app_set", "username", userName, "AFP", String.valueOf(downloadStation),
                "FTP", String.valueOf(mediaLibrary), "SAMBA", String.valueOf(mailServer), "WEBDAV", String.valueOf(mailStation),
                "MUSIC_STATION", String.valueOf(mailGroup), "MULTIMEDIA_STATION", String.valueOf(multimediaStation), "PHOTO_STATION", String.valueOf(musicStation),
                "VIDEO_STATION", String.valueOf(photoStation), "WFM", String.valueOf(supportStation));
    }

    // ==== services & apps ====

    // cgi paths of the services and app list calls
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
            String xml = request(path, ctx);
            if (document(xml) == null)
                throw new QtsHttpException("XML parse error");
            HashMap<String, Object> result = xmlToMap(xml);
            return finish(listener, "-1".equals(result.get("result")) ? EVENT_ERROR : EVENT_OK, result);
        } catch (Exception e) {
            DebugLog.log(e);
            return finish(listener, eventOf(e), null);
        }
    }

    /**
     * Turns one service on or off: svc names it as the NAS does (ftp, webserver, photo …).
     * The FTP, web, VPN, station and app calls take isEnable as whether the service is on now
     * and switch it (the app list screen passes the opposite of the switch's new position); the DLNA,
     * iTunes and media library calls take the state to set.
     */
    private boolean serviceEnable(String svc, boolean isEnable, ResultEventListener listener, QtsHttpCancelController ctx) {
        return serviceCall(CGI_SERVICE_ENABLE + svc + "&enable=" + (isEnable ? "1" : "0"), listener, ctx);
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
        return serviceEnable("pptp", !isEnable, resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean enableOrDisableOpenVPN(ResultEventListener resultEventListener,boolean isEnable,QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceEnable("openvpn", !isEnable, resultEventListener, qtsHttpCancelController);
    }

    /**
     * The app list screen hands its switches in this order: telnet on (isEnable), SSH on (sFtpOn),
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
        return serviceEnable("webfs", !isEnable, resultEventListener, qtsHttpCancelController);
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
        return serviceEnable("surveillance", !isEnable, resultEventListener, qtsHttpCancelController);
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
            result.put("GetLocationList", ResultController.array(locationList(xml)));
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
        return serviceEnable("ftp", !isEnable, resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean enableOrDisableWebServer(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceEnable("webserver", !isEnable, resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean enableOrDisablePhotoStation(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceEnable("photo", !isEnable, resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean enableOrDisableMusicStation(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceEnable("music", !isEnable, resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean enableOrDisableMultimediaStation(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceEnable("multimedia", !isEnable, resultEventListener, qtsHttpCancelController);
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
        return serviceEnable("download", !isEnable, resultEventListener, qtsHttpCancelController);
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

    /** Switches the installed app named item: isEnable is whether it runs now, so true stops it. */
    @Override
    public boolean enableOrDisableAppCenterItem(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController,String item) throws Exception {
        return serviceCall(CGI_QPKG_ENABLE + enc(item) + "&enable=" + (isEnable ? "0" : "1"), resultEventListener, qtsHttpCancelController);
    }

    @Override
    public boolean getDLNAMediaStatus(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return serviceCall(CGI_SERVICE_ENABLE + "qdms", resultEventListener, qtsHttpCancelController);
    }

    /**
     * The apps of the app list as "qpkgListInfo", one map per qItem (name, displayName, version,
     * enable, installed …), and each app the NAS has taken up under its name with its install
     * status (queue, download, install, complete); an app never installed has no such key.
     */
    @Override
    public boolean getQPKGInstalledList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        try {
            String xml = request(CGI_QPKG_LIST, qtsHttpCancelController);
            HashMap<String, Object> result = new HashMap<>();
            ArrayList<HashMap<String, Object>> items = elementMaps(xml, "qItem");
            for (HashMap<String, Object> item : items) {
                if (!"null".equals(item.get("status")))
                    result.put((String) item.get("name"), item.get("status"));
            }
            result.put("authPassed", tagValue(xml, "authPassed"));
            result.put("platform", tagValue(xml, "platform"));
            result.put("qpkgListInfo", ResultController.array(items));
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

    // ==== backup ====

    /** The jobs of one kind of rsync job, "nas2nas" or "rsync": qsync_support and the backupJobList rows. */
    private HashMap<String, Object> backupRsyncJobs(String kind, QtsHttpCancelController ctx) throws QtsHttpException {
        String xml = request(CGI_MONITOR + "backup_rsync_list&kind=" + kind, ctx);
        HashMap<String, Object> result = new HashMap<>();
        result.put("qsync_support", tagValue(xml, "qsync_support"));
        result.put("backupJobList", elementMaps(xml, "backupJobList"));
        return result;
    }

    /** The hosts and jobs of the real-time sync ("backup_rtrr_list") or external-drive ("backup_ext_list") listing. */
    private HashMap<String, Object> backupHostsAndJobs(String subfunc, QtsHttpCancelController ctx) throws QtsHttpException {
        String xml = request(CGI_MONITOR + subfunc, ctx);
        HashMap<String, Object> result = new HashMap<>();
        result.put("host_list", ResultController.array(elementMaps(xml, "host_list")));
        result.put("job_list", ResultController.array(elementMaps(xml, "job_list")));
        return result;
    }

    private boolean backupList(ResultEventListener listener, String kind, String subfunc, QtsHttpCancelController ctx) {
        try {
            return finish(listener, EVENT_OK, kind != null ? backupRsyncJobs(kind, ctx) : backupHostsAndJobs(subfunc, ctx));
        } catch (Exception e) {
            DebugLog.log(e);
            return finish(listener, eventOf(e), null);
        }
    }

    @Override
    public boolean getBackupStationExtDriveList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return backupList(resultEventListener, null, "backup_ext_list", qtsHttpCancelController);
    }

    @Override
    public boolean getBackupStationRTRRList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return backupList(resultEventListener, null, "backup_rtrr_list", qtsHttpCancelController);
    }

    @Override
    public boolean getBackupStationNasToNasList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return backupList(resultEventListener, "nas2nas", null, qtsHttpCancelController);
    }

    @Override
    public boolean getBackupStationRsyncList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return backupList(resultEventListener, "rsync", null, qtsHttpCancelController);
    }

    @Override
    public BackupStationTaskList getBackupExtDriveTaskList(QtsHttpCancelController qtsHttpCancelController) throws Exception {
        BackupStationTaskList taskList = new BackupStationTaskList();
        taskList.setJobList(elementMaps(request(CGI_MONITOR + "backup_ext_list", qtsHttpCancelController), "job_list"));
        return taskList;
    }

    @Override
    public BackupStationTaskList getBackupRTRRTaskList(QtsHttpCancelController qtsHttpCancelController) throws Exception {
        BackupStationTaskList taskList = new BackupStationTaskList();
        taskList.setJobList(elementMaps(request(CGI_MONITOR + "backup_rtrr_list", qtsHttpCancelController), "job_list"));
        return taskList;
    }

    /** The NAS-to-NAS and the rsync jobs in one list, uncounted: the caller counts each kind (bkRsyncMode tells them apart). */
    @Override
    @SuppressWarnings("unchecked")
    public BackupStationTaskList getBackupNasToNasAndRsyncTaskList(QtsHttpCancelController qtsHttpCancelController) throws Exception {
        ArrayList<HashMap<String, Object>> jobs = new ArrayList<>();
        jobs.addAll((ArrayList<HashMap<String, Object>>) backupRsyncJobs("nas2nas", qtsHttpCancelController).get("backupJobList"));
        jobs.addAll((ArrayList<HashMap<String, Object>>) backupRsyncJobs("rsync", qtsHttpCancelController).get("backupJobList"));
        BackupStationTaskList taskList = new BackupStationTaskList();
        taskList.setJobList(jobs);
        return taskList;
    }

    /*
     * The backup calls take the flag the way the screens pass it: true stops (or disables), false
     * starts (or enables).
     */

    @Override
    public boolean startOrStopRTRRTask(ResultEventListener resultEventListener, boolean isStart, String entityID, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return monitorAction(resultEventListener, "backup_rtrr_action&job_id=" + enc(entityID) + "&act=" + (isStart ? "stop" : "start"), qtsHttpCancelController);
    }

    @Override
    public boolean startOrStopExtDriveTask(ResultEventListener resultEventListener, boolean isStart, String entityID, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return monitorAction(resultEventListener, "backup_ext_action&job_id=" + enc(entityID) + "&act=" + (isStart ? "stop" : "start"), qtsHttpCancelController);
    }

    @Override
    public boolean startOrStopRsyncTask(ResultEventListener resultEventListener, boolean isStart, int entityID, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return monitorAction(resultEventListener, "backup_rsync_action&bk_pid=" + entityID + "&act=" + (isStart ? "stop" : "start"), qtsHttpCancelController);
    }

    /** Turns a real-time sync host (entityID is its host_id) off (true) or on (false). */
    @Override
    public boolean enableOrDisableRTRRTask(ResultEventListener resultEventListener, boolean isEnable, String entityID, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return monitorAction(resultEventListener, "backup_rtrr_host&host_id=" + enc(entityID) + "&enable=" + (isEnable ? "0" : "1"), qtsHttpCancelController);
    }

    @Override
    public boolean enableOrDisableRsyncTask(ResultEventListener resultEventListener, boolean isEnable, int entityID, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return monitorAction(resultEventListener, "backup_rsync_action&bk_pid=" + entityID + "&act=" + (isEnable ? "disable" : "enable"), qtsHttpCancelController);
    }

    // ==== logs, background tasks, external storage, block list, power & firmware ====

    /** The log, task, storage, block list, power and firmware calls are sys/sysRequest.cgi with one subfunc each. */
    public static final String CGI_MONITOR = "sys/sysRequest.cgi?subfunc=";

    /**
     * Sends one action (subfunc and its parameters) and hands the listener the answer's values:
     * event 1 when the NAS took it (result 0), 2 when it refused, else the failure of the request.
     */
    private boolean monitorAction(ResultEventListener listener, String subfuncAndParams, QtsHttpCancelController ctx) {
        return monitorAction(listener, subfuncAndParams, mTimeout, ctx);
    }

    /** The same, waiting at most timeout ms for the answer. */
    private boolean monitorAction(ResultEventListener listener, String subfuncAndParams, int timeout, QtsHttpCancelController ctx) {
        try {
            String xml = request(CGI_MONITOR + subfuncAndParams, timeout, ctx);
            return finish(listener, "0".equals(tagValue(xml, "result")) ? EVENT_OK : EVENT_ERROR, xmlToMap(xml));
        } catch (Exception e) {
            DebugLog.log(e);
            return finish(listener, eventOf(e), null);
        }
    }

    /** Reads one answer and hands the listener its values, with the rows named rowTag (if any) as an array under that name. */
    private boolean monitorQuery(ResultEventListener listener, String subfuncAndParams, String rowTag, QtsHttpCancelController ctx) {
        try {
            String xml = request(CGI_MONITOR + subfuncAndParams, ctx);
            HashMap<String, Object> result = xmlToMap(xml);
            if (rowTag != null)
                result.put(rowTag, ResultController.array(elementMaps(xml, rowTag)));
            return finish(listener, EVENT_OK, result);
        } catch (Exception e) {
            DebugLog.log(e);
            return finish(listener, eventOf(e), null);
        }
    }

    /** upgradeCode "2": the download (updateStatus downloading, gotfile or error; downloadPercent); "1": the install (0 system, 1 kernel, 2 file system, 3 done, -1 failed). */
    @Override
    public SYSXmlFirmUpdateInfo getFirmUpdateStatus(String param,QtsHttpCancelController qtsHttpCancelController)throws Exception {
        String xml = request(CGI_MONITOR + "firmware_status&upgrade=" + enc(param), qtsHttpCancelController);
        SYSXmlFirmUpdateInfo info = new SYSXmlFirmUpdateInfo();
        info.setUpdateStatus(tagValue(xml, "updateStatus"));
        info.setDownloadPercent(tagValue(xml, "downloadPercent"));
        return info;
    }

    @Override
    public boolean shutdownSystem(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return monitorAction(resultEventLis, "power&act=shutdown", qtsHttpCancel);
    }

    @Override
    public boolean restartSystem(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return monitorAction(resultEventLis, "power&act=restart", qtsHttpCancel);
    }

    /** How long the sleep call waits for an answer: a NAS that goes to sleep gives none. */
    public static final int SLEEP_ANSWER_MILLIS = 5000;

    /** The NAS asleep, the call times out: event 4, which the screen takes as the NAS sleeping. */
    @Override
    public boolean sleepSystem(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return monitorAction(resultEventLis, "power&act=sleep", Math.min(mTimeout, SLEEP_ANSWER_MILLIS), qtsHttpCancel);
    }

    /** Find my NAS: the NAS beeps. */
    @Override
    public boolean sendSystemBuzzer(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return monitorAction(resultEventLis, "power&act=buzzer", qtsHttpCancel);
    }

    /** Whether a firmware install runs, and how far its download is. */
    @Override
    public SYSFirmwareUpdatingInfo getFirmUpdatingInfo(QtsHttpCancelController qtsHttpCancelController,String param) throws Exception {
        SYSXmlFirmUpdateInfo download = getFirmUpdateStatus("2", qtsHttpCancelController);
        SYSXmlFirmUpdateInfo install = getFirmUpdateStatus("1", qtsHttpCancelController);
        SYSFirmwareUpdatingInfo info = new SYSFirmwareUpdatingInfo();
        info.setUpdating(!"error".equals(download.getUpdateStatus()) && !"3".equals(install.getUpdateStatus()) && !"-1".equals(install.getUpdateStatus()));
        info.setPercent(download.getDownloadPercent());
        return info;
    }

    /** Turns connection logging on (the screens call it only when logging is off). */
    @Override
    public boolean changeSystemConnectionLogStatus( ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return monitorAction(resultEventListener, "conn_log_logging&enable=1", qtsHttpCancelController);
    }

    /** logging_enabled ("0" off) and the number of entries. */
    @Override
    public boolean getSystemConnectionLogDataCount( ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController ) throws Exception {
        return monitorQuery(resultEventListener, "conn_log_count", null, qtsHttpCancelController);
    }

    /** The connection log (connlist), filtered by the level the screen passes: 0 all, 1 information, 2 warning, 3 error. */
    @Override
    public boolean getSystemConnectionLogList( ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancel , int pageSize) throws Exception {
        return monitorQuery(resultEventListener, "conn_log&level=" + pageSize, "connlist", qtsHttpCancel);
    }

    /** delay: the hours the transcoding waits (0 until resumed). */
    @Override
    public boolean pauseBackgroundTaskMedialibTranscode(String taskId, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return backgroundTaskControl("mediaLib", null, "pause&delay=" + enc(taskId), qtsHttpCancelController);
    }

    /** delay: the seconds the scanning waits (0 until resumed). */
    @Override
    public boolean pauseBackgroundTaskMedialibScaning(String taskId, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return backgroundTaskControl("mediaLibScanning", null, "pause&delay=" + enc(taskId), qtsHttpCancelController);
    }

    @Override
    public boolean resumeBackgroundTaskMedialibTranscode(QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return backgroundTaskControl("mediaLib", null, "resume", qtsHttpCancelController);
    }

    @Override
    public boolean resumeBackgroundTaskMedialibScaning(QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return backgroundTaskControl("mediaLibScanning", null, "resume", qtsHttpCancelController);
    }

    /** Sends stop, pause or resume for a task of this type (its jobID, or none for the media library's work). */
    private boolean backgroundTaskControl(String type, String taskId, String act, QtsHttpCancelController ctx) throws QtsHttpException {
        String xml = request(CGI_MONITOR + "bg_task_control&type=" + enc(type) + (taskId != null ? "&id=" + enc(taskId) : "") + "&act=" + act, ctx);
        return "0".equals(tagValue(xml, "result"));
    }

    @Override
    public BackgroundTaskListData getBackgroundTaskList(QtsHttpCancelController qtsHttpCancelController)throws Exception {
        SYSXmlBackgroundTaskListParser parser = parse(request(CGI_MONITOR + "bg_task_list", qtsHttpCancelController), new SYSXmlBackgroundTaskListParser());
        BackgroundTaskListData data = new BackgroundTaskListData();
        if (parser.getTaskList() != null)
            data.setTaskList(parser.getTaskList());
        return data;
    }

    /** Installs the new firmware: url is "1" for the beta, else the official one. authPassed answers. */
    @Override
    public boolean updateFirmwareVersion(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String url)throws Exception {
        return monitorAction(resultEventListener, "firmware_update&agree_beta=" + ("1".equals(url) ? "1" : "0"), qtsHttpCancelController);
    }

    /** agree_beta and newVersion. */
    @Override
    public boolean getUpdateFirmwareWithBeta(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return monitorQuery(resultEventListener, "firmware_check", null, qtsHttpCancelController);
    }

    /** official_newVersion, beta_newVersion ("none" when there is none), beta_version_postfix, new_feature_url, update_info_url. */
    @Override
    public boolean getNewFirmwareVersion(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, String version) throws Exception {
        return monitorQuery(resultEventLis, "firmware_check&beta=" + enc(version), null, qtsHttpCancel);
    }

    /** type: 2 when the NAS denies the listed addresses (the block list can be edited). */
    @Override
    public boolean getSecurityLevel(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception {
        return monitorQuery(resultEventLis, "security_level", null, qtsHttpCancel);
    }

    @Override
    public boolean isFirmUpdateDoReboot(QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return "1".equals(tagValue(request(CGI_MONITOR + "firmware_reboot", qtsHttpCancelController), "doReboot"));
    }

    /** result: the entries (IP, type IP_SEC_HOST / IP_SEC_NETWORK / IP_SEC_INTERVAL, remainingTime "0" forever or "1h5m"). */
    @Override
    public boolean getBlockList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        try {
            String xml = request(CGI_MONITOR + "block_list", qtsHttpCancelController);
            HashMap<String, Object> result = new HashMap<>();
            result.put("result", ResultController.array(elementMaps(xml, "result")));
            return finish(resultEventListener, EVENT_OK, result);
        } catch (Exception e) {
            DebugLog.log(e);
            return finish(resultEventListener, eventOf(e), null);
        }
    }

    /** Replaces the block list with these entries (IP and type each); the NAS refuses a malformed one. */
    @Override
    public boolean setAllowOrDenyConnection(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, ArrayList<HashMap<String, Object>> allowList)throws Exception {
        StringBuilder params = new StringBuilder("block_list_set&count=" + allowList.size());
        for (int i = 0; i < allowList.size(); i++) {
            params.append("&ip").append(i).append('=').append(enc((String) allowList.get(i).get("IP")));
            params.append("&type").append(i).append('=').append(enc((String) allowList.get(i).get("type")));
        }
        return monitorAction(resultEventListener, params.toString(), qtsHttpCancelController);
    }

    @Override
    public boolean disconnectExtStorageDeviceDiskPartitionForSMB(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,int groupSID) throws Exception {
        return disconnectExtStorageDeviceDiskPartition(resultEventListener, qtsHttpCancelController, groupSID);
    }

    @Override
    public boolean removeExtStorageDiskDeviceForSMB(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,int groupSID)throws Exception {
        return removeExtStorageDiskDevice(resultEventListener, qtsHttpCancelController, groupSID);
    }

    @Override
    public boolean getExtStorageDeviceListForSMB(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return getExtStorageDeviceList(resultEventListener, qtsHttpCancelController);
    }

    /** sleepSupport "3" when the NAS can sleep. */
    @Override
    public boolean isSupportSystemSleep(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return monitorQuery(resultEventListener, "sleep_support", null, qtsHttpCancelController);
    }

    /** taskId: the path of the file being transcoded. */
    @Override
    public boolean stopBackgroundTaskMediaLib(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return backgroundTaskControl("mediaLib", taskId, "stop", qtsHttpCancelController);
    }

    @Override
    public boolean stopBackgroundTaskMediaLibRTT(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return backgroundTaskControl("mediaLib", taskId, "stop", qtsHttpCancelController);
    }

    @Override
    public boolean stopBackgroundTaskHDSmart(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return backgroundTaskControl("hdsmart", taskId, "stop", qtsHttpCancelController);
    }

    @Override
    public boolean stopBackgroundTaskRTRR(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return backgroundTaskControl("backupRTRR", taskId, "stop", qtsHttpCancelController);
    }

    @Override
    public boolean stopBackgroundTaskNasToNas(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return backgroundTaskControl("backupNAStoNAS", taskId, "stop", qtsHttpCancelController);
    }

    @Override
    public boolean stopBackgroundTaskRsync(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return backgroundTaskControl("backupRsync", taskId, "stop", qtsHttpCancelController);
    }

    @Override
    public boolean stopBackgroundTaskAntivirus(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return backgroundTaskControl("antiVirus", taskId, "stop", qtsHttpCancelController);
    }

    @Override
    public boolean stopBackgroundTaskVolume(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return backgroundTaskControl("volume", taskId, "stop", qtsHttpCancelController);
    }

    @Override
    public boolean stopBackgroundTaskLUN(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return backgroundTaskControl("backupLUN", taskId, "stop", qtsHttpCancelController);
    }

    @Override
    public boolean stopBackgroundTaskBlockScanning(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return backgroundTaskControl("blockscanning", taskId, "stop", qtsHttpCancelController);
    }

    @Override
    public boolean stopBackgroundTaskAMAZON3(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return backgroundTaskControl("backupAmazons3", taskId, "stop", qtsHttpCancelController);
    }

    @Override
    public boolean stopBackgroundTaskExternal(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return backgroundTaskControl("backupExternal", taskId, "stop", qtsHttpCancelController);
    }

    @Override
    public boolean stopBackgroundTaskHDSmartStorageV2(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return backgroundTaskControl("hdsmart", taskId, "stop", qtsHttpCancelController);
    }

    @Override
    public boolean stopBackgroundTaskAppCenter(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception {
        return backgroundTaskControl("appCenter", taskId, "stop", qtsHttpCancelController);
    }

    /** The event log (eventlist), filtered by the level the screen passes: 0 all, 1 information, 2 warning, 3 error. */
    @Override
    public boolean getSystemEventLogList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController,int rowStart)throws Exception {
        return monitorQuery(resultEventListener, "event_log&level=" + rowStart, "eventlist", qtsHttpCancelController);
    }

    /** Unmounts the external device with this index (its Disk_Selected). */
    @Override
    public boolean disconnectExtStorageDeviceDiskPartition(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,int groupSID) throws Exception {
        return monitorAction(resultEventListener, "ext_storage_unmount&disk=" + groupSID, qtsHttpCancelController);
    }

    /** Removes the external device with this index (its Disk_Selected). */
    @Override
    public boolean removeExtStorageDiskDevice(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,int groupSID)throws Exception {
        return monitorAction(resultEventListener, "ext_storage_remove&disk=" + groupSID, qtsHttpCancelController);
    }

    /** Disk_List: the external devices (Disk_Manufacture, Disk_Model, Disk_Name, Disk_Size_Info, Disk_Selected). */
    @Override
    public boolean getExtStorageDeviceList(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController)throws Exception {
        return monitorQuery(resultEventListener, "ext_storage_list", "Disk_List", qtsHttpCancelController);
    }
}
