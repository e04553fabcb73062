/*
 * Drives the Login activity under Robolectric against a StandInNas started for each test, saving
 * one server with AppTestSupport.saveServer before the screen opens and then checking which
 * activity Login starts next. Setup clears the static Login.useAutoLogin and Dashboard.mSession so
 * one test's login cannot carry into the next. Teardown closes screens and forgets sessions before
 * stopping the server. Login finishes its work asynchronously, so each outcome is polled with
 * AppTestSupport.waitFor over the activity's queue of started intents, the Toast shadow or the
 * latest AlertDialog shadow.
 */
package com.zendavel.qmanagerhd.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.common.Constants;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.servermanager.EditServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.nas.AuthArea;
import standin.nas.StandInNas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in from the list of saved NAS and land on the Dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Created in startNas and stopped in stopNas, so every test talks to its own server.
     */
    private StandInNas nas;

    @Before
    public void startNas() throws Exception {
        nas = new StandInNas().start(0);
        // Off so that opening Login waits for a tap; autoLoginOpensTheDashboardByItself switches
        // it on itself before building the activity.
        Login.useAutoLogin = false;
        // Cleared so that assertNull in wrongPasswordIsRefused can only pass if that test's own
        // login left no session.
        Dashboard.mSession = null;
    }

    @After
    public void stopNas() throws Exception {
        // Screens and sessions are released while the server is still up, and the server is
        // stopped last.
        AppTestSupport.closeScreens();
        AppTestSupport.forgetSessions(RuntimeEnvironment.getApplication());
        nas.stop();
    }

    private Login openLogin() {
        // setup() takes the activity through create, start and resume, so the server list is
        // already filled when a test taps a row.
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    private static void tapServer(Login login, int position) {
        ListView list = (ListView) login.findViewById(R.id.listview_login_serverlist);
        // getView with a null convertView builds a fresh row, and performClick runs that row's own
        // listener, so the tap takes the same path as a user's; position 0 is the single server
        // each test saves.
        list.getAdapter().getView(position, null, list).performClick();
    }

    private static boolean dashboardStarted(Login login) throws InterruptedException {
        // peekNextStartedActivity leaves the intent queued, so repeated polls see the same intent;
        // the result is true only when the next started activity is Dashboard, and any other
        // screen, such as EditServer, keeps it false.
        return AppTestSupport.waitFor(() -> {
            Intent next = shadowOf(login).peekNextStartedActivity();
            return next != null && Dashboard.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void logInFromTheListLandsOnTheDashboard() throws Exception {
        AppTestSupport.saveServer(RuntimeEnvironment.getApplication(), nas, StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD);
        Login login = openLogin();
        tapServer(login, 0);
        assertTrue(dashboardStarted(login));
        // A non-empty sid shows the session Dashboard reads was filled in by a completed login.
        assertFalse(Dashboard.mSession.getSid().isEmpty());
        // The static firmware version is expected to be taken from the server's login reply.
        assertEquals(AuthArea.FIRMWARE_VERSION, Constants.NAS_FW_VERSION);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        AppTestSupport.saveServer(RuntimeEnvironment.getApplication(), nas, StandInNas.ADMIN_USER, "wrong");
        Login login = openLogin();
        tapServer(login, 0);
        // Waits for any started activity, then getNextStartedActivity takes it off the queue for
        // the checks below.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals("the NAS's settings open, marked", EditServer.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing errorCode extra fail the check instead of matching by
        // chance.
        assertEquals(EditServer.ERROR_USERNAME_PASSWORD, next.getIntExtra("errorCode", -1));
        assertEquals(login.getString(com.zendavel.qtshttp.R.string.wrongUsernameorPassword), ShadowToast.getTextOfLatestToast());
        assertNull(Dashboard.mSession);
    }

    @Test
    public void twoStepCodeIsAskedAndAccepted() throws Exception {
        AppTestSupport.saveServer(RuntimeEnvironment.getApplication(), nas, AuthArea.TWO_STEP_USER, AuthArea.TWO_STEP_PASSWORD);
        Login login = openLogin();
        tapServer(login, 0);
        // All three conditions are needed: a dialog exists, it is showing, and its custom view is
        // the EditText the code is typed into.
        assertTrue("the code is asked", AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof EditText));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText code = (EditText) shadowOf(dialog).getView();
        // The code is derived from the same secret the server holds and from the current clock, so
        // it is valid at the moment it is submitted.
        code.setText(AuthArea.totp(AuthArea.TWO_STEP_SECRET, System.currentTimeMillis()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dashboardStarted(login));
    }

    @Test
    public void autoLoginOpensTheDashboardByItself() throws Exception {
        AppTestSupport.saveServer(RuntimeEnvironment.getApplication(), nas, StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD);
        // Set before openLogin so the flag is already true when the activity is created and
        // nothing has to be tapped.
        Login.useAutoLogin = true;
        Login login = openLogin();
        assertTrue(dashboardStarted(login));
    }
}
