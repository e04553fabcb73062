package standin.nas;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Stand-in NAS area: system information and resources computed from this machine.
 * <p>
 * CPU load per core from /proc/stat (between two readings), memory and swap from /proc/meminfo,
 * uptime from /proc/uptime, traffic per port from /proc/net/dev, temperatures from the thermal
 * zones (else computed from the CPU load), the one volume from the file system of the NAS's data
 * folder, its shared folders from the data folder's sub-folders, the disks from /sys/block.
 */
class SystemArea implements StandInNas.Area {
    /** Seconds one bandwidth reading spans (rx/tx are the bytes of one such span). */
    static final int BANDWIDTH_INTERVAL = 5;

    private final StandInNas nas;
    private final Map<String, long[]> lastCpu = new HashMap<>();
    private final Map<String, long[]> lastNet = new HashMap<>();
    private long lastNetTime = 0;

    SystemArea(StandInNas nas) {
        this.nas = nas;
        nas.route("management/manaRequest.cgi?subfunc=sysinfo", this::sysinfo);
        nas.route("sys/sysRequest.cgi?subfunc=sys_health", this::health);
        nas.route("management/chartReq.cgi?func=disk_usage", this::diskUsage);
        nas.route("disk/disk_manage.cgi?func=all_hd_data", this::hdData);
        nas.route("disk/disk_manage.cgi?func=volume_info", this::volumeInfo);
        nas.route("management/chartReq.cgi?func=bandwidth", this::bandwidth);
        nas.route("management/chartReq.cgi?func=qsm40_bandwidth", this::bandwidthQsm40);
    }

