/*
 * Talks to the download app on a NAS with HTTP GET calls. Each public method builds a URL-encoded
 * parameter string. request() puts the scheme, host, port, API path and stored sid in front of it.
 * get() fetches the body, and request() checks the "error" code of the JSON answer. A helper then
 * copies the answer's fields into the DS entry classes. The one piece of mutable state that all
 * calls share is mSid: login() fills it from Misc/Login and logout() clears it, so login has to
 * come first for the other calls to carry a session. Each call blocks the calling thread until the
 * answer arrives, a timeout passes or the cancel controller breaks the connection.
 */
package com.zendavel.qdk.qtshttp.downloadstation;

import android.content.Context;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotAuthorizedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotInstallOrEnabledException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpParameterInvalidException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpPermissionDeniedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpWrongPasswordException;
import com.lanmetro.debugtools.DebugLog;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Download app client over the station's JSON API (/cgi-bin/downloadstation/V4/...). Every answer
 * carries "error": 0 on success; other codes become the matching QtsHttp exception. login() keeps the
 * station's sid, which every later call sends.
 */
public class DownloadStation {
    /**
     * Put in front of each logged API name, which gives log lines such as "DownloadStation:
     * DownloadStation Task/Query".
     */
    private static final String TAG = "DownloadStation: ";
    private static final String SSLOFF = "http://";
    private static final String SSLON = "https://";
    private static final String ENC = "UTF-8";
    private static final String API = "/cgi-bin/downloadstation/V4/";
    /** Tasks per page of getTaskList. */
    private static final int PAGE_SIZE = 50;

    private final QtsHttpServerInfo mServerInfo;
    /**
     * Each request uses only one of the two ports. hostnamePort picks it from the server's secure
     * mode at the time of the call.
     */
    private final int mPortNum;
    private final int mSSLPortNum;
    private final String mAgentName;
    /**
     * Applied separately to the connect timeout and to the read timeout of every request.
     */
    private final int mTimeOutMilliseconds;
    /**
     * Starts empty, so a call made before login sends "sid=" with no value. login clears the sid
     * before its own request and sets it from the answer. logout clears it only after its request
     * succeeds.
     */
    private String mSid = "";

    /**
     * The server's secure mode decides which of portNum and sslPortNum the calls use.
     */
    public DownloadStation(QtsHttpServerInfo serverInfo, int portNum, int sslPortNum, String agentName, int timeOutMilliseconds, Context context) {
        mServerInfo = serverInfo;
        mPortNum = portNum;
        mSSLPortNum = sslPortNum;
        mAgentName = agentName;
        mTimeOutMilliseconds = timeOutMilliseconds;
    }

    public String getSid() {
        return mSid;
    }

    private String hostnamePort() {
        boolean secure = mServerInfo.isSecureMode();
        return String.format("%s%s:%s", secure ? SSLON : SSLOFF, mServerInfo.getHostName(), secure ? mSSLPortNum : mPortNum);
    }

