package cn.selnorex.bluetooth.interfaces;

import cn.selnorex.bluetooth.protocol.Leaf;

/**
 * The result of an active command, reported by {@link Leaf#parseAnswer(byte[])}.
 */
public interface IBluetoothResultCallback {

    /**
     * The whole answer has arrived and was parsed (result 0).
     */
    void onSuccess(Leaf leaf);

    /**
     * The answer was parsed with an error result (anything but 0 and 3), or the sender gave up.
     */
    void onFail(Leaf leaf, int code);
}
