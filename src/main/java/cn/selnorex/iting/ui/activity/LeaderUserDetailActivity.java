/*
 * Title-only screen using PlainScreenActivity's layout and the leader-user-detail title string.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.R;

public class LeaderUserDetailActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.title_leader_user_detail;
    }
}
