package cn.selnorex.bluetooth;

import android.util.LongSparseArray;

import cn.selnorex.bluetooth.mode.GPSBT;
import cn.selnorex.bluetooth.mode.RealTimeSportBT;

import java.util.LinkedList;
import java.util.List;

/**
 * What the protocol classes read from one watch; there is one per watch MAC.
 */
public class BluetoothVar {
    /** Timestamp of the watch's AGPS file root, from the 0xBB check-type-2 answer. */
    public long agpsUpdateTimeStamp;
    /** GPS points grouped by their group's timestamp in seconds; null until the first point. */
    public LongSparseArray<LinkedList<GPSBT>> gpsBTSparseArray;
    /** Workout records of the current fetch. */
    public List<RealTimeSportBT> realTimeSportBTDataList;
    /** Cleared when a workout fetch lost records. */
    public List<?> sportBTDataList;
    /** Number of workout records on the watch, the count of the next fetch. */
    public int realTimeSportCount;
}
