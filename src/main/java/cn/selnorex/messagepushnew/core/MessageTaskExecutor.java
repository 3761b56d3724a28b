package cn.selnorex.messagepushnew.core;

/**
 * Pushes one task to the device; the result is reported later through MessagePushResultDispose.
 */
public interface MessageTaskExecutor<T> {

    void executeMessagePushTask(T task);
}
