package cn.selnorex.iting.utils;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;

import java.util.Locale;

/**
 * Values in the user's units.
 */
public class UnitUtils {

    private static final float METRES_PER_MILE = 1609.344f;

    /**
     * Metres as kilometres, or as miles when the user's unit type is 1, with two decimals.
     */
    public static String getDistanceValue(int metres) {
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        float value = userInfo != null && userInfo.getUnitType() == 1 ? metres / METRES_PER_MILE : metres / 1000f;
        return String.format(Locale.US, "%.2f", value);
    }
}
