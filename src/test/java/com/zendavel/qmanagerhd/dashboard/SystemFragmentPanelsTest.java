/*
 * Checks that the panels of the Dashboard's SystemFragment fill with data from the NAS, using a
 * DashboardOnStandIn host created before and stopped after each test. The helpers start at
 * systemTab, which finds the SystemFragment page among DashboardBaseFragment's child fragments.
 * While that page or its view is missing, text gives "" and children gives -1. That lets the tests
 * poll them with DashboardOnStandIn.await until content appears.
 */
package com.zendavel.qmanagerhd.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.DashboardOnStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dashboard's System tab: uptime and health, disks, usage meters, bandwidth, volume and hardware panels. */
@RunWith(RobolectricTestRunner.class)
public class SystemFragmentPanelsTest {
    private DashboardOnStandIn host;

    @Before
    public void setUp() throws Exception {
        host = new DashboardOnStandIn();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private View systemTab() {
        DashboardBaseFragment base = host.awaitScreen(DashboardBaseFragment.class);
        for (Fragment page : base.getChildFragmentManager().getFragments()) {
            // Only a page whose view exists is returned; a SystemFragment whose view isn't created
            // yet counts as absent.
            if (page instanceof SystemFragment && page.getView() != null) {
                return page.getView();
            }
        }
        return null;
    }

    private String text(int panel, int id) {
        View root = systemTab();
        View v = root == null ? null : root.findViewById(panel);
        v = v == null ? null : v.findViewById(id);
        // The id is looked up inside the given panel only, so the same child id can be read from
        // whichever panel is passed in, such as tv_storage_used under the pool or the volume
        // panel.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    private int children(int id) {
        View root = systemTab();
        return root == null ? -1 : ((ViewGroup) root.findViewById(id)).getChildCount();
    }

    /** The storage panel shown: pools, or volumes. */
    private int storagePanel() {
        View root = systemTab();
        // With no tab yet this falls back to the volume panel; otherwise the pool panel is chosen
        // only while it is visible.
        return root != null && root.findViewById(R.id.ll_storage_pool).getVisibility() == View.VISIBLE ? R.id.ll_storage_pool : R.id.ll_storage_volume;
    }

    @Test
    public void panelsFilledFromTheNas() {
        assertTrue(DashboardOnStandIn.await(() -> text(R.id.ll_system_health, R.id.tv_system_health_title).length() > 0));
        assertTrue(text(R.id.ll_system_health, R.id.tv_system_health_status).length() > 0);
        assertTrue(DashboardOnStandIn.await(() -> text(R.id.ll_harddisk_health, R.id.tv_harddisk_health_status).length() > 0));
        assertTrue(DashboardOnStandIn.await(() -> text(R.id.fl_resource_meter, R.id.textview_cpuusage).endsWith("%")));
        assertTrue(DashboardOnStandIn.await(() -> children(R.id.ll_lan_item) > 0));
        assertTrue(DashboardOnStandIn.await(() -> text(storagePanel(), R.id.tv_storage_used).length() > 0));
        // This chain has no null checks, unlike the helpers, so it depends on the awaits above
        // having already found the tab.
        assertTrue(DashboardOnStandIn.await(() -> ((ViewGroup) systemTab().findViewById(storagePanel()).findViewById(R.id.ll_storage_folder_item)).getChildCount() > 0));
        assertTrue(DashboardOnStandIn.await(() -> children(R.id.ll_hardware_item) > 0));
    }

    @Test
    public void disksReportedNormalShowGood() {
        // The stand-in reports each of its disks as "normal".
        String good = host.dashboard.getString(R.string.str_nas_sysinfo_health_good);
        // Waits for any status first, then compares it with the good-health string, so a status
        // that is still empty fails the wait and not the equality.
        assertTrue(DashboardOnStandIn.await(() -> text(R.id.ll_harddisk_health, R.id.tv_harddisk_health_status).length() > 0));
        assertEquals(good, text(R.id.ll_harddisk_health, R.id.tv_harddisk_health_status));
    }
}
