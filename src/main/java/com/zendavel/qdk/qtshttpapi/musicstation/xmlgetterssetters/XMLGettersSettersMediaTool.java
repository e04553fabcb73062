/*
 * Parses a response carrying a status and network addresses through SAX end-element callbacks: a
 * LAN IP list split from one delimited string, and three host values with any port suffix removed.
 * Values are read through the getters once parsing has finished.
 */
package com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

/**
 * This class defines the related getters and setters of DDNS, LAN IPs...
 *
 */
public class XMLGettersSettersMediaTool implements QCL_BaseSaxXMLParser {
    private String status = "";
    /**
     * Only grows; both setLanIPs and each LANIP_LIST element append to it.
     */
    private ArrayList<String> lanIPs = new ArrayList<>();
    private String myCloudNas = "";
    private String ddns = "";
    private String extIP = "";


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<String> getLanIPs() {
        return lanIPs;
    }

    public void setLanIPs(String lanIP) {
        lanIPs.add(lanIP);
    }

    public String getMyCloudNas() {
        return myCloudNas;
    }

    public void setMyCloudNas(String myCloudNas) {
        this.myCloudNas = myCloudNas;
    }

    public String getDDNS() {
        return ddns;
    }

    public void setDDNS(String ddns) {
        this.ddns = ddns;
    }

    public String getExtIP() {
        return extIP;
    }

    public void setExtIP(String extIP) {
        this.extIP = extIP;
    }

    @Override
    public void parserStartElement(String uri, String localName, String qName, String elementValue) {
    }

    @Override
    public void parserEndElement(String uri, String localName, String qName, String elementValue) {
        if (localName.equalsIgnoreCase("status"))
            setStatus(elementValue);
        else if (localName.equalsIgnoreCase("LANIP_LIST")) {
            String[] lanIPArray = elementValue.isEmpty() ? new String[0] : elementValue.split("[,;]");
            for (int i = 0; i < lanIPArray.length; i++) {
                lanIPs.add(lanIPArray[i]);
            }
        } else if (localName.equalsIgnoreCase("MyCloudNAS")) {
            // keep only the host part, drop any ":port"
            String strMyCloudNas = elementValue;
            // Index 0 of split(":") is the text before the first colon, e.g. "host:8080" gives
            // "host"; DDNS and EXTIP below go through the same step.
            if (strMyCloudNas.contains(":")) {
                String[] arrary = strMyCloudNas.split(":");
                strMyCloudNas = arrary[0];
            }
            setMyCloudNas(strMyCloudNas);
        } else if (localName.equalsIgnoreCase("DDNS")) {
            String strDDNS = elementValue;
            if (strDDNS.contains(":")) {
                String[] arrary = strDDNS.split(":");
                strDDNS = arrary[0];
            }
            setDDNS(strDDNS);
        } else if (localName.equalsIgnoreCase("EXTIP")) {
            String strExtIP = elementValue;
            if (strExtIP.contains(":")) {
                String[] arrary = strExtIP.split(":");
                strExtIP = arrary[0];
            }
            setExtIP(strExtIP);
        }
    }
}
