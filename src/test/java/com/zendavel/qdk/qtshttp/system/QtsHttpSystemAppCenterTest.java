package com.zendavel.qdk.qtshttp.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** The App Center's calls (services, apps, install locations) against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class QtsHttpSystemAppCenterTest {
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
        QtsHttpServer server = new QtsHttpServer(new QtsHttpServerInfo(nas.host(), StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, false, "", "", false),
                RuntimeEnvironment.getApplication());
        server.setSystemPortNum(nas.port());
        system = new QtsHttpSystem(server, nas.newSession(StandInNas.ADMIN_USER));
    }

    @After
    public void tearDown() {
        nas.stop();
    }

    private interface Switch {
        boolean set(boolean on) throws Exception;
    }

    @Test
    public void eachServiceKindTurnsOffAndOnAndShowsInTheStates() throws Exception {
        assertTrue(system.getSystemService(listener, ctx));
        assertEquals("1", result.get("ftpEnabled"));
        assertEquals(ServiceArea.PLATFORM, result.get("platform"));
        Object[][] kinds = {
                {(Switch) on -> system.enableOrDisableFTP(listener, on, ctx), "ftpServerEnabled"},
                {(Switch) on -> system.enableOrDisableWebServer(listener, on, ctx), "webServerEnabled"},
                {(Switch) on -> system.enableOrDisableWebFileManager(listener, on, ctx), "webfsEnabled"},
                {(Switch) on -> system.enableOrDisableOpenVPN(listener, on, ctx), "enable"},
                {(Switch) on -> system.enableOrDisablePPTP(listener, on, ctx), "enable"},
                {(Switch) on -> system.enableOrDisableMultimediaStation(listener, on, ctx), "QMultimediaEnabled"},
                {(Switch) on -> system.enableOrDisablePhotoStation(listener, on, ctx), "photosEnabled"},
                {(Switch) on -> system.enableOrDisableMusicStation(listener, on, ctx), "musicsEnabled"},
                {(Switch) on -> system.enableOrDisableDLNAQNAP(listener, on, ctx, null), "qdmsEnabled"},
                {(Switch) on -> system.enableOrDisableDLNATwonky(listener, on, ctx, null), "twonkymediaEnabled"},
                {(Switch) on -> system.enableOrDisableiTunes(listener, on, ctx, null), "ituneEnabled"},
                {(Switch) on -> system.enableOrDisableMediaLibrary(listener, on, ctx), "medialibEnable"},
        };
        for (Object[] kind : kinds) {
            for (boolean on : new boolean[] {false, true}) {
                assertTrue(kind[1] + " " + on, ((Switch) kind[0]).set(on));
                assertEquals(kind[1] + " " + on, on ? "1" : "0", result.get(kind[1]));
            }
        }
        system.enableOrDisableFTP(listener, false, ctx);
        system.getSystemService(listener, ctx);
        assertEquals("0", result.get("ftpEnabled"));
        system.getPhotoStationStatus(listener, ctx);
        assertEquals("1", result.get("PhotosWorkable"));
        assertTrue(nas.events.toString().contains("ftp disabled"));
    }

    @Test
    public void sshAndAndroidStation() throws Exception {
        system.getSSHStatus(listener, ctx);
        assertEquals("1", result.get("sshEnabled"));
        // the App Center sends telnet, SSH and SFTP on/off, then the telnet and SSH ports
        system.enableOrDisableSSH(listener, false, false, true, "13131", "2222", ctx);
        system.getSSHStatus(listener, ctx);
        assertEquals("0", result.get("sshEnabled"));
        assertEquals("2222", result.get("sshPort"));

        system.disableAndroidStation(listener, ctx);
        system.getAndroidStationStatus(listener, ctx);
        assertEquals("0", result.get("enable"));
        system.restartAndroidStation(listener, ctx);
        assertEquals(1, event);
        assertEquals("1", result.get("enable"));
    }

    @Test
    public void installedAppsSortByNameAndStartStop() throws Exception {
        system.getQPKGInstalledList(listener, ctx);
        List<HashMap<String, Object>> apps = new ArrayList<>(Arrays.asList((HashMap<String, Object>[]) result.get("qpkgListInfo")));
        apps.sort(new MapComparatorByDisplayName());
        for (int i = 1; i < apps.size(); i++) {
            assertTrue(((String) apps.get(i - 1).get("displayName")).compareToIgnoreCase((String) apps.get(i).get("displayName")) <= 0);
        }
        system.enableOrDisableAppCenterItem(listener, true, ctx, "ContainerHost");
        assertEquals(1, event);
        system.getQPKGInstalledList(listener, ctx);
        for (HashMap<String, Object> app : (HashMap<String, Object>[]) result.get("qpkgListInfo")) {
            if (app.get("name").equals("ContainerHost")) {
                assertEquals("TRUE", app.get("enable"));
            }
        }
        // an app that is not installed cannot be started
        assertFalse(system.enableOrDisableAppCenterItem(listener, true, ctx, "SurveillanceStation"));
    }

    @Test
    public void missingStationInstallsAtTheLocationOfThePlatform() throws Exception {
        system.getDownloadStationStatus(listener, ctx);
        assertEquals("0", result.get("DSWorkable"));
        system.getQpkgLocationList(0, listener, ctx);
        String location = null;
        for (HashMap<String, Object> entry : (HashMap<String, Object>[]) result.get("GetLocationList")) {
            if (entry.get("internalName").equals("DownloadStation")) {
                location = (String) entry.get(ServiceArea.PLATFORM);
            }
        }
        assertFalse(system.setQPKGInstall(listener, ctx, "DownloadStation", "http://127.0.0.1:1/other.qpkg"));
        assertTrue(system.setQPKGInstall(listener, ctx, "DownloadStation", location));
        system.getDownloadStationStatus(listener, ctx);
        assertEquals("1", result.get("DSWorkable"));
        assertEquals("1", result.get("qdownloadEnabled"));
        assertTrue(nas.events.toString().contains("Download Station 5.4.3 installed"));
    }
}
