/*
 * FragmentHostActivity calls createFragment only when there is no saved state, so a recreated
 * screen keeps its restored fragment.
 */
package cn.selnorex.iting.ui.activity;

import androidx.fragment.app.Fragment;

import cn.selnorex.iting.ui.fragment.ConnectQRCodeTipFragment;

/**
 * Hosts ConnectQRCodeTipFragment.
 */
public class ConnectQRCodeTipActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new ConnectQRCodeTipFragment();
    }
}
