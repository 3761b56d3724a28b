/*
 * Bridges calendar changes to the connected device: setUp creates and starts a CalendarManager,
 * registers it with MessagePushManager using onCalendarContentUpdate as the task handler, and
 * subscribes this object to EventBus. Each handled task triggers one upload of recent calendar
 * entries, and the outcome goes back through the dispose object. setUp must run before
 * pushCalendarIfNeed or the permission event, because both use the calendar manager it creates.
 * release undoes only the EventBus registration.
 */
package cn.selnorex.architecture.impl.messagePush.manager;

import android.Manifest;

import cn.selnorex.architecture.PresenterContext;
import cn.selnorex.architecture.impl.mode.PermissionEventMode;
import cn.selnorex.architecture.impl.repository.MessagePushPresenter;
import cn.selnorex.architecture.listener.BaseDataListener;
import cn.selnorex.messagepushnew.MessagePushManager;
import cn.selnorex.messagepushnew.core.MessagePushResultDispose;
import cn.selnorex.messagepushnew.core.MessagePushTask;
import cn.selnorex.messagepushnew.impl.calendar.CalendarManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppCalendarManager {

    private static final String TAG_CALENDAR_PUSH = "calendar_push";
    /**
     * Passed to sendLatestCalendarToDevice as the month span, after the entry count
     * MOST_CALENDAR_COUNT.
     */
    private static final int MOST_MONTH_COUNT = 8;
    private static final int MOST_CALENDAR_COUNT = 16;


    private CalendarManager mCalendarManager;
    private PresenterContext mPresenterContext;
    private MessagePushResultDispose<MessagePushTask> mDispose;
    /**
     * Set only when an upload completes. Until then, each pushCalendarIfNeed call queues a fresh
     * task, and a failed upload leaves it false.
     */
    private boolean hasPushed = false;
    private MessagePushPresenter mPresenter;

    public AppCalendarManager(PresenterContext presenterContext) {
        mPresenterContext = presenterContext;
    }

    public void pushCalendarIfNeed() {
        if (!hasPushed) {
            mCalendarManager.notifyMessagePushTaskAdd(new MessagePushTask());
        }
    }

    public void setUp(MessagePushManager messagePushManager, MessagePushPresenter presenter) {
        mPresenter = presenter;
        mCalendarManager = new CalendarManager(mPresenterContext.getContext());
        mCalendarManager.setup();
        mDispose = messagePushManager.setupCalendarPush(mPresenterContext.getContext(), mCalendarManager, this::onCalendarContentUpdate);
        EventBus.getDefault().register(this);
    }

    public void release() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 日历改变时的回调
     *
     * @param pushTask
     */
    private void onCalendarContentUpdate(MessagePushTask pushTask) {
        // 传入需要推送的日历数量以及月份
        mPresenter.sendLatestCalendarToDevice(MOST_CALENDAR_COUNT, MOST_MONTH_COUNT, new BaseDataListener<Object>() {

            @Override
            public void onComplete() {
                super.onComplete();
                mDispose.setResult(pushTask, true, null);
                hasPushed = true;
            }

            @Override
            public void onError(Throwable errorInfo) {
                super.onError(errorInfo);
                // On failure the task's result is true when no device is bound and false when one
                // is, with the error text attached.
                boolean bind = mPresenterContext.getBlueToothDevice().isBind();
                mDispose.setResult(pushTask, !bind, errorInfo.getMessage());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPermissionGranted(PermissionEventMode permissionEventMode) {
        // Granting READ_CALENDAR reruns the calendar manager's setup, which setUp may first have
        // run before the permission existed.
        if (permissionEventMode.containPermission(Manifest.permission.READ_CALENDAR)) {
            mCalendarManager.setup();
        }
    }
}
