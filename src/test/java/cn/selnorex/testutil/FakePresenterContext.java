/*
 * Gives presenter tests a PresenterContext built from two dynamic proxies. One is a Bluetooth
 * store that logs every call and its arguments and answers "ok" or throws the set failure. The
 * other is a device that reports itself bound and gives newSocial as its new-social support. Any
 * other device call is taken as a registration and its first argument is kept. Tests set newSocial
 * or failure beforehand and read calls, arguments and registered after driving a presenter.
 */
package cn.selnorex.testutil;

import android.content.Context;

import cn.selnorex.architecture.PresenterContext;
import cn.selnorex.architecture.model.local.bluetooth.IBluetoothDevice;
import cn.selnorex.architecture.model.local.bluetooth.IBluetoothStore;
import cn.selnorex.architecture.model.local.db.IDBStore;
import cn.selnorex.architecture.model.local.file.ILocalStore;
import cn.selnorex.architecture.model.local.sp.ISettingStore;
import cn.selnorex.architecture.model.remote.IRemoteStore;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * A PresenterContext whose Bluetooth store records each call as "method [args]" (and its arguments) and answers "ok"
 * (or throws {@link #failure} when set), and whose device is bound and connected.
 */
public class FakePresenterContext implements PresenterContext {

    /**
     * Synchronized so that presenter code on worker threads can append while the test thread
     * reads; both lists are appended in the same call, so entry i of each belongs to the same
     * call.
     */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public final List<Object[]> arguments = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile, since the proxies read these fields on whatever thread calls them.
     */
    public volatile boolean newSocial = true;
    public volatile Exception failure;
    public final List<Object> registered = new ArrayList<>();

    private final IBluetoothStore mStore = (IBluetoothStore) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{IBluetoothStore.class}, (proxy, method, args) -> {
                // args is null for methods without parameters and is logged as "[]"; deepToString
                // also expands array arguments.
                calls.add(method.getName() + " " + (args == null ? "[]" : Arrays.deepToString(args)));
                arguments.add(args);
                if (failure != null) {
                    // A checked exception that the called method does not declare is wrapped by
                    // the proxy in UndeclaredThrowableException; unchecked ones pass through as
                    // they are.
                    throw failure;
                }
                return "ok";
            });

    private final IBluetoothDevice mDevice = (IBluetoothDevice) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{IBluetoothDevice.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "isBind":
                        return true;
                    case "isSupportNewSocial":
                        return newSocial;
                    default:
                        // Any other call with arguments, such as a listener registration, keeps
                        // only its first argument; calls without arguments record nothing and
                        // return null.
                        if (args != null) {
                            registered.add(args[0]);
                        }
                        return null;
                }
            });

    @Override
    public Context getContext() {
        // The Robolectric application serves as the context.
        return RuntimeEnvironment.getApplication();
    }

    @Override
    public IBluetoothStore getBlueToothStore() {
        return mStore;
    }

    @Override
    public IBluetoothDevice getBlueToothDevice() {
        return mDevice;
    }

    @Override
    public ILocalStore getLocalStore() {
        return null;
    }

    @Override
    public IDBStore getDataBaseStore() {
        return null;
    }

    @Override
    public IRemoteStore getRemoteStore() {
        return null;
    }

    @Override
    public ISettingStore getSettingStore() {
        return null;
    }
}
