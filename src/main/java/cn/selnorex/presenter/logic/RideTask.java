/*
 * Runs one ride session by pairing a RidePresenter, which stores and computes ride data, with the
 * system location manager, which is set to a high-accuracy filter. Each start, pause, resume and
 * stop call goes to the presenter first and then starts or stops location requests to match.
 * Location fixes come back through onLocationUpdate and are saved by the presenter. Every ride
 * call and getRideDistance refresh a shared timestamp. When the helper reports that timestamp as
 * timed out, the next fix stops location until a later call starts it again.
 */
package cn.selnorex.presenter.logic;

import android.app.Notification;

import cn.selnorex.presenter.PowerContext;
import cn.selnorex.presenter.helper.RidePresenterHelper;
import cn.selnorex.presenter.location.LocationManager;
import cn.selnorex.presenter.location.LocationManagerSystem;
import cn.selnorex.presenter.mode.LocationMode;
import cn.selnorex.presenter.mode.RideData;
import cn.selnorex.presenter.mode.RidePRData;
import cn.selnorex.presenter.presenter.RidePresenter;

import java.util.List;

public class RideTask implements LocationManager.CallBack {
    /**
     * Wall-clock millis of the latest ride call. onLocationUpdate passes it to the timeout check.
     */
    private long mLastRideStamp;

    private LocationManager mLocationManager;
    private RidePresenter mRidePresenter;

    public RideTask(PowerContext context, int model, Notification notification) {
        mRidePresenter = new RidePresenter(context);
        LocationManagerSystem system = LocationManagerSystem.getInstance(context.getContext());
        // The filter is set before the instance becomes this task's location manager, so every
        // request made here uses it.
        system.setSysMapLocationFilter(LocationManagerSystem.HIGH_ACCURACY_FILTER);
        mLocationManager = system;
    }

    @Override
    public void onLocationUpdate(LocationMode locationMode) {
        // The timeout check runs before saving, so the fix that triggers the stop is still saved.
        if (RidePresenterHelper.checkTimeout(mLastRideStamp)) {
            mLocationManager.stop();
        }

        mRidePresenter.saveData(locationMode);
    }

    /*
     * 开始训练
     *
     * @param startRideTime
     */
    public void startRide(long startRideTime) {
        startRide(startRideTime, true);
    }

    /**
     * The flag is true from the public startRide and false when checkRideDistanceState restarts a
     * ride the presenter has no record of.
     */
    private void startRide(long startRideTime, boolean isRequestHighAccuracyLocation) {
        refreshLastTimeStamp();
        mRidePresenter.starRide(startRideTime, isRequestHighAccuracyLocation);
        // The guard skips a second location request while one is already running.
        if (!mLocationManager.isWorking()) {
            mLocationManager.startRequestLocation(RideTask.this, true);
        }
    }

    /*
     * 暂停训练
     *
     * @param startRideTime
     * @param pauseRideTime
     */
    public void pauseRide(long startRideTime, long pauseRideTime) {
        refreshLastTimeStamp();
        // Location stops only when the presenter reports that the pause took effect.
        if (mRidePresenter.pauseRide(startRideTime, pauseRideTime)) {
            mLocationManager.stop();
        }
    }

    /*
     * 恢复训练
     *
     * @param startRideTime
     * @param resumeRideTime
     */
    public void resumeRide(long startRideTime, long resumeRideTime) {
        refreshLastTimeStamp();
        mRidePresenter.resumeRide(startRideTime, resumeRideTime);
        if (!mLocationManager.isWorking()) {
            mLocationManager.startRequestLocation(RideTask.this, true);
        }
    }

    /*
     * 停止训练
     */
    public void stopRide(long startRideTime, long endRideTime) {
        refreshLastTimeStamp();
        mRidePresenter.stopRide(startRideTime, endRideTime);
        mLocationManager.stop();
    }

    private void refreshLastTimeStamp() {
        mLastRideStamp = System.currentTimeMillis();
    }

    /*
     * 获取当前的运动数据、定位数据从PR数据
     *
     * @param startRideTime
     * @param prList
     */
    public RideData getRideDistance(final long startRideTime, List<RidePRData> prList) {
        refreshLastTimeStamp();
        checkRideDistanceState(startRideTime);
        return mRidePresenter.getRideDistance(startRideTime, prList);
    }

    /**
     * Passes a null PR list and the pause time. Unlike getRideDistance, it neither refreshes the
     * stamp nor restarts location.
     */
    public RideData getPauseDistance(long startRideTime, long pauseRideTime) {
        return mRidePresenter.getRideDistance(startRideTime, null, pauseRideTime);
    }

    /**
     * With no stored info for startRideTime, the whole ride is restarted without the high-accuracy
     * request. With info present but location idle, for example after a timeout stop, only
     * location requests restart.
     */
    private void checkRideDistanceState(long startRideTime) {
        if (!mRidePresenter.hasRideInfo(startRideTime)) {
            startRide(startRideTime, false);
        } else if (!mLocationManager.isWorking()) {
            mLocationManager.startRequestLocation(this, true);
        }
    }
}
