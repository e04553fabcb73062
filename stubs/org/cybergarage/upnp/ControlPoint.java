/*
 * Stand-in for CyberLink for Java's org.cybergarage.upnp.ControlPoint (cybergarage UPnP, not
 * served by Maven Central), with the members QCL_UPNPControllPoint and SearchController call.
 * This stand-in does no SSDP networking: start/search/stop succeed and find nothing (the app
 * searches for NAS by UDP, QCL_UDPControllPoint).
 */
package org.cybergarage.upnp;

public class ControlPoint {

    public ControlPoint() {
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }

    public void search() {
    }
}
