package cn.selnorex.messagepushnew.core.listener;

/**
 * Told by a creator about each new task.
 */
public interface OnMessagePushTaskCreateListener<T> {

    void onMessagePushTaskCreated(T task);
}
