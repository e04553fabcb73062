package com.zendavel.qdk.qtshttpapi.nassystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.lanmetro.common.library.datastruct.QCL_Session;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.nas.StandInNas;

/** The monitor part's listener calls (processes, online users, blocking, job folders) against the stand-in NAS. */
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

    private HashMap<String, Object>[] rows(String key) {
        return (HashMap<String, Object>[]) result.get(key);
    }

    @Test
    public void processListHoldsThisProcess() {
        controller.Process(listener);
        assertEquals(1, event);
        String pid = String.valueOf(ProcessHandle.current().pid());
        boolean found = false;
        for (HashMap<String, Object> p : rows("Iterm")) {
            found |= pid.equals(p.get("pid"));
        }
        assertTrue(found);
    }

    @Test
    public void onlineUserDisconnectedAndBlockedThenAnotherIpBlocked() {
        controller.Online_Users(listener);
        assertEquals(3, rows("online").length);
        HashMap<String, Object> smb = rows("online")[0];
        controller.Disconnect_A_Connection(listener, 0);
        assertEquals(2, event);
        controller.Disconnect_Connection_And_Block_IP(listener, (String) smb.get("ip"), 1, Integer.parseInt((String) smb.get("pid")));
        assertEquals(1, event);
        controller.add_To_The_Block_List(listener, "10.0.0.41", 0);
        assertEquals(1, event);
        controller.add_To_The_Block_List(listener, "10.0.0", 0);
        assertEquals(2, event);
        controller.Online_Users(listener);
        assertEquals(2, rows("online").length);
        String log = nas.events.toString();
        assertTrue(log.contains("Added 10.0.0.23") && log.contains("Added 10.0.0.41"));
    }

    @Test
    public void jobFoldersPairedSourceFirst() {
        controller.getRTRR_source_destination(listener, "11");
        assertEquals(1, event);
        HashMap<String, Object> job = (HashMap<String, Object>) result.get("job_list");
        assertEquals("0", job.get("job_direction"));
        assertEquals("/Multimedia", ((ArrayList<String>) job.get("job_leftfolder_list")).get(1));
        assertEquals("/Backup/Multimedia", ((ArrayList<String>) job.get("job_rightfolder_list")).get(1));
        controller.getEXT_device_source_destination(listener, "11");
        assertEquals(2, event);
    }
}
