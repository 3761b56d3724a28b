package cn.selnorex.presenter.mode;

import java.util.List;

/**
 * A ride with its stored segments, for the trace map.
 */
public class RideGpsData {
    private RideInfoMode rideInfoMode;
    private List<RideLocationMode> rideLocationModeList;

    public RideGpsData(RideInfoMode rideInfoMode, List<RideLocationMode> rideLocationModeList) {
        this.rideInfoMode = rideInfoMode;
        this.rideLocationModeList = rideLocationModeList;
    }

    /**
     * Null when nothing is stored for the ride.
     */
    public List<RideLocationMode> getRideLocationModeList() {
        return rideLocationModeList;
    }
}
