package cn.selnorex.iting.utils;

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
                return 0;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 7;
            case 6:
                return 8;
            case 7:
                return 9;
            default:
                return -1;
        }
    }
}
