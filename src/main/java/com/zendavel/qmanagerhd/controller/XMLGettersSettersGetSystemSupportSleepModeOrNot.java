/*
 * SAX callback that turns the "sleepSupport" element of a system-settings XML reply into a
 * boolean. Only the element value "3" sets the flag true; "0" or any other value sets it false,
 * and the flag stays false when the element never appears. If the element occurs more than once,
 * the last occurrence decides.
 */
package com.zendavel.qmanagerhd.controller;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;
import com.lanmetro.debugtools.DebugLog;

public class XMLGettersSettersGetSystemSupportSleepModeOrNot implements QCL_BaseSaxXMLParser {

    private boolean isSupportSleepMode = false;

    @Override
    public void parserStartElement(String uri, String localName, String tagName, String elementValue) {

    }

    @Override
    public void parserEndElement(String uri, String localName, String qName, String elementValue) {
        // Matching is case-insensitive on localName; start-element callbacks are ignored, because
        // the value is only complete at the end tag.
        if (localName.equalsIgnoreCase("sleepSupport")) {
            DebugLog.log(localName + " = " + elementValue);
            if(elementValue.equals("3")) {
                setIsSupportSleepMode(true);
            } else if(elementValue.equals("0")) {
                setIsSupportSleepMode(false);
            } else {
                setIsSupportSleepMode(false);
            }
        }
    }

    public boolean isSupportSleepMode() {
        return isSupportSleepMode;
    }

    public void setIsSupportSleepMode(boolean isSupportSleepMode) {
        this.isSupportSleepMode = isSupportSleepMode;
    }
}
