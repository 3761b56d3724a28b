package cn.selnorex.messagepushnew.impl.notification;

import cn.selnorex.messagepushnew.core.MessagePushTask;
import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;

/**
 * Either adds a notification to the device or removes it, by notification id.
 */
public class NotificationPushTask extends MessagePushTask {

    private String mId;
    private NotificationMode mNotificationMode;

    private NotificationPushTask(String id, NotificationMode mode) {
        this.mId = id;
        this.mNotificationMode = mode;
    }

    static NotificationPushTask createAddTask(NotificationMode mode) {
        return new NotificationPushTask(mode.getId(), mode);
    }

    static NotificationPushTask createRemoveTask(String id) {
        return new NotificationPushTask(id, null);
    }

    public boolean isAddType() {
        return mNotificationMode != null;
    }

    public boolean isRemoveType() {
        return mNotificationMode == null;
    }

    /**
     * The notification id; for an add task it equals getNotificationMode().getId().
     */
    public String getId() {
        return mId;
    }

    /**
     * Null for a remove task.
     */
    public NotificationMode getNotificationMode() {
        return mNotificationMode;
    }
}
