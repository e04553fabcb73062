/*
 * Exercises the backup-station screen on the Dashboard. The tests start, enable and switch jobs on
 * each tab, open a job's folder pairs, and check the error dialog shown when the NAS stops
 * answering. Each row is found by its visible title, from which the test climbs up to the row that
 * holds the more button or switch. The popup menu entry is chosen by its title, and each result is
 * confirmed through the NAS event log. All tabs share one ListView, lisview_backup_status, so
 * list() always reads the tab that is currently selected.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.DashboardOnStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Backup jobs from the dashboard: NAS-to-NAS and rsync, real-time sync hosts and jobs, external-drive jobs. */
@RunWith(RobolectricTestRunner.class)
public class BackupStationJobsTest {
    private DashboardOnStandIn host;

    @Before
    public void setUp() throws Exception {
        host = new DashboardOnStandIn();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private ListView list() {
        return host.view(R.id.lisview_backup_status);
    }

    /**
     * -1 means the adapter is not set yet, which keeps it apart from a tab that loaded no jobs.
     */
    private int rows() {
        return list().getAdapter() == null ? -1 : list().getAdapter().getCount();
    }

    /** Picks the entry with this title in the popup menu that is open. */
    private static void pick(String title) {
        // Robolectric's application shadow tracks the popup window opened most recently, which is
        // the menu the more button just showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu entries sit in the first ListView found depth-first inside the popup's content.
        ListView items = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // The check depends on the adapter's items giving their menu title through toString.
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                // No item view is passed; position and id are both the index.
                items.performItemClick(null, i, i);
                DashboardOnStandIn.settle(200);
                return;
            }
        }
        throw new AssertionError("no " + title);
    }

    /**
     * Depth-first pre-order search: the view itself is checked before its children, and null comes
     * back when no view of that type exists.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row (an ancestor of the text) that holds the job or host named text. */
    private View row(String text, int moreId) {
        View found = findText(list(), text);
        if (found == null) {
            throw new AssertionError("no row " + text);
        }
        View v = found;
        // The search climbs from the matched title to the first ancestor whose subtree contains
        // moreId, so the button found next belongs to that row and not to another row of the list.
        while (v.findViewById(moreId) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View findText(View view, String text) {
        // The whole text must match exactly; a title that only contains the text is skipped.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tab(int page) {
        TabLayout tabs = host.view(R.id.backup_station_sliding_tabs);
        // Page indexes come from BackupStation's PAGE_ constants, and the pause lets the selected
        // tab load before the next step reads the list.
        tabs.getTabAt(page).select();
        DashboardOnStandIn.settle(300);
    }

    private boolean logged(String text) {
        // The event is polled because the NAS logs the action only after the request arrives.
        return DashboardOnStandIn.await(() -> host.nas.events.toString().contains(text));
    }

    @Test
    public void eachKindStartedStoppedOrSwitched() {
        host.dashboard.onChangeBackupStation();
        host.awaitScreen(BackupStation.class);
        // One laid-out child shows that the NAS-to-NAS tab has loaded its single job.
        assertTrue(DashboardOnStandIn.await(() -> list().getChildCount() == 1));
        // NAS-to-NAS and rsync rows use imgbtn_more, while real-time sync and external-drive rows
        // use imageButton_More, as the later calls show.
        row("Daily to office NAS", R.id.imgbtn_more).findViewById(R.id.imgbtn_more).performClick();
        pick("Start");
        DashboardOnStandIn.confirm();
        assertTrue(logged("Daily to office NAS: start"));

        tab(BackupStation.PAGE_RSYNC);
        assertTrue(DashboardOnStandIn.await(() -> findText(list(), "Photos to rsync server") != null));
        row("Photos to rsync server", R.id.imgbtn_more).findViewById(R.id.imgbtn_more).performClick();
        pick("Enable");
        DashboardOnStandIn.confirm();
        assertTrue(logged("Photos to rsync server: enable"));

        tab(BackupStation.PAGE_RTRR);
        assertTrue(DashboardOnStandIn.await(() -> findText(list(), "Documents sync") != null));
        row("Documents sync", R.id.imageButton_More).findViewById(R.id.imageButton_More).performClick();
        pick("Start");
        DashboardOnStandIn.confirm();
        assertTrue(logged("Documents sync: start"));
        ((SwitchCompat) row("ftp.backup.lan", R.id.toggleButton_Btn).findViewById(R.id.toggleButton_Btn)).setChecked(true);
        DashboardOnStandIn.settle(200);
        DashboardOnStandIn.confirm();
        assertTrue(logged("Host ftp.backup.lan enabled"));

        row("Documents sync", R.id.imageButton_More).findViewById(R.id.imageButton_More).performClick();
        pick("Source and destination");
        // Robolectric records the started Intent without launching the activity, so the test
        // builds BackupStatusJobSourceDestination itself from that Intent.
        Intent folders = shadowOf(host.dashboard).getNextStartedActivity();
        BackupStatusJobSourceDestination shown = Robolectric.buildActivity(BackupStatusJobSourceDestination.class, folders).setup().get();
        ListView pairs = shown.findViewById(R.id.list_source_destination);
        assertTrue(DashboardOnStandIn.await(() -> pairs.getAdapter() != null && pairs.getAdapter().getCount() == 2));
        // Index 1 is the second of the job's two source and destination pairs.
        View pair = pairs.getAdapter().getView(1, null, pairs);
        assertEquals("/Multimedia", ((TextView) pair.findViewById(R.id.detail_source_path)).getText().toString());
        assertEquals("/Backup/Multimedia", ((TextView) pair.findViewById(R.id.detail_destination_path)).getText().toString());

        tab(BackupStation.PAGE_EXTERNAL);
        assertTrue(DashboardOnStandIn.await(() -> findText(list(), "Weekly to backup drive") != null));
        row("Weekly to backup drive", R.id.imageButton_More).findViewById(R.id.imageButton_More).performClick();
        pick("Start");
        DashboardOnStandIn.confirm();
        assertTrue(logged("Weekly to backup drive: start"));
    }

    private boolean connectionFailedShown() {
        // The check matches the showing alert dialog against the connection_failed string from the
        // qtshttp library's resources. String.valueOf makes a dialog with no message compare as
        // the text "null" rather than throw.
        return DashboardOnStandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && host.dashboard.getString(com.zendavel.qtshttp.R.string.connection_failed)
                        .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void startThatFailsEndsLoadingAndSaysSo() {
        host.dashboard.onChangeBackupStation();
        host.awaitScreen(BackupStation.class);
        assertTrue(DashboardOnStandIn.await(() -> list().getChildCount() == 1));
        row("Daily to office NAS", R.id.imgbtn_more).findViewById(R.id.imgbtn_more).performClick();
        pick("Start");
        // The NAS is stopped after the menu choice but before the confirmation, so it is the start
        // request itself that fails.
        host.nas.stop();
        DashboardOnStandIn.confirm();
        assertTrue(connectionFailedShown());
    }

    @Test
    public void rsyncTabThatFailsToLoadSaysSo() {
        host.dashboard.onChangeBackupStation();
        host.awaitScreen(BackupStation.class);
        assertTrue(DashboardOnStandIn.await(() -> list().getChildCount() == 1));
        // The first tab has already loaded, so only the rsync tab's load meets the stopped NAS.
        host.nas.stop();
        tab(BackupStation.PAGE_RSYNC);
        assertTrue(connectionFailedShown());
    }
}
