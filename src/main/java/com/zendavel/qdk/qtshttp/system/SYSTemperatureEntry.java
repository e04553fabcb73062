/*
 * Stores one temperature in both Celsius and Fahrenheit as integers, each starting at zero.
 */
package com.zendavel.qdk.qtshttp.system;

public class SYSTemperatureEntry
{
    /**
     * The two values are set independently; neither setter converts or updates the other.
     */
    private int TemperatureByCentigrade = 0;
    private int TemperatureByFahrenheit = 0;

    public int getTemperatureByCentigrade() {
        return TemperatureByCentigrade;
    }

    public void setTemperatureByCentigrade(int temperatureByCentigrade) {
        TemperatureByCentigrade = temperatureByCentigrade;
    }

    public int getTemperatureByFahrenheit() {
        return TemperatureByFahrenheit;
    }

    public void setTemperatureByFahrenheit(int temperatureByFahrenheit) {
        TemperatureByFahrenheit = temperatureByFahrenheit;
    }
}
