package cn.selnorex.messagepushnew.core;

import java.util.List;

/**
 * Folds the waiting tasks of one push kind.
 */
public interface MessagePushMerger<T extends MessagePushTask> {

    /**
     * Removes, in place, the tasks a newer task makes needless.
     *
     * @param tasks the queue, oldest first; the first one is the next to push and is not in flight
     *              while merging runs
     */
    void merge(List<T> tasks);
}
