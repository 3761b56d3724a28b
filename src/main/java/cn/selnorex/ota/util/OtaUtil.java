package cn.selnorex.ota.util;

import cn.selnorex.architecture.impl.utils.CRCUtil;

public class OtaUtil {

    /**
     * CRC-16/MODBUS of data (CRCUtil.crc16), as two bytes.
     *
     * @param highFirst true puts the high byte first, false the low byte
     */
    public static byte[] crc16(byte[] data, boolean highFirst) {
        int crc = CRCUtil.crc16(data);
        byte high = (byte) (crc >>> 8);
        byte low = (byte) crc;
        return highFirst ? new byte[]{high, low} : new byte[]{low, high};
    }
}
