package cn.selnorex.iting.device;

import cn.selnorex.iting.bean.SettingInfo;

import java.util.List;

/**
 * The profile of one watch model: what it supports and how the app talks to it.
 * WatchDeviceFactory gives one per device type.
 */
public interface IWatchDevice {

    //region identity
    /**
     * One of WatchDeviceFactory.DeviceType.
     */
    String getDeviceType();

    /**
     * The advertised name prefixes, as in WatchDeviceFactory.BleNamePrex.
     */
    String[] getNormalBleNames();

    /**
     * The name the watch advertises while it takes an update.
     */
    String getOTABleName();

    int getChipType();
    //endregion

    //region link
    /**
     * Passed to connect and connectByScan.
     */
    boolean isNeedSend03ToDevice();

    /**
     * Checks after connecting whether the watch is still set up, and unbinds it when not.
     */
    boolean isNeedCheckInit();

    /**
     * The bindType argument of bindDevice for a manual binding.
     */
    int getManualBindType();

    /**
     * True when manual binding goes on in WristBandPairingActivity.
     */
    boolean isSupportManualBindJump();
    //endregion

    //region find phone
    /**
     * Tells the watch (controlDevice 16) when the user stops find-phone on the phone.
     */
    boolean isNeedSendEndFindPhone();

    /**
     * Answers the watch's find-phone start with sendFindPhoneResponse(0).
     */
    boolean isNeedResponseStartFindPhone();
    //endregion

    //region features
    boolean isSupportWeather();

    /**
     * Weather goes with sendWeatherEx instead of sendWeather.
     */
    boolean isSupportPerfectWeather();

    boolean isSupportLossProtection();

    boolean isSupportGps();

    boolean isSupportHRV();

    boolean isSupportNotificationPush();

    /**
     * The lowest watch battery, in percent, at which an update may start.
     */
    int getOTALowestBattery();

    /**
     * Setting rows in groups, in display order.
     */
    List<List<SettingInfo>> getSettingInfos();

    /**
     * Null when the watch has no advanced settings.
     */
    List<SettingInfo> getAdvancedSettingInfos();
    //endregion

    //region hand calibration
    /**
     * The watch has hands the user sets from the phone.
     */
    boolean isSupportCalibrationTime();

    /**
     * The hands can also be set from a photo (CameraTimeActivity).
     */
    boolean isSupportCameraTime();

    /**
     * Sets the transfer speed (setTranSpeed) when calibration starts.
     */
    boolean isSupportSetTranspeed();

    /**
     * Shows UserGuideActivity after the first calibration.
     */
    boolean isSupportUserGuide();

    /**
     * String resource shown at the hour step.
     */
    int getManualCalibrationHourTip();

    /**
     * String resource shown at the minute step.
     */
    int getManualCalibrationMinuteTip();

    /**
     * The angle argument of watchMoveOne: one tap on + or -.
     */
    int getManualTimeMoveAngle();

    /**
     * The code of watchMoveKeep that ends calibration on leaving the screen.
     */
    int getExitCameraTimeCode();
    //endregion
}
