/*
 * Serves workout screens and restores ride traces. The week and day queries turn a Calendar into a
 * timestamp window with the helper and read real-time sport records for the account id from
 * SharedPreferenceService. getWorkoutTraceModel checks for a local ride record and fetches from
 * the remote store only when none exists. It saves any returned GPS data locally, then reports
 * whether the local store holds a first location point for that start time. Start and stop times
 * arrive in seconds and are multiplied by 1000 for local store keys, while the remote call
 * receives the raw start time.
 */
package cn.selnorex.presenter.presenter;

import cn.selnorex.architecture.listener.BaseDataListener;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.presenter.BasePresenter;
import cn.selnorex.presenter.PowerContext;
import cn.selnorex.presenter.helper.WorkoutPresenterHelper;
import cn.selnorex.presenter.mode.Result;
import cn.selnorex.presenter.mode.RideInfoMode;
import cn.selnorex.presenter.mode.RideLocationMode;
import cn.selnorex.presenter.mode.TimeStampQueryMode;
import cn.selnorex.server.mode.workout.GetWorkoutsDataNetNew;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkoutPresenter extends BasePresenter {
    public WorkoutPresenter(PowerContext context) {
        super(context);
    }

    /**
     * 返回某一周的运动数据
     * @param time
     * @param listener
     * @return
     */
    public Disposable getWorkoutViewModelWeek(Calendar time, BaseDataListener<List<RealTimeSportDB>> listener){
        // Observable.just evaluates its argument at once, so the week window is fixed when this
        // method is called, not when subscribed.
        Observable<List<RealTimeSportDB>> ob = Observable.just(WorkoutPresenterHelper.getStartEndOfWeekTime(time)).map(new Function<TimeStampQueryMode, List<RealTimeSportDB>>() {
            @Override
            public List<RealTimeSportDB> apply(TimeStampQueryMode timeStampQueryMode) throws Exception {
                return getPowerContext().getPVDBCall().getRealTimeSportDBList(SharedPreferenceService.getAccountId(),timeStampQueryMode.getStartTimeStamp(),timeStampQueryMode.getEndTimeStamp());
            }
        });
        return subscribe(ob,listener);
    }

    /**
     * 返回某天的运动数据
     * @param time
     * @param listener
     * @return
     */
    public Disposable getWorkoutViewModeDay(Calendar time, BaseDataListener<List<RealTimeSportDB>> listener){
        Observable<List<RealTimeSportDB>> ob = Observable.just(WorkoutPresenterHelper.getStartEndOfDayTime(time)).map(new Function<TimeStampQueryMode, List<RealTimeSportDB>>() {
            @Override
            public List<RealTimeSportDB> apply(TimeStampQueryMode timeStampQueryMode) throws Exception {
                return getPowerContext().getPVDBCall().getRealTimeSportDBList(SharedPreferenceService.getAccountId(),timeStampQueryMode.getStartTimeStamp(),timeStampQueryMode.getEndTimeStamp());
            }
        });
        return subscribe(ob,listener);
    }

    public Disposable getWorkoutTraceModel(final long startTime, final long stopTime,final String deviceId,final long userId,final String accountId, BaseDataListener<Boolean> listener){

        Observable<Boolean> ob = Observable.just(startTime).map(new Function<Long, Result>() {
            @Override
            public Result apply(Long time) {
                // Local keys are milliseconds: a startTime of 1700 looks up key 1700000.
                boolean success = getPowerContext().getLocalStore().getRideInfoMode(userId, time * 1000) != null;
                return new Result(success);
            }
        }).flatMap(new Function<Result, ObservableSource<GetWorkoutsDataNetNew>>() {
            @Override
            public ObservableSource<GetWorkoutsDataNetNew> apply(Result startTimeVerifyResult) throws Exception {
                // When a local record exists, an empty response object replaces the network call;
                // the next step saves only if it carries non-null GPS data.
                if (startTimeVerifyResult.isSuccess()){
                    return  Observable.just(new GetWorkoutsDataNetNew());
                }else{
                   return getPowerContext().getRemoteStore().getWorkoutsData(accountId,deviceId,startTime);
                }
            }
        }).map(new Function<GetWorkoutsDataNetNew, Object>() {
            @Override
            public Object apply(GetWorkoutsDataNetNew getWorkoutsDataNetNew) throws Exception {
                if(getWorkoutsDataNetNew.getGpsData()!=null) {
                    saveWkDataToLocal(startTime * 1000, stopTime * 1000, userId, getWorkoutsDataNetNew);
                }
                return new Object();
            }
        }).map(new Function<Object, Boolean>() {
            @Override
            public Boolean apply(Object o) throws Exception {
                // True whenever the helper finds a first point in the local trace, whether that
                // trace was already stored or has just been saved.
                return WorkoutPresenterHelper.firstLocationPoint(getPowerContext().getLocalStore().getRideLocationInfo(userId, startTime * 1000)) != null;
            }
        });
        return subscribe(ob,listener);
    }

    /**
     * Writes a record holding only start and stop times, replacing any record under the same key;
     * the trace is written only when the GPS list is non-empty. Each GpsDataBean becomes one
     * RideLocationMode with locations only, leaving distance and segment bounds unset.
     */
    private void saveWkDataToLocal(long startTime, long stopTime, long userId,GetWorkoutsDataNetNew getWorkoutsDataNetNew) {
        List<GetWorkoutsDataNetNew.GpsDataBean> gpsData = getWorkoutsDataNetNew.getGpsData();
        RideInfoMode mode=new RideInfoMode();
        mode.setStartTime(startTime);
        mode.setStopTime(stopTime);
        getPowerContext().getLocalStore().saveRideInfo(userId, mode);
        if (gpsData!=null&&gpsData.size()!=0){
            List<RideLocationMode> rideLocationModeList=new ArrayList<>();
            for (GetWorkoutsDataNetNew.GpsDataBean gpsDataBean : gpsData) {
                List<LocationDB> locationList = new ArrayList<>();
                RideLocationMode rideLocationMode = new RideLocationMode();
                for (GetWorkoutsDataNetNew.GpsDataBean.LocationDBSBean loc : gpsDataBean.getLocationDBS()) {

                    // Location type is fixed at 1, speed comes from the speed-per-hour field and
                    // status is taken from the server data.
                    locationList.add(new LocationDB(loc.getTimeStamp(), loc.getLatitude(), loc.getLongitude(), loc.getSpeedPerHour(), 1, loc.getHorizontalAccuracy(), loc.getAltitude(), loc.getStatus(), 1));
                }
                rideLocationMode.setLocationList(locationList);
                rideLocationModeList.add(rideLocationMode);
            }
            getPowerContext().getLocalStore().saveRideLocationInfo(userId, startTime, rideLocationModeList);
        }
    }

}
