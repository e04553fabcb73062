package com.zendavel.qdk.qtshttp.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpServer;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.nas.StandInNas;
import standin.nas.ToolsArea;

/** The monitor part's system calls (tools, logs, background tasks, backup) against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class QtsHttpSystemMonitorTest {
    private StandInNas nas;
    private QtsHttpSystem system;
    private final QtsHttpCancelController ctx = new QtsHttpCancelController();
    private int event;
    private HashMap<String, Object> result;
    private final ResultEventListener listener = (e, r) -> {
        event = e;
        result = r;
    };

    @Before
    public void setUp() throws Exception {
        nas = new StandInNas().start(0);
        QtsHttpServer server = new QtsHttpServer(new QtsHttpServerInfo(nas.host(), "admin", "", false, "", "", false),
                RuntimeEnvironment.getApplication());
        server.setSystemPortNum(nas.port());
        system = new QtsHttpSystem(server, nas.newSession("admin"));
    }

    @After
    public void tearDown() {
        ToolsArea.firmwareStageMillis = 1000;
        nas.stop();
    }

    private HashMap<String, Object>[] rows(String key) {
        return (HashMap<String, Object>[]) result.get(key);
    }

    @Test
    public void blockListReplacedAndMalformedEntryRefused() throws Exception {
        assertTrue(system.getSecurityLevel(listener, ctx));
        assertEquals("2", result.get("type"));
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        list.add(entry("10.1.2.3", "IP_SEC_HOST"));
        list.add(entry("10.2.0.0/255.255.0.0", "IP_SEC_NETWORK"));
        list.add(entry("10.3.0.1 - 10.3.0.9", "IP_SEC_INTERVAL"));
        assertTrue(system.setAllowOrDenyConnection(listener, ctx, list));
        list.add(entry("10.4.0.300", "IP_SEC_HOST"));
        assertFalse(system.setAllowOrDenyConnection(listener, ctx, list));
        system.getBlockList(listener, ctx);
        assertEquals(3, rows("result").length);
        assertEquals("10.2.0.0/255.255.0.0", rows("result")[1].get("IP"));
        assertEquals("0", rows("result")[2].get("remainingTime"));
    }

    private static HashMap<String, Object> entry(String ip, String type) {
        HashMap<String, Object> e = new HashMap<>();
        e.put("IP", ip);
        e.put("type", type);
        return e;
    }

    @Test
    public void externalDeviceUnmountedThenRemoved() throws Exception {
        system.getExtStorageDeviceList(listener, ctx);
        assertEquals(2, rows("Disk_List").length);
        assertTrue(system.disconnectExtStorageDeviceDiskPartition(listener, ctx, 0));
        system.getExtStorageDeviceList(listener, ctx);
        assertEquals("Not mounted", rows("Disk_List")[0].get("Disk_Size_Info"));
        assertTrue(system.removeExtStorageDiskDevice(listener, ctx, 1));
        assertFalse(system.removeExtStorageDiskDevice(listener, ctx, 5));
        system.getExtStorageDeviceList(listener, ctx);
        assertEquals(1, rows("Disk_List").length);
    }

    @Test
    public void powerActionsLoggedAndEventLogFilteredByLevel() throws Exception {
        system.isSupportSystemSleep(listener, ctx);
        assertEquals("3", result.get("sleepSupport"));
        assertTrue(system.sendSystemBuzzer(listener, ctx));
        assertTrue(system.sleepSystem(listener, ctx));
        assertTrue(system.restartSystem(listener, ctx));
        assertTrue(system.shutdownSystem(listener, ctx));
        system.getSystemEventLogList(listener, ctx, 0);
        assertEquals(4, rows("eventlist").length);
        system.getSystemEventLogList(listener, ctx, 2);
        assertEquals(2, rows("eventlist").length);
        assertTrue(((String) rows("eventlist")[0].get("desc")).contains("shutting down"));
    }

    @Test
    public void connectionLoggingTurnedOnThenLogged() throws Exception {
        system.getSystemConnectionLogDataCount(listener, ctx);
        assertEquals("0", result.get("logging_enabled"));
        system.getSystemConnectionLogList(listener, ctx, 0);
        assertEquals(0, rows("connlist").length);
        assertTrue(system.changeSystemConnectionLogStatus(listener, ctx));
        system.getSystemConnectionLogList(listener, ctx, 1);
        assertTrue(rows("connlist").length >= 2);
        assertEquals("HTTP", rows("connlist")[0].get("serv"));
    }

    @Test
    public void backgroundTaskStoppedAndMediaLibraryPausedAndResumed() throws Exception {
        assertEquals(4, system.getBackgroundTaskList(ctx).getTaskList().size());
        assertTrue(system.stopBackgroundTaskAntivirus("7", ctx));
        assertTrue(system.pauseBackgroundTaskMedialibScaning("3600", ctx));
        assertTrue(system.pauseBackgroundTaskMedialibTranscode("2", ctx));
        ArrayList<HashMap<String, Object>> tasks = system.getBackgroundTaskList(ctx).getTaskList();
        assertEquals(3, tasks.size());
        assertEquals("1", tasks.get(0).get("ml_gen_thumb_status"));
        assertEquals("3600", tasks.get(0).get("ml_gen_thumb_delay"));
        assertEquals("2", tasks.get(1).get("ts_svr_status"));
        assertTrue(system.resumeBackgroundTaskMedialibScaning(ctx));
        assertTrue(system.resumeBackgroundTaskMedialibTranscode(ctx));
        tasks = system.getBackgroundTaskList(ctx).getTaskList();
        assertEquals("0", tasks.get(0).get("ml_gen_thumb_status"));
        assertEquals("0", tasks.get(1).get("ts_svr_status"));
    }

    @Test
    public void backupJobsOfEachKindStartStopAndSwitch() throws Exception {
        system.getBackupStationNasToNasList(listener, ctx);
        ArrayList<HashMap<String, Object>> jobs = (ArrayList<HashMap<String, Object>>) result.get("backupJobList");
        assertEquals("1", result.get("qsync_support"));
        assertEquals(1, jobs.size());
        assertTrue(system.startOrStopRsyncTask(listener, false, 1, ctx));
        assertTrue(system.enableOrDisableRsyncTask(listener, false, 2, ctx));
        system.getBackupStationRsyncList(listener, ctx);
        assertEquals("0", ((ArrayList<HashMap<String, Object>>) result.get("backupJobList")).get(0).get("bSuspedned"));
        assertEquals(1, system.getBackupNasToNasAndRsyncTaskList(ctx).getCountNASToNASReplicating());

        assertTrue(system.startOrStopRTRRTask(listener, false, "11", ctx));
        assertTrue(system.enableOrDisableRTRRTask(listener, false, "2", ctx));
        system.getBackupStationRTRRList(listener, ctx);
        assertEquals("1", rows("job_list")[0].get("job_start"));
        assertEquals("1", rows("host_list")[1].get("host_enable"));
        assertTrue(system.startOrStopRTRRTask(listener, true, "11", ctx));

        assertTrue(system.startOrStopExtDriveTask(listener, false, "22", ctx));
        system.getBackupStationExtDriveList(listener, ctx);
        assertEquals("8a1f-22c0", rows("host_list")[1].get("host_vid"));
        assertEquals("1", rows("job_list")[1].get("job_start"));
        assertFalse(system.startOrStopExtDriveTask(listener, false, "99", ctx));
    }

    @Test
    public void firmwareCheckedInstalledAndFollowedToTheReboot() throws Exception {
        system.getNewFirmwareVersion(listener, ctx, "0");
        assertEquals("4.3.6", result.get("official_newVersion"));
        assertEquals("4.4.0", result.get("beta_newVersion"));
        assertFalse(system.isFirmUpdateDoReboot(ctx));
        ToolsArea.firmwareStageMillis = 300;
        assertTrue(system.updateFirmwareVersion(listener, ctx, "0"));
        assertEquals("downloading", system.getFirmUpdateStatus("2", ctx).getUpdateStatus());
        Thread.sleep(1300);
        assertEquals("gotfile", system.getFirmUpdateStatus("2", ctx).getUpdateStatus());
        assertEquals("3", system.getFirmUpdateStatus("1", ctx).getUpdateStatus());
        assertTrue(system.isFirmUpdateDoReboot(ctx));
        assertTrue(system.restartSystem(listener, ctx));
        system.getNewFirmwareVersion(listener, ctx, "0");
        assertEquals("none", result.get("official_newVersion"));
    }
}
