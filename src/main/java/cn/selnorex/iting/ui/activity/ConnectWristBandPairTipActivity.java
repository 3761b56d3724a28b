/*
 * Each call makes a fresh fragment. FragmentHostActivity calls it only on first creation, so a
 * recreation keeps the restored one.
 */
package cn.selnorex.iting.ui.activity;

import androidx.fragment.app.Fragment;

import cn.selnorex.iting.ui.fragment.ConnectWristBandPairTipFragment;

/**
 * Hosts ConnectWristBandPairTipFragment.
 */
public class ConnectWristBandPairTipActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new ConnectWristBandPairTipFragment();
    }
}
