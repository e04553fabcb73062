/*
 * Drives the DownloadStation client against a StandInNas server over HTTP. The flow covers login,
 * then adding, pausing, resuming and removing a URL task. Each test starts a new server and a
 * client aimed at its host and port, and tearDown stops the server. The station app is installed
 * through an appRequest call before login can succeed. Task progress is followed by polling the
 * task list until the wanted state appears.
 */
package com.zendavel.qdk.qtshttp.downloadstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotInstallOrEnabledException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.nas.StandInNas;

/** The qdk download app client (what DownloadStationV420 and the wrapper call) against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStationTest {
    private StandInNas nas;
    private DownloadStation station;
    /**
     * One controller is shared by every call in a test; nothing here triggers it.
     */
    private final QtsHttpCancelController ctx = new QtsHttpCancelController();

    @Before
    public void setUp() throws Exception {
        nas = new StandInNas().start(0);
        // The client gets the server's own port and the admin account, so every request reaches
        // this server.
        station = new DownloadStation(new QtsHttpServerInfo(nas.host(), StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, false, "", "", false),
                nas.port(), 443, "", 10000, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        nas.stop();
    }

    private void installStation() throws Exception {
        // A fresh admin session id lets the install request go straight to the server without the
        // client.
        String sid = nas.newSession(StandInNas.ADMIN_USER);
        String base = "http://" + nas.host() + ":" + nas.port() + "/cgi-bin/application/appRequest.cgi?sid=" + sid;
        // The qpkg location is itself a URL, so it is encoded to fit in one query parameter.
        // Opening and closing the stream is enough to send the GET, and the body is ignored.
        new java.net.URL(base + "&subfunc=qpkg_install&name=DownloadStation&location="
                + java.net.URLEncoder.encode("http://" + nas.host() + ":" + nas.port() + "/apps/DownloadStation_5.4.3_X86_64.qpkg", "UTF-8")).openStream().close();
    }

    private String fileUrl(String name, int size) throws Exception {
        // Files written under the Public share are reachable at the Misc/File URL returned below,
        // giving a task a local source.
        Path dir = Files.createDirectories(nas.dataDir().resolve("Public"));
        byte[] data = new byte[size];
        Arrays.fill(data, (byte) 'x');
        Files.write(dir.resolve(name), data);
        return "http://" + nas.host() + ":" + nas.port() + "/cgi-bin/downloadstation/V4/Misc/File?folder=Public&name=" + name;
    }

    private DSTaskEntry only(int state) throws Exception {
        // Exactly one task must match the filter, so a stray extra task fails the test here.
        DSTaskInfo info = station.getAllTaskList(state, 0, ctx);
        assertEquals(1, info.getTotal());
        return info.getList().get(0);
    }

    private DSTaskEntry waitFor(int taskState) throws Exception {
        // Up to 200 polls 50 ms apart give the task about ten seconds before the test fails.
        for (int i = 0; i < 200; i++) {
            DSTaskEntry entry = only(0);
            // For state 104 the task must also have done some bytes. A task that has entered that
            // state with nothing transferred keeps the loop going.
            if (entry.getTaskState() == taskState && (taskState != 104 || entry.getDoneSize() > 0)) {
                return entry;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("task never reached state " + taskState);
    }

    @Test
    public void loginNeedsTheStationRunning() throws Exception {
        // Before installation, login must throw QtsHttpNotInstallOrEnabledException; fail catches
        // a login that wrongly succeeds.
        try {
            station.login(ctx);
            fail();
        } catch (QtsHttpNotInstallOrEnabledException expected) {
        }
        installStation();
        station.login(ctx);
        assertFalse(station.getSid().isEmpty());
        // The version matches the one in the installed package's file name.
        assertEquals("5.4.3", station.getDownloadStationInfo(ctx).getVersion());
    }

    @Test
    public void addPauseResumeAndRemoveARealTransfer() throws Exception {
        installStation();
        station.login(ctx);
        DSConfig config = station.getDownloadStationConfig(ctx);
        // Capping the rate at 128 * 1024 slows the 512 * 1024 byte file, so the task is still in
        // progress when it is paused.
        config.setMaxDownloadRate(128 * 1024);
        station.setDownloadStationConfig(config, ctx);
        station.addURLTask(new ArrayList<>(Arrays.asList(fileUrl("big.iso", 512 * 1024))), "Download", "Download", "", "", "", ctx);

        // The returned entry is the one passed back to pauseTask, startTask and removeTask.
        DSTaskEntry task = waitFor(104);
        assertEquals(1, station.getTotalTaskStatus(ctx).getDownloadingCount());
        station.pauseTask(false, new ArrayList<>(Arrays.asList(task)), 0, ctx);
        // After the pause, filter 7 lists the task in state 1, the paused count is one, and filter
        // 5 lists none.
        assertEquals(1, only(7).getTaskState());
        assertEquals(1, station.getTotalTaskStatus(ctx).getPausedCount());
        assertEquals(0, station.getTaskCount(5, 0, ctx));

        // The config fetched earlier is reused; only the rate changes before it is saved again.
        config.setMaxDownloadRate(0);
        station.setDownloadStationConfig(config, ctx);
        station.startTask(false, new ArrayList<>(Arrays.asList(task)), ctx);
        DSTaskEntry done = waitFor(5);
        // The finished task reports the full 512 * 1024 bytes, and the file in the Download folder
        // has the same size.
        assertEquals(512 * 1024, (long) done.getSize());
        Path file = nas.dataDir().resolve("Download").resolve("big.iso");
        assertEquals(512 * 1024, Files.size(file));

        station.removeTask(false, new ArrayList<>(Arrays.asList(task)), false, false, ctx);
        assertEquals(0, station.getTaskCount(0, 0, ctx));
        // With no task left, the downloaded file still exists, and the server's event log recorded
        // the pause by file name.
        assertTrue(Files.exists(file));
        assertTrue(nas.events.toString().contains("Paused big.iso"));
    }

    @Test
    public void aUrlOfAnotherMachineIsRefused() throws Exception {
        installStation();
        station.login(ctx);
        try {
            // This host is not the server's, so adding must throw; any exception counts. The count
            // check below confirms no task was left behind.
            station.addURLTask(new ArrayList<>(Arrays.asList("http://192.0.2.7/file.iso")), "Download", "Download", "", "", "", ctx);
            fail();
        } catch (Exception expected) {
        }
        assertEquals(0, station.getTaskCount(0, 0, ctx));
    }
}
