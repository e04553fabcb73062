package com.zendavel.qdk.qtshttp.system;

import java.util.ArrayList;

/**
 * The hardware readings of com.zendavel.qdk.qtshttpapi.nassystem.HardwareInfo (text exactly as
 * stored) plus the CPU fans (count, speeds, fail flags) and the fans of PCIe cards (their names).
 */
public class HardwareInfo extends com.zendavel.qdk.qtshttpapi.nassystem.HardwareInfo
{
	private int cpuFanCount = 0;
	private ArrayList<String> cpuFanList = null;
	private ArrayList<String> cpuFanFailList = null;
	private ArrayList<String> pcieFanList = null;

	public int getCpuFanCount()
	{
		return cpuFanCount;
	}
	public void setCpuFanCount(int cpuFanCount)
	{
		this.cpuFanCount = cpuFanCount;
	}
	public ArrayList<String> getCpuFanList()
	{
		return cpuFanList;
	}
	public void setCpuFanList(ArrayList<String> cpuFanList)
	{
		this.cpuFanList = cpuFanList;
	}
	public ArrayList<String> getCpuFanFailList()
	{
		return cpuFanFailList;
	}
	public void setCpuFanFailList(ArrayList<String> cpuFanFailList)
	{
		this.cpuFanFailList = cpuFanFailList;
	}
	public ArrayList<String> getPcieFanList()
	{
		return pcieFanList;
	}
	public void setPcieFanList(ArrayList<String> pcieFanList)
	{
		this.pcieFanList = pcieFanList;
	}
}