    /** GET of one URL; the cancel controller can break the connection off. */
    private String get(String destUrl, QtsHttpCancelController cancel) throws Exception {
        // A cancel that arrives before the connection opens throws the base exception without
        // touching the network.
        if (cancel != null && cancel.isCancelled()) {
            throw new QtsHttpException();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(destUrl).openConnection();
        if (cancel != null) {
            // Registers the connection so that the controller can break it during connect or read.
            // The finally block removes it again.
            cancel.setHttpUrlConnection(connection);
        }
        try {
            connection.setConnectTimeout(mTimeOutMilliseconds);
            connection.setReadTimeout(mTimeOutMilliseconds);
            // A User-Agent header is sent only when an agent name was given; otherwise the
            // platform default applies.
            if (mAgentName != null && mAgentName.length() > 0) {
                connection.setRequestProperty("User-Agent", mAgentName);
            }
            // Any status other than 200 throws the base QtsHttpException before the body is read,
            // so the caller cannot see the status code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new QtsHttpException();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop. Because the buffer is
            // not empty, each other read returns at least one byte.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The whole body is held in memory and decoded as UTF-8 before the JSON is parsed.
            return out.toString(ENC);
        } finally {
            // Runs even when the status check or the read throws. The connection is closed, and it
            // is removed from the controller so that a later cancel does not reach a finished
            // connection.
            connection.disconnect();
            if (cancel != null) {
                cancel.setHttpUrlConnection(null);
            }
        }
    }

    private static String enc(String value) throws Exception {
        // A null value becomes an empty parameter instead of an error. Spaces become '+', so "a b"
        // is sent as "a+b".
        return URLEncoder.encode(value == null ? "" : value, ENC);
    }

    /** Sends one API call and returns its answer; a non-zero "error" throws the matching exception. */
    private JSONObject request(String api, String params, QtsHttpCancelController cancel) throws Exception {
        // params is appended as it is, so callers must already have encoded their values. For
        // example, api "Task/Start" with params "hash=a1" gives host +
        // "/cgi-bin/downloadstation/V4/Task/Start?sid=<sid>&hash=a1". An empty params string adds
        // no trailing "&".
        String destUrl = hostnamePort() + API + api + "?sid=" + enc(mSid) + (params.length() > 0 ? "&" + params : "");
        DebugLog.log(TAG + "DownloadStation " + api);
        String content = get(destUrl, cancel);
        // An empty body throws before parsing. A body that is not a JSON object makes the
        // JSONObject constructor throw instead.
        if (content.length() == 0) {
            throw new QtsHttpException();
        }
        JSONObject json = new JSONObject(content);
        // A missing "error" key defaults to -1 and falls to the base exception, just like any code
        // above 5.
        switch (json.optInt("error", -1)) {
            case 0:
                return json;
            case 1:
                throw new QtsHttpNotInstallOrEnabledException();
            case 2:
                throw new QtsHttpNotAuthorizedException();
            case 3:
                throw new QtsHttpParameterInvalidException();
            case 4:
                throw new QtsHttpWrongPasswordException();
            case 5:
                throw new QtsHttpPermissionDeniedException();
            default:
                throw new QtsHttpException();
        }
    }

    public void login(QtsHttpCancelController cancel) throws Exception {
        // The password goes out Base64-encoded and is then URL-encoded, because Base64 can contain
        // '+', '/' and '='. For example, "abc" becomes "YWJj".
        String pass = new String(Base64.encodeBase64(mServerInfo.getPassword().getBytes(ENC)), ENC);
        // Clearing the sid first means the login request goes out with an empty sid. If login
        // fails, the client is left with no session instead of the old one.
        mSid = "";
        JSONObject json = request("Misc/Login", "user=" + enc(mServerInfo.getUserName()) + "&pass=" + enc(pass), cancel);
        // getString throws when the answer has no "sid", and mSid then stays empty.
        mSid = json.getString("sid");
    }

    public void logout(QtsHttpCancelController cancel) throws Exception {
        request("Misc/Logout", "", cancel);
        // Reached only when the logout request succeeds. If it throws, the old sid is kept.
        mSid = "";
    }

    public DSServerInfo getDownloadStationInfo(QtsHttpCancelController cancel) throws Exception {
        JSONObject json = request("Misc/Env", "", cancel);
        DSServerInfo info = new DSServerInfo();
        info.setVersion(json.optString("version"));
        info.setBuild(json.optString("build"));
        return info;
    }

    public DSNasInfo getDomainIPList(QtsHttpCancelController cancel) throws Exception {
        JSONObject json = request("Misc/Nas", "", cancel);
        DSNasInfo info = new DSNasInfo();
        // optString and optInt turn missing keys into empty strings or 0, so a sparse answer still
        // yields an object.
        info.setMacAddress0(json.optString("mac0"));
        info.setHostName(json.optString("host_name"));
        info.setPort(json.optInt("port"));
        info.setExternalIP(json.optString("external_ip"));
        JSONArray ips = json.optJSONArray("ip");
        // The "ip" array is optional. When it is absent, the loop is skipped and the IP list keeps
        // whatever DSNasInfo starts with.
        for (int i = 0; ips != null && i < ips.length(); i++) {
            info.getIpList().add(ips.getString(i));
        }
        return info;
    }

    public String getMACAddress0(QtsHttpCancelController cancel) throws Exception {
        // Makes a full Misc/Nas call and keeps only the first MAC address.
        return getDomainIPList(cancel).getMacAddress0();
    }

    public DSFolderListInfo getFolderList(String srcPath, QtsHttpCancelController cancel) throws Exception {
        JSONObject json = request("Misc/Dir", "path=" + enc(srcPath), cancel);
        DSFolderListInfo info = new DSFolderListInfo();
        info.setPath(json.optString("path"));
        // getJSONArray throws when "data" is missing, unlike the optional "path" above.
        JSONArray data = json.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            // Two parallel lists are filled at the same index, so entry i of each list describes
            // the same folder.
            info.getFolderNameList().add(data.getJSONObject(i).optString("name"));
            info.getFolderPathList().add(data.getJSONObject(i).optString("path"));
        }
        return info;
    }

