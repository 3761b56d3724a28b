package cn.selnorex.iting.device;

import cn.selnorex.iting.service.WatchDeviceFactory;

/**
 * Device profile for the smart watch "S11": a display and no hands. Manual binding goes on in
 * WristBandPairingActivity, and the watch is checked to be still set up after each connect.
 */
public class S11Device extends DisplayDevice {
    @Override
    public String[] getNormalBleNames() {
        return WatchDeviceFactory.BleNamePrex.S11_BLENAMES;
    }

    @Override
    public String getDeviceType() {
        return WatchDeviceFactory.DeviceType.S11;
    }

    @Override
    public boolean isNeedCheckInit() {
        return true;
    }

    @Override
    public boolean isSupportManualBindJump() {
        return true;
    }

    @Override
    public boolean isNeedSendEndFindPhone() {
        return true;
    }
}
