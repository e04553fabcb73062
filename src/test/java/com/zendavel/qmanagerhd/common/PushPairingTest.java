/*
 * Pairs this device for push notifications on a StandInNas and removes the pair again. The session
 * comes from the QBW_SessionManager singleton once this ManagerAPI is set as its authentication
 * API. The test reads the pair status (status 0), creates a pair and finds its ID in the pair
 * list. It then deletes the pair and checks that the ID is gone. One controller and one session
 * serve every call.
 */
package com.zendavel.qmanagerhd.common;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.qmanager.GCMServiceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.nas.StandInNas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Push pairing after a login: the NAS supports it, pairs this device, lists and removes the pair. */
@RunWith(RobolectricTestRunner.class)
public class PushPairingTest {
    private StandInNas nas;

    @Before
    public void startNas() throws Exception {
        nas = new StandInNas().start(0);
    }

    @After
    public void stopNas() {
        nas.stop();
    }

    @Test
    public void pairsThisDeviceAndRemovesThePair() {
        Context context = RuntimeEnvironment.getApplication();
        QCL_Server server = new QCL_Server();
        server.setServerInfo("StandIn", nas.host(), "", "", "", "", StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, "0", "1", String.valueOf(nas.port()));
        ManagerAPI api = new ManagerAPI(context, server);
        QBW_CommandResultController ctl = new QBW_CommandResultController();
        // Must come before acquireSession, which logs in through the API set here.
        QBW_SessionManager.getSingletonObject().setAuthenticationAPI(api);
        QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(server, ctl);
        assertNotNull(session);

        assertEquals(0, api.getServerCreatePairStatus(ctl, session).getStatus());
        // The device fields all go in as strings; the returned pair ID must be non-empty before
        // the list is checked for it.
        GCMServiceData created = api.createPNPair(ctl, session, "1", "android", "15", "com.zendavel.qmanager", "2.7", "admin", "", "en", "1", "phone");
        assertFalse(created.getPairID().isEmpty());
        assertTrue(api.getServerCreatePairStatus(ctl, session).getPairIDList().contains(created.getPairID()));

        api.deleteServerPair(ctl, session, server, created.getPairID());
        assertFalse(api.getServerCreatePairStatus(ctl, session).getPairIDList().contains(created.getPairID()));
    }
}
