/*
 * Reports whether the app holds the runtime permissions it uses for contacts, SMS, phone state and
 * fine location, and whether the GPS provider is switched on. Every permission check goes through
 * one helper, which compares ContextCompat's answer with PERMISSION_GRANTED.
 */
package cn.selnorex.presenter.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import cn.selnorex.presenter.PresenterAppContext;

public class DeviceUtil {

    public static boolean checkContactPermission(Context context) {
        return granted(context, Manifest.permission.READ_CONTACTS);
    }

    public static boolean checkSMSPermission(Context context) {
        return granted(context, Manifest.permission.SEND_SMS);
    }

    public static boolean checkPhonePermission(Context context) {
        return granted(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean checkGPSPermission(Context context) {
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Whether the GPS provider is switched on, read through PresenterAppContext's context.
     */
    public static boolean checkGPSStatus() {
        return checkGPSStatus(PresenterAppContext.INSTANCE.getContext());
    }

    public static boolean checkGPSStatus(Context context) {
        // An enabled provider says nothing about the location permission, so callers check that
        // separately with checkGPSPermission.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Returns false both when the permission was denied and when it was never requested.
     */
    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
