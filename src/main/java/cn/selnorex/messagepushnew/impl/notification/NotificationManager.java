/*
 * Converts status-bar notification events into notification push tasks. Each post or removal is
 * first checked for signs of a media player; those only ping the music listener and stop there.
 * Other notifications are read into a NotificationMode and passed through the filter manager. A
 * post that passes becomes an add task, and a removal that passes becomes a remove task carrying
 * only the key.
 */
package cn.selnorex.messagepushnew.impl.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import cn.selnorex.messagepushnew.core.MessagePushTaskCreator;
import cn.selnorex.messagepushnew.impl.notification.filter.NotificationFilterManager;
import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;
import cn.selnorex.messagepushnew.listener.OnMusicNotificationUpdateListener;

/**
 * Turns posted and removed notifications into add and remove tasks. Music player notifications
 * only tell the music listener and are not pushed.
 */
public class NotificationManager extends MessagePushTaskCreator<NotificationPushTask> {

    private NotificationFilterManager mFilterManager = new NotificationFilterManager();
    private OnMusicNotificationUpdateListener mMusicListener;

    public NotificationFilterManager getFilterManager() {
        return mFilterManager;
    }

    public void setOnMusicNotificationUpdateListener(OnMusicNotificationUpdateListener listener) {
        this.mMusicListener = listener;
    }

    public void onNotificationPosted(Context context, StatusBarNotification sbn) {
        // The music check runs before filtering, so player notifications reach the music listener
        // even if a filter would drop them, and they never become tasks.
        if (isMusicNotification(sbn)) {
            notifyMusicUpdate();
            return;
        }
        NotificationMode mode = createNotificationMode(sbn);
        // filter returns true to drop, so only notifications that pass every rule become add
        // tasks.
        if (!mFilterManager.filter(mode)) {
            notifyMessagePushTaskAdd(NotificationPushTask.createAddTask(mode));
        }
    }

    /**
     * Removals pass through the same filters, so only notifications that would be pushed are
     * deleted from the device.
     */
    public void onNotificationRemoved(Context context, StatusBarNotification sbn) {
        if (isMusicNotification(sbn)) {
            notifyMusicUpdate();
            return;
        }
        NotificationMode mode = createNotificationMode(sbn);
        if (!mFilterManager.filter(mode)) {
            notifyMessagePushTaskAdd(NotificationPushTask.createRemoveTask(mode.getId()));
        }
    }

    private void notifyMusicUpdate() {
        if (mMusicListener != null) {
            mMusicListener.onMusicNotificationUpdate();
        }
    }

    private static boolean isMusicNotification(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        // Any one sign is enough: the transport category, a media session token in extras, or the
        // MediaStyle template name.
        return Notification.CATEGORY_TRANSPORT.equals(notification.category)
                || extras.containsKey(Notification.EXTRA_MEDIA_SESSION)
                || Notification.MediaStyle.class.getName().equals(extras.getString(Notification.EXTRA_TEMPLATE));
    }

    private static NotificationMode createNotificationMode(StatusBarNotification sbn) {
        Bundle extras = sbn.getNotification().extras;
        // Big text is preferred; sub text is used only when big text is absent.
        String detail = getText(extras, Notification.EXTRA_BIG_TEXT);
        if (detail == null) {
            detail = getText(extras, Notification.EXTRA_SUB_TEXT);
        }
        // getInt gives 0 for a missing key. Example: max 100 gives true; max 0 without the
        // indeterminate flag gives false.
        boolean isProgress = extras.getInt(Notification.EXTRA_PROGRESS_MAX) > 0
                || extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE);
        return new NotificationMode(sbn.getKey(), sbn.getPackageName(), getText(extras, Notification.EXTRA_TITLE),
                getText(extras, Notification.EXTRA_TEXT), detail, sbn.getPostTime(), isProgress);
    }

    private static String getText(Bundle extras, String key) {
        CharSequence text = extras.getCharSequence(key);
        // Styled text is flattened to a plain String, and a missing key gives null.
        return text == null ? null : text.toString();
    }
}
