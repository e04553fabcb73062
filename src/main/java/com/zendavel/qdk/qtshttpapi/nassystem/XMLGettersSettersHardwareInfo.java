/*
 * Gathers hardware readings from SAX parser callbacks. Temperatures, their thresholds and the fan
 * count are stored by element name. Fan readings, fan failure values and fan status values each
 * fill their own list in numbered order. Any start element whose name contains "sysfan" creates
 * the three lists if they are absent and re-arms all three flags; each flag then lets at most one
 * matching end element through. Per-list counters hold the next expected number, so values are
 * appended only when they arrive as 1, 2, 3 in sequence. The lists stay null until such a start
 * element is seen.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class XMLGettersSettersHardwareInfo implements QCL_BaseSaxXMLParser{
	private String erver_name="";
	private String serial_number="";
	private String sys_tempc="";
	private String sys_tempf="";
	private String SysTempWarnT="";
	private String SysTempErrT="";	
	private String cpu_tempc = "";
	private String cpu_tempf = "";
	private String CPUTempWarnT="";
	private String CPUTempErrT="";
	private String sysfan_count="";
	private ArrayList<String> sysFanList = null;
	private ArrayList<String> sysFanFailList =null;
	private ArrayList<String> sysFanStatList =null;
	/**
	 * Each flag is set by a sysfan start element and cleared after its branch runs once.
	 */
	boolean inFan = false;
	boolean inSysFanFail = false;
	boolean inSysFanStat = false;
	/**
	 * The counters start at 1 and name the next element expected for each list, such as sysfan1,
	 * fan_fail1 or sysfan1_stat.
	 */
	int fanNumber = 1;
	int sysFanFailNumber = 1;
	int sysFanStatNumber = 1;
	@Override
	public void parserStartElement(String namespaceURI, String localName, String qName, String elementText) {
		// Because this uses contains, names like sysfan1, sysfan1_stat and sysfan_count all re-arm
		// every flag. A fan_fail element does not contain "sysfan", so it re-arms nothing.
		if (localName.contains("sysfan")) {
			inFan = true;
			inSysFanFail = true;
			inSysFanStat = true;
			if (sysFanList == null) {
				sysFanList = new ArrayList<>();
			}
			if (sysFanFailList == null){
				sysFanFailList =new ArrayList<>();
			}
			if (sysFanStatList == null){
				sysFanStatList =new ArrayList<>();
			}
		}
		
	}
	@Override
	public void parserEndElement(String namespaceURI, String localName, String qName, String elementText) {
		// A callback with null text or a null name changes nothing.
		if(elementText != null && localName != null){
			if(localName.equalsIgnoreCase("sys_tempc")){
				setSys_tempc(elementText);
			}else if(localName.equalsIgnoreCase("sys_tempf")){
				setSys_tempf(elementText);
			}else if(localName.equalsIgnoreCase("SysTempWarnT")){
				setSysTempWarnT(elementText);
			}else if(localName.equalsIgnoreCase("SysTempErrT")){
				setSysTempErrT(elementText);	
			}else if(localName.equalsIgnoreCase("sysfan_count")){
				setSysfan_count(elementText);
			}else if(localName.equalsIgnoreCase("cpu_tempc")){
				setCpu_tempc(elementText);
			}else if(localName.equalsIgnoreCase("cpu_tempf")){
				setCpu_tempf(elementText);
			}else if(localName.equalsIgnoreCase("CPUTempWarnT")){
				setCPUTempWarnT(elementText);
			}else if(localName.equalsIgnoreCase("CPUTempErrT")){
				setCPUTempErrT(elementText);
			}else if(localName.contains("sysfan"+fanNumber)) { 
				if (inFan) {
					// 找到sysFanList
					try{
						if(localName.equals("sysfan"+fanNumber)){
							fanNumber++;
							sysFanList.add(elementText);
						}
					}catch(Exception e){
						DebugLog.log(e);
					}
					// The flag closes even when the name was not an exact match, so another sysfan
					// start is needed before the next fan value is taken.
					inFan = false;
			}
			}else if(localName.contains("fan_fail")){
				if(inSysFanFail){
					try{
						// For example, with the counter at 2, fan_fail2 is appended and the
						// counter becomes 3. A fan_fail3 that arrives first passes contains but
						// fails equals, and only closes the flag.
						if(localName.equals("fan_fail"+sysFanFailNumber)) {
							sysFanFailNumber++ ;
							sysFanFailList.add(elementText);
							
						}
					}catch(Exception e){
						DebugLog.log(e);
					}
					inSysFanFail =false; //找到sysFanFailList,再將flag關閉
				}
			}else if(localName.contains(String.format("sysfan%d_stat",sysFanStatNumber))){
				if(inSysFanStat){
					try{
						if(localName.equals(String.format("sysfan%d_stat",sysFanStatNumber))) {
							sysFanStatNumber++ ;
							sysFanStatList.add(elementText);
						}
					}catch(Exception e){
						DebugLog.log(e);
					}
					inSysFanStat =false; //找到sysFanStatList,再將flag關閉
				}
			}
		}
		
	}	
	public String getSys_tempc() {
		return sys_tempc;
	}
	public void setSys_tempc(String sys_tempc) {
		this.sys_tempc = sys_tempc;
	}
	public String getSys_tempf() {
		return sys_tempf;
	}
	public void setSys_tempf(String sys_tempf) {
		this.sys_tempf = sys_tempf;
	}
	public String getSysTempWarnT() {
		return SysTempWarnT;
	}
	public void setSysTempWarnT(String sysTempWarnT) {
		SysTempWarnT = sysTempWarnT;
	}
	public String getSysTempErrT() {
		return SysTempErrT;
	}
	public void setSysTempErrT(String sysTempErrT) {
		SysTempErrT = sysTempErrT;
	}
	public String getCpu_tempc() {
		return cpu_tempc;
	}
	public void setCpu_tempc(String cpu_tempc) {
		this.cpu_tempc = cpu_tempc;
	}
	public String getCpu_tempf() {
		return cpu_tempf;
	}
	public void setCpu_tempf(String cpu_tempf) {
		this.cpu_tempf = cpu_tempf;
	}
	public String getCPUTempWarnT() {
		return CPUTempWarnT;
	}
	public void setCPUTempWarnT(String CPUTempWarnT) {
		this.CPUTempWarnT = CPUTempWarnT;
	}
	public String getCPUTempErrT() {
		return CPUTempErrT;
	}
	public void setCPUTempErrT(String CPUTempErrT) {
		this.CPUTempErrT = CPUTempErrT;
	}
	public String getSysfan_count() {
		return sysfan_count;
	}
	public void setSysfan_count(String sysfan_count) {
		this.sysfan_count = sysfan_count;
	}
	public ArrayList<String> getSysFanList() {
		return sysFanList;
	}
	public void setSysFanList(ArrayList<String> sysFanList) {
		this.sysFanList = sysFanList;
	}
	public ArrayList<String> getSysFanStatList() {
		return sysFanStatList;
	}
	public void setSysFanStatList(ArrayList<String> sysFanStatList) {
		this.sysFanStatList = sysFanStatList;
	}
	public ArrayList<String> getSysFanFailList() {
		return sysFanFailList;
	}
	public void setSysFanFailList(ArrayList<String> sysFanFailList) {
		this.sysFanFailList = sysFanFailList;
	}
}
