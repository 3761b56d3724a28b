/*
 * Passes the handlers for the watch's own find-phone and brightness-change commands straight to
 * RemoteControlManager's singleton. This enum keeps no state; each register call forwards its
 * control unchanged.
 */
package cn.selnorex.presenter.implement;

import cn.selnorex.presenter.interfaces.IRemoteBrightnessChangeControl;
import cn.selnorex.presenter.interfaces.IRemoteFindPhotoControl;
import cn.selnorex.presenter.interfaces.PVOtherCall;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;

/**
 * Registers the handlers of the watch's own commands with RemoteControlManager.
 */
public enum POther implements PVOtherCall {
    INSTANCE;

    @Override
    public void registerRemoteFindPhone(IRemoteFindPhotoControl control) {
        RemoteControlManager.INSTANCE.registerRemoteFindPhone(control);
    }

    @Override
    public void registerRemoteBrightnessChange(IRemoteBrightnessChangeControl control) {
        RemoteControlManager.INSTANCE.registerRemoteBrightnessChange(control);
    }
}
