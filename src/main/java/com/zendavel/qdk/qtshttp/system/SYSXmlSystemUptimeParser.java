/*
 * Collects model, firmware version, build, CPU usage, memory, NIC count and uptime values from a
 * system-info XML response like the sample below. It is a callback target of QCL_BaseSaxXMLParser:
 * each parserEndElement call hands over an element's local name and text. A case-insensitive name
 * match stores the text in the matching field. Values stay as strings and no number is parsed.
 */
package com.zendavel.qdk.qtshttp.system;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

/*****************************************
<?xml version="1.0"  encoding="UTF-8"?>
	<QDocRoot version="1.0.0">
	<system>
	<nas_up>1</nas_up>
	<modelName>TS-470</modelName>
	<displayModelName>TS-470</displayModelName>
	<version>3.7.1</version>
	<build>20090924</build>
	<update>1</update>
	<uptime_day>0</uptime_day>
	<uptime_hour>0</uptime_hour>
	<uptime_min>5</uptime_min>
	<uptime_sec>24</uptime_sec>
	<cpu_usage>0.8</cpu_usage>
	<total_memory>1014392</total_memory>
	<free_memory>844584</free_memory>
	<nic_cnt>1</nic_cnt>
	<model>D</model>
	<cpu_temperature>30</cpu_temperature>
	<sys_tempd>36</sys_tempd>
	<sys_tempu>36</sys_tempu>
	</system>
	</QDocRoot>
*****************************************/
public class SYSXmlSystemUptimeParser implements QCL_BaseSaxXMLParser
{

	/**
	 * Fields start as "" and are only ever overwritten, so a value missing from a later document
	 * keeps whatever an earlier parse on the same instance stored.
	 */
	String modelname = "";
	String displaymodelname = "";
	String version = "";
	String build = "";
	String cpu_usage = "";
	String total_memory = "";
	String free_memory = "";
	String nic_cnt = "";
	String uptime_day = "";
	String uptime_hour = "";
	String uptime_min = "";
	String uptime_sec = "";
	public SYSXmlSystemUptimeParser()
	{
	
	}
	public String getModelname() {
		return modelname;
	}
	public void setModelname(String modelname) {
		this.modelname = modelname;
	}
	public String getDisplaymodelname() {
		return displaymodelname;
	}
	public void setDisplaymodelname(String displaymodelname) {
		this.displaymodelname = displaymodelname;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getBuild() {
		return build;
	}
	public void setBuild(String build) {
		this.build = build;
	}
	public String getCpu_usage() {
		return cpu_usage;
	}
	public void setCpu_usage(String cpu_usage) {
		this.cpu_usage = cpu_usage;
	}
	public String getTotal_memory() {
		return total_memory;
	}
	public void setTotal_memory(String total_memory) {
		this.total_memory = total_memory;
	}
	public String getFree_memory() {
		return free_memory;
	}
	public void setFree_memory(String free_memory) {
		this.free_memory = free_memory;
	}
	public String getNic_cnt() {
		return nic_cnt;
	}
	public void setNic_cnt(String nic_cnt) {
		this.nic_cnt = nic_cnt;
	}
	public String getUptime_day() {
		return uptime_day;
	}
	public void setUptime_day(String uptime_day) {
		this.uptime_day = uptime_day;
	}
	public String getUptime_hour() {
		return uptime_hour;
	}
	public void setUptime_hour(String uptime_hour) {
		this.uptime_hour = uptime_hour;
	}
	public String getUptime_min() {
		return uptime_min;
	}
	public void setUptime_min(String uptime_min) {
		this.uptime_min = uptime_min;
	}
	public String getUptime_sec() {
		return uptime_sec;
	}
	public void setUptime_sec(String uptime_sec) {
		this.uptime_sec = uptime_sec;
	}
	/**
	 * Start events carry nothing this class records.
	 */
	@Override
	public void parserStartElement(String uri, String localName, String qName,
			String elementValue)
	{
	}
	@Override
	public void parserEndElement(String uri, String localName, String qName,
			String elementValue)
	{
		// A null name or text is skipped, which leaves the field unchanged.
		if(elementValue != null && localName != null)
		{
			// Elements from the sample that are not listed here, such as nas_up, update, model and
			// the temperatures, are ignored.
			if(localName.equalsIgnoreCase("modelName"))
			{
				setModelname(elementValue);
			}
			else if(localName.equalsIgnoreCase("displayModelName"))
			{
				setDisplaymodelname(elementValue);
			}
			else if(localName.equalsIgnoreCase("version"))
			{
				setVersion(elementValue);
			}
			else if(localName.equalsIgnoreCase("build"))
			{
				setBuild(elementValue);
			}
			else if(localName.equalsIgnoreCase("cpu_usage"))
			{
				setCpu_usage(elementValue);
			}
			else if(localName.equalsIgnoreCase("total_memory"))
			{
				// Memory figures are kept as raw text, e.g. "1014392", in whatever unit the
				// response uses.
				setTotal_memory(elementValue);
			}
			else if(localName.equalsIgnoreCase("free_memory"))
			{
				setFree_memory(elementValue);
			}
			else if(localName.equalsIgnoreCase("nic_cnt"))
			{
				setNic_cnt(elementValue);
			}
			else if(localName.equalsIgnoreCase("uptime_day"))
			{
				// Uptime arrives as four separate strings; for the sample these are day "0", hour
				// "0", min "5" and sec "24". A caller must parse and combine them, e.g. 5 × 60 +
				// 24 = 324 seconds.
				setUptime_day(elementValue);
			}
			else if(localName.equalsIgnoreCase("uptime_hour"))
			{
				setUptime_hour(elementValue);
			}
			else if(localName.equalsIgnoreCase("uptime_min"))
			{
				setUptime_min(elementValue);
			}
			else if(localName.equalsIgnoreCase("uptime_sec"))
			{
				setUptime_sec(elementValue);
			}
		}
	}

}
