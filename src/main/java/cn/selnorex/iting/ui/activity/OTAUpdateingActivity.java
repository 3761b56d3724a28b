/*
 * Title-only screen through PlainScreenActivity, titled with the OTA-updating string resource.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.R;

public class OTAUpdateingActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.title_ota_updating;
    }
}
