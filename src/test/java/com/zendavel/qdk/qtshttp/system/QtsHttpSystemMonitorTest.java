/*
 * Tests QtsHttpSystem against a local NAS server (StandInNas) that is started fresh for each test,
 * covering the block-list calls, the background-task list with its stop, pause and resume calls,
 * and the backup job listings for NAS-to-NAS, rsync, RTRR and external-drive jobs. Listener-based
 * calls hand their payload to the shared listener lambda, which stores it in the event and result
 * fields, so each assertion reads whatever the most recent listener call stored. Other calls
 * return their data directly, as the task list and BackupStationTaskList do. setUp builds a new
 * server object and session on each newly started NAS, and tearDown stops it.
 */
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

/** Rules of the block list, background task and backup calls against the stand-in NAS: the NAS refuses a malformed block-list entry, media-library transcoding pauses and resumes, the backup flags as the screens pass them. */
@RunWith(RobolectricTestRunner.class)
public class QtsHttpSystemMonitorTest {
    private StandInNas nas;
    private QtsHttpSystem system;
    /**
     * One cancel controller is shared by every call in a test, and no test ever cancels it.
     */
    private final QtsHttpCancelController ctx = new QtsHttpCancelController();
    private int event;
    private HashMap<String, Object> result;
    /**
     * Each callback overwrites both fields, so rows() and the assertions only ever see the latest
     * response.
     */
    private final ResultEventListener listener = (e, r) -> {
        event = e;
        result = r;
    };

    @Before
    public void setUp() throws Exception {
        // Passes 0 to start, and the port actually in use is read back through nas.port() when the
        // server is configured below.
        nas = new StandInNas().start(0);
        // The account is admin with an empty password, but no login call is made: the session
        // handed to QtsHttpSystem comes straight from nas.newSession.
        QtsHttpServer server = new QtsHttpServer(new QtsHttpServerInfo(nas.host(), "admin", "", false, "", "", false),
                RuntimeEnvironment.getApplication());
        // The server info holds only the host, so the NAS's port has to be set separately before
        // any system call is made.
        server.setSystemPortNum(nas.port());
        system = new QtsHttpSystem(server, nas.newSession("admin"));
    }

    @After
    public void tearDown() {
        nas.stop();
    }

    /**
     * Casts the latest listener payload under the given key to an array of row maps, so it is
     * valid only after a listener call that stored an array under that key.
     */
    private HashMap<String, Object>[] rows(String key) {
        return (HashMap<String, Object>[]) result.get(key);
    }

