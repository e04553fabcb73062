/*
 * Stand-in for CyberLink for Java's org.cybergarage.upnp.UPnP (cybergarage UPnP, not served by
 * Maven Central): the library-wide flags SearchController sets.
 */
package org.cybergarage.upnp;

public class UPnP {

    public static final int USE_ONLY_IPV4_ADDR = 9;

    private static final boolean[] flags = new boolean[16];

    public static synchronized void setEnable(int value) {
        if (value >= 0 && value < flags.length)
            flags[value] = true;
    }
}
