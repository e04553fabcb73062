package com.zendavel.qdk.qtshttp.system;

import java.util.ArrayList;

/**
 * The traffic of one network port: receive and send rates (bytes per second, as text), the names and ids it is shown under, the seconds between two readings, and the readings kept for the chart.
 */
public class BandwidthInfo {
    private String rx = "0";
    private String tx = "0";
    private ArrayList<String> nameList = new ArrayList<>();
    private ArrayList<String> idList = new ArrayList<>();
    private int bandwidthInterval = 0;
    private String isQAPort = "";
    private ArrayList<String> rxList = new ArrayList<>();
    private ArrayList<String> txList = new ArrayList<>();

    public String getRx() {
        return rx;
    }

    public void setRx(String rx) {
        this.rx = rx;
    }

    public String getTx() {
        return tx;
    }

    public void setTx(String tx) {
        this.tx = tx;
    }

    public ArrayList<String> getNameList() {
        return nameList;
    }

    public ArrayList<String> getIdList() {
        return idList;
    }

    public int getBandwidthInterval() {
        return bandwidthInterval;
    }

    public void setBandwidthInterval(int bandwidthInterval) {
        this.bandwidthInterval = bandwidthInterval;
    }

    public void setIsQAPort(String isQAPort) {
        this.isQAPort = isQAPort;
    }

    public ArrayList<String> getRxList() {
        return rxList;
    }

    public ArrayList<String> getTxList() {
        return txList;
    }
}
