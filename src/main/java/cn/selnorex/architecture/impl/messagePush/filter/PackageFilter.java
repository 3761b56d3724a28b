package cn.selnorex.architecture.impl.messagePush.filter;

import cn.selnorex.messagepushnew.impl.notification.filter.NotificationFilter;
import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;

import java.util.List;

/**
 * Drops notifications of packages outside the supported list, and, when an old-protocol filter is
 * given, those that it drops.
 */
public class PackageFilter implements NotificationFilter {

    private List<String> mPackages;
    private OldProtocolFilter mOldProtocolFilter;

    public PackageFilter(List<String> packages, OldProtocolFilter oldProtocolFilter) {
        this.mPackages = packages;
        this.mOldProtocolFilter = oldProtocolFilter;
    }

    @Override
    public boolean filter(NotificationMode mode) {
        if (!mPackages.contains(mode.getPackageName())) {
            return true;
        }
        return mOldProtocolFilter != null && mOldProtocolFilter.filter(mode);
    }
}
