package cn.selnorex.iting.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import cn.selnorex.presenter.mode.RideGpsData;

/**
 * A workout trace map (AMap or Google Maps). The host forwards its lifecycle, onCreate first.
 */
public interface IMapView {
    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onResume();

    void onPause();

    void onDestroy();

    void setOnMapLoadListener(OnMapLoadListener loadListener);

    /** Raw GPS coordinates. */
    void moveCamera(double lat, double lng);

    /** 1 normal, 0 satellite. */
    void setMapType(int mapType);

    /** True once a non-empty track has been drawn. */
    boolean isBoundsNotNull();

    View getMapView();

    void getMapScreenShot(OnMapScreenShotListener listener);

    void showMapLines(RideGpsData rideGpsData);

    void moveBounds();

    interface OnMapLoadListener {
        void onLoaded();
    }

    interface OnMapScreenShotListener {
        /** Status 0 is a failure. */
        void onMapScreenShot(int status, Bitmap bitmap);
    }
}
