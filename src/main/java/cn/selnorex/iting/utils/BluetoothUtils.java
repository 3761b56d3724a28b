package cn.selnorex.iting.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import cn.selnorex.iting.R;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PBluetoothScan;

/**
 * The phone's Bluetooth (on or off) and the link to the bound watch. The checks with a tip say
 * with a toast what is missing.
 */
public class BluetoothUtils {

    /**
     * True while the phone's Bluetooth is on; shows a tip when it is off.
     */
    public static boolean checkBluetoothStatus(Context context) {
        return checkBluetoothStatus(context, true);
    }

    public static boolean checkBluetoothStatus(Context context, boolean showTip) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        boolean isOn = adapter != null && adapter.isEnabled();
        if (!isOn && showTip) {
            ViewUtils.showToast(R.string.bluetooth_off_tip);
        }
        return isOn;
    }

    /**
     * True while the bound watch is connected; shows a tip when it is not.
     */
    public static boolean checkBluetoothConnectState() {
        return checkBluetoothConnectState(true);
    }

    public static boolean checkBluetoothConnectState(boolean showTip) {
        boolean isConnected = PBluetooth.INSTANCE.isConnected();
        if (!isConnected && showTip) {
            ViewUtils.showToast(R.string.watch_not_connected_tip);
        }
        return isConnected;
    }

    /**
     * Bluetooth on and the watch connected, with a tip for the first that is missing.
     */
    public static boolean checkAllBluetoothState(Context context) {
        return checkAllBluetoothState(context, true, true);
    }

    public static boolean checkAllBluetoothState(Context context, boolean showStatusTip, boolean showConnectTip) {
        return checkBluetoothStatus(context, showStatusTip) && checkBluetoothConnectState(showConnectTip);
    }

    /**
     * Drops the link: stops scanning, clears the queued commands and disconnects.
     */
    public static void resetBluetooth() {
        PBluetoothScan.INSTANCE.stopScan();
        PBluetooth.INSTANCE.clearSendCommand();
        PBluetooth.INSTANCE.disConnect();
    }
}
