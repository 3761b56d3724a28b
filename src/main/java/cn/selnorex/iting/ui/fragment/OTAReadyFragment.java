/*
 * Readiness screen shown before a firmware update. The button asks the watch for its battery
 * level, and when the result is at or above the device's minimum, it opens the update screen with
 * the A-GPS info it was given and closes itself. A lower level shows a low-power tip instead.
 */
package cn.selnorex.iting.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.OTAUpdateingActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.mode.AGPSInfo;

import org.xutils.view.annotation.ViewInject;

public class OTAReadyFragment extends AppBaseFragment {

    @ViewInject(R.id.btn_ota_ready)
    private Button mBtnOtaReady;

    private AGPSInfo mAgpsInfo;

    private IWatchDevice watchDevice;


    private boolean mIsStartActivity = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The background is set on the view inflated by super, and the bound device is looked up
        // once per created view.
        mContentView.setBackground(getBackgroundDrawable());
        watchDevice = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        return mContentView;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return ContextCompat.getDrawable(getActivity(), R.color.fragment_bg);
    }

    @Override
    public int getStatusBarColor() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            // Black is used while the fragment is not attached to an activity.
            return Color.BLACK;
        }
        return ContextCompat.getColor(activity, R.color.fragment_bg);
    }


    @Override
    public void initData() {
        // The extra may be absent. createIntent then leaves it out.
        mAgpsInfo = (AGPSInfo) getActivity().getIntent().getSerializableExtra("a_gps_info");
    }

    @Override
    public void initView() {
        showBackIcon();
        setOnclickListener(mBtnOtaReady);
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.btn_ota_ready:
                // Without full Bluetooth state the button does nothing.
                if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
                    return;
                }
                mBluetoothCall.getBatteryPower(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBluetoothSuccess(String responseData, Object[] responseObject, PVBluetoothCallback.BluetoothCommandType suceessType) {
        super.onBluetoothSuccess(responseData, responseObject, suceessType);
        if (!checkIsActivite())
            return;
        switch (suceessType) {
            case GET_BATTERY_POWER:
                IWatchDevice iWatchDevice = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());

                // The level compared is the one held in mSpCall, not a value read from this reply.
                if (mSpCall.getBatteryPower() >= iWatchDevice.getOTALowestBattery()) {

                    // Stops a second success reply from opening the update screen twice.
                    if (mIsStartActivity) {
                        return;
                    }
                    mIsStartActivity = true;
                    ActivityUtils.startActivity(getContext(), createIntent(mAgpsInfo));
                    finishActivity();
                } else {
                    // A threshold of exactly 50 selects a separate tip string, and every other
                    // threshold uses the general one.
                    ViewUtils.showToast(iWatchDevice.getOTALowestBattery() == 50 ? R.string.x11_low_power_tip : R.string.low_power_tip);
                }
                break;
            default:
                break;
        }
    }

    private Intent createIntent(AGPSInfo info) {
        Intent intent = new Intent();
        // The info is forwarded only when it is not null, so the update screen sees the same
        // absent extra.
        if (info != null) {
            intent.putExtra("a_gps_info", info);
        }
        intent.setClass(getActivity(), OTAUpdateingActivity.class);
        return intent;
    }

    @Override
    public void onBluetoothFail(String errorMsg, PVBluetoothCallback.BluetoothCommandType failType) {
        super.onBluetoothFail(errorMsg, failType);
        if (!checkIsActivite())
            return;
        switch (failType) {
            case GET_BATTERY_POWER:
                // Only a failed battery read is reported here. Other command failures are left to
                // the superclass handler.
                ViewUtils.showToast(R.string.s_failed);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_ota_ready;
    }

}
