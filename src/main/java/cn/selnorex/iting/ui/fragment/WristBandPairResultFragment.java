/*
 * Shows the outcome of a wristband pairing and sends the user on to the next screen. initView
 * reads the bind_result intent extra and fills the image, texts and button to match. initEvent
 * then runs netWorkBind, which reads that flag, so the view setup must come first. On success it
 * reports the pairing to the server, or marks it unsynced when there is no network, and the server
 * callbacks record the outcome. The button leads to time calibration or the main screen after
 * success, or back to QR pairing after failure, while the back key is ignored.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.CameraTimeActivity;
import cn.selnorex.iting.ui.activity.ConnectQRCodeTipActivity;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.activity.ManualTimeActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.DialogUtils;
import cn.selnorex.iting.utils.LocationUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

import org.xutils.view.annotation.ViewInject;

public class WristBandPairResultFragment extends AppBaseFragment
{

    final String TAG = "ConnectPairResultFragment";
    @ViewInject(R.id.iv_result)
    private ImageView mIvResult;
    @ViewInject(R.id.tv_result)
    private TextView mTvResult;
    @ViewInject(R.id.tv_des)
    private TextView mTvDes;
    @ViewInject(R.id.btn_next)
    private Button mBtnNext;

    /**
     * False unless the intent says the pairing succeeded, which also covers a missing activity.
     */
    private boolean mBindResult;

    @Override
    public int getLayoutRes()
    {
        return R.layout.fragment_connect_pair_result;
    }


    @Override
    public void initView()
    {
        //设置标题
        setTitle(R.string.binding, false);

        loadDataToView();
    }

    @Override
    public void initEvent()
    {
        netWorkBind();
        setOnclickListener(mBtnNext);
    }

    private void loadDataToView()
    {
        Activity activity = getActivity();
        // Without an activity the flag stays false and the views keep their layout defaults.
        if (activity == null)
        {
            return;
        }

        mBindResult = activity.getIntent().getBooleanExtra("bind_result", false);

        // The button text matches the action clickView takes: done after success, try again after
        // failure.
        if (mBindResult)
        {
            mIvResult.setImageResource(R.mipmap.pic_linkdivice_success);
            mTvResult.setText(R.string.band_pair_success);
            mTvDes.setText(R.string.band_pair_success_tip);
            mBtnNext.setText(R.string.done);
        }
        else
        {
            mIvResult.setImageResource(R.mipmap.pic_linkdivice_failed);
            mTvResult.setText(R.string.band_pair_failed);
            mTvDes.setText(R.string.band_pair_failed_tip);
            mBtnNext.setText(R.string.try_again);
        }
    }

    @Override
    public void clickView(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_next:
                if (mBindResult)
                {
                    // Moving on after success needs Bluetooth on and a connected device; otherwise
                    // the click does nothing here.
                    if (!BluetoothUtils.checkBluetoothStatus(getActivity()) || !BluetoothUtils.checkBluetoothConnectState())
                    {
                        return;
                    }

                    IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());

                    // Devices without time calibration go straight to the main screen. Others
                    // calibrate by camera when supported, or by hand otherwise. Each route
                    // finishes the other activities, so back cannot return here.
                    if (!device.isSupportCalibrationTime())
                    {
                        ActivityUtils.startActivity(this, MainActivity.class);
                        ActivityUtils.finishOtherActivities(MainActivity.class);
                        return;
                    }

                    if (device.isSupportCameraTime())
                    {
                        ActivityUtils.startActivity(this, CameraTimeActivity.class);
                        ActivityUtils.finishOtherActivities(CameraTimeActivity.class);
                    }
                    else
                    {
                        ActivityUtils.startActivity(this, ManualTimeActivity.class);
                        ActivityUtils.finishOtherActivities(ManualTimeActivity.class);
                    }
                }
                else
                {
                    geToPairActivity();
                }
                break;
        }
    }

    /**
     * Returns to QR-code pairing only while Bluetooth is on; from Android 6.0 location must also
     * be enabled, and otherwise a dialog asks for it.
     */
    private void geToPairActivity()
    {
        //查看蓝牙是否已打开
        if (BluetoothUtils.checkBluetoothStatus(getActivity()))// opened
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                //位置模式
                if (!LocationUtils.isLocationEnabled(getActivity())) {
                    DialogUtils.showLocationEnableDialog(this);
                    return;
                }
            }
            ActivityUtils.startActivity(this, ConnectQRCodeTipActivity.class);
            ActivityUtils.finishOtherActivities(ConnectQRCodeTipActivity.class);
        }
    }

    private void netWorkBind()
    {
        //绑定成功后向服务器同步绑定,无网络时记为未同步
        if (mBindResult)
        {
            if (NetWorkUtils.checkNetWork(getContext()))
            {
                // The outcome arrives in onServerSuccess or onServerFail, which record whether the
                // server holds the pairing.
                mServerCall.pair(this);
            }
            else if (!NetWorkUtils.checkNetWork(getContext()))
            {
                SharedPreferenceService.setDeviceIsServerBind(false);
            }
        }
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse)
    {
        super.onServerSuccess(requestType, baseResponse);
        // Only PAIR is handled here; the base class has already seen every request type.
        switch (requestType)
        {
            case PAIR:
                LogUtil.i(TAG, "网络绑定成功");
                SharedPreferenceService.setDeviceIsServerBind(true);
                break;
        }
    }

    @Override
    public void onServerFail(final PVServerCallback.RequestType requestType, int type, String message, int errorCode)
    {
        super.onServerFail(requestType, type, message, errorCode);
        switch (requestType)
        {
            case PAIR:
                LogUtil.i(TAG, "网络绑定失败");
                SharedPreferenceService.setDeviceIsServerBind(false);
                break;
        }
    }


    /**
     * Empty on purpose, so the user can leave only through the result button.
     */
    @Override
    protected void onBackPressed()
    {
        //返回键在此页面不做处理
    }
}
