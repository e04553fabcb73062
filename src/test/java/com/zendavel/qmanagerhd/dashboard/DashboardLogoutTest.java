/*
 * Checks that Dashboard.logout() also ends the session on the NAS side. The test logs in to a
 * StandInNas and confirms the NAS maps the session id to a user. It then builds the Dashboard,
 * logs out, and waits for that mapping to disappear. A fresh NAS is started for each test;
 * afterwards screens are closed and saved sessions forgotten before it is stopped.
 */
package com.zendavel.qmanagerhd.dashboard;

import android.content.Intent;

import com.zendavel.qmanagerhd.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.nas.StandInNas;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Logging out of the Dashboard ends the session on the NAS too. */
@RunWith(RobolectricTestRunner.class)
public class DashboardLogoutTest {
    private StandInNas nas;

    @Before
    public void startNas() throws Exception {
        nas = new StandInNas().start(0);
    }

    @After
    public void stopNas() throws Exception {
        AppTestSupport.closeScreens();
        AppTestSupport.forgetSessions(RuntimeEnvironment.getApplication());
        nas.stop();
    }

    @Test
    public void logOutEndsTheSessionOnTheNas() throws Exception {
        Dashboard.mSession = AppTestSupport.logIn(RuntimeEnvironment.getApplication(), nas);
        // The sid is captured before logout, because logout clears Dashboard.mSession, as
        // DashboardTest asserts.
        String sid = Dashboard.mSession.getSid();
        assertNotNull(nas.userOf(sid));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Dashboard.class);
        intent.putExtra("server", Dashboard.mSession.getServer());
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, intent).setup().get();

        dashboard.logout();
        // The check polls instead of asserting once, so the NAS may see the session end some time
        // after logout returns.
        assertTrue(AppTestSupport.waitFor(() -> nas.userOf(sid) == null));
    }
}
