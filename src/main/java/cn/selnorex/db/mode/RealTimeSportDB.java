package cn.selnorex.db.mode;

import org.litepal.crud.LitePalSupport;

/**
 * One workout record synced from the watch, stored per account until it is uploaded. The
 * timestamps are in seconds.
 */
public class RealTimeSportDB extends LitePalSupport {
    public long id;
    public String accountId;
    /**
     * 1 walking, 2 running, 5 outdoor cycling, 10 indoor cycling.
     */
    public int type;
    public int step;
    public int calories;
    /**
     * Metres.
     */
    public int distance;
    /**
     * Seconds.
     */
    public int sportTime;
    public int heartRateAvg;
    public long startTimeStamp;
    public long endTimeStamp;
    public int pace;
    public int speedShift;
    public boolean upload;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStep() {
        return step;
    }

    public int getCalories() {
        return calories;
    }

    public int getDistance() {
        return distance;
    }

    public int getSportTime() {
        return sportTime;
    }

    public int getHeartRateAvg() {
        return heartRateAvg;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public int getPace() {
        return pace;
    }

    public int getSpeedShift() {
        return speedShift;
    }
}
