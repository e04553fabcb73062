/*
 * Drives DownloadStationV30 with the NAS reporting firmware 4.1.0 and the download app installed
 * but stopped. The main test opens the screen and accepts its first dialog. It then adds two
 * slowed tasks, pauses and resumes them all, filters the list and runs pause, resume and
 * remove-with-data on one row. A second test stops the app again after the totals have loaded and
 * expects the totals failure dialog on refresh. A third test checks that the list adapter treats a
 * null list as empty and still notifies its observers.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;

import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.nas.StandInNas;


/** The download app on a NAS with firmware below 4.2.0, as the dashboard opens it (DownloadStationV30), against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStationV30Test extends DownloadStationScreenTestBase {
    @Before
    public void openDashboard() throws Exception {
        // Has to be set before the base class logs in so the NAS reports the older firmware;
        // stopNas clears it.
        System.setProperty("standin.firmware.version", "4.1.0");
        // download app installed but stopped
        openDashboard("5.4.3", true);
    }

    @Test
    public void olderFirmwareOpensV30WithTotalsTasksByFilterAndTaskActions() throws Exception {
        dashboard.onChangeDownloadStation();
        assertTrue(AppTestSupport.waitFor(() -> dashboard.getVisibleFragmentFromMainContainer() instanceof DownloadStationV30));
        DownloadStationV30 screen = (DownloadStationV30) dashboard.getVisibleFragmentFromMainContainer();
        // Accepts the dialog the screen raises on opening while the download app is stopped; the
        // totals read 0 only after it.
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> text(R.id.textview_counts_task_all).equals("0")));

        // the screen has no form for a link: tasks come in as a search result's link does, slowed so that they stay downloading
        String dsBase = "http://" + nas.host() + ":" + nas.port() + "/cgi-bin/downloadstation/V4/";
        // Uses the sid from the screen's own download login, so the rate cap goes through the same
        // session the screen polls with.
        new URL(dsBase + "Misc/Setting?sid=" + ResultController.getDSSid() + "&max_down_rate=32768").openStream().close();
        for (String name : new String[] {"a.iso", "b.iso"}) {
            ResultControllerSingleton.getResultController(dashboard).downloadTorrent(null, url(name));
        }
        View pauseAll = dashboard.findViewById(R.id.downloadstation_fresh);
        assertTrue(pauseAll.isShown());
        // Pausing all brings the pause count to 2 without a confirmation, which the null check
        // below relies on after confirm() reset the dialogs.
        pauseAll.performClick();
        assertTrue(AppTestSupport.waitFor(() -> text(R.id.textview_counts_pause).equals("2")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        dashboard.findViewById(R.id.downloadstation_play).performClick();
        assertTrue(AppTestSupport.waitFor(() -> logged("Resumed b.iso")));
        assertTrue(AppTestSupport.waitFor(() -> text(R.id.textview_counts_task_all).equals("2") && text(R.id.textview_counts_downloading).equals("2")));

        // Opens the task list. Completed then shows 0 rows and downloading shows both tasks,
        // because the rate cap keeps them from finishing.
        dashboard.findViewById(R.id.relativelayout_all).performClick();
        ListView list = (ListView) dashboard.findViewById(R.id.downloadstation_list);
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 2));
        dashboard.findViewById(R.id.downloadstation_type_completed).performClick();
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 0));
        dashboard.findViewById(R.id.downloadstation_type_downloading).performClick();
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 2));
        // the size the stand-in counts in bytes
        TextView sizes = list.getAdapter().getView(0, null, list).findViewById(R.id.textview_capacity);
        // Each file is 2097152 bytes, 2097152 / 1048576.0 = 2.0, so the row's size text must end
        // in " / 2.00 MB".
        assertTrue(sizes.getText().toString().endsWith(" / " + String.format("%.2f MB", Files.size(nas.dataDir().resolve("Public/a.iso")) / 1048576.0)));
        int first = id(list, 0);

        // Action codes as exercised here: 1 pauses and 0 resumes, each after a confirmation. 2
        // opens a choice list whose item 1 removes the task with its data.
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
        // One row is left, the b.iso task.
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 1));
    }

    @Test
    public void refreshWhileTheDownloadAppIsStoppedRaisesTheTotalsFailureDialog() throws Exception {
        dashboard.onChangeDownloadStation();
        assertTrue(AppTestSupport.waitFor(() -> dashboard.getVisibleFragmentFromMainContainer() instanceof DownloadStationV30));
        DownloadStationV30 screen = (DownloadStationV30) dashboard.getVisibleFragmentFromMainContainer();
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> text(R.id.textview_counts_task_all).equals("0")));

        // the download app is stopped on the NAS (as in openDashboard), then the totals are refreshed
        new ResultController(RuntimeEnvironment.getApplication(), nas.host(), nas.port(), StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, false)
                .change_Download_Station_Service_State(null, true);
        // The refresh menu item fetches the totals again. With the app stopped the message must
        // equal the connection-failure string.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        assertTrue(AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        assertEquals(dashboard.getString(R.string.str_downloadstation_dialog_bt_statistic_summary_connectionfail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aTaskListWithNoTasksRedrawsTheRows() {
        // Starts with one empty row so the adapter has something to drop.
        DownloadStationBTHTTPListAdapter adapter = new DownloadStationBTHTTPListAdapter(dashboard, new HashMap[] {new HashMap<String, Object>()});
        boolean[] changed = {false};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        // A null list leaves 0 rows and still notifies observers, so the ListView redraws instead
        // of keeping old rows.
        adapter.setViewList(null);
        assertEquals(0, adapter.getCount());
        assertTrue(changed[0]);
    }
}
