package cn.selnorex.iting.device;

import cn.selnorex.iting.service.WatchDeviceFactory;

/**
 * Device profile for the hybrid "P03A_LEMOVT": hands over a small display. The P01A's flags (03
 * on connect, weather, loss protection) plus the transfer speed; the P01A face encoding goes by
 * device type, so it is not inherited.
 */
public class LeMovtP03ADevice extends LeMovtP01ADevice {
    @Override
    public String[] getNormalBleNames() {
        return WatchDeviceFactory.BleNamePrex.LEMOVT_P03A_BLENAMES;
    }

    @Override
    public String getDeviceType() {
        return WatchDeviceFactory.DeviceType.LEMOVT_P03A;
    }

    @Override
    public boolean isSupportSetTranspeed() {
        return true;
    }
}
