/*
 * Runs real HTTP transfers only from loopback addresses, and only over plain http. A task added
 * with type=bt is fetched over HTTP like any other, so in this stub nothing is downloaded or
 * seeded over BitTorrent, unlike a real download station. Task, search, RSS and account state
 * lives only in memory and is lost when the process ends.
 */
package standin.nas;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Stand-in NAS area: the download app, JSON API below /cgi-bin/downloadstation/V4/ (every answer has
 * "error": 0 on success; 1 station not installed or stopped, 2 not logged in, 3 bad parameter, 4 wrong
 * password, 5 permission denied, 6 no such task, 7 address refused, 899 search disabled, with "reason").
 * <ul>
 * <li>Misc/Login?user=&amp;pass=BASE64 → sid; Misc/Logout; Misc/Env (version); Misc/Nas (MAC, addresses);
 *     Misc/Dir?path= (folders); Misc/Setting (get, or set with temp/move/max_down_rate/max_up_rate/max_task);
 *     Misc/File?folder=&amp;name= (serves a file of the stand-in, the source search results point at);</li>
 * <li>Task/Query?status=all|downloading|completed|active|inactive|paused&amp;type=all|bt|http&amp;from=&amp;limit=
 *     → total, per-state counts, rates and the tasks; Task/AddUrl?url=&amp;temp=&amp;move=[&amp;type=bt];
 *     Task/Start, Task/Pause, Task/Stop, Task/Remove (hash=a,b or all=1; Remove: clean=1 deletes the data,
 *     completed=1 only finished ones), Task/Priority?hash=&amp;priority=;</li>
 * <li>Addon/Query (search engines, and whether search is on), Addon/Enable?id=&amp;enable=,
 *     Addon/SearchEnable?enable=, Addon/Search?id=&amp;keyword=&amp;category=&amp;limit=;</li>
 * <li>Rss/Query|Add|Update|Remove, Rss/Feed, RssJob/Query|Add|Update|Remove, Account/Query|Add|Update|Remove.</li>
 * </ul>
 * Tasks are real transfers: adding a URL fetches it (local addresses only) into the download folder under
 * dataDir(), at no more than the configured download rate; pause stops the transfer, resume starts it again,
 * removal stops it and, with clean=1, deletes what it fetched. Search engines are the stand-in's own folders,
 * and their results are the files in them. Each action adds an event log entry.
 */
public class DownloadArea implements StandInNas.Area {
    static final String BASE = "downloadstation/V4/";
    static final String VERSION = "5.4.3";

    /** The download app's version: -Dstandin.download.version (below 3.0 the app opens its 2.0 screen), else VERSION. */
    static String version() {
        return System.getProperty("standin.download.version", VERSION);
    }

    static final int WAITING = 0, PAUSED = 1, STOPPED = 2, DOWNLOADING = 104, FAILED = 4, FINISHED = 5;

    final class Task {
        /** Task ids are numbers: the legacy task list hands them to the screens as int. */
        final String hash = String.valueOf(nextTask++);
        final String url;
        final String type;
        final String name;
        final String user;
        final String move;
        final long created = System.currentTimeMillis() / 1000;
        volatile int state = WAITING;
        volatile long size = 0;
        volatile long done = 0;
        volatile long rate = 0;
        volatile int priority = 0;
        volatile Thread worker;
        volatile String error = "";

        Task(String url, String type, String name, String user, String move) {
            this.url = url;
            this.type = type;
            this.name = name;
            this.user = user;
            this.move = move;
        }

        Path file() {
            return downloadDir().resolve(name);
        }

        boolean active() {
            return state == DOWNLOADING || state == WAITING;
        }
    }

    private final StandInNas nas;
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final Map<String, String> sessions = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> config = new LinkedHashMap<>();
    /** Search engines: id → [name, folder, enabled]. */
    private final Map<String, String[]> engines = new LinkedHashMap<>();
    private boolean searchEnabled = false;
    private final Map<String, List<Map<String, String>>> lists = new LinkedHashMap<>();
    private int nextId = 1;
    private int nextTask = 1;

