/*
 * Runs each server request on an RxJava IO-scheduler thread through run, which turns the Request's
 * result or exception into one callback on the main thread. Request bodies are built on the
 * caller's thread before scheduling. The exception is the workout upload, which reads the stored
 * GPS segments and marks records uploaded inside the background task. post drops the parsed answer
 * and returns null, so most requests report onSuccess(type). The two weather calls return
 * ServerApi.post's result, so they report onSuccess(response, type).
 */
package cn.selnorex.presenter.implement;

import android.os.Handler;
import android.os.Looper;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.interfaces.PVServerCall;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.interfaces.PVServerCallback.RequestType;
import cn.selnorex.presenter.mode.RideLocationMode;
import cn.selnorex.presenter.store.LocalStore;
import cn.selnorex.presenter.store.remote.ServerApi;
import cn.selnorex.presenter.util.DistanceUtil;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.device.GetWeatherNet;
import cn.selnorex.server.mode.workout.GetWorkoutsDataNetNew.GpsDataBean;
import cn.selnorex.server.mode.workout.GetWorkoutsDataNetNew.GpsDataBean.LocationDBSBean;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Requests to the server (ServerApi). Each runs on a background thread; the callback, which may be
 * null, is called on the main thread: onSuccess(response, type) when the answer carries data,
 * onSuccess(type) otherwise, onFail(type, status or -1 for an IO error, message) on failure.
 */
public enum PServer implements PVServerCall {
    INSTANCE;

    /**
     * Unit of work for run: a returned value picks which onSuccess is called, and the exceptions
     * run catches become onFail.
     */
    private interface Request {
        /** The answer to hand on, or null when it carries nothing. */
        BaseResponse run() throws IOException;
    }

    @Override
    public void pair(PVServerCallback callback) {
        // Read here, before the task is scheduled, for the reason given on boundWatch.
        ServerApi.Binding binding = boundWatch();
        run(RequestType.PAIR, callback, () -> post(ServerApi.PAIR, binding));
    }

    @Override
    public void unPair(PVServerCallback callback) {
        ServerApi.Binding binding = boundWatch();
        run(RequestType.UN_PAIR, callback, () -> post(ServerApi.UN_PAIR, binding));
    }

    /**
     * Read on the caller's thread: unPair's caller forgets the watch right after the call.
     */
    private static ServerApi.Binding boundWatch() {
        // info is used without a null check, so pair or unPair with no bound watch stored fails on
        // the caller's thread.
        BindDeviceInfo info = SharedPreferenceService.getBindDeviceInfo();
        return new ServerApi.Binding(SharedPreferenceService.getAccountId(), info.getDeviceId(),
                info.getDeviceType(), info.getDeviceMac());
    }

    public void pushRegister(String accountId, String pushId, String appName, PVServerCallback callback) {
        ServerApi.PushRegistration body = new ServerApi.PushRegistration(accountId, pushId, appName);
        run(RequestType.PUSH_REGISTER, callback, () -> post(ServerApi.PUSH_REGISTER, body));
    }

    public void getWeatherByLocation(double lat, double lng, String lang, PVServerCallback callback) {
        ServerApi.WeatherByLocation body = new ServerApi.WeatherByLocation(lat, lng, lang);
        // The answer is returned rather than dropped, so the callback gets onSuccess(response,
        // type).
        run(RequestType.GET_WEATHER_BY_LOCATION, callback,
                () -> ServerApi.post(ServerApi.WEATHER_BY_LOCATION, body, GetWeatherNet.class));
    }

    /**
     * The flag is not sent: the one caller passes false and nothing says what it selects.
     */
    public void getWeatherByPlaceId(String key, String placeId, boolean flag, PVServerCallback callback) {
        ServerApi.WeatherByPlace body = new ServerApi.WeatherByPlace(key, placeId);
        run(RequestType.GET_WEATHER_BY_PLACE_ID, callback,
                () -> ServerApi.post(ServerApi.WEATHER_BY_PLACE, body, GetWeatherNet.class));
    }

