package cn.selnorex.presenter.interfaces;

/**
 * A callback that also takes the watch's error code of a failed command.
 */
public interface PVBluetoothResultCallback extends PVBluetoothCallback {

    void onFail(String macAddress, BluetoothCommandType type, int errorCode);
}
