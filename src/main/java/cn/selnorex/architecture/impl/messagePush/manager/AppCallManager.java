/*
 * Forwards phone call events to the device and lets the device answer or end calls on the phone.
 * setUp starts the CallManager and registers sendCallPushTask with MessagePushManager. Each call
 * task becomes a missed-call, incoming-call or hang-up request on the presenter, and a per-task
 * listener reports that request's outcome to the dispose object. Incoming and hang-up tasks also
 * notify the optional OnAppCallEventListener. rejectCall and acceptCall serve the remote phone
 * control interface, and release stops the CallManager.
 */
package cn.selnorex.architecture.impl.messagePush.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.telecom.TelecomManager;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

import cn.selnorex.architecture.PresenterContext;
import cn.selnorex.architecture.impl.repository.MessagePushPresenter;
import cn.selnorex.architecture.listener.BaseDataListener;
import cn.selnorex.architecture.model.local.bluetooth.IBluetoothDevice;
import cn.selnorex.messagepushnew.MessagePushManager;
import cn.selnorex.messagepushnew.core.MessagePushResultDispose;
import cn.selnorex.messagepushnew.impl.call.CallManager;
import cn.selnorex.messagepushnew.impl.call.PhoneCallPushTask;

import com.android.internal.telephony.ITelephony;

public class AppCallManager implements IBluetoothDevice.IRemotePhoneControl {

    private static final String TAG_CALL_PUSH = "call_push";

    private PresenterContext mPresenterContext;
    private CallManager mCallManager;
    private MessagePushResultDispose<PhoneCallPushTask> mDispose;
    private MessagePushPresenter mPresenter;
    /**
     * Optional. When it is null, the start and end notifications are skipped.
     */
    private OnAppCallEventListener mListener;

    public AppCallManager(PresenterContext presenterContext) {
        mPresenterContext = presenterContext;
        mCallManager = new CallManager();
    }

    public void setOnAppCallEventListener(OnAppCallEventListener listener) {
        mListener = listener;
    }

    public void setUp(MessagePushManager messagePushManager, MessagePushPresenter presenter) {
        mPresenter = presenter;
        mCallManager.setUp(mPresenterContext.getContext());
        mDispose = messagePushManager.setupPhoneCallPush(mPresenterContext.getContext(), mCallManager, this::sendCallPushTask);
    }

    public void release() {
        mCallManager.release(mPresenterContext.getContext());
    }

    private void sendCallPushTask(PhoneCallPushTask pushTask) {
        // The checks run in the order missed, incoming, hang-up. A task that matches none sends
        // nothing and never gets a result set.
        BaseDataListener<Object> resultListener = getListener(pushTask);
        if (pushTask.isMissedCall()) {
            sendMissedCall(pushTask.getPhoneNumber(), pushTask.getDate(), resultListener);
        } else if (pushTask.isIncomeCall()) {
            sendIncomeCall(pushTask.getPhoneNumber(), resultListener);
        } else if (pushTask.isHangUpCall()) {
            sendOffCall(resultListener);
        }
    }

    /**
     * Builds a fresh listener for each task so its callbacks report on that task. Completion
     * reports true. An error reports true only when no device is bound, and passes the error
     * message along.
     */
    private BaseDataListener<Object> getListener(PhoneCallPushTask pushTask) {
        return new BaseDataListener<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
                mDispose.setResult(pushTask, true, null);
            }

            @Override
            public void onError(Throwable errorInfo) {
                super.onError(errorInfo);
                boolean bind = mPresenterContext.getBlueToothDevice().isBind();
                mDispose.setResult(pushTask, !bind, errorInfo.getMessage());
            }
        };
    }

    private void sendIncomeCall(String phoneNumber, BaseDataListener<Object> listener) {
        mPresenter.sendIncomeCall(phoneNumber, listener);
        if (mListener != null) {
            // Fires as soon as the request is issued, not when it completes, so it runs even if
            // the send later fails.
            mListener.onPhoneCallStart();
        }
    }

    private void sendMissedCall(String phoneNumber, long time, BaseDataListener<Object> listener) {
        mPresenter.sendMissCall(phoneNumber, time, listener);
    }

    private void sendOffCall(BaseDataListener<Object> listener) {
        mPresenter.sendOffCall(listener);
        if (mListener != null) {
            mListener.onPhoneCallEnd();
        }
    }

    @Override
    public void rejectCall() {
        try {
            // From Android 9 the public TelecomManager.endCall is used, and only when
            // ANSWER_PHONE_CALLS is granted; without it the method returns having done nothing.
            // Older versions reach the ITelephony binder by reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                TelecomManager tm = (TelecomManager) mPresenterContext.getContext().getSystemService(Context.TELECOM_SERVICE);
                if (ContextCompat.checkSelfPermission(mPresenterContext.getContext(), Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                    tm.endCall();
                }
            } else {
                Class<?> clazz = Class.forName("android.os.ServiceManager");
                Method method = clazz.getMethod("getService", String.class);
                IBinder binder = (IBinder) method.invoke(null, Context.TELEPHONY_SERVICE);  // 获取远程TELEPHONY_SERVICE的IBinder对象的代理
                ITelephony telephony = ITelephony.Stub.asInterface(binder);// 将IBinder对象的代理转换为ITelephony对象
                telephony.endCall();    // 挂断电话
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void acceptCall() {
        // acceptRingingCall needs API 26, so this method does nothing on older versions. It also
        // does nothing unless ANSWER_PHONE_CALLS is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                TelecomManager tm = (TelecomManager) mPresenterContext.getContext().getSystemService(Context.TELECOM_SERVICE);
                if (ContextCompat.checkSelfPermission(mPresenterContext.getContext(), Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                    tm.acceptRingingCall();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Its callbacks fire when an incoming-call or hang-up task is forwarded to the device.
     */
    public interface OnAppCallEventListener {

        void onPhoneCallStart();

        void onPhoneCallEnd();

    }

}
