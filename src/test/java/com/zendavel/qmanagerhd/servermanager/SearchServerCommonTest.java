/*
 * Checks the network search: SearchServerCommon finds the StandInNas over UDP on the loopback
 * host, picking it opens EditServer, and saving with "Log in now" left as it is leads to Dashboard
 * and stores the server's host and port. Setup reserves one free UDP port for the search,
 * publishes it and the host as system properties, then starts the server; teardown stops it and
 * clears both properties. Two further tests cover the older screens: a push message on
 * SearchLocalServerList must leave its wake lock released, and an AutoScanAdapter row click must
 * report its position to the handler.
 */
package com.zendavel.qmanagerhd.servermanager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.search.udpsearch.QCL_UDPControllPoint;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.dashboard.Dashboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Collections;

import standin.nas.StandInNas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search the network: the stand-in NAS is found, and picking it adds it and logs in to it. */
@RunWith(RobolectricTestRunner.class)
public class SearchServerCommonTest {
    /**
     * Started after the search properties are set, so it answers on the reserved port.
     */
    private StandInNas nas;

    @Before
    public void startNas() throws Exception {
        // Port 0 lets the system choose a free port; the socket is closed before the number is
        // published, so the search can use it.
        try (DatagramSocket free = new DatagramSocket(0)) {
            System.setProperty(QCL_UDPControllPoint.SEARCH_PORT_PROPERTY, String.valueOf(free.getLocalPort()));
        }
        System.setProperty(QCL_UDPControllPoint.SEARCH_HOST_PROPERTY, "127.0.0.1");
        // Starts only after both properties are set.
        nas = new StandInNas().start(0);
    }

    @After
    public void stopNas() throws Exception {
        AppTestSupport.closeScreens();
        AppTestSupport.forgetSessions(RuntimeEnvironment.getApplication());
        nas.stop();
        System.clearProperty(QCL_UDPControllPoint.SEARCH_PORT_PROPERTY);
        System.clearProperty(QCL_UDPControllPoint.SEARCH_HOST_PROPERTY);
    }

    @Test
    public void findsTheStandInNasAndAddsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SearchServerCommon search = Robolectric.buildActivity(SearchServerCommon.class).setup().get();
        ListView found = (ListView) search.findViewById(com.zendavel.qtshttp.R.id.qbw_lv_found_nas);
        // Exactly one entry is expected, since the StandInNas is the only NAS answering the
        // search.
        assertTrue("the stand-in answers the search", AppTestSupport.waitFor(() -> found.getAdapter().getCount() == 1));
        found.performItemClick(null, 0, 0);

        Intent edit = shadowOf(search).getNextStartedActivity();
        assertEquals(EditServer.class.getName(), edit.getComponent().getClassName());
        EditServer screen = Robolectric.buildActivity(EditServer.class, edit).setup().get();
        ((EditText) screen.findViewById(R.id.user_password_edit)).setText(StandInNas.ADMIN_PASSWORD);
        ((CheckBox) screen.findViewById(R.id.autoport_checkbox)).setChecked(false);
        ((EditText) screen.findViewById(R.id.port_simple)).setText(String.valueOf(nas.port()));
        // "Log in now" was not unticked, so done saves the server and then logs in.
        shadowOf(screen).clickMenuItem(R.id.done);
        assertTrue("it is logged in to at once", AppTestSupport.waitFor(() -> {
            Intent next = shadowOf(screen).peekNextStartedActivity();
            return next != null && Dashboard.class.getName().equals(next.getComponent().getClassName());
        }));

        ArrayList<QCL_Server> saved = new QBW_ServerController(context).getServerList();
        assertEquals(1, saved.size());
        assertEquals(nas.host(), saved.get(0).getHost());
        // The port is stored as a string, so it is compared with the string form of the server's
        // port.
        assertEquals(String.valueOf(nas.port()), saved.get(0).getPort());
    }

    @Test
    public void aPushMessageOnTheOldSearchScreenLeavesNoWakeLockHeld() {
        SearchLocalServerList search = Robolectric.buildActivity(SearchLocalServerList.class).setup().get();
        PowerManager.WakeLock lock = AppTestSupport.showPushMessage(search);
        assertTrue("the message woke the device", lock != null);
        assertFalse(lock.isHeld());
    }

    @Test
    public void tappingAnOldSearchRowSendsItsPositionToTheHandler() {
        QCL_Server server = new QCL_Server();
        server.setName("NAS");
        server.setHost(nas.host());
        // The single server is put in a new ArrayList, so the adapter gets a list it can modify.
        AutoScanAdapter adapter = new AutoScanAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Collections.singletonList(server)));
        ArrayList<Integer> clicked = new ArrayList<>();
        // The handler runs on the main looper and records arg1 of each message it receives.
        adapter.setClickItemNotifyHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                clicked.add(msg.arg1);
            }
        });
        // Messages from the click are queued on the main looper and only delivered by idle(), so
        // clicked is checked after it and must hold exactly the position 0.
        adapter.getView(0, null, null).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(0), clicked);
    }
}
