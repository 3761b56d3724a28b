/*
 * Sends the workout records not yet uploaded for the signed-in account to the server, using the
 * stored user and bound device as identifiers. The enum's single INSTANCE is the access point:
 * upload reads the stored state and hands off to the private method, which queries the local
 * database and starts the request.
 */
package cn.selnorex.iting.service;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

/**
 * Description :实时运动上传服务
 */
public enum WorkoutUploadService {
    INSTANCE;

    private String TAG = WorkoutUploadService.class.getSimpleName();

    public void upload() {
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        BindDeviceInfo bindDeviceInfo = SharedPreferenceService.getBindDeviceInfo();
        // With no stored user or no bound device nothing is sent, and the caller gets no signal.
        if (userInfo == null || bindDeviceInfo == null) {
            return;
        }
        uploadWorkoutGpsDataNew(userInfo.getUserInfoId(), userInfo.getAccountId(), bindDeviceInfo.getDeviceId(), bindDeviceInfo.getDeviceType());//上传没有同步上去的手环运动数据、gps数据
    }

    /**
     * 上传workout数据新接口
     */
    private void uploadWorkoutGpsDataNew(long userId, String accountId, String deviceId, String deviceType) {
        // The pending list is read at call time for this account only; the callback only logs, so
        // the outcome is not reported back to the caller of upload and nothing is retried here.
        PServer.INSTANCE.uploadWkDataNew(userId, accountId, deviceId, deviceType,
                PDB.INSTANCE.getNoUploadRealTimeSportList(accountId),
                new PVServerCallback() {
                    @Override
                    public void onSuccess(RequestType type) {
                        LogUtil.i(TAG, "上传Workout数据成功");
                    }

                    @Override
                    public void onSuccess(BaseResponse response, RequestType type) {
                        LogUtil.i(TAG, "上传Workout数据成功");
                    }

                    @Override
                    public void onFail(RequestType type, int errCode, String errMsg) {
                        LogUtil.i(TAG, "上传Workout数据失败");
                    }
                });
    }
}
