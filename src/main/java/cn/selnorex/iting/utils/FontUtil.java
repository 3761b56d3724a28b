package cn.selnorex.iting.utils;

import android.graphics.Typeface;

/**
 * The typeface of the drawn dial numbers.
 */
public enum FontUtil {
    INSTANCE;

    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }
}