    DownloadArea(StandInNas nas) {
        this.nas = nas;
        Map<String, String> c = new LinkedHashMap<>();
        c.put("temp", "Download");
        c.put("move", "Download");
        c.put("max_down_rate", "262144");
        c.put("max_up_rate", "0");
        c.put("max_task", "3");
        config.put("config", c);
        engines.put("1", new String[] {"Download", "Download", "1"});
        engines.put("2", new String[] {"Public", "Public", "1"});
        engines.put("3", new String[] {"Multimedia", "Multimedia", "0"});
        for (String kind : new String[] {"Rss", "RssJob", "Account"}) {
            lists.put(kind, new ArrayList<>());
        }
        route("Misc/Login", this::login);
        route("Misc/Logout", r -> {
            sessions.remove(r.param("sid", ""));
            return json("{\"error\":0}");
        });
        // In this stub the build string is fixed and is_booting is always 0, whatever the
        // machine's state.
        route("Misc/Env", r -> gate(r) != null ? gate(r) : json("{\"error\":0,\"version\":\"" + version() + "\",\"build\":\"20261201\",\"is_booting\":0}"));
        route("Misc/Nas", this::nasInfo);
        route("Misc/Dir", this::dir);
        route("Misc/Setting", this::setting);
        route("Misc/File", this::file);
        route("Task/Query", this::query);
        route("Task/AddUrl", this::addUrl);
        route("Task/Start", r -> act(r, "start"));
        route("Task/Pause", r -> act(r, "pause"));
        route("Task/Stop", r -> act(r, "stop"));
        route("Task/Remove", r -> act(r, "remove"));
        route("Task/Priority", r -> act(r, "priority"));
        route("Addon/Query", this::addons);
        route("Addon/Enable", this::addonEnable);
        route("Addon/SearchEnable", this::searchEnable);
        route("Addon/Search", this::search);
        for (String kind : lists.keySet()) {
            for (String op : new String[] {"Query", "Add", "Update", "Remove"}) {
                route(kind + "/" + op, r -> store(r, kind, op));
            }
        }
        route("Rss/Feed", this::feed);
    }

    private void route(String key, StandInNas.Route route) {
        nas.route(BASE + key, route);
    }

    @Override
    public void stop() {
        synchronized (this) {
            for (Task t : tasks.values()) {
                halt(t, t.state);
            }
        }
    }

    Path downloadDir() {
        return folder(config.get("config").get("move"));
    }

    private Path folder(String name) {
        Path dir = nas.dataDir().resolve(name.replace("..", "")).normalize();
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return dir;
    }

    // ==== JSON ====

    static String q(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }

