package com.zendavel.qdk.qtshttp.system;

import java.util.ArrayList;

/**
 * Holds every hardware reading as text exactly as stored, including temperatures and fan count. No
 * numeric parsing or unit conversion happens here. Besides the system fans it carries the CPU fans
 * (count, speeds, fail flags) and the fans of PCIe cards (their names).
 */
public class HardwareInfo 
{
	private String erver_name = "";
	private String serial_number = "";
	private String sys_tempc = "";
	private String sys_tempf = "";
	private String SysTempWarnT = "";
	private String SysTempErrT = "";
	private String cpu_tempc = "";
	private String cpu_tempf = "";
	private String CPUTempWarnT = "";
	private String CPUTempErrT = "";
	private String sysfan_count = "";
	/**
	 * The fan lists start as null, not empty, so a reader must check for null until a setter has
	 * run.
	 */
	private ArrayList<String> sysFanList = null;
	private ArrayList<String> sysFanFailList = null;
	private ArrayList<String> sysFanStatList = null;
	private int cpuFanCount = 0;
	private ArrayList<String> cpuFanList = null;
	private ArrayList<String> cpuFanFailList = null;
	private ArrayList<String> pcieFanList = null;
	
	public String getErver_name() 
	{
		return erver_name;
	}
	public void setErver_name(String erver_name) 
	{
		this.erver_name = erver_name;
	}
	public String getSerial_number() 
	{
		return serial_number;
	}
	public void setSerial_number(String serial_number) 
	{
		this.serial_number = serial_number;
	}
	public String getSys_tempc() 
	{
		return sys_tempc;
	}
	public void setSys_tempc(String sys_tempc) 
	{
		this.sys_tempc = sys_tempc;
	}
	public String getSys_tempf() 
	{
		return sys_tempf;
	}
	public void setSys_tempf(String sys_tempf) 
	{
		this.sys_tempf = sys_tempf;
	}
	public String getSysTempWarnT() 
	{
		return SysTempWarnT;
	}
	public void setSysTempWarnT(String sysTempWarnT) 
	{
		SysTempWarnT = sysTempWarnT;
	}
	public String getSysTempErrT() 
	{
		return SysTempErrT;
	}
	public void setSysTempErrT(String sysTempErrT) 
	{
		SysTempErrT = sysTempErrT;
	}
	public String getCpu_tempc() 
	{
		return cpu_tempc;
	}
	public void setCpu_tempc(String cpu_tempc)
	{
		this.cpu_tempc = cpu_tempc;
	}
	public String getCpu_tempf()
	{
		return cpu_tempf;
	}
	public void setCpu_tempf(String cpu_tempf)
	{
		this.cpu_tempf = cpu_tempf;
	}
	public String getCPUTempWarnT() 
	{
		return CPUTempWarnT;
	}
	public void setCPUTempWarnT(String cPUTempWarnT) 
	{
		CPUTempWarnT = cPUTempWarnT;
	}
	public String getCPUTempErrT() 
	{
		return CPUTempErrT;
	}
	public void setCPUTempErrT(String cPUTempErrT) 
	{
		CPUTempErrT = cPUTempErrT;
	}
	public String getSysfan_count() 
	{
		return sysfan_count;
	}
	public void setSysfan_count(String sysfan_count) 
	{
		this.sysfan_count = sysfan_count;
	}
	/**
	 * Returns the stored list itself, not a copy. Changes made through it are visible to every
	 * holder of this object.
	 */
	public ArrayList<String> getSysFanList() 
	{
		return sysFanList;
	}
	public void setSysFanList(ArrayList<String> sysFanList) 
	{
		this.sysFanList = sysFanList;
	}
	public ArrayList<String> getSysFanFailList() 
	{
		return sysFanFailList;
	}
	public void setSysFanFailList(ArrayList<String> sysFanFailList)
	{
		this.sysFanFailList = sysFanFailList;
	}
	
	public ArrayList<String> getSysFanStatList() 
	{
		return sysFanStatList;
	}
	public void setSysFanStatList(ArrayList<String> sysFanStatList) 
	{
		this.sysFanStatList = sysFanStatList;
	}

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
