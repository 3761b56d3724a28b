/*
 * Title-only screen through PlainScreenActivity, titled with the login string resource.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.R;

public class LoginActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.title_login;
    }
}
