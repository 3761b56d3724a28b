package cn.selnorex.presenter.store.bluetooth;

/**
 * The watchdog's hold on one task: ends it on a timeout or when Bluetooth closes.
 */
public class TaskInterrupter {

    private BluetoothTaskErrorHandle mHandle;

    public TaskInterrupter(BluetoothTaskErrorHandle handle) {
        mHandle = handle;
    }

    public void onTimeout() {
        mHandle.onBluetoothTaskTimeout();
    }

    public void onClosed() {
        mHandle.onBluetoothClosed();
    }
}
