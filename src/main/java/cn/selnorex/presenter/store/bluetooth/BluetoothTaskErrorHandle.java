package cn.selnorex.presenter.store.bluetooth;

/**
 * How a Bluetooth task is ended from outside.
 */
public interface BluetoothTaskErrorHandle {

    void onBluetoothClosed();

    void onBluetoothDisable();

    void onBluetoothTaskTimeout();
}
