package cn.selnorex.presenter.util;

public class DistanceUtil {

    /**
     * Metres per second to kilometres per hour.
     */
    public static float getKiloSpeed(float speed) {
        return speed * 3.6f;
    }
}
