/*
 * Collects the string keys under which the app stores settings, flags and cached data such as
 * user, device, weather, sync and policy state. As interface fields they are implicitly public,
 * static and final. Each value must stay unique and unchanged, since a changed value no longer
 * finds data saved under the old one.
 */
package cn.selnorex.baselib.data;

public interface ShareKey {

    String USER_IFNO = "user_info_list";

    String OPTION_DATE_INFO = "option_date_info";

    //app进入前台的时间
    String SCREEN_TIME = "screen_time";

    //最大的下载数据时间
    String MAX_DOWNLOAD_DATA_TIME = "max_download_time";

    //最小的下载数据时间
    String MIN_DOWNLOAD_DATA_TIME = "min_download_time";
    String IS_NEED_USER_GUIDE = "is_need_user_guide";

    /**
     * Two constants with the same value would read and overwrite the same stored entry, so each
     * new key needs a value not used above.
     */
    String MEDAL_INFO = "medal_info";

    String DEVICE_GOALS = "device_goals";

    //时间格式
    String TIME_FORMAT = "time_format";
    //是否是第一次使用
    String IS_FIRST_USE_APP = "is_first_use_app";
    //云服务器全部的产品配置信息
    String DEVICE_CONFIG_INFO = "device_config_info";
    // 最后一次同步天气的时间
    String LAST_SYNC_WEATHER_TIME = "last_sync_weather_time";
    //是否已经绑定了设备
    String DEVICE_IS_SERVER_BIND = "DEVICE_IS_SERVER_BIND";

    // 手机推送注册ID
    String PUSH_REGISTER_ID = "push_register_id";

    //是否是自动同步模式
    String IS_AUTO_SYNC = "is_auto_sync";
    //是否已经授权了Access Token
    String ACCESS_TOKEN = "access_token";
    //是否自动登录
    String IS_AUTO_LOGIN = "is_auto_login";
    //是否记住密码
    String IS_REMEMBER_PASSWORD = "is_remember_password";
    //表盘长度
    String WATCH_FACE_PICTURE_LENGTH = "watch_face_picture_length";
    //调色，亮度
    String BRIGHT_NESS = "bright_ness";

    // 自定义的分享背景图片
    String CUSTOM_SHARE_BG_PATH = "custom_share_bg_path";
    //记录是否是左手戴
    String IS_USE_LEFT_WRIST = "is_use_left_wrist";
    //是否使用抬腕亮屏
    String IS_USE_RAISE_WAKE = "is_use_raise_wake";
    String INACTIVITY_ALERT_INFO = "inactivity_alert_info";
    String WEATHER_INFO = "weather_info";
    String SEL_DATE_INFO = "sel_date_info";



    //当前连接的设备绑定方式
    String BIND_DEVICE_INFO = "bind_device_info";
    //手表上所有子页面保存的数据状态
    String ALL_DISPLAY_STATE_INFO = "all_display_state_info";
    //是否授权google fit
    String IS_OPEN_GOOGLE_FIT = "is_open_google_fit";
    String SPORT_SLEEP_MODE = "sport_sleep_mode";
    //震动强度
    String SHOCK_STRENGTH = "shock_strength";
    //睡眠判断启动时间
    String PERSET_SLEEP_INFO = "perset_sleep_info";
    //记录本地同步时间
    String LAST_SYNC_TIME = "last_sync_time";
    //是否完成时间校准
    String IS_FINISH_CALIBRATION_TIME = "is_finish_calibration_time";
    //电池电量
    String BATTERY_POWER = "battery_power";
    //保存team leader的ddid
    String LEADER_DDID = "leader_dd_id";
    /**
     * Three separate keys hold one city time zone each, so a fourth city would need a key of its
     * own.
     */
    String SP_CITY_TIMEZONE_1 = "city_time_zone_1";
    String SP_CITY_TIMEZONE_2 = "city_time_zone_2";
    String SP_CITY_TIMEZONE_3 = "city_time_zone_3";
    /**
     * From here through the policy entries the constant names carry an SP_ prefix that the stored
     * values do not.
     */
    String SP_NEED_AUTO_START = "need_auto_start";
    String SP_ALARM_LABEL = "alarm_label";
    /**
     * The four policy keys store separate values, one for each policy context named by its suffix.
     */
    String SP_POLICY_PERSON = "policy_person";
    String SP_POLICY_SIGN_UP = "policy_sign_up";
    String SP_POLICY_SYNC = "policy_sync";
    String SP_POLICY_BIND = "policy_bind";
    String IS_SYNC_USER_INFO_TO_WATCH = "is_sync_user_info_to_watch";
}
