/*
 * Sets ResultController's static session for admin with a sid issued by a local NAS, then sends
 * calls the NAS refuses and reads the event the listener last received. A final online-users call
 * succeeds and returns three rows. tearDown clears the static session before stopping the NAS.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.lanmetro.common.library.datastruct.QCL_Session;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.nas.StandInNas;

/** The resource monitor's and backup screens' listener calls hand refused actions to the listener as failures (event 2) and change nothing. */
@RunWith(RobolectricTestRunner.class)
public class ResultControllerMonitorTest {
    private StandInNas nas;
    private ResultController controller;
    private int event;
    private HashMap<String, Object> result;
    private final ResultEventListener listener = (e, r) -> {
        event = e;
        result = r;
    };

    @Before
    public void setUp() throws Exception {
        nas = new StandInNas().start(0);
        ResultController.setSession(new QCL_Session("nas", nas.host(), "admin", "", true, nas.newSession("admin"),
                String.valueOf(nas.port()), "0", "4.3.4", ""));
        controller = new ResultController(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ResultController.setSession(null);
        nas.stop();
    }

    /**
     * Casts the latest listener payload under the key to row maps; valid only after a call that
     * stored an array there.
     */
    private HashMap<String, Object>[] rows(String key) {
        return (HashMap<String, Object>[]) result.get(key);
    }

    @Test
    public void refusedActionsReachTheListenerAsFailures() {
        // Connection 0, the three-part address "10.0.0" and external-device job "11" are each
        // refused with event 2.
        controller.Disconnect_A_Connection(listener, 0);
        assertEquals(2, event);
        controller.add_To_The_Block_List(listener, "10.0.0", 0);
        assertEquals(2, event);
        controller.getEXT_device_source_destination(listener, "11");
        assertEquals(2, event);
        // The online-user list is still served, with three rows under "online".
        controller.Online_Users(listener);
        assertEquals(3, rows("online").length);
    }
}
