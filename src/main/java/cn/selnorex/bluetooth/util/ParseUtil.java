package cn.selnorex.bluetooth.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Numbers on the watch link are unsigned and big-endian (high byte first): the two-byte content
 * length of every frame as well as the fields inside the content.
 */
public class ParseUtil {

    /**
     * The low-order {@code length} bytes of value, high byte first. A negative int keeps its four
     * bytes; bytes above them are 0.
     */
    public static byte[] intToByteArray(int value, int length) {
        return longToByteArray(value & 0xFFFFFFFFL, length);
    }

    /**
     * The low-order {@code length} bytes of value, high byte first; bytes above its eight are 0.
     */
    public static byte[] longToByteArray(long value, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int shift = 8 * (length - 1 - i);
            bytes[i] = shift < 64 ? (byte) (value >>> shift) : 0;
        }
        return bytes;
    }

    /**
     * Reads data[from] to data[to], both included, as an unsigned big-endian number.
     */
    public static long bytesToLong(byte[] data, int from, int to) {
        long value = 0;
        for (int i = from; i <= to; i++) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }

    /**
     * Formats a watch time as "yyyy-MM-dd HH:mm:ss" in UTC+8.
     *
     * @param isSeconds true when timeStamp is in seconds, false when in milliseconds
     */
    public static String eightTZTimeStampToStringTZ(long timeStamp, boolean isSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(new Date(isSeconds ? timeStamp * 1000 : timeStamp));
    }
}
