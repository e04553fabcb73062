/*
 * Gathers per-slot PCIe fan speed and status text from a SAX stream into three lists. Each ending
 * element is compared against PCIe{i}FanRPM and PCIe{i}FanStatus for every i below
 * enclosureSlotNumber. An RPM match appends both the slot label and the reading, while a status
 * match appends only the status. The slot limit comes from an enclosureSlot element that has
 * already ended, otherwise it stays 10.
 */
package com.zendavel.qdk.qtshttp.system;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class SYSXmlHardwareInfoPcieNumFanStatusParser implements QCL_BaseSaxXMLParser {

    /**
     * Exclusive upper bound on the slot indexes tested. With enclosureSlot 4, PCIe4FanRPM and
     * higher are skipped, and elements that end before enclosureSlot are tested against 10.
     */
    int enclosureSlotNumber = 10;
    boolean inEnclosureInfo = false;

    ArrayList<String> pcieList = new ArrayList<>();
    ArrayList<String> rpmList = new ArrayList<>();
    ArrayList<String> statusList = new ArrayList<>();

    @Override
    public void parserStartElement(String uri, String localName, String qName, String elementValue) {
        if (localName.contains("Enclosure_Info")) {
            inEnclosureInfo = true;
        }
    }

    @Override
    public void parserEndElement(String uri, String localName, String qName, String elementValue) {
        try{
            if (elementValue == null || localName == null) return;
            if(localName.equalsIgnoreCase("Enclosure_Info")) {
                inEnclosureInfo = false;
            } else if(localName.equalsIgnoreCase("enclosureSlot")) {
                // Non-numeric text throws, and the outer catch logs it, leaving the previous bound
                // in place.
                enclosureSlotNumber = Integer.parseInt(elementValue);
            }  else {
                try{
                    for (int i = 0; i < enclosureSlotNumber; i++) {
                        if (localName.equalsIgnoreCase(String.format("PCIe%sFanRPM", i))) {
                            // pcieList and rpmList grow together, so index k pairs a label with
                            // its reading. statusList grows on its own and lines up with them only
                            // if every RPM element has a matching status element.
                            pcieList.add("PCIe" + i);
                            rpmList.add(elementValue);
                            DebugLog.log("pcieList = " + pcieList);
                            DebugLog.log("rpmList = " + rpmList);
                        } else if(localName.equalsIgnoreCase(String.format("PCIe%sFanStatus", i))) {
                            statusList.add(elementValue);
                            DebugLog.log("statusList = " + statusList);
                        }
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }catch (Exception e){
            DebugLog.log(e);
        }
    }

    public ArrayList<String> getPcieList() {
        return pcieList;
    }

    public void setPcieList(ArrayList<String> pcieList) {
        this.pcieList = pcieList;
    }

    public ArrayList<String> getRpmList() {
        return rpmList;
    }

    public void setRpmList(ArrayList<String> rpmList) {
        this.rpmList = rpmList;
    }

    public ArrayList<String> getStatusList() {
        return statusList;
    }

    public void setStatusList(ArrayList<String> statusList) {
        this.statusList = statusList;
    }
}
