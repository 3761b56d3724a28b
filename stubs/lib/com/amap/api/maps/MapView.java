/* Stand-in for the AMap SDK (its MapView needs a native GL library that cannot load here): only the members this app calls; drawing is done by standin.maps.PlainMapView. */
package com.amap.api.maps;

import android.content.Context;

import standin.maps.PlainMapView;

/** A plain drawing view with its AMap controller. */
public class MapView extends PlainMapView {
    private final AMap mMap;

    public MapView(Context context) {
        super(context);
        mMap = new AMap(this);
    }

    public AMap getMap() {
        return mMap;
    }
}
