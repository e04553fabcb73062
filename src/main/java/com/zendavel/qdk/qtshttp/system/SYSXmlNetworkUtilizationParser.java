/*
 * Builds a list of BandwidthInfo entries, one per network interface, from SAX callbacks, and gives
 * each a display name. A start element whose name contains eth, bond, wlan or tbtbr begins a fresh
 * entry, and the rx, tx and is_QA_port end elements fill it. The interface element's own end tag
 * (eth0, bond0, wlan0, tbtbr0 and so on) labels the entry, stamps the current bandwidth interval
 * on it and appends it. Each interface kind has its own counter, so names must run in sequence
 * from 0.
 */
package com.zendavel.qdk.qtshttp.system;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class SYSXmlNetworkUtilizationParser implements QCL_BaseSaxXMLParser {
    private int ethCount = 0;
    private int bridgeCount = 0;
    private ArrayList<BandwidthInfo> ethList = null;
    private BandwidthInfo ethInfo = null;
    /**
     * Defaults to 5 and is copied into each entry as it is appended, so a bandwidth_interval
     * element affects only entries that end after it.
     */
    private int bandwidthInterval = 5;
    private boolean isQAPort = false;
    private int ethNumber = 0;
    private int usbNumber = 0;
    private int bondNumber = 0;
    private int wlanNumber = 0;
    private int tbtbrNumber = 0;

    @Override
    public void parserStartElement(String uri, String localName, String qName, String elementValue)
    {
        // ethList is created at the first start element that has text, whatever its name.
        if (elementValue == null || localName == null) return;
        // This is a substring test, so eth_count and similar tags also start a new entry,
        // replacing any unfinished one.
        if(localName.contains("eth")) {
            ethInfo = new BandwidthInfo();
        } else if(localName.contains("bond")) {
            ethInfo = new BandwidthInfo();
        } else if(localName.contains("wlan")) {
            ethInfo = new BandwidthInfo();
        } else if(localName.contains("tbtbr")) {
            ethInfo = new BandwidthInfo();
        }
        if (ethList == null) {
            ethList = new ArrayList<BandwidthInfo>();
        }
    }
    @Override
    public void parserEndElement(String uri, String localName, String qName, String elementValue) {
        if (elementValue == null || localName == null) return;
        if(localName.equalsIgnoreCase("bandwidth_interval")) {
            bandwidthInterval = Integer.parseInt(elementValue);
        } else if (localName.equalsIgnoreCase("eth_count")) {
            ethCount = Integer.parseInt(elementValue);
        } else if (localName.equalsIgnoreCase("BridgeCount")) {
            bridgeCount = Integer.parseInt(elementValue);
        }   else if(localName.equalsIgnoreCase("is_QA_port")) {
            // rx, tx and is_QA_port write into the entry begun by the last matching start element;
            // before any such start, ethInfo is null.
            ethInfo.setIsQAPort(elementValue);
            if(elementValue.equals("1")) {
                isQAPort = true;
            } else  {
                isQAPort = false;
            }
        } else if (localName.equalsIgnoreCase("rx")) {
            ethInfo.setRx(elementValue);
        } else if (localName.equalsIgnoreCase("tx")) {
            ethInfo.setTx(elementValue);
        } else if (localName.equalsIgnoreCase("eth" + String.valueOf(ethNumber))) {
            if(isQAPort) {
                ethInfo.getNameList().add("USB " + String.valueOf(usbNumber + 1));
                usbNumber++;
                isQAPort = false;
            } else {
                ethInfo.getNameList().add("LAN " + String.valueOf(ethNumber + 1));
            }
            ethNumber++;
            ethInfo.setBandwidthInterval(bandwidthInterval);
            ethList.add(ethInfo);
        } else if (localName.equalsIgnoreCase("bond" + String.valueOf(bondNumber))) {
            // The label numbers positions in the comma list, not its members: the value eth2,eth3
            // gives LAN 1+2, and a value with no comma gives LAN 1.
            String spliteStrArray[] = elementValue.split(",");
            String tempName = "";
            for(int i = 0 ; i < spliteStrArray.length; i ++) {
                tempName = tempName + String.valueOf(i + 1);
                if(i + 1 < spliteStrArray.length) {
                    tempName = tempName + "+";
                }
            }
            ethInfo.getNameList().add("LAN " + tempName);
            ethInfo.setBandwidthInterval(bandwidthInterval);
            ethList.add(ethInfo);
            bondNumber++;
        } else if (localName.equalsIgnoreCase("wlan" + String.valueOf(wlanNumber))) {
            ethInfo.getNameList().add("Wi-Fi " + String.valueOf(wlanNumber + 1));
            ethInfo.setBandwidthInterval(bandwidthInterval);
            ethList.add(ethInfo);
            wlanNumber ++;
        } else if (localName.equalsIgnoreCase("tbtbr" + String.valueOf(tbtbrNumber))) {

            // Depends on BridgeCount having ended earlier; with 0 or 1 bridges the single label
            // Thunderbolt is used.
            if(bridgeCount > 1) {
                ethInfo.getNameList().add("Thunderbolt " + String.valueOf(tbtbrNumber + 1));
            } else  {
                ethInfo.getNameList().add("Thunderbolt");
            }
            ethInfo.setBandwidthInterval(bandwidthInterval);
            ethList.add(ethInfo);
            tbtbrNumber ++;
        }
    }
    public ArrayList<BandwidthInfo> getEthList() {
        return ethList;
    }

    public void setEthList(ArrayList<BandwidthInfo> ethList) {
        this.ethList = ethList;
    }

}
