package com.zendavel.qdk.qtshttp.system;

/**
 * CPU and memory use of the NAS in percent.
 */
public class SystemUsage {
    private float cpuUsage = 0;
    private float memoryUsage = 0;
    private long totalMemory = 0;
    private long freeMemory = 0;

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

    public void setTotalMemory(long totalMemory) {
        this.totalMemory = totalMemory;
    }

    public void setFreeMemory(long freeMemory) {
        this.freeMemory = freeMemory;
    }
}
