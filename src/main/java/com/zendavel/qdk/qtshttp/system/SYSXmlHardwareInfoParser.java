/*
 * Collects hardware sensor readings from a SAX stream into string fields and per-fan lists, driven
 * by the parserStartElement and parserEndElement callbacks. A start element whose name contains
 * cpufan or sysfan arms flags and creates the fan lists. An end element stores a scalar reading by
 * exact name, or appends a fan entry when the matching flag is armed and the name carries the next
 * expected index. The index counters accept fans only in the order 1, 2, 3, so a gap blocks
 * further entries of that kind. Callers read the results through the getters after parsing.
 */
package com.zendavel.qdk.qtshttp.system;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class SYSXmlHardwareInfoParser implements QCL_BaseSaxXMLParser {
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
     * Both CPU fan lists stay null until an element whose name contains cpufan starts, so callers
     * of their getters must handle null.
     */
    private ArrayList<String> cpuFanList = null;
    private ArrayList<String> cpuFanFailList = null;
    boolean inCpuFan = false;
    int cpuFanCount = 0;
    /**
     * Next expected suffix for cpufanN; it starts at 1 and grows only when that exact element ends
     * while inCpuFan is set.
     */
    int cpuFanNumber = 1;
    int cpuFanFailNumber = 1;

    private ArrayList<String> sysFanList = null;
    private ArrayList<String> sysFanFailList = null;
    private ArrayList<String> sysFanStatList = null;

    /**
     * A start element containing sysfan arms all three flags together, and the first end element
     * of each kind clears its flag, so one start arms at most one entry per list.
     */
    boolean inFan = false;
    boolean inSysFanFail = false;
    boolean inSysFanStat = false;
    /**
     * Next expected suffixes for sysfanN, fan_failN and sysfanN_stat; each starts at 1.
     */
    int fanNumber = 1;
    int sysFanFailNumber = 1;
    int sysFanStatNumber = 1;

    @Override
    public void parserStartElement(String uri, String localName, String qName, String elementValue) {
        // This is a substring test, so a cpufan_count start tag also arms inCpuFan and creates the
        // lists.
        if (localName.contains("cpufan")) {
            if (cpuFanList == null) {
                cpuFanList = new ArrayList<>();
            }
            if (cpuFanFailList == null) {
                cpuFanFailList = new ArrayList<>();
            }
            inCpuFan = true;
            DebugLog.log("inCpuFan = " + inCpuFan);
        } else if (localName.contains("sysfan")) {
            inFan = true;
            inSysFanFail = true;
            inSysFanStat = true;
            if (sysFanList == null) {
                sysFanList = new ArrayList<>();
            }
            if (sysFanFailList == null) {
                sysFanFailList = new ArrayList<>();
            }
            if (sysFanStatList == null) {
                sysFanStatList = new ArrayList<>();
            }
        }
    }

    @Override
    public void parserEndElement(String uri, String localName, String qName, String elementValue) {
        // Elements with no text or no local name are ignored entirely.
        if (elementValue == null || localName == null) return;
        // Exact, case-insensitive names are tested first, so sysfan_count is stored here before
        // the substring sysfan tests below can see it.
        if (localName.equalsIgnoreCase("sys_tempc")) {
            setSys_tempc(elementValue);
        } else if (localName.equalsIgnoreCase("sys_tempf")) {
            setSys_tempf(elementValue);
        } else if (localName.equalsIgnoreCase("SysTempWarnT")) {
            setSysTempWarnT(elementValue);
        } else if (localName.equalsIgnoreCase("SysTempErrT")) {
            setSysTempErrT(elementValue);
        } else if (localName.equalsIgnoreCase("sysfan_count")) {
            setSysfan_count(elementValue);
        } else if (localName.equalsIgnoreCase("cpu_tempc")) {
            setCpu_tempc(elementValue);
        } else if (localName.equalsIgnoreCase("cpu_tempf")) {
            setCpu_tempf(elementValue);
        } else if (localName.equalsIgnoreCase("CPUTempWarnT")) {
            setCPUTempWarnT(elementValue);
        } else if (localName.equalsIgnoreCase("CPUTempErrT")) {
            setCPUTempErrT(elementValue);
        } else if(localName.contains("sysfan" + fanNumber)) {
            if (inFan) {
                try {
                    if (localName.equals("sysfan" + fanNumber)) {
                        fanNumber++;
                        sysFanList.add(elementValue);
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
                inFan = false;
            }
        } else if (localName.contains("fan_fail")) {
            // A CPU fan failure is taken on the flag alone, whatever its index, and clearing
            // inCpuFan means the next entry needs a new cpufan start element.
            if (inCpuFan) {
                cpuFanFailList.add(elementValue);
                cpuFanFailNumber++;
                inCpuFan = false;
            }

            // The same fan_fail element also feeds the system list when inSysFanFail is armed and
            // the name is exactly fan_fail plus the expected index, for example fan_fail1 and then
            // fan_fail2.
            if (inSysFanFail) {
                try {
                    if (localName.equals("fan_fail" + sysFanFailNumber)) {
                        sysFanFailNumber++;
                        sysFanFailList.add(elementValue);
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
                inSysFanFail = false;
            }
        } else if(localName.contains(String.format("sysfan%d_stat", sysFanStatNumber))) {
            if (inSysFanStat) {
                try {
                    if (localName.equals(String.format("sysfan%d_stat", sysFanStatNumber))) {
                        sysFanStatNumber++;
                        sysFanStatList.add(elementValue);
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
                inSysFanStat = false;
            }

        } else if (localName.equalsIgnoreCase("cpufan_count")) {
            // Non-numeric text throws NumberFormatException out of this callback, because nothing
            // here catches it.
            if (elementValue != null && elementValue.length() > 0) {
                setCpuFanCount(Integer.parseInt(elementValue));
            }
        } else if (localName.equalsIgnoreCase("cpufan" + String.valueOf(cpuFanNumber))) {
            if (inCpuFan) {
                cpuFanList.add(elementValue);
                cpuFanNumber++;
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

    /**
     * Returns the live list, or null if no sysfan element has started.
     */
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

    public int getCpuFanCount() {
        return cpuFanCount;
    }

    public void setCpuFanCount(int cpuFanCount) {
        this.cpuFanCount = cpuFanCount;
    }

    public ArrayList<String> getCpuFanList() {
        return cpuFanList;
    }

    public void setCpuFanList(ArrayList<String> cpuFanList) {
        this.cpuFanList = cpuFanList;
    }

    public ArrayList<String> getCpuFanFailList() {
        return cpuFanFailList;
    }

    public void setCpuFanFailList(ArrayList<String> cpuFanFailList) {
        this.cpuFanFailList = cpuFanFailList;
    }
}
