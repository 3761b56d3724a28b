/*
 * Gives its PlainScreenActivity parent the wrist band pairing title string.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.R;

public class WristBandPairingActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.title_wrist_band_pairing;
    }
}
