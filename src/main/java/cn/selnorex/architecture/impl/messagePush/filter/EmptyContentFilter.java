/*
 * A notification filter that answers true, meaning remove, only when content and detail are both
 * null or empty.
 */
package cn.selnorex.architecture.impl.messagePush.filter;

import android.text.TextUtils;

import cn.selnorex.messagepushnew.impl.notification.filter.NotificationFilter;
import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;

/**
 * Drops notifications with neither content nor detail text.
 */
public class EmptyContentFilter implements NotificationFilter {

    @Override
    public boolean filter(NotificationMode mode) {
        // Text in either field is enough to keep the notification.
        return TextUtils.isEmpty(mode.getContent()) && TextUtils.isEmpty(mode.getDetail());
    }
}
