package cn.selnorex.presenter.implement;

import android.content.Context;
import android.content.SharedPreferences;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.data.ShareKey;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.interfaces.PVSPCall;

/**
 * The settings the app and the watch share, in the SharedPreferences file SharedPreferenceService
 * uses (under ShareKey keys where one exists). PBluetooth writes the watch's values here before
 * the matching answer reaches its callback.
 */
public enum PSP implements PVSPCall {
    INSTANCE;

    // SharedPreferenceService's file.
    private static final String FILE = "share_data";
    private static final String KEY_MAC = "device_mac";
    private static final String KEY_DEVICE_TYPE = "device_type";
    private static final String KEY_WATCH_ID = "watch_id";
    private static final String KEY_DEVICE_VERSION = "device_version";
    private static final String KEY_SWITCH_VALUE = "switch_value";
    private static final String KEY_SOS_TIME = "sos_time";

    // Bits of the watch's switch word.
    public static final int SWITCH_CALL = 0;
    public static final int SWITCH_SLEEP = 2;
    public static final int SWITCH_AUTO_SLEEP = 3;
    public static final int SWITCH_MISS_CALL = 4;
    public static final int SWITCH_SMS = 5;
    public static final int SWITCH_SOCIAL = 6;
    public static final int SWITCH_EMAIL = 7;
    public static final int SWITCH_CALENDAR = 8;
    public static final int SWITCH_ANTI_LOSS = 9;
    public static final int SWITCH_INACTIVITY_ALERT = 10;
    public static final int SWITCH_RING = 13;
    public static final int SWITCH_RAISE_WAKE = 14;
    public static final int SWITCH_GOAL_ACHIEVED = 15;
    public static final int SWITCH_VIBRATE_SLIDE = 20;
    public static final int SWITCH_MOOD = 21;

    private SharedPreferences sp() {
        return PresenterAppContext.INSTANCE.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * The MAC of the watch the next commands go to.
     */
    public void setMAC(String mac) {
        sp().edit().putString(KEY_MAC, mac).apply();
    }

    public String getMAC() {
        return sp().getString(KEY_MAC, null);
    }

    public void setBatteryPower(int batteryPower) {
        sp().edit().putInt(ShareKey.BATTERY_POWER, batteryPower).apply();
    }

    /**
     * What the watch reported when it was bound.
     */
    public void setBindInfo(String deviceType, String watchId, String deviceVersion) {
        sp().edit().putString(KEY_DEVICE_TYPE, deviceType).putString(KEY_WATCH_ID, watchId)
                .putString(KEY_DEVICE_VERSION, deviceVersion).apply();
    }

    /**
     * The watch's whole switch word; the get*Switch methods read its bits.
     */
    public void setSwitchValue(int switchValue) {
        sp().edit().putInt(KEY_SWITCH_VALUE, switchValue).apply();
    }

    private boolean getSwitch(int bit) {
        return (sp().getInt(KEY_SWITCH_VALUE, 0) & (1 << bit)) != 0;
    }

    /**
     * 0 when nobody is logged in.
     */
    @Override
    public long getUserInfoId() {
        UserInfo user = SharedPreferenceService.getUserInfo();
        return user == null ? 0 : user.getUserInfoId();
    }

    @Override
    public void setSosTime(long time) {
        sp().edit().putLong(KEY_SOS_TIME, time).apply();
    }

    /**
     * The value stored under key, as it was stored (a String for text), or null. type names the
     * kind the caller expects (1 text); SharedPreferences keeps each value's own type.
     */
    @Override
    public Object getSPValue(String key, int type) {
        return sp().getAll().get(key);
    }

    /**
     * Stores a Long as a long and anything else as its text.
     */
    @Override
    public void setSPValue(String key, Object value) {
        if (value instanceof Long) {
            sp().edit().putLong(key, (Long) value).apply();
        } else {
            sp().edit().putString(key, String.valueOf(value)).apply();
        }
    }

    @Override
    public void setScreenBrightness(int brightness) {
        sp().edit().putInt(ShareKey.BRIGHT_NESS, brightness).apply();
    }

    @Override
    public String getDeviceType() {
        return sp().getString(KEY_DEVICE_TYPE, null);
    }

    @Override
    public String getWatchID() {
        return sp().getString(KEY_WATCH_ID, null);
    }

    @Override
    public String getDeviceVersion() {
        return sp().getString(KEY_DEVICE_VERSION, null);
    }

    /**
     * The last level the watch reported, 0 before any.
     */
    @Override
    public int getBatteryPower() {
        return sp().getInt(ShareKey.BATTERY_POWER, 0);
    }

    @Override
    public boolean getCallSwitch() {
        return getSwitch(SWITCH_CALL);
    }

    @Override
    public boolean getMissCallSwitch() {
        return getSwitch(SWITCH_MISS_CALL);
    }

    @Override
    public boolean getSMSSwitch() {
        return getSwitch(SWITCH_SMS);
    }

    @Override
    public boolean getSocialSwitch() {
        return getSwitch(SWITCH_SOCIAL);
    }

    @Override
    public boolean getEmailSwitch() {
        return getSwitch(SWITCH_EMAIL);
    }

    @Override
    public boolean getCalendarSwitch() {
        return getSwitch(SWITCH_CALENDAR);
    }

    @Override
    public boolean getAntiSwitch() {
        return getSwitch(SWITCH_ANTI_LOSS);
    }

    @Override
    public boolean getSleepSwitch() {
        return getSwitch(SWITCH_SLEEP);
    }

    @Override
    public boolean getInactivityAlertSwitch() {
        return getSwitch(SWITCH_INACTIVITY_ALERT);
    }

    @Override
    public boolean getRingSwitch() {
        return getSwitch(SWITCH_RING);
    }

    @Override
    public boolean getRaiseWakeSwitch() {
        return getSwitch(SWITCH_RAISE_WAKE);
    }

    @Override
    public boolean getGoalAchievedSwitch() {
        return getSwitch(SWITCH_GOAL_ACHIEVED);
    }

    @Override
    public boolean getVibrateSlideSwitch() {
        return getSwitch(SWITCH_VIBRATE_SLIDE);
    }

    @Override
    public boolean getAutoSleepSwitch() {
        return getSwitch(SWITCH_AUTO_SLEEP);
    }

    @Override
    public boolean getMoodSwitch() {
        return getSwitch(SWITCH_MOOD);
    }
}
