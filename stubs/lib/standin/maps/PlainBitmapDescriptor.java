/* Shared part of the AMap and Google Maps stand-ins, which extend it (see PlainMapView). */
package standin.maps;

/** A marker icon, kept as its resource id; the map view decodes it. */
public class PlainBitmapDescriptor {
    private final int mResId;

    protected PlainBitmapDescriptor(int resId) {
        mResId = resId;
    }

    public int getResId() {
        return mResId;
    }
}
