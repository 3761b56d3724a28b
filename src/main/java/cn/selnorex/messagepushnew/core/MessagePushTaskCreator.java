/*
 * Base for task sources: a subclass passes each new task to the single registered listener, which
 * the controller sets to itself during setup.
 */
package cn.selnorex.messagepushnew.core;

import cn.selnorex.messagepushnew.core.listener.OnMessagePushTaskCreateListener;

/**
 * when listen to system resources changed have add task,add this
 */
public class MessagePushTaskCreator<T extends MessagePushTask> {

    private OnMessagePushTaskCreateListener<T> mCreateListener;

    public void setOnMessagePushTaskCreateListener(OnMessagePushTaskCreateListener<T> listener) {
        this.mCreateListener = listener;
    }

    public void notifyMessagePushTaskAdd(T task) {
        // Null tasks are dropped; a non-null task sent before any listener is set throws a
        // NullPointerException.
        if (task != null) {
            this.mCreateListener.onMessagePushTaskCreated(task);
        }
    }
}
