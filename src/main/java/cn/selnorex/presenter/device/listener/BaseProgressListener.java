package cn.selnorex.presenter.device.listener;

import cn.selnorex.bluetooth.interfaces.IUpdateProgressCallBack;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVBluetoothResultCallback;

/**
 * Turns an update's progress into percent for the ProgressListener and its result into the
 * callback's success or failure (UPDATE_IMAGE). curUpdateMax comes before any progress.
 */
public class BaseProgressListener implements IUpdateProgressCallBack {

    private ProgressListener mProgressListener;
    private PVBluetoothResultCallback mCallback;
    private int mMax;

    public BaseProgressListener(ProgressListener l, PVBluetoothResultCallback callback) {
        mProgressListener = l;
        mCallback = callback;
    }

    @Override
    public void curUpdateMax(int max) {
        mMax = max;
    }

    @Override
    public void curUpdateProgress(int progress) {
        mProgressListener.onDataProgress(progress * 100 / mMax);
    }

    @Override
    public void updateResult(boolean success) {
        if (success) {
            mCallback.onSuccess(null, 0, 0, null, PVBluetoothCallback.BluetoothCommandType.UPDATE_IMAGE);
        } else {
            mCallback.onFail(null, PVBluetoothCallback.BluetoothCommandType.UPDATE_IMAGE);
        }
    }
}
