/*
 * Shows the watch's notification switches as a list built from values stored in mSpCall, and sends
 * each toggle to the watch. Toggling a single row sends that switch alone, and on success the
 * "all" row at index 0 is recomputed from storage. Toggling "all" first reads the current settings
 * back with GET_SWITCH, then builds one combined bit value in getSwitchValue and sends it. Any
 * failure rebuilds the list from storage, which undoes the change the user made.
 */
package cn.selnorex.iting.ui.fragment;

import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.LogUtil;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.NotificationAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.NotificationInfo;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.listener.OnCheckButtonChangeListener;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ToolUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class NotificationFragment extends AppBaseFragment implements OnCheckButtonChangeListener<NotificationInfo> {

    private final String TAG = NotificationFragment.class.getSimpleName();

    @ViewInject(R.id.rv_notification)
    private RecyclerView mRvNotification;

    private NotificationAdapter adapter;
    /**
     * list holds the items passed to the adapter on a full reload. mNotificationInfoList is the
     * list whose entries are edited in place.
     */
    private List<NotificationInfo> list, mNotificationInfoList = new ArrayList<>();
    /**
     * 防止频繁点击导致手环的蓝牙协议堆栈发生溢出的问题，若出现连续点击，做处理。
     */
    private long lastClickTimeStamp = 0;

    /**
     * 当前操作的开关类型，0 为全部通知开关
     */
    private int switchType = -1;

    /**
     * Saved with switchType at toggle time, because the GET_SWITCH reply that uses them arrives
     * later.
     */
    private boolean checkState = false;

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.notification, false);

        mRvNotification.setLayoutManager(new LinearLayoutManager(getActivity()));

        mNotificationInfoList = initNotificationInfoList();
        adapter = new NotificationAdapter(getActivity(), mNotificationInfoList);
        mRvNotification.setAdapter(adapter);

        adapter.setOnCheckListener(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_notification;
    }

    @Override
    public void clickView(View view) {

    }

    @Override
    public void initData() {
        if (isW007GDevice()) {
            // The loading dialog is shown only for this one device type, but the switch read is
            // sent for every device.
            showLoadingDialog();
        }
        // switchType is still -1 here, so the GET_SWITCH reply only triggers a full reload.
        mBluetoothCall.getSwitchSetting(this);
    }

    /**
     * 将列表数据加载到视图
     */
    private void loadDataToView(boolean isAll) {
        if (isAll) {
            mNotificationInfoList = initNotificationInfoList();

            list = mNotificationInfoList;
            // Both paths update the adapter 200 ms later. A full reload rebuilds every row from
            // storage, and a partial one only redraws the current items.
            mRvNotification.postDelayed(() -> adapter.setItems(list), 200);
        } else {
            mRvNotification.postDelayed(() -> adapter.notifyDataSetChanged(), 200);
        }
    }

    private boolean isW007GDevice() {
        return "LeMovt_W1".equals(SharedPreferenceService.getBindDeviceType());
    }


    public List<NotificationInfo> initNotificationInfoList() {
        // Seven fixed rows with types 0 to 6, plus loss protection as type 7 when the device
        // supports it. The type is what onCheckCheckChanged passes on as switchType.
        List<NotificationInfo> notificationInfoList = new ArrayList<>(8);

        notificationInfoList.add(new NotificationInfo(R.string.all_notification, 0, getAllNotificationSwitch()));
        notificationInfoList.add(new NotificationInfo(R.string.incoming_call, 1, mSpCall.getCallSwitch()));
        notificationInfoList.add(new NotificationInfo(R.string.missed_call, 2, mSpCall.getMissCallSwitch()));
        notificationInfoList.add(new NotificationInfo(R.string.sms, 3, mSpCall.getSMSSwitch()));
        notificationInfoList.add(new NotificationInfo(R.string.social_media, 4, mSpCall.getSocialSwitch()));
        notificationInfoList.add(new NotificationInfo(R.string.e_mail, 5, mSpCall.getEmailSwitch()));
        notificationInfoList.add(new NotificationInfo(R.string.calender, 6, mSpCall.getCalendarSwitch()));

        IWatchDevice watchDevice = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());

        if (watchDevice.isSupportLossProtection()) {
            notificationInfoList.add(new NotificationInfo(R.string.loss_protection, 7, mSpCall.getAntiSwitch()));
        }

        return notificationInfoList;
    }

    /**
     * 获取所有通知开关状态
     */
    public boolean getAllNotificationSwitch() {
        boolean anti = mSpCall.getAntiSwitch();
        IWatchDevice watchDevice = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());

        //如果设备不支持防丢，那么就默认为开启命令
        if (!watchDevice.isSupportLossProtection()) {
            anti = true;
        }

        // The "all" row is on only when every listed switch is on, so a single stored false turns
        // it off.
        return mSpCall.getCallSwitch()
                && mSpCall.getMissCallSwitch()
                && mSpCall.getSMSSwitch()
                && mSpCall.getSocialSwitch()
                && mSpCall.getEmailSwitch()
                && mSpCall.getCalendarSwitch()
                && anti;
    }

    @Override
    public void onCheckCheckChanged(NotificationInfo notificationInfo, boolean selected, View v, int position) {

        // Negative positions are ignored before any state changes.
        if (position < 0)
            return;
        switchType = notificationInfo.getType();
        checkState = selected;
        if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
            // The full reload throws away the user's toggle, so the switch goes back to its stored
            // state.
            loadDataToView(true);
            return;
        }

        // 纠正列表中对应项的状态
        mNotificationInfoList.get(position).setState(selected);

        // 全部通知开关
        if (switchType == 0) {
            Switch sw = ((Switch) v);

            long currentTimeStamp = System.currentTimeMillis();

            // Example: taps at 1000 ms and 1300 ms are 300 ms apart, so the second tap is flipped
            // back and lastClickTimeStamp stays at 1000. With the start value of 0, the first tap
            // always passes.
            if (currentTimeStamp - lastClickTimeStamp < 500) {
                LogUtil.i(TAG, " 时间小于0.5S，间隔太小，不执行操作，并返回按钮状态 " + position);
                sw.setChecked(!sw.isChecked());
                return;
            }

            lastClickTimeStamp = currentTimeStamp;

            // The combined value is sent only after this read returns, in the GET_SWITCH branch of
            // onBluetoothSuccess.
            mBluetoothCall.getSwitchSetting(this);
        } else {
            //除了设置全部通知开关，其他只需调用 SET_SWITCH 接口
            mBluetoothCall.setSwitchSetting(this, ToolUtils.INSTANCE.returnSwitch(switchType), selected);
        }
    }

    /**
     * 计算设置所有通知开关时下发的开关值。
     */
    private int getSwitchValue(boolean isAll) {
        // Each stored switch adds its own bit to the result.
        int sleepSwitch = mSpCall.getSleepSwitch() ? 4 : 0;
        int inactivityAlertSwitch = mSpCall.getInactivityAlertSwitch() ? 1024 : 0;
        int ringSwitch = mSpCall.getRingSwitch() ? 8192 : 0;
        int raiseWakeSwitch = mSpCall.getRaiseWakeSwitch() ? 16384 : 0;
        int goalAchievedSwitch = mSpCall.getGoalAchievedSwitch() ? 32768 : 0;
        int vibrateSlideSwitch = mSpCall.getVibrateSlideSwitch() ? 1048576 : 0;
        int autoSleepSwitch = mSpCall.getAutoSleepSwitch() ? 8 : 0;
        mSpCall.getMoodSwitch();
        int moodSwitch = 1 << 21;

        // isAll sets bits 0 and 3 to 9. Example: isAll true with every stored switch off gives
        // 1017, and adding the mood bit 1<<21 (2097152) gives 2098169. With isAll false and every
        // switch off, only 2097152 is left. Auto sleep also uses bit 3.
        return ((isAll ? 1 << 9 : 0) | (isAll ? 1 << 3 : 0) | (isAll ? 1 : 0)
                | (isAll ? 1 << 4 : 0) | (isAll ? 1 << 5 : 0) | (isAll ? 1 << 6 : 0)
                | (isAll ? 1 << 7 : 0) | (isAll ? 1 << 8 : 0))
                | sleepSwitch | inactivityAlertSwitch | ringSwitch | raiseWakeSwitch | goalAchievedSwitch
                | vibrateSlideSwitch | autoSleepSwitch | moodSwitch;
    }

    @Override
    public void onBluetoothSuccess(String response, Object[] responseObject, PVBluetoothCallback.BluetoothCommandType suceessType) {
        if (!checkIsActivite())
            return;

        closeLoadingDialog();

        if (suceessType == PVBluetoothCallback.BluetoothCommandType.SET_SWITCH) {

            LogUtil.i(TAG, "设置开关成功");

            // A single switch changed, so only row 0 needs recomputing from storage before the
            // redraw.
            mNotificationInfoList.get(0).setState(getAllNotificationSwitch());

            loadDataToView(false);
            ViewUtils.showToastSuccess();

        } else if (suceessType == PVBluetoothCallback.BluetoothCommandType.SET_ALL_SWITCH) {

            loadDataToView(true);
            ViewUtils.showToastSuccess();

        } else if (suceessType == PVBluetoothCallback.BluetoothCommandType.GET_SWITCH) {
            LogUtil.i(TAG, "获取开关成功");
            // Only an "all" toggle that is waiting turns the read into a write. The first read and
            // any others just reload the list.
            if (switchType == 0) {

                // The value uses checkState from the toggle, so every notification bit is turned
                // on together or off together.
                int value = getSwitchValue(checkState);

                mBluetoothCall.setSwitchSetting(this, value);

                LogUtil.i(TAG, "switchValue" + value);
            } else {
                loadDataToView(true);
            }

        } else if (suceessType == PVBluetoothCallback.BluetoothCommandType.GET_SHOCK_MODE) {

        }
    }

    @Override
    public void onBluetoothFail(String errorMsg, PVBluetoothCallback.BluetoothCommandType failType) {
        if (!checkIsActivite())
            return;

        closeLoadingDialog();
        ViewUtils.showToastFailed();
        //失败之后重新加载列表数据
        loadDataToView(true);
    }

}
