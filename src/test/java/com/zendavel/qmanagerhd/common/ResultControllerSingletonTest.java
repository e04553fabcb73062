package com.zendavel.qmanagerhd.common;

import static org.junit.Assert.assertEquals;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.nas.StandInNas;

/** The controller the singleton hands out for a server. */
@RunWith(RobolectricTestRunner.class)
public class ResultControllerSingletonTest {
    @Test
    public void aControllerForAServerReadsThatNas() throws Exception {
        StandInNas nas = new StandInNas().start(0);
        try {
            QCL_Server server = new QCL_Server();
            server.setHost(nas.host());
            server.setPort(String.valueOf(nas.port()));
            server.setSSL("0");
            server.setUsername(StandInNas.ADMIN_USER);
            server.setPassword(StandInNas.ADMIN_PASSWORD);
            // Clears the static session, so no session from an earlier test is set when the
            // controller is made.
            ResultController.setSession(null);
            HashMap<String, Object> read = new HashMap<>();
            // The listener stores the event in a map, which the assertion reads after the call
            // returns.
            ResultControllerSingleton.getResultController(RuntimeEnvironment.getApplication(), server)
                    .Memory_Usage((event, result) -> read.put("event", event));
            assertEquals(ResultController.EVENT_OK, read.get("event"));
        } finally {
            nas.stop();
        }
    }
}