    static String obj(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, ?> e : map.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            Object v = e.getValue();
            sb.append(q(e.getKey())).append(':').append(v instanceof Number || (v instanceof String && ((String) v).startsWith("[")) ? v : q(v));
        }
        return sb.append('}').toString();
    }

    static String arr(Collection<String> items) {
        return "[" + String.join(",", items) + "]";
    }

    private static StandInNas.Reply json(String json) {
        return StandInNas.Reply.json(json);
    }

    private static StandInNas.Reply error(int code) {
        return json("{\"error\":" + code + "}");
    }

    // ==== session ====

    private String user(StandInNas.Request r) {
        String sid = r.sid();
        if (sid == null) {
            return null;
        }
        String user = sessions.get(sid);
        return user != null ? user : nas.userOf(sid);
    }

    private boolean stationRunning() {
        return nas.area(ServiceArea.class).running("DownloadStation");
    }

    private StandInNas.Reply login(StandInNas.Request r) {
        String user = r.param("user", "");
        String pass;
        try {
            pass = new String(Base64.getDecoder().decode(r.param("pass", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return error(3);
        }
        if (!stationRunning()) {
            return error(1);
        }
        String known = nas.accounts.get(user);
        if (known == null || !known.equals(pass)) {
            nas.event(1, user, r.remoteIp, "[Download app] Failed to log in.");
            return error(4);
        }
        String sid = nas.newSession(user);
        sessions.put(sid, user);
        nas.event(0, user, r.remoteIp, "[Download app] Logged in.");
        return json("{\"error\":0,\"sid\":" + q(sid) + ",\"user\":" + q(user) + ",\"is_admin\":" + (user.equals(StandInNas.ADMIN_USER) ? 1 : 0) + "}");
    }

    /** Common gate of the station calls: logged in and the station running. */
    private StandInNas.Reply gate(StandInNas.Request r) {
        if (user(r) == null) {
            return error(2);
        }
        if (!stationRunning()) {
            return error(1);
        }
        return null;
    }

    private StandInNas.Reply nasInfo(StandInNas.Request r) {
        StandInNas.Reply g = gate(r);
        if (g != null) {
            return g;
        }
        List<String> ips = new ArrayList<>();
        ips.add(q(nas.host()));
        // In this stub the reported MAC address is fixed and the address list holds only the one
        // host the stub serves on, unlike a real NAS, which reports its own interfaces. ddns and
        // external_ip are always empty.
        return json("{\"error\":0,\"mac0\":\"00:08:9B:00:00:01\",\"host_name\":" + q(nas.serverName) + ",\"port\":" + nas.port()
                + ",\"ip\":" + arr(ips) + ",\"ddns\":\"\",\"external_ip\":\"\"}");
    }

    private StandInNas.Reply dir(StandInNas.Request r) {
        StandInNas.Reply g = gate(r);
        if (g != null) {
            return g;
        }
        String path = r.param("path", "").replace("..", "");
        Path base = path.isEmpty() ? nas.dataDir() : nas.dataDir().resolve(path.startsWith("/") ? path.substring(1) : path);
        List<String> items = new ArrayList<>();
        if (Files.isDirectory(base)) {
            try (Stream<Path> s = Files.list(base)) {
                s.filter(Files::isDirectory).sorted().forEach(p -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("name", p.getFileName().toString());
                    m.put("path", "/" + nas.dataDir().relativize(p).toString().replace('\\', '/'));
                    items.add(obj(m));
                });
            } catch (IOException e) {
                return error(3);
            }
        }
        return json("{\"error\":0,\"path\":" + q(path) + ",\"data\":" + arr(items) + "}");
    }

    private synchronized StandInNas.Reply setting(StandInNas.Request r) {
        StandInNas.Reply g = gate(r);
        if (g != null) {
            return g;
        }
        Map<String, String> c = config.get("config");
        boolean changed = false;
        for (String key : new ArrayList<>(c.keySet())) {
            String value = r.param(key);
            if (value != null) {
                c.put(key, value);
                changed = true;
            }
        }
        if (changed) {
            nas.event(0, user(r), r.remoteIp, "[Download app] Settings changed.");
        }
        return json("{\"error\":0,\"data\":" + obj(c) + "}");
    }

    private StandInNas.Reply file(StandInNas.Request r) throws IOException {
        Path dir = nas.dataDir().resolve(r.param("folder", "").replace("..", "")).normalize();
        Path f = dir.resolve(r.param("name", "").replace("/", "").replace("..", ""));
        if (!f.startsWith(nas.dataDir()) || !Files.isRegularFile(f)) {
            return StandInNas.Reply.status(404);
        }
        return new StandInNas.Reply(200, "application/octet-stream", Files.readAllBytes(f));
    }

    // ==== tasks ====

    private static boolean matches(Task t, String status) {
        switch (status) {
            case "downloading": return t.state == DOWNLOADING || t.state == WAITING;
            case "completed": return t.state == FINISHED;
            case "active": return t.state == DOWNLOADING;
            case "inactive": return t.state != DOWNLOADING && t.state != WAITING;
            case "paused": return t.state == PAUSED;
            case "stopped": return t.state == STOPPED || t.state == PAUSED;
            default: return true;
        }
    }

    private static boolean ofType(Task t, String type) {
        return type.equals("all") || type.isEmpty() || t.type.equals(type) || (type.equals("http") && t.type.equals("ftp"));
    }

    private synchronized StandInNas.Reply query(StandInNas.Request r) {
        StandInNas.Reply g = gate(r);
        if (g != null) {
            return g;
        }
        String status = r.param("status", "all");
        String type = r.param("type", "all");
        int from = Math.max(0, r.intParam("from", 0));
        int limit = r.intParam("limit", Integer.MAX_VALUE);
        Map<String, Object> counts = new LinkedHashMap<>();
        long down = 0;
        for (String s : new String[] {"all", "downloading", "completed", "active", "inactive", "paused", "stopped"}) {
            counts.put(s, tasks.values().stream().filter(t -> ofType(t, type) && matches(t, s)).count());
        }
        // In this stub the seeding count, up_rate and total_up are always 0, since no task ever
        // uploads.
        counts.put("seeding", 0);
        List<String> items = new ArrayList<>();
        int index = 0;
        int total = 0;
        for (Task t : tasks.values()) {
            if (t.state == DOWNLOADING) {
                down += t.rate;
            }
            if (!ofType(t, type) || !matches(t, status)) {
                continue;
            }
            total++;
            if (index++ < from || items.size() >= limit) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("hash", t.hash);
            m.put("source", t.url);
            m.put("source_name", t.name);
            m.put("type", t.type);
            m.put("state", t.state);
            m.put("size", t.size);
            m.put("done", t.done);
            m.put("progress", t.size > 0 ? Math.round(t.done * 1000.0 / t.size) / 10.0 : 0);
            m.put("down_rate", t.state == DOWNLOADING ? t.rate : 0);
            m.put("up_rate", 0);
            m.put("total_down", t.done);
            m.put("total_up", 0);
            m.put("eta", t.state == DOWNLOADING && t.rate > 0 ? (t.size - t.done) / t.rate : -1);
            m.put("priority", t.priority);
            m.put("create_time", t.created);
            m.put("username", t.user);
            m.put("move", t.move);
            m.put("error", t.error);
            items.add(obj(m));
        }
        return json("{\"error\":0,\"total\":" + total + ",\"status\":" + obj(counts) + ",\"down_rate\":" + down
                + ",\"up_rate\":0,\"data\":" + arr(items) + "}");
    }

    private static boolean local(URL url) {
        try {
            return url.getHost() != null && !url.getHost().isEmpty()
                    && InetAddress.getByName(url.getHost()).isLoopbackAddress();
        } catch (IOException e) {
            return false;
        }
    }

    private synchronized StandInNas.Reply addUrl(StandInNas.Request r) {
        StandInNas.Reply g = gate(r);
        if (g != null) {
            return g;
        }
        String user = user(r);
        URL url;
        try {
            url = new URL(r.param("url", ""));
        } catch (IOException e) {
            return error(3);
        }
        if (!url.getProtocol().equals("http") || !local(url)) {
            nas.event(1, user, r.remoteIp, "[Download app] Refused to download " + url + ": not an address of this machine.");
            return error(7);
        }
        String name = r.param("name");
        if (name == null || name.isEmpty()) {
            name = url.getQuery() != null && url.getQuery().contains("name=")
                    ? url.getQuery().replaceAll(".*name=([^&]*).*", "$1") : url.getPath().replaceAll(".*/", "");
            name = java.net.URLDecoder.decode(name, StandardCharsets.UTF_8);
        }
        if (name.isEmpty()) {
            name = "index.html";
        }
        name = name.replace("/", "_").replace("..", "_");
        Task t = new Task(url.toString(), "bt".equals(r.param("type")) ? "bt" : "http", unique(name), user, r.param("move", "Download"));
        tasks.put(t.hash, t);
        nas.event(0, user, r.remoteIp, "[Download app] Added task " + t.name + " (" + t.url + ").");
        start(t, false);
        return json("{\"error\":0,\"hash\":" + q(t.hash) + "}");
    }

    private String unique(String name) {
        String candidate = name;
        for (int i = 1; ; i++) {
            final String c = candidate;
            if (tasks.values().stream().noneMatch(t -> t.name.equals(c)) && !Files.exists(downloadDir().resolve(c))) {
                return candidate;
            }
            candidate = i + "_" + name;
        }
    }

    private void start(Task t, boolean resume) {
        t.state = WAITING;
        Thread worker = new Thread(() -> fetch(t, resume), "standin-ds-" + t.hash);
        worker.setDaemon(true);
        t.worker = worker;
        worker.start();
    }

    /** Stops a transfer and leaves the task in the given state. */
    private void halt(Task t, int state) {
        Thread w = t.worker;
        t.worker = null;
        if (w != null) {
            w.interrupt();
            try {
                w.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (t.state != FINISHED) {
            t.state = state;
        }
        t.rate = 0;
    }

    private void fetch(Task t, boolean resume) {
        Thread me = Thread.currentThread();
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(t.url).openConnection();
            long offset = resume && Files.exists(t.file()) ? Files.size(t.file()) : 0;
            if (offset > 0) {
                con.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            con.setConnectTimeout(5000);
            con.setReadTimeout(10000);
            int code = con.getResponseCode();
            if (code != 200 && code != 206) {
                throw new IOException("HTTP " + code);
            }
            boolean append = code == 206;
            long length = con.getContentLengthLong();
            t.size = length < 0 ? -1 : (append ? offset + length : length);
            t.done = append ? offset : 0;
            t.state = DOWNLOADING;
            long maxRate = Long.parseLong(config.get("config").getOrDefault("max_down_rate", "0"));
            long began = System.nanoTime();
            long startDone = t.done;
            try (InputStream in = con.getInputStream();
                 OutputStream out = Files.newOutputStream(t.file(), StandardOpenOption.CREATE,
                         append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (t.worker != me) {
                        return;
                    }
                    out.write(buf, 0, n);
                    t.done += n;
                    double seconds = Math.max(1e-3, (System.nanoTime() - began) / 1e9);
                    t.rate = (long) ((t.done - startDone) / seconds);
                    if (maxRate > 0) {
                        long ahead = (long) ((t.done - startDone) * 1000.0 / maxRate - seconds * 1000);
                        if (ahead > 0) {
                            Thread.sleep(ahead);
                        }
                    }
                }
            }
            if (t.worker == me) {
                t.size = t.done;
                t.state = FINISHED;
                t.rate = 0;
                nas.event(0, t.user, null, "[Download app] Finished " + t.name + " (" + t.done + " bytes).");
            }
        } catch (InterruptedException e) {
            // paused or removed
        } catch (IOException | RuntimeException e) {
            if (t.worker == me) {
                t.state = FAILED;
                t.rate = 0;
                t.error = String.valueOf(e.getMessage());
                nas.event(2, t.user, null, "[Download app] Failed to download " + t.name + ": " + e.getMessage());
            }
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private synchronized StandInNas.Reply act(StandInNas.Request r, String action) {
        StandInNas.Reply g = gate(r);
        if (g != null) {
            return g;
        }
        String user = user(r);
        List<Task> chosen = new ArrayList<>();
        if ("1".equals(r.param("all"))) {
            chosen.addAll(tasks.values());
        } else {
            for (String hash : r.param("hash", "").split(",")) {
                Task t = tasks.get(hash.trim());
                if (t != null) {
                    chosen.add(t);
                }
            }
            if (chosen.isEmpty()) {
                return error(6);
            }
        }
        boolean clean = "1".equals(r.param("clean"));
        boolean completedOnly = "1".equals(r.param("completed"));
        for (Task t : chosen) {
            switch (action) {
                case "start":
                    if (t.state != FINISHED && !t.active()) {
                        start(t, true);
                        nas.event(0, user, r.remoteIp, "[Download app] Resumed " + t.name + ".");
                    }
                    break;
                case "pause":
                case "stop":
                    if (t.active()) {
                        halt(t, action.equals("pause") ? PAUSED : STOPPED);
                        nas.event(0, user, r.remoteIp, "[Download app] " + (action.equals("pause") ? "Paused " : "Stopped ") + t.name + ".");
                    }
                    break;
                case "priority":
                    t.priority = r.intParam("priority", t.priority);
                    nas.event(0, user, r.remoteIp, "[Download app] Priority of " + t.name + " set to " + t.priority + ".");
                    break;
                default:
                    if (completedOnly && t.state != FINISHED) {
                        break;
                    }
                    halt(t, STOPPED);
                    tasks.remove(t.hash);
                    if (clean) {
                        try {
                            Files.deleteIfExists(t.file());
                        } catch (IOException e) {
                            nas.event(2, user, r.remoteIp, "[Download app] Could not delete " + t.name + ".");
                        }
                    }
                    nas.event(0, user, r.remoteIp, "[Download app] Removed " + t.name + (clean ? " and its data." : "."));
            }
        }
        return json("{\"error\":0}");
    }

    // ==== search ====

    private synchronized StandInNas.Reply addons(StandInNas.Request r) {
        StandInNas.Reply g = gate(r);
        if (g != null) {
            return g;
        }
        List<String> items = new ArrayList<>();
        for (Map.Entry<String, String[]> e : engines.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", e.getKey());
            m.put("name", e.getValue()[0]);
            m.put("enable", Integer.parseInt(e.getValue()[2]));
            // Each engine reports has_search 1 and the app's own VERSION in this stub, rather than
            // a version of its own.
            m.put("has_search", 1);
            m.put("version", VERSION);
            items.add(obj(m));
        }
        return json("{\"error\":0,\"search_enabled\":" + (searchEnabled ? 1 : 0) + ",\"data\":" + arr(items) + "}");
    }

    private synchronized StandInNas.Reply addonEnable(StandInNas.Request r) {
        StandInNas.Reply g = gate(r);
        if (g != null) {
            return g;
        }
        String[] engine = engines.get(r.param("id", ""));
        if (engine == null) {
            return error(6);
        }
        engine[2] = "1".equals(r.param("enable")) ? "1" : "0";
        nas.event(0, user(r), r.remoteIp, "[Download app] Search engine " + engine[0] + (engine[2].equals("1") ? " enabled." : " disabled."));
        return json("{\"error\":0}");
    }

    private synchronized StandInNas.Reply searchEnable(StandInNas.Request r) {
        StandInNas.Reply g = gate(r);
        if (g != null) {
            return g;
        }
        searchEnabled = "1".equals(r.param("enable"));
        nas.event(0, user(r), r.remoteIp, "[Download app] BitTorrent search " + (searchEnabled ? "enabled." : "disabled."));
        return json("{\"error\":0,\"search_enabled\":" + (searchEnabled ? 1 : 0) + "}");
    }

    static String category(String name) {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        switch (ext) {
            case "mp4": case "mkv": case "avi": case "mov": return "Movie";
            case "mp3": case "flac": case "wav": case "ogg": return "Music";
            case "jpg": case "png": case "gif": return "Picture";
            case "iso": case "zip": case "exe": case "apk": return "Software";
            case "pdf": case "txt": case "epub": return "Book";
            default: return "Other";
        }
    }

    private synchronized StandInNas.Reply search(StandInNas.Request r) {
        StandInNas.Reply g = gate(r);
        if (g != null) {
            return g;
        }
        if (!searchEnabled) {
            return json("{\"error\":899,\"reason\":\"search disabled\"}");
        }
        String keyword = r.param("keyword", "").toLowerCase(Locale.ROOT);
        String category = r.param("category", "all");
        int limit = r.intParam("limit", 50);
        List<String> items = new ArrayList<>();
        for (Map.Entry<String, String[]> e : engines.entrySet()) {
            String id = r.param("id", "");
            boolean byName = id.equals(e.getValue()[0]);
            if (!(id.isEmpty() || id.equals(e.getKey()) || byName) || !e.getValue()[2].equals("1")) {
                continue;
            }
            // In this stub an engine searches a local data folder instead of an outside site. Each
            // result's link points back at Misc/File on this stub, so a search hit can be added as
            // a task that passes the loopback check in addUrl.
            Path dir = folder(e.getValue()[1]);
            try (Stream<Path> s = Files.list(dir)) {
                for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile).sorted()::iterator) {
                    String name = p.getFileName().toString();
                    if (items.size() >= limit || !name.toLowerCase(Locale.ROOT).contains(keyword)
                            || (!category.equals("all") && !category.equalsIgnoreCase(category(name)))) {
                        continue;
                    }
                    String link = "http://" + nas.host() + ":" + nas.port() + "/cgi-bin/" + BASE + "Misc/File?folder="
                            + URLEncoder.encode(e.getValue()[1], StandardCharsets.UTF_8) + "&name=" + URLEncoder.encode(name, StandardCharsets.UTF_8);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("title", name);
                    m.put("size", Files.size(p));
                    // Seeds: finished tasks holding this file; peers: transfers of it under way.
                    m.put("seeds", tasks.values().stream().filter(t -> t.url.equals(link) && t.state == FINISHED).count());
                    m.put("peers", tasks.values().stream().filter(t -> t.url.equals(link) && t.active()).count());
                    m.put("category", category(name));
                    m.put("link", link);
                    m.put("engine", e.getValue()[0]);
                    m.put("pub_date", Files.getLastModifiedTime(p).toMillis() / 1000);
                    items.add(obj(m));
                }
            } catch (IOException ex) {
                return error(3);
            }
        }
        nas.event(0, user(r), r.remoteIp, "[Download app] Searched for \"" + keyword + "\": " + items.size() + " result(s).");
        return json("{\"error\":0,\"total\":" + items.size() + ",\"data\":" + arr(items) + "}");
    }

    // ==== RSS, RSS jobs and accounts: plain stores ====

    private synchronized StandInNas.Reply store(StandInNas.Request r, String kind, String op) {
        StandInNas.Reply g = gate(r);
        if (g != null) {
            return g;
        }
        List<Map<String, String>> list = lists.get(kind);
        if (op.equals("Query")) {
            List<String> items = new ArrayList<>();
            for (Map<String, String> m : list) {
                items.add(obj(m));
            }
            return json("{\"error\":0,\"data\":" + arr(items) + "}");
        }
        Map<String, String> found = null;
        for (Map<String, String> m : list) {
            if (m.get("id").equals(r.param("id", ""))) {
                found = m;
            }
        }
        if (op.equals("Add")) {
            found = new LinkedHashMap<>();
            found.put("id", String.valueOf(nextId++));
            list.add(found);
        } else if (found == null) {
            return error(6);
        }
        if (op.equals("Remove")) {
            list.remove(found);
        } else {
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                if (!p.getKey().equals("sid") && !p.getKey().equals("id")) {
                    found.put(p.getKey(), p.getValue());
                }
            }
        }
        nas.event(0, user(r), r.remoteIp, "[Download app] " + kind + " " + found.get("id") + " " + op.toLowerCase(Locale.ROOT) + (op.endsWith("e") ? "d." : "ed."));
        return json("{\"error\":0,\"id\":" + q(found.get("id")) + "}");
    }

    /** Items of every RSS feed that lives on this machine (no outside network): title and link of each item. */
    private StandInNas.Reply feed(StandInNas.Request r) {
        StandInNas.Reply g = gate(r);
        if (g != null) {
            return g;
        }
        List<Map<String, String>> rss;
        synchronized (this) {
            rss = new ArrayList<>(lists.get("Rss"));
        }
        List<String> items = new ArrayList<>();
        for (Map<String, String> feed : rss) {
            try {
                URL url = new URL(feed.getOrDefault("url", ""));
                if (!local(url)) {
                    continue;
                }
                String xml = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
                // Items are picked out with a regular expression, not an XML parser. In this stub
                // an item is matched only when its title comes before its link, and entities and
                // CDATA sections are passed through as they stand.
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("<item>.*?<title>(.*?)</title>.*?<link>(.*?)</link>.*?</item>", java.util.regex.Pattern.DOTALL).matcher(xml);
                while (m.find()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("rss_id", feed.get("id"));
                    item.put("title", m.group(1).trim());
                    item.put("link", m.group(2).trim());
                    items.add(obj(item));
                }
            } catch (IOException e) {
                // an unreachable feed has no items
            }
        }
        return json("{\"error\":0,\"data\":" + arr(items) + "}");
    }
}
