package cn.selnorex.bluetooth.mode;

/**
 * One day of weather as sent to the watch.
 */
public class WeatherBT {
    /** Seconds. */
    public long time;
    public int weatherType;
    /** In the unit the sender is given (Celsius or Fahrenheit). */
    public int currentTemp;
    public int minTemp;
    public int maxTemp;
}
