/*
 * Exercises the Login screen's saved NAS list against a StandInNas. It covers a NAS saved by
 * EditServer without logging in, an offline edit handed back to Login, a two-step login whose code
 * prompt is cancelled, and the push pairing made by the first login. Each test starts the NAS,
 * turns Login.useAutoLogin off and clears Dashboard.mSession, so neither auto-login nor an earlier
 * session interferes. Afterwards screens are closed, saved sessions forgotten and the NAS stopped.
 * codePrompt treats the latest showing AlertDialog whose content view is an EditText as the
 * two-step prompt.
 */
package com.zendavel.qmanagerhd.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;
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

import java.lang.reflect.Field;
import java.time.Duration;

import standin.nas.AuthArea;
import standin.nas.StandInNas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved NAS list: a NAS handed back by EditServer (saved without logging in, edited offline), a cancelled two-step prompt, push pairing on the first login. */
@RunWith(RobolectricTestRunner.class)
public class LoginListTest {
    private StandInNas nas;
    private Context context;

    @Before
    public void startNas() throws Exception {
        nas = new StandInNas().start(0);
        context = RuntimeEnvironment.getApplication();
        Login.useAutoLogin = false;
        Dashboard.mSession = null;
    }

    @After
    public void stopNas() throws Exception {
        AppTestSupport.closeScreens();
        AppTestSupport.forgetSessions(context);
        nas.stop();
    }

    private static void tapServer(Login login, int position) {
        ListView list = (ListView) login.findViewById(R.id.listview_login_serverlist);
        // The row view is made straight from the adapter, so the click works even if the ListView
        // has laid out no children.
        list.getAdapter().getView(position, null, list).performClick();
    }

    private static AlertDialog codePrompt() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && shadowOf(dialog).getView() instanceof EditText ? dialog : null;
    }

    @Test
    public void aNasSavedWithoutLogInNowIsListedAndTheNextTapLogsInWithWhatWasTyped() throws Exception {
        // EditServer is opened with no server to edit. Login-immediately and remember-password are
        // then unchecked, so saving must not log in and the typed password is only used on the
        // next tap.
        EditServer edit = Robolectric.buildActivity(EditServer.class, EditServer.createIntent(context, null, true, EditServer.ERROR_NONE)).setup().get();
        ((CheckBox) edit.findViewById(R.id.checkBox_LoginImmediately)).setChecked(false);
        ((CheckBox) edit.findViewById(R.id.remember_password_checkbox)).setChecked(false);
        ((EditText) edit.findViewById(R.id.server_host_edit)).setText(nas.host());
        ((EditText) edit.findViewById(R.id.user_password_edit)).setText(StandInNas.ADMIN_PASSWORD);
        ((CheckBox) edit.findViewById(R.id.autoport_checkbox)).setChecked(false);
        ((EditText) edit.findViewById(R.id.port_simple)).setText(String.valueOf(nas.port()));
        // Saving must hand control back to Login through a started intent.
        shadowOf(edit).clickMenuItem(R.id.done);
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null));
        Intent back = shadowOf(edit).getNextStartedActivity();
        assertEquals(Login.class.getName(), back.getComponent().getClassName());

        Login login = Robolectric.buildActivity(Login.class, back).setup().get();
        // Twenty rounds of 100 ms give two seconds, advancing both the looper clock and real time,
        // so a login that had started would have ended; the asserts below then show none did.
        for (int i = 0; i < 20; i++) { // a login to the stand-in ends well within this
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(1, ((ListView) login.findViewById(R.id.listview_login_serverlist)).getAdapter().getCount());
        assertNull("no Dashboard opens", shadowOf(login).peekNextStartedActivity());
        assertNull(Dashboard.mSession);

        // Tapping the listed NAS must now log in with the password typed in EditServer, even
        // though remember-password was off.
        tapServer(login, 0);
        assertTrue(AppTestSupport.waitFor(() -> Dashboard.mSession != null));
    }

    @Test
    public void anEditHandedBackOfflineIsListedAsEdited() throws Exception {
        QCL_Server server = AppTestSupport.saveServer(context, nas, StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD);
        // Removing the active network means the edit is saved while the device is offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EditServer edit = Robolectric.buildActivity(EditServer.class, EditServer.createIntent(context, server, false, EditServer.ERROR_NONE)).setup().get();
        ((CheckBox) edit.findViewById(R.id.checkBox_LoginImmediately)).setChecked(true);
        ((EditText) edit.findViewById(R.id.server_name_edit)).setText("Renamed NAS");
        shadowOf(edit).clickMenuItem(R.id.done);
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null));

        Login login = Robolectric.buildActivity(Login.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        ListView list = (ListView) login.findViewById(R.id.listview_login_serverlist);
        // The list must show the new name, read from the adapter's QCL_Server item.
        assertEquals("Renamed NAS", ((QCL_Server) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void aCancelledTwoStepPromptEndsThatLogin() throws Exception {
        // The two-step account makes the login stop at a code prompt.
        AppTestSupport.saveServer(context, nas, AuthArea.TWO_STEP_USER, AuthArea.TWO_STEP_PASSWORD);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        tapServer(login, 0);
        assertTrue(AppTestSupport.waitFor(() -> codePrompt() != null));
        AlertDialog cancelled = codePrompt();
        cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // The tap sits inside the polled condition, so it is retried until a new prompt appears;
        // comparing with the cancelled dialog keeps the old prompt from passing.
        assertTrue("a later tap logs in again", AppTestSupport.waitFor(() -> {
            tapServer(login, 0);
            return codePrompt() != null && codePrompt() != cancelled;
        }));
        // The cancel must not show up as a toast.
        assertNull("the cancel shows no error", ShadowToast.getLatestToast());
    }

    @Test
    public void theFirstLoginOfARunPairsForPush() throws Exception {
        // Reflection nulls the private static field, which would otherwise keep a value left by an
        // earlier test in the same process.
        Field appContext = Dashboard.class.getDeclaredField("sAppContext"); // no Dashboard has run yet
        appContext.setAccessible(true);
        appContext.set(null, null);
        AppTestSupport.saveServer(context, nas, StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        tapServer(login, 0);
        assertTrue(AppTestSupport.waitFor(() -> {
            // Pairing shows up as a non-empty pair id on the first saved server, which each poll
            // reads again from QBW_ServerController.
            String pairId = new QBW_ServerController(context).getServerList().get(0).getPairID();
            return pairId != null && !pairId.isEmpty();
        }));
    }
}
