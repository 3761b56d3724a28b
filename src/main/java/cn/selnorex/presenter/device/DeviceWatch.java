package cn.selnorex.presenter.device;

import cn.selnorex.presenter.interfaces.IRemoteDeviceWorkoutGetGPS;
import cn.selnorex.presenter.mode.RideData;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;

/**
 * Passes the watch's workout GPS requests, which RemoteControlManager receives, to the ride
 * listener. Times are the watch's, in seconds; every call is (ride start, event time).
 */
public class DeviceWatch implements IRemoteDeviceWorkoutGetGPS {

    private OnRideListener mOnRideListener;

    public DeviceWatch() {
        RemoteControlManager.INSTANCE.registerWorkoutGetGps(this);
    }

    public void setOnRideListener(OnRideListener l) {
        mOnRideListener = l;
    }

    /**
     * Null, so the watch gets no answer, while no listener is set; likewise below.
     */
    @Override
    public RideData getDistance(long start, long pause, long resume) {
        return mOnRideListener == null ? null : mOnRideListener.onRequestRideDistance(start, pause, resume);
    }

    @Override
    public RideData getPauseDistance(long start, long pause) {
        return mOnRideListener == null ? null : mOnRideListener.onRequestPauseRideDistance(start, pause);
    }

    @Override
    public void start(long start) {
        if (mOnRideListener != null) {
            mOnRideListener.onRideStart(start);
        }
    }

    @Override
    public void pause(long start, long pause) {
        if (mOnRideListener != null) {
            mOnRideListener.onRidePause(start, pause);
        }
    }

    @Override
    public void resume(long start, long resume) {
        if (mOnRideListener != null) {
            mOnRideListener.onRideResume(start, resume);
        }
    }

    @Override
    public void stop(long start, long end) {
        if (mOnRideListener != null) {
            mOnRideListener.onRideStop(start, end);
        }
    }

    /**
     * Ride events from the watch, in seconds; the first argument is always the ride's start.
     */
    public interface OnRideListener {

        void onRideStart(long startTimeStamp);

        void onRidePause(long startTimeStamp, long pauseTimeStamp);

        void onRideStop(long startTimeStamp, long endTimeStamp);

        void onRideResume(long startTimeStamp, long resumeTimeStamp);

        RideData onRequestRideDistance(long startTimeStamp, long pauseTimeStamp, long resumeTimeStamp);

        RideData onRequestPauseRideDistance(long startTimeStamp, long pauseTimeStamp);
    }
}
