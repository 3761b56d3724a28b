/*
 * Records and summarizes rides for the current user. Raw location fixes go into the location
 * database through saveData. Each ride's record (RideInfoMode) is kept in the local store under
 * the user id and start time, next to a list of ride start times. starRide creates the record and
 * lists it, and pauseRide and resumeRide append stamps to it. getRideDistance recomputes distance
 * mid-ride from time segments that the helper derives from the range data. saveRide and stopRide
 * finalize the distance and move the ride's fixes out of the database into the local store. The
 * user id is read on each access, so every read and write follows whichever user is current.
 */
package cn.selnorex.presenter.presenter;

import cn.selnorex.architecture.listener.BaseDataListener;
import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.presenter.BasePresenter;
import cn.selnorex.presenter.PowerContext;
import cn.selnorex.presenter.helper.RidePresenterHelper;
import cn.selnorex.presenter.mode.LocationMode;
import cn.selnorex.presenter.mode.RideData;
import cn.selnorex.presenter.mode.RideGpsData;
import cn.selnorex.presenter.mode.RideInfoMode;
import cn.selnorex.presenter.mode.RideLocationMode;
import cn.selnorex.presenter.mode.RidePRData;
import cn.selnorex.presenter.mode.RideSEData;
import cn.selnorex.presenter.util.DistanceUtil;
import cn.selnorex.presenter.util.LocationUtil;
import cn.selnorex.presenter.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class RidePresenter extends BasePresenter {
    private String TAG=RidePresenter.class.getSimpleName();

    public RidePresenter(PowerContext context) {
        super(context);
    }

    /**
     * 将活动期间收集的位置信息保存到数据库
     * @param locationModel
     */
    public Disposable saveData(LocationMode locationModel){
        // The write happens inside the Observable, so it runs only when BasePresenter.subscribe
        // subscribes; no listener is given, so the emitted Object is only a placeholder.
        Observable<Object> ob = Observable.just(locationModel).map(new Function<LocationMode, Object>() {
            @Override
            public Object apply(LocationMode locationModel) {
                LocationDB locationDB = new LocationDB(locationModel.getTimeStamp(), locationModel.getLatitude(), locationModel.getLongitude(),
                        locationModel.getSpeed(), locationModel.getLocationType(), locationModel.getAccuracy(), locationModel.getAltitude(), 0, 1);

                //当速度为零时，自己换算
                if (locationModel.getSpeed() == 0f) {
                    LocationDB lastLocationDb = getPowerContext().getPVDBCall().getLastLocationDB();
                    // With no earlier fix to compare against, a zero-speed fix is not stored at
                    // all.
                    if (lastLocationDb == null){
                        return  new Object();
                    }
                    float distance = LocationUtil.distanceBetween(locationDB, lastLocationDb);
                    // Integer division truncates, so a gap under 1000 ms gives 0 and the guard
                    // below leaves the speed at zero.
                    long spendTime = (locationDB.getTimeStamp() - lastLocationDb.getTimeStamp()) / 1000;
                    if(spendTime!=0)
                    locationDB.setSpeed(distance/spendTime );
                }
                getPowerContext().getPVDBCall().addLocationDB(locationDB);
                return  new Object();
            }
        });
        return subscribe(ob,null);
    }

    /**
     * Splits the ride into start/end segments from the range data and stop time, queries the fixes
     * inside each segment's window, sums the helper's distance per segment and truncates the total
     * to int.
     */
    private int getDistance(long rideStartTime, List<RidePRData> prList,long stopTime){
        float distance=0;
        List<RideSEData> seList = RidePresenterHelper.getSEListFrom(rideStartTime, prList,stopTime);
        for (RideSEData seData : seList) {
            distance+= RidePresenterHelper.getDistance(getPowerContext().getPVDBCall().getLocationDB(seData.getStart(), seData.getEnd()));
        }
        return (int) distance;
    }

    /**
     * 返回活动进行中的数据
     * @return
     */
    public RideData getRideDistance(long rideStartTime, List<RidePRData> prList) {
        return getRideDistance(rideStartTime,prList,System.currentTimeMillis());
    }

    /**
     * 返回活动进行中的数据
     * @return
     */
    public RideData getRideDistance(long rideStartTime, List<RidePRData> prList,long stopTime) {

        int distance=0;
        // The stored record for this start time; range data accumulates in it across calls.
        RideInfoMode infoMode = getRideInfo(rideStartTime);
        // New range entries are validated by the helper, merged into the stored range list and
        // appended to the total list; the merged stored list, not prList, drives the distance. A
        // null prList leaves the stored ranges as they are.
        if (prList!=null){
            List<RidePRData> temp = RidePresenterHelper.checkPRData(prList);
            RidePresenterHelper.mergeRangeData(infoMode.getRangeDataList(), temp);
            infoMode.getTotalRangeDataList().addAll(temp);
        }
        distance=getDistance(rideStartTime,infoMode.getRangeDataList(),stopTime);
        infoMode.setDistance(distance);
        // Persists the recomputed distance on every call, so polling keeps the stored record
        // current.
        saveRideInfoMode(infoMode);

        LocationDB lastLocationDB = getPowerContext().getPVDBCall().getLastLocationDB();

        // Current speed comes from the latest stored fix, converted by getKiloSpeed and truncated,
        // or 0 when no fix exists.
        int speed = lastLocationDB == null ? 0 : (int) DistanceUtil.getKiloSpeed(lastLocationDB.getSpeed());
        return new RideData(distance, speed);
    }

    /**
     * Normal stop: distance and saved segments come from the caller's prList as given, without
     * merging it into the stored ranges.
     */
    public void saveRide(long rideStartTime,List<RidePRData> prList,long stopTime){
        //正常结束
        RideInfoMode infoMode = getRideInfo(rideStartTime);
        infoMode.setNormalStop(true);
        infoMode.setDistance(getDistance(rideStartTime,prList,stopTime));
        infoMode.setStopTime(stopTime);
        saveRideInfoMode(infoMode);
        saveRideLocationInfo(rideStartTime,prList,stopTime);
    }

    /**
     * Abnormal stop: the stored range list stands in for caller-supplied range data.
     */
    public void saveRide(long rideStartTime,long stopTime){
        //非正常结束
        RideInfoMode infoMode = getRideInfo(rideStartTime);
        infoMode.setNormalStop(false);
        infoMode.setDistance(getDistance(rideStartTime,infoMode.getRangeDataList(),stopTime));
        infoMode.setStopTime(stopTime);
        saveRideInfoMode(infoMode);
        saveRideLocationInfo(rideStartTime,infoMode.getRangeDataList(),stopTime);
    }

    /**
     * Segment fixes are queried before deleteLocationDB clears the start-to-stop window, since the
     * queries would return nothing after deletion. Each segment becomes one RideLocationMode
     * holding its fixes, truncated distance and segment bounds.
     */
    private void saveRideLocationInfo(long rideStartTime,List<RidePRData> prList,long stopTime){
        List<RideLocationMode> locationModeList=new ArrayList<>();
        List<RideSEData> seList = RidePresenterHelper.getSEListFrom(rideStartTime, prList,stopTime);
        for (RideSEData seData : seList) {
            RideLocationMode locationMode=new RideLocationMode();
            List<LocationDB> dbList = getPowerContext().getPVDBCall().getLocationDB(seData.getStart(), seData.getEnd());
            int distance = (int) RidePresenterHelper.getDistance(dbList);
            locationMode.setDistance(distance);
            locationMode.setLocationList(dbList);
            locationMode.setSeData(seData);
            locationModeList.add(locationMode);
        }
        long userId = getPowerContext().getPVSPCall().getUserInfoId();
        getPowerContext().getPVDBCall().deleteLocationDB(rideStartTime,stopTime);
        getPowerContext().getLocalStore().saveRideLocationInfo(userId,rideStartTime, locationModeList);
    }

    /**
     * 得到保存在本地的活动数据返回
     * @param dataListener
     * @return
     */
    public Disposable getRideInfoList(BaseDataListener<List<RideInfoMode>> dataListener){

        // Builds one entry per listed start time in list order; a start time whose record is
        // missing adds a null entry.
        Observable<List<RideInfoMode>> ob=Observable.create(new ObservableOnSubscribe<List<RideInfoMode>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RideInfoMode>> emitter) throws Exception {
                List<RideInfoMode> result=new ArrayList<>();
                for (Long startTime : getRideList()) {
                    RideInfoMode info=getRideInfo(startTime);
                    result.add(info);
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        });

        return subscribe(ob,dataListener);
    }

    /**
     * 返回 id 对应的gps数据和单车数据
     * @return
     */
    public Disposable getRideGpsData(long id,BaseDataListener<RideGpsData> dataListener){

        // Pairs the ride record for start time id with its stored per-segment location lists.
        Observable<RideGpsData> ob = Observable.just(id).map(new Function<Long, RideGpsData>() {
            @Override
            public RideGpsData apply(Long time) {
                RideInfoMode rideMode = getRideInfo(time);
                long userInfoId = getPowerContext().getPVSPCall().getUserInfoId();
                List<RideLocationMode> rideLocationInfo = getPowerContext().getLocalStore().getRideLocationInfo(userInfoId, time);
                return new RideGpsData(rideMode,rideLocationInfo);
            }
        });
        return subscribe(ob,dataListener);
    }

    /**
     * Never returns null; when the store has no list, a new empty list is returned.
     */
    public List<Long> getRideList(){
        long userInfoId = getPowerContext().getPVSPCall().getUserInfoId();
        List<Long> rideListData = getPowerContext().getLocalStore().getRideListData(userInfoId);
        if (rideListData!=null){
            return rideListData;
        }else{
            return  new ArrayList<>();
        }
    }

    /**
     * Appends without a duplicate check, so the same start time can be listed twice.
     */
    private void addRideListData(long startTime){
        List<Long> rideList = getRideList();
        long userInfoId = getPowerContext().getPVSPCall().getUserInfoId();
        rideList.add(startTime);
        getPowerContext().getLocalStore().saveRideListData(userInfoId,rideList);
    }

    /**
     * 开始运动
     * @param startTime
     * @param normalStart
     */
    public void starRide(long startTime,boolean normalStart){
        // An existing record is only logged; it is then overwritten by a fresh record and the
        // start time is listed again.
        if (getRideInfo(startTime)!=null){
            LogUtil.e(TAG,"新的路程，但是之前有骑行数据？？？不科学啊！！");
        }
        RideInfoMode infoMode=new RideInfoMode();
        infoMode.setStartTime(startTime);
        infoMode.setNormalStart(normalStart);
        saveRideInfoMode(infoMode);
        addRideListData(startTime);
    }

    public boolean pauseRide(long id,long pauseTime){
        RideInfoMode info = getRideInfo(id);
        // A pause time already recorded returns false and writes nothing, so repeated pause events
        // are ignored; resumeRide has no such check.
        if (!info.getPauseStampList().contains(pauseTime)) {
            info.getPauseStampList().add(pauseTime);
            saveRideInfoMode(info);
            return true;
        }else{
            return false;
        }
    }

    public void resumeRide(long id,long resumeTime){
        RideInfoMode info = getRideInfo(id);
        info.getResumeStampList().add(resumeTime);
        saveRideInfoMode(info);
    }

    /**
     * Ends the ride as a normal stop, using the stored range list as the range data.
     */
    public void stopRide(long id,long stopTime){
        saveRide(id,getRideInfo(id).getRangeDataList(),stopTime);
    }

    /**
     * 是否有这次的活动
     * @param id
     * @return
     */
    public boolean hasRideInfo(long id){
        return (getRideInfo(id)!=null);
    }

    /**
     * True only when a record exists and is marked as normally stopped; abnormal stops give false.
     */
    public boolean hasRideStop(long id){
        RideInfoMode rideInfo = getRideInfo(id);
        if (rideInfo!=null){
            return rideInfo.isNormalStop();
        }
        return false;
    }

    /**
     * Records are keyed by the current user id plus the ride start time, the same key
     * saveRideInfoMode writes under.
     */
    private RideInfoMode getRideInfo(long startTime){
        long userId = getPowerContext().getPVSPCall().getUserInfoId();
        return getPowerContext().getLocalStore().getRideInfoMode(userId, startTime);
    }
    private void saveRideInfoMode(RideInfoMode infoMode){
        long userId = getPowerContext().getPVSPCall().getUserInfoId();
        getPowerContext().getLocalStore().saveRideInfo(userId, infoMode);
    }
}
