/*
 * Registers four routes on the StandInNas when built and keeps its connection table in memory,
 * seeded with two fixed file-sharing entries dated when the area is built. Each handler first
 * checks the session through the NAS. online_users adds one HTTP entry per new session id, keyed
 * "http-" plus the table size, and disconnect refuses pid 0. Blocking goes through
 * ToolsAreaBlockList, and each successful action logs an event on the NAS. Process figures come
 * from /proc of the host running the stub, capped at 200 entries. CPU is lifetime ticks over
 * process age, and memory assumes 4 KB pages.
 */
package standin.nas;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in NAS area: processes and online users of the resource monitor.
 * <ul>
 * <li>{@code sys/sysRequest.cgi?subfunc=process_list}: this machine's processes from /proc
 * ({@code Iterm}: proc_name, user, pid, cpu_us, mem_us);</li>
 * <li>{@code sys/sysRequest.cgi?subfunc=online_users}: the connections the NAS holds ({@code online}:
 * ip, user, date, time, type, comp, share, pid); each app session that asks is listed as an HTTP
 * connection (pid 0, it cannot be cut), beside the file-sharing connections the NAS starts with;</li>
 * <li>{@code sys/sysRequest.cgi?subfunc=online_users_disconnect&pid=N[&block=1&ip=&duration=I]}: cuts a
 * connection, and with block=1 puts its IP on the block list;</li>
 * <li>{@code sys/sysRequest.cgi?subfunc=block_list_add&ip=&duration=I}: puts an IP on the block list.</li>
 * </ul>
 * Every answer carries {@code authPassed}; an action answers {@code result} 0 on success.
 */
class MonitorArea implements StandInNas.Area {
    private final StandInNas nas;
    /** pid → connection (ip, user, date, time, type, comp, share, pid). */
    private final Map<String, Map<String, String>> connections = new LinkedHashMap<>();
    /** session id → its HTTP connection. */
    private final Map<String, Map<String, String>> sessionConnections = new HashMap<>();

    MonitorArea(StandInNas nas) {
        this.nas = nas;
        connect("10.0.0.23", "admin", "SMB", "WORKSTATION-1", "Public", "21034");
        connect("10.0.0.41", "guest", "AFP", "MACBOOK", "Multimedia", "21101");
        nas.route("sys/sysRequest.cgi?subfunc=process_list", this::processes);
        nas.route("sys/sysRequest.cgi?subfunc=online_users", this::onlineUsers);
        nas.route("sys/sysRequest.cgi?subfunc=online_users_disconnect", this::disconnect);
        nas.route("sys/sysRequest.cgi?subfunc=block_list_add", this::blockListAdd);
    }

    private synchronized Map<String, String> connect(String ip, String user, String type, String comp, String share, String pid) {
        Date now = new Date();
        Map<String, String> c = new LinkedHashMap<>();
        c.put("ip", ip);
        c.put("user", user);
        c.put("date", new SimpleDateFormat("yyyy/MM/dd").format(now));
        c.put("time", new SimpleDateFormat("HH:mm:ss").format(now));
        c.put("type", type);
        c.put("comp", comp);
        c.put("share", share);
        c.put("pid", pid);
        connections.put(pid.equals("0") ? "http-" + connections.size() : pid, c);
        return c;
    }

    static StandInNas.Reply denied() {
        return new StandInNas.Xml().tag("authPassed", 0).reply();
    }

