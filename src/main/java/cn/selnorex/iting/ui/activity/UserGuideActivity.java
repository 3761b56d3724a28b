/*
 * Supplies its PlainScreenActivity parent with the user guide title string.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.R;

public class UserGuideActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.title_user_guide;
    }
}
