/*
 * Builds a loading dialog that shows the launcher icon, app name and a loading message in the
 * dialog_progress layout handed to AppBaseDialog.
 */
package cn.selnorex.iting.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseDialog;

import org.xutils.view.annotation.ViewInject;

public class LoadingDialog extends AppBaseDialog {
    @ViewInject(R.id.iv_icon)
    private ImageView mIvIcon;
    @ViewInject(R.id.tv_msg)
    private TextView  mTvMessage;
    @ViewInject(R.id.tv_app_name)
    private TextView  mTvTitle;

    public LoadingDialog(Context context) {
        super(context);
        // These setters write to the @ViewInject fields, so those views must already be bound when
        // super(context) returns, or each call would hit a null view.
        setIcon(R.mipmap.ic_launcher);
        setDesTitle(R.string.launcher_name);
        setDesMessage(R.string.s_loading);
        initDialog();
    }


    @Override
    public void setIcon(int ids) {

        mIvIcon.setImageResource(ids);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_progress;
    }

    @Override
    public void initDialog() {

    }

    public void setDesTitle(int strRes) {

        mTvTitle.setText(strRes);
    }

    public void setDesMessage(int strRes) {

        mTvMessage.setText(strRes);
    }


}