    @Override
    public void watchFacePraise(long refUserId, long watchFaceId, int type, PVServerCallback callback) {
        ServerApi.Praise body = new ServerApi.Praise(refUserId, watchFaceId, type);
        run(RequestType.WATCH_FACE_PRAISE, callback, () -> post(ServerApi.WATCH_FACE_PRAISE, body));
    }

    /**
     * Uploads the records with the GPS segments stored for them on the phone (by userId and start),
     * then marks them uploaded.
     */
    public void uploadWkDataNew(long userId, String accountId, String deviceId, String deviceType,
                                List<RealTimeSportDB> records, PVServerCallback callback) {
        // Everything in this lambda runs on the IO thread, including the local store reads and the
        // record saves.
        run(RequestType.UPLOAD_WORKOUT_DATA, callback, () -> {
            LocalStore localStore = PresenterAppContext.INSTANCE.getPowerContext().getLocalStore();
            List<ServerApi.Workout> workouts = new ArrayList<>();
            for (RealTimeSportDB record : records) {
                // Multiplying by 1000 turns a start of 1000 into 1000000, the unit the local store
                // is keyed by.
                List<RideLocationMode> segments = localStore.getRideLocationInfo(userId, record.startTimeStamp * 1000);
                // A record with no stored segments is sent with null GPS data, not an empty list.
                workouts.add(new ServerApi.Workout(record, segments == null ? null : gpsData(segments)));
            }
            // If this throws, the loop below never runs, so the records stay not uploaded and a
            // later call can send them again.
            post(ServerApi.UPLOAD_WORKOUTS, new ServerApi.WorkoutUpload(userId, accountId, deviceId, deviceType, workouts));
            for (RealTimeSportDB record : records) {
                // Each record is saved on its own, so a failure partway leaves the earlier records
                // marked and the later ones unmarked.
                record.upload = true;
                record.save();
            }
            return null;
        });
    }

    /**
     * The server keeps speed per hour; the phone stores it per second.
     */
    private static List<GpsDataBean> gpsData(List<RideLocationMode> segments) {
        List<GpsDataBean> gpsData = new ArrayList<>();
        for (RideLocationMode segment : segments) {
            List<LocationDBSBean> fixes = new ArrayList<>();
            for (LocationDB loc : segment.getLocationList()) {
                // Only speed is converted, through DistanceUtil.getKiloSpeed; the other fields are
                // copied as stored.
                fixes.add(new LocationDBSBean(loc.getTimeStamp(), loc.getLatitude(), loc.getLongitude(),
                        DistanceUtil.getKiloSpeed(loc.getSpeed()), loc.getAccuracy(), loc.getAltitude(), loc.getStatus()));
            }
            gpsData.add(new GpsDataBean(fixes));
        }
        return gpsData;
    }

    private static BaseResponse post(String path, Object body) throws IOException {
        // The parsed answer is thrown away; failures still arrive as exceptions.
        ServerApi.post(path, body, BaseResponse.class);
        return null;
    }

    private static void run(RequestType type, PVServerCallback callback, Request request) {
        // scheduleDirect returns at once, so every public method here returns before its request
        // has run.
        Schedulers.io().scheduleDirect(() -> {
            try {
                BaseResponse response = request.run();
                onMain(callback, () -> {
                    if (response == null) {
                        callback.onSuccess(type);
                    } else {
                        callback.onSuccess(response, type);
                    }
                });
            } catch (ServerApi.HttpException e) {
                // An HTTP failure passes on the exception's code as the status.
                onMain(callback, () -> callback.onFail(type, e.code, e.getMessage()));
            } catch (IOException e) {
                // Any other IO error reports -1 and the exception's text.
                onMain(callback, () -> callback.onFail(type, -1, e.toString()));
            }
        });
    }

    /**
     * With a null callback the request still runs and its outcome is dropped; otherwise each call
     * posts to a new main-looper Handler.
     */
    private static void onMain(PVServerCallback callback, Runnable call) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }
}
