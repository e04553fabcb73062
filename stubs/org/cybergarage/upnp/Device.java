/*
 * Stand-in for CyberLink for Java's org.cybergarage.upnp.Device (cybergarage UPnP, not served by
 * Maven Central): a found UPnP device with the description fields.
 */
package org.cybergarage.upnp;

public class Device {

    private final String friendlyName;
    private final String modelName;
    private final String location;

    public Device(String friendlyName, String modelName, String location) {
        this.friendlyName = friendlyName;
        this.modelName = modelName;
        this.location = location;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getLocation() {
        return location;
    }
}
