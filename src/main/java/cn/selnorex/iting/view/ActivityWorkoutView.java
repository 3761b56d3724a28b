/*
 * A card that shows one workout record: the distance unit label, distance, calories or average
 * heart rate, duration, date, and an icon, name and colour for the type. setData reads the user's
 * unit setting on every call, then fills the fields from only the first record of the list. With a
 * null or empty list, only the distance label changes and the other views keep what they showed
 * before.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.iting.R;
import cn.selnorex.iting.utils.FormatUtils;
import cn.selnorex.iting.utils.UnitUtils;
import cn.selnorex.presenter.util.TimeUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 运动view
 */

public class ActivityWorkoutView extends LinearLayout {

    /**
     * 运动类型，与数据库中记录的类型做比较
     */
    public final static int TYPE_WORKOUT_WALKING = 1;
    /**
     * These are the codes compared with record.getType(). Walking and running get their own
     * colours, while both cycling types share purple.
     */
    public final static int TYPE_WORKOUT_RUNNING = 2;
    public final static int TYPE_WORKOUT_OUTDOOR_CYCLING = 5;
    public final static int TYPE_WORKOUT_INDOOR_CYCLING = 10;

    /**
     * 运动日期、名称
     */
    @ViewInject(R.id.tv_exercise_time)
    private TextView tvExerciseTime;
    @ViewInject(R.id.tv_workout_des)
    private TextView tvWorkoutName;

    /**
     * 距离、热量、时长
     */
    private String[] time;
    @ViewInject(R.id.tv_distance)
    private TextView tvDistance;
    @ViewInject(R.id.tv_dis)
    private TextView tvDistxt;
    @ViewInject(R.id.tv_calorie)
    private TextView tvCalorie;
    @ViewInject(R.id.tv_time)
    private TextView tvTime;
    /**
     * month and date, together with time, hold the intermediate values of the last setData call
     * that built the date label.
     */
    private int month;
    private String date;
    private Context mContext;
    @ViewInject(R.id.iv_workout)
    private ImageView imgWorkout;
    @ViewInject(R.id.layout_calorie)
    private LinearLayout layoutCal;
    @ViewInject(R.id.layout_avg_heart)
    private LinearLayout layoutAvg;
    @ViewInject(R.id.tv_heart)
    TextView tvHeart;

    public ActivityWorkoutView(Context context) {
        this(context, null);
    }

    public ActivityWorkoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityWorkoutView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        View.inflate(mContext, R.layout.view_work_out_tab, this);
        x.view().inject(this);
    }

    /**
     * UI更新
     *
     * @param lists
     */
    public void setData(List<RealTimeSportDB> lists) {
        //设置距离单位
        UserInfo userConfig = SharedPreferenceService.getUserInfo();
        // Unit type 1 selects miles. Any other value, or missing user info, falls back to
        // kilometres. Only the label changes here, and the number itself comes from
        // UnitUtils.getDistanceValue.
        if (userConfig != null && userConfig.getUnitType() == 1) {
            tvDistxt.setText(getContext().getString(R.string.workout_distance) + "(" + getContext().getString(R.string.unit_mi) + ")");
        } else {
            tvDistxt.setText(getContext().getString(R.string.workout_distance) + "(" + getContext().getString(R.string.unit_km) + ")");
        }
        if (lists != null && lists.size() > 0) {
            // Only the first element is shown, so callers must put the record they want at index
            // 0.
            RealTimeSportDB record = lists.get(0);
            //距离
            tvDistance.setText(UnitUtils.getDistanceValue(record.distance));

            tvExerciseTime.setVisibility(VISIBLE);

            tvCalorie.setText(String.valueOf(record.calories / 1000));
            //时长
            tvTime.setText(String.valueOf(record.getSportTime() / 60));
            // The formatted string is split on '-', with the first part read as a 1-based month
            // and the second as the day. For example, "03-15" gives month 3, looks up month name
            // index 2, and appends "15".
            time = TimeUtil.timeStampToString(record.getStartTimeStamp(), TimeUtil.FORMAT_MONTH_DAY).split("-");
            month = Integer.valueOf(time[0]);
            date = FormatUtils.getMonthDetailString(getContext(), month - 1) + time[1];
            tvExerciseTime.setText(date);
            // Calories show for every type but indoor cycling, also after an indoor record.
            layoutAvg.setVisibility(GONE);
            layoutCal.setVisibility(VISIBLE);
            // A type outside the four codes keeps whatever icon, name and colour the view showed
            // before. It still gets the calories layout set just above.
            if (record.getType() == TYPE_WORKOUT_WALKING) {
                imgWorkout.setImageResource(R.mipmap.icon_walking);
                tvWorkoutName.setText(getContext().getString(R.string.workout_Walking));
                tvWorkoutName.setTextColor(ContextCompat.getColor(mContext, R.color.color_exercise_cyan));
            } else if (record.getType() == TYPE_WORKOUT_RUNNING) {
                imgWorkout.setImageResource(R.mipmap.icon_running);
                tvWorkoutName.setText(getContext().getString(R.string.workout_running));
                tvWorkoutName.setTextColor(ContextCompat.getColor(mContext, R.color.color_exercise_blue));
            } else if (record.getType() == TYPE_WORKOUT_OUTDOOR_CYCLING) {
                imgWorkout.setImageResource(R.mipmap.icon_cycling);
                tvWorkoutName.setText(getContext().getString(R.string.workout_outdoor_cycling));
                tvWorkoutName.setTextColor(ContextCompat.getColor(mContext, R.color.color_exercise_purple));
            } else if (record.getType() == TYPE_WORKOUT_INDOOR_CYCLING) {
                imgWorkout.setImageResource(R.mipmap.icon_indoor_cycling);
                tvWorkoutName.setText(getContext().getString(R.string.workout_indoor_cycling));
                tvWorkoutName.setTextColor(ContextCompat.getColor(mContext, R.color.color_exercise_purple));

                // Indoor cycling shows average heart rate in place of calories.
                layoutAvg.setVisibility(VISIBLE);
                layoutCal.setVisibility(GONE);
                tvHeart.setText(String.valueOf(record.heartRateAvg));

            }
        }
    }


}
