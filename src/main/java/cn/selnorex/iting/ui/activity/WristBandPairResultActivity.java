/*
 * Each createFragment call gives FragmentHostActivity a new WristBandPairResultFragment, so no
 * fragment instance is shared between hosts.
 */
package cn.selnorex.iting.ui.activity;

import androidx.fragment.app.Fragment;

import cn.selnorex.iting.ui.fragment.WristBandPairResultFragment;

/**
 * Hosts WristBandPairResultFragment.
 */
public class WristBandPairResultActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new WristBandPairResultFragment();
    }
}
