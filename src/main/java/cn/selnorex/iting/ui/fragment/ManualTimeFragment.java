/*
 * Runs the two-step manual hand calibration, where the user first sets the hour hand and then the
 * minute hand. The tip text, the Next button label and the hand selector sent to the watch all
 * follow isHourStep. Dial gestures from ManualCalibrationRegulatorView send continuous-move
 * commands, and the plus and minus buttons send single steps. Done sends the phone's date and
 * time, and success of that command leads to endManualTime. onResume and onPause register and drop
 * a calibration callback on RemoteControlManager and send the watch its enter and exit moves.
 * mIsFinishActivity tells onPause whether the screen is being left for good.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.CameraTimeFailedActivity;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.activity.ManualTimeActivity;
import cn.selnorex.iting.ui.activity.UserGuideActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.OtherUtils;
import cn.selnorex.iting.view.ManualCalibrationRegulatorView;
import cn.selnorex.presenter.interfaces.CalibrationCallback;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;
import cn.selnorex.presenter.util.TimeUtil;

import java.util.Calendar;

import org.xutils.view.annotation.ViewInject;

/**
 * Manual hand calibration screen. While isHourStep is true, the hour tip is shown and hand
 * selector 0 is sent. After Next it is false, the minute tip is shown and selector 1 is sent. Done
 * sends the phone's date and time.
 */
public class ManualTimeFragment extends AppBaseFragment implements ManualCalibrationRegulatorView.RotateCallBack, PVBluetoothCallback {

    @ViewInject(R.id.mrv_manualCalibrationRegulatorView)
    ManualCalibrationRegulatorView regulator;

    @ViewInject(R.id.iv_increase)
    ImageView iv_increase;

    @ViewInject(R.id.iv_decrease)
    ImageView iv_decrease;

    @ViewInject(R.id.btn_next)
    Button bt_next;

    @ViewInject(R.id.iv_title_right_first)
    private ImageView mIvCameraTime;

    @ViewInject(R.id.tv_view_tip)
    private TextView mTvViewTip;

    /**
     * Values for currentRotate. Only the direction that is currently running is tracked, so a
     * repeated gesture in the same direction sends nothing new.
     */
    private final int ROTATE_STOP = 0, ROTATE_CLOCKWISE = 1, ROTATE_COUNTERCLOCKWISE = 2;

    /**
     * 表盘旋转状态
     */
    private int currentRotate = ROTATE_STOP;

    /**
     * Consecutive callbacks counted in each direction. A move starts only after 10 callbacks in a
     * row, and a callback in one direction clears the other counter.
     */
    private int clockwiseCount = 0, counterClockwiseCount = 0;

    /**
     * Selects hand 0 (hour) or 1 (minute) for every move command, and picks the tip text and the
     * Next or Done label.
     */
    private boolean isHourStep;


    /**
     * 标定页面跳转类型
     */
    private int mCalibrationType = 0;
    /**
     * onPause checks this flag, and onResume resets it to false, so the exit command is skipped
     * while it is true.
     */
    private boolean mIsStartCameraActivity = false;
    /**
     * 是否销毁该Activity
     */
    private boolean mIsFinishActivity = false;


    @Override
    public void initData() {
        // A missing extra gives 0. Only 0 and 1 have their own branches in endManualTime and in
        // the back-icon rules.
        mCalibrationType = getActivity().getIntent().getIntExtra("calibration_type", 0);
    }

    @Override
    public void initView() {
        setTitle(R.string.manual_calibration);

        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());

        // Type 1 or a camera-time device allows leaving from the hour step. Otherwise the back
        // icon first appears after Next.
        if (mCalibrationType == 1
                || device.isSupportCameraTime()) {
            showBackIcon();
        }
        if (device.isSupportCameraTime()) {
            showRightFirstIcon(R.mipmap.icon_camera_time);
        }

        mTvViewTip.setText(device.getManualCalibrationHourTip());

        regulator.setRotateCallBack(this);
        isHourStep = true;

