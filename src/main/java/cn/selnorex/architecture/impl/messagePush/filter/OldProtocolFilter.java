/*
 * A notification filter for watches on the old protocol. It answers true, meaning remove, for
 * every package outside a fixed set. PackageFilter can chain it after its own list check.
 */
package cn.selnorex.architecture.impl.messagePush.filter;

import cn.selnorex.messagepushnew.impl.notification.filter.NotificationFilter;
import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Watches without new-social support show only e-mail, calendar and the first social apps: other
 * packages are dropped.
 */
public class OldProtocolFilter implements NotificationFilter {

    /**
     * These are the first ten entries of PackageTypeData's table: types 3, 4 and 7 to 11. Later
     * entries such as com.facebook.orca (12) fall outside the set.
     */
    private final Set<String> mOldPackages = new HashSet<>(Arrays.asList(
            "com.google.android.gm", "com.android.email", "com.microsoft.office.outlook",
            "com.google.android.calendar", "com.android.calendar",
            "com.tencent.mm", "com.tencent.mobileqq", "com.facebook.katana", "com.twitter.android", "com.whatsapp"));

    @Override
    public boolean filter(NotificationMode mode) {
        // A null package name is not in the set, so it is removed too.
        return !mOldPackages.contains(mode.getPackageName());
    }
}
