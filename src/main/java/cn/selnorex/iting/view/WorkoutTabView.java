/*
 * Fills a vertical panel, inflated from a layout, that sums up one workout. setData picks the type
 * icon and name, formats the start and end times, and writes each value with its label below it.
 * The distance label follows the unit saved in the user info.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.utils.UnitUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Workout summary panel of the trace map: type, time, and each value over its label.
 */
public class WorkoutTabView extends LinearLayout {
    /**
     * The view fields are filled by x.view().inject in the constructor, from ids in the inflated
     * layout.
     */
    @ViewInject(R.id.iv_tab_type)
    private ImageView mIvType;
    @ViewInject(R.id.tv_tab_type)
    private TextView mTvType;
    @ViewInject(R.id.tv_tab_time)
    private TextView mTvTime;
    @ViewInject(R.id.tv_tab_distance)
    private TextView mTvDistance;
    @ViewInject(R.id.tv_tab_duration)
    private TextView mTvDuration;
    @ViewInject(R.id.tv_tab_calories)
    private TextView mTvCalories;
    @ViewInject(R.id.tv_tab_steps)
    private TextView mTvSteps;
    @ViewInject(R.id.tv_tab_heart)
    private TextView mTvHeart;
    @ViewInject(R.id.tv_tab_pace)
    private TextView mTvPace;
    @ViewInject(R.id.tv_tab_speed)
    private TextView mTvSpeed;

    public WorkoutTabView(Context context) {
        this(context, null);
    }

    public WorkoutTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        View.inflate(context, R.layout.view_workout_trace_tab, this);
        // Must come after inflate, because injection looks up the ids among the children just
        // added to this view.
        x.view().inject(this);
    }

    /**
     * Timestamps and sport time are in seconds, distance in metres, calories in kcal.
     */
    public void setData(long startTimeStamp, long endTimeStamp, int distance, int sportTime, int step, int calories,
                        int heartRate, int exerciseType, int pace, int speedShift) {
        // Types as in ActivityWorkoutView; any other type shows no name.
        if (exerciseType == ActivityWorkoutView.TYPE_WORKOUT_WALKING) {
            mIvType.setImageResource(R.mipmap.icon_walking);
            mTvType.setText(R.string.workout_Walking);
        } else if (exerciseType == ActivityWorkoutView.TYPE_WORKOUT_RUNNING) {
            mIvType.setImageResource(R.mipmap.icon_running);
            mTvType.setText(R.string.workout_running);
        } else if (exerciseType == ActivityWorkoutView.TYPE_WORKOUT_OUTDOOR_CYCLING) {
            mIvType.setImageResource(R.mipmap.icon_cycling);
            mTvType.setText(R.string.workout_outdoor_cycling);
        } else if (exerciseType == ActivityWorkoutView.TYPE_WORKOUT_INDOOR_CYCLING) {
            mIvType.setImageResource(R.mipmap.icon_indoor_cycling);
            mTvType.setText(R.string.workout_indoor_cycling);
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        SimpleDateFormat hour = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Seconds are multiplied by 1000 to get milliseconds. The end time shows only HH:mm, for
        // example "2024-05-01 07:30 - 08:15".
        mTvTime.setText(day.format(new Date(startTimeStamp * 1000)) + " - " + hour.format(new Date(endTimeStamp * 1000)));

        // Unit type 1 is miles, anything else kilometres.
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        // When no user info is saved, the label falls back to kilometres.
        int unit = userInfo != null && userInfo.getUnitType() == 1 ? R.string.unit_mi : R.string.unit_km;
        // The number comes from UnitUtils.getDistanceValue; only the label's unit is chosen here.
        setValue(mTvDistance, UnitUtils.getDistanceValue(distance),
                getContext().getString(R.string.workout_distance) + "(" + getContext().getString(unit) + ")");
        // Hours are not wrapped: 3725 s gives 1:02:05, and 90000 s gives 25:00:00.
        setValue(mTvDuration, String.format(Locale.US, "%d:%02d:%02d", sportTime / 3600, sportTime / 60 % 60, sportTime % 60),
                getContext().getString(R.string.workout_duration));
        setValue(mTvCalories, String.valueOf(calories), getContext().getString(R.string.workout_calories));
        setValue(mTvSteps, String.valueOf(step), getContext().getString(R.string.workout_steps));
        setValue(mTvHeart, String.valueOf(heartRate), getContext().getString(R.string.workout_heart_rate));
        // Pace and speed are shown as the raw integers passed in, with no unit conversion.
        setValue(mTvPace, String.valueOf(pace), getContext().getString(R.string.workout_pace));
        setValue(mTvSpeed, String.valueOf(speedShift), getContext().getString(R.string.workout_speed));
    }

    private void setValue(TextView textView, String value, String label) {
        // The newline puts the value on the first line and its label on the second.
        textView.setText(value + "\n" + label);
    }
}
