package com.zendavel.qmanagerhd.activity.DownloadStation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.activity.MainMenu.MainMenu;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.nas.StandInNas;

/** The download app on a NAS with firmware below 4.2.0, as the dashboard opens it (DownloadStationV30), against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStationV30Test {
    private StandInNas nas;
    private Dashboard dashboard;

    @Before
    public void openDashboard() throws Exception {
        System.setProperty("standin.firmware.version", "4.1.0");
        nas = new StandInNas().start(0);
        // download app installed but stopped
        ResultController own = new ResultController(RuntimeEnvironment.getApplication(), nas.host(), nas.port(), StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, false);
        own.setQPKGInstall(null, "DownloadStation", "http://" + nas.host() + ":" + nas.port() + "/apps/DownloadStation_5.4.3_X86_64.qpkg");
        own.change_Download_Station_Service_State(null, true);
        Path pub = Files.createDirectories(nas.dataDir().resolve("Public"));
        for (String name : new String[] {"a.iso", "b.iso"}) {
            Files.write(pub.resolve(name), new byte[2 * 1024 * 1024]);
        }
        Dashboard.mSession = AppTestSupport.logIn(RuntimeEnvironment.getApplication(), nas);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Dashboard.class).putExtra("server", Dashboard.mSession.getServer());
        dashboard = Robolectric.buildActivity(Dashboard.class, intent).setup().get();
    }

    @After
    public void stopNas() {
        AppTestSupport.closeScreens();
        System.clearProperty("standin.firmware.version");
        nas.stop();
        ResultController.setDSSid("");
        MainMenu.mDownloadStationVersion = "";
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

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static int id(ListView list, int row) {
        return Integer.parseInt((String) ((HashMap<String, Object>) list.getAdapter().getItem(row)).get("ID"));
    }

    @Test
    public void olderFirmwareOpensV30WithTotalsTasksByFilterAndTaskActions() throws Exception {
        dashboard.onChangeDownloadStation();
        assertTrue(AppTestSupport.waitFor(() -> dashboard.getVisibleFragmentFromMainContainer() instanceof DownloadStationV30));
        DownloadStationV30 screen = (DownloadStationV30) dashboard.getVisibleFragmentFromMainContainer();
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> text(R.id.textview_counts_task_all).equals("0")));

        // the screen has no form for a link: tasks come in as a search result's link does, slowed so that they stay downloading
        String dsBase = "http://" + nas.host() + ":" + nas.port() + "/cgi-bin/downloadstation/V4/";
        new URL(dsBase + "Misc/Setting?sid=" + ResultController.getDSSid() + "&max_down_rate=32768").openStream().close();
        for (String name : new String[] {"a.iso", "b.iso"}) {
            ResultControllerSingleton.getResultController(dashboard).downloadTorrent(null, url(name));
        }
        dashboard.findViewById(R.id.downloadstation_fresh).performClick();
        assertTrue(AppTestSupport.waitFor(() -> logged("Paused b.iso")));
        dashboard.findViewById(R.id.downloadstation_play).performClick();
        assertTrue(AppTestSupport.waitFor(() -> logged("Resumed b.iso")));
        assertTrue(AppTestSupport.waitFor(() -> text(R.id.textview_counts_task_all).equals("2") && text(R.id.textview_counts_downloading).equals("2")));

        dashboard.findViewById(R.id.relativelayout_all).performClick();
        ListView list = (ListView) dashboard.findViewById(R.id.downloadstation_list);
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 2));
        dashboard.findViewById(R.id.downloadstation_type_completed).performClick();
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 0));
        dashboard.findViewById(R.id.downloadstation_type_downloading).performClick();
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 2));
        int first = id(list, 0);

        DownloadStationV30.bt_actionnotifylistener actions = screen.new bt_actionnotifylistener();
        actions.actionexecuted(1, first);
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> logged("Paused a.iso")));
        actions.actionexecuted(0, first);
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> logged("Resumed a.iso")));
        actions.actionexecuted(2, first);
        assertTrue(AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(AppTestSupport.waitFor(() -> logged("Removed a.iso and its data")));
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 1));
    }
}
