package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.DashboardOnStandIn;
import com.zendavel.qmanagerhd.dashboard.Dashboard;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The resource monitor from the dashboard: its pages, a volume's folders, online users cut off and blocked. */
@RunWith(RobolectricTestRunner.class)
public class ResourceMonitorJobsTest {
    private DashboardOnStandIn host;

    @Before
    public void setUp() throws Exception {
        host = new DashboardOnStandIn();
        host.dashboard.onChangeResourceMonitor();
        host.awaitScreen(ResourceMonitor.class);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The 300 ms settle lets the newly selected page start its load before any check.
     */
    private void tab(int page) {
        TabLayout tabs = host.view(R.id.resource_monitor_sliding_tabs);
        tabs.getTabAt(page).select();
        DashboardOnStandIn.settle(300);
    }

    /**
     * Gives -1 while the view is absent, so await conditions such as == cores or > 0 stay false
     * instead of throwing.
     */
    private int children(int id) {
        ViewGroup group = host.view(id);
        return group == null ? -1 : group.getChildCount();
    }

    /**
     * Gives -1 both without a list and before its adapter is set, which happens while a page is
     * still loading.
     */
    private static int rows(ListView list) {
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void pagesShowThisMachinesFigures() throws Exception {
        assertTrue(DashboardOnStandIn.await(() -> ((TextView) host.view(R.id.textview_servername)).getText().toString().equals("Server: StandInNAS")));
        assertTrue(((TextView) host.view(R.id.textview_value_firmwareversion)).getText().length() > 0);

        tab(1);
        // One chart per core this machine lists in /proc/stat.
        long cores = Files.readAllLines(Paths.get("/proc/stat")).stream().filter(l -> l.matches("cpu\\d+ .*")).count();
        // The pattern needs a digit after "cpu", so the total line "cpu " is skipped; a machine
        // listing cpu0 to cpu3 expects four children.
        assertTrue(DashboardOnStandIn.await(() -> children(R.id.linearlayout_cpuinfolist) == cores));
        tab(2);
        assertTrue(DashboardOnStandIn.await(() -> children(R.id.linearlayout_raminfolist) == 2));

        tab(3);
        // Pools with their volumes: the volume row opens its folders.
        ExpandableListView pools = host.view(R.id.diskexpandablelist);
        assertTrue(DashboardOnStandIn.await(() -> DashboardOnStandIn.texts(pools).contains("DataVol1")));
        // Clicks the row at position 1, the volume the comment above says opens its folders.
        pools.performItemClick(pools.getChildAt(1), 1, pools.getItemIdAtPosition(1));
        host.awaitScreen(ShowDiskDetailFragment.class);
        assertTrue(((TextView) host.view(R.id.textview_folder_freespace)).getText().length() > 0);
        // Back from the folder detail must bring the monitor itself back, not leave the Dashboard.
        host.dashboard.onBackPressed();
        host.awaitScreen(ResourceMonitor.class);

        tab(4);
        assertTrue(DashboardOnStandIn.await(() -> children(R.id.linearlayout_bandwidthinfolist) > 0));
        // Firmware before 4.3.0 reads the older bandwidth answer.
        Dashboard.mSession.getServer().setFWversoin("4.2.0");
        ((ViewGroup) host.view(R.id.linearlayout_bandwidthinfolist)).removeAllViews();
        // Leaving page 4 and selecting it again reloads it. The views were cleared first, so the
        // await below passes only on rows drawn from the 4.2.0 answer.
        tab(0);
        tab(4);
        assertTrue(DashboardOnStandIn.await(() -> children(R.id.linearlayout_bandwidthinfolist) > 0));
    }

    @Test
    public void bandwidthOnFirmwareFourTenShowsTheNasAdapterNames() {
        // 4.10 is after 4.3.3: the rows take the adapter names the NAS gives, not "Ethernet1".
        Dashboard.mSession.getServer().setFWversoin("4.10.0");
        tab(4);
        // Checks only the first text shown under the bandwidth list.
        assertTrue(DashboardOnStandIn.await(() -> children(R.id.linearlayout_bandwidthinfolist) > 0
                && DashboardOnStandIn.texts(host.view(R.id.linearlayout_bandwidthinfolist)).startsWith("Adapter 1\n")));
    }

    /**
     * Waits until the list has more child views than the row index, so getChildAt returns a view
     * to click.
     */
    private ShowOnlineUserDetailFragment openUser(int row) {
        ListView users = host.view(R.id.onlineuserslist);
        assertTrue(DashboardOnStandIn.await(() -> users.getChildCount() > row));
        users.performItemClick(users.getChildAt(row), row, row);
        return host.awaitScreen(ShowOnlineUserDetailFragment.class);
    }

    @Test
    public void processesAndOnlineUsersDisconnectedAndBlocked() {
        tab(5);
        ListView processes = host.view(R.id.processlist);
        assertTrue(DashboardOnStandIn.await(() -> rows(processes) > 1));

        tab(6);
        ListView users = host.view(R.id.onlineuserslist);
        assertTrue(DashboardOnStandIn.await(() -> rows(users) == 3));
        ShowOnlineUserDetailFragment detail = openUser(0);
        assertEquals("10.0.0.23", ((TextView) host.view(R.id.textview_ip)).getText().toString());
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.btn_disconnect_blockip));
        DashboardOnStandIn.settle(100);
        // Option 1 of the detail's dialog leads to both the block and the disconnect events being
        // logged.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertTrue(DashboardOnStandIn.await(() -> host.nas.events.toString().contains("Added 10.0.0.23 to the block list")));
        // Read without waiting, once the block event from the same choice has shown up.
        assertTrue(host.nas.events.toString().contains("Disconnected SMB connection of admin"));

        // Back on the list, which no longer holds the connection cut off.
        host.awaitScreen(ResourceMonitor.class);
        tab(0);
        tab(6);
        // Two rows remain after the cut-off connection is gone.
        assertTrue(DashboardOnStandIn.await(() -> rows(host.view(R.id.onlineuserslist)) == 2));
        detail = openUser(0);
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.btn_addblocklist));
        DashboardOnStandIn.settle(100);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertTrue(DashboardOnStandIn.await(() -> host.nas.events.toString().contains("Added 10.0.0.41 to the block list")));
        host.awaitScreen(ResourceMonitor.class);
        tab(0);
        tab(6);
        // Still two rows: choosing option 0 logged only a block-list addition, and the user stays
        // listed.
        assertTrue(DashboardOnStandIn.await(() -> rows(host.view(R.id.onlineuserslist)) == 2));
        openUser(0).onOptionsItemSelected(new RoboMenuItem(R.id.btn_disconnect));
        // The plain disconnect on the first row logs the AFP disconnect for guest.
        assertTrue(DashboardOnStandIn.await(() -> host.nas.events.toString().contains("Disconnected AFP connection of guest")));
    }
}
