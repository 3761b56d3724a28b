package cn.selnorex.iting.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * The phone's location setting.
 */
public class LocationUtils {

    /**
     * True when GPS or network location is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
