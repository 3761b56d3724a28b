/*
 * Queries the device for timed workout records and parses each reply into a RealTimeSportBT
 * appended to bluetoothVar.realTimeSportBTDataList. The constructor stores the expected record
 * count. parse80BytesArray runs once per reply and returns 3 while more records are expected, 0
 * when the list reaches the count, or 5 when the last index arrives with records missing. Before
 * returning 5 it clears the list so the caller can query again.
 */
package cn.selnorex.bluetooth.protocol.Sport;

import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.mode.RealTimeSportBT;
import cn.selnorex.bluetooth.protocol.Leaf;
import cn.selnorex.bluetooth.protocol.ProtocolCode;
import cn.selnorex.bluetooth.util.LogUtil;
import cn.selnorex.bluetooth.util.ParseUtil;

import java.util.LinkedList;

public class GetRealTimeSportData extends Leaf {
    /**
     * Expected number of records; a value of 0 or less makes every reply return 1.
     */
    int realTimeSportDataCount;

    public GetRealTimeSportData(IBluetoothResultCallback callback, int contentLength, int contentData, int realTimeSportDataCount) {
        super(callback, ProtocolCode.REAL_TIME_SPORT_DATA, ProtocolCode.KEY_QUERY);
        byte[] bytesLength = ParseUtil.intToByteArray(contentLength, 2);
        byte[] bytesData = ParseUtil.intToByteArray(contentData, contentLength);

        super.setContentLen(bytesLength);
        super.setContent(bytesData);

        this.realTimeSportDataCount = realTimeSportDataCount;
    }

    @Override
    public int parse80BytesArray(int contentLen, byte[] data) {
        int ret = -1;
        if (bluetoothVar == null) {
            ret = -4;
            return ret;
        }
        if (realTimeSportDataCount <= 0) {
            ret = 1;
            return ret;
        }

        LogUtil.i(TAG, "查询返回 : 计时运动数据 len:" + contentLen);
        if (contentLen > 0) {
            // Byte ranges are inclusive, so (0,1) is two bytes. Bytes 0-21 always hold index,
            // start time, steps, calories, distance and minutes.
            int index = (int) ParseUtil.bytesToLong(data, 0, 1);//2 bytes(从1开始计数)
            long startTime = ParseUtil.bytesToLong(data, 2, 5);//4 bytes
            int walk = (int) ParseUtil.bytesToLong(data, 6, 9);//4 bytes
            int calory = (int) ParseUtil.bytesToLong(data, 10, 13);//4 bytes
            int distance = (int) ParseUtil.bytesToLong(data, 14, 17);//4 bytes
            int sportMin = (int) ParseUtil.bytesToLong(data, 18, 21);//4 bytes
            int heartRate;
            long endTime;
            // These defaults remain when the reply is too short to carry the field, and sportType
            // falls back to 2.
            int sportType=2;
            int stepPace=0;
            int smoothVelocity=0;
            int lapOfTime=0;
            // Longer replies carry a four-byte heart rate and an explicit end time, with each
            // later field read only if the reply reaches it. For example, contentLen 35 yields
            // type and pace, while velocity and lap time stay 0.
            if (contentLen > 23) {
                heartRate = (int) ParseUtil.bytesToLong(data, 22, 25);//4 bytes
                endTime = (int) ParseUtil.bytesToLong(data, 26, 29);//4 bytes
                if (contentLen>=31) {
                    sportType=data[30]&0xff;
                }

                if (contentLen>=35) {
                    stepPace=(int) ParseUtil.bytesToLong(data,31,34);
                }

                if (contentLen>=39) {
                    smoothVelocity=(int) ParseUtil.bytesToLong(data,35,38);
                }

                if (contentLen>=43) {
                    lapOfTime=(int) ParseUtil.bytesToLong(data,39,42);
                }
            } else
            {
                // Short replies have a single heart-rate byte, and the end time is estimated from
                // whole minutes: start 1000 with 5 minutes gives 1300.
                heartRate = (int) ParseUtil.bytesToLong(data, 22, 22);//1 bytes
                endTime = startTime + sportMin * 60;//由于只有分钟，所以结束时间采用精度的方法去计算
            }

            LogUtil.i(TAG, "查询返回 : 计时运动数据" +
                    "(索引值:" + index +
                    " 开始时间(" + startTime + "):" + ParseUtil.eightTZTimeStampToStringTZ(startTime, true) +
                    " 步数: " + walk + "步" +
                    " 卡路里: " + calory + "卡" +
                    " 距离: " + distance + "米" +
                    " 运动分钟: " + sportMin + "分钟" +
                    " 心率: " + heartRate +
                    " 类型: "+sportType +
                    " 步伐: "+stepPace+
                    " 移速: "+smoothVelocity+
                    " 一圈用时: "+lapOfTime
            );

            // Index 1 starts a fresh list, discarding any records left from an earlier transfer.
            if (bluetoothVar.realTimeSportBTDataList == null || bluetoothVar.realTimeSportBTDataList.size() == 0 || index == 1) {
                bluetoothVar.realTimeSportBTDataList = new LinkedList<>();
            }
            bluetoothVar.realTimeSportBTDataList.add(new RealTimeSportBT(index, startTime, walk, calory, distance, sportMin, heartRate, endTime,sportType,0,stepPace,smoothVelocity,lapOfTime));

            ret = 3;
            // The size check runs first. With a count of 3 and index 2 lost, the list holds only 2
            // records when index 3 arrives, so it is cleared and 5 is returned.
            if (bluetoothVar.realTimeSportBTDataList.size() == realTimeSportDataCount) {
                LogUtil.i(TAG, "获取完所有Workouts数据!!!");
                ret = 0;
            } else if (index == realTimeSportDataCount) {
                if (bluetoothVar.realTimeSportBTDataList != null) {
                    bluetoothVar.realTimeSportBTDataList.clear();
                }
                LogUtil.i(TAG, "有workouts丢失，需要重新获取!!!");
                ret = 5;
            }
        }
        // An empty reply skips parsing and returns -1.
        LogUtil.i("GetRealTimeSportData", "return ret = " + ret);
        return ret;
    }
}
