/*
 * Starts a Bluetooth scan that reports to a callback, and stops it.
 */
package cn.selnorex.presenter.interfaces;

import cn.selnorex.bluetoothscan.interfaces.IBluetoothScanResultCallBack;

public interface PVBluetoothScanCall {

    void startScan(IBluetoothScanResultCallBack callBack);

    void stopScan();
}
