/* Stand-in for Google Maps for Android (its MapView needs Play services to render): only the members this app calls; drawing is done by standin.maps.PlainMapView. */
package com.google.android.gms.maps;

import android.graphics.Bitmap;

import standin.maps.PlainMap;

/** The map controller: camera, map type, overlays and snapshot go to the drawing view. */
public class GoogleMap extends PlainMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    GoogleMap(MapView view) {
        super(view);
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mView.setOnLoaded(callback::onMapLoaded);
    }

    /** Answers at once with the view's drawing, or null before layout. */
    public void snapshot(SnapshotReadyCallback callback) {
        callback.onSnapshotReady(mView.snapshot());
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
