package cn.selnorex.iting.device;

import cn.selnorex.iting.R;
import cn.selnorex.iting.service.WatchDeviceFactory;

/**
 * Device profile for the hybrid "LeMovt_W1" (advertised as "Fusion"). Its hands can also be set
 * from a photo, and it keeps the notification switches itself. It has the P01A's flags (03 on
 * connect, weather, loss protection); the P01A face encoding goes by device type, so it is not
 * inherited.
 */
public class W007GADevice extends LeMovtP01ADevice {
    @Override
    public String[] getNormalBleNames() {
        return WatchDeviceFactory.BleNamePrex.W0007GA_BLENAMES;
    }

    @Override
    public String getDeviceType() {
        return WatchDeviceFactory.DeviceType.LeMovt_W1;
    }

    @Override
    public boolean isNeedSendEndFindPhone() {
        return true;
    }

    @Override
    public boolean isSupportPerfectWeather() {
        return true;
    }

    @Override
    public boolean isSupportCameraTime() {
        return true;
    }

    @Override
    public boolean isSupportUserGuide() {
        return true;
    }

    @Override
    public int getManualCalibrationHourTip() {
        return R.string.manual_calibration_hour_camera_tip;
    }

    @Override
    public int getManualCalibrationMinuteTip() {
        return R.string.manual_calibration_minute_camera_tip;
    }

    /**
     * Leaving calibration also leaves the photo calibration mode.
     */
    @Override
    public int getExitCameraTimeCode() {
        return 4;
    }
}
