package standin.nas;

import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in NAS area: external storage, block list, power and firmware. All routes are
 * {@code sys/sysRequest.cgi?subfunc=...} with the session id; every answer carries {@code authPassed}.
 * <ul>
 * <li>{@code ext_storage_list} ({@code Disk_List}: Disk_Manufacture, Disk_Model, Disk_Name,
 * Disk_Size_Info, Disk_Selected), {@code ext_storage_unmount&disk=I}, {@code ext_storage_remove&disk=I}
 * — the devices plugged in at start, sized from this machine's disk holding the data folder;</li>
 * <li>{@code security_level} ({@code type}: 2 denies the listed addresses), {@code block_list}
 * ({@code result}: IP, type, remainingTime), {@code block_list_set&count=N&ip0=&type0=...} which
 * replaces the list (a malformed entry is refused: result -1);</li>
 * <li>{@code power&act=restart|shutdown|sleep|buzzer} (sleep is not answered while the NAS sleeps), {@code sleep_support} ({@code sleepSupport} 3: the NAS can sleep);</li>
 * <li>{@code firmware_check} (newVersion, agree_beta, official_newVersion, beta_newVersion,
 * beta_version_postfix, new_feature_url, update_info_url), {@code firmware_update&agree_beta=0|1}
 * ({@code authPassed}), {@code firmware_status&upgrade=2} (download: updateStatus
 * downloading|gotfile|error, downloadPercent), {@code firmware_status&upgrade=1} (install:
 * updateStatus 0 system, 1 kernel, 2 file system, 3 done, -1 failed), {@code firmware_reboot}
 * ({@code doReboot} 1 once installed). A restart after the install boots the new version.</li>
 * </ul>
 */
public class ToolsArea implements StandInNas.Area {
    /** Time each firmware stage (download, system, kernel, file system) takes: longer than the update screen's 10 s poll, so that it shows each. */
    public static final long FIRMWARE_STAGE_MILLIS = 15000;
    /** The stage time now (a test driving the update sets it short). */
    public static long firmwareStageMillis = FIRMWARE_STAGE_MILLIS;

    private final StandInNas nas;
    private final List<String[]> devices = new ArrayList<>();
    private String firmware = "4.3.4";
    private final String officialFirmware = "4.3.6";
    private final String betaFirmware = "4.4.0";
    private String installing;
    private long installStart;
    private boolean asleep;

    ToolsArea(StandInNas nas) {
        this.nas = nas;
        // manufacturer, model, name, mounted
        devices.add(new String[] {"Kingston", "DataTraveler 3.0", "USBDisk1", "1"});
        devices.add(new String[] {"WD", "Elements 25A2", "USBDisk2", "1"});
        for (String subfunc : new String[] {"ext_storage_list", "ext_storage_unmount", "ext_storage_remove", "security_level",
                "block_list", "block_list_set", "power", "sleep_support", "firmware_check", "firmware_update", "firmware_status",
                "firmware_reboot"}) {
            nas.route("sys/sysRequest.cgi?subfunc=" + subfunc, request -> {
                if (!nas.validSession(request)) {
                    return MonitorArea.denied();
                }
                StandInNas.Xml xml = new StandInNas.Xml().tag("authPassed", 1);
                handle(subfunc, request, xml);
                if (subfunc.equals("power") && "sleep".equals(request.param("act"))) {
                    holdWhileAsleep();
                }
                return xml.reply();
            });
        }
    }

