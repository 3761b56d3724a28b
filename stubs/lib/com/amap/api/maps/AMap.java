/* Stand-in for the AMap SDK (its MapView needs a native GL library that cannot load here): only the members this app calls; drawing is done by standin.maps.PlainMapView. */
package com.amap.api.maps;

import android.graphics.Bitmap;

import standin.maps.PlainMap;

/** The map controller: camera, map type, overlays and screenshot go to the drawing view. */
public class AMap extends PlainMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final UiSettings mUiSettings = new UiSettings();

    AMap(MapView view) {
        super(view);
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mView.setOnLoaded(listener::onMapLoaded);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /** Answers at once with the view's drawing; status 1, or 0 with no bitmap before layout. */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        Bitmap bitmap = mView.snapshot();
        listener.onMapScreenShot(bitmap);
        listener.onMapScreenShot(bitmap, bitmap != null ? 1 : 0);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }
}
