/*
 * Opened by the main screen's notification button. The fragment is added only when the activity
 * starts without saved state.
 */
package cn.selnorex.iting.ui.activity;

import androidx.fragment.app.Fragment;

import cn.selnorex.iting.ui.fragment.NotificationFragment;

/**
 * Hosts NotificationFragment.
 */
public class NotificationActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new NotificationFragment();
    }
}
