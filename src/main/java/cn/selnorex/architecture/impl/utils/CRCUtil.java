package cn.selnorex.architecture.impl.utils;

import java.nio.charset.StandardCharsets;

public class CRCUtil {

    /**
     * CRC-16/MODBUS (polynomial 0x8005 reflected, initial value 0xFFFF) of the string's UTF-8
     * bytes, 0 to 0xFFFF; a null string is hashed as empty.
     */
    public static int stringToCRC16(String text) {
        return crc16(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * CRC-16/MODBUS of the bytes, 0 to 0xFFFF.
     */
    public static int crc16(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
