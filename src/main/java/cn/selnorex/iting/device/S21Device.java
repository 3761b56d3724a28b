package cn.selnorex.iting.device;

import cn.selnorex.iting.service.WatchDeviceFactory;

/**
 * Device profile for the smart watch "S21": the S11 with the full weather message and workout
 * GPS from the phone.
 */
public class S21Device extends S11Device {
    @Override
    public String[] getNormalBleNames() {
        return WatchDeviceFactory.BleNamePrex.S21_BLENAMES;
    }

    @Override
    public String getDeviceType() {
        return WatchDeviceFactory.DeviceType.S21;
    }

    @Override
    public boolean isSupportPerfectWeather() {
        return true;
    }

    @Override
    public boolean isSupportGps() {
        return true;
    }
}
