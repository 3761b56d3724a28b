package cn.selnorex.presenter.interfaces;

/**
 * Settings the app and the watch share; the Bluetooth layer writes the watch's values here before
 * the matching answer reaches its callback.
 */
public interface PVSPCall {

    long getUserInfoId();

    void setSosTime(long time);

    Object getSPValue(String key, int type);

    void setSPValue(String key, Object value);

    void setScreenBrightness(int brightness);

    String getDeviceType();

    String getWatchID();

    String getDeviceVersion();

    int getBatteryPower();

    boolean getCallSwitch();

    boolean getMissCallSwitch();

    boolean getSMSSwitch();

    boolean getSocialSwitch();

    boolean getEmailSwitch();

    boolean getCalendarSwitch();

    boolean getAntiSwitch();

    boolean getSleepSwitch();

    boolean getInactivityAlertSwitch();

    boolean getRingSwitch();

    boolean getRaiseWakeSwitch();

    boolean getGoalAchievedSwitch();

    boolean getVibrateSlideSwitch();

    boolean getAutoSleepSwitch();

    boolean getMoodSwitch();
}
