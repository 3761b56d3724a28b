/*
 * Holds one inbox SMS, with its sender address, body and the row's date, as a push task; the
 * package-private constructor sets the fields once, and afterwards they are only read.
 */
package cn.selnorex.messagepushnew.impl.sms;

import cn.selnorex.messagepushnew.core.MessagePushTask;

public class SmsPushTask extends MessagePushTask {

    private String mAddress;
    private String mBody;
    private long mSendTimeStamp;

    SmsPushTask(String address, String body, long sendTimeStamp) {
        this.mAddress = address;
        this.mBody = body;
        this.mSendTimeStamp = sendTimeStamp;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getBody() {
        return mBody;
    }

    /**
     * The inbox row's date, epoch ms.
     */
    public long getSendTimeStamp() {
        return mSendTimeStamp;
    }
}
