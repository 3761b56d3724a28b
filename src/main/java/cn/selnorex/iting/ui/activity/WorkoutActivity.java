/*
 * Each createFragment call hands FragmentHostActivity a fresh WorkoutFragment, never a reused
 * instance.
 */
package cn.selnorex.iting.ui.activity;

import androidx.fragment.app.Fragment;

import cn.selnorex.iting.ui.fragment.WorkoutFragment;

/**
 * Hosts WorkoutFragment.
 */
public class WorkoutActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new WorkoutFragment();
    }
}
