/*
 * Shows a server status snapshot inside a scrolling view. Each call to update takes a string-keyed
 * map and writes the server name, CPU and RAM usage into the meter, CPU and system temperature
 * bars, one temperature row per M.2, SSD, disk and PCIe drive, fan speeds, serial, model,
 * firmware, uptime and network port rows. Child views are found by id lazily on the first update,
 * so the layout's children must already exist by then. Row containers are emptied and rebuilt on
 * every call, and the public init flag is cleared at the end of each update that completes.
 */
package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.model.LoginServer;
import com.lanmetro.debugtools.DebugLog;
import com.melrator.widget.MeterView;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemInfo extends ScrollView implements ResourceMonitorContentInterface{

	/**
	 * Sentinel for a disk temperature that could not be parsed; disk rows holding it show the
	 * uninstalled text instead of degrees.
	 */
	public static final int INVALID_TEMPERATURE_VALUE = -99999;
	
	/**
	 * Starts true and becomes false after update finishes; callers read it through isInit and can
	 * raise it again with setInit.
	 */
	public boolean init = true;
    private LinearLayout systemstatus;
    private MeterView meterview;
    private TextView servername;
	private ContentValues serverinfo;
	
	private TemperatureProgressBar temperatureprogressbar_cpu;
	private TemperatureProgressBar temperatureprogressbar_mem;
    /**
     * Holds the drive temperature rows, filled in order M.2, SSD, disks, then PCIe, and emptied at
     * the start of each update.
     */
    private LinearLayout linearlayout_hdd_temperature;
    private LinearLayout linearlayout_system_fan;
	
	private TextView textview_value_serialnumber;
	private TextView textview_value_modelname;
	private TextView textview_value_firmwareversion;
	private TextView textview_value_systemuptime;
	/**
	 * Holds one inflated text row per network port, rebuilt each update from eth_info and nic_cnt.
	 */
	private LinearLayout linearlayout_ethernet;
	private float tempWidth = 115;
	private float tempmarginLeft = 15; 

	
	/**
	 * The constructors only call super; child lookups wait for init because the children are not
	 * known at construction time.
	 */
	public SystemInfo(Context context) {
		super(context);
        
    }

    public SystemInfo(Context context, AttributeSet attrs) {
        super(context, attrs);        
    }

    public SystemInfo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Resolves the child views by id and reads login server info from the context. meterview is
     * searched inside systemstatus, so the include_systemstatus view must be present or the second
     * lookup fails.
     */
    private void init(Context context)
    {
    	systemstatus = (LinearLayout)findViewById(R.id.include_systemstatus);   
        meterview = (MeterView)systemstatus.findViewById(R.id.include_meterview);
        servername = (TextView)findViewById(R.id.textview_servername);
        
        serverinfo = LoginServer.readLoginServerInfo(context);
        
        temperatureprogressbar_cpu = (TemperatureProgressBar)findViewById(R.id.include_ramprogressbar_cputemperature);
        temperatureprogressbar_mem = (TemperatureProgressBar)findViewById(R.id.include_ramprogressbar_memtemperature);
        
        linearlayout_hdd_temperature = (LinearLayout)findViewById(R.id.linearlayout_hdd_temperature);
        
        linearlayout_system_fan = (LinearLayout)findViewById(R.id.linearlayout_system_fan);
        
        textview_value_serialnumber = (TextView)findViewById(R.id.textview_value_serialnumber);
        textview_value_modelname = (TextView)findViewById(R.id.textview_value_modelname);
        textview_value_firmwareversion = (TextView)findViewById(R.id.textview_value_firmwareversion);
        
    	textview_value_systemuptime = (TextView)findViewById(R.id.textview_value_systemuptime);
        
    	linearlayout_ethernet = (LinearLayout)findViewById(R.id.linearlayout_ethernet);
    }
    
    /**
     * Reads every value from content by key and casts it: most are Strings, disk_temp, sysfan_list
     * and eth_info are arrays of maps, the drive lists are ArrayLists of Strings, and
     * PCIe_enc_list is an Integer.
     */
    @Override
	public void update(Context context, ResourceMonitorContentNotifyListener notifylistener, HashMap<String, Object> content) 
	{
		// If any cached view reference is missing, every view is looked up again;
		// linearlayout_ethernet is not in this check but is set by the same init call.
		if(systemstatus == null || servername == null || meterview == null || temperatureprogressbar_cpu == null 
				|| temperatureprogressbar_mem == null || linearlayout_hdd_temperature == null || linearlayout_system_fan == null
				|| textview_value_serialnumber == null || textview_value_firmwareversion  == null || textview_value_systemuptime == null
				|| textview_value_modelname == null)
	    {
	    	init(context);
	    }

		// Set server name
        servername.setText(getResources().getString(R.string.str_mainmenu_servername_format, (String)content.get("server_name")));
    
        // CPU usage defaults to 0 when the key is absent. A value such as "37.5%" is cut at the
        // first percent sign and parses to 37.5; "37.5" without a sign parses directly.
        float cpuusage = 0.0f;
        String str_cpuusage = (String)content.get("cpu_usage");
        if(str_cpuusage != null)
        {
        	int index_persent = str_cpuusage.indexOf("%");
        	if(index_persent == -1)
        	{
        		cpuusage = Float.parseFloat(str_cpuusage);
        	}
        	else
        	{
        		cpuusage = Float.parseFloat(str_cpuusage.substring(0, str_cpuusage.indexOf("%")));
        	}	        	
        }
        
        float ramusage = 0.0f;
        // A missing memory key is read as "0", so an absent total leaves RAM usage at 0.
        float total_memory = Float.parseFloat((String)content.get("total_memory") == null ? "0" : (String)content.get("total_memory"));
        float free_memory = Float.parseFloat((String)content.get("free_memory") == null ? "0" : (String)content.get("free_memory"));
        // Guards the division; for total 8000 and free 2000, usage is (8000 - 2000) / 8000 * 100 =
        // 75.
        if(total_memory > 0.0f)
        {
        	ramusage = ((total_memory - free_memory) / total_memory) * 100;
        }
        
        // Both percentages go to the meter together, CPU first and RAM second.
        meterview.setValue(cpuusage, ramusage);
                
        // Set cpu temperature 
        temperatureprogressbar_cpu.setTitle(getResources().getString(R.string.str_systeminfo_temperatureprogressbar_cpu_title));
        // With a maximum of 100, the Celsius value is used directly as the bar position.
        temperatureprogressbar_cpu.setMax(100);
        // Both Celsius and Fahrenheit must parse to integers; if either key is missing or not
        // numeric, the CPU bar is hidden rather than shown empty.
        try
        {
        	int cputempc = Integer.parseInt((String)content.get("cpu_tempc"));
        	int cputempf = Integer.parseInt((String)content.get("cpu_tempf"));
        	temperatureprogressbar_cpu.setProgress(cputempc);
        	temperatureprogressbar_cpu.setTemperatureValue(cputempc + "°C/" + cputempf + "°F");
        	temperatureprogressbar_cpu.setVisibility(View.VISIBLE);
        }
        catch(NullPointerException npe)
        {
        	temperatureprogressbar_cpu.setVisibility(View.GONE);
        }
        catch(NumberFormatException nfe)
        {
        	temperatureprogressbar_cpu.setVisibility(View.GONE);
        }
        
        // Set ram temperature 
        temperatureprogressbar_mem.setTitle(getResources().getString(R.string.str_systeminfo_temperatureprogressbar_mem_title));        
        temperatureprogressbar_mem.setMax(100);
        // Unlike the CPU bar, this bar stays visible and falls back to 0 on any parse failure. If
        // sys_tempc is "45" but sys_tempf is not numeric, the catch resets systempc to 0 and the
        // bar shows the uninstalled text.
        int systempc = 0;
        int systempf = 0 ;
        try
        {
        	systempc = Integer.parseInt((String)content.get("sys_tempc"));
        	systempf = Integer.parseInt((String)content.get("sys_tempf"));
        }
        catch(NullPointerException npe)
        {
        	systempc = 0;
        }
        catch(NumberFormatException nfe)
        {
        	systempc = 0;
        }
        
    	temperatureprogressbar_mem.setProgress(systempc);        
        // A reading of exactly 0 is treated as no sensor present.
        if(systempc == 0)
        {
        	temperatureprogressbar_mem.setTemperatureValue(getResources().getString(R.string.str_systeminfo_temperatureprogressbar_textview_uninstalled));
        }
        else
        {
        	temperatureprogressbar_mem.setTemperatureValue(systempc + "°C/" + systempf + "°F");
        }
        
        // Update disk temperature 
        HashMap<String, Object>[] array_disk_temp = (HashMap<String, Object> []) content.get("disk_temp");
        DisplayMetrics dm = new DisplayMetrics();  
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // Rows from the previous update are dropped so repeated calls do not stack duplicates.
        if(linearlayout_hdd_temperature.getChildCount() > 0)
        {
        	linearlayout_hdd_temperature.removeAllViews();        
        }
        // Covers both the M.2 and the SSD blocks: any exception, such as a non-numeric
        // temperature, is logged and ends both loops, while rows added before it stay.
        try{
	        //M2 SSD
	        ArrayList<String> m2SSDTempcList = (ArrayList<String>)content.get("m2_disk_tempc_list");
	        ArrayList<String> m2SSDTempfList = (ArrayList<String>)content.get("m2_disk_tempf_list");
	        // The Celsius and Fahrenheit lists are parallel by index, and the Celsius list sets
	        // the row count.
	        if(m2SSDTempcList != null)
	        {
	            for(int i=0;i<m2SSDTempcList.size();i++)
	            {
	            	int tempc = 0;
	            	String str_tempc = m2SSDTempcList.get(i);
	            	String str_tempf = m2SSDTempfList.get(i);
	            	// A null or empty Celsius string leaves tempc at 0, which selects the
	            	// uninstalled text below.
	            	if(str_tempc != null && str_tempc.length()>0)
	            	{
	            		tempc = Integer.parseInt(str_tempc);
	            	}
	            	LayoutInflater inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            	// Inflated without a parent; the layout params are passed to addView instead.
	            	TemperatureProgressBar temperatureprogressbar = (TemperatureProgressBar)inflter.inflate(R.layout.widget_resourcemonitor_systeminfo_temperatureprogressbar, null, false);
	                // Rows are numbered from 1, so the first entry is titled with the M.2 label
	                // followed by " 1".
	                temperatureprogressbar.setTitle(getResources().getString(R.string.m2_ssd) + " " + (i+1));
	                temperatureprogressbar.setMax(100);
	                temperatureprogressbar.setProgress(tempc);
	                
	                if(tempc == 0)
	                {
	                	temperatureprogressbar.setTemperatureValue(getResources().getString(R.string.str_systeminfo_temperatureprogressbar_textview_uninstalled));
	                }
	                else
	                {
	                	// Shows the raw strings from the map, not the parsed integer, joined by
	                	// the Celsius and Fahrenheit unit strings.
	                	temperatureprogressbar.setTemperatureValue(str_tempc + getResources().getString(R.string.str_systeminfo_temperatureprogressbar_value_c) + str_tempf + getResources().getString(R.string.str_systeminfo_temperatureprogressbar_value_f));
	                }
	                 	
	            	LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	            	// The top margin spaces each row from the one above it.
	            	layoutparams.topMargin = (int)getResources().getDimension(R.dimen.systeminfo_padding_top_bottom);
	            	linearlayout_hdd_temperature.addView(temperatureprogressbar, layoutparams);
	            }        
	        }
	
	        //SSD
	        ArrayList<String> ssdTempcList = (ArrayList<String>)content.get("ssd_tempc_list");
	        ArrayList<String> ssdTempfList = (ArrayList<String>)content.get("ssd_tempf_list");
	        if(ssdTempfList != null)
	        {
	            for(int i=0;i<ssdTempcList.size();i++)
	            {
	            	int tempc = 0;
	            	String str_tempc = ssdTempcList.get(i);
	            	String str_tempf = ssdTempfList.get(i);
	            	if(str_tempc != null && str_tempc.length()>0)
	            	{
	            		tempc = Integer.parseInt(str_tempc);
	            	}
	            	LayoutInflater inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            	TemperatureProgressBar temperatureprogressbar = (TemperatureProgressBar)inflter.inflate(R.layout.widget_resourcemonitor_systeminfo_temperatureprogressbar, null, false);
	                temperatureprogressbar.setTitle(getResources().getString(R.string.ssd) + " " + (i+1));
	                temperatureprogressbar.setMax(100);
	                temperatureprogressbar.setProgress(tempc);
	               
	                if(tempc == 0)
	                {
	                	temperatureprogressbar.setTemperatureValue(getResources().getString(R.string.str_systeminfo_temperatureprogressbar_textview_uninstalled));
	                }
	                 else
	                {
	                	temperatureprogressbar.setTemperatureValue(str_tempc + getResources().getString(R.string.str_systeminfo_temperatureprogressbar_value_c) + str_tempf + getResources().getString(R.string.str_systeminfo_temperatureprogressbar_value_f));
	                }
	            	LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	            	layoutparams.topMargin = (int)getResources().getDimension(R.dimen.systeminfo_padding_top_bottom);
	            	linearlayout_hdd_temperature.addView(temperatureprogressbar, layoutparams);
	            }        
	        }
        }catch(Exception e)
        {
        	DebugLog.log(e);
        }
        
        // A missing or non-numeric disk_num leaves 0, so no disk rows are built.
        int disk_num = 0;
        try
        {
        	disk_num = Integer.parseInt((String)content.get("disk_num"));
        }
        catch(NullPointerException npe)
        {
        }
        catch(NumberFormatException nfe)
        {
        }
                	
        // Each disk starts with "--" and the sentinel, so a value that does not parse is shown as
        // uninstalled.
        for(int i=0;i<disk_num;i++)
        { 
        	String str_tempc = "--";
        	int tempc = INVALID_TEMPERATURE_VALUE;
        	try
        	{
        		// The inner catch keeps the sentinel when tempc is not numeric. The outer catch
        		// skips the disk with no row at all when disk_temp or its entry at i is null.
        		try
	        	{
	    			str_tempc = (String)array_disk_temp[i].get("tempc");
	    			tempc = Integer.parseInt(str_tempc);
	    		}
	    		catch( NumberFormatException nfe)
	    		{
	    		
	    		}
        	}
        	catch(NullPointerException npe)
        	{
        		continue;
        	}
        	// Fahrenheit derived from Celsius as a fallback, e.g. 40 gives 40 * 9 / 5.0 + 32 =
        	// 104; a parsed tempf value below replaces it.
        	int tempf = (int)(tempc * 9 / 5.0f + 32);
        	String str_tempf = "--";
        	try
        	{
        		try
	    		{
	    			str_tempf = (String)array_disk_temp[i].get("tempf");
	    			tempf = Integer.parseInt(str_tempf);
	    		}
	    		catch( NumberFormatException nfe)
	    		{
	    		
	    		}
        	}
        	catch(NullPointerException npe)
        	{
        		continue;
        	}
        			
        	LayoutInflater inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	TemperatureProgressBar temperatureprogressbar = (TemperatureProgressBar)inflter.inflate(R.layout.widget_resourcemonitor_systeminfo_temperatureprogressbar, null, false);
        	// Unlike the M.2 and SSD titles, the disk number is appended with no space before it.
        	temperatureprogressbar.setTitle(getResources().getString(R.string.str_systeminfo_temperatureprogressbar_title) + (i+1));
        	temperatureprogressbar.setMax(100);
        	temperatureprogressbar.setProgress(tempc);
        	// Both the sentinel and 0 count as no drive.
        	if(tempc == INVALID_TEMPERATURE_VALUE || tempc == 0)
        	{
        		temperatureprogressbar.setTemperatureValue(getResources().getString(R.string.str_systeminfo_temperatureprogressbar_textview_uninstalled));
        	}
        	else
        	{
        		temperatureprogressbar.setTemperatureValue(str_tempc + getResources().getString(R.string.str_systeminfo_temperatureprogressbar_value_c) + str_tempf + getResources().getString(R.string.str_systeminfo_temperatureprogressbar_value_f));        			
        	}
        	LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        	layoutparams.topMargin = (int)getResources().getDimension(R.dimen.systeminfo_padding_top_bottom);
        	linearlayout_hdd_temperature.addView(temperatureprogressbar, layoutparams);        		
        }

        // PCIe rows are grouped by enclosure; per-enclosure keys take a 1-based suffix, so
        // enclosure 1 uses PCIe_tempc_list1, PCIe_tempf_list1 and PCIe_pd_alias_list1. Any
        // exception here is logged and ends the PCIe rows.
        try{
        	//PCIE SSD
            int totalPCIeEnclosureNum = 0;
            if(content.get("PCIe_enc_list") != null)
            {
            	totalPCIeEnclosureNum = (Integer)content.get("PCIe_enc_list");
            }
            for(int i=0; i<totalPCIeEnclosureNum; i++)
            {
            	// An enclosure with no Celsius list is skipped; the Fahrenheit and alias lists
            	// must then hold at least as many entries as the Celsius list.
            	if(content.get("PCIe_tempc_list" + (i+1)) != null)
            	{
		            ArrayList<String> pcieTempcList = (ArrayList<String>)content.get("PCIe_tempc_list" + (i+1));
		            ArrayList<String> pcieTempfList = (ArrayList<String>)content.get("PCIe_tempf_list" + (i+1));
		            ArrayList<String> pciePdAliasList = (ArrayList<String>)content.get("PCIe_pd_alias_list" + (i+1));
		            for(int j=0;j<pcieTempcList.size();j++)
		            {
		            	int tempc = 0;
		            	String str_tempc = pcieTempcList.get(j);
		            	String str_tempf = pcieTempfList.get(j);
		            	String pciePdAlias = pciePdAliasList.get(j);
		            	if(str_tempc != null && str_tempc.length()>0)
		            	{
		            		tempc = Integer.parseInt(str_tempc);
		            	}
		            	LayoutInflater inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            	TemperatureProgressBar temperatureprogressbar = (TemperatureProgressBar)inflter.inflate(R.layout.widget_resourcemonitor_systeminfo_temperatureprogressbar, null, false);
		            	// A non-empty alias is used as the title; otherwise the pcie_ssd format
		            	// gets the enclosure and slot numbers, e.g. "2" and "3" for the third
		            	// drive in the second enclosure.
		            	if(pciePdAlias.length() > 0)
		            	{
		            		temperatureprogressbar.setTitle(pciePdAlias);
		            	}
		            	else
		            	{
		            		temperatureprogressbar.setTitle(String.format(getResources().getString(R.string.pcie_ssd), String.valueOf(i+1), String.valueOf(j+1)));
		            	}            		
		                temperatureprogressbar.setMax(100);
		                temperatureprogressbar.setProgress(tempc);
		                
		                if(tempc == 0)
		                {
		                	temperatureprogressbar.setTemperatureValue(getResources().getString(R.string.str_systeminfo_temperatureprogressbar_textview_uninstalled));
		                }
		                else
		                {
		                	temperatureprogressbar.setTemperatureValue(str_tempc + getResources().getString(R.string.str_systeminfo_temperatureprogressbar_value_c) + str_tempf + getResources().getString(R.string.str_systeminfo_temperatureprogressbar_value_f));
		                }
		            	LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		            	layoutparams.topMargin = (int)getResources().getDimension(R.dimen.systeminfo_padding_top_bottom);
		            	linearlayout_hdd_temperature.addView(temperatureprogressbar, layoutparams);
		            } 
            	}
            }
        }catch(Exception e)
        {
        	DebugLog.log(e);
        }
        
        // Set System Fan Speed
        
        if(linearlayout_system_fan.getChildCount() > 0 )
        {
        	linearlayout_system_fan.removeAllViews();
        }
        
        try
        {
	        // If sysfan_list is absent, reading its length throws NullPointerException; the catch
	        // below then clears any fan rows, so the section is left empty.
	        HashMap<String, Object>[] sysfan_list = (HashMap<String, Object> [])content.get("sysfan_list");
	        for(int i=0;i<sysfan_list.length;i++)
	        {
	        	LayoutInflater inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        	LinearLayout systemfan = (LinearLayout) inflter.inflate(R.layout.widget_resourcemonitor_systeminfo_fan, null, false);
	        	
	        	String title = context.getString(R.string.str_systeminfo_fan_textview_title) + " " + String.valueOf(i+1);
	        	String value = (String)sysfan_list[i].get("sysfan_value");
	        	// A fan with no value shows 0 followed by the rpm unit.
	        	value = value==null?"0":value;
	        	
	            TextView textview_title_systemfan = (TextView)systemfan.findViewById(R.id.textview_title_systemfan);
	            textview_title_systemfan.setText(title);            
	            TextView textview_value_systemfanspeed = (TextView)systemfan.findViewById(R.id.textview_value_systemfanspeed);
	            textview_value_systemfanspeed.setText(value + context.getResources().getString(R.string.str_rpm));
	            
	        	// Each fan block wraps its content, and the right margin spaces the blocks apart.
	        	LinearLayout.LayoutParams layoutparams_systemfan = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	        	layoutparams_systemfan.rightMargin = (int)getResources().getDimension(R.dimen.systeminfo_systemfan_padding);
	        	linearlayout_system_fan.addView(systemfan, layoutparams_systemfan);
	        }
        }
        catch(NullPointerException npe)
        {
        	if(linearlayout_system_fan.getChildCount() > 0 )
            {
            	linearlayout_system_fan.removeAllViews();
            }
        }
        
        // A missing key is appended as the text null by Java string concatenation.
        textview_value_serialnumber.setText(getResources().getString(R.string.str_systeminfo_textview_title_serialnumber) + " " + (String)content.get("serial_number"));
        textview_value_modelname.setText(getResources().getString(R.string.str_systeminfo_textview_title_modelname) + " " + (String)content.get("displayModelName"));
        // Version and build are joined with " Build ", e.g. "4.3" and "1234" give the firmware
        // label followed by "4.3 Build 1234".
        textview_value_firmwareversion.setText(getResources().getString(R.string.str_systeminfo_textview_title_firmwareversion) + " " + (String)content.get("version") + " Build " + (String)content.get("build"));
        
        // set system uptime
        textview_value_systemuptime.setText(getResources().getString(R.string.str_systeminfo_textview_title_systemuptime) + " " + (String)content.get("uptime_day") + getResources().getString(R.string.str_systeminfo_textview_value_systemuptime_unit_day) + (String)content.get("uptime_hour") + getResources().getString(R.string.str_systeminfo_textview_value_systemuptime_unit_hour) + (String)content.get("uptime_min") + getResources().getString(R.string.str_systeminfo_textview_value_systemuptime_unit_minute));
       
        // Set NIC
        HashMap<String, Object>[] array_ethernet = (HashMap<String, Object> []) content.get("eth_info");
        if(linearlayout_ethernet.getChildCount() > 0 )
        {
        	linearlayout_ethernet.removeAllViews();
        }
        // Any failure reading nic_cnt leaves 0 ports, so the ethernet section stays empty.
        int nic_cnt = 0;
        try
        {
        	nic_cnt = Integer.parseInt((String)content.get("nic_cnt"));
        }
        catch(Exception ex)
        {        	
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
    	TextView tv;
        // Each port row needs an eth_info entry at the same index with eth_ip and eth_status; a
        // status equal to "1" shows the enabled text and any other value shows the disabled text.
        for(int i=0;i<nic_cnt;i++)
        {
        	// Passing the parent with attachToRoot false lets the row take layout params from the
        	// container; it is attached by the addView below.
        	tv = (TextView)layoutInflater.inflate(R.layout.ethernet_textview, linearlayout_ethernet, false);
        	String str = getResources().getString(R.string.str_systeminfo_title_ethernet) + " " + (i+1) + " (" + (String)array_ethernet[i].get("eth_ip") + "): " + (((String)array_ethernet[i].get("eth_status")).equals("1")? getResources().getString(R.string.str_systeminfo_title_ethernet_status_enable) : getResources().getString(R.string.str_systeminfo_title_ethernet_status_disable));
    		tv.setText(str);
    		linearlayout_ethernet.addView(tv);
        }
        
        // Set only when update returns normally; an exception thrown earlier leaves the flag
        // unchanged.
        init = false;
	}
	
	/**
	 * Reports whether update has yet to finish since creation or since the flag was last raised
	 * with setInit.
	 */
	@Override
	public boolean isInit() 
	{
		return init;
	}

	@Override
	public void setInit(boolean init)
	{
		this.init = init;		
	}

}
