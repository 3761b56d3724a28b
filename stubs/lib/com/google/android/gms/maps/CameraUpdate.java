/* Stand-in for Google Maps for Android (its MapView needs Play services to render): only the members this app calls; drawing is done by standin.maps.PlainMapView. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import standin.maps.PlainCameraUpdate;

/** A camera move: to a point and zoom, or to fit bounds with padding. */
public class CameraUpdate extends PlainCameraUpdate {
    CameraUpdate(LatLng target, float zoom) {
        super(target, zoom);
    }

    CameraUpdate(LatLngBounds bounds, int padding) {
        super(bounds, padding);
    }
}
