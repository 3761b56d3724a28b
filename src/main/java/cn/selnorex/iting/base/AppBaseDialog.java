package cn.selnorex.iting.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.selnorex.iting.R;

import org.xutils.x;

/**
 * Dialog on its own layout. The constructor inflates getLayoutRes() and injects the subclass's
 * @ViewInject fields, so they can be used right after super(context).
 */
public abstract class AppBaseDialog extends Dialog {

    protected View mContentView;

    public AppBaseDialog(Context context) {
        super(context, R.style.DialogStyle2);
        mContentView = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        setContentView(mContentView);
        x.view().inject(this, mContentView);
    }

    /**
     * Dialogs with an icon view show the given image there.
     */
    public void setIcon(int resId) {
    }

    public abstract int getLayoutRes();

    public abstract void initDialog();
}
