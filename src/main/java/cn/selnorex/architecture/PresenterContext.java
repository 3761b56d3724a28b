/*
 * Contract handed to presenters and repositories: beyond BaseContext it exposes the Android
 * Context and one accessor per data source (local file, database, remote, settings and two
 * Bluetooth ones), all of which Repository forwards except settings.
 */
package cn.selnorex.architecture;

import android.content.Context;

import cn.selnorex.architecture.model.local.bluetooth.IBluetoothDevice;
import cn.selnorex.architecture.model.local.bluetooth.IBluetoothStore;
import cn.selnorex.architecture.model.local.db.IDBStore;
import cn.selnorex.architecture.model.local.file.ILocalStore;
import cn.selnorex.architecture.model.local.sp.ISettingStore;
import cn.selnorex.architecture.model.remote.IRemoteStore;
import cn.selnorex.core.presenter.BaseContext;

public interface PresenterContext extends BaseContext {
    Context getContext();

    ILocalStore getLocalStore();

    IDBStore getDataBaseStore();

    IRemoteStore getRemoteStore();

    ISettingStore getSettingStore();

    IBluetoothStore getBlueToothStore();

    IBluetoothDevice getBlueToothDevice();
}
