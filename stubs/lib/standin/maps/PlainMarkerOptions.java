/* Shared part of the AMap and Google Maps stand-ins, which extend it (see PlainMapView). */
package standin.maps;

/** A marker at a point; S is the library's own options class, which the builder calls return. */
public abstract class PlainMarkerOptions<P extends PlainLatLng, I extends PlainBitmapDescriptor, S extends PlainMarkerOptions<P, I, S>> {
    private P mPosition;
    private I mIcon;

    public S position(P position) {
        mPosition = position;
        return self();
    }

    public S icon(I icon) {
        mIcon = icon;
        return self();
    }

    public P getPosition() {
        return mPosition;
    }

    public I getIcon() {
        return mIcon;
    }

    @SuppressWarnings("unchecked")
    private S self() {
        return (S) this;
    }
}
