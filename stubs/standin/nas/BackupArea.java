/*
 * Serves the backup routes from job and host maps held in memory and seeded in the constructor. In
 * this stub no data is copied, unlike a real NAS backup job, and progress is computed only from
 * elapsed time. Each request first runs settle(), so a job's percentage and finished state change
 * only when some backup route is called, not in the background.
 */
package standin.nas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in NAS area: backup jobs. Routes are {@code sys/sysRequest.cgi?subfunc=...} with the session id;
 * every answer carries {@code authPassed}, an action answers {@code result} 0 on success.
 * <ul>
 * <li>{@code backup_rsync_list&kind=nas2nas|rsync}: {@code qsync_support} and {@code backupJobList}
 * (name, sourcePath, destPath, pidStatus, bSuspedned, pidError, piProgress, bkTimeString — the start time
 * in quotes, then the schedule's tokens, joined by "+" —,
 * bkStatusString, bktime_start, bktime_finish — the last backup's end, "never" before the first —, bk_pid,
 * bkRsyncMode 1 NAS-to-NAS / 0 rsync);
 * {@code backup_rsync_action&bk_pid=N&act=start|stop|enable|disable};</li>
 * <li>{@code backup_rtrr_list} and {@code backup_ext_list}: {@code host_list} and {@code job_list}
 * (job_id, job_name, job_start, job_status, job_percent, job_schedule …; RTRR jobs name their host in
 * job_server, external-drive jobs theirs in job_uuid / job_id_dev_type);
 * {@code backup_rtrr_action&job_id=&act=start|stop}, {@code backup_rtrr_host&host_id=&enable=0|1},
 * {@code backup_ext_action&job_id=&act=start|stop};</li>
 * <li>{@code backup_job_folders&kind=rtrr|ext&job_id=}: {@code job_list} with job_direction and the
 * folder pairs (job_leftfolder / job_rightfolder).</li>
 * </ul>
 * A started job replicates for {@link #runMillis}, then reads as finished.
 */
class BackupArea implements StandInNas.Area {
    static long runMillis = 3000;

    private final StandInNas nas;
    private final List<Map<String, String>> rsyncJobs = new ArrayList<>();
    private final List<Map<String, String>> rtrrHosts = new ArrayList<>();
    private final List<Map<String, String>> rtrrJobs = new ArrayList<>();
    private final List<Map<String, String>> extHosts = new ArrayList<>();
    private final List<Map<String, String>> extJobs = new ArrayList<>();
    /** job id → its start time, while it replicates. */
    private final Map<String, Long> running = new LinkedHashMap<>();

    BackupArea(StandInNas nas) {
        this.nas = nas;
        rsyncJobs.add(map("bk_pid", "1", "name", "Daily to office NAS", "bkRsyncMode", "1", "sourcePath", "/Public", "destPath", "office-nas:/Backup",
                "pidStatus", "0", "bSuspedned", "0", "pidError", "0", "piProgress", "0", "bkTimeString", "'02:00'+MISC_SCH_NEW_STR29",
                "bkStatusString", "MISC_SCH_NEW_STR30", "bktime_start", "02:00", "bktime_finish", "never"));
        rsyncJobs.add(map("bk_pid", "2", "name", "Photos to rsync server", "bkRsyncMode", "0", "sourcePath", "/Multimedia/Photos", "destPath", "rsync-host:/photos",
                "pidStatus", "0", "bSuspedned", "1", "pidError", "0", "piProgress", "0", "bkTimeString", "'03:30'+MISC_SCH_NEW_STR18+' '+MISC_SCH_NEW_STR26",
                "bkStatusString", "MISC_SCH_NEW_STR30", "bktime_start", "03:30", "bktime_finish", "never"));
        rtrrHosts.add(map("host_id", "1", "host_addr", "office-nas", "host_enable", "1"));
        rtrrHosts.add(map("host_id", "2", "host_addr", "ftp.backup.lan", "host_enable", "0"));
        rtrrJobs.add(job("11", "Documents sync", "job_server", "office-nas", "job_schedule", "2"));
        rtrrJobs.add(job("12", "Archive upload", "job_server", "ftp.backup.lan", "job_schedule", "5"));
        extHosts.add(map("host_id_dev_type", "0", "device_name", "USB Disk 1", "host_vid", ""));
        extHosts.add(map("host_id_dev_type", "3", "device_name", "Backup Drive", "host_vid", "8a1f-22c0"));
        extJobs.add(job("21", "Copy to USB", "job_uuid", "", "job_id_dev_type", "0", "job_schedule", "1"));
        extJobs.add(job("22", "Weekly to backup drive", "job_uuid", "8a1f-22c0", "job_id_dev_type", "3", "job_schedule", "6"));
        for (String subfunc : new String[] {"backup_rsync_list", "backup_rsync_action", "backup_rtrr_list", "backup_rtrr_action",
                "backup_rtrr_host", "backup_ext_list", "backup_ext_action", "backup_job_folders"}) {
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

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, String> job(String id, String name, String... more) {
        Map<String, String> m = map("job_id", id, "job_name", name, "job_pid", "0", "job_start", "0", "job_status", "0", "job_statistic", "0",
                "job_percent", "0", "job_endtime", "------", "job_retry", "0", "job_maxretry", "3", "job_countdown", "0",
                "job_mday", "1", "job_wday", "01", "job_hour", "01", "job_minute", "30", "job_direction", "0",
                "job_leftfolder", "/Public;/Multimedia", "job_rightfolder", "/Backup/Public;/Backup/Multimedia");
        m.putAll(map(more));
        return m;
    }

    private synchronized void handle(String subfunc, StandInNas.Request request, StandInNas.Xml xml) {
        settle();
        String user = nas.userOf(request.sid());
        switch (subfunc) {
            case "backup_rsync_list": {
                String mode = "rsync".equals(request.param("kind")) ? "0" : "1";
                xml.tag("qsync_support", 1).open("backupJobLists");
                for (Map<String, String> j : rsyncJobs) {
                    if (j.get("bkRsyncMode").equals(mode)) {
                        rows(xml, "backupJobList", j);
                    }
                }
                xml.close("backupJobLists");
                break;
            }
            case "backup_rtrr_list":
            case "backup_ext_list": {
                boolean rtrr = subfunc.equals("backup_rtrr_list");
                xml.open("host_lists");
                for (Map<String, String> h : rtrr ? rtrrHosts : extHosts) {
                    rows(xml, "host_list", h);
                }
                xml.close("host_lists").open("job_lists");
                for (Map<String, String> j : rtrr ? rtrrJobs : extJobs) {
                    rows(xml, "job_list", j);
                }
                xml.close("job_lists");
                break;
            }
            case "backup_rsync_action": {
                Map<String, String> j = find(rsyncJobs, "bk_pid", request.param("bk_pid"));
                String act = request.param("act", "");
                if (j == null) {
                    xml.tag("result", -1);
                    break;
                }
                switch (act) {
                    case "start":
                        j.put("pidStatus", "1");
                        j.put("bkStatusString", "MISC_SCH_NEW_STR31");
                        running.put("r" + j.get("bk_pid"), System.currentTimeMillis());
                        break;
                    case "stop":
                        j.put("pidStatus", "0");
                        j.put("bkStatusString", "MISC_SCH_NEW_STR30");
                        running.remove("r" + j.get("bk_pid"));
                        break;
                    case "enable":
                    case "disable":
                        j.put("bSuspedned", act.equals("enable") ? "0" : "1");
                        break;
                    default:
                        xml.tag("result", -1);
                        return;
                }
                nas.event(0, user, request.remoteIp, "[Backup] Job " + j.get("name") + ": " + act + ".");
                xml.tag("result", 0);
                break;
            }
            case "backup_rtrr_action":
            case "backup_ext_action": {
                boolean rtrr = subfunc.equals("backup_rtrr_action");
                Map<String, String> j = find(rtrr ? rtrrJobs : extJobs, "job_id", request.param("job_id"));
                String act = request.param("act", "");
                if (j == null || !(act.equals("start") || act.equals("stop"))) {
                    xml.tag("result", -1);
                    break;
                }
                boolean start = act.equals("start");
                j.put("job_start", start ? "1" : "0");
                j.put("job_status", start ? "1" : "0");
                j.put("job_statistic", start ? "1" : "0");
                j.put("job_percent", "0");
                // The pid is made up as 4000 plus the job id, for example 4011 for job 11, in this
                // stub; it is not the id of any process, unlike on a real NAS.
                j.put("job_pid", start ? String.valueOf(4000 + Integer.parseInt(j.get("job_id"))) : "0");
                if (start) {
                    running.put("j" + j.get("job_id"), System.currentTimeMillis());
                } else {
                    running.remove("j" + j.get("job_id"));
                }
                nas.event(0, user, request.remoteIp, "[Backup] Job " + j.get("job_name") + ": " + act + ".");
                xml.tag("result", 0);
                break;
            }
            case "backup_rtrr_host": {
                Map<String, String> h = find(rtrrHosts, "host_id", request.param("host_id"));
                if (h == null) {
                    xml.tag("result", -1);
                    break;
                }
                h.put("host_enable", "0".equals(request.param("enable")) ? "0" : "1");
                nas.event(0, user, request.remoteIp, "[Backup] Host " + h.get("host_addr") + (h.get("host_enable").equals("1") ? " enabled." : " disabled."));
                xml.tag("result", 0);
                break;
            }
            case "backup_job_folders": {
                Map<String, String> j = find("ext".equals(request.param("kind")) ? extJobs : rtrrJobs, "job_id", request.param("job_id"));
                if (j == null) {
                    xml.tag("result", -1);
                    break;
                }
                xml.open("job_list").tag("job_id", j.get("job_id")).tag("job_direction", j.get("job_direction"));
                String[] left = j.get("job_leftfolder").split(";");
                String[] right = j.get("job_rightfolder").split(";");
                for (int i = 0; i < left.length; i++) {
                    xml.tag("job_leftfolder", left[i]).tag("job_rightfolder", i < right.length ? right[i] : "");
                }
                xml.close("job_list");
                break;
            }
            default:
                break;
        }
    }

    private static void rows(StandInNas.Xml xml, String tag, Map<String, String> row) {
        xml.open(tag);
        row.forEach((k, v) -> {
            if (!k.equals("job_leftfolder") && !k.equals("job_rightfolder")) {
                xml.tag(k, v);
            }
        });
        xml.close(tag);
    }

    private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> m : list) {
            if (m.get(key).equals(value)) {
                return m;
            }
        }
        return null;
    }

    /** Moves the progress of the running jobs on, and finishes those that ran long enough. */
    private void settle() {
        long now = System.currentTimeMillis();
        String stamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(now));
        for (Map.Entry<String, Long> r : new ArrayList<>(running.entrySet())) {
            // Progress here is elapsed time over runMillis, not transferred data. With runMillis
            // 3000, a job started 1500 ms ago reads 50, and anything past 3000 ms is capped at 100
            // and finished in the same pass.
            long percent = Math.min(100, (now - r.getValue()) * 100 / runMillis);
            String id = r.getKey().substring(1);
            if (r.getKey().startsWith("r")) {
                Map<String, String> j = find(rsyncJobs, "bk_pid", id);
                j.put("piProgress", String.valueOf(percent));
                if (percent >= 100) {
                    j.put("pidStatus", "0");
                    j.put("bkStatusString", "MISC_SCH_NEW_STR32");
                    j.put("bktime_finish", stamp);
                    running.remove(r.getKey());
                    nas.event(0, null, null, "[Backup] Job " + j.get("name") + " finished.");
                }
            } else {
                Map<String, String> j = find(rtrrJobs, "job_id", id);
                if (j == null) {
                    j = find(extJobs, "job_id", id);
                }
                j.put("job_percent", String.valueOf(percent));
                if (percent >= 100) {
                    j.put("job_start", "0");
                    j.put("job_status", "0");
                    j.put("job_pid", "0");
                    j.put("job_endtime", stamp);
                    running.remove(r.getKey());
                    nas.event(0, null, null, "[Backup] Job " + j.get("job_name") + " finished.");
                }
            }
        }
    }
}
