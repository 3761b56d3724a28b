/* Stand-in for the AMap SDK (its MapView needs a native GL library that cannot load here): only the members this app calls; drawing is done by standin.maps.PlainMapView. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;

import standin.maps.PlainCameraUpdate;

/** A camera move: to a position, or to fit bounds with padding. */
public class CameraUpdate extends PlainCameraUpdate {
    CameraUpdate(CameraPosition position) {
        super(position.target, position.zoom);
    }

    CameraUpdate(LatLngBounds bounds, int padding) {
        super(bounds, padding);
    }
}
