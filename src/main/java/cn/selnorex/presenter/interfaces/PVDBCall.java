package cn.selnorex.presenter.interfaces;

import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.db.mode.RealTimeSportDB;

import java.util.List;

public interface PVDBCall {

    List<RealTimeSportDB> getRealTimeSportDBList(String accountId, long start, long end);

    void addRealTimeSportList(List<RealTimeSportDB> list);

    /**
     * The newest fix, or null when none is stored.
     */
    LocationDB getLastLocationDB();

    void addLocationDB(LocationDB locationDB);

    /**
     * The fixes between start and end (ms), in time order.
     */
    List<LocationDB> getLocationDB(long start, long end);

    void deleteLocationDB(long start, long end);
}
