/*
 * Reports how a watch command ended, so one callback object can serve several commands and tell
 * their answers apart by the type it is given.
 */
package cn.selnorex.presenter.interfaces;

/**
 * The answer of one watch command. The String is the watch's MAC address.
 */
public interface PVBluetoothCallback {

    /**
     * objects, code and len are handed on as the command produced them; BluetoothResultGetter
     * builds a task's result from these same arguments.
     */
    void onSuccess(Object[] objects, int code, int len, String macAddress, BluetoothCommandType type);

    /**
     * Carries no error code; PVBluetoothResultCallback adds an overload that does.
     */
    void onFail(String macAddress, BluetoothCommandType type);

    enum BluetoothCommandType {
        SEND_MESSAGE,
        SEND_MUSIC,
        SEND_CALL,
        SEND_SMS,
        SET_CALENDAR,
        SEND_WEATHER,
        CHECK_INIT,
        CONTROL_DEVICE,
        BIND_SUCCESS,
        BIND_FAIL,
        GET_BATTERY_POWER,
        SET_DATE_TIME,
        SET_TRAN_SPEED,
        WATCH_MOVE,
        SET_SWITCH,
        SET_ALL_SWITCH,
        GET_SWITCH,
        GET_SHOCK_MODE,
        GET_CUSTOMIZE_WATCH_FACE,
        SET_CUSTOMIZE_WATCH_FACE,
        GET_REAL_TIME_SPORT_DATA_COUNT,
        GET_REAL_TIME_SPORT_DATA,
        DELETE_REAL_TIME_SPORT_DATA,
        GET_GPS_COUNT,
        GET_GPS_DATA_EX,
        DELETE_GPS_DATA_EX,
        UPDATE_IMAGE
    }
}
