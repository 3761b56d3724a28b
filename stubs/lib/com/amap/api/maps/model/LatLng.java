/* Stand-in for the AMap SDK (its MapView needs a native GL library that cannot load here): only the members this app calls; drawing is done by standin.maps.PlainMapView. */
package com.amap.api.maps.model;

import standin.maps.PlainLatLng;

public class LatLng extends PlainLatLng {
    public LatLng(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
