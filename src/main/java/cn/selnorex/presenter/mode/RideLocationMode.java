package cn.selnorex.presenter.mode;

import cn.selnorex.db.mode.LocationDB;

import java.util.ArrayList;
import java.util.List;

/**
 * One segment of a ride as stored (Gson JSON): its fixes in time order, its distance (metres) and
 * its start/end. Segments from the server or the watch carry only the fixes.
 */
public class RideLocationMode {
    private List<LocationDB> locationList = new ArrayList<>();
    private int distance;
    private RideSEData seData;

    public RideLocationMode() {
    }

    public List<LocationDB> getLocationList() {
        return locationList;
    }

    public void setLocationList(List<LocationDB> locationList) {
        this.locationList = locationList;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setSeData(RideSEData seData) {
        this.seData = seData;
    }
}
