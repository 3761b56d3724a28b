/*
 * Holder of one workout record from the watch. BluetoothVar keeps the current fetch's records in a
 * list.
 */
package cn.selnorex.bluetooth.mode;

/**
 * One workout record read from the watch.
 */
public class RealTimeSportBT {
    /** 1-based. */
    public int index;
    /** Seconds. */
    public long startTime;
    /** Steps. */
    public int walk;
    public int calory;
    /** Metres. */
    public int distance;
    /** Minutes. */
    public int sportMin;
    public int heartRate;
    /** Seconds. */
    public long endTime;
    public int sportType;
    /** Not carried by the watch's records; GetRealTimeSportData passes 0. */
    public int reserved;
    public int stepPace;
    public int smoothVelocity;
    public int lapOfTime;

    /**
     * Stores all thirteen arguments with no checks. Most are positional ints, so swapping two of
     * them, such as walk and calory, still compiles.
     */
    public RealTimeSportBT(int index, long startTime, int walk, int calory, int distance, int sportMin, int heartRate,
                           long endTime, int sportType, int reserved, int stepPace, int smoothVelocity, int lapOfTime) {
        this.index = index;
        this.startTime = startTime;
        this.walk = walk;
        this.calory = calory;
        this.distance = distance;
        this.sportMin = sportMin;
        this.heartRate = heartRate;
        this.endTime = endTime;
        this.sportType = sportType;
        this.reserved = reserved;
        this.stepPace = stepPace;
        this.smoothVelocity = smoothVelocity;
        this.lapOfTime = lapOfTime;
    }
}
