package cn.selnorex.iting.device;

import cn.selnorex.iting.service.WatchDeviceFactory;

/**
 * Device profile for the smart watch "T11", which behaves as the S11.
 */
public class T11Device extends S11Device {
    @Override
    public String[] getNormalBleNames() {
        return WatchDeviceFactory.BleNamePrex.T11_BLENAMES;
    }

    @Override
    public String getDeviceType() {
        return WatchDeviceFactory.DeviceType.T11;
    }
}
