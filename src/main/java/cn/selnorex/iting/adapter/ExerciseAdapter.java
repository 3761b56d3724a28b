/*
 * Shows workout entries grouped by week in a RecyclerView. Each entry's item type picks both the
 * layout in onCreateViewHolder and the binding in onBindViewHolder, so the two switches must stay
 * in step. The adapter keeps its own list, which setData replaces and clearData empties, and each
 * change rebinds every row. The header spinner's visibility is read from a flag that only
 * hideProgress clears, so the spinner shows until that call.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.ExerciseInfo;
import cn.selnorex.iting.bean.StickyHeadEntity;
import cn.selnorex.iting.utils.DateUtils;
import cn.selnorex.iting.utils.FormatUtils;
import cn.selnorex.iting.utils.UnitUtils;
import cn.selnorex.iting.view.ActivityWorkoutView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The weekly workout list. Row types are the entries' item types: 1 workout, 2 week date,
 * 3 head (a spinner until hideProgress), 4 empty week. A workout row tap reports its info.
 */
public class ExerciseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<StickyHeadEntity<ExerciseInfo>> mData = new ArrayList<>();
    private boolean mShowProgress = true;
    private OnItemClickListener mItemClickListener;

    public ExerciseAdapter(Context context, List<StickyHeadEntity<ExerciseInfo>> data) {
        mContext = context;
        // The rows are copied here as in setData; a null list throws here, as addAll requires a
        // collection.
        mData.addAll(data);
    }

    /**
     * Returns the internal list itself, so a caller that changes it must notify the adapter.
     */
    public List<StickyHeadEntity<ExerciseInfo>> getData() {
        return mData;
    }

    // The rows are copied, so the caller may go on changing its own list.
    public void setData(List<StickyHeadEntity<ExerciseInfo>> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * The full refresh rebinds the header row, which then reads the cleared flag and hides its
     * spinner.
     */
    public void hideProgress() {
        mShowProgress = false;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case 1:
                layout = R.layout.item_exercise_workout;
                break;
            case 2:
                layout = R.layout.item_exercise_week;
                break;
            case 3:
                layout = R.layout.item_exercise_header;
                break;
            // Type 4, and any type not listed above, gets the empty-week layout.
            default:
                layout = R.layout.item_exercise_empty;
                break;
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ExerciseInfo info = mData.get(position).getData();
        View view = holder.itemView;
        switch (getItemViewType(position)) {
            case 1:
                bindWorkout(view, info);
                // A recycled workout row gets a fresh listener on every bind, so a tap always
                // reports the entry now shown in that row.
                view.setOnClickListener(v -> {
                    if (mItemClickListener != null) {
                        // The position is read at tap time, so it reflects inserts or removals
                        // made after binding. It can be RecyclerView.NO_POSITION while a layout is
                        // pending.
                        mItemClickListener.onItemClick(v, info, holder.getAdapterPosition());
                    }
                });
                break;
            case 2:
                // The week row keeps its calendar time (ms) in endTimeStamp.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(info.getEndTimeStamp());
                ((TextView) view.findViewById(R.id.tv_exercise_week)).setText(getWeekText(calendar));
                break;
            case 3:
                // The header reads mShowProgress on every bind, so the spinner follows the flag
                // after any refresh.
                view.findViewById(R.id.pb_exercise_header).setVisibility(mShowProgress ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    private void bindWorkout(View view, ExerciseInfo info) {
        ImageView ivType = view.findViewById(R.id.iv_exercise_type);
        TextView tvType = view.findViewById(R.id.tv_exercise_type);
        // Types as in ActivityWorkoutView; any other type shows no name.
        int type = info.getExerciseType();
        if (type == ActivityWorkoutView.TYPE_WORKOUT_WALKING) {
            ivType.setImageResource(R.mipmap.icon_walking);
            tvType.setText(R.string.workout_Walking);
        } else if (type == ActivityWorkoutView.TYPE_WORKOUT_RUNNING) {
            ivType.setImageResource(R.mipmap.icon_running);
            tvType.setText(R.string.workout_running);
        } else if (type == ActivityWorkoutView.TYPE_WORKOUT_OUTDOOR_CYCLING) {
            ivType.setImageResource(R.mipmap.icon_cycling);
            tvType.setText(R.string.workout_outdoor_cycling);
        } else if (type == ActivityWorkoutView.TYPE_WORKOUT_INDOOR_CYCLING) {
            ivType.setImageResource(R.mipmap.icon_indoor_cycling);
            tvType.setText(R.string.workout_indoor_cycling);
        } else {
            // Clearing both views keeps a recycled row from showing the previous workout's icon
            // and name.
            ivType.setImageDrawable(null);
            tvType.setText("");
        }
        ((TextView) view.findViewById(R.id.tv_exercise_date)).setText(info.getTime());
        // Distance in the user's unit (1 miles, else km), and minutes.
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        // Without saved user info, the distance is labelled in km. The minutes below use integer
        // division, so 1830 s shows as 30' and the remaining seconds are dropped.
        int unit = userInfo != null && userInfo.getUnitType() == 1 ? R.string.unit_mi : R.string.unit_km;
        ((TextView) view.findViewById(R.id.tv_exercise_value)).setText(UnitUtils.getDistanceValue(info.getDistance())
                + " " + mContext.getString(unit) + "\n" + info.getSportTime() / 60 + "'");
    }

    /**
     * Same form as the pinned header: "<week>,<month> 29 - <month> 4", the second month name
     * only when the week spans two months.
     */
    private String getWeekText(Calendar calendar) {
        // Both ends of the week are derived from the row's calendar. For a week from 5 to 11 in
        // one month, the text is "<week>,<month> 5 - 11". For a week from 29 to 4, the months
        // differ, so the end month's name is added. The zero-based Calendar.MONTH value is passed
        // unchanged to getMonthDetailString.
        Calendar start = DateUtils.getStartOfWeekCalendar(calendar);
        Calendar end = DateUtils.getEndOfWeekCalendar(calendar);
        int startMonth = start.get(Calendar.MONTH);
        int endMonth = end.get(Calendar.MONTH);
        return mContext.getString(R.string.workout_week) + "," + FormatUtils.getMonthDetailString(mContext, startMonth) + " "
                + start.get(Calendar.DAY_OF_MONTH) + " - "
                + (startMonth == endMonth ? "" : FormatUtils.getMonthDetailString(mContext, endMonth) + " ")
                + end.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Receives workout row taps: the tapped view, the entry's info and its current position. While
     * no listener is set, taps do nothing.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ExerciseInfo info, int position);
    }
}
