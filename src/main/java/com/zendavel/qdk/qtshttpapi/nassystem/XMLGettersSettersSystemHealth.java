/*
 * Assembles a SysHealthInfo from SAX parser callbacks. A sysHealth start creates it, and each item
 * start creates a SysHealthEntry. Field end elements fill the current entry, and the item end adds
 * that entry to the info. The first status end after sysHealth opens is taken as the overall
 * status; later status elements go to the current entry. Results are read through
 * getSysHealthInfo.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

public class XMLGettersSettersSystemHealth implements QCL_BaseSaxXMLParser {
	/**
	 * inSysHealth lasts only until the first status end; inItem lasts from an item start to its
	 * end.
	 */
	boolean inSysHealth = false, inItem = false;
	private String status = "", type = "", eventID = "", fanNO = "", hostNO = "", hddNO = "", volumeStat = "", volumeDisks = "", volumeValue = "", powerNO = "", poolID = "", raidID = "";
	SysHealthInfo sysHealthInfo = null;
	SysHealthEntry sysHealthEntry = null;

	@Override
	public void parserStartElement(String namespaceURI, String localName, String qName, String elementText) {
		if (elementText != null && localName != null){
			if(localName.equalsIgnoreCase("sysHealth")){
				inSysHealth = true;
				// A second sysHealth start replaces the info, dropping the entries gathered so
				// far.
				sysHealthInfo = new SysHealthInfo();
			}else if(localName.equalsIgnoreCase("item")){
				inItem = true;
				sysHealthEntry = new SysHealthEntry();
			}
		}
	}

	@Override
	public void parserEndElement(String namespaceURI, String localName, String qName, String elementText) {
		if(elementText != null && localName != null){
			if(localName.equalsIgnoreCase("status")){
				// inSysHealth is checked first. If the overall status follows the items instead of
				// preceding them, the first item's status is taken as the overall status, and that
				// item's entry gets none.
				if(inSysHealth){
					sysHealthInfo.setSysHealthStatus(elementText);
					inSysHealth = false;
				}else if(inItem){
					sysHealthEntry.setStatus(elementText);
				}
			}else if(localName.equalsIgnoreCase("type")){
				// Each field element outside an item is ignored.
				if(inItem){
					sysHealthEntry.setType(elementText);
				}
			}else if(localName.equalsIgnoreCase("eventID")){
				if(inItem){
					sysHealthEntry.setEventID(elementText);
				}
			}else if(localName.equalsIgnoreCase("fanNO")){
				if(inItem){
					sysHealthEntry.setFanNO(elementText);
				}
			}else if(localName.equalsIgnoreCase("hostNO")){
				if(inItem){
					sysHealthEntry.setHostNO(elementText);
				}
			}else if(localName.equalsIgnoreCase("hddNO")){
				if(inItem){
					sysHealthEntry.setHddNO(elementText);
				}
			}else if(localName.equalsIgnoreCase("volumeStat")){
				if(inItem){
					sysHealthEntry.setVolumeStat(elementText);
				}
			}else if(localName.equalsIgnoreCase("volumeDisks")){
				if(inItem){
					sysHealthEntry.setVolumeDisks(elementText);
				}
			}else if(localName.equalsIgnoreCase("volumeValue")){
				if(inItem){
					sysHealthEntry.setVolumeValue(elementText);
				}
			}else if(localName.equalsIgnoreCase("powerNO")){
				if(inItem){
					sysHealthEntry.setPowerNO(elementText);
				}
			}else if(localName.equalsIgnoreCase("poolID")){
				if(inItem){
					sysHealthEntry.setPoolID(elementText);
				}
			}else if(localName.equalsIgnoreCase("raidID")){
				if(inItem){
					sysHealthEntry.setRaidID(elementText);
				}
			}else if(localName.equalsIgnoreCase("item")){
				if(inItem){
					// An item needs an earlier sysHealth start, since sysHealthInfo is null until
					// then.
					sysHealthInfo.addSysHealthEntry(sysHealthEntry);
					// Clearing inItem keeps a repeated item end from adding the same entry twice.
					inItem = false;
				}
			}
		}
	}
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getEventID() {
		return eventID;
	}
	public void setEventID(String eventID) {
		this.eventID = eventID;
	}
	public String getFanNO() {
		return fanNO;
	}
	public void setFanNO(String fanNO) {
		this.fanNO = fanNO;
	}
	public String getHostNO() {
		return hostNO;
	}
	public void setHostNO(String hostNO) {
		this.hostNO = hostNO;
	}
	public String getHddNO() {
		return hddNO;
	}
	public void setHddNO(String hddNO) {
		this.hddNO = hddNO;
	}
	public String getVolumeStat() {
		return volumeStat;
	}
	public void setVolumeStat(String volumeStat) {
		this.volumeStat = volumeStat;
	}
	public String getVolumeDisks() {
		return volumeDisks;
	}
	public void setVolumeDisks(String volumeDisks) {
		this.volumeDisks = volumeDisks;
	}
	public String getVolumeValue() {
		return volumeValue;
	}
	public void setVolumeValue(String volumeValue) {
		this.volumeValue = volumeValue;
	}
	public String getPowerNO() {
		return powerNO;
	}
	public void setPowerNO(String powerNO) {
		this.powerNO = powerNO;
	}
	public String getPoolID() {
		return poolID;
	}
	public void setPoolID(String poolID) {
		this.poolID = poolID;
	}
	public String getRaidID() {
		return raidID;
	}
	public void setRaidID(String raidID) {
		this.raidID = raidID;
	}
	public SysHealthInfo getSysHealthInfo() {
		return sysHealthInfo;
	}
	public void setSysHealthInfo(SysHealthInfo sysHealthInfo) {
		this.sysHealthInfo = sysHealthInfo;
	}
	public SysHealthEntry getSysHealthEntry() {
		return sysHealthEntry;
	}
	public void setSysHealthEntry(SysHealthEntry sysHealthEntry) {
		this.sysHealthEntry = sysHealthEntry;
	}
}
