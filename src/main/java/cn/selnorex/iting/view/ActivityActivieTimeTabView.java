/*
 * A vertical tab view that inflates the active-time layout, binds its children through xUtils
 * injection, and shows an active-time value against a goal as text and as a percentage on a round
 * progress bar.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.iting.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 活跃时间 view
 */

public class ActivityActivieTimeTabView extends LinearLayout {

    @ViewInject(R.id.tv_goal)
    private TextView mTvGoal;
    @ViewInject(R.id.rpb_active_time)
    private RoundProgressBar mRpbActiveTime;
    @ViewInject(R.id.tv_active_time)
    private TextView mTvActiveTime;
    private Context mContext;

    public ActivityActivieTimeTabView(Context context) {
        this(context, null);
    }

    public ActivityActivieTimeTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityActivieTimeTabView(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        View.inflate(mContext, R.layout.view_activity_active_time_tab, this);
        // Injection has to come after inflate, because the annotated fields are found among the
        // inflated children. Until it runs, those fields are null.
        x.view().inject(this);
    }

    public void setData(int activeTime, int goal){
        mTvActiveTime.setText(activeTime + "");
        mTvGoal.setText(mContext.getString(R.string.activity_tab_goal) + goal);
        // The percentage is computed in double, so 45 of a goal of 60 gives 75.0. A goal of 0
        // gives Infinity, or NaN when activeTime is also 0, instead of throwing.
        mRpbActiveTime.setCurrentProgress(activeTime*1.0*100/goal);
    }
}
