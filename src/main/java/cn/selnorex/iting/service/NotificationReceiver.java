/*
 * Handles taps and dismissals from the app's notifications by matching the broadcast action
 * string: it returns the user to the app, ends the process, or opens a follower detail page. A
 * null intent or any other action does nothing.
 */
package cn.selnorex.iting.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.selnorex.iting.bean.NotifyFollowInfo;
import cn.selnorex.iting.ui.activity.EmptyStartActivity;
import cn.selnorex.iting.ui.activity.LeaderUserDetailActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.presenter.util.LogUtil;

public class NotificationReceiver extends BroadcastReceiver {
    final String TAG = "NotificationReceiver";

    public NotificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if ("click_global_service_notification_festina".equals(action)) {
            LogUtil.i(TAG, "点击前台通知");
            // When getTopActivity returns an activity, its task is brought forward with the home
            // task behind it; otherwise a fresh task is started on EmptyStartActivity.
            Activity activity = ActivityUtils.getTopActivity();
            if (activity != null) {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                manager.moveTaskToFront(activity.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
            } else {
                Intent newIntent = new Intent();
                // A receiver has no activity context, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK; RESET_TASK_IF_NEEDED lets an existing task be reset when
                // it is brought back.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                newIntent.setClass(context, EmptyStartActivity.class);
                ActivityUtils.startActivity(context, newIntent);
            }
        } else if ("close_forground_service_festina".equals(action)) {
            LogUtil.i(TAG, "关闭前台服务");
            //如果关闭了通知，app进程就不允许存在。
            AppUtils.killProcess();
        } else if ("click_follow_friend_notification".equals(action)) {
            LogUtil.i(TAG, "点击好友关注通知");
            // The extra is passed on unchanged under the same key, so a missing extra reaches the
            // detail screen as null.
            NotifyFollowInfo notifyFollowInfo = (NotifyFollowInfo) intent.getSerializableExtra("notify_follow_info");
            LogUtil.i(TAG, "好友关注信息:" + notifyFollowInfo);
            Intent newIntent = new Intent(context, LeaderUserDetailActivity.class);
            newIntent.putExtra("notify_follow_info", notifyFollowInfo);
            newIntent.putExtra("leader_detail_type", 3);//点击被关注的通知
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtils.startActivity(context, newIntent);
        }
    }
}
