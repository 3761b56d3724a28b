/*
 * Wraps an AMap MapView behind the IMapView interface, so callers can forward Activity lifecycle
 * calls, switch the map type, take screenshots and draw a recorded ride. The constructor builds
 * the map and registers this object for the load event, which is later passed on to the listener
 * given to setOnMapLoadListener. showMapLines turns every location of the ride into map
 * coordinates, draws them as a green polyline with start and stop markers, and stores the
 * enclosing bounds. moveBounds and isBoundsNotNull read those stored bounds, so moveBounds needs a
 * prior showMapLines call that drew at least one point.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.iting.R;
import cn.selnorex.iting.utils.PixeUtils;
import cn.selnorex.presenter.mode.RideGpsData;
import cn.selnorex.presenter.mode.RideLocationMode;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMapView implements IMapView, AMap.OnMapLoadedListener {
    private MapView mMapView;
    private AMap aMap;
    private Context mContext;
    private UiSettings mUiSettings;
    private OnMapLoadListener loadListener;
    /**
     * Stays null until showLineOnMap draws a non-empty route, and each later draw replaces it.
     */
    private LatLngBounds bounds;

    public AMapView(Context context) {
        if (null == context) {
            throw new IllegalArgumentException("Context is null!");
        }
        mContext = context;
        mMapView = new MapView(mContext);
        aMap = mMapView.getMap();
        // The load event is passed to whatever loadListener holds when the event fires, so the
        // listener can be set after construction.
        aMap.setOnMapLoadedListener(this);
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        // Zoom buttons are hidden, and the logo is raised by 20dp converted to pixels for the
        // device density.
        mUiSettings.setLogoBottomMargin(PixeUtils.dip2px(mContext, 20.0F));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The lifecycle methods only forward to the MapView, so the host has to call each of them
        // from its own matching lifecycle step, starting with onCreate.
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
        this.loadListener = loadListener;
    }

    @Override
    public void moveCamera(double lat, double lng) {
        // The input is treated as raw GPS and converted before use. The camera animates to zoom 18
        // with no tilt and a north-up bearing.
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(converterLatLng(new LatLng(lat, lng)), 18, 0, 0)));
    }

    // 1 为普通地图，0 为卫星地图，其余按普通地图处理
    @Override
    public void setMapType(int mapType) {
        if (1 == mapType) {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        } else if (0 == mapType) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        }else{
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
    }

    @Override
    public boolean isBoundsNotNull() {
        // This is true only after showMapLines has drawn a non-empty route, so callers can check
        // it before calling moveBounds.
        return null != bounds;
    }

    @Override
    public View getMapView() {
        return mMapView;
    }

    @Override
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        // The one-argument callback is left empty. Only the variant that carries a status reaches
        // the caller, with the arguments passed in the order (status, bitmap).
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                if (null != listener) {
                    listener.onMapScreenShot(status, bitmap);
                }
            }
        });
    }

    @Override
    public void showMapLines(RideGpsData rideGpsData) {
        showLineOnMap(getPoints(rideGpsData));
    }

    @Override
    public void moveBounds() {
        // 150 is the padding in pixels kept between the route bounds and the map edge. bounds must
        // already be non-null here.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
    }

    private LatLng converterLatLng(LatLng sourceLatLng) {

        // Each call builds a new converter, so converting a ride creates one converter per point.
        CoordinateConverter converter = new CoordinateConverter(mContext);
        // CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng待转换坐标点
        converter.coord(sourceLatLng);
        // 执行转换操作
        return converter.convert();
    }

    private List<LatLng> getPoints(RideGpsData rideGpsData) {
        List<LatLng> pointList = new ArrayList<>();
        // Points from all segments are joined in list order. The first point of the first segment
        // becomes the start marker, and the last point of the last segment becomes the stop
        // marker. A null or empty segment list returns an empty list, and then nothing is drawn.
        List<RideLocationMode> rideLocationModes = rideGpsData.getRideLocationModeList();
        if (null != rideLocationModes && rideLocationModes.size() > 0) {
            for (RideLocationMode rideLocationMode : rideLocationModes) {
                List<LocationDB> locationDBs = rideLocationMode.getLocationList();
                for (LocationDB locationDB : locationDBs) {
                    pointList.add(converterLatLng(new LatLng(locationDB.getLatitude(), locationDB.getLongitude())));
                }
            }
        }

        return pointList;
    }

    private void showLineOnMap(List<LatLng> pointList) {
        if (pointList.size() > 0) {
            PolylineOptions polylineOptions = new PolylineOptions();
            // The line is 20 px wide and opaque green (44, 177, 44).
            polylineOptions.addAll(pointList).width(20).color(Color.argb(255, 44, 177, 44));
            aMap.addPolyline(polylineOptions);
            // The southwest and northeast corners come from calBoundLatLng, which is safe to call
            // here because the list is non-empty.
            bounds = new LatLngBounds(calBoundLatLng(pointList)[0], calBoundLatLng(pointList)[1]);
            addMarker(pointList.get(0), R.mipmap.icon_go);
            addMarker(pointList.get(pointList.size() - 1), R.mipmap.icon_stop);
            // This uses the same 150 px padding as moveBounds, so a later moveBounds gives the
            // same framing.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
        }
    }

    /**
     * Returns {southwest, northeast} by tracking the lowest and highest longitude and latitude
     * separately, then combining them. For example, points (30,120), (31,119) and (29,121) give
     * left 119, bottom 29, right 121 and top 31, so the result is {(29,119), (31,121)}. A null or
     * empty list returns null.
     */
    private LatLng[] calBoundLatLng(List<LatLng> pointList) {
        if (pointList != null && pointList.size() != 0) {
            LatLng left = pointList.get(0);
            LatLng bottom = pointList.get(0);
            LatLng right = pointList.get(0);
            LatLng top = pointList.get(0);

            for (LatLng latLng : pointList) {
                if (latLng.longitude < left.longitude) {
                    left = latLng;
                }

                if (latLng.latitude < bottom.latitude) {
                    bottom = latLng;
                }

                if (latLng.longitude > right.longitude) {
                    right = latLng;
                }

                if (latLng.latitude > top.latitude) {
                    top = latLng;
                }
            }

            return new LatLng[]{new LatLng(bottom.latitude, left.longitude), new LatLng(top.latitude, right.longitude)};
        } else {
            return null;
        }
    }

    private void addMarker(LatLng position, int id) {
        // Each call adds a separate marker that uses the given drawable resource as its icon.
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(position);
        markerOption.icon(BitmapDescriptorFactory.fromResource(id));
        aMap.addMarker(markerOption);
    }

    @Override
    public void onMapLoaded() {
        // The map calls this once it has loaded. The event is passed on only if a listener has
        // been set.
        if (null != loadListener) {
            loadListener.onLoaded();
        }
    }
}
