package cn.selnorex.presenter.store.bluetooth;

import cn.selnorex.presenter.interfaces.PVBluetoothCallback;

/**
 * Builds a task's result from the watch's answer.
 */
public interface BluetoothResultGetter<T> {

    T getResultData(Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type);
}
