/*
 * Stand-in for CyberLink for Java's org.cybergarage.upnp.Device (cybergarage UPnP, not served by
 * Maven Central): a found UPnP device. SearchController names the type; no member of it is called.
 */
package org.cybergarage.upnp;

public class Device {
}
