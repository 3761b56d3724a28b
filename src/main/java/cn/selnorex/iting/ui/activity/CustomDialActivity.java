/*
 * Opened by the main screen's custom-dial button. A new fragment is added only when no state was
 * saved.
 */
package cn.selnorex.iting.ui.activity;

import androidx.fragment.app.Fragment;

import cn.selnorex.iting.ui.fragment.CustomDialFragment;

/**
 * Hosts CustomDialFragment.
 */
public class CustomDialActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new CustomDialFragment();
    }
}
