/*
 * Describes the X11 watch model to the rest of the app: the BLE name prefixes used to recognise
 * it, the grouped settings screen entries, OTA parameters and a set of capability flags.
 * WatchDeviceFactory builds an instance when getDevice receives the X11 type key, and
 * getDeviceType returns that same key, so the factory lookup and this class agree on one string.
 * Most members return fixed values; only getSettingInfos builds anything, and its result depends
 * on the stored login kind.
 */
package cn.selnorex.iting.device;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.SettingInfo;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.utils.ConfigUtils;

import java.util.LinkedList;
import java.util.List;

public class X11Device extends MovementDevice {
    @Override
    public String[] getNormalBleNames() {
        // This is the same array WatchDeviceFactory checks when mapping a scanned name to the X11
        // type, so changing it changes both recognition and this answer.
        return WatchDeviceFactory.BleNamePrex.X11_BLENAMES;
    }

    @Override
    public List<List<SettingInfo>> getSettingInfos() {
        // Returns a list of groups, each an inner list: the outer order is the section order and
        // each inner order is the row order. A new list is built on every call, so the password
        // row follows the login state at that moment.
        List<List<SettingInfo>> settingInfo = new LinkedList<>();

        List<SettingInfo> deviceGroup = new LinkedList<>();
        ////////////////////////////////////////////////////////////////////////////////////////////
        // 设备设置
        ////////////////////////////////////////////////////////////////////////////////////////////
        deviceGroup.add(ConfigUtils.getGoogleFitSettingInfo());
        // The third constructor argument differs for every entry in this method, so when rows are
        // reordered, each value must move with its icon and string.
        deviceGroup.add(new SettingInfo(R.mipmap.icon_crown_setting,  R.string.crown_setting,         25));

        deviceGroup.add(ConfigUtils.getConnectSettingInfo());
        deviceGroup.add(new SettingInfo(R.mipmap.icon_calibraiton_settings, R.string.calibration,    2));
        deviceGroup.add(new SettingInfo(R.mipmap.icon_unity_settings,R.string.device_unit,           3));

        settingInfo.add(deviceGroup);

        // Reassigning deviceGroup starts a fresh inner list; the group already added to
        // settingInfo stays as it was.
        deviceGroup = new LinkedList<>();
        deviceGroup.add(new SettingInfo(R.mipmap.icon_setting_camera, R.string.camera,               27));
        deviceGroup.add(new SettingInfo(R.mipmap.icon_sleep_settings, R.string.preset_sleep,         5));
        settingInfo.add(deviceGroup);
        ////////////////////////////////////////////////////////////////////////////////////////////
        // 个人设置
        ////////////////////////////////////////////////////////////////////////////////////////////
        deviceGroup = new LinkedList<>();
        deviceGroup.add(new SettingInfo(R.mipmap.icon_display_settings, R.string.display,            10));
        deviceGroup.add(new SettingInfo(R.mipmap.icon_goals_settings,   R.string.goals,              11));
        settingInfo.add(deviceGroup);

        ////////////////////////////////////////////////////////////////////////////////////////////
        // 系统设置
        ////////////////////////////////////////////////////////////////////////////////////////////
        deviceGroup = new LinkedList<>();
        deviceGroup.add(new SettingInfo(R.mipmap.icon_info_settings, R.string.info,                  13));

        deviceGroup.add(new SettingInfo(R.mipmap.icon_feedback_settings, R.string.feedback,          14));
        if (!SharedPreferenceService.isThirdLogin()) {//第三方登录不显示密码相关
            deviceGroup.add(new SettingInfo(R.mipmap.icon_resetpassword_settings, R.string.reset_pwd,    15));
        }
        deviceGroup.add(new SettingInfo(R.mipmap.icon_restart_settings, R.string.restart,            24));
        deviceGroup.add(new SettingInfo(R.mipmap.icon_reset_settings, R.string.reset,                23));
        deviceGroup.add(new SettingInfo(R.mipmap.icon_fiq_settings, R.string.fiq,             16));
        deviceGroup.add(new SettingInfo(R.mipmap.icon_exit_settings, R.string.log_out,               17));
        settingInfo.add(deviceGroup);
        return settingInfo;
    }

    @Override
    public List<SettingInfo> getAdvancedSettingInfos() {
        // Returns null rather than an empty list, so callers must check for null before iterating.
        return null;
    }

    @Override
    public String getOTABleName() {
        // Equal to the single prefix in X11_BLENAMES.
        return "YoWatch";
    }

    @Override
    public int getOTALowestBattery() {
        return 50;
    }

    @Override
    public String getDeviceType() {
        return WatchDeviceFactory.DeviceType.X11;
    }

    /**
     * Capability answers are constants, so they do not vary with connection state or firmware.
     */
    @Override
    public boolean isSupportHRV() {
        return false;
    }

    @Override
    public boolean isSupportGps() {
        return false;
    }

    @Override
    public boolean isSupportCalibrationTime() {
        return true;
    }

    @Override
    public boolean isSupportNotificationPush() {
        return true;
    }

    @Override
    public int getChipType() {
        return 3;
    }

}
