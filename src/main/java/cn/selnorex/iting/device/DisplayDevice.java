package cn.selnorex.iting.device;

/**
 * Defaults of a watch with a display and no hands: it answers the watch's find-phone start, takes
 * weather and loss protection, and has no hands to calibrate.
 */
public abstract class DisplayDevice extends MovementDevice {
    @Override
    public boolean isNeedResponseStartFindPhone() {
        return true;
    }

    @Override
    public boolean isSupportWeather() {
        return true;
    }

    @Override
    public boolean isSupportLossProtection() {
        return true;
    }

    @Override
    public boolean isSupportCalibrationTime() {
        return false;
    }
}
