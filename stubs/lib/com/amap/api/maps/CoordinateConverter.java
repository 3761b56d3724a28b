/* Stand-in for the AMap SDK (its MapView needs a native GL library that cannot load here): only the members this app calls; drawing is done by standin.maps.PlainMapView. */
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

/** Coordinate conversion: the point is returned as given. */
public class CoordinateConverter {
    private LatLng mPoint;

    public CoordinateConverter(Context context) {
    }

    /** AMap has map data in mainland China: a plain latitude/longitude box. */
    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return latitude >= 18.0 && latitude <= 53.6 && longitude >= 73.5 && longitude <= 135.1;
    }

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        mPoint = point;
        return this;
    }

    public LatLng convert() {
        return mPoint;
    }

    public enum CoordType {
        GPS
    }
}
