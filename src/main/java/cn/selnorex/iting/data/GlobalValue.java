package cn.selnorex.iting.data;

/**
 * App-wide flags shared by the screens and GlobalNewService.
 */
public class GlobalValue {
    /**
     * Set after a bind or a weather request from the watch: the next weather sync skips the
     * one-hour limit. Cleared once weather reaches the watch.
     */
    public static boolean isForceUpdateWeather = false;

    /**
     * Cleared when the phone's Bluetooth is switched off.
     */
    public static boolean isSyncBluetoothData = false;
}
