/*
 * Checks validNASFWversion. It answers whether the second version reaches the first, comparing
 * dot-separated parts as numbers. For example, 4.10.0 passes 4.1.1 because 10 > 1, and 4.1.0.0150
 * passes 4.1 despite having more parts. Equal versions pass, while an empty or non-numeric
 * firmware string fails.
 */
package com.lanmetro.common.library.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QCL_FirmwareParserUtilTest {

    @Test
    public void firmwareIsComparedPartByPartAsNumbers() {
        assertTrue(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", "4.0.0"));
        assertTrue(QCL_FirmwareParserUtil.validNASFWversion("4.1.1", "4.10.0"));
        assertTrue(QCL_FirmwareParserUtil.validNASFWversion("4.1", "4.1.0.0150"));
        assertTrue(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", "5.1.0"));
        assertFalse(QCL_FirmwareParserUtil.validNASFWversion("4.1.1", "4.1.0"));
        assertFalse(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", "3.8.4"));
        assertFalse(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", ""));
        assertFalse(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", "unknown"));
    }
}