    /**
     * Shared by the read and the write of settings. Keys missing from "data" become an empty
     * string or 0.
     */
    private static DSConfig toConfig(JSONObject data) {
        DSConfig config = new DSConfig();
        config.setTempFolder(data.optString("temp"));
        config.setMoveFolder(data.optString("move"));
        config.setMaxDownloadRate(data.optInt("max_down_rate"));
        config.setMaxUploadRate(data.optInt("max_up_rate"));
        config.setMaxTask(data.optInt("max_task"));
        return config;
    }

    public DSConfig getDownloadStationConfig(QtsHttpCancelController cancel) throws Exception {
        return toConfig(request("Misc/Setting", "", cancel).getJSONObject("data"));
    }

    public DSConfig setDownloadStationConfig(DSConfig config, QtsHttpCancelController cancel) throws Exception {
        // The numbers are appended without encoding and the folders are URL-encoded. The method
        // returns the settings as the station reports them in the same answer, not the object that
        // was passed in.
        String params = "temp=" + enc(config.getTempFolder()) + "&move=" + enc(config.getMoveFolder())
                + "&max_down_rate=" + config.getMaxDownloadRate() + "&max_up_rate=" + config.getMaxUploadRate()
                + "&max_task=" + config.getMaxTask();
        return toConfig(request("Misc/Setting", params, cancel).getJSONObject("data"));
    }

    // ==== tasks ====

    /** The screens' filter numbers: 2 downloading, 3 paused, 4 stopped, 5 completed, 6 active, 7 inactive; others all. */
    private static String stateName(int state) {
        // 0, 1 and any number outside 2 to 7 all ask for every state.
        switch (state) {
            case 2: return "downloading";
            case 3: return "paused";
            case 4: return "stopped";
            case 5: return "completed";
            case 6: return "active";
            case 7: return "inactive";
            default: return "all";
        }
    }

    /** 1 BitTorrent, 2 HTTP/FTP, others all. */
    private static String typeName(int type) {
        // For example, typeName(1) gives "bt", while 0 or 3 gives "all".
        return type == 1 ? "bt" : type == 2 ? "http" : "all";
    }

    private JSONObject query(int state, int type, int from, int limit, QtsHttpCancelController cancel) throws Exception {
        // For example, query(2, 1, 50, 50, c) sends "status=downloading&type=bt&from=50&limit=50".
        return request("Task/Query", "status=" + stateName(state) + "&type=" + typeName(type) + "&from=" + from + "&limit=" + limit, cancel);
    }

