package cn.selnorex.iting.ui.activity;

import android.os.Bundle;

import cn.selnorex.iting.R;

/**
 * A screen the app opens whose content this build does not hold: it shows its title only.
 */
public abstract class PlainScreenActivity extends TitleBarActivity {

    protected abstract int getTitleRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_screen);
        initTitleBar(getTitleRes(), true);
    }
}
