/*
 * Checks OtaUtil.crc16 on the ASCII digits 1 to 9: the flag picks the byte order, with true giving
 * 0x4B then 0x37 and false the same two bytes swapped.
 */
package cn.selnorex.ota.util;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class OtaUtilTest {

    @Test
    public void crc16IsModbusInTheAskedByteOrder() {
        byte[] data = "123456789".getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals(new byte[]{0x4B, 0x37}, OtaUtil.crc16(data, true));
        assertArrayEquals(new byte[]{0x37, 0x4B}, OtaUtil.crc16(data, false));
    }
}
