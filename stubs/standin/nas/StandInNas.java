/*
 * Serves an in-memory imitation of the device's HTTP API on the loopback address. The constructor
 * seeds one account and builds each area, and each area's constructor registers its routes through
 * route(). start binds the server and then starts every area; stop stops the areas before the
 * server. serve strips the /cgi-bin/ prefix, merges query and form-encoded body parameters, and
 * passes them to find. find tries path?key=value for six selector parameters in a fixed order,
 * then the bare path. Sessions, accounts and the event log are shared concurrent maps and lists
 * that the areas read and change.
 */
package standin.nas;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in NAS: a small working NAS for runs and tests, since no real NAS can be had here.
 * It serves the HTTP API the app calls ({@code /cgi-bin/...}) on 127.0.0.1 from in-memory state,
 * with one {@link Area} class per part of the API. Run it alone with
 * {@code mvn -B -q compile exec:java -Dexec.mainClass=standin.nas.StandInNas -Dexec.args=8080}.
 */
public class StandInNas {

    /** The account the stand-in holds at start. */
    public static final String ADMIN_USER = "admin";
    public static final String ADMIN_PASSWORD = "admin1234";

    /** One part of the API: registers its routes in its constructor. */
    public interface Area {
        default void start() throws IOException {}
        default void stop() {}
    }

    public interface Route {
        Reply handle(Request request) throws IOException;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        public final String remoteIp;

        Request(String method, String path, Map<String, String> params, byte[] body, String remoteIp) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.remoteIp = remoteIp;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public String sid() {
            String sid = params.get("sid");
            return sid != null ? sid : params.get("_sid");
        }
    }

    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply xml(String xml) {
            return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply status(int status) {
            return new Reply(status, "text/plain", new byte[0]);
        }
    }

    /** Builds an XML answer inside {@code <QDocRoot version="1.0">}. */
    public static final class Xml {
        private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><QDocRoot version=\"1.0\">");

        public Xml tag(String name, Object value) {
            sb.append('<').append(name).append("><![CDATA[").append(value == null ? "" : value).append("]]></").append(name).append('>');
            return this;
        }

        public Xml open(String name) {
            sb.append('<').append(name).append('>');
            return this;
        }

        public Xml close(String name) {
            sb.append("</").append(name).append('>');
            return this;
        }

        public Xml raw(String xml) {
            sb.append(xml);
            return this;
        }

        public Reply reply() {
            return Reply.xml(toString());
        }

