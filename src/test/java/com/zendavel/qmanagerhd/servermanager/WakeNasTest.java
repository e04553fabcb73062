package com.zendavel.qmanagerhd.servermanager;

import android.app.AlertDialog;
import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.activity.ServerLogin.WakeOnLan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Map;

import standin.nas.StandInNas;

import static org.junit.Assert.assertTrue;

/** Wake a saved NAS: the magic packet reaches the stand-in NAS on this machine. */
@RunWith(RobolectricTestRunner.class)
public class WakeNasTest {
    private StandInNas nas;

    @Before
    public void startNas() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free UDP port; the socket is closed at once so the
        // port is released before anything else is bound.
        try (DatagramSocket free = new DatagramSocket(0)) {
            port = free.getLocalPort();
        }
        // The same port goes to the NAS's property and to WakeOnLan's, so the packet is sent where
        // the NAS listens.
        System.setProperty("standin.wol.port", String.valueOf(port));
        System.setProperty(WakeOnLan.PROPERTY_HOST, "127.0.0.1");
        System.setProperty(WakeOnLan.PROPERTY_PORT, String.valueOf(port));
        nas = new StandInNas().start(0);
    }

    @After
    public void stopNas() {
        AppTestSupport.closeScreens();
        nas.stop();
        System.clearProperty("standin.wol.port");
        System.clearProperty(WakeOnLan.PROPERTY_HOST);
        System.clearProperty(WakeOnLan.PROPERTY_PORT);
    }

    private boolean woken(String mac) {
        // The scan holds the list's own lock for its whole length.
        synchronized (nas.events) {
            for (Map<String, String> event : nas.events) {
                // Exact text match, so the MAC must be in the same colon form the test set.
                if (("Woken by wake-on-LAN packet for " + mac).equals(event.get("desc"))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void wakeUpSendsTheMagicPacketToTheNas() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        QCL_Server server = AppTestSupport.saveServer(context, nas, StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD);
        server.setMAC0("00:08:9B:12:34:56");
        ArrayList<String> macs = new ArrayList<String>();
        macs.add("00:08:9B:12:34:56");
        server.setMacList(macs);
        // The MAC edits are stored through updateServer before the edit screen opens.
        new QBW_ServerController(context).updateServer(server.getUniqueID(), server);

        EditServer screen = Robolectric.buildActivity(EditServer.class, EditServer.createIntent(context, server, false, EditServer.ERROR_NONE)).setup().get();
        screen.findViewById(R.id.button_WakeUpServer).performClick();
        // The wake-up button first shows a dialog; its positive button sends the packet.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.waitFor(() -> woken("00:08:9B:12:34:56")));
    }
}
