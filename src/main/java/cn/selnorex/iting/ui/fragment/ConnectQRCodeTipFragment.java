/*
 * Shows the tip screen before QR-code binding and sends the user on to either QR pairing or manual
 * wrist-band pairing. initData reads the watch type from the host activity's intent, initView uses
 * it to pick the tip text, and clickView decides where each tap goes. Both forward screens get the
 * type back under the "watch_type" extra. The QR path can first pass through the policy screen,
 * and the agreement reply comes back through handleEventBusMsg, which resumes the same QR path.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.ui.activity.ConnectQRCodePairActivity;
import cn.selnorex.iting.ui.activity.ConnectWristBandPairTipActivity;
import cn.selnorex.iting.ui.activity.PolicyActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.DialogUtils;
import cn.selnorex.iting.utils.LocationUtils;
import cn.selnorex.presenter.util.LanguageUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class ConnectQRCodeTipFragment extends AppBaseFragment {
    @ViewInject(R.id.tv_qr_open_tip) private TextView mTvQrOpenTip;
    @ViewInject(R.id.tv_right) private TextView mTvManual;

    @ViewInject(R.id.btn_next) private Button mBtnNext;

    /**
     * Watch type from the host activity's "watch_type" extra. It is 0 when the extra is absent or
     * there is no activity, and it is forwarded unchanged to whichever pairing screen opens.
     */
    private int mWatchType;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_connect_qr_code_tip;
    }


    @Override public void initView() {
        setTitle(R.string.binding, false);
        setRightText(R.string.manual, ContextCompat.getColor(getActivity(), R.color.colorQRCodeManual), 14);
        // Only type 3 gets the crown-specific tip, and every other type keeps the layout's default
        // text. This depends on initData having already set mWatchType.
        if (mWatchType == 3) {
            mTvQrOpenTip.setText(R.string.crown_open_qr_tip);
        }
    }

    @Override
    public void initData() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        mWatchType = activity.getIntent().getIntExtra("watch_type", 0);
    }

    @Override
    public void initEvent() {
        setOnclickListener(mTvManual, mBtnNext);
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Policy gate: while policy 15 is unagreed in an English-country locale, the
                // policy screen opens instead, and QR pairing continues from handleEventBusMsg
                // once agreement arrives.
                if (!SharedPreferenceService.getPolicyAgree(15) && LanguageUtil.isEnglishCountry()) {
                    PolicyActivity.start(getContext(), 15);
                } else {
                    goToQRBindActivity();
                }
                break;
            case R.id.tv_right:
                Intent intent = new Intent(getActivity(), ConnectWristBandPairTipActivity.class);
                intent.putExtra("watch_type", mWatchType);
                ActivityUtils.startActivity(this, intent);
                break;
        }
    }

    private void goToQRBindActivity() {
        // Pairing preconditions are Bluetooth on and, from Android 6.0 (API 23), location services
        // on, because BLE scanning needs them there. If either check fails, this returns without
        // starting the pairing screen.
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

        Intent intent = new Intent(getActivity(), ConnectQRCodePairActivity.class);
        intent.putExtra("watch_type", mWatchType);
        ActivityUtils.startActivity(this, intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMsg(EventBusMsg msg) {
        if (msg == null) {
            return;
        }

        if (!checkIsActivite()) {
            return;
        }

        // Only message type 10 carrying the int 15 is this screen's agreement reply, and
        // short-circuiting means the cast runs only for type 10. Saving the flag lets the
        // clickView gate pass next time, and the QR flow resumes at once.
        if (msg.getMsgType() == 10 && (int) msg.getObject() == 15) {
            SharedPreferenceService.setPolicyAgree(15, true);
            goToQRBindActivity();
        }
    }

}
