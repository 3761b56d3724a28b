/*
 * Runs one Bluetooth command as a blocking call: run starts the shared watchdog for this task,
 * then the inherited SyncConverter.run calls doAsyncTask and waits until a result or error is set.
 * doAsyncTask sends the command only when the context reports bound and connected; otherwise it
 * sets an error at once, so the wait ends. The command gets a CallbackDelegate. Its result
 * callback stops the watchdog and either turns the reply into a value through the
 * BluetoothResultGetter or sets a BluetoothException, while its progress callbacks reset the
 * watchdog. Closed, disabled and timeout handling all set the same s_failed PresenterException.
 */
package cn.selnorex.presenter.store.bluetooth;

import cn.selnorex.architecture.exception.BluetoothException;
import cn.selnorex.architecture.exception.PresenterException;
import cn.selnorex.bluetooth.interfaces.IGPSDataCallback;
import cn.selnorex.bluetooth.interfaces.IUpdateProgressCallBack;
import cn.selnorex.presenter.R;
import cn.selnorex.presenter.device.listener.BaseProgressListener;
import cn.selnorex.presenter.device.listener.ProgressListener;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVBluetoothResultCallback;

/**
 * 1.同步执行蓝牙操作的任务,自动超时
 * {@link BluetoothCommand}     将操作发送给蓝牙设备
 * {@link BluetoothResultGetter}        组装从蓝牙返回的数据
 * {@link CallbackDelegate} 操作蓝牙回调的代理者
 */
public class BlueToothSyncTask<T> extends SyncConverter<T> implements BluetoothTaskErrorHandle {

    private BluetoothContext mContext;
    private BluetoothWatchDog mWatchDog;
    private BluetoothCommand mCommand;
    private BluetoothResultGetter<T> mResultGetter;
    private CallbackDelegate mCallbackDelegate;
    private TaskInterrupter mInterrupter;

    public BlueToothSyncTask(BluetoothContext context, BluetoothWatchDog watchDog, BluetoothCommand command, BluetoothResultGetter<T> resultGetter) {
        this.mContext = context;
        this.mWatchDog = watchDog;
        this.mCommand = command;
        this.mResultGetter = resultGetter;
        // The interrupter wraps this task and is the handle passed to every startWatch, stopWatch
        // and resetWatch call on the shared watchdog.
        this.mInterrupter = new TaskInterrupter(this);
        this.mCallbackDelegate = new CallbackDelegate();
    }

    @Override
    public void doAsyncTask() {
        if (mContext.isBind() && mContext.isConnect()) {
            this.onBluetoothCall(this.mCallbackDelegate);
        } else {
            this.onBluetoothDisable();
        }
    }

    public void onBluetoothCall(BlueToothSyncTask<T>.CallbackDelegate delegate) {
        // With no command nothing is sent and no reply arrives, so the wait in run ends only if
        // some other path sets a result or error.
        if (this.mCommand != null) {
            this.mCommand.onBluetoothCall(delegate);
        }
    }

    public T getResultData(Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) {
        return (this.mResultGetter != null ? this.mResultGetter.getResultData(objects, code, len, macAddress, type) : null);
    }

    @Override
    public T run() throws PresenterException {
        // The watch starts before super.run, which both sends the command and blocks, so the time
        // spent sending and waiting is covered.
        mWatchDog.startWatch(mInterrupter);
        return super.run();
    }

    //由于是同步的操作,蓝牙是断开的情况下永远不可能得到蓝牙返回,所以直接返回错误
    @Override
    public void onBluetoothClosed() {
        String errorMessage = mContext.getString(R.string.s_failed);
        setError(new PresenterException(errorMessage));
    }

    @Override
    public void onBluetoothDisable() {
        String errorMessage = mContext.getString(R.string.s_failed);
        setError(new PresenterException(errorMessage));
    }

    @Override
    public void onBluetoothTaskTimeout() {
        String errorMessage = mContext.getString(R.string.s_failed);
        setError(new PresenterException(errorMessage));
    }

    public class CallbackDelegate {

        public CallbackDelegate() {
        }

        public PVBluetoothResultCallback getPVBluetoothCallback() {
            return new PVBluetoothResultCallback() {
                @Override
                public void onSuccess(Object[] objects, int code, int len, String macAddress, PVBluetoothCallback.BluetoothCommandType type) {
                    try {
                        // The watch is stopped before the reply is converted, so it is no longer
                        // running while getResultData works; any exception from the getter becomes
                        // a plain PresenterException.
                        mWatchDog.stopWatch(mInterrupter);

                        T result = getResultData(objects, code, len, macAddress, type);
                        setResult(result);
                    } catch (Exception e) {
                        setError(new PresenterException());
                    }
                }

                @Override
                public void onFail(String macAddress, PVBluetoothCallback.BluetoothCommandType type) {
                    mWatchDog.stopWatch(mInterrupter);

                    setError(new BluetoothException());
                }

                @Override
                public void onFail(String macAddress, PVBluetoothCallback.BluetoothCommandType type, int errorCode) {
                    mWatchDog.stopWatch(mInterrupter);
                    setError(new BluetoothException(errorCode));
                }
            };
        }

        public IGPSDataCallback getGpsProgressCallBack(final ProgressListener l) {
            return new IGPSDataCallback() {
                @Override
                public void onProgress(int totalSize, int completedSize) {
                    // Integer percent: 30 of 120 done gives 3000 / 120 = 25. Each progress event
                    // also resets the watchdog, so a long transfer keeps going while progress
                    // keeps arriving.
                    int percent = completedSize * 100 / totalSize;
                    l.onDataProgress(percent);
                    mWatchDog.resetWatch(mInterrupter);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(int code) {

                }
            };
        }

        public IUpdateProgressCallBack getUpdateProgressCallBack(ProgressListener l) {
            // The listener gets a fresh result callback from getPVBluetoothCallback, and each
            // curUpdateMax call resets the watchdog after the base handling.
            return new BaseProgressListener(l, getPVBluetoothCallback()) {
                @Override
                public void curUpdateMax(int max) {
                    super.curUpdateMax(max);
                    mWatchDog.resetWatch(mInterrupter);
                }
            };
        }
    }
}
