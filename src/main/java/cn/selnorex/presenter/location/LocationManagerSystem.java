/*
 * Wraps the Android location service as a lazily created singleton. startRequestLocation registers
 * one shared listener on the current provider. Each fix is converted to a LocationMode, cached as
 * the last location, sent as a text line to the optional position callback, and then passed to the
 * request's callback. A one-shot request stops itself on its first fix. stop unregisters the
 * listener and drops the callback. setSysMapLocationFilter affects only requests started after it.
 */
package cn.selnorex.presenter.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

import cn.selnorex.presenter.mode.LocationMode;
import cn.selnorex.presenter.util.LogUtil;

/**
 * The one LocationManager of the app, over android.location. The filter is the provider asked:
 * HIGH_ACCURACY_FILTER (GPS) for rides, the network provider otherwise. Fixes arrive on the main
 * thread.
 */
public class LocationManagerSystem implements LocationManager {
    private static final String TAG = "LocationManagerSystem";

    public static final String HIGH_ACCURACY_FILTER = android.location.LocationManager.GPS_PROVIDER;

    // One fix a second at most.
    private static final long MIN_TIME_MS = 1000;

    private static LocationManagerSystem sInstance;

    private final android.location.LocationManager mSystem;
    private String mProvider = android.location.LocationManager.NETWORK_PROVIDER;
    private CallBack mCallBack;
    private PositionCallBack mPositionCallBack;
    private boolean mKeepUpdating;
    private boolean mWorking;
    private LocationMode mLastLocation;

    /**
     * A single listener object serves every request, so removeUpdates in stop finds and cancels
     * whatever was registered.
     */
    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LocationMode mode = toMode(location);
            mLastLocation = mode;
            if (mPositionCallBack != null) {
                mPositionCallBack.onPosition(location.getProvider() + " " + mode.getTimeStamp() + " "
                        + mode.getLatitude() + "," + mode.getLongitude() + " acc " + mode.getAccuracy()
                        + " speed " + mode.getSpeed());
            }
            // Read before stop(), which clears mCallBack; this way a one-shot request still gets
            // its first fix.
            CallBack cb = mCallBack;
            if (!mKeepUpdating) {
                // Stopping before delivery lets the callback start a new request from inside
                // onLocationUpdate without that request being cancelled right after.
                stop();
            }
            if (cb != null) {
                cb.onLocationUpdate(mode);
            }
        }
    };

    private LocationManagerSystem(Context context) {
        mSystem = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationManagerSystem getInstance(Context context) {
        if (sInstance == null) {
            // Keeps the application context, so the singleton does not hold on to whichever
            // Activity first asked for it.
            sInstance = new LocationManagerSystem(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The provider later requests use.
     */
    public void setSysMapLocationFilter(String provider) {
        mProvider = provider;
    }

    /**
     * Gets a text line per fix, for the GPS debug list.
     */
    public void setPositionCallBack(PositionCallBack callBack) {
        mPositionCallBack = callBack;
    }

    /**
     * Needs location permission; without it nothing is requested and the failure is logged.
     */
    @Override
    public void startRequestLocation(CallBack cb, boolean keepUpdating) {
        mCallBack = cb;
        mKeepUpdating = keepUpdating;
        try {
            // A minimum distance of 0 means a fix is passed on whenever the provider reports one,
            // at most once per MIN_TIME_MS.
            mSystem.requestLocationUpdates(mProvider, MIN_TIME_MS, 0, mListener, Looper.getMainLooper());
            // Set only after the request call returns, so a permission failure leaves it false
            // while the callback and mode are still stored.
            mWorking = true;
        } catch (SecurityException e) {
            LogUtil.e(TAG, "no location permission: " + e.getMessage());
        }
    }

    @Override
    public void stop() {
        mSystem.removeUpdates(mListener);
        mWorking = false;
        mCallBack = null;
    }

    @Override
    public boolean isWorking() {
        return mWorking;
    }

    /**
     * The last fix received, else the system's last known one for the provider, else null.
     */
    @Override
    public LocationMode getLastKnowLocation() {
        // A fix received through the listener is preferred even over a newer system one;
        // mLastLocation is set only in onLocationChanged and stop does not clear it.
        if (mLastLocation != null) {
            return mLastLocation;
        }
        try {
            Location location = mSystem.getLastKnownLocation(mProvider);
            return location == null ? null : toMode(location);
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The provider requests use.
     */
    public String getProvider() {
        return mProvider;
    }

    @Override
    public boolean isNeedHighAccuracy() {
        // True only when the provider is GPS; setting any other provider with
        // setSysMapLocationFilter makes this false.
        return HIGH_ACCURACY_FILTER.equals(mProvider);
    }

    public static LocationMode toMode(Location l) {
        // The type comes from the fix's own provider, not from mProvider, since this method is
        // static.
        int type = android.location.LocationManager.GPS_PROVIDER.equals(l.getProvider()) ? 1 : 2;
        return new LocationMode(l.getTime(), l.getLatitude(), l.getLongitude(), l.getSpeed(), type,
                l.getAccuracy(), l.getAltitude());
    }

    public interface PositionCallBack {

        void onPosition(String line);
    }
}
