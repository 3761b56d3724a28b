/*
 * Measures the straight-line distance between two stored fixes with Location.distanceBetween.
 */
package cn.selnorex.presenter.util;

import android.location.Location;

import cn.selnorex.db.mode.LocationDB;

public class LocationUtil {

    /**
     * Distance in metres between two fixes.
     */
    public static float distanceBetween(LocationDB a, LocationDB b) {
        // distanceBetween writes the distance into element 0 of this array.
        float[] result = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), result);
        return result[0];
    }
}
