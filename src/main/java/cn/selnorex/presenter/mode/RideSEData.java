package cn.selnorex.presenter.mode;

/**
 * One moving stretch of a ride, from start to end (ms).
 */
public class RideSEData {
    private long start;
    private long end;

    public RideSEData(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
