/* Shared part of the AMap and Google Maps stand-ins, which extend it (see PlainMapView). */
package standin.maps;

/** A camera move: to a point and zoom, or to fit bounds with padding. */
public class PlainCameraUpdate {
    private final PlainLatLng mTarget;
    private final float mZoom;
    private final PlainLatLngBounds<?> mBounds;
    private final int mPadding;

    protected PlainCameraUpdate(PlainLatLng target, float zoom) {
        this(target, zoom, null, 0);
    }

    protected PlainCameraUpdate(PlainLatLngBounds<?> bounds, int padding) {
        this(null, 0, bounds, padding);
    }

    private PlainCameraUpdate(PlainLatLng target, float zoom, PlainLatLngBounds<?> bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }

    void applyTo(PlainMapView view) {
        if (mBounds != null) {
            view.moveTo(mBounds.southwest.latitude, mBounds.southwest.longitude,
                    mBounds.northeast.latitude, mBounds.northeast.longitude, mPadding);
        } else {
            view.moveTo(mTarget.latitude, mTarget.longitude, mZoom);
        }
    }
}
