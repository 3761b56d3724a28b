/*
 * Turns phone notifications into messages on the device. Posted and removed notifications are
 * handed to a NotificationManager whose filters are built once in the constructor. Tasks that pass
 * reach executeMessagePushTask through MessagePushManager, which sends an add as a message and a
 * removal as a delete. Each request reports its outcome to the dispose object that setup obtains,
 * so setup must run before any task is handled.
 */
package cn.selnorex.architecture.impl.messagePush.manager;

import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import cn.selnorex.architecture.PresenterContext;
import cn.selnorex.architecture.impl.messagePush.PackageTypeData;
import cn.selnorex.architecture.impl.messagePush.filter.EmptyContentFilter;
import cn.selnorex.architecture.impl.messagePush.filter.OldProtocolFilter;
import cn.selnorex.architecture.impl.messagePush.filter.PackageFilter;
import cn.selnorex.architecture.impl.messagePush.filter.ProgressFilter;
import cn.selnorex.architecture.impl.repository.MessagePushPresenter;
import cn.selnorex.architecture.listener.BaseDataListener;
import cn.selnorex.messagepushnew.MessagePushManager;
import cn.selnorex.messagepushnew.core.MessagePushResultDispose;
import cn.selnorex.messagepushnew.impl.notification.NotificationManager;
import cn.selnorex.messagepushnew.impl.notification.NotificationPushTask;
import cn.selnorex.messagepushnew.impl.notification.filter.NotificationFilterManager;
import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;
import cn.selnorex.messagepushnew.listener.OnMusicNotificationUpdateListener;

public class AppNotificationManager {

    private PackageTypeData mTypeData;
    private NotificationManager mNotificationManager;
    private PresenterContext mPowerContext;
    private MessagePushResultDispose<NotificationPushTask> mDispose;
    private MessagePushPresenter mPresenter;

    public AppNotificationManager(PresenterContext powerContext) {
        mNotificationManager = new NotificationManager();
        mPowerContext = powerContext;
        mTypeData = new PackageTypeData(powerContext.getContext());
        mNotificationManager = new NotificationManager();
        initFilter();
    }

    /**
     * Whether the old-protocol filter is used is decided once, from the device's capability at
     * construction time. Filters built here are kept even if that capability changes later.
     */
    private void initFilter() {
        OldProtocolFilter oldProtocolFilter = null;
        if (!mPowerContext.getBlueToothDevice().isSupportNewSocial()) {
            oldProtocolFilter = new OldProtocolFilter();
        }

        NotificationFilterManager filterManager = mNotificationManager.getFilterManager();
        // The package filter admits packages from PackageTypeData's supported list. It receives
        // the old-protocol filter, or null when the device supports the new social protocol.
        filterManager.setPackageFilter(new PackageFilter(mTypeData.getAllSupportPackageList(), oldProtocolFilter));
        // The empty-content and progress filters are added next to the package filter on the same
        // filter manager.
        filterManager.addFilter(new EmptyContentFilter());
        filterManager.addFilter(new ProgressFilter());
    }

    public void onNotificationPosted(Context context, StatusBarNotification sbn) {
        mNotificationManager.onNotificationPosted(context, sbn);
    }

    public void setOnMusicNotificationUpdateListener(OnMusicNotificationUpdateListener listener) {
        mNotificationManager.setOnMusicNotificationUpdateListener(listener);
    }

    public void onNotificationRemoved(Context context, StatusBarNotification sbn) {
        mNotificationManager.onNotificationRemoved(context, sbn);
    }

    public void setup(MessagePushManager messagePushManager, MessagePushPresenter presenter) {
        mPresenter = presenter;
        mDispose = messagePushManager.setupNotificationPush(mNotificationManager, this::executeMessagePushTask);
    }

    private byte getMessageType(NotificationMode notificationMode) {
        // The device message type is looked up from the notification's package name, using the
        // same PackageTypeData that built the package filter.
        return mTypeData.getSocialType(notificationMode.getPackageName());
    }

    private void executeMessagePushTask(NotificationPushTask notificationPushTask) {
        // A task that is neither an add nor a remove is dropped without a result.
        if (notificationPushTask.isAddType()) {
            onNotificationPushed(notificationPushTask);
        } else if (notificationPushTask.isRemoveType()) {
            onNotificationRemoved(notificationPushTask);
        }
    }

    /**
     * 当app通知通过筛选时触发此方法
     *
     * @param messagePushTask
     */
    private void onNotificationPushed(NotificationPushTask messagePushTask) {
        messagePushTask.getId();
        NotificationMode notificationMode = messagePushTask.getNotificationMode();
        byte type = getMessageType(notificationMode);
        // The detail text is used only when the content is null or empty.
        String content = TextUtils.isEmpty(notificationMode.getContent()) ? notificationMode.getDetail() : notificationMode.getContent();

        // Sends the notification id, device type, title, chosen text and post time in one request.
        mPresenter.sendMessage(notificationMode.getId(), type, notificationMode.getTitle(), content, notificationMode.getPostTime(), new BaseDataListener<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
                mDispose.setResult(messagePushTask, true, null);
            }

            @Override
            public void onError(Throwable errorInfo) {
                super.onError(errorInfo);
                boolean bind = mPowerContext.getBlueToothDevice().isBind();
                // An error reports true only when no device is bound. With a bound device the
                // result is false and the error message is passed on.
                mDispose.setResult(messagePushTask, !bind, errorInfo.getMessage());
            }
        });
    }

    /**
     * 当app通知取消时触发此方法 并且需要取消设备上同步的social
     *
     * @param messagePushTask
     */
    private void onNotificationRemoved(NotificationPushTask messagePushTask) {
        // Deletion uses the push task's id, not the notification mode's id that the send request
        // uses.
        mPresenter.deleteMessage(messagePushTask.getId(), new BaseDataListener<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
                mDispose.setResult(messagePushTask, true, null);
            }

            @Override
            public void onError(Throwable errorInfo) {
                super.onError(errorInfo);
                boolean bind = mPowerContext.getBlueToothDevice().isBind();
                mDispose.setResult(messagePushTask, !bind, errorInfo.getMessage());
            }
        });
    }
}
