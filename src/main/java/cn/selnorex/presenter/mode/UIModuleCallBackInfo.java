/*
 * Carries one UI message: a string type tag plus an optional payload. Each constructor sets
 * msgType and one payload group, leaving the other fields null. The public constants are the tag
 * values. All fields are public and mutable, so a receiver reads whichever field the message's
 * constructor filled.
 */
package cn.selnorex.presenter.mode;

import cn.selnorex.bluetooth.mode.WeatherBT;
import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;

import java.util.List;

public class UIModuleCallBackInfo {

    /*全局消息 开始*/
    public static final String MST_TYPE_UPDATE_UI = "MST_TYPE_UPDATE_UI";
    public static final String MSG_TYPE_SYNC_SUCCESS = "MSG_TYPE_SYNC_SUCCESS";
    public static final String MSG_TYPE_SYNC_ING = "MSG_TYPE_SYNC_ING";
    public static final String MSG_TYPE_LOCATION = "MSG_TYPE_LOCATION";
    public static final String MSG_TYPE_BLUETOOTH_OFF = "MSG_TYPE_BLUETOOTH_OFF";
    public static final String MSG_TYPE_BLUETOOTH_ON = "MSG_TYPE_BLUETOOTH_ON";
    public static final String MSG_TYPE_SEND_SONG_NAME = "MSG_TYPE_SEND_SONG_NAME";
    public static final String MSG_TYPE_SEND_STOP_MUSIC = "MSG_TYPE_SEND_STOP_MUSIC";
    public static final String MSG_TYPE_SEND_SOS = "MSG_TYPE_SEND_SOS";
    public static final String MSG_TYPE_SEND_VOLUME = "MSG_TYPE_SEND_VOLUME";
    public static final String MSG_TYPE_NEW_VERSION = "MSG_TYPE_NEW_VERSION";
    public static final String MSG_TYPE_NEW_VERSION_CHILD = "MSG_TYPE_NEW_VERSION_CHILD";
    public static final String MSG_TYPE_HIDE_OTA_TIP = "MSG_TYPE_HIDE_OTA_TIP";
    public static final String MSG_TYPE_TOKEN_EXPIRED = "MSG_TYPE_TOKEN_EXPIRED";
    public static final String MSG_TYPE_PASSWORD_ERROR = "MSG_TYPE_PASSWORD_ERROR";
    public static final String MSG_TYPE_SERVER_ERROR = "MSG_TYPE_SERVER_ERROR";
    public static final String MSG_TYPE_GONE_NEW_VERSION = "MSG_TYPE_GONE_NEW_VERSION";
    public static final String MSG_TYPE_CLOSE_ACTIVITY = "MSG_TYPE_CLOSE_ACTIVITY";
    /**
     * The name says NEW_AGPS but the value says NEW_A_GPS. msgType carries the value.
     */
    public static final String MSG_TYPE_NEW_AGPS_VERSION = "MSG_TYPE_NEW_A_GPS_VERSION";
    public static final String MSG_TYPE_SYNC_REAL_TIME_SUCCESS = "MSG_TYPE_SYNC_REAL_TIME_SUCCESS";
    /**
     * The value has no SYNC_ segment, unlike the constant's name.
     */
    public static final String MSG_TYPE_SYNC_GPS_DATA_SUCCESS = "MSG_TYPE_GPS_DATA_SUCCESS";//同步手表的gps数据成功
    public static final String MSG_TYPE_RESTART_LOCATION = "MSG_TYPE_RESTART_LOCATION";
    public static final String MSG_TYPE_CLOSE_FOREGROUND_SERVER = "MSG_TYPE_CLOSE_FOREGROUND_SERVER";
    public static final String MSG_TYPE_SYNC_ALL_SUCCESS = "MSG_TYPE_SYNC_ALL_SUCCESS";//所有数据同步成功
    public static final String MSG_TYPE_BACKGROUND_SYNC_SUCCESS = "MSG_TYPE_BACKGROUND_SYNC_SUCCESS";//后台同步成功
    public static final String MSG_TYPE_UPDATE_ACTIVITY_IMAGE = "MSG_TYPE_UPDATE_ACTIVITY_IMAGE";
    public static final String MSG_TYPE_UPDATE_NB_WEATHER = "MSG_TYPE_UPDATE_NB_WEATHER";
    public static final String MSG_TYPE_GOOGLE_EXPERIENCE = "MSG_TYPE_GOOGLE_EXPERIENCE";
    public static final String MSG_TYPE_REMOTE_BRIGHTNESS_CHANGE = "MSG_TYPE_REMOTE_BRIGHTNESS_CHANGE";
    public static final String MSG_TYPE_UPDATE_CURR_MONTH_DATA = "MSG_TYPE_UPDATE_CURR_MONTH_DATA";
    public static final String MSG_TYPE_UPDATE_SLEEP_DATA = "MSG_TYPE_UPDATE_SLEEP_DATA";
    public static final String MSG_TYPE_UPDATE_SPORT_DATA = "MSG_TYPE_UPDATE_SPORT_DATA";
    /*全局消息 结束*/

    public static final String MSG_DOWNLOAD_DATA = "MSG_DOWNLOAD_DATA";
    /**
     * Data download and upload tags, declared outside the global group.
     */
    public static final String MSG_UPLOAD_DATA = "MSG_UPLOAD_DATA";
    public static final String MSG_PERMIT_START_DOWNLOAD_DATA = "MSG_PERMIT_START_DOWNLOAD_DATA";


    /**
     * A non-null tag string. A message with this type still has msgType set.
     */
    public static final String MSG_NULL = "MSG_NULL";

    /**
     * Set only by the (String, Object) constructor, so receivers must cast it.
     */
    public Object object;
    /**
     * Set together with serverVersion by the three-argument OTA constructor.
     */
    public OTAPathVersion otaPathVersion;
    public String msgType;
    /**
     * Set only by the command-type constructor.
     */
    public PVBluetoothCallback.BluetoothCommandType bluetoothCommandType;
    public String serverVersion;
    /**
     * Set together with weatherBTS by the weather constructor.
     */
    public String weatherCityName;
    public List<WeatherBT> weatherBTS;
    /**
     * Set only by the AGPSInfo constructor.
     */
    public AGPSInfo agpsInfo;


    /**
     * Every payload field stays null.
     */
    public UIModuleCallBackInfo(String msgType) {
        this.msgType = msgType;
    }

    /**
     * This overload and the weather one both take two Strings first, and the third argument's type
     * picks between them. A bare null third argument matches both, so it needs a cast to compile.
     */
    public UIModuleCallBackInfo(String msgType, String serverVersion, OTAPathVersion otaPathVersion) {
        this.msgType = msgType;
        this.serverVersion = serverVersion;
        this.otaPathVersion = otaPathVersion;
    }

    public UIModuleCallBackInfo(String msgType, PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        this.msgType = msgType;
        this.bluetoothCommandType = bluetoothCommandType;
    }

    public UIModuleCallBackInfo(String msgType, String weatherCityName, List<WeatherBT> weatherBTS) {
        this.msgType = msgType;
        this.weatherCityName = weatherCityName;
        this.weatherBTS = weatherBTS;
    }

    /**
     * Any object fits here. Passing an AGPSInfo still picks the more specific AGPSInfo overload,
     * leaving object null.
     */
    public UIModuleCallBackInfo(String msgType, Object object) {
        this.msgType = msgType;
        this.object = object;
    }

    public UIModuleCallBackInfo(String msgType, AGPSInfo agpsInfo) {
        this.msgType = msgType;
        this.agpsInfo = agpsInfo;
    }
}
