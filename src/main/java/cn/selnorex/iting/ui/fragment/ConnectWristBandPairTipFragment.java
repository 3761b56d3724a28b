/*
 * Runs manual Bluetooth binding. After the policy, Bluetooth and location checks, it opens a wheel
 * dialog and scans for BLE devices whose names start with the prefixes chosen for the watch type,
 * adding each new match to the wheel. Picking a name either hands off to WristBandPairingActivity
 * or connects directly, sends the bind command after connection and waits up to 60 seconds for a
 * result. Scan and connect events post to a main-looper Handler whose codes are 12 for rescan, 16
 * for list refresh, 1001 for bind and 1 for the success screen. Every outcome passes through
 * showResultActivity before landing on WristBandPairResultActivity.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetoothscan.interfaces.IBluetoothScanResultCallBack;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.bean.WatchInfo;
import cn.selnorex.iting.data.Configs;
import cn.selnorex.iting.data.GlobalValue;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.listener.OnWheelSelectListener;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.ConnectQRCodeTipActivity;
import cn.selnorex.iting.ui.activity.PolicyActivity;
import cn.selnorex.iting.ui.activity.WristBandPairResultActivity;
import cn.selnorex.iting.ui.activity.WristBandPairingActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.DialogUtils;
import cn.selnorex.iting.utils.LocationUtils;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LanguageUtil;
import cn.selnorex.presenter.util.LogUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class ConnectWristBandPairTipFragment extends AppBaseFragment implements OnWheelSelectListener, DialogInterface.OnDismissListener, IBluetoothScanResultCallBack {
    final String TAG = "ConnectWristBandPairTipFragment";

    @ViewInject(R.id.tv_right) private TextView mTvQRCode;
    @ViewInject(R.id.iv_bind_watch) private ImageView mIvBindWatch;
    @ViewInject(R.id.tv_open_ble_title) private TextView mTvOpenBleTitle;
    @ViewInject(R.id.tv_open_ble_des) private TextView mTvOpenBleDes;

    @ViewInject(R.id.btn_next) private Button mBtnNext;

    /**
     * Name prefixes accepted for the current watch type, set in initData for types 0, 1 and 3.
     * onLeScan keeps only devices whose name starts with one of them.
     */
    private String[] mBleNamePrexs;
    /**
     * Monitor guarding mWatchInfos, which is appended to from scan callbacks and read when the
     * wheel list is built.
     */
    private final static String LOCK = "lock";
    /**
     * Devices found so far, in discovery order, with no entry added twice as judged by WatchInfo
     * equality. The wheel list is built in the same order, which lets connectToWatch map a chosen
     * name back to an entry by index.
     */
    private List<WatchInfo> mWatchInfos = new ArrayList<>(20);
    /**
     * The device being bound. Name, MAC and type are set on selection, and type, id and version
     * are overwritten from mSpCall on bind success before it is saved.
     */
    private BindDeviceInfo mBindDeviceInfo = new BindDeviceInfo();
    private int mWatchType = 0;

    private Handler mHandler;
    /**
     * Set only on the direct-connect path, so an active disconnect counts as a failure only after
     * this screen has started a connection.
     */
    private boolean mIsConnecting = false;

    /**
     * Bind timeout, posted 60 s after a direct connect starts and removed in showResultActivity.
     * Whichever result comes first cancels it, and if it fires the flow ends as a failure.
     */
    private Runnable mBindTimeRunnable = new Runnable() {
        @Override
        public void run() {
            showResultActivity(false);
        }
    };

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_connect_wrist_band_tip;
    }

    @Override public void initView() {
        setTitle(R.string.binding, false);
        showBackIcon();
        setRightText(R.string.qr_code, ContextCompat.getColor(getActivity(), R.color.colorQRCodeManual), 14);
    }

    @Override
    public void initData() {
        // Bound to the main looper so that work posted from scan and Bluetooth callbacks runs on
        // the UI thread. Each message is dropped once checkIsActivite returns false.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (!checkIsActivite()) {
                    return;
                }

                if (msg.what == 12) {
                    scanDevice();
                } else if (msg.what == 1) {
                    goToResultActivity(true);
                } else if (msg.what == 1001) {
                    // 1001 arrives one second after connection. The bind type comes from the
                    // device implementation for the stored device type.
                    IWatchDevice watchDevice = WatchDeviceFactory.getDevice(mBindDeviceInfo.getDeviceType());
                    mBluetoothCall.bindDevice(ConnectWristBandPairTipFragment.this, watchDevice.getManualBindType(), mBindDeviceInfo.getDeviceType(), mBindDeviceInfo.getDeviceMac());
                } else if (msg.what == 16) {
                    updateScanWatchList();
                }
            }
        };

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        mWatchType = activity.getIntent().getIntExtra("watch_type", 0);
        // Types 0 and 1 share the tip text and differ only in prefixes. Type 3 also swaps the
        // illustration and clears the description, and other types keep the layout defaults. These
        // view updates need the views already injected when initData runs.
        switch (mWatchType) {
            case 0://混合
                mBleNamePrexs = Configs.HYBRID_BLE_NAME_PREXS;
                mTvOpenBleTitle.setText(R.string.view_serial_number_tip);
                mTvOpenBleDes.setText(R.string.find_serial_number_tip);
                break;
            case 1: //智能手表
                mBleNamePrexs = Configs.SMART_BLE_NAME_PREXS;
                mTvOpenBleTitle.setText(R.string.view_serial_number_tip);
                mTvOpenBleDes.setText(R.string.find_serial_number_tip);
                break;
            case 3: //机芯手表
                mBleNamePrexs = Configs.MOVEMENT_BLE_NAME_PREXS;
                mTvOpenBleTitle.setText(R.string.crown_open_bluetooth_tip);
                mTvOpenBleDes.setText(R.string.empty_str);
                mIvBindWatch.setImageResource(R.mipmap.binding_movement_watch);
                break;
            default:
                break;
        }
    }

    @Override
    public void initEvent() {
        setOnclickListener(mTvQRCode, mBtnNext);
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (!SharedPreferenceService.getPolicyAgree(15) && LanguageUtil.isEnglishCountry()) {
                    // The policy screen is opened with 8, and handleEventBusMsg waits for reply 8
                    // but stores agreement under 15, the key this check reads.
                    PolicyActivity.start(getContext(), 8);
                } else {
                    showSelectBand();
                }
                break;
            case R.id.tv_right:
                Intent intent = new Intent(getActivity(), ConnectQRCodeTipActivity.class);
                intent.putExtra("watch_type", mWatchType);
                ActivityUtils.startActivity(this, intent);
                break;
        }
    }

    private void showSelectBand() {
        if (!BluetoothUtils.checkBluetoothStatus(getActivity())) {
            // 蓝牙未开启
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // android 6.0以上还需判断GPS
            if (!LocationUtils.isLocationEnabled(getActivity())) {
                DialogUtils.showLocationEnableDialog(this);
                return;
            }
        }

        // The dialog opens first with whatever devices are already known, then message 12 starts a
        // fresh scan through the handler.
        showWatchSelectDialog();
        mHandler.sendEmptyMessage(12);
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void scanDevice() {
        // Stopping first means each message 12 restarts the scan instead of requesting a second
        // one.
        mBluetoothScanCall.stopScan();
        mBluetoothScanCall.startScan(this);
    }

    private void updateScanWatchList() {
        List<String> watchNameLists = getWatchNameList();
        // Refreshes only while the dialog is visible. After a dismissal onDismiss nulls the
        // reference, so later refresh messages change nothing.
        if (mWheelSelectDialog != null && mWheelSelectDialog.isShowing()) {
            mWheelSelectDialog.setFirstList(watchNameLists);
        }
    }

    private void showWatchSelectDialog() {
        showWheelSelectDialog(getWatchNameList(), null, null, this);
        // Configured after showWheelSelectDialog has created mWheelSelectDialog. The dismiss
        // listener stops scanning and clears the reference.
        mWheelSelectDialog.setWheelType(4);
        mWheelSelectDialog.setDesTitle(R.string.serial_number);
        mWheelSelectDialog.setOnDismissListener(this);
    }

    /**
     * Copies names under the lock, giving callers a snapshot that later scan results cannot
     * change.
     */
    private List<String> getWatchNameList() {
        List<String> watchNames = new ArrayList<>(20);
        synchronized (LOCK) {
            for (WatchInfo watchInfo : mWatchInfos) {
                watchNames.add(watchInfo.getDeviceName());
            }
        }
        return watchNames;
    }

    private void connectToWatch(String selectDeviceName) {
        // A name maps to its first match in the snapshot. If two entries share a name with
        // different MACs, for example [A(mac1), B, A(mac2)], picking A gives index 0 and so mac1.
        int selectIndex = getWatchNameList().indexOf(selectDeviceName);
        if (selectIndex < 0) {
            return;
        }

        WatchInfo watchInfo = mWatchInfos.get(selectIndex);
        mBindDeviceInfo.setDeviceName(watchInfo.getDeviceName());
        mBindDeviceInfo.setDeviceMac(watchInfo.getDeviceMac());
        // The type is derived from the advertised name, and the device implementation for that
        // type chooses between the hand-off path and the direct-connect path.
        mBindDeviceInfo.setDeviceType(WatchDeviceFactory.getDeviceTypeByBleName(watchInfo.getDeviceName()));
        IWatchDevice iWatchDevice = WatchDeviceFactory.getDevice(mBindDeviceInfo.getDeviceType());
        if (iWatchDevice.isSupportManualBindJump()) {
            //需要跳转到绑定详情页
            Intent intent = new Intent(getActivity(), WristBandPairingActivity.class);
            intent.putExtra("bind_device_info", mBindDeviceInfo);
            ActivityUtils.startActivity(this, intent);
        } else {
            // Direct path: loading dialog, 60 s timeout, then connect. Binding continues in
            // onBluetoothConnected through message 1001.
            showLoadingDialog(false);
            mIsConnecting = true;
            mHandler.postDelayed(mBindTimeRunnable, 60000);
            mBluetoothCall.connect(mBindDeviceInfo.getDeviceMac(), iWatchDevice.isNeedSend03ToDevice());
        }
    }

    @Override
    public void onSelect(String first, String second, String third) {

    }

    @Override
    public void onEndSelect(String first, String second, String third) {
        // Bluetooth is checked again because it may have been turned off while the dialog was
        // open. The wheel's pick arrives as the first column.
        if (!BluetoothUtils.checkBluetoothStatus(getActivity())) {
            return;
        }

        connectToWatch(first);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dialog close, by pick or cancel. It stops scanning and drops the
        // reference, so updateScanWatchList and onStopScan treat the dialog as gone.
        mBluetoothScanCall.stopScan();
        mWheelSelectDialog = null;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi) {
        // Results without a name or address are skipped, since the name drives filtering and
        // display and the address is needed to connect.
        if (device == null || TextUtils.isEmpty(device.getName()) || TextUtils.isEmpty(device.getAddress())) {
            return;
        }

        LogUtil.i(TAG, "scanDevice->deviceName:" + device.getName());
        String deviceName = device.getName();
        boolean isSupport = false;

        // Prefix matching uses startsWith, so it is case-sensitive and only the start of the name
        // counts.
        for (String blePrex : mBleNamePrexs) {
            if (device.getName().startsWith(blePrex)) {
                isSupport = true;
                break;
            }
        }

        if (!isSupport) {
            return;
        }

        synchronized (LOCK) {
            WatchInfo watchInfo = new WatchInfo(deviceName, device.getAddress());
            // Only a new entry triggers a refresh, and each one replaces the pending message 16. A
            // burst of discoveries therefore redraws once, 500 ms after the last new device.
            if (!mWatchInfos.contains(watchInfo)) {
                mWatchInfos.add(watchInfo);
                mHandler.removeMessages(16);
                mHandler.sendEmptyMessageDelayed(16, 500);
            }
        }
    }

    @Override
    public void onStopScan(boolean timeout) {
        if (!checkIsActivite()) {
            return;
        }

        // A scan can stop on its own. While the dialog is open, the scan restarts two seconds
        // later, replacing any restart already pending.
        if (mWheelSelectDialog != null && mWheelSelectDialog.isShowing()) {
            //说明手环的搜索框在界面。所以搜索停止后，需要再找一下
            mHandler.removeMessages(12);
            mHandler.sendEmptyMessageDelayed(12, 2000);
        }
    }

    private void showResultActivity(boolean success) {
        if (!checkIsActivite()) {
            return;
        }
        // Common end of the flow: scanning stops and the timeout is cancelled, so neither acts
        // after a result.
        mBluetoothScanCall.stopScan();
        mHandler.removeCallbacks(mBindTimeRunnable);

        if (!success) {
            LogUtil.i(TAG, "绑定超时");
            // On failure Bluetooth is reset and the adapter disabled before the failure screen is
            // shown.
            BluetoothUtils.resetBluetooth();
            BluetoothAdapter.getDefaultAdapter().disable();
        }

        if (success) {
            GlobalValue.isForceUpdateWeather = true;
            mHandler.removeMessages(1);
            // Success waits one second, through message 1, before leaving, and a repeated success
            // replaces the pending message.
            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            goToResultActivity(false);
        }
    }

    private void goToResultActivity(boolean success) {
        closeLoadingDialog();
        // Resets the stored calibration flag, opens the result screen with the outcome and then
        // finishes the host activity.
        SharedPreferenceService.setFinishCalibrationTime(false);
        Intent intent = new Intent(getActivity(), WristBandPairResultActivity.class);
        intent.putExtra("bind_result", success);
        ActivityUtils.startActivity(this, intent);

        finishActivity();
    }

    @Override
    public void onBluetoothConnected() {
        LogUtil.i(TAG, "蓝牙已连接，开始发送绑定命令");
        // The bind command is sent only when this fragment's activity is on top. The one-second
        // delay goes through message 1001, and a repeated connect replaces the pending send.
        if (checkIsActivite() && ActivityUtils.getTopActivity() == getActivity()) {
            mHandler.removeMessages(1001);
            mHandler.sendEmptyMessageDelayed(1001, 1000);
        }
    }

    @Override
    public void onBluetoothSuccess(String requestKey, Object[] response, PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        super.onBluetoothSuccess(requestKey, response, bluetoothCommandType);
        if (!checkIsActivite()) {
            return;
        }

        // On BIND_SUCCESS, the type, id and version reported by the device replace the values
        // taken from the scan. An unsupported type ends as failure without being saved.
        if (bluetoothCommandType.equals(PVBluetoothCallback.BluetoothCommandType.BIND_SUCCESS)) {
            mBindDeviceInfo.setDeviceType(mSpCall.getDeviceType());
            mBindDeviceInfo.setDeviceId(mSpCall.getWatchID());
            mBindDeviceInfo.setDeviceVersion(mSpCall.getDeviceVersion());
            if (!WatchDeviceFactory.isSupportDevice(mBindDeviceInfo.getDeviceType())) {
                showResultActivity(false);
                return;
            }
            LogUtil.e("csfsfs", "绑定成功的信息1： " + new Gson().toJson(mBindDeviceInfo));
            SharedPreferenceService.saveBindDeviceInfo(mBindDeviceInfo);
            showResultActivity(true);
        }
    }

    @Override
    public void onBluetoothFail(String requestKey, PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // Unlike onBluetoothSuccess, the activity check runs before the super call, so an inactive
        // fragment also skips the base handling.
        if (!checkIsActivite()) {
            return;
        }
        super.onBluetoothFail(requestKey, bluetoothCommandType);
        if (bluetoothCommandType.equals(PVBluetoothCallback.BluetoothCommandType.BIND_FAIL)) {
            showResultActivity(false);
        }
    }

    @Override
    public void onBluetoothDisconnect(boolean isActive) {
        // A disconnect ends the flow only when isActive is true and this screen started a
        // connection.
        if (isActive && mIsConnecting) {
            showResultActivity(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMsg(EventBusMsg msg) {
        if (msg == null) {
            return;
        }

        if (!checkIsActivite()) {
            return;
        }

        // Reply 8 matches the code used in clickView. Agreement is saved under 15, and the scan
        // dialog opens without another tap.
        if (msg.getMsgType() == 10 && (int) msg.getObject() == 8) {
            SharedPreferenceService.setPolicyAgree(15, true);
            showSelectBand();
        }
    }
}