        @Override
        public String toString() {
            return sb + "</QDocRoot>";
        }
    }

    private HttpServer server;
    private final Path dataDir;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** user name → password of every account the NAS holds. */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** The system event log: each entry has date, time, user, ip, comp, desc, type (0 info, 1 warning, 2 error). */
    public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
    public final String serverName = "StandInNAS";
    private final List<Area> areas = new ArrayList<>();

    public StandInNas() throws IOException {
        this(Files.createTempDirectory("standin-nas"));
    }

    public StandInNas(Path dataDir) {
        this.dataDir = dataDir;
        accounts.put(ADMIN_USER, ADMIN_PASSWORD);
        areas.add(new AuthArea(this));
        areas.add(new SystemArea(this));
        areas.add(new MonitorArea(this));
        areas.add(new ToolsArea(this));
        areas.add(new LogTaskArea(this));
        areas.add(new BackupArea(this));
        areas.add(new PrivilegeArea(this));
        areas.add(new ServiceArea(this));
        areas.add(new DownloadArea(this));
        areas.add(new AppArea(this));
        areas.add(new StationArea(this));
        areas.add(new DiscoveryArea(this));
    }

    /** Registers a route: "authLogin.cgi", "sys/sysRequest.cgi?subfunc=net_setting", "downloadstation/V4/Task/Query" … (paths below /cgi-bin/ lose that prefix). */
    public void route(String key, Route route) {
        routes.put(key, route);
    }

    public Path dataDir() {
        return dataDir;
    }

    /** The registered area of that class (areas that share state find each other here). */
    public <T extends Area> T area(Class<T> type) {
        for (Area area : areas) {
            if (type.isInstance(area)) {
                return type.cast(area);
            }
        }
        return null;
    }

    /**
     * Every port a stand-in of this process has had. The app keeps sessions, sids and its
     * controller by address and port for the whole process, so a new stand-in (a new NAS) takes
     * a port none had: else it is taken for the NAS before it, with that one's sessions.
     */
    private static final Set<Integer> PORTS_HAD = ConcurrentHashMap.newKeySet();

    /** Starts on 127.0.0.1; port 0 takes a free one that no stand-in of this process had. */
    public StandInNas start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // With port 0 the loop rebinds until the system hands out a port that no earlier instance
        // of this process used, so the port it finally returns is new to PORTS_HAD.
        while (port == 0 && !PORTS_HAD.add(server.getAddress().getPort())) {
            HttpServer had = server;
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            had.start(); // a server never started keeps its port when stopped
            had.stop(0);
        }
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-nas");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        for (Area area : areas) {
            area.start();
        }
        return this;
    }

    public void stop() {
        for (Area area : areas) {
            area.stop();
        }
        if (server != null) {
            server.stop(0);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String host() {
        return "127.0.0.1";
    }

    public String newSession(String user) {
        String sid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        sessions.put(sid, user);
        return sid;
    }

    /** The user of a live session, or null. */
    public String userOf(String sid) {
        return sid == null ? null : sessions.get(sid);
    }

    public boolean validSession(Request request) {
        return userOf(request.sid()) != null;
    }

    public void endSession(String sid) {
        if (sid != null) {
            sessions.remove(sid);
        }
    }

    /** Adds an entry to the system event log. */
    public void event(int type, String user, String ip, String desc) {
        Date now = new Date();
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("date", new SimpleDateFormat("yyyy/MM/dd").format(now));
        entry.put("time", new SimpleDateFormat("HH:mm:ss").format(now));
        entry.put("user", user == null ? "System" : user);
        entry.put("ip", ip == null ? "127.0.0.1" : ip);
        entry.put("comp", "localhost");
        entry.put("desc", desc);
        entry.put("type", String.valueOf(type));
        events.add(entry);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String rawPath = exchange.getRequestURI().getRawPath();
            String path = rawPath.startsWith("/cgi-bin/") ? rawPath.substring("/cgi-bin/".length()) : rawPath.substring(1);
            Map<String, String> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            Request request = new Request(exchange.getRequestMethod(), path, params, body,
                    exchange.getRemoteAddress().getAddress().getHostAddress());
            Route route = find(path, params);
            Reply reply = route == null ? Reply.status(404) : route.handle(request);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            // A length of -1 tells HttpServer that no body follows, which is why the stream is
            // only opened for a non-empty body.
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private Route find(String path, Map<String, String> params) {
        // The keys are tried in this order, so for sys/sysRequest.cgi?func=x&subfunc=y a route
        // keyed by subfunc=y wins over one keyed by func=x.
        for (String key : new String[] {"subfunc", "func", "a", "act", "api", "type"}) {
            String value = params.get(key);
            if (value != null) {
                Route route = routes.get(path + "?" + key + "=" + value);
                if (route != null) {
                    return route;
                }
            }
        }
        return routes.get(path);
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            String key = URLDecoder.decode(name, StandardCharsets.UTF_8);
            String decoded = URLDecoder.decode(value, StandardCharsets.UTF_8);
            // a list parameter (name[]=a&name[]=b) keeps every value, one per line
            into.merge(key, decoded, (a, b) -> key.endsWith("[]") ? a + "\n" + b : b);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInNas nas = new StandInNas().start(port);
        System.out.println("Stand-in NAS on http://" + nas.host() + ":" + nas.port() + "/");
        System.out.println("account: " + ADMIN_USER + " / " + ADMIN_PASSWORD);
        Thread.currentThread().join();
    }
}
