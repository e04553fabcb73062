package com.zendavel.qmanagerhd.activity.DownloadStation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.downloadstation.DSConfig;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanager.R;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.nas.StandInNas;

/** The download app as the dashboard opens it (firmware 4.2 and later: DownloadStationV420) against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStationV420Test {
    private StandInNas nas;
    private Dashboard dashboard;

    @Before
    public void openDashboard() throws Exception {
        nas = new StandInNas().start(0);
        // download app installed but stopped
        ResultController own = new ResultController(RuntimeEnvironment.getApplication(), nas.host(), nas.port(), StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, false);
        own.setQPKGInstall(null, "DownloadStation", "http://" + nas.host() + ":" + nas.port() + "/apps/DownloadStation_5.4.3_X86_64.qpkg");
        own.change_Download_Station_Service_State(null, true);
        Path pub = Files.createDirectories(nas.dataDir().resolve("Public"));
        for (String name : new String[] {"a.iso", "b.iso"}) {
            Files.write(pub.resolve(name), new byte[2 * 1024 * 1024]);
        }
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
        server = controller.getServer(controller.getLatestServerUniqueID());
        QBW_SessionManager.getSingletonObject().setAuthenticationAPI(new ManagerAPI(RuntimeEnvironment.getApplication(), server));
        return QBW_SessionManager.getSingletonObject().acquireSession(server, true, new QBW_CommandResultController());
    }

    @After
    public void stopNas() {
        AppTestSupport.closeScreens();
        nas.stop();
        ResultController.setDSSid("");
        // the station screens switch the session check to the download app for the whole app
        ManagerAPI.verifyType = ManagerAPI.verifyTypeSystem;
    }

    private boolean logged(String text) {
        synchronized (nas.events) {
            return nas.events.stream().anyMatch(e -> e.get("desc").contains(text));
        }
    }

    private String text(int id) {
        View view = dashboard.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private void confirm() throws Exception {
        assertTrue(AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
    }

    private String url(String name) {
        return "http://" + nas.host() + ":" + nas.port() + "/cgi-bin/downloadstation/V4/Misc/File?folder=Public&name=" + name;
    }

    @Test
    public void enableLogInTotalsTasksByFilterAndTaskActions() throws Exception {
        dashboard.onChangeDownloadStation();
        assertTrue(AppTestSupport.waitFor(() -> dashboard.getVisibleFragmentFromMainContainer() instanceof DownloadStationV420));
        DownloadStationV420 screen = (DownloadStationV420) dashboard.getVisibleFragmentFromMainContainer();
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> Dashboard.mSession.getExtraInfo("DownloadStation") != null && text(R.id.textview_counts_task_all).equals("0")));

        // the screen has no form for a link: tasks come in through the app's wrapper of the station client
        DownloadStationWrapper wrapper = new DownloadStationWrapper(dashboard);
        DownloadStationWrapperData data = new DownloadStationWrapperData();
        assertEquals(0, wrapper.getDownloadStationConfig(data, new QtsHttpCancelController()));
        DSConfig config = data.getConfig();
        config.setMaxDownloadRate(32 * 1024);
        assertTrue(wrapper.setDownloadStationConfig(config, new QtsHttpCancelController()));
        for (String name : new String[] {"a.iso", "b.iso"}) {
            assertTrue(wrapper.addURLTask(new ArrayList<>(Arrays.asList(url(name))), "Download", "Download", "", "", "", new QtsHttpCancelController()));
        }
        assertTrue(AppTestSupport.waitFor(() -> text(R.id.textview_counts_task_all).equals("2") && text(R.id.textview_counts_downloading).equals("2")));

        dashboard.findViewById(R.id.linearlayout_all).performClick();
        ListView list = (ListView) dashboard.findViewById(R.id.downloadstation_list);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        dashboard.findViewById(R.id.downloadstation_type_completed).performClick();
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() == null || list.getAdapter().getCount() == 0));
        dashboard.findViewById(R.id.downloadstation_type_downloading).performClick();
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        String first = ((DownloadStationAllTaskListAdapter) list.getAdapter()).getTaskList().get(0).getTaskID();
        String second = ((DownloadStationAllTaskListAdapter) list.getAdapter()).getTaskList().get(1).getTaskID();

        DownloadStationV420.actionNotifyListener actions = screen.new actionNotifyListener();
        actions.actionexecuted(1, first);
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> logged("Paused a.iso")));
        actions.actionexecuted(0, first);
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> logged("Resumed a.iso")));

        dashboard.findViewById(R.id.downloadstation_fresh).performClick();
        assertTrue(AppTestSupport.waitFor(() -> logged("Paused b.iso")));
        dashboard.findViewById(R.id.downloadstation_play).performClick();
        assertTrue(AppTestSupport.waitFor(() -> logged("Resumed b.iso")));

        actions.actionexecuted(2, second);
        assertTrue(AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(AppTestSupport.waitFor(() -> logged("Removed b.iso and its data")));
        assertFalse(Files.exists(nas.dataDir().resolve("Download").resolve("b.iso")));
        ShadowAlertDialog.reset();
        actions.actionexecuted(2, first);
        assertTrue(AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(AppTestSupport.waitFor(() -> logged("Removed a.iso.")));
        assertTrue(Files.exists(nas.dataDir().resolve("Download").resolve("a.iso")));
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() == null || list.getAdapter().getCount() == 0));
        // the screens' forced re-logins with the remembered password pass at the first try
        assertFalse(logged("Failed to log in"));
    }
}
