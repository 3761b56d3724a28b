/*
 * Title-only screen whose title is the camera-time-failed string resource.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.R;

public class CameraTimeFailedActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.title_camera_time_failed;
    }
}
