/* Shared part of the AMap and Google Maps stand-ins, which extend it (see PlainMapView). */
package standin.maps;

import java.util.ArrayList;
import java.util.List;

/** A line through points; S is the library's own options class, which the builder calls return. */
public abstract class PlainPolylineOptions<P extends PlainLatLng, S extends PlainPolylineOptions<P, S>> {
    private final List<P> mPoints = new ArrayList<>();
    private float mWidth = 10;
    private int mColor = 0xFF000000;

    public S addAll(Iterable<P> points) {
        for (P point : points) {
            mPoints.add(point);
        }
        return self();
    }

    public S width(float width) {
        mWidth = width;
        return self();
    }

    public S color(int color) {
        mColor = color;
        return self();
    }

    public List<P> getPoints() {
        return mPoints;
    }

    public float getWidth() {
        return mWidth;
    }

    public int getColor() {
        return mColor;
    }

    @SuppressWarnings("unchecked")
    private S self() {
        return (S) this;
    }
}
