/*
 * Wraps the static Reservoir disk cache behind ILocalStore, keeping ride details, per-ride
 * location lists and each user's list of ride ids as serialized entries under string keys. The
 * generic put and get methods call Reservoir directly and pass IOException on. The ride methods
 * build a key from the user id and, where needed, the ride start time, then call put or get; on
 * IOException they print the stack trace and return null or do nothing. A null from a ride getter
 * can therefore mean either no entry or a failed read.
 */
package cn.selnorex.presenter.store;

import android.content.Context;

import cn.selnorex.architecture.model.local.file.ILocalStore;
import cn.selnorex.presenter.PPublicConstant;
import cn.selnorex.presenter.mode.RideInfoMode;
import cn.selnorex.presenter.mode.RideLocationMode;

import com.anupcowkur.reservoir.Reservoir;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

public class LocalStore implements ILocalStore {

    /**
     * Initialises the process-wide Reservoir cache with the app context and the size limit; an
     * IOException here escapes the constructor, so no LocalStore is created.
     */
    public LocalStore(Context app) throws IOException {
        Reservoir.init(app, PPublicConstant.MAX_DISK_CACHE_SIZE); //max size 50M
    }

    public void clearAll() throws IOException {
        Reservoir.clear();
    }

    public synchronized void put(String key, Object data) throws IOException {
        Reservoir.put(key, data);
    }

    public synchronized <T> T get(String key, Class<T> clazz) throws IOException {
        // A missing key yields null without calling Reservoir.get; the contains check and the read
        // both run under this instance's lock, so another put or get through the same object
        // cannot slip between them.
        if (!Reservoir.contains(key))
            return null;
        return Reservoir.get(key, clazz);
    }

    public synchronized <T> T get(String key, TypeToken<T> type) throws IOException {
        if (!Reservoir.contains(key))
            return null;
        // The TypeToken carries the full generic type, such as List<Long>, which a Class object
        // cannot express after erasure.
        return Reservoir.get(key, type.getType());
    }

    public RideInfoMode getRideInfoMode(long userId, long rideStartTime) {
        try {
            String key = getRideInfoSaveKey(userId, rideStartTime);
            return get(key, RideInfoMode.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveRideInfo(long userId, RideInfoMode mode) {
        try {
            // The key uses the mode's own start time, so getRideInfoMode finds this entry only
            // when it is given that same start time.
            String key = getRideInfoSaveKey(userId, mode.getStartTime());
            put(key, mode);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 骑行信息的缓存key
     */
    private String getRideInfoSaveKey(long userId, long rideStartTime){
        // For example, user id 5 and ride start 1000 give "ride_info-5-1000". Both reads and writes
        // must pass the user id and the start time in the same order to hit the same entry.
        return "ride_info-" + userId + "-" + rideStartTime;
    }

    public void saveRideLocationInfo(long userId, long rideStartTime, List<RideLocationMode> rideLocationMode) {
        try {
            String key = getRideLocationSaveKey(userId, rideStartTime);
            put(key, rideLocationMode);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<RideLocationMode> getRideLocationInfo(long userId, long rideStartTime) {
        try {
            String key = getRideLocationSaveKey(userId, rideStartTime);
            TypeToken<List<RideLocationMode>> type = new TypeToken<List<RideLocationMode>>(){};
            return get(key, type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * location的缓存key
     */
    private String getRideLocationSaveKey(long userId, long rideStartTime){
        // For example, user id 5 and ride start 1000 give "ride_location_info-5-1000", which
        // differs from the ride info key for the same ride.
        return "ride_location_info-" + userId + "-" + rideStartTime;
    }

    public void saveRideListData(long userId, List<Long> rideList) {
        try {
            String key = getRideListSaveKey(userId);
            put(key, rideList);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<Long> getRideListData(long userId) {
        try {
            String key = getRideListSaveKey(userId);
            TypeToken<List<Long>> type = new TypeToken<List<Long>>(){};
            return get(key, type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * ride列表的缓存key
     */
    private String getRideListSaveKey(long userId){
        // For example, user id 5 gives "ride_list-5".
        return "ride_list-"+userId;
    }

}
