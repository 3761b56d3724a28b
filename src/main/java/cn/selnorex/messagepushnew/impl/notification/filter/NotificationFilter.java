package cn.selnorex.messagepushnew.impl.notification.filter;

import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;

/**
 * One rule of the notification filter.
 */
public interface NotificationFilter {

    /**
     * @return true to DROP the notification (it is not pushed), false to let it pass this rule
     */
    boolean filter(NotificationMode mode);
}
