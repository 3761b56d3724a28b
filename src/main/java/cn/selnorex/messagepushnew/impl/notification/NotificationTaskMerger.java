package cn.selnorex.messagepushnew.impl.notification;

import cn.selnorex.messagepushnew.core.MessagePushMerger;

import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * A waiting add is dropped when a newer add of the same id follows it. With undoReplaceMessage a
 * newer remove of the same id drops it too, so a notification gone before being pushed never
 * shows; the remove itself stays, in case an earlier version reached the device.
 */
public class NotificationTaskMerger implements MessagePushMerger<NotificationPushTask> {

    private boolean mUndoReplaceMessage;

    public NotificationTaskMerger(boolean undoReplaceMessage) {
        this.mUndoReplaceMessage = undoReplaceMessage;
    }

    @Override
    public void merge(List<NotificationPushTask> tasks) {
        Set<String> newerAdds = new HashSet<>();
        Set<String> newerRemoves = new HashSet<>();
        // Newest to oldest, so each task is compared with those that follow it.
        ListIterator<NotificationPushTask> iterator = tasks.listIterator(tasks.size());
        while (iterator.hasPrevious()) {
            NotificationPushTask task = iterator.previous();
            String id = task.getId();
            if (task.isAddType()) {
                if (newerAdds.contains(id) || (mUndoReplaceMessage && newerRemoves.contains(id))) {
                    iterator.remove();
                }
                newerAdds.add(id);
            } else {
                newerRemoves.add(id);
            }
        }
    }
}
