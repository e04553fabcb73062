/*
 * Drives DownloadStationV420, which the Dashboard opens when no older firmware property is set,
 * with the download app installed but stopped. Tasks and the rate cap go through
 * DownloadStationWrapper rather than a form on the screen. Per-task and all-task actions are
 * checked in the NAS event log. The files are checked in the Download share: removing with data
 * deletes one, a plain remove keeps the other. A second test adds an RSS job through the wrapper
 * and reads it back. Both tests first accept the opening dialog and wait for the session to gain
 * its "DownloadStation" extra info.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.downloadstation.DSConfig;
import com.zendavel.qdk.qtshttp.downloadstation.DSRSSJobEntry;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.dashboard.Dashboard;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


/** The download app as the dashboard opens it (firmware 4.2 and later: DownloadStationV420) against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStationV420Test extends DownloadStationScreenTestBase {
    @Before
    public void openDashboard() throws Exception {
        // download app installed but stopped
        openDashboard("5.4.3", true);
    }

    @Test
    public void enableLogInTotalsTasksByFilterAndTaskActions() throws Exception {
        dashboard.onChangeDownloadStation();
        assertTrue(AppTestSupport.waitFor(() -> dashboard.getVisibleFragmentFromMainContainer() instanceof DownloadStationV420));
        DownloadStationV420 screen = (DownloadStationV420) dashboard.getVisibleFragmentFromMainContainer();
        confirm();
        // The wrapper calls below need the session's "DownloadStation" extra info, so the wait
        // covers it as well as the totals.
        assertTrue(AppTestSupport.waitFor(() -> Dashboard.mSession.getExtraInfo("DownloadStation") != null && text(R.id.textview_counts_task_all).equals("0")));

        // the screen has no form for a link: tasks come in through the app's wrapper of the station client
        DownloadStationWrapper wrapper = new DownloadStationWrapper(dashboard);
        DownloadStationWrapperData data = new DownloadStationWrapperData();
        // A result of 0 is what this test accepts as a successful config read that fills data.
        assertEquals(0, wrapper.getDownloadStationConfig(data, new QtsHttpCancelController()));
        DSConfig config = data.getConfig();
        // 32 * 1024 = 32768, the same cap the V30 test sets, so both 2 MiB tasks are still
        // downloading when the counts are read.
        config.setMaxDownloadRate(32 * 1024);
        assertTrue(wrapper.setDownloadStationConfig(config, new QtsHttpCancelController()));
        for (String name : new String[] {"a.iso", "b.iso"}) {
            // Both the source and destination arguments are "Download", the share whose files are
            // checked after removal.
            assertTrue(wrapper.addURLTask(new ArrayList<>(Arrays.asList(url(name))), "Download", "Download", "", "", "", new QtsHttpCancelController()));
        }
        assertTrue(AppTestSupport.waitFor(() -> text(R.id.textview_counts_task_all).equals("2") && text(R.id.textview_counts_downloading).equals("2")));

        // This screen's "all" entry is a LinearLayout id, unlike the V30 screen's
        // relativelayout_all.
        dashboard.findViewById(R.id.linearlayout_all).performClick();
        ListView list = (ListView) dashboard.findViewById(R.id.downloadstation_list);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        dashboard.findViewById(R.id.downloadstation_type_completed).performClick();
        // Accepts either no adapter or an empty one for the completed filter.
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() == null || list.getAdapter().getCount() == 0));
        dashboard.findViewById(R.id.downloadstation_type_downloading).performClick();
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Task ids are strings here. The log checks below show that row 0 is a.iso and row 1 is
        // b.iso.
        String first = ((DownloadStationAllTaskListAdapter) list.getAdapter()).getTaskList().get(0).getTaskID();
        String second = ((DownloadStationAllTaskListAdapter) list.getAdapter()).getTaskList().get(1).getTaskID();

        DownloadStationV420.actionNotifyListener actions = screen.new actionNotifyListener();
        actions.actionexecuted(1, first);
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> logged("Paused a.iso")));
        actions.actionexecuted(0, first);
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> logged("Resumed a.iso")));

        // The all-task pause and play buttons take no confirmation. Each is checked through
        // b.iso's event.
        dashboard.findViewById(R.id.downloadstation_fresh).performClick();
        assertTrue(AppTestSupport.waitFor(() -> logged("Paused b.iso")));
        dashboard.findViewById(R.id.downloadstation_play).performClick();
        assertTrue(AppTestSupport.waitFor(() -> logged("Resumed b.iso")));

        actions.actionexecuted(2, second);
        assertTrue(AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Item 1 removes the task with its data, so b.iso must be gone from the Download share.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(AppTestSupport.waitFor(() -> logged("Removed b.iso and its data")));
        assertFalse(Files.exists(nas.dataDir().resolve("Download").resolve("b.iso")));
        // Without the reset the next wait would find the dialog just used.
        ShadowAlertDialog.reset();
        actions.actionexecuted(2, first);
        assertTrue(AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Item 0 removes only the task, so a.iso stays on disk.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(AppTestSupport.waitFor(() -> logged("Removed a.iso.")));
        assertTrue(Files.exists(nas.dataDir().resolve("Download").resolve("a.iso")));
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() == null || list.getAdapter().getCount() == 0));
        // the screens' forced re-logins with the remembered password pass at the first try
        assertFalse(logged("Failed to log in"));
    }

    @Test
    public void rssJobListListsTheRssJobs() throws Exception {
        dashboard.onChangeDownloadStation();
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> Dashboard.mSession.getExtraInfo("DownloadStation") != null));
        DownloadStationWrapper wrapper = new DownloadStationWrapper(dashboard);
        DSRSSJobEntry job = new DSRSSJobEntry();
        job.setRssID("1");
        job.setName("weekly");
        job.setFilter("iso");
        job.setMoveFolder("Download");
        // The job is added with RSS id "1", the name "weekly", the filter "iso" and the Download
        // move folder; the list read must then return 0 with that name first.
        assertTrue(wrapper.addRSSJob(job, new QtsHttpCancelController()));
        DownloadStationWrapperData data = new DownloadStationWrapperData();
        assertEquals(0, wrapper.getRSSJobList(data, new QtsHttpCancelController()));
        assertEquals("weekly", data.getRssJobList().get(0).getName());
    }
}
