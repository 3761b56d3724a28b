/*
 * Runs one Bluetooth LE scan at a time on the default adapter and hands each result's device and
 * RSSI to the caller's callback. A scan ends after 15 seconds, on stopScan, on a scan failure, or
 * when a new scan starts. Every end goes through finish, which clears mCallBack first, so
 * onStopScan fires at most once per scan and reports true only for the timeout. mScanner and
 * mCallBack are shared between calls and guarded by the enum's lock.
 */
package cn.selnorex.presenter.implement;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import cn.selnorex.bluetoothscan.interfaces.IBluetoothScanResultCallBack;
import cn.selnorex.presenter.interfaces.PVBluetoothScanCall;

/**
 * One LE scan at a time, stopped by stopScan or when its time runs out.
 */
public enum PBluetoothScan implements PVBluetoothScanCall {
    INSTANCE;

    /**
     * How long, in ms, the timeout is posted ahead when a scan starts.
     */
    private static final long SCAN_TIME_MS = 15000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothLeScanner mScanner;
    private IBluetoothScanResultCallBack mCallBack;

    /**
     * The only path that reports true to onStopScan.
     */
    private final Runnable mTimeout = () -> finish(true);

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Copied to a local because finish can clear the field on another thread between the
            // null check and the call.
            IBluetoothScanResultCallBack callBack = mCallBack;
            if (callBack != null) {
                callBack.onLeScan(result.getDevice(), result.getRssi());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed scan ends like stopScan and reports false.
            finish(false);
        }
    };

    /**
     * Stops a scan already running first. With Bluetooth off there is no scanner and the scan
     * stops at once.
     */
    @Override
    public synchronized void startScan(IBluetoothScanResultCallBack callBack) {
        // Must run before mScanner is replaced, because finish calls stopScan on the old scanner;
        // skipping it would leave the old scan running with no timeout.
        finish(false);
        mScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (mScanner == null) {
            callBack.onStopScan(false);
            return;
        }
        // Set before the timeout is posted and the scan is started, since finish does nothing
        // while mCallBack is null.
        mCallBack = callBack;
        mHandler.postDelayed(mTimeout, SCAN_TIME_MS);
        mScanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
                mScanCallback);
    }

    @Override
    public void stopScan() {
        finish(false);
    }

    /**
     * Returns at once when no scan is running, so a second stopScan or a timeout after stopScan
     * has no effect.
     */
    private synchronized void finish(boolean timeout) {
        IBluetoothScanResultCallBack callBack = mCallBack;
        if (callBack == null) {
            return;
        }
        mCallBack = null;
        mHandler.removeCallbacks(mTimeout);
        mScanner.stopScan(mScanCallback);
        callBack.onStopScan(timeout);
    }
}
