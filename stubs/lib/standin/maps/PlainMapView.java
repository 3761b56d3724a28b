/* Shared drawing of the map stand-ins (AMap's and Google's MapView cannot render here: the first needs its native GL library, the second Play services). */
package standin.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain View that plays a map: it keeps the camera (a centre and zoom, or bounds with padding)
 * and the map type, draws the added polylines and markers on a plain background (Web Mercator
 * projection), reports loaded once after its first layout and gives its own drawing as the
 * screenshot.
 */
public class PlainMapView extends View {
    /** Map type value both libraries use for satellite; it only darkens the background. */
    public static final int TYPE_SATELLITE = 2;

    private final List<Line> mLines = new CopyOnWriteArrayList<>();
    private final List<Marker> mMarkers = new CopyOnWriteArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Runnable mLoadedCallback;
    private boolean mLoaded;
    private int mMapType = 1;
    // Camera: a centre and zoom, or bounds {south, west, north, east} fitted with padding.
    private double mCenterLat;
    private double mCenterLng;
    private float mZoom = 10;
    private double[] mBounds;
    private int mPadding;

    public PlainMapView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void setOnLoaded(Runnable callback) {
        mLoadedCallback = callback;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
        postInvalidate();
    }

    public void moveTo(double lat, double lng, float zoom) {
        mCenterLat = lat;
        mCenterLng = lng;
        mZoom = zoom;
        mBounds = null;
        postInvalidate();
    }

    public void moveTo(double south, double west, double north, double east, int padding) {
        mBounds = new double[]{south, west, north, east};
        mPadding = padding;
        postInvalidate();
    }

    public void addLine(double[] lats, double[] lngs, float width, int color) {
        mLines.add(new Line(lats, lngs, width, color));
        postInvalidate();
    }

    public void addMarker(double lat, double lng, int iconRes) {
        mMarkers.add(new Marker(lat, lng, iconRes));
        postInvalidate();
    }

    /** The current drawing, or null before the view has a size. */
    public Bitmap snapshot() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawMap(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mLoaded) {
            mLoaded = true;
            post(() -> {
                if (mLoadedCallback != null) {
                    mLoadedCallback.run();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMap(canvas);
    }

    private void drawMap(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(mMapType == TYPE_SATELLITE ? Color.rgb(58, 74, 58) : Color.rgb(236, 232, 220));
        // Projection: x = w/2 + (lng - cx) * scale, y = h/2 - (mercator(lat) - cy) * scale.
        double cx = mCenterLng;
        double cy = mercator(mCenterLat);
        double scale = 256 * Math.pow(2, mZoom) / 360 * getResources().getDisplayMetrics().density;
        if (mBounds != null) {
            double south = mercator(mBounds[0]);
            double north = mercator(mBounds[2]);
            cx = (mBounds[1] + mBounds[3]) / 2;
            cy = (south + north) / 2;
            double spanX = mBounds[3] - mBounds[1];
            double spanY = north - south;
            if (spanX > 0 || spanY > 0) {
                scale = Math.min(Math.max(1, w - 2 * mPadding) / Math.max(spanX, 1e-9),
                        Math.max(1, h - 2 * mPadding) / Math.max(spanY, 1e-9));
            } else {
                scale = 256 * Math.pow(2, 18) / 360 * getResources().getDisplayMetrics().density;
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        for (Line line : mLines) {
            Path path = new Path();
            for (int i = 0; i < line.lats.length; i++) {
                float x = (float) (w / 2.0 + (line.lngs[i] - cx) * scale);
                float y = (float) (h / 2.0 - (mercator(line.lats[i]) - cy) * scale);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            mPaint.setColor(line.color);
            mPaint.setStrokeWidth(line.width);
            canvas.drawPath(path, mPaint);
        }
        for (Marker marker : mMarkers) {
            if (marker.icon == null) {
                marker.icon = BitmapFactory.decodeResource(getResources(), marker.iconRes);
            }
            float x = (float) (w / 2.0 + (marker.lng - cx) * scale);
            float y = (float) (h / 2.0 - (mercator(marker.lat) - cy) * scale);
            // Anchored at the bottom centre, as both libraries do by default.
            if (marker.icon != null) {
                canvas.drawBitmap(marker.icon, x - marker.icon.getWidth() / 2f, y - marker.icon.getHeight(), null);
            }
        }
    }

    /** Web Mercator y of a latitude, in degrees. */
    private static double mercator(double lat) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
    }

    private static class Line {
        final double[] lats;
        final double[] lngs;
        final float width;
        final int color;

        Line(double[] lats, double[] lngs, float width, int color) {
            this.lats = lats;
            this.lngs = lngs;
            this.width = width;
            this.color = color;
        }
    }

    private static class Marker {
        final double lat;
        final double lng;
        final int iconRes;
        Bitmap icon;

        Marker(double lat, double lng, int iconRes) {
            this.lat = lat;
            this.lng = lng;
            this.iconRes = iconRes;
        }
    }
}
