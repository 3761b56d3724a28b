package cn.selnorex.presenter.interfaces;

import cn.selnorex.presenter.mode.RideData;

/**
 * The watch's workout asks the phone's GPS; times are the watch's, in seconds.
 */
public interface IRemoteDeviceWorkoutGetGPS {

    RideData getDistance(long start, long pause, long resume);

    RideData getPauseDistance(long start, long pause);

    void start(long start);

    void pause(long start, long pause);

    void resume(long start, long resume);

    void stop(long start, long end);
}
