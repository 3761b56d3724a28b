package cn.selnorex.iting.utils;

import android.content.res.Resources;

/**
 * The phone's screen.
 */
public class DeviceUtils {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
