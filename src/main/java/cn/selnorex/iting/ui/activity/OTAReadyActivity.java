/*
 * Opened by the main screen's firmware-update button. The fragment is created on first launch, not
 * after a recreation.
 */
package cn.selnorex.iting.ui.activity;

import androidx.fragment.app.Fragment;

import cn.selnorex.iting.ui.fragment.OTAReadyFragment;

/**
 * Hosts OTAReadyFragment.
 */
public class OTAReadyActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new OTAReadyFragment();
    }
}
