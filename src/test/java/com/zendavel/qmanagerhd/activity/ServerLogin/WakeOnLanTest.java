package com.zendavel.qmanagerhd.activity.ServerLogin;

import org.junit.Test;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Map;

import standin.nas.StandInNas;

import static org.junit.Assert.assertTrue;

/** Wake a NAS: the magic packet the app sends reaches the stand-in NAS on this machine. */
public class WakeOnLanTest {

    @Test
    public void magicPacketWakesTheStandInNas() throws Exception {
        int port;
        try (DatagramSocket free = new DatagramSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("standin.wol.port", String.valueOf(port));
        System.setProperty(WakeOnLan.PROPERTY_HOST, "127.0.0.1");
        System.setProperty(WakeOnLan.PROPERTY_PORT, String.valueOf(port));
        StandInNas nas = new StandInNas().start(0);
        try {
            ArrayList<byte[]> macs = new ArrayList<byte[]>();
            macs.add(new byte[] {0x00, 0x08, (byte) 0x9b, 0x12, 0x34, 0x56});
            new WakeOnLan().wakeUp(macs);
            assertTrue("the NAS logs the wake-up for its MAC", waitForEvent(nas, "Woken by wake-on-LAN packet for 00:08:9B:12:34:56"));
        } finally {
            nas.stop();
            System.clearProperty("standin.wol.port");
        }
    }

    private static boolean waitForEvent(StandInNas nas, String desc) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            synchronized (nas.events) {
                for (Map<String, String> event : nas.events) {
                    if (desc.equals(event.get("desc"))) {
                        return true;
                    }
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
