package cn.selnorex.iting.device;

import cn.selnorex.iting.service.WatchDeviceFactory;

/**
 * Device profile for the smart watch "S22", which behaves as the S21.
 */
public class S22Device extends S21Device {
    @Override
    public String[] getNormalBleNames() {
        return WatchDeviceFactory.BleNamePrex.S22_BLENAMES;
    }

    @Override
    public String getDeviceType() {
        return WatchDeviceFactory.DeviceType.S22;
    }
}
