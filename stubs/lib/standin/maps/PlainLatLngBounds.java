/* Shared part of the AMap and Google Maps stand-ins, which extend it (see PlainMapView). */
package standin.maps;

/** A box between two corners. */
public class PlainLatLngBounds<P extends PlainLatLng> {
    public final P southwest;
    public final P northeast;

    public PlainLatLngBounds(P southwest, P northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
