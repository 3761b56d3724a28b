/* Shared part of the AMap and Google Maps stand-ins, which extend it (see PlainMapView). */
package standin.maps;

/** A point, in degrees. */
public class PlainLatLng {
    public final double latitude;
    public final double longitude;

    public PlainLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
