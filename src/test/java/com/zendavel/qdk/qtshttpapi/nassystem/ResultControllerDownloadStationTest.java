/*
 * Runs ResultController's download-app calls against a local NAS server: detecting and installing
 * the package, switching the service, logging into the download app, BitTorrent search with its
 * result comparators and disclaimer flag, and pausing, resuming and deleting tasks.
 * ResultController keeps the NAS session and the download-app sid in static state, so setUp sets
 * both and tearDown clears them before the NAS stops. Each test begins with install(), since the
 * NAS first reports the app as unusable, with DSWorkable "0" and version -1. Listener calls write
 * into event and result, and the assertions read the latest values.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.qmanagerhd.activity.DownloadStation.MapComparatorAscendingSortByName;
import com.zendavel.qmanagerhd.activity.DownloadStation.MapComparatorAscendingSortBySize;
import com.zendavel.qmanagerhd.activity.DownloadStation.MapComparatorDescendingSortByCategory;
import com.zendavel.qmanagerhd.activity.DownloadStation.MapComparatorDescendingSortByPeers;
import com.zendavel.qmanagerhd.activity.DownloadStation.MapComparatorDescendingSortBySeeds;
import com.zendavel.qmanagerhd.model.DownloadStationDisclaimer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.nas.StandInNas;

/** The download app calls of the 3.x screen, the Application tab and the BitTorrent search against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class ResultControllerDownloadStationTest {
    private StandInNas nas;
    private ResultController controller;
    private int event;
    private HashMap<String, Object> result;
    private final ResultEventListener listener = (e, r) -> {
        event = e;
        result = r;
    };

    @Before
    public void setUp() throws Exception {
        nas = new StandInNas().start(0);
        // The static session carries the admin account, a sid issued by the NAS and its port as a
        // string.
        ResultController.setSession(new QCL_Session("nas", nas.host(), StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, true,
                nas.newSession(StandInNas.ADMIN_USER), String.valueOf(nas.port()), "0", "5.1.0", ""));
        // Clearing the download-app sid means loginDownloadStation has to obtain a new one.
        ResultController.setDSSid("");
        controller = new ResultController(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ResultController.setSession(null);
        ResultController.setDSSid("");
        nas.stop();
    }

    /** Installs the station as the Application tab does when it is absent. */
    private void install() {
        // Before installation the app reports DSWorkable "0" and the version lookup returns -1.
        controller.get_Download_Station_Service_State(listener);
        assertEquals("0", result.get("DSWorkable"));
        assertEquals(-1, controller.getDownloadStationVersion(new StringBuilder(), new StringBuilder()));
        // Picks the X86_64 package location from the DownloadStation entry; if no entry matches,
        // location stays null and is passed on unchanged.
        controller.getQpkgLocationList(82, listener);
        String location = null;
        for (HashMap<String, Object> entry : (HashMap<String, Object>[]) result.get("GetLocationList")) {
            if (entry.get("internalName").equals("DownloadStation")) {
                location = (String) entry.get("X86_64");
            }
        }
        controller.setQPKGInstall(listener, "DownloadStation", location);
        // Event 1 signals that the install succeeded.
        assertEquals(1, event);
    }

    @Test
    public void installEnableAndLogIn() {
        install();
        // Passing true leaves qdownloadEnabled "0" and the version still -1; passing false reports
        // "1", after which the version lookup returns 1 with "5.4.3".
        controller.change_Download_Station_Service_State(listener, true);
        assertEquals("0", result.get("qdownloadEnabled"));
        assertEquals(-1, controller.getDownloadStationVersion(new StringBuilder(), new StringBuilder()));
        controller.change_Download_Station_Service_State(listener, false);
        assertEquals("1", result.get("qdownloadEnabled"));
        StringBuilder version = new StringBuilder();
        assertEquals(1, controller.getDownloadStationVersion(version, new StringBuilder()));
        assertEquals("5.4.3", version.toString());
        // The version check returns 0 and login returns 1, storing a non-empty static sid that
        // getDSStatus then uses.
        assertEquals(0, controller.checkDownloadStationVersionAfterLogin());
        assertEquals(1, controller.loginDownloadStation());
        assertTrue(ResultController.getDSSid().length() > 0);
        controller.getDSStatus(listener);
        assertEquals("0", result.get("all"));
    }

    @Test
    public void searchIsOffUntilEnabledThenResultsSortAndDownload() throws Exception {
        install();
        controller.loginDownloadStation();
        // Files written into the NAS's Public share become search hits: "holiday" matches two of
        // the three, with sizes 4096 and 100 bytes.
        Path pub = Files.createDirectories(nas.dataDir().resolve("Public"));
        Files.write(pub.resolve("holiday-video.mp4"), new byte[4096]);
        Files.write(pub.resolve("holiday-notes.txt"), new byte[100]);
        Files.write(pub.resolve("other.bin"), new byte[10]);

        // While search is off, getTorrentList reports event 3 with errCode "899" and errMsg
        // "search disabled".
        controller.getBTSearchStatus(listener);
        assertEquals("0", result.get("btSearchEnable"));
        controller.getTorrentList(listener, 50, "Public", "holiday", "bt");
        assertEquals(3, event);
        assertEquals("899", result.get("errCode"));
        assertEquals("search disabled", result.get("errMsg"));

        controller.enableBTSearchFunction(listener);
        assertEquals("success", result.get("result"));
        controller.getEngineList(listener);
        HashMap<String, Object>[] engines = (HashMap<String, Object>[]) result.get("engineList");
        // The engine list's total equals its array length, and the second engine is checked.
        assertEquals(engines.length, result.get("total"));
        assertEquals("1", engines[1].get("checked"));

        controller.getTorrentList(listener, 50, "Public", "holiday", "bt");
        HashMap<String, Object>[] found = (HashMap<String, Object>[]) result.get("retArray");
        assertEquals(2, found.length);
        // Each comparator is run over the hits so its compare method executes on real rows; only
        // the final ascending size sort is checked, which puts the 100-byte notes first and the
        // 4096-byte video at index 1.
        Comparator[] sorts = {new MapComparatorAscendingSortByName(), new MapComparatorAscendingSortBySize(), new MapComparatorDescendingSortBySeeds(),
                new MapComparatorDescendingSortByPeers(), new MapComparatorDescendingSortByCategory()};
        for (Comparator sort : sorts) {
            Arrays.sort(found, sort);
        }
        Arrays.sort(found, new MapComparatorAscendingSortBySize());
        assertEquals("holiday-notes.txt", found[0].get("name"));

        // the disclaimer shows until accepted, and the acceptance is kept on the phone
        assertEquals(true, DownloadStationDisclaimer.readShowDisclaimerInfo(RuntimeEnvironment.getApplication()).get("show_disclaimer"));
        // Writing false is read back as false through the same application context.
        DownloadStationDisclaimer.writeShowDisclaimerInfo(RuntimeEnvironment.getApplication(), false);
        assertEquals(false, DownloadStationDisclaimer.readShowDisclaimerInfo(RuntimeEnvironment.getApplication()).get("show_disclaimer"));

        // found[1] is the video after the size sort, so the new bt task is named
        // holiday-video.mp4.
        controller.downloadTorrent(listener, (String) found[1].get("enclosure_url"));
        assertEquals("success", result.get("result"));
        controller.get_BitTorrent_HTTP_FTP_List(listener, "all");
        HashMap<String, Object> task = ((HashMap<String, Object>[]) result.get("Task_List"))[0];
        assertEquals("bt", task.get("Type"));
        assertEquals("holiday-video.mp4", task.get("Name"));
    }

    @Test
    public void tasksListByFilterPauseResumeAndDelete() throws Exception {
        install();
        controller.loginDownloadStation();
        Path pub = Files.createDirectories(nas.dataDir().resolve("Public"));
        // The test expects the task for this 512 KiB file to be listed under the "downloading"
        // filter right after it is added.
        Files.write(pub.resolve("slow.iso"), new byte[512 * 1024]);
        controller.enableBTSearchFunction(listener);
        controller.getTorrentList(listener, 50, "Public", "slow", "bt");
        String url = (String) ((HashMap<String, Object>[]) result.get("retArray"))[0].get("enclosure_url");
        controller.downloadTorrent(listener, url);
        controller.get_BitTorrent_HTTP_FTP_List(listener, "downloading");
        // The task ID comes back as a string and is parsed to int for the task calls.
        int id = Integer.parseInt((String) ((HashMap<String, Object>[]) result.get("Task_List"))[0].get("ID"));

        // After the pause, the task appears under "inactive" with Is_Paused "1" and the status
        // reports one paused task; resumeAllTask brings the count back to "0", and stopAllTask
        // followed by BT_Resume_Task also ends with "0".
        controller.BT_Pause_Task(listener, id);
        assertEquals("success", result.get("Result"));
        controller.get_BitTorrent_HTTP_FTP_List(listener, "inactive");
        assertEquals("1", ((HashMap<String, Object>[]) result.get("Task_List"))[0].get("Is_Paused"));
        controller.getDSStatus(listener);
        assertEquals("1", result.get("paused"));
        controller.resumeAllTask();
        controller.getDSStatus(listener);
        assertEquals("0", result.get("paused"));
        controller.stopAllTask();
        controller.BT_Resume_Task(listener, id);
        controller.getDSStatus(listener);
        assertEquals("0", result.get("paused"));

        // Deleting with true removes the task and leaves no slow.iso in the Download share;
        // deleting the same id again through the HTTP/FTP call returns "failure".
        controller.BT_Delete_Task(listener, id, true);
        controller.get_BitTorrent_HTTP_FTP_List(listener, "all");
        assertEquals(0, ((HashMap<String, Object>[]) result.get("Task_List")).length);
        assertTrue(!Files.exists(nas.dataDir().resolve("Download").resolve("slow.iso")));
        controller.HTTP_FTP_RapidShare_Delete_Task(listener, id, false);
        assertEquals("failure", result.get("Result"));
    }
}
