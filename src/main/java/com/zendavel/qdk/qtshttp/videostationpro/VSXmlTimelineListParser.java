/*
 * Builds a VSXmlTimelineListResult while SAX walks the timeline XML. startElement creates the
 * result at QDocRoot and at once appends a new month or day object, keeping it as the current one.
 * endElement writes each closing element's text into the current day if there is one, else into
 * the current month, and clears the current object when day or month closes. The result is static,
 * so the last parse overwrites it.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the timeline: each month element holds year, month, yearMonth, count and its
 * day elements (date, count).
 */
public class VSXmlTimelineListParser extends DefaultHandler
{
    public static VSXmlTimelineListResult data = null;

    public static VSXmlTimelineListResult getXMLData()
    {
        return data;
    }

    StringBuffer sb = new StringBuffer();
    /**
     * These are the open elements: a day starts only under an open month, and a month only after
     * QDocRoot.
     */
    private VSXmlTimelineListResult.MonthItem month = null;
    private VSXmlTimelineListResult.DateItem day = null;

    public VSXmlTimelineListParser(){}

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        sb.delete(0, sb.length());
        if(localName.equals("QDocRoot")){
            data = new VSXmlTimelineListResult();
        } else if(localName.equals("month") && data != null){
            month = new VSXmlTimelineListResult.MonthItem();
            data.getTimelinelist().add(month);
        } else if(localName.equals("day") && month != null){
            day = new VSXmlTimelineListResult.DateItem();
            month.getList().add(day);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if(data == null)
            return;
        String elementValue = sb.toString();
        if(localName.equals("status")){
            data.setStatus(elementValue);
        } else if(localName.equals("day")){
            day = null;
        } else if(localName.equals("month")){
            month = null;
        } else if(day != null){
            if(localName.equals("date"))
                day.setDate(elementValue);
            else if(localName.equals("count"))
                day.setCount(elementValue);
        } else if(month != null){
            if(localName.equals("year"))
                month.setYear(elementValue);
            else if(localName.equals("monthNum"))
                month.setMonth(elementValue);
            else if(localName.equals("yearMonth"))
                month.setYearMonth(elementValue);
            else if(localName.equals("count"))
                month.setCount(elementValue);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        sb.append(ch, start, length);
    }
}
