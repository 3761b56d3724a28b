/*
 * Shared presenter-layer constants: a weather switch and storage keys, a time-sync key, a timeout
 * key, a sentinel coordinate, a watch-face directory name and a disk-cache limit. As interface
 * fields they are implicitly public, static and final.
 */
package cn.selnorex.presenter;

public interface PPublicConstant {
    //=============================================Weather============================================================
    boolean IS_USE_GOOGLE_WEATHER = false;                                       //是否使用Google天气
    String RECENT_WEATHER_INFO    = "recent_weather_info";                      //最新天气信息
    //=============================================Sync Time==========================================================
    String SYNC_TIME_ZETIME       = "sync_time_zetime";                         //同步手机时间
    //=============================================超时===============================================================
    String WEATHER_TIME_ZETIME    = "weather_time_zetime";                      //天气超时时间
    /**
     * -1000 lies outside every valid latitude and longitude, so it can never be mistaken for a
     * real position.
     */
    Double RESET_LOCATION_LAT_LNG = -1000d;
    //=============================================其他===============================================================
    String WATCHFACE_DIR = "watchface";
    /**
     * 1024 * 1024 * 50 = 52,428,800 bytes, well within int range.
     */
    int MAX_DISK_CACHE_SIZE = 1024 * 1024 * 50;                 //最大磁盘缓存50M
}
