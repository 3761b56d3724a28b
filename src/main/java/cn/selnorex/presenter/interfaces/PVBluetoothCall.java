/*
 * Declares the commands the phone can send to the bound watch, grouped by region markers. The
 * groups are link control, replies to commands the watch starts itself, pushes of messages, calls,
 * music and calendar, settings, and workout and GPS transfers. The link and reply methods take no
 * PVBluetoothCallback, so nothing reports their outcome to the caller. Every method in the
 * messages, settings and workouts regions takes one as its first argument.
 */
package cn.selnorex.presenter.interfaces;

import cn.selnorex.bluetooth.interfaces.IGPSDataCallback;
import cn.selnorex.bluetooth.mode.CustomizeWatchFaceBT;
import cn.selnorex.bluetooth.mode.MessageBT;

import java.util.Date;
import java.util.List;

/**
 * Commands to the bound watch. Each answer reaches its callback with the command's type.
 */
public interface PVBluetoothCall {

    //region link
    void startService();

    /**
     * Counterpart of startService.
     */
    void endService();

    void connect(String mac, boolean needSend03);

    void connectByScan(boolean needSend03);

    void disConnect();

    void setIsAutoReconnect(String mac, boolean isAutoReconnect);

    /**
     * True while a hand-moving (page) command is still queued.
     */
    boolean checkContainPageCommand();
    //endregion

    //region answers to the watch's own commands
    void sendReplyResponse(int type, boolean success);

    void sendFindPhoneResponse(int status);

    void sendWorkoutGPSDistance(boolean gpsOn, int distance, int speed, boolean start, boolean pause, boolean resume, boolean stop);

    void sendWorkoutGPSStatus(boolean gpsOn);
    //endregion

    //region messages
    void sendSocial(PVBluetoothCallback callback, String title, String content, Date date, byte messageFrom, int index, int total, boolean isLast);

    void sendNewMessage(PVBluetoothCallback callback, MessageBT messageBT);

    void sendSongName(PVBluetoothCallback callback, boolean isPlay, String name);

    void sendStop(PVBluetoothCallback callback);

    void sendVolume(PVBluetoothCallback callback, int volume);

    void sendIncomeCall(PVBluetoothCallback callback, String number);

    void sendMissCall(PVBluetoothCallback callback, String number, Date date, int count);

    void sendOffCall(PVBluetoothCallback callback);

    void sendSMS(PVBluetoothCallback callback, String number, String content, Date date, int messageId);

    /**
     * calendarBTs is a raw List, so its element type is not checked at compile time.
     */
    void setCalendarDayView(PVBluetoothCallback callback, List calendarBTs);

    void clearCalendarDayView(PVBluetoothCallback callback);

    void setCalendarMonthView(PVBluetoothCallback callback, long month0, long month1, long month2, long month3, long month4, long month5, long month6, long month7);
    //endregion

    //region settings
    void checkInit(PVBluetoothCallback callback);

    void controlDevice(PVBluetoothCallback callback, int command);

    void bindDevice(PVBluetoothCallback callback, int bindType, String deviceType, String mac);

    void getBatteryPower(PVBluetoothCallback callback);

    void setTranSpeed(PVBluetoothCallback callback, int speed);

    void watchMoveKeep(PVBluetoothCallback callback, int hand, boolean clockwise, int code);

    void watchMoveOne(PVBluetoothCallback callback, int hand, boolean clockwise, int angle);

    void setDateTime(PVBluetoothCallback callback, int year, int month, int day, int hour, int minute, int second,
                     int weekStart, int hourFormat, int timeZone1, int timeZone2, int timeZone3);

    /**
     * Reads the switch word whose bits the two setSwitchSetting calls change.
     */
    void getSwitchSetting(PVBluetoothCallback callback);

    /**
     * Sets one bit of the watch's switch word. Bit numbers are PSP's SWITCH_* constants;
     * SWITCH_SMS, for example, is bit 5, mask 1 << 5 = 32.
     */
    void setSwitchSetting(PVBluetoothCallback callback, int switchBit, boolean on);

    /**
     * Replaces the whole word at once, the same int that PSP.setSwitchValue stores and that PSP's
     * get*Switch methods read bit by bit.
     */
    void setSwitchSetting(PVBluetoothCallback callback, int switchValue);

    void getCustomizeWatchFace(PVBluetoothCallback callback, int index, byte[] crc);

    void setCustomizeWatchFace(PVBluetoothCallback callback, int index, boolean isDefault, byte[] crc, CustomizeWatchFaceBT watchFaceBT);
    //endregion

    //region workouts
    void getRealTimeSportDataCount(PVBluetoothCallback callback);

    void getRealTimeSportTime(PVBluetoothCallback callback, int count);

    void deleteRealTimeSportTime(PVBluetoothCallback callback);

    void getGPSCount(PVBluetoothCallback callback, int type);

    /**
     * Takes two callbacks, gpsDataCallback and the usual command callback.
     */
    void getGPSDataEx(PVBluetoothCallback callback, IGPSDataCallback gpsDataCallback, int start, int total);

    void deleteAllGPSData(PVBluetoothCallback callback);
    //endregion
}