        // setTranSpeed is sent only when the full Bluetooth check passes and the device reports
        // support for it.
        if (BluetoothUtils.checkAllBluetoothState(getActivity()) && device.isSupportSetTranspeed()) {
            //设置传输速度
            mBluetoothCall.setTranSpeed(this, 3);
        }

    }

    @Override
    public void initEvent() {
        super.initEvent();
        setOnclickListener(mIvCameraTime);
        setOnclickListener(iv_decrease);
        setOnclickListener(iv_increase);
        setOnclickListener(iv_increase);
        setOnclickListener(bt_next);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsStartCameraActivity = false;

        // The callback lets a calibration-end signal from RemoteControlManager finish this screen.
        // It is set again on each resume because onPause may have cleared it.
        RemoteControlManager.INSTANCE.setCalibrationCallback(new CalibrationCallback() {
            @Override
            public void onEnd() {
                if (checkIsActivite()) {
                    endManualTime();
                }
            }
        });

        // Sent with this fragment as callback and last argument 2, on every resume while Bluetooth
        // is usable.
        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            mBluetoothCall.watchMoveKeep(this, 1, true, 2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The top activity still being ManualTimeActivity means no other screen of the app was
        // opened over it. Only then is the exit code sent; the callback is dropped then and when
        // the screen is left for good.
        Activity activity = ActivityUtils.getTopActivity();


        //蓝牙已连接且仍停留在手动标定页面时，退出标定
        if (BluetoothUtils.checkBluetoothConnectState(false)
                && activity != null
                && activity.getClass() == ManualTimeActivity.class
                && !mIsFinishActivity
                && !mIsStartCameraActivity) {
            // Cleared before the exit move is sent, so a late end signal cannot call endManualTime
            // on a screen that is no longer shown.
            RemoteControlManager.INSTANCE.setCalibrationCallback(null);
            IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
            //如果不支持在表上自动标定
            if (!device.isSupportCalibrationTime()) {
                // Devices without on-watch calibration get fixed code 3. The others get a
                // device-specific exit code.
                mBluetoothCall.watchMoveKeep(this, 1, true, 3);
            } else {
                mBluetoothCall.watchMoveKeep(this, 1, true, device.getExitCameraTimeCode());
            }
        }
        // Leaving for good: the manager must not keep this screen.
        if (mIsFinishActivity) {
            RemoteControlManager.INSTANCE.setCalibrationCallback(null);
        }

    }

    @Override
    public void finishActivity() {
        // Set before super.finishActivity, so the onPause that follows sees it, skips the exit
        // move and drops the callback.
        mIsFinishActivity = true;
        super.finishActivity();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_manual_time;
    }

    @Override
    public void clickView(View v) {
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());

        switch (v.getId()) {
            case R.id.iv_decrease:
                // A page command already queued blocks the step, so taps cannot pile up behind it.
                if (!mBluetoothCall.checkContainPageCommand()) {
                    // The third argument gives the direction: false for decrease and true for
                    // increase. The step size is the device's manual move angle.
                    mBluetoothCall.watchMoveOne(pvBluetoothCallback, isHourStep ? 0 : 1, false, device.getManualTimeMoveAngle());
                }
                break;
            case R.id.iv_increase:
                if (!mBluetoothCall.checkContainPageCommand()) {
                    mBluetoothCall.watchMoveOne(pvBluetoothCallback, isHourStep ? 0 : 1, true, device.getManualTimeMoveAngle());
                }
                break;
            case R.id.iv_title_right_first:
                // The camera icon is routed through the same back logic, which for camera-time
                // devices always reaches goToNext.
                onBackPressed();
                break;
            case R.id.btn_next: {
                // On the hour step, Next only switches the UI to the minute step and sends nothing
                // to the watch.
                if (isHourStep) {
                    regulator.setIsTimeHScale(false);
                    mTvViewTip.setText(device.getManualCalibrationMinuteTip());
                    isHourStep = false;
                    bt_next.setText(OtherUtils.getString(getContext(), R.string.s_done));

                    showBackIcon();
                } else {
                    // Without full Bluetooth state, Done does nothing and the screen stays on the
                    // minute step.
                    if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
                        return;
                    }
                    showLoadingDialog(false);
                    int[] timeZone = TimeUtil.getTimeZone4City();
                    Calendar now = Calendar.getInstance();
                    // Calendar.MONTH counts from zero, hence the +1, so March (2) is sent as 3.
                    // The three time-zone values come from TimeUtil.getTimeZone4City in array
                    // order.
                    mBluetoothCall.setDateTime(pvBluetoothCallback, now.get(Calendar.YEAR), now.get(Calendar.MONTH)
                            + 1, now.get(Calendar.DATE),
                            now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND),
                            0, 1, timeZone[0], timeZone[1], timeZone[2]);
                    // Non-camera devices also get exit move 3 at once. The screen closes only when
                    // SET_DATE_TIME succeeds in pvBluetoothCallback.
                    if (!device.isSupportCameraTime()) {
                        mBluetoothCall.watchMoveKeep(this, 1, true, 3);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void clockwise() {
        // The count rises even when the queue check below returns, so blocked callbacks still move
        // toward the threshold of 10.
        clockwiseCount++;
        counterClockwiseCount = 0;

        //指令队列中已存在特定指令时，不再下发
        if (mBluetoothCall.checkContainPageCommand()) {
            return;
        }


        // Example: callbacks 1 to 9 send nothing, the 10th sends one continuous move and resets
        // the count, and later callbacks send nothing while currentRotate stays clockwise.
        if (currentRotate != ROTATE_CLOCKWISE && clockwiseCount >= 10) {
            currentRotate = ROTATE_CLOCKWISE;
            clockwiseCount = 0;

            //两指针时分调整都是顺时针也就是向前，顺时针都是true
            mBluetoothCall.watchMoveKeep(pvBluetoothCallback, isHourStep ? 0 : 1, true, 1);
        }
    }

    @Override
    public void counterClockwise() {
        counterClockwiseCount++;
        clockwiseCount = 0;

        //指令队列中已存在特定指令时，不再下发
        if (mBluetoothCall.checkContainPageCommand()) {
            return;
        }

        // Mirrors clockwise: the 10th consecutive counter-clockwise callback starts one continuous
        // backward move.
        if (currentRotate != ROTATE_COUNTERCLOCKWISE && counterClockwiseCount >= 10) {
            currentRotate = ROTATE_COUNTERCLOCKWISE;
            counterClockwiseCount = 0;
            //两指针时分调整都是逆时针也就是向后退，逆时针都是false
            mBluetoothCall.watchMoveKeep(pvBluetoothCallback, isHourStep ? 0 : 1, false, 1);
        }
    }

    @Override
    public void stop() {
        //当前指针时分调整都是true，当前指针是顺时针参数要传沿顺时针转的参数，当前指针为逆时针时，要传逆时针的参数，如果是暂停，就不能改方向了。否则时分没法分别调整了。
        mBluetoothCall.watchMoveKeep(pvBluetoothCallback, isHourStep ? 0 : 1, currentRotate == ROTATE_CLOCKWISE, 0);
        clockwiseCount = 0;
        counterClockwiseCount = 0;
        currentRotate = ROTATE_STOP;
    }

    @Override
    protected void onBackPressed() {
        if (WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).isSupportCameraTime()) {
            goToNext();
        } else {
            // On a non-camera device, back is ignored on the hour step of a type-0 calibration, so
            // that flow can only end through Done.
            if (!isHourStep || mCalibrationType != 0) {
                goToNext();
            }
        }
    }

    private void goToNext() {
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        if (isHourStep) {
            if (!device.isSupportCameraTime()) {
                // The exit move is sent only while connected, but the screen closes either way.
                if (BluetoothUtils.checkBluetoothConnectState(false)) {
                    mBluetoothCall.watchMoveKeep(this, 1, true, 3);
                }
                finishActivity();
            } else {
                // Camera-time devices need full Bluetooth state to leave. Without it the press
                // does nothing.
                if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
                    return;
                }
                finishActivity();
            }
        } else {
            if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
                return;
            }

            // From the minute step, back returns to the hour step instead of closing, and it also
            // needs full Bluetooth state.
            regulator.setIsTimeHScale(true);
            isHourStep = true;
            bt_next.setText(OtherUtils.getString(getContext(), R.string.next));

            mTvViewTip.setText(device.getManualCalibrationHourTip());
            //首次标定且不支持拍照标定时，回到时针调整后隐藏返回图标
            if (!device.isSupportCameraTime() && mCalibrationType == 0) {
                this.hideBackIcon();
            }
        }
    }




    /**
     * Receives the move and date-time commands. Every success or failure closes the loading
     * dialog, and only SET_DATE_TIME success ends calibration.
     */
    private PVBluetoothCallback pvBluetoothCallback = new PVBluetoothCallback() {
        @Override
        public void onSuccess(Object[] responseData, int systemState, int batteryPower, String firmwareVersion, BluetoothCommandType value) {
            // A reply that arrives after the fragment is gone is dropped.
            if (!checkIsActivite())
                return;
            closeLoadingDialog();
            switch (value) {
                case SET_DATE_TIME:
                    endManualTime();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFail(String value, BluetoothCommandType type) {
            if (!checkIsActivite())
                return;
            closeLoadingDialog();
        }
    };

    /**
     * 结束手动标定
     */
    private void endManualTime() {
        //设置手动标定完成标志位
        SharedPreferenceService.setFinishCalibrationTime(true);

        // Both branches set mIsFinishActivity before starting the next screen, so onPause sends no
        // exit move. Any other type only stores the finished flag.
        if (mCalibrationType == 0) {
            mIsFinishActivity = true;

            Class launcherClass = MainActivity.class;
            // The guide screen replaces MainActivity only when the device supports a guide and the
            // stored preference still asks for one.
            if (WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).isSupportUserGuide()) {
                //判断是否需要用户指引
                if (SharedPreferenceService.isNeedUserGuide()) {
                    launcherClass = UserGuideActivity.class;
                }
            }

            ActivityUtils.startActivity(this, launcherClass);
            // Clears the rest of the stack, so back from the new screen cannot return here.
            ActivityUtils.finishOtherActivities(launcherClass);
        } else if (mCalibrationType == 1) {
            mIsFinishActivity = true;
            ActivityUtils.startActivity(this, MainActivity.class);
            ActivityUtils.finishOtherActivities(MainActivity.class);
        }
    }


    @Override
    public void onBluetoothDisconnect(boolean isResponse) {
        if (checkIsActivite()) {

            // A disconnect at any point sends the user to the failure screen with the same
            // calibration type, and this screen is closed.
            Intent intent = new Intent(getActivity(),
                    CameraTimeFailedActivity.class);
            intent.putExtra("calibration_type", mCalibrationType);
            ActivityUtils.startActivity(this, intent);
            finishActivity();
        }
    }
}
