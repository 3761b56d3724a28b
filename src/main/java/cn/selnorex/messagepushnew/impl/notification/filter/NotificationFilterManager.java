package cn.selnorex.messagepushnew.impl.notification.filter;

import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The package filter runs first, then the added filters in order; any of them can drop.
 */
public class NotificationFilterManager {

    private NotificationFilter mPackageFilter;
    private List<NotificationFilter> mFilters = new ArrayList<>();

    public void setPackageFilter(NotificationFilter packageFilter) {
        this.mPackageFilter = packageFilter;
    }

    public void addFilter(NotificationFilter filter) {
        this.mFilters.add(filter);
    }

    /**
     * @return true if the notification is dropped
     */
    public boolean filter(NotificationMode mode) {
        if (mPackageFilter != null && mPackageFilter.filter(mode)) {
            return true;
        }
        for (NotificationFilter filter : mFilters) {
            if (filter.filter(mode)) {
                return true;
            }
        }
        return false;
    }
}
