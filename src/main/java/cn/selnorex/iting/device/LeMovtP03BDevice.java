package cn.selnorex.iting.device;

import cn.selnorex.iting.service.WatchDeviceFactory;

/**
 * Device profile for "P03B_FESTINA": the P03A under another name, with the same behaviour.
 */
public class LeMovtP03BDevice extends LeMovtP03ADevice {
    @Override
    public String[] getNormalBleNames() {
        return WatchDeviceFactory.BleNamePrex.LEMOVT_P03B_BLENAMES;
    }

    @Override
    public String getDeviceType() {
        return WatchDeviceFactory.DeviceType.LEMOVT_P03B;
    }
}
