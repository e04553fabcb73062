package com.zendavel.qmanagerhd.activity.SystemTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.DashboardOnStandIn;
import com.zendavel.qmanagerhd.login.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** System tools from the dashboard: putting the NAS to sleep ends the session, as restart and shut down do. */
@RunWith(RobolectricTestRunner.class)
public class SystemToolsSleepTest {
    private DashboardOnStandIn host;

    @Before
    public void setUp() throws Exception {
        host = new DashboardOnStandIn();
        host.dashboard.onChangeSystemTool();
        host.awaitScreen(SystemTools.class);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void sleepGoesBackToLogin() {
        ((TabLayout) host.view(R.id.system_tool_sliding_tabs)).getTabAt(2).select();
        assertTrue(DashboardOnStandIn.await(() -> host.view(R.id.btn_sleep).getVisibility() == View.VISIBLE));
        host.view(R.id.btn_sleep).performClick();
        DashboardOnStandIn.confirm();
        assertTrue(DashboardOnStandIn.await(() -> host.nas.events.toString().contains("entered sleep mode")));
        // the NAS asleep answers no more; once the call has waited its time the app goes to Login
        assertTrue(DashboardOnStandIn.await(() -> host.dashboard.isFinishing()));
        Intent next = shadowOf(host.dashboard).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }
}
