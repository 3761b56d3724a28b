package cn.selnorex.messagepushnew.impl.call;

import cn.selnorex.messagepushnew.core.MessagePushTask;

public class PhoneCallPushTask extends MessagePushTask {

    static final int TYPE_INCOMING = 0;
    static final int TYPE_MISSED = 1;
    static final int TYPE_HANG_UP = 2;

    private int mType;
    private String mPhoneNumber;
    private long mDate;

    PhoneCallPushTask(int type, String phoneNumber, long date) {
        this.mType = type;
        this.mPhoneNumber = phoneNumber;
        this.mDate = date;
    }

    public boolean isMissedCall() {
        return mType == TYPE_MISSED;
    }

    public boolean isIncomeCall() {
        return mType == TYPE_INCOMING;
    }

    public boolean isHangUpCall() {
        return mType == TYPE_HANG_UP;
    }

    /**
     * The caller's number, may be null or empty when the system does not give it.
     */
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    /**
     * Epoch ms; for a missed call, when it started ringing.
     */
    public long getDate() {
        return mDate;
    }
}
