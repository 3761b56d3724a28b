package cn.selnorex.iting.device;

import cn.selnorex.iting.service.WatchDeviceFactory;

/**
 * Device profile for the band "42AP" (L42A Plus): a display and no hands.
 */
public class L42ADevice extends DisplayDevice {
    @Override
    public String[] getNormalBleNames() {
        return WatchDeviceFactory.BleNamePrex.L42A_BLENAMES;
    }

    @Override
    public String getDeviceType() {
        return WatchDeviceFactory.DeviceType.L42A;
    }

    @Override
    public int getManualBindType() {
        return 2;
    }
}
