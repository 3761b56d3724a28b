package cn.selnorex.messagepushnew.core;

import cn.selnorex.messagepushnew.Logger;

import java.util.LinkedList;

/**
 * Tasks of one push kind, oldest first. The "last" task is the head: the one being pushed or
 * waiting to be pushed; it leaves the queue only when its push succeeded.
 */
class MessagePushTaskQueue<T extends MessagePushTask> {

    private LinkedList<T> mTasks = new LinkedList<>();
    private int mRetryLimit;
    private String mLogTag;
    private MessagePushMerger<T> mMerger;

    MessagePushTaskQueue(int retryLimit, String logTag) {
        this.mRetryLimit = retryLimit;
        this.mLogTag = logTag;
    }

    void setMessagePushMerger(MessagePushMerger<T> merger) {
        this.mMerger = merger;
    }

    /**
     * @return the head of the queue, or null when empty
     */
    T getLastMessagePushTask() {
        return mTasks.peekFirst();
    }

    void addMessagePushTask(T task) {
        mTasks.addLast(task);
    }

    /**
     * @return true while the task has failed fewer times than the retry limit
     */
    boolean isContinueToPush(MessagePushTask task) {
        return task.getPushedFailCount() < mRetryLimit;
    }

    /**
     * Drops the head, whose push succeeded.
     *
     * @return the new head, or null when nothing is left
     */
    T pollNext() {
        mTasks.pollFirst();
        return mTasks.peekFirst();
    }

    void mergeMessageTask() {
        if (mMerger == null || mTasks.size() < 2) {
            return;
        }
        int before = mTasks.size();
        mMerger.merge(mTasks);
        if (before != mTasks.size()) {
            Logger.d(mLogTag, "MergeMessageTask", before + " -> " + mTasks.size());
        }
    }
}
