/*
 * Title-only screen through PlainScreenActivity, titled with the QR-code-pair string.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.R;

public class ConnectQRCodePairActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.title_qr_code_pair;
    }
}
