/*
 * Forwards incoming SMS to the device. setup starts the SmsManager and registers
 * executeMessagePushTask with MessagePushManager. Each SMS task is sent with its address, body and
 * send timestamp, and the outcome goes to the dispose object that setup obtains. release stops the
 * SmsManager.
 */
package cn.selnorex.architecture.impl.messagePush.manager;

import cn.selnorex.architecture.PresenterContext;
import cn.selnorex.architecture.impl.repository.MessagePushPresenter;
import cn.selnorex.architecture.listener.BaseDataListener;
import cn.selnorex.messagepushnew.MessagePushManager;
import cn.selnorex.messagepushnew.core.MessagePushResultDispose;
import cn.selnorex.messagepushnew.impl.sms.SmsManager;
import cn.selnorex.messagepushnew.impl.sms.SmsPushTask;

/**
 * 功能：短信
 */
public class AppSmsManager {

    private static final String TAG_SMS_PUSH = "sms_push";
    private SmsManager mSmsManager;
    private MessagePushResultDispose<SmsPushTask> mDispose;
    private PresenterContext mPowerContext;
    private MessagePushPresenter mPresenter;

    public AppSmsManager(PresenterContext powerContext) {
        mPowerContext = powerContext;
        mSmsManager = new SmsManager(powerContext.getContext());
    }

    public void setup(MessagePushManager messagePushManager, MessagePushPresenter presenter) {
        mSmsManager.setup();
        mPresenter = presenter;
        mDispose = messagePushManager.setupSmsPush(mPowerContext.getContext(), mSmsManager, this::executeMessagePushTask);
    }

    public void release() {
        mSmsManager.release();
    }

    private void executeMessagePushTask(SmsPushTask smsPushTask) {
        mPresenter.sendSMS(smsPushTask.getAddress(), smsPushTask.getBody(), smsPushTask.getSendTimeStamp(), new BaseDataListener<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
                mDispose.setResult(smsPushTask, true, null);
            }

            @Override
            public void onError(Throwable errorInfo) {
                super.onError(errorInfo);
                // Completion always reports true. An error reports true only when no device is
                // bound, with the error text attached.
                boolean bind = mPowerContext.getBlueToothDevice().isBind();
                mDispose.setResult(smsPushTask, !bind, errorInfo.getMessage());
            }
        });
    }
}
