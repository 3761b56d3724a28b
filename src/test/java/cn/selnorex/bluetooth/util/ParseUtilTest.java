/*
 * Pins ParseUtil's byte conversions and its UTC+8 time formatting with worked values.
 */
package cn.selnorex.bluetooth.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParseUtilTest {

    @Test
    public void intsAreBigEndianLowOrderBytes() {
        // Only the low n bytes are kept, most significant first: 0x00561234 with 2 gives 12 34.
        assertArrayEquals(new byte[]{0x12, 0x34}, ParseUtil.intToByteArray(0x00561234, 2));
        // Past four bytes, an int is padded with zeros rather than its sign, as with -2 over 6
        // bytes.
        assertArrayEquals(new byte[]{0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE}, ParseUtil.intToByteArray(-2, 6));
        assertArrayEquals(new byte[]{0, 0, 0, 1, 2, 3, 4, 5}, ParseUtil.longToByteArray(0x0102030405L, 8));
    }

    @Test
    public void bytesToLongReadsAnInclusiveUnsignedRange() {
        byte[] data = {9, (byte) 0xF0, 0x00, 0x01, 0x02, 9};
        // Both indexes are inclusive and the bytes read as unsigned, so indexes 1 to 4 give
        // 0xF0000102.
        assertEquals(0xF0000102L, ParseUtil.bytesToLong(data, 1, 4));
        assertEquals(0xF0L, ParseUtil.bytesToLong(data, 1, 1));
    }

    @Test
    public void roundTrips() {
        int address = (int) 0xFFFFFF00L;
        // A negative int written to four bytes and read back yields its unsigned value.
        assertEquals(0xFFFFFF00L, ParseUtil.bytesToLong(ParseUtil.intToByteArray(address, 4), 0, 3));
        assertEquals(40000, ParseUtil.bytesToLong(ParseUtil.intToByteArray(40000, 2), 0, 1));
        assertEquals(1700000000L, ParseUtil.bytesToLong(ParseUtil.longToByteArray(1700000000L, 4), 0, 3));
    }

    @Test
    public void formatsTimesInUtcPlusEight() {
        // true takes seconds and false takes milliseconds; 10 s after the epoch is 08:00:10 at
        // UTC+8.
        assertEquals("1970-01-01 08:00:10", ParseUtil.eightTZTimeStampToStringTZ(10, true));
        assertEquals("1970-01-01 08:00:10", ParseUtil.eightTZTimeStampToStringTZ(10000, false));
    }
}
