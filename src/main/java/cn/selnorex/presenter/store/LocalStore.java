package cn.selnorex.presenter.store;

import android.content.Context;

import cn.selnorex.architecture.model.local.file.ILocalStore;
import cn.selnorex.presenter.mode.RideInfoMode;
import cn.selnorex.presenter.mode.RideLocationMode;

import com.anupcowkur.reservoir.Reservoir;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

/**
 * Disk cache for ride data, backed by Reservoir. Lookups return null both for a missing key and
 * for a read that failed.
 */
public class LocalStore implements ILocalStore {

    /**
     * The cache is capped at 1024 * 1024 * 50 = 52,428,800 bytes. An IOException from init is
     * passed on, so no store exists without an initialised cache.
     */
    public LocalStore(Context app) throws IOException {
        Reservoir.init(app, 1024 * 1024 * 50); //max size 50M
    }

    public void clearAll() throws IOException {
        Reservoir.clear();
    }

    /**
     * put and both get methods lock this instance. A contains check and the read that follows
     * cannot interleave with a put made through the same store.
     */
    public synchronized void put(String key, Object data) throws IOException {
        Reservoir.put(key, data);
    }

    public synchronized <T> T get(String key, Class<T> clazz) throws IOException {
        // An absent key gives null instead of letting Reservoir fail on it.
        if (!Reservoir.contains(key))
            return null;
        return Reservoir.get(key, clazz);
    }

    /**
     * Generic lists need a TypeToken because a Class object cannot carry the element type, such as
     * the Long in List<Long>.
     */
    public synchronized <T> T get(String key, TypeToken<T> type) throws IOException {
        if (!Reservoir.contains(key))
            return null;
        return Reservoir.get(key, type.getType());
    }

    public RideInfoMode getRideInfoMode(long startTime, long endTime) {
        try {
            String key = getRideInfoSaveKey(startTime, endTime);
            RideInfoMode mode = get(key, RideInfoMode.class);
            return mode;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * mode must not be null, because its start time is read to build the key.
     */
    public void saveRideInfo(long endTime, RideInfoMode mode) {
        try {
            String key = getRideInfoSaveKey(endTime, mode.getStartTime());
            put(key, mode);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 骑行信息的缓存key
     */
    private String getRideInfoSaveKey(long startTime, long endTime){
        // For example, start 1000 and end 2000 give "ride_info-1000-2000". Both reads and writes
        // must pass the times in the same order to hit the same entry.
        return "ride_info-" + startTime + "-" + endTime;
    }

    public void saveRideLocationInfo(long startTime, long endTime, List<RideLocationMode> rideLocationMode) {
        try {
            String key = getRideLocationSaveKey(startTime, endTime);
            put(key, rideLocationMode);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<RideLocationMode> getRideLocationInfo(long startTime, long endTime) {
        try {
            String key = getRideLocationSaveKey(startTime, endTime);
            // The anonymous subclass keeps the full List<RideLocationMode> type for deserialising.
            TypeToken<List<RideLocationMode>> list = new TypeToken<List<RideLocationMode>>(){};
            return get(key, list);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * location的缓存key
     */
    private String getRideLocationSaveKey(long startTime, long endTime){
        return "ride_location_info-" + startTime + "-" + endTime;
    }

    public void saveRideListData(long timeSpace, List<Long> rideList) {
        try {
            String key = getRideListSaveKey(timeSpace);
            put(key, rideList);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<Long> getRideListData(long timeSpace) {
        try {
            String key = getRideListSaveKey(timeSpace);
            TypeToken<List<Long>> type = new TypeToken<List<Long>>(){};
            List<Long> list = get(key, type);
            return list;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * ride列表的缓存key
     */
    private String getRideListSaveKey(long timeSpace){
        // For example, timeSpace 86400000 gives "ride_list-86400000".
        return "ride_list-"+timeSpace;
    }

}
