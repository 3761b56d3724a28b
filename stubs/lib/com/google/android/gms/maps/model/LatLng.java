/* Stand-in for Google Maps for Android (its MapView needs Play services to render): only the members this app calls; drawing is done by standin.maps.PlainMapView. */
package com.google.android.gms.maps.model;

import standin.maps.PlainLatLng;

public class LatLng extends PlainLatLng {
    public LatLng(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
