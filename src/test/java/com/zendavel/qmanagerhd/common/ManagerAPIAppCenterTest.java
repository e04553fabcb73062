package com.zendavel.qmanagerhd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpServer;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanagerhd.activity.ApplicationAPPCenter.MapComparatorByDisplayName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.nas.ServiceArea;
import standin.nas.StandInNas;

/** The app list jobs (services, Android station, installed apps, installing a station) through ManagerAPI against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class ManagerAPIAppCenterTest {
    private StandInNas nas;
    private ManagerAPI api;
    /**
     * Event code of the last call; tests compare it with 1 after calls expected to go through.
     */
    private int event;
    /**
     * Result map of the last call; every call overwrites it, so each assertion must follow the
     * call it checks.
     */
    private HashMap<String, Object> result;
    private final ResultEventListener listener = (e, r) -> {
        event = e;
        result = r;
    };

    @Before
    public void logIn() throws Exception {
        // The port is read back from nas.port() below, so nothing here fixes one.
        nas = new StandInNas().start(0);
        Context context = RuntimeEnvironment.getApplication();
        QtsHttpServer server = new QtsHttpServer(new QtsHttpServerInfo(nas.host(), StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, false, "nas", "id", false), context);
        // The port is set on the server separately, before initSystemLogin uses the server.
        server.setSystemPortNum(nas.port());
        api = new ManagerAPI(context, null);
        // Every test depends on this login; the two controllers are fresh and the test keeps
        // neither.
        api.initSystemLogin(server, new QBW_CommandResultController(), new QtsHttpCancelController());
    }

    @After
    public void stopNas() {
        nas.stop();
    }

    /**
     * Lets each row of the kinds table hold its switch call as a lambda beside the result key that
     * call reports.
     */
    private interface Switch {
        void set(boolean on);
    }

    @Test
    public void eachServiceKindTurnsOffAndOnAndShowsInTheStates() {
        // Baseline before any switch: FTP starts on and the platform field equals
        // ServiceArea.PLATFORM.
        api.getSystemService(null, listener);
        assertEquals("1", result.get("ftpEnabled"));
        assertEquals(ServiceArea.PLATFORM, result.get("platform"));
        // the station and server switches send whether the service is on now, the DLNA, iTunes
        // and media library ones the state to set (as the app list screen does)
        Object[][] kinds = {
                {(Switch) on -> api.enableOrDisableFTP(null, !on, listener), "ftpServerEnabled"},
                {(Switch) on -> api.enableOrDisableWebServer(null, !on, listener), "webServerEnabled"},
                {(Switch) on -> api.enableOrDisableWebFileManager(null, !on, listener), "webfsEnabled"},
                {(Switch) on -> api.enableOrDisableOpenVPN(null, !on, listener), "enable"},
                {(Switch) on -> api.enableOrDisablePPTP(null, !on, listener), "enable"},
                {(Switch) on -> api.enableOrDisableMultimediaStation(null, !on, listener), "QMultimediaEnabled"},
                {(Switch) on -> api.enableOrDisablePhotoStation(null, !on, listener), "photosEnabled"},
                {(Switch) on -> api.enableOrDisableMusicStation(null, !on, listener), "musicsEnabled"},
                {(Switch) on -> api.enableOrDisableDLNAQNAP(null, on, listener, null), "qdmsEnabled"},
                {(Switch) on -> api.enableOrDisableDLNATwonky(null, on, listener, null), "twonkymediaEnabled"},
                {(Switch) on -> api.enableOrDisableiTunes(null, on, listener, null), "ituneEnabled"},
                {(Switch) on -> api.enableOrDisableMediaLibrary(null, on, listener), "medialibEnable"},
        };
        // For every kind, turns off and then on and checks the key. In the first eight rows
        // on=false passes true (the state now) and the key must read "0"; on=true passes false and
        // it must read "1".
        for (Object[] kind : kinds) {
            for (boolean on : new boolean[] {false, true}) {
                ((Switch) kind[0]).set(on);
                assertEquals(kind[1] + " " + on, on ? "1" : "0", result.get(kind[1]));
            }
        }
        api.enableOrDisableFTP(null, true, listener);
        api.getSystemService(null, listener);
        assertEquals("0", result.get("ftpEnabled"));
        // The photo switch last ran with on=true in the loop, so its status now reports
        // PhotosWorkable "1".
        api.getPhotoStationStatus(null, listener);
        assertEquals("1", result.get("PhotosWorkable"));
        assertTrue(nas.events.toString().contains("ftp disabled"));
    }

    @Test
    public void sshAndAndroidStation() {
        api.getSSHStatus(null, listener);
        assertEquals("1", result.get("sshEnabled"));
        // the app list screen sends telnet, SSH and SFTP on/off, then the telnet and SSH ports
        api.enableOrDisableSSH(null, false, false, true, "13131", "2222", listener);
        // The switch-off stuck, and the status now reports the SSH port 2222 sent above.
        api.getSSHStatus(null, listener);
        assertEquals("0", result.get("sshEnabled"));
        assertEquals("2222", result.get("sshPort"));

        // After the disable, a status read shows "0"; the restart brings it back, and its own
        // result already carries "1".
        api.disableAndroidStation(null, listener);
        api.getAndriodStationStatus(null, listener);
        assertEquals("0", result.get("enable"));
        api.restartAndroidStation(null, listener);
        assertEquals(1, event);
        assertEquals("1", result.get("enable"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void installedAppsSortByNameAndStartStop() {
        // The installed apps arrive as an array of maps under qpkgListInfo; they are copied into a
        // list and sorted with the app's own comparator.
        api.getQPKGInstalledList(null, listener);
        List<HashMap<String, Object>> apps = new ArrayList<>(Arrays.asList((HashMap<String, Object>[]) result.get("qpkgListInfo")));
        apps.sort(new MapComparatorByDisplayName());
        // Each neighbouring pair must be in case-insensitive displayName order; a list of zero or
        // one app passes at once.
        for (int i = 1; i < apps.size(); i++) {
            assertTrue(((String) apps.get(i - 1).get("displayName")).compareToIgnoreCase((String) apps.get(i).get("displayName")) <= 0);
        }
        // false starts the app, as with the switches: starting ContainerHost must give event 1 and
        // a fresh list must show its enable as "TRUE".
        api.enableOrDisableAppCenterItem(null, false, listener, "ContainerHost");
        assertEquals(1, event);
        api.getQPKGInstalledList(null, listener);
        for (HashMap<String, Object> app : (HashMap<String, Object>[]) result.get("qpkgListInfo")) {
            if (app.get("name").equals("ContainerHost")) {
                assertEquals("TRUE", app.get("enable"));
            }
        }
        // an app that is not installed cannot be started
        api.enableOrDisableAppCenterItem(null, false, listener, "SurveillanceStation");
        // Any event other than 1 passes; no particular failure code is pinned.
        assertNotEquals(1, event);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void missingStationInstallsAtTheLocationOfThePlatform() {
        // The download package starts absent, so DSWorkable is "0".
        api.getDownloadStationStatus(null, listener);
        assertEquals("0", result.get("DSWorkable"));
        // Takes the download package's install location from the column keyed by
        // ServiceArea.PLATFORM; location stays null if no row names the package.
        api.getQpkgLocationList(null, 82, listener);
        String location = null;
        for (HashMap<String, Object> entry : (HashMap<String, Object>[]) result.get("GetLocationList")) {
            if (entry.get("internalName").equals("DownloadStation")) {
                location = (String) entry.get(ServiceArea.PLATFORM);
            }
        }
        // An install from an address that is not in the location list must not report 1.
        api.setQPKGInstall(null, listener, "DownloadStation", "http://127.0.0.1:1/other.qpkg");
        assertNotEquals(1, event);
        api.setQPKGInstall(null, listener, "DownloadStation", location);
        assertEquals(1, event);
        api.getDownloadStationStatus(null, listener);
        assertEquals("1", result.get("DSWorkable"));
        assertEquals("1", result.get("qdownloadEnabled"));
        assertTrue(nas.events.toString().contains("Download Station 5.4.3 installed"));
    }
}
