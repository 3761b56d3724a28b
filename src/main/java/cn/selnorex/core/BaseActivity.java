/*
 * Base screen that builds its presenter as the activity is created and releases the presenter when
 * the activity is destroyed.
 */
package cn.selnorex.core;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.selnorex.core.presenter.BaseContext;
import cn.selnorex.core.presenter.BasePresenter;

public abstract class BaseActivity<K extends BaseContext, T extends BasePresenter> extends AppCompatActivity {
    private T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context comes from getPresenterContext and goes straight into initPresenter, so both
        // run in that order during onCreate.
        mPresenter = initPresenter(getPresenterContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) mPresenter.onDestroy();
    }

    public abstract K getPresenterContext();

    public abstract T initPresenter(K baseContext);
}