    private static DSTaskInfo toTaskInfo(JSONObject json) throws Exception {
        DSTaskInfo info = new DSTaskInfo();
        // The station's count of matching tasks, not the size of the list below; for a page the
        // two differ.
        info.setTotal(json.optInt("total"));
        JSONArray data = json.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            DSTaskEntry entry = new DSTaskEntry();
            entry.setTaskID(item.optString("hash"));
            entry.setSource(item.optString("source_name"));
            entry.setType(item.optString("type"));
            entry.setTaskState(item.optInt("state"));
            entry.setSize(item.optDouble("size", 0));
            entry.setDoneSize(item.optDouble("done", 0));
            entry.setDownloadSize(item.optLong("total_down"));
            entry.setProgress(item.optDouble("progress", 0));
            entry.setDownloadRate(item.optInt("down_rate"));
            entry.setUploadRate(item.optInt("up_rate"));
            entry.setPriority(item.optInt("priority"));
            entry.setMoveFolder(item.optString("move"));
            entry.setUserName(item.optString("username"));
            info.getList().add(entry);
        }
        return info;
    }

    public int getTaskCount(int state, int type, QtsHttpCancelController cancel) throws Exception {
        // Asks for a limit of 0 and reads only the station's "total".
        return query(state, type, 0, 0, cancel).optInt("total");
    }

    public DSTaskInfo getAllTaskList(int state, int type, QtsHttpCancelController cancel) throws Exception {
        // Integer.MAX_VALUE as the limit asks for every matching task in one answer.
        return toTaskInfo(query(state, type, 0, Integer.MAX_VALUE, cancel));
    }

    /** page counts from 1. */
    public DSTaskInfo getTaskList(int page, int state, int type, QtsHttpCancelController cancel) throws Exception {
        // For example, page 3 gives from 100 and limit 50. A page of 0 or less is clamped to from
        // 0, the same as page 1.
        return toTaskInfo(query(state, type, Math.max(0, page - 1) * PAGE_SIZE, PAGE_SIZE, cancel));
    }

    public DSTotalTaskStatus getTotalTaskStatus(QtsHttpCancelController cancel) throws Exception {
        // Filter 0 and type 0 both map to "all", and a limit of 0 keeps the task list out of the
        // answer.
        JSONObject json = query(0, 0, 0, 0, cancel);
        // getJSONObject throws when the answer lacks "status", so no partial result is returned.
        JSONObject counts = json.getJSONObject("status");
        DSTotalTaskStatus status = new DSTotalTaskStatus();
        status.setAllCount(counts.optInt("all"));
        status.setDownloadingCount(counts.optInt("downloading"));
        status.setCompletedCount(counts.optInt("completed"));
        status.setActiveCount(counts.optInt("active"));
        status.setInactiveCount(counts.optInt("inactive"));
        status.setPausedCount(counts.optInt("paused"));
        status.setDownloadRate(json.optInt("down_rate"));
        status.setUploadRate(json.optInt("up_rate"));
        return status;
    }

    /** hostConfig is the task's type: "bt" for a torrent link, anything else a plain HTTP/FTP transfer. */
    public void addURLTask(ArrayList<String> taskURLs, String tempFolder, String destFolder, String hostAccount, String hostPassword, String hostConfig, QtsHttpCancelController cancel) throws Exception {
        // Sends one request per URL. If one request throws, the loop stops: the URLs before it
        // have already been sent, and the ones after it are not. An empty list sends nothing.
        for (String url : taskURLs) {
            String params = "url=" + enc(url) + "&temp=" + enc(tempFolder) + "&move=" + enc(destFolder);
            // The user and password are added only when an account name is given. A null password
            // is then sent as an empty value.
            if (hostAccount != null && hostAccount.length() > 0) {
                params += "&user=" + enc(hostAccount) + "&pass=" + enc(hostPassword);
            }
            // The match is exact and case-sensitive, so "BT" adds no type.
            if ("bt".equals(hostConfig)) {
                params += "&type=bt";
            }
            request("Task/AddUrl", params, cancel);
        }
    }

    private static String hashes(boolean isAll, ArrayList<DSTaskEntry> list) {
        // When isAll is set, the list is not read at all, so it may be null.
        if (isAll) {
            return "all=1";
        }
        StringBuilder sb = new StringBuilder();
        for (DSTaskEntry entry : list) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // The IDs are joined raw, not URL-encoded. For example, IDs "a1" and "b2" give
            // "hash=a1,b2", and an empty list gives "hash=".
            sb.append(entry.getTaskID());
        }
        return "hash=" + sb;
    }

    public void startTask(boolean isStartAll, ArrayList<DSTaskEntry> list, QtsHttpCancelController cancel) throws Exception {
        request("Task/Start", hashes(isStartAll, list), cancel);
    }

    public void stopTask(boolean isStopAll, ArrayList<DSTaskEntry> list, QtsHttpCancelController cancel) throws Exception {
        request("Task/Stop", hashes(isStopAll, list), cancel);
    }

    /** pauseTime: seconds to stay paused, 0 until resumed (the station keeps no timer, so only 0 is sent on). */
    public void pauseTask(boolean isPauseAll, ArrayList<DSTaskEntry> list, int pauseTime, QtsHttpCancelController cancel) throws Exception {
        // pauseTime is appended as given. For example, pausing all with 0 sends "all=1&time=0".
        request("Task/Pause", hashes(isPauseAll, list) + "&time=" + pauseTime, cancel);
    }

    public void setTaskPriority(DSTaskEntry entry, int priority, QtsHttpCancelController cancel) throws Exception {
        // Here the single task ID is URL-encoded, unlike the joined IDs that hashes builds.
        request("Task/Priority", "hash=" + enc(entry.getTaskID()) + "&priority=" + priority, cancel);
    }

    public void removeTask(boolean isRemoveAll, ArrayList<DSTaskEntry> list, boolean isRemoveCompleted, boolean isRemoveFiles, QtsHttpCancelController cancel) throws Exception {
        // For example, one entry "a1" with completed true and files false sends
        // "hash=a1&completed=1&clean=0".
        request("Task/Remove", hashes(isRemoveAll, list) + "&completed=" + (isRemoveCompleted ? 1 : 0) + "&clean=" + (isRemoveFiles ? 1 : 0), cancel);
    }

    // ==== RSS, RSS jobs, accounts ====

    public void addRSS(DSRSSEntry rssEntry, QtsHttpCancelController cancel) throws Exception {
        // The new id from the Add answer is written back into the caller's entry. It is empty when
        // the answer has none.
        rssEntry.setId(request("Rss/Add", rssParams(rssEntry), cancel).optString("id"));
    }

    private static String rssParams(DSRSSEntry e) throws Exception {
        // Used by both add and update. The interval is an int and is sent unencoded.
        return "url=" + enc(e.getUrl()) + "&title=" + enc(e.getTitle()) + "&interval=" + e.getUpdateInterval();
    }

    public ArrayList<DSRSSEntry> getRSSList(QtsHttpCancelController cancel) throws Exception {
        JSONArray data = request("Rss/Query", "", cancel).getJSONArray("data");
        ArrayList<DSRSSEntry> list = new ArrayList<DSRSSEntry>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            DSRSSEntry entry = new DSRSSEntry();
            entry.setId(item.optString("id"));
            entry.setUrl(item.optString("url"));
            entry.setTitle(item.optString("title"));
            entry.setUpdateInterval(item.optInt("interval"));
            list.add(entry);
        }
        return list;
    }

    public void updateRSS(DSRSSEntry rssEntry, QtsHttpCancelController cancel) throws Exception {
        // The id goes first, followed by the same fields that Rss/Add sends.
        request("Rss/Update", "id=" + enc(rssEntry.getId()) + "&" + rssParams(rssEntry), cancel);
    }

    public void removeRSS(DSRSSEntry rssEntry, QtsHttpCancelController cancel) throws Exception {
        request("Rss/Remove", "id=" + enc(rssEntry.getId()), cancel);
    }

    public ArrayList<DSRSSFeedEntry> getRSSFeedList(QtsHttpCancelController cancel) throws Exception {
        JSONArray data = request("Rss/Feed", "", cancel).getJSONArray("data");
        ArrayList<DSRSSFeedEntry> list = new ArrayList<DSRSSFeedEntry>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            DSRSSFeedEntry entry = new DSRSSFeedEntry();
            entry.setRssID(item.optString("rss_id"));
            entry.setTitle(item.optString("title"));
            entry.setLink(item.optString("link"));
            list.add(entry);
        }
        return list;
    }

    private static String jobParams(DSRSSJobEntry e) throws Exception {
        return "rss_id=" + enc(e.getRssID()) + "&name=" + enc(e.getName()) + "&filter=" + enc(e.getFilter())
                + "&move=" + enc(e.getMoveFolder()) + "&enable=" + (e.isEnable() ? 1 : 0);
    }

    public ArrayList<DSRSSJobEntry> getRSSJobList(QtsHttpCancelController cancel) throws Exception {
        JSONArray data = request("RssJob/Query", "", cancel).getJSONArray("data");
        ArrayList<DSRSSJobEntry> list = new ArrayList<DSRSSJobEntry>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            DSRSSJobEntry entry = new DSRSSJobEntry();
            entry.setId(item.optString("id"));
            entry.setRssID(item.optString("rss_id"));
            entry.setName(item.optString("name"));
            entry.setFilter(item.optString("filter"));
            entry.setMoveFolder(item.optString("move"));
            // optString turns a numeric 1 into "1" as well, so both the string form and the number
            // form count as enabled.
            entry.setEnable("1".equals(item.optString("enable")));
            list.add(entry);
        }
        return list;
    }

    public void addRSSJob(DSRSSJobEntry rssJobEntry, QtsHttpCancelController cancel) throws Exception {
        // As with RSS feeds, the id from the answer is written back into the caller's entry.
        rssJobEntry.setId(request("RssJob/Add", jobParams(rssJobEntry), cancel).optString("id"));
    }

    public void updateRSSJob(DSRSSJobEntry rssJobEntry, QtsHttpCancelController cancel) throws Exception {
        request("RssJob/Update", "id=" + enc(rssJobEntry.getId()) + "&" + jobParams(rssJobEntry), cancel);
    }

    public void removeRSSJob(DSRSSJobEntry rssJobEntry, QtsHttpCancelController cancel) throws Exception {
        request("RssJob/Remove", "id=" + enc(rssJobEntry.getId()), cancel);
    }

    private static String accountParams(DSTargetAccountEntry e) throws Exception {
        // The site password travels in the query string together with the host and user name.
        return "host=" + enc(e.getHost()) + "&username=" + enc(e.getUserName()) + "&password=" + enc(e.getPassword())
                + "&enable=" + (e.isEnable() ? 1 : 0);
    }

    public ArrayList<DSTargetAccountEntry> getTargetAccountList(QtsHttpCancelController cancel) throws Exception {
        JSONArray data = request("Account/Query", "", cancel).getJSONArray("data");
        ArrayList<DSTargetAccountEntry> list = new ArrayList<DSTargetAccountEntry>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            DSTargetAccountEntry entry = new DSTargetAccountEntry();
            entry.setId(item.optString("id"));
            entry.setHost(item.optString("host"));
            entry.setUserName(item.optString("username"));
            // The stored site password is read from the answer into the entry as it arrives.
            entry.setPassword(item.optString("password"));
            entry.setEnable("1".equals(item.optString("enable")));
            list.add(entry);
        }
        return list;
    }

    public void addTargetAccount(DSTargetAccountEntry targetAccountEntry, QtsHttpCancelController cancel) throws Exception {
        targetAccountEntry.setId(request("Account/Add", accountParams(targetAccountEntry), cancel).optString("id"));
    }

    public void updateTargetAccount(DSTargetAccountEntry targetAccountEntry, QtsHttpCancelController cancel) throws Exception {
        request("Account/Update", "id=" + enc(targetAccountEntry.getId()) + "&" + accountParams(targetAccountEntry), cancel);
    }

    public void removeTargetAccount(DSTargetAccountEntry targetAccountEntry, QtsHttpCancelController cancel) throws Exception {
        request("Account/Remove", "id=" + enc(targetAccountEntry.getId()), cancel);
    }

    // ==== search ====

    /** isForceInit: also turn BitTorrent search on before listing. */
    public ArrayList<DSAddonEntry> getAddonList(boolean isForceInit, QtsHttpCancelController cancel) throws Exception {
        if (isForceInit) {
            // Search is turned on before the listing. If that request throws, no list is fetched.
            request("Addon/SearchEnable", "enable=1", cancel);
        }
        JSONArray data = request("Addon/Query", "", cancel).getJSONArray("data");
        ArrayList<DSAddonEntry> list = new ArrayList<DSAddonEntry>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            DSAddonEntry entry = new DSAddonEntry();
            entry.setId(item.optString("id"));
            entry.setName(item.optString("name"));
            entry.setVersion(item.optString("version"));
            // optInt also parses a string "1", so enable counts whether the station sends a number
            // or a string.
            entry.setEnable(item.optInt("enable") == 1);
            entry.setHasSearch(item.optInt("has_search") == 1);
            list.add(entry);
        }
        return list;
    }

    public ArrayList<DSSearchBTResultEntry> getSearchBTList(DSAddonEntry dsAddonEntry, String keyword, String category, int limit, QtsHttpCancelController cancel) throws Exception {
        // A null addon sends an empty id. The keyword and category are URL-encoded, and a null one
        // becomes empty.
        String params = "id=" + enc(dsAddonEntry == null ? "" : dsAddonEntry.getId()) + "&keyword=" + enc(keyword)
                + "&category=" + enc(category) + "&limit=" + limit;
        JSONArray data = request("Addon/Search", params, cancel).getJSONArray("data");
        ArrayList<DSSearchBTResultEntry> list = new ArrayList<DSSearchBTResultEntry>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            DSSearchBTResultEntry entry = new DSSearchBTResultEntry();
            entry.setTitle(item.optString("title"));
            // Read as a long, so a hit without a size gets 0.
            entry.setSize(item.optLong("size"));
            entry.setLink(item.optString("link"));
            list.add(entry);
        }
        return list;
    }
}
