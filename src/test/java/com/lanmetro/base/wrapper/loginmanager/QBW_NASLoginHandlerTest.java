/*
 * Logs in to a local NAS through QBW_NASLoginHandler and checks the session it yields through
 * QBW_SessionManager's singleton. setUp starts the NAS for each test and tearDown stops it. server
 * builds a QCL_Server with the NAS host and port, admin credentials and SSL off. login runs
 * NASLoginWithUDP and waits up to 20 seconds for the listener to report the finish. The first test
 * checks the session's owner and how the session manager hands it back. The second checks that a
 * session made for a server with no port and no unique ID is still found once the server gets an
 * ID.
 */
package com.lanmetro.base.wrapper.loginmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.qmanagerhd.common.ManagerAPI;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.nas.StandInNas;

@RunWith(RobolectricTestRunner.class)
public class QBW_NASLoginHandlerTest {

    private StandInNas nas;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // start returns the running NAS, whose host, port and server name the server helper reads
        // back.
        nas = new StandInNas().start(0);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        nas.stop();
    }

    private QCL_Server server() {
        QCL_Server server = new QCL_Server();
        server.setUniqueID("standin-admin");
        server.setName(nas.serverName);
        server.setHost(nas.host());
        // The port and the system port both point at the same NAS port.
        server.setPort(String.valueOf(nas.port()));
        server.setSystemPort(String.valueOf(nas.port()));
        server.setSSL("0");
        server.setUsername(StandInNas.ADMIN_USER);
        server.setPassword(StandInNas.ADMIN_PASSWORD);
        return server;
    }

    private static class Listener implements QBW_LoginStatusListener {
        /**
         * loginFinished sets status and session before counting down, so after await returns, the
         * test thread sees both values.
         */
        final CountDownLatch finished = new CountDownLatch(1);
        /**
         * Stays -1 unless loginFinished runs.
         */
        int status = -1;
        QCL_Session session;

        @Override
        public void loginFinished(int loginStatus, QCL_Session session, QBW_CommandResultController ctx) {
            this.status = loginStatus;
            this.session = session;
            finished.countDown();
        }

        @Override public void sendInformation(String text) {}
        @Override public void updateServerAsForceSSL(QCL_Server server) {}
        @Override public void notifyTwoStepVerification(boolean isShowDlg) {}
        @Override public void notifyOnNasLoginStart(QCL_Server server, QCL_IPInfoItem cAddr) {}
        @Override public void notifyOnNasLoginEnd(QCL_Server server, QCL_IPInfoItem cAddr) {}
        @Override public void notifyBatteryInfo(String batteryLevel, String chargingStatus) {}
        @Override public void notifyConnectionTypeChange(String toast) {}
    }

    private Listener login(QCL_Server server) throws InterruptedException {
        // Authentication goes through a ManagerAPI built for this server, and the other builder
        // options are passed as given.
        QBW_NASLoginHandler handler = new QBW_NASLoginHandler.Builder(context)
                .setQBW_AuthenticationAPI(new ManagerAPI(context, server))
                .setOemType(3).setSupportRedirect(true).setLaunchBehavior(2).create();
        Listener listener = new Listener();
        handler.NASLoginWithUDP(listener, server, new QCL_IPInfoItem());
        // await returns false when it times out, so a stalled login fails the test instead of
        // hanging it.
        assertTrue("login did not finish", listener.finished.await(20, TimeUnit.SECONDS));
        return listener;
    }

    @Test
    public void sessionIsAcquiredThroughTheLoginHandlerAndSessionManager() throws Exception {
        QCL_Server server = server();
        Listener result = login(server);

        assertEquals(QBW_LoginStatusListener.LOGIN_FINISHED, result.status);
        assertFalse(result.session.getSid().isEmpty());
        // The NAS maps the new session id back to the admin user.
        assertEquals(StandInNas.ADMIN_USER, nas.userOf(result.session.getSid()));

        QBW_CommandResultController ctrl = new QBW_CommandResultController();
        assertTrue(QBW_SessionManager.getSingletonObject().checkSession(server, ctrl));
        // Without the extra flag, acquireSession returns the very session object the login
        // produced.
        assertSame(result.session, QBW_SessionManager.getSingletonObject().acquireSession(server, ctrl));
        // The overload with true must still give a session that the NAS maps to admin.
        QCL_Session fresh = QBW_SessionManager.getSingletonObject().acquireSession(server, true, ctrl);
        assertNotNull(fresh);
        assertEquals(StandInNas.ADMIN_USER, nas.userOf(fresh.getSid()));
    }

    @Test
    public void aSessionOfAServerWithNoPortIsFoundAfterTheServerGetsItsUniqueId() throws Exception {
        QCL_Server server = server();
        // An empty unique ID and a null port must not stop the login from finishing.
        server.setUniqueID("");
        server.setPort(null);
        assertEquals(QBW_LoginStatusListener.LOGIN_FINISHED, login(server).status);

        // Giving the server a unique ID afterwards must not hide the session already stored for
        // it.
        server.setUniqueID("standin-admin-saved");
        assertTrue(QBW_SessionManager.getSingletonObject().checkSession(server, new QBW_CommandResultController()));
    }
}
