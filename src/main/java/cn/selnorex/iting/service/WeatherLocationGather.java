package cn.selnorex.iting.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.selnorex.presenter.location.LocationManager;
import cn.selnorex.presenter.location.LocationManagerSystem;
import cn.selnorex.presenter.mode.LocationMode;

/**
 * One location fix for the weather: the answer is onLocationUpdate, or onTimeOutLocate when no
 * fix came within the timeout.
 */
public class WeatherLocationGather implements LocationManager.CallBack {
    private static final long TIMEOUT_MS = 30 * 1000L;

    private final LocationManagerSystem mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CallBack mCallBack;
    /**
     * True while this class's request holds the shared location manager.
     */
    private boolean mIsRequesting = false;

    private final Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            stopLocation();
            if (mCallBack != null) {
                mCallBack.onTimeOutLocate();
            }
        }
    };

    public WeatherLocationGather(Context context) {
        mLocationManager = LocationManagerSystem.getInstance(context);
    }

    public void startRequestLocation(CallBack callBack) {
        mCallBack = callBack;
        // A ride already holds the shared manager and keeps its fix fresh; that fix serves.
        if (mLocationManager.isWorking() && !mIsRequesting) {
            LocationMode last = mLocationManager.getLastKnowLocation();
            if (last != null) {
                callBack.onLocationUpdate(last);
            } else {
                callBack.onTimeOutLocate();
            }
            return;
        }
        mHandler.removeCallbacks(mTimeOutRunnable);
        mHandler.postDelayed(mTimeOutRunnable, TIMEOUT_MS);
        mIsRequesting = true;
        mLocationManager.startRequestLocation(this, false);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mIsRequesting) {
            mIsRequesting = false;
            mLocationManager.stop();
        }
    }

    /**
     * The latest fix known, or null.
     */
    public LocationMode getLastLocation() {
        return mLocationManager.getLastKnowLocation();
    }

    /**
     * The manager stops itself after this first fix.
     */
    @Override
    public void onLocationUpdate(LocationMode locationMode) {
        mHandler.removeCallbacks(mTimeOutRunnable);
        mIsRequesting = false;
        if (mCallBack != null) {
            mCallBack.onLocationUpdate(locationMode);
        }
    }

    public interface CallBack {

        void onLocationUpdate(LocationMode locationMode);

        void onTimeOutLocate();
    }
}
