package cn.selnorex.messagepushnew.impl.call;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.selnorex.messagepushnew.core.MessagePushTaskCreator;

/**
 * Watches the call state: ringing gives an incoming task, ringing then idle a missed task, and
 * off-hook after ringing or idle after off-hook a hang-up task.
 */
public class CallManager extends MessagePushTaskCreator<PhoneCallPushTask> {

    private PhoneStateListener mPhoneStateListener;
    private int mLastState = TelephonyManager.CALL_STATE_IDLE;
    private String mRingingNumber;
    private long mRingingTime;

    /**
     * Must run on a thread with a looper (the listener's callbacks are posted to it).
     */
    public void setUp(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                CallManager.this.onCallStateChanged(state, phoneNumber);
            }
        };
        try {
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            // No phone state permission: no call tasks.
        }
    }

    public void release(Context context) {
        if (mPhoneStateListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mPhoneStateListener = null;
        }
    }

    private void onCallStateChanged(int state, String phoneNumber) {
        int lastState = mLastState;
        mLastState = state;
        long now = System.currentTimeMillis();
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            // A repeated ringing report only matters when it brings the number.
            if (lastState == state && (TextUtils.isEmpty(phoneNumber) || phoneNumber.equals(mRingingNumber))) {
                return;
            }
            if (lastState != state) {
                mRingingTime = now;
            }
            mRingingNumber = phoneNumber;
            notifyMessagePushTaskAdd(new PhoneCallPushTask(PhoneCallPushTask.TYPE_INCOMING, phoneNumber, mRingingTime));
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            // Answered: the device stops ringing.
            if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                notifyMessagePushTaskAdd(new PhoneCallPushTask(PhoneCallPushTask.TYPE_HANG_UP, mRingingNumber, now));
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                notifyMessagePushTaskAdd(new PhoneCallPushTask(PhoneCallPushTask.TYPE_MISSED, mRingingNumber, mRingingTime));
            } else if (lastState == TelephonyManager.CALL_STATE_OFFHOOK) {
                notifyMessagePushTaskAdd(new PhoneCallPushTask(PhoneCallPushTask.TYPE_HANG_UP, mRingingNumber, now));
            }
            mRingingNumber = null;
        }
    }
}
