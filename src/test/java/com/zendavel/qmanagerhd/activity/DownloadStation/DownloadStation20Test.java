/*
 * Checks that a download app older than 3.0 opens the 2.0 screen, DownloadStation, from both the
 * main menu and the slide menu. The shared base class supplies the NAS, the Dashboard and the
 * helpers text, rows, id, url, logged and confirm. The first test adds two torrents, then uses the
 * toolbar buttons, the list filters and the per-task actions, and checks each result in the NAS
 * event log and in the counters. The second test reopens on a NAS with firmware 4.1.0 and a newer
 * app in the same run, and that run opens DownloadStationV30.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.DashboardOnStandIn;
import com.zendavel.qmanagerhd.activity.MainMenu.MainMenu;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;

import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


/** A download app below 3.0, as the main menu opens it (the 2.0 screen, DownloadStation), against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStation20Test extends DownloadStationScreenTestBase {
    @Before
    public void openDashboard() throws Exception {
        // The system property sets the download app version the NAS reports, and it must be set
        // before openDashboard connects.
        System.setProperty("standin.download.version", "2.1.0");
        // download app 2.1.0 installed and running
        openDashboard("2.1.0", false);
    }

    @Test
    public void olderDownloadAppOpensTheOldScreenWithTotalsTasksByFilterAndTaskActions() throws Exception {
        dashboard.onChangeMainMenu();
        // MainMenu.mDownloadStationVersion is static, and it becomes "2.0" once the app version
        // has been read as below 3.0.
        assertTrue(AppTestSupport.waitFor(() -> "2.0".equals(MainMenu.mDownloadStationVersion)));
        dashboard.findViewById(R.id.include_download_station).findViewById(R.id.imagebtn_mainmenu_button).performClick();
        assertTrue(AppTestSupport.waitFor(() -> dashboard.getVisibleFragmentFromMainContainer() instanceof DownloadStation));
        DownloadStation screen = (DownloadStation) dashboard.getVisibleFragmentFromMainContainer();
        // "0 / 0" is completed over all tasks before anything has been added.
        assertTrue(AppTestSupport.waitFor(() -> text(R.id.textview_bt_completed_all_value).equals("0 / 0")));

        String dsBase = "http://" + nas.host() + ":" + nas.port() + "/cgi-bin/downloadstation/V4/";
        // The max_down_rate setting goes straight to the V4 Misc/Setting endpoint, using the sid
        // that ResultController holds. The later "0 / 2" count expects neither task to have
        // completed.
        new URL(dsBase + "Misc/Setting?sid=" + ResultController.getDSSid() + "&max_down_rate=32768").openStream().close();
        for (String name : new String[] {"a.iso", "b.iso"}) {
            // This adds one task per name, a.iso and then b.iso.
            ResultControllerSingleton.getResultController(dashboard).downloadTorrent(null, url(name));
        }
        // The NAS log is expected to show b.iso paused after a click on downloadstation_fresh.
        dashboard.findViewById(R.id.downloadstation_fresh).performClick();
        assertTrue(AppTestSupport.waitFor(() -> logged("Paused b.iso")));
        dashboard.findViewById(R.id.downloadstation_play).performClick();
        assertTrue(AppTestSupport.waitFor(() -> logged("Resumed b.iso")));
        // RightImgBtn reloads the totals, which now read 0 completed of 2.
        dashboard.findViewById(R.id.RightImgBtn).performClick();
        assertTrue(AppTestSupport.waitFor(() -> text(R.id.textview_bt_completed_all_value).equals("0 / 2")));

        dashboard.findViewById(R.id.relativelayout_bt).performClick();
        ListView list = (ListView) dashboard.findViewById(R.id.downloadstation_list);
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 2));
        dashboard.findViewById(R.id.downloadstation_type_completed).performClick();
        // a reload first drops the adapter: wait for the completed list itself, before the next reload
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && rows(list) == 0));
        dashboard.findViewById(R.id.downloadstation_type_downloading).performClick();
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 2));
        // The task id of the first row is kept for the actions below.
        int first = id(list, 0);

        // each action asks first
        DownloadStation.bt_actionnotifylistener actions = screen.new bt_actionnotifylistener();
        // actionexecuted takes an action index and a task id. Here 1 pauses and 0 resumes, each
        // after a yes/no dialog, and 2 opens a choice list with no yes/no step.
        actions.actionexecuted(1, first);
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> logged("Paused a.iso")));
        actions.actionexecuted(0, first);
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> logged("Resumed a.iso")));
        actions.actionexecuted(2, first);
        assertTrue(AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // The second entry of the remove dialog removes the task together with its data.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(AppTestSupport.waitFor(() -> logged("Removed a.iso and its data")));
        // The removed task leaves one row.
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 1));
    }

    @Test
    public void downloadsEntryOpensTheScreenOfTheNasLoggedIn() throws Exception {
        // no main menu shown: the Dashboard knows its NAS's download app
        assertTrue(AppTestSupport.waitFor(() -> "2.0".equals(MainMenu.mDownloadStationVersion)));
        // No main menu is opened here; the slide menu picks the screen from the version the
        // Dashboard already read.
        DashboardOnStandIn.pickSlideMenuItem(dashboard, Dashboard.MENU_ITEM_DOWNLOAD_STATION);
        assertTrue(AppTestSupport.waitFor(() -> dashboard.getVisibleFragmentFromMainContainer() instanceof DownloadStation));
        assertEquals(dashboard.getString(R.string.str_title_downloadstation), dashboard.getSupportActionBar().getTitle());

        // then, in the same run, a NAS of older firmware with a newer download app
        AppTestSupport.closeScreens();
        nas.stop();
        System.setProperty("standin.firmware.version", "4.1.0");
        System.clearProperty("standin.download.version");
        // With firmware 4.1.0 and download app 5.4.3, the same menu entry has to open
        // DownloadStationV30.
        openDashboard("5.4.3", false);
        DashboardOnStandIn.pickSlideMenuItem(dashboard, Dashboard.MENU_ITEM_DOWNLOAD_STATION);
        assertTrue(AppTestSupport.waitFor(() -> dashboard.getVisibleFragmentFromMainContainer() instanceof DownloadStationV30));
        // The V30 screen shows its task total in textview_counts_task_all, which reads 0 for a
        // fresh NAS.
        assertTrue(AppTestSupport.waitFor(() -> text(R.id.textview_counts_task_all).equals("0")));
        assertEquals(dashboard.getString(R.string.str_title_downloadstation), dashboard.getSupportActionBar().getTitle());
    }
}
