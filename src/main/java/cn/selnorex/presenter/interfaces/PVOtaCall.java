/*
 * Receives notice that Bluetooth has closed, for the OTA side.
 */
package cn.selnorex.presenter.interfaces;

public interface PVOtaCall {

    void onBluetoothClose();
}
