package cn.selnorex.presenter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmaps for the custom watch face: scaling, layering, BMP files and the watch's pixel format.
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";

    /**
     * The image at path scaled to w x h as the watch takes it: RGB565 pixels, two bytes each, high
     * byte first, rows top to bottom. Null when the file can't be read.
     */
    public static byte[] getImageByteArray(String path, int h, int w) {
        Bitmap bitmap = getBitmap(path, w, h);
        return bitmap == null ? null : rgb565(bitmap, new byte[0]);
    }

    /**
     * As getImageByteArray, after a 4-byte header: width and height, two bytes each, high byte
     * first.
     */
    public static byte[] getImageByteArrayEx(String path, int h, int w) {
        Bitmap bitmap = getBitmap(path, w, h);
        if (bitmap == null) {
            return null;
        }
        byte[] header = {(byte) (w >> 8), (byte) w, (byte) (h >> 8), (byte) h};
        return rgb565(bitmap, header);
    }

    private static byte[] rgb565(Bitmap bitmap, byte[] header) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] out = new byte[header.length + pixels.length * 2];
        System.arraycopy(header, 0, out, 0, header.length);
        int i = header.length;
        for (int p : pixels) {
            int v = ((p >> 8) & 0xF800) | ((p >> 5) & 0x07E0) | ((p >> 3) & 0x001F);
            out[i++] = (byte) (v >> 8);
            out[i++] = (byte) v;
        }
        return out;
    }

    public static Bitmap getBitmap(Bitmap src, int w, int h) {
        return Bitmap.createScaledBitmap(src, w, h, true);
    }

    /**
     * The image file scaled to w x h; null when it can't be read.
     */
    public static Bitmap getBitmap(String path, int w, int h) {
        Bitmap bitmap = getBitmap(path);
        return bitmap == null ? null : getBitmap(bitmap, w, h);
    }

    /**
     * The drawable (bitmap or vector) drawn at w x h; null when it has none.
     */
    public static Bitmap getBitmap(Context context, int resId, int w, int h) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The image file; null for an empty path or a file that can't be read.
     */
    public static Bitmap getBitmap(String path) {
        return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * A copy of base with overlay drawn centred on it.
     */
    public static Bitmap mergeBitmap(Bitmap base, Bitmap overlay) {
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(overlay, (base.getWidth() - overlay.getWidth()) / 2f,
                (base.getHeight() - overlay.getHeight()) / 2f, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * base drawn at size x size with each widget's top-left at its x,y pair (xy[2i], xy[2i + 1]);
     * null widgets are skipped.
     */
    public static Bitmap mergeWatchFaceC(Bitmap base, Bitmap[] widgets, float[] xy, int size) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(base, null, new RectF(0, 0, size, size), paint);
        for (int i = 0; i < widgets.length; i++) {
            if (widgets[i] != null) {
                canvas.drawBitmap(widgets[i], xy[i * 2], xy[i * 2 + 1], paint);
            }
        }
        return result;
    }

    /**
     * Writes a 24-bit uncompressed BMP; a failure is logged.
     */
    public static void saveToBMP(Bitmap bitmap, String path) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int rowSize = (w * 3 + 3) / 4 * 4;
        int imageSize = rowSize * h;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] out = new byte[54 + imageSize];
        out[0] = 'B';
        out[1] = 'M';
        putInt(out, 2, out.length);
        putInt(out, 10, 54);
        putInt(out, 14, 40);
        putInt(out, 18, w);
        putInt(out, 22, h);
        out[26] = 1;
        out[28] = 24;
        putInt(out, 34, imageSize);
        // Rows bottom to top, pixels as blue, green, red.
        for (int y = 0; y < h; y++) {
            int o = 54 + (h - 1 - y) * rowSize;
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                out[o++] = (byte) p;
                out[o++] = (byte) (p >> 8);
                out[o++] = (byte) (p >> 16);
            }
        }
        try (OutputStream os = new FileOutputStream(path)) {
            os.write(out);
        } catch (IOException e) {
            LogUtil.e(TAG, "saveToBMP " + path + ": " + e.getMessage());
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    /**
     * The bitmap as PNG, Base64 without line breaks.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }
}
