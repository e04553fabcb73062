package standin.nas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in NAS area: event and connection logs, background tasks. Routes are
 * {@code sys/sysRequest.cgi?subfunc=...} with the session id; every answer carries {@code authPassed}.
 * <ul>
 * <li>{@code event_log&level=L}: the NAS's event log, newest first ({@code eventlist}: date, time,
 * user, ip, comp, desc, type); level 0 all, 1 information, 2 warning, 3 error;</li>
 * <li>{@code conn_log&level=L}: the connection log ({@code connlist}: date, time, user, ip, comp, res,
 * serv, action, type); while logging is on, every request the NAS serves to a session is logged;</li>
 * <li>{@code conn_log_count} ({@code logging_enabled}, {@code count}) and
 * {@code conn_log_logging&enable=0|1};</li>
 * <li>{@code bg_task_list}: the running background tasks ({@code task}: type, name, status, progress,
 * jobID, user, remain, ml_gen_thumb_status, {@code info} with the type's details);</li>
 * <li>{@code bg_task_control&type=T&id=J&act=stop|pause|resume[&delay=S]}: stops a task, or pauses
 * (for a delay, 0 until resumed) and resumes the media library's scanning and transcoding.</li>
 * </ul>
 */
class LogTaskArea implements StandInNas.Area {
    private final StandInNas nas;
    private final List<Map<String, String>> connections = new ArrayList<>();
    private boolean connectionLogging;
    /** jobID → task fields; the "info" fields are kept under names prefixed with "info.". */
    private final Map<String, Map<String, String>> tasks = new LinkedHashMap<>();

    LogTaskArea(StandInNas nas) {
        this.nas = nas;
        task("3", "mediaLibScanning", "Media Library", "admin", "info.thGen", "/share/Multimedia/Photos", "info.ml_gen_thumb_delay", "0",
                "ml_gen_thumb_status", "0", "remain", "1240");
        task("4", "mediaLib", "Transcoding", "admin", "info.facility", "1", "info.ts_svr_status", "0",
                "info.path", "/share/Multimedia/Videos/holiday.mp4", "remain", "3");
        task("7", "antiVirus", "Scan job: Daily", "admin", "progress", "35");
        task("9", "backupRsync", "Rsync to remote", "admin", "progress", "62", "info.pidError", "0", "info.statistic", "1");
        for (String subfunc : new String[] {"event_log", "conn_log", "conn_log_count", "conn_log_logging", "bg_task_list", "bg_task_control"}) {
            nas.route("sys/sysRequest.cgi?subfunc=" + subfunc, request -> {
                if (!nas.validSession(request)) {
                    return MonitorArea.denied();
                }
                StandInNas.Xml xml = new StandInNas.Xml().tag("authPassed", 1);
                handle(subfunc, request, xml);
                return xml.reply();
            });
        }
    }

    private void task(String id, String type, String name, String user, String... fields) {
        Map<String, String> t = new LinkedHashMap<>();
        t.put("type", type);
        t.put("name", name);
        t.put("status", "1");
        t.put("progress", "0");
        t.put("jobID", id);
        t.put("user", user);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            t.put(fields[i], fields[i + 1]);
        }
        tasks.put(id, t);
    }

    private synchronized void handle(String subfunc, StandInNas.Request request, StandInNas.Xml xml) {
        String user = nas.userOf(request.sid());
        if (connectionLogging) {
            logConnection(user, request.remoteIp, subfunc.startsWith("bg_task_control") || subfunc.equals("conn_log_logging") ? "Write" : "Read", subfunc);
        }
        switch (subfunc) {
            case "event_log": {
                int level = request.intParam("level", 0);
                List<Map<String, String>> events;
                synchronized (nas.events) {
                    events = new ArrayList<>(nas.events);
                }
                xml.open("eventlists");
                for (int i = events.size() - 1; i >= 0; i--) {
                    Map<String, String> e = events.get(i);
                    // Level L keeps events whose type is L-1, so level 3 lists type "2". Every
                    // connection this stub logs has type "0", so conn_log at level 2 or 3 always
                    // comes back empty.
                    if (level == 0 || String.valueOf(level - 1).equals(e.get("type"))) {
                        xml.open("eventlist");
                        e.forEach(xml::tag);
                        xml.close("eventlist");
                    }
                }
                xml.close("eventlists");
                break;
            }
            case "conn_log": {
                int level = request.intParam("level", 0);
                xml.open("connlists");
                for (int i = connections.size() - 1; i >= 0; i--) {
                    Map<String, String> c = connections.get(i);
                    if (level == 0 || String.valueOf(level - 1).equals(c.get("type"))) {
                        xml.open("connlist");
                        c.forEach(xml::tag);
                        xml.close("connlist");
                    }
                }
                xml.close("connlists");
                break;
            }
            case "conn_log_count":
                xml.tag("logging_enabled", connectionLogging ? 1 : 0).tag("count", connections.size());
                break;
            case "conn_log_logging": {
                boolean enable = !"0".equals(request.param("enable", "1"));
                if (enable != connectionLogging) {
                    connectionLogging = enable;
                    nas.event(0, user, request.remoteIp, "[Connection Log] Connection logging " + (enable ? "started." : "stopped."));
                    if (enable) {
                        logConnection(user, request.remoteIp, "Write", subfunc);
                    }
                }
                xml.tag("result", 0);
                break;
            }
            case "bg_task_list":
                xml.tag("storage_v2", 1).open("tasks");
                for (Map<String, String> t : tasks.values()) {
                    xml.open("task");
                    boolean info = false;
                    for (Map.Entry<String, String> f : t.entrySet()) {
                        if (f.getKey().startsWith("info.")) {
                            if (!info) {
                                xml.open("info");
                                info = true;
                            }
                            xml.tag(f.getKey().substring(5), f.getValue());
                        }
                    }
                    if (info) {
                        xml.close("info");
                    }
                    t.forEach((k, v) -> {
                        if (!k.startsWith("info.")) {
                            xml.tag(k, v);
                        }
                    });
                    xml.close("task");
                }
                xml.close("tasks");
                break;
            case "bg_task_control":
                xml.tag("result", control(request, user) ? 0 : -1);
                break;
            default:
                break;
        }
    }

    private boolean control(StandInNas.Request request, String user) {
        String type = request.param("type", "");
        String act = request.param("act", "stop");
        Map<String, String> task = null;
        for (Map<String, String> t : tasks.values()) {
            if (t.get("type").equals(type) && (request.param("id") == null || request.param("id").equals(t.get("jobID"))
                    || request.param("id").equals(t.get("info.path")))) {
                task = t;
            }
        }
        if (task == null) {
            return false;
        }
        String name = task.get("name");
        if (act.equals("stop")) {
            tasks.remove(task.get("jobID"));
            nas.event(0, user, request.remoteIp, "[Background Task] " + name + " stopped.");
        } else if (type.equals("mediaLibScanning")) {
            boolean pause = act.equals("pause");
            task.put("ml_gen_thumb_status", pause ? "1" : "0");
            task.put("info.ml_gen_thumb_delay", pause ? request.param("delay", "0") : "0");
            nas.event(0, user, request.remoteIp, "[Media Library] Thumbnail generation " + (pause ? "paused." : "resumed."));
        } else if (type.equals("mediaLib")) {
            boolean pause = act.equals("pause");
            task.put("info.ts_svr_status", pause ? "2" : "0");
            nas.event(0, user, request.remoteIp, "[Media Library] Transcoding " + (pause ? "paused." : "resumed."));
        } else {
            return false;
        }
        return true;
    }

    private void logConnection(String user, String ip, String action, String resource) {
        Date now = new Date();
        Map<String, String> c = new LinkedHashMap<>();
        c.put("date", new SimpleDateFormat("yyyy/MM/dd").format(now));
        c.put("time", new SimpleDateFormat("HH:mm:ss").format(now));
        c.put("user", user == null ? "---" : user);
        c.put("ip", ip);
        c.put("comp", "---");
        c.put("res", "/cgi-bin/sys/sysRequest.cgi (" + resource + ")");
        c.put("serv", "HTTP");
        c.put("action", action);
        c.put("type", "0");
        connections.add(c);
    }
}
