package cn.selnorex.messagepushnew.core;

/**
 * Hands a push result from the executor back to its controller.
 */
public class MessagePushResultDispose<T extends MessagePushTask> {

    private MessagePushController<T> mController;

    public MessagePushResultDispose(MessagePushController<T> controller) {
        this.mController = controller;
    }

    /**
     * @param errorMsg null on success
     */
    public void setResult(T task, boolean isSuccess, String errorMsg) {
        this.mController.setMessagePushTaskResult(task, isSuccess, errorMsg);
    }
}