    @Test
    public void blockListReplacedAndMalformedEntryRefused() throws Exception {
        // Reads the security level before the list is changed and expects type "2".
        assertTrue(system.getSecurityLevel(listener, ctx));
        assertEquals("2", result.get("type"));
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        list.add(entry("10.1.2.3", "IP_SEC_HOST"));
        list.add(entry("10.2.0.0/255.255.0.0", "IP_SEC_NETWORK"));
        list.add(entry("10.3.0.1 - 10.3.0.9", "IP_SEC_INTERVAL"));
        // One entry of each kind is accepted: a single host, a network written as address/mask,
        // and a range written as "start - end".
        assertTrue(system.setAllowOrDenyConnection(listener, ctx, list));
        // The octet 300 exceeds 255, so the whole submission is refused, including the three valid
        // entries, and the list stored by the earlier call stays in place.
        list.add(entry("10.4.0.300", "IP_SEC_HOST"));
        assertFalse(system.setAllowOrDenyConnection(listener, ctx, list));
        system.getBlockList(listener, ctx);
        // Three rows remain in submitted order, so the network entry sits at index 1 and the range
        // entry at index 2, and the range entry reports remainingTime "0".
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
    public void backgroundTaskStoppedAndMediaLibraryPausedAndResumed() throws Exception {
        // The list starts with four tasks; antivirus job "7" is then stopped, scanning is paused
        // with "3600" and transcoding is paused with "2".
        assertEquals(4, system.getBackgroundTaskList(ctx).getTaskList().size());
        assertTrue(system.stopBackgroundTaskAntivirus("7", ctx));
        assertTrue(system.pauseBackgroundTaskMedialibScaning("3600", ctx));
        assertTrue(system.pauseBackgroundTaskMedialibTranscode("2", ctx));
        ArrayList<HashMap<String, Object>> tasks = system.getBackgroundTaskList(ctx).getTaskList();
        // After the antivirus stop only three tasks are listed: the thumbnail task at index 0
        // shows status "1" with the delay "3600" passed to the pause call, and the transcode task
        // at index 1 shows status "2", the value passed to its pause call.
        assertEquals(3, tasks.size());
        assertEquals("1", tasks.get(0).get("ml_gen_thumb_status"));
        assertEquals("3600", tasks.get(0).get("ml_gen_thumb_delay"));
        assertEquals("2", tasks.get(1).get("ts_svr_status"));
        // Resuming both tasks puts both statuses back to "0".
        assertTrue(system.resumeBackgroundTaskMedialibScaning(ctx));
        assertTrue(system.resumeBackgroundTaskMedialibTranscode(ctx));
        tasks = system.getBackgroundTaskList(ctx).getTaskList();
        assertEquals("0", tasks.get(0).get("ml_gen_thumb_status"));
        assertEquals("0", tasks.get(1).get("ts_svr_status"));
    }

    @Test
    public void backupJobsOfEachKindStartStopAndSwitch() throws Exception {
        // The NAS-to-NAS listing reports qsync support "1" and exactly one job under
        // backupJobList.
        system.getBackupStationNasToNasList(listener, ctx);
        ArrayList<HashMap<String, Object>> jobs = (ArrayList<HashMap<String, Object>>) result.get("backupJobList");
        assertEquals("1", result.get("qsync_support"));
        assertEquals(1, jobs.size());
        // After the rsync calls with false and ids 1 and 2, the first rsync job reads bSuspedned
        // "0".
        assertTrue(system.startOrStopRsyncTask(listener, false, 1, ctx));
        assertTrue(system.enableOrDisableRsyncTask(listener, false, 2, ctx));
        system.getBackupStationRsyncList(listener, ctx);
        assertEquals("0", ((ArrayList<HashMap<String, Object>>) result.get("backupJobList")).get(0).get("bSuspedned"));
        // countNASToNASJob has to run before getCountNASToNASReplicating, which then reads a count
        // of 1.
        BackupStationTaskList nasToNas = system.getBackupNasToNasAndRsyncTaskList(ctx);
        nasToNas.countNASToNASJob();
        assertEquals(1, nasToNas.getCountNASToNASReplicating());

        // After the start/stop call with false for job "11" and the enable call with false for
        // "2", the RTRR listing shows job_start "1" on the first job and host_enable "1" on the
        // second host.
        assertTrue(system.startOrStopRTRRTask(listener, false, "11", ctx));
        assertTrue(system.enableOrDisableRTRRTask(listener, false, "2", ctx));
        system.getBackupStationRTRRList(listener, ctx);
        assertEquals("1", rows("job_list")[0].get("job_start"));
        assertEquals("1", rows("host_list")[1].get("host_enable"));
        // The opposite flag for the same job id is accepted as well.
        assertTrue(system.startOrStopRTRRTask(listener, true, "11", ctx));

        // Job "22" is accepted and shows up as host_list[1] and job_list[1] with job_start "1",
        // while the unknown id "99" is refused with false.
        assertTrue(system.startOrStopExtDriveTask(listener, false, "22", ctx));
        system.getBackupStationExtDriveList(listener, ctx);
        assertEquals("8a1f-22c0", rows("host_list")[1].get("host_vid"));
        assertEquals("1", rows("job_list")[1].get("job_start"));
        assertFalse(system.startOrStopExtDriveTask(listener, false, "99", ctx));
    }

}
