/*
 * Holds one system-health event as text: its type, event ID, pool and RAID IDs, status, volume
 * details, and fan, host, disk and power numbers. Every field starts as empty text and is read and
 * written through plain getters and setters.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

public class SysHealthEntry {
	
	/**
	 * The fields have package access, so classes in this package can read or change them directly
	 * without the setters.
	 */
	String type = "";
	String eventID = "";
	String poolID = "";
	String raidID = "";
	String status = "";
	String volumeStat = "";
	String volumeDisks = "";
	String volumeValue = "";
	String fanNO = ""; 
	String hostNO = "";
	String hddNO = "";
	String powerNO = "";
	
	public String getType()
	{
		return type;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	public String getEventID()
	{
		return this.eventID;
	}
	
	public void setEventID(String eventID)
	{
		this.eventID = eventID;
	}
	
	public String getPoolID()
	{
		return poolID;
	}
	
	public void setPoolID(String poolID)
	{
		this.poolID = poolID;
	}
	
	public String getRaidID()
	{
		return this.raidID;
	}
	
	public void setRaidID(String raidID)
	{
		this.raidID = raidID;
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	public String getVolumeStat()
	{
		return volumeStat;
	}
	
	public void setVolumeStat(String volumeStat)
	{
		this.volumeStat = volumeStat;
	}
	
	public String getVolumeDisks()
	{
		return volumeDisks;
	}
	
	public void setVolumeDisks(String volumeDisks)
	{
		this.volumeDisks = volumeDisks;
	}
	
	public String getVolumeValue()
	{
		return volumeValue;
	}
	
	public void setVolumeValue(String volumeValue)
	{
		this.volumeValue = volumeValue;
	}
	
	public String getFanNO()
	{
		return this.fanNO;
	}
	
	public void setFanNO(String fanNO)
	{
		this.fanNO = fanNO;
	}
	
	public String getHostNO()
	{
		return this.hostNO;
	}
	
	public void setHostNO(String hostNO)
	{
		this.hostNO = hostNO;
	}
	
	public String getHddNO()
	{
		return this.hddNO;
	}
	
	public void setHddNO(String hddNO)
	{
		this.hddNO = hddNO;
	}
	
	public String getPowerNO()
	{
		return this.powerNO;
	}
	
	public void setPowerNO(String powerNO)
	{
		this.powerNO = powerNO;
	}
	
	
}
