/*
 * EmptyStartActivity opens this screen when no watch is bound. The fragment is created only when
 * there is no saved state.
 */
package cn.selnorex.iting.ui.activity;

import androidx.fragment.app.Fragment;

import cn.selnorex.iting.ui.fragment.ConnectWatchTypeFragment;

/**
 * Hosts ConnectWatchTypeFragment.
 */
public class ConnectWatchTypeActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new ConnectWatchTypeFragment();
    }
}
