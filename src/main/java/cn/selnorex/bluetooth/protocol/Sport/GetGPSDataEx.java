/*
 * Queries the device for a GPS track and turns each reply packet into a GPSBT point. The points
 * are stored in bluetoothVar.gpsBTSparseArray, in lists keyed by the most recent non-zero
 * timestamp. parse80BytesArray runs once per reply and counts packets in receiveCount until
 * gpsCount is reached. It returns 3 and reports progress while more are expected, and returns 0
 * and calls onComplete on the last one. Errors go through the optional IGPSDataCallback.
 */
package cn.selnorex.bluetooth.protocol.Sport;

import android.util.LongSparseArray;

import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.interfaces.IGPSDataCallback;
import cn.selnorex.bluetooth.mode.GPSBT;
import cn.selnorex.bluetooth.protocol.Leaf;
import cn.selnorex.bluetooth.protocol.ProtocolCode;
import cn.selnorex.bluetooth.util.LogUtil;
import cn.selnorex.bluetooth.util.ParseUtil;

import java.util.LinkedList;

public class GetGPSDataEx extends Leaf {
    private static final String TAG = "GetGPSData";
    /**
     * This callback may be null; onError, onComplete and setProgress then do nothing.
     */
    private IGPSDataCallback callback;

    private int receiveCount;
    private int gpsCount;
    /**
     * Holds the last non-zero timestamp, so packets without a timestamp join the current group.
     * Until the first timestamp arrives, points are stored under key 0.
     */
    private long lastTimestamp;

    public GetGPSDataEx(IBluetoothResultCallback callback, IGPSDataCallback gpsCallback, int contentLength, int contentData, int gpsCount) {
        super(callback, ProtocolCode.GPS_DATA_EX, ProtocolCode.KEY_QUERY);
        byte[] bytesLength = ParseUtil.intToByteArray(contentLength, 2);
        // contentData is encoded big enough to fill contentLength bytes.
        byte[] bytesData = ParseUtil.intToByteArray(contentData, contentLength);
        this.gpsCount = gpsCount;
        this.callback = gpsCallback;

        super.setContentLen(bytesLength);
        super.setContent(bytesData);
    }

    @Override
    public int parse80BytesArray(int contentLen, byte[] data) {
        int ret = -1;
        if (bluetoothVar == null) {
            ret = -4;
            onError(ret);
            return ret;
        }

        // A non-positive expected count is reported as error 1 before any data is read.
        if (gpsCount <= 0) {
            ret = 1;
            onError(ret);
            return ret;
        }

        if (contentLen > 0) {
            // The layout is chosen from the array length, not contentLen. A 22-byte packet has
            // index (0), sequence (1-2), timestamp (3-6), flags (7), latitude (8-11), longitude
            // (12-15), altitude (16-19) and satellites (20-21). Other packets omit the timestamp
            // and altitude, so satellites sit at 12-13.
            boolean hasTimeStamp = (data.length == 22);
            int offset = 0;
            int packageIndex = data[offset++] & 0xff;
            int sequenceNumber = (int) ParseUtil.bytesToLong(data, offset, offset + 1);
            offset += 2;
            long timeStamp = hasTimeStamp ? ParseUtil.bytesToLong(data, offset, offset + 3) : 0;
            offset += hasTimeStamp ? 4 : 0;
            // 两个标志位在同一个字节中
            boolean isMetricOrImperial = (data[offset] & 0x01) > 0;
            // Bit 0 is the unit and bit 1 the hemisphere. offset advances only on this second read
            // of the same byte.
            boolean isNorthOrEast = (data[offset++] & 0x02) > 0;
            long tempLatitude = ParseUtil.bytesToLong(data, offset, offset + 3);
            // 0x7FFFFFFF means no value and becomes 0. Otherwise the value is in millionths of a
            // degree, so 31234567 becomes 31.234567.
            double latitude = (tempLatitude == 0x7FFFFFFF) ? 0D : tempLatitude * 1.0 / 1000000;
            offset += 3;
            // Together with the += 3 above, this skips all four coordinate bytes.
            offset++;
            long tempLongtitude = ParseUtil.bytesToLong(data, offset, offset + 3);
            double longtitude = (tempLongtitude == 0x7FFFFFFF) ? 0D : tempLongtitude * 1.0 / 1000000;
            offset += 3;
            offset++;
            long altitude = 0;
            if (hasTimeStamp) {
                altitude = ParseUtil.bytesToLong(data, offset, offset + 3);
            }
            offset += hasTimeStamp ? 4 : 0;
            int satelliteNumber = (int) ParseUtil.bytesToLong(data, offset, offset + 1);

            GPSBT gpsbt = new GPSBT(packageIndex, sequenceNumber, timeStamp, isMetricOrImperial, isNorthOrEast, latitude, longtitude, altitude, satelliteNumber);
            lastTimestamp = timeStamp > 0 ? timeStamp : lastTimestamp;

            LogUtil.i(TAG, gpsbt.toString());
            // Packet index 1 with sequence 1 starts a new transfer, so the old points and the
            // count are discarded first.
            if (packageIndex == 1 && sequenceNumber == 1 && bluetoothVar.gpsBTSparseArray != null) {
                bluetoothVar.gpsBTSparseArray.clear();
                receiveCount = 0;
            }

            // This also recreates the map after the clear above, because size is then 0.
            if (bluetoothVar.gpsBTSparseArray == null || bluetoothVar.gpsBTSparseArray.size() == 0) {
                bluetoothVar.gpsBTSparseArray = new LongSparseArray<>();
                receiveCount = 0;
            }

            LinkedList<GPSBT> gpsList = bluetoothVar.gpsBTSparseArray.get(lastTimestamp);

            if (gpsList == null) {
                gpsList = new LinkedList<>();
                bluetoothVar.gpsBTSparseArray.put(lastTimestamp, gpsList);
            }
            gpsList.add(gpsbt);

            receiveCount++;
            // Completion depends only on the packet count reaching gpsCount, not on which sequence
            // numbers arrived.
            if (receiveCount == gpsCount) {
                ret = 0;
                LogUtil.i(TAG, "获取完所有GPS数据!!!");
                setProgress(receiveCount);
                onComplete();
            } else {
                ret = 3;
            }
        }
        // An empty reply leaves ret at -1, which is reported through onError.
        if (ret == 3) {
            setProgress(receiveCount);
        } else if (ret != 0) {
            onError(ret);
        }

        return ret;
    }

    private void onError(int code) {
        if (callback != null) {
            callback.onError(code);
        }
    }

    private void onComplete() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    private void setProgress(int currentPos) {
        if (callback != null) {
            callback.onProgress(gpsCount, currentPos);
        }
    }
}
