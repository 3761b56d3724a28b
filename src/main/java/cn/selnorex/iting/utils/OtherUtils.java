package cn.selnorex.iting.utils;

import android.content.Context;

/**
 * Small helpers of the screens.
 */
public class OtherUtils {

    public static String getString(Context context, int strRes) {
        return context.getString(strRes);
    }
}
