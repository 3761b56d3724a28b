package cn.selnorex.iting.utils;

import android.Manifest;
import android.os.Build;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.SettingInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Configuration shared by the screens and the service.
 */
public class ConfigUtils {

    /**
     * Side of the custom watch face image, in pixels: {height, width}.
     */
    public static int[] getHeightWidthPixelSize() {
        return new int[]{240, 240};
    }

    /**
     * The runtime permissions the watch features need: calls, missed calls, SMS and their
     * replies, contact names, calendar, and location for scanning and weather. The push starts
     * once all are granted.
     */
    public static String[] getAllRequestPermissions() {
        List<String> permissions = new ArrayList<>(Arrays.asList(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS,
                Manifest.permission.SEND_SMS,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION));
        // Ending a call from the watch goes through TelecomManager from Android 8 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            permissions.add(Manifest.permission.ANSWER_PHONE_CALLS);
        }
        return permissions.toArray(new String[0]);
    }

    /**
     * The settings row of the Google Fit link.
     */
    public static SettingInfo getGoogleFitSettingInfo() {
        return new SettingInfo(R.mipmap.icon_google_fit_settings, R.string.google_fit, 26);
    }

    /**
     * The settings row of the watch connection.
     */
    public static SettingInfo getConnectSettingInfo() {
        return new SettingInfo(R.mipmap.icon_connect_settings, R.string.connect, 1);
    }
}
