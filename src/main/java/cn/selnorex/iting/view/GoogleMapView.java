/*
 * Shows a workout track on a Google Maps view behind the IMapView interface. The constructor
 * creates the MapView and asks for the map asynchronously. onMapReady stores the map and registers
 * the load callback, which then tells the optional load listener. The host's lifecycle calls are
 * passed straight to the MapView. showMapLines joins every recorded location into one polyline,
 * marks its first and last points, records the bounding box and moves the camera onto it;
 * moveBounds reuses that box.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.iting.R;
import cn.selnorex.presenter.mode.RideGpsData;
import cn.selnorex.presenter.mode.RideLocationMode;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The Google Maps counterpart of AMapView: the same track, markers and camera, on raw GPS
 * coordinates (no conversion).
 */
public class GoogleMapView implements IMapView, OnMapReadyCallback, GoogleMap.OnMapLoadedCallback {
    private MapView mMapView;
    /**
     * Null until onMapReady runs, so camera moves, map type, snapshots and track drawing must wait
     * until the map is ready.
     */
    private GoogleMap mGoogleMap;
    private OnMapLoadListener mLoadListener;
    /**
     * Bounding box of the last drawn track; it stays null until showMapLines draws at least one
     * point, and moveBounds needs it set.
     */
    private LatLngBounds mBounds;

    public GoogleMapView(Context context) {
        mMapView = new MapView(context);
        mMapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // The load listener is reached only through this callback, so it can fire only after the
        // map is ready.
        mGoogleMap.setOnMapLoadedCallback(this);
    }

    @Override
    public void onMapLoaded() {
        // A listener set after the map has loaded is not called for that load.
        if (mLoadListener != null) {
            mLoadListener.onLoaded();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
    }

    @Override
    public void setOnMapLoadListener(OnMapLoadListener loadListener) {
        mLoadListener = loadListener;
    }

    @Override
    public void moveCamera(double lat, double lng) {
        // Always zooms to level 18, whatever the current zoom is.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 18));
    }

    // 1 normal, 0 satellite, anything else normal
    @Override
    public void setMapType(int mapType) {
        mGoogleMap.setMapType(mapType == 0 ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
    }

    @Override
    public boolean isBoundsNotNull() {
        return mBounds != null;
    }

    @Override
    public View getMapView() {
        return mMapView;
    }

    @Override
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        // A missing snapshot is reported as status 0.
        mGoogleMap.snapshot(bitmap -> {
            if (listener != null) {
                listener.onMapScreenShot(bitmap != null ? 1 : 0, bitmap);
            }
        });
    }

    @Override
    public void showMapLines(RideGpsData rideGpsData) {
        // All locations of all modes are flattened in order into one list; a null mode list leaves
        // it empty.
        List<LatLng> points = new ArrayList<>();
        List<RideLocationMode> modes = rideGpsData.getRideLocationModeList();
        if (modes != null) {
            for (RideLocationMode mode : modes) {
                for (LocationDB locationDB : mode.getLocationList()) {
                    points.add(new LatLng(locationDB.getLatitude(), locationDB.getLongitude()));
                }
            }
        }
        // With no points, nothing is drawn, mBounds keeps its old value and the camera stays put.
        if (points.isEmpty()) {
            return;
        }
        // The line is 20 px wide and opaque green.
        mGoogleMap.addPolyline(new PolylineOptions().addAll(points).width(20).color(Color.argb(255, 44, 177, 44)));
        // Min and max start from the first point; for points (10, 20) and (12, 18) this gives
        // south 10, north 12, west 18 and east 20.
        double south = points.get(0).latitude, north = south;
        double west = points.get(0).longitude, east = west;
        for (LatLng point : points) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
        }
        mBounds = new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        // Start icon on the first point, stop icon on the last.
        mGoogleMap.addMarker(new MarkerOptions().position(points.get(0)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_go)));
        mGoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_stop)));
        moveBounds();
    }

    @Override
    public void moveBounds() {
        // Keeps 150 px of padding between the track's box and the map edges.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mBounds, 150));
    }
}
