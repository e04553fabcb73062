/*
 * Carries total, used and free figures for physical and swap memory as doubles, exposed both as
 * public fields and through getters and setters.
 */
package com.zendavel.qdk.qtshttp.system;

public class SYSMemoryUsageInfo
{
    /**
     * Each figure starts at zero; the float literal widens to 0.0 as a double.
     */
    public double PhysicalMemoryTotal = 0.0f;
    public double PhysicalMemoryUsed = 0.0f;
    /**
     * Free is stored on its own, not computed as total minus used, so the three values agree only
     * if the caller sets them consistently.
     */
    public double PhysicalMemoryFree = 0.0f;

    /**
     * The swap figures mirror the physical ones and are likewise independent of each other.
     */
    public double SwapMemoryTotal = 0.0f;
    public double SwapMemoryUsed = 0.0f;
    public double SwapMemoryFree = 0.0f;

    public double getPhysicalMemoryTotal() {
        return PhysicalMemoryTotal;
    }

    public void setPhysicalMemoryTotal(double physicalMemoryTotal) {
        PhysicalMemoryTotal = physicalMemoryTotal;
    }

    public double getPhysicalMemoryUsed() {
        return PhysicalMemoryUsed;
    }

    public void setPhysicalMemoryUsed(double physicalMemoryUsed) {
        PhysicalMemoryUsed = physicalMemoryUsed;
    }

    public double getPhysicalMemoryFree() {
        return PhysicalMemoryFree;
    }

    public void setPhysicalMemoryFree(double physicalMemoryFree) {
        PhysicalMemoryFree = physicalMemoryFree;
    }

    public double getSwapMemoryTotal() {
        return SwapMemoryTotal;
    }

    public void setSwapMemoryTotal(double swapMemoryTotal) {
        SwapMemoryTotal = swapMemoryTotal;
    }

    public double getSwapMemoryUsed() {
        return SwapMemoryUsed;
    }

    public void setSwapMemoryUsed(double swapMemoryUsed) {
        SwapMemoryUsed = swapMemoryUsed;
    }

    public double getSwapMemoryFree() {
        return SwapMemoryFree;
    }

    public void setSwapMemoryFree(double swapMemoryFree) {
        SwapMemoryFree = swapMemoryFree;
    }
}
