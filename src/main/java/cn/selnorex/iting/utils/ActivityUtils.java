package cn.selnorex.iting.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Keeps the app's live activities, the last resumed one on top, and starts screens.
 */
public class ActivityUtils {

    private static final LinkedList<Activity> sActivities = new LinkedList<>();

    /**
     * The Application calls this once at start-up; the list starts empty with it.
     */
    public static void init(Application app) {
        sActivities.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The resumed activity moves to the top.
                if (sActivities.remove(activity)) {
                    sActivities.add(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sActivities.remove(activity);
            }
        });
    }

    /**
     * The last resumed live activity, or null when none is alive.
     */
    public static Activity getTopActivity() {
        return sActivities.isEmpty() ? null : sActivities.getLast();
    }

    /**
     * Finishes every live activity that is not of the given class.
     */
    public static void finishOtherActivities(Class<? extends Activity> keep) {
        for (Activity activity : new ArrayList<>(sActivities)) {
            if (activity.getClass() != keep) {
                activity.finish();
            }
        }
    }

    public static void finishAllActivities() {
        for (Activity activity : new ArrayList<>(sActivities)) {
            activity.finish();
        }
    }

    public static void startActivity(Fragment fragment, Intent intent) {
        fragment.startActivity(intent);
    }

    public static void startActivity(Fragment fragment, Class<? extends Activity> cls) {
        fragment.startActivity(new Intent(fragment.getActivity(), cls));
    }

    /**
     * From a context that is not an activity, the caller adds FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Starts from any context: in a new task when the context is not an activity.
     */
    public static void startActivityNewTaskIfNeeded(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }
}
