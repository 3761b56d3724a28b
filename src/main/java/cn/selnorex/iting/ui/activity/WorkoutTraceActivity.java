/*
 * Opens the trace of one workout: start packs the ExerciseInfo into the intent, and createFragment
 * supplies a fresh WorkoutTraceFragment.
 */
package cn.selnorex.iting.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.selnorex.iting.bean.ExerciseInfo;
import cn.selnorex.iting.ui.fragment.WorkoutTraceFragment;
import cn.selnorex.iting.utils.ActivityUtils;

/**
 * Hosts WorkoutTraceFragment, which reads the workout from the "workout_item_info" extra.
 */
public class WorkoutTraceActivity extends FragmentHostActivity {

    public static void start(Context context, ExerciseInfo info) {
        Intent intent = new Intent(context, WorkoutTraceActivity.class);
        intent.putExtra("workout_item_info", info);
        // Adds FLAG_ACTIVITY_NEW_TASK when the context is not an activity, so a service or
        // application context can call start.
        ActivityUtils.startActivityNewTaskIfNeeded(context, intent);
    }

    @Override
    protected Fragment createFragment() {
        return new WorkoutTraceFragment();
    }
}
