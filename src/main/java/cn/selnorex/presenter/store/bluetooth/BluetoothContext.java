package cn.selnorex.presenter.store.bluetooth;

import android.content.Context;
import android.text.TextUtils;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.presenter.implement.PBluetooth;

/**
 * What a Bluetooth task needs to know about the watch: bound (a MAC is stored) and connected (the
 * link is up).
 */
public class BluetoothContext {

    private Context mContext;

    public BluetoothContext(Context context) {
        mContext = context;
    }

    public boolean isBind() {
        return !TextUtils.isEmpty(SharedPreferenceService.getBindDeviceMac());
    }

    public boolean isConnect() {
        return PBluetooth.INSTANCE.isConnected();
    }

    public String getString(int resId) {
        return mContext.getString(resId);
    }
}
