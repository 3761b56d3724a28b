package cn.selnorex.iting.messagepush;

import cn.selnorex.architecture.PresenterContext;
import cn.selnorex.architecture.impl.messagePush.MessagePushService;
import cn.selnorex.iting.ITINGApplication;

/**
 * The app's notification listener: the message push runs on the app-wide PowerContext.
 * isRunning() is true while the system keeps the listener connected.
 */
public class NotificationPushService extends MessagePushService {

    private static volatile boolean sIsRunning = false;

    public static boolean isRunning() {
        return sIsRunning;
    }

    @Override
    protected PresenterContext getPresenterContext() {
        return ITINGApplication.getPowerContext();
    }

    @Override
    protected void onPushServiceConnected() {
        sIsRunning = true;
    }

    @Override
    protected void onPushServiceDisConnected() {
        sIsRunning = false;
    }
}
