/*
 * Keeps the MovementDevice defaults, hand calibration included, and overrides the names, the type
 * and three flags. It sends 03 on connect and supports weather and loss protection.
 */
package cn.selnorex.iting.device;

import cn.selnorex.iting.service.WatchDeviceFactory;

/**
 * Device profile for the hybrid "P01A_LEMOVT". Its custom faces are encoded differently
 * (WatchDeviceFactory.CurrentDeviceType.isP01A).
 */
public class LeMovtP01ADevice extends MovementDevice {
    @Override
    public String[] getNormalBleNames() {
        return WatchDeviceFactory.BleNamePrex.LEMOVT_P01A_BLENAMES;
    }

    @Override
    public String getDeviceType() {
        return WatchDeviceFactory.DeviceType.LEMOVT_P01A;
    }

    /**
     * This value is passed to connect and connectByScan. The P03A, P03B and W007GA subclasses
     * inherit it.
     */
    @Override
    public boolean isNeedSend03ToDevice() {
        return true;
    }

    @Override
    public boolean isSupportWeather() {
        return true;
    }

    @Override
    public boolean isSupportLossProtection() {
        return true;
    }
}
