package com.zendavel.qdk.qtshttpapi.nassystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashMap;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.nas.StandInNas;

/** The resource monitor calls of ResultController: the maps the screens cast, and their failures. */
@RunWith(RobolectricTestRunner.class)
public class ResultControllerTest {
    private final ArrayList<Integer> events = new ArrayList<>();
    private final ArrayList<HashMap<String, Object>> results = new ArrayList<>();
    private final ResultEventListener listener = (event, result) -> {
        events.add(event);
        results.add(result);
    };

    @Test
    @SuppressWarnings("unchecked")
    public void resourceMonitorMapsHaveTheShapesTheScreensCast() throws Exception {
        StandInNas nas = new StandInNas().start(0);
        ResultController controller = new ResultController(RuntimeEnvironment.getApplication(), nas.host(), nas.port(),
                StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, false);
        controller.System_information(listener);
        controller.Cpu_Usage(listener);
        controller.bandWidthUsageQSM40(listener);
        controller.resourMonitorDiskLoadAllData(listener);
        nas.stop();
        // The list is read right after the four calls, so each call must have reported to the
        // listener before returning; the expected result is four events of value 1, in order.
        assertEquals("[1, 1, 1, 1]", events.toString());
        HashMap<String, Object> info = results.get(0);
        // Counts arrive as strings and lists arrive as arrays of maps; for example, a sysfan_count
        // of "2" must pair with a sysfan_list of length 2.
        assertEquals(Integer.parseInt((String) info.get("sysfan_count")), ((HashMap<String, Object>[]) info.get("sysfan_list")).length);
        assertEquals(Integer.parseInt((String) info.get("nic_cnt")), ((HashMap<String, Object>[]) info.get("eth_info")).length);
        HashMap<String, Object> cpu = results.get(1);
        assertEquals(Integer.parseInt((String) cpu.get("cpu_count")), ((HashMap<String, Object>[]) cpu.get("iterm")).length);
        HashMap<String, Object> bandwidth = results.get(2);
        // Unlike the other counts, itemCount is an Integer, not a string.
        assertEquals(((Integer) bandwidth.get("itemCount")).intValue(), ((HashMap<String, Object>[]) bandwidth.get("itemList")).length);
        HashMap<String, Object> volume = ((HashMap<String, Object>[]) results.get(3).get("diskinfo"))[0];
        // There is no assertion here: parseLong throws, and the test fails, if total_size is not a
        // whole-number string.
        Long.parseLong((String) volume.get("total_size"));
        assertEquals(1, ((HashMap<String, Object>[]) results.get(3).get("poolList")).length);
    }

    @Test
    public void endedSessionAndGoneNasAreReportedToTheListener() throws Exception {
        StandInNas nas = new StandInNas().start(0);
        ResultController controller = new ResultController(RuntimeEnvironment.getApplication(), nas.host(), nas.port(),
                StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, false);
        QCL_Session ended = new QCL_Session("nas", nas.host(), StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, true,
                "ended", String.valueOf(nas.port()), "0", "5.1.0", "");
        ArrayList<Object> objects = new ArrayList<>();
        // Only the event is kept here; the session built by hand, with "ended" among its fields,
        // must yield exactly one EVENT_ERROR.
        controller.getBandwidthInformation(ended, (event, result) -> objects.add(event), new QBW_CommandResultController());
        controller.Memory_Usage(listener);
        nas.stop();
        // The same call after nas.stop() must report EVENT_NETWORK_DISCONNECTED with a null map,
        // which lands at index 1, after the call made while the NAS still ran.
        controller.Memory_Usage(listener);
        assertEquals("[" + ResultController.EVENT_ERROR + "]", objects.toString());
        assertEquals("[1, " + ResultController.EVENT_NETWORK_DISCONNECTED + "]", events.toString());
        assertNull(results.get(1));
    }
}
