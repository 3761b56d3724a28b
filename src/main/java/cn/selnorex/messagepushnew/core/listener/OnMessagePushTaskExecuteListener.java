package cn.selnorex.messagepushnew.core.listener;

/**
 * Called by the MessagePushHandler when a scheduled delay has expired.
 */
public interface OnMessagePushTaskExecuteListener {

    void onMessagePushTaskExecute();
}
