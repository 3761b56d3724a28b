package cn.selnorex.iting.service;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.ITINGApplication;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.presenter.logic.WorkoutDataSyncManager;
import cn.selnorex.presenter.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The service's background data sync: the watch's workouts (and GPS, where the device has it)
 * through WorkoutDataSyncManager. A finished sync posts EventBusMsg 8, which uploads them.
 */
public class DataSyncService implements WorkoutDataSyncManager.OnWorkoutDataSyncListener {
    private static final String TAG = "DataSyncService";

    private WorkoutDataSyncManager mWorkoutDataSyncManager;

    public DataSyncService() {
    }

    public void init() {
        mWorkoutDataSyncManager = new WorkoutDataSyncManager(ITINGApplication.getPowerContext());
        mWorkoutDataSyncManager.setOnWorkoutDataSyncListener(this);
    }

    /**
     * Syncs only while the bound watch is connected.
     */
    public void syncData() {
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        if (device == null || !BluetoothUtils.checkBluetoothConnectState(false)) {
            LogUtil.i(TAG, "no connected watch, no sync");
            return;
        }
        mWorkoutDataSyncManager.setNeedSyncGps(device.isSupportGps());
        mWorkoutDataSyncManager.sync();
    }

    /**
     * A sync still running finishes, but its EventBus message no longer reaches the stopped
     * service.
     */
    public void destroy() {
        mWorkoutDataSyncManager = null;
    }

    @Override
    public void onWorkoutSyncStart() {
        LogUtil.i(TAG, "workout sync started");
    }

    @Override
    public void onWorkoutGpsSyncStart() {
        LogUtil.i(TAG, "workout GPS sync started");
    }

    @Override
    public void onWorkoutGpsSyncProgress(int progress) {
    }

    @Override
    public void onWorkoutSyncComplete() {
        LogUtil.i(TAG, "workout sync complete");
        EventBus.getDefault().post(new EventBusMsg(8));
    }

    @Override
    public void onWorkoutSyncError(String errorMsg) {
        LogUtil.i(TAG, "workout sync failed: " + errorMsg);
    }
}
