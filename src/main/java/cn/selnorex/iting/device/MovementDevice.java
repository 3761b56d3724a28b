/*
 * Gives a fixed default for each IWatchDevice answer except type and BLE names, which subclasses
 * supply. Every feature is off except notification push and hand calibration. Manual bind type is
 * 1, updates need 30 percent battery, and one tap moves the hands one minute.
 */
package cn.selnorex.iting.device;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.SettingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Defaults of a watch with a mechanical movement: hands set from the phone, no display. Each
 * device gives its type and BLE names and overrides what differs.
 */
public abstract class MovementDevice implements IWatchDevice {

    @Override
    public String getOTABleName() {
        // Uses the first name prefix, so getNormalBleNames must return at least one entry or this
        // throws ArrayIndexOutOfBoundsException.
        return getNormalBleNames()[0];
    }

    @Override
    public int getChipType() {
        return 0;
    }

    @Override
    public boolean isNeedSend03ToDevice() {
        return false;
    }

    @Override
    public boolean isNeedCheckInit() {
        return false;
    }

    @Override
    public int getManualBindType() {
        // This is the bindDevice argument for manual binding; L42ADevice overrides it with 2.
        return 1;
    }

    @Override
    public boolean isSupportManualBindJump() {
        return false;
    }

    @Override
    public boolean isNeedSendEndFindPhone() {
        return false;
    }

    @Override
    public boolean isNeedResponseStartFindPhone() {
        return false;
    }

    @Override
    public boolean isSupportWeather() {
        return false;
    }

    @Override
    public boolean isSupportPerfectWeather() {
        return false;
    }

    @Override
    public boolean isSupportLossProtection() {
        return false;
    }

    @Override
    public boolean isSupportGps() {
        return false;
    }

    @Override
    public boolean isSupportHRV() {
        return false;
    }

    @Override
    public boolean isSupportNotificationPush() {
        return true;
    }

    @Override
    public int getOTALowestBattery() {
        // An update may start only at 30 percent battery or more unless a subclass overrides this.
        return 30;
    }

    @Override
    public List<List<SettingInfo>> getSettingInfos() {
        // Each call returns a new empty list, so a caller that adds rows changes no other caller's
        // list.
        return new ArrayList<>();
    }

    @Override
    public List<SettingInfo> getAdvancedSettingInfos() {
        // Null, not an empty list, means there are no advanced settings, so callers must test for
        // null.
        return null;
    }

    @Override
    public boolean isSupportCalibrationTime() {
        return true;
    }

    @Override
    public boolean isSupportCameraTime() {
        return false;
    }

    @Override
    public boolean isSupportSetTranspeed() {
        return false;
    }

    @Override
    public boolean isSupportUserGuide() {
        return false;
    }

    @Override
    public int getManualCalibrationHourTip() {
        return R.string.manual_calibration_hour_tip;
    }

    @Override
    public int getManualCalibrationMinuteTip() {
        return R.string.manual_calibration_minute_tip;
    }

    /**
     * One minute mark.
     */
    @Override
    public int getManualTimeMoveAngle() {
        // 360 degrees over 60 minute marks gives 6, so each tap moves a hand one minute.
        return 6;
    }

    /**
     * 3 is the plain exit of calibration, as ManualTimeFragment sends it.
     */
    @Override
    public int getExitCameraTimeCode() {
        return 3;
    }
}
