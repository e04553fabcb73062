/*
 * Turns item elements from a SAX stream into BandwidthInfo entries. An item start begins a new
 * entry, and the id, name, rx and tx end tags inside it fill that entry. The item end appends the
 * entry to ethList and counts it, while tags outside an item are ignored.
 */
package com.zendavel.qdk.qtshttp.system;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class SYSXmlQSM40NetworkUtilizationParser implements QCL_BaseSaxXMLParser {
    private boolean inItem = false;
    private int eth_count = 0;
    private ArrayList<BandwidthInfo> ethList = null;
    private BandwidthInfo ethInfo = null;

    @Override
    public void parserStartElement(String uri, String localName, String qName, String elementValue) {
        // Start callbacks without text are skipped, so an item start that arrives with a null
        // value creates no entry and leaves inItem unchanged.
        if ( null != elementValue && localName != null ) {
            if(localName.equalsIgnoreCase("item")) {
                inItem = true;
                if (ethList == null) {
                    ethList = new ArrayList<BandwidthInfo>();
                }
                ethInfo = new BandwidthInfo();
            }
        }
    }
    @Override
    public void parserEndElement(String uri, String localName, String qName, String elementValue) {
        if (elementValue != null && localName != null) {
            if (localName.equalsIgnoreCase("id")) {
                if(inItem) {
                    // id and name append to lists, so repeated tags accumulate within one item;
                    // two name tags give a two-element name list.
                    ethInfo.getIdList().add(elementValue);
                }
            } else if (localName.equalsIgnoreCase("name")) {
                if(inItem) {
                    ethInfo.getNameList().add(elementValue);
                }
            } else if (localName.equalsIgnoreCase("rx")) {
                if(inItem) {
                    ethInfo.setRx(elementValue);
                }
            } else if (localName.equalsIgnoreCase("tx")) {
                if(inItem) {
                    ethInfo.setTx(elementValue);
                }
            } else if(localName.equalsIgnoreCase("item")) {
                if (inItem) {
                    ethList.add(ethInfo);
                    inItem = false;
                    // Counts only completed items, so it equals the size of ethList unless either
                    // is replaced through the setters.
                    eth_count++;
                }
            }
        }
    }
    public int getEth_count() {
        return eth_count;
    }

    public void setEth_count(int eth_count) {
        this.eth_count = eth_count;
    }

    public ArrayList<BandwidthInfo> getEthList() {
        return ethList;
    }

    public void setEthList(ArrayList<BandwidthInfo> ethList) {
        this.ethList = ethList;
    }

    /**
     * Returns the entry from the latest item start, which may still be incomplete.
     */
    public BandwidthInfo getEthInfo() {
        return ethInfo;
    }

    public void setEthInfo(BandwidthInfo ethInfo) {
        this.ethInfo = ethInfo;
    }

}
