/*
 * Drives EditServer through intents from EditServer.createIntent: a null server with true opens an
 * empty form for a new NAS, while a saved QCL_Server with false opens it for editing. Each save
 * test unticks "Log in now", presses the done menu item, waits for the screen to finish and reads
 * the result back through QBW_ServerController. Teardown closes screens, forgets sessions and
 * stops the StandInNas started for each test. The last test sends a push message through
 * AppTestSupport.showPushMessage and checks the wake lock it took is no longer held.
 */
package com.zendavel.qmanagerhd.servermanager;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

import standin.nas.StandInNas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add a NAS by hand, edit a saved NAS, delete a saved NAS. */
@RunWith(RobolectricTestRunner.class)
public class EditServerTest {
    /**
     * Started fresh for each test and stopped in stopNas; its host and port are what the saved
     * servers point at.
     */
    private StandInNas nas;
    private Context context;

    @Before
    public void startNas() throws Exception {
        nas = new StandInNas().start(0);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopNas() throws Exception {
        AppTestSupport.closeScreens();
        AppTestSupport.forgetSessions(RuntimeEnvironment.getApplication());
        nas.stop();
    }

    /**
     * A new controller on every call, so each read reflects what is stored at that moment.
     */
    private ArrayList<QCL_Server> saved() {
        return new QBW_ServerController(context).getServerList();
    }

    /**
     * Fails with a ClassCastException if the id does not belong to an EditText.
     */
    private static void type(EditServer screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void addByHandRefusesAnEmptyHostThenSaves() throws Exception {
        EditServer screen = Robolectric.buildActivity(EditServer.class, EditServer.createIntent(context, null, true, EditServer.ERROR_NONE)).setup().get();
        ((CheckBox) screen.findViewById(R.id.checkBox_LoginImmediately)).setChecked(false);
        // The password is filled in but the host is left empty, so the first done must be refused.
        type(screen, R.id.user_password_edit, StandInNas.ADMIN_PASSWORD);

        // The refusal is an AlertDialog whose message contains the noServerHost text, and nothing
        // is stored while it shows.
        shadowOf(screen).clickMenuItem(R.id.done);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(refused).getMessage().toString().contains(screen.getString(com.zendavel.qtshttp.R.string.noServerHost)));
        assertEquals(0, saved().size());

        // The refusal is closed before the host and name are filled in and done is pressed again.
        refused.dismiss();
        type(screen, R.id.server_host_edit, nas.host());
        type(screen, R.id.server_name_edit, "Stand-in");
        shadowOf(screen).clickMenuItem(R.id.done);
        // isFinishing turns true once the screen finishes after a successful save, which marks the
        // point where the store can be read.
        assertTrue(AppTestSupport.waitFor(screen::isFinishing));
        assertEquals(1, saved().size());
        assertEquals(nas.host(), saved().get(0).getHost());
        assertEquals("Stand-in", saved().get(0).getName());
    }

    @Test
    public void editingASavedNasStoresTheChange() throws Exception {
        // saveServer returns the stored QCL_Server, which is handed to the screen as the server
        // being edited.
        QCL_Server server = AppTestSupport.saveServer(context, nas, StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD);
        EditServer screen = Robolectric.buildActivity(EditServer.class, EditServer.createIntent(context, server, false, EditServer.ERROR_NONE)).setup().get();
        ((CheckBox) screen.findViewById(R.id.checkBox_LoginImmediately)).setChecked(false);
        type(screen, R.id.server_name_edit, "Renamed NAS");
        shadowOf(screen).clickMenuItem(R.id.done);
        assertTrue(AppTestSupport.waitFor(screen::isFinishing));
        // A count of one shows that editing replaced the saved entry rather than adding a second
        // one.
        assertEquals(1, saved().size());
        assertEquals("Renamed NAS", saved().get(0).getName());
    }

    @Test
    public void pastingOverTheMaskedPasswordSavesTheWholePaste() throws Exception {
        QCL_Server server = AppTestSupport.saveServer(context, nas, StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD);
        EditServer screen = Robolectric.buildActivity(EditServer.class, EditServer.createIntent(context, server, false, EditServer.ERROR_NONE)).setup().get();
        ((CheckBox) screen.findViewById(R.id.checkBox_LoginImmediately)).setChecked(false);
        // Focus is put on another field first, so focusing the password is a real change of focus,
        // as when a user taps into it.
        screen.findViewById(R.id.server_name_edit).requestFocus();
        EditText password = screen.findViewById(R.id.user_password_edit);
        password.requestFocus();
        // The whole masked text is replaced in one edit, as a paste would do.
        password.getText().replace(0, password.length(), "pasted-secret");
        // Runs any work the text change posted to the main looper before done is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        shadowOf(screen).clickMenuItem(R.id.done);
        assertTrue(AppTestSupport.waitFor(screen::isFinishing));
        assertEquals("pasted-secret", saved().get(0).getPassword());
    }

    @Test
    public void deletingASavedNasRemovesIt() throws Exception {
        QCL_Server server = AppTestSupport.saveServer(context, nas, StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD);
        EditServer screen = Robolectric.buildActivity(EditServer.class, EditServer.createIntent(context, server, false, EditServer.ERROR_NONE)).setup().get();
        // Delete asks for confirmation; the positive button of that dialog carries out the
        // removal.
        screen.findViewById(R.id.button_DeleteServer).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.waitFor(screen::isFinishing));
        assertEquals(0, saved().size());
    }

    @Test
    public void aPushMessageOnTheEditScreenLeavesNoWakeLockHeld() {
        EditServer screen = Robolectric.buildActivity(EditServer.class, EditServer.createIntent(context, null, true, EditServer.ERROR_NONE)).setup().get();
        // A non-null lock shows the message acquired a wake lock, and isHeld false shows it was
        // released again.
        PowerManager.WakeLock lock = AppTestSupport.showPushMessage(screen);
        assertTrue("the message woke the device", lock != null);
        assertFalse(lock.isHeld());
    }
}
