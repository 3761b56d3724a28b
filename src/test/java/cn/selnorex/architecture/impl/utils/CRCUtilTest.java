/*
 * Pins the CRC-16 of the nine-digit check string, and of an empty string, where no byte is folded
 * in.
 */
package cn.selnorex.architecture.impl.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CRCUtilTest {

    @Test
    public void crc16OfTheStandardCheckString() {
        assertEquals(0x4B37, CRCUtil.stringToCRC16("123456789"));
        assertEquals(0xFFFF, CRCUtil.stringToCRC16(""));
    }
}
