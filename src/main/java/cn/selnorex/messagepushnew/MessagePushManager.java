package cn.selnorex.messagepushnew;

import android.content.Context;
import android.os.Build;

import cn.selnorex.messagepushnew.core.MessagePushController;
import cn.selnorex.messagepushnew.core.MessagePushHandler;
import cn.selnorex.messagepushnew.core.MessagePushMerger;
import cn.selnorex.messagepushnew.core.MessagePushResultDispose;
import cn.selnorex.messagepushnew.core.MessagePushTask;
import cn.selnorex.messagepushnew.core.MessagePushTaskCreator;
import cn.selnorex.messagepushnew.core.MessageTaskExecutor;
import cn.selnorex.messagepushnew.impl.calendar.CalendarManager;
import cn.selnorex.messagepushnew.impl.calendar.CalendarTaskMerger;
import cn.selnorex.messagepushnew.impl.call.CallManager;
import cn.selnorex.messagepushnew.impl.call.PhoneCallPushTask;
import cn.selnorex.messagepushnew.impl.call.PhoneCallTaskMerger;
import cn.selnorex.messagepushnew.impl.music.MusicManager;
import cn.selnorex.messagepushnew.impl.music.MusicPushTask;
import cn.selnorex.messagepushnew.impl.music.MusicTaskMerger;
import cn.selnorex.messagepushnew.impl.notification.NotificationManager;
import cn.selnorex.messagepushnew.impl.notification.NotificationPushTask;
import cn.selnorex.messagepushnew.impl.notification.NotificationTaskMerger;
import cn.selnorex.messagepushnew.impl.sms.SmsManager;
import cn.selnorex.messagepushnew.impl.sms.SmsPushTask;
import cn.selnorex.messagepushnew.impl.sms.SmsTaskMerger;
import cn.selnorex.messagepushnew.log.LogConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * push message including :call ,music ,sms ,calendar ,notification
 * (1) request auth:phone ,sms ,calendar
 * (2) setupPush
 * (3) release
 */
public class MessagePushManager {

    /**
     * Every setup call adds one controller here and none are removed, so restartPush reaches every
     * push kind set up so far.
     */
    private List<MessagePushController> mControllerList = new ArrayList<>();
    private MessagePushHandler mPushHandler = new MessagePushHandler();

    public MessagePushManager() {
        // The shared handler is started here, stopped by release() and started again by a push set
        // up after that; all controllers post their delayed work through it.
        mPushHandler.setUp();
    }

    /**
     * release
     */
    public void release() {
        mPushHandler.release();
    }

    /**
     * The tag is the log tag, and its hashCode becomes the controller's key in the handler, so
     * each push kind passes its own tag.
     */
    private <T extends MessagePushTask> MessagePushResultDispose<T> setupMessagePush(String tag, MessagePushTaskCreator<T> creator, MessagePushMerger<T> merger, MessageTaskExecutor<T> executor) {
        MessagePushController<T> controller = new MessagePushController<>(tag, mPushHandler);
        controller.setMessagePushTaskCreator(creator);
        controller.setMessageTaskMerger(merger);
        controller.setMessageTaskExecutor(executor);
        mControllerList.add(controller);
        return new MessagePushResultDispose<T>(controller);
    }

    /**
     * setup notification push
     *
     * @param creator  creates the push tasks
     * @param executor executes the push tasks
     * @return result dispose of the notification push
     */
    public MessagePushResultDispose<NotificationPushTask> setupNotificationPush(NotificationManager creator, MessageTaskExecutor<NotificationPushTask> executor) {
        // True only on API 24 (Android N) and later; the flag is passed to the notification
        // merger.
        boolean undoReplaceMessage = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            undoReplaceMessage = true;
        }
        return setupMessagePush("notification_push", creator, new NotificationTaskMerger(undoReplaceMessage), executor);
    }

    /**
     * setup music push
     */
    public MessagePushResultDispose<MusicPushTask> setupMusicPush(MusicManager creator, MessageTaskExecutor<MusicPushTask> executor) {
        return setupMessagePush("music_push", creator, new MusicTaskMerger(), executor);
    }

    /**
     * setup phone call push
     */
    public MessagePushResultDispose<PhoneCallPushTask> setupPhoneCallPush(Context context, CallManager creator, MessageTaskExecutor<PhoneCallPushTask> executor) {
        return setupMessagePush("phone_push", creator, new PhoneCallTaskMerger(context), executor);
    }

    /**
     * setup sms push
     */
    public MessagePushResultDispose<SmsPushTask> setupSmsPush(Context context, SmsManager creator, MessageTaskExecutor<SmsPushTask> executor) {
        return setupMessagePush("sms_push", creator, new SmsTaskMerger(context), executor);
    }

    /**
     * setup calendar  push : push state changed
     */
    public MessagePushResultDispose<MessagePushTask> setupCalendarPush(Context context, CalendarManager creator, MessageTaskExecutor<MessagePushTask> executor) {
        return setupMessagePush("calendar_push", creator, new CalendarTaskMerger(), executor);
    }

    /**
     * if task is pushed but not result ,suppose push failed and continue push
     */
    public void restartPush() {
        // Each controller pushes its last task again, with fresh retries if it had used them up.
        for (MessagePushController controller : mControllerList) {
            controller.restartPush();
        }
    }

    /**
     * set log config
     */
    public void setLogConfig(LogConfig logConfig) {
        // Logger is called statically, so this config applies to every manager instance in the
        // process.
        Logger.setLogConfig(logConfig);
    }
}
