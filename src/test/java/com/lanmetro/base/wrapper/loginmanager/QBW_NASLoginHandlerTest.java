package com.lanmetro.base.wrapper.loginmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import standin.nas.AuthArea;
import standin.nas.StandInNas;

@RunWith(RobolectricTestRunner.class)
public class QBW_NASLoginHandlerTest {

    private StandInNas nas;
    private Context context;

    @Before
    public void setUp() throws Exception {
        nas = new StandInNas().start(0);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        nas.stop();
    }

    private QCL_Server server(String password) {
        return server(StandInNas.ADMIN_USER, password);
    }

    private QCL_Server server(String user, String password) {
        QCL_Server server = new QCL_Server();
        server.setUniqueID("standin-" + user + "-" + password);
        server.setName(nas.serverName);
        server.setHost(nas.host());
        server.setPort(String.valueOf(nas.port()));
        server.setSystemPort(String.valueOf(nas.port()));
        server.setSSL("0");
        server.setUsername(user);
        server.setPassword(password);
        return server;
    }

    private static class Listener implements QBW_LoginStatusListener {
        final CountDownLatch finished = new CountDownLatch(1);
        int status = -1;
        QCL_Session session;
        int errorCode = -1;
        QBW_NASLoginHandler handler;
        int codeRequests = 0;

        @Override
        public void loginFinished(int loginStatus, QCL_Session session, QBW_CommandResultController ctx) {
            this.status = loginStatus;
            this.session = session;
            finished.countDown();
        }

        @Override public void sendInformation(String text) {}
        @Override public void updateServerAsForceSSL(QCL_Server server) {}
        @Override
        public void notifyTwoStepVerification(boolean isShowDlg) {
            if (isShowDlg) {
                codeRequests++;
                handler.setSecurtiyCode(AuthArea.totp(AuthArea.TWO_STEP_SECRET, System.currentTimeMillis()));
            }
        }
        @Override public void notifyOnNasLoginStart(QCL_Server server, QCL_IPInfoItem cAddr) {}
        @Override public void notifyOnNasLoginEnd(QCL_Server server, QCL_IPInfoItem cAddr) {}
        @Override public void notifyBatteryInfo(String batteryLevel, String chargingStatus) {}
        @Override public void notifyConnectionTypeChange(String toast) {}
    }

    private Listener login(QCL_Server server) throws InterruptedException {
        QBW_NASLoginHandler handler = new QBW_NASLoginHandler.Builder(context)
                .setQBW_AuthenticationAPI(new ManagerAPI(context, server))
                .setOemType(3).setSupportRedirect(true).setLaunchBehavior(2).create();
        Listener listener = new Listener();
        listener.handler = handler;
        handler.NASLoginWithUDP(listener, server, new QCL_IPInfoItem());
        assertTrue("login did not finish", listener.finished.await(20, TimeUnit.SECONDS));
        listener.errorCode = handler.getErrorCode();
        return listener;
    }

    @Test
    public void sessionIsAcquiredThroughTheLoginHandlerAndSessionManager() throws Exception {
        QCL_Server server = server(StandInNas.ADMIN_PASSWORD);
        Listener result = login(server);

        assertEquals(QBW_LoginStatusListener.LOGIN_FINISHED, result.status);
        assertFalse(result.session.getSid().isEmpty());
        assertEquals(StandInNas.ADMIN_USER, nas.userOf(result.session.getSid()));

        QBW_CommandResultController ctrl = new QBW_CommandResultController();
        assertTrue(QBW_SessionManager.getSingletonObject().checkSession(server, ctrl));
        assertSame(result.session, QBW_SessionManager.getSingletonObject().acquireSession(server, ctrl));
        QCL_Session fresh = QBW_SessionManager.getSingletonObject().acquireSession(server, true, ctrl);
        assertNotNull(fresh);
        assertEquals(StandInNas.ADMIN_USER, nas.userOf(fresh.getSid()));
    }

    @Test
    public void wrongPasswordIsRefusedWithItsErrorCode() throws Exception {
        QCL_Server server = server("not-the-password");
        Listener result = login(server);

        assertEquals(QBW_LoginStatusListener.LOGIN_FAILED_USERNAME_PASSWORD, result.status);
        assertEquals(QBW_NASLoginHandler.ERROR_WRONG_USERNAME_PASSWORD, result.errorCode);
        assertTrue(result.session.getSid().isEmpty());
        assertFalse(QBW_SessionManager.getSingletonObject().checkSession(server, new QBW_CommandResultController()));
        assertNull(QBW_SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController()));
    }

    @Test
    public void twoStepLoginAsksForTheCodeAndGetsASession() throws Exception {
        Listener result = login(server(AuthArea.TWO_STEP_USER, AuthArea.TWO_STEP_PASSWORD));

        assertEquals(1, result.codeRequests);
        assertEquals(QBW_LoginStatusListener.LOGIN_FINISHED, result.status);
        assertEquals(AuthArea.TWO_STEP_USER, nas.userOf(result.session.getSid()));
    }
}
