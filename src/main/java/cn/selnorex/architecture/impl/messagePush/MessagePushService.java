/*
 * Notification-listener service that feeds notification, music, call, SMS and calendar events
 * through one MessagePushManager. onCreate builds that manager and a single presenter, then hands
 * both to a manager per event source. The connected and released flags pair each
 * onListenerConnected with a single release, so an unbind or destroy releases once and the next
 * bind sets managers up again. Posted and removed notifications go to the notification manager,
 * and a device connection restarts pushing. Subclasses supply the PresenterContext and the connect
 * and disconnect hooks.
 */
package cn.selnorex.architecture.impl.messagePush;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import cn.selnorex.architecture.PresenterContext;
import cn.selnorex.architecture.impl.messagePush.manager.AppCalendarManager;
import cn.selnorex.architecture.impl.messagePush.manager.AppCallManager;
import cn.selnorex.architecture.impl.messagePush.manager.AppMusicManager;
import cn.selnorex.architecture.impl.messagePush.manager.AppNotificationManager;
import cn.selnorex.architecture.impl.messagePush.manager.AppSmsManager;
import cn.selnorex.architecture.impl.repository.MessagePushPresenter;
import cn.selnorex.architecture.model.local.bluetooth.IBluetoothDevice;
import cn.selnorex.messagepushnew.MessagePushManager;
import cn.selnorex.messagepushnew.log.LogConfig;
import cn.selnorex.messagepushnew.log.MessagePushLogger;

import com.orhanobut.logger.Logger;

public abstract class MessagePushService extends NotificationListenerService implements IBluetoothDevice.OnDeviceConnectedListener {

    /**
     * 消息推送的service，继承NotificationListenerService
     */

    private MessagePushManager mMessagePushManager;// 管理消息推送的对象
    private MessagePushPresenter mPresenter;
    private AppCallManager mAppCallManager;
    private AppSmsManager mSmsManager;
    private AppMusicManager mAppMusicManager;
    private AppNotificationManager mNotificationManager;
    private AppCalendarManager mAppCalendarManager;
    private boolean mIsConnected = false;
    private boolean mIsReleased = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("message_push PushService onCreate");
        // This registration is undone in onDestroy; the managers that onDeviceConnect uses are
        // created in the lines below.
        getPresenterContext().getBlueToothDevice().addConnectListener(this);
        mPresenter = new MessagePushPresenter(getPresenterContext());
        mMessagePushManager = new MessagePushManager();
        // Order matters: the notification manager must exist before initMusicManager wires its
        // music-update listener, and the presenter and push manager must exist before the call,
        // SMS and calendar managers receive them.
        initNotificationManager();
        initMusicManager();
        initCallManager();
        initSmsManager();
        initCalendarManager();
        initLogger();
    }

    private void initLogger() {
        // Debug logging is off, and MessagePushManager's error and debug messages are routed to
        // the Logger library.
        mMessagePushManager.setLogConfig(new LogConfig.Builder().setDebug(false).setMessagePushLogger(new MessagePushLogger() {
            @Override
            public void e(String s) {
                Logger.e(s);
            }

            @Override
            public void d(String s) {
                Logger.d(s);
            }
        }).build());
    }

    private void initNotificationManager() {
        mNotificationManager = new AppNotificationManager(getPresenterContext());
    }

    private void initMusicManager() {
        mAppMusicManager = new AppMusicManager(getPresenterContext(), this);
        mNotificationManager.setOnMusicNotificationUpdateListener(mAppMusicManager.getMusicUpdateListener());
        // The music manager also registers for music-control callbacks from the Bluetooth device.
        getPresenterContext().getBlueToothDevice().registerMusicControlListener(mAppMusicManager);
    }

    private void initCallManager() {
        mAppCallManager = new AppCallManager(getPresenterContext());
        mAppCallManager.setUp(mMessagePushManager, mPresenter);
        // Unlike the notification and music managers, the call manager is set up here in onCreate
        // and also listens for phone events from the device.
        getPresenterContext().getBlueToothDevice().registerPhoneListener(mAppCallManager);
    }

    private void initSmsManager() {
        mSmsManager = new AppSmsManager(getPresenterContext());
        mSmsManager.setup(mMessagePushManager, mPresenter);
    }

    private void initCalendarManager() {
        mAppCalendarManager = new AppCalendarManager(getPresenterContext());
        mAppCalendarManager.setUp(mMessagePushManager, mPresenter);
    }

    /**
     * Only valid after onCreate, because mAppCallManager is created there.
     */
    protected void setPhoneEventListener(AppCallManager.OnAppCallEventListener listener) {
        mAppCallManager.setOnAppCallEventListener(listener);
    }

    /**
     * Queried afresh on each use, including in onCreate before any manager exists and in onDestroy
     * to remove the connect listener.
     */
    protected abstract PresenterContext getPresenterContext();

    /**
     * The flag makes setup run once until release clears it. Notification and music managers are
     * set up here rather than in onCreate, so they start only after the listener is bound. After a
     * release, the call and SMS managers that onCreate set up start again here too.
     */
    @Override
    public final void onListenerConnected() {
        super.onListenerConnected();
        if (!mIsConnected) {
            Logger.d("message_push onListenerConnected");
            mIsConnected = true;
            onPushServiceConnected();
            mNotificationManager.setup(mMessagePushManager, mPresenter);
            mAppMusicManager.setUp(mMessagePushManager, mPresenter);
            if (mIsReleased) {
                mIsReleased = false;
                mAppCallManager.setUp(mMessagePushManager, mPresenter);
                mSmsManager.setup(mMessagePushManager, mPresenter);
            }
        }
    }

    @Override
    public final void onListenerDisconnected() {
        super.onListenerDisconnected();
        // The guard keeps a disconnect without a prior connect, or a repeated one, from releasing
        // twice.
        if (mIsConnected) {
            Logger.d("message_push onListenerDisconnected");
            release();
        }
    }

    @Override
    public void onDestroy() {
        Logger.d("message_push onDestroy");
        super.onDestroy();
        // Skips release if onListenerDisconnected already ran it.
        if (mIsConnected) {
            release();
        }
        // Removed last, so the listener added in onCreate is dropped whether or not release ran.
        getPresenterContext().getBlueToothDevice().removeConnectListener(this);
    }

    private void release() {
        // The subclass hook runs before the managers are released. Setting mIsReleased makes the
        // next onListenerConnected set up the call and SMS managers again. The notification and
        // calendar managers are not released here.
        onPushServiceDisConnected();
        mIsConnected = false;
        mIsReleased = true;
        mMessagePushManager.release();
        mAppMusicManager.release();
        mAppCallManager.release();
        mSmsManager.release();
    }

    protected abstract void onPushServiceConnected();

    protected abstract void onPushServiceDisConnected();

    @Override
    public final void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        // The service itself is passed along with each notification; this forwarding does not
        // check whether the listener is marked connected.
        mNotificationManager.onNotificationPosted(this, sbn);
    }

    @Override
    public final void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        mNotificationManager.onNotificationRemoved(this, sbn);
    }

    @Override
    public void onDeviceConnect(boolean isConnected) {
        // Only a new connection acts: pushing restarts, and the calendar manager decides for
        // itself whether a push is needed. A disconnect is ignored.
        if (isConnected) {
            mMessagePushManager.restartPush();
            mAppCalendarManager.pushCalendarIfNeed();
        }
    }
}
