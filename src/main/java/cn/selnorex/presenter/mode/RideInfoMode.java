/*
 * Holds one ride's times, distance, normal start and stop flags, and pause records, as a plain
 * bean that is saved and reloaded whole.
 */
package cn.selnorex.presenter.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * One ride as stored (Gson JSON) in the LocalStore: times in ms, distance in metres. A new one
 * has empty lists; the getters hand out the stored lists themselves.
 */
public class RideInfoMode {
    private long startTime;
    private long stopTime;
    private int distance;
    private boolean normalStart;
    private boolean normalStop;
    private List<RidePRData> rangeDataList = new ArrayList<>();
    private List<RidePRData> totalRangeDataList = new ArrayList<>();
    private List<Long> pauseStampList = new ArrayList<>();
    private List<Long> resumeStampList = new ArrayList<>();

    /**
     * Takes no arguments, so Gson can build the object before filling its fields from JSON.
     */
    public RideInfoMode() {
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setNormalStart(boolean normalStart) {
        this.normalStart = normalStart;
    }

    public boolean isNormalStop() {
        return normalStop;
    }

    public void setNormalStop(boolean normalStop) {
        this.normalStop = normalStop;
    }

    /**
     * None of the four lists has a setter; callers change a ride's ranges and stamps by adding to
     * the lists these getters return.
     */
    public List<RidePRData> getRangeDataList() {
        return rangeDataList;
    }

    public List<RidePRData> getTotalRangeDataList() {
        return totalRangeDataList;
    }

    public List<Long> getPauseStampList() {
        return pauseStampList;
    }

    public List<Long> getResumeStampList() {
        return resumeStampList;
    }
}
