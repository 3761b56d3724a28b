package cn.selnorex.presenter.mode;

/**
 * One pause of a ride: paused at pause, resumed at resume (ms).
 */
public class RidePRData {
    private long pause;
    private long resume;

    public RidePRData(long pause, long resume) {
        this.pause = pause;
        this.resume = resume;
    }

    public long getPause() {
        return pause;
    }

    public long getResume() {
        return resume;
    }
}