    private StandInNas.Reply processes(StandInNas.Request request) throws IOException {
        if (!nas.validSession(request)) {
            return denied();
        }
        StandInNas.Xml xml = new StandInNas.Xml().tag("authPassed", 1);
        long memTotalKb = meminfo("MemTotal");
        long uptimeTicks = (long) (firstNumber(read(Paths.get("/proc/uptime"))) * 100);
        Map<String, String> users = users();
        List<Path> pids = new ArrayList<>();
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(Paths.get("/proc"), p -> p.getFileName().toString().matches("\\d+"))) {
            dirs.forEach(pids::add);
        }
        int listed = 0;
        xml.open("Iterms");
        for (Path dir : pids) {
            if (listed >= 200) {
                break;
            }
            String stat = read(dir.resolve("stat"));
            String status = read(dir.resolve("status"));
            if (stat.isEmpty() || status.isEmpty()) {
                continue;
            }
            // comm sits in parentheses and may hold spaces; the fields after it are space separated.
            String name = stat.substring(stat.indexOf('(') + 1, stat.lastIndexOf(')'));
            String[] f = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
            long cpuTicks = Long.parseLong(f[11]) + Long.parseLong(f[12]);
            long age = Math.max(1, uptimeTicks - Long.parseLong(f[19]));
            long rssKb = Long.parseLong(f[21]) * 4;
            String uid = field(status, "Uid:").split("\\s+")[0];
            xml.open("Iterm")
                    .tag("proc_name", name)
                    .tag("user", users.getOrDefault(uid, uid))
                    .tag("pid", dir.getFileName())
                    .tag("cpu_us", String.format("%.1f", Math.min(100.0, 100.0 * cpuTicks / age)))
                    .tag("mem_us", String.format("%.1f", memTotalKb == 0 ? 0.0 : 100.0 * rssKb / memTotalKb))
                    .close("Iterm");
            listed++;
        }
        return xml.close("Iterms").reply();
    }

    private StandInNas.Reply onlineUsers(StandInNas.Request request) {
        if (!nas.validSession(request)) {
            return denied();
        }
        StandInNas.Xml xml = new StandInNas.Xml().tag("authPassed", 1).open("onlines");
        synchronized (this) {
            if (!sessionConnections.containsKey(request.sid())) {
                sessionConnections.put(request.sid(), connect(request.remoteIp, nas.userOf(request.sid()), "HTTP", "localhost", "---", "0"));
            }
            for (Map<String, String> c : connections.values()) {
                xml.open("online");
                c.forEach(xml::tag);
                xml.close("online");
            }
        }
        return xml.close("onlines").reply();
    }

    private StandInNas.Reply disconnect(StandInNas.Request request) {
        if (!nas.validSession(request)) {
            return denied();
        }
        String pid = request.param("pid", "");
        Map<String, String> c;
        synchronized (this) {
            c = pid.equals("0") ? null : connections.remove(pid);
        }
        if (c == null) {
            return new StandInNas.Xml().tag("authPassed", 1).tag("result", -1).reply();
        }
        String user = nas.userOf(request.sid());
        nas.event(0, user, request.remoteIp, "[Resource Monitor] Disconnected " + c.get("type") + " connection of " + c.get("user") + " from " + c.get("ip") + ".");
        if ("1".equals(request.param("block"))) {
            String ip = request.param("ip", c.get("ip"));
            ToolsAreaBlockList.of(nas).block(ip, request.intParam("duration", 0));
            nas.event(1, user, request.remoteIp, "[Security] Added " + ip + " to the block list.");
        }
        return new StandInNas.Xml().tag("authPassed", 1).tag("result", 0).reply();
    }

    private StandInNas.Reply blockListAdd(StandInNas.Request request) {
        if (!nas.validSession(request)) {
            return denied();
        }
        String ip = request.param("ip", "");
        if (ToolsAreaBlockList.address(ip) < 0) {
            return new StandInNas.Xml().tag("authPassed", 1).tag("result", -1).reply();
        }
        ToolsAreaBlockList.of(nas).block(ip, request.intParam("duration", 0));
        nas.event(1, nas.userOf(request.sid()), request.remoteIp, "[Security] Added " + ip + " to the block list.");
        return new StandInNas.Xml().tag("authPassed", 1).tag("result", 0).reply();
    }

    private static Map<String, String> users() {
        Map<String, String> users = new HashMap<>();
        for (String line : read(Paths.get("/etc/passwd")).split("\n")) {
            String[] f = line.split(":");
            if (f.length > 2) {
                users.put(f[2], f[0]);
            }
        }
        return users;
    }

    static long meminfo(String key) {
        String v = field(read(Paths.get("/proc/meminfo")), key + ":");
        return v.isEmpty() ? 0 : Long.parseLong(v.split("\\s+")[0]);
    }

    private static String field(String text, String key) {
        for (String line : text.split("\n")) {
            if (line.startsWith(key)) {
                return line.substring(key.length()).trim();
            }
        }
        return "";
    }

    private static double firstNumber(String text) {
        String[] f = text.trim().split("\\s+");
        return f.length == 0 || f[0].isEmpty() ? 0 : Double.parseDouble(f[0]);
    }

    static String read(Path path) {
        try {
            return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}
