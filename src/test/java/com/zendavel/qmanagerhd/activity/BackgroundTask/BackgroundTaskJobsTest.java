/*
 * Opens the background-task screen from the Dashboard's slide menu and works with the task list
 * while it runs against the NAS. DashboardOnStandIn holds the running Dashboard and NAS, and every
 * test gets a new one that tearDown stops. The rows helper returns the adapter's count, and the
 * row helper asks the adapter for a fresh view of one task. The tests stop a task, pause a task
 * through the delay dialog and resume it. They check the row buttons, the row text and the NAS
 * event log, and they always wait on a condition because the list reloads asynchronously.
 */
package com.zendavel.qmanagerhd.activity.BackgroundTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetro.base.ui.activity.drawertoolbar.QBU_MainFrameWithSlideMenu;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.DashboardOnStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Background tasks from the dashboard's slide menu: the list, stop one, pause and resume media-library work. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskJobsTest {
    private DashboardOnStandIn host;

    @Before
    public void setUp() throws Exception {
        host = new DashboardOnStandIn();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Passing null as the convertView makes the adapter build a new view from its current data,
     * not the row the ListView last laid out. The cast holds only while the adapter's views are
     * BackgroundTaskListItem.
     */
    private BackgroundTaskListItem row(int index) {
        ListView list = host.view(R.id.listView_BackgroundTaskList);
        return (BackgroundTaskListItem) list.getAdapter().getView(index, null, list);
    }

    private int rows() {
        ListView list = host.view(R.id.listView_BackgroundTaskList);
        // -1 marks that no adapter has been set yet, which keeps it apart from a loaded but empty
        // list (0).
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void listStopPauseAndResume() throws Exception {
        host.pickSlideMenuItem(QBU_MainFrameWithSlideMenu.QBU_SM_ITEM_BACKGROUND_TASK);
        host.awaitScreen(BackgroundTask.class);
        // The NAS starts with four tasks, and the count is polled because the list fills only
        // after the load answers.
        assertTrue(DashboardOnStandIn.await(() -> rows() == 4));

        // Stop the antivirus scan (third row), after the yes/no question.
        row(2).findViewById(R.id.button_bg_task_stop).performClick();
        DashboardOnStandIn.confirm();
        // A confirmed stop removes the row, so 4 rows become 3.
        assertTrue(DashboardOnStandIn.await(() -> rows() == 3));

        // Pause the thumbnail generation until resumed: the delay dialog, then apply.
        row(0).findViewById(R.id.button_bg_task_pause).performClick();
        // The delay dialog opens after the click has been handled, so the test waits briefly
        // before it asks for the latest dialog.
        DashboardOnStandIn.settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply).performClick();
        // The start button showing in place of pause is how the row marks the task as paused.
        assertTrue(DashboardOnStandIn.await(() -> row(0).findViewById(R.id.button_bg_task_start).getVisibility() == View.VISIBLE));

        row(0).findViewById(R.id.button_bg_task_start).performClick();
        DashboardOnStandIn.confirm();
        assertTrue(DashboardOnStandIn.await(() -> row(0).findViewById(R.id.button_bg_task_pause).getVisibility() == View.VISIBLE));
        // The NAS records every action as an event, and the whole log is searched as one string.
        assertTrue(host.nas.events.toString().contains("Thumbnail generation resumed"));
    }

    @Test
    public void pauseWithDefaultChoiceSendsNoDelay() throws Exception {
        host.pickSlideMenuItem(QBU_MainFrameWithSlideMenu.QBU_SM_ITEM_BACKGROUND_TASK);
        host.awaitScreen(BackgroundTask.class);
        assertTrue(DashboardOnStandIn.await(() -> rows() == 4));

        // The dialog opens on "until resumed"; apply it as it is.
        row(0).findViewById(R.id.button_bg_task_pause).performClick();
        DashboardOnStandIn.settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply).performClick();
        assertTrue(DashboardOnStandIn.await(() -> row(0).findViewById(R.id.button_bg_task_start).getVisibility() == View.VISIBLE));
        // With the default "until resumed" choice the row's second line shows only the plain pause
        // text, so no delay was sent.
        assertEquals(host.dashboard.getString(R.string.bg_task_pause),
                ((TextView) row(0).findViewById(R.id.textview_task_content2)).getText().toString());
    }
}
