/*
 * A vertical tab view that inflates the steps layout, binds its children through xUtils injection,
 * and shows a step count and goal with comma grouping, plus the percentage reached on a round
 * progress bar.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.utils.FormatUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 步数 view
 */

public class ActivityStepsTabView extends LinearLayout {

    @ViewInject(R.id.tv_goal)
    private TextView mTvGoal;
    @ViewInject(R.id.rpb_step)
    private RoundProgressBar mRpbStep;
    @ViewInject(R.id.tv_step_count)
    private TextView mTvStepCount;
    private Context mContext;

    public ActivityStepsTabView(Context context) {
        this(context, null);
    }

    public ActivityStepsTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityStepsTabView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        View.inflate(mContext, R.layout.view_activity_steps, this);
        // This must follow inflate, because the injected fields are looked up in the inflated
        // layout.
        x.view().inject(this);
    }

    public void setData(int steps, int goal){
        mTvStepCount.setText(FormatUtils.getCommaNumber(steps));
        mTvGoal.setText(mContext.getString(R.string.activity_tab_goal) + FormatUtils.getCommaNumber(goal));
        // The percentage is computed in double, so 7500 steps of 10000 gives 75.0. Steps above the
        // goal give more than 100. A goal of 0 gives Infinity or NaN instead of throwing.
        mRpbStep.setCurrentProgress(steps*1.0*100/goal);
    }
}
