/*
 * Builds answer packets for the workout GPS channel as type-length-value records. Record 0x00
 * holds the unit, 0x01 the goal type, 0x02 the goal increment and 0x03 four counter flags. One
 * constructor writes all four records, one writes only the unit and one writes only the flags.
 * Every constructor sends with a null result callback, KEY_ANSWER, an inactive command flag and
 * send type 1.
 */
package cn.selnorex.bluetooth.protocol.Extend;

import cn.selnorex.bluetooth.protocol.Leaf;
import cn.selnorex.bluetooth.protocol.ProtocolCode;
import cn.selnorex.bluetooth.util.ParseUtil;

public class SendWorkoutGPSDistance extends Leaf {

    /**
     *
     * @param isMetricOrImperial true:metric, false:imperial
     * @param isHasDistanceInfo 是否有公里记数信息
     * @param isHasPaceInfo     是否有配速记数信息
     * @param isHasSpeedInfo    是否有速度记数信息
     */
    public SendWorkoutGPSDistance(int contentLength, boolean isMetricOrImperial, int goalType, int goalIncrement
            , boolean isHasDistanceInfo, boolean isHasPaceInfo, boolean isHasSpeedInfo, boolean type_order) {
        super(null, ProtocolCode.WORKOUT_GPS, ProtocolCode.KEY_ANSWER);
        byte[] bytesLength = ParseUtil.intToByteArray(contentLength, 2);
        // The full layout occupies 21 bytes: unit record at 0-2, goal type at 3-8, goal increment
        // at 9-14 and flags at 15-20. A smaller contentLength throws
        // ArrayIndexOutOfBoundsException. A larger one is sent with zero padding.
        byte[] bytesData = new byte[contentLength];
        byte[] goalTypeBytes = ParseUtil.intToByteArray(goalType, 4);
        byte[] goalIncrementBytes = ParseUtil.intToByteArray(goalIncrement, 4);
        // Record 0x00 with length 1, followed by its single value byte.
        bytesData[0] = 0x00;
        bytesData[1] = 0x01;
        // Metric encodes as 0x00 and imperial as 0x01.
        bytesData[2] = (byte) (isMetricOrImperial ? 0x00 : 0x01);
        bytesData[3] = 0x01;//目标类型
        bytesData[4] = 0x04;//长度
        // The goal-type value starts right after the three-byte unit record and its two-byte
        // type/length header, at index 5.
        short offset = 5;

        System.arraycopy(goalTypeBytes, 0, bytesData, offset, goalTypeBytes.length);
        offset += goalTypeBytes.length;
        bytesData[offset++] = 0x02;//目标增量
        bytesData[offset++] = 0x04;//长度
        System.arraycopy(goalIncrementBytes, 0, bytesData, offset, goalIncrementBytes.length);
        offset += goalIncrementBytes.length;
        bytesData[offset++] = 0x03;//记数项开关
        bytesData[offset++] = 0x04;//长度

        // The flags are inverted on the wire: true becomes 0x00 and false becomes 0x01. type_order
        // follows the same rule.
        bytesData[offset++] = (byte) (isHasDistanceInfo ? 0x00 : 0x01);
        bytesData[offset++] = (byte) (isHasPaceInfo ? 0x00 : 0x01);
        bytesData[offset++] = (byte) (isHasSpeedInfo ? 0x00 : 0x01);
        // There is no post-increment because this is the final byte, index 20 in a 21-byte
        // payload.
        bytesData[offset] = (byte) (type_order ? 0x00 : 0x01);

        super.setActiveCommand(false);
        super.setBluetoothSendType(1);
        super.setContentLen(bytesLength);
        super.setContent(bytesData);
    }

    /**
     * 设置公英制
     */
    public SendWorkoutGPSDistance(int contentLength, boolean isMetricOrImperial) {
        super(null, ProtocolCode.WORKOUT_GPS, ProtocolCode.KEY_ANSWER);
        byte[] bytesLength = ParseUtil.intToByteArray(contentLength, 2);
        // contentLength must be at least 3 to hold the unit record.
        byte[] bytesData = new byte[contentLength];
        bytesData[0] = 0x00;
        bytesData[1] = 0x01;
        bytesData[2] = (byte) (isMetricOrImperial ? 0x00 : 0x01);
        super.setActiveCommand(false);
        super.setBluetoothSendType(1);
        super.setContentLen(bytesLength);
        super.setContent(bytesData);
    }

    public SendWorkoutGPSDistance(int contentLength,boolean isHasDistanceInfo, boolean isHasPaceInfo, boolean isHasSpeedInfo, boolean type_order) {
        super(null, ProtocolCode.WORKOUT_GPS, ProtocolCode.KEY_ANSWER);
        byte[] bytesLength = ParseUtil.intToByteArray(contentLength, 2);
        // contentLength must be at least 6. This is the same 0x03 record that ends the full
        // constructor's payload.
        byte[] bytesData = new byte[contentLength];
        bytesData[0] = 0x03;
        bytesData[1] = 0x04;

        bytesData[2] = (byte) (isHasDistanceInfo ? 0x00 : 0x01);
        bytesData[3] = (byte) (isHasPaceInfo ? 0x00 : 0x01);
        bytesData[4] = (byte) (isHasSpeedInfo ? 0x00 : 0x01);
        bytesData[5] = (byte) (type_order ? 0x00 : 0x01);
        super.setActiveCommand(false);
        super.setBluetoothSendType(1);
        super.setContentLen(bytesLength);
        super.setContent(bytesData);
    }
}
