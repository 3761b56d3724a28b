package cn.selnorex.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.notification.NotificationListenerService;

import cn.selnorex.presenter.remotecontrol.RemoteControlManager;

/**
 * The application context and the PowerContext, for code that has neither at hand. The app's
 * Application calls init once at start-up.
 */
public enum PresenterAppContext {
    INSTANCE;

    private Context mContext;
    private PowerContext mPowerContext;

    /**
     * Keeps both, then starts RemoteControlManager, which reads the context from here.
     */
    public void init(Context appContext, PowerContext powerContext) {
        mContext = appContext;
        mPowerContext = powerContext;
        RemoteControlManager.INSTANCE.init();
    }

    /**
     * Null until init.
     */
    public Context getContext() {
        return mContext;
    }

    public PowerContext getPowerContext() {
        return mPowerContext;
    }

    /**
     * Starts the notification push: enables the app's notification listener (the
     * MessagePushService subclass its manifest declares), so the system binds it once the user has
     * granted notification access.
     */
    public void initMessagePush() {
        setPushListenerState(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    /**
     * Stops the notification push: disabling the listener makes the system unbind it.
     */
    public void onExitPush() {
        setPushListenerState(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private void setPushListenerState(int state) {
        PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(mContext.getPackageName());
        for (ResolveInfo info : pm.queryIntentServices(intent, PackageManager.MATCH_DISABLED_COMPONENTS)) {
            ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            pm.setComponentEnabledSetting(name, state, PackageManager.DONT_KILL_APP);
        }
    }
}
