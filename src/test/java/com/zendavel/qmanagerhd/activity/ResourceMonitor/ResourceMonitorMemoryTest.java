package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.DashboardOnStandIn;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resource monitor's Memory page shows the stand-in's memory (this machine's /proc/meminfo) in its own unit. */
@RunWith(RobolectricTestRunner.class)
public class ResourceMonitorMemoryTest {
    private DashboardOnStandIn host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void memoryPageShowsThisMachinesTotal() throws Exception {
        host = new DashboardOnStandIn();
        host.dashboard.onChangeResourceMonitor();
        host.awaitScreen(ResourceMonitor.class);
        ((TabLayout) host.view(R.id.resource_monitor_sliding_tabs)).getTabAt(2).select();

        long totalKb = Files.readAllLines(Paths.get("/proc/meminfo")).stream().filter(l -> l.startsWith("MemTotal:"))
                .mapToLong(l -> Long.parseLong(l.replaceAll("\\D", ""))).findFirst().getAsLong();
        // the physical memory bar comes first; its total is rounded to whole GB
        String total = host.dashboard.getString(R.string.str_ram_boundary) + Math.round(totalKb / 1048576.0)
                + host.dashboard.getString(R.string.str_disklist_storage_unit_gb);
        assertTrue(DashboardOnStandIn.await(() -> {
            ViewGroup bars = host.view(R.id.linearlayout_raminfolist);
            return bars != null && bars.getChildCount() == 2
                    && ((TextView) bars.getChildAt(0).findViewById(R.id.textview_ramusagevalue)).getText().toString().endsWith(total);
        }));
    }

    @Test
    public void memoryPageKeepsPollingAfterALoadFails() throws Exception {
        host = new DashboardOnStandIn();
        host.dashboard.onChangeResourceMonitor();
        host.awaitScreen(ResourceMonitor.class);
        ((TabLayout) host.view(R.id.resource_monitor_sliding_tabs)).getTabAt(2).select();
        assertTrue(DashboardOnStandIn.await(() -> {
            ViewGroup bars = host.view(R.id.linearlayout_raminfolist);
            return bars != null && bars.getChildCount() == 2;
        }));
        TextView used = ((ViewGroup) host.view(R.id.linearlayout_raminfolist)).getChildAt(0).findViewById(R.id.textview_ramusagevalue);
        assertTrue(DashboardOnStandIn.await(() -> used.getText().length() > 0));

        // The NAS is away for one reload, which fails; once it is back the page fills again.
        int port = host.nas.port();
        host.nas.stop();
        DashboardOnStandIn.settle(6000);
        used.setText("");
        host.nas.start(port);
        assertTrue(DashboardOnStandIn.await(() -> used.getText().length() > 0));
    }
}