    private synchronized void handle(String subfunc, StandInNas.Request request, StandInNas.Xml xml) throws IOException {
        String user = nas.userOf(request.sid());
        switch (subfunc) {
            case "ext_storage_list": {
                FileStore store = Files.getFileStore(nas.dataDir());
                xml.open("Disk_Lists");
                for (int i = 0; i < devices.size(); i++) {
                    String[] d = devices.get(i);
                    String size = "1".equals(d[3])
                            ? String.format("%.2f GB (%.2f GB free)", store.getTotalSpace() / 1e9 / (i + 2), store.getUsableSpace() / 1e9 / (i + 2))
                            : "Not mounted";
                    xml.open("Disk_List").tag("Disk_Manufacture", d[0]).tag("Disk_Model", d[1]).tag("Disk_Name", d[2])
                            .tag("Disk_Size_Info", size).tag("Disk_Selected", i).close("Disk_List");
                }
                xml.close("Disk_Lists");
                break;
            }
            case "ext_storage_unmount":
            case "ext_storage_remove": {
                int index = request.intParam("disk", -1);
                if (index < 0 || index >= devices.size()) {
                    xml.tag("result", -1);
                    break;
                }
                String name = devices.get(index)[2];
                if (subfunc.equals("ext_storage_remove")) {
                    devices.remove(index);
                    nas.event(0, user, request.remoteIp, "[External Device] " + name + " removed.");
                } else {
                    devices.get(index)[3] = "0";
                    nas.event(0, user, request.remoteIp, "[External Device] " + name + " unmounted.");
                }
                xml.tag("result", 0);
                break;
            }
            case "security_level":
                xml.tag("type", 2);
                break;
            case "block_list": {
                long now = System.currentTimeMillis();
                xml.open("results");
                for (ToolsAreaBlockList.Entry e : ToolsAreaBlockList.of(nas).entries()) {
                    xml.open("result").tag("IP", e.ip).tag("type", e.type).tag("remainingTime", e.remaining(now)).close("result");
                }
                xml.close("results");
                break;
            }
            case "block_list_set": {
                LinkedHashMap<String, String> wanted = new LinkedHashMap<>();
                int count = request.intParam("count", 0);
                for (int i = 0; i < count; i++) {
                    wanted.put(request.param("ip" + i, ""), request.param("type" + i, ToolsAreaBlockList.HOST));
                }
                String refused = ToolsAreaBlockList.of(nas).replace(wanted);
                if (refused != null) {
                    xml.tag("result", -1).tag("error", refused);
                } else {
                    nas.event(0, user, request.remoteIp, "[Security] Block list changed: " + count + " entries.");
                    xml.tag("result", 0);
                }
                break;
            }
            case "power": {
                String act = request.param("act", "");
                switch (act) {
                    case "restart":
                        restart(user, request.remoteIp);
                        break;
                    case "shutdown":
                        nas.event(1, user, request.remoteIp, "[Power Management] System is shutting down.");
                        break;
                    case "sleep":
                        asleep = true;
                        nas.event(0, user, request.remoteIp, "[Power Management] System entered sleep mode.");
                        break;
                    case "buzzer":
                        nas.event(0, user, request.remoteIp, "[Find My NAS] The NAS is beeping.");
                        break;
                    default:
                        xml.tag("result", -1);
                        return;
                }
                xml.tag("result", 0);
                break;
            }
            case "sleep_support":
                xml.tag("sleepSupport", 3).tag("asleep", asleep ? 1 : 0);
                break;
            case "firmware_check": {
                boolean newer = officialFirmware.compareTo(firmware) > 0;
                xml.tag("newVersion", newer ? officialFirmware : "none").tag("agree_beta", 0)
                        .tag("official_newVersion", newer ? officialFirmware : "none")
                        .tag("beta_newVersion", betaFirmware.compareTo(firmware) > 0 ? betaFirmware : "none")
                        .tag("beta_version_postfix", "Beta").tag("new_feature_url", "http://" + nas.host() + "/firmware/features.html")
                        .tag("update_info_url", "http://" + nas.host() + "/firmware/notes.html");
                break;
            }
            case "firmware_update": {
                String target = "1".equals(request.param("agree_beta")) ? betaFirmware : officialFirmware;
                if (target.compareTo(firmware) <= 0) {
                    xml.tag("result", -1);
                    break;
                }
                installing = target;
                installStart = System.currentTimeMillis();
                nas.event(0, user, request.remoteIp, "[Firmware Update] Updating firmware to " + target + ".");
                xml.tag("result", 0);
                break;
            }
            case "firmware_status": {
                int stage = stage();
                if ("2".equals(request.param("upgrade"))) {
                    xml.tag("updateStatus", stage < 0 ? "error" : stage == 0 ? "downloading" : "gotfile")
                            .tag("downloadPercent", stage == 0 ? Math.min(99, (System.currentTimeMillis() - installStart) * 100 / firmwareStageMillis) : 100);
                } else {
                    xml.tag("updateStatus", stage <= 0 ? (stage < 0 ? "-1" : "0") : String.valueOf(Math.min(3, stage - 1)));
                }
                break;
            }
            case "firmware_reboot":
                xml.tag("doReboot", stage() >= 4 ? 1 : 0);
                break;
            default:
                break;
        }
    }

    /** -1 no update running, 0 downloading, 1..3 system/kernel/file system, 4 installed. */
    private int stage() {
        if (installing == null) {
            return -1;
        }
        return (int) Math.min(4, (System.currentTimeMillis() - installStart) / firmwareStageMillis);
    }

    /** A NAS gone to sleep answers no more: the sleep call gets its answer only once the NAS wakes (a restart), or after a minute. */
    private synchronized void holdWhileAsleep() {
        long end = System.currentTimeMillis() + 60_000;
        while (asleep && System.currentTimeMillis() < end) {
            try {
                wait(Math.max(1, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Restarts the NAS: an installed firmware takes effect. */
    synchronized void restart(String user, String ip) {
        if (installing != null && stage() >= 4) {
            firmware = installing;
            installing = null;
            nas.event(0, user, ip, "[Firmware Update] Firmware updated to " + firmware + ".");
        }
        asleep = false;
        notifyAll();
        nas.event(1, user, ip, "[Power Management] System is restarting.");
    }
}
