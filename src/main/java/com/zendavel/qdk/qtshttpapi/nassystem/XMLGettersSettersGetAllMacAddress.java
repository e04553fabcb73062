/*
 * Collects MAC addresses from SAX parser callbacks into two lists. Every macAddress element's text
 * goes into one list, and the first non-empty value is also kept on its own. Elements named eth0,
 * eth1 and so on go into a second list, but only while inside an AllMacAddress block. An ethN
 * element is only recognized if N is below the NetworkNumber value already read, so NetworkNumber
 * must end before those elements do, or they are dropped.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class XMLGettersSettersGetAllMacAddress implements QCL_BaseSaxXMLParser
{
	private int networkNumber = 0;	
	private ArrayList<String> macAddressList = new ArrayList<>();
	private ArrayList<String> allMacAddressList = new ArrayList<>();
	private String macAddress = "";	
	
	
	private boolean inItem = false;
	
	@Override
    public void parserStartElement(String namespaceURI, String localName, String Name, String elementText)
    {
        if (localName.equalsIgnoreCase("AllMacAddress")) {
            // Each AllMacAddress start replaces the list, so a second block discards what the
            // first one collected.
            this.allMacAddressList = new ArrayList();
            this.inItem = true;
        }
    }

    @Override
    public void parserEndElement(String namespaceURI, String localName, String Name, String elementText)
    {
        if (localName.equalsIgnoreCase("NetworkNumber")) {
            // Integer.parseInt throws NumberFormatException on empty or non-numeric text, and
            // nothing here catches it.
            setNetworkNumber(Integer.parseInt(elementText));
        } else if (localName.equalsIgnoreCase("macAddress")) {
            // Only the first macAddress with text is kept singly. An empty value leaves the field
            // empty, so the next element still gets a chance to fill it.
            if (getMacAddress() == null || getMacAddress().length() == 0)
                setMacAddress(elementText);
            this.macAddressList.add(elementText);
        } else if (localName.equalsIgnoreCase("AllMacAddress")) {
            this.inItem = false;
        }

        // For example, NetworkNumber 2 matches eth0 and eth1 (case-insensitively), while eth2
        // matches neither loop pass and is ignored.
        if(getNetworkNumber() > 0){
            for(int i = 0; i < getNetworkNumber(); i++){
                if (localName.equalsIgnoreCase("eth" + String.valueOf(i))) {
                    if(this.inItem){
                        this.allMacAddressList.add(elementText);
                    }
                }
            }
        }
    }

	public int getNetworkNumber() {
		return networkNumber;
	}

	public void setNetworkNumber(int networkNumber) {
		this.networkNumber = networkNumber;
	}

	public ArrayList<String> getAllMacAddressList() {
		return allMacAddressList;
	}

	public void setAllMacAddressList(ArrayList<String> allMacAddressList) {
		this.allMacAddressList = allMacAddressList;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}


	public ArrayList<String> getMacAddressList() {
		return macAddressList;
	}

	public void setMacAddressList(ArrayList<String> macAddressList) {
		this.macAddressList = macAddressList;
	}
	
}
