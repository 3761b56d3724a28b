package cn.selnorex.presenter.implement;

import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.presenter.interfaces.PVDBCall;

import org.litepal.LitePal;

import java.util.List;

/**
 * Workout records and ride fixes in the app's database (LitePal). Query values travel as
 * parameters.
 */
public enum PDB implements PVDBCall {
    INSTANCE;

    /**
     * The account's records that started between start and end (seconds, both included), oldest
     * first.
     */
    @Override
    public List<RealTimeSportDB> getRealTimeSportDBList(String accountId, long start, long end) {
        return LitePal.where("accountId = ? and startTimeStamp >= ? and startTimeStamp <= ?",
                accountId, String.valueOf(start), String.valueOf(end))
                .order("startTimeStamp asc").find(RealTimeSportDB.class);
    }

    @Override
    public void addRealTimeSportList(List<RealTimeSportDB> list) {
        for (RealTimeSportDB db : list) {
            db.save();
        }
    }

    /**
     * The account's records not yet uploaded, oldest first.
     */
    public List<RealTimeSportDB> getNoUploadRealTimeSportList(String accountId) {
        return LitePal.where("accountId = ? and upload = ?", accountId, "0")
                .order("startTimeStamp asc").find(RealTimeSportDB.class);
    }

    /**
     * The fix saved last, or null.
     */
    @Override
    public LocationDB getLastLocationDB() {
        return LitePal.findLast(LocationDB.class);
    }

    @Override
    public void addLocationDB(LocationDB locationDB) {
        locationDB.save();
    }

    @Override
    public List<LocationDB> getLocationDB(long start, long end) {
        return LitePal.where("timeStamp >= ? and timeStamp <= ?", String.valueOf(start), String.valueOf(end))
                .order("timeStamp asc").find(LocationDB.class);
    }

    @Override
    public void deleteLocationDB(long start, long end) {
        LitePal.deleteAll(LocationDB.class, "timeStamp >= ? and timeStamp <= ?", String.valueOf(start), String.valueOf(end));
    }
}
