package com.zendavel.qmanagerhd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.nas.AuthArea;
import standin.nas.StandInNas;

/** Logging in to the stand-in NAS through ManagerAPI as the app does. */
@RunWith(RobolectricTestRunner.class)
public class ManagerAPILoginTest {
    private StandInNas nas;

    @Before
    public void startNas() throws Exception {
        nas = new StandInNas().start(0);
    }

    @After
    public void stopNas() {
        nas.stop();
    }

    /** A saved server for user/password on the stand-in, and the address list the login tries. */
    static QBW_AuthInfo authInfo(StandInNas nas, String user, String password) {
        QCL_Server server = new QCL_Server();
        server.setName("stand-in");
        server.setHost(nas.host());
        server.setPort(String.valueOf(nas.port()));
        server.setSSL("0");
        server.setUsername(user);
        server.setPassword(password);
        ArrayList<QCL_IPInfoItem> addresses = new ArrayList<>();
        addresses.add(new QCL_IPInfoItem(nas.host(), String.valueOf(nas.port()), 1));
        return new QBW_AuthInfo(server, addresses, null);
    }

    @Test
    public void twoStepVerificationNeedsTheCodeFromThePhone() {
        QBW_AuthInfo info = authInfo(nas, AuthArea.TWO_STEP_USER, AuthArea.TWO_STEP_PASSWORD);
        ManagerAPI api = new ManagerAPI(RuntimeEnvironment.getApplication(), info.getServer());
        QBW_CommandResultController ctrl = new QBW_CommandResultController();
        QCL_Session session = api.login(info, ctrl);
        // A user with two-step verification gets error 49 and an empty sid from a plain login.
        assertEquals(49, ctrl.getErrorCode());
        assertEquals("", session.getSid());

        // Picks a code that is wrong at the current time: "000000" unless that is the right code
        // now, and then "111111".
        ctrl.setSecurityCode("000000".equals(AuthArea.totp(AuthArea.TWO_STEP_SECRET, System.currentTimeMillis())) ? "111111" : "000000");
        // Here 1 goes with a security code; in the next test 0 goes with a security answer.
        session = api.loginTwoStepVerification(info, ctrl, 1);
        assertEquals("", session.getSid());

        // The right code is computed from the shared secret at the current time, as the phone
        // would.
        ctrl.setSecurityCode(AuthArea.totp(AuthArea.TWO_STEP_SECRET, System.currentTimeMillis()));
        session = api.loginTwoStepVerification(info, ctrl, 1);
        assertEquals(0, ctrl.getErrorCode());
        assertEquals(AuthArea.TWO_STEP_USER, nas.userOf(session.getSid()));

        // the screens' controller for this NAS carries the app's login instead of its own
        ResultController screens = new ResultController(RuntimeEnvironment.getApplication(), nas.host(), nas.port(),
                AuthArea.TWO_STEP_USER, AuthArea.TWO_STEP_PASSWORD, false);
        int[] event = {0};
        // A memory read through this controller must report event 1 after the app's two-step login
        // above.
        screens.Memory_Usage((e, result) -> event[0] = e);
        assertEquals(1, event[0]);
    }

    @Test
    public void twoStepVerificationByTheSecurityQuestion() {
        QBW_AuthInfo info = authInfo(nas, AuthArea.TWO_STEP_USER, AuthArea.TWO_STEP_PASSWORD);
        ManagerAPI api = new ManagerAPI(RuntimeEnvironment.getApplication(), info.getServer());
        QBW_CommandResultController ctrl = new QBW_CommandResultController();
        api.login(info, ctrl);
        // The question is read from the static ManagerAPI.securityQuestion after this call, not
        // from a return value.
        api.getSecurityQuestion(info.getServer(), ctrl);
        assertEquals(AuthArea.TWO_STEP_QUESTION, ManagerAPI.securityQuestion);
        assertEquals(1, api.sendSecurityCodeByMail(info.getServer(), ctrl));
        ctrl.setSecurityAnswer(AuthArea.TWO_STEP_ANSWER);
        QCL_Session session = api.loginTwoStepVerification(info, ctrl, 0);
        assertEquals(AuthArea.TWO_STEP_USER, nas.userOf(session.getSid()));
    }

    @Test
    public void sessionCheckHoldsUntilTheNasEndsTheSession() {
        QBW_AuthInfo info = authInfo(nas, StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD);
        ManagerAPI api = new ManagerAPI(RuntimeEnvironment.getApplication(), info.getServer());
        QBW_CommandResultController ctrl = new QBW_CommandResultController();
        QCL_Session session = api.login(info, ctrl);
        assertTrue(api.verify(session, ctrl));
        nas.endSession(session.getSid());
        assertFalse(api.verify(session, ctrl));
        assertEquals(3, ctrl.getErrorCode());
    }
}