    static String hostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            return "localhost";
        }
    }

    private static String read(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private static StandInNas.Reply denied() {
        return new StandInNas.Xml().tag("authPassed", 0).reply();
    }

    /** Load in percent of "cpu" (all) and each "cpuN" since the last reading (since boot at first). */
    synchronized Map<String, Double> cpuLoad() {
        Map<String, Double> load = new LinkedHashMap<>();
        for (String line : read("/proc/stat").split("\n")) {
            if (!line.startsWith("cpu"))
                continue;
            String[] f = line.trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < f.length; i++)
                total += Long.parseLong(f[i]);
            long idle = Long.parseLong(f[4]) + (f.length > 5 ? Long.parseLong(f[5]) : 0);
            long[] last = lastCpu.put(f[0], new long[]{total, idle});
            long dt = last == null ? total : total - last[0];
            long di = last == null ? idle : idle - last[1];
            load.put(f[0], dt <= 0 ? 0.0 : 100.0 * (dt - di) / dt);
        }
        if (load.isEmpty())
            load.put("cpu", 0.0);
        return load;
    }

    /** /proc/meminfo in kB. */
    static Map<String, Long> memInfo() {
        Map<String, Long> mem = new HashMap<>();
        for (String line : read("/proc/meminfo").split("\n")) {
            String[] f = line.split(":");
            if (f.length == 2)
                mem.put(f[0].trim(), Long.parseLong(f[1].trim().split("\\s+")[0]));
        }
        return mem;
    }

    /** CPU and system temperature in °C: the thermal zones, else 35 °C plus a third of the load. */
    static int[] temperatures(double cpuLoad) {
        int cpu = -1;
        int sys = -1;
        File[] zones = new File("/sys/class/thermal").listFiles((d, n) -> n.startsWith("thermal_zone"));
        if (zones != null) {
            for (File zone : zones) {
                String temp = read(zone.getPath() + "/temp").trim();
                if (temp.isEmpty())
                    continue;
                int c = (int) Math.round(Long.parseLong(temp) / 1000.0);
                String type = read(zone.getPath() + "/type").toLowerCase(Locale.US);
                if (cpu < 0 && (type.contains("cpu") || type.contains("pkg") || type.contains("core")))
                    cpu = c;
                else if (sys < 0)
                    sys = c;
            }
        }
        int computed = (int) Math.round(35 + cpuLoad / 3);
        if (cpu < 0)
            cpu = sys >= 0 ? sys : computed + 5;
        if (sys < 0)
            sys = Math.min(cpu, computed);
        return new int[]{cpu, sys};
    }

    private static int fahrenheit(int c) {
        return Math.round(c * 9 / 5f + 32);
    }

    /** Fan speeds: the hwmon fan inputs, else one fan turning with the temperature. */
    static List<Integer> fans(int cpuTemp) {
        List<Integer> fans = new ArrayList<>();
        File[] hwmons = new File("/sys/class/hwmon").listFiles();
        if (hwmons != null) {
            for (File hwmon : hwmons) {
                for (int i = 1; i <= 8; i++) {
                    String rpm = read(hwmon.getPath() + "/fan" + i + "_input").trim();
                    if (!rpm.isEmpty())
                        fans.add(Integer.parseInt(rpm));
                }
            }
        }
        if (fans.isEmpty())
            fans.add(600 + 20 * Math.max(0, cpuTemp - 30));
        return fans;
    }

    private StandInNas.Reply sysinfo(StandInNas.Request r) {
        if (!nas.validSession(r))
            return denied();
        Map<String, Double> load = cpuLoad();
        double all = load.getOrDefault("cpu", 0.0);
        Map<String, Long> mem = memInfo();
        long totalKb = mem.getOrDefault("MemTotal", 0L);
        long freeKb = mem.getOrDefault("MemAvailable", mem.getOrDefault("MemFree", 0L));
        long swapKb = mem.getOrDefault("SwapTotal", 0L);
        long swapFreeKb = mem.getOrDefault("SwapFree", 0L);
        String up = read("/proc/uptime").trim();
        long uptime = up.isEmpty() ? 0 : (long) Double.parseDouble(up.split("\\s+")[0]);
        int[] temps = temperatures(all);
        List<Integer> fans = fans(temps[0]);
        List<String> disks = disks();

        StandInNas.Xml xml = new StandInNas.Xml().tag("authPassed", 1);
        xml.tag("server_name", nas.serverName).tag("serial_number", "SI" + AuthArea.mac0().substring(4))
                .tag("modelName", AuthArea.MODEL_NAME).tag("displayModelName", AuthArea.MODEL_NAME).tag("internalModelName", AuthArea.MODEL_NAME)
                .tag("platform", AuthArea.PLATFORM).tag("version", AuthArea.firmwareVersion()).tag("build", AuthArea.FIRMWARE_BUILD)
                .tag("uptime_day", uptime / 86400).tag("uptime_hour", uptime / 3600 % 24).tag("uptime_min", uptime / 60 % 60).tag("uptime_sec", uptime % 60)
                .tag("cpu_usage", String.format(Locale.US, "%.1f %%", all))
                .tag("total_memory", String.format(Locale.US, "%.1f", totalKb / 1024.0))
                .tag("free_memory", String.format(Locale.US, "%.1f", freeKb / 1024.0))
                .tag("mem_total", totalKb).tag("mem_used", totalKb - freeKb)
                .tag("swap_total", swapKb).tag("swap_used", swapKb - swapFreeKb);
        xml.tag("cpu_num", load.size() - 1);
        for (Map.Entry<String, Double> e : load.entrySet()) {
            if (e.getKey().equals("cpu"))
                continue;
            xml.open("cpu").tag("id", Integer.parseInt(e.getKey().substring(3)) + 1)
                    .tag("usage", String.format(Locale.US, "%.1f", e.getValue())).close("cpu");
        }
        xml.tag("sys_tempc", temps[1]).tag("sys_tempf", fahrenheit(temps[1])).tag("SysTempWarnT", 70).tag("SysTempErrT", 80)
                .tag("cpu_tempc", temps[0]).tag("cpu_tempf", fahrenheit(temps[0])).tag("CPUTempWarnT", 85).tag("CPUTempErrT", 95);
        xml.tag("sysfan_count", fans.size());
        for (int i = 1; i <= fans.size(); i++)
            xml.tag("sysfan" + i, fans.get(i - 1)).tag("sysfan" + i + "_stat", 0).tag("fan_fail" + i, 0);
        xml.tag("cpufan_count", 0);
        xml.tag("disk_num", disks.size());
        // Each disk entry carries the system temperature, so all disks show the same value; a real
        // NAS reports each drive's own temperature reading.
        for (int i = 0; i < disks.size(); i++)
            xml.open("disk_temp").tag("tempc", temps[1]).tag("tempf", fahrenheit(temps[1])).close("disk_temp");
        List<String> ports = ports();
        xml.tag("nic_cnt", ports.size());
        for (String port : ports)
            xml.open("eth_info").tag("eth_ip", nas.host()).tag("eth_status", read("/sys/class/net/" + port + "/operstate").trim().equals("down") ? 0 : 1).close("eth_info");
        return xml.reply();
    }

    private StandInNas.Reply health(StandInNas.Request r) {
        if (!nas.validSession(r))
            return denied();
        long free = volumeFree();
        long total = volumeTotal();
        String status = total > 0 && free < total / 20 ? "warning" : "good";
        StandInNas.Xml xml = new StandInNas.Xml().tag("authPassed", 1).open("sysHealth").tag("status", status);
        if (!status.equals("good"))
            xml.open("item").tag("status", status).tag("type", "volume").tag("eventID", 1).tag("volumeStat", "single")
                    .tag("volumeDisks", "1").tag("volumeValue", "1").close("item");
        return xml.close("sysHealth").reply();
    }

    private long volumeTotal() {
        try {
            return Files.getFileStore(nas.dataDir()).getTotalSpace();
        } catch (IOException e) {
            return 0;
        }
    }

    private long volumeFree() {
        try {
            FileStore store = Files.getFileStore(nas.dataDir());
            return store.getUsableSpace();
        } catch (IOException e) {
            return 0;
        }
    }

    static long sizeOf(Path dir) {
        try (Stream<Path> files = Files.walk(dir)) {
            return files.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** The block devices of this machine that are disks (not loop, ram or zram devices). */
    static List<String> disks() {
        List<String> disks = new ArrayList<>();
        String[] names = new File("/sys/block").list();
        if (names != null) {
            java.util.Arrays.sort(names);
            for (String name : names)
                if (!name.startsWith("loop") && !name.startsWith("ram") && !name.startsWith("zram") && !name.startsWith("dm-"))
                    disks.add(name);
        }
        if (disks.isEmpty())
            disks.add("sda");
        return disks;
    }

    /** The network ports of this machine, loopback last (and only when there is no other). */
    static List<String> ports() {
        List<String> ports = new ArrayList<>();
        for (String line : read("/proc/net/dev").split("\n")) {
            int colon = line.indexOf(':');
            if (colon < 0)
                continue;
            String name = line.substring(0, colon).trim();
            if (!name.equals("lo"))
                ports.add(name);
        }
        java.util.Collections.sort(ports);
        if (ports.isEmpty())
            ports.add("lo");
        return ports;
    }

    private StandInNas.Reply diskUsage(StandInNas.Request r) {
        if (!nas.validSession(r))
            return denied();
        long total = volumeTotal();
        long free = volumeFree();
        Map<String, Long> shares = new LinkedHashMap<>();
        File[] dirs = nas.dataDir().toFile().listFiles(File::isDirectory);
        if (dirs != null) {
            java.util.Arrays.sort(dirs);
            for (File dir : dirs)
                shares.put(dir.getName(), sizeOf(dir.toPath()));
        }
        long sharesUsed = shares.values().stream().mapToLong(Long::longValue).sum();
        // The volume is always described as one single-disk ext4 volume labelled "DataVol1",
        // whatever file system actually holds the data folder; a real NAS reports its own volume's
        // file system and label.
        StandInNas.Xml xml = new StandInNas.Xml().tag("authPassed", 1).tag("storage_v2", 1)
                .open("volume").tag("volumeValue", 1).tag("volumeStat", "single").tag("volumeDisks", 1)
                .tag("volumeStatus", 0).tag("fstype", "ext4").tag("volumeLabel", "DataVol1").close("volume")
                .open("volumeUse").tag("volumeValue", 1).tag("total_size", total).tag("free_size", free)
                .tag("others_size", Math.max(0, total - free - sharesUsed)).tag("found_quota", 0);
        for (Map.Entry<String, Long> share : shares.entrySet())
            xml.open("folder_element").tag("sharename", share.getKey()).tag("used_size", share.getValue()).tag("type", "share").close("folder_element");
        return xml.close("volumeUse")
                .open("pool").tag("poolID", 1).tag("pool_used", String.format(Locale.US, "%.2f", 100.0 * (total - free) / Math.max(1, total)))
                .tag("pool_capacity", shownSize(total)).tag("pool_allocated", shownSize(total - free)).tag("pool_freesize", shownSize(free)).tag("allocated_bytes", total - free).tag("capacity_bytes", total).close("pool")
                .open("vol").tag("vol_no", 1).tag("vol_label", "DataVol1").tag("poolID", 1).close("vol")
                .reply();
    }

    /** A size as a NAS shows it beside its byte count: "174.41 GB". */
    private static String shownSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", size, units[unit]);
    }

    private StandInNas.Reply hdData(StandInNas.Request r) {
        if (!nas.validSession(r))
            return denied();
        StandInNas.Xml xml = new StandInNas.Xml().tag("authPassed", 1).tag("HDTempWarnT", 60).tag("HDTempErrT", 70);
        int no = 1;
        for (String disk : disks()) {
            String size = read("/sys/block/" + disk + "/size").trim();
            long bytes = size.isEmpty() ? volumeTotal() : Long.parseLong(size) * 512;
            String vendor = read("/sys/block/" + disk + "/device/vendor").trim();
            // Every disk is reported with Disk_Status 0, Health "normal" and io_health "OK"
            // whatever its state, and a disk with no vendor file gets "Generic"; a real NAS takes
            // these from the drive itself.
            xml.open("entry").tag("HDNo", no++).tag("Disk_Status", 0).tag("Vendor", vendor.isEmpty() ? "Generic" : vendor)
                    .tag("io_health", "OK").tag("Health", "normal").tag("Capacity", String.format(Locale.US, "%.2f GB", bytes / 1e9)).close("entry");
        }
        return xml.reply();
    }

    private StandInNas.Reply volumeInfo(StandInNas.Request r) {
        if (!nas.validSession(r))
            return denied();
        return new StandInNas.Xml().tag("authPassed", 1).tag("volumeID", r.param("volumeID", "1")).tag("lvThreshold", 80).reply();
    }

    /** rx/tx bytes per port over the last BANDWIDTH_INTERVAL seconds (from the rate since the last reading). */
    private synchronized Map<String, long[]> traffic() {
        Map<String, long[]> now = new LinkedHashMap<>();
        for (String line : read("/proc/net/dev").split("\n")) {
            int colon = line.indexOf(':');
            if (colon < 0)
                continue;
            String[] f = line.substring(colon + 1).trim().split("\\s+");
            now.put(line.substring(0, colon).trim(), new long[]{Long.parseLong(f[0]), Long.parseLong(f[8])});
        }
        long t = System.currentTimeMillis();
        double seconds = lastNetTime == 0 ? 0 : (t - lastNetTime) / 1000.0;
        Map<String, long[]> result = new LinkedHashMap<>();
        for (String port : ports()) {
            long[] cur = now.getOrDefault(port, new long[2]);
            long[] last = lastNet.get(port);
            long rx = 0;
            long tx = 0;
            if (last != null && seconds > 0) {
                rx = Math.round((cur[0] - last[0]) / seconds * BANDWIDTH_INTERVAL);
                tx = Math.round((cur[1] - last[1]) / seconds * BANDWIDTH_INTERVAL);
            }
            result.put(port, new long[]{Math.max(0, rx), Math.max(0, tx)});
        }
        lastNet.clear();
        lastNet.putAll(now);
        lastNetTime = t;
        return result;
    }

    private StandInNas.Reply bandwidth(StandInNas.Request r) {
        if (!nas.validSession(r))
            return denied();
        Map<String, long[]> traffic = traffic();
        StandInNas.Xml xml = new StandInNas.Xml().tag("authPassed", 1).tag("bandwidth_interval", BANDWIDTH_INTERVAL).tag("eth_count", traffic.size());
        int i = 0;
        for (long[] t : traffic.values()) {
            xml.open("eth" + i++).tag("is_QA_port", 0).tag("rx", t[0]).tag("tx", t[1]).close("eth" + (i - 1));
        }
        return xml.reply();
    }

    private StandInNas.Reply bandwidthQsm40(StandInNas.Request r) {
        if (!nas.validSession(r))
            return denied();
        StandInNas.Xml xml = new StandInNas.Xml().tag("authPassed", 1);
        int i = 1;
        for (Map.Entry<String, long[]> e : traffic().entrySet()) {
            xml.open("item").tag("id", e.getKey()).tag("name", "Adapter " + i++).tag("rx", e.getValue()[0]).tag("tx", e.getValue()[1]).close("item");
        }
        return xml.reply();
    }
}
