package cn.selnorex.iting.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Looper;

import cn.selnorex.presenter.location.LocationManagerSystem;
import cn.selnorex.presenter.mode.LocationMode;

/**
 * One location fix for the weather: the answer is onLocationUpdate, or onTimeOutLocate when no
 * fix came within the timeout. It asks the system on its own listener, so a ride on the shared
 * LocationManagerSystem is neither blocked nor stopped by it.
 */
public class WeatherLocationGather implements LocationListener {
    private static final long TIMEOUT_MS = 30 * 1000L;

    private final LocationManagerSystem mLocationManager;
    private final android.location.LocationManager mSystem;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CallBack mCallBack;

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
        mSystem = (android.location.LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public void startRequestLocation(CallBack callBack) {
        mCallBack = callBack;
        // A ride already holds the shared manager and keeps its fix fresh; that fix serves.
        if (mLocationManager.isWorking()) {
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
        try {
            mSystem.requestLocationUpdates(mLocationManager.getProvider(), 1000, 0, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            // No permission: the timeout answers with the last known location.
        }
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mTimeOutRunnable);
        mSystem.removeUpdates(this);
    }

    /**
     * The latest fix known, or null.
     */
    public LocationMode getLastLocation() {
        return mLocationManager.getLastKnowLocation();
    }

    /**
     * The first fix ends the request.
     */
    @Override
    public void onLocationChanged(Location location) {
        stopLocation();
        if (mCallBack != null) {
            mCallBack.onLocationUpdate(LocationManagerSystem.toMode(location));
        }
    }

    public interface CallBack {

        void onLocationUpdate(LocationMode locationMode);

        void onTimeOutLocate();
    }
}
