package cn.selnorex.bluetoothscan.interfaces;

import android.bluetooth.BluetoothDevice;

public interface IBluetoothScanResultCallBack {

    /**
     * Once per scan result; the device's name or address may be empty.
     */
    void onLeScan(BluetoothDevice device, int rssi);

    /**
     * @param timeout true when the scan stopped because its time ran out
     */
    void onStopScan(boolean timeout);
}
