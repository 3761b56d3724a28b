/*
 * MainActivity opens this screen with calibration_type 1 in its intent. The fragment is created
 * only when there is no saved state.
 */
package cn.selnorex.iting.ui.activity;

import androidx.fragment.app.Fragment;

import cn.selnorex.iting.ui.fragment.ManualTimeFragment;

/**
 * Hosts ManualTimeFragment.
 */
public class ManualTimeActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new ManualTimeFragment();
    }
}
