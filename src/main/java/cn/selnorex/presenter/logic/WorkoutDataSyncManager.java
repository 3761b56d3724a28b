/*
 * Pulls workout data off a Bluetooth device as a chain of commands, each sent from onSuccess when
 * the reply to the one before arrives. The chain asks for the real-time sport count, then reads
 * the sport data, writes it to the database and hands it to the ride helper. If GPS sync is
 * enabled, it then asks for the GPS count, saves each ride's track to the local store and deletes
 * the device's GPS data. The listener reports start, GPS progress, completion and errors. sync()
 * calls the listener without a null check, so the listener must be set first.
 */
package cn.selnorex.presenter.logic;

import android.util.LongSparseArray;

import cn.selnorex.bluetooth.BluetoothVar;
import cn.selnorex.bluetooth.interfaces.IGPSDataCallback;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.presenter.PowerContext;
import cn.selnorex.presenter.R;
import cn.selnorex.presenter.helper.RidePresenterHelper;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.mode.RideLocationMode;
import cn.selnorex.presenter.util.ModeConvertUtil;

import java.util.List;

public class WorkoutDataSyncManager implements PVBluetoothCallback, IGPSDataCallback {
    private PowerContext mContext;
    private OnWorkoutDataSyncListener mSyncListener;
    /**
     * Read when sport data arrives. False, the default, ends the sync there and leaves GPS data
     * alone.
     */
    private boolean mIsNeedSyncGps;

    public WorkoutDataSyncManager(PowerContext context) {
        mContext = context;
    }

    public void setNeedSyncGps(boolean isNeedSyncGps) {
        mIsNeedSyncGps = isNeedSyncGps;
    }

    public void sync() {
        mSyncListener.onWorkoutSyncStart();
        mContext.getPVBluetoothCall().getRealTimeSportDataCount(this);
    }

    public void setOnWorkoutDataSyncListener(OnWorkoutDataSyncListener listener) {
        mSyncListener = listener;
    }

    private void onSyncWorkoutEnd() {
        // Completion is reported before deleteRealTimeSportTime is sent. The delete passes null
        // instead of this as its callback.
        mSyncListener.onWorkoutSyncComplete();
        mContext.getPVBluetoothCall().deleteRealTimeSportTime(null);
    }

    @Override
    public void onProgress(int max, int progress) {
        if (mSyncListener != null) {
            // Integer percent, with max expected to be positive. For max 250 and progress 75: 7500
            // / 250 = 30. Multiplying first keeps the result from truncating to 0.
            mSyncListener.onWorkoutGpsSyncProgress(progress * 100 / max);
        }
    }

    @Override
    public void onError(int errorCode) {
        if (mSyncListener != null) {
            // The failure text gets the numeric code appended.
            mSyncListener.onWorkoutSyncError(mContext.getString(R.string.s_failed) + errorCode);
        }
    }

    @Override
    public void onSuccess(Object[] obj, int code, int len, String macAddress, BluetoothCommandType bleCommandType) {
        // The device state is looked up on every reply. The sport count and sport data are read
        // from it rather than from obj.
        BluetoothVar bluetoothVar = PBluetooth.INSTANCE.getBluetoothVarByMAC(macAddress);
        if (BluetoothCommandType.GET_REAL_TIME_SPORT_DATA_COUNT == bleCommandType) {
            int syncRealTimeSportDataCount = bluetoothVar.realTimeSportCount;
            if (syncRealTimeSportDataCount > 0) {
                mContext.getPVBluetoothCall().getRealTimeSportTime(this, syncRealTimeSportDataCount);
            } else {
                // A zero count completes without onSyncWorkoutEnd, so no delete request is sent.
                mSyncListener.onWorkoutSyncComplete();
            }
        } else if (BluetoothCommandType.GET_REAL_TIME_SPORT_DATA == bleCommandType) {
            List<RealTimeSportDB> realTimeSportDBList = ModeConvertUtil.realTimeSportBTToRealTimeSportDBList(bluetoothVar.realTimeSportBTDataList);
            mContext.getPVDBCall().addRealTimeSportList(realTimeSportDBList);
            RidePresenterHelper.saveRideRealTimeSport(realTimeSportDBList);
            if (mIsNeedSyncGps) {
                mContext.getPVBluetoothCall().getGPSCount(this, 0);
            } else {
                onSyncWorkoutEnd();
            }
        } else if (BluetoothCommandType.GET_GPS_COUNT == bleCommandType) {
            // Unlike the sport count, the GPS count arrives in obj[0].
            int gpsCount = (int)obj[0];
            if (gpsCount > 0) {
                loadGpsData(gpsCount);
            } else {
                onSyncWorkoutEnd();
            }
        } else if (BluetoothCommandType.GET_GPS_DATA_EX == bleCommandType) {
            // An empty or null result deletes nothing and ends the sync as failed.
            if (obj != null && obj.length > 0) {
                LongSparseArray sparseArray = (LongSparseArray)obj[0];
                long userId = mContext.getPVSPCall().getUserInfoId();
                for (int i = 0; i < sparseArray.size(); i++) {
                    //毫秒级
                    long startTime = sparseArray.keyAt(i) * 1000;
                    List<RideLocationMode> rideLocationModeList = ModeConvertUtil.gpsBTDataToRideLocation((List)sparseArray.valueAt(i));
                    // A failed save ends the sync as failed, and the device keeps its GPS data.
                    try {
                        //本地缓存
                        mContext.getLocalStore().saveRideLocationInfo(userId, startTime, rideLocationModeList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFail(macAddress, bleCommandType);
                        return;
                    }
                }
                // The device's GPS data is deleted only after every ride saved. The
                // DELETE_GPS_DATA_EX reply then ends the sync.
                mContext.getPVBluetoothCall().deleteAllGPSData(this);
            } else {
                onFail(macAddress, bleCommandType);
            }
        } else if (BluetoothCommandType.DELETE_GPS_DATA_EX == bleCommandType) {
            onSyncWorkoutEnd();
        }
    }

    @Override
    public void onFail(String macAddress, BluetoothCommandType bleCommandType) {
        // The listener is called without a null check, unlike in onProgress and onError.
        mSyncListener.onWorkoutSyncError(mContext.getString(R.string.s_failed));
    }

    private void loadGpsData(int gpsDataTotalCount) {
        if (mSyncListener != null) {
            mSyncListener.onWorkoutGpsSyncStart();
        }
        // Passes this for both callback parameters, as PVBluetoothCallback and as
        // IGPSDataCallback, with 0 and the total count.
        mContext.getPVBluetoothCall().getGPSDataEx(this, this, 0, gpsDataTotalCount);
    }

    @Override
    public void onComplete() {

    }

    /**
     * Events arrive as start, then an optional GPS start and 0–100 progress, then either complete
     * or error.
     */
    public interface OnWorkoutDataSyncListener {
        void onWorkoutSyncStart();

        void onWorkoutGpsSyncStart();

        void onWorkoutGpsSyncProgress(int progress);

        void onWorkoutSyncComplete();

        void onWorkoutSyncError(String errorMsg);
    }
}
