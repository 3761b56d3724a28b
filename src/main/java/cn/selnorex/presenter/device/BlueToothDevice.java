/*
 * Wraps the bound Bluetooth device for the presenter layer: bind and connection state come from a
 * BluetoothContext, music and phone control registrations go to RemoteControlManager, and
 * connection listeners are kept in a list. After setup, event-bus strings naming connect,
 * disconnect, timeout or connection exception become onDeviceConnect(true) or
 * onDeviceConnect(false) for each listener, and a system broadcast that Bluetooth turned off is
 * passed to the shared BluetoothStore. setup and release must be paired on the same Context, since
 * release unregisters the receiver setup created.
 */
package cn.selnorex.presenter.device;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.selnorex.architecture.model.local.bluetooth.IBluetoothDevice;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;
import cn.selnorex.presenter.store.bluetooth.BluetoothContext;
import cn.selnorex.presenter.store.bluetooth.BluetoothStore;
import cn.selnorex.presenter.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlueToothDevice implements IBluetoothDevice {

    private BluetoothContext mContext;
    private BluetoothStore   mBluetoothStore;

    /**
     * A plain ArrayList: adding the same listener twice makes it called twice per event, and
     * remove drops only one occurrence.
     */
    private List<OnDeviceConnectedListener> mConnectListenerList;

    public BlueToothDevice(Context context, BluetoothStore bluetoothStore) {
        // Builds a fresh BluetoothContext from the Android context, so isBind and isConnect query
        // this instance's own context.
        this.mContext = new BluetoothContext(context);
        this.mBluetoothStore = bluetoothStore;
        this.mConnectListenerList = new ArrayList<>();
    }

    @Override
    public void registerMusicControlListener(IRemoteMusicControl control) {
        RemoteControlManager.INSTANCE.registerRemoteMusicControl(control);
    }

    @Override
    public void registerPhoneListener(IRemotePhoneControl control) {
        RemoteControlManager.INSTANCE.registerRemotePhoneControl(control);
    }

    @Override
    public void addConnectListener(OnDeviceConnectedListener l) {
        mConnectListenerList.add(l);
    }

    @Override
    public void removeConnectListener(OnDeviceConnectedListener l) {
        mConnectListenerList.remove(l);
    }

    @Override
    public boolean isSupportNewSocial() {
        // True only when the saved bound device type equals L42APLUS, "42AP"; calling equals on
        // the constant gives false rather than an exception if nothing is saved.
        return (DeviceType.L42APLUS.equals(SharedPreferenceService.getBindDeviceType()));
    }

    @Override
    public boolean isBind() {
        return mContext.isBind();
    }

    public boolean isConnect() {
        return mContext.isConnect();
    }

    public void setup(Context context) {
        // Subscribes this object so posted strings reach onCallBackHandle.
        CommonUtil.setEventBus(true, this);
        mBluetoothStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_STATE_CHANGED fires on every adapter transition; only STATE_OFF is acted
                // on, and a missing extra yields -1, which is ignored.
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                    mBluetoothStore.onBluetoothClosed();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.setPriority(999);
        context.registerReceiver(mBluetoothStateReceiver, filter);
    }

    public void release(Context context) {
        CommonUtil.setEventBus(false, this);
        // Relies on setup having run on this context, since Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        context.unregisterReceiver(mBluetoothStateReceiver);
    }

    /**
     * 接收连接的广播
     * cn.selnorex.bluetooth.connected 连接成功
     * cn.selnorex.bluetooth.disconnected 断开连接
     * cn.selnorex.bluetooth.connected.exception 连接异常
     * cn.selnorex.bluetooth.timeout 连接超时
     *
     * @param broadcast
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallBackHandle(String broadcast) {
        // The bus delivers every posted String here, so the string is first reduced to a code,
        // with unknown ones getting -1. Example: "cn.selnorex.bluetooth.timeout" gives 2, which
        // shares the failure branch with 1 and 3, so each listener gets onDeviceConnect(false);
        // any other string calls nothing.
        int what;
        switch (broadcast) {
            case "cn.selnorex.bluetooth.connected":
                what = 0;
                break;
            case "cn.selnorex.bluetooth.disconnected":
                what = 1;
                break;
            case "cn.selnorex.bluetooth.timeout":
                what = 2;
                break;
            case "cn.selnorex.bluetooth.connected.exception":
                what = 3;
                break;
            default:
                what = -1;
                break;

        }
        switch (what) {
            case 0:
                for (OnDeviceConnectedListener listener : mConnectListenerList) {
                    listener.onDeviceConnect(true);
                }
                break;
            case 1:
            case 2:
            case 3:
                for (OnDeviceConnectedListener listener : mConnectListenerList) {
                    listener.onDeviceConnect(false);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Set only in setup and read only in release.
     */
    private BroadcastReceiver mBluetoothStateReceiver;
}
