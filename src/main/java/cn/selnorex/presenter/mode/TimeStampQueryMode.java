package cn.selnorex.presenter.mode;

/**
 * A time range for a query, in seconds, both ends included.
 */
public class TimeStampQueryMode {
    private long startTimeStamp;
    private long endTimeStamp;

    public TimeStampQueryMode(long startTimeStamp, long endTimeStamp) {
        this.startTimeStamp = startTimeStamp;
        this.endTimeStamp = endTimeStamp;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }
}
