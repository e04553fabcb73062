/*
 * Stand-in for CyberLink for Java's org.cybergarage.upnp.ControlPoint (cybergarage UPnP, not
 * served by Maven Central), with the members QCL_UPNPControllPoint and SearchController call.
 * This stand-in does no SSDP networking: start/search/stop succeed and find nothing (the app
 * searches for NAS by UDP, QCL_UDPControllPoint).
 */
package org.cybergarage.upnp;

public class ControlPoint {

    private boolean running = false;

    public ControlPoint() {
    }

    public boolean start() {
        running = true;
        return true;
    }

    public boolean stop() {
        running = false;
        return true;
    }

    public void search() {
    }
}
