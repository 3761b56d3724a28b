/*
 * A notification filter that answers true, meaning remove, exactly when the model reports a
 * progress notification. All text is ignored.
 */
package cn.selnorex.architecture.impl.messagePush.filter;

import cn.selnorex.messagepushnew.impl.notification.filter.NotificationFilter;
import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;

/**
 * Drops progress notifications (downloads, uploads and the like).
 */
public class ProgressFilter implements NotificationFilter {

    @Override
    public boolean filter(NotificationMode mode) {
        return mode.isProgress();
    }
}
