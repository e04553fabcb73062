/*
 * Checks that a NAS picked from the network search is saved with its password remembered and can
 * be woken, and that a NAS saved by hand can be woken once it has been logged in to. Setup
 * reserves two free UDP ports, publishes them and the loopback host as system properties for the
 * search and for wake-on-LAN, and only then starts the StandInNas; teardown stops it and clears
 * every property. wake presses the Wake up button in EditServer, confirms the dialog, then polls
 * nas.events for an entry describing a wake-on-LAN packet for the server's first MAC address.
 */
package com.zendavel.qmanagerhd.servermanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.search.udpsearch.QCL_UDPControllPoint;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.activity.ServerLogin.WakeOnLan;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.DatagramSocket;
import java.util.Map;

import standin.nas.StandInNas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A NAS from the search keeps its password and can be woken; so can a NAS saved by hand once logged in to. */
@RunWith(RobolectricTestRunner.class)
public class FoundNasTest {
    /**
     * Started after the system properties are set and stopped in stopNas, which also clears those
     * properties.
     */
    private StandInNas nas;
    private Context context;

    @Before
    public void startNas() throws Exception {
        // Binding port 0 lets the system choose free ports; try-with-resources closes both sockets
        // so those numbers are free again for the search and the wake-on-LAN listener.
        try (DatagramSocket search = new DatagramSocket(0); DatagramSocket wol = new DatagramSocket(0)) {
            System.setProperty(QCL_UDPControllPoint.SEARCH_PORT_PROPERTY, String.valueOf(search.getLocalPort()));
            System.setProperty("standin.wol.port", String.valueOf(wol.getLocalPort()));
            // The same port goes to the listener's property and to WakeOnLan's, so the packet is
            // sent where it is received.
            System.setProperty(WakeOnLan.PROPERTY_PORT, String.valueOf(wol.getLocalPort()));
        }
        System.setProperty(QCL_UDPControllPoint.SEARCH_HOST_PROPERTY, "127.0.0.1");
        System.setProperty(WakeOnLan.PROPERTY_HOST, "127.0.0.1");
        nas = new StandInNas().start(0);
        context = RuntimeEnvironment.getApplication();
        // Off so that opening Login in the last test waits for the tap on the list.
        Login.useAutoLogin = false;
    }

    @After
    public void stopNas() throws Exception {
        AppTestSupport.closeScreens();
        AppTestSupport.forgetSessions(context);
        nas.stop();
        // Cleared so that later test classes do not pick up ports reserved here.
        System.clearProperty(QCL_UDPControllPoint.SEARCH_PORT_PROPERTY);
        System.clearProperty(QCL_UDPControllPoint.SEARCH_HOST_PROPERTY);
        System.clearProperty("standin.wol.port");
        System.clearProperty(WakeOnLan.PROPERTY_HOST);
        System.clearProperty(WakeOnLan.PROPERTY_PORT);
    }

    /** Picks the stand-in from the search and saves it with its password, "Log in now" off. */
    private QCL_Server saveFoundNas() throws Exception {
        // The search must list exactly one NAS before position 0 is clicked; the click passes a
        // null view and an id of 0.
        SearchServerCommon search = Robolectric.buildActivity(SearchServerCommon.class).setup().get();
        ListView found = (ListView) search.findViewById(com.zendavel.qtshttp.R.id.qbw_lv_found_nas);
        assertTrue(AppTestSupport.waitFor(() -> found.getAdapter().getCount() == 1));
        found.performItemClick(null, 0, 0);
        // Built from the intent the search started, so EditServer opens on the NAS that was found.
        EditServer screen = Robolectric.buildActivity(EditServer.class, shadowOf(search).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.user_password_edit)).setText(StandInNas.ADMIN_PASSWORD);
        ((CheckBox) screen.findViewById(R.id.checkBox_LoginImmediately)).setChecked(false);
        ((CheckBox) screen.findViewById(R.id.autoport_checkbox)).setChecked(false);
        ((EditText) screen.findViewById(R.id.port_simple)).setText(String.valueOf(nas.port()));
        // Automatic port selection is off and the StandInNas's port typed into port_simple before
        // done is pressed.
        shadowOf(screen).clickMenuItem(R.id.done);
        assertTrue(AppTestSupport.waitFor(screen::isFinishing));
        // The only saved server, read back from the store rather than from the form.
        return new QBW_ServerController(context).getServerList().get(0);
    }

    /** Wakes the saved NAS from its settings and waits for the stand-in to receive that MAC. */
    private boolean wake(QCL_Server server) throws Exception {
        EditServer screen = Robolectric.buildActivity(EditServer.class, EditServer.createIntent(context, server, false, EditServer.ERROR_NONE)).setup().get();
        View button = screen.findViewById(R.id.button_WakeUpServer);
        // The check fails here if the saved server does not show the Wake up button.
        assertEquals("the Wake up button shows", View.VISIBLE, button.getVisibility());
        button.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return AppTestSupport.waitFor(() -> {
            // The list is iterated inside a block synchronized on it, since polling runs while the
            // server may add events.
            synchronized (nas.events) {
                for (Map<String, String> event : nas.events) {
                    // Matches the exact description the server records, built from the server's
                    // first MAC address.
                    if (("Woken by wake-on-LAN packet for " + server.getMAC0()).equals(event.get("desc"))) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    @Test
    public void aFoundNasIsSavedWithItsPasswordRemembered() throws Exception {
        QCL_Server saved = saveFoundNas();
        // The remember-password flag is stored as the string "1".
        assertEquals("1", saved.getDoRememberPassword());
        assertEquals(StandInNas.ADMIN_PASSWORD, saved.getPassword());
    }

    @Test
    public void aFoundNasCanBeWoken() throws Exception {
        assertTrue(wake(saveFoundNas()));
    }

    @Test
    public void aNasSavedByHandCanBeWokenAfterALogin() throws Exception {
        // The server is logged in to first, and the list is read again afterwards, so wake
        // receives the server as stored after the login rather than the object saveServer
        // returned.
        AppTestSupport.saveServer(context, nas, StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ListView list = (ListView) login.findViewById(R.id.listview_login_serverlist);
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(AppTestSupport.waitFor(() -> {
            Intent next = shadowOf(login).peekNextStartedActivity();
            return next != null && Dashboard.class.getName().equals(next.getComponent().getClassName());
        }));
        assertTrue(wake(new QBW_ServerController(context).getServerList().get(0)));
    }
}
