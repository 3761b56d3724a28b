package cn.selnorex.presenter.store.bluetooth;

/**
 * Sends one command to the watch, answering through the delegate's callback.
 */
public interface BluetoothCommand {

    void onBluetoothCall(BlueToothSyncTask.CallbackDelegate delegate);
}
