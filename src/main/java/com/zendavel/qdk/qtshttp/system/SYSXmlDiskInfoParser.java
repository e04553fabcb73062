/*
 * Builds a list of disk records from entry elements, one record per entry. The start of an entry
 * creates a record and sets inEntry. End events for Disk_Status, HDNo, Vendor, io_health, Health
 * and Capacity copy their text into that record, and the end of the entry appends it and clears
 * the flag. Both callbacks drop events with a null name or text, and names match
 * case-insensitively.
 */
package com.zendavel.qdk.qtshttp.system;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class SYSXmlDiskInfoParser implements QCL_BaseSaxXMLParser
{
    /**
     * These parser-level fields and the two thresholds start empty and change only through their
     * own setters; the parse fills the per-entry records instead.
     */
    private String HDTempWarnT = "";
    private String HDTempErrT = "";

    private String Disk_Status = "";
    private String HDNo = "";
    private String Vendor = "";
    private String io_health = "";
    private String Health = "";
    private String Capacity = "";

    // <entry>
    boolean inEntry = false;
    /**
     * Null until the first entry starts, so getEntryList returns null for a document with no
     * entries. inEntry, which has package access, marks whether an entry is open.
     */
    private ArrayList<DiskInfo> entryList = null;
    private DiskInfo hddInfo = null;

    @Override
    public void parserStartElement(String uri, String localName, String qName, String elementValue)
    {
        if(elementValue == null || localName == null)
            return;

        if(localName.equalsIgnoreCase("entry"))
        {
            inEntry = true;

            if(entryList == null)
            {
                entryList = new ArrayList<DiskInfo>();
            }

            // A new record for each entry, so values from a previous entry never carry over.
            hddInfo = new DiskInfo();
        }
    }

    @Override
    public void parserEndElement(String uri, String localName, String qName, String elementValue)
    {
        if(elementValue == null || localName == null)
            return;

        if(localName.equalsIgnoreCase("Disk_Status"))
        {
            // Fields outside any entry are ignored, since no record is open to receive them.
            if(inEntry)
            {
                hddInfo.setDisk_Status(elementValue);
            }
        }
        else if(localName.equalsIgnoreCase("HDNo"))
        {
            if(inEntry)
            {
                hddInfo.setHDNo(elementValue);
            }
        }
        else if(localName.equalsIgnoreCase("Vendor"))
        {
            if(inEntry)
            {
                hddInfo.setVendor(elementValue);
            }
        }
        else if(localName.equalsIgnoreCase("io_health"))
        {
            if(inEntry)
            {
                hddInfo.setIo_health(elementValue);
            }
        }
        else if(localName.equalsIgnoreCase("Health"))
        {
            // Health and io_health are distinct names, so case-insensitive matching keeps them
            // apart and each lands in its own setter.
            if(inEntry)
            {
                hddInfo.setHealth(elementValue);
            }
        }
        else if(localName.equalsIgnoreCase("Capacity"))
        {
            if(inEntry)
            {
                hddInfo.setCapacity(elementValue);
            }
        }

        // </entry>
        else if(localName.equalsIgnoreCase("entry"))
        {
            if(inEntry)
            {
                // Example: two entry blocks yield a two-item list in document order; an entry end
                // without a matching start adds nothing.
                entryList.add(hddInfo);
                inEntry = false;
            }
        }
    }

    public String getHDTempWarnT()
    {
        return HDTempWarnT;
    }

    public void setHDTempWarnT(String warnT)
    {
        this.HDTempWarnT = warnT;
    }

    public String getHDTempErrT()
    {
        return HDTempErrT;
    }

    public void setHDTempErrT(String errT)
    {
        this.HDTempErrT = errT;
    }

    public String getDisk_Status() {
        return Disk_Status;
    }

    public void setDisk_Status(String disk_Status) {
        Disk_Status = disk_Status;
    }

    public String getHDNo() {
        return HDNo;
    }

    public void setHDNo(String HDNo) {
        this.HDNo = HDNo;
    }

    public String getVendor() {
        return Vendor;
    }

    public void setVendor(String vendor) {
        Vendor = vendor;
    }

    public String getIo_health() {
        return io_health;
    }

    public void setIo_health(String io_health) {
        this.io_health = io_health;
    }

    public String getHealth() {
        return Health;
    }

    public void setHealth(String health) {
        Health = health;
    }

    public String getCapacity() {
        return Capacity;
    }

    public void setCapacity(String capacity) {
        Capacity = capacity;
    }

    public ArrayList<DiskInfo> getEntryList()
    {
        return entryList;
    }

    public void setEntryList(ArrayList<DiskInfo> entryList)
    {
        this.entryList = entryList;
    }
}
