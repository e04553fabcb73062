/*
 * Round-trips a fully filled server record through an Android Parcel, as it would travel as an
 * intent extra. Fields set by the long constructor and by setters must both come back.
 * writeToParcel fills the parcel, the read position is rewound, and CREATOR builds the copy.
 */
package com.lanmetro.common.library.datastruct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QCL_ServerTest {

    @Test
    public void serverSurvivesAParcelAsAnIntentExtra() {
        // Constructor arguments are positional. The assertions below look for the password "pw",
        // the remember flag "1" and the semicolon-ended IP list. They also look for the ports, the
        // "a:1;" and "b:2;" strings, and the closing true and 2.
        QCL_Server server = new QCL_Server("id1", "NAS", "nas.local", "admin", "1", "8080", "1", "pw",
                "192.168.1.2;10.0.0.2;", "mynas", "ddns.example", "203.0.113.1", "", "80", "2020/01/01 10:00:00",
                "/upload", "uid", "5.1.0", "00:11", 8080, 443, 18080, 10443, "192.168.1.2", "8080", "a:1;", "b:2;", 1,
                true, 2);
        server.setMacList(new java.util.ArrayList<>(Arrays.asList("00:11", "00:12")));
        // 1L << 40 needs more than 32 bits, so a copy that kept only an int would lose it.
        server.setFunctionBit(1L << 40);
        server.setQid("someone@example.com");
        server.setTVRemoteServer(true);

        Parcel parcel = Parcel.obtain();
        server.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so reading without rewinding would
        // start past it.
        parcel.setDataPosition(0);
        QCL_Server copy = QCL_Server.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("pw", copy.getPassword());
        assertEquals("1", copy.getDoRememberPassword());
        assertEquals(2, copy.getLocalIP().size());
        assertTrue(copy.getLocalIPstring().contains("10.0.0.2;"));
        // "b:2;" returns as "b:2" in the connect list, while "a:1;" is checked through
        // isAlreadyTry with name and value apart.
        assertEquals(Arrays.asList("b:2"), copy.getConnectList());
        assertTrue(copy.isAlreadyTry("a", "1"));
        assertEquals(Arrays.asList("00:11", "00:12"), copy.getMacList());
        assertEquals(1L << 40, copy.getFunctionBit());
        assertEquals(18080, copy.getExternalHttpPort());
        assertEquals("someone@example.com", copy.getQid());
        assertTrue(copy.isTVRemoteServer());
        assertTrue(copy.isRememberLoginFirstPriority());
        assertEquals(2, copy.getLoginFirstPriority());
    }
}
