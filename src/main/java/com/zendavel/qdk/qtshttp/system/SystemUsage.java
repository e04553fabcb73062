/*
 * Stores two percentages as floats; both start at 0, so a value that was never set cannot be told
 * apart from a reported use of 0 percent.
 */
package com.zendavel.qdk.qtshttp.system;

/**
 * CPU and memory use of the NAS in percent.
 */
public class SystemUsage {
    private float cpuUsage = 0;
    private float memoryUsage = 0;

    public float getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(float cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public float getMemoryUsage() {
        return memoryUsage;
    }

    public void setMemoryUsage(float memoryUsage) {
        this.memoryUsage = memoryUsage;
    }
}
