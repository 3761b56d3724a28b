/* Shared part of the AMap and Google Maps stand-ins, which extend it (see PlainMapView). */
package standin.maps;

import java.util.List;

/** The map controller: camera, map type and overlays go to the drawing view. */
public abstract class PlainMap {
    protected final PlainMapView mView;

    protected PlainMap(PlainMapView view) {
        mView = view;
    }

    public void animateCamera(PlainCameraUpdate update) {
        update.applyTo(mView);
    }

    public void setMapType(int mapType) {
        mView.setMapType(mapType);
    }

    public void addPolyline(PlainPolylineOptions<?, ?> options) {
        List<? extends PlainLatLng> points = options.getPoints();
        double[] lats = new double[points.size()];
        double[] lngs = new double[points.size()];
        for (int i = 0; i < points.size(); i++) {
            lats[i] = points.get(i).latitude;
            lngs[i] = points.get(i).longitude;
        }
        mView.addLine(lats, lngs, options.getWidth(), options.getColor());
    }

    public void addMarker(PlainMarkerOptions<?, ?, ?> options) {
        mView.addMarker(options.getPosition().latitude, options.getPosition().longitude, options.getIcon().getResId());
    }
}
