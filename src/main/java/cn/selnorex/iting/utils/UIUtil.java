package cn.selnorex.iting.utils;

import android.graphics.Paint;

import cn.selnorex.presenter.PresenterAppContext;

/**
 * Drawing helpers, and strings in the app context (PresenterAppContext).
 */
public class UIUtil {

    public static String getString(int strRes) {
        return PresenterAppContext.INSTANCE.getContext().getString(strRes);
    }

    /**
     * The baseline that centres the paint's text vertically on centerY.
     */
    public static float getCenterBaseLine(Paint paint, float centerY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return centerY - (metrics.ascent + metrics.descent) / 2;
    }

    /**
     * From an arc angle (0 at 3 o'clock, clockwise) to the angle whose sine is the x offset and
     * whose cosine is the y offset (y down): 90 - angle.
     */
    public static float arcAngleToBitmapAngle(float arcAngle) {
        return 90 - arcAngle;
    }
}
