package cn.selnorex.iting.utils;

import cn.selnorex.presenter.implement.PSP;

/**
 * Mappings between the app's rows and the watch's values.
 */
public enum ToolUtils {
    INSTANCE;

    /**
     * The watch's switch bit of a notification row type (NotificationFragment): 1 call, 2 missed
     * call, 3 SMS, 4 social, 5 e-mail, 6 calendar, 7 loss protection. -1 for any other type.
     */
    public int returnSwitch(int type) {
        switch (type) {
            case 1:
                return PSP.SWITCH_CALL;
            case 2:
                return PSP.SWITCH_MISS_CALL;
            case 3:
                return PSP.SWITCH_SMS;
            case 4:
                return PSP.SWITCH_SOCIAL;
            case 5:
                return PSP.SWITCH_EMAIL;
            case 6:
                return PSP.SWITCH_CALENDAR;
            case 7:
                return PSP.SWITCH_ANTI_LOSS;
            default:
                return -1;
        }
    }
}
