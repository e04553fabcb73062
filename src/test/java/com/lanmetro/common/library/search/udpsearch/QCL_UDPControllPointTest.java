package com.lanmetro.common.library.search.udpsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.nas.DiscoveryArea;
import standin.nas.StandInNas;

@RunWith(RobolectricTestRunner.class)
public class QCL_UDPControllPointTest {

    private StandInNas nas;

    @After
    public void tearDown() {
        System.clearProperty(QCL_UDPControllPoint.SEARCH_HOST_PROPERTY);
        System.clearProperty(QCL_UDPControllPoint.SEARCH_PORT_PROPERTY);
        if (nas != null) {
            nas.stop();
        }
    }

    @Test
    public void udpSearchFindsTheStandInNas() throws Exception {
        nas = new StandInNas().start(0);
        System.setProperty(QCL_UDPControllPoint.SEARCH_HOST_PROPERTY, nas.host());
        System.setProperty(QCL_UDPControllPoint.SEARCH_PORT_PROPERTY,
                String.valueOf(nas.area(DiscoveryArea.class).searchPort()));

        CountDownLatch answered = new CountDownLatch(1);
        AtomicReference<QCL_PacketReceivedEventParam> found = new AtomicReference<>();
        QCL_UDPControllPoint search = new QCL_UDPControllPoint();
        search.asyncStart(param -> {
            found.set(param);
            answered.countDown();
        });
        try {
            assertTrue("no NAS answered the search", answered.await(5, TimeUnit.SECONDS));
        } finally {
            search.asyncStop();
        }
        assertEquals("127.0.0.1", found.get().getAddress());
        assertEquals(nas.serverName, found.get().getServerName());
        assertEquals(nas.port(), found.get().getPort());
        assertEquals("5.1.0", found.get().getFirmwareVersion());
        assertEquals(1, search.getFoundList().size());
    }
}
