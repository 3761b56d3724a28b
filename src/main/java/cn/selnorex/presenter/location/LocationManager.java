package cn.selnorex.presenter.location;

import cn.selnorex.presenter.mode.LocationMode;

/**
 * A source of location fixes, shared by whoever needs one.
 */
public interface LocationManager {

    /**
     * Starts delivering fixes to cb; with keepUpdating false only the first fix is delivered.
     */
    void startRequestLocation(CallBack cb, boolean keepUpdating);

    void stop();

    /**
     * True while fixes are requested.
     */
    boolean isWorking();

    /**
     * The latest fix known, or null.
     */
    LocationMode getLastKnowLocation();

    /**
     * True while a high-accuracy (ride) request is set, so screens leave the manager running.
     */
    boolean isNeedHighAccuracy();

    interface CallBack {

        void onLocationUpdate(LocationMode locationMode);
    }
}
