package cn.selnorex.baselib.service;

import android.content.Context;
import android.content.SharedPreferences;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.bean.WeatherInfo;
import cn.selnorex.baselib.data.ShareKey;

import com.google.gson.Gson;

/**
 * The app's stored settings, under the ShareKey keys. Beans are stored as Gson JSON; the bound
 * device's type and MAC and the account id are read from the stored beans.
 */
public class SharedPreferenceService {
    static final String FILE = "share_data";

    // Bits 1, 2, 4 and 8 of a policy code, each its own stored flag.
    private static final String[] POLICY_KEYS = {ShareKey.SP_POLICY_PERSON, ShareKey.SP_POLICY_SIGN_UP,
            ShareKey.SP_POLICY_SYNC, ShareKey.SP_POLICY_BIND};

    private static final Gson GSON = new Gson();
    private static Context context;

    /** The app sets its context once at start-up (its Application), before any other call. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    private static SharedPreferences sp() {
        if (context == null) {
            throw new IllegalStateException("SharedPreferenceService.init(Context) was not called");
        }
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static <T> T getBean(String key, Class<T> type) {
        String json = sp().getString(key, null);
        return json == null ? null : GSON.fromJson(json, type);
    }

    private static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /** The bound watch, or null when none is bound. */
    public static BindDeviceInfo getBindDeviceInfo() {
        return getBean(ShareKey.BIND_DEVICE_INFO, BindDeviceInfo.class);
    }

    public static void saveBindDeviceInfo(BindDeviceInfo info) {
        sp().edit().putString(ShareKey.BIND_DEVICE_INFO, GSON.toJson(info)).apply();
    }

    /** Type of the bound watch, null when none is bound. */
    public static String getBindDeviceType() {
        BindDeviceInfo info = getBindDeviceInfo();
        return info == null ? null : info.getDeviceType();
    }

    /** MAC of the bound watch, null when none is bound. */
    public static String getBindDeviceMac() {
        BindDeviceInfo info = getBindDeviceInfo();
        return info == null ? null : info.getDeviceMac();
    }

    /** The logged-in user, or null. */
    public static UserInfo getUserInfo() {
        return getBean(ShareKey.USER_IFNO, UserInfo.class);
    }

    /** The logged-in account's id, "" when nobody is logged in. */
    public static String getAccountId() {
        UserInfo user = getUserInfo();
        return user == null || user.getAccountId() == null ? "" : user.getAccountId();
    }

    public static boolean isThirdLogin() {
        UserInfo user = getUserInfo();
        return user != null && user.isThirdLogin();
    }

    public static void setAutoLogin(boolean autoLogin) {
        putBoolean(ShareKey.IS_AUTO_LOGIN, autoLogin);
    }

    /** True until false is stored, once the guide has been shown. */
    public static boolean isNeedUserGuide() {
        return sp().getBoolean(ShareKey.IS_NEED_USER_GUIDE, true);
    }

    public static void setFinishCalibrationTime(boolean finished) {
        putBoolean(ShareKey.IS_FINISH_CALIBRATION_TIME, finished);
    }

    public static void setDeviceIsServerBind(boolean bound) {
        putBoolean(ShareKey.DEVICE_IS_SERVER_BIND, bound);
    }

    /** True when every policy in code (1 person, 2 sign-up, 4 sync, 8 bind; 15 all) is agreed. */
    public static boolean getPolicyAgree(int code) {
        for (int i = 0; i < POLICY_KEYS.length; i++) {
            if ((code & (1 << i)) != 0 && !sp().getBoolean(POLICY_KEYS[i], false)) {
                return false;
            }
        }
        return true;
    }

    /** Sets every policy flag in code to agree. */
    public static void setPolicyAgree(int code, boolean agree) {
        SharedPreferences.Editor editor = sp().edit();
        for (int i = 0; i < POLICY_KEYS.length; i++) {
            if ((code & (1 << i)) != 0) {
                editor.putBoolean(POLICY_KEYS[i], agree);
            }
        }
        editor.apply();
    }

    /** Epoch ms of the last weather sent to the watch, 0 when never. */
    public static long getLastSyncWeatherTime() {
        return sp().getLong(ShareKey.LAST_SYNC_WEATHER_TIME, 0);
    }

    public static void setLastSyncWeatherTime(long time) {
        sp().edit().putLong(ShareKey.LAST_SYNC_WEATHER_TIME, time).apply();
    }

    /** The weather settings, or null when never set. */
    public static WeatherInfo getWeatherInfo() {
        return getBean(ShareKey.WEATHER_INFO, WeatherInfo.class);
    }

    /** The push service's registration id, "" when none. */
    public static String getPushRegisterId() {
        return sp().getString(ShareKey.PUSH_REGISTER_ID, "");
    }
}
