package cn.selnorex.iting.utils;

import android.content.Context;

/**
 * Units of the screen.
 */
public class PixeUtils {

    /**
     * Dp to pixels, rounded: 200 dp at density 3 gives 600.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
