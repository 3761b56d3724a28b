package cn.selnorex.ota.util;

public class OtaUtil {

    /**
     * CRC-16/MODBUS (polynomial 0x8005 reflected, initial value 0xFFFF) of data, the same CRC as
     * CRCUtil.stringToCRC16, as two bytes.
     *
     * @param highFirst true puts the high byte first, false the low byte
     */
    public static byte[] crc16(byte[] data, boolean highFirst) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        byte high = (byte) (crc >>> 8);
        byte low = (byte) crc;
        return highFirst ? new byte[]{high, low} : new byte[]{low, high};
    }
}
