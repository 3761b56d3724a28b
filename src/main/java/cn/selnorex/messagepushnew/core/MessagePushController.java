package cn.selnorex.messagepushnew.core;

import cn.selnorex.messagepushnew.Logger;
import cn.selnorex.messagepushnew.core.listener.OnMessagePushTaskCreateListener;
import cn.selnorex.messagepushnew.core.listener.OnMessagePushTaskExecuteListener;

/**
 * (1) receive the new MessagePushTask add message
 * (2) cache and merge the message push task
 * (3) schedule pick a MessagePushTask then execute
 */
public class MessagePushController<T extends MessagePushTask> implements OnMessagePushTaskCreateListener<T>, OnMessagePushTaskExecuteListener {

    private MessagePushTaskQueue<T> mQueue;
    private int mMessagePushType;
    private MessageTaskExecutor<T> mExecutor;
    private MessagePushHandler mPushHandler;
    private String mLogTag;
    private MessagePushTask mWaitingPushedTask;

    /**
     * @param pushHandler MessagePushHandler play an intermediary role ,main function is Message currency to operate the MessagePushController
     */
    public MessagePushController(String logTag, MessagePushHandler pushHandler) {
        this.mLogTag = logTag;
        // The hash of the tag is the key under which the handler routes delayed execute calls back
        // to this controller.
        this.mMessagePushType = this.mLogTag.hashCode();
        this.mPushHandler = pushHandler;
        // This controller registers with the handler before its queue, merger and executor are
        // set.
        this.mPushHandler.registerOnMessagePushTaskExecuteListener(this.mMessagePushType, this);
        this.mQueue = new MessagePushTaskQueue<>(5, mLogTag);
    }

    public void setMessagePushTaskCreator(MessagePushTaskCreator<T> creator) {
        // After this, each task the creator reports arrives in onMessagePushTaskCreated.
        creator.setOnMessagePushTaskCreateListener(this);
    }

    public void setMessageTaskExecutor(MessageTaskExecutor<T> executor) {
        this.mExecutor = executor;
    }

    public void setMessageTaskMerger(MessagePushMerger<T> merger) {
        this.mQueue.setMessagePushMerger(merger);
    }

    public int getMessagePushType() {
        return this.mMessagePushType;
    }

    /**
     * receive the new MessagePushTask add message,check itself  add immediately push or merge it to the last
     */
    @Override
    public synchronized void onMessagePushTaskCreated(T task) {
        Logger.d(mLogTag, "MessagePushTaskAdd", task.toString());
        // The last task is read before the new one is added, so the empty check describes the
        // queue as it was.
        T last = this.mQueue.getLastMessagePushTask();
        boolean queueNotEmpty = last != null;

        // add the task to the queue
        this.mQueue.addMessagePushTask(task);

        // On an empty queue the new task is scheduled. If the last task stopped retrying, its
        // count is reset and that older task is scheduled, not the new one. Otherwise a push is in
        // flight and the new task waits.
        if (!queueNotEmpty) {
            Logger.d(mLogTag, "MessagePushTaskAdd", "队列为空，立即准备推送");
            this.schedulePushTask(task);
        } else if (!this.mQueue.isContinueToPush(last)) {
            Logger.d(mLogTag, "MessagePushTaskAdd", "队列不为空，且失败多次，清空次数再尝试推送");
            last.clearPushCount();
            this.schedulePushTask(last);
        } else {
            Logger.d(mLogTag, "MessagePushTaskAdd", "队列不为空，且正在推送中...，加入队列并等待");
        }
    }

    private void logResult(boolean isSuccess, String errorMsg) {
        Logger.d(mLogTag, "logResult", "推送" + (isSuccess ? "成功" : "失败 原因：" + errorMsg));
    }

    /**
     * from the push executor to notice the current push result
     * <p>
     * if success : poll next task to schedule
     * if error : retry push while the queue allows it
     */
    public synchronized void setMessagePushTaskResult(MessagePushTask task, boolean isSuccess, String errorMsg) {
        logResult(isSuccess, errorMsg);
        task.setResult(isSuccess, errorMsg);

        // On success the next queued task is scheduled; an empty queue leaves nothing pending. On
        // failure the same task is retried while the queue allows it; after that it waits for a
        // new task or restartPush.
        if (task.isPushedSuccess()) {
            T next = this.mQueue.pollNext();
            if (next != null) {
                schedulePushTask(next);
            }
        } else {
            if (this.mQueue.isContinueToPush(task)) {
                this.schedulePushTask(task);
            }
        }
    }

    /**
     * if task is pushed but not result ,suppose push failed and continue push
     */
    public synchronized void restartPush() {
        // if the task is more than push count ,appoint last and continue push
        T last = this.mQueue.getLastMessagePushTask();
        if (last != null) {
            // Reset only when retries are exhausted; the reset count gives the task a fresh set of
            // attempts. A task still below the limit may have been pushed with no result, so it is
            // pushed again too.
            if (!this.mQueue.isContinueToPush(last)) {
                last.clearPushCount();
            }
            this.schedulePushTask(last);
        }
    }

    private void schedulePushTask(MessagePushTask task) {
        // Only one task is tracked as waiting; scheduling again overwrites it, and
        // onMessagePushTaskExecute compares against this.
        this.mWaitingPushedTask = task;
        this.mPushHandler.pickMessagePushTask(this.mMessagePushType, 300L);
        Logger.d(mLogTag, "schedulePushTask", "300ms后准备推送");
    }

    /**
     * Merging runs after the 300 ms delay so tasks that arrived meanwhile are folded in. If the
     * waiting task was merged away, the new last task is scheduled, adding another 300 ms. An
     * empty queue does nothing.
     */
    @Override
    public synchronized void onMessagePushTaskExecute() {

        //delay 300ms  ,so merge this task when schedule exec
        this.mQueue.mergeMessageTask();
        T last = this.mQueue.getLastMessagePushTask();

        if (last != null) {
            if (last.equals(mWaitingPushedTask)) {
                //to push the last task ,and then to wait pushed result
                this.mExecutor.executeMessagePushTask(last);
            } else {
                Logger.d(mLogTag, "PushTaskExecute", "准备推送过程中被合并了，推下一个消息 :" + last.toString());
                //if this task which to push is merged by other task add to queue ,then find the new and schedule push
                this.schedulePushTask(last);
            }
        }
    }
}
