/* Stand-in for Google Maps for Android (its MapView needs Play services to render): only the members this app calls; drawing is done by standin.maps.PlainMapView. */
package com.google.android.gms.maps;

import android.content.Context;

import standin.maps.PlainMapView;

/** A plain drawing view with its GoogleMap controller. */
public class MapView extends PlainMapView {
    private final GoogleMap mMap;

    public MapView(Context context) {
        super(context);
        mMap = new GoogleMap(this);
    }

    /** The map is ready at once here. */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(mMap);
    }
}
