package com.zendavel.qmanagerhd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.qdk.qtshttp.system.BandwidthInfo;
import com.zendavel.qdk.qtshttp.system.DiskInfo;
import com.zendavel.qdk.qtshttp.system.DiskUsageInfoAll;
import com.zendavel.qdk.qtshttp.system.FolderElement;
import com.zendavel.qdk.qtshttp.system.HardwareInfo;
import com.zendavel.qdk.qtshttp.system.SYSSystemUptime;
import com.zendavel.qdk.qtshttp.system.SystemUsage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.nas.AuthArea;
import standin.nas.StandInNas;

/** Reading the figures of the stand-in NAS (taken from this machine) through ManagerAPI. */
@RunWith(RobolectricTestRunner.class)
public class ManagerAPISystemInfoTest {
    private StandInNas nas;
    private ManagerAPI api;
    private QCL_Session session;

    @Before
    public void logIn() throws Exception {
        nas = new StandInNas().start(0);
        QBW_AuthInfo info = ManagerAPILoginTest.authInfo(nas, StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD);
        api = new ManagerAPI(RuntimeEnvironment.getApplication(), info.getServer());
        session = api.login(info, new QBW_CommandResultController());
    }

    @After
    public void stopNas() {
        nas.stop();
    }

    @Test
    public void readSystemInformation() {
        // Model and firmware come from AuthArea constants, not from the machine.
        SYSSystemUptime uptime = api.getSysInfoUptime(new QBW_CommandResultController(), session);
        assertEquals(AuthArea.MODEL_NAME, uptime.getDisplayModelName());
        assertEquals(AuthArea.FIRMWARE_VERSION, uptime.getVersion());
        String procUptime = readProc("/proc/uptime");
        if (!procUptime.isEmpty()) {
            // /proc/uptime starts with seconds since boot: "200000.5 ..." gives 200000 s, and
            // 200000 / 86400 = 2 whole days, which must equal uptime_day.
            long seconds = (long) Double.parseDouble(procUptime.split("\\s+")[0]);
            assertEquals(seconds / 86400, Long.parseLong(uptime.getUptime_day()));
        }
        HardwareInfo hardware = api.getHardwareInfo(new QBW_CommandResultController(), session);
        // The Celsius temperature must lie in 1..119, and the Fahrenheit one must be it converted
        // and rounded: 50 gives 50*9/5+32 = 122.
        int cpuC = Integer.parseInt(hardware.getCpu_tempc());
        assertTrue(cpuC > 0 && cpuC < 120);
        assertEquals(Math.round(cpuC * 9 / 5f + 32), Integer.parseInt(hardware.getCpu_tempf()));
        // The reported fan count must match the length of the fan list.
        assertEquals(Integer.parseInt(hardware.getSysfan_count()), hardware.getSysFanList().size());
    }

    @Test
    public void readCpuAndMemoryUsage() {
        // CPU usage may be 0..100 inclusive; memory usage must lie strictly between 0 and 100.
        SystemUsage usage = api.getSystemUsage(new QBW_CommandResultController(), session);
        assertTrue(usage.getCpuUsage() >= 0 && usage.getCpuUsage() <= 100);
        assertTrue(usage.getMemoryUsage() > 0 && usage.getMemoryUsage() < 100);
        String meminfo = readProc("/proc/meminfo");
        // Takes the MemTotal and MemAvailable kB figures; with 16000000 total and 12000000
        // available, used is 25%, and the reported usage must be within 5 points of that.
        double total = Double.parseDouble(meminfo.replaceAll("(?s).*MemTotal:\\s*(\\d+).*", "$1"));
        double available = Double.parseDouble(meminfo.replaceAll("(?s).*MemAvailable:\\s*(\\d+).*", "$1"));
        assertEquals((total - available) / total * 100, usage.getMemoryUsage(), 5);
        // Splitting on a newline followed by cpuN gives one piece more than there are cores:
        // cpu0..cpu3 give 5 pieces, so 4 cores. The leading aggregate "cpu " line has no digit and
        // does not split.
        int cores = readProc("/proc/stat").split("\\ncpu\\d").length - 1;
        assertEquals(cores, api.getCPUUsageList(session).size());
    }

    @Test
    public void readDisksAndVolumes() throws Exception {
        // A Public share holding one 4096-byte file makes that share's used size known.
        Files.createDirectories(nas.dataDir().resolve("Public"));
        Files.write(nas.dataDir().resolve("Public/a.bin"), new byte[4096]);
        DiskUsageInfoAll usage = api.getDiskUsageAll(new QBW_CommandResultController(), session);
        assertEquals("DataVol1", usage.getVolumeList().get(0).getVolumeLabel());
        File data = nas.dataDir().toFile();
        // The first volume's total must equal the total space of the data folder's file system.
        assertEquals(data.getTotalSpace(), Long.parseLong(usage.getVolumeUseList().get(0).getTotal_size()));
        String publicUsed = null;
        // Takes the used size of the share named Public; it stays null if the volume lists no such
        // share, which fails the next check.
        for (FolderElement folder : usage.getVolumeUseList().get(0).getFolderElementList())
            if (folder.getSharename().equals("Public"))
                publicUsed = folder.getUsed_size();
        assertEquals("4096", publicUsed);
        // The volume value from the list is the key for the volume-info lookup, whose threshold
        // must read "80".
        assertEquals("80", api.getVolumeInfoByVolumeID(usage.getVolumeList().get(0).getVolumeValue()).getLvThreshold());
        // At least one disk must be listed, and the first must report normal health.
        ArrayList<DiskInfo> disks = api.getDiskHealth(session);
        assertFalse(disks.isEmpty());
        assertEquals("normal", disks.get(0).getHealth());
    }

    @Test
    public void readBandwidth() {
        // The three bandwidth calls must list the same number of interfaces.
        ArrayList<BandwidthInfo> legacy = api.getBandwidthInformation(new QBW_CommandResultController(), session);
        ArrayList<BandwidthInfo> fw433 = api.getBandwidthUsageFW433(new QBW_CommandResultController(), session);
        ArrayList<BandwidthInfo> qsm40 = api.getQSM40BandwidthInformation(new QBW_CommandResultController(), session);
        assertFalse(legacy.isEmpty());
        assertEquals(legacy.size(), fw433.size());
        assertEquals(legacy.size(), qsm40.size());
        // The first interface of the FW433 form is "LAN 1" with interval 5; the QSM40 form's
        // received and sent counters must parse as non-negative longs.
        assertEquals("LAN 1", fw433.get(0).getNameList().get(0));
        assertEquals(5, fw433.get(0).getBandwidthInterval());
        assertTrue(Long.parseLong(qsm40.get(0).getRx()) >= 0 && Long.parseLong(qsm40.get(0).getTx()) >= 0);
    }

    /**
     * Any read failure, such as a host without /proc, yields "" instead of an exception.
     */
    private static String readProc(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath())).trim();
        } catch (Exception e) {
            return "";
        }
    }
}
