/*
 * Builds and hands out the presenter layer's shared resources from one Android Context: singleton
 * call handlers, a device watcher, remote and local stores, and a Bluetooth store with its device
 * wrapper. All wiring happens in the constructor, where the Bluetooth device is created over the
 * store and then set up, so an instance is ready once constructed. The getters only return what
 * was built, and the database and setting store accessors return null.
 */
package cn.selnorex.presenter;

import android.content.Context;

import cn.selnorex.architecture.PresenterContext;
import cn.selnorex.architecture.model.local.bluetooth.IBluetoothDevice;
import cn.selnorex.architecture.model.local.bluetooth.IBluetoothStore;
import cn.selnorex.architecture.model.local.db.IDBStore;
import cn.selnorex.architecture.model.local.sp.ISettingStore;
import cn.selnorex.presenter.device.BlueToothDevice;
import cn.selnorex.presenter.device.DeviceWatch;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVDBCall;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.interfaces.PVServerCall;
import cn.selnorex.presenter.store.LocalStore;
import cn.selnorex.presenter.store.bluetooth.BluetoothContext;
import cn.selnorex.presenter.store.bluetooth.BluetoothStore;
import cn.selnorex.presenter.store.remote.RemoteStore;
import cn.selnorex.presenter.util.LogUtil;

import java.io.IOException;

/**
 * Presenter的数据管理中心，Presenter需要的其他资源，可从这里获取。
 */
public class PowerContext implements PresenterContext {

    private Context context;
    private PVBluetoothCall        bluetoothCall;
    private PVDBCall               pvdbCall;
    private PVServerCall           serverCall;
    private PVSPCall               pvspCall;
    private DeviceWatch            deviceWatch;
    private RemoteStore            remoteStore;
    private LocalStore             localStore;

    private BlueToothDevice mBluetoothDevice;
    private BluetoothStore  mBluetoothStore;


    /**
     * The four call handlers are shared INSTANCE singletons, so every PowerContext points at the
     * same objects, while the watcher and the stores are created new for each instance.
     */
    public PowerContext(Context context) {
        this.context = context;
        this.pvdbCall = PDB.INSTANCE;
        this.serverCall = PServer.INSTANCE;
        this.bluetoothCall = PBluetooth.INSTANCE;
        this.pvspCall = PSP.INSTANCE;
        this.deviceWatch = new DeviceWatch();
        this.remoteStore = new RemoteStore();
        // If LocalStore's constructor throws IOException the error is only logged and localStore
        // stays null, so getLocalStore then returns null.
        try {
            localStore = new LocalStore(context);
        } catch (IOException e) {
            LogUtil.e("POWER", e.getMessage());
        }
        // The store gets its own BluetoothContext and the PBluetooth singleton; the device is
        // handed this same store, so both act on one store object.
        mBluetoothStore = new BluetoothStore(new BluetoothContext(context), PBluetooth.INSTANCE);
        mBluetoothDevice = new BlueToothDevice(context, mBluetoothStore);
        // setup subscribes the device to the event bus and registers a receiver on this context;
        // nothing here calls release, so undoing that is left to whoever ends this object's use.
        mBluetoothDevice.setup(context);
    }

    @Override
    public RemoteStore getRemoteStore() {
        return remoteStore;
    }

    /**
     * Replaces what getRemoteStore returns; no other resource here has a setter.
     */
    public void setRemoteStore(RemoteStore remoteStore) {
        this.remoteStore = remoteStore;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public PVBluetoothCall getPVBluetoothCall() {
        return bluetoothCall;
    }

    public PVDBCall getPVDBCall() {
        return pvdbCall;
    }

    public PVServerCall getPVServerCall() {
        return serverCall;
    }

    public PVSPCall getPVSPCall() {
        return pvspCall;
    }

    public DeviceWatch getDeviceWatch() {
        return deviceWatch;
    }

    /**
     * Resolves the resource through the context given to the constructor.
     */
    public String getString(int resId) {
        return context.getString(resId);
    }

    @Override
    public LocalStore getLocalStore() {
        return localStore;
    }

    @Override
    public IBluetoothDevice getBlueToothDevice() {
        return mBluetoothDevice;
    }

    @Override
    public IBluetoothStore getBlueToothStore() {
        return mBluetoothStore;
    }

    /**
     * Returns null, as does getSettingStore below, so callers get no database or setting store
     * from this class.
     */
    @Override
    public IDBStore getDataBaseStore() {
        return null;
    }

    @Override
    public ISettingStore getSettingStore() {
        return null;
    }
}
