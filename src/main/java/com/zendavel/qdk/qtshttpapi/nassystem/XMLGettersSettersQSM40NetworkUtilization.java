/*
 * Builds a list of bandwidth records from item elements in SAX parser callbacks. Each item start
 * creates a BandwidthInfo. Inside the item, id and name values are appended to its lists, and rx
 * and tx set its values. The item end adds the record to the list and increments eth_count, so
 * eth_count equals the number of items closed: three items give 3. The list stays null until the
 * first item starts.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import com.zendavel.qdk.qtshttp.system.BandwidthInfo;
import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class XMLGettersSettersQSM40NetworkUtilization implements
		QCL_BaseSaxXMLParser {
	private boolean inItem = false;
	private int eth_count = 0;
	private ArrayList<BandwidthInfo> ethList = null;
	private BandwidthInfo ethInfo = null;

	@Override
    public void parserStartElement(String namespaceURI, String localName,
                                   String qName, String elementText) {
        // A start callback with null text or a null name opens no item, so that item's children
        // are dropped.
        if (elementText != null && localName != null) {
            if (localName.equalsIgnoreCase("item")) {
                this.inItem = true;
                if (this.ethList == null) {
                    this.ethList = new ArrayList();
                }
                this.ethInfo = new BandwidthInfo();
            }
        }
    }

    @Override
    public void parserEndElement(String namespaceURI, String localName,
                                 String qName, String elementText) {
        if (elementText != null && localName != null) {
            if (localName.equalsIgnoreCase("id")) {
                // An item may carry several id or name elements, and each one is appended in
                // order.
                if (this.inItem)
                    this.ethInfo.getIdList().add(elementText);
            } else if (localName.equalsIgnoreCase("name")) {
                if (this.inItem)
                    this.ethInfo.getNameList().add(elementText);
            } else if (localName.equalsIgnoreCase("rx")) {
                if (this.inItem)
                    this.ethInfo.setRx(elementText);
            } else if (localName.equalsIgnoreCase("tx")) {
                if (this.inItem)
                    this.ethInfo.setTx(elementText);
            } else if (localName.equalsIgnoreCase("item")) {
                // Clearing inItem keeps a repeated item end from adding the same record twice or
                // inflating the count.
                if (this.inItem) {
                    this.ethList.add(ethInfo);
                    this.inItem = false;
                    this.eth_count++;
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

	public BandwidthInfo getEthInfo() {
		return ethInfo;
	}

	public void setEthInfo(BandwidthInfo ethInfo) {
		this.ethInfo = ethInfo;
	}

}
