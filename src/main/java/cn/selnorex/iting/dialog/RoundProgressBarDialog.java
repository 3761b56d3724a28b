/*
 * Shows a progress ring and a whole-number percentage text for a current/max pair. Each setter
 * stores its value and redraws both views through showProgress, so the two setters can be called
 * in any order.
 */
package cn.selnorex.iting.dialog;

import android.content.Context;
import android.widget.TextView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseDialog;
import cn.selnorex.iting.view.RoundProgressBar;

import org.xutils.view.annotation.ViewInject;

/**
 * Upload progress: a ring and the percentage of current over max.
 */
public class RoundProgressBarDialog extends AppBaseDialog {
    @ViewInject(R.id.rpb_dialog_progress)
    private RoundProgressBar mRoundProgressBar;
    @ViewInject(R.id.tv_dialog_progress)
    private TextView mTvProgress;
    private int mMaxProgress;
    private int mCurrentProgress;

    public RoundProgressBarDialog(Context context) {
        super(context);
        initDialog();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_round_progress;
    }

    @Override
    public void initDialog() {
        showProgress();
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        showProgress();
    }

    public void setCurrentProgress(int currentProgress) {
        mCurrentProgress = currentProgress;
        showProgress();
    }

    // Before a max is known (0) the percentage is 0.
    private void showProgress() {
        // Multiplying by 100.0 first keeps the division in double. With current 2 and max 3 the
        // ring gets 66.67, and the text reads "66%" because the int cast truncates.
        double percent = mMaxProgress > 0 ? mCurrentProgress * 100.0 / mMaxProgress : 0;
        mRoundProgressBar.setCurrentProgress(percent);
        mTvProgress.setText((int) percent + "%");
    }
}
