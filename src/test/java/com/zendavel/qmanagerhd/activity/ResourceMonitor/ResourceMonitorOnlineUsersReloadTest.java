package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.DashboardOnStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Back from a user's detail after a disconnect, the online users list reloads by itself. */
@RunWith(RobolectricTestRunner.class)
public class ResourceMonitorOnlineUsersReloadTest {
    private DashboardOnStandIn host;

    @After
    public void tearDown() {
        host.stop();
    }

    private int rows() {
        ListView users = host.view(R.id.onlineuserslist);
        return users == null || users.getAdapter() == null ? -1 : users.getAdapter().getCount();
    }

    @Test
    public void listDropsTheUserCutOffOnReturn() throws Exception {
        host = new DashboardOnStandIn();
        host.dashboard.onChangeResourceMonitor();
        host.awaitScreen(ResourceMonitor.class);
        ((TabLayout) host.view(R.id.resource_monitor_sliding_tabs)).getTabAt(6).select();
        assertTrue(DashboardOnStandIn.await(() -> rows() == 3 && ((ListView) host.view(R.id.onlineuserslist)).getChildCount() > 0));
        ListView users = host.view(R.id.onlineuserslist);
        users.performItemClick(users.getChildAt(0), 0, 0);
        host.awaitScreen(ShowOnlineUserDetailFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.btn_disconnect));

        host.awaitScreen(ResourceMonitor.class);
        assertTrue(DashboardOnStandIn.await(() -> rows() == 2));
    }
}
