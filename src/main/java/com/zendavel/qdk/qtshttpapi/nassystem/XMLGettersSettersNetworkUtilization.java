/*
 * Builds a list of per-interface bandwidth readings from SAX parser callbacks. A start element
 * whose name begins with "eth" opens a new BandwidthInfo. The rx and tx end elements then fill it,
 * and the eth end element appends it to the list. The eth_count value is stored as plain text. The
 * list stays null until the first eth element starts.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import com.zendavel.qdk.qtshttp.system.BandwidthInfo;
import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class XMLGettersSettersNetworkUtilization implements QCL_BaseSaxXMLParser{
	private boolean inEth=false;
	private String eth_count="";
	private ArrayList<BandwidthInfo> ethList;
	private BandwidthInfo ethInfo;
	@Override
	public void parserStartElement(String namespaceURI, String localName, String qName, String elementText) {
		if (elementText != null && localName != null){
				// "eth_count" also begins with "eth", so its start opens a fresh BandwidthInfo and
				// sets inEth. Its end takes the eth_count branch instead, so that object is never
				// added and is replaced at the next eth start.
				if(localName.startsWith("eth")){
					inEth = true;
					if(ethList == null){	
						ethList = new ArrayList<>();
					}
					ethInfo = new BandwidthInfo();
				}
			}
	}
	@Override
	public void parserEndElement(String namespaceURI, String localName, String qName, String elementText) {
		if(elementText != null && localName != null){
			if(localName.equalsIgnoreCase("eth_count")){
				setEth_count(elementText);
			}else if(localName.equalsIgnoreCase("rx")){
				// rx and tx values outside an open eth element are ignored.
				if(inEth){
					this.ethInfo.setRx(elementText);
				}
			}else if(localName.equalsIgnoreCase("tx")){
				if(inEth){
					this.ethInfo.setTx(elementText);
				}
			}else if(localName.startsWith("eth")){
				if(inEth){
					this.ethList.add(ethInfo);
					// Clearing the flag stops a later eth end element from adding the same object
					// twice.
					inEth = false;
				}
			}			
		}
		
	}	
	
	
	public boolean isInEth() {
		return inEth;
	}
	public void setInEth(boolean inEth) {
		this.inEth = inEth;
	}
	public String getEth_count() {
		return eth_count;
	}
	public void setEth_count(String eth_count) {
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
