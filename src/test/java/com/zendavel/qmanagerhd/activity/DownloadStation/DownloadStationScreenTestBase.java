/*
 * Sets up the DownloadStation screen tests on a StandInNas running in-process. openDashboard
 * starts the NAS and installs the download app through a ResultController under the admin account,
 * optionally stopping its service. It then writes two 2 MiB files to share and logs in the way a
 * saved server would. The helpers read state while the screens' worker threads run: the NAS event
 * log, a view's text, alert dialogs and list adapters. stopNas closes the screens and resets the
 * system properties and static fields that these screens change for the whole process.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.activity.MainMenu.MainMenu;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.nas.StandInNas;

/** The download screens' tests: the stand-in NAS with the download app and two files to fetch, and a Dashboard logged in to it. */
public abstract class DownloadStationScreenTestBase {
    protected StandInNas nas;
    protected Dashboard dashboard;

    /** Installs the download app of that version (and stops its service when asked), then opens the Dashboard. */
    protected void openDashboard(String appVersion, boolean stopService) throws Exception {
        // The port is passed as 0 and read back later through nas.port(), so every URL built below
        // takes it from the running server.
        nas = new StandInNas().start(0);
        ResultController own = new ResultController(RuntimeEnvironment.getApplication(), nas.host(), nas.port(), StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, false);
        // The package is fetched from the NAS itself under /apps/; for "5.4.3" the name becomes
        // DownloadStation_5.4.3_X86_64.qpkg.
        own.setQPKGInstall(null, "DownloadStation", "http://" + nas.host() + ":" + nas.port() + "/apps/DownloadStation_" + appVersion + "_X86_64.qpkg");
        if (stopService) {
            own.change_Download_Station_Service_State(null, true);
        }
        // Both files are zero-filled and 2 * 1024 * 1024 = 2097152 bytes long. They sit in the
        // Public share that url() points tasks at.
        Path pub = Files.createDirectories(nas.dataDir().resolve("Public"));
        for (String name : new String[] {"a.iso", "b.iso"}) {
            Files.write(pub.resolve(name), new byte[2 * 1024 * 1024]);
        }
        // The static session is set before the activity is built, so it is already in place while
        // setup() runs the Dashboard's lifecycle.
        Dashboard.mSession = logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Dashboard.class).putExtra("server", Dashboard.mSession.getServer());
        dashboard = Robolectric.buildActivity(Dashboard.class, intent).setup().get();
    }

    /** As AppTestSupport.logIn: the NAS saved with its password remembered, as a user saves it. */
    private QCL_Session logIn() {
        QCL_Server server = new QCL_Server();
        server.setServerInfo("StandIn", nas.host(), "", "", "", "", StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, "0", "1", String.valueOf(nas.port()));
        QBW_ServerController controller = new QBW_ServerController(RuntimeEnvironment.getApplication());
        controller.init();
        controller.newServer(server);
        // The server is read back by the latest unique id, so the session is made from the copy
        // the controller stored.
        server = controller.getServer(controller.getLatestServerUniqueID());
        // The singleton needs its authentication API before acquireSession can log in with it.
        QBW_SessionManager.getSingletonObject().setAuthenticationAPI(new ManagerAPI(RuntimeEnvironment.getApplication(), server));
        return QBW_SessionManager.getSingletonObject().acquireSession(server, true, new QBW_CommandResultController());
    }

    /**
     * Runs after every test, because the properties, the download sid, the version in MainMenu and
     * verifyType are static and would carry into the next test's new NAS.
     */
    @After
    public void stopNas() {
        AppTestSupport.closeScreens();
        System.clearProperty("standin.firmware.version");
        System.clearProperty("standin.download.version");
        nas.stop();
        ResultController.setDSSid("");
        MainMenu.mDownloadStationVersion = "";
        // the station screens switch the session check to the download app for the whole app
        ManagerAPI.verifyType = ManagerAPI.verifyTypeSystem;
    }

    protected boolean logged(String text) {
        // Holds the lock on nas.events while the whole stream is scanned.
        synchronized (nas.events) {
            return nas.events.stream().anyMatch(e -> e.get("desc").contains(text));
        }
    }

    protected String text(int id) {
        View view = dashboard.findViewById(id);
        // Returns "" while the view is absent, so waitFor conditions can compare text before the
        // screen has inflated it.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    protected void confirm() throws Exception {
        // Waits until an alert is both present and showing, then presses its positive button.
        assertTrue(AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reset keeps the next getLatestAlertDialog call from returning this dialog, so later
        // waits and null checks only see new dialogs.
        ShadowAlertDialog.reset();
    }

    protected String url(String name) {
        return "http://" + nas.host() + ":" + nas.port() + "/cgi-bin/downloadstation/V4/Misc/File?folder=Public&name=" + name;
    }

    protected static int rows(ListView list) {
        // Reports 0 rows while the list has no adapter yet.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    protected static int id(ListView list, int row) {
        // Reads the row's HashMap item and parses its "ID" string as an int, so rows must hold
        // numeric IDs.
        return Integer.parseInt((String) ((HashMap<String, Object>) list.getAdapter().getItem(row)).get("ID"));
    }
}
